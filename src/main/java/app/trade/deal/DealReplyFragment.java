/*
 * Lists reply or quote rows for one direction, configured by a category and a business type read
 * from its arguments. Requests are completed in finishRequest with the direction, user info and
 * optional code and agreement filters, and results are re-sorted by column 3123 before display.
 * For category 22184 each row has agree and reject buttons. These open a confirmation dialog,
 * which then sends a reply packet using the first entry of ConsultDealTabActivity's account list.
 * When that list is absent, it first queries by stock code and sends the reply once that response
 * arrives. Other categories open a detail activity on row click. handleResponse tells the two own
 * requests apart by object identity.
 */
package app.trade.deal;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.newbond.clickdeal.ClickQuoteActivity;
import com.android.dazhihui.ui.delegate.screen.newbond.consultdeal.ConsultDealTabActivity;
import com.android.dazhihui.ui.delegate.screen.newbond.pricedeal.PriceQuoteActivity;
import com.android.dazhihui.ui.delegate.util.SortUtils;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.util.Functions;
import com.blankj.utilcode.util.ToastUtils;

import app.margin.ui.BaseDialog;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.function.adapter.InfoQueryAdapter;
import app.trade.protocol.Packet;
import app.trade.protocol.RequestParams;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.HistoryQueryFragment;
import app.util.FeatureSwitches;

import java.util.Hashtable;

public class DealReplyFragment extends HistoryQueryFragment {
    /**
     * Kept so handleResponse can recognise the reply's response by reference.
     */
    private TradeRequest replyRequest;

    /**
     * Kept so handleResponse can recognise the account query's response and continue into
     * doSendReply.
     */
    private TradeRequest queryRequest = null;

    /**
     * Filters set by setQueryCodes and added to each request in finishRequest.
     */
    private String stockCode;
    private String agreementNo;
    private String shareholderAccount;
    /**
     * Set from the query response or from the account list just before doSendReply reads it.
     */
    private String entrustCode;
    /**
     * Set by confirmReply and read by both the dialog text and the reply packet; only one pending
     * reply is held at a time.
     */
    private boolean agree;
    private Hashtable<String, String> replyParams;
    private int businessType;

    private SortUtils.SortType sortType = SortUtils.SortType.NORMAL;

    @Override
    public void onAdapterCreated(InfoQueryAdapter adapter) {
        super.onAdapterCreated(adapter);
        if (category == 22184) {
            // rows carry agree / reject buttons
            adapter.setMode(16);
            adapter.setLayoutId(R.layout.view_type14);
            adapter.setItemClickListener(new InfoQueryAdapter.ItemButtonListener() {
                @Override
                public void onButtonClick(View v, RequestParams params, String[] contents, String[] fields) {
                    // The clicked view's id fixes the agree flag; the row's header map travels on
                    // as replyParams.
                    if (v.getId() == R.id.tv_agree) {
                        confirmReply(params.getHeaders(), contents, fields, true);
                    } else if (v.getId() == R.id.tv_reject) {
                        confirmReply(params.getHeaders(), contents, fields, false);
                    }
                }
            });
        } else {
            // rows open a detail page
            adapter.setMode(15);
            // 22186 and 22190 share the same reply labels; 22188 uses quote labels instead.
            // Business type 0 always gets the sell-side text.
            if (category == 22186) {
                if (businessType == 0) {
                    adapter.setBuyText("卖出回复");
                } else {
                    adapter.setBuyText("买入回复");
                }
            } else if (category == 22188) {
                if (businessType == 0) {
                    adapter.setBuyText("卖出报价");
                } else {
                    adapter.setBuyText("买入报价");
                }
            } else if (category == 22190) {
                if (businessType == 0) {
                    adapter.setBuyText("卖出回复");
                } else {
                    adapter.setBuyText("买入回复");
                }
            }

            adapter.setDetailListener(new InfoQueryAdapter.ItemDetailListener() {
                @Override
                public void onDetailClick(RequestParams params, String[] contents, String[] fields) {
                    openQuotePage(params.getHeaders());
                }
            });
        }
    }

    @Override
    public void readArguments() {
        super.readArguments();
        Bundle args = getArguments();
        if (args != null) {
            businessType = args.getInt("business_type", 0);
        }
    }

    @Override
    public TradePacket finishRequest(TradePacket packet) {
        // Business type 0 sends "0" and any other value sends "1".
        packet.put("1026", businessType == 0 ? "0" : "1")
                .put("1021", "");
        DealUtils.attachUserInfo(packet);

        // When a code is set, 1206 and 1277 are blanked. For 22184 they are blanked either way,
        // and 2580 is added only when an agreement number exists.
        if (!TextUtils.isEmpty(stockCode)) {
            packet.put("1036", stockCode).put("1206", "").put("1277", "");
        }
        if (category == 22184) {
            if (!TextUtils.isEmpty(agreementNo)) {
                packet.put("2580", agreementNo);
            }
            packet.put("1206", "").put("1277", "");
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
        // The parent's handling runs first. A failed connection check then stops both the reply
        // and the query branches.
        super.handleResponse(request, response);

        TradeResponse tradeResponse = (TradeResponse) response;
        Packet data = tradeResponse.getPack();
        if (!Packet.verifyConnectedWithContext(data, getContext())) {
            return;
        }

        TradePacket reader = TradePacket.parse(data.getBody());

        if (request == replyRequest) {
            if (reader.isSuccess()) {
                // On success the new entrust number comes from field 1042 of row 0, and the list
                // reloads to reflect the reply.
                showMessage("  委托请求提交成功，委托号为：" + reader.getValue(0, "1042"));
                reload();
            } else {
                showMessage(reader.getErrorMsg());
            }
        } else if (request == queryRequest) {
            // Either an empty result or a blank 1036 stops the flow here, so no reply is sent.
            if (reader.getRowCount() == 0) {
                ToastUtils.showShort("查询不到证券数据");
                return;
            }

            // This local variable shadows the field, so the list filter is left unchanged.
            final String stockCode = reader.getValue(0, "1036");
            if (stockCode.equals("")) {
                ToastUtils.showShort("查询不到证券数据");
                return;
            }

            // The account sent with the reply is derived from the returned 1021 value by
            // TradeConfig.formatAccount.
            this.entrustCode = reader.getValue(0, "1021");
            this.shareholderAccount = TradeConfig.formatAccount(entrustCode);
            this.doSendReply();
        }
    }

    @Override
    public void onFirstVisible() {

    }

    @Override
    public void onResume() {
        super.onResume();

        queryStyle = QueryStyle.ORIGINAL;
        setQueryStyle(queryStyle);

        // Skips loading while canQuery is false, which is the 8661 mode with no agreement number
        // entered.
        if (canQuery()) {
            reload();
        }
    }

    public SortUtils.SortType getSortType() {
        return sortType;
    }

    /**
     * Only 22186, 22188 and 22190 open a page. Any other category does nothing on detail click.
     */
    private void openQuotePage(Hashtable<String, String> params) {
        if (category == 22186) {
            String title = businessType != 0 ? "买入回复" : "卖出回复";
            ClickQuoteActivity.startBondPrice(getActivity(), params, title);
            return;
        }
        if (category == 22188) {
            ClickQuoteActivity.startBondInquiry(getActivity(), params, "询价成交报价");
            return;
        }
        if (category == 22190) {
            String title = businessType != 0 ? "买入回复" : "卖出回复";
            PriceQuoteActivity.start(getActivity(), params, title);
        }
    }

    private void confirmReply(Hashtable<String, String> params, final String[] contents, final String[] fields, final boolean agree) {
        this.agree = agree;
        this.replyParams = params;

        showConfirmDialog();
    }

    @Override
    public void show() {
        super.show();
        // Returns before any reload when the table is not built yet; the query style is then also
        // left unchanged.
        if (tableLayout == null) {
            return;
        }

        if (canQuery()) {
            reload();
        }
        queryStyle = QueryStyle.ORIGINAL;
        setQueryStyle(queryStyle);
    }

    /**
     * A code whose length is neither 0 nor 6 is accepted only if an agreement number is given. For
     * example, "123" with an empty agreement is dropped: the fields stay unchanged and nothing
     * reloads.
     */
    public void setQueryCodes(String stockCode, String agreementNo, boolean reload) {
        final int length = stockCode.length();
        if (length != 0 && length != 6 && TextUtils.isEmpty(agreementNo)) {
            return;
        }

        this.stockCode = stockCode;
        this.agreementNo = agreementNo;

        if (reload) {
            reload();
        }
    }

    private void doSendReply() {
        // Silently stops when not logged in or when no shareholder account was resolved.
        if (!TradeConfig.isLoggedIn()) {
            return;
        }

        if (TextUtils.isEmpty(shareholderAccount)) {
            ToastUtils.showShort("未选择正确的股东帐号");
            return;
        }

        final String code = Functions.nullToEmpty(replyParams.get("1800"));
        TradePacket rp = null;

        if (category == 22184) {
            // 1026 carries 1 when accepting and 2 when rejecting.
            rp = DealUtils.createTradeRequest(String.valueOf(22170)).putInt("1026", agree ? 1 : 2);
        }
        rp.put("1800", code).put("1021", entrustCode).put("1019", shareholderAccount).put("2315", "0");
        Packet[] requests = new Packet[1];
        requests[0] = new Packet(rp.toBytes());
        replyRequest = new TradeRequest(requests);
        // Registered before sending so the response reaches handleResponse's replyRequest branch.
        registRequestListener(replyRequest);
        sendRequest(replyRequest, true);
    }

    @Override
    public TradePacket preprocessResponse(TradePacket result) {
        // NORMAL keeps the server's row order; otherwise rows are sorted by the 3123 column in the
        // chosen direction.
        if (sortType == SortUtils.SortType.NORMAL) {
            return result;
        }
        SortUtils.sortByColumn(result, "3123", sortType);
        return result;
    }

    private void queryCardData() {
        // Without a code in the row, no query is sent, so the reply never goes out on this path.
        final String code = replyParams.get("1036");
        if (code == null || code.equals("")) {
            return;
        }

        TradePacket trade = TradeConfig.createPacket("11102")
                .put("1003", "0")
                .put("1036", code);

        Packet[] packets = new Packet[1];
        packets[0] = new Packet(trade.toBytes());
        queryRequest = new TradeRequest(packets);
        registRequestListener(queryRequest);
        sendRequest(queryRequest, true);
    }

    public void setSortType(SortUtils.SortType type, boolean reload) {
        // An unchanged type returns early, so no reload happens even when reload is true.
        if (this.sortType == type) {
            return;
        }
        this.sortType = type;
        if (reload) {
            reload();
        }
    }

    private boolean canQuery() {
        // Only false when flag 8661, category 22184 and an empty agreement number all hold.
        return !(FeatureSwitches.getFlag() == 8661 && category == 22184 && TextUtils.isEmpty(agreementNo));
    }

    private void showConfirmDialog() {
        final String stockCode = Functions.nullToEmpty(replyParams.get("1036"));
        final String stockName = Functions.nullToEmpty(replyParams.get("1037"));
        final String wt = Functions.nullToEmpty(replyParams.get("6036"));
        final String price = Functions.nullToEmpty(replyParams.get("3123"));
        // The row's own direction is inverted to give the direction shown and sent as this side's
        // order.
        final int business = Integer.parseInt(Functions.nullToEmpty(replyParams.get("1026")));
        final int toSend = DealUtils.invertDirection(business);

        final DialogModel model = DialogModel.create();
        // Two account rows can appear: one from the quote row and one from the first entry of the
        // account list.
        String shareaccount = Functions.nullToEmpty(replyParams.get("1019"));
        if (!TextUtils.isEmpty(shareaccount)) {
            model.add("股东帐号:", shareaccount);
        }
        String[][] accData = ConsultDealTabActivity.accountList;
        if (accData != null) {
            model.add("股东帐号:", String.format("%s %s", TradeConfig.formatAccountName(accData[0][2]), ConsultDealTabActivity.accountList[0][3]));
        }
        // Uses 2447 as the quote message number, falling back to 1042 when 2447 is empty.
        model.add("报价消息编号:", TextUtils.isEmpty(replyParams.get("2447")) ? Functions.nullToEmpty(replyParams.get("1042")) : replyParams.get("2447"));
        model.add("证券代码:", stockCode);

        if (!TextUtils.isEmpty(stockName)) {
            model.add("证券名称:", stockName);
        }

        model.add("委托方向:", DealUtils.getDirectionLabel(toSend));
        model.add("申报价格:", price);
        model.add("申报数量:", wt);
        model.add("对方交易商:", Functions.nullToEmpty(replyParams.get("6747")));
        model.add("对方交易员:", Functions.nullToEmpty(replyParams.get("1389")));

        final String btype = Functions.nullToEmpty(replyParams.get("6749"));
        model.add("对方主体类型:", DealUtils.getBusinessTypeName(btype));
        // The agreement number row is shown only when the counterparty type passes isBrokerCode.
        if (DealUtils.isBrokerCode(btype)) {
            model.add("约定号:", Functions.nullToEmpty(replyParams.get("2580")));
        }

        final BaseDialog dialog = new BaseDialog();
        dialog.setTitle("成交回复确认");
        dialog.setTableRows(model.getTableList());
        SpannableStringBuilder ssb;

        // colour the two characters following "您将"
        if (agree) {
            String message = "您将" + DealUtils.getDirectionLabel(toSend) + "债券，是否交易？";
            ssb = new SpannableStringBuilder(message);
            // The span covers indexes 2 and 3, the two characters right after the leading phrase.
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#1B0000")), 2, 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            ssb = new SpannableStringBuilder("您将拒绝该笔报价，是否继续？");
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#002E00")), 2, 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        dialog.setSpannableContent(ssb);
        dialog.setConfirmButton(agree ? "接受成交" : "拒绝成交", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // With a cached account list, index 2 of its first entry becomes the entrust code
                // and index 3 the account. The reply is sent and the list cleared, so the next
                // confirmation takes the query path unless the list is filled again.
                String[][] accData = ConsultDealTabActivity.accountList;
                if (accData != null) {
                    entrustCode = accData[0][2];
                    shareholderAccount = ConsultDealTabActivity.accountList[0][3];
                    doSendReply();
                    ConsultDealTabActivity.clearAccountList();
                } else {
                    queryCardData();
                }
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showInActivity(getActivity());
    }
}
