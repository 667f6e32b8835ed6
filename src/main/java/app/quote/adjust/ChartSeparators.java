package app.quote.adjust;

/**
 * Separators of the chart and K-line texts (regular expressions for String.split): sections are
 * lines, rows (items) end with ';', fields are separated by ','.
 */
public class ChartSeparators {
    public static final String SECTION_SEP = "\n";
    public static final String SECTION_SEPARATOR = SECTION_SEP;
    public static final String ROW_SEP = ";";
    public static final String ITEM_SEPARATOR = ROW_SEP;
    public static final String rowSeparator = ROW_SEP;
    public static final String FIELD_SEP = ",";
    public static final String FIELD_SEPARATOR = FIELD_SEP;
    public static final String columnSeparator = FIELD_SEP;
}
