/*
 * Holds one wealth product as eighteen strings that start out empty. The values are filled through
 * setters named after the reply's field numbers and read through descriptive getters. As a
 * Parcelable, writeToParcel writes every field in declaration order and the Parcel constructor
 * reads them back in that same order, so the two lists must change together. A field added,
 * dropped or moved in only one of them shifts every later value into the wrong field.
 */
package com.android.dazhihui.ui.delegate.screen.financial.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A wealth product row of the product query, filled field by field from the trade reply (FinancialProductUtils.buildProducts);
 * passed between screens as the "product_detail" parcel.
 */
public class FinancialProductInfo implements Parcelable {
    private String companyCode = "";  // 2363 product company (TA) code
    private String productCode = "";  // 6002 product code
    private String productName = "";  // 6003 product name
    private String productType = "";  // 1336 product type
    private String status = "";  // 1043 product period: 认购期 / 申购期 / 开放期
    private String date1 = "";  // 2367 raising start
    private String date2 = "";  // 2368 raising end
    private String date3 = "";  // 2369 set-up date
    private String date4 = "";  // 2370 expiry date
    private String term = "";  // 2373 term in days
    private String yearRate = "";  // 2352 expected yearly rate
    private String riskLevel = "";  // 1250 risk level
    private String netValue = "";  // 1094 net value
    private String minAmount = "";  // 2348 first minimum amount
    /**
     * yearRate and extraRate carry the same field number but are separate fields with separate
     * setters, so filling one leaves the other unchanged.
     */
    private String extraRate = "";  // 2352 again
    private String stepAmount = "";  // 2353 append step
    private String amount = "";  // 1110 remaining quota
    private String currency = "";  // 1045 currency

    /**
     * Leaves every field as the empty string, so a getter called before its setter returns ""
     * rather than null.
     */
    public FinancialProductInfo() {
    }

    /**
     * Rebuilds an instance from a parcel written by writeToParcel; each readString takes the next
     * string in sequence, so this order must match writeToParcel exactly. A field written as null,
     * for instance after a setter was given null, reads back as null rather than "".
     */
    protected FinancialProductInfo(Parcel in) {
        companyCode = in.readString();
        productCode = in.readString();
        productName = in.readString();
        productType = in.readString();
        status = in.readString();
        date1 = in.readString();
        date2 = in.readString();
        date3 = in.readString();
        date4 = in.readString();
        term = in.readString();
        yearRate = in.readString();
        riskLevel = in.readString();
        netValue = in.readString();
        minAmount = in.readString();
        extraRate = in.readString();
        stepAmount = in.readString();
        amount = in.readString();
        currency = in.readString();
    }

    /**
     * Each setter stores its value as given, null included, with no trimming or check.
     */
    public void setField2363(String value) { this.companyCode = value; }
    public void setField6002(String value) { this.productCode = value; }
    public void setField6003(String value) { this.productName = value; }
    public void setField1336(String value) { this.productType = value; }
    public void setField1043(String value) { this.status = value; }
    public void setField2367(String value) { this.date1 = value; }
    public void setField2368(String value) { this.date2 = value; }
    public void setField2369(String value) { this.date3 = value; }
    public void setField2370(String value) { this.date4 = value; }
    public void setField2373(String value) { this.term = value; }
    public void setField2352(String value) { this.yearRate = value; }
    public void setField1250(String value) { this.riskLevel = value; }
    public void setField1094(String value) { this.netValue = value; }
    public void setField2348(String value) { this.minAmount = value; }
    public void setExtraField2352(String value) { this.extraRate = value; }
    public void setField2353(String value) { this.stepAmount = value; }
    public void setField1110(String value) { this.amount = value; }
    public void setField1045(String value) { this.currency = value; }

    /**
     * Several getters are aliases of one field: getCode and getProductCode, getName and
     * getProductName, getRiskLevel and getLevel, getMinAmount and getBuyStart, so callers using
     * either name see the same value.
     */
    public String getCompanyCode() { return companyCode; }
    public String getCode() { return productCode; }
    public String getProductCode() { return productCode; }
    public String getName() { return productName; }
    public String getProductName() { return productName; }
    public String getTypeName() { return productType; }
    public String getStatus() { return status; }
    public String getDate1() { return date1; }
    public String getDate2() { return date2; }
    public String getDate3() { return date3; }
    public String getDate4() { return date4; }
    public String getTerm() { return term; }
    public String getYearRate() { return yearRate; }
    public String getRiskLevel() { return riskLevel; }
    public String getLevel() { return riskLevel; }
    public String getNetWorth() { return netValue; }
    public String getBuyStart() { return minAmount; }
    public String getMinAmount() { return minAmount; }
    public String getStepAmount() { return stepAmount; }
    public String getAmount() { return amount; }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() { return 0; }

    /**
     * flags is not consulted; every field is written as a string in the order the Parcel
     * constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(companyCode);
        dest.writeString(productCode);
        dest.writeString(productName);
        dest.writeString(productType);
        dest.writeString(status);
        dest.writeString(date1);
        dest.writeString(date2);
        dest.writeString(date3);
        dest.writeString(date4);
        dest.writeString(term);
        dest.writeString(yearRate);
        dest.writeString(riskLevel);
        dest.writeString(netValue);
        dest.writeString(minAmount);
        dest.writeString(extraRate);
        dest.writeString(stepAmount);
        dest.writeString(amount);
        dest.writeString(currency);
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild the object on the
     * receiving screen; createFromParcel delegates to the Parcel constructor, and newArray returns
     * an array of nulls of the requested size.
     */
    public static final Creator<FinancialProductInfo> CREATOR = new Creator<FinancialProductInfo>() {
        @Override
        public FinancialProductInfo createFromParcel(Parcel in) { return new FinancialProductInfo(in); }
        @Override
        public FinancialProductInfo[] newArray(int size) { return new FinancialProductInfo[size]; }
    };
}
