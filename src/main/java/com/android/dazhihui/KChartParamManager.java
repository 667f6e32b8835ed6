package com.android.dazhihui;

import android.text.TextUtils;

import com.android.dazhihui.ui.model.stock.StockVo;

import app.core.PrefsStore;

/**
 * The user's K-line indicator parameters (periods of MA, MACD, KDJ, ...), the order and
 * visibility of the sub-chart indicators, and the chart feature switches. Everything is kept in
 * the "kchart_param" preferences through {@link PrefsStore}; parameters are stored as
 * comma-separated integers.
 */
public class KChartParamManager {
    private static final String PREFS = "kchart_param";
    /** The second W&R period when only the first one is known. */
    public static final int defaultWrPeriod = 6;

    /** The indicators whose parameters are integer arrays, with their defaults. */
    public enum IntArrayParam {
        MA(5, 10, 20, 30, 60, 120),
        VOL(5, 10),
        CJE(5, 10),
        MACD(12, 26, 9),
        KDJ(9, 3, 3),
        RSI(6, 12, 24),
        WR(10, defaultWrPeriod),
        DMA(10, 50, 10),
        BIAS(6, 12, 24),
        CCI(14),
        BOLL(2, 20);

        public final int[] defaultParams;

        IntArrayParam(int... defaults) { defaultParams = defaults; }
    }

    private static final String[] DEFAULT_INDICATOR_NAMES = {"VOL", "MACD", "KDJ", "RSI", "BIAS", "CCI", "W&R", "BOLL", "DMA"};

    private static KChartParamManager instance;

    public static synchronized KChartParamManager getInstance() {
        if (instance == null) instance = new KChartParamManager();
        return instance;
    }

    private static PrefsStore prefs() { return PrefsStore.getInstance(); }

    private int[] get(IntArrayParam p) {
        String s = prefs().getString(PREFS, p.name());
        if (!TextUtils.isEmpty(s)) {
            try {
                String[] parts = s.split(",");
                int[] v = new int[parts.length];
                for (int i = 0; i < parts.length; i++) v[i] = Integer.parseInt(parts[i].trim());
                return v;
            } catch (NumberFormatException ignored) {
            }
        }
        return p.defaultParams.clone();
    }

    private void set(IntArrayParam p, int[] values) {
        if (values == null) {
            prefs().removeValue(PREFS, p.name());
            return;
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < values.length; i++) b.append(i == 0 ? "" : ",").append(values[i]);
        prefs().putString(PREFS, p.name(), b.toString());
    }

    public int[] getMaParams() { return get(IntArrayParam.MA); }
    public void setMaParams(int[] v) { set(IntArrayParam.MA, v); }
    public void resetMaParams() { set(IntArrayParam.MA, null); }
    public int[] getVolParams() { return get(IntArrayParam.VOL); }
    public void setVolParams(int[] v) { set(IntArrayParam.VOL, v); }
    public void resetVolParams() { set(IntArrayParam.VOL, null); }
    /** Moving-average periods drawn over the volume and the amount bars. */
    public int[] getVolMaParams() { return getVolParams(); }
    public int[] getCjeMaParams() { return get(IntArrayParam.CJE); }
    public int[] getMacdParams() { return get(IntArrayParam.MACD); }
    public void setMacdParams(int[] v) { set(IntArrayParam.MACD, v); }
    public void resetMacdParams() { set(IntArrayParam.MACD, null); }
    public int[] getKdjParams() { return get(IntArrayParam.KDJ); }
    public void setKdjParams(int[] v) { set(IntArrayParam.KDJ, v); }
    public void resetKdjParams() { set(IntArrayParam.KDJ, null); }
    public int[] getRsiParams() { return get(IntArrayParam.RSI); }
    public void setRsiParams(int[] v) { set(IntArrayParam.RSI, v); }
    public void resetRsiParams() { set(IntArrayParam.RSI, null); }
    /** RSI periods of the minute chart; the same as those of the K-line. */
    public int[] getRsiSettings() { return getRsiParams(); }
    public int[] getWrParams() { return get(IntArrayParam.WR); }
    public void setWrParams(int[] v) { set(IntArrayParam.WR, v); }
    public void resetWrParams() { set(IntArrayParam.WR, null); }
    public int[] getDmaParams() { return get(IntArrayParam.DMA); }
    public void setDmaParams(int[] v) { set(IntArrayParam.DMA, v); }
    public void resetDmaParams() { set(IntArrayParam.DMA, null); }
    public int[] getBiasParams() { return get(IntArrayParam.BIAS); }
    public void setBiasParams(int[] v) { set(IntArrayParam.BIAS, v); }
    public void resetBiasParams() { set(IntArrayParam.BIAS, null); }
    public int[] getCciParams() { return get(IntArrayParam.CCI); }
    public void setCciParams(int[] v) { set(IntArrayParam.CCI, v); }
    public void resetCciParams() { set(IntArrayParam.CCI, null); }
    /** Standard deviation multiple and period of BOLL. */
    public int[] getBollParams() { return get(IntArrayParam.BOLL); }
    public void setBollParams(int[] v) { set(IntArrayParam.BOLL, v); }
    public void resetBollParams() { set(IntArrayParam.BOLL, null); }

    /** The sub-chart indicators in the user's order. */
    public String[] getIndicatorNames() {
        String s = prefs().getString(PREFS, "indicator_names");
        return TextUtils.isEmpty(s) ? DEFAULT_INDICATOR_NAMES.clone() : s.split(",");
    }

    public void setIndicatorNames(String[] names) { prefs().putString(PREFS, "indicator_names", TextUtils.join(",", names)); }

    /** One byte per indicator of {@link #getIndicatorNames()}: 1 shown, 0 hidden. */
    public byte[] getIndicatorVisibility() {
        String[] names = getIndicatorNames();
        byte[] v = new byte[names.length];
        String s = prefs().getString(PREFS, "indicator_visibility");
        for (int i = 0; i < v.length; i++) v[i] = (byte) (s != null && i < s.length() ? s.charAt(i) - '0' : 1);
        return v;
    }

    public void setIndicatorVisibility(byte[] visibility) {
        StringBuilder b = new StringBuilder();
        for (byte v : visibility) b.append(v == 0 ? '0' : '1');
        prefs().putString(PREFS, "indicator_visibility", b.toString());
    }

    // ---------------------------------------------------------------- feature switches
    private boolean flag(String key, boolean def) { return prefs().getBoolean(PREFS, key, def); }
    private void setFlag(String key, boolean value) { prefs().putBoolean(PREFS, key, value); }

    /** The indicator settings are in use at all (K-line extras of A shares). */
    public boolean isEnabled() { return true; }
    /** Capital flow sub-chart of the minute chart. */
    public boolean isZjlxEnabled() { return true; }
    public boolean isKeChuangPointEnabled() { return true; }
    public boolean isKechuangEnabled() { return true; }
    public boolean isShowAfterHours() { return true; }
    public boolean isShowTpMark() { return true; }
    public boolean isTrendHintEnabled() { return true; }
    public boolean isAutoSwitchEnabled() { return true; }
    public boolean isExtraMarginEnabled() { return false; }
    public boolean isExtraSpacingEnabled() { return false; }
    public boolean isExtraPaddingEnabled() { return false; }

    /** Cost distribution of the holders (the "chengben" switch). */
    public boolean isStockCostEnabled() { return flag("chengben", false); }
    public void setChengbenEnabled(boolean on) { setFlag("chengben", on); }
    /** Switches the cost distribution on or off; true once the switch holds the new state. */
    public boolean enableStockCost(boolean on) {
        setChengbenEnabled(on);
        return isStockCostEnabled() == on;
    }
    /** Two charts at once (minute and K-line) in landscape. */
    public boolean isOverlayEnabled() { return flag("shuangtu", false); }
    public void setShuangtuEnabled(boolean on) { setFlag("shuangtu", on); }
    public boolean isSectionEnabled() { return flag("section", false); }
    public void setSectionEnabled(boolean on) { setFlag("section", on); }
    public boolean isMaEnabled() { return flag("ma", true); }
    public void setMaEnabled(boolean on) { setFlag("ma", on); }
    public void setNrEnabled(boolean on) { setFlag("nr", on); }
    public void setGcEnabled(boolean on) { setFlag("gc", on); }
    public void setDsignalEnabled(boolean on) { setFlag("dsignal", on); }
    public void setBreachEnabled(boolean on) { setFlag("breach", on); }
    public void setBdwEnabled(boolean on) { setFlag("bdw", on); }

    /** Limit-up and limit-down lines are drawn for stocks that have them. */
    public boolean isPriceLimitShown(StockVo stock, boolean landscape) {
        return stock != null && stock.getmZt() != 0 && stock.getmDt() != 0;
    }

    /** The pre-market auction data (3320) is asked for while it is being formed, or on a new window. */
    public boolean shouldRequestParams(StockVo stock, boolean windowChanged) {
        return stock != null && (windowChanged || stock.getStock3320Vo().needRequest());
    }

    /** The auction push line is requested while the auction data is being formed. */
    public boolean shouldRequestKLine(StockVo stock, boolean push) {
        return stock != null && stock.getStock3320Vo().needRequest();
    }
}
