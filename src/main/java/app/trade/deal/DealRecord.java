/*
 * Holds one deal record: the trader, dealer and trading-entity fields, a topmost value, a success
 * flag and the raw response parameters. The fields are filled by parsing a pipe-separated record
 * string. That string comes either from the local table through applyResponse or from a response's
 * "9037" entry through setParams. toRequestString serializes the fields back through
 * DealHelper.buildDealParams.
 */
package app.trade.deal;

import android.text.TextUtils;

import java.util.Hashtable;

public class DealRecord {
    public String traderCode;
    public String traderName;
    public String dealerCode;
    public String dealerName;
    public String mainCode;
    public String mainName;
    public String mainType;

    public String topmost;
    public boolean success = false;
    public Hashtable<String, String> params;

    /**
     * Reads params, so it needs setParams to have run first; DealHelper.sortDeals compares records
     * by this value.
     */
    public String getMessage() {
        return params.get("9035");
    }

    public String getMainType() {
        return mainType;
    }

    public String getDealerCode() {
        return dealerCode;
    }

    public String getDealerName() {
        return dealerName;
    }

    public String getMainCode() {
        return mainCode;
    }

    public String getMainName() {
        return mainName;
    }

    public String getTraderCode() {
        return traderCode;
    }

    public String getTraderName() {
        return traderName;
    }

    public String getReason() {
        return params.get("3904");
    }

    public String getTopmost() {
        return topmost;
    }

    /**
     * Converts the stored mainType with DealUtils.getBusinessTypeName first, because
     * buildDealParams looks its argument up in DealDictionary.businessTypes.
     */
    public String toRequestString(String topmost) {
        return DealHelper.buildDealParams(topmost, dealerCode, dealerName, traderCode, traderName, mainCode, mainName, DealUtils.getBusinessTypeName(mainType));
    }

    /**
     * type is the stored row's flag, and only "0" marks the record as successful.
     */
    public void applyResponse(String ds, String type) {
        this.success = TextUtils.equals(type, "0");
        parseFields(ds);
    }

    // Record layout: topmost|traderCode|dealerCode|mainCode|mainType|traderName|dealerName|mainName
    public final void parseFields(String ds) {
        // Splits on a literal "|", escaped because split takes a regex, and needs at least eight
        // fields. A field with no "=" is kept whole, since indexOf gives -1 and substring then
        // starts at 0.
        String[] fields = ds.split("\\|");
        // Each field keeps everything after the first "=".
        topmost = fields[0].substring(fields[0].indexOf("=") + 1);
        traderCode = fields[1].substring(fields[1].indexOf("=") + 1);
        dealerCode = fields[2].substring(fields[2].indexOf("=") + 1);
        mainCode = fields[3].substring(fields[3].indexOf("=") + 1);
        mainType = fields[4].substring(fields[4].indexOf("=") + 1);
        traderName = fields[5].substring(fields[5].indexOf("=") + 1);
        dealerName = fields[6].substring(fields[6].indexOf("=") + 1);
        mainName = fields[7].substring(fields[7].indexOf("=") + 1);
    }

    /**
     * Keeps the whole table for getMessage and getReason, and parses the record string stored
     * under "9037".
     */
    public void setParams(Hashtable<String, String> params) {
        this.params = params;
        parseFields(params.get("9037"));
    }

    public void setMainType(String mainType) {
        this.mainType = mainType;
    }

    public void setDealerCode(String dealerCode) {
        this.dealerCode = dealerCode;
    }

    public void setMainCode(String mainCode) {
        this.mainCode = mainCode;
    }

    public void setMainName(String mainName) {
        this.mainName = mainName;
    }

    public void setTraderCode(String traderCode) {
        this.traderCode = traderCode;
    }
}
