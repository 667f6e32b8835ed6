/*
 * Builds a screen that sends one batch of new-stock orders: subscriptions when tradeType is 4097
 * and price inquiries when it is 4098, with tradeType taken from the "type" argument. onCreateView
 * finds the views and has NewStockRequester load the shared stocks list. StockAdapter renders that
 * list, and RowClickListener, PriceWatcher and CountWatcher edit each row's check flag, price and
 * count inside it. For subscriptions, queryRequest fetches available funds, which handleResponse
 * stores in availableFunds for the shortfall warning. The button runs validateInput, optional tip
 * dialogs and showConfirmDialog; confirming sends the checked rows in submitRequest, and
 * handleResponse shows a colored result for each stock and clears the inputs.
 */
package app.trade.ipo;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.ThreeTradeNewStock;
import com.android.dazhihui.ui.widget.MarqueenText;
import com.android.dazhihui.util.Functions;
import com.hjq.shape.view.ShapeButton;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.margin.ui.BaseDialog;
import app.margin.ui.ConfirmDialog2;
import app.trade.delegate.main.BaseTradeFragment;
import app.tip.notice.RiskTipInfo;
import app.tip.notice.RiskTips;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;

import java.util.ArrayList;
import java.util.List;

/**
 * 新股线上一键打新
 */
public class BatchPurchaseFragment extends BaseTradeFragment implements View.OnClickListener{
    private View rootView;
    private ListView listView;
    View emptyView;
    private StockAdapter adapter;
    List<ThreeTradeNewStock> stocks;
    LayoutInflater inflater;
    /**
     * initDataLoader overwrites this from the arguments, so every check of tradeType in
     * onCreateView comes after that call.
     */
    int tradeType = 4097;// 委托类型：4097申购，4098询价

    ImageView checkAllIcon;// 全选图标
    RelativeLayout checkAllRow;// 全选行
    Button oneKeyButton;// 打新按钮

    TradeRequest queryRequest;
    TradeRequest submitRequest;

    /**
     * Stays null until the fund query answers; set to "" when the chosen response row has no field
     * 1078.
     */
    String availableFunds;// 可用金额

    // 风险提示
    LinearLayout riskTipsLayout;
    MarqueenText riskTipsText;
    ShapeButton riskMoreButton;
    /**
     * Filled by initRiskTips, which puts an empty RiskTipInfo in place of a null lookup so
     * isAllowed can be called on it in onClick.
     */
    RiskTipInfo riskTip;
    /**
     * initRiskTips fills this as well, and showSpecialTipDialog may replace it just before use.
     */
    RiskTipInfo purchaseTip;// 打新前的提示

    /**
     * Owns the list query; its callback is the only place that assigns stocks, creates the adapter
     * and switches between the list and the empty view.
     */
    NewStockRequester dataLoader;// 数据请求实例

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.threetrade_ipo_batch_purchase,container,false);
        findViews();
        // Must run before the tradeType tests below, because this is where tradeType is read from
        // the arguments and the list query is started.
        initDataLoader();
        bindClickListeners();
        // 申购请求可用金额
        if (tradeType == 4097) requestStockList();
        // 打新风险提示
        if (FeatureSwitches.isSupportNewStockRiskTips() && (FeatureSwitches.getFlag() == 8638 || FeatureSwitches.getFlag() == 8704) && tradeType == 4097) {
            // Fills riskTip and purchaseTip; the purchase path in onClick reaches
            // showSpecialTipDialog only under the same switch and flag test.
            initRiskTips();
        }
        return rootView;
    }

    /**
     * 查询可用资金
     */
    private void requestStockList() {
        // Without a login no query is sent, and availableFunds stays null.
        if (!TradeConfig.isLoggedIn()) return;
        // Builds the fund query packet; handleResponse recognizes the answer because it compares
        // the request against queryRequest.
        TradePacket packet = TradeConfig.createPacket("11104").setField("1028", "0");
        Packet[] packets = new Packet[1];
        packets[0] = new Packet(packet.getData());
        queryRequest = new TradeRequest(packets);
        registRequestListener(queryRequest);
        sendRequest(queryRequest, false);
    }
    /**
     * 下单请求
     */
    private void submitOrders() {
        // Does nothing when no row is checked, so an empty batch is never sent.
        if (!hasAnyChecked()) return;
        // Collects the stocks indices of the checked rows in order; handleResponse pairs the i-th
        // response row with the i-th entry, so this order must match the row order of the batch.
        List<Integer> errorNoList = new ArrayList<Integer>();
        // 下单协议
        TradePacket packet = null;
        // tradeMode chooses the packet type here and also the value of field 1552 for each row.
        if (TradeConfig.tradeMode == 0) {
            packet = TradeConfig.createPacket("22100");
        } else {
            packet = TradeConfig.createPacket("22138");
        }
        // The batch is sized on the whole list, but only checked rows are written, and each row is
        // tagged with its list index. Example: with 3 stocks and rows 0 and 2 checked, rows 0 and
        // 2 are written and errorNoList becomes [0, 2].
        packet.beginBatch(stocks.size());// 本次批量操作的委托笔数
        for (int i = 0; i < stocks.size(); i++) {
            if (stocks.get(i).isChecked()) {
                errorNoList.add(i);
                String market = stocks.get(i).getMarket();
                String marketName = TradeConfig.getAccountByMarket(market);
                String code = stocks.get(i).getStockCode();
                String count = stocks.get(i).getCountInput();
                String price = stocks.get(i).getPriceInput();
                packet.beginRow(i);
                packet.putField("1021", market);// 市场编号
                packet.putField("1019", marketName);
                // Inquiries (4098) send direction "111"; every other tradeType sends "112".
                packet.putField("1026", tradeType == 4098 ? "111" : "112");// 委托方向
                packet.putField("1036", code);// 证券代码
                packet.putField("1041", price);// 委托价格
                // Price and count go out as the raw strings kept in the stock object, exactly as
                // typed or as set by the step buttons.
                packet.putField("1040", count);// 委托数量
                packet.putField("1552", TradeConfig.tradeMode == 0 ? "0" : "1");
                packet.endRow(i);
            }

        }
        packet.endBatch(stocks.size());
        Packet[] packets = new Packet[1];
        // The whole batch travels as a single Packet built from getBatchData.
        packets[0] = new Packet(packet.getBatchData());

        submitRequest = new TradeRequest(packets);
        // Attaches the index list to the request so handleResponse can read it back through
        // getResult and map results to stocks.
        submitRequest.setError(errorNoList);
        registRequestListener(submitRequest);
        sendRequest(submitRequest, true);
    }
    /**
     * 显示申购确认对话框
     */
    private void showConfirmDialog() {
        if (!hasAnyChecked()) {
            return;
        }
        // Sum of price × count over the checked rows, built only for subscriptions.
        float total = 0;

        final BaseDialog dialog = new BaseDialog();
        dialog.setTitleText(tradeType == 4097 ? getResources().getString(R.string.btn_sgqr) : getResources().getString(R.string.btn_jxqr));

        LinearLayout layout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Unchecked rows are skipped, so the dialog shows the same rows that submitOrders will
        // send.
        for (int i = 0; i < stocks.size(); i++) {
            if (stocks.get(i).isChecked()) {
                LinearLayout item = (LinearLayout) LayoutInflater.from(this.getActivity()).inflate(R.layout.three_trade_xj_dialog_item, null);
                ((TextView) item.findViewById(R.id.tv_name)).setText(stocks.get(i).getStockName());
                ((TextView) item.findViewById(R.id.tv_code)).setText(stocks.get(i).getStockCode());
                ((TextView) item.findViewById(R.id.tv_price)).setText(stocks.get(i).getPriceInput());
                ((TextView) item.findViewById(R.id.tv_count)).setText(stocks.get(i).getCountInput());
                // The value labels for each item follow tradeType, using the inquiry strings for
                // 4098 and the subscription strings otherwise.
                if (tradeType == 4098) {
                    ((TextView) item.findViewById(R.id.tv_price_hz)).setText(getResources().getString(R.string.btn_jx_price));
                    ((TextView) item.findViewById(R.id.tv_count_hz)).setText(getResources().getString(R.string.btn_jx_count));
                } else {
                    ((TextView) item.findViewById(R.id.tv_price_hz)).setText(getResources().getString(R.string.btn_sg_price));
                    ((TextView) item.findViewById(R.id.tv_count_hz)).setText(getResources().getString(R.string.btn_sg_count));
                }
                layout.addView(item);
                if (tradeType == 4097) {
                    // Example: rows 10.00 × 500 and 5.00 × 1000 give total 10000; with
                    // availableFunds "8000" the warning below is added.
                    total += Functions.multiply(stocks.get(i).getPriceInput(), stocks.get(i).getCountInput()).floatValue();
                }
            }
        }
        // Only a warning: the user can still confirm, and the order is sent even when funds are
        // short.
        if (tradeType == 4097 && (total > Functions.parseFloat(availableFunds))) {
            TextView item_warn = new TextView(getActivity());
            LinearLayout.LayoutParams warn_params = new LinearLayout.LayoutParams(-1, -2);
            item_warn.setLayoutParams(warn_params);
            item_warn.setText("您当前的可用资金不足，可能会导致申购失败！");
            item_warn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item_warn.setTextColor(getResources().getColor(R.color.dialog_warn));
            item_warn.setPadding((int) getResources().getDimension(R.dimen.dip15), (int) getResources().getDimension(R.dimen.dip10), 0, 0);
            layout.addView(item_warn);
        }
        dialog.setCustomContent(layout);
        dialog.setConfirmButton(getResources().getString(R.string.confirm),
                new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                            // Confirming is the only path from this dialog to submitOrders; cancel
                            // just closes it.
                            submitOrders();
                    }
                });
        dialog.setCancelButton(getResources().getString(R.string.cancel),
                null);
        // Not cancelable, so the user has to pick one of the two buttons.
        dialog.setCancelable(false);
        dialog.showDialog(getActivity());
    }

    /**
     * 通知风险风险提示框
     */
    private void showSpecialTipDialog() {
        // When ResponseChecks.isType8638 holds, the tip loaded by initRiskTips is replaced by the
        // "bjsxg" tip.
        if (ResponseChecks.isType8638()) {
            purchaseTip = RiskTips.getTip("bjsxg");// 北交所
        }
        // isAllowed chooses between a plain BaseDialog with the message as content text and a
        // ConfirmDialog2 built from the message; both confirm into showConfirmDialog.
        if (purchaseTip.isAllowed()) {
            final BaseDialog dialog = new BaseDialog();
            dialog.setTitleText(purchaseTip.getTitle());
            dialog.setContentText(purchaseTip.getMessage());
            dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    showConfirmDialog();
                }
            });
            dialog.setCancelButton(getString(R.string.cancel),null);
            dialog.showDialog(getActivity());
        } else {
            final BaseDialog dialog = new ConfirmDialog2(purchaseTip.getMessage());
            dialog.setTitleText(purchaseTip.getTitle());
            dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    showConfirmDialog();
                }
            });
            dialog.setCancelButton(getString(R.string.cancel),null);
            dialog.showDialog(getActivity());
        }
    }

    /**
     * Shared click handler for the select-all row, the action button and the two risk-tip views,
     * branching on view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.all_rl) {  // 全选和取消全选
            // Acts as a toggle: when every row is already checked it clears them all, otherwise it
            // checks them all.
            if (checkAllSelected()) {
                deselectAll();
            } else {
                selectAll();
            }
        } else if (id == R.id.btn) {// 点击确认
            // Validation runs first, so none of the dialogs below open while a checked row lacks a
            // price or a count.
            if (!validateInput()) return;
            // Inquiries always show an information dialog first, and its confirm button leads on
            // to showConfirmDialog.
            if (tradeType == 4098) {
                //  询价委托提示框
                BaseDialog dialog = new BaseDialog();
                dialog.setTitleText(getResources().getString(R.string.title_wxts));
                dialog.setContentText(getResources().getString(R.string.three_trade_xj_tip));
                dialog.setConfirmButton(getResources().getString(R.string.btn_jxxj), new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        showConfirmDialog();
                    }
                });
                dialog.setCancelable(false);
                dialog.showDialog(getActivity());
            } else {
                // 新股风险提示
                if (FeatureSwitches.isSupportNewStockRiskTips() && (FeatureSwitches.getFlag() == 8638 || FeatureSwitches.getFlag() == 8704)) {
                    // Subscriptions pass through the purchase tip only under the same switch and
                    // flag test that onCreateView used to load it.
                    showSpecialTipDialog();
                } else {
                    showConfirmDialog();
                }
            }

        } else if (id == R.id.btn_risk_more || id == R.id.ll_risk_tips) {// 打新风险提示
            // Uses the same isAllowed choice of dialog type as showSpecialTipDialog, but the
            // dialog is only informational.
            if (riskTip.isAllowed()) {
                BaseDialog dialog = new BaseDialog();
                dialog.setTitleText(riskTip.getTitle());
                dialog.setContentText(riskTip.getMessage());
                dialog.setConfirmButton(getString(R.string.confirm),null);
                dialog.showDialog(getActivity());
            } else {
                BaseDialog dialog = new ConfirmDialog2(riskTip.getMessage());
                dialog.setTitleText(riskTip.getTitle());
                dialog.setConfirmButton(getString(R.string.confirm),null);
                dialog.showDialog(getActivity());
            }

        }
    }

    /**
     * Caches the views of one row so getView can rebind a recycled view without calling
     * findViewById again.
     */
    class ViewHolder {
        RelativeLayout checkRow;// 勾选的一行
        ImageView checkIcon;// 勾选的图标
        // 证券名称、代码
        TextView nameText, codeText;
        // 价格、数量和详情
        LinearLayout priceLayout,countLayout;
        // 增加、减少
        ImageView pricePlusIcon, priceReduceIcon, countPlusIcon, countReduceIcon;
        // 价格区间
        TextView priceSectionText;
        // 数量浮动
        TextView countSectionText,priceRangeText;
        // 输入框
        EditText priceEdit, countEdit;
        ImageView flagIcon;// 标识
    }

    /**
     * One instance belongs to each row view and is shared by its check row and its four step
     * buttons; getView points it at the current position on every bind.
     */
    class RowClickListener implements View.OnClickListener {

        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Toggles only this row's flag, then updates the select-all icon to match the new
            // state of the whole list.
            if (id == R.id.rl_check) {
                // 点击勾选
                boolean isCheck = stocks.get(position).isChecked();
                stocks.get(position).setChecked(!isCheck);
                adapter.notifyDataSetChanged();

                if (!checkAllSelected()) {
                    checkAllIcon.setImageResource(R.drawable.check_unselect);
                } else {
                    checkAllIcon.setImageResource(R.drawable.check_select);
                }
            } else if (id == R.id.img_price_plus) {
                // 价格，点击增加0.01
                String priceStr = stocks.get(position).getPriceInput();
                // An empty or "." price starts at priceLimit when that parses above 0.01,
                // otherwise at "0.01".
                if (Functions.nonNull(priceStr).length() == 0 || Functions.nonNull(priceStr).equals(".")) {
                    stocks.get(position).setPriceInput((Functions.parseFloat(stocks.get(position).getPriceLimit()) > 0.01) ? stocks.get(position).getPriceLimit() : "0.01");
                } else {
                    String price = Functions.add(priceStr, "0.01").toString();
                    // The cap is checked before the limit, and each bound applies only when it
                    // parses above 0. Example: cap "10.00" and input "10.00" step to 10.01, which
                    // is above the cap, so the price stays "10.00".
                    if ((Functions.parseFloat(stocks.get(position).getPriceCap()) > 0) && (Functions.parseFloat(price) > Functions.parseFloat(stocks.get(position).getPriceCap()))) {
                        stocks.get(position).setPriceInput(stocks.get(position).getPriceCap());
                    } else if ((Functions.parseFloat(stocks.get(position).getPriceLimit()) > 0) && (Functions.parseFloat(price) < Functions.parseFloat(stocks.get(position).getPriceLimit()))) {
                        stocks.get(position).setPriceInput(stocks.get(position).getPriceLimit());
                    } else {
                        stocks.get(position).setPriceInput(price);
                    }
                }
                adapter.notifyDataSetChanged();
            } else if (id == R.id.img_price_reduce) {
                // 价格，点击减少0.01
                String priceStr = stocks.get(position).getPriceInput();
                if (Functions.nonNull(priceStr).length() == 0 || Functions.nonNull(priceStr).equals(".")) {
                    stocks.get(position).setPriceInput((Functions.parseFloat(stocks.get(position).getPriceLimit()) > 0.01) ? stocks.get(position).getPriceLimit() : "0.01");
                } else {
                    String price = Functions.subtract(priceStr, "0.01").toString();
                    // Stepping down checks the limit before the cap, and a bound of 0 still counts
                    // here. Example: limit "9.50" and input "9.50" step to 9.49, which is below
                    // the limit, so the price stays "9.50".
                    if ((Functions.parseFloat(stocks.get(position).getPriceLimit()) >= 0) && (Functions.parseFloat(price) < Functions.parseFloat(stocks.get(position).getPriceLimit()))) {
                        stocks.get(position).setPriceInput(stocks.get(position).getPriceLimit());
                    } else if ((Functions.parseFloat(stocks.get(position).getPriceCap()) >= 0) && (Functions.parseFloat(price) > Functions.parseFloat(stocks.get(position).getPriceCap()))) {
                        stocks.get(position).setPriceInput(stocks.get(position).getPriceCap());
                    } else {
                        stocks.get(position).setPriceInput(price);
                    }
                }
                adapter.notifyDataSetChanged();

            } else if (id == R.id.img_count_plus) {
                // 申购数量，点击块增加
                String countStr = stocks.get(position).getCountInput();
                // An empty count starts at purchaseLimit when that parses above 100, otherwise at
                // "100".
                if (Functions.nonNull(countStr).length() == 0) {
                    stocks.get(position).setCountInput((Functions.parseFloat(stocks.get(position).getPurchaseLimit()) > 100) ? stocks.get(position).getPurchaseLimit() : "100");
                } else {
                    String count = Functions.add(countStr, "100").toString();
                    // Counts step by 100 and are clamped like prices. Example: cap 10000 and input
                    // "9950" give 10050, which is above the cap, so the count becomes "10000".
                    if ((Functions.parseFloat(stocks.get(position).getPurchaseCap()) > 0) && (Functions.parseFloat(count) > Functions.parseFloat(stocks.get(position).getPurchaseCap()))) {
                        stocks.get(position).setCountInput(stocks.get(position).getPurchaseCap());
                    } else if ((Functions.parseFloat(stocks.get(position).getPurchaseLimit()) > 0) && (Functions.parseFloat(count) < Functions.parseFloat(stocks.get(position).getPurchaseLimit()))) {
                        stocks.get(position).setCountInput(stocks.get(position).getPurchaseLimit());
                    } else {
                        stocks.get(position).setCountInput(count);
                    }
                }
                adapter.notifyDataSetChanged();

            } else if (id == R.id.img_count_reduce) {
                // 申购数量，点击块减少
                String countStr = stocks.get(position).getCountInput();
                if (Functions.nonNull(countStr).length() == 0) {
                    stocks.get(position).setCountInput((Functions.parseFloat(stocks.get(position).getPurchaseLimit()) > 100) ? stocks.get(position).getPurchaseLimit() : "100");
                } else {
                    String count = Functions.subtract(countStr, "100").toString();// 减100
                    // Example: limit "500" and input "500" give 400, which is below the limit, so
                    // the count stays "500".
                    if ((Functions.parseFloat(stocks.get(position).getPurchaseLimit()) >= 0) && (Functions.parseFloat(count) < Functions.parseFloat(stocks.get(position).getPurchaseLimit()))) {
                        stocks.get(position).setCountInput(stocks.get(position).getPurchaseLimit());
                    } else if ((Functions.parseFloat(stocks.get(position).getPurchaseCap()) >= 0) && (Functions.parseFloat(count) > Functions.parseFloat(stocks.get(position).getPurchaseCap()))) {
                        stocks.get(position).setCountInput(stocks.get(position).getPurchaseCap());
                    } else {
                        stocks.get(position).setCountInput(count);
                    }
                }
                // Every branch refreshes the list, so the edit boxes pick up the new value through
                // getView.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Copies each price edit into the stock at the current position, so stocks always holds what
     * the box shows; it also fires on the setText calls in getView.
     */
    class PriceWatcher implements TextWatcher {

        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            stocks.get(position).setPriceInput(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * Does the same for counts, keeping countInput equal to the text in the box.
     */
    class CountWatcher implements TextWatcher {

        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            stocks.get(position).setCountInput(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * Reads stocks directly instead of keeping a copy; onListResult assigns the list before this
     * adapter is first created.
     */
    class StockAdapter extends BaseAdapter {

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
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            RowClickListener clickListener;
            PriceWatcher priceWatcher;
            CountWatcher countWatcher;
            // Only a newly inflated view gets listeners and watchers; later binds of a recycled
            // view reuse the same objects.
            if (view == null) {
                view = inflater.inflate(R.layout.three_trade_ipo_batch_purchase_item, null);
                holder = new ViewHolder();
                // 组合框
                holder.checkRow = (RelativeLayout) view.findViewById(R.id.rl_check);
                holder.checkIcon = (ImageView) view.findViewById(R.id.img_check);
                holder.nameText = (TextView) view.findViewById(R.id.tv_name);
                holder.codeText = (TextView) view.findViewById(R.id.tv_code);
                holder.flagIcon = (ImageView) view.findViewById(R.id.img_flag);
                holder.priceLayout = (LinearLayout) view.findViewById(R.id.ll_price);
                holder.countLayout = (LinearLayout) view.findViewById(R.id.ll_count);
                holder.countSectionText = (TextView) view.findViewById(R.id.tv_count_section);
                // 申购价格输入框
                holder.priceEdit = (EditText) view.findViewById(R.id.et_price);
                holder.countEdit = (EditText) view.findViewById(R.id.et_count);
                // 价格输入框
                holder.priceLayout = (LinearLayout) view.findViewById(R.id.ll_price);
                // 加减按钮
                holder.pricePlusIcon = (ImageView) view.findViewById(R.id.img_price_plus);
                holder.priceReduceIcon = (ImageView) view.findViewById(R.id.img_price_reduce);
                holder.countPlusIcon = (ImageView) view.findViewById(R.id.img_count_plus);
                holder.countReduceIcon = (ImageView) view.findViewById(R.id.img_count_reduce);
                // 区间
                holder.priceSectionText = (TextView) view.findViewById(R.id.tv_price_section);
                holder.priceRangeText = (TextView) view.findViewById(R.id.tv_price_qj);

                clickListener = new RowClickListener();
                clickListener.setPosition(position);
                holder.checkRow.setOnClickListener(clickListener);
                holder.pricePlusIcon.setOnClickListener(clickListener);
                holder.priceReduceIcon.setOnClickListener(clickListener);
                holder.countPlusIcon.setOnClickListener(clickListener);
                holder.countReduceIcon.setOnClickListener(clickListener);
                priceWatcher = new PriceWatcher();
                priceWatcher.setPosition(position);
                holder.priceEdit.addTextChangedListener(priceWatcher);
                countWatcher = new CountWatcher();
                countWatcher.setPosition(position);
                holder.countEdit.addTextChangedListener(countWatcher);

                view.setTag(holder);
                // Keyed tags keep the listener objects with the view so the recycled path below
                // can find them again; the view ids from the layout serve as the keys.
                view.setTag(holder.checkIcon.getId(), clickListener);
                view.setTag(holder.priceEdit.getId(), priceWatcher);
                view.setTag(holder.countEdit.getId(), countWatcher);
            } else {
                holder = (ViewHolder) view.getTag();
                clickListener = (RowClickListener) view.getTag(holder.checkIcon.getId());
                priceWatcher = (PriceWatcher) view.getTag(holder.priceEdit.getId());
                countWatcher = (CountWatcher) view.getTag(holder.countEdit.getId());
            }
            // Positions must be updated before any setText below. Otherwise the watchers would
            // write this row's text into the row the view showed before.
            clickListener.setPosition(position);
            priceWatcher.setPosition(position);
            countWatcher.setPosition(position);

            ThreeTradeNewStock stock = stocks.get(position);
            holder.nameText.setText(stock.getStockName());
            holder.codeText.setText(stock.getStockCode());
            // Shows the allowed count range as "limit-cap".
            holder.countSectionText.setText(stock.getPurchaseLimit()+"-"+stock.getPurchaseCap());
            if (stock.isChecked()) {
                holder.checkIcon.setImageResource(R.drawable.check_select);
            } else {
                holder.checkIcon.setImageResource(R.drawable.check_unselect);
            }

            if (tradeType == 4098) {
                // 询价的提示语
                holder.priceEdit.setHint("请输入询价价格");
                holder.countEdit.setHint("请输入询价数量");
                holder.priceRangeText.setText("价格区间(元)");
                holder.priceSectionText.setText(stock.getPriceLimit()+"-"+stock.getPriceCap());
            } else {
                holder.priceEdit.setHint("请输入申购价格");
                holder.countEdit.setHint("请输入申购数量");
                /*
                申购价格逻辑：若价格下限和价格上限相等，默认填充。若价格下限以及上限不相等，均需要用户填写。
                 */
                if (Functions.nonNull(stock.getPriceCap()).equals(Functions.nonNull(stock.getPriceLimit())) && Functions.nonNull(stock.getPriceCap()).length()>0){
                    // 价格上限等于价格下限且价格上限显示不为空，则默认设置该价格
                    holder.priceRangeText.setText("申购价格(元)");
                    if (Functions.nonNull(stock.getPriceInput()).length()==0) {
                        // 默认设置价格
                        holder.priceEdit.setText(Functions.nonNull(stock.getPriceCap()));
                    }
                    holder.priceSectionText.setText(stock.getPriceLimit());
                } else {
                    holder.priceRangeText.setText("价格区间(元)");
                    holder.priceSectionText.setText(stock.getPriceLimit()+"-"+stock.getPriceCap());
                }
            }
            // 按已输入的内容回填输入框
            if (Functions.nonNull(stock.getPriceInput()).length()>0){
                // The text is always reset, even to empty, so a recycled view never keeps the
                // previous row's input; the watcher then writes the same value back.
                holder.priceEdit.setText(stock.getPriceInput());
            } else holder.priceEdit.setText("");
            if (Functions.nonNull(stock.getCountInput()).length()>0){
                holder.countEdit.setText(stock.getCountInput());
            } else holder.countEdit.setText("");
            return view;
        }
    }

    /**
     * 选中所有条目
     */
    private void selectAll() {
        // Has no effect on a null or empty list, and the select-all icon is left as it was.
        if (stocks != null && stocks.size() > 0) {
            for (int i = 0; i < stocks.size(); i++) {
                stocks.get(i).setChecked(true);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            checkAllIcon.setImageResource(R.drawable.check_select);
        }
    }

    /**
     * 取消所有选择
     */
    private void deselectAll() {
        // Same guard as selectAll, so an empty list leaves the icon unchanged.
        if (stocks != null && stocks.size() > 0) {
            for (int i = 0; i < stocks.size(); i++) {
                stocks.get(i).setChecked(false);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            checkAllIcon.setImageResource(R.drawable.check_unselect);
        }
    }

    /**
     * 查找控件
     */
    private void findViews() {
        // Binds every view that the other methods use; must run before bindClickListeners and
        // before initRiskTips.
        listView = (ListView) rootView.findViewById(R.id.listview);
        emptyView = rootView.findViewById(R.id.view_nodata);
        checkAllIcon = (ImageView) rootView.findViewById(R.id.all_iv);
        checkAllRow = (RelativeLayout) rootView.findViewById(R.id.all_rl);
        oneKeyButton = (Button) rootView.findViewById(R.id.btn);
        riskTipsLayout = (LinearLayout) rootView.findViewById(R.id.ll_risk_tips);
        riskTipsText = (MarqueenText) rootView.findViewById(R.id.tv_risk_tips);
        riskMoreButton = (ShapeButton) rootView.findViewById(R.id.btn_risk_more);
    }

    private void initDataLoader() {
        // The row inflater for StockAdapter comes from the host activity.
        inflater = LayoutInflater.from(this.getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 when "type" is absent, which replaces the 4097 default.
            tradeType = bundle.getInt("type");
        }
        dataLoader = new NewStockRequester();
        dataLoader.setCallback(new NewStockRequester.StockListCallback() {
            @Override
            public void hideProgress() {
                // 关闭加载框
                getProgressDialog().dismiss();

            }

            @Override
            public void showProgress() {
                // 开始加载
                getProgressDialog().show();
            }

            @Override
            public void showEmpty() {
                // 无数据
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onListResult(List<ThreeTradeNewStock> list) {
                // 数据回调
                stocks = list;
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                if (adapter == null) {
                    adapter = new StockAdapter();
                    listView.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
            }
        });
        // The query uses tradeType, so it has to run after the argument is read above.
        dataLoader.queryList(tradeType);

        if (tradeType == 4097) {
            // The button label follows tradeType, using the one-key subscription text for 4097 and
            // the inquiry text otherwise.
            oneKeyButton.setText(getResources().getString(R.string.btn_onekey_sg));
        } else {
            oneKeyButton.setText(getResources().getString(R.string.btn_onekey_xj));
        }
    }

    /**
     * 检查是否已全选
     *
     * @return 是否全部选中
     */
    private boolean checkAllSelected() {
        // A null or empty list counts as not all selected, so clicking select-all then goes to
        // selectAll, which does nothing.
        if (stocks != null && stocks.size() != 0) {
            for (int i = 0; i < stocks.size(); i++) {
                if (!stocks.get(i).isChecked()) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * 是否至少选中一个条目
     *
     * @return 是否有选中的
     */
    private boolean hasAnyChecked() {
        // Stops at the first checked row; returns false for a null or empty list.
        boolean hasChecked = false;
        if (stocks != null && stocks.size() != 0) {
            for (int i = 0; i < stocks.size(); i++) {
                if (stocks.get(i).isChecked()) {
                    hasChecked = true;
                    break;
                }
            }
        }
        return hasChecked;
    }

    /**
     * 校验输入框
     * @return 输入是否完整
     */
    private boolean validateInput() {
        // An empty list only shows a toast; no dialog is shown and nothing is sent.
        if (stocks == null || stocks.size() == 0) {
            showShortToast(getResources().getString(R.string.nodata));
            return false;
        }
        String tipTxt = "";
        String type;
        if (tradeType == 4098) {
            type = "询价";
        } else {
            type = "申购";
        }
        // The missing-selection message names the action as 询价 or 申购, following tradeType.
        if (!hasAnyChecked()) {

            BaseDialog dialog = new BaseDialog();
            dialog.setTitleText("提示信息");
            dialog.setContentText("请选择需要" + type + "的证券!");
            dialog.setConfirmButton("确定",null);
            dialog.showDialog(getActivity());
            return false;
        }

        boolean checkNoNull = true;
        // All gaps are gathered into one message, one line for each checked stock, instead of
        // stopping at the first.
        tipTxt = "请输入\n";

        for (int i = 0; i < stocks.size(); i++) {
            ThreeTradeNewStock info = stocks.get(i);
            if (info.isChecked()) {
                // A value that parses to 0 counts as missing. Example: price "10.5" with an empty
                // count adds a line asking for that stock's count only.
                if (Functions.parseFloat(Functions.nonNull(info.getPriceInput())) == 0 && Functions.parseFloat(Functions.nonNull(info.getCountInput())) == 0) {
                    tipTxt += info.getStockName() + "(" + info.getStockCode() + ")的" + type + "价格、" + type + "数量\n";
                    checkNoNull = false;
                } else if (Functions.parseFloat(Functions.nonNull(info.getPriceInput())) == 0) {
                    tipTxt += info.getStockName() + "(" + info.getStockCode() + ")的" + type + "价格\n";
                    checkNoNull = false;
                } else if (Functions.parseFloat(Functions.nonNull(info.getCountInput())) == 0) {
                    tipTxt += info.getStockName() + "(" + info.getStockCode() + ")的" + type + "数量\n";
                    checkNoNull = false;
                }
            }
        }

        // A single dialog lists every gap; the order goes no further until they are filled in.
        if (!checkNoNull) {
            BaseDialog dialog = new BaseDialog();
            dialog.setTitleText(getResources().getString(R.string.title_wxts));
            dialog.setContentText(tipTxt);
            dialog.setConfirmButton(getResources().getString(R.string.confirm),null);
            dialog.setCancelable(false);
            dialog.showDialog(getActivity());
            return false;
        }

        return true;
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // The base handling runs first, and the rest goes on only when verifyConnectedWithContext
        // returns true.
        super.handleResponse(request, response);
        Packet packet = ((TradeResponse) response).getPack();
        boolean isError = Packet.verifyConnectedWithContext(packet, getActivity());
        TradePacket tradePacket = TradePacket.parse(packet.getBody());
        if (isError) {
            if (request == queryRequest) {
                if (tradePacket.isSuccess()) {
                    // Picks the first row whose field 1415 is "1", or row 0 if no row has it.
                    // Example: values "0", "1", "0" give index 1, and availableFunds is read from
                    // that row.
                    int row = tradePacket.getRowCount();
                    if (row > 0) {
                        int index = 0;
                        for (int i = 0; i < row; i++) {
                            String freezeIdentity=tradePacket.getValue(i,"1415");
                            if ((freezeIdentity!=null)&&(freezeIdentity.equals("1"))){
                                index=i;
                                break;
                            }
                        }
                        availableFunds = tradePacket.getValueOrDefault(index, "1078", "");
                    }
                }
            } else if (request == submitRequest) {
                String dialogTitle = "";
                if (tradeType == 4098) {
                    dialogTitle = "询价";
                } else {
                    dialogTitle = "申购";
                }
                if (tradePacket.isSuccess()) {
                    int row = tradePacket.getRowCount();
                    if (row == 0) {
                        return;
                    }
                    // Response row i belongs to the stock at errorNoList.get(i), the i-th checked
                    // row in submission order.
                    ArrayList<Integer> errorNoList = (ArrayList<Integer>) submitRequest.getResult();
                    String displayText = "";
                    // 已拼接的全部文字，用于定位每段着色的起点
                    String allText = "";
                    SpannableStringBuilder resultString = new SpannableStringBuilder(
                            displayText);
                    for (int i = 0; i < row; i++) {
                        String code = stocks.get(errorNoList.get(i)).getStockCode();
                        String name = stocks.get(errorNoList.get(i)).getStockName();
                        String errorNo = tradePacket.getValue(i, "6146");
                        String errorInfo = tradePacket.getValue(i, "6147");
                        // Code "0" adds a red failure entry with its reason, and "1" adds a blue
                        // success entry with the order number from field 6147; any other code adds
                        // nothing.
                        if (errorNo.equals("0")) {
                            displayText = name + "(" + code + ")"
                                    + dialogTitle + "失败\n原因："
                                    + errorInfo + "\n";
                            resultString.append(displayText);
                            // Example: if the first entry is 20 characters long it is colored over
                            // 0–20, and the next entry starts at 20.
                            resultString.setSpan(new ForegroundColorSpan(Color.RED),
                                    allText.length(),
                                    allText.length() + displayText.length(),
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            allText = allText + displayText;
                        } else if (errorNo.equals("1")) {
                            displayText = name + "(" + code + ")"
                                    + " " + dialogTitle + "成功" + "\n" + "委托编号："
                                    + errorInfo + "\n";
                            resultString.append(displayText);
                            resultString.setSpan(new ForegroundColorSpan(Color
                                            .parseColor("#ff4691ee")),
                                    allText.length(),
                                    allText.length() + displayText.length(),
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            allText = allText + displayText;
                        }
                    }
                    // After the result dialog opens, clearInputs resets the list, whether the
                    // entries succeeded or failed.
                    BaseDialog dialog = new BaseDialog();
                    dialog.setTitleText(dialogTitle + "结果");
                    dialog.setContentSpan(resultString);
                    dialog.setCancelable(false);
                    dialog.setConfirmButton("好的",null);
                    dialog.showDialog(getActivity());
                    // 申购后，清空输入框
                    clearInputs();

                } else {
                    // When the whole batch fails, only the server message is shown, all in red;
                    // start is 0 because the string consists of the message alone.
                    String errorInfo = tradePacket.getMessage();
                    String resultString = "";
                    resultString += errorInfo;
                    int start = resultString.indexOf(errorInfo);
                    SpannableStringBuilder builder = new SpannableStringBuilder(resultString);
                    builder.setSpan(new ForegroundColorSpan(Color.RED), start, start + errorInfo.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    BaseDialog dialog = new BaseDialog();
                    dialog.setTitleText(dialogTitle + "结果");
                    dialog.setContentSpan(builder);
                    dialog.setCancelable(false);
                    dialog.setConfirmButton("好的",null);
                            dialog.showDialog(getActivity());
                }
            }
        }
    }

    /**
     * 清空输入框
     */
    private void clearInputs() {
        // Unchecks every row and blanks its price and count, so the next batch starts from empty
        // inputs; deselectAll's refresh is what redraws the list.
        if (stocks == null || stocks.size() == 0) return;
        for (int i = 0; i< stocks.size(); i++) {
            deselectAll();
            stocks.get(i).setPriceInput("");
            stocks.get(i).setCountInput("");
        }
    }
    /**
     * 初始化风险提示
     */
    private void  initRiskTips(){
        // The tip key follows ResponseChecks.isType8638; the same key choice is made again in
        // showSpecialTipDialog.
        if (ResponseChecks.isType8638()){
            riskTip = RiskTips.getTip("bjsxg");// 北交所
        } else {
            riskTip = RiskTips.getTip("yjdxts");// 一键打新
        }
        // The banner appears only when a tip is found, showing the message when isAllowed holds
        // and the title otherwise; a missing tip leaves the banner hidden and puts an empty
        // RiskTipInfo in its place.
        if (riskTip!=null){
            riskTipsLayout.setVisibility(View.VISIBLE);
            if (riskTip.isAllowed()){
                riskTipsText.setText(riskTip.getMessage());
            } else {
                riskTipsText.setText(riskTip.getTitle());
            }
        } else riskTip = new RiskTipInfo();
        purchaseTip = RiskTips.getTip("drxgsgts");// 打新前的提示
        // Default used when no tip is found, so showSpecialTipDialog always has an object to work
        // with.
        if (purchaseTip==null) purchaseTip = new RiskTipInfo();
    }
    /**
     * 绑定事件
     */
    private void bindClickListeners(){
        // All four views go to this fragment's onClick, which tells them apart by id.
        checkAllRow.setOnClickListener(this);
        oneKeyButton.setOnClickListener(this);
        riskTipsLayout.setOnClickListener(this);
        riskMoreButton.setOnClickListener(this);
    }

}
