/*
 * Carries one new-issue row, with the user's entries for it, between screens through Android's
 * Parcelable. writeToParcel writes fifteen strings and then one byte in a fixed order, and the
 * protected constructor reads them back in that same order. CREATOR is the hook Android calls to
 * rebuild single instances and arrays. The public no-argument constructor and the setters fill a
 * row field by field, and no member checks or converts a value.
 */
package com.android.dazhihui.ui.delegate.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One NEEQ / Beijing exchange new issue offered for enquiry or subscription, as read from the trade
 * answer (fields 1036 code, 1037 name, 2422/2423 price bounds, 2323/6281 quantity bounds, 1021 market,
 * 2283 issue date, 1023 end date, 1383 unit, 6293 transfer type), plus the price and quantity the
 * user entered for it in the batch purchase list. Passed to the purchase pages in a Bundle.
 */
public class ThreeTradeNewStock implements Parcelable {
    /**
     * Every field except checked is a String; prices, quantities and dates are kept as set, with
     * no parsing here.
     */
    private String stockCode;
    private String stockName;
    /** upper bound of the purchase price (field 2422) */
    private String priceCap;
    /** lower bound of the purchase price (field 2423) */
    private String priceLimit;
    /** largest quantity of one purchase (field 2323) */
    private String purchaseCap;
    /** smallest quantity of one purchase (field 6281) */
    private String purchaseLimit;
    private String market;
    private String issueDate;
    private String endDate;
    private String unit;
    /** "2" for a subscription, "1" otherwise */
    private String transferStatus;
    private String transferType;
    /**
     * purchasePrice, priceInput and countInput are independent fields. Nothing here checks an
     * input against the bounds above, where Cap is the upper and Limit the lower bound, so a
     * caller must make that check.
     */
    private String purchasePrice;
    /** price typed in the batch list */
    private String priceInput;
    /** quantity typed in the batch list */
    private String countInput;
    /**
     * checked defaults to false and travels through the parcel as a single byte.
     */
    private boolean checked;

    /**
     * Leaves every string null and checked false until the setters fill them.
     */
    public ThreeTradeNewStock() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or moving a field in one
     * method without the other shifts every later value into the wrong field. readString returns
     * null where null was written, so missing values survive the round trip.
     */
    protected ThreeTradeNewStock(Parcel in) {
        stockCode = in.readString();
        stockName = in.readString();
        priceCap = in.readString();
        priceLimit = in.readString();
        purchaseCap = in.readString();
        purchaseLimit = in.readString();
        market = in.readString();
        issueDate = in.readString();
        endDate = in.readString();
        unit = in.readString();
        transferStatus = in.readString();
        transferType = in.readString();
        purchasePrice = in.readString();
        priceInput = in.readString();
        countInput = in.readString();
        // Any nonzero byte reads as true; writeToParcel only writes 1 or 0.
        checked = in.readByte() != 0;
    }

    /**
     * Android looks up this public static field by name when unparcelling, so it must keep the
     * name CREATOR.
     */
    public static final Creator<ThreeTradeNewStock> CREATOR = new Creator<ThreeTradeNewStock>() {
        @Override
        public ThreeTradeNewStock createFromParcel(Parcel in) {
            return new ThreeTradeNewStock(in);
        }

        // Allocates an empty array of the given size, which Android fills when an array of these
        // rows is read from a parcel.
        @Override
        public ThreeTradeNewStock[] newArray(int size) {
            return new ThreeTradeNewStock[size];
        }
    };

    /**
     * 0: the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used; the write order here must stay the read order of the protected
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stockCode);
        dest.writeString(stockName);
        dest.writeString(priceCap);
        dest.writeString(priceLimit);
        dest.writeString(purchaseCap);
        dest.writeString(purchaseLimit);
        dest.writeString(market);
        dest.writeString(issueDate);
        dest.writeString(endDate);
        dest.writeString(unit);
        dest.writeString(transferStatus);
        dest.writeString(transferType);
        dest.writeString(purchasePrice);
        dest.writeString(priceInput);
        dest.writeString(countInput);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getPriceCap() {
        return priceCap;
    }

    public void setPriceCap(String priceCap) {
        this.priceCap = priceCap;
    }

    public String getPriceLimit() {
        return priceLimit;
    }

    public void setPriceLimit(String priceLimit) {
        this.priceLimit = priceLimit;
    }

    public String getPurchaseCap() {
        return purchaseCap;
    }

    public void setPurchaseCap(String purchaseCap) {
        this.purchaseCap = purchaseCap;
    }

    public String getPurchaseLimit() {
        return purchaseLimit;
    }

    public void setPurchaseLimit(String purchaseLimit) {
        this.purchaseLimit = purchaseLimit;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getTransferStatus() {
        return transferStatus;
    }

    public void setTransferStatus(String transferStatus) {
        this.transferStatus = transferStatus;
    }

    public String getTransferType() {
        return transferType;
    }

    public void setTransferType(String transferType) {
        this.transferType = transferType;
    }

    public String getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(String purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public String getPriceInput() {
        return priceInput;
    }

    public void setPriceInput(String priceInput) {
        this.priceInput = priceInput;
    }

    /**
     * countInput is the text as typed, so an empty string or a non-number reaches callers
     * unchanged.
     */
    public String getCountInput() {
        return countInput;
    }

    public void setCountInput(String countInput) {
        this.countInput = countInput;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
