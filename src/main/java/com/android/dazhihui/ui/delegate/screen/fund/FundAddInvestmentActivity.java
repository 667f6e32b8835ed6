/*
 * Drives an Android screen where a user logged in to trading sets up a recurring fund investment
 * plan: fund code, cycle, start and end dates, and amount. Typing a six-character code fetches the
 * fund's name and company code. Pressing add validates the form, shows a confirmation table, then
 * asks the server whether a fund-company account is open. Depending on that answer and on feature
 * switches, the flow prompts account opening, shows a fund confirmation dialog, or runs the
 * suitability flow, which calls back into onProductResult or onDataReceived before submitInvest
 * sends the plan. Every server reply lands in handleResponse, which tells requests apart by
 * comparing against the four request fields.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.TipActivity;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.ReferrerSearchLayout;
import com.android.dazhihui.util.Functions;

import app.net.request.Response;
import app.net.request.Request;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.Packet;
import app.reason.SuitabilityFlow;
import app.client.DatePickerOptions;
import app.client.BirthDatePopup;
import app.client.SingleColumnPopup;
import app.client.LofFundDialog;
import app.client.TradeConstants;
import app.margin.ui.BaseDialog;
import app.margin.ui.KeyboardHelper;
import app.util.FeatureSwitches;

import java.lang.reflect.Method;

/**
 * Form state lives in public fields shared by the click listener, the request builders and
 * handleResponse. investFrequencyType and investDay are set only by the cycle choices or
 * resetForm, and are read by submitInvest.
 */
public class FundAddInvestmentActivity extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener, SuitabilityFlow.ProductResultCallback {
    public Button addButton;
    public ImageView circleImage;
    public TextView circleText;
    /**
     * Toggled by the cycle arrow. It is true after the options layout has been animated down to
     * zero height, and false after it was animated back to full height.
     */
    public boolean circleExpanded = false;
    public View divider;
    public ImageView endDateImage;
    public TextView endDateText;
    public EditText fundCodeEdit;
    /**
     * Filled from the fund-info reply and the account check. It is cleared when the code is not
     * six characters, which makes checkOpenAccount stop with a prompt.
     */
    public String fundCompanyCode;
    public String fundCompanyName;
    public String initialCodes;
    public EditText investAmountEdit;
    /**
     * Day sent with the plan. It is a weekday code from weekNameToCode for weekly and biweekly
     * plans, the picked number for monthly plans, and empty for single-day plans.
     */
    public String investDay;
    public TextView fundNameText;
    /**
     * Cycle code sent with the plan, as set in the click listener: 3 for single day, 1 weekly, 2
     * every two weeks, 0 monthly. It is empty after resetForm.
     */
    public String investFrequencyType;
    /**
     * Created lazily on first use and reused afterwards.
     */
    public LofFundDialog confirmDialog;
    public LinearLayout referrerLayout;
    public ReferrerSearchLayout referrerSearchLayout;
    public RelativeLayout rootLayout;
    public TextView singleDayText;
    public TextView singleMonthText;
    public TextView singleWeekText;
    public ImageView startDateImage;
    public TextView startDateText;
    public TextView doubleWeekText;
    public LinearLayout circleLayout;
    public KeyboardHelper keyboard;
    /**
     * Each request field keeps the last request of its kind, and handleResponse matches replies by
     * reference against these fields. A reply to an older request that has since been replaced
     * matches no branch and is dropped.
     */
    public TradeRequest checkAccountRequest;
    public TradeRequest fundInfoRequest;
    public TradeRequest referrerRequest;
    public TradeRequest submitRequest;
    public DzhHeader header;

    /**
     * Routes every clickable control of the form by view id. Each branch returns, so at most one
     * action runs per click.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final int id = view.getId();
            if (id == R.id.img_circle) {
                // From false, the arrow animates the options layout down to zero height and hides
                // the divider. From true, it animates the layout back to full height and shows the
                // divider.
                if (!circleExpanded) {
                    circleExpanded = true;
                    circleImage.setImageResource(R.drawable.down);
                    animateCircleLayout(circleLayout, false);
                    divider.setVisibility(View.GONE);
                    return;
                }
                circleExpanded = false;
                circleImage.setImageResource(R.drawable.up);
                animateCircleLayout(circleLayout, true);
                divider.setVisibility(View.VISIBLE);
                return;
            }
            // Single day needs no day value, so investDay is cleared and the options collapse at
            // once without a popup.
            if (id == R.id.tv_singleDay) {
                circleText.setText("单日");
                circleExpanded = true;
                investFrequencyType = "3";
                investDay = "";
                circleImage.setImageResource(R.drawable.down);
                animateCircleLayout(circleLayout, false);
                divider.setVisibility(View.GONE);
                return;
            }
            if (id == R.id.tv_singleWeek) {
                final SingleColumnPopup popup = new SingleColumnPopup(FundAddInvestmentActivity.this);
                popup.setButtonText("每周");
                popup.setItems(DatePickerOptions.getWeekdays());
                popup.setListener(new SingleColumnPopup.SingleColumnCallback() {
                    @Override
                    public void onSelected(String txtContent, int index) {
                        // The label, cycle code and day change only inside this callback, so the
                        // earlier choice stays until a weekday is picked.
                        animateCircleLayout(circleLayout, false);
                        divider.setVisibility(View.GONE);
                        circleExpanded = true;
                        circleImage.setImageResource(R.drawable.down);
                        circleText.setText(txtContent + "/每周");
                        investFrequencyType = "1";
                        // A name outside Monday to Friday gives an empty day here.
                        investDay = weekNameToCode(txtContent);
                    }
                });
                popup.show(circleImage);
                return;
            }
            if (id == R.id.tv_doubleWeek) {
                final SingleColumnPopup popup = new SingleColumnPopup(FundAddInvestmentActivity.this);
                popup.setButtonText("双周");
                popup.setItems(DatePickerOptions.getWeekdays());
                popup.setListener(new SingleColumnPopup.SingleColumnCallback() {
                    @Override
                    public void onSelected(String txtContent, int index) {
                        animateCircleLayout(circleLayout, false);
                        divider.setVisibility(View.GONE);
                        circleExpanded = true;
                        circleImage.setImageResource(R.drawable.down);
                        circleText.setText(txtContent + "/双周");
                        investFrequencyType = "2";
                        investDay = weekNameToCode(txtContent);
                    }
                });
                popup.show(circleImage);
                return;
            }
            // Monthly plans use the picked number text itself as investDay; a pick of 15 shows
            // 每月/15号.
            if (id == R.id.tv_singleMonth) {
                final SingleColumnPopup popup = new SingleColumnPopup(FundAddInvestmentActivity.this);
                popup.setButtonText("每月");
                popup.setItems(DatePickerOptions.getNumbers());
                popup.setListener(new SingleColumnPopup.SingleColumnCallback() {
                    @Override
                    public void onSelected(String txtContent, int index) {
                        animateCircleLayout(circleLayout, false);
                        divider.setVisibility(View.GONE);
                        circleExpanded = true;
                        circleImage.setImageResource(R.drawable.down);
                        circleText.setText("每月/" + txtContent + "号");
                        investFrequencyType = "0";
                        investDay = txtContent;
                    }
                });
                popup.show(circleImage);
                return;
            }
            // Date popups write the picked string straight into the text views. dateToInt later
            // splits that text on dashes.
            if (id == R.id.img_startDate) {
                final BirthDatePopup datePopup = new BirthDatePopup(FundAddInvestmentActivity.this);
                datePopup.setListener(new BirthDatePopup.DateCallback() {
                    @Override
                    public void onDateSelected(String dateStr) {
                        startDateText.setText(dateStr);
                    }
                });
                datePopup.show(startDateImage);
                return;
            }
            if (id == R.id.img_endDate) {
                final BirthDatePopup datePopup = new BirthDatePopup(FundAddInvestmentActivity.this);
                datePopup.setListener(new BirthDatePopup.DateCallback() {
                    @Override
                    public void onDateSelected(String dateStr) {
                        endDateText.setText(dateStr);
                    }
                });
                datePopup.show(endDateImage);
                return;
            }
            // Add starts the chain: validateAndConfirm, the confirmation dialog, checkOpenAccount,
            // then handleResponse.
            if (id == R.id.btn_add) {
                validateAndConfirm();
            }
        }
    };

    /**
     * Asks the server about the fund-company account for the current fund; the reply is handled in
     * the account branch of handleResponse. It does nothing when not logged in to trading. It
     * prompts instead when no company code is held, as after a failed fund lookup or an edited
     * code.
     */
    public final void checkOpenAccount() {
        if (!TradeConfig.isTradeLoggedIn()) {
            return;
        }
        if (TextUtils.isEmpty(fundCompanyCode)) {
            promptTrade("未获取到基金公司代码！");
            return;
        }
        TradePacket pkt = TradeConfig.createPacket("11924");
        pkt.put("1011", "0");
        pkt.put("1115", fundCompanyCode);
        Packet[] packets = {new Packet(pkt.getData())};
        // Stored in a field before sending, since handleResponse identifies the reply by this
        // reference.
        checkAccountRequest = new TradeRequest(packets);
        registRequestListener(checkAccountRequest);
        sendRequest(checkAccountRequest, true);
    }

    /**
     * Looks up a fund by code; the reply fills fundCompanyCode and the fund name label. Only the
     * code is filled in; the other fields go out empty.
     */
    public final void requestFundInfo(String code) {
        TradePacket pkt = TradeConfig.createPacket("11916");
        pkt.put("1090", code);
        pkt.put("1321", "");
        pkt.put("1395", "");
        pkt.put("1115", "");
        pkt.put("1412", "");
        Packet[] packets = {new Packet(pkt.getData())};
        fundInfoRequest = new TradeRequest(packets);
        registRequestListener(fundInfoRequest);
        sendRequest(fundInfoRequest, true);
    }

    /**
     * Builds and sends the plan from the current form. It receives the code handed back by the
     * suitability flow, or null when that flow is skipped. Dates go as yyyyMMdd strings via
     * dateToInt; validateAndConfirm has already required both date fields to be non-empty.
     */
    public final void submitInvest(String referrerCode) {
        TradePacket pkt = TradeConfig.createPacket("12082");
        pkt.put("1115", fundCompanyCode);
        pkt.put("1090", fundCodeEdit.getText().toString());
        pkt.put("1093", investAmountEdit.getText().toString());
        pkt.put("1022", dateToInt(startDateText.getText().toString()));
        pkt.put("1023", dateToInt(endDateText.getText().toString()));
        pkt.put("1397", investDay);
        pkt.put("1398", investFrequencyType);
        // Field 6225 is added only for a non-null code, so the logged-out path sends none.
        if (referrerCode != null) {
            pkt.put("6225", referrerCode);
        }
        // Referrer details are added only when the feature flag equals 8646, the same value that
        // shows the referrer layout in loadIntentData.
        if (FeatureSwitches.getFlag() == 8646) {
            pkt.put("1273", referrerSearchLayout.getReferrerInformation());
        }
        Packet[] packets = {new Packet(pkt.getData())};
        submitRequest = new TradeRequest(packets);
        registRequestListener(submitRequest);
        sendRequest(submitRequest, true);
    }

    /**
     * Checks fields in a fixed order and toasts the first problem: fund code, cycle, both dates,
     * date order, then amount. Only when all checks pass does it show the confirmation table, and
     * confirming calls checkOpenAccount.
     */
    public final void validateAndConfirm() {
        if (TextUtils.isEmpty(fundCodeEdit.getText().toString())) {
            showShortToast("基金代码不能为空");
            return;
        }
        if (TextUtils.isEmpty(circleText.getText().toString())) {
            showShortToast("定投周期不能为空");
            return;
        }
        // If either date is empty, the nested block is skipped and control falls to the final
        // toast about missing start and end times.
        if (!TextUtils.isEmpty(startDateText.getText().toString())) {
            if (!TextUtils.isEmpty(endDateText.getText().toString())) {
                String startTime = startDateText.getText().toString();
                String endTime = endDateText.getText().toString();
                // Both sides are eight-digit yyyyMMdd strings, so string order matches date order.
                // A start ending in 0305 against an end ending in 0301 in the same year compares
                // greater and is rejected; equal dates pass.
                if (dateToInt(startTime).compareTo(dateToInt(endTime)) > 0) {
                    showShortToast("开始日期不能大于结束日期");
                    return;
                }
                // The amount is checked last, so an empty amount is reported only once the dates
                // are valid.
                if (TextUtils.isEmpty(investAmountEdit.getText().toString())) {
                    showShortToast("定投金额不能为空");
                    return;
                }
                DialogModel model = DialogModel.create();
                model.add("基金代码:", fundCodeEdit.getText().toString());
                model.add("定投周期:", circleText.getText().toString());
                model.add("开始时间:", startDateText.getText().toString());
                model.add("结束时间:", endDateText.getText().toString());
                model.add("定投金额:", investAmountEdit.getText().toString());
                BaseDialog dialog = new BaseDialog();
                dialog.setTitle("确认定投计划");
                dialog.setTableList(model.getTableList());
                dialog.setPositiveButton("确定", new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        checkOpenAccount();
                    }
                });
                // Cancel has no listener, so no request follows from it.
                dialog.setNegativeButton("取消", null);
                dialog.show(this);
                return;
            }
        }
        showShortToast("开始与结束时间不能为空");
    }

    /**
     * Fetches the referrer list for the search layout, and is skipped when not logged in.
     * handleResponse fills the layout on success and ignores a failed reply.
     */
    public final void requestReferrerList() {
        if (!TradeConfig.isTradeLoggedIn()) {
            return;
        }
        TradePacket pkt = TradeConfig.createPacket("22036");
        pkt.putInt("1026", 2);
        Packet[] packets = {new Packet(pkt.getData())};
        referrerRequest = new TradeRequest(packets);
        registRequestListener(referrerRequest);
        sendRequest(referrerRequest, false);
    }

    // Keeps the system soft keyboard hidden for this field; the in-app keyboard is used instead.
    public final void disableSoftInput(final EditText editText) {
        // On API level 10 and below, input type 0 keeps the system keyboard off this field. Newer
        // levels set the window's soft input to always hidden (mode 3) and try to turn off
        // keyboard-on-focus by reflection.
        if (Build.VERSION.SDK_INT <= 10) {
            editText.setInputType(0);
        } else {
            getWindow().setSoftInputMode(3);
            // Any reflection failure is swallowed, so on such devices only the window mode
            // applies.
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus = cls.getMethod("setSoftInputShownOnFocus", new Class[]{Boolean.TYPE});
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, new Object[]{Boolean.FALSE});
            } catch (Exception e) {
            }
        }
    }

    /**
     * Animates the view's layout height over 500 ms. It runs from 0 up to the measured height when
     * expand is true, or from that height down to 0 otherwise. Each frame writes the value back
     * into the layout params so the view is laid out again.
     */
    public final void animateCircleLayout(final View view, boolean expand) {
        if (view == null) {
            return;
        }
        int targetHeight = view.getMeasuredHeight();
        // A view that has not been measured yet (for example, one that is collapsed) is measured
        // unconstrained. The result is used as the target height.
        if (targetHeight == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            targetHeight = view.getMeasuredHeight();
        }
        ValueAnimator objectAnimator = expand ? ValueAnimator.ofInt(0, targetHeight) : ValueAnimator.ofInt(targetHeight, 0);
        objectAnimator.setDuration(500L);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // The animated Integer is read through its string form and Functions.toInt.
                layoutParams.height = Functions.toInt(animation.getAnimatedValue().toString());
                view.setLayoutParams(layoutParams);
            }
        });
        objectAnimator.start();
    }

    /**
     * A header child tagged 0 closes the screen, and other tags do nothing. The method returns
     * false in every case.
     */
    @Override
    public boolean OnChildClick(View view) {
        if (((Integer) view.getTag()).intValue() == 0) {
            finish();
        }
        return false;
    }

    /**
     * Shows the message from a cancelled suitability flow if it gave one; otherwise it stays
     * silent.
     */
    @Override
    public void onSuitabilityCancel(String message) {
        if (message != null) {
            promptTrade(message);
        }
    }

    /**
     * Called when the suitability check fails; shows a fixed network-or-interface error prompt.
     */
    @Override
    public void onFailure() {
        promptTrade("网络或接口异常，适当性检查中断");
    }

    /**
     * The header is held separately in a field, so it is refreshed here as well.
     */
    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        header.refreshLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig result) {
        result.leftIcon = 40;
        result.title = "定投计划";
        result.childClickListener = this;
    }

    /**
     * Keeps the header handed back by DzhHeader, which changeLookFace later refreshes.
     */
    @Override
    public void getTitle(DzhHeader header2) {
        this.header = header2;
    }

    /**
     * False until initKeyboard has built the helper, so the watcher may call it before the
     * keyboard exists.
     */
    public boolean isKeyboardVisible() {
        return this.keyboard != null && this.keyboard.isShowing();
    }

    /**
     * bindListeners runs before loadIntentData, so a six-character code from the intent triggers
     * the fund lookup through the text watcher. initKeyboard runs last, and at that point
     * isKeyboardVisible is still false, so the watcher does not touch a null keyboard.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.fund_add_investment_activity);
        findViews();
        bindListeners();
        loadIntentData();
        initKeyboard();
    }

    /**
     * Back first hides the custom keyboard if it is showing; only a further press leaves the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (isKeyboardVisible()) {
            dismissKeyboard();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Under flag 8646, resets the referrer list scroll. For a logged-in user, it then moves the
     * suitability flow on a step if the flow still has a pending action and its callback is this
     * activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (FeatureSwitches.getFlag() == 8646) {
            referrerSearchLayout.resetScroll();
        }
        if (FeatureSwitches.isLoggedIn() && SuitabilityFlow.getInstance().isSameCallback(this) && SuitabilityFlow.getInstance().isPendingAction()) {
            SuitabilityFlow.getInstance().proceedNextStep();
        }
    }

    /**
     * Clears the form after a successful submit. Emptying the code also clears the fund name and
     * company values through the text watcher, since an empty code is not six characters.
     */
    public final void resetForm() {
        fundCodeEdit.setText("");
        circleText.setText("");
        startDateText.setText("");
        endDateText.setText("");
        investAmountEdit.setText("");
        investDay = "";
        investFrequencyType = "";
        if (FeatureSwitches.getFlag() == 8646) {
            referrerSearchLayout.clearInput();
        }
    }

    /**
     * Logged-in users go through the suitability flow for the typed fund code, which ends in
     * onProductResult or onDataReceived. The given code is set as the flow's override code after
     * it starts. Other users submit directly with no referrer code.
     */
    public final void doInvest(String referrerCode) {
        if (FeatureSwitches.isLoggedIn()) {
            SuitabilityFlow.getInstance().resetState();
            SuitabilityFlow.getInstance().startFlow(this, this, fundCodeEdit.getText().toString(), null, null, "2", "31", "0");
            SuitabilityFlow.getInstance().setOverrideCode(referrerCode);
            return;
        }
        submitInvest(null);
    }

    /**
     * Looks up every view. The header is set up with this activity as both title listener and
     * child click listener.
     */
    public final void findViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        header = (DzhHeader) findViewById(R.id.header);
        header.setup(this, this);
        fundCodeEdit = (EditText) findViewById(R.id.et_fundCode);
        circleText = (TextView) findViewById(R.id.tv_circle);
        circleImage = (ImageView) findViewById(R.id.img_circle);
        fundNameText = (TextView) findViewById(R.id.tv_fundName);
        startDateText = (TextView) findViewById(R.id.tv_startDate);
        endDateText = (TextView) findViewById(R.id.tv_endDate);
        startDateImage = (ImageView) findViewById(R.id.img_startDate);
        endDateImage = (ImageView) findViewById(R.id.img_endDate);
        investAmountEdit = (EditText) findViewById(R.id.et_input);
        referrerLayout = (LinearLayout) findViewById(R.id.referrer_layout);
        referrerSearchLayout = (ReferrerSearchLayout) findViewById(R.id.referrer_search_layout);
        referrerSearchLayout.inflateDefaultLayout();
        referrerSearchLayout.setArrow(getResources().getDrawable(R.drawable.down));
        singleDayText = (TextView) findViewById(R.id.tv_singleDay);
        singleWeekText = (TextView) findViewById(R.id.tv_singleWeek);
        doubleWeekText = (TextView) findViewById(R.id.tv_doubleWeek);
        singleMonthText = (TextView) findViewById(R.id.tv_singleMonth);
        circleLayout = (LinearLayout) findViewById(R.id.linear_circle);
        divider = findViewById(R.id.divider1);
        addButton = (Button) findViewById(R.id.btn_add);
    }

    /**
     * A codes extra pre-fills the fund code. Under flag 8646, the referrer layout is shown and
     * tied to the root layout and add button for scrolling, and the referrer list is requested.
     */
    public final void loadIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            initialCodes = bundle.getString("codes");
        }
        if (!TextUtils.isEmpty(initialCodes)) {
            fundCodeEdit.setText(initialCodes);
        }
        if (FeatureSwitches.getFlag() == 8646) {
            referrerLayout.setVisibility(View.VISIBLE);
            referrerSearchLayout.attachScrollListener(rootLayout, addButton);
            requestReferrerList();
        }
    }

    /**
     * Builds the custom keyboard for the fund code field and starts it hidden.
     */
    public final void initKeyboard() {
        disableSoftInput(fundCodeEdit);
        keyboard = new KeyboardHelper(this, this, fundCodeEdit, null);
        keyboard.hide();
        // Consumes every touch so the field's default touch handling does not run. Instead, the
        // keyboard is shown and the cursor is placed at the touch's x position.
        fundCodeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                keyboard.show();
                keyboard.setEditText(fundCodeEdit);
                fundCodeEdit.requestFocus();
                keyboard.locateCursor(motionEvent.getX());
                return true;
            }
        });
        // On focus, the keyboard targets this field, shows, and hides itself on done. Losing focus
        // hides it.
        fundCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    keyboard.setEditText(fundCodeEdit);
                    keyboard.show();
                    keyboard.setKeyboardListener(new KeyboardHelper.KeyboardListener() {
                        @Override
                        public void onDone() {
                            keyboard.hide();
                        }
                    });
                    return;
                }
                keyboard.hide();
            }
        });
    }

    /**
     * All cycle, date and add controls share clickListener.
     */
    public final void bindListeners() {
        circleImage.setOnClickListener(clickListener);
        startDateImage.setOnClickListener(clickListener);
        endDateImage.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);
        singleDayText.setOnClickListener(clickListener);
        singleWeekText.setOnClickListener(clickListener);
        doubleWeekText.setOnClickListener(clickListener);
        singleMonthText.setOnClickListener(clickListener);
        fundCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String code = editable.toString();
                // Exactly six characters trigger a lookup and close the keyboard. Any other length
                // clears the fund name and both company values.
                if (code.length() == 6) {
                    requestFundInfo(code);
                    if (isKeyboardVisible()) {
                        dismissKeyboard();
                        return;
                    }
                    return;
                }
                fundNameText.setText("");
                fundCompanyCode = "";
                fundCompanyName = "";
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
    }

    // Turns a yyyy-MM-dd date into a yyyyMMdd number string.
    public final String dateToInt(String date) {
        // Expects yyyy-MM-dd; fewer than three dash-separated parts throw
        // ArrayIndexOutOfBoundsException. Month and day are weighted by 100 and 1, so year Y,
        // month 3 and day 5 give Y*10000 + 305, an eight-digit string for a four-digit year.
        String[] parts = date.split("-");
        return String.valueOf((Functions.toInt(parts[0]) * 10000) + (Functions.toInt(parts[1]) * 100) + Functions.toInt(parts[2]));
    }

    public void dismissKeyboard() {
        keyboard.hide();
    }

    /**
     * The suitability flow hands back a code here, which goes out as the referrer field of the
     * plan.
     */
    @Override
    public void onDataReceived(String referrerCode) {
        submitInvest(referrerCode);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // The base handling runs first. The reply is parsed only if the packet passes the
        // connection check, and the branch is then chosen by which request field matches.
        super.handleResponse(request, response);
        Packet pkt = ((TradeResponse) response).getPack();
        if (Packet.verifyConnectedWithContext(pkt, this)) {
            final TradePacket result = TradePacket.parse(pkt.getBody());
            if (request == fundInfoRequest) {
                // Fund lookup: on success, stores the company code and shows the fund name;
                // otherwise prompts the server message.
                if (result.isSuccess()) {
                    fundCompanyCode = Functions.nonNull(result.getString(0, "1115"));
                    fundNameText.setText(Functions.nonNull(result.getString(0, "1091")));
                    return;
                }
                promptTrade(result.getMessage());
                return;
            } else if (request == submitRequest) {
                // Plan submitted: shows the entrust number from field 1042, and confirming the
                // dialog clears the form.
                if (result.isSuccess()) {
                    showMessageDialog("新增定投成功，委托编号" + Functions.nonNull(result.getString(0, "1042")), new BaseDialog.ConfirmListener() {
                        @Override
                        public void onListener() {
                            resetForm();
                        }
                    });
                    return;
                }
                promptTrade(result.getMessage());
                return;
            } else if (request == referrerRequest) {
                if (result.isSuccess()) {
                    // The referrer list arrives as one string in field 1083. The pipe is escaped
                    // because split takes a regular expression, where a bare | would split between
                    // every character.
                    referrerSearchLayout.setData(result.getString(0, "1083").split("\\|"));
                    return;
                }
                return;
            } else if (request == checkAccountRequest) {
                // Account check: a failed reply prompts and stops, and a successful reply with no
                // rows does nothing.
                if (!result.isSuccess()) {
                    promptTrade(result.getMessage());
                    return;
                }
                if (result.isSuccess() && result.getRowCount() > 0) {
                    // A value of 0 in field 1944 leads to an account-opening prompt. Confirming it
                    // stores the company name and code from this reply. It then either starts the
                    // suitability flow under the listed switches or opens the tip screen directly.
                    if ("0".equals(result.getString(0, "1944"))) {
                        promptTrade(getResources().getString(R.string.warn), "您购买的基金尚未开通基金公司账号，是否开通？", "开户", getString(R.string.cancel), new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                                fundCompanyName = Functions.nonNull(result.getString(0, "1089"));
                                fundCompanyCode = Functions.nonNull(result.getString(0, "1115"));
                                if (FeatureSwitches.isLoggedIn() && (FeatureSwitches.getFlag() == 8606 || (FeatureSwitches.getFlag() == 8635 && RiskEvaluationNew.accountType == 1))) {
                                    SuitabilityFlow.getInstance().startFlow(FundAddInvestmentActivity.this, FundAddInvestmentActivity.this, null, null, null, "25", "18", "0");
                                    return;
                                }
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", 6);
                                bundle.putBoolean("directopen", true);
                                bundle.putString("fundcompanycode", fundCompanyCode);
                                bundle.putString("fundcompanyname", fundCompanyName == null ? "" : fundCompanyName);
                                startActivity(TipActivity.class, bundle);
                            }
                        }, null, null);
                        return;
                    } else if (FeatureSwitches.isFundTradeMode()) {
                        if (confirmDialog == null) {
                            confirmDialog = new LofFundDialog(this);
                        }
                        confirmDialog.show(fundNameText.getText().toString(), fundCodeEdit.getText().toString(), new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                                doSubmitInvest();
                            }
                        });
                        return;
                    } else {
                        doInvest(null);
                        return;
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Sends the questionnaire for this fund with the current account, then runs doInvest with
     * override code 1.
     */
    private void doSubmitInvest() {
        SuitabilityFlow.getInstance().sendQuestionnaire(fundCodeEdit.getText().toString(), fundNameText.getText().toString(), "2", "31", fundCompanyCode, TradeConstants.currentAccount, TradeConstants.currentAccountType);
        doInvest("1");
    }

    @Override
    public void handleTimeout(Request request) {
        // Adds nothing to the base timeout handling.
        super.handleTimeout(request);
    }

    /**
     * Result 25 opens the same tip screen as the account prompt, with the company code and a
     * non-null company name. Result 2 submits the plan with functionNo as its referrer code. Any
     * other result does nothing.
     */
    @Override
    public void onProductResult(String functionNo, String result) {
        if (result.equals("25")) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 6);
            bundle.putBoolean("directopen", true);
            bundle.putString("fundcompanycode", fundCompanyCode);
            bundle.putString("fundcompanyname", fundCompanyName == null ? "" : fundCompanyName);
            startActivity(TipActivity.class, bundle);
        } else if (result.equals("2")) {
            submitInvest(functionNo);
        }
    }

    /**
     * Maps the Monday-to-Friday names to 1 through 5, so 周三 gives 3. Any other string, weekend
     * names included, gives an empty day.
     */
    public final String weekNameToCode(String name) {
        return name.equals("周一") ? "1" : name.equals("周二") ? "2" : name.equals("周三") ? "3" : name.equals("周四") ? "4" : name.equals("周五") ? "5" : "";
    }
}
