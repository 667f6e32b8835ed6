package com.android.dazhihui.ui.model.stock;

import java.util.List;

/**
 * Gson shape of the global index menu config: the index pages (indexdb) the index screens show,
 * each with its page id (1 A-share, 2 index futures, 3 Asia, 4 US, 5 Europe, 6 forex, 7 other,
 * 8 options) and the codes to request for it.
 */
public class GlobalMenuVo {
    public Data data;

    public static class Data {
        public List<IndexDb> indexdb;
    }

    public static class IndexDb {
        public int id;
        public String name;
        public List<String> codes;
    }
}
