/*
 * Bundles what a caller needs to open a screen, tagged with an int type: either a Fragment class
 * with arguments, or a Context, Intent, Bundle and flags. The getters fill gaps lazily and cache
 * them in the public fields: the context falls back to the application instance, the intent starts
 * empty, and the fragment is built once from its class. Two static helpers sit alongside: an
 * in-app stock-switch broadcast and a per-tab tap counter.
 */
package app.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.DzhApplication;

public class FragmentHolder {
    public Fragment fragment = null;
    public Object[] args = null;
    public Class fragmentClass = null;
    public Context context;
    public Intent intent;

    public Bundle bundle;

    public int flags;
    public int type;

    /**
     * Uses the public no-argument constructor. A null class or any exception during construction
     * gives null, but a class that is not a Fragment throws ClassCastException at the cast, which
     * is outside the try.
     */
    public final Fragment createFragment(Class fragmentClass) {
        if (fragmentClass == null) {
            return null;
        }
        Object tmpfragment = null;
        try {
            tmpfragment = fragmentClass.newInstance();
        } catch (Exception ex) {

        }
        if (tmpfragment != null) {
            return (Fragment) tmpfragment;
        }
        return null;
    }

    public FragmentHolder(int hType, Class cls, Object...objs) {
        fragmentClass=cls;
        args = objs;
        type = hType;
    }
    /**
     * The three Context constructors leave fragmentClass null, so getFragment returns null for
     * holders built with them.
     */
    public FragmentHolder(Context mContext, int type) {
        this.context=mContext;
        this.type = type;
    }

    public FragmentHolder(Context context, Intent intent, int type) {
        this.context=context;
        this.intent=intent;
        this.type = type;
    }

    public FragmentHolder(Context context, Intent intent, Bundle bundle, int flags, int type) {
        this.context=context;
        this.intent=intent;
        this.bundle=bundle;
        this.flags=flags;
        this.type = type;
    }

    public Context getContext() {
        if(null == context){
            context= DzhApplication.getInstance();
        }
        return context;
    }

    /**
     * Caches the created fragment, so later calls return the same instance; a failed creation
     * leaves the field null and is retried on the next call.
     */
    public Fragment getFragment() {
        if(fragment == null){
            fragment = createFragment(fragmentClass);
        }
        return fragment;
    }

    public void setIntentClass(Class<?> cl) {
        getIntent().setClass(getContext(),cl);
    }

    public Intent getIntent(){
        if(null==intent){
            intent = new Intent();
        }
        return intent;
    }

    public int getType() {
        return type;
    }

    /**
     * Besides keeping the bundle, copies its entries into the lazily created intent, so they go
     * along with any later use of getIntent.
     */
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
        getIntent().putExtras(bundle);
    }

    /** Broadcast (within the app) after the chart screen has moved to another stock. */
    public static final String ACTION_STOCK_SWITCHED = "com.android.dazhihui.action.STOCK_SWITCHED";

    /**
     * setPackage limits delivery to receivers in this app's own package; nothing is sent while
     * getAppInstance returns null.
     */
    public static void notifyStockSwitched() {
        DzhApplication app = DzhApplication.getAppInstance();
        if (app != null) {
            app.sendBroadcast(new Intent(ACTION_STOCK_SWITCHED).setPackage(app.getPackageName()));
        }
    }

    /** Self-stock add/remove taps on the chart screen, counted per chart tab for the statistics. */
    public static final java.util.Map<Integer, Integer> ralraTorActionCounts = new java.util.HashMap<>();

    /**
     * Locks the shared HashMap because it is not thread-safe. The first tap on a tab stores 1, so
     * two calls with tabIndex 2 leave {2=2}.
     */
    public static void recordRalraTorAction(String code, int tabIndex) {
        synchronized (ralraTorActionCounts) {
            Integer n = ralraTorActionCounts.get(tabIndex);
            ralraTorActionCounts.put(tabIndex, n == null ? 1 : n + 1);
        }
    }
}
