/*
 * Holds a code, an untyped item list, and start and end index strings; toString prints every
 * field.
 */
package quote.model;

import java.util.List;

public class TickEntrustData {
    public String code;
    public List<?> tickEntrustItems;
    public String startIndex;
    public String endIndex;

    @Override
    public String toString() {
        return "TickEntrustData{" +
                "code='" + code + '\'' +
                ", tickEntrustItems=" + tickEntrustItems +
                ", startIndex='" + startIndex + '\'' +
                ", endIndex='" + endIndex + '\'' +
                '}';
    }
}
