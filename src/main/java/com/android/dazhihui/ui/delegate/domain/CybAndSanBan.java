package com.android.dazhihui.ui.delegate.domain;

import java.util.List;

/**
 * Gson shape of one entry of the "SANBAN_CYB" server config: ChiNext (cyb) and NEEQ (xsb) config: index codes (*zs) and top menus (*lm).
 * Each DetailData is an item: info (an index code, a "name&url" menu, or a type number) and flag_id.
 */
public class CybAndSanBan {
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        private List<DetailData> cybzs;
        private List<DetailData> cyblm;
        private List<DetailData> xsbzs;
        private List<DetailData> xsblm;
        public List<DetailData> getCybzs() { return cybzs; }
        public List<DetailData> getCyblm() { return cyblm; }
        public List<DetailData> getXsbzs() { return xsbzs; }
        public List<DetailData> getXsblm() { return xsblm; }
    }

    public static class DetailData {
        private String info;
        private String flag_id;

        public String getInfo() { return info; }
        public String getFlag_id() { return flag_id; }
    }
}
