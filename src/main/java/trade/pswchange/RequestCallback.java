/*
 * Receives the error or the parsed response of the request that buildRequest executes.
 */
package trade.pswchange;

import com.torvetor.trade.pswchange.bean.Bean11106_11108_13070;

import net.sydalor.ApiResult;

public interface RequestCallback {
    void onError(ApiResult error);

    void onResponse(Bean11106_11108_13070 response);
}
