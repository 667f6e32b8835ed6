/*
 * Collects SDK settings through chained setters that return this. initWithEnvironment stores the
 * context, and init calls it with production true. It clears all stored preferences when the saved
 * release flag (default true) differs from the requested environment, then saves the new flag.
 */
package d.q.a.config;

import android.content.Context;

import com.drateto.core.config.HttpChangeMode;

import app.chart.AppPrefs;
import app.http.ServerIpManager;
import app.log2.NetLog;

public class SdkConfig {
    public String appKey;
    public HttpChangeMode changeMode;
    public Context context;
    public boolean enabled = true;
    /**
     * Fixed at true by the only constructor.
     */
    public final boolean persistent;

    public SdkConfig() {
        persistent = true;
    }

    public SdkConfig setAppKey(String data) {
        this.appKey = data;
        return this;
    }

    public SdkConfig init(Context context) {
        initWithEnvironment(context, true);
        return this;
    }

    public SdkConfig initWithEnvironment(Context context, boolean production) {
        this.context = context;
        ServerIpManager.getInstance().setContext(context);
        // Clear the stored preferences when switching between production and test environments.
        if ((ServerIpManager.useDefaultHosts = AppPrefs.getInstance().isSdkRelease(true)) != production) {
            NetLog.logTagged("DratetoConfig", "环境发生了变化，是否生产环境：" + production);
            AppPrefs.getInstance().clearAll();
        }
        // Overrides the value assigned inside the condition above, so useDefaultHosts ends equal
        // to production either way.
        ServerIpManager.useDefaultHosts = production;
        AppPrefs.getInstance().setSdkRelease(production);
        return this;
    }

    public SdkConfig setChangeMode(HttpChangeMode data) {
        this.changeMode = data;
        return this;
    }
}
