/*
 * Screen for placing a fund subscription order (screenId 0) or purchase order (any other
 * screenId). The user enters a six-character fund code and an amount. The code is typed on a
 * custom keyboard or picked from a name search over a fund list fetched at start. A complete code
 * triggers a detail query: the 11916 query, or the 12692 query when useNewFundInterface is on. Its
 * response fills name, net value, risk level and charge options, then chains queries for holdings
 * and available funds. The order button runs through optional notice dialogs, an order
 * confirmation, a fund-company account check and a suitability flow before the order packet is
 * sent. handleResponse matches each reply by identity against the request field it was stored in.
 * requestCode records what is outstanding, so timeouts and the back key can warn that an order may
 * already be submitted.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fund.FundMenu;
import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.TipActivity;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.ReferrerSearchLayout;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.client.LofFundDialog;
import app.client.TradeConstants;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.reason.SuitabilityFlow;
import app.bottommenu.BottomMenuFragment;
import app.bottommenu.MenuItem;
import app.bottommenu.MenuItemClickListener;
import app.margin.ui.AlertDialogBuilder;
import app.margin.ui.BaseDialog;
import app.margin.ui.KeyboardHelper;
import app.util.FeatureSwitches;
import app.util.HtmlUtils;
import app.util.SettingsStore;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements SuitabilityFlow.ProductResultCallback so the suitability check can hand control back
 * here through onProductResult, onSuitabilityCancel and onFailure. It also implements the header
 * callbacks used for the title bar and its back button.
 */
public class FundEntrustNew extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener, SuitabilityFlow.ProductResultCallback {
    public TradeRequest fastEntrustRequest;
    public DzhHeader header;
    /**
     * chargeIds and chargeLabels are parallel arrays split from comma lists in a detail response;
     * entry i of one belongs with entry i of the other as a single charge option.
     */
    public String[] chargeIds;
    public String[] chargeLabels;
    public String companyCode;
    public String companyName;
    public TextView holdNumText;
    public ReferrerSearchLayout referrerLayout;
    public TradeRequest referrerRequest;
    public TradeRequest tradeLimitRequest;
    public LinearLayout detailLayout;
    public EditText amountEdit;
    public TextView availableText;
    public TextView chargeTypeText;
    public TradeRequest entrustRequest;
    public TradeRequest fundInfoRequest;
    public TradeRequest fundListRequest;
    /**
     * fundList collects every row of the 11916 list query and is only the source for the name
     * search; filteredFunds holds the current matches that SuggestAdapter shows and that a row tap
     * reads by position.
     */
    public List<FundItem> fundList = new ArrayList<>();
    public TradeRequest holdNumRequest;
    public TextView nameText;
    public TextView netValueText;
    /**
     * "0" means the next submitEntrust is a first submission built from the form; any other value
     * makes it resend the saved lastCode and lastAmount. It becomes "1" when the user confirms a
     * server tip and returns to "0" on cancel or when a new code is typed.
     */
    public String orderFlag = "0";
    public TradeRequest riskCheckRequest;
    public TextView riskLevelText;
    public ImageView productImage;
    public Button entrustButton;
    /**
     * 0 selects subscription and any other value selects purchase. It comes from the intent
     * extras, from the product picker result, or from field 1338 of a detail response, and
     * applyEntrustMode must run after each change.
     */
    public int screenId;
    public TradeRequest stateRequest;
    /**
     * Charge option picked in the bottom menu; while it is null the order packets send an empty
     * 1255 value whenever the charge text is enabled.
     */
    public MenuItem selectedCharge;
    public TextView allTextView;
    public TradeRequest openInfoRequest;
    public String businessType;
    public String tradeTypeCode;
    public String kindCode;
    /**
     * Menu entries built from the 11916 detail response; they are cleared by resetForm and by the
     * text watcher when the code becomes incomplete.
     */
    public List<MenuItem> chargeItems = new ArrayList<>();
    /**
     * Last parsed risk level, -1 until a detail response carries a non-empty level.
     */
    public int riskGrade = -1;
    /**
     * Code of the request last sent, reset to -1 as soon as any response, timeout or network error
     * arrives. handleTimeout, netException and onKeyDown read it to decide whether an order may
     * already have been submitted.
     */
    public int requestCode = -1;
    /**
     * Set to false in init when GtFlag is 10 or the flag is 8634; chargeTypeText is then never
     * looked up and every charge step is skipped.
     */
    public boolean chargeEnabled = true;
    /**
     * Sent as field 1396 of the 12694 order. A value of 1 makes submitFastEntrust capture the
     * form, and each confirmed server tip increments it before the saved values are resent. The
     * text watcher sets it back to 1 when the code becomes incomplete.
     */
    public int chargeMode = 1;
    public String tradeSubCode = "";
    public TradeRequest initRequest = null;
    public EditText codeEdit;
    public List<FundItem> filteredFunds = new ArrayList<>();
    public KeyboardHelper keyboard;
    /**
     * lastCode and lastAmount keep the inputs of the last submitted order because resetForm
     * empties the form right after sending; resubmissions after a server tip read these instead of
     * the fields.
     */
    public String lastAmount;
    public String lastCode;
    /**
     * Kind code captured together with lastCode and lastAmount for the 12694 order, taken from the
     * 12692 response.
     */
    private String lastKindCode;
    public PopupWindow suggestPopup;
    public ListView suggestList;
    public SuggestAdapter suggestAdapter;
    public View suggestView;
    /**
     * Code passed in the "codes" extra and written into the code field during init; a detail
     * response for this same code leaves screenId as the intent set it.
     */
    public String initialCodes;
    public TradeRequest openAccountRequest;
    /**
     * Six-character code last typed; the detail, holding, buy-limit and trade-limit queries all
     * read it, so it must be set before they are called.
     */
    public String currentCode = "";
    /**
     * Static, so one value is shared by every instance of this screen. onResume finishes the
     * screen (flag 8647) or skips the suitability resume (flag 8646) while it is 1. init, for
     * those two flags, and finish set it back to 0.
     */
    public static int returnFlag;
    /**
     * Created on first use in fund trade mode and reused for later orders.
     */
    public LofFundDialog tradeDialog;

    public void hideKeyboard() {
        this.keyboard.hide();
    }

    /**
     * Null-checked because keyboard only exists once initKeyboard has run.
     */
    public boolean isKeyboardShowing() {
        KeyboardHelper keyboard = this.keyboard;
        return keyboard != null && keyboard.isShowing();
    }

    public class SuggestViewHolder {
        public TextView codeView;
        public TextView nameView;
    }

    /**
     * Rows come from filteredFunds. Tapping a row resets the form, writes the fund's code and
     * name, and moves the cursor to the end. Writing the code re-enters the text watcher, which
     * queries the fund when the code has six characters.
     */
    public class SuggestAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return FundEntrustNew.this.filteredFunds.size();
        }

        @Override
        public Object getItem(int position) {
            return FundEntrustNew.this.filteredFunds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SuggestViewHolder viewHolder;
            // Inflates a row only when no recycled view is offered, and caches the two text views
            // in the tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(FundEntrustNew.this).inflate(R.layout.tradestock_fuzzyquery_item_layout, (ViewGroup) null);
                viewHolder = new SuggestViewHolder();
                viewHolder.codeView = (TextView) convertView.findViewById(R.id.tv_code);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SuggestViewHolder) convertView.getTag();
            }
            // The click listener is set on every bind so a recycled row captures the position it
            // now shows rather than the one it was created for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FundEntrustNew.this.resetForm();
                    FundEntrustNew.this.codeEdit.setText(FundEntrustNew.this.filteredFunds.get(position).code);
                    FundEntrustNew.this.nameText.setText(FundEntrustNew.this.filteredFunds.get(position).name);
                    FundEntrustNew.this.codeEdit.setSelection(FundEntrustNew.this.codeEdit.getText().toString().length());
                    FundEntrustNew.this.dismissSuggestions();
                }
            });
            String code = FundEntrustNew.this.filteredFunds.get(position).code;
            viewHolder.codeView.setText(code);
            viewHolder.nameView.setText(FundEntrustNew.this.filteredFunds.get(position).name);
            return convertView;
        }
    }

    public final void initSuggestPopup() {
        // Built once in init when fund search is enabled; showSuggestions, the adapter and the
        // text watcher's search branch assume it exists. -2 is WRAP_CONTENT for both sizes.
        this.suggestPopup = new PopupWindow(this);
        this.suggestPopup.setWidth(-2);
        this.suggestPopup.setHeight(-2);
        this.suggestPopup.setBackgroundDrawable(new ColorDrawable(0)); // 透明背景
        this.suggestPopup.setFocusable(false); // 弹窗不抢占输入框焦点
        this.suggestView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tradestock_fuzzyqurty_layout, null); // 下拉布局
        this.suggestList = (ListView) this.suggestView.findViewById(R.id.listview);
        this.suggestAdapter = new SuggestAdapter(); // 本地搜索适配器
        this.suggestList.setAdapter(this.suggestAdapter);
        this.suggestPopup.setContentView(this.suggestView);
    }

    /**
     * The list takes the code field's width and shows at most four rows of dip50 each. For
     * example, 7 matches give a height of 4 × dip50 and the remaining rows scroll.
     */
    public final void showSuggestions() {
        int count = this.filteredFunds.size();
        if (count > 4) {
            count = 4;
        }
        this.suggestList.getLayoutParams().width = this.codeEdit.getWidth();
        this.suggestList.getLayoutParams().height = ((int) getResources().getDimension(R.dimen.dip50)) * count;
        this.suggestPopup.showAsDropDown(this.codeEdit);
    }

    public void dismissSuggestions() {
        PopupWindow popupWindow = this.suggestPopup;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Replaces the system input method on the code field with the app keyboard. The system
     * keyboard is suppressed first so both never appear together. onConfigurationChanged calls
     * this again to rebuild the keyboard.
     */
    public final void initKeyboard() {
        disableSoftKeyboard(this.codeEdit);
        this.keyboard = new KeyboardHelper(this, this, this.codeEdit, null);
        this.keyboard.hide();
        // Returning true consumes the touch so the EditText's own handling never runs; focus is
        // requested by hand and the cursor is placed with selectAtX from the touch's x position.
        this.codeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FundEntrustNew.this.keyboard.show();
                FundEntrustNew.this.keyboard.attachTo(FundEntrustNew.this.codeEdit);
                FundEntrustNew.this.codeEdit.requestFocus();
                FundEntrustNew.this.keyboard.selectAtX(event.getX());
                return true;
            }
        });
        // Gaining focus attaches and shows the keyboard and registers a listener that hides it on
        // request; losing focus hides it.
        this.codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    FundEntrustNew.this.keyboard.attachTo(FundEntrustNew.this.codeEdit);
                    FundEntrustNew.this.keyboard.show();
                    FundEntrustNew.this.keyboard.setKeyboardListener(new KeyboardHelper.KeyboardListener() {
                        @Override
                        public void onHide() {
                            FundEntrustNew.this.keyboard.hide();
                        }
                    });
                    return;
                }
                FundEntrustNew.this.keyboard.hide();
            }
        });
    }

    /**
     * Runs only under flag 8646 and only when logged in to trading; the reply's 1083 value is
     * split on "|" into the referrer list.
     */
    public final void queryReferrer(){
        if(!TradeConfig.isTradeLoggedIn()){
            return;
        }
        TradePacket reqPacket = TradeConfig.createPacket("22036");
        reqPacket.putInt("1026", 2);
        Packet[] packets = { new Packet(reqPacket.getBytes()) };
        this.referrerRequest = new TradeRequest(packets);
        registRequestListener(this.referrerRequest);
        sendRequest(this.referrerRequest, false);
    }

    /**
     * Runs under flag 8647 without a login check. The reply stores the 1863 value in
     * FundMenu.riskFlag, and a value of "0" shows a warning that forces a risk evaluation or
     * closes the screen.
     */
    public void queryInitConfig(){
        TradePacket reqPacket = TradeConfig.createPacket("12796");
        reqPacket.put("1026", "3");
        Packet[] packets = { new Packet(reqPacket.getBytes()) };
        this.initRequest = new TradeRequest(packets);
        registRequestListener(this.initRequest);
        sendRequest(this.initRequest, true);
    }

    /**
     * Sends every filter blank to fetch the full list; each returned row is appended to fundList
     * with name and code trimmed.
     */
    public final void queryFundList() {
        if(!TradeConfig.isTradeLoggedIn()){
            return;
        }
        TradePacket reqPacket = TradeConfig.createPacket(String.valueOf(11916));
        reqPacket.put("1206", "");
        reqPacket.put("1277", "");
        reqPacket.put("1090", "");
        reqPacket.put("1321", "0");
        reqPacket.put("1972", "");
        Packet[] packets = {new Packet(reqPacket.getBytes())};
        this.fundListRequest = new TradeRequest(packets);
        registRequestListener(this.fundListRequest);
        sendRequest(this.fundListRequest, true);
    }

    /**
     * Sets the three codes that later packets carry: businessType goes into field 1395 of the
     * 12692 query, tradeTypeCode into field 1026 of the 12124 query, and tradeSubCode into field
     * 1026 of the 12694 order.
     */
    public final void applyEntrustMode() {
        if (this.screenId == 0) {
            this.header.setTitle("基金认购");
            this.businessType = "1";
            this.tradeTypeCode = "65";
            this.tradeSubCode = "100";
            this.entrustButton.setText("认购");
            return;
        }
        this.header.setTitle("基金申购");
        this.businessType = "2";
        this.tradeTypeCode = "66";
        this.tradeSubCode = "101";
        this.entrustButton.setText("申购");
    }

    public final void bindListeners() {
        this.codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String input = s.toString();
                if (!HtmlUtils.isNumeric(input) && FeatureSwitches.isFundSearchEnabled()) {
                    // isFundSearchEnabled is already true in this branch, so only empty input
                    // returns early here.
                    if (!FeatureSwitches.isFundSearchEnabled() || input.length() == 0) {
                        return;
                    }
                    // 按基金名称模糊匹配
                    FundEntrustNew.this.filteredFunds.clear();
                    for (FundItem item : FundEntrustNew.this.fundList) {
                        if (item.name.contains(input)) {
                            FundEntrustNew.this.filteredFunds.add(item);
                        }
                    }
                    FundEntrustNew.this.suggestAdapter.notifyDataSetChanged();
                    // Several matches open the popup. Exactly one match writes its code, which
                    // re-enters this watcher on the six-character branch. No match leaves the
                    // popup as it was.
                    if (FundEntrustNew.this.filteredFunds.size() > 1) {
                        FundEntrustNew.this.showSuggestions();
                    } else if (FundEntrustNew.this.filteredFunds.size() == 1) {
                        FundEntrustNew.this.resetForm();
                        FundEntrustNew.this.codeEdit.setText(FundEntrustNew.this.filteredFunds.get(0).code);
                        FundEntrustNew.this.nameText.setText(FundEntrustNew.this.filteredFunds.get(0).name);
                        FundEntrustNew.this.codeEdit.setSelection(FundEntrustNew.this.codeEdit.getText().toString().length());
                        FundEntrustNew.this.dismissSuggestions();
                    }
                } else if (s.length() == 6) {
                    // orderFlag goes back to "0" so a new fund starts with a first submission, and
                    // currentCode is stored before the query because both query methods read it.
                    FundEntrustNew.this.orderFlag = "0";
                    FundEntrustNew.this.currentCode = s.toString();
                    if (FeatureSwitches.useNewFundInterface()) {
                        FundEntrustNew.this.queryBuyLimit();
                    }else{
                        FundEntrustNew.this.queryFundDetail();
                    }
                } else {
                    // Clears the charge menu, the suitability state and all fund display.
                    // chargeMode returns to 1 and kindCode to empty, so the next fast order
                    // captures fresh values. 8 is View.GONE for the detail block.
                    FundEntrustNew.this.chargeItems.clear();
                    SuitabilityFlow.getInstance().reset();
                    FundEntrustNew.this.availableText.setText("");
                    FundEntrustNew.this.nameText.setText("");
                    FundEntrustNew.this.netValueText.setText("");
                    FundEntrustNew.this.riskLevelText.setText("");
                    FundEntrustNew.this.holdNumText.setText("");
                    FundEntrustNew.this.detailLayout.setVisibility(8);
                    FundEntrustNew.this.chargeMode = 1;
                    FundEntrustNew.this.kindCode = "";
                    if (FundEntrustNew.this.chargeEnabled) {
                        FundEntrustNew.this.selectedCharge = null;
                        FundEntrustNew.this.chargeTypeText.setText("前端收费");
                        FundEntrustNew.this.chargeLabels = new String[0];
                        FundEntrustNew.this.chargeIds = new String[0];
                        FundEntrustNew.this.chargeTypeText.setEnabled(false);
                    }
                    FundEntrustNew.this.orderFlag = "0";
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Both the code and the amount are required; an empty one shows a toast naming
        // subscription or purchase. Flag 8661 routes through notice dialogs first, and any other
        // flag goes straight to the order confirmation.
        this.entrustButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fundCode = FundEntrustNew.this.codeEdit.getText().toString();
                String amount = FundEntrustNew.this.amountEdit.getText().toString();
                if (fundCode.length() == 0 || amount.length() == 0) {
                    FundEntrustNew fundEntrustNew = FundEntrustNew.this;
                    Object[] objArr = new Object[1];
                    objArr[0] = FundEntrustNew.this.screenId == 0 ? "认购" : "申购";
                    fundEntrustNew.showShortToast(String.format("　　基金代码和%s金额都必须填写。", objArr));
                } else if (FeatureSwitches.getFlag() == 8661) {
                    // Under 8661, screenId 0 or 1 shows the purchase warning, whose confirm leads
                    // to the tip dialog and then the confirmation. Any other screenId starts at
                    // the tip dialog.
                    if (FundEntrustNew.this.screenId == 0 || FundEntrustNew.this.screenId == 1) {
                        FundEntrustNew.this.showPurchaseWarning();
                    } else {
                        FundEntrustNew.this.showTipDialog();
                    }
                } else {
                    FundEntrustNew.this.showOrderConfirm();
                }
            }
        });
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        // This title is only the initial one; applyEntrustMode overwrites it during init.
        titleConfig.style = 40;
        titleConfig.title = "基金认购";
        titleConfig.listener = this;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.screenId = extras.getInt("screenId");
            this.initialCodes = extras.getString("codes");
        }
        if (FeatureSwitches.getGtFlag() == 10) {
            this.chargeEnabled = false;
        }
        if (FeatureSwitches.getFlag() == 8634) {
            this.chargeEnabled = false;
        }
        setContentView(R.layout.trade_fundentrust_new);
        TextView tvInputCode = (TextView) findViewById(R.id.fe_name2);
        this.header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        this.header.setup(this, this);
        this.codeEdit = (EditText) findViewById(R.id.fe_tx1);
        this.amountEdit = (EditText) findViewById(R.id.fe_tx2);
        this.availableText = (TextView) findViewById(R.id.fe_tx3);
        this.nameText = (TextView) findViewById(R.id.fe_tx4);
        this.netValueText = (TextView) findViewById(R.id.tv_value);
        this.riskLevelText = (TextView) findViewById(R.id.tv_level);
        this.holdNumText = (TextView) findViewById(R.id.tv_holdnum);
        this.detailLayout = (LinearLayout) findViewById(R.id.ll_detail);
        this.productImage = (ImageView) findViewById(R.id.img_goto_product);
        this.entrustButton = (Button) findViewById(R.id.fe_btn);
        // Opens the product picker with request id 1; onActivityResult accepts its answer only
        // with result code 2.
        this.productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FundEntrustNew.this, FundProductInfoActivity.class);
                i.putExtra("flag", true);
                FundEntrustNew.this.startActivityForResult(i, 1);
            }
        });
        this.allTextView = (TextView) findViewById(R.id.tv_all);
        // Copies the available-funds text into the amount; an empty value or "--" becomes "0". The
        // cursor is moved to the end either way.
        this.allTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String balnce = FundEntrustNew.this.availableText.getText().toString();
                FundEntrustNew.this.amountEdit.requestFocus();
                if (balnce.isEmpty() || "--".equals(balnce)) {
                    FundEntrustNew.this.amountEdit.setText("0");
                    FundEntrustNew.this.amountEdit.setSelection(1);
                } else {
                    FundEntrustNew.this.amountEdit.setText(balnce);
                    FundEntrustNew.this.amountEdit.setSelection(balnce.length());
                }
            }
        });
        this.referrerLayout = (ReferrerSearchLayout) findViewById(R.id.referrer_search_layout);
        this.referrerLayout.inflateDefaultLayout();
        this.referrerLayout.setArrow(getResources().getDrawable(R.drawable.down));
        LinearLayout tab_referrer_search = (LinearLayout) findViewById(R.id.tab_referrer_search);

        TableRow canUseRow = (TableRow) findViewById(R.id.tab_canUseMoney);
        TableRow chargeRow = (TableRow) findViewById(R.id.FundEntrust_chargeTypeLayout);
        // When charges are off the row is hidden (8 is View.GONE) and chargeTypeText stays null.
        // Other code checks chargeEnabled before touching it, and showOrderConfirm checks for
        // null.
        if (!this.chargeEnabled) {
            chargeRow.setVisibility(8);
        } else {
            this.chargeTypeText = (TextView) findViewById(R.id.charge_type);
            this.chargeTypeText.setEnabled(false);
            // The charge text stays disabled until a detail response supplies options. A click
            // builds a bottom menu from chargeItems, and each item's listener records the choice
            // and shows its label.
            this.chargeTypeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BottomMenuFragment menuFragment = new BottomMenuFragment();
                    for (MenuItem item : FundEntrustNew.this.chargeItems) {
                        item.setListener(new MenuItemClickListener(menuFragment, item) {
                            @Override
                            public void onMenuItemClick(View v, MenuItem item2) {
                                FundEntrustNew.this.selectedCharge = item2;
                                FundEntrustNew.this.chargeTypeText.setText(item2.getLabel());
                            }
                        });
                    }
                    menuFragment.setMenuItems(FundEntrustNew.this.chargeItems);
                    menuFragment.show(FundEntrustNew.this.getSupportFragmentManager(), "BottomMenuFragment");
                }
            });
        }
        // Flag 8651 hides the available-funds row.
        if (FeatureSwitches.getFlag() == 8651) {
            canUseRow.setVisibility(8);
        }
        this.availableText.setFocusable(false);
        this.nameText.setFocusable(false);
        bindListeners();
        applyEntrustMode();
        initKeyboard();
        if (FeatureSwitches.isFundSearchEnabled()) {
            initSuggestPopup();
            queryFundList();
        }
        if (!TextUtils.isEmpty(this.initialCodes)) {
            this.codeEdit.setText(this.initialCodes);
        }
        // Flags 8647 and 8646 both clear returnFlag. 8647 fetches the initial risk configuration.
        // 8646 shows the referrer search, ties its scrolling to the root view and order button,
        // and fetches the referrer list.
        if (FeatureSwitches.getFlag() == 8647) {
            FundEntrustNew.returnFlag = 0;
            queryInitConfig();
        }else if(FeatureSwitches.getFlag() == 8646){
            FundEntrustNew.returnFlag = 0;
            tab_referrer_search.setVisibility(View.VISIBLE);
            this.referrerLayout.attachScrollListener(findViewById(R.id.root), entrustButton);
            queryReferrer();
        }
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    /**
     * Clears inputs, fund display and the charge choice but keeps chargeMode, orderFlag and the
     * last* values, so a resubmission after a server tip still works. Emptying the code field also
     * fires the text watcher.
     */
    public final void resetForm() {
        this.codeEdit.setText("");
        this.amountEdit.setText("");
        this.availableText.setText("");
        this.nameText.setText("");
        this.netValueText.setText("");
        this.riskLevelText.setText("");
        this.holdNumText.setText("");
        this.detailLayout.setVisibility(8);
        this.chargeItems.clear();
        if (this.chargeEnabled) {
            this.selectedCharge = null;
            this.chargeTypeText.setEnabled(false);
        }
        if (FeatureSwitches.getFlag() == 8646) {
            this.referrerLayout.clearInput();
        }
    }

    public final void clearAmount() {
        this.amountEdit.setText("");
    }

    public final void clearLastInput() {
        this.lastCode = "";
        this.lastAmount = "";
    }

    public class FundItem {
        public String name;
        public String code;
    }

    /**
     * Sends 11916 for currentCode. Its reply fills the form and then always queries holdings and
     * available funds, even when the reply is empty or failed. requestCode 11916 makes a timeout
     * show the network message.
     */
    public final void queryFundDetail() {
        if(!TradeConfig.isTradeLoggedIn()){
            return;
        }
        requestCode = 11916;

        TradePacket reqPacket = TradeConfig.createPacket("11916");
        reqPacket.put("1090", this.currentCode);
        reqPacket.put("1206", "0");
        reqPacket.put("1277", "1");
        Packet[] packets = { new Packet(reqPacket.getBytes()) };
        this.fundInfoRequest = new TradeRequest(packets);
        registRequestListener(this.fundInfoRequest);
        sendRequest(this.fundInfoRequest, true);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // requestCode is cleared before dispatch, so later timeout or back-key checks no longer
        // see this request as pending.
        super.handleResponse(request, response);
        this.requestCode = -1;
        Packet packet = ((TradeResponse) response).getPack();
        // A reply without a packet warns only for the 11900 order, asking the user to check
        // today's orders; every other request ends silently.
        if (packet == null) {
            if (request == this.entrustRequest) {
                promptTrade("　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。");
            }
            return;
        }
        if (request == this.initRequest) {
            if (Packet.isValid(packet, this)) {
                TradePacket data = TradePacket.parse(packet.getData());
                if (!data.isOk()) {
                    // 0 is Toast.LENGTH_SHORT and gravity 17 is Gravity.CENTER, so the failure
                    // message appears briefly in the middle of the screen.
                    Toast toast = Toast.makeText(this, data.getMessage(), 0);
                    toast.setGravity(17, 0, 0);
                    toast.show();
                    return;
                }
                String riskFlag = data.getString(0, "1863");
                FundMenu.riskFlag = riskFlag;
                if (riskFlag != null && riskFlag.equals("0")) {
                    showWarningDialog(Functions.nonNull(data.getString(0, "1208")));
                }
            }
        } else if (request == this.fundInfoRequest) {
            TradePacket data = TradePacket.parse(packet.getData());
            if (data.isOk() && data.getRowCount() > 0) {
                this.nameText.setText(data.getString(0, "1091"));
                this.detailLayout.setVisibility(0);
                this.netValueText.setText(Functions.nonNull(data.getString(0, "1094")));
                String riskLevel = Functions.nonNull(data.getString(0, "1323"));
                String riskName = Functions.nonNull(data.getString(0, "1336"));
                // Two risk display styles. For flags outside this list the risk name string is
                // parsed for a prefix. For listed flags the numeric level picks the color and the
                // name is shown whole.
                if (FeatureSwitches.getFlag() != 8646 && FeatureSwitches.getFlag() != 8661 && FeatureSwitches.getFlag() != 8642
                        && FeatureSwitches.getFlag() != 8628 && FeatureSwitches.getFlag() != 8624 && FeatureSwitches.getFlag() != 8635
                        && FeatureSwitches.getFlag() != 8650 && FeatureSwitches.getFlag() != 8657 && FeatureSwitches.getFlag() != 8606) {
                    // For example, riskName "R3(中风险)" has 7 characters: prefix "R3" picks the R3
                    // color and substring(3, 6) shows "中风险", dropping the first three characters
                    // and the last one. Names of three characters or fewer clear the text. R1/R2
                    // and R3/R4 share colors.
                    if (riskName.length() > 3) {
                        String prefix = riskName.substring(0, 2);
                        if (prefix.equals("R1")) {
                            this.riskLevelText.setTextColor(-10300749);
                        } else if (prefix.equals("R2")) {
                            this.riskLevelText.setTextColor(-10300749);
                        } else if (prefix.equals("R3")) {
                            this.riskLevelText.setTextColor(-487886);
                        } else if (prefix.equals("R4")) {
                            this.riskLevelText.setTextColor(-487886);
                        } else if (prefix.equals("R5")) {
                            this.riskLevelText.setTextColor(-65536);
                        }
                        this.riskLevelText.setText(riskName.substring(3, riskName.length() - 1));
                    } else {
                        this.riskLevelText.setText("");
                    }
                } else if (TextUtils.isEmpty(riskName)) {
                    this.riskLevelText.setVisibility(8);
                    this.riskLevelText.setText("");
                } else {
                    if (riskLevel.equals("1")) {
                        this.riskLevelText.setTextColor(-10300749);
                    } else if (riskLevel.equals("2")) {
                        this.riskLevelText.setTextColor(-10300749);
                    } else if (riskLevel.equals("3")) {
                        this.riskLevelText.setTextColor(-487886);
                    } else if (riskLevel.equals("4")) {
                        this.riskLevelText.setTextColor(-487886);
                    } else if (riskLevel.equals("5")) {
                        this.riskLevelText.setTextColor(-65536);
                    } else if (riskLevel.equals("6")) {
                        this.riskLevelText.setTextColor(-65536);
                    }
                    this.riskLevelText.setVisibility(0);
                    this.riskLevelText.setText(riskName);
                }
                if (riskLevel != null && !riskLevel.equals("")) {
                    // Only a non-empty level updates riskGrade; Integer.parseInt expects digits
                    // here.
                    this.riskGrade = Integer.parseInt(riskLevel);
                }
                // 与传入代码不同时，按返回的业务标识切换认购/申购
                if (!TextUtils.equals(this.initialCodes, data.getString(0, "1090"))) {
                    // 1338 "01" selects subscription, and "10" or "11" selects purchase. Any other
                    // value keeps the current screenId, but applyEntrustMode still reapplies the
                    // title and codes.
                    String tradeFlag = Functions.nonNull(data.getString(0, "1338"));
                    if (tradeFlag.equals("01")) {
                        this.screenId = 0;
                    } else if (tradeFlag.equals("10")) {
                        this.screenId = 1;
                    } else if (tradeFlag.equals("11")) {
                        this.screenId = 1;
                    }
                    applyEntrustMode();
                }
                // Stored for openFundAccount and requestRiskCheck, which refuse to send and prompt
                // the user when it is empty.
                this.companyCode = Functions.nonNull(data.getString(0, "1115"));
                if (this.chargeEnabled) {
                    String ids = data.getString(0, "1255");
                    String labels = data.getString(0, "1256");
                    // Charge ids and labels are split on commas and paired by index. For example,
                    // ids "0,1" with labels "前端,后端" add two menu items keyed 0 and 1. The items
                    // are appended, and the charge text becomes enabled.
                    this.chargeIds = !TextUtils.isEmpty(ids) ? ids.split(",") : new String[0];
                    this.chargeLabels = !TextUtils.isEmpty(labels) ? labels.split(",") : new String[0];
                    for (int i = 0; i < this.chargeIds.length; i++) {
                        MenuItem item = new MenuItem();
                        item.setLabel(this.chargeLabels[i]);
                        item.setKey(this.chargeIds[i]);
                        this.chargeItems.add(item);
                    }
                    this.chargeTypeText.setEnabled(true);
                }
            }
            queryHoldNum();
            queryFundState();
        } else if (request == this.stateRequest) {
            TradePacket data = TradePacket.parse(packet.getData());
            if (data.isOk() && data.getRowCount() > 0) {
                // 取标记为 1 的资金账户，未找到时取第一条
                int index = 0;
                // Leaves index at the first row whose 1415 value is "1", or resets it to 0 when
                // none matches. For example, rows flagged "0","1","0" use row 1, and rows "0","0"
                // use row 0.
                while (true) {
                    if (index >= data.getRowCount()) {
                        index = 0;
                        break;
                    }
                    String mainFlag = data.getString(index, "1415");
                    if (mainFlag != null && mainFlag.equals("1")) {
                        break;
                    }
                    index++;
                }
                this.availableText.setText(data.getString(index, "1078"));
                return;
            }
        } else if (request == this.openAccountRequest) {
            // Reply to the 12898 account check made from the order confirmation under the 12692
            // interface. A failure shows the server message and nothing is sent.
            final TradePacket result = TradePacket.parse(packet.getData());
            if (!result.isOk()) {
                promptTrade(result.getMessage());
                return;
            }
            if (result.isOk() && result.getRowCount() > 0) {
                // A 1944 value of "0" asks whether to open the fund-company account. On confirm,
                // the company name and code are taken from this reply. Flag 8606, or 8635 with
                // evaluateState 1 when logged in, starts the suitability flow with "25", which
                // onProductResult turns into TipActivity. 8634 opens account opening. Anything
                // else opens TipActivity directly.
                if ("0".equals(result.getString(0, "1944"))) {
                    promptTrade(getResources().getString(R.string.warn), "您购买的基金尚未开通基金公司账号，是否开通？",
                            "开户", getString(R.string.cancel), new BaseDialog.ConfirmListener() {
                        @Override
                        public void onListener() {
                            FundEntrustNew.this.companyName = Functions.nonNull(result.getString(0, "1089"));
                            FundEntrustNew.this.companyCode = Functions.nonNull(result.getString(0, "1115"));
                            if (FeatureSwitches.isLoggedIn() && (FeatureSwitches.getFlag() == 8606
                                    || FeatureSwitches.getFlag() == 8635 && RiskEvaluationNew.evaluateState == 1)) {
                                SuitabilityFlow.getInstance().startFlow(FundEntrustNew.this, FundEntrustNew.this, null, null, null, "25", "18", "0");
                            } else if (FeatureSwitches.getFlag() == 8634) {
                                TradeConfig.startAccountOpening(FundEntrustNew.this, "2");
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", 6);
                                bundle.putBoolean("directopen", true);
                                bundle.putString("fundcompanycode", FundEntrustNew.this.companyCode);
                                bundle.putString("fundcompanyname", FundEntrustNew.this.companyName == null ? "" : FundEntrustNew.this.companyName);
                                FundEntrustNew.this.startActivity(TipActivity.class, bundle);
                            }
                        }
                    }, null, null);
                } else if (FeatureSwitches.isLoggedIn()) {
                    if (FeatureSwitches.getFlag() == 8675) {
                        String[] dlg = SuitabilityFlow.getInstance().getTipFlagInfo(this);
                        if (dlg != null && dlg.length >= 2) {
                            showSignConfirm(dlg, null);
                        }
                    } else {
                        SuitabilityFlow.getInstance().startFlow(this, this, this.codeEdit.getText().toString(), null, null, "4", this.screenId == 0 ? "4" : "3", "0");
                    }
                } else {
                    submitFastEntrust(null);
                }
            }
        } else if (request == this.riskCheckRequest) {
            // Reply to the 11924 check used with the 11916 interface. The account prompt works as
            // above, but without the 8634 account-opening branch.
            final TradePacket result = TradePacket.parse(packet.getData());
            if (!result.isOk()) {
                promptTrade(result.getMessage());
                return;
            }
            if (result.isOk() && result.getRowCount() > 0) {
                if ("0".equals(result.getString(0, "1944"))) {
                    promptTrade(getResources().getString(R.string.warn), "您购买的基金尚未开通基金公司账号，是否开通？",
                            "开户", getString(R.string.cancel), new BaseDialog.ConfirmListener() {
                        @Override
                        public void onListener() {
                            FundEntrustNew.this.companyName = Functions.nonNull(result.getString(0, "1089"));
                            FundEntrustNew.this.companyCode = Functions.nonNull(result.getString(0, "1115"));
                            if (FeatureSwitches.isLoggedIn() && (FeatureSwitches.getFlag() == 8606
                                    || FeatureSwitches.getFlag() == 8635 && RiskEvaluationNew.evaluateState == 1)) {
                                SuitabilityFlow.getInstance().startFlow(FundEntrustNew.this, FundEntrustNew.this, null, null, null, "25", "18", "0");
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", 6);
                                bundle.putBoolean("directopen", true);
                                bundle.putString("fundcompanycode", FundEntrustNew.this.companyCode);
                                bundle.putString("fundcompanyname", FundEntrustNew.this.companyName == null ? "" : FundEntrustNew.this.companyName);
                                FundEntrustNew.this.startActivity(TipActivity.class, bundle);
                            }
                        }
                    }, null, null);
                } else if (FeatureSwitches.isFundTradeMode()) {
                    String fundCompanyCode = Functions.nonNull(result.getString(0, "1115"));
                    if (this.tradeDialog == null) {
                        this.tradeDialog = new LofFundDialog(this);
                    }
                    this.tradeDialog.show(this.nameText.getText().toString(), this.codeEdit.getText().toString(), () -> submitSignedEntrust(fundCompanyCode));
                } else {
                    requestEntrustConfirm(null);
                }
            }
        } else if (request == this.entrustRequest) {
            // Reply to the 11900 order. A non-null 1208 tip shows a dialog. Its confirm resends
            // the saved order with orderFlag "1", or shows the investor statement under flag 8623,
            // and its cancel resets orderFlag.
            TradePacket data = TradePacket.parse(packet.getData());
            if (data.isOk()) {
                try {
                    String tip = data.getString(0, "1208");
                    if (tip != null) {
                        BaseDialog dialog = new BaseDialog();
                        dialog.setTitle(getString(R.string.tishixinxi));
                        dialog.setContentText(tip);
                        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                                if (FeatureSwitches.getFlag() == 8623) {
                                    FundEntrustNew.this.showInvestorStatement();
                                } else {
                                    FundEntrustNew.this.orderFlag = "1";
                                    FundEntrustNew.this.submitEntrust(null);
                                    FundEntrustNew.this.clearAmount();
                                }
                            }
                        });
                        dialog.setCancelButton(getString(R.string.cancel), new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                                FundEntrustNew.this.orderFlag = "0";
                            }
                        });
                        dialog.showInActivity(this);
                        return;
                    }
                } catch (Exception e) {
                }
                clearLastInput();
                showTradeMessage("委托请求提交成功。合同号为：" + Functions.nonNull(data.getString(0, "1042")), true);
                clearLastInput();
            } else {
                // A failed order clears the saved values and the form before showing the server's
                // message.
                clearLastInput();
                resetForm();
                promptTrade(data.getMessage());
            }
        } else if (request == this.openInfoRequest) {
            // Reply to the 12692 query fills name, kindCode, company code and charge arrays from
            // this interface's fields. It then queries the trade limit whether or not rows came
            // back.
            TradePacket data = TradePacket.parse(packet.getData());
            if (data.isOk() && data.getRowCount() > 0) {
                this.nameText.setText(Functions.nonNull(data.getString(0, "2363")));
                this.kindCode = Functions.nonNull(data.getString(0, "1250"));
                this.companyCode = Functions.nonNull(data.getString(0, "6003"));
                if (this.chargeEnabled) {
                    String ids = data.getString(0, "1255");
                    String labels = data.getString(0, "1256");
                    this.chargeIds = ids != null ? ids.split(",") : new String[0];
                    this.chargeLabels = labels != null ? labels.split(",") : new String[0];
                    this.chargeTypeText.setEnabled(true);
                }
            }
            queryTradeLimit();
        } else if (request == this.tradeLimitRequest) {
            TradePacket data = TradePacket.parse(packet.getData());
            if (data.isOk() && data.getRowCount() > 0) {
                this.availableText.setText(Functions.nonNull(data.getString(0, "1078")));
            }
        } else if (request == this.fastEntrustRequest) {
            // Reply to the 12694 order. A 1208 tip asks for confirmation; confirming raises
            // chargeMode and resends the saved values, so the first send carries 1396=1 and one
            // confirmed tip gives 1396=2. Cancel only closes the dialog. With no tip, the contract
            // number is shown.
            TradePacket data = TradePacket.parse(packet.getData());
            if (data.isOk()) {
                try {
                    String tip = data.getString(0, "1208");
                    String contractNo = Functions.nonNull(data.getString(0, "1042"));
                    if (tip != null) {
                        BaseDialog dialog = new BaseDialog();
                        dialog.setTitle(getString(R.string.tishixinxi));
                        dialog.setContentText(tip);
                        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                                if (FeatureSwitches.getFlag() == 8623) {
                                    FundEntrustNew.this.showInvestorStatement();
                                } else {
                                    FundEntrustNew.this.chargeMode++;
                                    FundEntrustNew.this.submitFastEntrust(null);
                                    FundEntrustNew.this.clearAmount();
                                }
                            }
                        });
                        dialog.setCancelButton(getString(R.string.cancel), new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                            }
                        });
                        dialog.showInActivity(this);
                        return;
                    }
                    promptTrade("委托请求提交成功。合同号为：" + contractNo);
                } catch (Exception e) {
                }
            } else {
                // A failed fast order clears the saved values and the form before showing the
                // server's message.
                clearLastInput();
                resetForm();
                promptTrade(data.getMessage());
            }
        } else if (request == this.holdNumRequest) {
            TradePacket data = TradePacket.parse(packet.getData());
            // Shows the 1092 value of the first row, or "0.00" when the reply fails or is empty.
            if (data.isOk() && data.getRowCount() > 0) {
                this.holdNumText.setText(data.getString(0, "1092"));
            } else {
                this.holdNumText.setText("0.00");
            }
        } else if (request == this.referrerRequest) {
            TradePacket data = TradePacket.parse(packet.getData());
            if (data.isOk()) {
                String referrers = data.getString(0, "1083");
                if (!TextUtils.isEmpty(referrers)) {
                    // The 1083 value is split on "|" into the referrer choices; an empty value
                    // leaves the list untouched.
                    this.referrerLayout.setData(referrers.split("\\|"));
                }
            }
        } else if (request == this.fundListRequest && Packet.isValid(packet, this)) {
            TradePacket data = TradePacket.parse(packet.getData());
            if (!data.isOk()) {
                return;
            }
            int rowCount = data.getRowCount();
            if (rowCount == 0) {
                return;
            }
            for (int i = 0; i < rowCount; i++) {
                FundItem item = new FundItem();
                item.name = Functions.nonNull(data.getString(i, "1091")).trim();
                item.code = Functions.nonNull(data.getString(i, "1090")).trim();
                this.fundList.add(item);
            }
        }
    }

    /**
     * Needs tradeTypeCode from applyEntrustMode and currentCode; its reply fills available funds
     * from 1078.
     */
    public final void queryTradeLimit() {
        if(!TradeConfig.isTradeLoggedIn()){
            return;
        }
        requestCode = 12124;

        TradePacket reqPacket = TradeConfig.createPacket(String.valueOf(12124));
        reqPacket.put("1026", this.tradeTypeCode);
        reqPacket.put("1021", "");
        reqPacket.put("1019", "");
        reqPacket.put("1036", "");
        reqPacket.put("1041", "");
        reqPacket.put("6002", this.currentCode);
        reqPacket.put("2315", "2");
        Packet[] packets = { new Packet(reqPacket.getBytes()) };
        this.tradeLimitRequest = new TradeRequest(packets);
        registRequestListener(this.tradeLimitRequest);
        sendRequest(this.tradeLimitRequest, false);
    }

    /**
     * Two packet variants. A first submission (orderFlag "0") copies the form into
     * lastCode/lastAmount and sends 1396 "1", 1515 "0" and info as 6225. A resubmission sends the
     * saved values with 1515 "1" and neither 1396 nor 6225. The charge key is sent only while the
     * charge text is enabled, and referrer information only under flag 8646.
     */
    public final void submitEntrust(final String info) {
        if (TradeConfig.isTradeLoggedIn()) {
            this.requestCode = 11900;
            TradePacket reqPacket = null;
            if (!"0".equals(this.orderFlag)) {
                reqPacket = TradeConfig.createPacket("11900");
                reqPacket.putInt("1088", this.screenId);
                reqPacket.put("1090", this.lastCode);
                reqPacket.put("1093", this.lastAmount);
                reqPacket.put("1515", "1");
                reqPacket.put("1092", "");
                reqPacket.put("1097", "");
                if (this.chargeEnabled && this.chargeTypeText.isEnabled()) {
                    reqPacket.put("1255", this.selectedCharge != null ? this.selectedCharge.getKey() : "");
                }
                if (FeatureSwitches.getFlag() == 8646){
                    reqPacket.put("1273", referrerLayout.getReferrerInformation());
                }
            } else {
                this.lastCode = this.codeEdit.getText().toString();
                this.lastAmount = this.amountEdit.getText().toString();
                reqPacket = TradeConfig.createPacket("11900");
                reqPacket.putInt("1088", this.screenId);
                reqPacket.put("1090", this.lastCode);
                reqPacket.put("1093", this.lastAmount);
                reqPacket.put("1396", "1");
                reqPacket.put("1515", this.orderFlag);
                reqPacket.put("1092", "");
                reqPacket.put("1097", "");
                if (this.chargeEnabled && this.chargeTypeText.isEnabled()) {
                    reqPacket.put("1255", this.selectedCharge != null ? this.selectedCharge.getKey() : "");
                }
                if (info != null) {
                    reqPacket.put("6225", info);
                }
                if (FeatureSwitches.getFlag() == 8646) {
                    reqPacket.put("1273", referrerLayout.getReferrerInformation());
                }
            }

            Packet[] packets = { new Packet(reqPacket.getBytes()) };
            this.entrustRequest = new TradeRequest(packets);
            registRequestListener(this.entrustRequest);
            sendRequest(this.entrustRequest, true);
            // The form is emptied immediately after sending, which is why resubmissions can only
            // rely on lastCode and lastAmount.
            resetForm();
        }
    }

    public final void queryBuyLimit() {
        // Runs instead of queryFundDetail when useNewFundInterface is on; businessType must
        // already be set by applyEntrustMode, and the reply is handled as openInfoRequest.
        if (!TradeConfig.isTradeLoggedIn()) return;
        requestCode = 12692;
        TradePacket request = TradeConfig.createPacket(String.valueOf(12692));
        request.putInt("1206", 0);
        request.putInt("1277", 1);
        request.put("6002", currentCode);
        request.put("1395", businessType); // 业务代码:1=认购 2=申购
        request.put("2315", "2");
        Packet[] packets = { new Packet(request.getBytes()) };
        this.openInfoRequest = new TradeRequest(packets);
        registRequestListener(this.openInfoRequest);
        sendRequest(this.openInfoRequest, true);
    }

    public final void requestRiskCheck() {
        if(!TradeConfig.isTradeLoggedIn()){
            return;
        }
        // Needs companyCode from the 11916 detail reply; without it the user is prompted and
        // nothing is sent. requestCode 11900 makes a timeout here show the order-submission
        // warning.
        if (!TextUtils.isEmpty(this.companyCode)) {
            requestCode = 11900;
            TradePacket request = TradeConfig.createPacket("11924").put("1011", "0").put("1115", this.companyCode);
            Packet[] packets = { new Packet(request.getBytes()) };
            this.riskCheckRequest = new TradeRequest(packets);
            registRequestListener(this.riskCheckRequest);
            sendRequest(this.riskCheckRequest, true);
        } else {
            promptTrade("未获取到基金公司代码！");
        }
    }

    public final void queryHoldNum() {
        if(!TradeConfig.isTradeLoggedIn()){
            return;
        }
        // Holding query for currentCode; its reply fills holdNumText or shows "0.00".
        requestCode = 11906;
        TradePacket reqPacket = TradeConfig.createPacket("11906");
        reqPacket.put("1090", this.currentCode);
        reqPacket.put("1206", "0");
        reqPacket.put("1277", "1");
        Packet[] packets = { new Packet(reqPacket.getBytes()) };
        this.holdNumRequest = new TradeRequest(packets);
        registRequestListener(this.holdNumRequest);
        sendRequest(this.holdNumRequest, true);
    }

    public final void queryFundState() {
        if(!TradeConfig.isTradeLoggedIn()){
            return;
        }
        // Fetches the fund account list; the reply picks the row flagged "1" in 1415, else the
        // first row, for available funds.
        requestCode = 11104;

        TradePacket reqPacket = TradeConfig.createPacket("11104");
        reqPacket.put("1028", "0");
        reqPacket.put("1234", "0");
        Packet[] packets = { new Packet(reqPacket.getBytes()) };
        this.stateRequest = new TradeRequest(packets);
        registRequestListener(this.stateRequest);
        sendRequest(this.stateRequest, false);
    }

    // 提交购买委托
    public final void submitFastEntrust(final String info) {
        // chargeMode 1 captures the form into the last* fields, and higher values resend what was
        // captured. For example, a first call captures code "000001" and amount "1000"; after a
        // confirmed tip chargeMode is 2 and the same pair is resent although the form was reset.
        if (!TradeConfig.isTradeLoggedIn()) return;
        requestCode = 12694;
        if (this.chargeMode == 1) {
            this.lastCode = codeEdit.getText().toString();
            this.lastAmount = amountEdit.getText().toString();
            this.lastKindCode = kindCode;
        }

        TradePacket reqPacket = TradeConfig.createPacket(String.valueOf(12694));
        reqPacket.put("6002", this.lastCode);
        reqPacket.put("1040", this.lastAmount);
        reqPacket.put("1026", tradeSubCode);
        reqPacket.put("1021", "");
        reqPacket.put("1019", "");
        reqPacket.put("1041", this.lastKindCode);
        reqPacket.putInt("1396", chargeMode);
        reqPacket.put("2315", "2");

        if (this.chargeEnabled && this.chargeTypeText.isEnabled()) {
            reqPacket.put("1255", this.selectedCharge != null ? this.selectedCharge.getKey() : "");
        }
        if (info != null) {
            reqPacket.put("6225", info);
        }
        Packet[] packets = { new Packet(reqPacket.getBytes()) };
        this.fastEntrustRequest = new TradeRequest(packets);
        registRequestListener(this.fastEntrustRequest);
        sendRequest(this.fastEntrustRequest, true);
        // The form is emptied right after sending; the captured last* values are the only copy for
        // a resend.
        resetForm();
    }

    // 查询基金公司账号是否已开通
    public void openFundAccount() {
        // Used from the order confirmation under the 12692 interface; it needs companyCode from
        // the 12692 reply and prompts instead of sending when it is empty. requestCode 11900 makes
        // a timeout show the order warning.
        if (!TradeConfig.isTradeLoggedIn()) return;
        if (!TextUtils.isEmpty(this.companyCode)) {
            requestCode = 11900;
            TradePacket request = TradeConfig.createPacket("12898").put("1011", "").put("6110", this.companyCode).put("2315", "2");
            Packet[] packets = { new Packet(request.getBytes()) };
            this.openAccountRequest = new TradeRequest(packets);
            registRequestListener(this.openAccountRequest);
            sendRequest(this.openAccountRequest, true);
        } else {
            promptTrade("未获取到基金公司代码！");
        }
    }

    @Override
    public boolean OnChildClick(View v) {
        if (((Integer) v.getTag()).intValue() == 0) {
            finish();
            return false;
        }
        return false;
    }

    @Override
    public void onSuitabilityCancel(final String s) {
        if (s != null) {
            promptTrade(s);
        }
        clearLastInput();
        resetForm();
    }

    @Override
    public void onFailure() {
        promptTrade("网络或接口异常，适当性检查中断");
    }

    @Override
    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        this.header.applyLookFace();
    }

    /**
     * Shown under flag 8623 instead of an immediate resend after a server tip. Confirm resends
     * through the interface selected by useNewFundInterface and empties the amount; cancel resets
     * orderFlag.
     */
    public final void showInvestorStatement() {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getString(R.string.tishixinxi));
        dialog.setContentText("本投资者， 认真阅读了产品或服务合同的相关提示后，已充分了解 该产品或服务的特征和风险，经审慎考虑，仍坚持投资 该产品，并愿意承担该项投资可能引起的损失和其他后 果。");
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                if (FeatureSwitches.useNewFundInterface()) {
                    FundEntrustNew.this.chargeMode++;
                    FundEntrustNew.this.submitFastEntrust(null);
                } else {
                    FundEntrustNew.this.orderFlag = "1";
                    FundEntrustNew.this.submitEntrust(null);
                }
                FundEntrustNew.this.clearAmount();
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                FundEntrustNew.this.orderFlag = "0";
            }
        });
        dialog.showInActivity(this);
    }

    /**
     * Sends the suitability questionnaire with the given info first, then continues the
     * confirmation with "1" passed on as the override code.
     */
    private void submitSignedEntrust(String info) {
        SuitabilityFlow.getInstance().sendQuestionnaire(this.codeEdit.getText().toString(), this.nameText.getText().toString(), "2", this.screenId == 0 ? "4" : "3", info, TradeConstants.suitabilityType, TradeConstants.suitabilityLevel);
        requestEntrustConfirm("1");
    }

    @Override
    public void netException(Request request, Exception e) {
        // Only the order codes (11900, also set by the risk and account checks, and 12694) warn
        // the user, since the order may have reached the server; requestCode is cleared either
        // way.
        getLoadingDialog().dismiss();
        if (this.requestCode == 11900 || this.requestCode == 12694) {
            showPromptOnUi("请求超时，请查看委托查询，确认是否成功提交 ");
        }
        this.requestCode = -1;
    }

    public final void showPromptOnUi(final String msg) {
        // Routes promptTrade through runOnUiThread so callers on any thread can show the prompt.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FundEntrustNew.this.promptTrade(msg);
            }
        });
    }

    @Override
    public void handleTimeout(Request request) {
        // Query codes (11104, 11916, 12124, 12692) report a network problem; order codes ask the
        // user to check the order list; any other code, including -1, shows nothing.
        getLoadingDialog().dismiss();
        switch (this.requestCode) {
            case 11104:
            case 11916:
            case 12124:
            case 12692:
                showPromptOnUi("网络中断，请设置网络连接");
                break;
            case 11900:
            case 12694:
                showPromptOnUi("请求超时，请查看委托查询，确认是否成功提交 ");
                break;
            default:
                break;
        }
        this.requestCode = -1;
    }

    @Override
    public void onActivityResult(int requestId, int resultCode, Intent data) {
        super.onActivityResult(requestId, resultCode, data);
        // Accepts only the picker's answer (request 1, result 2). screenId is applied before the
        // form is reset and the code is written, so the text watcher's query uses the new mode's
        // codes.
        if (resultCode == 2 && requestId == 1) {
            String fundCode = data.getStringExtra("fund_code");
            this.screenId = data.getIntExtra("screenId", 0);
            applyEntrustMode();
            resetForm();
            this.codeEdit.setText(fundCode);
            this.codeEdit.setSelection(fundCode.length());
        }
    }

    @Override
    public void onBackPressed() {
        if (isKeyboardShowing()) {
            hideKeyboard();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the keyboard after a configuration change and shows it again if it was visible
        // before.
        super.onConfigurationChanged(newConfig);
        if (this.keyboard.isShowing()) {
            initKeyboard();
            this.keyboard.show();
        } else {
            initKeyboard();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. While an order request is pending, back shows a reminder to
        // check the order list and is not passed to the superclass.
        if (keyCode == 4 && (this.requestCode == 11900 || this.requestCode == 12694)) {
            showTradeMessage("委托请求已发送，请查看委托查询，确认是否成功提交", true);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Under 8647 a returnFlag of 1 closes the screen. Under 8646 the referrer scroll is reset
        // and a returnFlag of 1 stops here before the suitability resume.
        if (FeatureSwitches.getFlag() == 8647) {
            if (FundEntrustNew.returnFlag == 1) {
                finish();
                return;
            }
        }else if (FeatureSwitches.getFlag() == 8646) {
            referrerLayout.resetScroll();
            if (FundEntrustNew.returnFlag == 1) {
                return;
            }
        }
        // When logged in and the suitability flow paused with this screen as its callback,
        // returning here runs its next step.
        if (FeatureSwitches.isLoggedIn()) {
            if (SuitabilityFlow.getInstance().isSameCallback(this) && SuitabilityFlow.getInstance().isPendingAction()) {
                SuitabilityFlow.getInstance().proceedNextStep();
            }
        }
    }

    @Override
    public void finish() {
        // returnFlag is cleared after the superclass finish, so the next instance starts at 0.
        super.finish();
        FundEntrustNew.returnFlag = 0;
    }

    @Override
    public void onDataReceived(String questionnaire) {
    }

    @Override
    public void onProductResult(String questionnaire, String flag) {
        // Flags "2" and "4" send the order with the questionnaire as 6225, through the 12694 or
        // 11900 path chosen by useNewFundInterface. "25" opens TipActivity to open the
        // fund-company account with the stored company. Any other flag does nothing.
        if (flag == "2" || flag == "4") {
            if (FeatureSwitches.useNewFundInterface()) {
                submitFastEntrust(questionnaire);
            }else{
                submitEntrust(questionnaire);
            }
        } else if (flag == "25") {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 6);
            bundle.putBoolean("directopen", true);
            bundle.putString("fundcompanycode", this.companyCode);
            bundle.putString("fundcompanyname", this.companyName == null ? "" : this.companyName);
            startActivity(TipActivity.class, bundle);
        }
    }

    public final void requestEntrustConfirm(String existingSignature) {
        // When logged in, flag 8675 shows the sign dialog first, if getTipFlagInfo returns at
        // least two strings; other flags start the suitability flow and pass existingSignature on
        // as its override code. When not logged in, the order goes out directly through
        // submitEntrust.
        if (FeatureSwitches.isLoggedIn()) {
            if (FeatureSwitches.getFlag() == 8675) {
                String[] dlg = SuitabilityFlow.getInstance().getTipFlagInfo(this);
                if (dlg != null && dlg.length >= 2) {
                    showSignConfirm(dlg, existingSignature);
                }
            } else {
                SuitabilityFlow.getInstance().startFlow(this, this, this.codeEdit.getText().toString(), null, null, "2", this.screenId == 0 ? "4" : "3", "0");
                SuitabilityFlow.getInstance().setOverrideCode(existingSignature);
            }
        } else {
            submitEntrust(null);
        }
    }

    /**
     * dlg[0] is the title and dlg[1] the content. Confirm starts the suitability flow with the
     * override code, and cancel empties the form.
     */
    public final void showSignConfirm(String[] dlg, final String existingSignature) {
        AlertDialogBuilder builder = new AlertDialogBuilder();
        builder.setTitle(dlg[0]);
        builder.setContentText(dlg[1]);
        builder.setConfirmButton("确定", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                SuitabilityFlow.getInstance().startFlow(FundEntrustNew.this, FundEntrustNew.this, FundEntrustNew.this.codeEdit.getText().toString(), null, null, "2", FundEntrustNew.this.screenId == 0 ? "4" : "3", "0");
                SuitabilityFlow.getInstance().setOverrideCode(existingSignature);
            }
        });
        builder.setCancelButton("取消", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                FundEntrustNew.this.resetForm();
            }
        });
        builder.showInActivity(this);
    }

    public final void disableSoftKeyboard(EditText editText) {
        // SDK level 10 or lower blocks input by setting input type 0. Later levels set the
        // window's soft input to state 3, SOFT_INPUT_STATE_ALWAYS_HIDDEN, and call the named
        // EditText method by reflection. Any exception from that lookup or call is ignored.
        if (Build.VERSION.SDK_INT <= 10) {
            editText.setInputType(0);
            return;
        }
        getWindow().setSoftInputMode(3);
        try {
            Method setShowSoftInputOnFocus = EditText.class.getMethod("setSoftInputShownOnFocus", Boolean.TYPE);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(editText, false);
        } catch (Exception e) {
        }
    }

    /**
     * Only reached under flag 8661 with screenId 0 or 1, so confirm normally leads on to the tip
     * dialog; there is no cancel button.
     */
    public final void showPurchaseWarning() {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getResources().getString(R.string.tishixinxi));
        dialog.setContentText("购买产品前，请您通过示例机构官网阅读基金合同、招募说明书、风险揭示书、产品公告等文件，并确认知悉产品的资料概要及存在的风险。");
        dialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                if (FeatureSwitches.getFlag() == 8661 && (FundEntrustNew.this.screenId == 0 || FundEntrustNew.this.screenId == 1)) {
                    FundEntrustNew.this.showTipDialog();
                } else {
                    FundEntrustNew.this.showOrderConfirm();
                }
            }
        });
        dialog.showInActivity(this);
    }

    /**
     * Builds a summary table of name, code, amount, risk level, net value and, when charges exist,
     * the charge type. Confirm starts the account check under the 12692 interface or the risk
     * check otherwise; cancel just closes.
     */
    public final void showOrderConfirm() {
        String title;
        String message;
        DialogModel dialogModel = DialogModel.create();
        dialogModel.add("基金名称", this.nameText.getText().toString());
        dialogModel.add("基金代码", this.codeEdit.getText().toString());
        if (this.screenId == 0) {
            dialogModel.add("认购金额", this.amountEdit.getText().toString());
            title = "认购提示";
            message = "是否认购?";
        } else {
            dialogModel.add("申购金额", this.amountEdit.getText().toString());
            title = "申购提示";
            message = "是否申购?";
        }
        dialogModel.add("风险等级", this.riskLevelText.getText().toString());
        dialogModel.add("当前净值", this.netValueText.getText().toString());
        if (this.chargeTypeText != null) {
            dialogModel.add("收费方式", this.chargeTypeText.getText().toString());
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(title);
        dialog.setTableRows(dialogModel.getTableList());
        dialog.setContentText(message);
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                if (FeatureSwitches.useNewFundInterface()) {
                    FundEntrustNew.this.openFundAccount();
                }else{
                    FundEntrustNew.this.requestRiskCheck();
                }
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showInActivity(this);
    }

    public final void showTipDialog() {
        // Reads the TIP_JSON setting. When it is empty, or when parsing data.jjts[0] of the first
        // array element fails, no dialog appears and showOrderConfirm is not reached. The dialog
        // is not cancelable, so the user must press confirm or cancel.
        String json = SettingsStore.getInstance(this).getString("TIP_JSON");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONArray(json).getJSONObject(0);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            JSONArray tatArr = dataObject.getJSONArray("jjts");
            JSONObject tatObject = tatArr.getJSONObject(0);
            String title = tatObject.getString("flag_id");
            String content = tatObject.getString("info");
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle(title);
            dialog.setContentText(content);
            dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    FundEntrustNew.this.showOrderConfirm();
                }
            });
            dialog.setCancelButton(getResources().getString(R.string.cancel), null);
            dialog.setCancelable(false);
            dialog.showInActivity(this);
        } catch (Exception e) {
        }
    }

    /**
     * Confirm opens the risk evaluation; cancel closes this screen; the dialog is not cancelable,
     * so one of the two must be chosen.
     */
    public void showWarningDialog(String content) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getString(R.string.warn));
        dialog.setContentText(content);
        dialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                TradeConfig.startRiskEvaluation(FundEntrustNew.this, 2);
            }
        });
        dialog.setCancelButton(getResources().getString(R.string.cancel), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                FundEntrustNew.this.finish();
            }
        });
        dialog.setCancelable(false);
        dialog.showInActivity(this);
    }
}
