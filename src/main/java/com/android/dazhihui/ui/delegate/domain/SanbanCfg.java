package com.android.dazhihui.ui.delegate.domain;

import java.util.List;

/**
 * Gson shape of one entry of the "SANBAN_CYB" server config: STAR (kcb) config and the NEEQ sub-market types (sbcfg).
 * Each DetailData is an item: info (an index code, a "name&url" menu, or a type number) and flag_id.
 */
public class SanbanCfg {
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        private List<DetailData> kcbzs;
        private List<DetailData> kcblm;
        private List<DetailData> sbcfg;
        /** NEEQ (新三板) items; the first one's info is the tip shown on the NEEQ trade screens. */
        private List<DetailData> xsb;
        public List<DetailData> getKcbzs() { return kcbzs; }
        public List<DetailData> getKcblm() { return kcblm; }
        public List<DetailData> getSbcfg() { return sbcfg; }
        public List<DetailData> getXsb() { return xsb; }
    }

    public static class DetailData {
        private String info;
        private String flag_id;

        public String getInfo() { return info; }
        public String getFlag_id() { return flag_id; }
    }
}
