/*
 * Serializable account record holding a qsId, a trade mode, the department id and name, the
 * account number, type and name, and PIN data. Values arrive through one of four constructors, the
 * setters or the public fields. toTradeLoginDataVo copies the login-relevant part into a new
 * TradeLoginDataVo. pin and shaPin start as empty strings and isDefaultPin as false, so
 * constructors that omit them keep those defaults. The two dialog flags are private and reached
 * only through their accessors.
 */
package com.torvetor.trade.xiaolei.bean;

import com.torvetor.trade.login.bean.TradeLoginDataVo;

import java.io.Serializable;

public class XlAuthAccount implements Serializable {
    public int qsId;
    public int mode;
    public String departId;
    public String departName;
    public String account;
    public String accountType;
    public String accountName;

    /**
     * Empty by default, so the seven-argument and no-argument constructors leave pin as "" rather
     * than null.
     */
    public String pin = "";
    public boolean isDefaultPin = false;
    /**
     * No constructor takes shaPin; it changes only through setShaPin or the public field, and
     * toTradeLoginDataVo does not copy it.
     */
    public String shaPin = "";
    /**
     * Both dialog flags default to false and are not copied by toTradeLoginDataVo, so they stay
     * with this object only.
     */
    private boolean isShowDefaultPinDialog;
    private boolean isShowNoDefaultPinDialog;


    public String getAccount() {
        return account;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getDepartId() {
        return departId;
    }

    public String getDepartName() {
        return departName;
    }

    public int getMode() {
        return mode;
    }

    public String getPin() {
        return pin;
    }

    public int getQsId() {
        return qsId;
    }

    public String getShaPin() {
        return shaPin;
    }

    public boolean isDefaultPin() {
        return isDefaultPin;
    }

    public boolean isShowDefaultPinDialog() {
        return isShowDefaultPinDialog;
    }

    public boolean isShowNoDefaultPinDialog() {
        return isShowNoDefaultPinDialog;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setDefaultPin(boolean defaultPin) {
        isDefaultPin = defaultPin;
    }

    public void setDepartId(String departId) {
        this.departId = departId;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setQsId(int qsId) {
        this.qsId = qsId;
    }

    public void setShaPin(String shaPin) {
        this.shaPin = shaPin;
    }

    public void setShowDefaultPinDialog(boolean showDefaultPinDialog) {
        isShowDefaultPinDialog = showDefaultPinDialog;
    }

    public void setShowNoDefaultPinDialog(boolean showNoDefaultPinDialog) {
        isShowNoDefaultPinDialog = showNoDefaultPinDialog;
    }

    /**
     * Builds a new TradeLoginDataVo on each call; qsId, isDefaultPin, shaPin and the two dialog
     * flags are not carried over.
     */
    public TradeLoginDataVo toTradeLoginDataVo() {
        TradeLoginDataVo tradeLoginDataVo = new TradeLoginDataVo();
        tradeLoginDataVo.setAccount(account);
        tradeLoginDataVo.setAccountNameFromXlauth(accountName);
        tradeLoginDataVo.setAccountType(accountType);
        // Names differ on the target: departId goes to setDepart, departName to setDepartCNName
        // and mode to setTradeMode.
        tradeLoginDataVo.setDepart(departId);
        tradeLoginDataVo.setDepartCNName(departName);
        tradeLoginDataVo.setPin(pin);
        tradeLoginDataVo.setTradeMode(mode);
        return tradeLoginDataVo;
    }

    /**
     * The seven-argument form leaves pin as "" and isDefaultPin false; the next two constructors
     * add pin, then isDefaultPin, in that order.
     */
    public XlAuthAccount(int qsId, int mode, String departId, String departName, String account, String accountType, String accountName) {
        this.qsId = qsId;
        this.mode = mode;
        this.departId = departId;
        this.departName = departName;
        this.account = account;
        this.accountType = accountType;
        this.accountName = accountName;
    }

    public XlAuthAccount(int qsId, int mode, String departId, String departName, String account, String accountType, String accountName, String pin) {
        this.qsId = qsId;
        this.mode = mode;
        this.departId = departId;
        this.departName = departName;
        this.account = account;
        this.accountType = accountType;
        this.accountName = accountName;
        this.pin = pin;
    }

    public XlAuthAccount(int qsId, int mode, String departId, String departName, String account, String accountType, String accountName, String pin, boolean isDefaultPin) {
        this.qsId = qsId;
        this.mode = mode;
        this.departId = departId;
        this.departName = departName;
        this.account = account;
        this.accountType = accountType;
        this.accountName = accountName;
        this.pin = pin;
        this.isDefaultPin = isDefaultPin;
    }

    /**
     * Leaves every String field except pin and shaPin null and both ints zero; values then come
     * only from the setters or the public fields.
     */
    public XlAuthAccount() {
    }
}
