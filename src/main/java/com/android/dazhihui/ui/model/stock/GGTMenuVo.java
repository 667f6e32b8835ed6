package com.android.dazhihui.ui.model.stock;

import java.io.Serializable;

/** Menu of the Hong Kong connect (GGT) market screen: one tab per item, fname its title, urlPath its market type. */
public class GGTMenuVo implements Serializable {

    public static class MenuItem implements Serializable {
        public String fname;
        public String urlPath;
        /** Statistics id reported when the tab is opened; 0 reports nothing. */
        public int countid;
    }
}
