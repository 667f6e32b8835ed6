/*
 * Shows and drives the flow for opening one cross-border trading permission, chosen by the integer
 * type passed to start (0 or 1), for the account of the matching market. init loads the layout and
 * sends an account query; its reply fills one AccountItem and a fixed list of four TipItem
 * conditions, which showAccounts and showTips render. The confirm button checks those conditions
 * and then starts either the suitability flow or an open request. The reply to the open request
 * leads either to the electronic signing screen or to a sign request, and a successful sign reply
 * reloads the accounts. The three requests share the activity's fields (type, accountItems,
 * tipItems, signable, openResult, inputText), and handleResponse tells the replies apart by
 * comparing the request object with accountRequest, openRequest and signRequest.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessTest;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.RiskAbilityQuery;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.galvilia.GalviLiaElectronSign;
import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;
import com.android.dazhihui.ui.screen.LookFace;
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
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GgtAuthorityActivity extends DelegateBaseActivity implements OnClickListener, DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener, SuitabilityFlow.ViewCallback {
    /**
     * Selects the market for the whole screen: 0 uses market "3", any other value uses market "2",
     * and the title and the suitability-flow codes branch on it the same way. It is read from the
     * intent in init before any request is sent.
     */
    public int type;
    /**
     * Built only when the account reply arrives and TradeConfig.accountTable is non-null, and it
     * then holds exactly one item. Every later use reads index 0, so buttons stay inert while it
     * is null.
     */
    public ArrayList<AccountItem> accountItems;
    public ArrayList<TipItem> tipItems;
    public TradeRequest accountRequest;
    public TradeRequest openRequest;
    /**
     * Stays null until an open reply with at least one row arrives. After that it keeps the first
     * row of the latest such reply, which startSignActivity reads.
     */
    public Hashtable<String, String> openResult = null;
    /**
     * Set by onDataReceived and kept across later requests. It is forwarded to the signing screen
     * only on the non-electronic path, and only when non-empty.
     */
    public String inputText;
    /**
     * Reset to true on each account reply and cleared by a returned row with flag "8" and result
     * "0". When false, confirm sends the open request with first argument true instead of starting
     * the suitability flow.
     */
    public boolean signable = true;

    public DzhHeader header;
    public LinearLayout contentLayout;
    public LinearLayout accountLayout;
    public LinearLayout tipsLayout;
    public LinearLayout tipContentLayout;
    public LinearLayout conditionLayout;
    public Button confirmButton, cancelButton;
    public CheckBox[] checkBoxes;
    public TextView[] marketViews;
    public TextView[] accountViews;
    public ImageView[] accountOpenIcons;

    public String clientCode;

    /**
     * Static entry point; type is carried in the extras under "type", which readIntentType reads
     * back.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, GgtAuthorityActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The operation code in field 1026 is "0" when isCancel is true, otherwise "4" for type 0, "9"
     * for type 1 and empty for any other type. The two flags are stored on the request through
     * setResult and setError, so handleResponse can read them back from the same request object
     * and choose the follow-up step.
     */
    public final void requestOpen(boolean isCancel, boolean showShow) {
        String opType;
        if (isCancel) {
            opType = "0";
        } else {
            if (type == 0) {
                opType = "4";
            } else if (type == 1) {
                opType = "9";
            } else {
                opType = "";
            }
        }

        TradePacket tradePacket = TradeConfig.createPacket("12376")
                .putString("1026", opType);

        Packet[] packet = new Packet[1];
        packet[0] = new Packet(tradePacket.getData());
        // openRequest is reassigned before sending, so only the reply to the most recent open
        // request matches in handleResponse.
        registRequestListener(openRequest = new TradeRequest(packet));
        openRequest.setResult(isCancel);
        openRequest.setError(showShow);
        sendRequest(openRequest, true);
    }

    /**
     * The order matters: bindViews must run before bindListeners and initHeader, which use the
     * buttons, and the type must be read before requestAccounts puts it into the packet. The
     * content stays invisible until showAccounts has data.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.ggt_authority_activity);
        bindViews();
        readIntentType();
        bindListeners();
        initHeader();
        requestAccounts();
    }

    public final void readIntentType() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        type = bundle.getInt("type");
    }

    public final void bindViews() {
        header = (DzhHeader) findViewById(R.id.header);
        header.setListeners(this, this);
        contentLayout = (LinearLayout) findViewById(R.id.llContent);
        accountLayout = (LinearLayout) findViewById(R.id.llAccount);
        tipsLayout = (LinearLayout) findViewById(R.id.llTips);
        tipContentLayout = (LinearLayout) findViewById(R.id.llTipContent);
        conditionLayout = (LinearLayout) findViewById(R.id.ll_Condition);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        contentLayout.setVisibility(View.INVISIBLE);
    }


    public final void initHeader() {
        header = (DzhHeader) findViewById(R.id.header);
        header.setListeners(this, this);

        // Only for this flag value is the cancel button hidden; for any other value both buttons
        // stay visible.
        if(FeatureSwitches.getFlag() == 8650){
            cancelButton.setVisibility(View.GONE);
        }
    }

    public final void bindListeners() {
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Asks for the account's open state and the condition results. The reply is handled in the
     * accountRequest branch of handleResponse, and the same call reloads the screen after signing
     * and after returning from a launched screen.
     */
    public final void requestAccounts() {
        TradePacket tradePacket = TradeConfig.createPacket("12876")
                .putInt("6738", type)
                .putString("2315", "3");
        Packet[] packet = new Packet[1];
        packet[0] = new Packet(tradePacket.getData());
        registRequestListener(accountRequest = new TradeRequest(packet));
        sendRequest(accountRequest, true);
    }

    /**
     * Each reply first passes the connection check and is parsed, and any unsuccessful packet only
     * shows its message as a toast. A successful reply is routed by request identity to one of
     * three branches: account data, open result or sign result.
     */
    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        Packet pack = ((TradeResponse) response).getPack();
        if (Packet.verifyConnectedWithContext(pack, this)) {
            TradePacket tradePacket = TradePacket.parse(pack.getBody());
            if (tradePacket.isSuccess() == false) {
                showShortToast(tradePacket.getMessage());
            } else {
                if (request == accountRequest) {
                    // Any value other than "1", including a missing field turned into an empty
                    // string, is treated below as not opened ("0").
                    String openState = Functions.nonNull(tradePacket.getString(0, "6069"));
                    if (TradeConfig.accountTable != null) {
                        accountItems = new ArrayList<AccountItem>();
                        AccountItem accountItem = new AccountItem();
                        if (type == 0) {  //0：沪港通
                            accountItem.market = "3";
                            accountItem.accountNumber = TradeConfig.getAccountByMarket("3");
                        } else {
                            accountItem.market = "2";
                            accountItem.accountNumber = TradeConfig.getAccountByMarket("2");
                        }
                        if (openState.equals("1")) {
                            accountItem.openState = "1";
                        } else {
                            accountItem.openState = "0";
                        }

                        accountItems.add(accountItem);
                        showAccounts(accountItems);
                    }

                    // The condition results arrive as rows packed in one string field. After
                    // splitRows, column 0 is read as a flag id, column 1 as its result and column
                    // 2, when present, as a detail text.
                    clientCode = Functions.nonNull(tradePacket.getString(0, "6202"));
                    String[][] result = TradeConfig.splitRows(clientCode);
                    try {
                        tipItems = new ArrayList<TipItem>();
                        signable = true;
                        // The four conditions are fixed in this order, and checkConditions reports
                        // the first failing one in the same order.
                        String s = "[" +
                                "{'flag_id':'13', 'info':'无不良诚信记录'}," +
                                "{'flag_id':'1', 'info':'前20日日均资产不少于50万元'}," +
                                "{'flag_id':'3', 'info':'港股通测评得分达70'}," +
                                "{'flag_id':'2', 'info':'风险等级在C4积极型及以上'}" +
                                "]";
                        JSONArray tip = new JSONArray(s);
                        for (int i = 0; i < tip.length(); i++) {
                            boolean hasResult = false;
                            TipItem tipItem = new TipItem();
                            JSONObject object = tip.getJSONObject(i);
                            tipItem.info = object.getString("info");

                            // Every returned row is scanned for every condition, so a duplicated
                            // flag id leaves the values of its last row. Rows whose ids are not
                            // among the four are ignored except for the flag "8" check.
                            for (int j = 0; j < result.length; j++) {
                                if (result[j][0].equals(object.getString("flag_id"))) {
                                    tipItem.result = result[j][1];
                                    tipItem.flagId = result[j][0];
                                    if (result[j].length >= 3) {
                                        tipItem.detail = result[j][2];
                                    } else {
                                        tipItem.detail = "";
                                    }
                                    hasResult = true;
                                }
                                // A flag "8" with result "0" turns off signable until the next
                                // reload of the accounts sets it back to true.
                                if (result[j][0].equals("8") && result[j][1].equals("0")) {
                                    signable = false;
                                }
                            }

                            // A condition with no matching row counts as failed: result "0" and no
                            // detail.
                            if (!hasResult) {
                                tipItem.result = "0";
                                tipItem.flagId = object.getString("flag_id");
                            }

                            // Only the two conditions that can be redone from this screen, flags
                            // "3" and "2", get a test button, and only when they failed. For
                            // example, flag "3" with result "1" gives testable false.
                            if ((object.getString("flag_id").equals("3") || object.getString("flag_id").equals("2")) && tipItem.result.equals("0")) {
                                tipItem.testable = true;
                            } else {
                                tipItem.testable = false;
                            }

                            tipItems.add(tipItem);
                        }
                        // The tips are rendered only for account type 0; for other types they are
                        // still built but not shown, and checkConditions does not consult them
                        // either.
                        if(RiskEvaluationNew.accountType == 0){
                            showTips(tipItems);
                        }
                    } catch (JSONException e) {
                    }

                } else if (request == openRequest) {
                    // A reply without rows does nothing at all, so no signing step follows it.
                    if (tradePacket.getRowCount() > 0) {
                        Hashtable[] hashtables = tradePacket.getRows();
                        // openResult takes the first row of every reply that has rows, the same
                        // row that the direct sign path reads.
                        if (hashtables != null && hashtables.length >= 1) {
                            openResult = hashtables[0];
                        }

                        // These are the two flags requestOpen stored. true for the first leads to
                        // the electronic agreement; otherwise false for the second sends a sign
                        // request built from fields 1864 and 1800 of the first row, and true for
                        // the second opens the protocol signing screen.
                        boolean result = (Boolean) request.getResult();
                        boolean isError = (Boolean) request.getError();
                        if (result) {
                            // startSignActivity reads openResult directly, so this path relies on
                            // the first row above having filled it.
                            startSignActivity(openResult, true);
                        } else {
                            if (isError == false) {
                                requestSign(Functions.nonNull(tradePacket.getString(0, "1864")), Functions.nonNull(tradePacket.getString(0, "1800")));
                            } else {
                                startSignActivity(openResult, false);
                            }
                        }
                    }
                } else if (request == signRequest) {
                    // A successful sign reply shows the text from field 1208, and confirming that
                    // dialog reloads the accounts so the open state and icons update.
                    if (tradePacket.isSuccess() == false) {
                        promptTrade(tradePacket.getMessage());
                    } else {
                        showResultDialog(Functions.nonNull(tradePacket.getString(0, "1208")), new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                                requestAccounts();
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void changeLookFace(LookFace skin) {
        super.changeLookFace(skin);
        header.applyLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.style = 40;
        // The title is chosen from type in the same way as the market in the account branch: 0
        // gives the first title, any other value the second.
        titleConfig.title = type == 0 ? "沪港通权限" : "深港通权限";
        titleConfig.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    /**
     * Only the child whose tag is 0 is handled, and it closes the screen. The tag must be an
     * Integer or the cast throws.
     */
    @Override
    public boolean OnChildClick(View v) {
        int id = (Integer) v.getTag();
        switch (id) {
            case 0:
                finish();
                break;
        }
        return false;
    }

    /**
     * Both the signing screen and the appropriateness test are started with request code 0, so
     * only the result code tells them apart here. Result code 2 restarts the suitability flow when
     * the new process is switched on; every other result shows the loading dialog and reloads the
     * accounts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            // 适当性新流程
            if (FeatureSwitches.isNewAppropriateness()) {
                SuitabilityFlow.getSecondaryInstance().resetState();
                // These codes match the confirm path except the last argument for type 1, which is
                // "0" here and "3" in onClick. Both calls need accountItems to hold an item.
                if (type == 0) {
                    SuitabilityFlow.getSecondaryInstance().startFlow(GgtAuthorityActivity.this,
                            this,
                            null,
                            accountItems.get(0).market,
                            accountItems.get(0).accountNumber,
                            "23", "14", "3");
                } else {
                    SuitabilityFlow.getSecondaryInstance().startFlow(GgtAuthorityActivity.this,
                            this,
                            null,
                            accountItems.get(0).market,
                            accountItems.get(0).accountNumber,
                            "23", "15", "0");
                }
            }
        } else {
            getLoadingDialog().show();
            requestAccounts();
        }
    }

    /**
     * The arrays are sized from the list and filled in step, so index i refers to the same row in
     * each. An account not yet opened ("0") gets an enabled, checked box and the unopened icon;
     * any other state is locked unchecked. The first row hides its top divider, and the content
     * becomes visible only when at least one row was added.
     */
    public final void showAccounts(ArrayList<AccountItem> items) {
        accountLayout.removeAllViews();
        if (items.isEmpty()) {
            contentLayout.setVisibility(View.INVISIBLE);
            return;
        }
        checkBoxes = new CheckBox[items.size()];
        marketViews = new TextView[items.size()];
        accountViews = new TextView[items.size()];
        accountOpenIcons = new ImageView[items.size()];
        for (int i = 0; i < items.size(); i++) {
            View v = getLayoutInflater().inflate(R.layout.ggt_authority_account_item, null);
            checkBoxes[i] = (CheckBox) v.findViewById(R.id.cb);
            marketViews[i] = (TextView) v.findViewById(R.id.tvMarket);
            marketViews[i].setText(TradeConfig.getMarketName(items.get(i).market));
            accountViews[i] = (TextView) v.findViewById(R.id.tvAccount);
            accountViews[i].setText(items.get(i).accountNumber);
            accountOpenIcons[i] = (ImageView) v.findViewById(R.id.ivOpen);
            if ("0".equals(items.get(i).openState)) {
                checkBoxes[i].setEnabled(true);
                checkBoxes[i].setChecked(true);
                accountOpenIcons[i].setImageResource(R.drawable.trade_cdr_unopen);
            } else {
                checkBoxes[i].setEnabled(false);
                checkBoxes[i].setChecked(false);
                accountOpenIcons[i].setImageResource(R.drawable.trade_cdr_open);
            }

            if (i == 0) {
                v.findViewById(R.id.vLine).setVisibility(View.GONE);
            }
            accountLayout.addView(v);
        }

        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Every call rebuilds all rows from the list. The final item is captured so that the click
     * handlers read the flag id and detail of their own row.
     */
    public final void showTips(ArrayList<TipItem> items) {
        tipContentLayout.removeAllViews();
        final ImageView[] resultViews = new ImageView[items.size()];
        final ImageView[] detailViews = new ImageView[items.size()];
        final TextView[] infoTv = new TextView[items.size()];
        Button[] buttons = new Button[items.size()];

        for (int i = 0; i < items.size(); i++) {
            final TipItem item = items.get(i);
            View v = getLayoutInflater().inflate(R.layout.ggt_authority_tip_item, null);
            infoTv[i] = (TextView) v.findViewById(R.id.tv_tips);
            infoTv[i].setText(items.get(i).info);
            buttons[i] = (Button) v.findViewById(R.id.btn_test);

            if (item.testable) {
                buttons[i].setVisibility(View.VISIBLE);
                buttons[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flag "2" opens the risk ability query. Any other testable item, in
                        // practice flag "3", opens the appropriateness test with category 3 for
                        // type 0 and 4 otherwise, and its result comes back through
                        // onActivityResult.
                        if (item.flagId.equals("2")) {
                            startActivity(RiskAbilityQuery.class);
                        } else {
                            Bundle bundle = new Bundle();
                            if (type == 0) {
                                bundle.putInt("category", 3);
                            } else {
                                bundle.putInt("category", 4);
                            }
                            bundle.putBoolean("isnewggtopen", true);
                            Intent it = new Intent();
                            it.setClass(GgtAuthorityActivity.this, ApproriatenessTest.class);
                            it.putExtras(bundle);
                            startActivityForResult(it, 0);
                        }
                    }
                });
            } else {
                buttons[i].setVisibility(View.GONE);
            }

            resultViews[i] = (ImageView) v.findViewById(R.id.img);
            detailViews[i] = (ImageView) v.findViewById(R.id.img_detail);

            // A failed condition shows a detail icon that opens its detail text, except for flag
            // "2", which has none. Passed conditions hide the detail icon.
            if ("0".equals(items.get(i).result)) {
                resultViews[i].setImageResource(R.drawable.disfit);
                if (!item.flagId.equals("2")) {
                    detailViews[i].setVisibility(View.VISIBLE);
                    detailViews[i].setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showMessageDialog("系统提示", item.detail);
                        }
                    });
                } else {
                    detailViews[i].setVisibility(View.GONE);
                }
            } else {
                resultViews[i].setImageResource(R.drawable.fit);
                detailViews[i].setVisibility(View.GONE);
            }
            if (items.size() - 1 == i) {
                v.findViewById(R.id.line).setVisibility(View.GONE);
            }
            tipContentLayout.addView(v);
        }

        conditionLayout.setVisibility(View.VISIBLE);
        tipsLayout.setVisibility(View.VISIBLE);
        tipContentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The confirm path runs only when checkConditions passes. Then, with account type 0, signable
     * chooses between the suitability flow and requestOpen(true, false), and with any other
     * account type requestOpen(false, true) goes straight to the signing screen. The cancel path
     * asks for confirmation and then calls requestOpen(false, false), whose reply leads to
     * requestSign.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_confirm) {
                if (checkConditions()) {
                      if(RiskEvaluationNew.accountType == 0){
                          // When the new appropriateness switch is off, this branch does nothing
                          // on click.
                          if (signable) {
                              // 适当性新流程
                              if (FeatureSwitches.isNewAppropriateness()) {
                                  SuitabilityFlow.getSecondaryInstance().resetState();
                                  if (type == 0) {
                                      SuitabilityFlow.getSecondaryInstance().startFlow(GgtAuthorityActivity.this,
                                              this,
                                              null,
                                              accountItems.get(0).market,
                                              accountItems.get(0).accountNumber,
                                              "23", "14", "3");
                                  } else {
                                      SuitabilityFlow.getSecondaryInstance().startFlow(GgtAuthorityActivity.this,
                                              this,
                                              null,
                                              accountItems.get(0).market,
                                              accountItems.get(0).accountNumber,
                                              "23", "15", "3");
                                  }
                              }
                          } else {
                              requestOpen(true, false);
                          }
                      }else{
                          requestOpen(false,true);
                      }
                }
        } else if (id == R.id.btn_cancel) {
                // Before the account reply arrives the button is ignored without a message.
                if (accountItems == null) {
                    return;
                }

                if(accountItems.get(0).openState.equals("0")){
                    promptTrade("您尚未开通此权限，请先开通！");
                }else{
                    if(type == 0){//0：沪港通，1：深港通
                        promptTrade("提示", "是否注销沪港通通权限",
                                "是", "否",
                                new BaseDialog.ConfirmListener() {
                                    @Override
                                    public void onListener() {
                                        requestOpen(false, false);
                                    }
                                }, null, null);
                    }else{
                        promptTrade("提示", "是否注销深港通通权限",
                                "是", "否",
                                new BaseDialog.ConfirmListener() {
                                    @Override
                                    public void onListener() {
                                        requestOpen(false, false);
                                    }
                                }, null, null);
                    }
                }
        }
    }

    /**
     * Returns false after showing a prompt for the first blocking reason, or silently while
     * accountItems is null. For example, if flags "1" and "3" both failed, the tips are checked in
     * the order 13, 1, 3, 2, so only the asset message for flag "1" is shown. With an account type
     * other than 0 only the open state is checked.
     */
    public final boolean checkConditions() {
        if (accountItems == null) {
            return false;
        }
        if (!accountItems.get(0).openState.equals("0")) {
            promptTrade("您已开通此权限!");
            return false;
        }

        if(RiskEvaluationNew.accountType == 0){
            for (int i = 0; i < tipItems.size(); i++) {
                if (tipItems.get(i).flagId.equals("1") && tipItems.get(i).result.equals("0")) {
                    promptTrade("您的资产不达标，无法开通!");
                    return false;
                } else if (tipItems.get(i).flagId.equals("13") && tipItems.get(i).result.equals("0")) {
                    promptTrade("您存在不良诚信记录，无法开通此业务!");
                    return false;
                } else if (tipItems.get(i).flagId.equals("3") && tipItems.get(i).result.equals("0")) {
                    promptTrade("您港股通测评分数不达标，请重新测评！");
                    return false;
                }else if (tipItems.get(i).flagId.equals("2") && tipItems.get(i).result.equals("0")) {
                    promptTrade("您风险等级不达标，请重新测评！");
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * One row of the account list; openState is "1" for opened and "0" otherwise, as set in
     * handleResponse.
     */
    public static class AccountItem {
        public String market;
        public String accountNumber;
        public String openState;
    }

    /**
     * result "0" marks a failed condition. flagId is taken from the matching row, or from the
     * fixed list when no row matched, and detail stays null when no row matched.
     */
    public static class TipItem {
        public boolean testable;
        public String flagId;
        public String result;
        public String info;
        public String detail;
    }

    /**
     *
     * 以下为签名相关代码
     *
     */

    public final void requestSign(String content, String callARG) {
        // Sent only from the open reply when the second flag is false, with the protocol content
        // and call argument taken from that reply's first row. The account fields come from
        // accountItems index 0, so the account reply must have arrived first.
        TradePacket tradePacket = TradeConfig.createPacket("12380")
                .putInt("1026", 1)
                .putString("1864", content)
                .putString("1021", accountItems.get(0).market)
                .putString("1019", accountItems.get(0).accountNumber)
                .putString("1800", callARG);
        Packet[] packet = new Packet[1];
        packet[0] = new Packet(tradePacket.getData());
        registRequestListener(signRequest = new TradeRequest(packet));
        sendRequest(signRequest, true);
    }

    /**
     * Set by requestSign and compared by identity in handleResponse, so it stays null until the
     * first sign request.
     */
    public TradeRequest signRequest = null;

    /**
     * Called back by the suitability flow with its data. The data is kept for the signing screen,
     * and requestOpen(false, true) makes the open reply go to startSignActivity with false, which
     * forwards it.
     */
    @Override
    public void onDataReceived(String data) {
        inputText = data;
        requestOpen(false, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the shared suitability flow only when it was started with this activity as its
        // callback and it reports a pending action.
        if (FeatureSwitches.isNewAppropriateness() && SuitabilityFlow.getSecondaryInstance().isSameCallback(this) && SuitabilityFlow.getSecondaryInstance().isPendingAction()) {
            SuitabilityFlow.getSecondaryInstance().proceedNextStep();
        }
    }

    @Override
    public void onMessage(String errorInfo) {
        if (errorInfo != null) {
            promptTrade(errorInfo);
        }
    }

    @Override
    public void onFailure() {
        promptTrade("网络或接口异常，适当性检查中断");
    }

    /**
     * Reads the signing parameters from one reply row, and every missing value becomes an empty
     * string through Functions.nonNull. hs must not be null, which holds only after an open reply
     * with rows. An already signed status is checked before the permission flag, so a row with
     * both "1" and "0" reports only that it is already signed.
     */
    public final void startSignActivity(Hashtable<String, String> hs, boolean b) {
        String marketcode = Functions.nonNull(hs.get("1021"));//市场代码
        String khh = Functions.nonNull(hs.get("1862"));
        String gddm = Functions.nonNull(hs.get("1043"));
        String operatortype = Functions.nonNull(hs.get("1819"));

        String signstatus = Functions.nonNull(hs.get("1863"));//"1"时已签署
        String signflag = Functions.nonNull(hs.get("1871"));//是否允许签约

        String fundcode = Functions.nonNull(hs.get("1090"));
        String fundcompany = Functions.nonNull(hs.get("1115"));//基金公司
        String protocolcontent = Functions.nonNull(hs.get("1864"));//1864
        String prompttext = Functions.nonNull(hs.get("1865"));//1865
        String promptflag = Functions.nonNull(hs.get("1866"));//1866
        String document = Functions.nonNull(hs.get("1867"));
        String callARG = Functions.nonNull(hs.get("1800"));

        if (signstatus.equals("1")) {
            promptTrade("\t\t已签署");
            return;
        } else if (signflag.equals("0")) {
            promptTrade("不允许签约");
            return;
        }

        Bundle b1 = new Bundle();
        b1.putInt("id_Mark", 12376);
        b1.putString("id_fundcode", fundcode);
        b1.putString("id_fundcompany", fundcompany);
        b1.putString("id_document", document);
        b1.putString("id_callARG", callARG);
        b1.putString("id_protocol", protocolcontent);
        b1.putString("id_prompttext", prompttext);
        b1.putString("id_signtype", operatortype);
        b1.putString("id_accounttype", marketcode);
        b1.putInt("sh_sz_type", type);
        // true opens the electronic signature agreement. false opens the protocol signing screen
        // titled by type and carries inputText only when it is non-empty.
        if (b) {
            b1.putString("name_Mark", "电子签名约定书");
            b1.putBoolean("iselectric", true);
        } else {
            if (!TextUtils.isEmpty(inputText)) {
                b1.putString("str6225", inputText);
            }
            if (type == 1) {
                b1.putString("name_Mark", "深港通协议签署");
            } else {
                b1.putString("name_Mark", "沪港通协议签署");
            }
        }

        b1.putBoolean("isnewggtopen", true);

        Intent intent = new Intent(this, GalviLiaElectronSign.class);
        intent.putExtras(b1);
        // The signing screen returns to onActivityResult with request code 0, where a result code
        // other than 2 reloads the accounts.
        startActivityForResult(intent, 0);
    }

}
