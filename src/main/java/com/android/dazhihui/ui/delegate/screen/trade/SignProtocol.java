/*
 * Signs the delisting-arrangement or risk-warning protocol, chosen by the "Protocol" intent extra,
 * for a selected exchange. Picking a market sends a query; `handleResponse` passes the reply to
 * `handleAccountList`. That method either goes straight to `sign` or builds an account-to-type map
 * and shows a multi-choice dialog. Confirming in `sign` either submits at once or first runs
 * `SuitabilityFlow`, whose `onDataReceived` submits with a token. `selectedAccounts`,
 * `accountCodes` and `signType` carry state between these steps. Responses are routed by comparing
 * against the stored `queryRequest`/`submitRequest` objects.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.margin.ui.BaseDialog;
import app.trade.function.adapter.ExpandableChildAdapter;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.reason.SuitabilityFlow;
import app.util.FeatureSwitches;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 签署协议Activity 风险警示板、退市整理板的签署协议功能
 *
 */
public class SignProtocol extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener, SuitabilityFlow.ViewCallback {
    public DzhHeader header;

    /**
     * The item-click handler matches these exact labels to market codes, so the text here and
     * there must stay identical.
     */
    public String[] markets = { "上海证券交易所", "深圳证券交易所"};
    // 8606 只显示上海证券交易所
    public String[] shanghaiMarkets = { "上海证券交易所"};

    /**
     * Maps an account type code to a short market label for the account dialog; `initData` fills
     * it.
     */
    public HashMap<String, String> marketPrefixes = new HashMap<String, String>();

    /**
     * Account numbers currently ticked: `handleAccountList` fills it with every match, dialog
     * toggles edit it, and `submitAccounts` iterates it.
     */
    public HashSet<String> selectedAccounts;
    /**
     * Account number (`accountTable` column 1) mapped to its type code (column 0); it is rebuilt
     * on each query.
     */
    public HashMap<String, String> accountCodes;
    /**
     * 风险提示签订协议的标题
     */
    public String titleText;
    /**
     * 风险提示签订协议的类别 0：退市整理班 1：风险警示板
     */
    public String protocolType;

    /**
     * Stored so `handleResponse` can tell by object identity which request a response answers;
     * each new query or submit replaces the stored one.
     */
    public TradeRequest queryRequest;
    public TradeRequest submitRequest;

    /**
     * Saved by `sign` so `onDataReceived` can submit with the same type once the suitability check
     * completes.
     */
    public String signType;

    @Override
    public void onResult(String errorMsg) {
        // A null message from the suitability flow means there is nothing to report.
        if (errorMsg != null) {
            promptTrade(errorMsg);
        }
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        header.refreshLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig title) {
        title.style = 40;
        // `init` calls `initData` before `header.setup`, so `titleText` is already set here.
        title.text = titleText;
        title.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    public boolean OnChildClick(View v) {
        int index = (Integer) v.getTag();
        switch (index) {
            case 0:
                this.finish();
                break;
            default:
                break;
        }
        return false;
    }

    public final void initData() {
        // The keys "3" and "2" are the codes the item-click handler assigns to the Shanghai and
        // Shenzhen markets.
        marketPrefixes.put(String.valueOf(3), "沪A");
        marketPrefixes.put(String.valueOf(2), "深A");
        marketPrefixes.put(String.valueOf(5), "沪B");
        marketPrefixes.put(String.valueOf(4), "深B");

        selectedAccounts = new HashSet<String>();
        accountCodes = new HashMap<String, String>();
        Bundle bundle = getIntent().getExtras();
        // Without extras, `titleText` and `protocolType` stay null; a missing "Protocol" key gives
        // -1 and falls to the delisting default, like any unknown value.
        if (bundle != null) {
            int type = bundle.getInt("Protocol", -1);
            switch (type) {
                case 0:
                    titleText = "退市整理板开通";
                    protocolType = String.valueOf(0);
                    break;
                case 1:
                    titleText = "风险警示板开通";
                    protocolType = String.valueOf(1);
                    break;
                default:
                    titleText = "退市整理板开通";
                    protocolType = String.valueOf(0);
                    break;
            }
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        initData();

        setContentView(R.layout.trade_signprotocol);
        // 设置标题
        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        header.setup(this, this);
        ListView listView = (ListView) findViewById(R.id.TradeMenu_ListView);

        // Flag 8606 offers only the Shanghai market.
        if(FeatureSwitches.getFlag()==8606){
            listView.setAdapter(new ExpandableChildAdapter(this, shanghaiMarkets));
        }else{
            listView.setAdapter(new ExpandableChildAdapter(this, markets));
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Any label other than the two known ones leaves `marketCode` null, and
                // `queryShareholderAccounts` then only clears the state and sends nothing.
                TextView childTextView = (TextView) view.findViewById(R.id.child_tv);
                String market = childTextView.getText().toString();
                String marketCode = null;
                if (market.equals("上海证券交易所")) {
                    marketCode = String.valueOf(3);
                } else if (market.equals("深圳证券交易所")) {
                    marketCode = String.valueOf(2);
                }

                queryShareholderAccounts(marketCode);
            }
        });
    }

    /**
     * 显示可选择的股东账号
     *
     * @param marketCode
     *            签署时显示的内容
     * @param type
     *            签约类型
     * @param items
     *            股东账号
     * @param checkedItems
     *            对应的每一项是否选中，目前为全选
     * */
    public final void showAccountDialog(String marketCode, final String type, final String[] items, boolean[] checkedItems) {
        // Builds the labels as "prefix: account". For example, account "A001" with type code "3"
        // becomes "沪A: A001".
        final int length = items.length;

        final String[] itemsWithType = new String[length];
        for (int index = 0; index < length; index++) {
            String marketPrefix = accountCodes.get(items[index]);
            itemsWithType[index] = marketPrefixes.get(marketPrefix) + ": " + items[index];
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
        builder.setTitle("请选择股东账号");
        // The initial checks come from `checkedItems` (all true), matching the preselected
        // `selectedAccounts`. Each toggle adds or removes the account at that index.
        builder.setMultiChoiceItems(itemsWithType, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (isChecked) {
                    selectedAccounts.add(items[which]);
                } else {
                    selectedAccounts.remove(items[which]);
                }
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With nothing ticked, the user is prompted and no signing dialog opens.
                if (selectedAccounts.isEmpty()) {
                    promptTrade("请选择账号");
                } else {
                    // `marketCode` here holds the server message passed in by `handleAccountList`,
                    // and it becomes the sign dialog's content text.
                    sign(marketCode, type);
                }
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    public final void sign(String message, String type) {
        // Kept for the deferred submit in `onDataReceived`; the confirm listener also reads it.
        this.signType = type;
        BaseDialog dialog = new BaseDialog();
        dialog.setTitleText(titleText);
        dialog.setContentText(message);
        dialog.setConfirmButton("签署", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // Flow state is reset before each signing attempt, so a previous run does not
                // carry over.
                SuitabilityFlow.getSecondaryInstance().resetState();
                // 新适当性模式下先做适当性检查，通过后在onDataReceived中提交
                if (FeatureSwitches.isNewAppropriateness()) {
                    // Protocol type "0" starts the flow with "12", and any other type with "13";
                    // the other arguments are the same. Submission then waits for
                    // `onDataReceived`.
                    if (getProtocolType(SignProtocol.this).equals("0")) {
                        SuitabilityFlow.getSecondaryInstance().startFlow(SignProtocol.this, SignProtocol.this, null, null,
                                null, "23", "12", "0");
                    } else {
                        SuitabilityFlow.getSecondaryInstance().startFlow(SignProtocol.this, SignProtocol.this, null, null,
                                null, "23", "13", "0");
                    }
                } else {
                    // Without the new appropriateness mode, the accounts are submitted at once
                    // with no token.
                    submitAccounts(signType, null);
                }
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {

            }
        });
        dialog.showInActivity(SignProtocol.this);
    }

    public final void queryShareholderAccounts(String marketCode) {
        // Selection and map are cleared before every query, even when `marketCode` is null, so
        // accounts from a previously chosen market never reach a later dialog.
        selectedAccounts.removeAll(selectedAccounts);
        accountCodes.clear();
        if (marketCode == null) {
            return;
        }
        // The query carries `protocolType` under field 1820 and the market code under field 1021.
        TradePacket pack = TradeConfig.createPacket("12332")
                .set("1820", protocolType).set("1021", marketCode);
        Packet[] packets = new Packet[1];
        packets[0] = new Packet(pack.getData());

        queryRequest = new TradeRequest(packets);
        // The listener is registered before sending so the reply reaches `handleResponse`.
        registRequestListener(queryRequest);
        sendRequest(queryRequest, true);
    }

    public final void handleAccountList(String message, String type, String[] items) {
        // Type "0" needs no account choice, so the sign dialog opens directly.
        if (type.equals("0")) {
            sign(message, type);
            return;
        }

        if (TradeConfig.accountTable == null) {
            promptTrade("无股东账号");
            return;
        }

        if (items == null) {
            promptTrade("下发账号类型出错");
        }
        // `items` are account type codes from the server, matched against column 0 of
        // `accountTable`. For example, items ["3"] with rows {"3","A001"} and {"2","0002"} gives
        // `accountCodes` {A001→3}.
        int accountLength = items.length;
        int tableLength = TradeConfig.accountTable.length;
        for (int index = 0; index < accountLength; index++) {
            for (int j = 0; j < tableLength; j++) {
                if (items[index].equals(TradeConfig.accountTable[j][0])) {
                    accountCodes.put(TradeConfig.accountTable[j][1], TradeConfig.accountTable[j][0]);
                }
            }
        }

        // No matching row means there is nothing to choose, so the user is prompted and no dialog
        // opens.
        if (accountCodes.isEmpty()) {
            promptTrade("没有匹配的股东账号");
            return;
        }

        // The dialog order follows the `HashMap` key order, not the table order; every key is
        // preselected, matching the all-true `checkedItems`.
        Set<String> keys = accountCodes.keySet();
        String[] accounts = keys.toArray(new String[]{});
        selectedAccounts.addAll(keys);
        int length = accounts.length;
        boolean[] checkedItems = new boolean[length];
        for (int index = 0; index < length; index++) {
            checkedItems[index] = true;
        }
        showAccountDialog(message, type, accounts, checkedItems);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        // The cast assumes every response here is a `TradeResponse`; a null packet is ignored.
        Packet pack = ((TradeResponse) response).getPack();
        if (pack == null) {
            return;
        }
        TradePacket trade = TradePacket.parse(pack.getBody());
        // A reply to a query that a newer query has replaced matches neither stored request and is
        // ignored.
        if (request == queryRequest) {
            if (!trade.isSuccess()) {
                promptTrade(trade.getMessage());
                return;
            }
            String message = trade.getString(0, "1208");
            String type = trade.getString(0, "1819");
            String accounts = trade.getString(0, "1021");
            // A missing field 1819 is treated as type "0", so signing proceeds without choosing
            // accounts.
            if (type == null) {
                type = "0";
            }

            String[] accountsArray = new String[0];
            // The comma-separated list becomes an array; when it is absent, the empty array leads
            // `handleAccountList` to the no-match prompt, unless the type is "0" or the table is
            // null.
            if (accounts != null) {
                accountsArray = accounts.split(",");
            }
            handleAccountList(message, type, accountsArray);
        } else if (request == submitRequest) {
            if (!trade.isSuccess()) {
                promptTrade(trade.getMessage());
                return;
            }
            // On success, the server's message from field 1208 is shown to the user.
            String message = trade.getString(0, "1208");
            promptTrade(message);
        }
    }

    public final void submitAccounts(String type, String token) {
        StringBuilder code = new StringBuilder("");
        StringBuilder market = new StringBuilder("");
        String codeString = null;
        String marketString = null;
        // Only type "1" lists accounts; for other types, fields 1021 and 1019 are sent as empty
        // strings. Each selected account appends its type code to `code` (field 1021) and its
        // number to `market` (field 1019), each followed by a comma. For example, {A001→3} gives
        // "3," and "A001,".
        if (type.equals("1")) {
            for (String account : selectedAccounts) {
                String prefix = accountCodes.get(account);
                code.append(prefix);
                code.append(",");
                market.append(account).append(",");
            }
        }

        codeString = code.toString();
        marketString = market.toString();
        TradePacket packet = TradeConfig.createPacket("12334")
                .set("1026", "0").set("1021", codeString).set("1019", marketString)
                .set("1820", protocolType);
        // The token is present only when the submit comes through the suitability flow's
        // `onDataReceived`.
        if (token != null) {
            packet.set("6225", token);
        }
        Packet[] packets = new Packet[1];
        packets[0] = new Packet(packet.getData());

        submitRequest = new TradeRequest(packets);
        registRequestListener(submitRequest);
        sendRequest(submitRequest, true);
    }

    /**
     * These static helpers forward to the instance's fields and steps, adding no checks of their
     * own.
     */
    public static String getProtocolType(SignProtocol protocol) {
        return protocol.protocolType;
    }

    public static HashSet getSelectedAccounts(SignProtocol protocol) {
        return protocol.selectedAccounts;
    }

    public static void callQueryAccounts(SignProtocol protocol, String marketCode) {
        protocol.queryShareholderAccounts(marketCode);
    }

    public static void callSubmitAccounts(SignProtocol protocol, String type, String token) {
        protocol.submitAccounts(type, token);
    }

    public static void callSign(SignProtocol protocol, String message, String type) {
        protocol.sign(message, type);
    }

    @Override
    public void onDataReceived(String callbackMessage) {
        // The suitability check passed; its message is sent as the token, together with the type
        // saved by `sign`.
        submitAccounts(signType, callbackMessage);
    }

    @Override
    public void onFailure() {
        promptTrade("网络或接口异常，适当性检查中断");
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the screen returns while a flow started by this activity is still pending, the flow
        // is resumed; all three conditions must hold.
        if (FeatureSwitches.isNewAppropriateness() && SuitabilityFlow.getSecondaryInstance().isSameCallback(this) &&
                SuitabilityFlow.getSecondaryInstance().isPendingAction()) {
            SuitabilityFlow.getSecondaryInstance().proceedNextStep();
        }
    }
}
