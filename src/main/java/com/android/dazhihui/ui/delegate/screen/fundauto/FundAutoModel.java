/*
 * Keeps one auto-invest plan as twenty-one strings that start empty. They are set and read through
 * accessors where several names often share a single field, so a value written under one name is
 * read back under every alias. writeToParcel writes all fields in declaration order and the Parcel
 * constructor reads them back in that order. The two lists must be edited together, or every field
 * after a mismatch lands in the wrong place.
 */
package com.android.dazhihui.ui.delegate.screen.fundauto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A fund auto-invest plan: one row of the plan query, or the settings the add / modify screen hands back;
 * passed between the plan screens as a parcel ("data", "content").
 */
public class FundAutoModel implements Parcelable {
    private String productName = "";  // 1090 product name
    private String currency = "";  // 1091 currency
    private String tradeAccount = "";  // 1115 fund trade account of the plan
    private String applyDate = "";  // 1042 apply date
    private String cycle = "";  // 1038 cycle: 周 / 月
    /**
     * Unlike its neighbours, this field has no reply field number; it is filled through
     * setCycleDay or from a parcel.
     */
    private String cycleDay = "";  // day in the cycle
    private String startDate = "";  // 1022 effective date yyyyMMdd
    private String endDate = "";  // 1023 end date
    private String endCondition = "";  // 累计金额上限 / 累计成功次数 / 设定结束日期
    private String amountLimit = "";  // total amount limit
    private String successCount = "";  // success count limit
    private String tradeTime = "";  // 2282 trade time
    private String nextDeductDate = "";  // 6315 next deduction date
    private String entrustNo = "";  // 1397 entrust number
    private String contractNo = "";  // 1398 contract number
    private String fundCode = "";  // 1093 fund code
    private String fundName = "";  // 6317 fund name
    private String companyCode = "";  // fund company code
    private String investValue = "";  // amount per deduction (6318)
    private String chargeTypeName = "";  // 6319 charge type name
    private String alreadyInvest = "";  // 1208 amount already invested

    /**
     * Every field stays the empty string, so getters used before any setter return "" rather than
     * null.
     */
    public FundAutoModel() {
    }

    /**
     * Reads the strings back in exactly the order writeToParcel wrote them; a field that held null
     * when written comes back null, not "".
     */
    protected FundAutoModel(Parcel in) {
        productName = in.readString();
        currency = in.readString();
        tradeAccount = in.readString();
        applyDate = in.readString();
        cycle = in.readString();
        cycleDay = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        endCondition = in.readString();
        amountLimit = in.readString();
        successCount = in.readString();
        tradeTime = in.readString();
        nextDeductDate = in.readString();
        entrustNo = in.readString();
        contractNo = in.readString();
        fundCode = in.readString();
        fundName = in.readString();
        companyCode = in.readString();
        investValue = in.readString();
        chargeTypeName = in.readString();
        alreadyInvest = in.readString();
    }

    public void setProductName(String value) { this.productName = value; }
    public void setCurrency(String value) { this.currency = value; }
    public void setTradeAccount(String value) { this.tradeAccount = value; }
    /**
     * getField1115 and getFundId both return the plan's trade account, just as getField1042 and
     * getSubscribeDate below both return the apply date.
     */
    public String getField1115() { return tradeAccount; }
    public String getFundId() { return tradeAccount; }
    public void setApplyDate(String value) { this.applyDate = value; }
    public String getField1042() { return applyDate; }
    public String getSubscribeDate() { return applyDate; }
    /**
     * setInvestCycle and setCycle write the same field that getField1038 and getCycle read.
     */
    public void setInvestCycle(String value) { this.cycle = value; }
    public void setCycle(String value) { this.cycle = value; }
    public String getField1038() { return cycle; }
    public String getCycle() { return cycle; }
    public void setCycleDay(String value) { this.cycleDay = value; }
    public String getCycleDay() { return cycleDay; }
    public void setStartDate(String value) { this.startDate = value; }
    public String getStartDate() { return startDate; }
    public void setEndDate(String value) { this.endDate = value; }
    public String getEndDate() { return endDate; }
    public void setEndCondition(String value) { this.endCondition = value; }
    public String getEndCondition() { return endCondition; }
    /**
     * The amount limit and the success count limit each have two setter names and two getter names
     * (Amount/Money, SuccessCount/Issue) over one field apiece.
     */
    public void setAmountLimit(String value) { this.amountLimit = value; }
    public void setMoneyLimit(String value) { this.amountLimit = value; }
    public String getAmountLimit() { return amountLimit; }
    public String getMoneyLimit() { return amountLimit; }
    public void setSuccessCount(String value) { this.successCount = value; }
    public void setIssueLimit(String value) { this.successCount = value; }
    public String getSuccessCount() { return successCount; }
    public String getIssueLimit() { return successCount; }
    public void setTradeTime(String value) { this.tradeTime = value; }
    public void setNextDeductDate(String value) { this.nextDeductDate = value; }
    public void setEntrustNo(String value) { this.entrustNo = value; }
    /**
     * The entrust number is read back under the name getSubscribeNo.
     */
    public String getSubscribeNo() { return entrustNo; }
    public void setContractNo(String value) { this.contractNo = value; }
    public void setFundCode(String value) { this.fundCode = value; }
    public String getFundCode() { return fundCode; }
    public void setFundName(String value) { this.fundName = value; }
    public String getFundName() { return fundName; }
    public void setCompanyCode(String value) { this.companyCode = value; }
    public String getCompanyCode() { return companyCode; }
    /**
     * setMinShare, setAmount and setInvestValue all write investValue, and five getters read it,
     * so the last setter called wins. For example, setAmount("100") followed by setMinShare("10")
     * leaves getInvestment returning "10".
     */
    public void setMinShare(String value) { this.investValue = value; }
    public void setAmount(String value) { this.investValue = value; }
    public void setInvestValue(String value) { this.investValue = value; }
    public String getAmount() { return investValue; }
    public String getInvestValue() { return investValue; }
    public String getInvestment() { return investValue; }
    public String getInvestmentValue() { return investValue; }
    public String getInvestAmount() { return investValue; }
    public void setChargeTypeName(String value) { this.chargeTypeName = value; }
    /**
     * setProfitValue fills the amount already invested, which getAlreadyInvest and
     * getAlreadyInvestValue return.
     */
    public void setProfitValue(String value) { this.alreadyInvest = value; }
    public String getAlreadyInvest() { return alreadyInvest; }
    public String getAlreadyInvestValue() { return alreadyInvest; }

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() { return 0; }

    /**
     * Writes every field, whatever flags holds, in declaration order, which is the order the
     * Parcel constructor reads; null values are written as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productName);
        dest.writeString(currency);
        dest.writeString(tradeAccount);
        dest.writeString(applyDate);
        dest.writeString(cycle);
        dest.writeString(cycleDay);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(endCondition);
        dest.writeString(amountLimit);
        dest.writeString(successCount);
        dest.writeString(tradeTime);
        dest.writeString(nextDeductDate);
        dest.writeString(entrustNo);
        dest.writeString(contractNo);
        dest.writeString(fundCode);
        dest.writeString(fundName);
        dest.writeString(companyCode);
        dest.writeString(investValue);
        dest.writeString(chargeTypeName);
        dest.writeString(alreadyInvest);
    }

    /**
     * Android looks up this public static CREATOR to rebuild a plan on the receiving screen;
     * createFromParcel goes through the Parcel constructor, and newArray returns an array of nulls
     * of the requested size.
     */
    public static final Creator<FundAutoModel> CREATOR = new Creator<FundAutoModel>() {
        @Override
        public FundAutoModel createFromParcel(Parcel in) { return new FundAutoModel(in); }
        @Override
        public FundAutoModel[] newArray(int size) { return new FundAutoModel[size]; }
    };
}
