/*
 * Holds one OTC product as 25 strings, filled by the setField setters whose numbers are the trade
 * reply's field ids, and read through getters, several of which are aliases of one field. It
 * crosses screens as a Parcelable: writeToParcel writes the fields in a fixed order, and the
 * Parcel constructor reads them back in exactly that order. A new field therefore has to be added
 * to the declarations, both parcel methods and, if needed, a setter and getter. Every field starts
 * as "", so a product whose reply lacked a field reports "" rather than null.
 */
package com.android.dazhihui.ui.delegate.screen.otc.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An OTC product, filled field by field from the trade reply (OtcProductParser); passed between screens as the "product_detail" parcel.
 * Amounts: personal and institution (org) minimums for first buy, subscription and purchase.
 */
public class OtcProductInfo implements Parcelable {
    /**
     * A setter given null stores null; writeString and readString carry that null through the
     * parcel unchanged.
     */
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
    private String stepAmount = "";  // 2353 append step
    private String amount = "";  // 1110 remaining quota
    /**
     * Kept apart from yearRate although both come from reply field 2352: yearRate is set by
     * setField2352 and read by getExpectedYield, detailRate by setDetailField2352 and
     * getExpectedRate, so the two can differ.
     */
    private String detailRate = "";  // 2352 again
    private String purchaseMinAmount = "";  // 2354 purchase minimum
    private String purchaseAppendAmount = "";  // 2355 purchase append
    private String orgFirstMinAmount = "";  // 2356 institution first minimum
    private String orgSubscribeMinAmount = "";  // 2357 institution subscribe minimum
    private String orgSubscribeAppendAmount = "";  // 2358 institution subscribe append
    private String orgPurchaseMinAmount = "";  // 2360 institution purchase minimum
    private String orgPurchaseAppendAmount = "";  // 2362 institution purchase append
    /**
     * Declared last and parcelled last; its place in both parcel methods must stay the same.
     */
    private String subscribeMinAmount = "";  // 2350 subscribe minimum

    /**
     * Used by the parser, which then fills the fields one by one through the setters.
     */
    public OtcProductInfo() {
    }

    /**
     * Reads the 25 strings in writeToParcel's order. Because all of them are strings, swapping two
     * lines here raises no error: values simply land in the wrong fields, such as a product name
     * shown as its code.
     */
    protected OtcProductInfo(Parcel in) {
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
        stepAmount = in.readString();
        amount = in.readString();
        detailRate = in.readString();
        purchaseMinAmount = in.readString();
        purchaseAppendAmount = in.readString();
        orgFirstMinAmount = in.readString();
        orgSubscribeMinAmount = in.readString();
        orgSubscribeAppendAmount = in.readString();
        orgPurchaseMinAmount = in.readString();
        orgPurchaseAppendAmount = in.readString();
        subscribeMinAmount = in.readString();
    }

    /**
     * Each setter is named after the reply field id it stores, as listed beside the field, so the
     * parser can map a field id to its setter directly.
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
    public void setField2353(String value) { this.stepAmount = value; }
    public void setField1110(String value) { this.amount = value; }
    /**
     * The only setter for detailRate; setField2352 fills yearRate instead.
     */
    public void setDetailField2352(String value) { this.detailRate = value; }
    public void setField2354(String value) { this.purchaseMinAmount = value; }
    public void setField2355(String value) { this.purchaseAppendAmount = value; }
    public void setField2356(String value) { this.orgFirstMinAmount = value; }
    public void setField2357(String value) { this.orgSubscribeMinAmount = value; }
    public void setField2358(String value) { this.orgSubscribeAppendAmount = value; }
    public void setField2360(String value) { this.orgPurchaseMinAmount = value; }
    public void setField2362(String value) { this.orgPurchaseAppendAmount = value; }
    public void setField2350(String value) { this.subscribeMinAmount = value; }

    /**
     * Returns the product company (TA) code, the value the account query for this product needs.
     */
    public String getAccountQueryCode() { return companyCode; }
    public String getCode() { return productCode; }
    /**
     * getCode and getProductCode return the same field, as do getName and getProductName.
     */
    public String getProductCode() { return productCode; }
    public String getName() { return productName; }
    public String getProductName() { return productName; }
    public String getProductType() { return productType; }
    public String getStatus() { return status; }
    /**
     * Returns the product period (status), the same value as getStatus.
     */
    public String getBusinessCode() { return status; }
    /**
     * getDate and getDate1 both return the raising start.
     */
    public String getDate() { return date1; }
    public String getDate1() { return date1; }
    public String getDate2() { return date2; }
    public String getDate3() { return date3; }
    public String getDate4() { return date4; }
    public String getTerm() { return term; }
    public String getExpectedYield() { return yearRate; }
    public String getExpectedRate() { return detailRate; }
    public String getRiskLevel() { return riskLevel; }
    public String getLevel() { return riskLevel; }
    public String getNetValue() { return netValue; }
    public String getProductWorth() { return netValue; }
    public String getFirstMinAmount() { return minAmount; }
    public String getPersonalFirstMinAmount() { return minAmount; }
    /**
     * Three names for the personal first minimum (minAmount).
     */
    public String getBuyStartPoint() { return minAmount; }
    public String getSubscribeMinAmount() { return subscribeMinAmount; }
    public String getPersonalMinSubscribeAmount() { return subscribeMinAmount; }
    /**
     * There is no separate subscribe-append field: both subscribe-append getters return the append
     * step from field 2353.
     */
    public String getSubscribeAppendAmount() { return stepAmount; }
    public String getPersonalSubscribeAppendAmount() { return stepAmount; }
    public String getPurchaseMinAmount() { return purchaseMinAmount; }
    public String getPersonalMinPurchaseAmount() { return purchaseMinAmount; }
    public String getPurchaseAppendAmount() { return purchaseAppendAmount; }
    public String getPersonalPurchaseAppendAmount() { return purchaseAppendAmount; }
    public String getOrgFirstMinAmount() { return orgFirstMinAmount; }
    public String getOrgSubscribeMinAmount() { return orgSubscribeMinAmount; }
    /**
     * Each institution minimum has two getter names over one field, like the personal ones above.
     */
    public String getOrgMinSubscribeAmount() { return orgSubscribeMinAmount; }
    public String getOrgSubscribeAppendAmount() { return orgSubscribeAppendAmount; }
    public String getOrgPurchaseMinAmount() { return orgPurchaseMinAmount; }
    public String getOrgMinPurchaseAmount() { return orgPurchaseMinAmount; }
    public String getOrgPurchaseAppendAmount() { return orgPurchaseAppendAmount; }
    /**
     * The remaining quota (field 1110).
     */
    public String getAmount() { return amount; }

    /**
     * 0: the parcel holds only strings, no file descriptors.
     */
    @Override
    public int describeContents() { return 0; }

    /**
     * The write order is the parcel layout: the constructor above must read the fields in this
     * same sequence.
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
        dest.writeString(stepAmount);
        dest.writeString(amount);
        dest.writeString(detailRate);
        dest.writeString(purchaseMinAmount);
        dest.writeString(purchaseAppendAmount);
        dest.writeString(orgFirstMinAmount);
        dest.writeString(orgSubscribeMinAmount);
        dest.writeString(orgSubscribeAppendAmount);
        dest.writeString(orgPurchaseMinAmount);
        dest.writeString(orgPurchaseAppendAmount);
        dest.writeString(subscribeMinAmount);
    }

    /**
     * Android requires this static CREATOR on a Parcelable; it rebuilds the product from a parcel
     * through the Parcel constructor and makes typed arrays for lists of products.
     */
    public static final Creator<OtcProductInfo> CREATOR = new Creator<OtcProductInfo>() {
        @Override
        public OtcProductInfo createFromParcel(Parcel in) { return new OtcProductInfo(in); }
        @Override
        public OtcProductInfo[] newArray(int size) { return new OtcProductInfo[size]; }
    };
}
