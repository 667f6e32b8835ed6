/*
 * Lets the user pick trading accounts and open a permission on them, working as a chain of server
 * requests driven from one fragment. On creation it reads the "type" argument, builds the views
 * and sends query 12376, whose category depends on that type. The reply becomes a list of
 * AccountInfo entries shown as checkbox rows. The confirm button either starts SuitabilityFlow,
 * which calls back into onDataReceived, or goes straight to checkOpenAndSubmit. That method shows
 * an agreement dialog, querying its text with 12378 first when needed, and accepting the dialog
 * sends 12380. handleResponse tells the replies apart by comparing the request against the three
 * request fields.
 */
package app.trade.cdr.permission;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.stock.PDFView;
import com.android.dazhihui.ui.widget.MyWebVeiw;
import com.android.dazhihui.util.Functions;

import app.margin.ui.BaseDialog;
import app.margin.ui.ConfirmDialog;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.reason.SuitabilityFlow;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.querymenu.TradeMenuFragment;
import app.util.FeatureSwitches;

import java.util.ArrayList;

public class CdrPermissionFragment extends BaseTradeFragment implements SuitabilityFlow.ViewCallback {
    /**
     * The three request fields are compared by reference in handleResponse, so each new send
     * replaces its field and a late reply to the replaced request matches no branch and is
     * dropped.
     */
    public TradeRequest permissionRequest;
    public TradeRequest submitRequest = null;
    public TradeRequest queryRequest;

    /**
     * Selects the query category, the suitability codes and the post-submit behaviour. If the
     * fragment has no arguments it stays 0; if arguments lack the key it becomes 4097.
     */
    public int type;
    public LayoutInflater inflater;
    public LinearLayout contentLayout;
    public LinearLayout accountLayout;
    public Button confirmButton;

    /**
     * Index-aligned with checkBoxes and the other view arrays: renderAccounts builds all of them
     * from this same list, so checkBoxes[i] belongs to accounts.get(i).
     */
    public ArrayList<AccountInfo> accounts;
    public CheckBox[] checkBoxes;
    public TextView[] marketViews;
    public TextView[] accountViews;
    public ImageView[] openIcons;

    @Override
    public View onCreateView(LayoutInflater inflater0, ViewGroup container, Bundle savedInstanceState) {
        // Kept because the agreement dialogs and the account rows inflate their layouts later with
        // it.
        inflater = inflater0;
        View layout = inflater.inflate(R.layout.trade_cdr_permission_layout, container, false);
        // Must run before requestOpenStatus, which picks the query category from type.
        readArguments();
        initViews(layout);
        requestOpenStatus();
        return layout;
    }

    public final void readArguments() {
        if (getArguments() != null) {
            type = getArguments().getInt("type", 4097);
        }
    }

    /**
     * Only the first selected account's first detail decides the path, so the list must be
     * non-empty; both callers check that. With no details, the dialog shows empty text. Flag "0"
     * fetches the agreement text first. Any other flag shows that detail's code as the title and
     * its value as the content.
     */
    public final void checkOpenAndSubmit(ArrayList<AccountInfo> accountInfos) {
        if (accountInfos.get(0).details.isEmpty()) {
            //没有详细信息，直接显示协议弹框
            showAgreementDialog("", "", "", accountInfos);
        } else if ("0".equals(accountInfos.get(0).details.get(0).flag)) {
            //flag为0时先查询协议内容
            TradePacket requestPacket = TradeConfig.createPacket("12378")
                    .put("1864", accountInfos.get(0).accountName)
                    .put("1868", accountInfos.get(0).details.get(0).name)
                    .put("1800", accountInfos.get(0).branch);
            Packet[] ps = {new Packet(requestPacket.encode())};
            queryRequest = new TradeRequest(ps);
            // The selected list is attached to the request; the queryRequest branch of
            // handleResponse reads request.getResult() back as this list type to open the dialog.
            queryRequest.setError(accountInfos);
            registRequestListener(queryRequest);
            sendRequest(queryRequest, true);
        } else {
            //flag不为0时直接显示返回的内容
            showAgreementDialog(accountInfos.get(0).details.get(0).code, accountInfos.get(0).details.get(0).value,
                    "", accountInfos);
        }
    }

    //显示协议弹框
    public final void showAgreementDialog(String title, String content, String agreementName, ArrayList<AccountInfo> accountInfos) {
        // Flag "1" treats content as a URL for a web view, and flag "5" as a PDF URL; every other
        // case sets it as plain text. Callers always pass an empty agreementName, so the hint
        // shows only its first coloured phrase.
        ConfirmDialog dialog = new ConfirmDialog();
        if (accountInfos.get(0).details.isEmpty()) {
            //没有详细信息，直接显示内容
            dialog.setContentText(content);
        } else if ("1".equals(accountInfos.get(0).details.get(0).flag)) {
            //使用WebVeiw显示完整信息
            LinearLayout textLayout = (LinearLayout) inflater.inflate(R.layout.dialog_webview, null);
            MyWebVeiw myWebVeiw = (MyWebVeiw) textLayout.findViewById(R.id.webview);
            myWebVeiw.loadUrl(content);
            dialog.setCustomContent(textLayout);
        } else if ("5".equals(accountInfos.get(0).details.get(0).flag)) {
            //使用PDFView显示完整信息
            LinearLayout textLayout = (LinearLayout) inflater.inflate(R.layout.dialog_pdfview, null);
            PDFView myWebVeiw = (PDFView) textLayout.findViewById(R.id.mypdfview);
            myWebVeiw.setPdfUrl(content);
            dialog.setCustomContent(textLayout);
        } else {
            dialog.setContentText(content);
        }
        dialog.setTitle(title);
        dialog.setHintText("<font color='#FFC382'>我已阅读并同意</font>" + "<font color='#4992F7'>" +
                agreementName + "</font>");
        dialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // Sends every selected account in one request as parallel comma-joined lists, but
                // with only the first account's name. Example: markets "1","2", accounts "A1","A2"
                // and branches "B","B" give "1,2", "A1,A2" and "B,B".
                StringBuilder marketCodes = new StringBuilder();
                StringBuilder accounts = new StringBuilder();
                StringBuilder branchs = new StringBuilder();
                for (int i = 0; i < accountInfos.size(); i++) {
                    marketCodes.append(accountInfos.get(i).marketCode);
                    accounts.append(accountInfos.get(i).accountNumber);
                    branchs.append(accountInfos.get(i).branch);
                    if (i < accountInfos.size() - 1) {
                        marketCodes.append(",");
                        accounts.append(",");
                        branchs.append(",");
                    }
                }
                sendCdrRequest(accountInfos.get(0).accountName, marketCodes.toString(), accounts.toString(), branchs.toString());
            }
        });
        dialog.setCancelButton("取消", null);
        dialog.setCancelable(false);
        dialog.showInActivity(getActivity());
    }

    //每4个字段组成一条详细信息
    public final ArrayList<AccountDetail> parseDetails(String value) {
        ArrayList<AccountDetail> details = new ArrayList<>();
        String[] values = value.split("\\" + (char) 2, -1);
        int size = values.length / 4;
        for (int i = 0; i < size; i++) {
            AccountDetail detail = new AccountDetail();
            detail.code = values[i * 4 + 0];
            detail.name = values[i * 4 + 1];
            detail.flag = values[i * 4 + 2];
            detail.value = values[i * 4 + 3];
            details.add(detail);
        }
        return details;
    }

    public final void initViews(View view) {
        contentLayout = (LinearLayout) view.findViewById(R.id.llContent);
        accountLayout = (LinearLayout) view.findViewById(R.id.llAccount);
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        // Kept hidden until renderAccounts has rows to show.
        contentLayout.setVisibility(View.INVISIBLE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until accounts have loaded. Selection relies on the index alignment
                // between checkBoxes and accounts.
                if (accounts != null && !accounts.isEmpty()) {
                    ArrayList<AccountInfo> selectAccounts = new ArrayList<>();
                    for (int i = 0; i < checkBoxes.length; i++) {
                        if (checkBoxes[i].isChecked()) {
                            selectAccounts.add(accounts.get(i));
                        }
                    }
                    if (!selectAccounts.isEmpty()) {
                        // With the new appropriateness switch on, types 4100 and 4101 send the
                        // comma-joined markets and account numbers with code "36" or "37".
                        // Otherwise, if CDR appropriateness is also supported, the flow starts
                        // without accounts, using "29" for 4097 and "30" for any other type. In
                        // every other case the checked accounts are submitted directly. Flow
                        // results come back through onDataReceived.
                        if (FeatureSwitches.isNewAppropriateness() &&
                                (type == 4100 || type == 4101)) {
                            StringBuilder marketCodes = new StringBuilder();
                            StringBuilder marketAccounts = new StringBuilder();
                            for (int i = 0; i < selectAccounts.size(); i++) {
                                marketCodes.append(selectAccounts.get(i).marketCode);
                                marketAccounts.append(selectAccounts.get(i).accountNumber);
                                if (i < selectAccounts.size() - 1) {
                                    marketCodes.append(",");
                                    marketAccounts.append(",");
                                }
                            }
                            SuitabilityFlow.getInstance().resetState();
                            SuitabilityFlow.getInstance().startFlow(getActivity(), CdrPermissionFragment.this, "",
                                    marketCodes.toString(), marketAccounts.toString(), "23",
                                    type == 4100 ? "36" : "37", "0");
                        } else if (FeatureSwitches.isNewAppropriateness() &&
                                FeatureSwitches.isSupportCdrAppropriateness()) {
                            SuitabilityFlow.getInstance().resetState();
                            SuitabilityFlow.getInstance().startFlow(getActivity(), CdrPermissionFragment.this, "", null,
                                    null, "23", type == 4097 ? "29" : "30", "0");
                        } else {
                            checkOpenAndSubmit(selectAccounts);
                        }
                    } else {
                        showMessage("请勾选需要开通的账号！");
                    }
                }
            }
        });
    }

    /**
     * Maps the type to a query category: 4098 to 14, 4100 to 18, 4101 to 20, and every other
     * value, including 4097 and 0, to 13.
     */
    public final void requestOpenStatus() {
        //根据开通类型确定查询类别
        int value = 13;
        if (type == 4098) {
            value = 14;
        } else if (type == 4100) {
            value = 18;
        } else if (type == 4101) {
            value = 20;
        }
        TradePacket packet = TradeConfig.createPacket("12376").put("1026",
                String.valueOf(value));
        Packet[] ps = {new Packet(packet.encode())};
        permissionRequest = new TradeRequest(ps);
        registRequestListener(permissionRequest);
        sendRequest(permissionRequest, true);
    }

    /**
     * The suitability code is added only when authCode is non-empty, which happens only after
     * onDataReceived has stored one.
     */
    public final void sendCdrRequest(String account, String market, String accountId, String branch) {

        TradePacket packet = TradeConfig.createPacket("12380").putInt("1026", 0)
                .put("1864", account)
                .put("1021", market)
                .put("1019", accountId)
                .put("1800", branch);

        if (!TextUtils.isEmpty(authCode)) {
            packet.put("6225", authCode);
        }

        Packet[] ps = {new Packet(packet.encode())};
        submitRequest = new TradeRequest(ps);
        registRequestListener(submitRequest);
        sendRequest(submitRequest, true);
    }

    /**
     * Written by onDataReceived and never cleared, so a later submission from this fragment still
     * carries the last value received.
     */
    public String authCode;


    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        // The cast assumes every request registered here is a TradeRequest, which holds for all
        // three sends in this class.
        Packet pack = ((TradeResponse) response).getPack();
        if (Packet.verifyConnectedWithContext(pack, getActivity())) {
            TradePacket result = TradePacket.parse(pack.getBody());
            if (request == permissionRequest) {
                //查询可开通账户
                if (!result.isSuccess()) {
                    showMessage(result.getMessage());
                } else if (result.getRowCount() > 0) {
                    // Only row 0 is read. Field 1326 holds "|"-separated entries of
                    // "market,account,openFlag", while name, branch and details are shared by
                    // every account. Example: "1,A1,0|2,A2,1" gives two accounts, the first not
                    // yet opened. Empty entries are skipped, and each account gets its own parsed
                    // details list. With zero rows nothing is rendered and the content stays
                    // hidden.
                    String info = Functions.nonNull(result.getString(0, "1326"));
                    String name = Functions.nonNull(result.getString(0, "1864"));
                    String details = Functions.nonNull(result.getString(0, "1867"));
                    String branch = Functions.nonNull(result.getString(0, "1800"));
                    String[] infos = info.split("\\|");
                    ArrayList<AccountInfo> tAccounts = new ArrayList<>();
                    for (String s : infos) {
                        AccountInfo account = new AccountInfo();
                        if (!TextUtils.isEmpty(s)) {
                            String[] split = s.split(",");
                            account.marketCode = split[0];
                            account.accountNumber = split[1];
                            account.openFlag = split[2];
                            account.accountName = name;
                            account.details = parseDetails(details);
                            account.branch = branch;
                            tAccounts.add(account);
                        }
                    }
                    accounts = tAccounts;
                    renderAccounts(accounts);
                }
            } else if (request == queryRequest) {
                //查询协议内容
                if (!result.isSuccess()) {
                    showMessage(result.getMessage());
                } else {
                    // This query is sent only for flag "0", so showAgreementDialog falls through
                    // to plain text and shows field 1208 under the first detail's code.
                    ArrayList<AccountInfo> accountInfos = (ArrayList<AccountInfo>) request.getResult();
                    showAgreementDialog(accountInfos.get(0).details.get(0).code,
                            Functions.nonNull(result.getString(0, "1208")), "", accountInfos);
                }
            } else if (request == submitRequest) {
                //CDR提交
                if (!result.isSuccess()) {
                    showPromptMessage(result.getMessage());
                } else {
                    // After a successful submit, type 4101 alone also sets the shared flag on
                    // TradeMenuFragment.
                    if (type == 4101) {
                        TradeMenuFragment.blockTradeFlag = "1";
                    }
                    showResultMessage(Functions.nonNull(result.getString(0, "1208")), true);
                }
            }
        }
    }

    /**
     * Rebuilds every row and view array from scratch. Accounts with openFlag "0" are enabled and
     * pre-checked with the unopened icon; all others are disabled and unchecked, so only unopened
     * accounts can be selected. The first row hides its separator line.
     */
    public final void renderAccounts(ArrayList<AccountInfo> accounts) {
        accountLayout.removeAllViews();
        if (accounts.isEmpty()) {
            contentLayout.setVisibility(View.INVISIBLE);
        } else {
            checkBoxes = new CheckBox[accounts.size()];
            marketViews = new TextView[accounts.size()];
            accountViews = new TextView[accounts.size()];
            openIcons = new ImageView[accounts.size()];
            for (int i = 0; i < accounts.size(); i++) {
                View view = inflater.inflate(R.layout.trade_cdr_account_item_layout, null);
                checkBoxes[i] = (CheckBox) view.findViewById(R.id.cb);
                marketViews[i] = (TextView) view.findViewById(R.id.tvMarket);
                marketViews[i].setText(TradeConfig.getMarketName(accounts.get(i).marketCode));
                accountViews[i] = (TextView) view.findViewById(R.id.tvAccount);
                accountViews[i].setText(accounts.get(i).accountNumber);
                openIcons[i] = (ImageView) view.findViewById(R.id.ivOpen);
                if ("0".equals(accounts.get(i).openFlag)) {
                    checkBoxes[i].setEnabled(true);
                    checkBoxes[i].setChecked(true);
                    openIcons[i].setImageResource(R.drawable.trade_cdr_unopen);
                } else {
                    checkBoxes[i].setEnabled(false);
                    checkBoxes[i].setChecked(false);
                    openIcons[i].setImageResource(R.drawable.trade_cdr_open);
                }
                if (i == 0) {
                    view.findViewById(R.id.vLine).setVisibility(View.GONE);
                }
                accountLayout.addView(view);
            }
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMessage(String message) {
        // Null messages from the flow are ignored.
        if (message != null) {
            showPromptMessage(message);
        }
    }

    @Override
    public void onFailure() {
        showPromptMessage("网络或接口异常，适当性检查中断");
    }

    @Override
    public void onDataReceived(String result) {
        // The code is stored before the checks so the next sendCdrRequest includes it. The checked
        // accounts are then gathered again with the same rules as the confirm button.
        authCode = result;
        if (accounts == null || accounts.isEmpty()) {
            return;
        }
        ArrayList<AccountInfo> selectAccounts = new ArrayList<>();
        for (int i = 0; i < checkBoxes.length; i++) {
            if (checkBoxes[i].isChecked()) {
                selectAccounts.add(accounts.get(i));
            }
        }
        if (selectAccounts.isEmpty()) {
            showMessage("请勾选需要开通的账号！");
            return;
        }
        checkOpenAndSubmit(selectAccounts);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Advances a pending suitability step when the user returns to this fragment, but only
        // while this fragment is the flow's registered callback and both feature switches are on.
        if (FeatureSwitches.isNewAppropriateness() && FeatureSwitches.isSupportCdrAppropriateness() &&
                SuitabilityFlow.getInstance().isSameCallback(this) && SuitabilityFlow.getInstance().isPendingAction()) {
            SuitabilityFlow.getInstance().proceedNextStep();
        }
    }

    /**
     * One selectable account row. A "0" openFlag means not yet opened, and branch and accountName
     * come from the query row.
     */
    public static class AccountInfo {
        public String marketCode;
        public String accountNumber;
        public String openFlag;
        public String accountName;
        public String branch;
        public ArrayList<AccountDetail> details;
    }

    /**
     * One four-field group from parseDetails. The flag picks the dialog path: "0" fetches the text
     * first, "1" shows a web page, "5" shows a PDF, and anything else shows plain text.
     */
    public static class AccountDetail {
        public String code;
        public String name;
        public String flag;
        public String value;
    }
}
