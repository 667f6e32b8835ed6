package com.android.dazhihui.ui.model.stock;

/**
 * An indicator computed over the minute data of a stock (MACD, KDJ, RSI, ...): its points per
 * minute (T), value range, axis labels and legend titles.
 */
public interface LocalMinParam<T> {
    /** Whether the indicator is offered for the stock. */
    boolean support();

    void setDecision(SupportDecision decision);

    /** Computes the points and then the range and axis labels. */
    void calc();

    /** True when the minute data changed size since the last calc. */
    boolean needReset();

    T getPaintData();

    int getMax();

    int getMin();

    int getDistance();

    /** Axis labels: top, middle, bottom. */
    String[] getLabelArray();

    /** Legend texts for the minute at the index. */
    String[] getTitleTextArray();

    void setCurrentIndex(int index);
}
