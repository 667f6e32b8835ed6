/*
 * Shows one product passed in the intent extras, lets the user pick a shareholder account and
 * enter an amount or quantity, optionally asks for continuation with an end date, and submits the
 * order as a trade packet. init binds the views, then loadProduct copies the product map into
 * string fields and sends a balance query, then setupViews wires listeners that read those fields.
 * confirmSubmit validates the input and shows a confirmation dialog whose confirm button calls
 * submitEntrust. Every reply arrives in handleResponse, which tells requests apart by comparing
 * them with the stored request fields. A feature flag read in the constructor fixes whether a
 * quantity or an amount is entered.
 */
package com.android.dazhihui.ui.delegate.screen.alrivel.n;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.margin.ui.BaseDialog;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.alrivel.main.RepurchaseDropdownHelper;
import app.client.BirthDatePopup;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/**
 * The activity is its own header child-click listener, title callback and view click listener, so
 * onClick must dispatch on the view id.
 */
public class AlriVelEntrustActivity extends DelegateBaseActivity
        implements DzhHeader.OnDzhHeaderChildClickListener,
        DzhHeader.TitleObjectCallback,
        View.OnClickListener {
    public String headerTitle;
    public DzhHeader header;
    public TextView tradeNameText;
    public TextView productText;
    public TextView maturityRateText;
    public TextView availableCreditText;
    public DropDownEditTextView accountDropDown;
    public TextView balanceText;
    public TextView yqsyLabel;
    public TextView yqsyText;
    public TextView wtjeLabel;
    public EditText entrustEdit;
    public RelativeLayout continueLayout;
    public RelativeLayout selectLayout;
    public ImageView checkImage;
    public LinearLayout dateLayout;
    public TextView endDateText;
    public TextView tipText;
    public Button confirmBtn;
    public View stepView;
    public TextView dayText, loanDayText, avaDayText, desirableDayText;
    /**
     * Rows from RepurchaseDropdownHelper, indexed like the dropdown positions: column 0 is matched
     * against the product's "1021" value, column 1 is shown in the label and sent as "1019", and
     * column 2 equal to "1" marks the preferred row in selectAccount.
     */
    public ArrayList<String[]> accountList;
    /**
     * Created only in setupViews when the product offers continuation; showDatePicker reuses and
     * overwrites it.
     */
    public Calendar endCalendar;
    /**
     * Decides whether confirmSubmit requires an end date, whether flag "1" or "0" is sent, and
     * whether the date row is visible.
     */
    public boolean continueChecked;
    /**
     * Used as the label of the entered-value row in the confirmation dialog.
     */
    public String entrustLabel = "";

    // 当前产品信息
    public String tradeName;
    public String productName;
    public String productCode;
    public String rateValue;
    public String secondRate;
    public String termDays;
    public String availableCredit;
    public String continueValue;
    public String unitValue;
    public String startDate;
    public String branchCode;
    public String minUnit;
    /**
     * Read from key "1688", the same key as continueValue; setupViews shows the continuation row
     * only when this equals "1".
     */
    public String continueFlag;

    public String bonusRate;

    // 是否按数量委托
    public boolean quantityMode;
    /**
     * Always the opposite of quantityMode; it gates the expected-income row and its TextWatcher.
     */
    public boolean showRateText;

    /**
     * Kept so handleResponse can match replies by reference; klineRequest is only sent when
     * getGtFlag() is 20, otherwise minRequest is sent.
     */
    public TradeRequest minRequest = null;
    public TradeRequest klineRequest = null;
    public TradeRequest confirmRequest = null;

    public AlriVelEntrustActivity() {
        // Runs before init, so the entry mode is already fixed when fillProduct and setupViews
        // choose hints and labels; flag 8661 or 8635 means quantity entry without expected income,
        // any other flag means amount entry with it.
        if (FeatureSwitches.getFlag() == 8661 || FeatureSwitches.getFlag() == 8635) {
            entrustLabel = "委托数量";
            quantityMode = true;
            showRateText = false;
        } else {
            entrustLabel = "委托金额";
            quantityMode = false;
            showRateText = true;
        }
    }

    @Override
    public boolean OnChildClick(View child) {
        // Tag 0 closes the screen; other tags are ignored, and false is returned in every case.
        int btnId = (Integer) child.getTag();
        if (btnId == 0) {
            finish();
        }
        return false;
    }

    /**
     * Called after the user confirms a failure prompt or the success dialog; in amount mode,
     * clearing the edit also fires the TextWatcher, which writes the same "0.00元".
     */
    public final void clearInputs() {
        entrustEdit.setText("");
        yqsyText.setText("0.00元");
    }

    public final void bindViews() {
        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        tradeNameText = (TextView) findViewById(R.id.trade_name_tv);
        productText = (TextView) findViewById(R.id.product_tv);
        maturityRateText = (TextView) findViewById(R.id.maturity_rate_tv);
        availableCreditText = (TextView) findViewById(R.id.available_credit_tv);
        accountDropDown = (DropDownEditTextView) findViewById(R.id.sp_account);
        balanceText = (TextView) findViewById(R.id.kyye_tv);
        yqsyLabel = (TextView) findViewById(R.id.yqsy_tv0);
        yqsyText = (TextView) findViewById(R.id.yqsy_tv);
        wtjeLabel = (TextView) findViewById(R.id.wtje_tv0);
        entrustEdit = (EditText) findViewById(R.id.entrust_et);
        continueLayout = (RelativeLayout) findViewById(R.id.continue_rl);
        selectLayout = (RelativeLayout) findViewById(R.id.select_rl);
        checkImage = (ImageView) findViewById(R.id.check_iv);
        dateLayout = (LinearLayout) findViewById(R.id.date_ll);
        endDateText = (TextView) findViewById(R.id.end_date_tv);
        tipText = (TextView) findViewById(R.id.show_tip_tv);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        stepView = findViewById(R.id.stepView);
        dayText = (TextView) findViewById(R.id.tvDay);
        loanDayText = (TextView) findViewById(R.id.tvLoanDay);
        avaDayText = (TextView) findViewById(R.id.tvAvaDay);
        desirableDayText = (TextView) findViewById(R.id.tvDesirableDay);

        accountDropDown.setSelectIcon(R.drawable.arrow_right_contract);
        accountDropDown.setEditable(false);
        accountList = RepurchaseDropdownHelper.fillDropDown(accountDropDown);
    }

    @Override
    public void changeLookFace(LookFace skin) {
        super.changeLookFace(skin);
        header.refreshStyle();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.title = headerTitle;
        titleConfig.styleId = 40;
        titleConfig.listener = this;
    }

    /**
     * 获取当前选中的股东账户
     */
    public final String[] getSelectedAccount() {
        int index = accountDropDown.getSelectedItemPosition();
        // With no accounts, three empty strings are returned so callers that read columns 0 and 1
        // still get values; otherwise the row at the dropdown position is returned.
        if (accountList == null || accountList.size() == 0) {
            return new String[]{"", "", ""};
        }
        return accountList.get(index);
    }

    /**
     * 格式化利率显示
     */
    public String getRateText(String id, String rate) {
        // Both known ids are formatted the same way; any other id yields null.
        if (id.equals("1683")) {
            return CommonUtils.formatPercent(rate);
        }
        if (id.equals("1684")) {
            return CommonUtils.formatPercent(rate);
        }
        return null;
    }

    /**
     * 选中与给定代码匹配的股东账户
     */
    public final void selectAccount(String companyNo) {
        // Does nothing when there is no code to match or no account rows, leaving the dropdown as
        // fillDropDown set it.
        if (TextUtils.isEmpty(companyNo) || accountList == null || accountList.isEmpty()) {
            return;
        }
        int size = accountList.size();
        // One label per row, built as the account type name, a space and column 1, so label
        // indexes match accountList indexes.
        ArrayList<String> items = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            items.add(TradeConfig.getAccountTypeName(accountList.get(i)[0]) + " " + accountList.get(i)[1]);
        }
        // Every row whose column 0 matches is selected in turn, but a match whose column 2 is "1"
        // selects and returns at once. With matches at rows 1 and 3 and only row 3 flagged, row 3
        // wins; with neither flagged, the last match (row 3) stays selected.
        for (int i = 0; i < size; i++) {
            if (accountList.get(i)[0] != null && accountList.get(i)[0].equals(companyNo)) {
                String flag = accountList.get(i)[2];
                if (flag != null && flag.equals("1")) {
                    accountDropDown.setDataAndSelect(items, i, true);
                    return;
                }
                accountDropDown.setDataAndSelect(items, i, true);
            }
        }
    }

    public final void showBalance(TradePacket pack) {
        // Shows column "1078" of the first row; an empty reply leaves the previous balance text
        // untouched.
        if (pack.getRowCount() > 0) {
            balanceText.setText(Functions.toSafeString(pack.getString(0, "1078")));
        }
    }

    @Override
    public void getTitle(DzhHeader header) {
        // The header handed over by this callback replaces the one found in bindViews.
        this.header = header;
    }

    @SuppressWarnings("unchecked")
    public final void loadProduct() {
        // Without extras, no product, title or balance query is loaded.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            headerTitle = bundle.getString("name_Mark",
                    getResources().getString(R.string.AlriVelMenu_HGSB));
            Map<String, String> product = (Map<String, String>) bundle.getSerializable("product");
            fillProduct(product);
            // Selects the account before queryMinRequest runs, because the query reads the
            // currently selected account.
            selectAccount(product.get("1021"));
            queryMinRequest();
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        Packet responsePack = ((TradeResponse) response).getPack();
        // Stops when the connection check on the packet fails, before any field is read.
        if (!Packet.verifyConnectedWithContext(responsePack, this)) {
            return;
        }
        TradePacket pack = TradePacket.fromData(responsePack.getData());
        // A failed reply of any request shows the server message; confirming it clears the inputs.
        if (!pack.isSuccess()) {
            promptTrade(getString(R.string.widgets_prompt), pack.getMessage(), getString(R.string.widgets_confirm), null,
                    new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    clearInputs();
                }
            }, null, null);
            return;
        }
        // 提交结果
        if (request == confirmRequest) {
            String contractNo = pack.getString(0, "1042");
            showMessageDialog("委托请求提交成功。合同号为：" + contractNo, new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    clearInputs();
                }
            });
            return;
        }
        // Both balance queries share the same reply handling; only the packet sent differs.
        if (request == minRequest) {
            showBalance(pack);
        }
        if (request == klineRequest) {
            showBalance(pack);
        }
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
    }

    public final void showDatePicker() {
        final BirthDatePopup datePickerDialog = new BirthDatePopup(this);
        datePickerDialog.setTipsText("设置日期");
        datePickerDialog.setDimmed(true);

        // Re-reads the shown "year-month-day" text into endCalendar so the picker opens on it; 1
        // is subtracted from the month because Calendar months start at 0. Text with fewer than
        // three parts leaves endCalendar as it is.
        String dateStr = endDateText.getText().toString();
        if (!TextUtils.isEmpty(dateStr)) {
            String[] parts = dateStr.split("-");
            if (parts.length >= 3) {
                endCalendar.set(CommonUtils.parseInt(parts[0]),
                        CommonUtils.parseInt(parts[1]) - 1, CommonUtils.parseInt(parts[2]));
            }
        }
        datePickerDialog.setBirthDate(endCalendar);
        // The earliest selectable date comes from dateOrOffsetToCalendar with termDays as the
        // offset; passing null leaves the latest date unset.
        datePickerDialog.setDateRange(CommonUtils.dateOrOffsetToCalendar("", CommonUtils.parseInt(termDays)), null);
        datePickerDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the dimming requested by setDimmed(true) when the popup closes.
                datePickerDialog.setWindowAlpha(1f);
            }
        });
        datePickerDialog.setListener(new BirthDatePopup.DateCallback() {
            @Override
            public void onDateSelected(String position) {
                // The text written here is what confirmSubmit checks and submitEntrust splits on
                // "-".
                endDateText.setText(position);
            }
        });
        datePickerDialog.show(endDateText);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        // The order matters: bindViews must run before loadProduct fills the views and reads
        // accountList, and setupViews needs continueFlag and headerTitle, which loadProduct sets.
        setContentView(R.layout.alrivel_entrust_layout);
        bindViews();
        loadProduct();
        setupViews();
    }

    public final void confirmSubmit() {
        // An empty entry is rejected with a message that matches the entry mode.
        if (TextUtils.isEmpty(entrustEdit.getText().toString())) {
            if (quantityMode) {
                showShortToast("请输入委托数量");
            } else {
                showShortToast("请输入委托金额");
            }
            return;
        }
        // Continuation needs an end date, because submitEntrust converts that text into the date
        // field.
        if (continueChecked) {
            if (TextUtils.isEmpty(endDateText.getText().toString())) {
                showShortToast("请设置终止日期");
                return;
            }
        }
        DialogModel model = DialogModel.create();
        model.add("股东账户:", accountDropDown.getCurrentItem());
        model.add("名称:", productName + "(" + productCode + ")");
        // The rate shown is the product's "1683" value formatted as a percent, the same value
        // submitEntrust sends.
        model.add("预到期利率:", getRateText("1683", rateValue));
        model.add(entrustLabel + ":", entrustEdit.getText().toString());
        if (continueChecked) {
            model.add("是否续作:", "是");
            model.add("操作终止日期:", endDateText.getText().toString());
        } else {
            model.add("是否续作:", "否");
        }

        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("申报确认");
        dialog.setTableRows(model.getTableList());
        dialog.setContentText("你确认吗？");
        // The order is sent only from the confirm button; cancel just closes the dialog.
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                submitEntrust();
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showInActivity(this);
    }

    /**
     * 填充产品信息到界面
     */
    public final void fillProduct(Map<String, String> product) {
        if (product == null) {
            return;
        }

        // Each product value is passed through Functions.toSafeString before being stored.
        productCode = Functions.toSafeString(product.get("1036"));
        continueFlag = Functions.toSafeString(product.get("1688"));
        tradeName = Functions.toSafeString(product.get("1004"));
        productName = Functions.toSafeString(product.get("1037"));
        rateValue = Functions.toSafeString(product.get("1683"));
        secondRate = Functions.toSafeString(product.get("1684"));
        termDays = Functions.toSafeString(product.get("1686"));
        // An empty term becomes "0", so new BigDecimal(termDays) in the income watcher and
        // parseInt in showDatePicker both get a number.
        if (TextUtils.isEmpty(termDays)) {
            termDays = "0";
        }
        availableCredit = Functions.toSafeString(product.get("1687"));
        continueValue = Functions.toSafeString(product.get("1688"));
        minUnit = Functions.toSafeString(product.get("1869"));
        // When getGtFlag() is 20, bonusRate is read from key "1870"; otherwise it is read from
        // "1383".
        if (FeatureSwitches.getGtFlag() == 20) {
            bonusRate = Functions.toSafeString(product.get("1870"));
        } else {
            bonusRate = Functions.toSafeString(product.get("1383"));
        }
        unitValue = Functions.toSafeString(product.get("1996"));
        startDate = Functions.toSafeString(product.get("6174"));
        branchCode = Functions.toSafeString(product.get("6002"));

        tradeNameText.setText(tradeName);
        productText.setText(productName + "(" + productCode + ")");
        maturityRateText.setText(getRateText("1683", product.get("1683")));
        availableCreditText.setText(availableCredit);

        String investmentNotice;
        // The hint and notice have three cases: quantity mode, where flag 8635 gets a lot-based
        // hint; amount mode with a minUnit that already contains "元"; and amount mode where "元" is
        // appended.
        if (quantityMode) {
            // 数量模式：输入委托数量
            if (FeatureSwitches.getFlag() == 8635) {
                // 按手数委托
                entrustEdit.setHint("最少委托" + minUnit + "手，以" + minUnit + "手递增");
                investmentNotice = getResources().getString(R.string.investment_notice_bohai);
            } else {
                entrustEdit.setHint("最少买入" + minUnit);
                investmentNotice = getResources().getString(R.string.investment_notice3);
            }
        } else if (!TextUtils.isEmpty(minUnit) && minUnit.contains("元")) {
            // 委托金额模式：起购金额已带单位
            entrustEdit.setHint("最少买入" + minUnit);
            investmentNotice = getResources().getString(R.string.investment_notice2);
        } else {
            // 委托金额模式：补上单位“元”
            entrustEdit.setHint("最少买入" + minUnit + "元");
            investmentNotice = getResources().getString(R.string.investment_notice);
        }
        // The chosen notice string is formatted with minUnit for both of its arguments.
        tipText.setText(String.format(investmentNotice, minUnit, minUnit));

        String date1 = Functions.toSafeString(product.get("6210"));
        String date2 = Functions.toSafeString(product.get("6209"));
        // The step timeline is shown only when both "6210" and "6209" are present; a missing
        // "6208" count is shown as "--天".
        if (!TextUtils.isEmpty(date1) && !TextUtils.isEmpty(date2)) {
            stepView.setVisibility(View.VISIBLE);
            String maxCount = Functions.toSafeString(product.get("6208"));
            dayText.setText((TextUtils.isEmpty(maxCount) ? "--" : maxCount) + "天");
            loanDayText.setText(formatDate(TradeConfig.getDateString(0)));
            avaDayText.setText(formatDate(date1));
            desirableDayText.setText(formatDate(date2));
        } else {
            stepView.setVisibility(View.GONE);
        }
    }

    /**
     * 格式化日期为 年/月/日
     */
    public final String formatDate(String dateStr) {
        // Strings shorter than 6 characters are returned unchanged.
        if (dateStr.length() < 6) {
            return dateStr;
        }
        String year = dateStr.substring(0, 4);
        String prefix = dateStr.charAt(4) + "";
        String month;
        String day;
        // The first 4 characters are the year. If the fifth character is "0" or "1", the month
        // takes two characters ("yyyyMMdd" becomes "yyyy/MM/dd"); otherwise the month takes one
        // character and the rest is the day.
        if (prefix.equals("0") || prefix.equals("1")) {
            month = dateStr.substring(4, 6);
            day = dateStr.substring(6);
        } else {
            month = dateStr.substring(4, 5);
            day = dateStr.substring(5);
        }
        return year + "/" + month + "/" + day;
    }

    public final void refreshContinueView() {
        if (continueChecked) {
            checkImage.setImageResource(R.drawable.check_select);
            dateLayout.setVisibility(View.VISIBLE);
        } else {
            checkImage.setImageResource(R.drawable.check_unselect);
            dateLayout.setVisibility(View.GONE);
        }
    }

    public final void setupViews() {
        header.create(this, this);

        // Continuation is offered only when the product's continueFlag is "1". It starts unchecked
        // when ResponseChecks.isType8660() is true and checked otherwise.
        if (continueFlag.equals("1")) {
            continueLayout.setVisibility(View.VISIBLE);
            if (ResponseChecks.isType8660()) {
                continueChecked = false;
            } else {
                continueChecked = true;
            }
            refreshContinueView();
            // The default end date comes from dateOrOffsetToCalendar with offset 359. It is
            // written without zero padding, as year-month-day with a 1-based month, which is the
            // form showDatePicker and submitEntrust split on "-".
            endCalendar = CommonUtils.dateOrOffsetToCalendar("", 359);
            endDateText.setText(endCalendar.get(Calendar.YEAR) + "-"
                    + (endCalendar.get(Calendar.MONTH) + 1) + "-"
                    + endCalendar.get(Calendar.DAY_OF_MONTH));
        } else {
            continueLayout.setVisibility(View.GONE);
            // Without continuation, the row is hidden and continueChecked is forced false, so no
            // end date is required or sent.
            continueChecked = false;
        }

        continueLayout.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        // 数量模式下不显示预期收益
        if (showRateText) {
            yqsyLabel.setVisibility(View.VISIBLE);
            yqsyText.setVisibility(View.VISIBLE);

            entrustEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Expected income is amount times rate times days over 365, truncated to two
                    // decimals. Example: 10000 times 0.03 times 7 over 365 gives 5.75. Non-numeric
                    // input or rate shows 0.00.
                    String amountStr = entrustEdit.getText().toString();
                    if (!TextUtils.isEmpty(amountStr)) {
                        try {
                            BigDecimal amount = new BigDecimal(amountStr);
                            // rateValue and termDays come from fillProduct, so they are empty only
                            // if the product lacked them; termDays is already defaulted to "0".
                            BigDecimal rate = new BigDecimal(rateValue);
                            BigDecimal days = new BigDecimal(termDays);
                            BigDecimal divisor = new BigDecimal(365);
                            BigDecimal yqsy = amount.multiply(rate).multiply(days)
                                    .divide(divisor, 2, BigDecimal.ROUND_DOWN).setScale(2, BigDecimal.ROUND_DOWN);
                            yqsyText.setText(yqsy + "元");
                        } catch (NumberFormatException e) {
                            yqsyText.setText("0.00元");
                        }
                    } else {
                        yqsyText.setText("0.00元");
                    }
                }
            });
        } else {
            yqsyLabel.setVisibility(View.GONE);
            yqsyText.setVisibility(View.GONE);
        }

        // Quantity mode also relabels the input row; amount mode keeps the label from the layout.
        if (quantityMode) {
            wtjeLabel.setText("委托数量：");
        }
    }

    @Override
    public void netException(Request request, Exception e) {
        super.netException(request, e);
    }

    /**
     * 查询账户余额
     */
    public final void queryMinRequest() {
        String[] account = getSelectedAccount();
        // When getGtFlag() is 20, packet 12124 carries the account, product code and fixed fields
        // and is stored as klineRequest; otherwise packet 12328 carries only column 0 of the
        // account and is stored as minRequest.
        if (FeatureSwitches.getGtFlag() == 20) {
            TradePacket pack = TradeConfig.createPacket("12124");
            pack.put("1026", "9");
            pack.put("1021", account[0]);
            pack.put("1019", account[1]);
            pack.put("1036", productCode);
            pack.put("1041", "");
            Packet[] packets = new Packet[]{new Packet(pack.getData())};
            registRequestListener(klineRequest = new TradeRequest(packets));
            sendRequest(klineRequest, true);
        } else {
            TradePacket pack = TradeConfig.createPacket(String.valueOf(12328));
            pack.put("1021", account[0]);
            Packet[] packets = new Packet[]{new Packet(pack.getData())};
            registRequestListener(minRequest = new TradeRequest(packets));
            sendRequest(minRequest, true);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The check area toggles continuation; the continue row can only turn it on; the date row
        // opens the picker; confirm starts validation.
        if (id == R.id.select_rl) {
            if (continueChecked) {
                continueChecked = false;
            } else {
                continueChecked = true;
            }
            refreshContinueView();
        } else if (id == R.id.continue_rl) {
            if (!continueChecked) {
                continueChecked = true;
                refreshContinueView();
            }
        } else if (id == R.id.date_ll) {
            showDatePicker();
        } else if (id == R.id.confirm_btn) {
            confirmSubmit();
        }
    }

    /**
     * 提交委托
     */
    public final void submitEntrust() {
        // Reads the account selected at send time, not at confirmation time, though the dialog
        // leaves the selection unchanged.
        String[] account = getSelectedAccount();

        String flag;
        String endDate;
        if (continueChecked) {
            flag = "1";
            // The "year-month-day" text is split and rebuilt with formatYmdArray in the "yyyyMMdd"
            // pattern; without continuation the end date is empty.
            endDate = CommonUtils.formatYmdArray(endDateText.getText().toString().split("-"), "yyyyMMdd");
        } else {
            flag = "0";
            endDate = "";
        }

        TradePacket pack = TradeConfig.createPacket(String.valueOf(12192));
        pack.put("1021", account[0]);
        pack.put("1019", account[1]);
        pack.put("1036", productCode);
        pack.put("1683", rateValue);
        pack.put("1684", secondRate);
        // The entered text is sent as "1040" unchanged in both entry modes.
        pack.put("1040", entrustEdit.getText().toString());
        pack.put("1688", flag);
        pack.put("6002", branchCode);
        // Field "1023" is always written, so the packet has it whether or not the order continues.
        putPeriodParam(pack, endDate, flag);
        Packet[] packets = new Packet[]{new Packet(pack.getData())};
        registRequestListener(confirmRequest = new TradeRequest(packets));
        sendRequest(confirmRequest, true);
    }

    public final void putPeriodParam(TradePacket pack, String endDate, String flag) {
        // The end date is written only with flag "1" and a non-empty date; every other case writes
        // an empty string.
        if (Functions.toSafeString(flag).equals("1") && !TextUtils.isEmpty(endDate)) {
            pack.put("1023", endDate);
        } else {
            pack.put("1023", "");
        }
    }
}
