/*
 * Decodes one tender-offer record from a binary stream and turns its fields into display strings
 * picked by a Chinese label. parseHeader must run first: it reads the price and rate decimal
 * counts, the field bitmask and, only for protocol 0xd04, the total and count. parseContent then
 * reads just the fields whose bits are set, in bit order 0 to 8, so the stream has to carry them
 * in that order. getData formats one stored value per label and gives "--" for unknown labels, a
 * null label or an unset value.
 */
package com.android.dazhihui.ui.model.stock;

import android.graphics.Color;

import com.android.dazhihui.util.Functions;

import app.net.request.ByteReader;
import app.util.PriceFormatter;
import app.util.StockClassifier;
import app.util.NumberFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class SanBanYaoYue {
    public static final String TAG = "SanBanYaoYue";

    /**
     * Highest bit of sign that parseContent checks; set bits above 8 are ignored.
     */
    private static final int MAX_VALID_BIT = 8;

    private int protocol;

    /**
     * Number of decimal places used to format every price field, which all arrive as scaled
     * integers.
     */
    private int priceDecimal;

    private int rateDecimal;

    /**
     * Field bitmask from the header: bit n set means the value for case n in parseData follows in
     * the content.
     */
    private long sign;

    // 要约代码
    public String yaoYueCode;

    // 要约简称
    private String yaoYueName;

    // 标的券代码
    private String biaoDiCode;

    // 要约状态
    private int yaoYueState;

    // 要约数量
    private long yaoYueVolume;

    // 要约方向
    public int yaoYueDirection;

    // 要约开始日期
    private long dateStart;

    // 要约截止日期
    private long dateEnd;

    // 收购价格
    private long shouGouPrice;

    // 回购价格
    private long huiGouPrice;

    // 标的券最新价
    private long price;

    /**
     * Filled only when the protocol is 0xd04; otherwise both stay 0.
     */
    private int total;
    private int count;

    /**
     * True only when the market type passes isType11 and the first element of mData2939 is 41; a
     * null or empty array gives false.
     */
    public static boolean isSanBanYaoYue(StockVo stockVo) {
        int[] mData2939 = stockVo.getmData2939();
        boolean isYaoYue = false;
        if (StockClassifier.isType11(stockVo.getMarketType())
                && mData2939 != null && mData2939.length > 0 && mData2939[0] == 41) {
            isYaoYue = true;
        }
        return isYaoYue;
    }

    public SanBanYaoYue(int protocol) {
        this.protocol = protocol;
    }

    /**
     * Read order is fixed by the stream layout. Any exception makes it return false, and fields
     * read before the failure keep their new values.
     */
    public boolean parseHeader(ByteReader br) {
        try {
            priceDecimal = br.readByteSafe();
            rateDecimal = br.readByteSafe();
            sign = br.readLong64();
            if (this.protocol == 0xd04) {
                total = br.readShort();
                count = br.readShort();
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Uses the sign read by parseHeader; with sign still 0 nothing is read. For example, sign 9
     * (binary 1001) reads the offer code for bit 0 and then the state for bit 3. An exception
     * returns false and leaves the fields parsed so far filled.
     */
    public boolean parseContent(ByteReader br) {
        try {
            // each set bit of sign marks a field present in the content
            for (int bit = 0; bit <= MAX_VALID_BIT; bit++) {
                // The long literal keeps the shift 64-bit, matching the type of sign.
                if ((sign & (1l << bit)) != 0) {
                    parseData(br, bit);
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Bits 6 and 7 each consume two values from the stream, start then end date and purchase then
     * buyback price, so their order must match the stream.
     */
    private void parseData(ByteReader br, int bit) {
        switch (bit) {
            //要约代码
            case 0:
                yaoYueCode = br.readString();
                break;
            //要约简称
            case 1:
                yaoYueName = br.readString();
                break;
            //标的券代码
            case 2:
                biaoDiCode = br.readString();
                break;
            //要约状态
            case 3:
                yaoYueState = br.readByteSafe();
                break;
            //要约数量
            case 4:
                yaoYueVolume = br.readLong64();
                break;
            //要约方向
            case 5:
                yaoYueDirection = br.readByteSafe();// 1-收购，2-回购
                break;
            //要约开始日期
            //要约截止日期
            case 6:
                dateStart = br.readCompactLong();
                dateEnd = br.readCompactLong();
                break;
            //收购价格
            //回购价格
            case 7:
                shouGouPrice = br.readCompactLong();
                huiGouPrice = br.readCompactLong();
                break;
            //标的券最新价
            case 8:
                price = br.readCompactLong();
                break;
            default:
                return;
        }
    }

    public int getTotal() {
        return total;
    }

    public int getCount() {
        return count;
    }

    /**
     * Several labels are aliases that share one value. Any string field still null at the end is
     * turned into "--" by the last line.
     */
    public String getData(String name) {
        String ret = null;

        if (name != null) {
            switch (name) {

                case "要约代码":
                    ret = yaoYueCode;
                    break;

                case "要约简称":
                    ret = yaoYueName;
                    break;

                case "标的券代码":
                case "标的代码":
                    ret = biaoDiCode;
                    break;

                case "标的券最新价":
                    // The scaled integer is printed with priceDecimal decimal places.
                    ret = NumberFormatter.quantityEdit(price, priceDecimal);
                    break;

                case "要约状态":
                    // The state byte is compared with the character codes 'T' and 'F'; any other
                    // value, including the 0 left by clear, shows "--".
                    if (yaoYueState == 'T') {
                        ret = "要约已🕐截止";
                    } else if (yaoYueState == 'F') {
                        ret = "要约有效期";
                    } else {
                        ret = "--";
                    }
                    break;

                case "要约方向":
                case "要约类型":
                    if (yaoYueDirection == 1) {
                        ret = "收购";
                    } else if (yaoYueDirection == 2) {
                        ret = "回购";
                    } else {
                        ret = "--";
                    }
                    break;

                case "收购价格":
                    ret = NumberFormatter.quantityEdit(shouGouPrice, priceDecimal);
                    break;

                case "回购价格":
                    ret = NumberFormatter.quantityEdit(huiGouPrice, priceDecimal);
                    break;

                // Chooses the price by direction: 1 uses the purchase price, 2 the buyback price,
                // anything else gives "--".
                case "回购/收购价格":
                    if (yaoYueDirection == 1) {
                        ret = NumberFormatter.quantityEdit(shouGouPrice, priceDecimal);
                    } else if (yaoYueDirection == 2) {
                        ret = NumberFormatter.quantityEdit(huiGouPrice, priceDecimal);
                    } else {
                        ret = "--";
                    }
                    break;

                case "拟回购数量":
                case "拟收购数量":
                case "拟收购/回购数量":
                case "拟回购/收购数量":
                    // A volume of zero or below shows "--" instead of a number.
                    if (yaoYueVolume > 0) {
                        ret = Functions.formatNumber(String.valueOf(yaoYueVolume));
                    } else {
                        ret = "--";
                    }
                    break;

                case "要约数量":
                    if (yaoYueVolume > 0) {
                        ret = Functions.formatNumber(String.valueOf(yaoYueVolume));
                    } else {
                        ret = "--";
                    }
                    break;

                case "要约开始日期":
                    ret = getDate(this.dateStart);
                    break;

                case "要约结束日期":
                    ret = getDate(this.dateEnd);
                    break;

                // Premium of the offer price over the latest price, in percent. Both prices share
                // the same scale, so the scale cancels out. For example, direction 1, purchase
                // price 1100 and latest price 1000 give (1100 - 1000) * 100 / 1000 = 10.0, which
                // is formatted to 2 decimals with "%" appended.
                case "溢价率": {
                    long huiSouPrice = 0;
                    if (yaoYueDirection == 1) {
                        huiSouPrice = shouGouPrice;
                    } else if (yaoYueDirection == 2) {
                        huiSouPrice = huiGouPrice;
                    }
                    if (huiSouPrice > 0 && price > 0) {
                        float rate = (huiSouPrice - price) * 100f / price;
                        ret = PriceFormatter.formatDecimal(rate, 2) + '%';
                    } else {
                        ret = "--";
                    }
                }
                    break;

                default:
                    ret = "--";
                    break;
            }
        } else {
            ret = "--";
        }

        // Covers string fields that were never parsed or were reset by clear.
        return ret != null ? ret : "--";
    }

    public String getFullName(String name) {
        return name;
    }

    public int getColor(String name) {
        return Color.WHITE;
    }

    /**
     * Resets identity, state, volume, direction and dates. The prices, decimals, sign, total and
     * count keep their values.
     */
    public void clear() {
        yaoYueCode = null;
        yaoYueName = null;
        biaoDiCode = null;
        yaoYueState = 0;
        yaoYueVolume = 0;
        yaoYueDirection = 0;
        dateStart = 0;
        dateEnd = 0;
    }

    /**
     * Expects an eight-digit yyyyMMdd number and rewrites it as yyyy/MM/dd. Zero gives "--", and a
     * value the parser rejects is returned as its plain digits.
     */
    public String getDate(long date) {
        if (date == 0) {
            return "--";
        }
        try {
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            Date d = sdf.parse(String.valueOf(date));
            // The same formatter that parsed the date is switched to the output pattern before
            // formatting.
            sdf.applyLocalizedPattern("yyyy/MM/dd");
            return sdf.format(d);
        } catch (ParseException e) {
            return String.valueOf(date);
        }
    }

    /**
     * Apart from mapping zero to "--", the value is returned unformatted.
     */
    public String getTime(long time) {
        if (time == 0) {
            return "--";
        }
        return String.valueOf(time);
    }

    /**
     * Goes through getData, so an unparsed code comes back as "--" rather than null.
     */
    public String getCode() {
        return getData("要约代码");
    }

}
