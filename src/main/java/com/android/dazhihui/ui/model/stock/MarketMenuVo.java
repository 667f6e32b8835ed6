package com.android.dazhihui.ui.model.stock;

import java.util.List;

/**
 * The market menu configuration downloaded as JSON (field names are the JSON keys): the top tabs
 * (data.indexdb), the blocks shown under each tab (items), and the markets and entries of a block.
 */
public class MarketMenuVo {
    public Header header;
    public Data data;
    /** When the configuration was received, set locally. */
    public long time;

    public static class Header {
        /** "0" when the reply is valid. */
        public String error;
        /** Configuration version. */
        public String vs;
    }

    public static class Data {
        public List<MenuItem> indexdb;
    }

    /** A top tab of the market screen. */
    public static class MenuItem {
        private int id;
        private String type;
        private String name;
        private int countid;
        private String menuflag;
        private String urlPath;
        private String urlSpecificPath;
        private String elder;
        private List<SubItem> items;

        public int getId() { return id; }
        public String getType() { return type; }
        public String getName() { return name; }
        public int getCountid() { return countid; }
        public String getMenuflag() { return menuflag; }
        public String getUrlPath() { return urlPath; }
        public String getUrlSpecificPath() { return urlSpecificPath; }
        public String getElder() { return elder; }
        public List<SubItem> getItems() { return items; }
    }

    /** A block of a tab: its function id and name, its markets and its entry buttons. */
    public static class SubItem {
        public String funcid;
        public String funcname;
        public List<Market> market;
        public List<ChildItem> child;
        /** Entry buttons of a STAR-market top block (the kc top layout reads these, not child). */
        public List<ChildItem> function;
        /** Page a web block shows. */
        public String url;
    }

    /** A market of a block: its id, the codes shown, the list request and extra texts. */
    public static class Market {
        public int id;
        public List<String> codes;
        public Hq hq;
        public Extend extend;
    }

    /** List request of a market: list type and market id. */
    public static class Hq {
        public int listType;
        public int market;
    }

    public static class Extend {
        public String explain;
        public String marketType;
        public String stockCode;
        public String stockName;
    }

    /** An entry button of a block. */
    public static class ChildItem {
        public String flag_id;
        public String menuname;
        public String callurl;
        public String imagepath;
        public String imagepathBlack;
    }
}
