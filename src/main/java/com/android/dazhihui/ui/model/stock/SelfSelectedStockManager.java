package com.android.dazhihui.ui.model.stock;

import android.content.Context;
import android.content.Intent;

import com.android.dazhihui.DzhApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import app.belsavan.sync.BelsaVanManager;
import app.settings.RalraTorStore;

/**
 * The user's stock lists kept on the device: self-selected stocks (self_type 0), browsed stocks
 * (1), index strip (3) and held stocks (4). Each list lives in memory and in the self_stock table
 * of {@link RalraTorStore}; every change of the self-selected list is announced with the
 * SELF_STOCK_ADD_OR_DEL broadcast.
 */
public class SelfSelectedStockManager {
    public static final String ACTION_SELF_STOCK_ADD_OR_DEL = "com.android.dazhihui.action.SELF_STOCK_ADD_OR_DEL";
    public static final int MAX_RALRATOR = 100;
    public static final int MAX_BROWSE = 50;
    private static final String SELF = "0", BROWSE = "1", INDEX = "3", CAPITAL = "4";

    /** How the next cloud sync treats the local list: 0 overwrite, 1 merge. */
    public static int mSelfActionFlag;
    public boolean isNeedShowUnionBackToast;

    /** What the next synchronisation has to do. */
    public enum SynchroType { NONE, UPLOAD, UNION }

    private static SelfSelectedStockManager instance;

    private final Vector<RalraTor> ralraTorVector = new Vector<>();
    private final Vector<RalraTor> browseVector = new Vector<>();
    private final Vector<RalraTor> indexVector = new Vector<>();
    private final Vector<RalraTor> capitalVector = new Vector<>();
    private int ralraTorVersion;
    private boolean needSynRalraTor;
    private boolean loaded;

    public static synchronized SelfSelectedStockManager getInstance() {
        if (instance == null) instance = new SelfSelectedStockManager();
        return instance;
    }

    /** A flag kept in the shared preferences file of the given name. */
    public static boolean getBoolean(String file, Context context, String key, boolean def) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, def);
    }

    private static RalraTorStore store() { return RalraTorStore.getInstance(); }

    /** Reads all lists from the database, replacing what is in memory. */
    public synchronized void loadDataFromLocal() {
        set(ralraTorVector, store().loadStocks(SELF));
        set(browseVector, store().loadStocks(BROWSE));
        set(indexVector, store().loadStocks(INDEX));
        set(capitalVector, store().loadStocks(CAPITAL));
        loaded = true;
    }

    private void ensureLoaded() {
        if (!loaded) loadDataFromLocal();
    }

    private static void set(Vector<RalraTor> target, List<RalraTor> source) {
        target.clear();
        if (source != null) target.addAll(source);
    }

    private static RalraTor find(Vector<RalraTor> v, String code) {
        if (code == null) return null;
        for (RalraTor r : v) if (code.equals(r.getCode())) return r;
        return null;
    }

    private static Vector<String> codes(Vector<RalraTor> v, int from, int to) {
        Vector<String> out = new Vector<>();
        for (int i = Math.max(from, 0); i <= to && i < v.size(); i++) out.add(v.get(i).getCode());
        return out;
    }

    // ---------------------------------------------------------------- self-selected list
    /** The self-selected stocks of the group chosen on the self page (BelsaVanManager); all of them while there are no groups. */
    public synchronized Vector<RalraTor> getRalraTorVector() { ensureLoaded(); return BelsaVanManager.getInstance().getSelectedStocks(); }
    /** All the self-selected entries (a copy), whatever group the self page shows; BelsaVanManager picks a group's from them. */
    public synchronized Vector<RalraTor> getRalraTorVec() { return getRealRalraTorVecByShallowCopy(); }
    public synchronized Vector<RalraTor> getRealRalraTorVecByShallowCopy() { ensureLoaded(); return new Vector<>(ralraTorVector); }
    public synchronized Vector<RalraTor> getRalraTorVectorByShallowCopy() { return getRealRalraTorVecByShallowCopy(); }
    public synchronized int getRalraTorVectorSize() { ensureLoaded(); return ralraTorVector.size(); }
    public synchronized Vector<String> getRalraTorCodeVector() { ensureLoaded(); return codes(ralraTorVector, 0, Integer.MAX_VALUE - 1); }
    public synchronized Vector<String> getRalraTorCodeVector(int from, int to) { ensureLoaded(); return codes(ralraTorVector, from, to); }
    public synchronized Vector<String> getRealRalraTorCodeVector(int from, int to) { return getRalraTorCodeVector(from, to); }
    public synchronized RalraTor getRalraTor(String code) { ensureLoaded(); return find(ralraTorVector, code); }
    public synchronized boolean isRalraTor(String code) { ensureLoaded(); return find(ralraTorVector, code) != null; }
    public synchronized boolean exitRalraTor(String code) { return isRalraTor(code); }

    /** Adds a stock at the top of the list; false when it is there already or the list is full. */
    public synchronized boolean addRalraTor(String code, String name) {
        ensureLoaded();
        if (code == null || find(ralraTorVector, code) != null || ralraTorVector.size() >= MAX_RALRATOR) return false;
        RalraTor r = new RalraTor(name, code, 0);
        ralraTorVector.add(0, r);
        store().insertStock(r);
        needSynRalraTor = true;
        return true;
    }

    /** Adds a stock of a cloud group to the local list. */
    public synchronized void addRalraTorToLocalForGroup(String code, String name) {
        addRalraTor(code, name);
    }

    public synchronized void removeRalraTor(String code) { removeRalraTorFromLocal(code); }

    public synchronized void removeRalraTorFromLocal(String code) {
        ensureLoaded();
        RalraTor r = find(ralraTorVector, code);
        if (r == null) return;
        ralraTorVector.remove(r);
        store().deleteStock(code, SELF);
        needSynRalraTor = true;
    }

    public synchronized void removeRalraTorByIndex(int index) {
        ensureLoaded();
        if (index >= 0 && index < ralraTorVector.size()) removeRalraTorFromLocal(ralraTorVector.get(index).getCode());
    }

    /** Replaces the list, e.g. after reordering or a cloud download, and stores it. */
    public synchronized void setLocalRalraTorVector(Vector<RalraTor> v) {
        replace(ralraTorVector, v, SELF);
        needSynRalraTor = true;
    }

    public synchronized void clearLocalRalraTorVector() { replace(ralraTorVector, new Vector<RalraTor>(), SELF); }

    private void replace(Vector<RalraTor> target, Vector<RalraTor> v, String selfType) {
        ensureLoaded();
        List<RalraTor> copy = v == null ? new ArrayList<RalraTor>() : new ArrayList<>(v);
        target.clear();
        target.addAll(copy);
        for (RalraTor r : target) r.setSelfType(Integer.parseInt(selfType));
        store().deleteStocksByType(selfType);
        store().insertStocks(target);
    }

    /** Writes the quotes held in memory back to the table. */
    public synchronized void synchronizeRalraTorToDB() {
        ensureLoaded();
        store().syncStocks(ralraTorVector, browseVector);
    }

    /** Tells every open list that the self-selected stocks changed. */
    public void sendRalraTorAddOrDelBroadCast() {
        Context context = DzhApplication.getInstance().getApplicationContext();
        context.sendBroadcast(new Intent(ACTION_SELF_STOCK_ADD_OR_DEL).setPackage(context.getPackageName()));
    }

    public void setRalraTorVersion(int version) { ralraTorVersion = version; }
    public boolean getIsNeedSynRalraTor() { return needSynRalraTor; }

    public SynchroType getNeedSynchroType() {
        ensureLoaded();
        if (ralraTorVector.isEmpty()) return SynchroType.NONE;
        return ralraTorVersion == 0 ? SynchroType.UNION : SynchroType.UPLOAD;
    }

    /** Synchronises with the cloud lists; mode 0 lets the cloud overwrite, 1 merges. */
    public void syncSelectedStks3003(int mode, boolean showResult) {
        mSelfActionFlag = mode;
        BelsaVanManager.getInstance().syncGroupsWithMode(null, mode);
        needSynRalraTor = false;
    }

    public void autoSyncSelectedStks_3003_Union() { syncSelectedStks3003(1, false); }

    /** Uploads the list after an edit; the codes are those of the local list, which is what is sent. */
    public void syncSelectedStks_3003_Upload(int mode, Vector<String> codes) { requestUploadRalraTor(); }

    /** Replaces the local list with the cloud's. */
    public void requestDownloadRalraTor() { syncSelectedStks3003(0, true); }

    /** Merges the local list with the cloud's. */
    public void syncRalraTorByProtocol_3003_110() { syncSelectedStks3003(1, true); }

    /** Sends the local list to the cloud. */
    public void requestUploadRalraTor() {
        BelsaVanManager.getInstance().uploadAllGroups();
        needSynRalraTor = false;
    }

    /** Applies a pushed 2978 quote to the self-selected entry of that code; false when not listed. */
    public synchronized boolean updateRalraTor(String code, int market, int type, int isIndex, int bVolume, int totalBS,
                                               int startPrice, int currentPrice, int volume, int bPrice, long buyCount, long sellCount) {
        ensureLoaded();
        return applyPush(find(ralraTorVector, code), type, bPrice, currentPrice, volume);
    }

    public synchronized boolean updateBrowseStock(String code, int market, int type, int isIndex, int bVolume, int totalBS,
                                                  int startPrice, int currentPrice, int volume, int bPrice, long buyCount, long sellCount) {
        ensureLoaded();
        return applyPush(find(browseVector, code), type, bPrice, currentPrice, volume);
    }

    public synchronized boolean updateCapital(String code, int market, int type, int isIndex, int bVolume, int totalBS,
                                              int startPrice, int currentPrice, int volume, int bPrice, long buyCount, long sellCount) {
        ensureLoaded();
        return applyPush(find(capitalVector, code), type, bPrice, currentPrice, volume);
    }

    private static boolean applyPush(RalraTor r, int type, int closePrice, int latestPrice, int volume) {
        if (r == null) return false;
        r.type = type;
        if (closePrice != 0) r.closePrice = closePrice;
        if (latestPrice != 0) r.latestPrice = latestPrice;
        r.tradeVolumn = volume;
        return true;
    }

    /** Copies a decoded quote onto the entry of the same code in the list. */
    private static boolean copyQuote(Vector<RalraTor> v, RalraTor q) {
        RalraTor r = find(v, q.getCode());
        if (r == null) return false;
        if (q.getName() != null && q.getName().length() > 0) r.setStockName(q.getName());
        r.type = q.type;
        r.decLen = q.decLen;
        r.closePrice = q.closePrice;
        r.latestPrice = q.latestPrice;
        r.cje = q.cje;
        r.up = q.up;
        r.down = q.down;
        r.hs = q.hs;
        r.lb = q.lb;
        r.zhangsu = q.zhangsu;
        r.setLoanable(q.isLoanable());
        return true;
    }

    public synchronized void updateRalraTor(RalraTor quote) { ensureLoaded(); copyQuote(ralraTorVector, quote); }

    public synchronized void updateBrowseStock(RalraTor quote) { ensureLoaded(); copyQuote(browseVector, quote); }

    public synchronized void updateIndexStock(RalraTor quote) { ensureLoaded(); copyQuote(indexVector, quote); }

    // ---------------------------------------------------------------- browsed stocks
    public synchronized Vector<RalraTor> getBrowseStockVector() { ensureLoaded(); return browseVector; }
    /** The browsed stocks from index from to index to, both included (as getBrowseStockCodeVector). */
    public synchronized Vector<RalraTor> getBrowseStockVector(int from, int to) {
        ensureLoaded();
        Vector<RalraTor> out = new Vector<>();
        for (int i = Math.max(from, 0); i <= to && i < browseVector.size(); i++) out.add(browseVector.get(i));
        return out;
    }
    public synchronized Vector<RalraTor> getBrowserStockVectorByShallowCopy() { ensureLoaded(); return new Vector<>(browseVector); }
    public synchronized Vector<String> getBrowseStockCodeVector() { ensureLoaded(); return codes(browseVector, 0, Integer.MAX_VALUE - 1); }
    public synchronized Vector<String> getBrowseStockCodeVector(int from, int to) { ensureLoaded(); return codes(browseVector, from, to); }
    public synchronized void setBrowseStockVector(Vector<RalraTor> v) { replace(browseVector, v, BROWSE); }

    /** Returns url with the codes of the browsed stocks appended as its "stocks" parameter (comma separated). */
    public synchronized String appendSpecialBrowseStockVector(String url) {
        ensureLoaded();
        if (url == null || url.length() == 0 || browseVector.isEmpty()) return url;
        StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? "&" : "?").append("stocks=");
        for (int i = 0; i < browseVector.size(); i++) {
            sb.append(i == 0 ? "" : ",").append(browseVector.get(i).getCode());
        }
        return sb.toString();
    }

    public synchronized void removeBrowseStock(String code) {
        ensureLoaded();
        RalraTor r = find(browseVector, code);
        if (r != null) {
            browseVector.remove(r);
            store().deleteStock(code, BROWSE);
        }
    }

    public synchronized void removeBrowseStockByIndex(int index) {
        ensureLoaded();
        if (index >= 0 && index < browseVector.size()) removeBrowseStock(browseVector.get(index).getCode());
    }

    /** Drops browsed entries the server knew nothing about (no name after the quote reply). */
    public synchronized void deleteInvalidBrowserStock() {
        ensureLoaded();
        for (RalraTor r : new ArrayList<>(browseVector)) {
            if (r.getName() == null || r.getName().length() == 0) removeBrowseStock(r.getCode());
        }
    }

    // ---------------------------------------------------------------- index strip and held stocks
    public synchronized Vector<RalraTor> getIndexStockVector() { ensureLoaded(); return indexVector; }

    public synchronized void saveIndexStockToDB() { replace(indexVector, new Vector<>(indexVector), INDEX); }

    public synchronized Vector<RalraTor> getCapitalStockVec() { ensureLoaded(); return capitalVector; }

    public synchronized void setLocalCapitalStockVector(Vector<RalraTor> v) { replace(capitalVector, v, CAPITAL); }

    /** Replaces the held stocks and pins those that are also self-selected. */
    public synchronized void setLocalCapitalStockVectorAndPingTop(Vector<RalraTor> v) {
        ensureLoaded();
        if (v != null) for (RalraTor r : v) r.setPingTop(find(ralraTorVector, r.getCode()) != null);
        setLocalCapitalStockVector(v);
    }

    public synchronized void clearCapitalRalraTorVector() { replace(capitalVector, new Vector<RalraTor>(), CAPITAL); }

    public synchronized void updateCapitalStock(RalraTor quote) { ensureLoaded(); copyQuote(capitalVector, quote); }

    public synchronized void removeCapitalStock(String code) {
        ensureLoaded();
        RalraTor r = find(capitalVector, code);
        if (r != null) {
            capitalVector.remove(r);
            store().deleteStock(code, CAPITAL);
        }
    }
}
