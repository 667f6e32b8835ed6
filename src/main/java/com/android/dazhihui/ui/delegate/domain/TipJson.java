package com.android.dazhihui.ui.delegate.domain;

import java.util.List;

/**
 * One entry of the TIP_JSON list (assets/TIP_JSON.txt, kept in SettingsStore under "TIP_JSON"):
 * data holds, per notice key, a list of Content whose flag_id is the notice's title and info its
 * text or link.
 */
public class TipJson {
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public List<Content> yshy1, mzsm1, ysfwxy, hyzq, kcbzs, kcblm, cybzs, cyblm, sbcfg, xsbzs, xsblm, ggtkf;
        /** Risk-assessment notices: FCTS/FCTSJG shown before the test (person/institution), FCJWGR/FCJWJG after it. */
        public List<Content> FCTS, FCTSJG, FCJWGR, FCJWJG;
        /** The one-time tip shown before a trade login (flag_id gives the title). */
        public List<Content> dllh;

        public List<Content> getFCTS() {
            return FCTS;
        }

        public List<Content> getFCTSJG() {
            return FCTSJG;
        }

        public List<Content> getFCJWGR() {
            return FCJWGR;
        }

        public List<Content> getFCJWJG() {
            return FCJWJG;
        }

        /** The HK connect opening conditions. */
        public List<Content> getGgtkf() {
            return ggtkf;
        }

        public List<Content> getYshy1() {
            return yshy1;
        }

        public List<Content> getMzsm1() {
            return mzsm1;
        }

        public List<Content> getYsfwxy() {
            return ysfwxy;
        }

        public List<Content> getHyzq() {
            return hyzq;
        }

        public List<Content> getKcbzs() {
            return kcbzs;
        }

        public List<Content> getKcblm() {
            return kcblm;
        }

        public List<Content> getCybzs() {
            return cybzs;
        }

        public List<Content> getCyblm() {
            return cyblm;
        }

        public List<Content> getSbcfg() {
            return sbcfg;
        }

        public List<Content> getXsbzs() {
            return xsbzs;
        }

        public List<Content> getXsblm() {
            return xsblm;
        }
    }

    public static class Content {
        public String flag_id;
        public String info;

        public String getFlag_id() {
            return flag_id;
        }

        public String getInfo() {
            return info;
        }
    }
}
