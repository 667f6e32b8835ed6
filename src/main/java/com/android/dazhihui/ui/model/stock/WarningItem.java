package com.android.dazhihui.ui.model.stock;

/**
 * A price alert of one stock as the alert list keeps it. Every condition holds -1 while it is off;
 * a value of 0 or more turns it on (prices in yuan, changes and turnover in percent). VA is the
 * alert frequency.
 */
public class WarningItem {
    public String mWarningCode;
    public String mWarningName;
    public float mOverPrice = -1;
    public float mBelowPrice = -1;
    public float mDayIncrease = -1;
    public float mDayFall = -1;
    public float mDayHandOver = -1;
    public float mfiveMinIncrease = -1;
    public float mfiveMinFall = -1;
    public int mDayIncreaseNum;
    public int mDayFallNum;
    public int mDayHandOverNum;
    public int mDayLandMine;
    public int mDecimalNum;
    public int VA;

    public String getmWarningCode() { return mWarningCode; }
    public void setmWarningCode(String v) { mWarningCode = v; }
    public String getmWarningName() { return mWarningName; }
    public void setmWarningName(String v) { mWarningName = v; }
    public float getmOverPrice() { return mOverPrice; }
    public void setmOverPrice(float v) { mOverPrice = v; }
    public float getmBelowPrice() { return mBelowPrice; }
    public void setmBelowPrice(float v) { mBelowPrice = v; }
    public float getmDayIncrease() { return mDayIncrease; }
    public void setmDayIncrease(float v) { mDayIncrease = v; }
    public float getmDayFall() { return mDayFall; }
    public void setmDayFall(float v) { mDayFall = v; }
    public float getmDayHandOver() { return mDayHandOver; }
    public void setmDayHandOver(float v) { mDayHandOver = v; }
    public float getMfiveMinIncrease() { return mfiveMinIncrease; }
    public void setMfiveMinIncrease(float v) { mfiveMinIncrease = v; }
    public float getMfiveMinFall() { return mfiveMinFall; }
    public void setMfiveMinFall(float v) { mfiveMinFall = v; }
    public int getmDayIncreaseNum() { return mDayIncreaseNum; }
    public void setmDayIncreaseNum(int v) { mDayIncreaseNum = v; }
    public int getmDayFallNum() { return mDayFallNum; }
    public void setmDayFallNum(int v) { mDayFallNum = v; }
    public int getmDayHandOverNum() { return mDayHandOverNum; }
    public void setmDayHandOverNum(int v) { mDayHandOverNum = v; }
    public int getmDayLandMine() { return mDayLandMine; }
    public void setmDayLandMine(int v) { mDayLandMine = v; }
    public int getmDecimalNum() { return mDecimalNum; }
    public void setmDecimalNum(int v) { mDecimalNum = v; }
    public int getVA() { return VA; }
    public void setVA(int v) { VA = v; }

    /** True when the item names a stock and has at least one condition on. */
    public boolean isWarningValid() {
        if (mWarningCode == null || mWarningCode.isEmpty()) return false;
        return mOverPrice >= 0 || mBelowPrice >= 0 || mDayIncrease >= 0 || mDayFall >= 0 || mDayHandOver >= 0 || mfiveMinIncrease >= 0 || mfiveMinFall >= 0;
    }
}
