/*
 * Holds market sub-menu configuration as a tree of plain public-field classes, stored together
 * with the local time it was saved. Data carries the tabs, market entries and top menus. Each
 * MarketItem names several MarketMenuItem sections plus KindMenuItem lists. KindMenuItem and
 * MarketMenuItem nest through each other's kinds and market lists, so the menu can be any depth.
 * KindMenuItem's extend getters read details from the first MarketMenuItem under it. isSameDay
 * compares the saved time with the clock so callers can judge whether the saved copy is still
 * recent.
 */
package com.android.dazhihui.ui.model.stock;

import android.text.TextUtils;

import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;

import app.ui.adapter.title.TitleProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 行情子菜单配置vo
 */
public class MarketSubMenuConfigVo implements Serializable {
    public Data data;
    public Header header;
    /**
     * Milliseconds, on the same scale as System.currentTimeMillis, which isSameDay compares it
     * against.
     */
    public long time;//本地保存当前时间

    /**
     * 是否当前时间6小时内
     */
    public boolean isSameDay() {
        long currentTime = System.currentTimeMillis();
        // The absolute difference accepts times up to six hours in either direction. A time saved
        // five hours ago passes, seven hours ago fails, and the default 0 fails.
        return Math.abs(time - currentTime) <= 1000l * 60 * 60 * 6;
    }

    public static class Data {
        public int configOpen;//总开关
        public List<MarketTabConfig> marketTab;
        public List<MarketItem> markets;
        public List<TopMenuItem> topMenu;
    }

    public static class Header {
        public String vs;
        public String error;
    }

    public static class MarketTabConfig {
        public String title;
        public ArrayList<MarketVo> tabList;
    }

    /**
     * 子分类数据源
     */
    public static class KindMenuItem implements TitleProvider {
        public int countid;
        public List<MarketMenuItem> market;
        public String name;
        public String vs;
        public int marketType;
        public int fieldShow;//是否显示字段
        public boolean isHide = false;//是否影藏子标题

        @Override
        public String getTitle() {
            // name serves as the title text when this item is used through TitleProvider.
            return name;
        }

        /**
         * 获取分类下的股票代码
         */
        public String getExtendStockCode() {
            // Only the first market entry is consulted. A null or empty list or a missing extend
            // gives null, and the same guard repeats in the other extend getters.
            if (market != null && market.size() > 0 && market.get(0).extend != null) {
                return market.get(0).extend.stockCode;
            }
            return null;
        }

        /**
         * 获取分类下的股票名字
         */
        public String getExtendStockName() {
            if (market != null && market.size() > 0 && market.get(0).extend != null) {
                return market.get(0).extend.stockName;
            }
            return null;
        }

        /**
         * 获取分类下的股票市场
         */
        public int getExtendMarketType() {
            if (market != null && market.size() > 0 && market.get(0).extend != null) {
                try {
                    // marketType is a string that is parsed here: "2" gives 2. A null or
                    // non-numeric value throws NumberFormatException, which is swallowed, so the
                    // method falls through to 1.
                    return Integer.valueOf(market.get(0).extend.marketType);
                } catch (Exception e) {
                }
            }
            // 1 is the default whenever there is no first entry, no extend, or an unparseable
            // marketType.
            return 1;
        }

        public int getCountid() {
            return countid;
        }

        /**
         * 获取分类Extend描述
         */
        public String getExtendExplain() {
            if (market != null && market.size() > 0 && market.get(0).extend != null) {
                return market.get(0).extend.explain;
            }
            return null;
        }
    }

    /**
     * 具体分类数据源
     */
    public static class MarketMenuItem {
        public String name;
        public int countid;
        public String callurl;//跳转路径
        /**
         * The default -1 means no index is set. isJump treats any value from 0 upward as jumpable.
         */
        public int callIndex = -1;//是否大盘返回跳转参数
        public List<String> codes;
        public HqMenuItem hq;
        /**
         * Holds KindMenuItem children, which hold their own market lists, so items can nest to any
         * depth.
         */
        public List<KindMenuItem> kinds;

        public ExtendItem extend;
        public int sectionHeaderType;//头部行样式,0--默认竖线样式，1--横线样式
        public int foldCountid;//默认折叠的countid

        /**
         * 是否能跳转
         */
        public boolean isJump() {
            // Either condition is enough: a null callurl with callIndex 0 still jumps, while an
            // empty callurl with callIndex -1 does not.
            return !TextUtils.isEmpty(callurl) || callIndex >= 0;
        }
    }

    /**
     * 单分类数据源
     */
    public static class SingleKind {
        public String fname;
        public int type;
        public int countid;
        public int id;
        public List<KindMenuItem> kinds;
    }

    public static class MarketItem {
        public int id;

        public MarketMenuItem plates;//概念板块
        public MarketMenuItem lhplates;//上证龙虎榜

        public MarketMenuItem marketyd;//最新异动
        /**
         * Each SingleKind carries its own kinds list, using the same KindMenuItem type as the
         * market-level kinds below.
         */
        public List<SingleKind> singleKinds;//单分类设置
        public MarketMenuItem marketStyle;//最新风格
        public MarketMenuItem capitalDirection;//资金动向
        public MarketMenuItem marketLink;//联动行情

        public MarketMenuItem marketValuation;//市场估值菜单

        public List<String> sectionSequence;//板块中显示的位置

        public List<String> bottomSequence;//脚标排序

        public List<KindMenuItem> kinds;

        public List<LeftMenuConfigVo.LeftMenuItem> fuction;//业务菜单

        public List<LeftMenuConfigVo.LeftMenuItem> function;//左侧业务菜单，紧凑样式，和fuction样式一样

        public int industryShow;//是否启用板块涨跌幅

        public IndexItem index;//自选股顶部首个指数配置
        public IndexItem indexextend;//自选股顶部首个指数引申配置
    }

    public static class IndexItem {
        public IndexMenuItem indexMenu;//一级指数item
        public List<IndexMarketMenuItem> market;//二级指数item
        /** Code of an index of a board config (ChiNext, STAR, NEEQ). */
        public String indexCode;

        public String getIndexCode() { return indexCode; }
        public void setIndexCode(String indexCode) { this.indexCode = indexCode; }

    }

    public static class IndexMenuItem {
        public String menuname;
        public String redkey;
        public int countid;
        public String callurl;
    }

    public static class IndexMarketMenuItem {
        public List<String> codes;
        public String callurl;
    }

    public static class HqMenuItem {
        public int req;
        public int listType;
        public int market;
        public int sortField;
        public int sortType;
        public int count;
        public long fieldType;//对应MinuteHq的字段
    }

    public static class ExtendItem {
        public String stockCode;
        public String marketType;
        public String stockName;
        public String explain;//描述
    }

    public static class TopMenuItem {
        public int id;
        public List<TopSubMenuItem> menu;
        /** A board config's top menu entry: its name, the link it opens and its flag id. */
        public String menuname;
        public String callurl;
        public String flag_id;

        public String getMenuname() { return menuname; }
        public void setMenuname(String menuname) { this.menuname = menuname; }
        public String getCallurl() { return callurl; }
        public void setCallurl(String callurl) { this.callurl = callurl; }
        public String getFlag_id() { return flag_id; }
        public void setFlag_id(String flag_id) { this.flag_id = flag_id; }
    }

    public static class TopSubMenuItem {
        public String fname;
        public int id;
        /**
         * Entries here reuse LeftMenuConfigVo's item type, the same as MarketItem's fuction and
         * function lists.
         */
        public List<LeftMenuConfigVo.LeftMenuItem> subnames;//子菜单，有值没名字表示是分隔符
    }
}
