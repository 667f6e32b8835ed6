/*
 * Runs a margin screen for repaying a chosen contract: it shows the available amount, lets the
 * user pick a contract, shows that contract's amount to repay, and submits a repayment order. init
 * builds the views, clears the form and queries the available amount. The contract button opens
 * MarginQueryActivity for a result, and a returned contract number triggers the contract-specific
 * query. The repay button validates input, shows a confirm dialog, then sends the order and clears
 * the form. handleResponse routes each reply by comparing the request with the three stored
 * request fields.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.margin.ui.BaseDialog;

import java.util.ArrayList;
import java.util.Arrays;

public class MarginAlsoInterest extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback, View.OnClickListener {

    /**
     * Only entry in the currency dropdown; the selected position, not the text, is what
     * sendEntrust sends under "1028".
     */
    public static String[] currencies = {"\u4eba\u6c11\u5e01"};
    /**
     * 合约编号
     */
    public String contractNo = "";
    public DropDownEditTextView currencySpinner;
    /**
     * 可用金额
     */
    public EditText availableAmountEdit;
    /**
     * 需还款额
     */
    public EditText needRepayEdit;
    /**
     * 还款金额
     */
    public EditText repayAmountEdit;
    public Button repayButton;
    /**
     * handleResponse matches replies by reference against this field, so each new query replaces
     * the one whose responses fill the repay fields.
     */
    public TradeRequest queryRepayRequest;
    public DzhHeader headerView;
    public TradeRequest queryAvailableRequest;
    public TradeRequest entrustRequest;
    public Button contractButton;

    @Override
    public boolean OnChildClick(View view) {
        // A tag of 0 closes the screen; any other tag does nothing, and the method returns false
        // either way.
        int tag = (Integer) view.getTag();
        if (tag == 0) {
            finish();
        }
        return false;
    }

    // 只校验合约编号和还款金额是否为空
    public final boolean checkInput() {
        if (TextUtils.isEmpty(contractNo)) {
            Toast toast = Toast.makeText(this, "\u8bf7\u9009\u62e9\u5408\u7ea6\u7f16\u53f7", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        }
        if (TextUtils.isEmpty(repayAmountEdit.getText().toString())) {
            Toast toast = Toast.makeText(this, "\u8bf7\u8f93\u5165\u8fd8\u6b3e\u91d1\u989d", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        }
        return true;
    }

    /**
     * Clears the contract and both repay fields but leaves the available amount, which belongs to
     * the account rather than to a contract.
     */
    public final void resetForm() {
        contractButton.setText("\u9009\u62e9\u5408\u7ea6\u7f16\u53f7");
        needRepayEdit.setText("");
        repayAmountEdit.setText("");
        contractNo = "";
    }

    public final void initViews() {
        // The shared layout is adapted here: the contract button, title and repay row are shown,
        // while spinner1 and btn_all are hidden.
        findViewById(R.id.AlsoType).setVisibility(View.VISIBLE);
        findViewById(R.id.spinner1).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_title)).setText("\u9009\u62e9\u5408\u7ea6\u8fd8\u5229\u606f");
        headerView = (DzhHeader) findViewById(R.id.trade_header);
        headerView.setVisibility(View.VISIBLE);
        headerView.setHeaderCallbacks(this, this);
        findViewById(R.id.ll_zjhk).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_all).setVisibility(View.GONE);
        contractButton = (Button) findViewById(R.id.button1);
        contractButton.setVisibility(View.VISIBLE);
        contractButton.setOnClickListener(this);
        currencySpinner = (DropDownEditTextView) findViewById(R.id.sp_bz);
        ArrayList<String> listbz = new ArrayList<String>();
        listbz.addAll(Arrays.asList(currencies));
        // The currency is fixed and preselected at index 0, so sendEntrust always has a valid
        // position to send.
        currencySpinner.setEditable(false);
        currencySpinner.setDataAndSelect(listbz, 0, true);
        availableAmountEdit = (EditText) findViewById(R.id.et_ava_captial);
        needRepayEdit = (EditText) findViewById(R.id.et_need_back);
        // The amount to repay is display-only; only a queryRepayRequest reply fills it.
        needRepayEdit.setEnabled(false);
        needRepayEdit.setFocusable(false);
        repayAmountEdit = (EditText) findViewById(R.id.et_hkje);
        repayButton = (Button) findViewById(R.id.btn_zjhk);
        repayButton.setOnClickListener(this);
    }

    public final void showConfirmDialog() {
        DialogModel model = DialogModel.create();
        model.add("\u5e01        \u79cd:", currencySpinner.getCurrentItem());
        model.add("\u53ef\u7528\u91d1\u989d:", availableAmountEdit.getText().toString());
        model.add("\u9700\u8fd8\u6b3e\u989d:", needRepayEdit.getText().toString());
        model.add("\u8fd8\u6b3e\u91d1\u989d:", repayAmountEdit.getText().toString());
        BaseDialog baseDialog = new BaseDialog();
        baseDialog.setTitle("\u60a8\u786e\u8ba4\u59d4\u6258\u4e48\uff1f");
        baseDialog.setTableRows(model.getTableList());
        // sendEntrust reads repayAmountEdit and contractNo while it builds the packet, so it must
        // run before resetForm; in the reverse order the order would go out with empty values.
        baseDialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                sendEntrust();
                resetForm();
            }
        });
        baseDialog.setCancelButton(getString(R.string.cancel), null);
        baseDialog.showInActivity(this);
    }

    public final void queryAvailableAmount() {
        // This is the same packet as queryRepayAmount without the "1221" contract field, so the
        // reply carries only the available amount under "1462".
        TradePacket sendPacket = TradeConfig.newPacket("12124")
                .putString("1019", "")
                .putString("1021", "")
                .putString("1036", "")
                .putString("1041", "0")
                .putString("1026", "5")
                .putString("1558", "2");
        Packet[] requestPackets = new Packet[]{new Packet(sendPacket.getData())};
        queryAvailableRequest = new TradeRequest(requestPackets);
        // The listener is registered before sending so that the reply reaches handleResponse.
        registRequestListener(queryAvailableRequest);
        sendRequest(queryAvailableRequest, true);
    }

    public final void queryRepayAmount() {
        // The contract number goes under "1221", and the reply to this query fills both the
        // available amount and the amount to repay.
        TradePacket sendPacket = TradeConfig.newPacket("12124")
                .putString("1019", "")
                .putString("1021", "")
                .putString("1036", "")
                .putString("1041", "0")
                .putString("1026", "5")
                .putString("1558", "2")
                .putString("1221", contractNo);
        Packet[] requestPackets = new Packet[]{new Packet(sendPacket.getData())};
        queryRepayRequest = new TradeRequest(requestPackets);
        registRequestListener(queryRepayRequest);
        sendRequest(queryRepayRequest, true);
    }

    public final void sendEntrust() {
        // The repay amount goes under "1041", where both queries send "0", and the selected
        // currency index goes as an int under "1028"; for example, contract "123" with the first
        // currency sends "1221"="123" and "1028"=0.
        TradePacket sendPacket = TradeConfig.newPacket("12026")
                .putString("1019", "")
                .putString("1021", "")
                .putString("1003", "")
                .putString("1036", "")
                .putString("1041", repayAmountEdit.getText().toString())
                .putString("1040", "")
                .putInt("1028", currencySpinner.getSelectedItemPosition())
                .putString("1221", contractNo)
                .putInt("1026", 5)
                .putString("1558", "2");
        Packet[] requestPackets = new Packet[]{new Packet(sendPacket.getData())};
        entrustRequest = new TradeRequest(requestPackets);
        registRequestListener(entrustRequest);
        sendRequest(entrustRequest, true);
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        headerView.refreshLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.style = 40;
        // This activity supplies the header callbacks and the title string resource.
        titleConfig.callback = this;
        titleConfig.title = getResources().getString(R.string.MarginMenuMain_ZJHLXFY);
    }

    @Override
    public void getTitle(DzhHeader headerView) {
        // The header passed in replaces the one found in initViews, and changeLookFace refreshes
        // it.
        this.headerView = headerView;
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // super always handles the response first; a null response stops here.
        super.handleResponse(request, response);
        if (response == null) {
            return;
        }
        TradeResponse tradeResponse = (TradeResponse) response;
        Packet packet = tradeResponse.getPack();
        // A packet that fails the connection check is not parsed.
        if (!Packet.verifyConnectedWithContext(packet, this)) {
            return;
        }
        // Replies are routed by request identity, so a reply to a request that is no longer stored
        // in any of the three fields is ignored.
        if (request == queryRepayRequest) {
            TradePacket receivePacket = TradePacket.parse(packet.getBody());
            if (!receivePacket.isSuccess()) {
                promptTrade(receivePacket.getMessage());
                return;
            }
            // Both values come from row 0, fields "1462" and "1568", and are formatted with
            // Functions.formatNumber before display.
            String availableAMount = Functions.formatNumber(receivePacket.getString(0, "1462"));
            String needRepayAMount = Functions.formatNumber(receivePacket.getString(0, "1568"));
            availableAmountEdit.setText(availableAMount);
            needRepayEdit.setText(needRepayAMount);
        } else if (request == queryAvailableRequest) {
            TradePacket receivePacket = TradePacket.parse(packet.getBody());
            if (!receivePacket.isSuccess()) {
                promptTrade(receivePacket.getMessage());
                return;
            }
            String availableAMount = Functions.formatNumber(receivePacket.getString(0, "1462"));
            availableAmountEdit.setText(availableAMount);
        } else if (request == entrustRequest) {
            TradePacket receivePacket = TradePacket.parse(packet.getBody());
            if (receivePacket.isSuccess()) {
                promptTrade("\u59d4\u6258\u8bf7\u6c42\u63d0\u4ea4\u6210\u529f\u3002\u5408\u540c\u53f7\u4e3a\uff1a" + receivePacket.getString(0, "1042"));
            } else {
                promptTrade(receivePacket.getMessage());
            }
            // The available amount is queried again after every order reply, whether it succeeded
            // or failed, because the order may have changed it.
            queryAvailableAmount();
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The layout must be set before initViews looks up views, and resetForm must run after
        // initViews because it writes to those views.
        setContentView(R.layout.margin_entrust2_fragment);
        initViews();
        resetForm();
        queryAvailableAmount();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1 with extras is used; any other result leaves the form as the
        // click handler reset it.
        if (resultCode == 1 && data != null) {
            if (data.getExtras() == null) {
                return;
            }
            contractNo = data.getExtras().getString("alse_serialnum");
            // An empty or missing serial number leaves contractNo empty, so no query runs and
            // checkInput will block a repayment.
            if (!TextUtils.isEmpty(contractNo)) {
                contractButton.setText("\u5408\u7ea6\u53f7:" + contractNo);
                queryRepayAmount();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_zjhk) {
            if (checkInput()) {
                showConfirmDialog();
            }
        } else if (view.getId() == R.id.button1) {
            Bundle bundle = new Bundle();
            // These extras configure MarginQueryActivity; request code 0 is not checked in
            // onActivityResult.
            bundle.putInt("id_Mark", 0x3080);
            bundle.putInt("mark_type", 0x01);
            bundle.putString("name_Mark", "\u4fe1\u7528\u8d1f\u503a\u67e5\u8be2");
            bundle.putInt("hk_type", 2);
            Intent intent = new Intent(this, MarginQueryActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 0);
            // The form is cleared when the picker opens, so backing out of it leaves no stale
            // contract or amounts.
            resetForm();
        }
    }
}
