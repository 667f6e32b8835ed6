package com.android.dazhihui.ui.model.stock;

/** Totals of the whole order book as the level-2 reply gives them: average prices and total volumes. */
public class BuySellPriceVolume {
    private int averageBuyPrice, averageSellPrice;
    private long totalBuyVolume, totalSellVolume;

    public int getAverageBuyPrice() { return averageBuyPrice; }
    public void setAverageBuyPrice(int v) { averageBuyPrice = v; }
    public int getAverageSellPrice() { return averageSellPrice; }
    public void setAverageSellPrice(int v) { averageSellPrice = v; }
    public long getTotalBuyVolume() { return totalBuyVolume; }
    public void setTotalBuyVolume(long v) { totalBuyVolume = v; }
    public long getTotalSellVolume() { return totalSellVolume; }
    public void setTotalSellVolume(long v) { totalSellVolume = v; }
}
