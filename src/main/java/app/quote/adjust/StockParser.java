package app.quote.adjust;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Hashtable;
import java.util.Map;

import app.data.response.TableData;

/**
 * Reads a table answer: a JSON object with "label" (the server's version label), "head" (column
 * names) and "data" (rows of values). columnIndex maps each column name to its values, row by row.
 * The "label" extra of the message, when present, is taken over a missing label.
 */
public class StockParser {
    public static TableData parseTableData(String text, Map<String, String> extras) throws JSONException {
        JSONObject json = new JSONObject(text);
        TableData table = new TableData();
        table.label = json.optString("label", extras != null && extras.get("label") != null ? extras.get("label") : "");
        table.columnIndex = new Hashtable<>();
        JSONArray head = json.optJSONArray("head");
        JSONArray data = json.optJSONArray("data");
        if (head != null) {
            int rows = data == null ? 0 : data.length();
            for (int c = 0; c < head.length(); c++) {
                String[] column = new String[rows];
                for (int r = 0; r < rows; r++) {
                    JSONArray row = data.optJSONArray(r);
                    column[r] = row == null ? "" : row.optString(c, "");
                }
                table.columnIndex.put(head.optString(c), column);
            }
        }
        return table;
    }
}
