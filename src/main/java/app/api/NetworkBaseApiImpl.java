/*
 * Adapts the network module's base API to app-wide singletons and static fields, and registers it
 * with ARouter under a path. The setters write host, key and path prefix into static fields of
 * ScrectScreen. The status queries pass through to login, feature-switch, trade-config and
 * connection state held elsewhere. The context field is set only by init, so getContext returns
 * null until init has run. Listener registration and the building of dispatch-address requests are
 * forwarded to the AppContext and ThemeManager singletons.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.DispatchAddr;
import com.android.dazhihui.ui.screen.stock.ScrectScreen;
import com.torvetor.errorInfoUpload.ErrorInfoUploadUtils;
import com.torvetor.network.api.TorvetorNetworkBaseApi;

import app.core.ThemeManager;
import app.core2.AppContext;
import app.net.request.PacketResponse;
import app.trade.accountcache.AccountCache;
import app.trade.protocol.TradeConfig;
import app.util.FeatureSwitches;
import app.util.StatusDispatcher;

import java.util.List;

@Route(path = "/app/TorvetorNetworkBaseApi")
public class NetworkBaseApiImpl implements TorvetorNetworkBaseApi {

    public Context context;

    @Override
    public void setCode(String domain) {

    }

    @Override
    public void setHost(String host) {
        // A static field, so the value is shared with every reader of ScrectScreen, not held per
        // instance.
        ScrectScreen.host = host;
    }

    @Override
    public void setKey(String key) {
        ScrectScreen.key = key;
    }

    @Override
    public void setAddress(String value) {
        // Reports only when the trade assistant is enabled: the value is appended to a fixed
        // domain-resolution-failure message and sent under code "12" with null as the last
        // argument.
        if (TradeConfig.isTradeAssistantEnabled()) {
            ErrorInfoUploadUtils.Companion.getSingleton().reportError(
                    "12",
                    "域名解析失败: " + value,
                    null
            );
        }
    }

    @Override
    public void setToken(String pathPrefix) {
        ScrectScreen.pathPrefix = pathPrefix;
    }

    @Override
    public boolean isOnline() {
        return StatusDispatcher.getInstance().isLoggedIn();
    }

    @Override
    public boolean isWifi() {
        return TradeConfig.isOnlineTradeEnabled();
    }

    @Override
    public boolean isReady() {
        return FeatureSwitches.isTestMode();
    }

    @Override
    public boolean isConnecting() {
        return DzhApplication.getInstance().isConnected();
    }

    @Override
    public int getStatus() {
        return FeatureSwitches.getFlag();
    }

    @Override
    public void init(Context context) {
        // Stored in a public field that getContext returns unchanged, so callers see whatever
        // context was passed last.
        this.context = context;
    }

    @Override
    public void reset() {
        ThemeManager.getInstance().resetState();
    }

    @Override
    public void setBackgroundMode(boolean isBackground) {

    }

    @Override
    public void addListener(PacketResponse listener) {
        // The AppContext singleton holds the registration; removeListener hands the same object to
        // unregisterListener.
        AppContext.getInstance().registerListener(listener);
    }

    @Override
    public void removeListener(PacketResponse listener) {
        AppContext.getInstance().unregisterListener(listener);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Activity getActivity() {
        return AppContext.getInstance().getCurrentActivity();
    }

    @Override
    public String getVersion() {
        return TradeConfig.getVersionName();
    }

    @Override
    public NioRequest createRequest(DispatchAddr addr) {
        return ThemeManager.getInstance().createSpeedRequest(addr);
    }

    @Override
    public List<DispatchAddr> getDispatchAddrs() {
        return ThemeManager.getInstance().getDispatchAddrs();
    }

    @Override
    public void setTimeout(long timeout) {
        // The value is the two-way gateway connect time, kept in the shared account cache for the
        // debug screen.
        AccountCache.duplexGatewayCost = timeout;
    }
}
