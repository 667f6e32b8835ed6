package com.android.dazhihui.ui.model.stock;

import java.util.List;

/**
 * The JSON bodies of the price-warning protocol (packets 0x154 add, 347 list). Field names are the
 * wire keys: SC stock code, SN name, PG price above, PS price below, Inc/Dec day rise/fall %,
 * Exc turnover %, HS/FS 5-minute rise/fall %, VA how often to warn, Pre price decimals. -1 means
 * the condition is off.
 */
public class JsonWarnVo {

    /** One warning as sent when adding or changing it. */
    public static class AddWarnVo {
        public String SC;
        public int VA;
        public float PG = -1f, PS = -1f, Inc = -1f, Dec = -1f, HS = -1f, FS = -1f, Exc = -1f;
    }

    /** One warning of the user's current list. */
    public static class CurrentWarnVo {
        public String SC, SN;
        public int VA, Pre;
        public float PG = -1f, PS = -1f, Inc = -1f, Dec = -1f, HS = -1f, FS = -1f, Exc = -1f;
    }

    /** The reply to the list query. */
    public static class CurrentWarnResponse {
        public List<CurrentWarnVo> StkLists;
    }
}
