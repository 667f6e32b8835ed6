package app.quote.adjust;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Hashtable;
import java.util.Map;

import app.data.response.TableData;

/**
 * Reads a table answer (the server-ip list): a JSON object with "label" (the server's version label)
 * and "data", an object of columns, each a name with its array of values (a site and its addresses).
 * columnIndex maps each column name to its values. The "label" extra of the message, when present,
 * is taken over a missing label.
 */
public class StockParser {
    public static TableData parseTableData(String text, Map<String, String> extras) throws JSONException {
        JSONObject json = new JSONObject(text);
        TableData table = new TableData();
        table.label = json.optString("label", extras != null && extras.get("label") != null ? extras.get("label") : "");
        table.columnIndex = new Hashtable<>();
        JSONObject data = json.getJSONObject("data");
        for (java.util.Iterator<String> names = data.keys(); names.hasNext(); ) {
            String name = names.next();
            JSONArray values = data.getJSONArray(name);
            String[] column = new String[values.length()];
            for (int r = 0; r < column.length; r++) {
                column[r] = values.getString(r);
            }
            table.columnIndex.put(name, column);
        }
        return table;
    }
}
