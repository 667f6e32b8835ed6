/*
 * Holds one convertible bond record that is decoded from a binary stream and turns its scaled
 * integer fields into display text and colors looked up by label. The caller sets sign to a
 * bitmask of which values are present, then calls parseData, which reads only the flagged values
 * in a fixed order. After that, getData and getColor are called with label strings, usually the
 * Name constants. Prices are scaled by priceDecimal and rates or ratios by rateDecimal; both are
 * shared by every formatting helper and must hold the sender's scales before any text is built.
 * clear resets the parsed values between records but leaves sign and both scales as they are.
 */
package com.android.dazhihui.ui.model.stock;

import android.text.TextUtils;

import com.android.dazhihui.util.Functions;

import app.net.request.ByteReader;
import app.util.PriceFormatter;
import app.util.NumberFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ConvertibleBond {
    public String bondCode;
    public String bondName;
    public long bondPrice;
    public int bondZhangFu;
    public long chengJiaoE;
    public long chunZhaiJiaZhi;
    public long daoQiRiQi;
    public int daoQiShouYiLv;
    public long daoQiShuHuiJia;
    public long huiShouChuFaJia;
    public long huiShouChuFaJinDu;
    public int huiShouChuaFaBiLi;
    public int huiShouDaBiaoTianShu;
    public int huiShouJiSuanTianShu;
    public int huiShouManZuTianShu;
    public long huiShouQiShiRi;
    public int liangBi;
    public long liuTongYuE;
    /**
     * Number of implied decimal places in every price-like long (stock, bond, conversion and
     * trigger prices). getData passes it to availableNumText, so a wrong value shifts the decimal
     * point in all of those outputs.
     */
    public int priceDecimal;
    /**
     * Number of implied decimal places in rate and ratio fields. getDecimal, getPercent,
     * getPercent2, the progress caps and the trigger-condition ratios all divide by 10 to this
     * power.
     */
    public int rateDecimal;
    /**
     * Tri-state flag read as a single byte. getData shows one label for 1, another for 0, and
     * dashes for anything else; clear sets it to -1 so a cleared record shows dashes instead of
     * the 0 answer.
     */
    public int shiFouBaoHanLiXi;
    public long shuHuiChuFaJia;
    public long shuHuiChuFaJinDu;
    public int shuHuiChuaFaBiLi;
    public int shuHuiDaBiaoTianShu;
    public int shuHuiJiSuanTianShu;
    public int shuHuiManZuTianShu;
    public long shuHuiQiShiRi;
    /**
     * Presence bitmask consulted by parseData; bit n set means the value group for that bit is in
     * the stream. Neither parseData nor clear assigns it, so it must be set before each parse.
     */
    public long sign;
    public String stockCode;
    public String stockName;
    public long stockPrice;
    public int stockZhangFu;
    public int taoLiKongJianLiLv;
    public long xiaYiFuXiRi;
    public long xiaYiHuiShouRi;
    public long xiaYiShuHuiRi;
    public String zhaiXiangPingJi;
    public String zhuTiPingJi;
    public long zhuanGuChuFaJia;
    public long zhuanGuChuFaJinDu;
    public int zhuanGuChuaFaBiLi;
    public int zhuanGuDaBiaoTianShu;
    public int zhuanGuJiSuanTianShu;
    public long zhuanGuJiaZhi;
    public int zhuanGuManZuTianShu;
    public long zhuanGuQiShiRi;
    public long zhuanGuYiJiaBiLi;
    public long zuiXinZhuanGuJia;

    /**
     * Label keys accepted by getData and getColor. Several constants with suffixes 2 and 3 are
     * aliases that getData maps to the same field, so different screens can use different captions
     * for one value.
     */
    public interface Name {
        public static final String BOND_CODE = "转债代码";
        public static final String BOND_INFO = "转债报价";
        public static final String BOND_NAME = "转债简称";
        public static final String BOND_PRICE = "转债价格";
        public static final String BOND_PRICE2 = "最新";
        public static final String BOND_ZHANG_CJE = "成交额";
        public static final String BOND_ZHANG_FU = "转债涨幅";
        public static final String BOND_ZHANG_FU2 = "涨幅";
        public static final String BOND_ZHANG_LIANGBI = "量比";
        public static final String CHUN_ZHAI_JIA_ZHI = "纯债价值";
        public static final String DAO_QI_RI_QI = "到期日期";
        public static final String DAO_QI_RI_QI2 = "到期日";
        public static final String DAO_QI_SHOU_YI_LV = "到期收益率";
        public static final String DAO_QI_SHOU_YI_LV2 = "税前收益";
        public static final String DAO_QI_SHOU_YI_LV3 = "到期税前收益";
        public static final String DAO_QI_SHU_HUI_JIA = "到期赎回价";
        public static final String HUI_SHOU_CHU_FA_JIA = "回售触发价";
        public static final String HUI_SHOU_CHU_FA_JIN_DU = "回售触发进度";
        public static final String HUI_SHOU_JI_SUAN_TIAN_SHU = "回售计算天数";
        public static final String HUI_SHOU_MAN_ZU_TIAN_SHU = "回售满足天数";
        public static final String HUI_SHOU_QI_SHI_RI = "回售起始日";
        public static final String LIU_TONG_YU_E = "流通余额";
        public static final String LIU_TONG_YU_E2 = "余额";
        public static final String LIU_TONG_YU_E3 = "债券余额";
        public static final String SHI_FOU_BAO_HAN_LI_XI = "是否包含利息";
        public static final String SHU_HUI_CHU_FA_JIA = "赎回触发价";
        public static final String SHU_HUI_CHU_FA_JIN_DU = "赎回触发进度";
        public static final String SHU_HUI_JI_SUA_NTIAN_SHU = "赎回计算天数";
        public static final String SHU_HUI_MAN_ZU_TIAN_SHU = "赎回满足天数";
        public static final String SHU_HUI_QI_SHI_RI = "赎回起始日";
        public static final String STOCK_CODE = "正股代码";
        public static final String STOCK_INFO = "正股报价";
        public static final String STOCK_NAME = "正股简称";
        public static final String STOCK_NAME2 = "正股名称";
        public static final String STOCK_PRICE = "正股价格";
        public static final String STOCK_PRICE2 = "正股价";
        public static final String STOCK_ZHANG_FU = "正股涨幅";
        public static final String TAO_LI_KONG_JIAN_LI_LV = "套利空间利率";
        public static final String TAO_LI_KONG_JIAN_LI_LV2 = "套利空间";
        public static final String XIA_YI_FU_XI_RI = "下一付息日";
        public static final String XIA_YI_HUI_SHOU_RI = "下一回售日";
        public static final String XIA_YI_SHU_HUI_RI = "下一赎回日";
        public static final String ZHAI_XIANG_PING_JI = "债项评级";
        public static final String ZHUAN_GU_CHU_FA_JIA = "转股触发价";
        public static final String ZHUAN_GU_CHU_FA_JIA2 = "修正触发价";
        public static final String ZHUAN_GU_CHU_FA_JIN_DU = "转股触发进度";
        public static final String ZHUAN_GU_CHU_FA_JIN_DU2 = "修正触发进度";
        public static final String ZHUAN_GU_JIA_ZHI = "转股价值";
        public static final String ZHUAN_GU_JI_SUAN_TIAN_SHU = "转股计算天数";
        public static final String ZHUAN_GU_MAN_ZU_TIAN_SHU = "转股满足天数";
        public static final String ZHUAN_GU_QI_SHI_RI = "转股起始日";
        public static final String ZHUAN_GU_YI_JIA_BI_LI = "转股溢价比例";
        public static final String ZHUAN_GU_YI_JIA_BI_LI2 = "溢价率";
        public static final String ZHUAN_GU_YI_JIA_BI_LI3 = "转股溢价率";
        public static final String ZHU_TI_PING_JI = "主体评级";
        public static final String ZUI_XIN_ZHUAN_GU_JIA = "最新转股价";
        public static final String ZUI_XIN_ZHUAN_GU_JIA2 = "转股价";
    }

    /**
     * Scales a rate down by 10^rateDecimal and formats it to three places. For example, with
     * rateDecimal 4, a value of 12345 becomes 1.2345 before formatting. A zero shows as dashes
     * unless isShowZero is true.
     */
    private String getDecimal(long data, boolean isShowZero) {
        if (data == 0 && !isShowZero) {
            return "--";
        }
        return NumberFormatter.formatFloat((float) (((double) data) / Math.pow(10.0d, (double) this.rateDecimal)), 3);
    }

    /**
     * Treats the value as a fraction scaled by 10^rateDecimal and shows it as a percent by
     * dividing by only 10^(rateDecimal-2). For example, with rateDecimal 4, 1234 gives 12.34
     * formatted to two places plus a percent sign.
     */
    private String getPercent(long data, boolean isShowZero) {
        if (data == 0 && !isShowZero) {
            return "--";
        }
        return NumberFormatter.formatFloat((float) (((double) data) / Math.pow(10.0d, (double) (this.rateDecimal - 2))), 2) + "%";
    }

    /**
     * Unlike getPercent, divides by the full 10^rateDecimal, so the stored value must already be
     * in percent units. For example, with rateDecimal 2, 350 gives 3.5 before two-place formatting
     * and the percent sign.
     */
    private String getPercent2(long data, boolean isShowZero) {
        if (data == 0 && !isShowZero) {
            return "--";
        }
        return NumberFormatter.formatFloat((float) (((double) data) / Math.pow(10.0d, (double) this.rateDecimal)), 2) + "%";
    }

    /**
     * Shorthand used for changes and trigger progress, where a zero value shows as dashes rather
     * than a zero percent.
     */
    private String getPercent(long data) {
        return getPercent(data, false);
    }

    /**
     * Zeroes or nulls every value parseData can fill, because parseData only overwrites flagged
     * fields and would otherwise leave values from the previous record. It does not touch sign,
     * priceDecimal or rateDecimal.
     */
    public void clear() {
        this.stockCode = null;
        this.stockName = null;
        this.stockPrice = 0;
        this.bondCode = null;
        this.bondName = null;
        this.bondPrice = 0;
        this.zuiXinZhuanGuJia = 0;
        this.zhuanGuJiaZhi = 0;
        this.zhuanGuYiJiaBiLi = 0;
        this.chunZhaiJiaZhi = 0;
        this.taoLiKongJianLiLv = 0;
        this.daoQiRiQi = 0;
        this.daoQiShouYiLv = 0;
        this.zhaiXiangPingJi = null;
        this.zhuTiPingJi = null;
        // Uses -1 rather than 0 because 0 is a meaningful answer in getData.
        this.shiFouBaoHanLiXi = -1;
        this.daoQiShuHuiJia = 0;
        this.liuTongYuE = 0;
        this.xiaYiFuXiRi = 0;
        this.xiaYiHuiShouRi = 0;
        this.xiaYiShuHuiRi = 0;
        this.zhuanGuQiShiRi = 0;
        this.huiShouQiShiRi = 0;
        this.shuHuiQiShiRi = 0;
        this.zhuanGuManZuTianShu = 0;
        this.huiShouManZuTianShu = 0;
        this.shuHuiManZuTianShu = 0;
        this.zhuanGuJiSuanTianShu = 0;
        this.huiShouJiSuanTianShu = 0;
        this.shuHuiJiSuanTianShu = 0;
        this.zhuanGuChuFaJinDu = 0;
        this.huiShouChuFaJinDu = 0;
        this.shuHuiChuFaJinDu = 0;
        this.zhuanGuChuFaJia = 0;
        this.huiShouChuFaJia = 0;
        this.shuHuiChuFaJia = 0;
        this.stockZhangFu = 0;
        this.bondZhangFu = 0;
        this.liangBi = 0;
        this.chengJiaoE = 0;
        this.zhuanGuDaBiaoTianShu = 0;
        this.huiShouDaBiaoTianShu = 0;
        this.shuHuiDaBiaoTianShu = 0;
        this.zhuanGuChuaFaBiLi = 0;
        this.huiShouChuaFaBiLi = 0;
        this.shuHuiChuaFaBiLi = 0;
    }

    /**
     * Reads the date as an eight-digit yyyyMMdd number and re-renders it with slashes. Zero means
     * no date and yields dashes; if parsing fails, the raw number is returned as text.
     */
    public String getTime(long time) {
        if (time == 0) {
            return "--";
        }
        try {
            // A new formatter is built on every call because the pattern is changed below, so the
            // formatter is never shared.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            Date todayDate = formatter.parse(String.valueOf(time));
            // Switching the pattern after the parse reuses the same instance for output. Parse and
            // format must stay in this order.
            formatter.applyLocalizedPattern("yyyy/MM/dd");
            return formatter.format(todayDate);
        } catch (ParseException e) {
            // A value that does not fit the pattern is shown as its plain digits instead of
            // failing the whole row.
            return String.valueOf(time);
        }
    }

    /**
     * Maps a display label to formatted text by comparing it against each known label in turn; the
     * first match wins. Prices use priceDecimal through availableNumText; rates go through the
     * percent helpers; dates go through getTime; day counts go through getDuaration. Any null or
     * empty result at the end is replaced with dashes.
     */
    public String getData(String name) {
        String value;
        // A null label gives dashes instead of a NullPointerException from the equals calls below.
        if (name == null) {
            value = "--";
        } else if (name.equals(Name.STOCK_CODE)) {
            value = Functions.formatStockCode(this.stockCode);
        } else if (name.equals(Name.STOCK_NAME) || name.equals(Name.STOCK_NAME2)) {
            value = this.stockName;
        } else if (name.equals("正股报价")) {
            // Combined cell of stock price (two places) and stock change, joined by '#' so the
            // caller can split it into two parts. The bond variant below uses three places for the
            // price.
            value = NumberFormatter.availableNumText(this.stockPrice, this.priceDecimal, 2) + "#" + getPercent((long) this.stockZhangFu);
        } else if (name.equals(Name.STOCK_PRICE) || name.equals(Name.STOCK_PRICE2)) {
            value = NumberFormatter.availableNumText(this.stockPrice, this.priceDecimal, 2);
        } else if (name.equals("转债代码")) {
            value = this.bondCode;
        } else if (name.equals("转债简称")) {
            value = this.bondName;
        } else if (name.equals("转债报价")) {
            value = NumberFormatter.availableNumText(this.bondPrice, this.priceDecimal, 3) + "#" + getPercent((long) this.bondZhangFu);
        } else if (name.equals(Name.BOND_PRICE) || name.equals(Name.BOND_PRICE2)) {
            value = NumberFormatter.availableNumText(this.bondPrice, this.priceDecimal, 3);
        } else if (name.equals(Name.ZUI_XIN_ZHUAN_GU_JIA) || name.equals(Name.ZUI_XIN_ZHUAN_GU_JIA2)) {
            value = NumberFormatter.availableNumText(this.zuiXinZhuanGuJia, this.priceDecimal, 3);
        } else if (name.equals("转股价值")) {
            value = NumberFormatter.availableNumText(this.zhuanGuJiaZhi, this.priceDecimal, 3);
        } else if (name.equals(Name.ZHUAN_GU_YI_JIA_BI_LI) || name.equals(Name.ZHUAN_GU_YI_JIA_BI_LI2) || name.equals(Name.ZHUAN_GU_YI_JIA_BI_LI3)) {
            // The premium ratio is formatted even when zero, because zero is a valid premium
            // rather than a missing value.
            value = getPercent(this.zhuanGuYiJiaBiLi, true);
        } else if (name.equals("纯债价值")) {
            value = NumberFormatter.availableNumText(this.chunZhaiJiaZhi, this.priceDecimal, 3);
        } else if (name.equals("套利空间") || name.equals("套利空间利率")) {
            // Formatted as a plain three-place number, not a percent, and zero is shown as a
            // number too.
            value = getDecimal((long) this.taoLiKongJianLiLv, true);
        } else if (name.equals("到期日期") || name.equals(Name.DAO_QI_RI_QI2)) {
            value = getTime(this.daoQiRiQi);
        } else if (name.equals(Name.DAO_QI_SHOU_YI_LV) || name.equals(Name.DAO_QI_SHOU_YI_LV2) || name.equals(Name.DAO_QI_SHOU_YI_LV3)) {
            // The yield is stored in percent units, so getPercent2 is used rather than getPercent.
            value = getPercent2((long) this.daoQiShouYiLv, true);
        } else if (name.equals(Name.ZHAI_XIANG_PING_JI)) {
            value = TextUtils.isEmpty(this.zhaiXiangPingJi) ? "--" : this.zhaiXiangPingJi;
        } else if (name.equals("主体评级")) {
            value = TextUtils.isEmpty(this.zhuTiPingJi) ? "--" : this.zhuTiPingJi;
        } else if (name.equals(Name.SHI_FOU_BAO_HAN_LI_XI)) {
            // Maps 1 and 0 to the two literal answers; the -1 set by clear, or any other byte,
            // falls through to dashes.
            value = this.shiFouBaoHanLiXi == 1 ? "是" : this.shiFouBaoHanLiXi == 0 ? "否" : "--";
        } else if (name.equals(Name.DAO_QI_SHU_HUI_JIA)) {
            value = NumberFormatter.availableNumText(this.daoQiShuHuiJia, this.priceDecimal, 3);
        } else if (name.equals("到期赎回溢价率")) {
            // Premium of the redemption price over the current bond price. Both share the
            // priceDecimal scale, so it cancels: 110000 against 100000 gives 10.00%. Either value
            // being zero gives dashes, which also avoids dividing by zero.
            value = (this.daoQiShuHuiJia == 0 || this.bondPrice == 0) ? "--" : NumberFormatter.formatFloat(this.daoQiShuHuiJia * 100.0f / this.bondPrice - 100.0f, 2) + "%";
        } else if (name.equals(Name.LIU_TONG_YU_E) || name.equals(Name.LIU_TONG_YU_E2) || name.equals(Name.LIU_TONG_YU_E3)) {
            // The stored balance is multiplied by 10000 before formatting, so the formatter
            // receives the amount in units 10000 times smaller than the stored unit. Zero gives
            // dashes.
            value = this.liuTongYuE == 0 ? "--" : Functions.formatAmountText(String.valueOf(this.liuTongYuE * 10000));
        } else if (name.equals(Name.XIA_YI_FU_XI_RI)) {
            value = getTime(this.xiaYiFuXiRi);
        } else if (name.equals(Name.XIA_YI_HUI_SHOU_RI)) {
            value = getTime(this.xiaYiHuiShouRi);
        } else if (name.equals(Name.XIA_YI_SHU_HUI_RI)) {
            value = getTime(this.xiaYiShuHuiRi);
        } else if (name.equals(Name.ZHUAN_GU_MAN_ZU_TIAN_SHU)) {
            // The day-count branches below all route through getDuaration, so a zero count shows
            // as dashes.
            value = getDuaration((long) this.zhuanGuManZuTianShu);
        } else if (name.equals("转股计算天数")) {
            value = getDuaration((long) this.zhuanGuJiSuanTianShu);
        } else if (name.equals(Name.SHU_HUI_MAN_ZU_TIAN_SHU)) {
            value = getDuaration((long) this.shuHuiManZuTianShu);
        } else if (name.equals(Name.HUI_SHOU_MAN_ZU_TIAN_SHU)) {
            value = getDuaration((long) this.huiShouManZuTianShu);
        } else if (name.equals("赎回计算天数")) {
            value = getDuaration((long) this.shuHuiJiSuanTianShu);
        } else if (name.equals(Name.HUI_SHOU_JI_SUAN_TIAN_SHU)) {
            value = getDuaration((long) this.huiShouJiSuanTianShu);
        } else if (name.equals("转股起始日")) {
            value = getTime(this.zhuanGuQiShiRi);
        } else if (name.equals(Name.HUI_SHOU_QI_SHI_RI)) {
            value = getTime(this.huiShouQiShiRi);
        } else if (name.equals("赎回起始日")) {
            value = getTime(this.shuHuiQiShiRi);
        } else if (name.equals(Name.ZHUAN_GU_CHU_FA_JIA) || name.equals("修正触发价")) {
            value = NumberFormatter.availableNumText(this.zhuanGuChuFaJia, this.priceDecimal, 3);
        } else if (name.equals(Name.HUI_SHOU_CHU_FA_JIA)) {
            value = NumberFormatter.availableNumText(this.huiShouChuFaJia, this.priceDecimal, 3);
        } else if (name.equals(Name.SHU_HUI_CHU_FA_JIA)) {
            value = NumberFormatter.availableNumText(this.shuHuiChuFaJia, this.priceDecimal, 3);
        } else if (name.equals("达到修正触发价需下跌")) {
            // Percent move of the stock price needed to reach the trigger price; both share the
            // priceDecimal scale. For example, a trigger of 8000 against a price of 10000 gives
            // -20.00%. A zero stock price gives dashes; a zero trigger with a nonzero price gives
            // -100.00%.
            value = this.stockPrice == 0 ? "--" : NumberFormatter.formatFloat(this.zhuanGuChuFaJia * 100.0f / this.stockPrice - 100.0f, 2) + "%";
        } else if (name.equals("达到回售触发价需下跌")) {
            value = this.stockPrice == 0 ? "--" : NumberFormatter.formatFloat(this.huiShouChuFaJia * 100.0f / this.stockPrice - 100.0f, 2) + "%";
        } else if (name.equals("达到赎回触发价需上涨")) {
            value = this.stockPrice == 0 ? "--" : NumberFormatter.formatFloat(this.shuHuiChuFaJia * 100.0f / this.stockPrice - 100.0f, 2) + "%";
        } else if (name.equals(Name.ZHUAN_GU_CHU_FA_JIN_DU) || name.equals(Name.ZHUAN_GU_CHU_FA_JIN_DU2)) {
            // Progress is a fraction scaled by 10^rateDecimal; anything above 1.0 is capped at
            // 100.00%. For example, with rateDecimal 4, 12000 shows 100.00% and 10000 goes through
            // getPercent. A zero value shows dashes through getPercent.
            if (((double) this.zhuanGuChuFaJinDu) > Math.pow(10.0d, (double) this.rateDecimal)) {
                value = "100.00%";
            } else {
                value = getPercent(this.zhuanGuChuFaJinDu);
            }
        } else if (name.equals(Name.HUI_SHOU_CHU_FA_JIN_DU)) {
            if (((double) this.huiShouChuFaJinDu) > Math.pow(10.0d, (double) this.rateDecimal)) {
                value = "100.00%";
            } else {
                value = getPercent(this.huiShouChuFaJinDu);
            }
        } else if (name.equals(Name.SHU_HUI_CHU_FA_JIN_DU)) {
            if (((double) this.shuHuiChuFaJinDu) > Math.pow(10.0d, (double) this.rateDecimal)) {
                value = "100.00%";
            } else {
                value = getPercent(this.shuHuiChuFaJinDu);
            }
        } else if (name.equals(Name.BOND_ZHANG_FU) || name.equals(Name.BOND_ZHANG_FU2)) {
            value = getPercent((long) this.bondZhangFu);
        } else if (name.equals(Name.STOCK_ZHANG_FU)) {
            value = getPercent((long) this.stockZhangFu);
        } else if (name.equals(Name.BOND_ZHANG_LIANGBI)) {
            value = PriceFormatter.formatScaled(this.liangBi, 2);
        } else if (name.equals(Name.BOND_ZHANG_CJE)) {
            // The stored turnover is multiplied by 10000 before formatTurnover, like the balance
            // above.
            value = Functions.formatTurnover(this.chengJiaoE * 10000);
        } else if (name.equals("提前回售已满足天数")) {
            value = getDuaration((long) this.huiShouDaBiaoTianShu);
        } else if (name.equals("提前赎回已满足天数")) {
            value = getDuaration((long) this.shuHuiDaBiaoTianShu);
        } else if (name.equals("向下修正已满足天数")) {
            value = getDuaration((long) this.zhuanGuDaBiaoTianShu);
        } else if (name.equals("转股价修正触发条件")) {
            // The condition is built only when the calculation days, required days and ratio are
            // all nonzero; otherwise dashes are shown.
            if (this.zhuanGuJiSuanTianShu == 0 || this.zhuanGuManZuTianShu == 0 || this.zhuanGuChuaFaBiLi == 0) {
                value = "--";
            } else {
                // Produces "calcDays[requiredDays]<ratio" with the ratio scaled down by
                // 10^rateDecimal. For example, with rateDecimal 4, values 30, 15 and 8500 give
                // 30[15]< followed by 0.85 formatted to two places.
                value = this.zhuanGuJiSuanTianShu + "[" + this.zhuanGuManZuTianShu + "]<" + NumberFormatter.format(((double) this.zhuanGuChuaFaBiLi) / Math.pow(10.0d, (double) this.rateDecimal), 2);
            }
        } else if (name.equals("提前回售触发条件")) {
            if (this.huiShouJiSuanTianShu == 0 || this.huiShouManZuTianShu == 0 || this.huiShouChuaFaBiLi == 0) {
                value = "--";
            } else {
                value = this.huiShouJiSuanTianShu + "[" + this.huiShouManZuTianShu + "]<" + NumberFormatter.format(((double) this.huiShouChuaFaBiLi) / Math.pow(10.0d, (double) this.rateDecimal), 2);
            }
        } else if (name.equals("提前赎回触发条件")) {
            if (this.shuHuiJiSuanTianShu == 0 || this.shuHuiManZuTianShu == 0 || this.shuHuiChuaFaBiLi == 0) {
                value = "--";
            } else {
                value = this.shuHuiJiSuanTianShu + "[" + this.shuHuiManZuTianShu + "]<" + NumberFormatter.format(((double) this.shuHuiChuaFaBiLi) / Math.pow(10.0d, (double) this.rateDecimal), 2);
            }
        } else {
            // An unmatched label returns this fixed non-empty literal, so it is not turned into
            // dashes by the emptiness check below.
            value = "没有解析的字段";
        }
        // Catches null names and ratings as well as empty formatter output, so callers never
        // receive null.
        if (TextUtils.isEmpty(value)) {
            return "--";
        }
        return value;
    }

    /**
     * Returns a sign color for the change, price, premium and arbitrage labels, and -1 for null or
     * any other label. The combined price-and-change cells are colored by the change, not by the
     * price.
     */
    public int getColor(String name) {
        int tmpColor = -1;
        if (name == null) {
            return -1;
        }
        // Stock labels take their color from stockZhangFu; the bond labels below, including the
        // short change label, use bondZhangFu.
        if (name.equals(Name.STOCK_ZHANG_FU) || name.equals(Name.STOCK_PRICE) || name.equals(Name.STOCK_PRICE2) || name.equals(Name.STOCK_INFO)) {
            return NumberFormatter.getSignColor(this.stockZhangFu);
        }
        if (name.equals(Name.BOND_PRICE) || name.equals(Name.BOND_INFO) || name.equals(Name.BOND_PRICE2) || name.equals("涨幅") || name.equals("转债涨幅")) {
            return NumberFormatter.getSignColor(this.bondZhangFu);
        }
        if (name.equals(Name.ZHUAN_GU_YI_JIA_BI_LI) || name.equals(Name.ZHUAN_GU_YI_JIA_BI_LI2) || name.equals(Name.ZHUAN_GU_YI_JIA_BI_LI3)) {
            return NumberFormatter.getSignColor(this.zhuanGuYiJiaBiLi);
        }
        if (name.equals("套利空间") || name.equals(Name.TAO_LI_KONG_JIAN_LI_LV)) {
            return NumberFormatter.getSignColor(this.taoLiKongJianLiLv);
        }
        return tmpColor;
    }

    /**
     * Applies the same label-to-field mapping as getColor, with -1 for null or unmatched labels.
     */
    public int getNewColor(String name) {
        int i = -1;
        if (name == null) {
            return -1;
        }
        if (name.equals(Name.STOCK_ZHANG_FU) || name.equals(Name.STOCK_PRICE) || name.equals(Name.STOCK_PRICE2) || name.equals(Name.STOCK_INFO)) {
            return NumberFormatter.getSignColor(this.stockZhangFu);
        }
        if (name.equals(Name.BOND_PRICE) || name.equals(Name.BOND_INFO) || name.equals(Name.BOND_PRICE2) || name.equals("涨幅") || name.equals("转债涨幅")) {
            return NumberFormatter.getSignColor(this.bondZhangFu);
        }
        if (name.equals(Name.ZHUAN_GU_YI_JIA_BI_LI) || name.equals(Name.ZHUAN_GU_YI_JIA_BI_LI2) || name.equals(Name.ZHUAN_GU_YI_JIA_BI_LI3)) {
            return NumberFormatter.getSignColor(this.zhuanGuYiJiaBiLi);
        }
        if (name.equals("套利空间") || name.equals(Name.TAO_LI_KONG_JIAN_LI_LV)) {
            return NumberFormatter.getSignColor(this.taoLiKongJianLiLv);
        }
        return i;
    }

    /**
     * Formats a day count. Zero means the count is absent and shows as dashes; any other value,
     * including negatives, is shown as plain digits.
     */
    public String getDuaration(long daoQiShuHuiJia) {
        if (daoQiShuHuiJia == 0) {
            return "--";
        }
        return String.valueOf(daoQiShuHuiJia);
    }

    public String getBondCode() {
        return this.bondCode;
    }

    public String getStockCode() {
        return this.stockCode;
    }

    public String getStockName() {
        return this.stockName;
    }

    /**
     * Reads the flagged values from the stream in strictly ascending bit order. The stream carries
     * no per-value tags, so this order and the read widths (string, long64, int, short, byte) must
     * match the sender exactly. One wrong bit or width shifts every later read. Unflagged values
     * keep their previous contents.
     */
    public void parseData(ByteReader byteReader) {
        // Bit 0 covers the stock code; each later bit doubles, so bit 0 through bit 40 are tested
        // in sequence below.
        if ((this.sign & 1) != 0) {
            this.stockCode = byteReader.readString();
        }
        if ((this.sign & 2) != 0) {
            this.stockName = byteReader.readString();
        }
        if ((this.sign & 4) != 0) {
            this.stockPrice = byteReader.readLong64();
        }
        if ((this.sign & 8) != 0) {
            this.bondCode = byteReader.readString();
        }
        if ((this.sign & 16) != 0) {
            this.bondName = byteReader.readString();
        }
        if ((this.sign & 32) != 0) {
            this.bondPrice = byteReader.readLong64();
        }
        if ((this.sign & 64) != 0) {
            this.zuiXinZhuanGuJia = byteReader.readLong64();
        }
        // This single bit covers two values, a long64 followed by an int, and both must be read
        // together to stay in step with the stream.
        if ((this.sign & 128) != 0) {
            this.zhuanGuJiaZhi = byteReader.readLong64();
            this.zhuanGuYiJiaBiLi = byteReader.readInt();
        }
        if ((this.sign & 256) != 0) {
            this.chunZhaiJiaZhi = byteReader.readLong64();
        }
        if ((this.sign & 512) != 0) {
            this.taoLiKongJianLiLv = byteReader.readInt();
        }
        if ((this.sign & 1024) != 0) {
            this.daoQiRiQi = byteReader.readLong64();
        }
        if ((this.sign & 2048) != 0) {
            this.daoQiShouYiLv = byteReader.readInt();
        }
        if ((this.sign & 4096) != 0) {
            this.zhaiXiangPingJi = byteReader.readString();
        }
        if ((this.sign & 8192) != 0) {
            this.zhuTiPingJi = byteReader.readString();
        }
        if ((this.sign & 16384) != 0) {
            // The flag byte comes before the redemption price within this bit's group.
            this.shiFouBaoHanLiXi = byteReader.readByteSafe();
            this.daoQiShuHuiJia = byteReader.readLong64();
        }
        if ((this.sign & 32768) != 0) {
            this.liuTongYuE = byteReader.readLong64();
        }
        if ((this.sign & 65536) != 0) {
            // Three dates share one bit and are always read as a block of three long64 values.
            this.xiaYiFuXiRi = byteReader.readLong64();
            this.xiaYiHuiShouRi = byteReader.readLong64();
            this.xiaYiShuHuiRi = byteReader.readLong64();
        }
        if ((this.sign & 131072) != 0) {
            this.zhuanGuQiShiRi = byteReader.readLong64();
        }
        if ((this.sign & 262144) != 0) {
            this.huiShouQiShiRi = byteReader.readLong64();
        }
        if ((this.sign & 524288) != 0) {
            this.shuHuiQiShiRi = byteReader.readLong64();
        }
        if ((this.sign & 1048576) != 0) {
            // Day counts arrive as shorts and are widened into int fields.
            this.zhuanGuManZuTianShu = byteReader.readShort();
        }
        if ((this.sign & 2097152) != 0) {
            this.huiShouManZuTianShu = byteReader.readShort();
        }
        if ((this.sign & 4194304) != 0) {
            this.shuHuiManZuTianShu = byteReader.readShort();
        }
        if ((this.sign & 8388608) != 0) {
            this.zhuanGuJiSuanTianShu = byteReader.readShort();
        }
        if ((this.sign & 16777216) != 0) {
            this.huiShouJiSuanTianShu = byteReader.readShort();
        }
        if ((this.sign & 33554432) != 0) {
            this.shuHuiJiSuanTianShu = byteReader.readShort();
        }
        if ((this.sign & 67108864) != 0) {
            this.zhuanGuChuFaJinDu = byteReader.readLong64();
        }
        if ((this.sign & 134217728) != 0) {
            this.huiShouChuFaJinDu = byteReader.readLong64();
        }
        if ((this.sign & 268435456) != 0) {
            this.shuHuiChuFaJinDu = byteReader.readLong64();
        }
        if ((this.sign & 536870912) != 0) {
            this.zhuanGuChuFaJia = byteReader.readLong64();
        }
        if ((this.sign & 1073741824) != 0) {
            this.huiShouChuFaJia = byteReader.readLong64();
        }
        // From bit 31 upward the masks are written as long literals because the values do not fit
        // in an int.
        if ((this.sign & 2147483648L) != 0) {
            this.shuHuiChuFaJia = byteReader.readLong64();
        }
        if ((this.sign & 4294967296L) != 0) {
            this.stockZhangFu = byteReader.readInt();
        }
        if ((this.sign & 8589934592L) != 0) {
            this.bondZhangFu = byteReader.readInt();
        }
        if ((this.sign & 17179869184L) != 0) {
            this.zhuanGuDaBiaoTianShu = byteReader.readShort();
        }
        if ((this.sign & 34359738368L) != 0) {
            this.huiShouDaBiaoTianShu = byteReader.readShort();
        }
        if ((this.sign & 68719476736L) != 0) {
            this.shuHuiDaBiaoTianShu = byteReader.readShort();
        }
        if ((this.sign & 137438953472L) != 0) {
            this.zhuanGuChuaFaBiLi = byteReader.readInt();
        }
        if ((this.sign & 274877906944L) != 0) {
            this.huiShouChuaFaBiLi = byteReader.readInt();
        }
        if ((this.sign & 549755813888L) != 0) {
            this.shuHuiChuaFaBiLi = byteReader.readInt();
        }
        // The highest bit tested carries volume ratio as a short followed by turnover as a long64.
        if ((this.sign & 1099511627776L) != 0) {
            this.liangBi = byteReader.readShort();
            this.chengJiaoE = byteReader.readLong64();
        }
    }
}
