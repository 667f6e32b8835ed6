package app.net.request;

import android.net.Uri;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.http.HttpMethod;

import java.util.LinkedHashMap;
import java.util.Map;

import app.common.HexCodec;
import app.push.model.CachePolicy;
import app.signing.PrivacySigning;

/**
 * HTTP request to the account service, named by a function id (e.g. "X300021"): the parameters go
 * in the query string, and timestamp, nonce and sign headers prove the caller knows the service key.
 * Addresses and key come from the SIGNED_SERVICE_* settings.
 */
public class SignedRequest extends HttpRequest {

    public final String funcId;
    public final Map<String, String> params = new LinkedHashMap<String, String>();

    public SignedRequest(String funcId) {
        this.funcId = funcId;
        this.method = HttpMethod.GET;
    }

    public SignedRequest putParam(String key, String value) {
        params.put(key, value == null ? "" : value);
        return this;
    }

    /** The service address (test or production) with the function id and parameters; also signs the request. */
    public String buildUrl(boolean test) {
        android.content.res.Resources res = DzhApplication.getInstance().getResources();
        Uri.Builder b = Uri.parse(res.getString(test ? R.string.SIGNED_SERVICE_URL_TEST : R.string.SIGNED_SERVICE_URL))
                .buildUpon().appendQueryParameter("funcid", funcId);
        for (Map.Entry<String, String> e : params.entrySet()) {
            b.appendQueryParameter(e.getKey(), e.getValue());
        }
        long timestamp = System.currentTimeMillis() / 1000;
        nonce = PrivacySigning.randomCode(false, 6);
        CachePolicy headers = new CachePolicy();
        headers.put("timestamp", String.valueOf(timestamp));
        headers.put("nonce", nonce);
        headers.put("sign", HexCodec.digestHex("funcid:" + funcId + ",nonce:" + nonce + ",timestamp:" + timestamp
                + ",key:" + res.getString(R.string.SIGNED_SERVICE_KEY)).toUpperCase());
        setHandler(headers);
        return b.build().toString();
    }
}
