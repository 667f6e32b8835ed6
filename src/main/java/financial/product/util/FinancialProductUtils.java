/*
 * Converts the rows of a trade reply into product models, and formats numbers and sale-period
 * labels for display. buildProducts reads each row of a TradePacket by numeric field key, turning
 * missing values into empty strings and trimming them. The format helpers return an empty string
 * for null or empty input. The label helpers map a period name to a trade name or a type code, and
 * fall back to a default for any other name.
 */
package financial.product.util;

import android.text.TextUtils;

import com.android.dazhihui.ui.delegate.screen.financial.model.FinancialProductInfo;
import com.android.dazhihui.util.Functions;

import app.trade.protocol.TradePacket;
import app.util.NumberFormatter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class FinancialProductUtils {
    public static String formatToFourDecimals(String num) {
        if (TextUtils.isEmpty(num)) {
            return "";
        } else {
            // If parsing or formatting fails, the input text is returned unchanged, so "abc" comes
            // back as "abc".
            try {
                num = NumberFormatter.format(Double.parseDouble(num), 4);
            } catch (Exception e) {

            }
            return num;
        }
    }

    public static List<FinancialProductInfo> buildProducts(TradePacket packet) {
        List<FinancialProductInfo> list = new ArrayList();
        int length = packet.getRowCount();
        // Each row gives one model, in row order, so a packet with zero rows gives an empty list.
        for (int i = 0; i < length; i++) {
            FinancialProductInfo fpi = new FinancialProductInfo();
            fpi.setField2363(Functions.nonNull(packet.getString(i, "2363")).trim());
            fpi.setField6002(Functions.nonNull(packet.getString(i, "6002")).trim());
            fpi.setField6003(Functions.nonNull(packet.getString(i, "6003")).trim());
            fpi.setField1336(Functions.nonNull(packet.getString(i, "1336")).trim());
            fpi.setField1043(Functions.nonNull(packet.getString(i, "1043")).trim());
            fpi.setField2367(Functions.nonNull(packet.getString(i, "2367")).trim());
            fpi.setField2368(Functions.nonNull(packet.getString(i, "2368")).trim());
            fpi.setField2369(Functions.nonNull(packet.getString(i, "2369")).trim());
            fpi.setField2370(Functions.nonNull(packet.getString(i, "2370")).trim());
            fpi.setField2373(Functions.nonNull(packet.getString(i, "2373")).trim());
            fpi.setField2352(Functions.nonNull(packet.getString(i, "2352")).trim());
            fpi.setField1250(Functions.nonNull(packet.getString(i, "1250")).trim());
            fpi.setField1094(Functions.nonNull(packet.getString(i, "1094")).trim());
            fpi.setField2348(Functions.nonNull(packet.getString(i, "2348")).trim());
            fpi.setExtraField2352(Functions.nonNull(packet.getString(i, "2352")).trim());
            fpi.setField2353(Functions.nonNull(packet.getString(i, "2353")).trim());
            fpi.setField1110(Functions.nonNull(packet.getString(i, "1110")).trim());
            fpi.setField1045(Functions.nonNull(packet.getString(i, "1045")).trim());
            list.add(fpi);
        }
        return list;
    }

    public static String formatPercent(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        } else {
            // BigDecimal keeps the scaling exact before rounding half up, so "0.05235" becomes
            // 5.235, rounds to 5.24 and gets a percent sign appended. Text that is not a number
            // throws NumberFormatException, which is not caught here.
            return  NumberFormatter.format(new BigDecimal(s).multiply(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP).doubleValue(), 2) + "%";
        }
    }

    public static int getPurchaseTypeCode(String s) {
        // Every period other than 申购期 and 开放期 gives 2, including 认购期. A null s throws
        // NullPointerException in the switch.
        int purchaseTypeCode = 2;
        switch (s) {
            case "申购期":
            case "开放期":
                purchaseTypeCode = 1;
                break;
            default:
                break;
        }
        return purchaseTypeCode;
    }

    public static String getPurchaseLabel(String s) {
        // Any period not named below keeps this default.
        String purchaseLabel = "购买";
        switch (s) {
            case "认购期":
                purchaseLabel = "认购";
                break;
            case "申购期":
            case "开放期":
                purchaseLabel = "申购";
                break;
            default:
                break;
        }
        return purchaseLabel;
    }

    /**
     * The trade a product's period allows: "认购" for 认购期 (or its code "100"), "申购" for 申购期 and
     * 开放期 (code "101"), otherwise "购买". Null gives "购买".
     */
    public static String getTradeTypeName(String s) {
        if ("100".equals(s)) {
            return "认购";
        } else if ("101".equals(s)) {
            return "申购";
        }
        // The null check is needed because getPurchaseLabel switches on s, and a switch on a null
        // String throws NullPointerException.
        return s == null ? "购买" : getPurchaseLabel(s);
    }
}
