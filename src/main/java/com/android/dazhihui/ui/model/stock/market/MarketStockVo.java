package com.android.dazhihui.ui.model.stock.market;

import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.model.stock.Stock2998Vo;
import com.android.dazhihui.ui.screen.LookFace;

import java.util.Locale;

import app.net.request.ByteReader;

/**
 * One row of a market list: a stock or a plate with its latest price, previous close and the
 * column texts the list screens fill in (change, turnover, net inflow, ...). Prices are ints
 * scaled by 10^decLen.
 */
public class MarketStockVo {
    public static final int RISE_COLOR = 0xFFEF3939;
    public static final int FALL_COLOR = 0xFF1EAC4E;
    public static final int FLAT_COLOR = 0xFF999999;

    public String code;
    public String name;
    public int latestPrice;
    public int closePrice;
    public int cje;
    public int decLen = 2;
    public int type;
    /** Volume ratio, scaled by 100. */
    public int lb;
    public String bkZf = "--";
    /** The change text the plate colour is taken from. */
    public String bkZfColor;
    public String yd_time;
    public String ziJin, zhangSu;
    public int labelType;
    public int ggss;
    public long stockExtendedStatus;
    public boolean isKStock, gdr, isCDR, isBJStock, isChuangYe, isChuangYeZhuCe, isJiaoYiTuiShiFengXian, cybjj;

    private boolean loanable;
    private boolean ralraTor;
    private String moduleCode;
    private int moduleId;
    private int bkColor = FLAT_COLOR;
    private String fiveZf = "--", hsl = "--", je = "--";
    private int fiveColor = FLAT_COLOR, hslColor = FLAT_COLOR, jeColor = FLAT_COLOR;
    private String cfgName = "--", cfgZx = "--", cfgZf = "--";
    private int zxA, zxH, zshouA, zshouH, decLenA, decLenH;
    private int open, high, low;

    public MarketStockVo() {
    }

    public MarketStockVo(String name, String code, int type) {
        this.name = name;
        this.code = code;
        this.type = type;
    }

    public String getCode() { return code; }
    public String getStockCode() { return code; }
    public void setStockCode(String code) { this.code = code; }
    public String getName() { return name; }
    public String getStockName() { return name; }
    public void setStockName(String name) { this.name = name; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public void setType(byte type) { this.type = type; }
    public int getDecl() { return decLen; }
    public void setDecl(int decl) { this.decLen = decl; }
    public void setDecl(byte decl) { this.decLen = decl; }
    public boolean isLoanable() { return loanable; }
    public boolean getLoanable() { return loanable; }
    public void setLoanable(boolean loanable) { this.loanable = loanable; }
    public long getStockExtendedStatus() { return stockExtendedStatus; }

    /** Previous close. */
    public void setZs(int zs) { closePrice = zs; }
    public void setZs(float zs) { closePrice = scale(zs); }
    /** Latest price. */
    public void setZxData(int zx) { latestPrice = zx; }
    public void setZxData(float zx) { latestPrice = scale(zx); }
    /** Amount, in 10^4 yuan as the lists carry it. */
    public void setCje(int cje) { this.cje = cje; }
    public void setCje(float cje) { this.cje = Math.round(cje); }
    public int getLatestPrice() { return latestPrice; }
    public int getClosePrice() { return closePrice; }
    public void setLb(int lb) { this.lb = lb; }

    private int scale(float v) { return Math.round(v * (float) Math.pow(10, decLen)); }

    protected static String price(int v, int decl) {
        return String.format(Locale.US, "%." + Math.max(decl, 0) + "f", v / Math.pow(10, decl));
    }

    protected static int compareColor(int value, int base) {
        return value == 0 || base == 0 || value == base ? FLAT_COLOR : value > base ? RISE_COLOR : FALL_COLOR;
    }

    protected static int signColor(String text) {
        if (text == null || text.startsWith("--") || text.trim().isEmpty()) return FLAT_COLOR;
        String t = text.trim();
        if (t.startsWith("-")) return FALL_COLOR;
        return t.matches("^\\+?0*(\\.0*)?%?$") ? FLAT_COLOR : RISE_COLOR;
    }

    // From 1000 of the unit on (999.995 rounds up to it) no decimals: "7670.00万" or "1234.56亿" is wider than a list's cell on a phone.
    private static String amount(long v) {
        if (Math.abs(v) >= 100000000L) return String.format(Locale.US, Math.abs(v) >= 99999500000L ? "%.0f亿" : "%.2f亿", v / 1e8);
        if (Math.abs(v) >= 10000L) return String.format(Locale.US, Math.abs(v) >= 9999950L ? "%.0f万" : "%.2f万", v / 1e4);
        return String.valueOf(v);
    }

    /** Latest price text, "--" before the first deal. */
    public String getZx() { return latestPrice == 0 ? "--" : price(latestPrice, decLen); }

    /** Change in percent against the previous close, signed. */
    public String getZf() {
        if (latestPrice == 0 || closePrice == 0) return "--";
        float r = (latestPrice - closePrice) * 100f / closePrice;
        return (r > 0 ? "+" : "") + String.format(Locale.US, "%.2f%%", r);
    }

    /** Change against the previous close, signed. */
    public String getZd() {
        if (latestPrice == 0 || closePrice == 0) return "--";
        return (latestPrice > closePrice ? "+" : "") + price(latestPrice - closePrice, decLen);
    }

    public int getColor() { return compareColor(latestPrice, closePrice); }
    public int getNewColor() { return getColor(); }

    public String getCje() { return cje == 0 ? "--" : amount(cje * 10000L); }
    public int getCjeColor(LookFace lookFace) { return lookFace == LookFace.WHITE ? 0xFF333333 : 0xFFC0C8D0; }
    public String getCjl() { return getCje(); }
    public int getCjlColor(LookFace lookFace) { return getCjeColor(lookFace); }
    public String getLb() { return lb == 0 ? "--" : price(lb, 2); }
    public int getLbColor() { return lb == 0 ? FLAT_COLOR : compareColor(lb, 100); }
    /** Net inflow of large orders; the list shows it in the DDX column. */
    public String getDDX() { return je; }
    public int getDDXColor(LookFace lookFace) { return signColor(je); }

    public String getBkZf() { return bkZf; }
    public void setBkZf(String bkZf) { this.bkZf = bkZf; }
    public int getBkColor() { return bkColor; }
    public void setBkColor(int color) { bkColor = color; }
    public String getFiveZf() { return fiveZf; }
    public void setFiveZf(String v) { fiveZf = v; }
    public int getFiveColor() { return fiveColor; }
    public void setFiveColor(int c) { fiveColor = c; }
    public String getHsl() { return hsl; }
    public void setHsl(String v) { hsl = v; }
    public int getHslColor() { return hslColor; }
    public void setHslColor(int c) { hslColor = c; }
    public String getJe() { return je; }
    public void setJe(String v) { je = v; }
    public int getJeColor() { return jeColor; }
    public void setJeColor(int c) { jeColor = c; }

    /** Leading stock of a plate. */
    public String getCfgName() { return cfgName; }
    public void setCfgName(String v) { cfgName = v; }
    public String getCfgZx() { return cfgZx; }
    public void setCfgZx(String v) { cfgZx = v; }
    public String getCfgZf() { return cfgZf; }
    public void setCfgZf(String v) { cfgZf = v; }
    public void setModule_id(int id) { moduleId = id; }
    public int getModule_id() { return moduleId; }
    public void setModuleCode(String c) { moduleCode = c; }
    /** The plate a stock belongs to, when the list shows it. */
    public String getTradeName() { return cfgName; }

    /** A-share and H-share prices of an AH pair. */
    public String getZxA() { return zxA == 0 ? "--" : price(zxA, decLenA); }
    public int getZxAColor() { return compareColor(zxA, zshouA); }
    public String getZxH() { return zxH == 0 ? "--" : price(zxH, decLenH); }
    public int getZxHColor() { return compareColor(zxH, zshouH); }

    /** Arrow drawn next to an index: up, down or none. */
    public int getResForMarketIndexIndicator() {
        int c = getColor();
        return c == RISE_COLOR ? android.R.drawable.arrow_up_float : c == FALL_COLOR ? android.R.drawable.arrow_down_float : 0;
    }

    public boolean isRalraTor() { return ralraTor; }
    /** Marks the row when its code is in the self-selected list. */
    public void checkIsRalraTor() { ralraTor = SelfSelectedStockManager.getInstance().isRalraTor(code); }
    /** Marks a plate row when its module code is in the self-selected list. */
    public void checkModuleIsRalraTor() {
        ralraTor = SelfSelectedStockManager.getInstance().isRalraTor(moduleCode != null ? moduleCode : code);
    }

    /** Takes the quote of a 3402 (or 2990) record. */
    public void update(Stock2990Vo vo) {
        code = vo.code;
        name = vo.name;
        decLen = vo.decLen;
        type = vo.type;
        closePrice = vo.zshou;
        latestPrice = vo.zx;
        cje = vo.cje;
        lb = vo.lb;
        loanable = vo.isLoanable;
        isKStock = vo.isKStock;
        gdr = vo.gdr;
        isCDR = vo.isCDR;
        isBJStock = vo.isBJStock;
        isChuangYe = vo.isChuangYe;
        isChuangYeZhuCe = vo.isChuangYeZhuCe;
        checkIsRalraTor();
    }

    /** Takes the A and H quotes of an AH pair (2998). */
    public void update(Stock2998Vo vo) {
        name = vo.name;
        code = vo.codeA;
        loanable = vo.isLoanable;
        zxA = vo.zxA;
        zxH = vo.zxH;
        zshouA = vo.zshouA;
        zshouH = vo.zshouH;
        decLenA = vo.decLenA;
        decLenH = vo.decLenH;
        decLen = vo.decLenA;
        latestPrice = vo.zxA;
        closePrice = vo.zshouA;
    }

    /** Takes the trading state marks of a plate record. */
    public void updateDealState(Stock2990Vo vo) {
        type = vo.type;
        decLen = vo.decLen;
        closePrice = vo.zshou;
        latestPrice = vo.zx;
        loanable = vo.isLoanable;
        isKStock = vo.isKStock;
        isBJStock = vo.isBJStock;
    }

    /**
     * Reads one record of a 2955 or 3402 list reply: code, name, decLen (byte), type (byte),
     * previous close, open, latest, high, low, amount (int each). False when the record is cut short.
     */
    public boolean decode(ByteReader reader, int kind, int moduleId) {
        return decodeBase(reader);
    }

    public boolean decode(ByteReader reader, int reqType, long transId) {
        return decodeBase(reader);
    }

    protected boolean decodeBase(ByteReader r) {
        code = r.readString();
        name = r.readString();
        decLen = r.readByteSafe();
        type = r.readByteSafe();
        closePrice = r.readInt();
        open = r.readInt();
        latestPrice = r.readInt();
        high = r.readInt();
        low = r.readInt();
        cje = r.readInt();
        return r.available() >= 0 && code != null;
    }

    protected int getOpen() { return open; }
    protected int getHigh() { return high; }
    protected int getLow() { return low; }

    /** Shows the ChiNext fund tag ("基", cybjj) on a list row's label. */
    public static void updateLabelTextForCybjj(com.android.dazhihui.ui.widget.BgTextView label, android.content.Context context) {
        label.setDisplayText("基");
        label.setVisibility(android.view.View.VISIBLE);
        label.setBorderColor(context.getResources().getColor(com.android.dazhihui.R.color.categoey_bg_color));
    }
}
