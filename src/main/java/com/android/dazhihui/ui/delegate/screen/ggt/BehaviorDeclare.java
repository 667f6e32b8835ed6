/*
 * Lets a user file or look up a declaration against a five-character security code, sending the
 * choice of shareholder account, business type, declaration type, behavior code and quantity to
 * the server as trade packet "12772". Shareholder accounts come either from a "11154" request,
 * when the feature flag is 8659, or from getAccountsByType, and are kept in accounts for the
 * spinner and the packets. Typing a full code, or coming back from the BehaviorInfo screen, sends
 * a "12670" query that fills the name and picks a matching account. Submission goes through
 * confirmDeclare, a confirmation dialog, then sendDeclareRequest. Replies arrive in
 * handleResponse, which routes them by comparing the request object with the three stored
 * TradeRequest fields.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.model.DialogModel;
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
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;

/**
 * Each of the three TradeRequest fields holds the latest request of its kind; handleResponse
 * compares by reference, so a reply to an older request whose field has since been replaced
 * matches no branch and is dropped.
 */
public class BehaviorDeclare extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    /**
     * One row per shareholder account: column 0 is the account type read from field "1021", column
     * 1 is the account code from "1019", and column 2, filled by the "11154" reply from "1394", is
     * the flag that shareholder-query replies use to prefer one account.
     */
    private String[][] accounts;
    private Spinner accountSpinner;
    private TradeRequest accountRequest;
    private EditText behaviorCodeEdit;
    private Spinner businessSpinner;
    /**
     * businessTypes and businessCodes are parallel arrays indexed by the business spinner
     * position; initData reorders or replaces both together, and they must keep the same length.
     */
    private String[] businessTypes = {"H63-\u516c\u53f8\u6536\u8d2d", "H64-\u516c\u5f00\u62db\u80a1", "H65-\u4f9b\u80a1\u884c\u6743", "H66-\u7ea2\u5229\u73b0\u91d1\u9009\u62e9\u6743"};
    private String[] businessCodes = {"H63", "H64", "H65", "H66"};
    /**
     * The last complete code typed, or the code returned by the info screen; queryShareholder
     * sends this value, not the edit text.
     */
    private String code = "";
    private Button clearButton;
    private EditText codeEdit;
    private LinearLayout declareNumLayout;
    private EditText declareNumEdit;
    private Spinner declareTypeSpinner;
    /**
     * declareTypes and declareTypeCodes are parallel; whichever position maps to code "2" hides
     * the quantity row, leaves quantity out of the dialog and sends it empty.
     */
    private String[] declareTypes = {"\u7533\u62a5", "\u64a4\u9500", "\u67e5\u8be2"};
    private String[] declareTypeCodes = {"0", "1", "2"};
    private DzhHeader header;
    private Button okButton;
    private TradeRequest queryRequest;
    private EditText nameEdit;
    private Button searchButton;
    private TradeRequest submitRequest;
    /**
     * Market selector from the "sh_sz_type" extra, left at 0 when there are no extras; 1 switches
     * the shareholder type from "17" to "21" and the business lists.
     */
    private int shType;

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The layout must be set before bindViews looks up views, and initData and setListeners
        // use those views, so this order is required.
        setContentView(R.layout.hgt_behaviordeclare_layout);

        bindViews();
        initData();
        setListeners();
    }

    @Override
    public void changeLookFace(LookFace f) {
        super.changeLookFace(f);

        header.refreshLookFace();
    }

    @Override
    public void createTitleObj(Context mContext, DzhHeader.TitleConfig titleConfig) {
        String title = getResources().getString(R.string.SH_AND_HK_BEHAVIOR_DECLARE);
        // The callback set here makes the header hand itself back through getTitle.
        titleConfig.style = 40;
        titleConfig.title = title;
        titleConfig.callback = this;
    }

    @Override
    public void getTitle(DzhHeader v) {
        header = v;
    }

    @Override
    public boolean OnChildClick(View v) {
        // Only tag 0 does anything, closing the screen; other tags are ignored and the method
        // always returns false.
        switch ((Integer) v.getTag()) {
            case 0:
                finish();
                break;
        }
        return false;
    }

    @Override
    public void onOptionMenuSelect(int id) {

    }

    private void bindViews() {
        header = (DzhHeader) findViewById(R.id.behaviordeclare_mainmenu_upbar);
        header.create(this, this);
        accountSpinner = (Spinner) findViewById(R.id.behavior_sp_account);
        codeEdit = (EditText) findViewById(R.id.behavior_code);
        nameEdit = (EditText) findViewById(R.id.behavior_codeName);
        searchButton = (Button) findViewById(R.id.behavior_search);
        // Under this flag value the search button gets a different label; its action stays the
        // same.
        if (FeatureSwitches.getFlag() == 8615) {
            searchButton.setText("\u901a\u77e5\u4fe1\u606f");
        }
        declareNumLayout = (LinearLayout) findViewById(R.id.behavior_declareNumLayout);
        businessSpinner = (Spinner) findViewById(R.id.behavior_bussiness_type);
        declareTypeSpinner = (Spinner) findViewById(R.id.behavior_declare_type);
        behaviorCodeEdit = (EditText) findViewById(R.id.behavior_behaviorCode);
        declareNumEdit = (EditText) findViewById(R.id.behavior_declareNum);
        okButton = (Button) findViewById(R.id.behavior_ok);
        clearButton = (Button) findViewById(R.id.behavior_clear);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            shType = bundle.getInt("sh_sz_type");
        }
        // The text watcher is attached later in setListeners, so clearing the code here sends no
        // shareholder query.
        clearCode();
        clearInputs();
        // For these flag values the middle declaration option is dropped from both arrays
        // together, so the query option with code "2" moves to position 1.
        if (FeatureSwitches.getFlag() == 8661 ||
                FeatureSwitches.getFlag() == 8626 ||
                FeatureSwitches.getFlag() == 8659 ||
                FeatureSwitches.getFlag() == 8646 ||
                FeatureSwitches.getFlag() == 8662) {
            declareTypes = new String[]{"\u7533\u62a5", "\u67e5\u8be2"};
            declareTypeCodes = new String[]{"0", "2"};
        }

        // For market 1, gt flags 10 and 11 keep four business entries but reorder labels and codes
        // in step; any other gt flag replaces both arrays with three entries that lack H65.
        if (shType == 1) {
            if (FeatureSwitches.getGtFlag() == 10 || FeatureSwitches.getGtFlag() == 11) {
                businessTypes[0] = "\u6536\u8d2d\u4fdd\u7ba1";
                businessTypes[1] = "\u4f9b\u80a1\u7533\u62a5\u4e1a\u52a1";
                businessTypes[2] = "\u7ea2\u5229\u9009\u62e9\u6743\u7533\u62a5";
                businessTypes[3] = "\u516c\u5f00\u914d\u552e\u7533\u62a5\u4e1a\u52a1";
                businessCodes[0] = "H63";
                businessCodes[1] = "H65";
                businessCodes[2] = "H66";
                businessCodes[3] = "H64";
            } else {
                businessTypes = new String[]{"\u6536\u8d2d\u4fdd\u7ba1", "\u914d\u80a1\u8ba4\u8d2d", "\u7ea2\u5229\u9009\u62e9\u6743\u7533\u62a5"};
                businessCodes = new String[]{"H63", "H64", "H66"};
            }
        }

        // With flag 8659 the spinner is filled later, when the "11154" reply arrives. Otherwise,
        // if no accounts are found, GgtTradeMenu.splitRowsByType runs and the lookup is tried once
        // more; a second null leaves the account spinner disabled.
        if (FeatureSwitches.getFlag() == 8659) {
            requestAccounts();
        } else {
            accounts = getAccountsByType(shType);
            if (accounts == null) {
              GgtTradeMenu.splitRowsByType();
                accounts = getAccountsByType(shType);
            }
            this.fillAccountSpinner(accounts);
        }

        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                this.businessTypes);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.businessSpinner.setAdapter(adapter1);
        this.businessSpinner.setSelection(0);

        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                this.declareTypes);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.declareTypeSpinner.setAdapter(adapter2);
        this.declareTypeSpinner.setSelection(0);
        // Shows or hides the quantity row from the selected code. Example: with the two-entry
        // list, position 1 maps to "2", so the row is hidden.
        this.declareTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long l) {
                if (declareTypeCodes[pos].equals("2")) {
                    declareNumLayout.setVisibility(View.GONE);
                } else {
                    declareNumLayout.setVisibility(View.VISIBLE);
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void setListeners() {
        // The length filter caps the code at five characters, so the watcher's length-five check
        // means the code is complete.
        this.codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        this.codeEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // A complete code is stored, the keyboard is hidden and a shareholder query is sent.
            // Any other length, including empty, clears the name, behavior code and quantity, so
            // values looked up for an earlier code do not remain.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 5) {
                    BehaviorDeclare.this.code = s.toString();
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(BehaviorDeclare.this.codeEdit.getWindowToken(), 0);
                    BehaviorDeclare.this.queryShareholder(Boolean.valueOf(false));
                    return;
                }
                clearInputs();
            }

            public void afterTextChanged(Editable s) {

            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(BehaviorDeclare.this, BehaviorInfo.class);
                Bundle bundle = new Bundle();
                // The current edit text is passed even if shorter than five characters; the
                // selected account's type and code are added only when accounts exist. The reply
                // comes back through onActivityResult.
                BehaviorDeclare.this.code = codeEdit.getText().toString();
                bundle.putString("code", code);
                bundle.putInt("sh_sz_type", shType);
                if (accounts != null && accounts.length > 0) {
                    bundle.putString("AccountType", accounts[accountSpinner.getSelectedItemPosition()][0]);//账户信息
                    bundle.putString("AccountCode", accounts[accountSpinner.getSelectedItemPosition()][1]);//账户信息
                }
                intent.putExtras(bundle);
                startActivityForResult(intent, 100);
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confirmDeclare();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the code is emptied here; the resulting text change runs the watcher, which
                // clears the remaining inputs.
                clearCode();
            }
        });
    }

    private void clearInputs() {
        this.nameEdit.setText("");
        this.behaviorCodeEdit.setText("");
        this.declareNumEdit.setText("");
    }

    private void clearCode() {
        codeEdit.setText("");
    }

    private void requestAccounts() {
        // The "11154" packet carries no fields; keeping the request in accountRequest lets
        // handleResponse recognise its reply.
        TradePacket accountPacket = TradeConfig.createPacket("11154");
        Packet[] requests = {new Packet(accountPacket.getData())};
        accountRequest = new TradeRequest(requests);
        BehaviorDeclare.this.registRequestListener(accountRequest);
        sendRequest(accountRequest);
    }

    /**
     * Each label is the account type name plus a space plus the account code, in the same order as
     * the rows, so the spinner position indexes accounts directly. A null array disables the
     * spinner instead.
     */
    private void fillAccountSpinner(String[][] accounts) {

        if (accounts != null) {
            String[] mStringArray = new String[accounts.length];
            for (int i = 0; i < accounts.length; i++) {
                String accType = accounts[i][0];
                String accCode = accounts[i][1];
                mStringArray[i] = TradeConfig.getAccountTypeName(accType) + " " + accCode;
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                    mStringArray);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            accountSpinner.setAdapter(adapter);
            accountSpinner.setSelection(0);
        } else {
            accountSpinner.setEnabled(false);
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        Packet pack = ((TradeResponse) response).getPack();
        // Nothing is processed unless the connection check on the reply packet passes.
        if (Packet.verifyConnectedWithContext(pack, this)) {
            if (request == this.accountRequest) {

                TradePacket accPk = TradePacket.parse(pack.getBody());

                if (!accPk.isSuccess()) {
                    promptTrade(accPk.getMessage());
                    return;
                }

                // Two passes over the rows: the first counts matching types so the array is sized
                // exactly, the second copies them. Example: with shType 0 and row types 17, 21,
                // 17, count is 2 and rows 0 and 2 are copied.
                int rowCount = accPk.getRowCount();
                int count = 0;
                for (int i = 0; i < rowCount; i++) {
                    String typeStr = Functions.toSafeString(accPk.getValue(i, "1021"));

                    if ((shType == 0 && typeStr.equals("17")) || (shType == 1 && typeStr.equals("21"))) {
                        count++;
                    }
                }

                // With no matching account, a confirm dialog appears; one button opens the
                // authority screen for this market and both buttons close this screen.
                if (count == 0) {
                    String message = "";
                    if (shType == 0) {
                        message = "\u60a8\u8fd8\u672a\u5f00\u901a\u6caa\u6e2f\u901a\u6743\u9650\uff01\u8bf7\u5148\u53bb\u5f00\u901a\u6743\u9650\u3002";
                    } else if (shType == 1) {
                        message = "\u60a8\u8fd8\u672a\u5f00\u901a\u6df1\u6e2f\u901a\u6743\u9650\uff01\u8bf7\u5148\u53bb\u5f00\u901a\u6743\u9650\u3002";
                    }
                    showConfirmDialog(message, new BaseDialog.ConfirmListener() {
                        public void onListener() {
                            GhGgtAuthorityActivity.start(BehaviorDeclare.this, shType);
                            finish();
                        }
                    }, new BaseDialog.ConfirmListener() {
                        public void onListener() {
                            finish();
                        }
                    }, false);
                } else {
                    this.accounts = new String[count][3];
                    int pos = 0;
                    for (int i = 0; i < rowCount; i++) {
                        String typeStr = Functions.toSafeString(accPk.getValue(i, "1021"));
                        if ((shType == 0 && typeStr.equals("17")) || (shType == 1 && typeStr.equals("21"))) {
                            this.accounts[pos][0] = accPk.getValue(i, "1021");
                            this.accounts[pos][1] = accPk.getValue(i, "1019");
                            this.accounts[pos][2] = accPk.getValue(i, "1394");
                            pos++;
                        }
                    }

                    fillAccountSpinner(accounts);
                }
            } else if (request == this.queryRequest) {
                TradePacket accPk = TradePacket.parse(pack.getBody());

                // A failed shareholder query is ignored without a message, leaving the current
                // selection and name.
                if (!accPk.isSuccess()) {
                    return;
                }

                // The account type in row 0 of the reply chooses the account. Every matching row
                // is selected in turn, and the loop stops at the first match whose flag is "1". If
                // none has that flag, the fallback selects the first match. Example: types 17, 17
                // with flags null, "1" end at position 1; with both flags null the first loop ends
                // at 1 and the fallback moves it to 0.
                String accType = accPk.getValue(0, "1021");
                if (accType != null && accounts != null) {
                    boolean posFound = false;
                    int accLength = accounts.length;
                    for (int i = 0; i < accLength; i++) {
                        if (accounts[i][0].equals(accType)) {
                            String accFlag = accounts[i][2];
                            if (accFlag != null && accFlag.equals("1")) {
                                posFound = true;
                                accountSpinner.setSelection(i);
                                break;
                            }

                            accountSpinner.setSelection(i);
                        }
                    }

                    if (!posFound) {
                        for (int i = 0; i < accLength; i++) {
                            if (accounts[i][0].equals(accType)) {
                                accountSpinner.setSelection(i);
                                break;
                            }
                        }
                    }

                }
                // The name from field "1037" is set even when accounts is null.
                nameEdit.setText(accPk.getValue(0, "1037"));
            } else if (request == this.submitRequest) {
                TradePacket accPk = TradePacket.parse(pack.getBody());
                if (!accPk.isSuccess()) {

                    promptTrade(accPk.getMessage());
                    return;
                }

                // A non-empty "1208" is shown as the message; otherwise a non-empty "1042" is
                // shown in the success message. Both paths clear the code, and when both fields
                // are empty nothing is shown.
                String errorNo = accPk.getValue(0, "1208");
                String entrustNo = accPk.getValue(0, "1042");

                if (!TextUtils.isEmpty(errorNo)) {
                    this.promptTrade("" + errorNo);
                    clearCode();
                } else if (!TextUtils.isEmpty(entrustNo)) {
                    this.promptTrade("\u59d4\u6258\u6210\u529f\uff0c\u59d4\u6258\u7f16\u53f7\uff1a" + entrustNo + "\u3002");
                    clearCode();
                }
            }
        }
    }

    /**
     * The isBusiness argument is not read. The shareholder type is "21" for market 1 and "17" for
     * every other value; addMarketFields then adds the fields for shType to the packet.
     */
    private void queryShareholder(Boolean isBusiness) {
        if (code == null) {
            return;
        }
        String shareholderType = "17";
        if (shType == 1) {
            shareholderType = "21";
        }

        TradePacket accPack = TradeConfig.createPacket("12670").put("1036", code).put("1021", shareholderType).put("2315", "3");
        addMarketFields(shType, accPack);
        Packet[] requests = {new Packet(accPack.getData())};
        queryRequest = new TradeRequest(requests);

        BehaviorDeclare.this.registRequestListener(queryRequest);
        sendRequest(queryRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 100 is handled. Setting the code text runs the watcher, which clears
        // the name, behavior code and quantity unless the code has five characters, and then
        // queries again. The behavior code is therefore set after the code, or it would be wiped.
        if (resultCode == 100) {
            code = data.getExtras().getString("code");
            queryShareholder(Boolean.valueOf(false));
            this.codeEdit.setText(code);
            this.behaviorCodeEdit.setText(data.getExtras().getString("behaviorCode"));
            String bussiness = data.getExtras().getString("bussType");
            int pos = -1;
            // Every index is checked, so the last matching business code wins; with no match the
            // current selection stays.
            for (int i = 0; i < businessCodes.length; i++) {
                if (businessCodes[i].equals(bussiness)) {
                    pos = i;
                }
            }
            if (pos != -1) {
                businessSpinner.setSelection(pos);
            }
        }
    }

    private void confirmDeclare() {
        // A code under five characters, including an empty one, stops here. Non-query types also
        // need a behavior code and quantity, and the query type needs only a behavior code.
        if (this.codeEdit.getText().length() < 5) {
            showShortToast("\u8bf7\u8f93\u51655\u4f4d\u80a1\u7968\u4ee3\u7801\u3002");
            return;
        }

        if (!declareTypeCodes[declareTypeSpinner.getSelectedItemPosition()].equals("2")) {
            if (this.codeEdit.getText().toString().equals("") || this.behaviorCodeEdit.getText()
                    .toString().equals("") || this.declareNumEdit.getText().toString().equals("")) {
                showShortToast("\u8bf7\u8f93\u5165\u80a1\u7968\u4ee3\u7801\u3001\u884c\u4e3a\u4ee3\u7801\u3001\u7533\u62a5\u6570\u91cf\u3002");
                return;
            }
        } else if (this.codeEdit.getText().toString().equals("") || this.behaviorCodeEdit.getText()
                .toString().equals("")) {
            showShortToast("\u8bf7\u8f93\u5165\u80a1\u7968\u4ee3\u7801\u3001\u884c\u4e3a\u4ee3\u7801\u3002");
            return;
        }

        // Stops when there is no account row, so the lookups below by spinner position always have
        // a row to read.
        if (this.accounts == null || this.accounts.length == 0) {
            showShortToast("\u6ca1\u6709\u80a1\u4e1c\u8d26\u53f7\uff0c\u65e0\u6cd5\u5b8c\u6210\u59d4\u6258\u3002");
            return;
        }

        // Rows appear in the order added; the quantity row is left out when the selected
        // declaration code is "2".
        DialogModel dialogModel = DialogModel.create();
        if (accounts != null) {
            dialogModel.add("\u80a1\u4e1c\u8d26\u53f7:", accounts[accountSpinner.getSelectedItemPosition()][1]);
        }
        dialogModel.add("\u8bc1\u5238\u4ee3\u7801:", this.codeEdit.getText().toString());
        dialogModel.add("\u8bc1\u5238\u540d\u79f0:", this.nameEdit.getText().toString());
        dialogModel.add("\u4e1a\u52a1\u7c7b\u578b:", this.businessTypes[this.businessSpinner.getSelectedItemPosition()]);
        dialogModel.add("\u7533\u62a5\u7c7b\u578b:", this.declareTypes[this.declareTypeSpinner.getSelectedItemPosition()]);
        dialogModel.add("\u516c\u53f8\u884c\u4e3a\u4ee3\u7801:", this.behaviorCodeEdit.getText().toString());
        if (!declareTypeCodes[declareTypeSpinner.getSelectedItemPosition()].equals("2")) {
            dialogModel.add("\u7533\u62a5\u6570\u91cf:", this.declareNumEdit.getText().toString());
        }

        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("\u59d4\u6258\u786e\u8ba4");
        dialog.setTableRows(dialogModel.getTableList());
        dialog.setContentText("\u662f\u5426\u786e\u8ba4\u7533\u62a5\uff1f");
        // The request is built from the current inputs before clearCode runs; clearing first would
        // run the watcher and send empty behavior code and quantity.
        dialog.setConfirmButton("\u786e\u8ba4", new BaseDialog.ConfirmListener() {
            public void onListener() {
                sendDeclareRequest();
                clearCode();
            }
        });
        dialog.setCancelButton("\u53d6\u6d88", null);
        dialog.showInActivity(this);


    }

    private void sendDeclareRequest() {
        // Checked again because this runs later, from the dialog's confirm button.
        if (this.accounts == null || this.accounts.length == 0) {
            return;
        }

        String declareNum = "";
        // For the query type ("2") quantity is sent as an empty string, whatever the hidden field
        // holds.
        if (!declareTypeCodes[declareTypeSpinner.getSelectedItemPosition()].equals("2")) {
            declareNum = this.declareNumEdit.getText().toString();
        }

        String code = this.codeEdit.getText().toString();
        // Account type, account code, security code, behavior code, business code, declaration
        // code and quantity are all read at confirmation time, indexed by the spinner positions at
        // that moment; "2315" is fixed at "3", as in the shareholder query.
        TradePacket accPack = TradeConfig.createPacket("12772").put("1021", this.accounts[this.accountSpinner
                .getSelectedItemPosition()][0]).put("1019", this.accounts[this.accountSpinner
                .getSelectedItemPosition()][1]).put("1036", code).put("6034", this.behaviorCodeEdit
                .getText().toString()).put("1738", this.businessCodes[this.businessSpinner
                .getSelectedItemPosition()]).put("6035", this.declareTypeCodes[this.declareTypeSpinner
                .getSelectedItemPosition()]).put("6036", declareNum).put("2315", "3");
        addMarketFields(shType, accPack);

        Packet[] requests = {new Packet(accPack.getData())};
        // Stored so handleResponse can tell the submission reply from the other requests.
        this.submitRequest = new TradeRequest(requests);

        BehaviorDeclare.this.registRequestListener(this.submitRequest);
        sendRequest(this.submitRequest);
    }
}
