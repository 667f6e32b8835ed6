/*
 * Keeps the alert switches in memory and mirrors every change to PrefsStore. getInstance creates
 * the single instance and loads it at once, so the first reader already sees the stored values.
 * Each type setter goes through set, which updates the array slot and writes the matching KEYS
 * entry. The type constants index the parallel arrays KEYS, NAMES and UP and also give the bit
 * positions used in buildFlags, so the constants and the array orders must stay aligned. The is…
 * and get… accessors of a type read the same slot.
 */
package app.core;

import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.screen.LookFace;

/**
 * Settings of the short-thread ("短线精灵") alerts: a master switch and one switch per alert type,
 * kept in the "short_thread" preferences file. Alert type i (as sent in ShortThreadVo.type) is bit i of
 * the flags sent with the 2976/2977/3205 requests (see buildFlags).
 */
public class ShortThreadSettings {
    /**
     * The master switch is stored under the key "enabled"; each type switch is stored under its
     * KEYS entry.
     */
    private static final String FILE = "short_thread";
    /**
     * Values 0 to 15 serve both as array indices and as flag bits; a new type needs an entry at
     * the same index in KEYS, NAMES and UP.
     */
    public static final int HJFS = 0, JSXD = 1, DBMR = 2, DBMC = 3, YDMP_BUY = 4, YDMP_SELL = 5,
            MDFD_BUY = 6, MDFD_SELL = 7, JGCH_CHART = 8, JGTH_CHART = 9, JGCH = 10, JGTH = 11,
            FZDTB = 12, DKZDTB = 13, LSZS = 14, DYZS = 15;
    /**
     * Storage key per type, indexed by the type constants.
     */
    private static final String[] KEYS = {"hjfs", "jsxd", "dbmr", "dbmc", "ydmp_buy", "ydmp_sell",
            "mdfd_buy", "mdfd_sell", "jgch_chart", "jgth_chart", "jgch", "jgth", "fzdtb", "dkzdtb", "lszs", "dyzs"};
    /**
     * Display name per type, indexed the same way, as returned by getTypeName.
     */
    private static final String[] NAMES = {"火箭发射", "加速下跌", "大笔买入", "大笔卖出", "有大买盘", "有大卖盘",
            "买单分单", "卖单分单", "机构吃货", "机构吐货", "机构吃货", "机构吐货", "封涨跌停", "打开涨跌停", "拉升指数", "打压指数"};
    /** Types on the buying / rising side, shown in the "up" colour; the others in the "down" colour. */
    private static final boolean[] UP = {true, false, true, false, true, false, true, false, true, false,
            true, false, true, false, true, false};

    private static ShortThreadSettings instance;
    /**
     * Sized from KEYS, so there is one slot per type.
     */
    private final boolean[] switches = new boolean[KEYS.length];
    /**
     * The master switch is held apart from the type switches; buildFlags reads only the type
     * switches.
     */
    private boolean enabled;

    public static synchronized ShortThreadSettings getInstance() {
        if (instance == null) {
            instance = new ShortThreadSettings();
            // Loading at creation means no reader ever sees the all-false array the constructor
            // leaves.
            instance.loadSwitches();
        }
        return instance;
    }

    /** The big-order alerts need the user's level-2 right (bit 7 of UserManager's limit right). */
    public static boolean hasShortThreadRight() {
        // Example: a limit right of 128 (bit 7 set) shifts to 1 and gives true, while 127 shifts
        // to 0 and gives false.
        return ((UserManager.getInstance().getLimitRight() >>> 7) & 1) == 1;
    }

    /** Reads the master switch (default on) and every type switch (default on) from storage. */
    public void loadSwitches() {
        PrefsStore store = PrefsStore.getInstance();
        // Every switch defaults to on, so with nothing stored all alerts are wanted.
        enabled = store.getBoolean(FILE, "enabled", true);
        for (int i = 0; i < KEYS.length; i++) {
            switches[i] = store.getBoolean(FILE, KEYS[i], true);
        }
    }

    /**
     * No range check: an index outside 0 to 15 throws ArrayIndexOutOfBoundsException before
     * anything is written.
     */
    private void set(int type, boolean on) {
        switches[type] = on;
        PrefsStore.getInstance().putBoolean(FILE, KEYS[type], on);
    }

    /**
     * The alert types wanted, one bit per switched-on type. The two chart markers (JGCH_CHART,
     * JGTH_CHART) are only asked for by the stock chart (forChart true).
     */
    public int buildFlags(boolean forChart) {
        int flags = 0;
        for (int i = 0; i < KEYS.length; i++) {
            // Example: with only HJFS and JGCH_CHART on, forChart true gives 1 | 256 = 257, while
            // forChart false gives 1.
            if (switches[i] && (forChart || (i != JGCH_CHART && i != JGTH_CHART))) {
                flags |= 1 << i;
            }
        }
        return flags;
    }

    public String getTypeName(int type) {
        // A type outside the table gives "" instead of throwing.
        return type >= 0 && type < NAMES.length ? NAMES[type] : "";
    }

    /** Alert size as sent (vol), shortened with the unit 万 from 10000 on. */
    public String formatValue(int vol, int type) {
        // Example: 123456 becomes 12.3456 and prints "12.35万", while 9999 stays "9999". Locale.US
        // keeps the decimal point a dot.
        if (vol >= 10000) {
            return String.format(java.util.Locale.US, "%.2f万", vol / 10000f);
        }
        return String.valueOf(vol);
    }

    public int getColorForType(int type, LookFace lookFace) {
        // A type outside the table counts as a down type.
        boolean up = type >= 0 && type < UP.length && UP[type];
        return up ? 0xFFE5332F : 0xFF07A35A;
    }

    public boolean isEnabled() { return enabled; }
    /**
     * Reads the same field as isEnabled.
     */
    public boolean isShortThreadEnabled() { return enabled; }
    public void setEnabled(boolean on) {
        // The field changes before the write, so readers see the new value at once.
        enabled = on;
        PrefsStore.getInstance().putBoolean(FILE, "enabled", on);
    }

    /**
     * Each type has an is… accessor and a get… accessor that read the same slot.
     */
    public boolean isRocketLaunchSwitch() { return switches[HJFS]; }
    public boolean isAccelerateFallSwitch() { return switches[JSXD]; }
    public boolean isBigBuySwitch() { return switches[DBMR]; }
    public boolean isBigSellSwitch() { return switches[DBMC]; }
    public boolean isYdmpBuySwitch() { return switches[YDMP_BUY]; }
    public boolean isYdmpSellSwitch() { return switches[YDMP_SELL]; }
    public boolean isMdfdBuySwitch() { return switches[MDFD_BUY]; }
    public boolean isMdfdSellSwitch() { return switches[MDFD_SELL]; }
    public boolean isJgchChartSwitch() { return switches[JGCH_CHART]; }
    public boolean isJgthChartSwitch() { return switches[JGTH_CHART]; }
    public boolean isJgchSwitch() { return switches[JGCH]; }
    public boolean isJgthSwitch() { return switches[JGTH]; }
    public boolean isFzdtbSwitch() { return switches[FZDTB]; }
    public boolean isDkzdtbSwitch() { return switches[DKZDTB]; }
    public boolean isLszsSwitch() { return switches[LSZS]; }
    public boolean isDyzsSwitch() { return switches[DYZS]; }

    public boolean getHjfsSwitch() { return switches[HJFS]; }
    public boolean getJsxdSwitch() { return switches[JSXD]; }
    public boolean getDbmrSwitch() { return switches[DBMR]; }
    public boolean getDbmcSwitch() { return switches[DBMC]; }
    public boolean getYdmpBuySwitch() { return switches[YDMP_BUY]; }
    public boolean getYdmpSellSwitch() { return switches[YDMP_SELL]; }
    public boolean getMdfdBuySwitch() { return switches[MDFD_BUY]; }
    public boolean getMdfdSellSwitch() { return switches[MDFD_SELL]; }
    public boolean getJgchChartSwitch() { return switches[JGCH_CHART]; }
    public boolean getJgthChartSwitch() { return switches[JGTH_CHART]; }
    public boolean getJgchSwitch() { return switches[JGCH]; }
    public boolean getJgthSwitch() { return switches[JGTH]; }
    public boolean getFzdtbSwitch() { return switches[FZDTB]; }
    public boolean getDkzdtbSwitch() { return switches[DKZDTB]; }
    public boolean getLszsSwitch() { return switches[LSZS]; }
    public boolean getDyzsSwitch() { return switches[DYZS]; }

    /**
     * Each setter persists at once through set.
     */
    public void setHjfsSwitch(boolean on) { set(HJFS, on); }
    public void setJsxdSwitch(boolean on) { set(JSXD, on); }
    public void setDbmrSwitch(boolean on) { set(DBMR, on); }
    public void setDbmcSwitch(boolean on) { set(DBMC, on); }
    public void setYdmpBuySwitch(boolean on) { set(YDMP_BUY, on); }
    public void setYdmpSellSwitch(boolean on) { set(YDMP_SELL, on); }
    public void setMdfdBuySwitch(boolean on) { set(MDFD_BUY, on); }
    public void setMdfdSellSwitch(boolean on) { set(MDFD_SELL, on); }
    public void setJgchChartSwitch(boolean on) { set(JGCH_CHART, on); }
    public void setJgthChartSwitch(boolean on) { set(JGTH_CHART, on); }
    public void setJgchSwitch(boolean on) { set(JGCH, on); }
    public void setJgthSwitch(boolean on) { set(JGTH, on); }
    public void setFzdtbSwitch(boolean on) { set(FZDTB, on); }
    public void setDkzdtbSwitch(boolean on) { set(DKZDTB, on); }
    public void setLszsSwitch(boolean on) { set(LSZS, on); }
    public void setDyzsSwitch(boolean on) { set(DYZS, on); }
}
