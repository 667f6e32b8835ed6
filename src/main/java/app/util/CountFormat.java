/*
 * Turns integer amounts and counts into short display strings, scaling by 100 and then by 万
 * (10^4), 亿 (10^8) or 万亿 (10^12) units, with fewer decimals as the value grows. formatAbbreviated
 * and formatAbbreviatedWithThreshold choose a tier by the digit-string length and truncate the
 * digits directly. When rounding is requested, they first add half of the lowest dropped place.
 * formatLargeAmount instead picks its tier by numeric range and divides. trimTrailingZeros is the
 * shared tail step that removes a redundant fraction. The only shared state is the static
 * decimalFormat used by formatShortCount.
 */
package app.util;

import app.quote.util.NumberUtil;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class CountFormat {
    /**
     * Pattern "0.0" keeps DecimalFormat's default HALF_EVEN rounding, and the field is public and
     * static, so one instance is shared by every caller.
     */
    public static final DecimalFormat decimalFormat = new DecimalFormat("0.0");
    
    /**
     * Divides by 100 first, then by 10^4 or 10^8 above one and ten million units. Decimals drop
     * from 2 to 1 to 0 within each unit tier, e.g. 12345 goes to the second branch and prints
     * 123.45 to one decimal place.
     */
    public static String formatLargeAmount(long t) {
        String amount = "";
        String digits = String.valueOf(t);
        // Negative values always land in this first branch. Trailing zeros are trimmed only here,
        // e.g. 1200 gives "12".
        if (t < 10000) {
            amount = trimTrailingZeros(NumberUtil.format(t * 1.0 / 100, 2));
        } else if (t < 100000) {
            amount = NumberUtil.format(t * 1.0 / 100, 1);
        } else if (t < 1000000) {
            amount = NumberUtil.format(t * 1.0 / 100, 0);
        } else if (t < 100000000) {
            amount = NumberUtil.format(t * 1.0 / 10000 / 100, 2) + "万";
        } else if (t < 1000000000) {
            amount = NumberUtil.format(t * 1.0 / 10000 / 100, 1) + "万";
        } else if (t < 10000000000l) {
            amount = NumberUtil.format(t * 1.0 / 10000 / 100, 0) + "万";
        } else if (digits.length() < 13) {
            amount = NumberUtil.format(t * 1.0 / 10000 / 10000 / 100, 2) + "亿";
        } else if (digits.length() == 13) {
            amount = NumberUtil.format(t * 1.0 / 10000 / 10000 / 100, 1) + "亿";
        } else {
            amount = NumberUtil.format(t * 1.0 / 10000 / 10000 / 100, 0) + "亿";
        }
        return amount;
    }
    
    
    /**
     * Between 10^4 and 10^8 the value is divided in float arithmetic, e.g. "123456" gives "12.3万".
     * Input that fails to parse, including null, comes back unchanged.
     */
    public static String formatShortCount(String num) {
        String s = num;
        try {
            long n = Long.parseLong(num);
            if (n >= 10000 && n < 100000000) {
                s = decimalFormat.format(n * 1.0f / 10000) + "万";
            } else if (n >= 100000000) {
                // Integer division truncates, so "250000000" gives "2亿".
                s = n / 100000000 + "亿";
            }
        } catch (Exception e) {
        }
        return s;
    }
    
    
    /**
     * The tier comes from the string length of count, so leading zeros or a sign change the tier.
     * Only the two shortest tiers honour noUseZero.
     */
    public static String formatAbbreviated(String count, boolean noUseZero, boolean useRound) {
        String result = "";
        // Only the exact string "0" returns early; "00" still goes through the four-character
        // branch and gives "0.00".
        if ("0".equals(count)) {
            return count;
        }
        int length = count.length();
        long s;
        try {
            // Text that is empty, non-numeric or beyond long range is returned as given. A null
            // count has already thrown at length().
            s = Long.valueOf(count);
        } catch (NumberFormatException e) {
            return count;
        }
        if (length < 5) {
            DecimalFormat df = new DecimalFormat();
            String style = "0.00"; // 定义要显示的数字的格式
            df.applyPattern(style);// 将格式应用于格式化器
            df.setRoundingMode(RoundingMode.HALF_UP);
            result = df.format(s * 1.0 / 100);
            if (noUseZero) {
                result = trimTrailingZeros(result);
            }
        } else if (length == 5) {
            StringBuffer sb;
            int approximateNum = 0;
            if (useRound) {
                approximateNum = 5;
            }
            // Recomputed because rounding can add a digit, e.g. 99999 plus 5 gives 100004, which
            // still reads "1000.0" and trims to "1000".
            count = String.valueOf(s + approximateNum);
            length = count.length();
            sb = new StringBuffer(count);
            sb.delete(length - 2, length);
            int start = sb.length();
            sb.append(".");
            sb.append(count.substring(start, start + 1));
            result = sb.toString();
            if (noUseZero) {
                result = trimTrailingZeros(result);
            }
        } else if (length == 6) {
            int approximateNum = 0;
            if (useRound) {
                approximateNum = 50;
            }
            count = String.valueOf(s + approximateNum);
            length = count.length();
            StringBuffer sb = new StringBuffer(count);
            sb.delete(length - 2, length);
            result = sb.toString();
        } else if (length <= 8) {
            int approximateNum = 0;
            int length4T = 6;
            if (useRound) {
                approximateNum = 5000;
            }
            count = String.valueOf(s + approximateNum);
            length = count.length();
            StringBuffer sb = new StringBuffer(count);
            sb.delete(length - length4T, length);
            int start = sb.length();
            sb.append(".");
            sb.append(count.substring(start, start + 2));
            sb.append("万");
            result = sb.toString();
        } else if (length == 9) {
            int approximateNum = 0;
            int length4T = 6;
            if (useRound) {
                approximateNum = 50000;
            }
            count = String.valueOf(s + approximateNum);
            length = count.length();
            StringBuffer sb = new StringBuffer(count);
            sb.delete(length - length4T, length);
            int start = sb.length();
            sb.append(".");
            sb.append(count.substring(start, start + 1));
            sb.append("万");
            result = sb.toString();
        } else if (length == 10) {
            int approximateNum = 0;
            int length4T = 6;
            if (useRound) {
                approximateNum = 500000;
            }
            count = String.valueOf(s + approximateNum);
            length = count.length();
            StringBuffer sb = new StringBuffer(count);
            sb.delete(length - length4T, length);
            sb.append("万");
            result = sb.toString();
        } else if (length <= 12) {
            int approximateNum = 0;
            int length4T = 10;
            if (useRound) {
                approximateNum = 50000000;
            }
            count = String.valueOf(s + approximateNum);
            length = count.length();
            StringBuffer sb = new StringBuffer(count);
            sb.delete(length - length4T, length);
            int start = sb.length();
            sb.append(".");
            sb.append(count.substring(start, start + 2));
            sb.append("亿");
            result = sb.toString();
        } else if (length == 13) {
            int approximateNum = 0;
            int length4T = 10;
            if (useRound) {
                approximateNum = 500000000;
            }
            count = String.valueOf(s + approximateNum);
            length = count.length();
            StringBuffer sb = new StringBuffer(count);
            sb.delete(length - length4T, length);
            int start = sb.length();
            sb.append(".");
            sb.append(count.substring(start, start + 1));
            sb.append("亿");
            result = sb.toString();
        } else if (length == 14) {
            long approximateNum = 0;
            int length4T = 10;
            if (useRound) {
                approximateNum = 5000000000L;
            }
            count = String.valueOf(s + approximateNum);
            length = count.length();
            StringBuffer sb = new StringBuffer(count);
            sb.delete(length - length4T, length);
            sb.append("亿");
            result = sb.toString();
        } else {
            long approximateNum = 0;
            int length4T = 14;
            if (useRound) {
                approximateNum = 500000000000L;
            }
            count = String.valueOf(s + approximateNum);
            length = count.length();
            StringBuffer sb = new StringBuffer(count);
            sb.delete(length - length4T, length);
            int start = sb.length();
            sb.append(".");
            sb.append(count.substring(start, start + 2));
            sb.append("万亿");
            result = sb.toString();
        }
        return result;
    }
    
    
    /**
     * Zero shows "-". From 100000 up, integer division drops the fraction, e.g. 123456 gives
     * "1234". Below that, the value shows two HALF_UP decimals, trimmed, e.g. 12300 gives "123".
     */
    public static String formatYuan(long cent) {
        String result = "-";
        if (cent == 0) {
        } else {
            if (cent >= 100000) {
                result = String.valueOf(cent / 100);
            } else {
                DecimalFormat format = new DecimalFormat();
                String style = "0.00";
                format.applyPattern(style);
                format.setRoundingMode(RoundingMode.HALF_UP);
                result = trimTrailingZeros(format.format(cent * 1.0 / 100));
            }
        }
        return result;
    }
    
    
    /**
     * Strings up to thresholdLength characters print as the value divided by 100 with two HALF_UP
     * decimals. Longer strings use the same length tiers as formatAbbreviated. For example,
     * threshold 6 turns "123456" into "1234.56" instead of "1235".
     */
    public static String formatAbbreviatedWithThreshold(String count, boolean noUseZero, boolean useRound, int thresholdLength) {
        String result = "";
        if ("0".equals(count)) {
            return count;
        }
        int length = count.length();
        long s;
        try {
            s = Long.valueOf(count);
        } catch (NumberFormatException e) {
            return count;
        }
        
        if (length <= thresholdLength) {
            DecimalFormat df = new DecimalFormat();
            String style = "0.00";
            df.applyPattern(style);
            df.setRoundingMode(RoundingMode.HALF_UP);
            result = df.format(s * 1.0 / 100);
            if (noUseZero) {
                result = trimTrailingZeros(result);
            }
        } else if (length == 5) {
            // Only reached when the threshold is below 5. This hands off to formatAbbreviated,
            // whose five-character branch gives one decimal.
            result = formatAbbreviated(count, noUseZero, useRound);
        } else if (length == 6) {
            StringBuffer sb;
            int approximateNum = 0;
            if (useRound) {
                approximateNum = 50;
            }
            count = String.valueOf(s + approximateNum);
            length = count.length();
            sb = new StringBuffer(count);
            sb.delete(length - 2, length);
            result = sb.toString();
        } else if (length <= 8) {
            int approximateNum = 0;
            int length4T = 6;
            if (useRound) {
                approximateNum = 5000;
            }
            count = String.valueOf(s + approximateNum);
            length = count.length();
            StringBuffer sb = new StringBuffer(count);
            sb.delete(length - length4T, length);
            int start = sb.length();
            sb.append(".");
            sb.append(count.substring(start, start + 2));
            sb.append("万");
            result = sb.toString();
        } else if (length == 9) {
            int approximateNum = 0;
            int length4T = 6;
            if (useRound) {
                approximateNum = 50000;
            }
            count = String.valueOf(s + approximateNum);
            length = count.length();
            StringBuffer sb = new StringBuffer(count);
            sb.delete(length - length4T, length);
            int start = sb.length();
            sb.append(".");
            sb.append(count.substring(start, start + 1));
            sb.append("万");
            result = sb.toString();
        } else if (length == 10) {
            int approximateNum = 0;
            int length4T = 6;
            if (useRound) {
                approximateNum = 500000;
            }
            count = String.valueOf(s + approximateNum);
            length = count.length();
            StringBuffer sb = new StringBuffer(count);
            sb.delete(length - length4T, length);
            sb.append("万");
            result = sb.toString();
        } else if (length <= 12) {
            int approximateNum = 0;
            int length4T = 10;
            if (useRound) {
                approximateNum = 50000000;
            }
            count = String.valueOf(s + approximateNum);
            length = count.length();
            StringBuffer sb = new StringBuffer(count);
            sb.delete(length - length4T, length);
            int start = sb.length();
            sb.append(".");
            sb.append(count.substring(start, start + 2));
            sb.append("亿");
            result = sb.toString();
        } else if (length == 13) {
            int approximateNum = 0;
            int length4T = 10;
            if (useRound) {
                approximateNum = 500000000;
            }
            count = String.valueOf(s + approximateNum);
            length = count.length();
            StringBuffer sb = new StringBuffer(count);
            sb.delete(length - length4T, length);
            int start = sb.length();
            sb.append(".");
            sb.append(count.substring(start, start + 1));
            sb.append("亿");
            result = sb.toString();
        } else if (length == 14) {
            long approximateNum = 0;
            int length4T = 10;
            if (useRound) {
                approximateNum = 5000000000L;
            }
            count = String.valueOf(s + approximateNum);
            length = count.length();
            StringBuffer sb = new StringBuffer(count);
            sb.delete(length - length4T, length);
            sb.append("亿");
            result = sb.toString();
        } else {
            long approximateNum = 0;
            int length4T = 14;
            if (useRound) {
                approximateNum = 500000000000L;
            }
            count = String.valueOf(s + approximateNum);
            length = count.length();
            StringBuffer sb = new StringBuffer(count);
            sb.delete(length - length4T, length);
            int start = sb.length();
            sb.append(".");
            sb.append(count.substring(start, start + 2));
            sb.append("万亿");
            result = sb.toString();
        }
        return result;
    }
    
    
    /**
     * Zero shows "-". From 100000 up, integer division truncates to whole 万, e.g. 123456 gives
     * "12万". Smaller values, including negatives, print as plain digits.
     */
    public static String formatWan(long value) {
        return value == 0 ? "-" : value >= 100000 ? value / 10000 + "万" : String.valueOf(value);
    }
    
    
    /**
     * Acts only when a point appears after the first character, so "100" and ".5" are untouched
     * and null is returned as is. The end anchor makes the lazy pattern still remove the whole
     * trailing zero run, e.g. "12.500" gives "12.5". A point left bare is then removed, e.g.
     * "12.00" gives "12".
     */
    public static String trimTrailingZeros(String s) {
        if (s != null && s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }
}
