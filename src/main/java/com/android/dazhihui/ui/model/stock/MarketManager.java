package com.android.dazhihui.ui.model.stock;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.bond.fragment.BondMainFragment2;
import app.bond.fragment.ComplexFragment;
import app.bond.fragment.HkMarketFragment;
import app.bond.fragment.MarketFragment;
import app.bond.fragment.MarketTableFragment;
import app.bond.fragment.NewThirdBoardFragment;
import app.market.chinext.ui.PlateMarketScreen;
import app.bond.fragment.RankingFragment;
import app.bond.fragment.ReitsFragment;
import app.bond.fragment.StarMarketFragment;
import com.android.dazhihui.ui.screen.stock.RalraTorHomeFragment;
import app.market.chinext.ui.MarketBaseFragment;
import app.signing.BaseFragment;

/**
 * The tree of market lists: each menu (沪深市场, 决策, ...) and its child lists, with the list id
 * that the 2955 list request sends, and whether the list comes from a fixed code table. Creates
 * the fragment that shows a list or a market tab.
 */
public class MarketManager {
    private static final String TAG = "MarketManager";
    /** Hong Kong connect lists, shown only with the HK connect right. */
    private static final int[] HK_CONNECT_IDS = {1009, 1010};

    private static MarketManager instance;

    private final Map<String, ArrayList<MarketVo>> children = new LinkedHashMap<>();
    private final Map<String, MarketVo> byName = new HashMap<>();
    private final List<String> pendingActions = new ArrayList<>();

    public static synchronized MarketManager get() {
        if (instance == null) instance = new MarketManager();
        return instance;
    }

    private MarketManager() {
        // 北交所 is child 1 (the 北交所 rankings' "more" opens child 1 with their sort, RankingScreen opens it
        // by this name) and list 47, the list those rankings rank (RankingFragment.RankConfig).
        menu("沪深市场",
                list("沪深指数", 1000), list("北交所", 47), list("沪深京指数", 1001), list("沪深京", 1003),
                list("上证A股", 1004), list("深证A股", 1005), list("创业板", 1006), list("科创板", 1007),
                list("北证A股", 1008), list("沪股通", 1009), list("深股通", 1010), list("行业板块", 1011),
                list("概念板块", 1012), list("地域板块", 1013));
        // The sectors' lists (PlateFragment: "全部板块" children 0-3 are the lists 117, 114, 113, 115).
        menu("全部板块", list("热门板块", 117), list("概念板块", 114), list("行业板块", 113), list("地域板块", 115));
        menu("决策",
                list("涨幅排名", 1100), list("跌幅排名", 1101), list("换手率排名", 1102), new MarketVo("五分钟涨幅", true, false, 1103),
                list("资金流入", 1104));
        menu("五分钟涨幅", list("沪深A股", 1110), list("创业板", 1111), list("科创板", 1112));
        menu("商品期货", list("上期所", 1200), list("股指期货", 1203), list("大商所", 1201), list("郑商所", 1202));
        menu("全球指数", list("亚洲指数", 1300), list("欧洲指数", 1301), list("美洲指数", 1302));
        menu("全球外汇", list("基本汇率", 1400), list("交叉汇率", 1401));
        menu("国际贵金属", list("国际贵金属", 1500));
        menu("人民币外汇", list("人民币外汇", 1600));
        menu("触及涨停", list("触及涨停", 1700));
        menu("成分股资金", list("成分股资金", 1800));
    }

    private static MarketVo list(String name, int id) {
        return new MarketVo(name, false, false, id);
    }

    private void menu(String name, MarketVo... items) {
        ArrayList<MarketVo> list = new ArrayList<>();
        for (MarketVo v : items) {
            list.add(v);
            if (!byName.containsKey(v.getName())) byName.put(v.getName(), v);
        }
        children.put(name, list);
        byName.put(name, new MarketVo(name, true, false, -100));
    }

    /** A fresh copy of the menu of that name, so that a screen may change its current child. */
    public MarketVo getMarketVo(String name) {
        MarketVo v = byName.get(name);
        return v == null ? null : new MarketVo(v.getName(), v.isMenu(), v.hasStockList(), v.getId(), v.getType());
    }

    public MarketVo getMarketVoByName(String name) { return getMarketVo(name); }

    /** The child lists of a menu, or null when it has none. */
    public ArrayList<MarketVo> getChildList(String name) { return children.get(name); }

    /** The fixed code table of a list; none of the lists here has one, they are paged by the server. */
    public ArrayList<String> getStockCodeList(String name) {
        return null;
    }

    public static boolean isHKLimit(int marketId) {
        for (int id : HK_CONNECT_IDS) if (id == marketId) return true;
        return false;
    }

    /** Notes which market entry the user opened; sendMarketType hands the notes on. */
    public void setStatisticsUserAction(String module, String name) {
        pendingActions.add(module + "/" + name);
    }

    public void sendMarketType() {
        for (String a : pendingActions) Log.d(TAG, "market opened: " + a);
        pendingActions.clear();
    }

    /**
     * The stock list of a market, reading its MarketVo from the bundle: the 3328 table for the bond
     * analysis markets (条款跟踪, 综合分析), the market's paged stock list for any other.
     */
    public MarketBaseFragment createFragment(Bundle bundle, MarketVo vo) {
        MarketBaseFragment f = vo != null && ("条款跟踪".equals(vo.getName()) || "综合分析".equals(vo.getName()))
                ? new MarketTableFragment() : new app.market.list.MarketListFragment();
        f.setArguments(bundle);
        f.setBundle(bundle);
        return f;
    }

    public MarketBaseFragment createNewFragment(Bundle bundle, MarketVo vo) {
        return createFragment(bundle, vo);
    }

    /** The page of a top tab of the market screen, chosen by the tab's name. */
    public BaseFragment createFragmentByMarketType(MarketMenuVo.MenuItem item) {
        String n = item.getName() == null ? "" : item.getName();
        if (n.contains("自选")) return new RalraTorHomeFragment();
        if (n.contains("北")) return new RankingFragment();
        if (n.contains("板块")) return new PlateMarketScreen();
        if (n.contains("指数")) return new MarketFragment();
        if (n.contains("港")) return new HkMarketFragment();
        if (n.contains("科创")) return new StarMarketFragment();
        if (n.contains("三板")) return new NewThirdBoardFragment();
        if (n.contains("债")) return new BondMainFragment2();
        if (n.contains("REIT")) return new ReitsFragment();
        return new ComplexFragment();
    }
}
