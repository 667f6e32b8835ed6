/*
 * Builds the 3371 K-line request packet, maps StockVo's ex-rights setting to a request code, and
 * reformats yyyyMMdd integer dates with slashes.
 */
package app.util;

import com.android.dazhihui.ui.model.stock.Api3371Param;
import com.android.dazhihui.ui.model.stock.StockVo;

import app.net.request.PacketWriter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StockChartUtil
{
    public static final SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);

    /**
     * The write order fixes the packet layout: the code string, the end-date int, the fixed short
     * 150, then the ex-right byte. Reordering these writes changes the bytes produced.
     */
    public static PacketWriter createKChartRequest(Api3371Param p)
    {
        String message = "KChartUtil create3371Wrap param= " + p;

        PacketWriter pw = new PacketWriter(3371);
        pw.writeString(p.code);
        pw.writeInt(p.endDate);
        pw.writeShort(150);
        pw.writeByte(p.exRight);
        return pw;
    }

    public static int getExRightsMode()
    {
        // Maps StockVo.getExRights(): 1 stays 1, 0 becomes 2, and any other value becomes 0.
        switch (StockVo.getExRights())
        {
            case 1:
                return 1;

            case 0:
                return 2;

            default:
                return 0;
        }
    }

    /**
     * Builds its own formatter because applyPattern changes the pattern in place, which would
     * otherwise alter the shared compactDateFormat. A value that fails to parse yields the empty
     * string.
     */
    public static String formatCompactDate(int date) {
        String result = "";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
            Date oldDate = formatter.parse(String.valueOf(date));
            formatter.applyPattern("yyyy/MM/dd");
            result = formatter.format(oldDate);
        } catch (ParseException e) {

        }
        return result;
    }

}
