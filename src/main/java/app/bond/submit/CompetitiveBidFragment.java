/*
 * Shows a bond bid list whose row action and request fields depend on category and businessType,
 * and submits a bid from a chosen row. A row click in category 22214 with businessType 0 opens a
 * confirmation dialog. Any other click opens BidPriceBugActivity with the row's headers.
 * Confirming the dialog either submits at once, takes the account from
 * ConsultDealTabActivity.accountList, or first sends a query by security code whose answer
 * supplies the market and account for the submit. handleResponse tells the two requests apart by
 * reference against queryRequest and submitRequest, so each send stores its request there before
 * sending.
 */
package app.bond.submit;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.newbond.competebuydeal.BidPriceBugActivity;
import com.android.dazhihui.ui.delegate.screen.newbond.consultdeal.ConsultDealTabActivity;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.util.Functions;
import com.blankj.utilcode.util.ToastUtils;

import app.margin.ui.BaseDialog;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.deal.DealUtils;
import app.trade.function.adapter.InfoQueryAdapter;
import app.trade.protocol.Packet;
import app.trade.protocol.RequestParams;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.HistoryQueryFragment;

import java.util.Hashtable;

public class CompetitiveBidFragment extends HistoryQueryFragment {

    /**
     * Security code filter sent with each list query; setSearchCode keeps it either empty or
     * exactly six characters long.
     */
    public String searchCode = "";
    /**
     * 业务类别，对应页签序号
     */
    public int businessType;
    /**
     * Headers of the row chosen in the confirmation dialog; sendSubmitRequest and sendQueryRequest
     * read from it, so showConfirmDialog must run before either of them.
     */
    public Hashtable<String, String> requestParams;
    /**
     * Account sent with the submit, filled from the row, from ConsultDealTabActivity.accountList
     * or from the query response; an empty value blocks the submit.
     */
    public String shareholderAccount;
    public String marketCode;
    /**
     * Last sent query and submit requests; handleResponse compares each incoming request against
     * these by reference to pick a branch.
     */
    public TradeRequest queryRequest = null;
    public TradeRequest submitRequest;

    public CompetitiveBidFragment() { }

    @Override
    public void onFirstVisible() {
        // The style is assigned before the base method runs, so the base handling already sees
        // ORIGINAL.
        setQueryStyle(queryStyle = QueryStyle.ORIGINAL);
        super.onFirstVisible();
    }

    @Override
    public void onAdapterCreated(InfoQueryAdapter adapter) {
        super.onAdapterCreated(adapter);
        // Mode 15 is the starting mode; only category 22216 with businessType 1 resets it to 0,
        // and in that case no buy text is set.
        adapter.setMode(15);
        if (category == 22214) {
            if(businessType == 0){
                adapter.setBuyText("发起卖出");
            }else{
                adapter.setBuyText("修改预约");
            }
        } else if (category == 22216) {
            if (businessType == 0) {
                adapter.setBuyText("应价买入");
            } else {
                adapter.setMode(0);
            }
        }
        adapter.setDetailListener(new InfoQueryAdapter.ItemDetailListener() {
            @Override
            public void onDetailClick(RequestParams params, String[] dataRow, String[] columnHeaders) {
                if (category == 22214
                        && businessType == 0) {
                    showConfirmDialog(params.getHeaders(), dataRow, columnHeaders);
                }else{
                    openBidPriceActivity(params.getHeaders());
                }
            }
        });
    }

    @Override
    public void readArguments() {
        super.readArguments();
        Bundle arguments = getArguments();
        if (arguments != null) {
            businessType = arguments.getInt("business_type", 0);
        }
    }

    @Override
    public TradePacket finishRequest(TradePacket packet) {
        packet.put("1021", "").put("1036", searchCode);
        if (category == 22216) {
            // Field 1738 is sent only in category 22216, as 1 for businessType 0 and 0 for any
            // other tab.
            packet.put("1738", businessType == 0 ? "1" : "0");
        }
        DealUtils.attachUserInfo(packet);
        // The two extra empty fields are added only when a code filter is set.
        if (!TextUtils.isEmpty(searchCode)) {
            packet.put("1206", "")
                    .put("1277", "");
        }
        return packet;
    }

    @Override
    public QueryConfig resolveQueryConfig(QueryConfig config) {
        config.type = 3;
        return config;
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        TradeResponse tResp = (TradeResponse) response;
        Packet pack = tResp.getPack();
        // When the packet check against the context fails, neither the submit nor the query branch
        // runs.
        if (!Packet.verifyConnectedWithContext(pack, getContext())) {
            return;
        }
        TradePacket tResponse = TradePacket.from(pack.getBody());
        // On success the entrustment number from field 1042 of the first row is shown and the list
        // reloads; on failure the server message is shown.
        if (request == submitRequest) {
            if(tResponse.isSuccess()) {
                showMessage( "  委托请求提交成功，委托号为：" + tResponse.getString(0, "1042"));
                reload();
            }else{
                showMessage( tResponse.getMessage());
            }
        } else if (request == queryRequest) {
            // A query answer is used only if it has at least one row and that row has a non-empty
            // code; otherwise a toast is shown and no submit follows.
            int stockCount = tResponse.getRowCount();
            if (stockCount == 0) {
                ToastUtils.showShort("查询不到证券数据");
                return;
            }

            if(tResponse.getString(0, "1036").equals("")) {
                ToastUtils.showShort("查询不到证券数据");
                return;
            }

            // The market from the first row selects the account through TradeConfig, and the
            // submit then reuses the same requestParams.
            marketCode = tResponse.getString(0, "1021");
            shareholderAccount = TradeConfig.getAccountByMarket(marketCode);
            sendSubmitRequest();
        }
    }

    /**
     * The third argument is empty for 22214 and a fixed label for 22216; any other category opens
     * nothing.
     */
    public final void openBidPriceActivity(Hashtable<String, String> hashtable) {
        if (category == 22214) {
            BidPriceBugActivity.start(getActivity(), hashtable, "");
        } else if (category == 22216) {
            BidPriceBugActivity.start(getActivity(), hashtable, "竞买成交-应价买入");
        }
    }

    @Override
    public void show() {
        super.show();
        // Before the table exists there is nothing to reload, so only the base show runs.
        if (tableLayout == null) {
            return;
        }
        setQueryStyle(queryStyle = QueryStyle.ORIGINAL);
        reload();
    }

    /**
     * Stores the row headers, lists them in a dialog, and decides which path the confirm button
     * uses to submit.
     */
    public final void showConfirmDialog(Hashtable<String, String> hashtable,  String[] dataRow, String[] columnHeaders) {
        // 1 保存当前记录
        requestParams = hashtable;
        String stockCode = Functions.nonNull(requestParams.get("1036"));//证券代码
        String stockName = Functions.nonNull(requestParams.get("1037"));//证券名称
        String stockCount = Functions.nonNull(requestParams.get("1040"));//委托数量
        // Field 1287 is shown under the bid date label, and an empty value shows as --.
        String counterCompoundPrice = Functions.nonNull(requestParams.get("1287"));

        // 2、显示确认框信息
        DialogModel model = DialogModel.create();
        // A row carrying field 1019 sets the account and market from the row; otherwise both are
        // cleared, so the confirm button must find them elsewhere.
        String shareholder = Functions.nonNull(requestParams.get("1019"));
        if (!TextUtils.isEmpty(shareholder)) {
            model.add("股东帐号:", shareholder);
            shareholderAccount = shareholder;
            marketCode = Functions.nonNull(requestParams.get("1021"));
        } else {
            shareholderAccount = "";
            marketCode = "";
        }
        // When accountList is present, its first entry is listed as well, with the market name
        // from column 2 and the account from column 3.
        String[][] accountList = ConsultDealTabActivity.accountList;
        if(accountList != null) {
            model.add("股东帐号:", String.format("%s %s", TradeConfig.getMarketName(accountList[0][2]), ConsultDealTabActivity.accountList[0][3]));
        }
        model.add("证券代码:", stockCode);
        if (!TextUtils.isEmpty(stockName)) {
            model.add("证券名称:", stockName);
        }
        model.add("竞买成交方式:", DealUtils.getBidTypeCode(Functions.nonNull(requestParams.get("1738"))));
        model.add("竞买日期:", TextUtils.isEmpty(counterCompoundPrice) ? "--" : counterCompoundPrice);
        model.add("委托数量:", stockCount);
        // Shown as anonymous only when field 6746 equals the string 1.
        model.add("是否匿名:", TextUtils.equals(Functions.nonNull(requestParams.get("6746")), String.valueOf(1)) ? "匿名" : "不匿名");
        model.add("最低成交量:", Functions.nonNull(requestParams.get("2512")));
        // The range lists field 2423 first and field 2422 second.
        model.add("价格区间:", String.format("%s - %s", Functions.nonNull(requestParams.get("2423")), Functions.nonNull(requestParams.get("2422"))));
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("发起申报确认");
        dialog.setTableRows(model.getTableList());
        dialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // Account and market from the row take priority. Without them, the first
                // accountList entry is used and the list is then cleared, so it serves only one
                // submit. With no list at all, a query by code resolves the account.
                if (TextUtils.isEmpty(shareholderAccount) || TextUtils.isEmpty(marketCode)) {
                    String[][] accountList = ConsultDealTabActivity.accountList;
                    if(accountList != null) {
                        marketCode = accountList[0][2];
                        shareholderAccount = ConsultDealTabActivity.accountList[0][3];
                        sendSubmitRequest();
                        ConsultDealTabActivity.clearAccountList();
                    }else {
                        sendQueryRequest();
                    }
                }else{
                    sendSubmitRequest();
                }
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showInActivity(getActivity());
    }

    public void setSearchCode(String code, boolean needReload) {
        // A code that is neither empty nor exactly six characters is ignored and searchCode stays
        // unchanged; for example 123 is dropped, while 123456 is stored.
        if (code.length() != 0 && code.length() != 6) {
            return;
        }
        this.searchCode = code;
        if (needReload) {
            reload();
        }
    }

    @Override
    public TradePacket preprocessResponse(TradePacket tResponse) {
        return super.preprocessResponse(tResponse);
    }

    public final void sendSubmitRequest() {
        // Nothing is sent unless a phone is bound and an account is set; only the missing account
        // case shows a toast.
        if (!TradeConfig.isBindPhone()) {
            return;
        }
        if (TextUtils.isEmpty(shareholderAccount)) {
            ToastUtils.showShort("未选择正确的股东帐号");
            return;
        }
        // Field 1800 of the chosen row is copied into a 22210 request together with the market and
        // the account.
        String price = Functions.nonNull(requestParams.get("1800"));
        TradePacket request = DealUtils.createTradeRequest(String.valueOf(22210))
                .put("1800", price)
                .put("1021", marketCode) // 市场代码
                .put("1019", shareholderAccount)
                .put("2315", "0");
        Packet[] packets = new Packet[1];
        packets[0] = new Packet(request.getData());
        // The new request replaces submitRequest before it is sent, so handleResponse can match
        // its answer.
        submitRequest = new TradeRequest(packets);
        registRequestListener(submitRequest);
        sendRequest(submitRequest, true);
    }


    public final void sendQueryRequest() {
        // Returns silently when the row has no security code, so confirming the dialog then sends
        // nothing.
        String stockCode = requestParams.get("1036");//证券代码
        if (stockCode == null || stockCode.equals("")) {
            return;
        }
        // The 11102 query asks by security code; its answer goes through the queryRequest branch
        // of handleResponse.
        TradePacket request = TradeConfig.newPacket("11102")
                .put("1003", "0")
                .put("1036", stockCode);
        Packet[] packets = new Packet[1];
        packets[0] = new Packet(request.getData());
        queryRequest = new TradeRequest(packets);
        registRequestListener(queryRequest);
        sendRequest(queryRequest, true);
    }
}
