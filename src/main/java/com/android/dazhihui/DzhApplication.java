/*
 * Application object that stores itself as the process-wide instance in onCreate, names the
 * WebView data directory and registers activity lifecycle and foreground listeners. Full start-up
 * in initApp runs only once an agreement version is stored; otherwise it waits for
 * initAfterAgreement. The object tracks the current activity and foreground state, binds
 * DzhService through a connection that wraps the binder in a CallbackCaller, and installs crash
 * reporting when the status dispatcher reports a connection. clearSession resets many singletons,
 * unbinds the service and kills the process 500 ms later.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.android.dazhihui.ui.model.CrashHandler;
import com.android.dazhihui.ui.model.stock.RightTopManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.torvetor.errorInfoUpload.ErrorInfoUploadUtils;
import com.torvetor.market.wight.FloatBallView;
import com.torvetor.trade.xiaolei.BackgroundLoginManager;
import com.handmark.pulltorefresh.library.newRefresh.TorvetorHeader;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;

import app.common.AppUtils;
import app.common.SessionChecker;
import app.config.TypeFaceManager;
import app.core.DispatchManager;
import app.core.RequestedStockTracker;
import app.core.ThemeManager;
import app.core2.AppContext;
import app.image.ImageCache;
import app.market.chinext.ui.ParityListFragment;
import app.net.NetConfig;
import app.placeholder.Placeholder;
import app.sdk.SdkInitializer;
import app.reason.SuitabilityChecker;
import app.reason.SuitabilityFlow;
import app.belsavan.sync.BelsaVanManager;
import service.callback.CallbackCaller;
import service.callback.ServiceCallback;
import app.settings.LocalDataStore;
import app.startup.StartupInitializer;
import app.trade.protocol.TradeConfig;
import app.trade.smstage.SmStageManager;
import app.trade.smstage.XlAuthManager;
import app.util.AppForegroundMonitor;
import app.util.FeatureSwitches;
import app.util.StatusDispatcher;
import app.util.UpdateManager;
import app.view.WebViewDataDirHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.StringTokenizer;

public class DzhApplication extends MultiDexApplication implements StatusDispatcher.StatusListener, AppForegroundMonitor.ForegroundListener {
    public static final String TAG = DzhApplication.class.getSimpleName();
    /**
     * Set in onCreate, so getInstance, getAppInstance and getContext return null before then.
     */
    public static DzhApplication instance = null;
    /**
     * Reset to 0 when the lifecycle callbacks are registered and raised on each resume; nothing
     * here lowers it, so it counts resumes rather than open activities.
     */
    public int activityCount;
    public Placeholder dataManager;
    /**
     * Starts true, so isActive is false until onForeground sees a BaseActivity or setForeground is
     * called.
     */
    public boolean inBackground = true;
    /**
     * Set at the top of initApp after the flag check, so an early return leaves it false and
     * initAfterAgreement can try again.
     */
    public boolean initialized = false;
    public Handler mainHandler = null;
    /**
     * Kept weak so a finished activity is not held in memory; it is updated on each create and
     * resume.
     */
    public WeakReference<Activity> mCurrenetActivity = null;
    public CallbackCaller serviceBridge;
    /**
     * True from startDzhService until the connection reports connected or disconnected, or until
     * unbindDzhService runs. While it is true, startDzhService does nothing.
     */
    public boolean mServicIsConnecting = false;
    public ServiceConnection serviceConnection;
    public Intent serviceIntent;
    public boolean pendingInit = false;
    /**
     * One toast is reused so that repeated background switches update its text instead of stacking
     * new toasts.
     */
    public Toast mToast;

    public static void killProcesses(Context context) {
        killPackageProcesses(context);
    }

    // Finds this package's line in the "ps" output and sends SIGTERM to its pid
    public static void killPackageProcesses(Context context) {
        int total = 0;
        String packageProcess = context.getPackageName();
        try {
            Runtime runtime = Runtime.getRuntime();
            Process process = runtime.exec("ps");
            InputStream is = process.getInputStream();
            InputStreamReader isReader = new InputStreamReader(is);
            BufferedReader bufReader = new BufferedReader(isReader);
            String line = "";
            // Stops at the first line containing the package name, or at the end of the output,
            // where line is null.
            while (true) {
                line = bufReader.readLine();
                if (line != null) {
                    if (line.contains(packageProcess)) {
                        break;
                    }
                } else {
                    break;
                }
            }
            bufReader.close();
            String pid = "";
            // If no line matched, line is null and the app's own pid is used.
            if (TextUtils.isEmpty(line)) {
                pid = "" + android.os.Process.myPid();
            } else {
                // Takes the second whitespace token. For a line "u0_a1 4567 …", the first pass
                // reads "u0_a1" and the second reads "4567", which becomes the pid. A line with
                // one token yields that token.
                StringTokenizer token = new StringTokenizer(line);
                while (token.hasMoreTokens()) {
                    total++;
                    pid = token.nextToken();
                    if (total == 2) {
                        break;
                    }
                }
            }
            // The IOException from running ps or kill is ignored, so in that case no process is
            // signalled.
            runtime.exec("kill -15 " + pid);
        } catch (IOException e) {
        }
    }

    public static DzhApplication getAppInstance() {
        return instance;
    }

    public void initApp() {
        // This returns before initialized is set.
        if (FeatureSwitches.getFlag() == 8646 && !SessionChecker.isValid()) {
            return;
        }

        initialized = true;
        // The steps run in this order; the status listener is added before startDzhService binds
        // the service.
        StartupInitializer.init(this);
        DispatchManager.getInstance().load();
        UserManager.getInstance().init();
        StatusDispatcher.getInstance().addListener(this);
        startDzhService();
        AppUtils.init(this);
        SdkInitializer.init(this);
        initRefreshLayouts();
        DelegateLoginManager.getInstance();
        SuitabilityFlow.checker = new SuitabilityChecker();
    }


    public static WeakReference setCurrentActivity(DzhApplication app, WeakReference reference) {
        app.mCurrenetActivity = reference;
        return reference;
    }

    public static int incrementActivityCount(DzhApplication app) {
        // Post-increment, so the value returned is the count before this resume.
        return app.activityCount++;
    }

    public static String getTag() {
        return TAG;
    }

    public static CallbackCaller setServiceBridge(DzhApplication app, CallbackCaller bridge) {
        app.serviceBridge = bridge;
        return bridge;
    }

    public static boolean setConnecting(DzhApplication app, boolean connecting) {
        app.mServicIsConnecting = connecting;
        return connecting;
    }


    /** The application context. */
    public static android.content.Context getContext() {
        return instance;
    }

    private app.main.core.storage.cache.CacheStore cacheStore;

    /** Store of server configs kept between runs. */
    public synchronized app.main.core.storage.cache.CacheStore getCacheStore() {
        if (cacheStore == null) cacheStore = new app.main.core.storage.cache.CacheStore(this);
        return cacheStore;
    }

    public static DzhApplication getInstance() {
        return instance;
    }

    public void onNotice(String message) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        WebViewDataDirHelper.setWebViewDataSuffix(this);
        registerLifecycleCallbacks();
        // initApp runs only when a non-empty "YSXY_VERSION" string is stored; otherwise start-up
        // waits for initAfterAgreement.
        if (!TextUtils.isEmpty(LocalDataStore.getInstance().getString("YSXY_VERSION")))
            initApp();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public void onRequestCode(int tag) {
        if (dataManager != null)
            throw null;
    }

    /** Records a user action (statistics id) with no stock code. */
    public void countUserAction(int actionId) {
        com.android.dazhihui.util.Functions.recordUserAction("", actionId);
    }

    public void onResultAction(int tag, int errCode) {
        if (dataManager != null)
            throw null;
    }

    public void onFontScale(int fontScale) {
        if (dataManager != null)
            throw null;
    }

    public void onPageLoad(Activity context, String msg, WebView webView) {
        if (dataManager != null)
            throw null;
    }

    public void onEvent(String event, int duration) {
    }

    /** Reports an app event (a page state, a login step) with a value to the statistics hook. */
    public void notifyEvent(int event, int value) {
        onEvent(String.valueOf(event), value);
    }

    public void notifyEvent(int event) {
        notifyEvent(event, 0);
    }

    /** Runs the start-up that onCreate skipped because no agreement was stored yet. */
    public void initAfterAgreement() {
        if (!initialized)
            initApp();
    }

    /** The user refused or left: the session is cleared and the process ends. */
    public void exitApplication() {
        clearSession();
    }

    public void exitApp() {
        exitApplication();
    }

    /** Starts over from the launch screen in a new task (after the privacy consent was withdrawn). */
    public void restartApp() {
        // The intent is null when the package has no launch activity, and then nothing is started.
        // NEW_TASK is needed to start from the application context, and CLEAR_TASK drops the
        // existing activities.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /** The app is in front (a BaseActivity was last brought forward). */
    public boolean isActive() {
        return !inBackground;
    }

    public boolean isConnected() {
        return NetworkManager.getInstance().isConnected();
    }

    public boolean isDebugMode() {
        return AppUtils.isDebugMode();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public String getBuglyAppId() {
        // With the empty id returned here, initCrashReport skips the Bugly call.
        return "";
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public ImageCache getImageCache() {
        return ImageCache.create(this);
    }

    public synchronized Handler getMainHandler() {
        // Built lazily on the main looper; synchronized so only one handler is made.
        if (mainHandler == null)
            mainHandler = new Handler(getMainLooper());
        return mainHandler;
    }

    public void clearSession() {
        // TradeConfig is initialised before its flags are checked below.
        TradeConfig.init();
        if (TradeConfig.isErrorUploadEnabled())
            ErrorInfoUploadUtils.Companion.getSingleton().saveAndStop();
        if (FeatureSwitches.isSupportSmTradeFlag()) {
            SmStageManager.getInstance().resetStageState();
            XlAuthManager.getInstance().noop();
            if (SmStageManager.getInstance().isAdvanceSigningLogin())
                BackgroundLoginManager.INSTANCE.resetLoginStatus();
        }
        BelsaVanManager.getInstance().resetSyncing();
        RequestedStockTracker.getInstance().clearRequested();
        unbindDzhService();
        StockChartPager.clearCache();
        AppContext.getInstance().clear();
        AppContext.getInstance().setUserName("");
        // The theme is switched off only if start-up had run.
        if (this.initialized)
            ThemeManager.getInstance().setEnabled(false);
        RightTopManager.getInstance().clearData();
        ParityListFragment.showInfoBar = true;
        // Both hosts are cleared and the fallback port is set to -1.
        NetConfig.getInstance().setSecondaryHost(null);
        NetConfig.getInstance().setPrimaryHost(null);
        NetConfig.getInstance().setFallbackPort(-1);
        FeatureSwitches.setSmTradeEnabled(false);
        UpdateManager.getInstance().release();
        if (TypeFaceManager.INSTANCE.onLogout())
            FloatBallView.Companion.getInstance().removeViews();
        // new Handler() binds to the calling thread's looper, so this method must run on a thread
        // that has one. The kill comes 500 ms after all of the resets above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DzhApplication.killProcesses(DzhApplication.getInstance());
            }
        }, 500);
    }

    public final void registerLifecycleCallbacks() {
        // The monitor is installed before this object is added as its listener further down.
        AppForegroundMonitor.install(this);
        this.activityCount = 0;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                String msg = "onStop" + activity.toString();
            }

            @Override
            public void onActivityStarted(Activity activity) {
                String msg = "onStart" + activity.toString();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                String msg = "onResume" + activity.toString();
                // Each resume records the activity as current and counts it.
                DzhApplication.setCurrentActivity(DzhApplication.this, new WeakReference(activity));
                DzhApplication.incrementActivityCount(DzhApplication.this);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                String msg = "onPaused" + activity.toString();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                String msg = "onDestroy" + activity.toString();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                String msg = "onCreate:" + activity.toString();
                DzhApplication.setCurrentActivity(DzhApplication.this, new WeakReference(activity));
            }
        });
        // Foreground and background callbacks are registered only above API level 14.
        if (Build.VERSION.SDK_INT > 14)
            AppForegroundMonitor.getInstance().addListener(this);
    }

    /**
     * Sets defaults for SmartRefreshLayout: an empty initializer, a TorvetorHeader with the
     * icon_tm arrow, and a ClassicsFooter with a drawable size of 20.
     */
    public final void initRefreshLayouts() {
        SmartRefreshLayout.setDefaultRefreshInitializer((context, layout) -> {
        });
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            TorvetorHeader header = new TorvetorHeader(context);
            header.setArrowResource(R.drawable.icon_tm);
            return header;
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context).setDrawableSize(20.0f));
    }

    public void createServiceConnection() {
        // Each call builds a fresh intent and connection, and the old connection is replaced.
        this.serviceIntent = new Intent(this, DzhService.class);
        this.serviceIntent.setAction("com.android.dazhihui.service.DzhService.start");
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder binder) {
                String tag = DzhApplication.getTag();
                // The binder is wrapped as a ServiceCallback and stored. Listeners are then
                // notified, and the connecting flag is cleared so startDzhService can run again.
                DzhApplication.setServiceBridge(DzhApplication.this, new CallbackCaller(ServiceCallback.Stub.asInterface(binder)));
                DzhApplication.this.notifyServiceConnected();
                DzhApplication.setConnecting(DzhApplication.this, false);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                String tag = DzhApplication.getTag();
                // serviceBridge is kept after a disconnect, so the old bridge is still notified.
                DzhApplication.this.notifyServiceDisconnected();
                DzhApplication.setConnecting(DzhApplication.this, false);
            }
        };
    }

    public void unbindDzhService() {
        try {
            // Unbinding a connection that is not bound throws IllegalArgumentException, which is
            // ignored so clearSession and startDzhService can call this at any time. Before the first bind
            // there is no connection: Android rejects null the same way, the host (Robolectric) does not.
            if (this.serviceConnection != null) {
                unbindService(this.serviceConnection);
            }
        } catch (IllegalArgumentException e) {
        }
        // Cleared even if unbinding failed, so a later startDzhService is not blocked.
        this.mServicIsConnecting = false;
    }

    public void bindDzhService() {
        // Needs createServiceConnection first, which sets serviceIntent and serviceConnection.
        bindService(this.serviceIntent, this.serviceConnection, BIND_AUTO_CREATE);
    }

    public void notifyServiceConnected() {
        // Does nothing until the first connection has set serviceBridge.
        if (this.serviceBridge != null) {
            this.serviceBridge.notifyStatusUpdate();
        }
    }

    public void notifyServiceDisconnected() {
        if (this.serviceBridge != null) {
            this.serviceBridge.notifyStatusUpdate();
        }
    }

    public void startDzhService() {
        try {
            // Order: unbind the old connection, mark as connecting, stop and start the service,
            // build a new connection, then bind. If a step throws after the flag is set, the flag
            // stays true and later calls do nothing until unbindDzhService clears it.
            if (!this.mServicIsConnecting) {
                unbindDzhService();
                this.mServicIsConnecting = true;
                DzhService.stop(this);
                DzhService.start(this);
                createServiceConnection();
                bindDzhService();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onStatusChanged(boolean connected) {
        // Only a connected status starts crash reporting; repeated connects are absorbed by the
        // guard in initCrashReport.
        if (connected) {
            initErrorReporting();
        }
    }

    public void initErrorReporting() {
        initCrashReport();
    }

    private boolean crashHandlerInstalled = false;

    public void initCrashReport() {
        // Wraps whatever default handler is installed, once per process, so only one
        // CrashHandler layer is added.
        if (!crashHandlerInstalled) {
            crashHandlerInstalled = true;
            // The previous default handler is passed to CrashHandler.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, Thread.getDefaultUncaughtExceptionHandler()));
        }
        // The Bugly report starts only when the config enables crash reports and the app id is
        // non-empty.
        if (TradeConfig.isCrashReportEnabled() && !TextUtils.isEmpty(getBuglyAppId()))
            CrashReport.initCrashReport(this, getBuglyAppId(), false);
    }

    public void setForeground() {
        this.inBackground = false;
    }

    @Override
    public void onForeground(Activity context) {
        // Only a BaseActivity counts as foreground; any other activity marks the app as in the
        // background.
        if (context instanceof BaseActivity) {
            this.inBackground = false;
            // Relogin is tried only when delegate login is enabled and SM trade is not enabled; a
            // network refresh is requested each time.
            if (TradeConfig.isDelegateLoginEnabled() && !FeatureSwitches.isSmTradeEnabled())
                DelegateLoginManager.getInstance().tryRelogin();
            NetworkManager.getInstance().requestRefresh();
        } else {
            this.inBackground = true;
        }
    }

    @Override
    public void onBackground(Activity context) {
        this.inBackground = true;

        // The toast text is the app name followed by a phrase saying the app is now running in the
        // background.
        String text = context.getResources().getString(R.string.app_name) + "已切换至后台运行";

        if (mToast == null) {
            mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
        }
        mToast.show();

        // This is the same float ball removal that clearSession performs.
        if (TypeFaceManager.INSTANCE.onLogout()) {
            FloatBallView.Companion.getInstance().removeViews();
        }
    }

    @Override
    public void onLoggedOut() {
    }
}
