/*
 * Looks up a stock by name over the network and reports one matching code and market id to a
 * listener. sendQuery picks the packet type from a feature switch, writes the name, tags the
 * request with the cookie and registers this object as the network callback. handleResponse reads
 * a record count and then the records, skipping excluded market ids and codes starting with "OF".
 * It reports the first record whose name equals the search name, otherwise the first kept record,
 * otherwise not-found. Timeouts and network exceptions become onError, and each path skips
 * notifying when no listener is set.
 */
package app.trade.protocol;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.AbstractRequest;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.util.Functions;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.util.FeatureSwitches;
import core.base.app.delegate.trade.state.TradeState;

public class StockSearchHandler implements RequestCallback {

    /**
     * A single listener that setCallback replaces; while it is null, results are dropped.
     */
    private SearchCallback callback;

    public interface SearchCallback {
        void onFound(String stockCode, int marketId);
        void onNotFound();
        void onError();
        void onRequestSent();
    }

    /**
     * Returns without sending anything when trade state is not ready or the safeString form of the
     * name is empty; onRequestSent fires only after the request has been handed to the network
     * manager.
     */
    public void sendQuery(String stockName, String cookie) {
        if (!TradeState.isReady()) {
            return;
        }
        if (Functions.safeString(stockName).length() == 0) {
            return;
        }
        int packetType = FeatureSwitches.isSupportBjStockExchange() ? 3346 : 2943;
        PacketWriter writer = new PacketWriter(packetType);
        // The query is trimmed and upper-cased, so " abc " is sent as "ABC".
        writer.writeString(stockName.trim().toUpperCase());
        AbstractRequest request = new NioRequest(writer);
        request.setTag(cookie);
        request.setCallback(this);
        NetworkManager.getInstance().sendRequest(request);
        if (callback != null) {
            callback.onRequestSent();
        }
    }

    public void setCallback(SearchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleResponse(Request request, Response response) {
        PacketResponse.ResponseData responseData = ((PacketResponse) response).getResponseData();
        // Both query packet types arrive here, and replies of any other type are ignored.
        if (responseData.type != 2943 && responseData.type != 3346) {
            return;
        }
        byte[] responseBytes = responseData.data;
        if (responseBytes == null || responseBytes.length <= 0) {
            if (callback != null) {
                callback.onNotFound();
            }
            return;
        }
        ByteReader reader = new ByteReader(responseBytes);
        // The reply starts with a signed short record count; zero is reported as not found.
        int count = reader.readSignedShort();
        if (count == 0) {
            if (callback != null) {
                callback.onNotFound();
            }
            reader.close();
            return;
        }
        // Compared with each record's name after both are trimmed.
        String searchName = request.getResult().toString();
        String firstCode = null;
        int firstMarketId = -1;
        for (int i = 0; i < count; i++) {
            String code = reader.readString();
            String name = reader.readString();
            int marketId = reader.readByteSafe();
            // Records of type 3346 carry an extra byte, two ints and a long, which are read only
            // to move the reader past them.
            if (responseData.type == 3346) {
                reader.readByteSafe();
                reader.readInt();
                reader.readInt();
                reader.readLong64();
            }
            // Skip excluded market types and codes starting with "OF"
            if (marketId == 0 || marketId == 5 || marketId == 6 || marketId == 7
                    || marketId == 8 || marketId == 13 || marketId == 17) {
                continue;
            }
            if (code != null && code.startsWith("OF")) {
                continue;
            }
            // Keeps the first record that passed the filters as the fallback result.
            if (firstCode == null) {
                firstCode = code;
                firstMarketId = marketId;
            }
            String cleanSearch = Functions.safeString(searchName).trim();
            if (name.trim().equals(cleanSearch)) {
                if (callback != null) {
                    callback.onFound(code, marketId);
                    reader.close();
                    return;
                }
            }
        }
        // Fallback: return first found
        if (firstCode != null && callback != null) {
            callback.onFound(firstCode, firstMarketId);
            reader.close();
            return;
        }
        if (callback != null) {
            callback.onNotFound();
        }
        reader.close();
    }

    @Override
    public void handleTimeout(Request request) {
        // A timeout is reported the same way as a network exception.
        if (callback != null) {
            callback.onError();
        }
    }

    @Override
    public void netException(Request request, Exception e) {
        if (callback != null) {
            callback.onError();
        }
    }
}
