/*
 * Fund conversion screen: the user types a six-digit source fund code, a six-digit target code and
 * an amount, and the activity sends trade packets to look up both funds and then submit the
 * conversion. Each code field's watcher starts a lookup once it holds six characters, choosing the
 * new-interface packets (12692, 12696, 12866) or the older ones (11916, 11906, 11904) by
 * FeatureSwitches.isSupportFundNewInterface. Replies reach handleResponse, which tells them apart
 * by comparing the request object with the fields that hold each request. It then fills the
 * non-focusable result fields, chains the next query, or shows a dialog whose confirm resends the
 * submission. functionId records the last sent packet so timeouts, network errors and the back key
 * can react to it.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.TipActivity;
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

public class FundTransferOld extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public TradeRequest balanceRequest;
    /**
     * fe_tx1 holds the source fund code; init caps it at six characters, and its watcher sets
     * inputCode and outFundCode.
     */
    public EditText fe_tx1;
    /**
     * fe_tx2 and fe_tx3 are made non-focusable in init and are filled from the reply about the
     * source fund; fe_tx3 is shown beside the source code in the confirmation dialog.
     */
    public EditText fe_tx2;
    public EditText fe_tx3;
    /**
     * fe_tx4 holds the target fund code, also capped at six characters; performTransfer sends its
     * text and performTransferCheck saves it in temp_inputCode.
     */
    public EditText fe_tx4;
    /**
     * fe_tx5 shows the reply about the target fund and is listed beside the target code in the
     * confirmation dialog.
     */
    public EditText fe_tx5;
    /**
     * fe_tx6 shows field 1098 of the balance reply, or 0 when that reply fails or has no rows.
     */
    public EditText fe_tx6;
    /**
     * fe_tx7 is the amount; clearAmount empties it after every submit request, once the packet has
     * already been built from it.
     */
    public EditText fe_tx7;
    public TradeRequest feeRequest;
    public DzhHeader fundTransferHeader;
    public TradeRequest fundinfoRequest;
    public TradeRequest infoRequest;
    public Button submitBtn;
    public TradeRequest targetRequest;
    public TradeRequest targetNameRequest;
    public TradeRequest transRequest;
    public TradeRequest transVerifyRequest;
    /**
     * Code last completed in either code field, so a lookup uses whichever field reached six
     * characters most recently; both watchers overwrite it.
     */
    public String inputCode = "";
    /**
     * Source code, set only by the fe_tx1 watcher and not touched by clearInputs, so a resend
     * after the form is cleared still carries it.
     */
    public String outFundCode = "";
    /**
     * Filled from field 6003 of the new-interface fund reply and sent as 6003 by
     * performTransferCheck; stays null until that reply arrives.
     */
    public String branchCode = null;
    /**
     * Matches the number passed to createPacket for the last sent packet, or -1 when none is
     * pending; handleTimeout and netException pick their prompt from it and onKeyDown blocks back
     * while it is 11904 or 12866.
     */
    public int functionId = -1;
    /**
     * Sent as field 1396 by performTransferCheck; starts at 1, is raised by one when the user
     * accepts a check reply, and is reset to 1 whenever either code field is edited to a length
     * other than six.
     */
    public int operationType = 1;
    /**
     * Target code and amount saved by the last performTransferCheck that saw a filled target
     * field, so a confirmation resend after the form is cleared reuses them; clearTempInput
     * empties both.
     */
    public String temp_inputCode;
    public String temp_amount;

    /**
     * Old-interface lookup of the source fund, sending packet 11916 with inputCode; it does not
     * set functionId. Its reply fills fe_tx2 and fe_tx3 and then triggers requestBalance.
     */
    public final void requestFundQuery() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        TradePacket tradePacket = TradeConfig.createPacket("11916").putString("1090", this.inputCode).putString("1206", "0").putString("1277", "1");
        Packet[] packetArr = {new Packet(tradePacket.getBytes())};
        this.infoRequest = new TradeRequest(packetArr);
        registRequestListener(this.infoRequest);
        sendRequest(this.infoRequest, true);
    }

    /**
     * Sends 11906 with inputCode; it runs after the source fund reply, and its reply writes field
     * 1098 into fe_tx6, or 0 when the reply fails or is empty.
     */
    public final void requestBalance() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        this.functionId = 11906;
        TradePacket tradePacket = TradeConfig.createPacket("11906").putString("1090", this.inputCode).putString("1206", "0").putString("1277", "1");
        Packet[] packetArr = {new Packet(tradePacket.getBytes())};
        this.balanceRequest = new TradeRequest(packetArr);
        registRequestListener(this.balanceRequest);
        sendRequest(this.balanceRequest, true);
    }

    /**
     * Builds the same 11916 packet as requestFundQuery but keeps it in targetRequest, so
     * handleResponse routes its reply to fe_tx5 rather than to the source fields. Example: typing
     * six digits into fe_tx4 with the new interface off sets inputCode to them and calls this
     * method.
     */
    public final void requestTargetQuery() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        this.functionId = 11916;
        TradePacket tradePacket = TradeConfig.createPacket("11916").putString("1090", this.inputCode).putString("1206", "0").putString("1277", "1");
        Packet[] packetArr = {new Packet(tradePacket.getBytes())};
        this.targetRequest = new TradeRequest(packetArr);
        registRequestListener(this.targetRequest);
        sendRequest(this.targetRequest, true);
    }

    /**
     * New-interface lookup of the source fund via 12692 with inputCode in field 6002; the reply
     * fills fe_tx2, fe_tx3 and branchCode and then calls requestFee.
     */
    public final void requestFundInfo() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        this.functionId = 12692;
        TradePacket tradePacket = TradeConfig.createPacket(String.valueOf(12692)).putInt("1206", 0).putInt("1277", 1).putString("6002", this.inputCode).putString("2315", "2");
        Packet[] packetArr = {new Packet(tradePacket.getBytes())};
        this.fundinfoRequest = new TradeRequest(packetArr);
        registRequestListener(this.fundinfoRequest);
        sendRequest(this.fundinfoRequest, true);
    }

    /**
     * Same 12692 packet as requestFundInfo, kept in targetNameRequest so its reply only fills
     * fe_tx5 from field 2363.
     */
    public final void requestTargetName() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        this.functionId = 12692;
        TradePacket tradePacket = TradeConfig.createPacket(String.valueOf(12692)).putInt("1206", 0).putInt("1277", 1).putString("6002", this.inputCode).putString("2315", "2");
        Packet[] packetArr = {new Packet(tradePacket.getBytes())};
        this.targetNameRequest = new TradeRequest(packetArr);
        registRequestListener(this.targetNameRequest);
        sendRequest(this.targetNameRequest, true);
    }

    /**
     * Sends 12696 with inputCode in field 6002; handleResponse sends it right after the fundinfo
     * reply is handled.
     */
    public final void requestFee() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        this.functionId = 12696;
        TradePacket tradePacket = TradeConfig.createPacket(String.valueOf(12696)).putString("6002", this.inputCode).putString("1206", "0").putString("1277", "1").putString("2315", "2");
        Packet[] packetArr = {new Packet(tradePacket.getBytes())};
        this.feeRequest = new TradeRequest(packetArr);
        registRequestListener(this.feeRequest);
        sendRequest(this.feeRequest, true);
    }

    /**
     * Old-interface submit with packet 11904: source code in 1090, target code from fe_tx4 in
     * 1095, the fe_tx7 amount in both 1093 and 1092, 1396 set to 1 and 1515 set to 0. A reply
     * carrying both 1208 and 1396 opens a dialog whose confirm calls performConfirmedTransfer.
     */
    public final void performTransfer() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        this.functionId = 11904;
        TradePacket tradePacket = TradeConfig.createPacket("11904").putString("1090", this.outFundCode).putString("1095", this.fe_tx4.getText().toString()).putString("1396", "1").putString("1515", "0").putString("1093", this.fe_tx7.getText().toString()).putString("1092", this.fe_tx7.getText().toString());
        Packet[] packetArr = {new Packet(tradePacket.getBytes())};
        this.transRequest = new TradeRequest(packetArr);
        // keep the packet so it can be resent once the user confirms
        this.transRequest.setExtraData(tradePacket);
        registRequestListener(this.transRequest);
        sendRequest(this.transRequest, true);
        // Clearing happens after the packet bytes are taken, so the sent amount is unaffected and
        // the stored packet still holds it for the resend.
        clearAmount();
    }

    /**
     * Resends the packet stored with the previous transRequest, with 1515 switched to 1 and 1396
     * to 0, so the amount already cleared from the form is still sent. The new request stores the
     * packet again, so a further confirm reply can resend it once more.
     */
    public final void performConfirmedTransfer(TradePacket tz) {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        this.functionId = 11904;
        tz.putString("1515", "1").putString("1396", "0");
        Packet[] packetArr = {new Packet(tz.getBytes())};
        this.transRequest = new TradeRequest(packetArr);
        this.transRequest.setExtraData(tz);
        registRequestListener(this.transRequest);
        sendRequest(this.transRequest, true);
        clearAmount();
    }

    /**
     * New-interface submit check with packet 12866, sending outFundCode, branchCode, the target
     * code and amount, and operationType as 1396. Example: the first confirm sends 1396 as 1; if
     * the reply has a 1208 message and the user accepts, this runs again with 1396 as 2.
     */
    public final void performTransferCheck() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        this.functionId = 12866;
        if (this.fe_tx4.getText().length() > 0) {
            this.temp_inputCode = this.fe_tx4.getText().toString();
            // The check reads the codes and amount from the fields before clearing the amount; the
            // confirm path in the dialog re-runs this method after the form is cleared, so the
            // fields are read only when filled and otherwise the saved temp values are resent.
            this.temp_amount = this.fe_tx7.getText().toString();
        }
        TradePacket tradePacket = TradeConfig.createPacket(String.valueOf(12866)).putString("6002", this.outFundCode).putString("6003", this.branchCode).putString("6067", this.temp_inputCode).putString("1040", this.temp_amount).putInt("1396", this.operationType).putString("2315", "2");
        Packet[] packetArr = {new Packet(tradePacket.getBytes())};
        this.transVerifyRequest = new TradeRequest(packetArr);
        this.transVerifyRequest.setExtraData(tradePacket);
        registRequestListener(this.transVerifyRequest);
        sendRequest(this.transVerifyRequest, true);
        // The amount is cleared right after sending; temp_amount keeps it for a resend.
        clearAmount();
    }

    /**
     * Header clicks are told apart by the Integer tag on the view: tag 0 closes the screen, and
     * every tag returns false.
     */
    @Override
    public boolean OnChildClick(View view) {
        switch (((Integer) view.getTag()).intValue()) {
            case 0:
                finish();
                return false;
            default:
                return false;
        }
    }

    /**
     * Reapplies the look to the header after the base class updates the rest of the screen.
     */
    @Override
    public void changeLookFace(LookFace newLook) {
        super.changeLookFace(newLook);
        this.fundTransferHeader.applyLookFace();
    }

    /**
     * Sets the header style, the title text and this activity as the header's click listener.
     */
    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig tzinfo) {
        tzinfo.style = 40;
        tzinfo.title = "基金转换";
        tzinfo.listener = this;
    }

    /**
     * Every close resets FundEntrust.entrustFlag to 0, the value onResume does not react to.
     */
    @Override
    public void finish() {
        super.finish();
        FundEntrust.entrustFlag = 0;
    }

    /**
     * Header callback that stores the header; init also assigns it from the layout before calling
     * setup.
     */
    @Override
    public void getTitle(DzhHeader h) {
        this.fundTransferHeader = h;
    }

    /**
     * Replies are routed by comparing baseRequest with the stored request fields. A null pack
     * returns before functionId is cleared, so functionId keeps its value. The first chain handles
     * the fund menu, source lookup and balance replies; a second, separate chain handles the
     * target lookup, submit, fundinfo, target name and check replies, so a request matching
     * neither does nothing.
     */
    @Override
    public void handleResponse(Request baseRequest, Response response) {
        super.handleResponse(baseRequest, response);
        TradeResponse response2 = (TradeResponse) response;
        Packet pack = response2.getPack();
        if (pack == null) {
            return;
        }
        // Clearing before dispatch lets a chained request such as requestBalance set its own id.
        this.functionId = -1;
        if (baseRequest == this.fundMenuRequest) {
            if (Packet.isValid(pack, this)) {
                TradePacket result = TradePacket.parse(pack.getData());
                // A failed menu reply shows its message in a centered short toast and stops.
                if (!result.isOk()) {
                    Toast toast = Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                String riskStatus = result.getString(0, "1863");
                // The status is stored in the static FundMenu.riskFlag; only the value 0 opens the
                // risk warning with the 1208 text.
                FundMenu.riskFlag = riskStatus;
                if (riskStatus != null && riskStatus.equals("0")) {
                    showRiskWarning(Functions.safeString(result.getString(0, "1208")));
                }
            }
        } else if (baseRequest == this.infoRequest) {
            TradePacket result = TradePacket.parse(pack.getData());
            if (result.isOk() && result.getRowCount() > 0) {
                this.fe_tx2.setText(result.getString(0, "1089"));
                this.fe_tx3.setText(result.getString(0, "1091"));
            }
            // Balance is requested whatever the lookup result, so fe_tx6 is refreshed either way.
            requestBalance();
        } else if (baseRequest == this.balanceRequest) {
            TradePacket result = TradePacket.parse(pack.getData());
            if (result.isOk() && result.getRowCount() > 0) {
                this.fe_tx6.setText(result.getString(0, "1098"));
            } else {
                this.fe_tx6.setText("0");
            }
        }
        if (baseRequest == this.targetRequest) {
            TradePacket result = TradePacket.parse(pack.getData());
            if (result.isOk() && result.getRowCount() > 0) {
                this.fe_tx5.setText(result.getString(0, "1091"));
            }
        } else if (baseRequest == this.transRequest) {
            TradePacket result = TradePacket.parse(pack.getData());
            if (result.isOk()) {
                try {
                    String message = Functions.safeString(result.getString(0, "1208"));
                    // A dialog opens only when both 1208 and 1396 are present; otherwise the plain
                    // message is shown and the form cleared.
                    if (result.getString(0, "1208") != null && result.getString(0, "1396") != null) {
                        BaseDialog confirmDialog = new BaseDialog();
                        confirmDialog.setTitle("提示信息");
                        confirmDialog.setContentText(message);
                        confirmDialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                                // Confirm resends the packet kept on transRequest; cancel does
                                // nothing, and the code fields stay filled because the return
                                // skips clearInputs.
                                FundTransferOld.this.performConfirmedTransfer((TradePacket) FundTransferOld.this.transRequest.getExtraData());
                            }
                        });
                        confirmDialog.setCancelButton(getString(R.string.cancel), new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                            }
                        });
                        confirmDialog.showInActivity(this);
                        return;
                    }
                } catch (Exception ex) {
                    // falls through to the plain result message
                }
                // Temp values are dropped once the submit has a final result, so a later check
                // cannot resend them.
                clearTempInput();
                showTradeMessage(result.getString(0, "1208"), true);
            } else {
                clearTempInput();
                promptTrade(result.getMessage());
            }
            // Reached for final results only; the dialog path returns first.
            clearInputs();
        } else if (baseRequest == this.fundinfoRequest) {
            TradePacket result = TradePacket.parse(pack.getData());
            if (result.isOk() && result.getRowCount() > 0) {
                this.fe_tx2.setText(Functions.safeString(result.getString(0, "2364")));
                this.fe_tx3.setText(Functions.safeString(result.getString(0, "2363")));
                // branchCode is taken here so performTransferCheck can send it as 6003.
                this.branchCode = Functions.safeString(result.getString(0, "6003"));
            }
            // The fee request follows whether or not this reply had rows.
            requestFee();
        } else if (baseRequest == this.balanceRequest) {
            TradePacket result = TradePacket.parse(pack.getData());
            if (result.isOk() && result.getRowCount() > 0) {
                this.fe_tx6.setText(result.getString(0, "1098"));
            } else {
                this.fe_tx6.setText("0");
            }
        } else if (baseRequest == this.targetNameRequest) {
            TradePacket result = TradePacket.parse(pack.getData());
            if (result.isOk() && result.getRowCount() > 0) {
                this.fe_tx5.setText(Functions.safeString(result.getString(0, "2363")));
            }
        } else if (baseRequest == this.transVerifyRequest) {
            TradePacket result = TradePacket.parse(pack.getData());
            if (result.isOk()) {
                try {
                    String message = Functions.safeString(result.getString(0, "1208"));
                    String errorMessage = Functions.safeString(result.getString(0, "1042"));
                    // The raw 1208 field is tested, so a reply without a message reaches the else
                    // branch.
                    if (result.getString(0, "1208") != null) {
                        BaseDialog confirmDialog = new BaseDialog();
                        confirmDialog.setTitle(getString(R.string.tishixinxi));
                        confirmDialog.setContentText(message);
                        confirmDialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                                // clearInputs below has already emptied the code fields by the
                                // time the user taps, and their watchers reset operationType to 1,
                                // so this resend carries 1396 as 2; the target code and amount
                                // come from the temp fields.
                                ++FundTransferOld.this.operationType;
                                FundTransferOld.this.performTransferCheck();
                                FundTransferOld.this.clearAmount();
                            }
                        });
                        confirmDialog.setCancelButton(getString(R.string.cancel), new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                            }
                        });
                        confirmDialog.showInActivity(this);
                    } else {
                        // A reply without 1208 is final, so the saved temp values are cleared and
                        // the 1042 text is shown.
                        clearTempInput();
                        showTradeMessage(errorMessage, true);
                    }
                } catch (Exception e) {
                    // ignored
                }
            } else {
                clearTempInput();
                promptTrade(result.getMessage());
            }
            // Runs after the dialog is shown as well, so the form is empty while the user decides.
            clearInputs();
        }
    }

    /**
     * Submit ids 11904 and 12866 get a prompt to check the entrust query, the query ids a network
     * prompt; any other id, including -1, shows nothing. Clearing functionId afterwards also lets
     * the back key leave again.
     */
    @Override
    public void handleTimeout(Request baseRequest) {
        getLoadingDialog().dismiss();
        switch (this.functionId) {
            case 11904:
                showErrorPrompt("请求超时，请查看委托查询，确认是否成功提交 ");
                break;
            case 11906:
                showErrorPrompt("网络中断，请设置网络连接");
                break;
            case 11916:
                showErrorPrompt("网络中断，请设置网络连接");
                break;
            case 12692:
                showErrorPrompt("网络中断，请设置网络连接");
                break;
            case 12696:
                showErrorPrompt("网络中断，请设置网络连接");
                break;
            case 12866:
                showErrorPrompt("请求超时，请查看委托查询，确认是否成功提交 ");
                break;
        }
        this.functionId = -1;
    }

    /**
     * Binds the layout, caps both code fields at six characters, makes the four result fields
     * non-focusable and installs the watchers and submit handler; when the flag equals 8647 it
     * also clears FundEntrust.entrustFlag and sends the fund menu request.
     */
    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        setContentView(R.layout.trade_fundtransfer_old);
        this.fundTransferHeader = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        this.fundTransferHeader.setup(this, this);
        this.fe_tx1 = (EditText) findViewById(R.id.fe_tx1);
        this.fe_tx2 = (EditText) findViewById(R.id.fe_tx2);
        this.fe_tx3 = (EditText) findViewById(R.id.fe_tx3);
        this.fe_tx4 = (EditText) findViewById(R.id.fe_tx4);
        this.fe_tx5 = (EditText) findViewById(R.id.fe_tx5);
        this.fe_tx6 = (EditText) findViewById(R.id.fe_tx6);
        this.fe_tx7 = (EditText) findViewById(R.id.fe_tx7);
        // With the length cap, a length of 6 in the watchers means a complete code.
        this.fe_tx1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        this.fe_tx4.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        this.fe_tx2.setFocusable(false);
        this.fe_tx3.setFocusable(false);
        this.fe_tx5.setFocusable(false);
        this.fe_tx6.setFocusable(false);
        this.fe_tx1.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing the sixth digit into fe_tx1 sets inputCode and outFundCode to
                // the code and sends requestFundInfo or requestFundQuery; deleting a digit instead
                // clears the three source result fields and resets operationType to 1.
                if (s.length() == 6) {
                    FundTransferOld.this.inputCode = s.toString();
                    FundTransferOld.this.outFundCode = FundTransferOld.this.inputCode;
                    if (FeatureSwitches.isSupportFundNewInterface()) {
                        FundTransferOld.this.requestFundInfo();
                    } else {
                        FundTransferOld.this.requestFundQuery();
                    }
                } else {
                    FundTransferOld.this.fe_tx2.setText("");
                    FundTransferOld.this.fe_tx3.setText("");
                    FundTransferOld.this.fe_tx6.setText("");
                    FundTransferOld.this.operationType = 1;
                }
            }
        });
        this.fe_tx4.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The target code overwrites inputCode but not outFundCode, so the source code
                // sent on submit is kept.
                if (s.length() == 6) {
                    FundTransferOld.this.inputCode = s.toString();
                    if (FeatureSwitches.isSupportFundNewInterface()) {
                        FundTransferOld.this.requestTargetName();
                    } else {
                        FundTransferOld.this.requestTargetQuery();
                    }
                } else {
                    FundTransferOld.this.fe_tx5.setText("");
                    FundTransferOld.this.operationType = 1;
                }
            }
        });
        this.submitBtn = (Button) findViewById(R.id.fe_btn);
        this.submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String outFundCodeInput = FundTransferOld.this.fe_tx1.getText().toString();
                String inFundCodeInput = FundTransferOld.this.fe_tx4.getText().toString();
                String amountInput = FundTransferOld.this.fe_tx7.getText().toString();
                // Checks run in order and stop at the first failure: source empty, source not six
                // characters, target empty, target not six, amount empty; only the amount's length
                // is checked here. Example: a five-digit source code gets the second toast.
                if (outFundCodeInput.length() == 0) {
                    FundTransferOld.this.showShortToast("　　转出基金代码必须填写。");
                } else if (outFundCodeInput.length() != 6) {
                    FundTransferOld.this.showShortToast("　　转出基金代码必须为完整的6位。");
                } else if (inFundCodeInput.length() == 0) {
                    FundTransferOld.this.showShortToast("　　转入基金代码必须填写。");
                } else if (inFundCodeInput.length() != 6) {
                    FundTransferOld.this.showShortToast("　　转入基金代码必须为完整的6位。");
                } else if (amountInput.length() == 0) {
                    FundTransferOld.this.showShortToast("　　转换份额必须填写。");
                } else {
                    // The confirmation table lists the two codes with the names from fe_tx3 and
                    // fe_tx5 and the amount.
                    DialogModel dm = DialogModel.create();
                    dm.add("操作类别:", "基金转换");
                    dm.add("转出代码:", FundTransferOld.this.fe_tx1.getText().toString());
                    dm.add("基金名称:", FundTransferOld.this.fe_tx3.getText().toString());
                    dm.add("转入代码:", FundTransferOld.this.fe_tx4.getText().toString());
                    dm.add("基金名称:", FundTransferOld.this.fe_tx5.getText().toString());
                    dm.add("转换份额:", FundTransferOld.this.fe_tx7.getText().toString());
                    BaseDialog dialog = new BaseDialog();
                    dialog.setTitle("基金转换提示");
                    dialog.setTableRows(dm.getTableList());
                    dialog.setContentText("是否转换?");
                    dialog.setConfirmButton(FundTransferOld.this.getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                        @Override
                        public void onListener() {
                            // Confirm picks the check request on the new interface and the direct
                            // submit otherwise.
                            if (FeatureSwitches.isSupportFundNewInterface()) {
                                FundTransferOld.this.performTransferCheck();
                            } else {
                                FundTransferOld.this.performTransfer();
                            }
                        }
                    });
                    dialog.setCancelButton(FundTransferOld.this.getString(R.string.cancel), null);
                    dialog.showInActivity(FundTransferOld.this);
                }
            }
        });
        // When the flag equals 8647 the entrust flag is cleared and the menu reply decides whether
        // to show the risk warning.
        if (FeatureSwitches.getFlag() == 8647) {
            FundEntrust.entrustFlag = 0;
            requestFundMenu();
        }
    }

    /**
     * Same prompt choice as handleTimeout, for a failed send or receive.
     */
    @Override
    public void netException(Request baseRequest, Exception e) {
        getLoadingDialog().dismiss();
        switch (this.functionId) {
            case 11904:
                showErrorPrompt("请求超时，请查看委托查询，确认是否成功提交 ");
                break;
            case 11906:
                showErrorPrompt("网络中断，请设置网络连接");
                break;
            case 11916:
                showErrorPrompt("网络中断，请设置网络连接");
                break;
            case 12692:
                showErrorPrompt("网络中断，请设置网络连接");
                break;
            case 12696:
                showErrorPrompt("网络中断，请设置网络连接");
                break;
            case 12866:
                showErrorPrompt("请求超时，请查看委托查询，确认是否成功提交 ");
                break;
        }
        this.functionId = -1;
    }

    /**
     * Only the back key is handled here; while a submit is pending it shows a message and returns
     * false, and other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // an entrust request is in flight, so leaving is blocked
                if (this.functionId == 11904 || this.functionId == 12866) {
                    showTradeMessage("委托请求已发送，请查看委托查询，确认是否成功提交", true);
                    return false;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When the flag equals 8647 the screen closes itself if FundEntrust.entrustFlag is 1 on
     * return.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (FeatureSwitches.getFlag() == 8647 && FundEntrust.entrustFlag == 1) {
            finish();
        }
    }

    /**
     * Emptying the code fields fires their watchers, which also clear fe_tx2, fe_tx3, fe_tx5 and
     * fe_tx6 and reset operationType to 1; outFundCode, inputCode and branchCode keep their
     * values.
     */
    public final void clearInputs() {
        this.fe_tx1.setText("");
        this.fe_tx2.setText("");
        this.fe_tx3.setText("");
        this.fe_tx4.setText("");
        this.fe_tx5.setText("");
        this.fe_tx6.setText("");
        this.fe_tx7.setText("");
    }

    /**
     * Only the amount field is cleared, so the codes stay filled for a resend.
     */
    public final void clearAmount() {
        this.fe_tx7.setText("");
    }

    public final void clearTempInput() {
        this.temp_inputCode = "";
        this.temp_amount = "";
    }

    /**
     * Posts promptTrade through runOnUiThread, so it shows on the UI thread whichever thread calls
     * it.
     */
    public final void showErrorPrompt(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FundTransferOld.this.promptTrade(message);
            }
        });
    }

    /**
     * Warning dialog with the menu reply's text, made non-cancelable. Confirm opens
     * RiskEvaluationNew with type 2 when the flag equals 8647, else TipActivity with type 300 and
     * fundrisktest set; cancel closes this screen.
     */
    public void showRiskWarning(String risk) {
        BaseDialog baseDialog = new BaseDialog();
        baseDialog.setTitle(getString(R.string.warn));
        baseDialog.setContentText(risk);
        baseDialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                if (FeatureSwitches.getFlag() == 8647) {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent();
                    bundle.putInt("type", 2);
                    intent.setClass(FundTransferOld.this, RiskEvaluationNew.class);
                    intent.putExtras(bundle);
                    FundTransferOld.this.startActivity(intent);
                    return;
                }
                Bundle bundle2 = new Bundle();
                bundle2.putInt("type", 300);
                bundle2.putBoolean("fundrisktest", true);
                FundTransferOld.this.startActivity(TipActivity.class, bundle2);
            }
        });
        baseDialog.setCancelButton(getResources().getString(R.string.cancel), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                FundTransferOld.this.finish();
            }
        });
        baseDialog.setCancelable(false);
        baseDialog.showInActivity(this);
    }

    /**
     * Holds the menu request so handleResponse can recognize its reply; null until requestFundMenu
     * runs.
     */
    public TradeRequest fundMenuRequest = null;
    public String pendingFlag = "0";

    // the reply carries the risk evaluation status checked in handleResponse
    public void requestFundMenu() {
        TradePacket tradePacket = TradeConfig.createPacket("12796");
        tradePacket.putString("1026", "3");
        Packet[] packetArr = {new Packet(tradePacket.getBytes())};
        this.fundMenuRequest = new TradeRequest(packetArr);
        registRequestListener(this.fundMenuRequest);
        sendRequest(this.fundMenuRequest, true);
    }
}
