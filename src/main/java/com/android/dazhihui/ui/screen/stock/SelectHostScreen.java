/*
 * Drives a host-selection screen: it lists the dispatch addresses from ThemeManager, measures how
 * fast each one answers, marks the current host, and switches to a tapped host. A speed test sends
 * one request per address, over HTTP (DispatchHttp) or sockets (NetConnector) as
 * FeatureSwitches.isSupportDispatchHttp() decides. Success callbacks write elapsed milliseconds
 * into speeds; timeouts and exceptions arrive through the RequestCallback methods and write the
 * timeout text instead. Every result update goes through the handler, so rows and labels change on
 * its thread. pendingCount counts finished requests and closes the round once it equals the host
 * count, and a successful switch stores the new host in ScrectScreen's static fields, which
 * findCurrentHost reads to mark the current row.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.dazhihui.R;
import com.android.dazhihui.network.DispatchHttp;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.android.dazhihui.ui.model.DispatchAddr;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.CustomCircleProgress;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.ui.widget.ToastMaker;

import app.core.ThemeManager;
import app.net.NetConfig;
import app.net.NetConnector;
import app.net.ResultCallback;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.settings.LocalDataStore;
import app.margin.ui.BaseDialog;
import app.client.AddressUtil;
import app.trade.protocol.TradeConfig;
import app.util.FeatureSwitches;
import app.util.PermissionRequester;
import app.trade.smstage.SecurityResultCallback;
import app.trade.smstage.SmStageManager;

import java.util.List;

/**
 * Serves as the header callback and as the RequestCallback set on every speed-test request, so
 * handleResponse, handleTimeout and netException below each count one host of the round as
 * finished.
 */
public class SelectHostScreen extends BaseActivity implements DzhHeader.HeaderCallback, RequestCallback {
    // 测速dispatch
    public NetConnector[] socketDispatches;
    /**
     * The speed-test arrays are rebuilt only when their length differs from the current address
     * count; otherwise the same instances are reused and given fresh requests each round.
     */
    public DispatchHttp[] httpDispatches;
    /**
     * Carry the switch request, apart from the speed-test arrays: the socket one is created once
     * and then reused, while the HTTP one is cancelled and replaced on every switch.
     */
    public NetConnector socketDispatch;
    public DispatchHttp httpDispatch;

    /**
     * Set in loadHosts to the ThemeManager singleton; it supplies the address list, closes
     * connections and builds both the speed and the switch requests.
     */
    public ThemeManager dispatcher; // 负责分发任务的dispatch
    /**
     * Read in loadHosts; its size is the adapter's row count and the number of finished requests
     * that ends a speed-test round.
     */
    public List<DispatchAddr> hosts; // 站点
    /**
     * Shown only when its length equals hosts.size(); otherwise rows fall back to numbered default
     * names.
     */
    public String[] hostNames;
    /**
     * Indexed by list position in switchHost; a position past its end is sent as an empty string.
     */
    public String[] hostIps; // 站点ip

    public Button testButton; // 重新测速
    public NoScrollListView listView;
    public DzhHeader header;
    public TextView curNetType;
    public Dialog progressDialog;
    /**
     * Incremented by onRequestFinished and reset to 0 when a round completes; any non-zero value
     * makes startSpeedTest return without starting.
     */
    public int pendingCount; // 已完成请求数
    public long[] startTimes; // 开始时间
    /**
     * startTimes and speeds are reallocated at the start of each round with one slot per address,
     * so slot i always belongs to the same host as httpDispatches[i] or socketDispatches[i]. An
     * empty or null slot is rendered as the timeout text.
     */
    public String[] speeds; // 测速结果
    /**
     * Set to false while offline, which makes getView show the timeout text on every row
     * regardless of speeds.
     */
    public boolean isNeedSpeed = true; // 测速开关
    public HostAdapter hostAdapter;
    public Button loginButton;
    public TextView curMarketIp; // 行情
    public TextView curTradeIp;// 交易
    public CheckBox cb_szy;
    public FrameLayout fl_stock_change;
    public CheckBox cb_sm;
    public FrameLayout fl_sm_switcher;

    /**
     * Stays -1 until findCurrentHost matches a row; while -1 no row shows the check mark.
     */
    public int index = -1; // 当前站点

    /**
     * Shown for hosts that timed out or failed, for rows with no measured value yet, and for every
     * row while offline.
     */
    public final String timeOut = "站点未响应"; // 超时提示

    /**
     * Message codes: 1 carries "position,text" and updates one visible row; 2 re-finds the current
     * host and redraws the list; 3 refreshes the masked IP labels. Posting here keeps the view
     * changes off the network callback threads.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: // 显示测速结果
                    // For obj "2,35ms" row 2 gets the text "35ms"; the split relies on the text
                    // itself containing no comma, which holds for both the "Nms" values and the
                    // timeout text.
                    String[] parts = ((String) msg.obj).split(",");
                    hostAdapter.updateItemSpeed(Integer.valueOf(parts[0]), parts[1]);
                    break;
                case 2: // 获取当前站点
                    findCurrentHost();
                    hostAdapter.notifyDataSetChanged();
                    break;
                case 3: // 显示当前站点ip
                    updateHostInfo();
                    break;
                default:
            }
        }
    };

    /**
     * The order matters: views are bound first, loadHosts then creates the adapter, progress
     * dialog and dispatcher that refreshNetworkState and startSpeedTest use, and only after that
     * the labels are filled and listeners attached.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.select_host_activity);
        testButton = (Button) findViewById(R.id.btn_test);
        listView = (NoScrollListView) findViewById(R.id.listView);
        loginButton = (Button) findViewById(R.id.btnLogin);
        header = (DzhHeader) findViewById(R.id.customHeader);
        header.setup(this, this);
        curNetType = (TextView) findViewById(R.id.tvCurNetType);
        curMarketIp = (TextView) findViewById(R.id.tvMarketIp);
        curTradeIp = (TextView) findViewById(R.id.tvTradeIp);
        testButton.setOnClickListener(new View.OnClickListener() { // 重测

            @Override
            public void onClick(View v) {
                refreshNetworkState();
            }
        });
        fl_stock_change = (FrameLayout) findViewById(R.id.fl_stock_change);
        // The market-source switch is shown only when the resource flag is set; it is stored as 0
        // or 1 under "szy_switch", and any non-zero value checks the box.
        if (getResources().getBoolean(R.bool.isSupportSzy)) {
            fl_stock_change.setVisibility(View.VISIBLE);
            cb_szy = (CheckBox) findViewById(R.id.cb_stock_szy);
            int szySwitch = LocalDataStore.getInstance().getIntOrDefault("szy_switch", 0);
            if (szySwitch != 0) {
                cb_szy.setChecked(true);
            } else {
                cb_szy.setChecked(false);
            }
            cb_szy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        LocalDataStore.getInstance().putInt("szy_switch", 1);
                    } else {
                        LocalDataStore.getInstance().putInt("szy_switch", 0);
                    }
                    // updateHostInfo reads the same stored key, so calling it right after the
                    // write switches the market label between the masked IP and the fixed notice.
                    updateHostInfo();
                }
            });
        }
        // loadHosts has to run before refreshNetworkState, which uses hostAdapter and, through
        // startSpeedTest, dispatcher and progressDialog.
        loadHosts();
        refreshNetworkState(); // 请求
        updateHostInfo();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Shows "no network" only when both the mobile and the Wi-Fi info exist and neither is
        // connected; if either info is null the else branch runs. updateNetworkType(false)
        // refreshes the label without ever prompting for permission.
        networkReceiver = new BroadcastReceiver() { // 网络状态广播
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                //检查网络连接
                NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (mobNetInfo != null && !mobNetInfo.isConnected() && wifiNetInfo != null && !wifiNetInfo.isConnected()) {
                    curNetType.setText("无网络");
                } else {
                    updateNetworkType(false);
                }
            }
        };
        // Unregistered in onDestroy when non-null.
        registerReceiver(networkReceiver, filter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is already current does nothing; while a trade session is
                // logged in the user must confirm first, because switching logs out of trade.
                if (!NetworkManager.getInstance().isNetworkAvailable()) {
                    ToastMaker.showLongToast(SelectHostScreen.this, "请检查您的网络");
                    return;
                }
                //判断之前与之后的站点是否一致
                if (SelectHostScreen.this.index == position) {
                    return;
                }
                if(TradeConfig.isTradeLoggedIn()){
                    showSwitchHostDialog(position);
                } else {
                    switchHost(position);
                }
            }
        });
        // loadHosts shows this button only when there is exactly one host, so its fixed position 0
        // is that single row.
        loginButton.setOnClickListener(view -> onLoginClick(view));
        
        // The SM switch area appears only when the stage feature is enabled, and the box starts
        // from the stored switch state.
        if (SmStageManager.getInstance().isSmStageEnabled()) {
            fl_sm_switcher = (FrameLayout) findViewById(R.id.fl_sm_switcher);
            fl_sm_switcher.setVisibility(View.VISIBLE);
            cb_sm = (CheckBox) findViewById(R.id.cb_sm);
            boolean smSwitchOn = SmStageManager.getInstance().isSmSwitchOn();
            cb_sm.setChecked(smSwitchOn);
            cb_sm.setOnCheckedChangeListener((buttonView, isChecked) -> onSmCheckedChanged(buttonView, isChecked));
        }
    }

    /**
     * Same guards and confirm-or-switch path as a row tap, fixed to position 0.
     */
    private void onLoginClick(View view) {
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastMaker.showLongToast(SelectHostScreen.this, "请检查您的网络");
            return;
        }
        // 判断之前与之后的站点是否一致
        int position = 0;
        if (SelectHostScreen.this.index == position) {
            return;
        }
        if(TradeConfig.isTradeLoggedIn()){
            showSwitchHostDialog(position);
        } else {
            switchHost(position);
        }
    }

    private void onSmCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Calls to setChecked from code, such as the revert in onFailure, have no pressed view and
        // return here, so a revert never starts a second toggle.
        if (!buttonView.isPressed()) {
            return;
        }
        // The next state is taken from the stored value rather than isChecked and is saved before
        // the confirmation runs; onFailure undoes both the saved state and, when turning off, the
        // saved close time.
        boolean nextState = !SmStageManager.getInstance().isSmSwitchOn();
        SmStageManager.getInstance().saveSmSwitchState(nextState);

        if (!nextState) { // 关闭时保存切换时间
            SmStageManager.getInstance().saveCloseSwitchTime();
        }
        SecurityResultCallback callback = new SecurityResultCallback() {
            @Override
            public void onFailure() { // 切换失败，清除关闭时间并恢复开关状态
                if (!nextState) {
                    SmStageManager.getInstance().clearCloseSwitchTime();
                }
                SmStageManager.getInstance().saveSmSwitchState(!nextState);
                cb_sm.setChecked(SmStageManager.getInstance().isSmSwitchOn());
            }

            @Override
            public void onSuccess() { // 切换成功，重新加载站点，重新测速
                // Host names and IPs are chosen by the SM state, so loadHosts must rebuild them
                // before the test; it also replaces the adapter and progress dialog, and
                // startSpeedTest returns at once if a round is still counting.
                loadHosts(); // 初始化站点列表，包括切换开关
                startSpeedTest(); // 切换开关时测速
            }
        };
        // Both branches pass nextState to confirmAndSwitch with the same callback.
        if (nextState) {
            SmStageManager.getInstance().confirmAndSwitch(true, callback);
        } else {
            SmStageManager.getInstance().confirmAndSwitch(false, callback);
        }
    }

    /**
     * Validator for the speed-test connectors: finds the connector whose label equals the reported
     * label, stores the time since its start in speeds and posts it as a code-1 message. Example:
     * started at 1000 ms and reported at 1042 ms gives "42ms". Returns false only while the
     * activity is finishing; an empty label or no matching connector leaves speeds unchanged.
     */
    private boolean recordSocketSpeed(String host, int port, String label) {
        if (this.isFinishing()) {
            return false;
        }
        for (int i = 0; i < socketDispatches.length; i++) {
            NetConnector t = socketDispatches[i];
            if (!(!TextUtils.isEmpty(label) && label.equals(t.label))) {
                continue;
            }
            speeds[i] = (System.currentTimeMillis() - startTimes[i]) + "ms";
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = i + "," + speeds[i];
            handler.sendMessage(msg);
            return true;
        }
        return true;
    }

    /**
     * Closes every existing connection, builds a switch request for the chosen address with its
     * matching IP, tags it, and sends it over HTTP or socket by the same feature switch as the
     * speed test. The labels are blanked here and refilled by message 3, which the switch callback
     * posts 300 ms after it accepts the new host.
     */
    public final void switchHost(int position) {
        DispatchAddr dispatchAddr = this.hosts.get(position);
        String ip = this.hostIps != null && this.hostIps.length > position ? this.hostIps[position] : "";
        dispatcher.disconnectAll(); // 断开所有主站的连接
        NioRequest request = dispatcher.createSwitchRequest(dispatchAddr, ip); // 创建请求
        request.setTag("change_host"); // 定制标签
        if(FeatureSwitches.isSupportDispatchHttp()){
            sendViaHttp(dispatchAddr, request);
        } else {
            sendViaSocket(dispatchAddr, request);
        }
        clearHostInfo();
    }

    /**
     * 检查网络状态并在对应状态下做对应处理
     */
    public final void refreshNetworkState() {
        // Offline, no test runs and each row shows the timeout text; online, the current host is
        // found again, a round starts and the network type is requested, which may prompt for the
        // phone-state permission.
        if (!NetworkManager.getInstance().isNetworkAvailable()) { // 无网,手动
            isNeedSpeed = false;
            hostAdapter.notifyDataSetChanged();
            curNetType.setText("无网络");
        } else {
            findCurrentHost();
            isNeedSpeed = true;
            startSpeedTest();
            requestNetworkType();
        }
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    @Override
    public void changeLookFace(LookFace skin) {
        super.changeLookFace(skin);

        header.applyLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.flags = 4392;
        config.title = "站点选择";
        // A child tagged 0 closes the screen; every click reports itself handled by returning
        // true.
        config.callback = new DzhHeader.OnChildClickListener() {
            @Override
            public boolean OnChildClick(View view) {
                int position = ((Integer) view.getTag()).intValue();
                if (position == 0) {
                    finish();
                }
                return true;
            }
        };
    }

    /**
     * Confirming logs out of trade and clears the delegate login data before switching; cancelling
     * leaves everything as it was.
     */
    public final void showSwitchHostDialog(final int position) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getString(R.string.warn));
        dialog.setContent("您已登录交易，切换站点会退出交易，确认切换站点？");
        dialog.setPositiveButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                TradeConfig.logoutTrade();
                DelegateLoginManager.getInstance().clearLoginData();
                switchHost(position);
            }
        });
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.show(SelectHostScreen.this);
    }

    /**
     * A host that already contains a colon gets "/" before the port instead of ":"; for example
     * "h" with port 80 gives "h:80", while "x:y" with port 80 gives "x:y/80".
     */
    public final String buildHostAddress(String host, int port) {
        return host + (host.contains(":") ? "/" : ":") + port;
    }

    /**
     * Checks the label first, then the address against the trimmed host string; the first row
     * matching either wins. When nothing matches, index keeps its previous value.
     */
    public final void findCurrentHost() {
        for (int i = 0; i < hosts.size(); i++) {
            // 先按站点名匹配
            if (!TextUtils.isEmpty(ScrectScreen.hostLabel) && ScrectScreen.hostLabel.equals(hosts.get(i).host)) {
                index = i;
                break;
            }
            // 再按站点地址匹配
            if (ScrectScreen.hostAddress != null && ScrectScreen.hostAddress.equals(hosts.get(i).host.trim())) {
                index = i;
                break;
            }
        }
    }

    /**
     * 取得当前联网方式
     */

    public void requestNetworkType() {
        // Passes true, so a missing phone-state permission is requested instead of being reported
        // as unknown.
        updateNetworkType(true);
    }

    /**
     * Wi-Fi, connected or connecting, wins. Otherwise, with requestPermission true,
     * READ_PHONE_STATE is requested and the operator label is shown whether it is granted or
     * denied, since onDenied forwards to onGranted. With false it never prompts: a non-zero
     * checkSelfPermission result shows unknown, else the operator label.
     */
    public void updateNetworkType(boolean requestPermission) {
        if (this.isWifiConnected()) {
            this.curNetType.setText("Wifi网络");
        } else if (requestPermission) {
            this.permissionUtil = new PermissionRequester(this, new String[] { "android.permission.READ_PHONE_STATE" },
                    new PermissionRequester.PermissionCallback() {
                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            onGranted(true, permissionUtil.requestCode);
                        }

                        @Override
                        public void onGranted(boolean allGranted, int requestCode) {
                            String operator = SelectHostScreen.this.getOperatorName(SelectHostScreen.this);
                            if (operator == null) {
                                operator = "未知网络";
                            }
                            curNetType.setText(operator);
                        }
                    });
            this.permissionUtil.requestPermissions();
        } else if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != 0) {
            this.curNetType.setText("未知网络");
        } else {
            String operator = this.getOperatorName(this);
            if (operator == null) {
                operator = "未知网络";
            }

            this.curNetType.setText(operator);
        }
    }

    /**
     * Any response, whatever its content, counts one host as finished; the elapsed time itself is
     * recorded by the dispatch success callbacks, not here.
     */
    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        if (this.isFinishing()) {
            return;
        }
        onRequestFinished();
    }

    @Override
    public void handleTimeout(Request request) {
        // A timeout both writes the timeout text into that host's slot and counts the host as
        // finished, so the round still ends.
        super.handleTimeout(request);
        if (this.isFinishing()) {
            return;
        }
        this.markHostTimeout(request);
        onRequestFinished();
    }

    /**
     * More than three colon-separated parts are taken as an IPv6 form and keep only the last two
     * groups; otherwise the part before the first colon is split on dots and the third and fourth
     * octets are kept. Example: "a.b.c.d:p" gives "***.**.c.d"; null or empty gives "--".
     */
    public final String formatMaskedIp(String path) {
        if(TextUtils.isEmpty(path)){
            return "--";
        }
        // 以冒号为分隔符
        String[] b = path.split(":");
        if (b.length > 3) {
            // 只显示最后两段
            return "***.**.**.**.**.**." + b[b.length - 2] + "." + b[b.length - 1];
        } else {
            String[] ips = b[0].split("\\.");
            return "***.**." + ips[2] + "." + ips[3];
        }
    }

    @Override
    public void netException(Request request, Exception error) {
        // Handled like a timeout: the host's slot gets the timeout text and the round counter
        // moves on.
        super.netException(request, error);
        if (this.isFinishing()) {
            return;
        }
        this.markHostTimeout(request);
        onRequestFinished();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here so that it does not outlive the activity while a round is
        // still running.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    /**
     * 标记超时站点
     */
    public final void markHostTimeout(Request request) {
        // Finds the host behind a failed request by its result string. In HTTP mode that string is
        // compared with each dispatch's IP; in socket mode it is split as host:port and both parts
        // must match a connector. Only the first match is updated and posted; with no match
        // nothing changes.
        if(FeatureSwitches.isSupportDispatchHttp()){
            for (int i = 0; i < httpDispatches.length; i++) {
                DispatchHttp t = httpDispatches[i];
                if (TextUtils.equals(t.getIp(), request.getResult().toString())) {
                    speeds[i] = timeOut;
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = i + "," + speeds[i];
                    handler.sendMessage(msg);
                    break;
                }
            }
        }else{
            String address = request.getResult().toString();
            String[] ipPort = address.split(":");
            for (int i = 0; i < socketDispatches.length; i++) {
                NetConnector t = socketDispatches[i];
                if (t.gt.equals(ipPort[0]) && t.port == Integer.valueOf(ipPort[1])) {
                    speeds[i] = timeOut;
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = i + "," + speeds[i];
                    handler.sendMessage(msg);
                    break;
                }
            }
        }
    }

    /**
     * Used by the switch callbacks, which send code 2 at once and code 3 through
     * sendDelayedMessage 300 ms later.
     */
    public final void postMessage(int code) {
        Message msg = Message.obtain();
        msg.what = code;
        handler.sendMessage(msg);
    }

    public final void sendDelayedMessage(int code, long timeIntervalMill) {
        Message msg = Message.obtain();
        msg.what = code;
        handler.sendMessageDelayed(msg, timeIntervalMill);
    }

    /**
     * With the market switch off, the market label shows the token and the masked secondary host
     * in grey; with it on, a fixed red notice replaces both. The trade label always shows the
     * proxy user and the masked primary host.
     */
    public final void updateHostInfo() {
        String proxyIp = NetConfig.getInstance().getSecondaryHost();
        String ip = NetConfig.getInstance().getPrimaryHost();
        int szySwitch = LocalDataStore.getInstance().getIntOrDefault("szy_switch", 0);
        if (szySwitch == 0) {
            curMarketIp.setTextColor(ContextCompat.getColor(this, R.color.gray));
            curMarketIp.setText(NetConfig.getInstance().getToken() + " " + formatMaskedIp(proxyIp));
        } else {
            curMarketIp.setTextColor(Color.RED);
            curMarketIp.setText("当前已切换至财达&上证云行情站点");
        }
        curTradeIp.setText(NetConfig.getInstance().getProxyUser() + " " + formatMaskedIp(ip));

    }

    /**
     * Both labels show "--" from the moment a switch is sent until message 3 refills them.
     */
    public final void clearHostInfo() {
        curMarketIp.setText("--");
        curTradeIp.setText("--");
    }

    // 加载所有站点列表
    public final void loadHosts() {
        // Rebuilds all list state: reads the addresses, picks the name and IP arrays, creates a
        // new progress dialog and adapter, and sets dispatcher. Called from init and after a
        // successful SM switch.
        hosts = ThemeManager.getInstance().getDispatchAddrs();
        if (hosts.size() == 1) {
            loginButton.setVisibility(View.VISIBLE);
        } else {
            loginButton.setVisibility(View.GONE);
        }
        //国密，则使用国密地址库
        if(SmStageManager.getInstance().isSmEnabled() && FeatureSwitches.getSmHostNames().length > 0){
            hostNames = FeatureSwitches.getSmHostNames();
        } else {
            hostNames = FeatureSwitches.getHostNames();
        }
        if(SmStageManager.getInstance().isSmEnabled() && FeatureSwitches.getSmHostIps().length > 0){
            hostIps = FeatureSwitches.getSmHostIps();
        } else {
            hostIps = FeatureSwitches.getHostIps();
        }

        // startSpeedTest shows this dialog and onRequestFinished dismisses it when the round ends;
        // touches outside it are ignored while it is up.
        progressDialog = CustomCircleProgress.create(SelectHostScreen.this, CustomCircleProgress.ProgressStyle.COMMON);
        progressDialog.setCanceledOnTouchOutside(false); // 测速中不可点击
        findCurrentHost(); // 找到当前站点
        hostAdapter = new HostAdapter(SelectHostScreen.this);
        listView.setAdapter(hostAdapter);
        dispatcher = ThemeManager.getInstance();
    }

    /**
     * Assigned in init and unregistered in onDestroy.
     */
    public BroadcastReceiver networkReceiver = null;

    /**
     * A connecting Wi-Fi also counts as Wi-Fi, so the label can read Wi-Fi before the link is up.
     */
    public final boolean isWifiConnected() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null) {
            NetworkInfo.State state = wifiInfo.getState();
            if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks a carrier label from the leading digits of the IMSI. Any unlisted prefix gives null,
     * and any exception, such as one from a null IMSI, is caught and also gives null, which
     * callers show as unknown.
     */
    public final String getOperatorName(Context context) {
        String operator = null;

        try {
            // 读取ISP数字代码
            String imsi = TradeConfig.getImsi(); // 获取IMSI
            // 为了避免空指针异常
            if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46004") || imsi.startsWith("46007") || imsi.startsWith("46020")) {
                operator = "移动网络";
            } else if (imsi.startsWith("46001") || imsi.startsWith("46006") || imsi.startsWith("46009")) {
                operator = "联通网络";
            } else if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
                operator = "电信网络";
            } else {
                operator = null;
            }
        } catch (Exception e) {
        }

        return operator;
    }

    /**
     * 用socket切换站点
     */
    public final void sendViaSocket(DispatchAddr dispatchAddr, NioRequest request) {
        Message msg = Message.obtain();
        msg.what = 0;
        request.setMessage(msg, request.getTimeout()); // 控制超时
        // The switch connector is created once. Its validator stores the chosen host in
        // ScrectScreen, posts code 2 to re-mark the current row and code 3 after 300 ms to refresh
        // the labels, and returns false once the activity is finishing.
        if (socketDispatch == null) {
            socketDispatch = new NetConnector(SelectHostScreen.this) {
                @Override
                public void onException(Exception e) {
                    super.onException(e);
                }
            };
            socketDispatch.setValidator(new NetConnector.ConnectionCheck() {
                @Override
                public boolean check(String host, int port, String label) {
                    if (SelectHostScreen.this.isFinishing()) {
                        return false;
                    }
                    //保存当前选中的站点
                    ScrectScreen.hostAddress = buildHostAddress(host, port);
                    ScrectScreen.hostLabel = label;
                    postMessage(2);
                    sendDelayedMessage(3, 300);
                    return true;
                }
            });
        }
        // Label and request are set anew on each switch, so the reused connector always carries
        // the latest target.
        socketDispatch.setLabel(dispatchAddr.host);
        socketDispatch.attachRequest(request);
        try {
            // A port that is not a number is caught here, so setTarget is skipped and start2 still
            // runs.
            String[] addr = AddressUtil.splitAddress(dispatchAddr);
            socketDispatch.setTarget(addr[0].trim(), Integer.parseInt(addr[1].trim()));
        } catch (NumberFormatException e) {
        }
        socketDispatch.start2(); // 开始发送
    }

    /**
     * 用http请求切换站点
     */
    public final void sendViaHttp(DispatchAddr dispatchAddr, NioRequest request) {
        // Cancelling the previous dispatch keeps only one switch request in flight; the new
        // listener accepts the host the same way as the socket validator.
        if (httpDispatch != null) {
            httpDispatch.cancel();
        }
        httpDispatch = new DispatchHttp(); // 重置dispatch
        httpDispatch.setListener(new ResultCallback() { // 使用切换站点的回调函数
            @Override
            public boolean intercept(String host, int port, String label) {
                if (SelectHostScreen.this.isFinishing()) {
                    return false;
                }
                //保存当前选中的站点
                ScrectScreen.hostAddress = buildHostAddress(host, port);
                ScrectScreen.hostLabel = label;
                postMessage(2);
                sendDelayedMessage(3, 300);
                return true;
            }

            @Override
            public void onError(Exception e) {
            }
        });
        httpDispatch.setNioRequest(request); // 设置请求
        httpDispatch.setDispatchAddress(dispatchAddr); // 设置http分发地址
        httpDispatch.start(); // 开始发送
    }

    /**
     * Example with three hosts: the third completion, whether response, timeout or exception,
     * makes pendingCount 3, dismisses the dialog and resets the counter.
     */
    public final void onRequestFinished() {
        pendingCount++;
        if (pendingCount == hosts.size()) { // 测试结束，恢复点击
            if (progressDialog != null && progressDialog.isShowing()) { // 测试完成，取消阻塞
                progressDialog.dismiss();
            }
            // The counter is reset when the round is over, even if the dialog was already closed
            // with the back key; startSpeedTest refuses to begin a new round while it is non-zero.
            pendingCount = 0; // 测试结束，恢复计数
        }
    }

    /**
     * Rows have no item objects or ids; each row reads hosts, hostNames, speeds, isNeedSpeed and
     * index straight from the activity, so notifyDataSetChanged after changing those redraws
     * everything.
     */
    public class HostAdapter extends BaseAdapter {
        public LayoutInflater inflater;

        public HostAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Writes into the row's view only when it is visible; an off-screen row picks the value up
         * from speeds when getView next binds it. The child index is position minus the first
         * visible one, so position 7 with first visible 5 is child 2.
         */
        public void updateItemSpeed(int position, String text) {
            int start = listView.getFirstVisiblePosition();
            int end = listView.getLastVisiblePosition();
            if (position >= start && position <= end) {
                ViewHolder holder = (ViewHolder) listView.getChildAt(position - start).getTag();
                holder.speedText.setText(text);
            }
        }

        @Override
        public int getCount() {
            return hosts.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder, so views are looked up only when a
            // row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.select_host_item, null);
                holder.hostText = (TextView) convertView.findViewById(R.id.tv_host);
                holder.speedText = (TextView) convertView.findViewById(R.id.tv_speed);
                holder.stateImage = (ImageView) convertView.findViewById(R.id.img_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Falls back to "主站" plus a 1-based number, so the first row reads 主站1.
            if (hostNames != null && hostNames.length == hosts.size()) {
                holder.hostText.setText(hostNames[position].trim());
            } else {
                holder.hostText.setText("主站" + (position + 1)); // 主站编号
            }
            // The timeout text appears when offline, when no round has run yet, or when this
            // host's slot is still empty.
            if (isNeedSpeed) {
                if (speeds != null && speeds.length > 0) {
                    if (TextUtils.isEmpty(speeds[position])) {
                        holder.speedText.setText(timeOut);
                    } else {
                        holder.speedText.setText(speeds[position]);
                    }
                } else {
                    holder.speedText.setText(timeOut);
                }
            } else { // 无网
                holder.speedText.setText(timeOut);
            }

            // 如果是当前站点显示对勾
            if (position == index) {
                holder.stateImage.setVisibility(View.VISIBLE);
            } else {
                holder.stateImage.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Holds one row's views so getView can rebind them without searching again.
     */
    public class ViewHolder {
        public TextView hostText, speedText;
        public ImageView stateImage;
    }

    /**
     * Starts one request per address. The HTTP branch prepares every dispatch before starting any,
     * and each start time is taken right after its own start call, so the measured time runs from
     * just after the start call to the success callback.
     */
    public void startSpeedTest() {
        if (pendingCount != 0) {
            // 测速中，防止重叠开启的异常现象
            return;
        }
        // The dialog stays up until onRequestFinished has counted every host of this round.
        progressDialog.show(); // 显示等待进度
        List<DispatchAddr> dispatchAddrs = dispatcher.getDispatchAddrs(); // 所有主站
        this.startTimes = new long[dispatchAddrs.size()];
        this.speeds = new String[dispatchAddrs.size()];
        if(FeatureSwitches.isSupportDispatchHttp()){
            // A new set of dispatches is built only when the host count changes; each listener
            // finds its slot by matching the reported label against each dispatch's host, as
            // recordSocketSpeed does for sockets.
            if (httpDispatches == null || httpDispatches.length != dispatchAddrs.size()) {
                httpDispatches = new DispatchHttp[dispatchAddrs.size()];
                for (int i = 0; i < dispatchAddrs.size(); i++) {
                    // 初始化dispatch
                    httpDispatches[i] = new DispatchHttp();
                    httpDispatches[i].setListener(new ResultCallback() {
                        @Override
                        public boolean intercept(String host, int port, String label) {
                            if (SelectHostScreen.this.isFinishing()) {
                                return false;
                            }
                            for (int j = 0; j < httpDispatches.length; j++) {
                                DispatchHttp t = httpDispatches[j];
                                if (!(!TextUtils.isEmpty(label) && TextUtils.equals(label, t.getHost()))) {
                                    continue;
                                }
                                speeds[j] = (System.currentTimeMillis() - startTimes[j]) + "ms";
                                Message msg = Message.obtain();
                                msg.what = 1;
                                msg.obj = j + "," + speeds[j];
                                handler.sendMessage(msg);
                                break;
                            }
                            return true;
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
                }
            }
            for (int i = 0; i < dispatchAddrs.size(); i++) { // 控制dispatchAddrs边界
                NioRequest request = dispatcher.createSpeedRequest(dispatchAddrs.get(i)); // 创建请求对象
                request.setCallback(this); // 设置请求回调
                // Each request is tagged with its trimmed host, and its callback is this activity,
                // so failures and responses reach markHostTimeout and onRequestFinished.
                request.setTag(dispatchAddrs.get(i).host.trim());
                httpDispatches[i].setNioRequest(request); // 设置请求
                httpDispatches[i].setDispatchAddress(dispatchAddrs.get(i)); // 设置http分发地址
            }
            for (int i = 0; i < dispatchAddrs.size(); i++) { // 控制dispatchAddrs边界
                httpDispatches[i].start();
                startTimes[i] = System.currentTimeMillis();
            }
        }else{
            if (socketDispatches == null || socketDispatches.length != dispatchAddrs.size()) {
                socketDispatches = new NetConnector[dispatchAddrs.size()];
                for (int i = 0; i < dispatchAddrs.size(); i++) {
                    // 初始化dispatch
                    socketDispatches[i] = new NetConnector(SelectHostScreen.this) {
                        @Override
                        public void onException(Exception e) {
                            super.onException(e);
                        }
                    };
                    // Success for each socket is handled by recordSocketSpeed, which matches on
                    // the label set in the next loop.
                    socketDispatches[i].setValidator((host, port, label) -> recordSocketSpeed(host, port, label));
                }
            }
            for (int i = 0; i < dispatchAddrs.size(); i++) { // 控制dispatchAddrs边界
                NioRequest request = dispatcher.createSpeedRequest(dispatchAddrs.get(i)); // 创建请求对象
                request.setCallback(this); // 设置请求回调
                request.setTag(dispatchAddrs.get(i).host.trim());
                socketDispatches[i].setLabel(dispatchAddrs.get(i).host);
                socketDispatches[i].attachRequest(request);
            }
            for (int i = 0; i < dispatchAddrs.size(); i++) { // 控制dispatchAddrs边界
                // The address is split into host and port; each connector gets its target just
                // before it starts.
                String[] addr = AddressUtil.splitAddress(dispatchAddrs.get(i));
                socketDispatches[i].setTarget(addr[0].trim(), Integer.parseInt(addr[1].trim()));
                socketDispatches[i].start2();
                // As with HTTP, timing starts only after start2() is issued for this host.
                startTimes[i] = System.currentTimeMillis();
            }
        }
    }
}
