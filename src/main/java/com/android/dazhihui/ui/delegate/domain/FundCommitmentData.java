/*
 * A plain Serializable carrier of eleven string fields, each with a getter and a setter that
 * return or store the value with no parsing, trimming or check. A new instance has every field
 * null until it is set. Because the class declares no serialVersionUID, Java derives one from the
 * class shape, so adding, removing or retyping a field changes it.
 */
package com.android.dazhihui.ui.delegate.domain;

import java.io.Serializable;

/**
 * One fund commitment (risk disclosure / agreement) row to sign: the fund, its company, the
 * agreement text and the argument the sign request sends back. Passed between screens in a Bundle.
 */
public class FundCommitmentData implements Serializable {

    /**
     * Even values that look numeric, such as riskLevel or agreementNum, are held as text exactly
     * as set.
     */
    private String fundCode;
    private String fundName;
    private String qsCode;
    private String qsName;
    private String qsType;
    private String riskLevel;
    private String signStatement;
    private String agreementNum;
    private String callArg;
    private String generalInfo;
    private String tips;

    public String getFundCode() {
        return fundCode;
    }

    /**
     * Setters keep whatever reference is passed, null and empty strings included, so setting null
     * clears a field.
     */
    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
    }

    public String getFundName() {
        return fundName;
    }

    public void setFundName(String fundName) {
        this.fundName = fundName;
    }

    public String getQsCode() {
        return qsCode;
    }

    public void setQsCode(String qsCode) {
        this.qsCode = qsCode;
    }

    public String getQsName() {
        return qsName;
    }

    public void setQsName(String qsName) {
        this.qsName = qsName;
    }

    public String getQsType() {
        return qsType;
    }

    public void setQsType(String qsType) {
        this.qsType = qsType;
    }

    public String getRiskLevel() {
        return riskLevel;
    }

    public void setRiskLevel(String riskLevel) {
        this.riskLevel = riskLevel;
    }

    public String getSignStatement() {
        return signStatement;
    }

    public void setSignStatement(String signStatement) {
        this.signStatement = signStatement;
    }

    public String getAgreementNum() {
        return agreementNum;
    }

    public void setAgreementNum(String agreementNum) {
        this.agreementNum = agreementNum;
    }

    public String getCallArg() {
        return callArg;
    }

    public void setCallArg(String callArg) {
        this.callArg = callArg;
    }

    public String getGeneralInfo() {
        return generalInfo;
    }

    public void setGeneralInfo(String generalInfo) {
        this.generalInfo = generalInfo;
    }

    public String getTips() {
        return tips;
    }

    /**
     * Like every other field, tips has no default text, so a caller that shows it must handle
     * null.
     */
    public void setTips(String tips) {
        this.tips = tips;
    }
}
