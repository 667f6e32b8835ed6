/*
 * Holds a code, a list of tick detail items, and start and end index strings; toString prints
 * every field.
 */
package quote.model;

import com.drateto.core.bean.TickDetailItem;

import java.util.List;

public class TickRestoreData {
    public String code;
    public List<TickDetailItem> tickDetailItems;
    public String startIndex;
    public String endIndex;

    @Override
    public String toString() {
        return "TickRestoreData{" +
                "code='" + code + '\'' +
                ", tickDetailItems=" + tickDetailItems +
                ", startIndex='" + startIndex + '\'' +
                ", endIndex='" + endIndex + '\'' +
                '}';
    }
}
