/*
 * Holds one record of codes, names, scaled integer prices and rates, and eight-digit dates, filled
 * from a binary stream and turned into display text. The caller sets sign and then calls
 * parseData, which reads only the fields whose bits are set in sign, in ascending bit order.
 * getData and getColor look up a field by a text label and return formatted text or a sign-based
 * color. Both rely on rateDecimal and priceDecimal, which neither parseData nor clear assigns.
 * Throughout, zero is treated as "no value" and usually rendered as "--".
 */
package app.bond.convert.info;

import android.text.TextUtils;

import com.android.dazhihui.util.Functions;

import app.util.PriceFormatter;
import app.net.request.ByteReader;
import app.util.NumberFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Plain mutable holder; all fields are public and filled directly by parseData, so an instance is
 * not meant to be shared while a new record is being parsed.
 */
public class ConvertibleBondInfo {
    public int bondZhangFu;
    public long bondPrice;
    public String bondName;
    public String bondCode;
    public int stockZhangFu;
    public long stockPrice;
    public String stockName;
    public String stockCode;
    public int huiShouChuaFaBiLi;
    public int shuHuiChuaFaBiLi;
    public int zhuanGuChuaFaBiLi;
    public long huiShouChuFaJinDu;
    public long shuHuiChuFaJinDu;
    public long zhuanGuChuFaJinDu;
    public long zhuanGuYiJiaBiLi;
    public int shuHuiJiSuanTianShu;
    public int shuHuiDaBiaoTianShu;
    public int huiShouManZuTianShu;
    public int huiShouJiSuanTianShu;
    public int huiShouDaBiaoTianShu;
    public int zhuanGuDaBiaoTianShu;
    public long zhuanGuJieZhiRi;
    public int zhuanGuManZuTianShu;
    public int shuHuiManZuTianShu;
    public int zhuanGuJiSuanTianShu;
    public long zhuanGuQiShiRi;
    public long shuHuiQiShiRi;
    public long huiShouQiShiRi;
    public int taoLiKongJianLiLv;
    public long zhuanGuJiaZhi;
    public long zuiXinZhuanGuJia;
    public long chunZhaiJiaZhi;
    public long zhuanGuChuFaJia;
    public long huiShouChuFaJia;
    public long shuHuiChuFaJia;
    public long daoQiShuHuiJia;
    public int liangBi;
    public long chengJiaoE;
    public long liuTongYuE;
    public long xiaYiFuXiRi;
    public long xiaYiHuiShouRi;
    public long xiaYiShuHuiRi;
    public String zhaiXiangPingJi;
    public long daoQiRiQi;
    /**
     * Bit mask that selects which blocks parseData reads; it must be assigned before parseData
     * runs, and clear leaves it untouched.
     */
    public long sign;
    public String zhuTiPingJi;
    public int daoQiShouYiLv;
    public int shiFouBaoHanLiXi;
    /**
     * Count of implied decimal digits in the scaled rate fields; getDecimal, getPercent,
     * getPercent2, the trigger-progress cap and the trigger-condition ratio all divide by a power
     * of ten built from it.
     */
    public int rateDecimal;

    /**
     * Implied decimal digits of the price-type fields, passed to availableNumText; like
     * rateDecimal it is never assigned inside this class.
     */
    public int priceDecimal;
    /**
     * These start at -1 and clear resets them to -1, so getData falls through its inner switch and
     * shows "--" until parseData reads a 0 or 1.
     */
    public int canResale = -1;
    public int canConvert = -1;
    public int isRansom = -1;

    /**
     * Scales value down by 10^rateDecimal and formats with three digits; with rateDecimal 4, 12345
     * becomes 1.2345 before formatFixed. Zero yields "--" unless forceShow is set.
     */
    private String getDecimal(long value, boolean forceShow) {
        if (value == 0 && !forceShow) {
            return "--";
        } else {
            double temp = value / Math.pow(10, rateDecimal);
            return NumberFormatter.formatFixed((float) temp, 3);
        }
    }

    /**
     * Shortcut that hides zero: a zero rate prints "--" rather than a percentage.
     */
    private String getPercent(long value) {
        return getPercent(value, false);
    }

    /**
     * Treats value as a fraction scaled by 10^rateDecimal and shows it as a percent by dividing
     * only by 10^(rateDecimal-2); with rateDecimal 4, 1234 becomes 12.34 and then "12.34%".
     */
    private String getPercent(long value, boolean forsShow) {
        if (value == 0 && !forsShow) {
            return "--";
        } else {
            double temp = value / Math.pow(10, rateDecimal - 2);
            return NumberFormatter.formatFixed((float) temp, 2) + "%";
        }
    }

    /**
     * Unlike getPercent, value is taken as already a percentage scaled by 10^rateDecimal; with
     * rateDecimal 2, 534 becomes 5.34 and then "5.34%".
     */
    private String getPercent2(long value, boolean forceShow) {
        if (value == 0 && !forceShow) {
            return "--";
        } else {
            double temp = value / Math.pow(10, rateDecimal);
            return NumberFormatter.formatFixed((float) temp, 2) + "%";
        }
    }

    /**
     * Resets the record before reuse, since parseData overwrites only the fields whose bits are
     * set and would otherwise leave values from an earlier record. sign, rateDecimal, priceDecimal
     * and isRansom's siblings' decimals are not touched here except the three flags.
     */
    public void clear() {
        stockCode = null;
        stockName = null;
        stockPrice = 0;
        bondCode = null;
        bondName = null;
        bondPrice = 0;
        zuiXinZhuanGuJia = 0;
        zhuanGuJiaZhi = 0;
        zhuanGuYiJiaBiLi = 0;
        chunZhaiJiaZhi = 0;
        taoLiKongJianLiLv = 0;
        daoQiRiQi = 0;
        daoQiShouYiLv = 0;
        zhaiXiangPingJi = null;
        zhuTiPingJi = null;
        // Set to -1, not 0, because getData shows the "no" text for 0; only values outside 0 and 1
        // produce "--".
        shiFouBaoHanLiXi = -1;
        daoQiShuHuiJia = 0;
        liuTongYuE = 0;
        xiaYiFuXiRi = 0;
        xiaYiHuiShouRi = 0;
        xiaYiShuHuiRi = 0;
        zhuanGuQiShiRi = 0;
        zhuanGuJieZhiRi = 0;
        huiShouQiShiRi = 0;
        shuHuiQiShiRi = 0;
        zhuanGuManZuTianShu = 0;
        huiShouManZuTianShu = 0;
        shuHuiManZuTianShu = 0;
        zhuanGuJiSuanTianShu = 0;
        huiShouJiSuanTianShu = 0;
        shuHuiJiSuanTianShu = 0;
        zhuanGuChuFaJinDu = 0;
        huiShouChuFaJinDu = 0;
        shuHuiChuFaJinDu = 0;
        zhuanGuChuFaJia = 0;
        huiShouChuFaJia = 0;
        shuHuiChuFaJia = 0;
        stockZhangFu = 0;
        bondZhangFu = 0;
        liangBi = 0;
        chengJiaoE = 0;
        zhuanGuDaBiaoTianShu = 0;
        huiShouDaBiaoTianShu = 0;
        shuHuiDaBiaoTianShu = 0;
        zhuanGuChuaFaBiLi = 0;
        huiShouChuaFaBiLi = 0;
        shuHuiChuaFaBiLi = 0;
        canConvert = -1;
        canResale = -1;
        isRansom = -1;
    }

    /**
     * Returns -1 when the label is null or unmatched; otherwise it picks the color from the sign
     * of the field that drives that label, so the combined price-and-change labels are colored by
     * their change field.
     */
    public int getColor(String departText) {
        int color = -1;
        if (departText != null) {
            switch (departText) {
                case "转债报价":
                case "转债价格":
                case "转债涨幅":
                case "最新":
                case "涨幅":
                    color = NumberFormatter.getSignColor(bondZhangFu);
                    break;
                case "溢价率":
                case "转股溢价率":
                case "转股溢价比例":
                    color = NumberFormatter.getSignColor(zhuanGuYiJiaBiLi);
                    break;
                case "套利空间":
                case "套利空间利率":
                    color = NumberFormatter.getSignColor(taoLiKongJianLiLv);
                    break;
                case "正股价":
                case "正股价格":
                case "正股报价":
                case "正股涨幅":
                    color = NumberFormatter.getSignColor(stockZhangFu);
                    break;
            }
        }
        return color;
    }

    /**
     * Maps a column label to display text; a null label gives "--", an unknown label gives a fixed
     * placeholder text, and any null or empty result is replaced by "--" at the end.
     */
    public String getData(String departText) {
        String temp = "--";
        if (departText != null) {
            switch (departText) {
                case "最新":
                case "转债价格":
                    temp = NumberFormatter.availableNumText(bondPrice, priceDecimal, 3);
                    break;
                case "成交额":
                    // chengJiaoE is multiplied by 10000 before formatting, so it is held in units
                    // ten thousand times larger than what formatAmount receives.
                    temp = Functions.formatAmount(chengJiaoE * 10000);
                    break;
                case "涨幅":
                case "转债涨幅":
                    temp = getPercent(bondZhangFu);
                    break;
                case "正股价格":
                case "正股价":
                    temp = NumberFormatter.availableNumText(stockPrice, priceDecimal, 2);
                    break;
                case "转债代码":
                    temp = bondCode;
                    break;
                case "转债简称":
                    temp = bondName;
                    break;
                case "转股价值":
                    temp = NumberFormatter.availableNumText(zhuanGuJiaZhi, priceDecimal, 3);
                    break;
                case "溢价率":
                case "转股溢价率":
                case "转股溢价比例":
                    // Forced so that a zero value still prints as a percentage instead of "--".
                    temp = getPercent(zhuanGuYiJiaBiLi, true);
                    break;
                case "纯债价值":
                    temp = NumberFormatter.availableNumText(chunZhaiJiaZhi, priceDecimal, 3);
                    break;
                case "套利空间利率":
                case "套利空间":
                    // Forced as well: a zero value goes through the three-digit formatting rather
                    // than showing "--".
                    temp = getDecimal(taoLiKongJianLiLv, true);
                    break;
                case "到期日期":
                case "到期日":
                    temp = getTime(daoQiRiQi);
                    break;
                case "到期收益率":
                case "税前收益":
                case "到期税前收益":
                    // Uses getPercent2, so daoQiShouYiLv is read as a percentage already scaled by
                    // 10^rateDecimal, not as a fraction.
                    temp = getPercent2(daoQiShouYiLv,true);
                    break;
                case "到期赎回价":
                    temp = NumberFormatter.availableNumText(daoQiShuHuiJia, priceDecimal, 3);
                    break;
                case "主体评级":
                    if (!TextUtils.isEmpty(zhuTiPingJi)) {
                        temp = zhuTiPingJi;
                    }
                    break;
                case "债项评级":
                    if (!TextUtils.isEmpty(zhaiXiangPingJi)) {
                        temp = zhaiXiangPingJi;
                    }
                    break;
                case "余额":
                case "流通余额":
                case "债券余额":
                    // Zero is left as "--"; any other value is scaled by 10000 and passed as a
                    // decimal string to formatAmountText.
                    if (liuTongYuE != 0) {
                        temp = Functions.formatAmountText(String.valueOf(liuTongYuE * 10000));
                    }
                    break;
                case "量比":
                    temp = PriceFormatter.formatNumber(liangBi, 2);
                    break;
                case "正股简称":
                case "正股名称":
                    temp = stockName;
                    break;
                case "正股代码":
                    temp = Functions.getDisplayCode(stockCode);
                    break;
                case "正股报价":
                    // Price and change are joined with a "#" separator into one string; a
                    // null-returning part would still leave the separator in place.
                    temp = NumberFormatter.availableNumText(stockPrice, priceDecimal, 2) + "#" + getPercent(stockZhangFu);
                    break;
                case "正股涨幅":
                    temp = getPercent(stockZhangFu);
                    break;
                case "达到回售触发价需下跌":
                    if (stockPrice != 0) {
                        // Signed percentage distance from the current stock price to the trigger
                        // price; both share the same scale, so it cancels. For trigger 800 and
                        // price 1000, 800*100/1000-100 gives -20.00%. A zero stock price would
                        // divide by zero, so it is shown as "--".
                        temp = NumberFormatter.formatFixed(huiShouChuFaJia * 100f / stockPrice - 100f, 2) + "%";
                    } else {
                        temp = "--";
                    }
                    break;
                case "达到赎回触发价需下跌":
                    if (stockPrice != 0) {
                        temp = NumberFormatter.formatFixed(shuHuiChuFaJia * 100f / stockPrice - 100f, 2) + "%";
                    } else {
                        temp = "--";
                    }
                    break;
                case "达到修正触发价需下跌":
                    if (stockPrice != 0) {
                        temp = NumberFormatter.formatFixed(zhuanGuChuFaJia * 100f / stockPrice - 100f, 2) + "%";
                    } else {
                        temp = "--";
                    }
                    break;
                case "最新转股价":
                case "转股价":
                    temp = NumberFormatter.availableNumText(zuiXinZhuanGuJia, priceDecimal, 3);
                    break;
                case "转债报价":
                    temp = NumberFormatter.availableNumText(bondPrice, priceDecimal, 3) + "#" + getPercent(bondZhangFu);
                    break;
                case "赎回起始日":
                    temp = getTime(shuHuiQiShiRi);
                    break;
                case "回售起始日":
                    temp = getTime(huiShouQiShiRi);
                    break;
                case "转股起始日":
                    temp = getTime(zhuanGuQiShiRi);
                    break;
                case "转股截止日":
                    temp = getTime(zhuanGuJieZhiRi);
                    break;
                case "赎回满足天数":
                    temp = getDuaration(shuHuiManZuTianShu);
                    break;
                case "赎回计算天数":
                    temp = getDuaration(shuHuiJiSuanTianShu);
                    break;
                case "回售计算天数":
                    temp = getDuaration(huiShouJiSuanTianShu);
                    break;
                case "回售满足天数":
                    temp = getDuaration(huiShouManZuTianShu);
                    break;
                case "转股计算天数":
                    temp = getDuaration(zhuanGuJiSuanTianShu);
                    break;
                case "转股满足天数":
                    temp = getDuaration(zhuanGuManZuTianShu);
                    break;
                case "修正触发进度":
                case "转股触发进度":
                    // Progress above 1.0 in rateDecimal scaling is capped; with rateDecimal 4,
                    // 12000 exceeds 10000 and shows "100.00%", while 8000 shows "80.00%". Exactly
                    // 10000 is not capped and goes through getPercent.
                    if(zhuanGuChuFaJinDu > Math.pow(10,rateDecimal)){
                        temp = "100.00%";
                    }else {
                        temp = getPercent(this.zhuanGuChuFaJinDu);
                    }
                    break;
                case "回售触发进度":
                    if(huiShouChuFaJinDu > Math.pow(10,rateDecimal)){
                        temp = "100.00%";
                    }else {
                        temp = getPercent(huiShouChuFaJinDu);
                    }
                    break;
                case "赎回触发进度":
                    if (shuHuiChuFaJinDu > Math.pow(10, rateDecimal)) {
                        temp = "100.00%";
                    } else {
                        temp = getPercent(shuHuiChuFaJinDu);
                    }
                    break;
                case "提前赎回触发条件":
                    // Any of the three parts being zero means the condition is absent and shows
                    // "--".
                    if (shuHuiJiSuanTianShu == 0 || shuHuiManZuTianShu == 0 || shuHuiChuaFaBiLi == 0) {
                        temp = "--";
                    } else {
                        // Builds "days[met]<ratio"; with rateDecimal 4, counts 30 and 15 and ratio
                        // 13000 give 30[15]< followed by 1.3 formatted with two digits.
                        temp = shuHuiJiSuanTianShu + "[" + shuHuiManZuTianShu + "]" + "<" + NumberFormatter.format(shuHuiChuaFaBiLi / Math.pow(10, rateDecimal), 2);
                    }
                    break;
                case "提前回售触发条件":
                    if (huiShouJiSuanTianShu == 0 || huiShouManZuTianShu == 0 || huiShouChuaFaBiLi == 0) {
                        temp = "--";
                    } else {
                        temp = huiShouJiSuanTianShu + "[" + huiShouManZuTianShu + "]" + "<" + NumberFormatter.format(huiShouChuaFaBiLi / Math.pow(10, rateDecimal), 2);
                    }
                    break;
                case "转股价修正触发条件":
                    if (zhuanGuJiSuanTianShu == 0 || zhuanGuManZuTianShu == 0 || zhuanGuChuaFaBiLi == 0) {
                        temp = "--";
                    } else {
                        temp = zhuanGuJiSuanTianShu + "[" + zhuanGuManZuTianShu + "]" + "<" + NumberFormatter.format(zhuanGuChuaFaBiLi / Math.pow(10, rateDecimal), 2);
                    }
                    break;
                case "到期赎回溢价率":
                    // Both values must be non-zero, as bondPrice is the divisor; 1100 against 1000
                    // gives 100*1100/1000-100, which is 10.00%.
                    if(daoQiShuHuiJia==0||bondPrice==0){
                        temp = "--";
                    }else {
                        temp = NumberFormatter.formatFixed((100.0f*daoQiShuHuiJia/bondPrice)-100,2)+"%";
                    }
                    break;
                case "下一付息日":
                    temp = getTime(xiaYiFuXiRi);
                    break;
                case "下一回售日":
                    temp = getTime(xiaYiHuiShouRi);
                    break;
                case "下一赎回日":
                    temp = getTime(xiaYiShuHuiRi);
                    break;
                case "修正触发价":
                case "转股触发价":
                    temp = NumberFormatter.availableNumText(zhuanGuChuFaJia, priceDecimal, 3);
                    break;
                case "回售触发价":
                    temp = NumberFormatter.availableNumText(huiShouChuFaJia, priceDecimal, 3);
                    break;
                case "赎回触发价":
                    temp = NumberFormatter.availableNumText(shuHuiChuFaJia, priceDecimal, 3);
                    break;
                case "是否可回售":
                    // Only 1 and 0 are mapped; any other value, such as the -1 default, leaves
                    // temp at "--".
                    switch (canResale) {
                        case 1:
                            temp = "是";
                            break;
                        case 0:
                            temp = "否";
                            break;
                    }
                    break;
                case "是否可转股":
                    switch (canConvert) {
                        case 1:
                            temp = "是";
                            break;
                        case 0:
                            temp = "否";
                            break;
                    }
                    break;
                case "向下修正已满足天数":
                    temp = getDuaration(zhuanGuDaBiaoTianShu);
                    break;
                case "提前回售已满足天数":
                    temp = getDuaration(huiShouDaBiaoTianShu);
                    break;
                case "提前赎回已满足天数":
                    temp = getDuaration(shuHuiDaBiaoTianShu);
                    break;
                case "是否包含利息":
                    // Three-way mapping, so the -1 set by clear is shown as "--" rather than the
                    // "no" text.
                    if(shiFouBaoHanLiXi==0){
                        temp = "否";
                    }else if(shiFouBaoHanLiXi==1){
                        temp = "是";
                    }else {
                        temp = "--";
                    }
                    break;
                default:
                    // Unmatched labels return this fixed text, not "--", so a misspelled label is
                    // visible on screen.
                    temp = "没有解析的字段";
                    break;
            }
        } else {
            temp = "--";
        }

        // Catches null codes and names copied straight from fields as well as empty strings.
        return TextUtils.isEmpty(temp) ? "--" : temp;
    }

    /**
     * Zero means no count and shows "--"; any other value, negative included, is printed as plain
     * decimal digits. Takes a long so the int and short-sourced fields all fit.
     */
    public String getDuaration(long value) {
        if (value == 0) {
            return "--";
        }
        return String.valueOf(value);
    }

    public String getStockCode() {
        return stockCode;
    }

    /**
     * Expects eight decimal digits laid out year, month, day and reprints them with slashes; zero
     * means no date and gives "--".
     */
    public String getTime(long date) {
        if (date == 0) {
            return "--";
        }
        String dateString = String.valueOf(date);
        // A new formatter per call, so nothing is shared between threads through this method.
        SimpleDateFormat sdf_in = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);//输入日期格式
        try {
            Date dateTime = sdf_in.parse(dateString);
            // The same instance is re-patterned after parsing so it can format the parsed Date in
            // the output layout.
            sdf_in.applyLocalizedPattern("yyyy/MM/dd");
            return sdf_in.format(dateTime);
        } catch (ParseException exception) {
            // Unparseable input falls back to the raw digits. The parser is lenient by default, so
            // out-of-range month or day digits roll over into a later date instead of reaching
            // this branch.
            return dateString;
        }
    }

    /**
     * The stream carries no field tags, so the reads must follow the bit order exactly; moving,
     * adding or dropping one read shifts every later field. Fields whose bit is clear keep their
     * previous values.
     */
    public void parseData(ByteReader reader) {
        // each field is present in the stream only when its bit in sign is set
        if ((sign & 1) != 0) {
            this.stockCode = reader.readString();
        }
        if ((sign & 2) != 0) {
            this.stockName = reader.readString();
        }
        if ((sign & 4) != 0) {
            this.stockPrice = reader.readCompactLong();
        }
        if ((sign & 8) != 0) {
            this.bondCode = reader.readString();
        }
        if ((sign & 16) != 0) {
            this.bondName = reader.readString();
        }
        if ((sign & 32) != 0) {
            this.bondPrice = reader.readCompactLong();
        }
        if((sign&64)!=0){
            zuiXinZhuanGuJia=reader.readCompactLong();
        }
        if ((sign & 128) != 0) {
            this.zhuanGuJiaZhi = reader.readCompactLong();
            // This block carries two values, a compact long followed by an int, under one bit.
            this.zhuanGuYiJiaBiLi = reader.readInt();
        }
        if ((sign & 256) != 0) {
            this.chunZhaiJiaZhi = reader.readCompactLong();
        }
        if ((sign & 512) != 0) {
            this.taoLiKongJianLiLv = reader.readInt();
        }
        if ((sign & 1024) != 0) {
            this.daoQiRiQi = reader.readCompactLong();
        }
        if ((sign & 2048) != 0) {
            this.daoQiShouYiLv = reader.readInt();
        }
        if ((sign & 4096) != 0) {
            this.zhaiXiangPingJi = reader.readString();
        }
        if ((sign & 8192) != 0) {
            this.zhuTiPingJi = reader.readString();
        }
        if ((sign & 16384) != 0) {
            // The byte comes before the compact long in this block; swapping them would misread
            // both.
            this.shiFouBaoHanLiXi = reader.readByteSafe();
            this.daoQiShuHuiJia = reader.readCompactLong();
        }
        if ((sign & 32768) != 0) {
            this.liuTongYuE = reader.readCompactLong();
        }
        if ((sign & 65536) != 0) {
            this.xiaYiFuXiRi = reader.readCompactLong();
            this.xiaYiHuiShouRi = reader.readCompactLong();
            this.xiaYiShuHuiRi = reader.readCompactLong();
        }
        if ((sign & 131072) != 0) {
            zhuanGuQiShiRi = reader.readCompactLong();
        }
        if ((sign & 262144) != 0) {
            huiShouQiShiRi = reader.readCompactLong();
        }
        if ((sign & 524288) != 0) {
            shuHuiQiShiRi = reader.readCompactLong();
        }
        if ((sign & 1048576) != 0) {
            // Day counts arrive as shorts and are widened into int fields.
            zhuanGuManZuTianShu = reader.readShort();
        }
        if ((sign & 2097152) != 0) {
            huiShouManZuTianShu = reader.readShort();
        }
        if ((sign & 4194304) != 0) {
            shuHuiManZuTianShu = reader.readShort();
        }
        if ((sign & 8388608) != 0) {
            zhuanGuJiSuanTianShu = reader.readShort();
        }
        if ((sign & 16777216) != 0) {
            huiShouJiSuanTianShu = reader.readShort();
        }
        if ((sign & 33554432) != 0) {
            shuHuiJiSuanTianShu = reader.readShort();
        }
        if ((sign & 67108864) != 0) {
            zhuanGuChuFaJinDu = reader.readCompactLong();
        }
        if ((sign & 134217728) != 0) {
            huiShouChuFaJinDu = reader.readCompactLong();
        }
        if ((sign & 268435456) != 0) {
            shuHuiChuFaJinDu = reader.readCompactLong();
        }
        if ((sign & 536870912) != 0) {
            zhuanGuChuFaJia = reader.readCompactLong();
        }
        if ((sign & 1073741824) != 0) {
            huiShouChuFaJia = reader.readCompactLong();
        }
        // From bit 31 on, the masks are long literals: those values exceed the int range, and sign
        // is a long.
        if ((sign & 2147483648l) != 0) {
            shuHuiChuFaJia = reader.readCompactLong();
        }
        if ((sign & 4294967296l) != 0) {
            stockZhangFu = reader.readInt();
        }
        if ((sign & 8589934592l) != 0) {
            bondZhangFu = reader.readInt();
        }
        if ((sign & 17179869184l) != 0) {
            zhuanGuDaBiaoTianShu = reader.readShort();
        }
        if ((sign & 34359738368l) != 0) {
            huiShouDaBiaoTianShu = reader.readShort();
        }
        if ((sign & 68719476736l) != 0) {
            shuHuiDaBiaoTianShu = reader.readShort();
        }
        if ((sign & 137438953472l) != 0) {
            zhuanGuChuaFaBiLi = reader.readInt();
        }
        if ((sign & 274877906944l) != 0) {
            huiShouChuaFaBiLi = reader.readInt();
        }
        if ((sign & 549755813888l) != 0) {
            shuHuiChuaFaBiLi = reader.readInt();
        }
        if ((sign & 1099511627776l) != 0) {
            // Bit 40 carries a short followed by a compact long.
            this.liangBi = reader.readShort();
            this.chengJiaoE = reader.readCompactLong();
        }
        // the following blocks are read only to keep the stream position
        if ((sign & 2199023255552l) != 0) {
            // Four compact longs are consumed and discarded so that later blocks start at the
            // right position.
            reader.readCompactLong();
            reader.readCompactLong();
            reader.readCompactLong();
            reader.readCompactLong();
        }
        if ((sign & 4398046511104l) != 0) {
            reader.readCompactLong();
            reader.readCompactLong();
            reader.readCompactLong();
            reader.readCompactLong();
            reader.readCompactLong();
            reader.readCompactLong();
        }
        if ((sign & 8796093022208l) != 0) {
            reader.readCompactLong();
            reader.readCompactLong();
            reader.readCompactLong();
            reader.readCompactLong();
            // Fixed-width longs, an int and a char sit among the compact longs in this block, so
            // each read type must match the stream exactly.
            reader.readLong64();
            reader.readLong64();
            reader.readCompactLong();
            reader.readInt();
            reader.readChar();
            reader.readCompactLong();
        }
        if ((sign & 17592186044416l) != 0) {
            // Two bytes read and discarded.
            reader.readByteSafe();
            reader.readByteSafe();
        }
        if ((sign & 35184372088832l) != 0) {
            // Unlike the blocks above, this one keeps its first three bytes; the fourth byte and
            // the trailing compact long are discarded.
            canResale = reader.readByteSafe();
            canConvert = reader.readByteSafe();
            isRansom = reader.readByteSafe();
            reader.readByteSafe();
            reader.readCompactLong();
        }
        // Bit 46 is the last block read; any higher bits set in sign are ignored and their data,
        // if present, is left unread in the stream.
        if((sign&70368744177664l)!=0){
            zhuanGuJieZhiRi=reader.readCompactLong();
        }
    }
}
