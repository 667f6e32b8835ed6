/*
 * Shows the user's new-share subscriptions as a list with each item's subscription,
 * number-assignment and winning status, and a banner about the cash needed for payment. Up to
 * three trade queries are sent: the subscription list, a payment-info query and a winning-result
 * query. handleResponse tells their replies apart by comparing the incoming request with the
 * stored request fields. The list reply fills the adapter newest first. When payment info is
 * enabled in TradeConfig, its reply owns the banner text and may chain the result query, whose
 * reply rewrites the banner with shortfall and total amounts. A risk notice can appear as a
 * scrolling banner or as a dialog.
 */
package app.fund.history;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.NewStockData;
import com.android.dazhihui.ui.delegate.screen.bank.TransferMenuNew;
import com.android.dazhihui.ui.delegate.screen.newstocktwo.NewStockFragmentActivity2;
import com.android.dazhihui.ui.widget.MarqueenText;
import com.android.dazhihui.util.Functions;
import com.hjq.shape.view.ShapeButton;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.tip.notice.RiskTipInfo;
import app.tip.notice.RiskTips;
import app.margin.ui.BaseDialog;
import app.margin.ui.ConfirmDialog2;
import app.trade.delegate.main.BaseTradeFragment;
import app.util.ResponseChecks;
import app.util.CommonUtils;
import app.util.FeatureSwitches;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Buttons open a transfer screen or the assignment and winning detail screens, and the risk banner
 * opens the risk dialog; every click is routed through onClick.
 */
public class ZqQueryFragment extends BaseTradeFragment implements View.OnClickListener {
    /**
     * Sorts null entries and entries without a buy time to the front, because -1 is returned
     * whenever the left side lacks one. Otherwise the arguments go to Functions.compareTime as
     * right then left, which reverses whatever order compareTime defines, so the list comes out
     * newest first.
     */
    public static final Comparator<NewStockData> buyTimeComparator = new Comparator<NewStockData>() {

        public int compare(NewStockData left, NewStockData right) {
            if (left == null || left.getBuyTime() == null) {
                return -1;
            }
            if (right == null || right.getBuyTime() == null) {
                return 1;
            }
            return Functions.compareTime(right.getBuyTime(), left.getBuyTime()).intValue();
        }

    };

    /**
     * Static entry point that only delegates to the instance's formatDate, so it behaves exactly
     * the same.
     */
    public static String formatDateFor(ZqQueryFragment f, String s) {
        return f.formatDate(s);
    }

    /**
     * 将yyyyMMdd格式的日期转为MM-dd
     */
    public final String formatDate(String dateString) {
        // Only an eight-character value is reformatted: characters five and six, a dash, then
        // characters seven and eight. Null, an empty string or any other length is returned
        // unchanged, so a malformed date shows as received.
        if (dateString != null && dateString.length() == 8) {
            return dateString.substring(4, 6) + "-" + dateString.substring(6, 8);
        }
        return dateString;
    }

    /**
     * Caches the seven text views of one row in the view's tag, so a recycled row skips the
     * findViewById lookups.
     */
    public class ItemHolder {
        public TextView stockName;
        public TextView stockPrice;
        public TextView buyInfo;
        public TextView phTitle;
        public TextView phDetail;
        public TextView zqTitle;
        public TextView zqDetail;
    }

    public class StockAdapter extends BaseAdapter {
        /**
         * setData replaces this reference with the caller's list rather than copying it, so later
         * changes to that list show up on the next redraw.
         */
        public List<NewStockData> stocks;

        StockAdapter() {
            stocks = new ArrayList<NewStockData>();
        }

        public void setData(List<NewStockData> list) {
            this.stocks = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return stocks.size();
        }

        @Override
        public Object getItem(int position) {
            return stocks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Android passes back an old row as convertView when it can be reused; only a new row
            // is inflated and gets a holder.
            View view = convertView;
            ItemHolder holder;
            if (view == null) {
                view = getLayoutInflater(null).inflate(R.layout.xgzq_item, null);
                holder = new ItemHolder();
                holder.stockName = (TextView) view.findViewById(R.id.stockName);
                holder.stockPrice = (TextView) view.findViewById(R.id.stockPrice);
                holder.buyInfo = (TextView) view.findViewById(R.id.tv_xgsg);
                holder.phTitle = (TextView) view.findViewById(R.id.tv_xgph);
                holder.phDetail = (TextView) view.findViewById(R.id.tv_xgph_content);
                holder.zqTitle = (TextView) view.findViewById(R.id.tv_xgzq);
                holder.zqDetail = (TextView) view.findViewById(R.id.tv_xgzq_content);
                view.setTag(holder);
            } else {
                holder = (ItemHolder) view.getTag();
            }
            // Guards against a position beyond the list, in which case the row is returned with
            // whatever text it had before.
            if (stocks != null && stocks.size() > position) {
                NewStockData data = stocks.get(position);
                // 申购信息
                String buyInfo = "申购 (" + formatDate(data.getBuyTime()) + ") : 已成功申购" + data.getBuyNum() + "股";
                holder.buyInfo.setText(buyInfo);
                holder.buyInfo.setTextColor(0xff4691EE);
                // 配号信息
                String phTipInfo = "预计在 (" + formatDate(data.getPhTime()) + ") 公布配号";
                String phInfo = "配号 (" + formatDate(data.getPhTime()) + ") : 起始配号 : " + data.getPhBegin()
                        + "，配号数量 : " + data.getPhNum();
                // 中签信息
                String zqtipInfo = "预计在 (" + formatDate(data.getZqDate()) + ") 可查到券商处返回中签结果";
                String zqhit = "中签 (" + formatDate(data.getZqDate()) + ") : ";
                String zqInfo = "恭喜您中签啦！\n" + formatDate(data.getZqDate()) + "日16:00前尽快确认好该股的应缴款: "
                        + data.getNeedPay() + "元。如已扣款，请忽略。";
                String zqnohit = "中签 (" + formatDate(data.getZqDate()) + ") : 未查询到中签记录！";

                // Name and price are always set, and the assignment and winning rows are reset
                // before the status branches. A recycled row therefore never keeps the previous
                // item's status, including when the tip is empty and the method returns early.
                holder.stockName.setText(data.getStockName() + " " + data.getStockCode());
                holder.stockPrice.setText(data.getBuyPrice());
                holder.phTitle.setText("");
                holder.zqTitle.setText("");
                holder.zqDetail.setVisibility(View.GONE);
                // 设置配号信息
                if (TextUtils.isEmpty(data.getNewStockTip())) {
                    return view;
                }
                // NewStockTip must be an integer string; anything else throws
                // NumberFormatException here. An empty tip returns early with the name and price
                // already set and the pairing and winning rows cleared.
                int tip = Integer.valueOf(data.getNewStockTip());
                // 0 = pairing not yet published, 1 = pairing published but no result, 2 = result
                // available. Any other value leaves the pairing and winning rows cleared.
                if (tip == 0) {// 配号信息未公布
                    holder.phTitle.setText(phTipInfo);
                    holder.phTitle.setTextColor(0xff333333);
                    // 中签结果信息
                    holder.zqTitle.setText(zqtipInfo);
                    holder.zqTitle.setTextColor(0xff333333);
                    holder.zqDetail.setVisibility(View.GONE);
                } else if (tip == 1) {// 有配号信息，无中签信息
                    holder.phTitle.setText(phInfo);
                    holder.phTitle.setTextColor(0xff4691EE);
                    // 中签结果信息
                    holder.zqTitle.setText(zqtipInfo);
                    holder.zqTitle.setTextColor(0xff333333);
                    holder.zqDetail.setVisibility(View.GONE);
                } else if (tip == 2) {// 有配号信息，有中签信息
                    holder.phTitle.setText(phInfo);
                    holder.phTitle.setTextColor(0xff4691EE);
                    // A winning count above zero marks a hit: the title and the payment reminder
                    // turn red and the detail row is shown. Any other count shows the no-record
                    // line and hides the detail.
                    if (!TextUtils.isEmpty(data.getZqNum()) && Functions.parseFloat(data.getZqNum()) > 0) {// 判断是否中签
                        // 中签结果信息
                        holder.zqTitle.setText(zqhit);
                        holder.zqTitle.setTextColor(getResources().getColor(R.color.red));
                        // 显示应缴款信息
                        holder.zqDetail.setText(zqInfo);
                        holder.zqDetail.setTextColor(getResources().getColor(R.color.red));
                        holder.zqDetail.setVisibility(View.VISIBLE);
                    } else {
                        // 中签结果信息
                        holder.zqTitle.setText(zqnohit);
                        holder.zqTitle.setTextColor(0xff4691EE);
                        holder.zqDetail.setVisibility(View.GONE);
                    }
                }
            }
            return view;
        }
    }

    /**
     * View references are filled by findViews, so they are null until onCreateView has run.
     */
    public View rootView;
    public ListView zqList;
    public TextView tipText;
    public Button yzButton, phButton, zqButton;
    public StockAdapter adapter;
    /**
     * gotoFlag and filter come from the fragment arguments in initList. filter is passed unchanged
     * to both detail screens.
     */
    public boolean gotoFlag;
    public boolean filter = false;
    public ShapeButton riskMoreButton;
    public LinearLayout riskTipsLayout;
    public MarqueenText riskTipsText;

    /**
     * These fields act as identity keys for handleResponse. Each send replaces the matching field,
     * so a reply to an older request of the same kind no longer matches any branch and is ignored.
     */
    public TradeRequest payRequest = null;
    public TradeRequest buyListRequest = null;
    public TradeRequest zqResultRequest = null;
    public RiskTipInfo riskTip;

    /**
     * 初始化Views
     */
    public final void findViews() {
        // Every lookup assumes the layout has these ids; the casts fail if a view type differs.
        zqList = (ListView) rootView.findViewById(R.id.zqList);
        tipText = (TextView) rootView.findViewById(R.id.zqTip);
        yzButton = (Button) rootView.findViewById(R.id.btn_yz);
        phButton = (Button) rootView.findViewById(R.id.btn_ph);
        zqButton = (Button) rootView.findViewById(R.id.btn_zq);
        riskTipsLayout = (LinearLayout) rootView.findViewById(R.id.ll_risk_tips);
        riskTipsText = (MarqueenText) rootView.findViewById(R.id.tv_risk_tips);
        riskMoreButton = (ShapeButton) rootView.findViewById(R.id.btn_risk_more);
    }

    /**
     * 绑定事件
     */
    public final void bindClicks() {
        yzButton.setOnClickListener(this);
        phButton.setOnClickListener(this);
        zqButton.setOnClickListener(this);
        riskTipsLayout.setOnClickListener(this);
        riskMoreButton.setOnClickListener(this);
    }

    /**
     * The adapter is created before any request goes out, so a list reply can always call
     * adapter.setData. Queries are sent here only when the arguments carry gotoFlag true.
     */
    public final void initList() {
        adapter = new StockAdapter();
        zqList.setAdapter(adapter);
        Bundle bd = getArguments();
        if (bd != null) {
            gotoFlag = bd.getBoolean("gotoFlag", false);
            filter = bd.getBoolean("filter", false);
            if (gotoFlag) {
                // 获取新申购股票信息
                requestBuyList();
                // 发送中签信息申请
                if (TradeConfig.isPayInfoQueryEnabled()) {
                    requestPayInfo();
                }
            }
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // The base class handles the reply first; a null response then stops all processing here.
        super.handleResponse(request, response);
        if (response == null) {
            return;
        }

        // Every reply is cast to TradeResponse and its body parsed once; the branches below then
        // share the parsed packet.
        TradePacket packet = TradePacket.parse(((TradeResponse) response).getPack().getBody());
        if (request == buyListRequest) {
            if (packet.isSuccess()) {
                // Each row's fields are read by key through Functions.safeString. The buy count
                // and winning count are passed through Functions.parseInt before being stored back
                // as strings.
                int count = packet.getRowCount();
                List<NewStockData> list = new ArrayList<NewStockData>();
                BigDecimal tip = BigDecimal.ZERO;
                for (int i = 0; i < count; i++) {
                    NewStockData data = new NewStockData();
                    data.setStockCode(Functions.safeString(packet.getValue(i, "1036")));
                    data.setStockName(Functions.safeString(packet.getValue(i, "1037")));
                    data.setBuyTime(Functions.safeString(packet.getValue(i, "1285")));
                    data.setBuyPrice(Functions.safeString(packet.getValue(i, "1116")));
                    data.setBuyNum(String.valueOf(Functions.parseInt(Functions.safeString(packet.getValue(i, "1047")))));
                    data.setPhTime(Functions.safeString(packet.getValue(i, "1056")));
                    data.setPhBegin(Functions.safeString(packet.getValue(i, "1057")));
                    data.setPhNum(Functions.safeString(packet.getValue(i, "1058")));
                    data.setZqDate(Functions.safeString(packet.getValue(i, "1279")));
                    data.setZqNum(String.valueOf(Functions.parseInt(Functions.safeString(packet.getValue(i, "1060")))));
                    data.setNeedPay(Functions.safeString(packet.getValue(i, "6134")));
                    data.setCanUseMoney(Functions.safeString(packet.getValue(i, "1078")));
                    data.setNewStockTip(Functions.safeString(packet.getValue(i, "6196")));
                    data.setIsTradeDay(Functions.safeString(packet.getValue(i, "6197")));
                    list.add(data);
                    // 中签数量大于0时累计应缴款
                    if (Functions.parseFloat(packet.getValue(i, "1060")) > 0) {
                        tip = tip.add(new BigDecimal(Double.toString(Functions.parseDouble(packet.getValue(i, "6134")))));
                    }
                }
                // 提示需预留的可用资金
                if (!TradeConfig.isPayInfoQueryEnabled()) {
                    if (tip.signum() != 0) {
                        tipText.setText("今天有新股中签了！请在16:00前准备可用资金" + tip.setScale(2, RoundingMode.UP).toPlainString() + "元。");
                        yzButton.setVisibility(View.VISIBLE);
                        if (FeatureSwitches.isSupportNewStockRiskTips()) {
                            showRiskTips();
                        }
                    } else {
                        tipText.setText("今日无中签新股，不需要预留可用资金");
                        yzButton.setVisibility(View.GONE);
                    }
                }
                // Sorting happens before setData, so the adapter only ever sees the ordered list.
                Collections.sort(list, buyTimeComparator);
                adapter.setData(list);
            } else {
                // A failed list reply shows the server's error message and leaves the adapter's
                // current rows in place.
                showMessage(packet.getErrorMessage());
            }
        } else if (request == payRequest) {
            if (packet.isSuccess()) {
                int count = packet.getRowCount();
                // Any row at all counts as a win for the banner. The result query is chained only
                // under the ResponseChecks condition, and its reply can overwrite this text.
                if (count > 0) {
                    tipText.setText("今天有新股中签啦！请确保缴款资金充足。");
                    yzButton.setVisibility(View.VISIBLE);
                    if (ResponseChecks.isType8606()) {
                        requestZqResult();
                    }
                    if (FeatureSwitches.isSupportNewStockRiskTips()) {
                        showRiskTips();
                    }
                } else {
                    tipText.setText("今日无中签新股，不需要预留可用资金");
                    yzButton.setVisibility(View.GONE);
                }
            }
        } else if (request == zqResultRequest) {
            // The shortfall is taken only from the first row and only when positive. Payment
            // amounts are summed over all rows that are positive.
            if (packet.isSuccess()) {
                int count = packet.getRowCount();
                BigDecimal tempInt = new BigDecimal("0");
                BigDecimal payCount = new BigDecimal("0");
                BigDecimal minDate = null;
                for (int i = 0; i < count; i++) {
                    String tempStr = packet.getValue(i, "6135");// 缺口资金
                    if (Functions.parseFloat(tempStr) > 0 && i == 0) {
                        tempInt = new BigDecimal(tempStr);
                    }
                    String payCountTemp = packet.getValue(i, "6134");// 中签资金
                    if (Functions.parseFloat(payCountTemp) > 0) {
                        payCount = payCount.add(new BigDecimal(payCountTemp));
                    }
                    try {
                        // The dates are fixed-width yyyyMMdd numbers, so the numeric minimum is
                        // also the earliest date. A row whose value fails to parse is skipped by
                        // the empty catch.
                        if (!TextUtils.isEmpty(packet.getValue(i, "1761"))) {// 取最小日期
                            if (minDate == null) {
                                minDate = new BigDecimal(packet.getValue(i, "1761"));
                            } else {
                                minDate = minDate.min(new BigDecimal(packet.getValue(i, "1761")));
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                // Both totals are rounded up to two places. For example, a shortfall of 500.123
                // becomes 500.13, and payments of 1000 and 2000.5 become 3000.50.
                tempInt = tempInt.setScale(2, RoundingMode.UP);
                payCount = payCount.setScale(2, RoundingMode.UP);
                // With no positive shortfall the method returns, so the banner set by the payment
                // reply stays as it is.
                if (tempInt.doubleValue() <= 0) {
                    return;
                }
                SimpleDateFormat parser = new SimpleDateFormat("yyyyMMdd");
                try {
                    // minDate holds whatever plain yyyyMMdd value was read from field 1761. If it
                    // cannot be parsed as a date, the catch block prints the raw value instead. If
                    // no row had 1761, minDate is null and the catch leaves the date out.
                    Date date = parser.parse(minDate.toString());
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
                    tipText.setText(String.format("请确保%s 16点前补充%s元（缺口资金），保障可用缴款资金大于%s元（中签资金），防止资金不足缴款失败影响您的后续申购。", formatter.format(date), tempInt.toString(), payCount.toString()));
                } catch (Exception e) {
                    tipText.setText(String.format("请确保%s 16点前补充%s元（缺口资金），保障可用缴款资金大于%s元（中签资金），防止资金不足缴款失败影响您的后续申购。", minDate == null ? "" : minDate.toString(), tempInt.toString(), payCount.toString()));
                } finally {
                    // The transfer button is shown whichever way the banner text was built.
                    yzButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Loads the notice stored under "sgcxjs". If there is none, an empty RiskTipInfo is stored so
     * that later dialog calls have an object to read. Otherwise the feature flag chooses between
     * showing the dialog at once and showing the banner, which shows the message when allowed and
     * the title otherwise.
     */
    public final void showRiskTips() {
        riskTip = RiskTips.getRiskTip("sgcxjs");
        if (riskTip != null) {
            if (FeatureSwitches.getFlag() == 8639) {
                showRiskDialog();
            } else {
                riskTipsLayout.setVisibility(View.VISIBLE);
                if (riskTip.isAllowed()) {
                    riskTipsText.setText(riskTip.getMessage());
                } else {
                    riskTipsText.setText(riskTip.getTitle());
                }
            }
        } else {
            riskTip = new RiskTipInfo();
        }
    }

    /**
     * 发起查询
     */
    public void requestPayInfo() {
        // When TradeConfig refuses to send, the method returns quietly, payRequest keeps its old
        // value and no reply arrives.
        if (!TradeConfig.canSendRequest()) {
            return;
        }
        // The function code depends on tradeMode: one code for mode 1, another for every other
        // mode. The same account value is written into two fields.
        TradePacket packet = TradeConfig.createPacket(TradeConfig.tradeMode == 1 ? "12522" : "12024")
                .putInt("1206", 0)
                .putInt("1277", 20)
                .putString("1026", "")
                .putString("1022", TradeConfig.getAccountInfo(0))
                .putString("1023", TradeConfig.getAccountInfo(0))
                .putString("6306", "1");
        Packet[] packets = new Packet[1];
        packets[0] = new Packet(packet.getData());
        // The request is stored before it is sent, so handleResponse can match the reply by
        // identity.
        payRequest = new TradeRequest(packets);
        registRequestListener(payRequest);
        sendRequest(payRequest, true);
    }

    /**
     * 发起查询
     */
    public final void requestZqResult() {
        if (!TradeConfig.canSendRequest()) {
            return;
        }
        // Built in the same way as the payment query, but with empty strings in the paging fields
        // and its own pair of function codes by tradeMode.
        TradePacket packet = TradeConfig.createPacket(TradeConfig.tradeMode == 1 ? "12940" : "12926")
                .putString("1206", "")
                .putString("1277", "")
                .putString("6133", "")
                .putString("1022", TradeConfig.getAccountInfo(0))
                .putString("1023", TradeConfig.getAccountInfo(0));
        Packet[] packets = new Packet[1];
        packets[0] = new Packet(packet.getData());
        zqResultRequest = new TradeRequest(packets);
        registRequestListener(zqResultRequest);
        sendRequest(zqResultRequest);
    }

    /**
     * Sends the subscription-list query. Its reply rebuilds the whole list, and it also sets the
     * banner when payment info is disabled.
     */
    public void requestBuyList() {
        if (!TradeConfig.canSendRequest()) {
            return;
        }
        TradePacket packet = TradeConfig.createPacket(TradeConfig.tradeMode == 1 ? "18418" : "18416");
        int mode = TradeConfig.tradeMode;
        // Only modes 0 and 1 write field 1552; any other mode sends the packet without it.
        if (mode == 0) {
            packet.putString("1552", "0");
        } else if (mode == 1) {
            packet.putString("1552", "1");
        }
        Packet[] packets = new Packet[1];
        packets[0] = new Packet(packet.getData());
        buyListRequest = new TradeRequest(packets);
        registRequestListener(buyListRequest);
        sendRequest(buyListRequest, false);
    }

    /**
     * Reads riskTip, so it relies on showRiskTips having run first. An allowed notice opens a
     * plain dialog with its title and message; otherwise a ConfirmDialog2 is built around the
     * message. Both use a confirm label chosen by the feature flag.
     */
    public final void showRiskDialog() {
        BaseDialog riskDialog;
        if (riskTip.isAllowed()) {
            riskDialog = new BaseDialog();
            riskDialog.setTitle(riskTip.getTitle());
            riskDialog.setContentText(riskTip.getMessage());
            riskDialog.setConfirmButton(FeatureSwitches.getFlag() == 8665 ? "已知晓并同意" : getString(R.string.confirm), null);
            riskDialog.showInActivity(getActivity());
        } else {
            riskDialog = new ConfirmDialog2(riskTip.getMessage());
            riskDialog.setTitle(riskTip.getTitle());
            riskDialog.setConfirmButton(FeatureSwitches.getFlag() == 8665 ? "已知晓并同意" : getString(R.string.confirm), null);
            riskDialog.showInActivity(getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        // The two detail buttons open the same activity and differ in display name and mark_type.
        // Only the assignment screen also forwards the caller's "type" argument, which defaults to
        // -1.
        final int id = v.getId();
        if (id == R.id.btn_yz) {
            openScreen(TransferMenuNew.class);
            Functions.recordEvent("", 1353);
        } else if (id == R.id.btn_ph) {
            Bundle bd = new Bundle();
            bd.putString("name_Mark", getString(R.string.TradeQueryMenu_PH));
            bd.putInt("mark_type", 4353);
            bd.putBoolean("filter", filter);
            Bundle arg = getArguments();
            if (arg != null) {
                bd.putInt("type", arg.getInt("type", -1));
            }
            openScreenWithArgs(NewStockFragmentActivity2.class, bd);
        } else if (id == R.id.btn_zq) {
            Bundle bd = new Bundle();
            bd.putString("name_Mark", getString(R.string.TradeQueryMenu_ZQ));
            bd.putBoolean("filter", filter);
            bd.putInt("mark_type", 4354);
            openScreenWithArgs(NewStockFragmentActivity2.class, bd);
        } else if (id == R.id.btn_risk_more || id == R.id.ll_risk_tips) {
            showRiskDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: bindClicks and initList both use the fields that findViews
        // fills.
        rootView = inflater.inflate(R.layout.fragment_zqquery, null);
        // 初始化views
        findViews();
        // 绑定事件
        bindClicks();
        // 初始化数据
        initList();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // 获取新申购股票信息
            requestBuyList();
            // 发送中签信息申请
            if (TradeConfig.isPayInfoQueryEnabled()) {
                requestPayInfo();
            }
        }
    }
}
