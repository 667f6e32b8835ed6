/*
 * Parses period options from two comma-separated config strings. Each item after the first has the
 * form "code:text", and the first item is skipped. parseTable builds code/name pairs and falls
 * back to defaultTable when tableConfig is null. parseList turns rows with code "0" into literal
 * values and rows with code "1" into inclusive numeric ranges.
 */
package app.fund.autoinvest;

import java.util.ArrayList;
import java.util.List;

/**
 * 基金定投周期配置（运行时从 config 字符串解析）。
 */
public class FundPeriodConfig extends FundWebUtil {

    public static String listConfig;
    public static String tableConfig;

    public static String[][] defaultTable;

    static {
        defaultTable = new String[][]{
                {"0", "每月"},
                {"1", "每周"},
                {"2", "每季度"},
                {"3", "每年"},
                {"4", "每天"}
        };
    }

    /**
     * Builds a new array from tableConfig on each call. For example, "x,0:每月,1:每周" gives
     * {{"0","每月"},{"1","每周"}}. Every item after the first must contain ":".
     */
    public static String[][] parseTable() {
        if (tableConfig == null) {
            return defaultTable;
        }
        String[] rows = tableConfig.split(",");
        // 首项只解析，结果不用；行数取自 rows 长度
        parseDigits(rows[0]);
        int count = rows.length - 1;
        String[][] table = new String[count][2];
        for (int i = 1; i <= count; i++) {
            String[] pair = rows[i].split(":");
            table[i - 1][0] = pair[0];
            table[i - 1][1] = pair[1];
        }
        for (int i = 0; i < table.length; i++) {
            String line = table[i][0] + ":" + table[i][1];
        }
        return table;
    }

    public static String lookupName(String code) {
        return lookupColumn(parseTable(), code, 1, 0);
    }

    /**
     * Returns null, not an empty list, when listConfig is null. Rows with any code other than "0"
     * or "1" are ignored.
     */
    public static List<String> parseList() {
        if (listConfig == null) {
            return null;
        }
        List<String> out = new ArrayList<String>();
        String[] rows = listConfig.split(",");
        parseDigits(rows[0]);
        int count = rows.length - 1;
        for (int i = 1; i <= count; i++) {
            String[] row = rows[i].split(":");
            String code = row[0];
            if (code.equals("0")) {
                out.add(row[1]);
                continue;
            }
            if (code.equals("1")) {
                // A "1" row expands "a-b" inclusively, so "1:1-3" adds "1", "2" and "3"; when
                // start is greater than end, nothing is added.
                String[] range = row[1].split("-");
                int start = parseDigits(range[0]);
                int end = parseDigits(range[1]);
                for (int k = start; k <= end; k++) {
                    out.add(String.valueOf(k));
                }
            }
        }
        return out;
    }
}
