package app.fund.autoinvest;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;

import app.trade.protocol.TradeConfig;

/**
 * Helpers of the fund web pages and fund tables: the fund home page and the sdx page addresses
 * (from the fund_web_url setting), the fund status text, hex encoding, and table look-ups.
 */
public class FundWebUtil {
    /** Address prefix of the sdx (suitability) fund pages. */
    public static String sdxUrl = DzhApplication.getAppInstance().getResources().getString(R.string.fund_web_url) + "/sdx";

    public interface TokenCallback {
        void onTokenReceived(String url);
    }

    public static String getHomepageUrl() {
        return DzhApplication.getAppInstance().getResources().getString(R.string.fund_web_url) + "/home";
    }

    /** Calls back with the sdx page address carrying the trade session, or null when logged out. */
    public static void requestToken(TokenCallback callback) {
        String session = TradeConfig.isLoggedIn() ? TradeConfig.getSessionId() : null;
        callback.onTokenReceived(session == null ? null : sdxUrl + "?token=" + session);
    }

    /**
     * Fund status (1338, the purchase flag then the subscription flag, as OrderCancelScreen shows it) as the trade text the
     * fund screens test: "10" → 可申购, "01" → 可认购, "11" → 可申认购, anything else → 不可申认购.
     */
    public static String riskLabel(String status) {
        if ("10".equals(status)) {
            return "可申购";
        } else if ("01".equals(status)) {
            return "可认购";
        } else if ("11".equals(status)) {
            return "可申认购";
        }
        return "不可申认购";
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /** The leading digits of text as a number; 0 when it starts with none. */
    public static int parseDigits(String text) {
        int value = 0;
        if (text != null) {
            for (int i = 0; i < text.length() && Character.isDigit(text.charAt(i)); i++) {
                value = value * 10 + (text.charAt(i) - '0');
            }
        }
        return value;
    }

    /** table[i][resultColumn] of the first row whose keyColumn equals key; "" when none. */
    public static String lookupColumn(String[][] table, String key, int resultColumn, int keyColumn) {
        if (table != null && key != null) {
            for (String[] row : table) {
                if (row != null && row.length > Math.max(resultColumn, keyColumn) && key.equals(row[keyColumn])) {
                    return row[resultColumn];
                }
            }
        }
        return "";
    }
}
