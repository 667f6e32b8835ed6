/*
 * Drives a fund-collection screen that moves money from secondary capital accounts into one main
 * account. On setup it sends an account query, and handleResponse turns the reply rows into
 * BankAccount entries. It picks the active row as the main account, or the first row if none is
 * active, and shows it with its currency and the summed funds of the other rows in that currency.
 * The confirm button opens a summary dialog; confirming it sends a collection request carrying the
 * main account, currency and password, and that reply's message is shown. pendingFunction records
 * which request is outstanding so the back key can react while a collection is in flight.
 */
package com.android.dazhihui.ui.delegate.screen.bank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.fund.capital.detail.BankInfo;
import app.fund.capital.detail.BankInfo.BankAccount;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.margin.ui.BaseDialog;
import app.margin.ui.KeyboardHelper;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BankCapitalMerge extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    /**
     * Rows kept from the account query, in reply order; only handleResponse adds to it, and it is
     * created in init before the query goes out.
     */
    private ArrayList<BankAccount> accountItems;
    private Button confirmButton;
    private ArrayList<String> currencyNames;
    /**
     * Becomes true when any kept row reports isActive(), which decides how the main account is
     * chosen.
     */
    private boolean hasMainAccount = false;
    private EditText passwordEdit;
    private Button detailButton;
    private EditText accountEdit;
    private EditText amountEdit;
    private DropDownEditTextView currencySpinner;
    private TradeRequest queryRequest;
    private TradeRequest mergeRequest;
    private DzhHeader header;
    /**
     * -1 when nothing is outstanding; set to the function number just before a request is sent and
     * reset on every response.
     */
    private int pendingFunction = -1;

    /**
     * These five fields are filled from the query reply and reused later by the confirm dialog and
     * the collection request.
     */
    private String mainAccount;
    private String accountName;
    /**
     * Running total that is rounded to two decimals after each addition.
     */
    private double totalAmount;
    private String currencyCode;
    private String currencyName;
    private KeyboardHelper secureKeyboard;

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        // Any reply clears the outstanding marker, so the back-key notice applies only until the
        // collection answer arrives.
        pendingFunction = -1;
        Packet pack = ((TradeResponse) response).getPack();

        if (pack != null) {
            TradePacket recvPacket;
            // Replies are told apart by the identity of the request object that produced them.
            if (request == queryRequest) {
                recvPacket = TradePacket.parse(pack.getBody());
                if (!recvPacket.isSuccess()) {
                    promptTrade(recvPacket.getMessage());
                    return;
                }
                int recordCount = recvPacket.getRowCount();
                if (recordCount == 0) {
                    showMessage("未取到资金账号", true);
                    return;
                }
                for (int i = 0; i < recordCount; i++) {
                    // Only rows whose "1028" field is "0" are kept, and the same field is stored
                    // as the account currency.
                    if (recvPacket.getString(i, "1028").equals("0")) {
                        BankAccount account = new BankAccount();
                        account.fundAccount = recvPacket.getString(i, "1017");
                        account.fundBalance = recvPacket.getString(i, "1077");
                        account.bankCode = recvPacket.getString(i, "1186");
                        account.bankName = recvPacket.getString(i, "1187");
                        // The bank name is trimmed because it is shown in the account field.
                        if (!TextUtils.isEmpty(account.bankName)) {
                            account.bankName = account.bankName.trim();
                        }
                        account.transferSecuritiesPassword = recvPacket.getString(i, "1303");
                        account.withdrawableFunds = recvPacket.getString(i, "1079");
                        account.availableFunds = recvPacket.getString(i, "1078");
                        account.currency = recvPacket.getString(i, "1028");
                        account.level = recvPacket.getString(i, "1413");
                        account.activeFlag = recvPacket.getString(i, "1415");
                        account.queryBankPassword = recvPacket.getString(i, "1340");
                        account.securitiesToBankPassword = recvPacket.getString(i, "1339");
                        accountItems.add(account);

                        // If several kept rows are active, the last one read becomes the main
                        // account.
                        if (account.isActive()) {
                            hasMainAccount = true;
                            mainAccount = account.fundAccount;
                            accountName = account.bankName;
                            currencyCode = account.currency;
                            currencyName = TradeConfig.getCurrencyName(currencyCode);
                        }

                    }
                }
                // 可转资金为同币种非主账户资金之和
                if (hasMainAccount) {
                    // The account field shows "account(bank name)", and the currency list holds
                    // one entry that cannot be changed.
                    accountEdit.setText(mainAccount + "(" + accountName + ")");
                    currencyNames.add(currencyName);
                    currencySpinner.setDataAndSelect(currencyNames, 0, true);
                    currencySpinner.setClickable(false);
                    // "###0.00" gives two decimals with no grouping separator; each partial sum is
                    // formatted and parsed back, e.g. 120.50 plus 30.25 stores 150.75.
                    DecimalFormat deFormat = new DecimalFormat("###0.00");
                    int accountItemCount = accountItems.size();
                    for (int i = 0; i < accountItemCount; i++) {
                        BankAccount account = accountItems.get(i);
                        // Skips the main account itself and any row in another currency.
                        if (!account.isActive() && account.currency.equals(currencyCode)) {
                            // Version 0 sums withdrawable funds and version 1 sums available
                            // funds; any other version adds nothing, so the total stays 0.00.
                            if (BankInfo.version.intValue() == 0) {
                                // Double.parseDouble throws on empty or non-numeric text, so the
                                // field must hold a number.
                                double withdrawableFunds = Double.parseDouble(account.withdrawableFunds);
                                totalAmount = Double.parseDouble(deFormat.format(totalAmount + withdrawableFunds));
                            } else if (BankInfo.version.intValue() == 1) {
                                double availableFunds = Double.parseDouble(account.availableFunds);
                                totalAmount = Double.parseDouble(deFormat.format(totalAmount + availableFunds));
                            }

                        }
                    }
                    String moneyString = deFormat.format(totalAmount);
                    amountEdit.setText(moneyString.toString());
                } else {
                    // Reached when no row had the required "1028" value.
                    if (accountItems.isEmpty()) {
                        showMessage("未取到资金账号", true);
                        return;
                    }
                    totalAmount = 0;
                    // With no active row, the first kept row acts as the main account.
                    BankAccount account = accountItems.get(0);
                    mainAccount = account.fundAccount;
                    accountName = account.bankName;
                    accountEdit.setText(mainAccount + "(" + accountName + ")");
                    currencyCode = account.currency;
                    currencyName = TradeConfig.getCurrencyName(currencyCode);
                    currencyNames.add(currencyName);
                    currencySpinner.setDataAndSelect(currencyNames, 0, true);
                    currencySpinner.setClickable(false);
                    DecimalFormat deFormat = new DecimalFormat("###0.00");
                    int accountItemCount = accountItems.size();
                    // Starts at 1 so the row chosen as main is not counted in its own total.
                    for (int i = 1; i < accountItemCount; i++) {
                        BankAccount account2 = accountItems.get(i);
                        if (!account2.isActive() && account2.currency.equals(currencyCode)) {
                        	if (BankInfo.version.intValue() == 0) {
                                double withdrawableFunds = Double.parseDouble(account2.withdrawableFunds);
                                totalAmount = Double.parseDouble(deFormat.format(totalAmount + withdrawableFunds));
                            } else if (BankInfo.version.intValue() == 1) {
                                double availableFunds = Double.parseDouble(account2.availableFunds);
                                totalAmount = Double.parseDouble(deFormat.format(totalAmount + availableFunds));
                            }
                        }
                    }
                    String moneyString = deFormat.format(totalAmount);
                    amountEdit.setText(moneyString.toString());

                }

            }
            // Collection reply: a failure is shown through promptTrade, while a success shows the
            // "1208" field of the first row.
            if (request == mergeRequest) {
                recvPacket = TradePacket.parse(pack.getBody());
                if (!recvPacket.isSuccess()) {
                    promptTrade(recvPacket.getMessage());
                    return;
                }
                showMessage(recvPacket.getString(0, "1208"), true);

            }
        }
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // Runs after the base class applies the new look so the header matches it.
        header.refreshLookFace();
    }

    @Override
    public void getTitle(DzhHeader dzhHeader) {
        header = dzhHeader;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.type = 40;
        titleConfig.title = "资金归集";
        titleConfig.listener = this;
    }

    @Override
    public boolean OnChildClick(View view) {
        // A child tagged 0 closes the screen; false is returned in every case.
        if (((Integer) view.getTag()).intValue() == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onOptionMenuSelect(int id) {
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The header must be created before the views are wired, and the lists must exist before
        // the query is sent.
        setContentView(R.layout.trade_capital_merge);
        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        header.create(this, this);
        accountEdit = (EditText) findViewById(R.id.et_account);
        amountEdit = (EditText) findViewById(R.id.et_valid_amount);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        detailButton = (Button) findViewById(R.id.btn_detail);
        currencySpinner = (DropDownEditTextView) findViewById(R.id.spinner_money_type);
        currencySpinner.setEditable(false);
        currencySpinner.setDropBackground();
        passwordEdit = (EditText) findViewById(R.id.et_valid_pass); // 资金密码
        confirmButton.setOnClickListener(new ButtonClickListener());
        detailButton.setOnClickListener(new ButtonClickListener());
        // When BankInfo.debugEnabled is false, the password field is hint-only and unfocusable,
        // and showConfirmDialog skips its empty check under the same flag.
        if (!BankInfo.debugEnabled) {
            passwordEdit.setHint("无需填写");
            passwordEdit.setFocusable(false);
        } else if ((FeatureSwitches.getFlag() == 8606) || FeatureSwitches.getFlag() == 8677) {
            //开启密码软键盘
            KeyboardHelper keyboardHelper = new KeyboardHelper(this, this, passwordEdit, null);
            // The helper is built only for the two flag values checked above, so secureKeyboard
            // stays null otherwise and the listeners using it are attached only in this branch.
            secureKeyboard = keyboardHelper;
            secureKeyboard.setPasswordMode(true);
            secureKeyboard.hideKeyboard();
            // Returning true consumes the touch, so the field's default handling does not run; the
            // helper shows itself and places the cursor from the touch x position.
            passwordEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    secureKeyboard.showKeyboard();
                    secureKeyboard.setEditText(passwordEdit);
                    passwordEdit.requestFocus();
                    secureKeyboard.moveCursor(event.getX());
                    return true;
                }
            });
            // On focus the helper is bound to the field and its done callback hides it; losing
            // focus also hides it.
            passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        secureKeyboard.setEditText(passwordEdit);
                        secureKeyboard.showKeyboard();
                        secureKeyboard.setKeyboardListener(new KeyboardHelper.KeyboardListener() {

                            @Override
                            public void onDone() {
                                secureKeyboard.hideKeyboard();
                            }

                        });
                    } else {
                        secureKeyboard.hideKeyboard();
                    }
                }
            });
        }
        currencyNames = new ArrayList();
        accountItems = new ArrayList();
        //准备完成请求资金账号
        queryCapitalAccount();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the back key; while a collection request is outstanding, it shows a notice
        // and is swallowed instead of leaving the screen.
        if (keyCode != 4 || this.pendingFunction != 12100) {
            return super.onKeyDown(keyCode, event);
        }
        showMessage("委托请求已发送，请查看转账查询，确认是否成功提交", true);
        return false;
    }

    private class ButtonClickListener implements View.OnClickListener {
        private ButtonClickListener() {
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_detail) {
                // The detail button opens CapitalAccountDetail; the confirm button goes through
                // the summary dialog before anything is sent.
                startActivity(CapitalAccountDetail.class);
            } else if (id == R.id.btn_confirm) {
                BankCapitalMerge.this.showConfirmDialog();
            }
        }
    }

    private void queryCapitalAccount() {
        // Marked before sending so the back key and handleResponse see a consistent state.
        pendingFunction = 12092;
        TradePacket pack = TradeConfig.createPacket("12092");
        Packet[] packets = new Packet[]{new Packet(pack.getData())};
        queryRequest = new TradeRequest(packets);
        // Registering lets handleResponse receive the reply for this request.
        this.registRequestListener(this.queryRequest);
        this.sendRequest(this.queryRequest, true);
    }

    private void showConfirmDialog() {
        String password = passwordEdit.getText().toString();
        // An empty password stops the flow only when a password is required.
        if (BankInfo.debugEnabled && password.length() == 0) {
            promptTrade("　　请输入资金密码。");
            return;
        }
        DialogModel model = DialogModel.create();
        // The dialog rows echo the displayed account and amount text, not the raw fields.
        model.add("归集账号:", accountEdit.getText().toString());
        model.add("币种:", currencyName);
        model.add("可转资金:", amountEdit.getText().toString());
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("资金归集");
        dialog.setTableRows(model.getTableList());

        // For this response type, a compliance statement and a centred question are added above
        // the buttons.
        if (ResponseChecks.isType8624()) {
            dialog.setMainContent("请您确认使用单客户多银行服务时，资金仅用于证券投资目的，本人承诺将遵守中国人民银行关于反洗钱的各项要求，不会利用该功能进行任何形式的洗钱或者违规交易。");
            dialog.setContentText("是否确认资金归集?");
            dialog.setContentGravity(Gravity.CENTER);
        }

        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // The password is read inside sendMergeRequest before the field is cleared, so
                // this order matters.
                sendMergeRequest();
                clearPasswordField();
            }
        });
        dialog.setCancelButton(getResources().getString(R.string.cancel), null);
        dialog.showInActivity(this);
    }

    private void sendMergeRequest() {
        // Before a query reply sets mainAccount, confirming sends nothing and pendingFunction is
        // left unchanged.
        if (mainAccount != null) {
            pendingFunction = 12100;
            TradePacket pack = TradeConfig.createPacket("12100");
            pack.put("1406", this.mainAccount);
            pack.put("1028", this.currencyCode);
            // The password goes out as typed.
            pack.put("1031", this.passwordEdit.getText().toString());
            Packet[] packets = new Packet[]{new Packet(pack.getData())};
            mergeRequest = new TradeRequest(packets);
            this.registRequestListener(this.mergeRequest);
            this.sendRequest(this.mergeRequest, true);
        }
    }

    private void clearPasswordField() {
        passwordEdit.setText("");
    }
}
