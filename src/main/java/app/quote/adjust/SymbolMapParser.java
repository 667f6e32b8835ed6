package app.quote.adjust;

import android.text.TextUtils;

import app.data.response.MapData;
import app.log2.NetLog;

import java.util.Hashtable;

/**
 * Builds a lookup table from rows of fields: the first field may list several keys joined
 * by {@code _}, and each of them is mapped to the second field in one {@code Hashtable}.
 */
public class SymbolMapParser {
    public static final String[] SYMBOL_KEYS = {"id", "corporation"};

    public static MapData parseSymbolMap(String msg) {
        MapData mapData = new MapData();
        try {
            if (!TextUtils.isEmpty(msg)) {
                mapData.values = new Hashtable();
                for (String row : msg.split(ChartSeparators.ROW_SEP)) {
                    String[] fields = row.split(ChartSeparators.FIELD_SEP);
                    // split never returns null or an empty array for a non-empty row, so these
                    // checks always pass.
                    if (fields != null && fields.length != 0) {
                        String[] keys = fields[0].split("_");
                        if (keys != null && keys.length != 0) {
                            for (String key : keys) {
                                try {
                                    // A row with no second field throws here; it is logged per
                                    // key, and the rest of the rows still load. Later rows
                                    // overwrite earlier ones for the same key.
                                    mapData.values.put(key, fields[1]);
                                } catch (Exception e) {
                                    NetLog.logException(e);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            NetLog.logException(e);
        }
        return mapData;
    }
}
