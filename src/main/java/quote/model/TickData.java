/*
 * Holds a code, two strings named left and right, and a list of tick items; toString prints all
 * four.
 */
package quote.model;

import com.drateto.core.bean.TickItem;

import java.util.List;

public class TickData {
    public String code;
    public String left;
    public String right;
    public List<TickItem> tickItems;

    @Override
    public String toString() {
        return "TickData{" +
                "code='" + code + '\'' +
                ", left='" + left + '\'' +
                ", right='" + right + '\'' +
                ", tickItems=" + tickItems +
                '}';
    }
}
