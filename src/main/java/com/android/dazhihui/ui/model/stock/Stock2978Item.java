package com.android.dazhihui.ui.model.stock;

/**
 * One pushed quote of a stock (2978). property tells which fields the push carries; see
 * {@link Stock2978Parser} for the bits and the layout.
 */
public class Stock2978Item {
    public String code;
    public int property;
    public int type, decimal;
    public int zuoShou;
    /** Time HHmmss, latest price, cumulative volume, inner-disk volume, last hand. */
    public int time, latestPrice, volume, neiPan, xianShou;
    /** Open interest now and at the previous close. */
    public int chiCangLiang, zuoChiCangLiang;
    /** Five levels each, best first. */
    public final int[] sellPrice = new int[5], sellVolume = new int[5], buyPrice = new int[5], buyVolume = new int[5];

    @Override
    public String toString() {
        return code + " property=" + Integer.toHexString(property) + " time=" + time + " price=" + latestPrice + " volume=" + volume;
    }
}
