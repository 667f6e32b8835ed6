/*
 * Plain holder pairing a qs name with a qs code, both public fields with getters.
 */
package trade.ui.model;

public class QsAccountInfo {

    public String qsName;
    public String qsCode;

    public String getQsCode() {
        return qsCode;
    }

    public String getQsName() {
        return qsName;
    }
}
