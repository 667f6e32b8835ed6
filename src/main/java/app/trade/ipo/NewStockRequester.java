/*
 * Queries new-stock subscription records from the trade server, either as a list or for one code,
 * and turns each reply row into a ThreeTradeNewStock for a QueryCallback. queryList and
 * querySingle build a TradePacket, keep the request in listRequest or singleRequest, and send it
 * through requestAdapter. The adapter's handlers drop replies while the current activity is
 * missing or finishing; otherwise they hide progress, then call handleResponse. handleResponse
 * tells the two kinds apart by object identity with the stored requests and builds stocks with
 * buildStock. One callback field serves both query kinds, so setCallback must come before querying
 * for events to reach anyone.
 */
package app.trade.ipo;

import android.text.TextUtils;

import com.android.dazhihui.ui.delegate.domain.ThreeTradeNewStock;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.util.Functions;

import app.core2.AppContext;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

import java.util.ArrayList;
import java.util.List;

public class NewStockRequester implements RequestCallback, IRequestAdapterListener {

    /**
     * Receives progress, empty and result events; while null, events are dropped. List results
     * need it to be a StockListCallback and single results a SingleStockCallback, because
     * handleResponse casts it to that type.
     */
    public QueryCallback callback;

    /**
     * Latest list request. handleResponse compares the incoming request to it by reference, so a
     * reply to an earlier list request that a later queryList has replaced matches neither field
     * and is ignored.
     */
    public TradeRequest listRequest;

    /**
     * Latest single-stock request, matched by reference the same way as listRequest.
     */
    public TradeRequest singleRequest;

    /**
     * Wraps each network outcome: it hides progress first, then forwards to this class's handlers.
     * This happens only while a current activity exists and is not finishing, so no callback
     * touches a closed screen; in that case the progress is left as it is.
     */
    public RequestAdapter requestAdapter = new RequestAdapter() {
        @Override
        public void handleResponseEx(Request request, Response response) {
            if (AppContext.getInstance().getCurrentActivity() != null && !AppContext.getInstance().getCurrentActivity().isFinishing()) {
                if (NewStockRequester.this.callback != null) {
                    NewStockRequester.this.callback.hideProgress();
                }

                NewStockRequester.this.handleResponse(request, response);
            }
        }

        @Override
        public void handleTimeoutEx(Request request) {
            if (AppContext.getInstance().getCurrentActivity() != null && !AppContext.getInstance().getCurrentActivity().isFinishing()) {
                if (NewStockRequester.this.callback != null) {
                    NewStockRequester.this.callback.hideProgress();
                }

                NewStockRequester.this.handleTimeout(request);
            }
        }

        @Override
        public void netExceptionEx(Request request, Exception e) {
            if (AppContext.getInstance().getCurrentActivity() != null && !AppContext.getInstance().getCurrentActivity().isFinishing()) {
                if (NewStockRequester.this.callback != null) {
                    NewStockRequester.this.callback.hideProgress();
                }

                NewStockRequester.this.netException(request, e);
            }
        }
    };

    /**
     * Maps one reply row to a ThreeTradeNewStock. Every packet field goes through
     * Functions.nonNull except "1116", which is checked with TextUtils.isEmpty first. The two
     * single-purchase values lose their fractional part via trimDecimal, and transferStatus comes
     * from stockType, not from the row.
     */
    public final ThreeTradeNewStock buildStock(TradePacket packet, int row, int stockType) {
        ThreeTradeNewStock stock = new ThreeTradeNewStock();
        String stockCode = packet.getValue(row, "1036");
        stockCode = Functions.nonNull(stockCode);
        stock.setStockCode(stockCode);
        String stockName = Functions.nonNull(packet.getValue(row, "1037"));
        stock.setStockName(stockName);
        String purchaseCap = Functions.nonNull(packet.getValue(row, "2422"));
        stock.setPriceCap(purchaseCap);
        String purchaseLimit = Functions.nonNull(packet.getValue(row, "2423"));
        stock.setPriceLimit(purchaseLimit);
        String purchaseSingleMax = Functions.nonNull(packet.getValue(row, "2323"));
        stock.setPurchaseCap(this.trimDecimal(purchaseSingleMax));
        String purchaseSingleLimit = Functions.nonNull(packet.getValue(row, "6281"));
        stock.setPurchaseLimit(this.trimDecimal(purchaseSingleLimit));
        String market = Functions.nonNull(packet.getValue(row, "1021"));
        stock.setMarket(market);
        String issueDate = Functions.nonNull(packet.getValue(row, "2283"));
        stock.setIssueDate(issueDate);
        String endDate = Functions.nonNull(packet.getValue(row, "1023"));
        stock.setEndDate(endDate);
        String unit = Functions.nonNull(packet.getValue(row, "1383"));
        stock.setUnit(unit);
        // stockType 4097 gives "2" and any other value gives "1", the same mapping the queries
        // send under "6292".
        String transferStatus = stockType == 4097 ? "2" : "1";
        stock.setTransferStatus(transferStatus);
        String transferType = Functions.nonNull(packet.getValue(row, "6293"));
        stock.setTransferType(transferType);
        // If "1116" is null or empty, the price falls back to the "2422" value, the same one
        // stored by setPriceCap.
        String purchasePrice = packet.getValue(row, "1116");
        if (TextUtils.isEmpty(purchasePrice)) {
            purchasePrice = Functions.nonNull(packet.getValue(row, "2422"));
        }

        stock.setPurchasePrice(purchasePrice);
        return stock;
    }

    /**
     * Cuts at the first dot without rounding: "1500.75" becomes "1500", "300" is unchanged, ".5"
     * becomes an empty string, and null is returned as null.
     */
    public String trimDecimal(String value) {
        if (value != null && value.indexOf(".") != -1) {
            value = value.substring(0, value.indexOf("."));
        }

        return value;
    }

    /**
     * When not logged in, nothing is sent and no progress is shown. The function id is "22076"
     * when tradeMode is 0 and "22124" otherwise, and "1552" follows the same test. "1022" and
     * "1023" both get the same TradeConfig.getDate(0) value, while "1206", "1277" and "1972" are
     * left empty, unlike querySingle.
     */
    public void queryList(int stockType) {
        if (TradeConfig.isLoggedIn()) {
            TradePacket packet = TradeConfig.createPacket(TradeConfig.tradeMode == 0 ? "22076" : "22124");
            packet = packet.put("1022", TradeConfig.getDate(0));
            packet = packet.put("1023", TradeConfig.getDate(0));
            packet = packet.put("1206", "");
            packet = packet.put("1277", "");
            packet = packet.put("1972", "");
            packet = packet.put("6292", stockType == 4097 ? "2" : "1");
            packet = packet.put("1552", TradeConfig.tradeMode == 0 ? "0" : "1");
            TradePacket requestPacket = packet;
            Packet[] packets = new Packet[]{new Packet(requestPacket.getData())};
            // Stored before sending so that handleResponse can recognise the reply. stockType is
            // attached with setStatus; handleResponse casts request.getResult() to Integer and
            // uses that as the stock type for buildStock.
            this.listRequest = new TradeRequest(packets);
            this.listRequest.setStatus(stockType);
            this.registRequestListener(this.listRequest);
            this.sendRequest(this.listRequest);
            if (this.callback != null) {
                this.callback.showProgress();
            }

        }
    }

    // Queries a single stock by its code
    public void querySingle(String stockCode, int stockType) {
        // Builds the same packet as queryList but adds the code under "1036" and sets "1206" to
        // "0" and "1277" to "1". It also requires a login and replaces singleRequest.
        if (TradeConfig.isLoggedIn()) {
            TradePacket packet = TradeConfig.createPacket(TradeConfig.tradeMode == 0 ? "22076" : "22124");
            packet = packet.put("1022", TradeConfig.getDate(0));
            packet = packet.put("1023", TradeConfig.getDate(0));
            packet = packet.put("1036", stockCode);
            packet = packet.put("1206", "0");
            packet = packet.put("1277", "1");
            packet = packet.put("1972", "");
            packet = packet.put("6292", stockType == 4097 ? "2" : "1");
            packet = packet.put("1552", TradeConfig.tradeMode == 0 ? "0" : "1");
            TradePacket requestPacket = packet;
            Packet[] packets = new Packet[]{new Packet(requestPacket.getData())};
            this.singleRequest = new TradeRequest(packets);
            this.registRequestListener(this.singleRequest);
            this.singleRequest.setStatus(stockType);
            this.sendRequest(this.singleRequest);
            if (this.callback != null) {
                this.callback.showProgress();
            }

        }
    }

    /**
     * Replaces the single callback used by both query kinds. Because handleResponse reads the
     * field when a reply arrives, replies still pending after this call go to the new callback.
     */
    public void setCallback(QueryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // Assumes the response is a TradeResponse. The body is parsed only when
        // Packet.verifyConnectedWithContext accepts the packet for the current activity.
        Packet pack = ((TradeResponse) response).getPack();
        if (Packet.verifyConnectedWithContext(pack, AppContext.getInstance().getCurrentActivity())) {
            byte[] body = pack.getBody();
            TradePacket tradePacket = TradePacket.parse(body);
            ThreeTradeNewStock stock;
            int rowCount;
            // A reply that is not ok produces no callback here, though requestAdapter has already
            // hidden the progress.
            if (request == this.listRequest) {
                if (tradePacket.isOk()) {
                    rowCount = tradePacket.getRowCount();
                    int status = (Integer) request.getResult();
                    List<ThreeTradeNewStock> stocks;
                    int i;
                    // Zero rows calls showEmpty instead of onListResult, so the list callback
                    // never gets an empty list.
                    if (rowCount > 0) {
                        stocks = new ArrayList<>();

                        for (i = 0; i < rowCount; ++i) {
                            stock = this.buildStock(tradePacket, i, status);
                            stocks.add(stock);
                        }

                        if (this.callback != null) {
                            StockListCallback listCallback = (StockListCallback) this.callback;
                            listCallback.onListResult(stocks);
                        }
                    } else if (this.callback != null) {
                        this.callback.showEmpty();
                    }
                }
            } else if (request == this.singleRequest && tradePacket.isOk()) {
                rowCount = tradePacket.getRowCount();
                int status = (Integer) request.getResult();
                if (rowCount > 0) {
                    // Only the first row is used, even if the reply has several.
                    stock = this.buildStock(tradePacket, 0, status);
                    if (this.callback != null) {
                        SingleStockCallback singleCallback = (SingleStockCallback) this.callback;
                        singleCallback.onSingleResult(stock);
                    }
                } else if (this.callback != null) {
                    this.callback.showEmpty();
                }
            }

        }
    }

    /**
     * Empty, so a timeout only leads to the hideProgress call made by requestAdapter; a network
     * exception below is handled the same way.
     */
    @Override
    public void handleTimeout(Request request) {
    }

    @Override
    public void netException(Request request, Exception e) {
    }

    /**
     * These five methods forward to requestAdapter, so its handlers above are the ones that fire
     * for requests sent from this class.
     */
    @Override
    public void registRequestListener(Request request) {
        this.requestAdapter.registRequestListener(request);
    }

    @Override
    public void removeRequest(Request request) {
        this.requestAdapter.removeRequest(request);
    }

    @Override
    public void sendRequest(Request request) {
        this.requestAdapter.sendRequest(request);
    }

    @Override
    public void setAutoRequest(Request request) {
        this.requestAdapter.setAutoRequest(request);
    }

    @Override
    public void setAutoRequestPeriod(long period) {
        this.requestAdapter.setAutoRequestPeriod(period);
    }


/**
 * Receives the first row of a querySingle reply.
 */
public interface SingleStockCallback extends QueryCallback {

    void onSingleResult(ThreeTradeNewStock stock);
}



/**
 * Receives every row of a queryList reply; an empty reply goes to showEmpty instead.
 */
public interface StockListCallback extends QueryCallback {

    void onListResult(List<ThreeTradeNewStock> stocks);
}



/**
 * Hooks shared by both query kinds: showProgress follows each send, hideProgress comes before each
 * handled outcome, and showEmpty means zero rows.
 */
public interface QueryCallback {

    void hideProgress();

    void showProgress();

    void showEmpty();
}
}
