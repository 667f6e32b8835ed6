/*
 * An Android screen, titled 科创板权限, that shows which opening conditions a user meets, lists their
 * type "3" shareholder accounts, and submits the opening request. Each onResume sends a condition
 * query. Its reply is matched against the JSON config in settings to build the tip rows, and it is
 * always followed by an open-info load that builds the account rows and keeps the single info row
 * in accountInfo. The confirm button joins the checked accounts into account and accountType. It
 * then takes one of three paths: an electronic-signature load, the SuitabilityFlow, or
 * showCommitment, which ends in a commitment screen or in requestBindAccount. Each reply is routed
 * by comparing it with the request object held in queryRequest, openRequest or bindRequest.
 */
package com.android.dazhihui.ui.delegate.screen.technology;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.FundCommitmentData;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessTest;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;
import com.android.dazhihui.ui.delegate.screen.trade.FundsCommitmentDetail;
import com.android.dazhihui.ui.delegate.screen.trade.FundsSingleCommitmentDetail;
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
import app.client.FragmentHolder;
import app.client.RedirectRouter;
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;
import app.util.SettingsStore;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TechnologyAuthorityActivity extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback, SuitabilityFlow.ViewCallback {
    /**
     * Comma-joined account numbers of the checked rows, set only by the confirm button; while
     * empty, showCommitment does nothing.
     */
    public String account;
    /**
     * Comma-joined account types, in the same order as account.
     */
    public String accountType;
    /**
     * One checkbox per entry of accountItems, in the same order, so the confirm button maps
     * checkbox i to accountItems.get(i); rebuilt on every showAccounts call.
     */
    public CheckBox[] accountCheckBoxes;
    public ArrayList<AccountItem> accountItems;
    public LinearLayout accountLayout;
    public TextView[] accountViews;
    /**
     * parseTips sets this back to true, then sets it to false when any returned row has flag "8"
     * with status "0". While it is false, the confirm button takes the electronic-signature path
     * (loadOpenInfo(true)) instead of opening directly.
     */
    public boolean allowOpen;
    public LinearLayout conditionLayout;
    public LinearLayout contentLayout;
    public Button confirmButton;
    public DzhHeader header;
    public ArrayList<TipItem> tipItems;
    public LinearLayout tipContentLayout;
    public LinearLayout tipsLayout;
    public TextView[] marketViews;

    public ImageView[] statusImages;

    /**
     * Raw value of field 6202 from the condition query, split into rows of [flag_id, status,
     * detail] for parseTips.
     */
    public String selectedCode;
    public String tipJson;
    /**
     * Replaced on every queryAuthority call, so a late reply to an older query no longer matches
     * and handleResponse ignores it.
     */
    public TradeRequest queryRequest;
    public TradeRequest openRequest;
    /**
     * Value delivered by onDataReceived; sent as 6225 in the bind packet and as str6225 to the
     * commitment screen.
     */
    public String verifyCode;
    /**
     * Holds the single row of a non-electric open-info reply. It is left unchanged when the reply
     * has zero or several rows, so it may still hold an older row or stay null.
     */
    public Hashtable<String, String> accountInfo = null;
    public TradeRequest bindRequest = null;

    @Override
    public boolean OnChildClick(View childview) {
        // Tag 0 closes the screen; the method returns false in both branches.
        switch (((Integer) childview.getTag()).intValue()) {
            case 0:
                finish();
                break;
            default:
                return false;
        }
        return false;
    }

    @Override
    public void onResult(String fundData) {
        // A null result is ignored, so no prompt appears.
        if (fundData != null) {
            promptTrade(fundData);
        }
    }

    @Override
    public void onFailure() {
        promptTrade("网络或接口异常，适当性检查中断");
    }

    @Override
    public void changeLookFace(LookFace look) {
        super.changeLookFace(look);
        this.header.applyLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig title) {
        title.style = 40;
        title.title = "科创板权限";
        title.clickListener = this;
    }

    @Override
    public void getTitle(DzhHeader view) {
        this.header = view;
    }

    public TechnologyAuthorityActivity() {
        // allowOpen starts true, and both lists start empty rather than null, so
        // checkOpenConditions and the confirm button can test sizes before any reply arrives.
        this.allowOpen = true;
        this.accountItems = new ArrayList<>();
        this.tipItems = new ArrayList<>();
    }

    @Override
    public void handleResponse(Request response, Response baseResponse) {
        super.handleResponse(response, baseResponse);
        // Every request sent here is a TradeRequest, so the reply is cast to TradeResponse;
        // nothing is handled when verifyConnectedWithContext fails.
        Packet pack = ((TradeResponse) baseResponse).getPack();
        if (Packet.verifyConnectedWithContext(pack, this)) {
            TradePacket dzhPage = TradePacket.parse(pack.getBody());
            if (response == this.queryRequest) {
                if (!dzhPage.isSuccess()) {
                    showTradeMessage(dzhPage.getMessage(), true);
                }else {
                    // nonNullString turns a missing 6202 into an empty string, which skips the tip
                    // rebuild; the open-info load below is still sent.
                    this.selectedCode = Functions.nonNullString(dzhPage.getString(0, "6202"));
                    if (!TextUtils.isEmpty(this.selectedCode)) {
                        parseTips(TradeConfig.splitRows(this.selectedCode));
                    }
                    // A successful condition query is always followed by a non-electric open-info
                    // load, so the account rows are refreshed after the tips.
                    loadOpenInfo(false);
                }
            } else if (response == this.openRequest) {
                if (!dzhPage.isSuccess()) {
                    showTradeMessage(dzhPage.getMessage(), true);
                }else if (dzhPage.getRowCount() > 0) {
                    Hashtable<String, String> info = null;
                    Hashtable<String, String>[] infos = dzhPage.getRows();
                    // Reads back the isElectric flag that loadOpenInfo stored in the request's
                    // error slot, telling which kind of load this reply answers.
                    boolean isElectric = ((Boolean) response.getError()).booleanValue();
                    // Only a reply with exactly one row is kept; with several rows, info stays
                    // null and accountInfo keeps its previous value.
                    if (infos != null && infos.length == 1) {
                        if (isElectric) {
                            info = infos[0];
                        } else {
                            this.accountInfo = infos[0];
                        }
                    }
                    if (isElectric) {
                        // When several rows came back, info is null here and showCommitment does
                        // nothing with it.
                        showCommitment(info, true);
                    } else {
                        // Field 1326 of the first row packs the account rows as [type, account,
                        // status].
                        String accs = dzhPage.getString(0, "1326");
                        if (!TextUtils.isEmpty(accs)) {
                            parseAccounts(TradeConfig.splitRows(accs));
                        } else {
                            showTradeMessage("没有可以开通的股东账号", true);
                        }
                    }
                }
            } else if (response == this.bindRequest) {
                if (!dzhPage.isSuccess()) {
                    // A failed bind only shows the server message; nothing is refreshed.
                    promptTrade(dzhPage.getMessage());
                } else {
                    // Shows field 1208 of the bind reply. On confirm it refreshes: under flag 8628
                    // it reloads only the open info; otherwise it reruns the full condition query,
                    // which reloads the accounts as well.
                    showMessageDialog(Functions.nonNullString(dzhPage.getString(0, "1208")), new BaseDialog.ConfirmListener() {
                        @Override
                        public void onListener() {
                            if (FeatureSwitches.getFlag() == 8628) {
                                TechnologyAuthorityActivity.this.loadOpenInfo(false);
                            } else {
                                TechnologyAuthorityActivity.this.queryAuthority();
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Layout first, because initViews looks up every view and fails on a missing one;
        // initHeader then repeats the header setup that initViews already did.
        setContentView(R.layout.trade_technology_open_layout);
        initViews();
        initHeader();
    }

    public final void showAccounts(ArrayList<AccountItem> sAccountItems) {
        // Removes old rows so that repeated refreshes from onResume do not stack duplicates.
        this.accountLayout.removeAllViews();
        if (sAccountItems.isEmpty()) {
            // Value 4 is View.INVISIBLE; with no accounts the whole content area stays hidden.
            this.contentLayout.setVisibility(4);
            return;
        }
        // All four arrays share the list's size and index order, so row i matches
        // accountItems.get(i).
        this.accountCheckBoxes = new CheckBox[sAccountItems.size()];
        this.marketViews = new TextView[sAccountItems.size()];
        this.accountViews = new TextView[sAccountItems.size()];
        this.statusImages = new ImageView[sAccountItems.size()];
        for (int i = 0; i < sAccountItems.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.trade_cdr_account_item_layout, null);
            this.accountCheckBoxes[i] = (CheckBox) view.findViewById(R.id.cb);
            this.marketViews[i] = (TextView) view.findViewById(R.id.tvMarket);
            this.marketViews[i].setText(TradeConfig.getMarketName(sAccountItems.get(i).type));
            this.accountViews[i] = (TextView) view.findViewById(R.id.tvAccount);
            this.accountViews[i].setText(sAccountItems.get(i).account);
            this.statusImages[i] = (ImageView) view.findViewById(R.id.ivOpen);
            // Status "0" marks an account that can still be opened: enabled, checked by default
            // and shown with the not-opened image. Any other status is disabled and unchecked, so
            // it can never be submitted.
            if ("0".equals(sAccountItems.get(i).status)) {
                this.accountCheckBoxes[i].setEnabled(true);
                this.accountCheckBoxes[i].setChecked(true);
                this.statusImages[i].setImageResource(R.drawable.trade_cdr_unopen);
            } else {
                this.accountCheckBoxes[i].setEnabled(false);
                this.accountCheckBoxes[i].setChecked(false);
                this.statusImages[i].setImageResource(R.drawable.trade_cdr_open);
            }
            if (i == 0) {
                // Value 8 is View.GONE; the first row hides its divider line.
                view.findViewById(R.id.vLine).setVisibility(8);
            }
            this.accountLayout.addView(view);
        }
        this.contentLayout.setVisibility(0);
    }

    @Override
    public void onDataReceived(String authedResult) {
        // Called with the result of a verification step; it reruns showCommitment on the stored
        // accountInfo in non-electric mode, which now carries the code.
        this.verifyCode = authedResult;
        showCommitment(this.accountInfo, false);
    }

    public final void showTips(ArrayList<TipItem> sTipItems) {
        // The view arrays below are local and used only while building rows; tipItems keeps the
        // data.
        this.tipContentLayout.removeAllViews();
        ImageView[] ivImgs = new ImageView[sTipItems.size()];
        ImageView[] ivImgDetails = new ImageView[sTipItems.size()];
        TextView[] tvNames = new TextView[sTipItems.size()];
        Button[] btns = new Button[sTipItems.size()];
        for (int i = 0; i < sTipItems.size(); i++) {
            final TipItem item = sTipItems.get(i);
            View view = getLayoutInflater().inflate(R.layout.ggt_authority_tip_item, null);
            tvNames[i] = (TextView) view.findViewById(R.id.tv_tips);
            tvNames[i].setText(item.info);
            btns[i] = (Button) view.findViewById(R.id.btn_test);
            // Only rows marked testable (flag 2 or 3 with status "0") get a button. Type "2"
            // starts the risk evaluation, and type "3" opens ApproriatenessTest with category 11,
            // with its result arriving in onActivityResult.
            if (item.testable) {
                btns[i].setVisibility(0);
                btns[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String str = item.type;
                        if (str.equals("2")) {
                            TradeConfig.startRiskEvaluation(TechnologyAuthorityActivity.this, 2);
                        } else if (str.equals("3")) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("category", 11);
                            Intent intent = new Intent();
                            intent.setClass(TechnologyAuthorityActivity.this, ApproriatenessTest.class);
                            intent.putExtras(bundle);
                            TechnologyAuthorityActivity.this.startActivityForResult(intent, 0);
                        }
                    }
                });
            } else {
                btns[i].setVisibility(8);
            }
            ivImgs[i] = (ImageView) view.findViewById(R.id.img);
            ivImgDetails[i] = (ImageView) view.findViewById(R.id.img_detail);
            // An unmet condition shows the not-fit image plus a detail icon that opens
            // item.detail. A met condition hides the icon, except for type "3", which keeps the
            // layout's own visibility.
            if ("0".equals(item.status)) {
                ivImgs[i].setImageResource(R.drawable.disfit);
                ivImgDetails[i].setVisibility(0);
            } else {
                ivImgs[i].setImageResource(R.drawable.fit);
                if (!item.type.equals("3")) {
                    ivImgDetails[i].setVisibility(8);
                }
            }
            ivImgDetails[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TechnologyAuthorityActivity.this.showInfoDialog("系统提示", item.detail);
                }
            });
            // When RiskEvaluationNew.accountType is not 0, only type "3" rows are displayed.
            // tipItems still holds every row, so checkOpenConditions still applies types 14, 2 and
            // 3.
            if (RiskEvaluationNew.accountType != 0) {
                if (item.type.equals("3")) {
                    this.tipContentLayout.addView(view);
                }
            } else {
                this.tipContentLayout.addView(view);
            }
        }
        this.conditionLayout.setVisibility(0);
        this.tipsLayout.setVisibility(0);
        this.tipContentLayout.setVisibility(0);
    }

    public final boolean checkOpenConditions() {
        // Returns false with no prompt when either list is empty, so the confirm button then
        // silently does nothing.
        if (this.accountItems.size() <= 0 || this.tipItems.size() <= 0) {
            return false;
        }
        // Stops at the first unmet tip in list order, and only that prompt is shown. Types 1 and
        // 13 block only when RiskEvaluationNew.accountType is 0; types 14, 3 and 2 always block.
        // Example: with tips [type 2 status "0", type 3 status "0"], only the risk evaluation
        // prompt appears. Other types, such as "8", never block here.
        Iterator<TipItem> iterator = this.tipItems.iterator();
        while (iterator.hasNext()) {
            TipItem tipItem = iterator.next();
            if (tipItem.type.equals("1") && tipItem.status.equals("0") && RiskEvaluationNew.accountType == 0) {
                promptTrade("您的资产不达标，无法开通!");
                return false;
            } else if (tipItem.type.equals("14") && tipItem.status.equals("0")) {
                promptTrade("您投资经验不满 2 年，无法开通!");
                return false;
            } else if (tipItem.type.equals("13") && tipItem.status.equals("0") && RiskEvaluationNew.accountType == 0) {
                promptTrade("您存在不良诚信记录，无法开通此业务!");
                return false;
            } else if (tipItem.type.equals("3") && tipItem.status.equals("0")) {
                promptTrade("您科创板测评分数不达标，请重新测评！");
                return false;
            } else if (tipItem.type.equals("2") && tipItem.status.equals("0")) {
                promptTrade("您的风险测评不合规，请重新测评！");
                return false;
            }
        }
        return true;
    }

    public final void parseAccounts(String[][] accs) {
        ArrayList<AccountItem> items = new ArrayList<>();
        ArrayList<AccountItem> tempItems = new ArrayList<>();
        // Each row must have at least three columns (type, account, status); only type "3" rows
        // are kept.
        for (int i = 0; i < accs.length; i++) {
            if (accs[i][0].equals("3")) {
                AccountItem item = new AccountItem();
                item.type = accs[i][0];
                item.account = accs[i][1];
                // enabled comes from TradeConfig.isPrimaryAccount and affects only row order, not
                // whether the checkbox can be ticked.
                item.enabled = TradeConfig.isPrimaryAccount(accs[i][1], "3");
                item.status = accs[i][2];
                items.add(item);
            }
        }
        if (items.size() > 0) {
            this.accountItems.clear();
            ArrayList<AccountItem> tempAccountItems = new ArrayList<>();
            // Accounts are shown only when TradeConfig.accountTable is set; otherwise the method
            // returns after accountItems has already been cleared.
            if (TradeConfig.accountTable != null) {
                Iterator<AccountItem> it = items.iterator();
                while (it.hasNext()) {
                    AccountItem item2 = it.next();
                    Iterator<AccountItem> it2 = tempItems.iterator();
                    while (it2.hasNext()) {
                        AccountItem temp = it2.next();
                        if (item2.account.equals(temp.account)) {
                            item2.status = temp.status;
                        }
                    }
                    tempAccountItems.add(item2);
                }
                // Two passes put primary accounts first and the rest after, each group keeping its
                // original order. Example: A (not primary), B (primary), C (primary) become B, C,
                // A.
                Iterator<AccountItem> it3 = tempAccountItems.iterator();
                while (it3.hasNext()) {
                    AccountItem tArray = it3.next();
                    if (tArray.enabled) {
                        this.accountItems.add(tArray);
                    }
                }
                Iterator<AccountItem> it4 = tempAccountItems.iterator();
                while (it4.hasNext()) {
                    AccountItem tArray2 = it4.next();
                    if (!tArray2.enabled) {
                        this.accountItems.add(tArray2);
                    }
                }
                showAccounts(this.accountItems);
                return;
            }
            return;
        }
        // Reached only when no row had type "3".
        showTradeMessage("没有可以开通的股东账号", true);
    }

    public final void parseTips(String[][] result) {
        // The settings JSON is expected to be an array whose first element has a "data" object
        // with a "kcbkf" array of {info, flag_id} conditions; those conditions decide which rows
        // are shown, and in what order.
        this.tipJson = SettingsStore.getInstance((Context) this).getString("TIP_JSON");
        try {
            JSONObject tipObj = new JSONArray(this.tipJson).getJSONObject(0).getJSONObject("data");
            JSONArray ggtkf = tipObj.getJSONArray("kcbkf");
            this.tipItems.clear();
            this.allowOpen = true;
            for (int i = 0; i < ggtkf.length(); i++) {
                boolean isAdd = false;
                TipItem item = new TipItem();
                JSONObject condition = ggtkf.getJSONObject(i);
                item.info = condition.getString("info");
                // Every returned row is compared with the condition's flag_id; if flags repeat,
                // the last matching row wins.
                for (int j = 0; j < result.length; j++) {
                    if (result[j][0].equals(condition.getString("flag_id"))) {
                        item.status = result[j][1];
                        item.type = result[j][0];
                        // Detail is optional: a two-column row gives an empty detail.
                        if (result[j].length < 3) {
                            item.detail = "";
                        } else {
                            item.detail = result[j][2];
                        }
                        isAdd = true;
                    }
                    // Any condition 8 with status "0" blocks the direct open path until the
                    // conditions are queried again.
                    if (result[j][0].equals("8") && result[j][1].equals("0")) {
                        this.allowOpen = false;
                    }
                }
                // A configured condition the server did not return counts as unmet (status "0").
                if (!isAdd) {
                    item.status = "0";
                    item.type = condition.getString("flag_id");
                }
                // Example: flag "3" with status "0" is testable; flag "3" with status "1", or flag
                // "1" with status "0", is not.
                if ((!condition.getString("flag_id").equals("3") && !condition.getString("flag_id").equals("2")) || !item.status.equals("0")) {
                    item.testable = false;
                } else {
                    item.testable = true;
                }
                this.tipItems.add(item);
            }
            // A JSONException lands in the empty catch, so the rows are not redrawn and tipItems
            // may be left partly rebuilt.
            showTips(this.tipItems);
        } catch (JSONException e) {
        }
    }

    public final void initViews() {
        this.header = (DzhHeader) findViewById(R.id.header);
        this.header.create(this, this);
        this.contentLayout = (LinearLayout) findViewById(R.id.llContent);
        this.accountLayout = (LinearLayout) findViewById(R.id.llAccount);
        this.tipsLayout = (LinearLayout) findViewById(R.id.llTips);
        this.tipContentLayout = (LinearLayout) findViewById(R.id.llTipContent);
        this.conditionLayout = (LinearLayout) findViewById(R.id.ll_Condition);
        this.confirmButton = (Button) findViewById(R.id.btn_confirm);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Under flag 8628 the button only opens the screen resolved by RedirectRouter; no
                // account checks run.
                if (FeatureSwitches.getFlag() == 8628) {
                    Intent intent = RedirectRouter.resolveIntent(new FragmentHolder(TechnologyAuthorityActivity.this, null, null, 0, 5024));
                    TechnologyAuthorityActivity.this.startActivity(intent);
                } else if (TechnologyAuthorityActivity.this.accountItems != null && !TechnologyAuthorityActivity.this.accountItems.isEmpty()) {
                    ArrayList<AccountItem> selectedAccounts = new ArrayList<>();
                    // Relies on accountCheckBoxes and accountItems coming from the same
                    // showAccounts call, so index i means the same account in both.
                    for (int i = 0; i < TechnologyAuthorityActivity.this.accountCheckBoxes.length; i++) {
                        if (TechnologyAuthorityActivity.this.accountCheckBoxes[i].isChecked()) {
                            selectedAccounts.add(TechnologyAuthorityActivity.this.accountItems.get(i));
                        }
                    }
                    if (selectedAccounts.isEmpty()) {
                        TechnologyAuthorityActivity.this.showShortToast("请勾选需要开通的账号！");
                    } else if (TechnologyAuthorityActivity.this.checkOpenConditions()) {
                        // Example: checked accounts A1 and A2, both of type "3", give accountType
                        // "3,3" and account "A1,A2".
                        StringBuilder accountType = new StringBuilder();
                        StringBuilder account = new StringBuilder();
                        for (int i2 = 0; i2 < selectedAccounts.size(); i2++) {
                            accountType.append(selectedAccounts.get(i2).type);
                            account.append(selectedAccounts.get(i2).account);
                            if (i2 < selectedAccounts.size() - 1) {
                                accountType.append(",");
                                account.append(",");
                            }
                        }
                        TechnologyAuthorityActivity.this.account = account.toString();
                        TechnologyAuthorityActivity.this.accountType = accountType.toString();
                        // Order matters: with allowOpen false, the electronic-signature load runs
                        // first, and its reply reaches showCommitment(info, true). Otherwise the
                        // new suitability flow or the stored accountInfo is used.
                        if (!TechnologyAuthorityActivity.this.allowOpen) {
                            TechnologyAuthorityActivity.this.loadOpenInfo(true);
                        } else if (FeatureSwitches.isNewAppropriateness()) {
                            TechnologyAuthorityActivity.this.openTradeFlow();
                        } else {
                            TechnologyAuthorityActivity.this.showCommitment(TechnologyAuthorityActivity.this.accountInfo, false);
                        }
                    }
                }
            }
        });
        // Hidden until showAccounts has rows to show.
        this.contentLayout.setVisibility(4);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts; only result code 2 under the new appropriateness setting
        // restarts the suitability flow.
        if (resultCode == 2 && FeatureSwitches.isNewAppropriateness()) {
            openTradeFlow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries on every resume, so changes made on the test or commitment screens show up
        // when the user comes back.
        if (FeatureSwitches.getFlag() == 8628) {
            loadOpenInfo(false);
        } else {
            queryAuthority();
        }
        // Continues a pending step of the shared flow only if this activity is the callback
        // registered on it.
        if (FeatureSwitches.isNewAppropriateness() && SuitabilityFlow.getSecondaryInstance().isSameCallback(this) && SuitabilityFlow.getSecondaryInstance().isPendingAction()) {
            SuitabilityFlow.getSecondaryInstance().proceedNextStep();
        }
    }

    /**
     * Does nothing until account and accountType are set by the confirm button, or while
     * sAccountInfo is null.
     */
    public final void showCommitment(Hashtable<String, String> sAccountInfo, boolean isElectric) {
        if (sAccountInfo != null && !TextUtils.isEmpty(this.account) && !TextUtils.isEmpty(this.accountType)) {
            // Keys 1864 to 1867 and 1800 are read from the info row; missing keys become empty
            // strings.
            final String protocol = Functions.nonNullString(sAccountInfo.get("1864"));
            String promptText = Functions.nonNullString(sAccountInfo.get("1865"));
            String shSzType = Functions.nonNullString(sAccountInfo.get("1866"));
            final String document = Functions.nonNullString(sAccountInfo.get("1867"));
            final String callArg = Functions.nonNullString(sAccountInfo.get("1800"));
            Bundle params = new Bundle();
            params.putInt("id_Mark", 12376);
            params.putString("id_document", document);
            params.putString("id_callARG", callArg);
            params.putString("id_protocol", protocol);
            params.putString("id_prompttext", promptText);
            final FundCommitmentData mData = new FundCommitmentData();
            mData.setGeneralInfo(document);
            mData.setCallArg(callArg);
            mData.setTips(promptText);
            // sh_sz_type is always put as 2, whatever shSzType the row carries; shSzType only
            // picks the branch below.
            params.putInt("sh_sz_type", 2);
            if (isElectric) {
                params.putString("title", "电子签名约定书");
                params.putBoolean("iselectric", true);
            } else {
                // The verification code is passed only when onDataReceived has supplied one.
                if (!TextUtils.isEmpty(this.verifyCode)) {
                    params.putString("str6225", this.verifyCode);
                }
                params.putString("title", "科创板协议签署");
            }
            params.putString("id_accounttype", this.accountType);
            params.putString("id_account", this.account);
            // Routing by shSzType: 0 with electric opens the single commitment screen; 0 without
            // electric asks for confirmation and then binds directly; 1 opens the single
            // commitment screen; any other value opens FundsCommitmentDetail with type 1.
            if (Functions.toInt(shSzType) == 0) {
                if (isElectric) {
                    params.putSerializable("data", mData);
                    Intent intent = new Intent(this, FundsSingleCommitmentDetail.class);
                    intent.putExtras(params);
                    startActivityForResult(intent, 0);
                    return;
                }
                showConfirmDialog("确认提交科创板权限开通申请。", new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        // verifyCode is passed as the last argument, and requestBindAccount adds
                        // it as 6225 only when it is not null.
                        TechnologyAuthorityActivity.this.requestBindAccount(protocol, TechnologyAuthorityActivity.this.accountType, TechnologyAuthorityActivity.this.account, callArg, TechnologyAuthorityActivity.this.verifyCode);
                    }
                }, null, false);
            } else if (Functions.toInt(shSzType) == 1) {
                params.putSerializable("data", mData);
                Intent intent2 = new Intent(this, FundsSingleCommitmentDetail.class);
                intent2.putExtras(params);
                startActivityForResult(intent2, 0);
            } else {
                params.putSerializable("data", mData);
                params.putInt("type", 1);
                Intent intent3 = new Intent(this, FundsCommitmentDetail.class);
                intent3.putExtras(params);
                startActivityForResult(intent3, 0);
            }
        }
    }

    public final void initHeader() {
        this.header = (DzhHeader) findViewById(R.id.header);
        this.header.create(this, this);
    }

    public final void requestBindAccount(String protocol, String accountType2, String account2, String callArg, String prompttext) {
        // Sends the 12380 request with the protocol from 1864, 1026 set to "0", and the
        // comma-joined account types and accounts.
        TradePacket pack = TradeConfig.createPacket("12380").setString("1864", protocol).setString("1026", "0").setString("1021", accountType2).setString("1019", account2).setString("1800", callArg);
        if (prompttext != null) {
            pack.setString("6225", prompttext);
        }
        Packet[] packets = {new Packet(pack.getData())};
        // Kept in bindRequest so handleResponse can recognise its reply; the listener is
        // registered before sending.
        this.bindRequest = new TradeRequest(packets);
        registRequestListener(this.bindRequest);
        sendRequest(this.bindRequest, true);
    }

    public final void queryAuthority() {
        // A 12876 request with 6738 set to 2; its reply carries the condition rows in 6202.
        Packet[] packets = {new Packet(TradeConfig.createPacket("12876").setInt("6738", 2).getData())};
        this.queryRequest = new TradeRequest(packets);
        registRequestListener(this.queryRequest);
        sendRequest(this.queryRequest, true);
    }

    public final void loadOpenInfo(boolean isElectric) {
        // Electric loads send 1026 "0"; account loads send "16".
        String queryType = isElectric ? "0" : "16";
        TradePacket pack = TradeConfig.createPacket("12376").setString("1026", queryType);
        Packet[] packets = {new Packet(pack.getData())};
        this.openRequest = new TradeRequest(packets);
        registRequestListener(this.openRequest);
        // The request's error slot carries isElectric so that handleResponse can tell the two
        // kinds of replies apart.
        this.openRequest.setError(Boolean.valueOf(isElectric));
        sendRequest(this.openRequest, true);
    }

    public final void openTradeFlow() {
        // Clears the shared flow's state before each start. Results come back through onResult,
        // onFailure and onDataReceived.
        SuitabilityFlow.getSecondaryInstance().resetState();
        if (FeatureSwitches.getFlag() == 8618) {
            // Only under flag 8618 does the flow receive the selected account types and accounts;
            // otherwise they are passed as null.
            SuitabilityFlow.getSecondaryInstance().startFlow(this, this, null, this.accountType, this.account, "23", "32", "0");
        } else {
            SuitabilityFlow.getSecondaryInstance().startFlow(this, this, null, null, null, "23", "32", "0");
        }
    }

    /**
     * One type "3" account row from field 1326; status "0" means it can still be opened.
     */
    public static class AccountItem {
        public String type;
        public String account;
        public String status;
        public boolean enabled;
    }

    /**
     * One condition row: type is the flag_id, status "0" means unmet, and testable decides whether
     * the test button is shown.
     */
    public static class TipItem {
        public String type;
        public String status;
        public String info;
        public String detail;
        public boolean testable;
    }
}
