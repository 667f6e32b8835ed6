/*
 * Drives a new-stock subscription screen, or an inquiry screen when businessType is 0x1002, on top
 * of a base table of new-stock rows. Choosing a row or typing a six-character code fills
 * selectedStock and the price, quantity and date labels. Typing a price waits 1.5 s and then asks
 * the server for the available quantity; that value is rendered into availableLabel and read back
 * by the half, third and all buttons. The operate button validates the inputs, may show a risk-tip
 * dialog, and then opens a confirmation dialog whose confirm sends the order through
 * submitPurchase. handleResponse tells the two requests apart by identity, and initFilterViews
 * must run bindViews, bindListeners and initData in that order.
 */
package app.trade.ipo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.ThreeTradeNewStock;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.MarqueenText;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;
import com.hjq.shape.view.ShapeButton;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.margin.ui.BaseDialog;
import app.margin.ui.ConfirmDialog2;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.BaseTableFragment;
import app.reason.SuitabilityFlow;
import app.tip.notice.RiskTipInfo;
import app.tip.notice.RiskTips;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class IpoPurchaseFragment extends BaseTableFragment implements View.OnClickListener, SuitabilityFlow.ViewCallback {
    /**
     * Selects subscription mode. Any other value, including the 0 that a missing "type" argument
     * gives, takes the inquiry labels in initData and showAvailable, while other methods test for
     * 0x1002 specifically.
     */
    public static final int BUSINESS_TYPE_SUB = 4097;
    /**
     * Captured from TradeConfig.accountTable when the fragment is constructed. Index 0 of each row
     * is compared with the stock's market, index 1 is the account number, and selectMarket also
     * reads a flag at index 2.
     */
    public final String[][] accounts = TradeConfig.accountTable;
    public DropDownEditTextView accountSpinner;
    /**
     * While false, a six-character code written into codeEdit does not start a stock lookup. Row
     * selection and an argument stock set it to false, and resetState sets it back to true once
     * the code takes any other length.
     */
    public boolean canQuery = true;
    public TextView countLabel;
    public EditText countEdit;
    public Button countReduceButton;
    public Button countAddButton;
    public View tipCountLayout;
    public TextView availableLabel;
    public Button halfButton;
    public Button thirdButton;
    public Button allButton;
    public ThreeTradeNewStock selectedStock;
    public TextView nameLabel;
    public View infoLayout;
    public TextView priceNameLabel;
    public TextView priceValueLabel;
    public View priceLayout;
    public TextView countValueLabel;
    public TextView endDateLabel;
    /**
     * Created in initData. Its callback replaces selectedStock and redraws the labels when a
     * single stock comes back for a typed code.
     */
    public NewStockRequester quoteHelper;
    public EditText codeEdit;
    public TextView priceLabel;
    public EditText priceEdit;
    public Button priceReduceButton;
    public Button priceAddButton;
    public Button operateButton;
    public int businessType;
    public LinearLayout riskTipsLayout;
    public MarqueenText riskTipsText;
    public ShapeButton riskMoreButton;
    /**
     * Compared by identity in handleResponse. Each send replaces this field, so a late reply to an
     * older request matches neither branch and is ignored.
     */
    public TradeRequest purchaseRequest;
    public TradeRequest queryRequest;
    public RiskTipInfo riskTip;
    public RiskTipInfo purchaseTip;
    /**
     * Built as a field, so it is bound to the looper of the thread that creates the fragment.
     * Message 1 is the delayed available-quantity lookup: the price watcher posts it and
     * resetState cancels it.
     */
    public Handler delayHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            if (message.what == 1)
                requestPrice();
            super.handleMessage(message);
        }
    };

    @Override
    public void onSuitabilityCancel(String extraData) {
        if (extraData != null)
            showMessage(extraData);
        clearCode();
    }

    @Override
    public void onFailure() {
        showMessage("网络或接口异常，适当性检查中断");
    }

    @Override
    public void show() {
        super.show();
        // Each time the fragment is shown again, the base table is re-queried, the same as on
        // first visibility.
        queryData(true);
    }

    @Override
    public void onFirstVisible() {
        queryData(true);
    }

    @Override
    public void onInitListeners() {
        hasSpecialLayout = true;
    }

    @Override
    public void onDataReceived(String extra) {
        // Passes the received text on as the risk prompt, so this order carries key "6225". Orders
        // sent from confirmOrder do not.
        submitPurchase(extra);
    }

    @Override
    public TradePacket filterData(TradePacket packet) {
        // Adds fixed fields to every table query. Here "1552" is "1" only when accountMode is
        // exactly 1, whereas submitPurchase and requestPrice send "1" for any non-zero mode.
        packet.put("1022", TradeConfig.getDateString(0));
        packet.put("1023", TradeConfig.getDateString(0));
        packet.put("1206", "");
        packet.put("1277", "");
        packet.put("1972", "");
        packet.put("1552", TradeConfig.accountMode == 1 ? "1" : "0");
        packet.put("6292", businessType == BUSINESS_TYPE_SUB ? "2" : "1");
        return packet;
    }

    @Override
    public void onRowSelected(TableLayoutGroup.RowModel row, int rowIndex, String[] cells, String[] keys) {
        // Emptying the code fires the code watcher with length 0. resetState then drops the
        // previous stock, the entered amounts and any pending price lookup before the row is read.
        clearCode();
        Hashtable<String, String> values = getRowData(rowIndex);
        // Set before the code is written below, so the watcher does not start a second lookup for
        // a stock that is already taken from the row.
        canQuery = false;
        ThreeTradeNewStock stock = new ThreeTradeNewStock();
        this.selectedStock = stock;
        stock.setStockCode(Functions.nonNull(values.get("1036")));
        stock.setStockName(Functions.nonNull(values.get("1037")));
        stock.setPriceCap(Functions.nonNull(values.get("2422")));
        stock.setPriceLimit(Functions.nonNull(values.get("2423")));
        // The purchase bounds pass through trimDecimal before they are stored; the price bounds
        // are stored exactly as received.
        stock.setPurchaseCap(quoteHelper.trimDecimal(Functions.nonNull(values.get("2323"))));
        stock.setPurchaseLimit(quoteHelper.trimDecimal(Functions.nonNull(values.get("6281"))));
        stock.setMarket(Functions.nonNull(values.get("1021")));
        stock.setIssueDate(Functions.nonNull(values.get("2283")));
        stock.setEndDate(Functions.nonNull(values.get("1023")));
        stock.setUnit(Functions.nonNull(values.get("1383")));
        stock.setTransferStatus(businessType == BUSINESS_TYPE_SUB ? "2" : "1");
        stock.setTransferType(Functions.nonNull(values.get("6293")));
        String price = values.get("1116");
        // When the row has no value under "1116", the purchase price falls back to the same value
        // that is stored as the price cap.
        if (TextUtils.isEmpty(price))
            price = Functions.nonNull(values.get("2422"));
        stock.setPurchasePrice(price);
        codeEdit.setText(stock.getStockCode());
        codeEdit.setSelection(codeEdit.getText().length());
        // 输入框的监听可能已重置当前新股，因此使用字段中的值
        showStock(selectedStock);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (FeatureSwitches.isNewAppropriateness() && SuitabilityFlow.getInstance().isSameCallback(this) && SuitabilityFlow.getInstance().isPendingAction()) {
            SuitabilityFlow.getInstance().proceedNextStep();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Price step. Empty text or "." starts at the lower limit, or at "0.01" when the limit is
        // 0.01 or below. Otherwise the price moves by 0.01 and is clamped to the limit and cap.
        // Example: with limit 10.00 and cap 11.00, "10.00" minus 0.01 is 9.99, which is below the
        // limit, so 10.00 is written back.
        if (R.id.btnPriceReduce == id) {
            if (selectedStock == null) {
                return;
            }
            String priceText = priceEdit.getText().toString();
            if (Functions.nonNull(priceText).length() == 0 || Functions.nonNull(priceText).equals(".")) {
                priceEdit.setText(Functions.toFloat(selectedStock.getPriceLimit()) > 0.01f ? selectedStock.getPriceLimit() : "0.01");
            } else {
                String newValue = Functions.subtract(priceText, "0.01").toString();
                // In the reduce branch a bound that parses to 0 still clamps, because the checks
                // use >= 0; only a negative bound is skipped.
                if (Functions.toFloat(selectedStock.getPriceLimit()) >= 0 && Functions.toFloat(newValue) < Functions.toFloat(selectedStock.getPriceLimit())) {
                    priceEdit.setText(selectedStock.getPriceLimit());
                } else if (Functions.toFloat(selectedStock.getPriceCap()) >= 0 && Functions.toFloat(newValue) > Functions.toFloat(selectedStock.getPriceCap())) {
                    priceEdit.setText(selectedStock.getPriceCap());
                } else {
                    priceEdit.setText(newValue);
                }
            }

            // Focus moves to the field and the cursor goes to the end, so typing continues after
            // the stepped value.
            priceEdit.requestFocus();
            priceEdit.setSelection(priceEdit.getText().length());
        } else if (R.id.btnPriceAdd == v.getId()) {
            if (selectedStock == null) {
                return;
            }
            String priceText = priceEdit.getText().toString();
            if (Functions.nonNull(priceText).length() == 0 || Functions.nonNull(priceText).equals(".")) {
                priceEdit.setText(Functions.toFloat(selectedStock.getPriceLimit()) > 0.01f ? selectedStock.getPriceLimit() : "0.01");
            } else {
                String newValue = Functions.add(priceText, "0.01").toString();
                // In the add branch a bound is applied only when it is above 0. With a cap that
                // parses to 0, "5.00" simply becomes "5.01".
                if (Functions.toFloat(selectedStock.getPriceCap()) > 0 && Functions.toFloat(newValue) > Functions.toFloat(selectedStock.getPriceCap())) {
                    priceEdit.setText(selectedStock.getPriceCap());
                } else if (Functions.toFloat(selectedStock.getPriceLimit()) > 0 && Functions.toFloat(newValue) < Functions.toFloat(selectedStock.getPriceLimit())) {
                    priceEdit.setText(selectedStock.getPriceLimit());
                } else {
                    priceEdit.setText(newValue);
                }
            }

            priceEdit.requestFocus();
            priceEdit.setSelection(priceEdit.getText().length());

        } else if (R.id.btnCountReduce == v.getId()) {
            // Quantity step. It moves by 100 and is clamped like the price, but against the
            // purchase limit and cap. Empty text starts at the limit when that is above 100,
            // otherwise at "100". Example: with limit 500 and cap 10000, "500" minus 100 gives
            // 400, which is raised back to 500.
            if (selectedStock == null) {
                return;
            }
            String countText = countEdit.getText().toString();
            if (Functions.nonNull(countText).length() == 0) {
                countEdit.setText(Functions.toFloat(selectedStock.getPurchaseLimit()) > 100f ? selectedStock.getPurchaseLimit() : "100");
            } else {
                String newValue = Functions.subtract(countText, "100").toString();
                if (Functions.toFloat(selectedStock.getPurchaseLimit()) >= 0 && Functions.toFloat(newValue) < Functions.toFloat(selectedStock.getPurchaseLimit())) {
                    countEdit.setText(selectedStock.getPurchaseLimit());
                } else if (Functions.toFloat(selectedStock.getPurchaseCap()) >= 0 && Functions.toFloat(newValue) > Functions.toFloat(selectedStock.getPurchaseCap())) {
                    countEdit.setText(selectedStock.getPurchaseCap());
                } else {
                    countEdit.setText(newValue);
                }
            }

            countEdit.requestFocus();
            countEdit.setSelection(countEdit.getText().length());

        } else if (R.id.btnCountAdd == v.getId()) {
            if (selectedStock == null) {
                return;
            }
            String countText = countEdit.getText().toString();
            if (Functions.nonNull(countText).length() == 0) {
                countEdit.setText(Functions.toFloat(selectedStock.getPurchaseLimit()) > 100f ? selectedStock.getPurchaseLimit() : "100");
            } else {
                String newValue = Functions.add(countText, "100").toString();
                // Example: with cap 10000, "9950" plus 100 gives 10050, which is replaced by
                // 10000. As with price, a cap of 0 is not applied when adding.
                if (Functions.toFloat(selectedStock.getPurchaseCap()) > 0 && Functions.toFloat(newValue) > Functions.toFloat(selectedStock.getPurchaseCap())) {
                    countEdit.setText(selectedStock.getPurchaseCap());
                } else if (Functions.toFloat(selectedStock.getPurchaseLimit()) > 0 && Functions.toFloat(newValue) < Functions.toFloat(selectedStock.getPurchaseLimit())) {
                    countEdit.setText(selectedStock.getPurchaseLimit());
                } else {
                    countEdit.setText(newValue);
                }
            }

            countEdit.requestFocus();
            countEdit.setSelection(countEdit.getText().length());
        } else if (R.id.btnHalf == v.getId()) {
            // getAvailableCount reads the number back from the rendered label. Any value other
            // than "--" or empty must therefore be plain digits for parseLong.
            String available = getAvailableCount();
            countEdit.requestFocus();
            if (available.isEmpty() || "--".equals(available)) {
                countEdit.setText("0");
                countEdit.setSelection(1);
            } else {
                // Half of the available quantity, rounded down to a multiple of 100 by integer
                // division. For example, 1250 gives 625, which becomes 600.
                long count = Long.parseLong(available) / 2;
                long result = count / 100 * 100;
                countEdit.setText(String.valueOf(result));
                countEdit.setSelection(String.valueOf(result).length());
            }
        } else if (R.id.btnThird == v.getId()) {
            String available = getAvailableCount();
            countEdit.requestFocus();
            if (available.isEmpty() || "--".equals(available)) {
                countEdit.setText("0");
                countEdit.setSelection(1);
            } else {
                // One third, rounded down to a multiple of 100: 1000 gives 333, which becomes 300.
                long count = Long.parseLong(available) / 3;
                long result = count / 100 * 100;
                countEdit.setText(String.valueOf(result));
                countEdit.setSelection(String.valueOf(result).length());
            }
        } else if (R.id.btnAll == v.getId()) {
            String available = getAvailableCount();
            countEdit.requestFocus();
            if (available.isEmpty() || "--".equals(available)) {
                countEdit.setText("0");
                countEdit.setSelection(1);
            } else {
                // The full amount is written as shown, with no rounding to a multiple of 100.
                countEdit.setText(available);
                countEdit.setSelection(available.length());
            }
        } else if (R.id.btnOperate == v.getId()) {
            // Checks run in this order: accounts, code, then price and quantity. The first one
            // that fails shows a toast and stops the order.
            if (!(accounts != null && accounts.length != 0)) {
                showShortToast("没有匹配的股东账号，无法交易。");
                return;
            }
            if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                showShortToast("请输入证券代码。");
                return;
            }
            String priceText = priceEdit.getText().toString();
            String countText = countEdit.getText().toString();
            // In 0x1002 mode a single message covers a missing price or quantity, and no purchase
            // risk tip is shown before the confirmation.
            if (businessType == 0x1002) {
                if (TextUtils.isEmpty(priceText) || "--".equals(priceText) || TextUtils.isEmpty(countText)) {
                    showShortToast("请输入询价数据。");
                    return;
                }
                confirmOrder();
            } else if (TextUtils.isEmpty(priceText) || "--".equals(priceText)) {
                showShortToast("请输入申购价格。");
            } else if (TextUtils.isEmpty(countText)) {
                showShortToast("请输入申购数量。");
            } else {
                // 先弹出新股申购风险提示，确认后再进入下单确认
                if (FeatureSwitches.isSupportNewStockRiskTips() &&
                        (FeatureSwitches.getFlag() == 8638 || FeatureSwitches.getFlag() == 8704)) {
                    confirmPurchaseTip();
                } else {
                    confirmOrder();
                }
            }
        } else if (v.getId() == R.id.btn_risk_more || v.getId() == R.id.ll_risk_tips) {
            // riskTip is assigned only by loadRiskTips, which initFilterViews calls in
            // subscription mode when the feature switch and flag test pass. When isAllowed is
            // true, a plain dialog shows the message; otherwise a ConfirmDialog2 is built from it.
            if (riskTip.isAllowed()) {
                BaseDialog dialog = new BaseDialog();
                dialog.setTitle(riskTip.getTitle());
                dialog.setContentText(riskTip.getMessage());
                dialog.setConfirmButton(getString(R.string.confirm), null);
                dialog.showInActivity(getActivity());
            } else {
                BaseDialog dialog2 = new ConfirmDialog2(riskTip.getMessage());
                dialog2.setTitle(riskTip.getTitle());
                dialog2.setConfirmButton(getString(R.string.confirm), null);
                dialog2.showInActivity(getActivity());
            }
        }

    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        // Validity is decided by Packet.isValid with the activity. An invalid packet ends handling
        // before either request branch runs.
        Packet pack = ((TradeResponse) response).getPack();
        boolean valid = Packet.isValid(pack, getActivity());
        TradePacket tradePacket = TradePacket.parse(pack.getBody());
        if (!valid) {
            return;
        }
        if (request == queryRequest) {
            // The query's result holds the code it was sent for. If the code field has changed
            // since then, the answer is stale and is dropped.
            if (!codeEdit.getText().toString().equals(request.getResult())) {
                return;
            }
            if (!tradePacket.isSuccess()) {
                return;
            }
            if (tradePacket.getRowCount() > 0) {
                // Only the first row is read. An empty value shows as "--", and any decimal part
                // is cut off, so "1500.00" is shown as "1500".
                String availableCount = Functions.nonNull(tradePacket.getString(0, "1462"));
                if (TextUtils.isEmpty(availableCount)) {
                    availableCount = "--";
                }
                if (availableCount.contains(".")) {
                    availableCount = availableCount.substring(0, availableCount.indexOf("."));
                }
                showAvailable(availableCount);
            }
        } else if (request == purchaseRequest) {
            if (!tradePacket.isSuccess()) {
                showMessage(tradePacket.getMessage());
                return;
            }
            // The contract number is read from the first row. The dialog cannot be cancelled, so
            // the user leaves it only through confirm, which clears the code and therefore the
            // form.
            String contractNo = tradePacket.getString(0, "1042");
            String message = "委托请求提交成功。合同号为：" + contractNo;
            BaseDialog dialog = new BaseDialog();
            dialog.setContentText(message);
            dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    clearCode();
                }
            });
            dialog.setCancelable(false);
            dialog.showInActivity(getActivity());
        }
    }

    @Override
    public void initFilterViews() {
        // Each step depends on the one before it. Listeners need the bound views, and initData
        // writes into the edits, which fires the watchers bindListeners has just attached.
        View contentView = inflater.inflate(R.layout.three_trade_ipo_purchase_layout, null);
        setContentView(contentView);
        bindViews(contentView);
        bindListeners();
        initData();
        // Risk tips load only in subscription mode, and only under the same switch and flag test
        // that onClick uses before calling confirmPurchaseTip.
        if (FeatureSwitches.isSupportNewStockRiskTips() &&
                (FeatureSwitches.getFlag() == 8638 || FeatureSwitches.getFlag() == 8704)) {
            if (businessType == BUSINESS_TYPE_SUB) {
                loadRiskTips();
            }
        }
    }

    public final void submitPurchase(String riskPrompt) {
        // Nothing is sent while TradeConfig reports no login.
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        String[] selectedAccount = new String[2];
        // The spinner's real position indexes accounts directly. This relies on initData building
        // the spinner list in the same row order as accountTable.
        if (accounts != null) {
            selectedAccount = accounts[accountSpinner.getRealPosition()];
        }
        // "22120" is used for any non-zero accountMode; "22082" is used only for mode 0.
        String queryNo = "22082";
        if (TradeConfig.accountMode != 0) {
            queryNo = "22120";
        }
        TradePacket packet = TradeConfig.createPacket(queryNo);
        packet.put("1026", businessType == BUSINESS_TYPE_SUB ? "112" : "111");
        packet.put("1021", Functions.nonNull(selectedAccount[0]));
        packet.put("1019", Functions.nonNull(selectedAccount[1]));
        // With no selected stock the market field is sent as "0". The code, price and quantity are
        // taken as they are typed.
        packet.put("1003", Functions.nonNull(selectedStock == null ? "0" : selectedStock.getMarket()));
        packet.put("1036", codeEdit.getText().toString());
        packet.put("1029", "1");
        packet.put("1041", priceEdit.getText().toString());
        packet.put("1040", countEdit.getText().toString());
        packet.put("1552", TradeConfig.accountMode != 0 ? "1" : "0");
        if (riskPrompt != null) {
            packet.put("6225", riskPrompt);
        }
        Packet[] packets = new Packet[]{new Packet(packet.getData())};
        purchaseRequest = new TradeRequest(packets);
        registRequestListener(purchaseRequest);
        // The whole packet is stored as the request result. handleResponse does not read it back
        // for this request.
        purchaseRequest.setResult(packet);
        sendRequest(purchaseRequest, true);
    }

    /**
     * Builds coloured HTML for the available quantity. getAvailableCount strips the wording "可申购"
     * or "可询价" and "股" from the rendered text, so this wording and that method must change
     * together.
     */
    public void showAvailable(String available) {
        String text;
        if (businessType == BUSINESS_TYPE_SUB) {
            text = "<font color='#ABB2C4'>可申购</font>" + ("<font color='#FF3333'>" + available + "</font>") + "<font color='#ABB2C4'>股</font>";
        } else {
            text = "<font color='#ABB2C4'>可询价</font>" + ("<font color='#FF3333'>" + available + "</font>") + "<font color='#ABB2C4'>股</font>";
        }
        availableLabel.setText(Html.fromHtml(text));
    }

    public final void confirmOrder() {
        // The dialog rows show the values at the moment the dialog opens. submitPurchase reads the
        // fields again when confirm is pressed.
        String price = priceEdit.getText().toString();
        String count = countEdit.getText().toString();
        String code = codeEdit.getText().toString();
        DialogModel model = DialogModel.create();
        model.add("股东账号:", accountSpinner.getCurrentItem());
        if (nameLabel != null && !TextUtils.isEmpty(nameLabel.getText().toString())) {
            model.add("证券名称:", nameLabel.getText().toString());
        }
        model.add("证券代码:", code);
        if (businessType == 0x1002) {
            model.add("询价价格:", price);
            model.add("询价数量:", count);
        } else {
            model.add("申购价格:", price);
            model.add("申购数量:", count);
        }
        StringBuilder warnBuilder = new StringBuilder();
        if (selectedStock != null) {
            // The price range is checked only in 0x1002 mode or when cap equals limit, and
            // unparseable text counts as 0. Example: with limit and cap both 12.50, a price of
            // 12.60 adds the price warning.
            if (businessType == 0x1002 || selectedStock.getPriceCap().equals(selectedStock.getPriceLimit())) {
                float priceValue = CommonUtils.parseFloatOrZero(price);
                if (priceValue < CommonUtils.parseFloatOrZero(selectedStock.getPriceLimit())
                        || priceValue > CommonUtils.parseFloatOrZero(selectedStock.getPriceCap())) {
                    warnBuilder.append("您的委托价格不在正常范围内，委托可能失效！\n");
                }
            }
            // The quantity check runs whenever a stock is selected. With limit 500 and cap 10000,
            // a count of "400" adds the quantity warning.
            long countValue = CommonUtils.parseLongOrZero(count);
            if (countValue < CommonUtils.parseLongOrZero(selectedStock.getPurchaseLimit())
                    || countValue > CommonUtils.parseLongOrZero(selectedStock.getPurchaseCap())) {
                warnBuilder.append("您的委托数量不在正常范围内，委托可能失效！\n");
            }
        }
        if (businessType == 0x1002) {
            warnBuilder.append(getResources().getString(R.string.three_trade_ipo_inquiry_tip));
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("确认" + (businessType == BUSINESS_TYPE_SUB ? "申购" : "询价"));
        dialog.setTableRows(model.getTableList());
        // Any warning switches the dialog to warn mode and appends the question about continuing.
        // Without warnings, only the table rows are shown.
        if (warnBuilder.length() > 0) {
            warnBuilder.append("是否继续下单？");
            dialog.setContentText(warnBuilder.toString());
            dialog.setWarnMode(true);
        }
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // submitPurchase builds its packet from the fields first. Only then does clearCode
                // empty the code and, through the watcher, the price and quantity, so these two
                // calls must keep this order.
                submitPurchase(null);
                clearCode();
            }
        });
        dialog.setCancelButton(getResources().getString(R.string.cancel), null);
        dialog.showInActivity(getActivity());
    }

    public final void confirmPurchaseTip() {
        // When ResponseChecks.isType8638 is true, the purchase tip is replaced by the "bjsxg" tip.
        // Otherwise the tip stored by loadRiskTips is used.
        if (ResponseChecks.isType8638())
            purchaseTip = RiskTips.getTip("bjsxg");
        // 按提示类型选择弹窗样式，确认后进入下单确认
        if (purchaseTip.isAllowed()) {
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle(purchaseTip.getTitle());
            dialog.setContentText(purchaseTip.getMessage());
            dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    confirmOrder();
                }
            });
            dialog.setCancelButton(getString(R.string.cancel), null);
            dialog.showInActivity(getActivity());

        } else {
            BaseDialog dialog = new ConfirmDialog2(purchaseTip.getMessage());
            dialog.setTitle(purchaseTip.getTitle());
            dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    confirmOrder();
                }
            });
            dialog.setCancelButton(getString(R.string.cancel), null);
            dialog.showInActivity(getActivity());

        }

    }

    public final void selectMarket(String market) {
        // Picks the spinner row for a market. The first loop selects each matching row in turn and
        // stops at the first one whose flag at index 2 is "1". If none is flagged, the second loop
        // reselects the first match. Example: matches at rows 1 (flag "0") and 3 (flag "1") select
        // row 3; with row 3 unflagged, row 1 is selected. With no match at all, the spinner is
        // left unchanged.
        boolean found = false;
        int length = TradeConfig.accountTable.length;

        for (int i = 0; i < length; i++) {
            if (!TradeConfig.accountTable[i][0].equals(market)) {
                continue;
            }
            String secondFlag = TradeConfig.accountTable[i][2];
            if (secondFlag != null && secondFlag.equals("1")) {
                found = true;
                accountSpinner.setDataAndSelect(accountSpinner.getDataList(), i, false);
                break;
            }
            accountSpinner.setDataAndSelect(accountSpinner.getDataList(), i, false);
        }

        if (!found) {
            for (int i = 0; i < length; i++) {
                if (!TradeConfig.accountTable[i][0].equals(market)) {
                    continue;
                }
                accountSpinner.setDataAndSelect(accountSpinner.getDataList(), i, false);
                break;
            }
        }
    }

    public final void clearCode() {
        // Emptying the code fires the code watcher, which runs resetState. Every path that resets
        // the form goes through this call.
        this.codeEdit.setText("");
    }

    public final void resetState() {
        // Visibility 8 is View.GONE. Removing message 1 stops a pending lookup for the previous
        // price from being sent for whatever code comes next.
        selectedStock = null;
        nameLabel.setText("");
        infoLayout.setVisibility(8);
        priceValueLabel.setText("");
        countValueLabel.setText("");
        endDateLabel.setText("");
        priceEdit.setText("");
        countEdit.setText("");
        showAvailable("--");
        canQuery = true;
        delayHandler.removeMessages(1);
    }

    public final void showStock(ThreeTradeNewStock stock) {
        // A null stock leaves the screen unchanged. For a non-0x1002 stock whose cap equals its
        // limit, the purchase price is written into priceEdit; through the price watcher this
        // schedules the available-quantity lookup. Ranges are shown as "limit-cap", and the
        // account is then chosen for the stock's market.
        if (stock == null) {
            return;
        }
        nameLabel.setText(stock.getStockName());
        // 0 is View.VISIBLE.
        infoLayout.setVisibility(0);
        endDateLabel.setText(stock.getEndDate());
        if (businessType == 0x1002) {
            priceNameLabel.setText("价格区间(元)");
            priceValueLabel.setText(stock.getPriceLimit() + "-" + stock.getPriceCap());
        } else {
            if (stock.getPriceCap().equals(stock.getPriceLimit())) {
                priceNameLabel.setText("申购价格(元)");
                priceValueLabel.setText(stock.getPurchasePrice());
                priceEdit.setText(stock.getPurchasePrice());
            } else {
                priceNameLabel.setText("价格区间(元)");
                priceValueLabel.setText(stock.getPriceLimit() + "-" + stock.getPriceCap());
            }
        }
        countValueLabel.setText(stock.getPurchaseLimit() + "-" + stock.getPurchaseCap());
        selectMarket(stock.getMarket());
    }

    public final void bindViews(View view) {
        accountSpinner = view.findViewById(R.id.account_spinner1);
        codeEdit = view.findViewById(R.id.etCode);
        priceEdit = view.findViewById(R.id.etPrice);
        countEdit = view.findViewById(R.id.etCount);
        nameLabel = view.findViewById(R.id.tvCodeName);
        priceNameLabel = view.findViewById(R.id.tvPriceName);
        priceValueLabel = view.findViewById(R.id.tvPrice);
        countValueLabel = view.findViewById(R.id.tvCount);
        priceLabel = view.findViewById(R.id.tv_price);
        countLabel = view.findViewById(R.id.tv_count);
        endDateLabel = view.findViewById(R.id.tvEndData);
        availableLabel = view.findViewById(R.id.available);
        priceReduceButton = view.findViewById(R.id.btnPriceReduce);
        priceAddButton = view.findViewById(R.id.btnPriceAdd);
        countReduceButton = view.findViewById(R.id.btnCountReduce);
        countAddButton = view.findViewById(R.id.btnCountAdd);
        halfButton = view.findViewById(R.id.btnHalf);
        thirdButton = view.findViewById(R.id.btnThird);
        allButton = view.findViewById(R.id.btnAll);
        operateButton = view.findViewById(R.id.btnOperate);
        infoLayout = view.findViewById(R.id.flInfo);
        priceLayout = view.findViewById(R.id.llPrice);
        tipCountLayout = view.findViewById(R.id.llTipCount);
        // These three views are looked up in rootView rather than in the inflated content.
        // bindListeners attaches click listeners to two of them, so both must exist there.
        riskTipsLayout = rootView.findViewById(R.id.ll_risk_tips);
        riskTipsText = rootView.findViewById(R.id.tv_risk_tips);
        riskMoreButton = rootView.findViewById(R.id.btn_risk_more);
    }

    public String getAvailableCount() {
        // Html.fromHtml drops the font tags, so the label text reads, for example, "可申购1500股",
        // which becomes "1500". The placeholder comes back as "--".
        String availableString = availableLabel.getText().toString();
        if (businessType == BUSINESS_TYPE_SUB) {
            availableString = availableString.replace("可申购", "");
        } else {
            availableString = availableString.replace("可询价", "");
        }
        return availableString.replace("股", "");
    }

    public final void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when "type" is absent. That gives the non-subscription labels here
            // but not the 0x1002 branches used elsewhere.
            businessType = bundle.getInt("type");
            selectedStock = bundle.getParcelable("new_stock");
        } else {
            businessType = BUSINESS_TYPE_SUB;
        }
        if (businessType == BUSINESS_TYPE_SUB) {
            priceLabel.setText("申购价格");
            countLabel.setText("申购数量");
            operateButton.setText("申购");
            // The count tip layout is shown only in subscription mode and only when the flag is
            // 8661.
            if (FeatureSwitches.getFlag() == 8661)
                tipCountLayout.setVisibility(View.VISIBLE);
            else
                tipCountLayout.setVisibility(View.GONE);
            showAvailable("--");
        } else {
            priceLabel.setText("询价价格");
            countLabel.setText("询价数量");
            operateButton.setText("询价");
            tipCountLayout.setVisibility(View.GONE);
            showAvailable("--");
        }
        accountSpinner.setEditable(false);
        List<String> accountList = new ArrayList();
        if (TradeConfig.accountTable != null) {
            for (int i = 0; i < TradeConfig.accountTable.length; i++) {
                // One entry per accountTable row, in the same order, which keeps spinner positions
                // aligned with the indexes submitPurchase and requestPrice use. "股转A" is replaced
                // by "京A" when isSupportBjStockExchange is on and useTransferMarketName is off.
                String marketName = TradeConfig.getMarketName(TradeConfig.accountTable[i][0]);
                if (FeatureSwitches.isSupportBjStockExchange() && !TradeConfig.useTransferMarketName()) {
                    marketName = marketName.replace("股转A", "京A");
                }
                accountList.add(marketName + " " + TradeConfig.accountTable[i][1]);
            }
        }
        accountSpinner.setDataAndSelect(accountList, 0, true);
        // quoteHelper is created before the argument stock's code is written. setText fires the
        // code watcher, and for a six-character code that watcher calls querySingle while canQuery
        // is still true.
        quoteHelper = new NewStockRequester();
        ThreeTradeNewStock stock = selectedStock;
        if (stock != null) {
            codeEdit.setText(stock.getStockCode());
            codeEdit.setSelection(codeEdit.getText().length());
            canQuery = false;
            showStock(selectedStock);
        }
        // Progress calls are skipped while the fragment is detached. A single result replaces
        // selectedStock and fills the labels, and an empty result changes nothing.
        quoteHelper.setCallback(new NewStockRequester.SingleStockCallback() {
            @Override
            public void showProgress() {
                if (getActivity() != null && isAdded())
                    getProgressDialog().show();
            }

            @Override
            public void hideProgress() {
                if (getActivity() != null && isAdded())
                    if (getProgressDialog().isShowing()) {
                        getProgressDialog().dismiss();
                    }
            }

            @Override
            public void onSingleResult(ThreeTradeNewStock stock) {
                selectedStock = stock;
                showStock(stock);
            }

            @Override
            public void showEmpty() {
            }
        });
        if (businessType == 0x1002) {
            priceEdit.setHint("请输入询价价格");
            countEdit.setHint("请输入询价数量");
        } else {
            priceEdit.setHint("请输入申购价格");
            countEdit.setHint("请输入申购数量");
        }
    }

    public final void loadRiskTips() {
        // Uses the "bjsxg" tip when ResponseChecks.isType8638 is true, otherwise "yjdxts". When
        // the tip is found, the marquee shows its message if isAllowed is true, else its title;
        // when it is not found, an empty RiskTipInfo is stored so that onClick still has an object
        // to read.
        if (ResponseChecks.isType8638())
            riskTip = RiskTips.getTip("bjsxg");
        else
            riskTip = RiskTips.getTip("yjdxts");
        if (riskTip != null) {
            riskTipsLayout.setVisibility(View.VISIBLE);
            if (riskTip.isAllowed())
                riskTipsText.setText(riskTip.getMessage());
            else
                riskTipsText.setText(riskTip.getTitle());
        } else {
            riskTip = new RiskTipInfo();
        }
        // An empty RiskTipInfo is used when "drxgsgts" is not found, so confirmPurchaseTip has an
        // object on which to call isAllowed.
        purchaseTip = RiskTips.getTip("drxgsgts");
        if (purchaseTip == null) {
            purchaseTip = new RiskTipInfo();
        }

    }

    public final void bindListeners() {
        codeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 代码满6位时查询新股信息并收起键盘，否则清空已显示的信息
                if (s.length() == 6) {
                    // The keyboard is hidden even when the lookup is skipped because canQuery is
                    // false.
                    if (canQuery)
                        quoteHelper.querySingle(s.toString(), businessType);
                    InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);
                } else {
                    // Any other length, such as deleting one character from a full code, clears
                    // the stock, amounts and available quantity.
                    resetState();
                }
            }
        });
        priceEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each non-empty change restarts a 1500 ms timer, so only the last edit in a burst
                // reaches requestPrice. Clearing the price shows "--" without sending a query.
                if (s.length() > 0) {
                    delayHandler.removeMessages(1);
                    delayHandler.sendEmptyMessageDelayed(1, 1500);
                } else {
                    showAvailable("--");
                }
            }
        });

        priceReduceButton.setOnClickListener(this);
        priceAddButton.setOnClickListener(this);
        countReduceButton.setOnClickListener(this);
        countAddButton.setOnClickListener(this);
        halfButton.setOnClickListener(this);
        thirdButton.setOnClickListener(this);
        allButton.setOnClickListener(this);
        operateButton.setOnClickListener(this);
        riskTipsLayout.setOnClickListener(this);
        riskMoreButton.setOnClickListener(this);
    }

    public final void requestPrice() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        // Passes only for a non-empty price whose parsed value lies at least 1e-5 away from zero.
        // "0", "0.000" or any text parseDoubleOrZero turns into 0 sends nothing.
        if (!TextUtils.isEmpty(priceEdit.getText().toString()) && (!(CommonUtils.parseDoubleOrZero(priceEdit.getText().toString()) < 1.0E-5d) || !(CommonUtils.parseDoubleOrZero(priceEdit.getText().toString()) > -1.0E-5d))) {
            boolean noAccount = accounts == null || accounts.length == 0;
            if (!noAccount) {
                String[] selectedAccount = new String[2];
                if (accounts != null) {
                    selectedAccount = accounts[accountSpinner.getRealPosition()];
                }
                // Query "12124" uses "83" for subscription and "82" otherwise. The code stored as
                // the result lets handleResponse drop answers for a code that is no longer
                // entered.
                TradePacket packet = TradeConfig.createPacket("12124");
                packet.put("1026", businessType == BUSINESS_TYPE_SUB ? "83" : "82");
                packet.put("1021", Functions.nonNull(selectedAccount[0]));
                packet.put("1019", Functions.nonNull(selectedAccount[1]));
                packet.put("1036", codeEdit.getText().toString());
                packet.put("1041", priceEdit.getText().toString());
                Packet[] packets = new Packet[]{new Packet(packet.getData())};
                queryRequest = new TradeRequest(packets);
                queryRequest.setResult(codeEdit.getText().toString());
                registRequestListener(queryRequest);
                sendRequest(queryRequest, false);
            }
        }
    }


}
