/*
 * Table payload whose pairs map is keyed by String arrays, which match by identity.
 */
package app.data.response;

import java.util.Hashtable;

/**
 * Table数据包装
 */
public class TableData extends BaseData {
    public String label;
    public Hashtable<String, String[]> columnIndex;
    public Hashtable<String[], String[]> pairs;
}
