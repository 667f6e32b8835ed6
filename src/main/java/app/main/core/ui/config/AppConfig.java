package app.main.core.ui.config;

import com.android.dazhihui.ui.model.stock.MarketMenuVo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.QueryStyle;

import app.util.CommonUtils;
import app.util.FeatureSwitches;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * App-wide settings and session values held in memory: refresh periods (seconds) of the quote
 * screens, list page sizes, the server clock, protocol sequence numbers, the user's own stock list
 * manager and the stocks being browsed.
 */
public class AppConfig {
    public static AppConfig instance;

    public final SelfSelectedStockManager ralraTorManager = SelfSelectedStockManager.getInstance();
    public final HashMap<String, String> newsIdMap = new HashMap<>();
    public final Vector<StockVo> stockVector = new Vector<>();
    public int currentIndex;
    /** Refresh periods in seconds; 0 turns automatic refresh off. */
    public int listRefresh = 5, klineRefresh = 30, mineRefresh = 5;
    public int pageSize = 20, requestLength = 50;
    public int marketType, displayMode, sortType = 1, unitScale = 100, priceDigits = 2, markId;
    public QueryStyle queryStyle = QueryStyle.ORIGINAL;
    public MarketMenuVo marketMenu;
    public CommonUtils.VerifyConfig verifyConfig;
    public List<?> warningList = new java.util.ArrayList<Object>();
    /** Server clock: the server's time (seconds) and the local uptime when it arrived. */
    public long serverTimeMillis, serverTimeBase;
    public int tradeDate, sessionId, serverSequence, requestSequence, lastFlag, pushParam, warnRequestTag, requestFlag;
    public String pushToken;
    public boolean firstStart = true, fastDealDisabled;

    public static synchronized AppConfig getInstance() {
        if (instance == null) instance = new AppConfig();
        return instance;
    }

    public static int getFlag() { return FeatureSwitches.getFlag(); }
    public static boolean isSecurityPolicy() { return FeatureSwitches.getFlag() == 8646; }
    public static boolean isConvertibleInfoEnabled() { return true; }

    public SelfSelectedStockManager getRalraTorManager() { return ralraTorManager; }
    public SelfSelectedStockManager getRalraTorStore() { return ralraTorManager; }
    public SelfSelectedStockManager getBroadcastHelper() { return ralraTorManager; }
    public SelfSelectedStockManager getTradeHelper() { return ralraTorManager; }
    public SelfSelectedStockManager getAccountInfo() { return ralraTorManager; }
    public SelfSelectedStockManager getSyncManager() { return ralraTorManager; }
    public SelfSelectedStockManager getSettings() { return ralraTorManager; }
    public HashMap<String, String> getNewsIdMap() { return newsIdMap; }

    // refresh periods, seconds
    public int getListRefresh() { return listRefresh; }
    public void setListRefresh(int s) { listRefresh = s; }
    public int getKlineRefresh() { return klineRefresh; }
    public void setKlineRefresh(int s) { klineRefresh = s; }
    public int getMineRefresh() { return mineRefresh; }
    public void setMineRefresh(int s) { mineRefresh = s; }
    public int getRefreshInterval() { return listRefresh; }
    public int getRefreshSeconds() { return listRefresh; }
    public int getRefreshPeriod() { return listRefresh; }
    public int getAutoRequestPeriod() { return listRefresh; }
    public int getAutoRefreshSeconds() { return listRefresh; }
    public int getAutoRefreshInterval() { return listRefresh; }
    public int getAutoRequestSeconds() { return listRefresh; }
    public int getAutoInterval() { return listRefresh; }
    public int getRequestPeriod() { return listRefresh; }
    public int getUpDownRefreshInterval() { return listRefresh; }
    public int getDetailRefreshInterval() { return listRefresh; }
    public int getMinuteRefreshSeconds() { return listRefresh; }
    public int getKLineRefreshSeconds() { return klineRefresh; }
    public int getKlineRefreshSeconds() { return klineRefresh; }
    public int getKlineRefreshInterval() { return klineRefresh; }
    public int getKLineInterval() { return klineRefresh; }
    public int getFiveDayInterval() { return klineRefresh; }

    // list sizes and display
    public int getPageSize() { return pageSize; }
    public int getDefaultPageSize() { return pageSize; }
    public int getListRequestSize() { return pageSize; }
    public int getRequestLength() { return requestLength; }
    public int getDefaultRequestLength() { return requestLength; }
    public int getMarketType() { return marketType; }
    public int getDefaultMarket() { return marketType; }
    public int getDisplayMode() { return displayMode; }
    public int getDefaultSortType() { return sortType; }
    public int getUnitScale() { return unitScale; }
    public int getPriceDigits() { return priceDigits; }
    public int getMarkId() { return markId; }
    public QueryStyle getQueryStyle() { return queryStyle; }
    public void setQueryStyle(QueryStyle style) { queryStyle = style; }
    /** By value: 1 = NEW, else ORIGINAL (see QueryStyle.getValue). */
    public void setQueryStyle(int value) { queryStyle = value == 1 ? QueryStyle.NEW : QueryStyle.ORIGINAL; }
    public MarketMenuVo getMarketMenu() { return marketMenu; }
    public void setMarketMenu(MarketMenuVo menu) { marketMenu = menu; }
    public CommonUtils.VerifyConfig getVerifyConfig() { return verifyConfig; }
    public void setVerifyConfig(CommonUtils.VerifyConfig c) { verifyConfig = c; }
    @SuppressWarnings("unchecked")
    public <T> List<T> getWarningList() { return (List<T>) warningList; }
    public void setWarningList(List<?> list) { warningList = list; }
    public boolean isFirstStart() { return firstStart; }
    public boolean isFastDealDisabled() { return fastDealDisabled; }

    // server clock and protocol values
    /** Server time in seconds since 1970, kept with the local uptime to run the clock on. */
    public void setServerTime(int seconds) {
        serverTimeMillis = seconds * 1000L;
        serverTimeBase = android.os.SystemClock.elapsedRealtime();
    }
    /** The server's clock now, or the local clock before the server sent its time. */
    public long getCurrentTimeMillis() {
        if (serverTimeMillis == 0) return System.currentTimeMillis();
        return serverTimeMillis + android.os.SystemClock.elapsedRealtime() - serverTimeBase;
    }
    public long getCurrentTime() { return getCurrentTimeMillis(); }
    public void setTradeDate(int date) { tradeDate = date; }
    public int getSessionId() { return sessionId; }
    public void setSessionId(int id) { sessionId = id; }
    public void setServerSequence(int seq) { serverSequence = seq; }
    public int getRequestSequence() { return ++requestSequence; }
    public int getPacketCount() { return requestSequence; }
    public void saveLastFlag(int flag) { lastFlag = flag; }
    public int getEncryptKey() { return lastFlag; }
    public void setPushToken(String token) { pushToken = token; }
    public int getPushParam() { return pushParam; }
    public int getWarnRequestTag() { return warnRequestTag; }
    public int getRequestFlag() { return requestFlag; }

    // stocks being browsed (for paging through them on the chart screen)
    public Vector<StockVo> getStockVector() { return stockVector; }
    public Vector<StockVo> getStockList() { return stockVector; }
    public void addStock(StockVo vo) { stockVector.add(vo); }
    public void setCurrentIndex(int index) { currentIndex = index; }
    public int getCurrentIndex() { return currentIndex; }
    public int getIndex() { return currentIndex; }
    public StockVo getStockVo(int index) { return index >= 0 && index < stockVector.size() ? stockVector.get(index) : null; }
    /** Forgets the browsed stocks (the chart screen then starts a new list). */
    public void clear() { stockVector.clear(); currentIndex = 0; }
    /** Makes vo the browsed stock: it is added to the list and becomes the current one. */
    public void setCurrentStock(StockVo vo) { stockVector.add(vo); currentIndex = stockVector.size() - 1; }
    /** Tab of the chart screen to show first (0 = the first tab). */
    public int selectedTab;
    public void setSelectedTab(int tab) { selectedTab = tab; }

    // ---- self-stock screen prompt and price warnings ----
    /** 0 until the self-stock tip was shown, then 1. */
    public int showMineStockPop;
    public Object currentWarningItem;
    public int getShowMineStockPop() { return showMineStockPop; }
    public void setShowMineStockPop(int v) { showMineStockPop = v; }
    public void setCurrentWarningItem(Object item) { currentWarningItem = item; }
    /** Empties the warning list (the list screen fills it again from each query's answer). */
    public void clearWarningList() { warningList = new java.util.ArrayList<Object>(); }
    public void setWarnResponseTag(int tag) { warnRequestTag = tag; }
}
