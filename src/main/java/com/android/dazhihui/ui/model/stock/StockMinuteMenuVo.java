package com.android.dazhihui.ui.model.stock;

import java.io.Serializable;

/** Menu of the stock minute-chart screen: one tab per item (see {@link MinuteMenuVo}). */
public class StockMinuteMenuVo implements Serializable {

    public static class MenuItem implements Serializable {
        /** Tab title. */
        public String name;
        /** Identifies which page the tab opens. */
        public String id;
    }
}
