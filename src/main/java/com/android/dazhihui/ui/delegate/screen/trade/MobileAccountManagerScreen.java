/*
 * Shows a list of actions for the locally stored mobile account: modify, cancel, and, in some
 * configurations, log out. It also runs the confirmation and network flow behind each action. Each
 * row displays the stored number masked, and the modify row can copy the unmasked number to the
 * clipboard. Server cancellation chains queryMobileNumber, an optional login through loginfunc,
 * and cancelAccount. The reply, timeout and network-error callbacks route by comparing the
 * finished request with the mQueryRequest, mCancelRequest and signedRequest fields, and several of
 * these paths end in clearLocalAccount.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;
import com.blankj.utilcode.util.ToastUtils;

import app.net.request.ByteResponse;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.ResponseParser;
import app.net.request.SignedRequest;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.settings.AccountTable;
import app.belsavan.sync.BelsaVanManager;
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.session.SessionKeys;

/**
 * @title 手机账户管理Screen
 */
public class MobileAccountManagerScreen extends BaseActivity implements
        DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

    /**
     * Menu labels double as action keys: the row click handler and the copy-icon check compare row
     * text against these strings, so a label here and its comparisons must stay identical.
     */
    private String modifyAccountText = "修改手机账户";
    private String cancelAccountText = "注销手机账户";
    
    /**
     * Set in init before the adapter is created; getCount and getView index into it, so it must be
     * assigned before the list first draws.
     */
    private String[] menuItems;
    private DzhHeader header;
    private LayoutInflater inflater;
    private MobileAccountAdapter adapter;
    /**
     * Kept so handleResponse can tell the HTTP logoff reply apart from the trade replies by
     * reference identity.
     */
    private SignedRequest signedRequest;
    /**
     * Reassigned on every cancelAccount call, so the callbacks only recognise the most recent
     * cancel request.
     */
    private TradeRequest mCancelRequest;

    /**
     * Caches a row's three child views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tv;
        TextView tv_mobile;
        ImageView img;
    }

    /**
     * Each row shows its label and the masked stored number, and wires both the copy icon and the
     * row click to the actions below.
     */
    private class MobileAccountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return menuItems.length;

        }

        @Override
        public Object getItem(int position) {
            return menuItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // convertView is null only for a new row; a recycled row reuses the holder stored in
            // its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.mobile_account_manager_item, null);
                holder = new ViewHolder();
                holder.tv = (TextView) convertView.findViewById(R.id.tv);
                holder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
                holder.img = (ImageView) convertView.findViewById(R.id.img_copy);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String text = menuItems[position];
            holder.tv.setText(text);

            // Reset to GONE first because a recycled row may still be VISIBLE from a previous
            // position.
            holder.img.setVisibility(View.GONE);
            // The copy icon appears only on a modify row, and only when one of the listed
            // ResponseChecks types holds.
            if ((modifyMobileText.equals(holder.tv.getText().toString().trim()) || modifyAccountText.equals(holder.tv.getText().toString().trim()))
                    && (ResponseChecks.isType8679() || ResponseChecks.isType8663()|| ResponseChecks.isType8623())) {
                holder.img.setVisibility(View.VISIBLE);
            }
            // The number is reread on every bind, so the notifyDataSetChanged in onResume shows a
            // number changed by the modify screens.
            String tmpMobile = readMobileNumber();
            final String mobile =tmpMobile;
            // 未绑定手机号时为空串，不做掩码处理
            if (!TextUtils.isEmpty(tmpMobile)) {
                // readMobileNumber returns either an empty string or an 11-character number, so
                // both substrings stay in range; for example 12345678901 keeps indexes 0–2 and
                // 7–10 and becomes 123****8901.
                tmpMobile = tmpMobile.substring(0, 3)+"****"+tmpMobile.substring(7, 11);
            }
            holder.tv_mobile.setText(tmpMobile);

            // The listener captures the unmasked number, so the clipboard receives the full number
            // rather than the displayed mask.
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cbm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    ClipData clipData = ClipData.newPlainText("label", mobile);
                    cbm.setPrimaryClip(clipData);
                    // The clip is set even when the number is empty; only the toast reports the
                    // failure.
                    if (TextUtils.isEmpty(mobile)) {
                        ToastUtils.showShort("手机号复制失败");
                    } else {
                        ToastUtils.showShort("手机号复制成功");

                    }

                }
            });

            // Dispatch is by label text; a label that matches no branch does nothing.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(text.equals(modifyAccountText) || text.equals(modifyMobileText)) {
                        showModifyConfirmDialog();
                    } else if(text.equals(cancelAccountText) || text.equals(logoutMobileText)) {
                        // Under flag 8627 the cancel and logout-mobile rows clear local data and
                        // close the screen at once, with no confirmation and no server call.
                        if (FeatureSwitches.getFlag() == 8627) {
                            clearLocalAccount();
                            finish();
                        } else {
                            showCancelConfirmDialog();
                        }
                    } else if(text.equals(cancelMobileText)){
                        showDialog();
                    } else if (text.equals(logoutAccountText)) {
                        showExitDialog();
                    }
                }
            });
            return convertView;
        }

    }

    /**
     * init builds the menu from these three labels when FeatureSwitches.getFlag() is 8627.
     */
    private final String modifyMobileText = "修改手机号";
    private final String cancelMobileText = "注销手机号";
    private final String logoutMobileText = "退出手机号";

    /**
     * Returns the first credential only when there are at least two entries, the first is exactly
     * 11 characters and the second is non-empty; otherwise returns an empty string, which callers
     * treat as no bound number.
     */
    private String readMobileNumber() {
        String[] userInfo = AccountTable.accountCredentials;
        if(userInfo!=null && userInfo.length >= 2 && userInfo[0].length() == 11 && userInfo[1].length() > 0) {
            return AccountTable.accountCredentials[0];
        } else {
            return "";
        }
    }

    /**
     * The warning text depends on delegate login state; confirming opens the modify screen, and
     * the cancel button has no listener.
     */
    private void showModifyConfirmDialog(){
          String content;
          if(TradeConfig.isDelegateLoggedIn()){
              content="修改手机账户会退出委托且会清掉与之绑定的委托账号，确认还要修改？";
          }else {
              content="修改手机账户会清掉与之绑定的委托账号，确认还要修改？";
          }
        BaseDialog confirmDialog = new BaseDialog();
        confirmDialog.setTitle("温馨提示");
        confirmDialog.setContentText(content);
        confirmDialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                openModifyScreen();
            }
        });
        confirmDialog.setCancelButton(getString(R.string.cancel), null);
        confirmDialog.setCancelable(false);
        confirmDialog.showInActivity(this);

    }


    private void openModifyScreen(){
        // ResponseChecks.isType8617 chooses the verification screen over the direct modify screen.
        if(ResponseChecks.isType8617()){
            startActivity(MobileVerificationScreen.class);
        }else{
            startActivity(MobileModifyScreen.class);
        }
    }

    private void initInflater() {
        inflater = LayoutInflater.from(this);
    }

    /**
     * Confirmation for full cancellation; the warning says bound delegate accounts and
     * self-selected stocks will be removed.
     */
    private void showCancelConfirmDialog() {
        String content="";
        if(TradeConfig.isDelegateLoggedIn()){
            content="手机账户注销会退出委托，清掉与之绑定的委托账号且会导致原有的自选股数据删除，确认还要注销？";
        }else {
            content="手机账户注销会清掉与之绑定的委托账号且会导致原有的自选股数据删除，确认还要注销？";
        }
        BaseDialog confirmDialog = new BaseDialog();
        confirmDialog.setContentText(content);
        confirmDialog.setCancelable(false);
        confirmDialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // With sync support the cancellation goes to the server: a delegate-logged-in user
                // first runs the 12002 query, and others go straight to the 13128 cancel with the
                // stored number. Without it, only local data is cleared and success is shown
                // immediately.
                if (FeatureSwitches.isSupportSyncClearAccountWhenExit()) {
                    if(TradeConfig.isDelegateLoggedIn()){
                        checkLoginStatus();
                    }else {
                        cancelWithLoginCheck(readMobileNumber());
                    }
                } else {
                    clearLocalAccount();
                    showCancelSuccessDialog();
                }
                // With sync support, the success dialog waits for the server's reply, which
                // arrives later in handleResponse.
            }
        });
        confirmDialog.setCancelButton(getString(R.string.cancel), null);
        confirmDialog.showInActivity(this);

    }


    /**
     * Returns true when the trade channel is down and starts a login; in SM channel mode "down"
     * means not connected, otherwise no session key. The caller then stops, and the flow resumes
     * in onLoginCancel. Returns false when connected, so the caller proceeds itself.
     */
    private boolean loginfunc(final String mobile) {
        if ((FeatureSwitches.isSmChannelEnabled() && !DelegateLoginManager.getInstance().isXlSmConnected()) || (!FeatureSwitches.isSmChannelEnabled() && SessionKeys.getSessionKey() == null)) {
            DelegateLoginManager.getInstance().connectWithCallback(new DelegateLoginManager.LoginCallback() {
                @Override
                public void onLoginFailed() {
                    // 登录失败时不做处理
                }

                @Override
                public void onLoginCancel() {
                    // An empty mobile resumes with the query, since checkLoginStatus passes an
                    // empty string; a non-empty one resumes with cancelAccount.
                    if(mobile.isEmpty()){
                        queryMobileNumber();
                    }else {
                        cancelAccount(mobile);
                    }

                }


            }, false);
            return true;//未登录
        }
        return false;//已登录
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        header.applyLookFace();
    }

    @Override
    public boolean OnChildClick(View v) {
        // Only header child tag 0 is handled, as back; the tag must be a non-null Integer or the
        // unboxing cast throws.
        switch ((Integer) v.getTag()) {
            case 0:
                finish();// 返回
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.title = "手机账户管理";
        config.style = 40;
        config.headerCallback = this;
    }

    @Override
    public void getTitle(DzhHeader titleObj) {
        header = titleObj;
    }
    /**
     * Captured when the query is sent; the query's reply, timeout and network error each pass it
     * on to cancelWithLoginCheck.
     */
    private String pendingMobile = "";
    private TradeRequest mQueryRequest;
    /**
     * Server cancellation for delegate-logged-in users starts here: in SM trade mode the query
     * waits for a login if the channel is down, otherwise it is sent directly.
     */
    private void checkLoginStatus() {
        if (FeatureSwitches.isSmTradeEnabled()) {
            if (!loginfunc(""))
                queryMobileNumber();
        } else {
            queryMobileNumber();
        }
    }

    private void queryMobileNumber() {
        // The number comes from the local account table, not from the query reply.
        pendingMobile = readMobileNumber();
        TradePacket request = TradeConfig.createPacket("12002");

        Packet req = new Packet(request.getData());
        mQueryRequest = new TradeRequest(new Packet[]{req});
        mQueryRequest.setCallback(this);
        sendRequest(mQueryRequest);
    }

    /**
     * Builds the 13128 trade packet with the phone in field 2002 and field 9041 set to 0, and
     * keeps the request in mCancelRequest so the callbacks can match it.
     */
    private void cancelAccount(String phone) {
        TradePacket request = TradeConfig.createPacket("13128");
        request.setField("2002", phone);
        request.setField("9041", "0");

        // The packet type follows the trade mode: 172 in SM trade mode, 15 otherwise.
        int type = FeatureSwitches.isSmTradeEnabled() ? 172 : 15;
        Packet req = new Packet(type, request.getData());
        mCancelRequest = new TradeRequest(new Packet[]{req});
        registRequestListener(mCancelRequest);
        sendRequest(mCancelRequest);
    }

    /**
     * Empties the local self-selected stock list, then starts a sync through syncSelectedStks3003,
     * but only in remote mode.
     */
    private void clearSelfStocks() {
        SelfSelectedStockManager ralraTorMgr = SelfSelectedStockManager.getInstance();
        ralraTorMgr.clearLocalRalraTorVector();
        if (FeatureSwitches.isRemoteRalraTorMode()) {
            ralraTorMgr.syncSelectedStks3003(1, true);
        }
    }

    /**
     * Logs out without a server call by ending any active delegate session, logging out
     * BelsaVanManager, and clearing the account table and trade dictionary. Unlike
     * clearLocalAccount, it leaves self-selected stocks untouched.
     */
    public void showExitDialog(){
        BaseDialog confirmDialog=new BaseDialog();
        confirmDialog.setTitle("温馨提示");
        confirmDialog.setContentText("是否确认退出当前账户？");
        confirmDialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                if(TradeConfig.isDelegateLoggedIn()){
                    TradeConfig.logoutDelegate();
                    DelegateLoginManager.getInstance().clearLoginData();
                }
                BelsaVanManager.getInstance().logout();

                AccountTable accountTable = AccountTable.getInstance();
                accountTable.clearAccount();
                AccountTable.loginMode = 0;
                accountTable.save(48);

                DelegateLoginManager.getInstance().clearTradeDict();
                showExitSuccessDialog();
            }
        });
        confirmDialog.setCancelButton(getString(R.string.cancel), null);
        confirmDialog.showInActivity(getActivity());

    }

    /**
     * Confirming finishes the activity.
     */
    private void showExitSuccessDialog(){
        BaseDialog confirmDialog=new BaseDialog();
        confirmDialog.setContentText("账户退出成功");
        confirmDialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ConfirmListener() {

            @Override
            public void onListener() {
                finish();
            }
        });
        confirmDialog.showInActivity(getActivity());
    }

    /**
     * Shown after a successful server cancel or a local-only cancel; confirming finishes the
     * activity.
     */
    private void showCancelSuccessDialog(){
        BaseDialog confirmDialog=new BaseDialog();
        confirmDialog.setContentText("手机账户注销成功");
        confirmDialog.setCancelable(false);
        confirmDialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ConfirmListener() {

            @Override
            public void onListener() {
                finish();
            }
        });
        confirmDialog.showInActivity(this);
    }
    
    
    /**
     * Uses the same login gate as checkLoginStatus, but the next step is cancelAccount(phone); in
     * SM trade mode a missing connection defers the cancel to onLoginCancel.
     */
    private void cancelWithLoginCheck(String phone) {
        if (FeatureSwitches.isSmTradeEnabled()) {
            if (!loginfunc(phone))
                cancelAccount(phone);
        } else {
            cancelAccount(phone);
        }
    }
    
    @Override
    public void handleResponse(Request r, Response response) {
        // Replies are matched by object identity against the stored request fields, so a request
        // no longer held in a field is ignored.
        if(r == mCancelRequest){
            Packet pk = ((TradeResponse)response).getPack();
            // Only a reply that passes the connection check is parsed; success shows the success
            // dialog, and any other result shows the server message.
            if(Packet.verifyConnectedWithContext(pk, this)){
                TradePacket resp = TradePacket.parse(pk.getBody());
                if(resp.isSuccess()){
                    String result = resp.getField("1208");
                    String msg = "handleResponse: " + Functions.toSafeString(result);
                    showCancelSuccessDialog();
                } else {
                    showMsg(Functions.toSafeString(resp.getMessage()));
                }
            }
            // Local account data is cleared whether or not the reply passed verification or
            // reported success; only a successful reply is reported as a cancellation.
            clearLocalAccount();
        } else if(r == mQueryRequest){
            // Cancellation starts before the reply is examined, so it proceeds with pendingMobile
            // whatever the query returns; the parsed row is only read into a local string.
            cancelWithLoginCheck(pendingMobile);
            Packet pk = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(pk, getContext())) {
                TradePacket resp = TradePacket.parse(pk.getBody());
                if (resp.isSuccess()) {
                    if(resp.getRowCount() > 0) {
                        String result = resp.getRowField(0, "1208");
                        String msg = "handleResponse: " + Functions.toSafeString(result);
                    }
                }
            }
        }


        // This is a separate if, not an else-if, so the logoff HTTP reply is checked independently
        // of the trade replies.
        if (r == signedRequest) {
            ByteResponse result = (ByteResponse) response;
            if (result == null) {
                return;
            }
            // The body is decoded with the platform default charset; status code 0 shows the
            // logoff tip and clears local data, while any other code shows the server message and
            // keeps local data.
            String resultstr = new String(result.getData());

            ResponseParser responseParser = new ResponseParser(resultstr);
            if (TextUtils.equals(Functions.toSafeString(responseParser.getStatus().getCode()), "0")) {
                showDialog1();
                clearLocalAccount();
            } else {
                showMsg(Functions.toSafeString(responseParser.getStatus().getMessage()));
            }

        }
    }

    @Override
    public void handleTimeout(Request r) {
        getLoadingDialog().dismiss();
        showShortToast("请求超时!");
        // A timed-out cancel still clears local data, and a timed-out query still proceeds to
        // cancellation with pendingMobile.
        if(r == mCancelRequest){
            clearLocalAccount();
        } else if(r == mQueryRequest){
            cancelWithLoginCheck(pendingMobile);
        }
    }

    /**
     * Handles a network error the same way as handleTimeout, but with a network-error toast.
     */
    @Override
    public void netException(Request r, Exception e) {
        getLoadingDialog().dismiss();
        showShortToast("网络异常!");
        if(r == mCancelRequest){
            clearLocalAccount();
        } else if(r == mQueryRequest){
            cancelWithLoginCheck(pendingMobile);
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.mobile_account_manager_layout);
        // The menu depends on configuration: type 8635 adds the logout row after modify and
        // cancel, and flag 8627 replaces the whole menu with the mobile-number labels.
        if (ResponseChecks.isType8635()) {
            menuItems = new String[]{modifyAccountText, cancelAccountText, logoutAccountText};
        } else {
            menuItems = new String[]{modifyAccountText, cancelAccountText};
        }
        if (FeatureSwitches.getFlag() == 8627) {
            menuItems = new String[]{modifyMobileText, cancelMobileText, logoutMobileText};
        }

        initInflater();
        // init header
        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        // The header is set up here and kept in the field that changeLookFace later uses.
        header.setup(this, this);
        adapter = new MobileAccountAdapter();
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);

    }
    /**
     * 退出账户信息
     */
    private void sendLogoutAccountRequest() {
        // 组装数据包请求
        signedRequest = new SignedRequest("X300021");
        signedRequest.putParam("stock_list", "0");
        signedRequest.putParam("busi_flag", "0");
        signedRequest.putParam("version", "1.0");
        // The mobile parameter stays empty unless TradeConfig reports a bound mobile.
        String mobile = TradeConfig.hasBoundMobile() ? AccountTable.accountCredentials[0] : "";
        signedRequest.putParam("mobile", mobile);
        // The URL is built with the FeatureSwitches.isTestMode switch, and the reply comes back to
        // handleResponse through the callback set next.
        signedRequest.setUrl(signedRequest.buildUrl(FeatureSwitches.isTestMode()));
        signedRequest.setCallback(this);
        NetworkManager.getInstance().sendHttpRequest(signedRequest);

    }
    
    /**
     * Rebinding the rows on resume rereads the stored number, for example after returning from a
     * modify screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    /**
     * Label for the row that opens showExitDialog.
     */
    private String logoutAccountText="退出手机账户";

    /**
     * Wipes local account state in this order: self-selected stocks, a BelsaVanManager reset and
     * reload, the capital list, any active delegate session, the account table (loginMode reset,
     * then saved), and finally delegate login data and the trade dictionary.
     */
    private void clearLocalAccount() {
        clearSelfStocks();
        BelsaVanManager.getInstance().resetAndReload();
        SelfSelectedStockManager.getInstance().clearCapitalRalraTorVector();

        if (TradeConfig.isDelegateLoggedIn()) {
            TradeConfig.logoutDelegate();
        }

        AccountTable accountTable = AccountTable.getInstance();
        accountTable.clearAccount();
        AccountTable.loginMode = 0;
        accountTable.save(48);

        DelegateLoginManager.getInstance().clearLoginData();
        DelegateLoginManager.getInstance().clearTradeDict();

    }

    /**
     * Confirming sends the signed HTTP logoff request; its outcome is handled in handleResponse.
     */
    private void showDialog() {
        BaseDialog confirmDialog = new BaseDialog();
        confirmDialog.setTitle("提示");
        confirmDialog.setContentText(getResources().getString(R.string.set_mobile_logoff_content));
        confirmDialog.setCancelable(false);
        confirmDialog.setConfirmButton(getResources().getString(R.string.set_mobile_logoff_confirm_btn), () -> doLogoff());
        confirmDialog.setCancelButton(getResources().getString(R.string.cancel), null);
        confirmDialog.showInActivity(this);
    }

    /**
     * Shown after the server accepts the logoff; its only button finishes the activity.
     */
    private void showDialog1() {
        BaseDialog confirmDialog = new BaseDialog();
        confirmDialog.setTitle("提示");
        confirmDialog.setContentText(getResources().getString(R.string.set_mobile_logoff_confirm_tip));
        confirmDialog.setCancelable(false);
        confirmDialog.setConfirmButton(getResources().getString(R.string.lottery_add_bank_confirm),()->finish());
        confirmDialog.showInActivity(this);
    }


    /**
     * 退出账户
     */
    private void doLogoff() {
        sendLogoutAccountRequest();
    }


}
