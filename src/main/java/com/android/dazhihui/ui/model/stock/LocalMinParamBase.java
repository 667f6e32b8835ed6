package com.android.dazhihui.ui.model.stock;

/** The state every minute-chart indicator shares; subclasses fill the points, range and texts. */
public abstract class LocalMinParamBase<T> implements LocalMinParam<T> {
    protected final StockVo stockVo;
    protected T mPaintData;
    protected int max, min, distance;
    protected String[] scaleLabels;
    protected String[] titleArray;
    protected SupportDecision decision;
    private int calculatedLength = -1;

    public LocalMinParamBase(StockVo stockVo) {
        this.stockVo = stockVo;
    }

    /** Fills mPaintData from the minute data of the stock. */
    public abstract void doParam();

    /** Sets max, min and distance from mPaintData. */
    public abstract void updateMaxMinAndDistance();

    /** Sets scaleLabels from the range. */
    public abstract void updateLabels();

    public void setDecision(SupportDecision decision) { this.decision = decision; }

    public void calc() {
        if (stockVo.getMinData() == null) return;
        doParam();
        updateMaxMinAndDistance();
        updateLabels();
        calculatedLength = stockVo.getMinLength();
    }

    public boolean needReset() { return calculatedLength != stockVo.getMinLength(); }

    public T getPaintData() { return mPaintData; }

    public int getMax() { return max; }

    public int getMin() { return min; }

    public int getDistance() { return distance; }

    public String[] getLabelArray() { return scaleLabels; }

    public String[] getTitleTextArray() { return titleArray; }
}
