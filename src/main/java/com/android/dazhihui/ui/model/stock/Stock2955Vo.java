package com.android.dazhihui.ui.model.stock;

import java.util.Locale;

/** One stock record of a 2955 list reply with capital-flow fields; the record of {@link Stock2990Vo}. */
public class Stock2955Vo extends Stock2990Vo {
    private static final int RISE = 0xFFEF3939, FALL = 0xFF1EAC4E, FLAT = 0xFF999999;

    /**
     * Fills the row texts and colours for the given column titles, from index start on: the name,
     * net inflow (净额), its share of the amount (占成交额%), the change (涨幅%) and the volume ratio (量比).
     */
    public void getData(String[] titles, String[] values, int[] colors, int start) {
        int net = drzjlr - drzjlc;
        for (int i = start; i < titles.length && i < values.length; i++) {
            String t = titles[i];
            if (t.startsWith("净额")) {
                values[i] = amount(net);
                colors[i] = sign(net);
            } else if (t.startsWith("占成交额")) {
                values[i] = cje == 0 ? "--" : String.format(Locale.US, "%.2f", net * 100f / cje);
                colors[i] = sign(net);
            } else if (t.startsWith("涨幅")) {
                values[i] = zshou == 0 || zx == 0 ? "--" : String.format(Locale.US, "%.2f", (zx - zshou) * 100f / zshou);
                colors[i] = zx == 0 ? FLAT : sign(zx - zshou);
            } else if (t.startsWith("量比")) {
                values[i] = lb == 0 ? "--" : String.format(Locale.US, "%.2f", lb / 100f);
                colors[i] = FLAT;
            } else {
                values[i] = name;
                colors[i] = FLAT;
            }
        }
    }

    private static int sign(long v) { return v > 0 ? RISE : v < 0 ? FALL : FLAT; }

    private static String amount(long v) {
        if (Math.abs(v) >= 100000000L) return String.format(Locale.US, "%.2f亿", v / 1e8);
        if (Math.abs(v) >= 10000L) return String.format(Locale.US, "%.2f万", v / 1e4);
        return String.valueOf(v);
    }
}
