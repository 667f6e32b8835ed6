/*
 * Helpers for the request layer: building the shared timestamp/nonce parameters, converting
 * between the five subscription-period labels, their numeric codes and end dates, mapping server
 * codes to display text, and producing an MD5 signature. md5Sign's digest depends on the order of
 * the entries it receives, and sortEntriesByKey produces exactly that entry-list type in a
 * repeatable key order. periodToCode and formatPeriodName are inverse mappings over codes 1 to 5.
 * No state is shared; every method is static and self-contained.
 */
package app.util;

import android.text.TextUtils;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;

public class ApiUtils {

    /**
     * Returns a fresh HashMap holding the current epoch-millisecond timestamp and a value from
     * NonceGenerator, so each call gives new values and the caller may add further fields to the
     * map.
     */
    public static Map<String, String> buildCommonParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("nonce", NonceGenerator.generate());
        return params;
    }


    /**
     * Moves today's date forward by the labelled period: 15 or 7 days, or 1, 3 or 6 months.
     * Calendar is lenient, so overflow rolls into the next month or year, e.g. day 20 of a 30-day
     * month plus 15 becomes day 5 of the next month. An unknown label leaves today's date; a null
     * label throws NullPointerException from the string switch.
     */
    public static String shiftDateByPeriod(String period) {
        Calendar cd = Calendar.getInstance();
        switch (period) {
        case "半个月":
            cd.set(Calendar.DATE, cd.get(Calendar.DATE) + 15);
            break;
        case "一周":
            cd.set(Calendar.DATE, cd.get(Calendar.DATE) + 7);
            break;
        case "一个月":
            cd.set(Calendar.MONTH, cd.get(Calendar.MONTH) + 1);
            break;
        case "三个月":
            cd.set(Calendar.MONTH, cd.get(Calendar.MONTH) + 3);
            break;
        case "六个月":
            cd.set(Calendar.MONTH, cd.get(Calendar.MONTH) + 6);
            break;
        }
        return DateFormat.format("yyyy-MM-dd", cd).toString();
    }
    
    /**
     * Codes rise with period length, 1 for the 7-day label up to 5 for the 6-month label; any
     * other label gives 0.
     */
    public static int periodToCode(String period) {
        int code = 0;
        switch (period) {
        case "一周":
            code = 1;
            break;
        case "半个月":
            code = 2;
            break;
        case "一个月":
            code = 3;
            break;
        case "三个月":
            code = 4;
            break;
        case "六个月":
            code = 5;
            break;
        }
        return code;
    }
    
    public static String formatPeriodName(String periodStr) {
        String name = "";
        // Any parsed value outside 1 to 5 leaves the name as the empty string.
        int period = CommonUtils.parseIntOrZero(periodStr);
        switch (period) {
        case 1:
            name = "一周";
            break;
        case 2:
            name = "半个月";
            break;
        case 3:
            name = "一个月";
            break;
        case 4:
            name = "三个月";
            break;
        case 5:
            name = "六个月";
            break;
        }
        return name;
    }
    
    /**
     * Both patterns use the default locale. A string that fails to parse with fromFormat yields ""
     * rather than the original text.
     */
    public static String convertDateFormat(String dateString, String fromFormat, String toFormat) {
        SimpleDateFormat format = new SimpleDateFormat(fromFormat);
        SimpleDateFormat format2 = new SimpleDateFormat(toFormat);
        String date = "";
        try {
            String dateString2 = format2.format(format.parse(dateString));
            date = dateString2; 
        } catch (ParseException e) {
        }
        return date;
    }
    
    /**
     * Only the seven codes 100001 to 100007 have messages; any other code gives "", and null
     * throws from the switch.
     */
    public static String getErrorMessage(String errorCode) {
        String msg = "";
        switch (errorCode) {
        case "100001":
            msg = "签名错误";
            break;
        case "100002":
            msg = "参数错误";
            break;
        case "100003":
            msg = "无数据";
            break;
        case "100004":
            msg = "解密失败";
            break;
        case "100005":
            msg = "登陆委托失败";
            break;
        case "100006":
            msg = "适当性判断，不符合要求";
            break;
        case "100007":
            msg = "没有配股额度";
            break;
        }
        return msg;
    }
    
    /**
     * "0" and "1" are the only recognised statuses; everything else shows "--".
     */
    public static String getTriggerStatusText(String status) {
        String buttonText = "--";
        switch (status) {
        case "0":
            buttonText = "触发失败";
            break;
        case "1":
            buttonText = "触发成功";
            break;
        }
        return buttonText;
    }
    
    
    /**
     * Copies the entries and sorts them by key, ignoring case. Collections.sort is stable, so keys
     * equal apart from case keep the map's iteration order, which HashMap does not define. A null
     * key throws NullPointerException.
     */
    public static List<Map.Entry<String, String>> sortEntriesByKey(Map<String, String> map) {
        List<Map.Entry<String, String>> entryList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        Comparator<Map.Entry<String, String>> c = new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> lhs, Map.Entry<String, String> rhs) {
                return lhs.getKey().compareToIgnoreCase(rhs.getKey());
            }
        };
        Collections.sort(entryList, c);
        return entryList;
    }
    
    /**
     * Joins each entry with a non-empty key and value as "key:value," in list order, e.g. a=1,
     * b="", c=2 gives "a:1,c:2,". It then appends a fixed key entry and returns the upper-case hex
     * MD5. Any exception returns "".
     */
    public static String md5Sign(List<Map.Entry<String, String>> entries) {
        try {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> entry : entries) {
                if (!TextUtils.isEmpty(entry.getKey())) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }
                    builder.append(key);
                    builder.append(":");
                    builder.append(value);
                    builder.append(",");
                }
            }
            // Appended after the loop, so the digest includes it even when every entry was
            // skipped.
            builder.append("key:YOUR_SIGN_KEY");
            return DigestUtils.md5Hex(builder.toString()).toUpperCase();
        } catch (Exception e) {
            return "";
        }
    }
}
