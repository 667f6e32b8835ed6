/*
 * Holds a fund's codes and a set of sign-up flags as an immutable Serializable value, with every
 * field fixed by the constructor.
 */
package com.android.dazhihui.ui.delegate.screen.galvilia;

import java.io.Serializable;

/** 签名相关信息 */
public class SignInfo implements Serializable {

    /**
     * A fixed ID keeps existing serialized forms readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 2434216480670568191L;
    /** 基金代码 */
    public final String fundCode;
    /** 基金公司代码 */
    public final String fundCompany;
    /** 申赎时间类结 */
    public final String callBack;
    /** 电子合同 */
    public final boolean isElecContract;
    /** 快速取现 */
    public final boolean isQuickCash;
    public final boolean isHTA;
    /** 是否电子签名 */
    public final boolean isElecSign;
    /** 开通现金宝 */
    public final boolean isGalviLiaRegister;

    /**
     * Callers pass the flags by position, and isQuickCash comes last, after isGalviLiaRegister, so
     * the order must be followed exactly.
     */
    public SignInfo(String fundCode, String fundCompany, String callBack,
            boolean isElecContract, boolean unusedFlag, boolean isHTA, boolean isElecSign,
            boolean isGalviLiaRegister, boolean isQuickCash) {
        this.fundCode = fundCode;
        this.fundCompany = fundCompany;
        this.callBack = callBack;
        this.isElecContract = isElecContract;
        this.isQuickCash = isQuickCash;
        this.isHTA = isHTA;
        this.isElecSign = isElecSign;
        this.isGalviLiaRegister = isGalviLiaRegister;
    }

}
