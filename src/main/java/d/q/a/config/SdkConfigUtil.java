/*
 * Copies an SdkConfig into global state: appKey and enabled go to DeviceInfo, the auth server IP
 * is refreshed and DeviceInfo is initialised. A NO_PING change mode installs an IpSwitchHandler
 * strategy, while null or any other mode keeps the current one. setLogEnabled toggles
 * NetLog.enabled.
 */
package d.q.a.config;

import com.drateto.core.config.HttpChangeMode;

import app.DeviceInfo;
import app.http.ServerIpManager;
import app.log2.NetLog;
import app.market.level.MarketLevelRouter;
import app.quote.serverip.IpSwitchHandler;

public class SdkConfigUtil {

    public static MarketLevelRouter INSTANCE() {
        return MarketLevelRouter.getInstance();
    }

    public static void applyConfig(SdkConfig config) {
        DeviceInfo.appKey = config.appKey;
        DeviceInfo.enabled = config.enabled;
        HttpChangeMode changeMode = config.changeMode;
        ServerIpManager.getInstance().refreshAuthServerIP();
        DeviceInfo.init();
        if (changeMode != null) {
            switch (changeMode) {
                case NO_PING:
                    app.quote.serverip.IpSwitcherProxy.getInstance().setStrategy(new IpSwitchHandler());
                    break;
                default:
                    break;
            }
        }
        // The returned router is discarded.
        INSTANCE();
    }

    public static void setLogEnabled(boolean enabled) {
        NetLog.enabled = enabled;
    }
}
