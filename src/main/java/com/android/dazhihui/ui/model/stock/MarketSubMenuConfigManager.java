/*
 * Holds the market screen's menu configuration as a single shared instance, filled from a local
 * cache, bundled asset files and a network request. Construction and each loadMenuConfig call
 * start a background read on the IO pool. That read seeds the menu only if none is set yet, and
 * loads the bond sub-menu from an asset. The HTTP reply, when its header reports error "0",
 * replaces the menu, writes it back to the cache and notifies the registered listeners once. The
 * menu is shared with AppConfig and guarded by this object's monitor in both paths, while most
 * per-market getters read a second config object and, while it is null, start a reload and return
 * an empty list, null or false instead of waiting.
 */
package com.android.dazhihui.ui.model.stock;

import android.app.Activity;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.model.stock.MarketSubMenuConfigVo.IndexItem;
import com.android.dazhihui.ui.model.stock.MarketSubMenuConfigVo.IndexMarketMenuItem;
import com.android.dazhihui.ui.model.stock.MarketSubMenuConfigVo.KindMenuItem;
import com.android.dazhihui.ui.model.stock.MarketSubMenuConfigVo.MarketItem;
import com.android.dazhihui.ui.model.stock.MarketSubMenuConfigVo.MarketMenuItem;
import com.android.dazhihui.ui.model.stock.MarketSubMenuConfigVo.MarketTabConfig;
import com.android.dazhihui.ui.model.stock.MarketSubMenuConfigVo.SingleKind;
import com.android.dazhihui.ui.model.stock.MarketSubMenuConfigVo.TopMenuItem;
import com.android.dazhihui.ui.model.stock.MarketSubMenuConfigVo.TopSubMenuItem;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo.LeftMenuItem;

import app.thread.ThreadPools;
import app.main.core.ui.config.AppConfig;
import app.net.request.ByteResponse;
import app.net.request.HttpRequest;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.main.core.storage.cache.CacheStore;
import app.util.FeatureSwitches;
import app.util.GsonUtils;
import app.util.IoUtil;
import app.util.StockNavigator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own network callback, so handleResponse filters replies by the request it sent.
 */
public class MarketSubMenuConfigManager implements RequestCallback {
    private static final String TAG = "MarketSubMenuConfigManager===>";
    /**
     * Created lazily by getInstance; the second null check inside the class lock keeps two threads
     * from both constructing it.
     */
    private static MarketSubMenuConfigManager s_Instance;
    /**
     * The latest request sent; replies are matched to it by identity, so once loadMenuConfig sends
     * a new one the reply to an earlier request is ignored.
     */
    private HttpRequest jsonRequest;
    /**
     * Bond sub-menu parsed from the bundled marketConfig.json by decode, or set directly; while
     * non-null the background load skips reading that asset.
     */
    private BondSubMenuConfigVo mBondSubMenuConfigVo;
    /**
     * Per-market section config read by most getters below; while it is null those getters start
     * loadMenuConfig and return a default value.
     */
    private MarketSubMenuConfigVo mMarketConfigVo;
    /**
     * Created on first add; listeners here are one-shot and are removed after their first
     * notification.
     */
    private List<OnMenuConfigChangeListener> mOnMenuConfigChangeListeners;
    /**
     * Volatile so getMarketMenu on any thread sees the latest menu; writes happen under this
     * object's monitor, from both the cache load and the network reply.
     */
    private volatile MarketMenuVo menuVo;

    public interface OnMenuConfigChangeListener {
        void onMenuConfigChange();
    }

    /**
     * Starts the cache load at once but does not wait for it, so getMarketMenu can still return
     * null shortly after getInstance.
     */
    private MarketSubMenuConfigManager() {
        loadMenuConfigByCache();
    }

    public static MarketSubMenuConfigManager getInstance() {
        if (s_Instance == null) {
            synchronized (MarketSubMenuConfigManager.class) {
                if (s_Instance == null) {
                    s_Instance = new MarketSubMenuConfigManager();
                }
            }
        }
        return s_Instance;
    }

    /**
     * Opens a browser page through StockNavigator with a fixed url string for each id listed in
     * the switch; an id not listed opens nothing.
     */
    public void JumpUtilCallIndex(Activity activity, int id) {
        switch (id) {
            case 9:
                StockNavigator.openUrl(activity, null, "dzh_browser_url&goto=0&screen=147", null);
                break;
            case 10:
                StockNavigator.openUrl(activity, null, "dzh_browser_url&goto=0&type=2955&kind=3800&title=美洲市场", null);
                break;
            case 11:
                StockNavigator.openUrl(activity, null, "dzh_browser_url&goto=0&type=2955&kind=3801&title=欧洲市场", null);
                break;
            case 12:
                StockNavigator.openUrl(activity, null, "dzh_browser_url&goto=0&type=2955&kind=3802&title=亚太指数", null);
                break;
            case 13:
                StockNavigator.openUrl(activity, null, "dzh_browser_url&goto=0&type=2955&kind=104&title=全球外汇", null);
                break;
            case 14:
                StockNavigator.openUrl(activity, null, "dzh_browser_url&goto=0&type=2955&kind=50003&title=全球期指", null);
                break;
            case 66:
                StockNavigator.openUrl(activity, null, "dzh_browser_url&goto=0&type=2955&kind=102&title=全球市场", null);
                break;
            case 67:
                StockNavigator.openUrl(activity, null, "dzh_browser_url&goto=0&type=2955&kind=101&title=沪深指数", null);
                break;
        }
    }

    /**
     * Both branches run on the IO pool and return at once. They differ in the cache key, and only
     * the new style falls back to the asset marketConfig_3x.json, so in the old style the menu
     * stays null when nothing is cached.
     */
    private void loadMenuConfigByCache() {
        if (FeatureSwitches.isSupportMarketNewStyle()) {
            ThreadPools.getInstance().getIoPool().execute(new Runnable() {
                @Override
                public void run() {
                    // The anonymous TypeToken subclass carries the full MarketMenuVo type to the
                    // cache store for deserializing.
                    MarketMenuVo menuVo = DzhApplication.getInstance().getCacheStore().get("Market3XMenu", new TypeToken<MarketMenuVo>() {
                    });
                    // fall back to the bundled asset when the cached menu is missing or incomplete
                    if (menuVo == null || menuVo.data == null || menuVo.header == null) {
                        try {
                            // A read or parse failure is swallowed, leaving whatever the cache
                            // returned, which may be null or incomplete.
                            menuVo = GsonUtils.fromJson(IoUtil.readAsset(DzhApplication.getInstance().getAssets(), "marketConfig_3x.json"), MarketMenuVo.class);
                        } catch (Exception e) {
                        }
                    }
                    // A menu already set came from the network or an earlier load and is not older
                    // than the cached one, so it is kept.
                    synchronized (MarketSubMenuConfigManager.this) {
                        if (MarketSubMenuConfigManager.this.menuVo == null) {
                            MarketSubMenuConfigManager.this.menuVo = menuVo;
                        }
                        // AppConfig receives the kept menu, not necessarily the one just read, so
                        // AppConfig and menuVo end up holding the same object.
                        AppConfig.getInstance().setMarketMenu(MarketSubMenuConfigManager.this.menuVo);
                    }
                    // The bond config comes only from the bundled asset; a value set earlier
                    // through decode or setBondSubMenuConfigVo stops the asset being read again.
                    if (MarketSubMenuConfigManager.this.mBondSubMenuConfigVo == null) {
                        try {
                            MarketSubMenuConfigManager.this.decode(IoUtil.readAsset(DzhApplication.getInstance().getAssets(), "marketConfig.json"));
                        } catch (RuntimeException e2) {
                            MarketSubMenuConfigManager.this.mMarketConfigVo = null;
                        }
                    }
                }
            });
        } else {
            ThreadPools.getInstance().getIoPool().execute(new Runnable() {
                @Override
                public void run() {
                    // Old-style key with no asset fallback; with no cached entry and no menu set
                    // yet, menuVo stays null and AppConfig is given null too.
                    MarketMenuVo menuVo = DzhApplication.getInstance().getCacheStore().get("MarketMenu", new TypeToken<MarketMenuVo>() {
                    });
                    synchronized (MarketSubMenuConfigManager.this) {
                        if (MarketSubMenuConfigManager.this.menuVo == null) {
                            MarketSubMenuConfigManager.this.menuVo = menuVo;
                        }
                        AppConfig.getInstance().setMarketMenu(MarketSubMenuConfigManager.this.menuVo);
                    }
                    if (MarketSubMenuConfigManager.this.mBondSubMenuConfigVo == null) {
                        try {
                            MarketSubMenuConfigManager.this.decode(IoUtil.readAsset(DzhApplication.getInstance().getAssets(), "marketConfig.json"));
                        } catch (RuntimeException e) {
                            MarketSubMenuConfigManager.this.mMarketConfigVo = null;
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs the background cache load and the network request side by side, and neither waits for
     * the other; because the cache load only fills an empty menu, a reply that arrives first is
     * not overwritten by it.
     */
    public void loadMenuConfig() {
        loadMenuConfigByCache();
        sendJsonRequest();
    }

    /**
     * Replaces jsonRequest before sending, so only the newest request's reply is applied; the URL
     * is chosen by FeatureSwitches.
     */
    private void sendJsonRequest() {
        this.jsonRequest = new HttpRequest();
        this.jsonRequest.setUrl(FeatureSwitches.getMarketMenuUrl());
        this.jsonRequest.setCallback(this);
        NetworkManager.getInstance().sendRequest(this.jsonRequest);
    }

    /**
     * Parses into the bond config only. Gson yields null for an empty string, which clears the
     * bond config; malformed JSON throws, is swallowed here, leaves the bond config unchanged and
     * sets mMarketConfigVo to null.
     */
    public void decode(String json) {
        try {
            this.mBondSubMenuConfigVo = new Gson().fromJson(json, BondSubMenuConfigVo.class);
        } catch (Exception e) {
            this.mMarketConfigVo = null;
        }
    }

    /**
     * Timeouts are ignored: state stays as it was and registered listeners keep waiting for a
     * later successful reply.
     */
    @Override
    public void handleTimeout(Request request) {
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // The identity check against the newest request drops replies to requests that have since
        // been replaced.
        if (request == this.jsonRequest) {
            try {
                // A response that is not a ByteResponse throws here and ends in the catch below,
                // like any parse failure, leaving menu, cache and listeners untouched.
                byte[] buffer = ((ByteResponse) response).getData();
                MarketMenuVo vo = new Gson().fromJson(new String(buffer), MarketMenuVo.class);
                // Stamped with the arrival time before the header check, so a stored copy records
                // when it was fetched.
                vo.time = System.currentTimeMillis();
                // Only a reply whose header error field is exactly "0" is applied; a missing
                // header or any other code keeps the current menu.
                if (vo.header == null || !"0".equals(vo.header.error)) {
                    return;
                }
                // Uses the same monitor as the background cache load, so that load cannot read or
                // set the menu between these writes.
                synchronized (this) {
                    AppConfig.getInstance().setMarketMenu(vo);
                    CacheStore cacheStore = DzhApplication.getInstance().getCacheStore();
                    if (FeatureSwitches.isSupportMarketNewStyle()) {
                        // The key follows the current style switch and matches the key the cache
                        // load reads, so a later cache load finds this menu.
                        cacheStore.put("Market3XMenu", vo);
                    } else {
                        cacheStore.put("MarketMenu", vo);
                    }
                    // Read back from AppConfig instead of assigning vo, so menuVo is whatever
                    // AppConfig holds after the set.
                    this.menuVo = AppConfig.getInstance().getMarketMenu();
                }
                // Called outside the lock, so listener callbacks do not hold up the background
                // cache load.
                callListeners();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Network errors are ignored the same way as timeouts.
     */
    @Override
    public void netException(Request request, Exception e) {
    }

    // Notifies each listener once and unregisters it afterwards.
    private void callListeners() {
        if (this.mOnMenuConfigChangeListeners != null) {
            // Iterates a copy because each listener is removed from the real list during the loop.
            // A listener added twice appears twice in the copy, so it is called twice and both
            // entries are removed.
            List<OnMenuConfigChangeListener> listeners = new ArrayList<>(this.mOnMenuConfigChangeListeners);
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                OnMenuConfigChangeListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onMenuConfigChange();
                    removeOnMenuConfigChangeListener(listener);
                }
            }
        }
    }

    /**
     * A null listener still creates the list but is not stored; the same listener added twice is
     * notified twice on the next change.
     */
    public void addOnMenuConfigChangeListener(OnMenuConfigChangeListener listener) {
        if (this.mOnMenuConfigChangeListeners == null) {
            this.mOnMenuConfigChangeListeners = new ArrayList();
        }
        if (listener != null) {
            this.mOnMenuConfigChangeListeners.add(listener);
        }
    }

    /**
     * ArrayList.remove drops only the first matching entry.
     */
    public void removeOnMenuConfigChangeListener(OnMenuConfigChangeListener listener) {
        if (this.mOnMenuConfigChangeListeners != null) {
            this.mOnMenuConfigChangeListeners.remove(listener);
        }
    }

    /**
     * When null, starts a full reload and returns at once; the asset is parsed later on the IO
     * pool, so this call may return null.
     */
    public BondSubMenuConfigVo getBondSubMenuConfigVo() {
        if (this.mBondSubMenuConfigVo == null) {
            loadMenuConfig();
        }
        return this.mBondSubMenuConfigVo;
    }

    public void setBondSubMenuConfigVo(BondSubMenuConfigVo bondSubMenuConfigVo) {
        this.mBondSubMenuConfigVo = bondSubMenuConfigVo;
    }

    /**
     * Flattens the menu lists of every top menu entry into a new list, skipping null entries and
     * null menus, and never returns null. Example: entries with menus of 2 and 3 items give a list
     * of 5; a missing config gives an empty list after starting a reload.
     */
    public List<TopSubMenuItem> getAllTopMenu() {
        List<TopSubMenuItem> itemList = new ArrayList();
        if (this.mMarketConfigVo == null) {
            loadMenuConfig();
        } else if (!(this.mMarketConfigVo.data == null || this.mMarketConfigVo.data.topMenu == null)) {
            for (TopMenuItem item : this.mMarketConfigVo.data.topMenu) {
                if (!(item == null || item.menu == null)) {
                    itemList.addAll(item.menu);
                }
            }
        }
        return itemList;
    }

    /**
     * Returns the menu list of the first entry whose id matches, as the same list object the
     * config holds; null when nothing matches or the config is missing.
     */
    public List<TopSubMenuItem> topMenuById(int playType) {
        if (this.mMarketConfigVo == null) {
            loadMenuConfig();
        } else if (!(this.mMarketConfigVo.data == null || this.mMarketConfigVo.data.topMenu == null)) {
            for (TopMenuItem item : this.mMarketConfigVo.data.topMenu) {
                if (item != null && item.id == playType) {
                    return item.menu;
                }
            }
        }
        return null;
    }

    /**
     * The first market with a matching id decides: true only if its section sequence contains
     * "news". No match, a missing config, or a null or empty sequence gives false.
     */
    public boolean showStockNewsById(int playType) {
        if (this.mMarketConfigVo == null) {
            loadMenuConfig();
        } else if (this.mMarketConfigVo.data == null || this.mMarketConfigVo.data.markets == null) {
            return false;
        } else {
            for (MarketItem item : this.mMarketConfigVo.data.markets) {
                if (item != null && item.id == playType) {
                    List<String> list = item.sectionSequence;
                    if (list == null || list.size() <= 0 || !list.contains("news")) {
                        return false;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same rule as showStockNewsById, testing for the section key "industry".
     */
    public boolean showStockBlockById(int playType) {
        if (this.mMarketConfigVo == null) {
            loadMenuConfig();
        } else if (this.mMarketConfigVo.data == null || this.mMarketConfigVo.data.markets == null) {
            return false;
        } else {
            for (MarketItem item : this.mMarketConfigVo.data.markets) {
                if (item != null && item.id == playType) {
                    List<String> list = item.sectionSequence;
                    if (list == null || list.size() <= 0 || !list.contains("industry")) {
                        return false;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same rule as showStockNewsById, testing for the section key "capital".
     */
    public boolean showStockHSGTById(int playType) {
        if (this.mMarketConfigVo == null) {
            loadMenuConfig();
        } else if (this.mMarketConfigVo.data == null || this.mMarketConfigVo.data.markets == null) {
            return false;
        } else {
            for (MarketItem item : this.mMarketConfigVo.data.markets) {
                if (item != null && item.id == playType) {
                    List<String> list = item.sectionSequence;
                    if (list == null || list.size() <= 0 || !list.contains("capital")) {
                        return false;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * General form of the three methods above with the key passed in; for example, passing "news"
     * answers the same as showStockNewsById for that id.
     */
    public boolean showStockOptionById(int whichOption, String option) {
        if (this.mMarketConfigVo == null) {
            loadMenuConfig();
        } else if (this.mMarketConfigVo.data == null || this.mMarketConfigVo.data.markets == null) {
            return false;
        } else {
            for (MarketItem item : this.mMarketConfigVo.data.markets) {
                if (item != null && item.id == whichOption) {
                    List<String> list = item.sectionSequence;
                    if (list == null || list.size() <= 0 || !list.contains(option)) {
                        return false;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks only at the first kind of the first matching market and returns its market list; a
     * null or empty kinds list gives null.
     */
    public List<MarketMenuItem> subMarketFirstKindsMarketById(int whichOption) {
        if (this.mMarketConfigVo == null) {
            loadMenuConfig();
        } else if (this.mMarketConfigVo.data == null || this.mMarketConfigVo.data.markets == null) {
            return null;
        } else {
            for (MarketItem item : this.mMarketConfigVo.data.markets) {
                if (item != null && item.id == whichOption) {
                    List<KindMenuItem> itemList = item.kinds;
                    if (itemList == null || itemList.size() <= 0) {
                        return null;
                    }
                    return itemList.get(0).market;
                }
            }
        }
        return null;
    }

    /**
     * Returns the function list of the first matching market as held by the config, or null when
     * no market matches.
     */
    public List<LeftMenuItem> subMarketFuctionById(int whichOption) {
        if (this.mMarketConfigVo == null) {
            loadMenuConfig();
        } else if (this.mMarketConfigVo.data == null || this.mMarketConfigVo.data.markets == null) {
            return null;
        } else {
            for (MarketItem item : this.mMarketConfigVo.data.markets) {
                if (item != null && item.id == whichOption) {
                    return item.function;
                }
            }
        }
        return null;
    }

    /**
     * The first matching market's index entry supplies the list; a market without an index entry
     * gives null.
     */
    public List<IndexMarketMenuItem> subMarketIndexMarketById(int whichOption) {
        // No load: loadMenuConfig does not fill this config, and its menu reply rebuilt the market
        // screen's tabs, taking the user from the 科创板 page (which asks on every refresh) back to 自选.
        if (this.mMarketConfigVo == null || this.mMarketConfigVo.data == null || this.mMarketConfigVo.data.markets == null) {
            return null;
        } else {
            for (MarketItem item : this.mMarketConfigVo.data.markets) {
                if (item != null && item.id == whichOption) {
                    IndexItem tmpItem = item.index;
                    if (tmpItem != null) {
                        return tmpItem.market;
                    }
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as subMarketIndexMarketById on the indexextend entry, except that a missing
     * config does start a load.
     */
    public List<IndexMarketMenuItem> subMarketIndexextendMarketById(int whichOption) {
        if (this.mMarketConfigVo == null) {
            loadMenuConfig();
        } else if (this.mMarketConfigVo.data == null || this.mMarketConfigVo.data.markets == null) {
            return null;
        } else {
            for (MarketItem item : this.mMarketConfigVo.data.markets) {
                if (item != null && item.id == whichOption) {
                    IndexItem indexextend = item.indexextend;
                    if (indexextend != null) {
                        return indexextend.market;
                    }
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * The loop has no break, so when several markets share the id the last one wins, even if its
     * marketValuation is null and an earlier one had a value.
     */
    public MarketMenuItem getMarketValuationById(int whichOption) {
        MarketMenuItem result = null;
        if (this.mMarketConfigVo == null) {
            loadMenuConfig();
        } else if (this.mMarketConfigVo.data == null || this.mMarketConfigVo.data.markets == null) {
            return null;
        } else {
            for (MarketItem item : this.mMarketConfigVo.data.markets) {
                if (item != null && item.id == whichOption) {
                    result = item.marketValuation;
                }
            }
        }
        return result;
    }

    /**
     * Same last-match rule as getMarketValuationById, reading plates.
     */
    public MarketMenuItem getPlatesById(int whichOption) {
        MarketMenuItem result = null;
        if (this.mMarketConfigVo == null) {
            loadMenuConfig();
        } else if (this.mMarketConfigVo.data == null || this.mMarketConfigVo.data.markets == null) {
            return null;
        } else {
            for (MarketItem item : this.mMarketConfigVo.data.markets) {
                if (item != null && item.id == whichOption) {
                    result = item.plates;
                }
            }
        }
        return result;
    }

    /**
     * Same last-match rule as getMarketValuationById, reading lhplates.
     */
    public MarketMenuItem getLhplatesById(int whichOption) {
        MarketMenuItem result = null;
        if (this.mMarketConfigVo == null) {
            loadMenuConfig();
        } else if (this.mMarketConfigVo.data == null || this.mMarketConfigVo.data.markets == null) {
            return null;
        } else {
            for (MarketItem item : this.mMarketConfigVo.data.markets) {
                if (item != null && item.id == whichOption) {
                    result = item.lhplates;
                }
            }
        }
        return result;
    }

    /**
     * Same last-match rule as getMarketValuationById, reading capitalDirection.
     */
    public MarketMenuItem getCapitalDirectionById(int whichOption) {
        MarketMenuItem result = null;
        if (this.mMarketConfigVo == null) {
            loadMenuConfig();
        } else if (this.mMarketConfigVo.data == null || this.mMarketConfigVo.data.markets == null) {
            return null;
        } else {
            for (MarketItem item : this.mMarketConfigVo.data.markets) {
                if (item != null && item.id == whichOption) {
                    result = item.capitalDirection;
                }
            }
        }
        return result;
    }

    /**
     * Same last-match rule as getMarketValuationById, reading marketLink.
     */
    public MarketMenuItem getMarketLinkById(int whichOption) {
        MarketMenuItem result = null;
        if (this.mMarketConfigVo == null) {
            loadMenuConfig();
        } else if (this.mMarketConfigVo.data == null || this.mMarketConfigVo.data.markets == null) {
            return null;
        } else {
            for (MarketItem item : this.mMarketConfigVo.data.markets) {
                if (item != null && item.id == whichOption) {
                    result = item.marketLink;
                }
            }
        }
        return result;
    }

    /**
     * Same last-match rule as getMarketValuationById, reading marketyd.
     */
    public MarketMenuItem getMarketydById(int whichOption) {
        MarketMenuItem result = null;
        if (this.mMarketConfigVo == null) {
            loadMenuConfig();
        } else if (this.mMarketConfigVo.data == null || this.mMarketConfigVo.data.markets == null) {
            return null;
        } else {
            for (MarketItem item : this.mMarketConfigVo.data.markets) {
                if (item != null && item.id == whichOption) {
                    result = item.marketyd;
                }
            }
        }
        return result;
    }

    /**
     * Same last-match rule as getMarketValuationById, reading marketStyle.
     */
    public MarketMenuItem getMarketStyleById(int whichOption) {
        MarketMenuItem result = null;
        if (this.mMarketConfigVo == null) {
            loadMenuConfig();
        } else if (this.mMarketConfigVo.data == null || this.mMarketConfigVo.data.markets == null) {
            return null;
        } else {
            for (MarketItem item : this.mMarketConfigVo.data.markets) {
                if (item != null && item.id == whichOption) {
                    result = item.marketStyle;
                }
            }
        }
        return result;
    }

    /**
     * Returns the tab list for the whole config, not for one market; null while the config or its
     * data is missing.
     */
    public List<MarketTabConfig> getMarketTabConfig() {
        if (this.mMarketConfigVo == null) {
            loadMenuConfig();
        } else if (this.mMarketConfigVo.data != null) {
            return this.mMarketConfigVo.data.marketTab;
        }
        return null;
    }

    /**
     * Returns the single-kind list of the first matching market as held by the config.
     */
    public List<SingleKind> getListSingleKinds(int whichOption) {
        if (this.mMarketConfigVo == null) {
            loadMenuConfig();
        } else if (this.mMarketConfigVo.data == null || this.mMarketConfigVo.data.markets == null) {
            return null;
        } else {
            for (MarketItem item : this.mMarketConfigVo.data.markets) {
                if (item != null && item.id == whichOption) {
                    return item.singleKinds;
                }
            }
        }
        return null;
    }

    /**
     * The last matching market wins here, as in getMarketValuationById.
     */
    public List<String> getBottomSequenceById(int whichOption) {
        List<String> result = null;
        if (this.mMarketConfigVo == null) {
            loadMenuConfig();
        } else if (this.mMarketConfigVo.data == null || this.mMarketConfigVo.data.markets == null) {
            return null;
        } else {
            for (MarketItem item : this.mMarketConfigVo.data.markets) {
                if (item != null && item.id == whichOption) {
                    result = item.bottomSequence;
                }
            }
        }
        return result;
    }

    /**
     * Returns the same list the show methods test, but taken from the last matching market,
     * whereas those methods use the first.
     */
    public List<String> getSectionSequenceById(int whichOption) {
        List<String> result = null;
        if (this.mMarketConfigVo == null) {
            loadMenuConfig();
        } else if (this.mMarketConfigVo.data == null || this.mMarketConfigVo.data.markets == null) {
            return null;
        } else {
            for (MarketItem item : this.mMarketConfigVo.data.markets) {
                if (item != null && item.id == whichOption) {
                    result = item.sectionSequence;
                }
            }
        }
        return result;
    }

    /**
     * Returns null for every key.
     */
    public MarketMenuItem getHSJMarketMarketMenuItemByTabKey(String tabKey) {
        return null;
    }

    /**
     * Null until the background cache load or a successful reply sets it; in the old style with an
     * empty cache it stays null until a reply arrives.
     */
    public MarketMenuVo getMarketMenu() {
        return this.menuVo;
    }

    /**
     * Empty string when the config or its header is missing; otherwise the header's vs value,
     * which may itself be null.
     */
    public String getVs() {
        if (this.mMarketConfigVo == null || this.mMarketConfigVo.header == null) {
            return "";
        }
        return this.mMarketConfigVo.header.vs;
    }
}
