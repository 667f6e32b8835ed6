/*
 * Screen for entering and submitting a vote on one proposal for one security. The launching intent
 * supplies the code, name, proposal and announcement numbers and the market type, and the account
 * spinner is filled from GgtTradeMenu rows for that type. On start it sends a proposal query. Its
 * reply may fill in the name and move the spinner to a matching account row. When
 * FeatureSwitches.getFlag() returns 8626, an extra query fills the content line. Submitting
 * validates the inputs and shows a confirmation dialog; only on confirm is the vote packet sent,
 * and its reply is shown in a dialog that closes the screen.
 */
package com.android.dazhihui.ui.delegate.screen.ggtnew;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtTradeMenu;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;

import java.util.ArrayList;

/**
 * Acts as its own header callback, so the title and the back action are set up in this class.
 */
public class VoteDeclareNew extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

    public DzhHeader header;
    public DropDownEditTextView accountSpinner;
    public EditText agreeNum;
    public EditText disagreeNum;
    public EditText giveupNum;
    public EditText proposalNum;
    public Button submitButton;
    public TextView nameText;
    public TextView codeText;
    public TextView bulletinNoText;
    public LinearLayout llContent;
    public TextView tvContentName;
    public TextView tvContent;

    /* Trade request / state */
    public TradeRequest proposalRequest;
    /**
     * Each request is kept so handleResponse can tell replies apart by identity. A newer request
     * of the same kind replaces the field, so a late reply to the older one matches none of the
     * branches.
     */
    public TradeRequest submitRequest;
    public TradeRequest contentRequest;

    /**
     * Column 0 is compared with the value in the proposal reply and is sent as 1021 on submit.
     * Column 1 is the account shown and is sent as 1019. A column 2 value of "1" marks the
     * preferred row. Null or empty means there is no account, which blocks submission.
     */
    public String[][] accountRows;
    /**
     * Read from the intent extra sh_sz_type and stays 0 when there are no extras. A value of 1
     * selects "21" as the 1021 value in both queries; any other value selects "17".
     */
    public int shSzType;

    /**
     * When null, neither query is sent. When empty, tapping submit does nothing.
     */
    public String code;
    public String name;
    public String proposalCode;
    public String announceCode;

    /**
     * Order matters: views must be looked up before initData writes into them and starts requests,
     * and listeners are bound last.
     */
    @Override
    public void init(Bundle bundle) {
        setContentView(R.layout.hgt_votedeclare_layout_new);
        this.initViews();
        this.initData();
        this.bindListeners();
    }

    public final void initViews() {
        // cache the header view for later use/update
        header = (DzhHeader) findViewById(R.id.vote_mainmenu_upbar);
        header.create(this, this);

        accountSpinner = (DropDownEditTextView) findViewById(R.id.vote_sp_account);
        agreeNum = (EditText) findViewById(R.id.agree_num);
        disagreeNum = (EditText) findViewById(R.id.disagree_num);
        giveupNum = (EditText) findViewById(R.id.giveup_num);
        proposalNum = (EditText) findViewById(R.id.et_proposal);
        submitButton = (Button) findViewById(R.id.btn_submit);
        nameText = (TextView) findViewById(R.id.tv_name);
        codeText = (TextView) findViewById(R.id.tv_code);
        bulletinNoText = (TextView) findViewById(R.id.bulletin_no);
        llContent = (LinearLayout) findViewById(R.id.llContent);
        tvContentName = (TextView) findViewById(R.id.tvContentName);
        tvContent = (TextView) findViewById(R.id.tvContent);
        // The content row keeps its layout visibility unless the flag equals 8626. The same check
        // gates requestAccountInfo in two other places.
        if(FeatureSwitches.getFlag() == 8626){
            llContent.setVisibility(View.VISIBLE);
            tvContentName.setText("可投票数：");
        }
    }

    public final void initData() {
        // Accounts can only be picked from the list, not typed in.
        accountSpinner.setEditable(false);

        Bundle extras = getIntent().getExtras();
        // Without extras, every string field stays null, so the proposal query is skipped.
        if (extras != null) {
            code = extras.getString("code");
            name = extras.getString("name");
            proposalCode = extras.getString("proposalCode");
            announceCode = extras.getString("announceCode");
            shSzType = extras.getInt("sh_sz_type");
        }

        codeText.setText(code);
        nameText.setText(name);
        bulletinNoText.setText(announceCode);

        // A proposal number passed in is fixed: the field is filled and made non-focusable so it
        // cannot be edited.
        if (!TextUtils.isEmpty(proposalCode)) {
            proposalNum.setText(proposalCode);
            proposalNum.setFocusable(false);
        }

        // populate account spinner
        accountRows = GgtTradeMenu.getGgtAccounts(shSzType);
        // If the rows for this type are missing, splitRowsByType is run once to rebuild them and
        // the lookup is retried.
        if (accountRows == null) {
            GgtTradeMenu.splitRowsByType();
            accountRows = GgtTradeMenu.getGgtAccounts(shSzType);
        }

        if (accountRows != null) {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < accountRows.length; i++) {
                // Each entry is the type name from column 0 plus the account from column 1.
                // Spinner position i therefore maps to accountRows[i], and every lookup by the
                // selected position relies on that.
                list.add(TradeConfig.getAccountTypeName(accountRows[i][0]) + " " + accountRows[i][1]);
            }
            accountSpinner.setDataAndSelect(list, 0, true);
        } else {
            // With no accounts the spinner gets an empty list, and submit then stops at the
            // no-account check.
            accountSpinner.setDataAndSelect(new ArrayList<String>(), 0, true);
        }

        // request proposal info
        this.requestProposal(false);

        // This first content query runs before the proposal reply arrives, so it uses the
        // spinner's initial selection. The reply branch may send it again after moving the
        // selection.
        if (FeatureSwitches.getFlag() == 8626) {
            requestAccountInfo();
        }
    }

    public final void bindListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndConfirmSubmit();
            }
        });
    }

    /**
     * Nothing is sent here; the vote packet goes out only from the dialog's confirm listener. An
     * empty code returns silently, while empty inputs or no accounts show a toast.
     */
    public final void checkAndConfirmSubmit() {
        if (TextUtils.isEmpty(code)) return;

        // Only emptiness is checked; the counts are passed on exactly as typed.
        if (agreeNum.getText().toString().equals("")
                || disagreeNum.getText().toString().equals("")
                || giveupNum.getText().toString().equals("")
                || proposalNum.getText().toString().equals("")) {
            showShortToast("请输入议案编号、赞成数量、反对数量、弃权数量。");
            return;
        }
        if (accountRows == null || accountRows.length == 0) {
            showShortToast("没有股东账号，无法完成委托。");
            return;
        }

        DialogModel dialogModel = DialogModel.create();
        if (accountRows != null) {
            // The selected spinner position indexes accountRows directly.
            dialogModel.add("股东账号:", accountRows[accountSpinner.getSelectedItemPosition()][1]);
        }
        dialogModel.add("证券代码:", code);
        dialogModel.add("证券名称:", name);
        dialogModel.add("公告编号:", announceCode);
        dialogModel.add("议案编号:", proposalNum.getText().toString());
        dialogModel.add("赞成数量:", agreeNum.getText().toString());
        dialogModel.add("反对数量:", disagreeNum.getText().toString());
        dialogModel.add("弃权数量:", giveupNum.getText().toString());
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("委托确认");
        dialog.setTableRows(dialogModel.getTableList());
        dialog.setContentText("是否确认投票？");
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
     * Builds a 12990 packet from the code, the selected row's column 1, the announcement code and
     * the proposal field's current text, and keeps it as contentRequest. Nothing is sent when code
     * is null or there are no accounts.
     */
    public final void requestAccountInfo() {
        if (code == null) return;
        if (accountRows == null || accountRows.length == 0) return;
        String acno = announceCode;
        String proposal = proposalNum.getText().toString();
        // For example, shSzType 1 gives "21"; 0 or any other value gives "17".
        String hgtCode = shSzType == 1 ? "21" : "17";

        TradePacket ddationRequest = TradeConfig.createPacket("12990");
        ddationRequest.put("1036", code);
        ddationRequest.put("1021", hgtCode);
        ddationRequest.put("2315", "3");
        ddationRequest.put("1019", accountRows[accountSpinner.getSelectedItemPosition()][1]);
        ddationRequest.put("6021", acno);
        ddationRequest.put("6076", proposal);
        Packet requestPacket = new Packet(ddationRequest.getData());
        contentRequest = new TradeRequest(new Packet[]{requestPacket});
        registRequestListener(contentRequest);
        sendRequest(contentRequest);
    }

    /**
     * Builds the 12670 query from the code and the market-type value and lets addMarketParams add
     * fields for shSzType. The local packet has the same name as the field, hence
     * this.proposalRequest for the stored TradeRequest.
     */
    public final void requestProposal(Boolean doEntrust) {
        if (code == null) return;
        String hgtCode = shSzType == 1 ? "21" : "17";
        TradePacket proposalRequest = TradeConfig.createPacket("12670");
        proposalRequest.put("1036", code);
        proposalRequest.put("1021", hgtCode);
        proposalRequest.put("2315", "3");
        addMarketParams(shSzType, proposalRequest);
        Packet requestPacket = new Packet(proposalRequest.getData());
        this.proposalRequest = new TradeRequest(new Packet[]{requestPacket});
        registRequestListener(this.proposalRequest);
        sendRequest(this.proposalRequest);
    }

    /**
     * In this file it is called only from the confirmation dialog. The 1021 value here comes from
     * the selected row's column 0, not from the "21"/"17" choice used by the queries. The counts
     * are read from the fields at the moment of confirmation.
     */
    public final void submitEntrust() {
        // The check is repeated because this runs later, from the dialog, rather than directly
        // after validation.
        if (accountRows == null || accountRows.length == 0) {
            showShortToast("没有股东账号，无法完成委托。");
            return;
        }
        String stockCode = code;
        String acno = announceCode;
        String proposal = proposalNum.getText().toString();
        String agree = agreeNum.getText().toString();
        String disagree = disagreeNum.getText().toString();
        String giveup = giveupNum.getText().toString();

        TradePacket submitRequest = TradeConfig.createPacket("12674");
        submitRequest.put("1021", accountRows[accountSpinner.getSelectedItemPosition()][0]);
        submitRequest.put("1019", accountRows[accountSpinner.getSelectedItemPosition()][1]);
        submitRequest.put("1036", stockCode);
        submitRequest.put("6021", acno);
        submitRequest.put("6020", proposal);
        submitRequest.put("6017", agree);
        submitRequest.put("6018", disagree);
        submitRequest.put("6019", giveup);
        submitRequest.put("2315", "3");
        addMarketParams(shSzType, submitRequest);
        Packet requestCommitPacket = new Packet(submitRequest.getData());
        this.submitRequest = new TradeRequest(new Packet[]{requestCommitPacket});
        registRequestListener(this.submitRequest);
        sendRequest(this.submitRequest);
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        header.applyLookFace();
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        TradeResponse res = (TradeResponse) response;
        Packet pack = res.getPack();
        // A reply failing the connection check returns before any branch runs.
        if (!Packet.verifyConnectedWithContext(pack, this)) return;
        /* 议案信息 */
        if (request == proposalRequest) {
            TradePacket tradePack = TradePacket.parse(pack.getBody());
            if (!tradePack.isSuccess()) {
                promptTrade(tradePack.getMessage());
                return;
            }
            // 处理数据，填充到UI
            int count = tradePack.getRowCount();
            // An empty result leaves the name and the spinner unchanged and skips the resend of
            // the content query.
            if (count == 0) return;
            int index = 0;
            // The name from the reply's first row is used only when the intent supplied none.
            if (TextUtils.isEmpty(name)) {
                name = tradePack.getString(index, "1037");
                nameText.setText(name);
            }
            String zhanghao = tradePack.getString(index, "1021");
            // Among rows whose column 0 equals the returned value, the first one with "1" in
            // column 2 wins; otherwise the second loop selects the first matching row. For
            // example, with rows [A,..,0], [B,..,0], [B,..,1] and value B, index 2 ends up
            // selected.
            if (zhanghao != null && accountRows != null && accountRows.length != 0) {
                boolean isDefaultSelect = false;
                int length = accountRows.length;
                for (int i = 0; i < length; i++) {
                    if (accountRows[i][0].equals(zhanghao)) {
                        String[] accountRow = accountRows[i];
                        if (accountRow[2] != null && accountRow[2].equals("1")) {
                            accountSpinner.setDataAndSelect(accountSpinner.getDataList(), i, true);
                            isDefaultSelect = true;
                            break;
                        }
                        accountSpinner.setDataAndSelect(accountSpinner.getDataList(), i, true);
                    }
                }
                if (!isDefaultSelect) {
                    for (int j = 0; j < length; j++) {
                        if (accountRows[j][0].equals(zhanghao)) {
                            accountSpinner.setDataAndSelect(accountSpinner.getDataList(), j, true);
                            break;
                        }
                    }
                }
                // The content query is resent so that it uses the account just selected.
                if (FeatureSwitches.getFlag() == 8626) {
                    requestAccountInfo();
                }
            }
        }
        /* 委托成功 */
        else if (request == submitRequest) {
            TradePacket tradePack = TradePacket.parse(pack.getBody());
            if (!tradePack.isSuccess()) {
                promptTrade(tradePack.getMessage());
                return;
            }
            // Even on success, a non-null 1208 value is shown in place of the success message.
            // Either dialog closes the screen on confirm. If both values are null, nothing is
            // shown.
            String errorInfo = tradePack.getString(0, "1208");
            String Wtbs = tradePack.getString(0, "1042");
            if (errorInfo != null) {
                showMessageDialog("" + errorInfo, new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        finish();
                    }
                });
            } else {
                if (Wtbs != null)
                    showMessageDialog("委托成功，委托编号：" + Wtbs + "。", new BaseDialog.ConfirmListener() {
                        @Override
                        public void onListener() {
                            finish();
                        }
                    });
            }
        } else if (request == contentRequest) {
            // This branch does not check isSuccess. The first row's 1462 value is passed through
            // Functions.formatText before it is displayed.
            TradePacket tradePacket = TradePacket.parse(pack.getBody());
            String notice = tradePacket.getString(0, "1462");
            String notice2 = Functions.formatText(notice);
            tvContent.setText(notice2);
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        String title = getResources().getString(R.string.SH_AND_HK_VOTE_DECLARE);
        titleConfig.style = 40;
        titleConfig.title = title;
        // Sets this activity as the listener, so header taps reach OnChildClick.
        titleConfig.childClickListener = VoteDeclareNew.this;
    }

    @Override
    public boolean OnChildClick(View view) {
        // A tag of 0 closes the screen; other tags are ignored, and false is returned in every
        // case.
        Integer tag = (Integer) view.getTag();
        if (tag == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void getTitle(DzhHeader mHeader) {
        // Replaces the cached header with the instance the header passes back.
        header = mHeader;
    }
}
