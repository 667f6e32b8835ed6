package app.ui.trade.data;

import java.util.List;

import app.client.JsonDictionaryManager;

/** Column set-up of the trade tables, from the server's dictionary (JsonDictionaryManager). */
public class TableConfig {

    /** {headers, field ids} of a function's table, or null when the dictionary has no entry for it. */
    public static String[][] getHeaders(String functionId) {
        List<String[]> section = JsonDictionaryManager.getInstance().parseSection(functionId);
        if (section == null || section.size() < 2 || section.get(0) == null || section.get(1) == null) {
            return null;
        }
        return new String[][]{section.get(1), section.get(0)};
    }
}
