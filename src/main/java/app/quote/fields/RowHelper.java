package app.quote.fields;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.ThemeManager;
import app.util.StockFieldFormatter;

/** Shared helpers for the row fillers. */
public final class RowHelper {

    /**
     * Divides a digit string by 10000, keeping two truncated decimals.
     * Returns "--" for strings shorter than four characters.
     */
    public static String shiftDecimal(RowFiller filler, String raw) {
        // Throws NullPointerException on a null raw string. Example: "123456" gives "12.34";
        // "1234" gives ".12".
        int len = raw.length();
        StringBuffer sb = new StringBuffer(raw);
        int ind = len - 4;
        // Strings shorter than four characters leave no room for the two decimal digits, so they
        // return the placeholder.
        if (ind < 0) return "--";
        // Drops the last four digits. The kept prefix's length then marks where the two decimals
        // start in raw.
        sb.delete(ind, len);
        ind = sb.length();
        // The two digits after the kept prefix are taken directly, so the value is truncated, not
        // rounded.
        return sb.append(".").append(raw.substring(ind, ind + 2)).toString();
    }

    /** Fills the rows via StockFieldFormatter unless no column names are given. */
    public static void fillRows(RowFiller filler, StockVo vo, String[] columnNames, String[] columnValues, int[] textColors) {
        // A null column list leaves values and textColors exactly as the caller passed them.
        if (columnNames == null) return;
        StockFieldFormatter.fillRow(vo, columnNames, columnValues, textColors);
    }

    /** Returns the current look face from the theme manager. */
    public static LookFace getLookFace(RowFiller filler) {
        return ThemeManager.getInstance().getLookFace();
    }
}
