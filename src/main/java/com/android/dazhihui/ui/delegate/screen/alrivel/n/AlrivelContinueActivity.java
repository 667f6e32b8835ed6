/*
 * Lists the user's holdings from a trade query, lets the user pick one, and submits one of two
 * continuation settings for it. The constructor picks function ids and the amount field key from a
 * feature flag. init reads the extras, binds the views, selects the first option and sends the
 * list query. Tapping a row copies its fields into shared fields that the submit requests read
 * later. The confirm dialog sends requestModify, requestCancel or requestContinue, and
 * handleResponse matches each reply by request identity, shows the result, clears the form and
 * queries again.
 */
package com.android.dazhihui.ui.delegate.screen.alrivel.n;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.CustomTextView;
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
import app.alrivel.main.AlriVelMainFragment;
import app.client.BirthDatePopup;
import app.client.ProgressUnlockSets;
import app.util.CommonUtils;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

/**
 * Acts as its own header listener and click listener, so header callbacks and all view clicks are
 * routed back into this activity.
 */
public class AlrivelContinueActivity extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener, View.OnClickListener {
    public  String title;
    public  String nameMark;
    public  String codeMark;
    public String account;
    public  String accountType;
    public  String num;
    public  String callback;
    public String markRate;
    public  String markStartDate;
    public  String markEndDate;
    public  String repurchaseAmount;
    public  TextView orderDateText;

    /**
     * Function id that requestHoldList sends. refreshCheckState sets it to 12194 for the first
     * option or to continueFunctionId for the second, and init runs refreshCheckState before the
     * first query.
     */
    public int requestId;
    /**
     * Filled in readIntentData from the second entry of ProgressUnlockSets.loadSplitPairs, keyed
     * by 12195 and by continueFunctionId + 1 respectively; each falls back to an empty array when
     * that entry is null.
     */
    public String[] statusFields;
    public String[] detailFields;

    public Calendar calendar;
    /**
     * Each send stores its request here so handleResponse can tell replies apart by reference. A
     * new send replaces the field, so a late reply to an older request of the same kind no longer
     * matches any branch.
     */
    public TradeRequest queryRequest;
    public TradeRequest modifyRequest;
    public TradeRequest continueRequest;
    public TradeRequest cancelRequest;
    /**
     * Each element maps a field name from the query reply to its trimmed value. The list backs
     * HoldAdapter directly.
     */
    public ArrayList<Hashtable<String, String>> rows;
    /**
     * Stays null until a list row is tapped. showDatePicker accepts either this or productChosen
     * as proof that a product is set.
     */
    public Hashtable<String, String> selectedRow;
    public final String[] columnTitles = {"名称/代码", "起始日期", "终止日期", "委托金额"};
    public final String[] fieldCodes = {"1037", "1036", "1022", "1023", "1044"};
    /**
     * The two options are mutually exclusive: bindListeners starts with openChecked true, and each
     * option click sets one flag true and the other false.
     */
    public boolean openChecked;
    public boolean modifyChecked;
    public boolean loaded = false;
    /**
     * True when the extras carried a product and false once a list row is tapped.
     * refreshCheckState passes its negation to resetForm, so the product text survives an option
     * switch only while the extras product is active.
     */
    public boolean productChosen = false;
    public DzhHeader titleBar;
    public HoldAdapter adapter;
    public LinearLayout repurchaseLayout;
    public RelativeLayout openCloseLayout;
    public TextView productText;
    public ImageView openCloseImage;
    public TextView openCloseText;
    public String continueLabel = "";
    public RelativeLayout modifyContinueLayout;
    public ImageView modifyCheckImage;
    public TextView modifyContinueText;
    public RelativeLayout selectDateLayout;
    public TextView modifyDateText;
    public Button sendButton;
    public ImageView nothingImage;
    public ListView holdList;
    public LinearLayout listLayout;
    public TextView footerText;
    public String amountLabel;
    /**
     * continueFunctionId serves as requestId for the second option and, plus one, as the key for
     * detailFields. confirmFunctionId picks the submit call: with flag 8661 it is 12250 and
     * confirm calls requestCancel; otherwise it is 12404 and confirm calls requestContinue.
     */
    public int continueFunctionId;
    public int confirmFunctionId;
    /**
     * Row field shown in the amount column and copied into repurchaseAmount on a row tap: "1892"
     * in the flagged branch, "1044" otherwise.
     */
    public String amountKey;
    /**
     * Runs after the field initializers. The flagged branch returns early so the default
     * assignments below do not overwrite its values.
     */
    public AlrivelContinueActivity() {
        if (FeatureSwitches.getFlag() == 8661 || FeatureSwitches.getFlag() == 8635) {
            this.amountLabel = "\u91d1\u989d";
            this.continueLabel = "\u9884\u7ea6\u4e0d\u518d\u7eed\u4f5c";
            this.continueFunctionId = 12248;
            this.confirmFunctionId = 12250;
            this.amountKey = "1892";
            return;
        }
        this.amountLabel = "\u91d1\u989d";
        this.continueLabel = "\u7eed\u4f5c\u53d8\u66f4";
        this.continueFunctionId = 12402;
        this.confirmFunctionId = 12404;
        this.amountKey = "1044";
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // titleBar is assigned by both getTitle and initViews. The refresh redraws the header in
        // the new theme.
        this.titleBar.refresh();
    }

    @Override
    public boolean OnChildClick(View view) {
        // Expects every header child to carry an Integer tag. Tag 0 closes the screen, and the
        // method returns false for every tag.
        if (((Integer) view.getTag()).intValue() == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        // Uses the title read from the extras in readIntentData.
        titleConfig.title = this.title;
        titleConfig.style = 40;
        titleConfig.childClickListener = this;
    }

    @Override
    public void getTitle(DzhHeader dzhHeader) {
        this.titleBar = dzhHeader;
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        // Only trade replies are handled here, and their response is cast to TradeResponse. A null
        // packet produces a short toast centred on screen (gravity 17 is centre).
        if (request instanceof TradeRequest) {
            Packet packet = ((TradeResponse) response).getPack();
            if (packet == null) {
                Toast makeText = Toast.makeText(this, "\u3000\u3000\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5!", Toast.LENGTH_SHORT);
                makeText.setGravity(17, 0, 0);
                makeText.show();
            } else if (Packet.verifyConnectedWithContext(packet, this)) {
                // Replies are matched by reference against the request fields, so only the most
                // recent request of each kind is recognised.
                if (request == this.queryRequest) {
                    TradePacket pack = TradePacket.parse(packet.getBody());
                    if (!pack.isSuccess()) {
                        promptTrade(pack.getMessage());
                        return;
                    }
                    int rowCount = pack.getRowCount();
                    // An empty result hides the list and shows the empty-state image, then returns
                    // before the existing rows are touched.
                    if (rowCount == 0) {
                        this.holdList.setVisibility(8);
                        this.nothingImage.setVisibility(0);
                        return;
                    }
                    this.holdList.setVisibility(0);
                    this.nothingImage.setVisibility(8);
                    this.rows.clear();
                    // Field names come from the reply header. Every row copies each field as a
                    // trimmed string, with null turned into empty.
                    String[] fieldNames = pack.getFieldNames(0);
                    for (int i = 0; i < rowCount; i++) {
                        Hashtable<String, String> hashtable = new Hashtable<>();
                        for (int i2 = 0; i2 < fieldNames.length; i2++) {
                            hashtable.put(fieldNames[i2], Functions.nullToEmpty(pack.getValue(i, fieldNames[i2])).trim());
                        }
                        // Overwrites the trimmed "1800" copy with the untrimmed value, but only
                        // when that value is non-empty.
                        if (!TextUtils.isEmpty(pack.getValue(i, "1800"))) {
                            hashtable.put("1800", pack.getValue(i, "1800"));
                        }
                        // Stores "1221" as the decimal string of its integer reading, which is the
                        // value a row tap later copies into num.
                        hashtable.put("1221", String.valueOf(pack.getInt(i, "1221")));
                        this.rows.add(hashtable);
                    }
                    this.adapter.notifyDataSetChanged();
                } else if (request == this.modifyRequest) {
                    TradePacket pack2 = TradePacket.parse(packet.getBody());
                    if (!pack2.isSuccess()) {
                        showMessageDialog(pack2.getMessage(), new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                                AlrivelContinueActivity.this.resetForm(true, false);
                            }
                        });
                        return;
                    }
                    promptTrade(Functions.nullToEmpty(pack2.getValue(0, "1208")));
                    resetForm(true, true);
                    requestHoldList(false);
                } else if (request == this.continueRequest) {
                    TradePacket pack3 = TradePacket.parse(packet.getBody());
                    if (!pack3.isSuccess()) {
                        showMessageDialog(pack3.getMessage(), new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                                AlrivelContinueActivity.this.resetForm(true, false);
                            }
                        });
                        return;
                    }
                    promptTrade(Functions.nullToEmpty(pack3.getValue(0, "1208")));
                    resetForm(true, true);
                    requestHoldList(false);
                } else if (request == this.cancelRequest) {
                    TradePacket pack4 = TradePacket.parse(packet.getBody());
                    if (!pack4.isSuccess()) {
                        showMessageDialog(pack4.getMessage(), new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                                AlrivelContinueActivity.this.resetForm(true, false);
                            }
                        });
                        return;
                    }
                    promptTrade(Functions.nullToEmpty(pack4.getValue(0, "1208")));
                    resetForm(true, true);
                    requestHoldList(false);
                }
            }
        }
    }

    @Override
    public void init(Bundle bundle) {
        // The order matters. readIntentData creates rows and the adapter, initViews finds the
        // views, bindListeners attaches them and sets requestId through refreshCheckState, and
        // only then can the first query be sent.
        super.init(bundle);
        setContentView(R.layout.alrivel_continue_layout);
        readIntentData();
        initViews();
        bindListeners();
        requestHoldList(false);
    }

    @Override
    public void onClick(View view) {
        int id2 = view.getId();
        // Choosing an option clears rows (and, unless an extras product is active, the texts),
        // sets requestId for that option, and queries again with a progress indicator.
        if (id2 == R.id.open_close_rl) {
            this.modifyChecked = false;
            if (!this.openChecked) {
                this.openChecked = true;
            }
            refreshCheckState();
            requestHoldList(true);
        } else if (id2 == R.id.modify_continue_rl) {
            this.openChecked = false;
            if (!this.modifyChecked) {
                this.modifyChecked = true;
            }
            refreshCheckState();
            requestHoldList(true);
        } else if (id2 == R.id.select_date_rl) {
            // The date row is only visible while the second option is selected, as set in
            // refreshCheckState.
            showDatePicker();
        } else if (id2 == R.id.send_btn) {
            showConfirmDialog();
        }
    }

    /**
     * resetViews empties the product and date texts and clearData empties the row list. The
     * adapter is notified when the row list is emptied.
     */
    public final void resetForm(boolean resetViews, boolean clearData) {
        if (resetViews) {
            this.productText.setText("");
            this.orderDateText.setText("");
        }
        if (clearData) {
            this.rows.clear();
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only looks up views and registers the header listeners; the click and text listeners are
     * attached later in bindListeners.
     */
    public final void initViews() {
        this.titleBar = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        this.titleBar.setListeners(this, this);
        this.productText = (TextView) findViewById(R.id.product_tv);
        this.repurchaseLayout = (LinearLayout) findViewById(R.id.repurchase_ll2);
        this.openCloseLayout = (RelativeLayout) findViewById(R.id.open_close_rl);
        this.openCloseImage = (ImageView) findViewById(R.id.open_close_iv);
        this.openCloseText = (TextView) findViewById(R.id.open_close_tv);
        this.modifyContinueLayout = (RelativeLayout) findViewById(R.id.modify_continue_rl);
        this.modifyCheckImage = (ImageView) findViewById(R.id.modify_check_iv);
        this.modifyContinueText = (TextView) findViewById(R.id.modify_continue_tv);
        this.selectDateLayout = (RelativeLayout) findViewById(R.id.select_date_rl);
        this.modifyDateText = (TextView) findViewById(R.id.modify_date_tv);
        this.orderDateText = (TextView) findViewById(R.id.order_date_tv);
        this.sendButton = (Button) findViewById(R.id.send_btn);
        this.nothingImage = (ImageView) findViewById(R.id.img_nothing);
        this.holdList = (ListView) findViewById(R.id.hold_list);
        this.listLayout = (LinearLayout) findViewById(R.id.list_ll);
        this.footerText = (TextView) findViewById(R.id.tv_4);
    }

    /**
     * Without extras, the product strings stay null and productChosen stays false. Missing keys in
     * present extras default to empty strings.
     */
    public final void readIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.title = extras.getString("title", "");
            this.nameMark = extras.getString("name_Mark", "");
            this.codeMark = extras.getString("code_mark", "");
            this.account = extras.getString("account", "");
            this.accountType = extras.getString("account_type", "");
            this.num = extras.getString("num", "");
            this.callback = extras.getString("callback", "");
            this.markRate = extras.getString("mark_rate", "");
            this.markStartDate = extras.getString("mark_start_date", "");
            this.markEndDate = extras.getString("mark_end_date", "");
            this.repurchaseAmount = extras.getString("repurchase_amount", "");
            this.productChosen = true;
        }
        // Reads index 1 of the returned pairs, so the result must have at least two entries.
        String[][] loadSplitPairs = ProgressUnlockSets.loadSplitPairs(String.valueOf(12195));
        this.statusFields = loadSplitPairs[1];
        if (this.statusFields == null) {
            this.statusFields = new String[0];
        }
        // With the flagged ids this key is 12249; otherwise it is 12403.
        String[][] loadSplitPairs2 = ProgressUnlockSets.loadSplitPairs(String.valueOf(this.continueFunctionId + 1));
        this.detailFields = loadSplitPairs2[1];
        if (this.detailFields == null) {
            this.detailFields = new String[0];
        }
        // rows and the adapter are first created here, so anything that touches them must run
        // after this method.
        this.rows = new ArrayList<>();
        this.adapter = new HoldAdapter();
        this.loaded = false;
        this.calendar = Calendar.getInstance();
    }

    /**
     * Does nothing when the trade connection is down. The packet carries only the function id in
     * requestId, with no parameters. The request is stored before sending so handleResponse can
     * match its reply.
     */
    public void requestHoldList(boolean showProgress) {
        if (TradeConfig.isConnected()) {
            TradePacket create = TradeConfig.create(String.valueOf(this.requestId));
            Packet[] packetArr = new Packet[1];
            packetArr[0] = new Packet(create.build());
            this.queryRequest = new TradeRequest(packetArr);
            registRequestListener(this.queryRequest);
            sendRequest(this.queryRequest, showProgress);
        }
    }

    public final void showDatePicker() {
        // A product must come either from the extras or from a tapped row before a date can be
        // chosen.
        if (!this.productChosen && this.selectedRow == null) {
            showShortToast("\u8bf7\u5148\u9009\u62e9\u4ea7\u54c1");
            return;
        }
        final BirthDatePopup birthDatePopup = new BirthDatePopup(this);
        birthDatePopup.setTipsText("\u8bbe\u7f6e\u65e5\u671f");
        birthDatePopup.setDimmed(true);
        // Pre-loads the picker from the current text, split on "-" as year, month and day. The
        // month is reduced by one because Calendar months start at zero, so "05" becomes Calendar
        // month 4. With fewer than three parts, the calendar keeps its previous value but is still
        // passed to the picker.
        String charSequence = this.orderDateText.getText().toString();
        if (!TextUtils.isEmpty(charSequence)) {
            String[] split = charSequence.split("-");
            if (split.length >= 3) {
                this.calendar.set(CommonUtils.parseIntOrZero(split[0]), CommonUtils.parseIntOrZero(split[1]) - 1, CommonUtils.parseIntOrZero(split[2]));
            }
            birthDatePopup.setBirthDate(this.calendar);
        }
        // The picker is given no upper limit on the date range.
        birthDatePopup.setDateRange(CommonUtils.dateOrOffsetToCalendar("", 1), (Calendar) null);
        birthDatePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The popup is dimmed while shown, so dismissing it restores the window alpha to
                // fully opaque.
                birthDatePopup.setWindowAlpha(1.0f);
            }
        });
        birthDatePopup.setListener(new BirthDatePopup.DateCallback() {
            @Override
            public void onDateSelected(String dateString) {
                // The chosen string goes into orderDateText, which requestContinue and
                // requestCancel later split on "-".
                AlrivelContinueActivity.this.orderDateText.setText(dateString);
            }
        });
        birthDatePopup.show(this.orderDateText);
    }

    public final void showConfirmDialog() {
        DialogModel create;
        // An empty product text stops here with a toast. Under the second option, an empty end
        // date also stops with a toast; otherwise the summary dialog is built.
        if (TextUtils.isEmpty(this.productText.getText().toString())) {
            showShortToast("请选择续作产品");
        } else if (!this.modifyChecked || !TextUtils.isEmpty(this.orderDateText.getText().toString())) {
            // The first option's summary shows the product, the amount and the first option's
            // label. The second option's summary adds the end date and uses the second option's
            // label.
            if (this.openChecked) {
                create = DialogModel.create();
                create.add("产品：", this.productText.getText().toString());
                create.add("委托" + this.amountLabel + "：", this.repurchaseAmount);
                create.add("续作设置：", this.openCloseText.getText().toString());
            } else {
                create = DialogModel.create();
                create.add("产品：", this.productText.getText().toString());
                create.add("委托" + this.amountLabel + "：", this.repurchaseAmount);
                create.add("续作设置：", this.modifyContinueText.getText().toString());
                create.add("续作结束日期：", this.orderDateText.getText().toString());
            }
            BaseDialog baseDialog = new BaseDialog();
            baseDialog.setTitle("确认续作设置");
            baseDialog.setTableRows(create.getTableList());
            baseDialog.setContentText("是否确认续作设置?");
            baseDialog.setWarnMode(true);
            baseDialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    // The flags are read when confirm is pressed, not when the dialog is built.
                    // The first option sends requestModify; the second sends requestCancel or
                    // requestContinue, depending on confirmFunctionId.
                    if (AlrivelContinueActivity.this.openChecked) {
                        AlrivelContinueActivity.this.requestModify(true);
                    } else if (AlrivelContinueActivity.this.modifyChecked) {
                        if (AlrivelContinueActivity.this.confirmFunctionId == 12250) {
                            AlrivelContinueActivity.this.requestCancel(true);
                        } else {
                            AlrivelContinueActivity.this.requestContinue(true);
                        }
                    }
                }
            });
            baseDialog.setCancelButton(getResources().getString(R.string.cancel), (BaseDialog.ConfirmListener) null);
            baseDialog.showInActivity(this);
        } else {
            showShortToast("请选择续作结束日期");
        }
    }

    public final void bindListeners() {
        // The send button is enabled exactly when the product text is non-empty, whether that text
        // comes from the extras or from a row tap.
        this.productText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                String charSequence2 = AlrivelContinueActivity.this.productText.getText().toString();
                if (TextUtils.isEmpty(charSequence2) || charSequence2.length() == 0) {
                    AlrivelContinueActivity.this.sendButton.setEnabled(false);
                } else {
                    AlrivelContinueActivity.this.sendButton.setEnabled(true);
                }
            }
        });
        this.openCloseLayout.setOnClickListener(this);
        this.modifyContinueLayout.setOnClickListener(this);
        this.sendButton.setOnClickListener(this);
        // The second option's label is continueLabel, chosen in the constructor.
        this.modifyContinueText.setText(this.continueLabel);
        this.modifyChecked = false;
        this.openChecked = true;
        // Runs before the extras product text is set below, so the resetForm inside it cannot
        // erase that text.
        refreshCheckState();
        this.selectDateLayout.setOnClickListener(this);
        this.sendButton.setOnClickListener(this);
        this.holdList.setAdapter(this.adapter);
        // A product is pre-filled only when both the name and the code from the extras are
        // non-empty.
        if (!TextUtils.isEmpty(this.nameMark) && !TextUtils.isEmpty(this.codeMark)) {
            this.productText.setText(this.nameMark + " " + this.codeMark);
        }
    }

    public final void refreshCheckState() {
        // Always empties rows. It clears the product and date texts only when no extras product is
        // active.
        resetForm(!this.productChosen, true);
        if (this.openChecked) {
            // Only one flag is true at a time, so requestId ends as either 12194 or
            // continueFunctionId, never both.
            this.requestId = 12194;
            this.openCloseImage.setImageResource(R.drawable.point_sel);
        } else {
            this.openCloseImage.setImageResource(R.drawable.point_nor);
        }
        if (this.modifyChecked) {
            this.requestId = this.continueFunctionId;
            this.modifyCheckImage.setImageResource(R.drawable.point_sel);
            // Only the second option needs an end date, so only it shows the date row (0 visible,
            // 8 gone).
            this.selectDateLayout.setVisibility(0);
            return;
        }
        this.modifyCheckImage.setImageResource(R.drawable.point_nor);
        this.selectDateLayout.setVisibility(8);
    }

    /**
     * Reads the activity's rows list live, with list positions indexing it directly.
     */
    public class HoldAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int i) {
            return rows.get(i);
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            HoldViewHolder holderVar;
            // New views are inflated once and their lookups cached in a HoldViewHolder held in the
            // view tag. Recycled views reuse the cached holder.
            if (view == null) {
                view = LayoutInflater.from(AlrivelContinueActivity.this).inflate(R.layout.hold_item, (ViewGroup) null);
                holderVar = new HoldViewHolder();
                holderVar.nameText = (TextView) view.findViewById(R.id.name_tv);
                holderVar.codeText = (TextView) view.findViewById(R.id.code_tv);
                holderVar.rateText = (CustomTextView) view.findViewById(R.id.rate_tv);
                holderVar.rateText2 = (CustomTextView) view.findViewById(R.id.rate_tv2);
                holderVar.dayText = (CustomTextView) view.findViewById(R.id.day_tv);
                // This initial label is replaced on every bind by the row's amount value below.
                holderVar.dayText.setText(amountLabel);
                view.setTag(holderVar);
            } else {
                holderVar = (HoldViewHolder) view.getTag();
            }
            Hashtable hashtable = (Hashtable) rows.get(position);
            String nullToEmpty = Functions.nullToEmpty((String) hashtable.get("1036"));
            // The rate column uses a cached record looked up by product code "1036" and shows the
            // default dash when no such record exists.
            Hashtable<String, String> cachedRecord = AlriVelMainFragment.getCachedRecord(nullToEmpty);
            holderVar.nameText.setText(Functions.nullToEmpty((String) hashtable.get("1037")));
            holderVar.codeText.setText(nullToEmpty);
            if (cachedRecord != null) {
                holderVar.rateText.setText(CommonUtils.orDefaultDash(CommonUtils.formatPercent(cachedRecord.get("1683"))));
            } else {
                holderVar.rateText.setText(CommonUtils.orDefaultDash((String) null));
            }
            // The second rate column shows row field "1598", or the default dash when it is
            // missing.
            holderVar.rateText2.setText(CommonUtils.orDefaultDash((String) hashtable.get("1598")));
            // Shows the row's value at amountKey, which is "1892" or "1044" depending on the
            // constructor branch.
            holderVar.dayText.setText((CharSequence) hashtable.get(amountKey));
            // The listener is rebuilt on each bind to capture the current position, so a recycled
            // view acts on the row it now shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tapped row replaces the extras product: productChosen becomes false, so
                    // the next option switch also clears the product text.
                    productChosen = false;
                    selectedRow = (Hashtable) rows.get(position);
                    nameMark = Functions.nullToEmpty(selectedRow.get("1037"));
                    codeMark = Functions.nullToEmpty(selectedRow.get("1036"));
                    account = Functions.nullToEmpty(selectedRow.get("1019"));
                    accountType = Functions.nullToEmpty(selectedRow.get("1021"));
                    num = Functions.nullToEmpty(selectedRow.get("1221"));
                    callback = Functions.nullToEmpty(selectedRow.get("1800"));
                    markStartDate = Functions.nullToEmpty(selectedRow.get("1038"));
                    // Setting the product text fires the text watcher and enables the send button.
                    // repurchaseAmount is then taken from the row for the confirm summary.
                    productText.setText(nameMark + " " + codeMark);
                    repurchaseAmount = selectedRow.get(amountKey);
                }
            });
            return view;
        }
    }

    /**
     * Holds the row views found once at inflation so binding skips repeated lookups.
     */
    public class HoldViewHolder {
        public TextView codeText;
        public CustomTextView dayText;
        public TextView nameText;
        public CustomTextView rateText;
        public CustomTextView rateText2;
    }

    /**
     * Sent for the first option with fixed function 12196. It uses the start date, num and
     * callback set from the extras or from a tapped row.
     */
    public final void requestModify(boolean showProgress) {
        TradePacket create = TradeConfig.create(String.valueOf(12196));
        create.put("1038", this.markStartDate);
        create.put("1221", this.num);
        create.put("1800", this.callback);
        Packet[] packetArr = new Packet[1];
        packetArr[0] = new Packet(create.build());
        this.modifyRequest = new TradeRequest(packetArr);
        registRequestListener(this.modifyRequest);
        sendRequest(this.modifyRequest, showProgress);
    }

    /**
     * Sent for the second option when confirmFunctionId is not 12250. The end-date text is split
     * on "-" and reformatted to the yyyyMMdd pattern for "1287".
     */
    public final void requestContinue(boolean showProgress) {
        TradePacket create = TradeConfig.create(String.valueOf(12404));
        create.put("1019", this.account);
        create.put("1021", this.accountType);
        create.put("1036", this.codeMark);
        create.put("1287", CommonUtils.formatYmdArray(this.orderDateText.getText().toString().split("-"), "yyyyMMdd"));
        create.put("1800", this.callback);
        Packet[] packetArr = new Packet[1];
        packetArr[0] = new Packet(create.build());
        this.continueRequest = new TradeRequest(packetArr);
        registRequestListener(this.continueRequest);
        sendRequest(this.continueRequest, showProgress);
    }

    /**
     * Sent for the second option when confirmFunctionId is 12250. The end date goes out twice: as
     * the raw text under "1039" and reformatted to yyyyMMdd under "1287".
     */
    public final void requestCancel(boolean showProgress) {
        TradePacket create = TradeConfig.create(String.valueOf(12250));
        create.put("1039", this.orderDateText.getText().toString());
        create.put("1221", this.num);
        create.put("1287", CommonUtils.formatYmdArray(this.orderDateText.getText().toString().split("-"), "yyyyMMdd"));
        create.put("1800", this.callback);
        Packet[] packetArr = new Packet[1];
        packetArr[0] = new Packet(create.build());
        this.cancelRequest = new TradeRequest(packetArr);
        registRequestListener(this.cancelRequest);
        sendRequest(this.cancelRequest, showProgress);
    }
}
