/*
 * Lets the user create a new periodic fund investment plan or edit an existing one, then submits
 * it as a trade request. `init` binds the views and pickers, fills the screen from the intent
 * extras and queries the fund to show a minimum-amount hint. The user picks a cycle and day
 * through popups and an end condition through `SettingReachActivity`. Confirming runs an account
 * check, an optional password dialog and an optional suitability flow before `sendPlanRequest`.
 * Every response arrives in `handleResponse`, which tells the three requests apart by identity.
 * The fields `cycleType`, `cycleDay`, `conditionType` and `conditionValue` are shared by the
 * pickers, the result handlers and the request builder.
 */
package com.android.dazhihui.ui.delegate.screen.fundauto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.TipActivity;
import com.android.dazhihui.ui.widget.CustomMaxWidthTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.reason.SuitabilityFlow;
import app.client.DatePickerOptions;
import app.client.EventBusHelper;
import app.client.LofFundDialog;
import app.client.SingleColumnPopup;
import app.client.TradeConstants;
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own header, click and suitability-result listener, so the popups, dialogs and the
 * suitability flow all call back into this one instance.
 */
public class FundAutoAddActivity extends DelegateBaseActivity
        implements DzhHeader.DzhHeaderTitleListener, DzhHeader.ChildClickListener, View.OnClickListener, SuitabilityFlow.ProductResultCallback {

    public RelativeLayout topMsgLayout;
    public CustomMaxWidthTextView fundNameView;
    public TextView fundCodeView, stateView, rateView, dateView, conditionView;
    public EditText moneyEdit;
    public Button confirmButton;
    public View dividerLine, dividerLine2;
    public DzhHeader header;

    /**
     * operationType 1 means edit; any other value is treated as a new plan. cycleType 0 is weekly
     * and 1 is monthly, matching the cyclePicker indexes. cycleDay is a zero-based picker index
     * and is sent as cycleDay + 1. conditionType 0, 1 and 2 select amount cap, success count and
     * end date.
     */
    public int operationType, cycleType, cycleDay, conditionType;

    /**
     * conditionValue holds the raw amount, count or date for the current conditionType;
     * confirmPlan refuses to continue while it is empty.
     */
    public String fundCode, fundName, fundCompanyCode, subscribeNo, fundCompanyName, subscribeDate,
            conditionValue;

    /**
     * Set when the cycle type switches, so that the next open of the day popup replaces its items
     * instead of reselecting the old index.
     */
    public boolean dayChanged = false;

    public SingleColumnPopup cyclePicker, dayPicker;
    /**
     * Each request is kept so that handleResponse can route a reply by reference. The field is
     * reassigned on every send, so only the latest request of each kind matches.
     */
    public TradeRequest queryPlanRequest, submitPlanRequest, accountCheckRequest;
    public LofFundDialog passwordDialog;

    @Override public void onDataReceived(String result) {}
    @Override public void changeLookFace(LookFace skin) { super.changeLookFace(skin); header.refreshSkin(); }
    @Override public void getTitle(DzhHeader header) { this.header = header; }
    /**
     * Only the header child tagged 0 closes the screen; the method returns false in every case.
     */
    @Override public boolean OnChildClick(View child) { if (((Integer) child.getTag()).intValue() == 0) finish(); return false; }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.type = 40;
        config.title = "基金定投";
        config.listener = this;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.fund_auto_add_activity);
        bindViews();
        bindClickListeners();
        // Must run before initFromIntent, because applyCycleSetting calls selectIndex on both
        // popups. cycleType is still 0 at this point, so the day popup starts with the weekday
        // list.
        initPickers();
        initFromIntent();
        initHeader();
        // Uses the fund code read from the intent; with no extras this is null.
        queryPlanInfo(fundCode);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        Packet res = ((TradeResponse) response).getPack();
        // The packet is parsed only after the connection check on the raw response passes;
        // otherwise nothing below runs.
        if (Packet.verifyConnectedWithContext(res, this)) {
            TradePacket packet = TradePacket.parse(res.getData());
            if (request == queryPlanRequest) {
                if (packet.isSuccess()) {
                    // Field 1251 of row 0 becomes the amount hint; nonNull keeps a missing value
                    // from showing as "null".
                    moneyEdit.setHint("最低" + Functions.nonNull(packet.getString(0, "1251")) + "元起");
                } else {
                    promptTrade(packet.getMessage());
                }
            } else if (request == submitPlanRequest) {
                if (packet.isSuccess()) {
                    Object message;
                    // The edit and new messages differ only in their prefix; both append field
                    // 1042 of row 0.
                    if (operationType == 1) {
                        message = "修改定投成功，委托编号" + Functions.nonNull(packet.getString(0, "1042"));
                    } else {
                        message = "新增定投成功，委托编号" + Functions.nonNull(packet.getString(0, "1042"));
                    }

                    showMessageDialog((String) message, new BaseDialog.ConfirmListener() {
                        @Override public void onListener() {
                            // In edit mode the plan is rebuilt from the screen state and returned
                            // to the caller with result code 1. The cycle strings "周"/"月" are the
                            // same ones applyCycleSetting accepts, so the model round-trips. For
                            // example, day index 2 is stored as "3".
                            if (operationType == 1) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                FundAutoModel model = new FundAutoModel();
                                model.setAmount(moneyEdit.getText().toString());
                                if (cycleType == 0) {
                                    model.setCycle("周");
                                } else {
                                    model.setCycle("月");
                                }
                                model.setCycleDay("" + (cycleDay + 1));
                                // These labels match the ones buildConditionText recognises. A
                                // conditionType outside 0 to 2 leaves the end condition unset.
                                if (conditionType == 0) {
                                    model.setEndCondition("累计金额上限");
                                    model.setAmountLimit(conditionValue);
                                } else if (conditionType == 1) {
                                    model.setEndCondition("累计成功次数");
                                    model.setSuccessCount(conditionValue);
                                } else if (conditionType == 2) {
                                    model.setEndCondition("设定结束日期");
                                    model.setEndDate(conditionValue);
                                }
                                bundle.putParcelable("data", model);
                                intent.putExtras(bundle);
                                setResult(1, intent);
                                finish();
                            } else {
                                // For a new plan no result is returned; a FundingEvent with
                                // refresh set to true is posted on the event bus instead.
                                FundingEvent event = new FundingEvent();
                                event.setRefresh(true);
                                EventBusHelper.post(event);
                                finish();
                            }
                        }
                    });
                } else {
                    promptTrade(packet.getMessage());
                }
            } else if (request == accountCheckRequest) {
                if (packet.isSuccess()) {
                    // A successful reply with no rows does nothing, so the user stays on the
                    // screen without a prompt.
                    if (packet.getRowCount() > 0) {
                        // "0" means no account at the fund company yet: offer to open one
                        if ("0".equals(packet.getString(0, "1944"))) {
                            promptTrade(getResources().getString(R.string.warn),
                                    "您购买的基金尚未开通基金公司账号，是否开通？", "开户",
                                    getString(R.string.cancel), new BaseDialog.ConfirmListener() {
                                        @Override public void onListener() {
                                            // The company name and code are read from the reply
                                            // only when the user accepts. This overwrites
                                            // fundCompanyCode, which onProductResult's
                                            // account-opening branch later reuses.
                                            fundCompanyName = Functions.nonNull(packet.getString(0, "1089"));
                                            fundCompanyCode = Functions.nonNull(packet.getString(0, "1115"));
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("type", 6);
                                            bundle.putBoolean("directopen", true);
                                            bundle.putString("fundcompanycode", fundCompanyCode);
                                            bundle.putString("fundcompanyname",
                                                    fundCompanyName == null ? "" : fundCompanyName);
                                            startActivity(TipActivity.class, bundle);
                                        }
                                    }, null, null);
                        } else {
                            // With the feature switch on, submission waits for the password
                            // dialog, whose callback continues with the code from field 1115. With
                            // it off, prepareSubmit runs at once with no override code.
                            if (FeatureSwitches.isSupportLofFundDetails()) {
                                final String fundCoid = Functions.nonNull(packet.getString(0, "1115"));
                                // The dialog is created once and reused on later confirmations.
                                if (passwordDialog == null) {
                                    passwordDialog = new LofFundDialog(this);
                                }
                                passwordDialog.show(fundNameView.getText().toString(), fundCode,
                                        () -> submitAfterPassword(fundCoid));
                            } else {
                                prepareSubmit(null);
                            }
                        }
                    }
                } else {
                    promptTrade(packet.getMessage());
                }
            }
        }
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
    }

    /**
     * Without extras every plan field keeps its default (null or 0). Edit mode copies the plan
     * from the parcelled FundAutoModel, and other modes take the product extras.
     */
    public final void initFromIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            operationType = extras.getInt("type");
            if (operationType == 1) {
                FundAutoModel model = (FundAutoModel) extras.getParcelable("data");
                subscribeNo = model.getSubscribeNo();
                subscribeDate = model.getSubscribeDate();
                fundCode = model.getFundCode();
                fundName = model.getFundName();
                fundCompanyCode = model.getCompanyCode();
                moneyEdit.setText(model.getAmount());
                // Moves the cursor after the prefilled amount; getAmount must not return null
                // here.
                moneyEdit.setSelection(model.getAmount().length());
                applyCycleSetting(model.getCycle(), model.getCycleDay());
                // buildConditionText also sets conditionType and conditionValue as a side effect,
                // so the plan can be resubmitted without reopening the condition screen.
                conditionView.setText(buildConditionText(model));
                confirmButton.setText("确认修改");
                // 8 is View.GONE: in edit mode the fund summary block and both dividers are
                // removed.
                topMsgLayout.setVisibility(8);
                dividerLine.setVisibility(8);
                dividerLine2.setVisibility(8);
            } else {
                fundName = Functions.nonNull(extras.getString("productName"));
                fundNameView.setText(fundName);
                fundCode = Functions.nonNull(extras.getString("productCode"));
                fundCompanyCode = Functions.nonNull(extras.getString("productCompanyId"));
                fundCodeView.setText(fundCode);
                // Joins three extras with "期/" and "/"; for example, status "A", level "B" and
                // charge "C" give "A期/B/C".
                String stateText = Functions.nonNull(extras.getString("productStatus")) + "期/"
                        + Functions.nonNull(extras.getString("productLevel")) + "/"
                        + Functions.nonNull(extras.getString("productChargeWays"));
                stateView.setText(stateText);
            }
        }
    }

    public final void bindViews() {
        header = (DzhHeader) findViewById(R.id.dzh_header);
        topMsgLayout = (RelativeLayout) findViewById(R.id.rl_top_msg);
        dividerLine = findViewById(R.id.divide_line);
        dividerLine2 = findViewById(R.id.divide_line1);
        fundNameView = (CustomMaxWidthTextView) findViewById(R.id.tv_fundName);
        fundCodeView = (TextView) findViewById(R.id.tv_fundCode);
        stateView = (TextView) findViewById(R.id.tv_state);
        moneyEdit = (EditText) findViewById(R.id.et_money_amount);
        rateView = (TextView) findViewById(R.id.tv_rate);
        dateView = (TextView) findViewById(R.id.tv_date);
        conditionView = (TextView) findViewById(R.id.tv_condition);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
    }

    /**
     * dayValue is one-based and becomes a zero-based index. Weekly indexes 0 to 4 map to 周一 to 周五,
     * and any other index leaves dateView unchanged. Monthly shows dayValue plus "日", so "15"
     * gives index 14 and "15日". A cycle string other than "周" or "月" changes nothing.
     */
    public final void applyCycleSetting(String cycle, String dayValue) {
        if ("周".equals(cycle)) {
            cyclePicker.selectIndex(0);
            cycleType = 0;
            rateView.setText("每周");
            int day = Functions.parseInt(dayValue) - 1;
            dayPicker.selectIndex(day);
            cycleDay = day;
            if (cycleDay != 0) {
                if (cycleDay != 1) {
                    if (cycleDay != 2) {
                        if (cycleDay != 3) {
                            if (cycleDay == 4) {
                                dateView.setText("周五");
                            }
                        } else {
                            dateView.setText("周四");
                        }
                    } else {
                        dateView.setText("周三");
                    }
                } else {
                    dateView.setText("周二");
                }
            } else {
                dateView.setText("周一");
            }
        } else if ("月".equals(cycle)) {
            cyclePicker.selectIndex(1);
            cycleType = 1;
            rateView.setText("每月");
            int day = Functions.parseInt(dayValue) - 1;
            dayPicker.selectIndex(day);
            // The monthly branch swaps the popup items to the 28-day list after selecting, because
            // the popup was built with weekdays.
            dayPicker.setItems(getDayOfMonthList());
            cycleDay = day;
            dateView.setText(dayValue + "日");
        }
    }

    /**
     * Maps the stored end-condition label to conditionType and conditionValue and returns display
     * text. An unknown label returns "" and leaves both fields as they were.
     */
    public final String buildConditionText(FundAutoModel model) {
        String conditionText = model.getEndCondition();
        String condition = "";
        if ("设定结束日期".equals(conditionText)) {
            conditionType = 2;
            conditionValue = model.getEndDate();
            condition = "至" + formatDate(conditionValue) + "期满终止计划";
        } else if ("累计金额上限".equals(conditionText)) {
            conditionType = 0;
            conditionValue = model.getAmountLimit();
            condition = "累计定投" + conditionValue + "元，终止计划";
        } else if ("累计成功次数".equals(conditionText)) {
            conditionType = 1;
            conditionValue = model.getSuccessCount();
            condition = "累计定投" + conditionValue + "期，终止计划";
        }
        return condition;
    }

    public final String formatDate(String date) {
        // Strings shorter than 8 characters come back unchanged; longer ones keep their first 8
        // characters, split 4-2-2 with dashes, so "12345678" gives "1234-56-78". A null argument
        // throws.
        return date.length() < 8 ? date
                : date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled, whatever the request code. data must be non-null then.
        // "position" becomes conditionType, so it must be 0, 1 or 2 for sendPlanRequest to send a
        // condition.
        if (resultCode == 1) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String conditionText = bundle.getString("data");
                conditionView.setText(conditionText);
                conditionType = bundle.getInt("position");
                conditionValue = bundle.getString("content");
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_rate) {
            // Reselects the current cycle so the popup reflects the state even after a cancelled
            // choice. Both popups are anchored on the confirm button.
            cyclePicker.selectIndex(cycleType);
            cyclePicker.show(confirmButton);
        } else if (id == R.id.tv_date) {
            // The day list follows the current cycle: weekdays for 0 and the 28-day list
            // otherwise.
            List<String> dayItems = cycleType == 0 ? DatePickerOptions.getWeekdays() : getDayOfMonthList();
            // After a cycle change the items are replaced to match the new cycle; otherwise the
            // stored day index is reselected.
            if (dayChanged) {
                dayPicker.setItems(dayItems);
            } else {
                dayPicker.selectIndex(cycleDay);
            }
            dayPicker.show(confirmButton);
        } else if (id == R.id.tv_condition) {
            Intent intent = new Intent();
            intent.setClass(this, SettingReachActivity.class);
            // Request code 1 is not checked on return; only the result code decides.
            startActivityForResult(intent, 1);
        } else if (id == R.id.btn_confirm) {
            confirmPlan();
        }
    }

    public final void initHeader() {
        header.create(this, this);
    }

    public final List<String> getCycleOptions() {
        List<String> options = new ArrayList<>();
        options.add("每周");
        options.add("每月");
        return options;
    }

    /**
     * Builds "1日" to "28日". Index i - 1 holds day i, which is why cycleDay + 1 is the day sent.
     */
    public static List<String> getDayOfMonthList() {
        List<String> days = new ArrayList<>();
        for (int i = 1; i <= 28; i++) {
            days.add(i + "日");
        }
        return days;
    }

    public final void initPickers() {
        if (cyclePicker == null) {
            cyclePicker = new SingleColumnPopup(this);
            cyclePicker.setItems(getCycleOptions());
            cyclePicker.setListener(new SingleColumnPopup.SingleColumnCallback() {
                @Override
                public void onSelected(String value, int index) {
                    // Picking the same cycle again is ignored. A real switch resets the day to
                    // index 0 and its label to the first day, and sets dayChanged.
                    if (cycleType != index) {
                        cycleDay = 0;
                        dayChanged = true;
                        cycleType = index;
                        rateView.setText(value);
                        if (cycleType == 0) {
                            dateView.setText("周一");
                        } else {
                            dateView.setText("1日");
                        }
                    }
                }
            });
        }
        List<String> dayItems = cycleType == 0 ? DatePickerOptions.getWeekdays() : getDayOfMonthList();
        if (dayPicker == null) {
            dayPicker = new SingleColumnPopup(this);
            dayPicker.setItems(dayItems);
            dayPicker.setListener(new SingleColumnPopup.SingleColumnCallback() {
                @Override
                public void onSelected(String value, int index) {
                    // Reselecting the current day is ignored; any other index updates both
                    // cycleDay and the label.
                    if (cycleDay != index) {
                        cycleDay = index;
                        dateView.setText(value);
                    }
                }
            });
        }
    }

    public final void bindClickListeners() {
        rateView.setOnClickListener(this);
        dateView.setOnClickListener(this);
        conditionView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Rejects an empty amount or end condition before anything is sent. Otherwise it shows a
     * summary table whose confirm button starts the account check.
     */
    public final void confirmPlan() {
        if (TextUtils.isEmpty(moneyEdit.getText().toString())) {
            promptTrade("请输入定投金额");
            return;
        }
        if (TextUtils.isEmpty(conditionValue)) {
            promptTrade("请设置期满条件");
            return;
        }

        DialogModel model = DialogModel.create();
        model.add("基金名称:", fundName);
        model.add("定投金额:", moneyEdit.getText().toString());
        // The cycle is shown as day/cycle text, for example "周一/每周".
        model.add("定投周期:", dateView.getText().toString() + "/" + rateView.getText().toString());
        model.add("期满设置:", conditionView.getText().toString());
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("定投计划确认");
        dialog.setTableRows(model.getTableList());
        dialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {
            @Override public void onListener() { onPlanConfirmed(FundAutoAddActivity.this); }
        });
        dialog.setCancelButton("取消", null);
        dialog.showInActivity(FundAutoAddActivity.this);
    }

    /**
     * Codes "2" and "4" continue to submission with the returned code. "25" opens the
     * account-opening tip screen for the current company. Any other code does nothing.
     */
    @Override
    public void onProductResult(String code, String requestType) {
        if (requestType == "2" || requestType == "4") {
            sendPlanRequest(code);
        } else if (requestType == "25") {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 6);
            bundle.putBoolean("directopen", true);
            bundle.putString("fundcompanycode", fundCompanyCode);
            String companyName = fundCompanyName;
            // A missing company name is passed as "" rather than null.
            bundle.putString("fundcompanyname", companyName == null ? "" : companyName);
            startActivity(TipActivity.class, bundle);
        }
    }

    @Override
    public void onSuitabilityCancel(String error) {
        if (!TextUtils.isEmpty(error)) {
            promptTrade(error);
        }
    }

    @Override
    public void onFailure() {
        promptTrade("网络或接口异常，适当性检查中断");
    }

    /**
     * The suitability flow runs only for new plans with the new-appropriateness switch on, and its
     * outcome arrives through onProductResult. Edits, or the switch off, submit directly with a
     * null code.
     */
    public final void prepareSubmit(String overrideCode) {
        if (FeatureSwitches.isNewAppropriateness() && operationType == 0) {
            SuitabilityFlow.getInstance().startFlow(this, this, fundCode,
                    null, null, "2", "31", "0");
            SuitabilityFlow.getInstance().setOverrideCode(overrideCode);
        } else {
            sendPlanRequest(null);
        }
    }

    public final void checkAccountOpened() {
        // Without a login the check ends silently, and the confirmation dialog just closes.
        if (!TradeConfig.isLoggedIn()) {
            return;
        }

        if (TextUtils.isEmpty(fundCompanyCode)) {
            promptTrade("未获取到基金公司代码！");
            return;
        }

        // Sends query 11924 with field 1011 set to "0" and the company code; the reply is handled
        // in the accountCheckRequest branch of handleResponse.
        TradePacket request = TradeConfig.createPacket("11924")
                .set("1011", "0")
                .set("1115", fundCompanyCode);
        Packet[] packets = new Packet[1];
        packets[0] = new Packet(request.toBytes());
        accountCheckRequest = new TradeRequest(packets);
        // The listener is registered before sending, so that the reply is delivered to this
        // activity.
        registRequestListener(accountCheckRequest);
        sendRequest(accountCheckRequest, true);
    }

    private void submitAfterPassword(String fundCoid) {
        // Stores product details on the shared flow instance with the same "2" and "31" arguments
        // that prepareSubmit passes to startFlow, then continues with override code "1".
        SuitabilityFlow.getInstance().saveProductInfo(fundCode, fundNameView.getText().toString(),
                "2", "31", fundCoid, TradeConstants.suitabilityType, TradeConstants.suitabilityLevel);
        prepareSubmit("1");
    }

    /**
     * Builds request 12082. Field 1022 takes TradeConfig's date for offset 0. Field 1023 starts
     * empty and is filled only by the end-date condition. Edits add 1411 "1" with the plan number
     * and date. For example, monthly day index 14 with conditionType 1 and value "12" sets 1398
     * "0", 1397 "15", 6317 "2" and 6319 "12".
     */
    public final void sendPlanRequest(String overrideCode) {
        TradePacket request = TradeConfig.createPacket("12082")
                .set("1115", fundCompanyCode)
                .set("1090", fundCode)
                .set("1093", moneyEdit.getText().toString())
                .set("1022", TradeConfig.getDate(0))
                .set("1023", "");
        if (operationType == 1) {
            request.set("1411", "1")
                    .set("1042", subscribeNo)
                    .set("1028", subscribeDate);
        }
        // Field 1398 is "1" for weekly and "0" for monthly, the reverse of cycleType's numbering.
        if (cycleType == 0) {
            request.set("1398", "1");
        } else {
            request.set("1398", "0");
        }
        request.set("1397", "" + (cycleDay + 1));

        if (conditionType == 0) {
            request.set("6317", "1");
            request.set("6318", conditionValue);
        } else if (conditionType == 1) {
            request.set("6317", "2");
            request.set("6319", conditionValue);
        } else if (conditionType == 2) {
            request.set("6317", "0");
            request.set("1023", conditionValue);
        }
        // Field 6225 is added only when a code was passed; a null code leaves it out.
        if (overrideCode != null) {
            request.set("6225", overrideCode);
        }

        Packet[] packets = new Packet[1];
        packets[0] = new Packet(request.toBytes());
        submitPlanRequest = new TradeRequest(packets);
        registRequestListener(submitPlanRequest);
        sendRequest(submitPlanRequest, true);
    }

    /**
     * Query 11916 sends the fund code with four empty fields. The reply only updates the amount
     * hint, or shows the error message.
     */
    public final void queryPlanInfo(String code) {
        TradePacket request = TradeConfig.createPacket("11916")
                .set("1090", code)
                .set("1321", "")
                .set("1395", "")
                .set("1115", "")
                .set("1412", "");
        Packet[] packets = new Packet[1];
        packets[0] = new Packet(request.toBytes());
        queryPlanRequest = new TradeRequest(packets);
        registRequestListener(queryPlanRequest);
        sendRequest(queryPlanRequest, true);
    }

    /**
     * Static accessors let the anonymous listeners and other classes read and write this
     * activity's state. Each setter returns the value it stored.
     */
    public static int getCycleType(FundAutoAddActivity activity) { return activity.cycleType;}
    public static int setCycleType(FundAutoAddActivity activity, int cycleType) { activity.cycleType = cycleType;return cycleType;}
    public static TextView getRateView(FundAutoAddActivity activity) { return activity.rateView;}
    public static int getCycleDay(FundAutoAddActivity activity) { return activity.cycleDay;}
    public static TextView getDateView(FundAutoAddActivity activity) { return activity.dateView;}
    public static String getFundCompanyName(FundAutoAddActivity activity) { return activity.fundCompanyName;}
    public static String setFundCompanyName(FundAutoAddActivity activity, String fundCompanyName) { activity.fundCompanyName = fundCompanyName;return fundCompanyName;}
    public static int setCycleDay(FundAutoAddActivity activity, int cycleDay) { activity.cycleDay = cycleDay;return cycleDay;}
    public static String getFundCompanyCode(FundAutoAddActivity activity) { return activity.fundCompanyCode;}
    public static String setFundCompanyCode(FundAutoAddActivity activity, String fundCompanyCode) { activity.fundCompanyCode = fundCompanyCode;return fundCompanyCode;}
    public static boolean setDayChanged(FundAutoAddActivity activity, boolean dayChanged) { activity.dayChanged = dayChanged;return dayChanged;}
    /**
     * Reached from the confirmation dialog's confirm button; it starts the account check, which
     * drives the rest of the submission.
     */
    public static void onPlanConfirmed(FundAutoAddActivity activity) { activity.checkAccountOpened();}
    public static int getOperationType(FundAutoAddActivity activity) { return activity.operationType;}
    public static EditText getMoneyEdit(FundAutoAddActivity activity) { return activity.moneyEdit;}
    public static int getConditionType(FundAutoAddActivity activity) { return activity.conditionType;}
    public static String getConditionValue(FundAutoAddActivity activity) { return activity.conditionValue;}
}
