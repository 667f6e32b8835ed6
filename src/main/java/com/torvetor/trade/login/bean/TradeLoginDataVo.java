/*
 * Holds one login attempt's values: phone and fund-account credentials, verification mode and its
 * name, branch code and names, trade mode, ticket, token and pin, plus two flags from the local
 * captcha check. Most string fields start as "" and their setters ignore null, so those getters
 * return "" rather than null until a real value arrives. The ticket and pin start as null, and a
 * few setters store null as given. clone gives a field-by-field copy, and toXlAuthAccount packs a
 * subset of the fields into the account object used after login.
 */
package com.torvetor.trade.login.bean;

import com.torvetor.trade.xiaolei.bean.XlAuthAccount;

import app.util.FeatureSwitches;

import java.io.Serializable;

public class TradeLoginDataVo implements Serializable, Cloneable {
	/**
	 * Fields that start as "" and whose setters skip null stay non-null for the object's whole
	 * life.
	 */
	private String mMobilePhone = "";
	private String mMobilePassword = "";
	private String mAccount = "";// 资金账号
	private String mAccountPassword = "";
	private String mEntrustName = "";// 委托名称
	private String mAccountType = "";// 账号类型
	private String mVerifyMode = "";// 验证方式
	private String mVerifyModeName = "";// 验证方式中文名称
	private String mVerifyEXPassword = "";
	private String mDepart = "";
	private String mDepart_H5 = "";
	private String mDepartCNName = "";// 营业部中文名称
	private String mAccountTypeCNName = "";// 账号类型中文名称
	/**
	 * Its setter has no null check, so unlike the fields above it can become null.
	 */
	private String mAccountNameFromXlauth = "";// 姓名(小嘞返回的客户姓名)
	/**
	 * An int with no initializer, so it is 0 until setTradeMode runs.
	 */
	private int mTradeMode;
	/**
	 * No initializer, so getTicketFromXlauth returns null until a ticket is set.
	 */
	private String mTicketFromXlanth;// 票据凭证
	/**
	 * The captcha is taken as correct and non-empty until a local check changes these two flags.
	 */
	private boolean isLocalVerifyRight = true;// 本地验证码是否正确
	private boolean isLocalInputEmpty = false;// 本地输入验证码是否为空
	private String mToken = "";
	/**
	 * Null until setPin runs, and toXlAuthAccount passes it on as it is.
	 */
	private String mPin;

	/**
	 * Object.clone copies each field one to one; it succeeds only because the class implements
	 * Cloneable, and callers must cast the Object result.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String getAccount() {
		return mAccount;
	}

	public String getAccountNameFromXlauth() {
		return mAccountNameFromXlauth;
	}

	public String getAccountPassword() {
		return mAccountPassword;
	}

	public String getAccountType() {
		return mAccountType;
	}

	public String getAccountTypeCNName() {
		return mAccountTypeCNName;
	}

	public String getDepart() {
		return mDepart;
	}

	public String getDepartCNName() {
		return mDepartCNName;
	}

	public String getEntrustName() {
		return mEntrustName;
	}

	public String getMobilePassword() {
		return mMobilePassword;
	}

	public String getMobilePhone() {
		return mMobilePhone;
	}

	public String getPin() {
		return mPin;
	}

	public String getTicketFromXlauth() {
		return mTicketFromXlanth;
	}

	public String getToken() {
		return mToken;
	}

	public int getTradeMode() {
		return mTradeMode;
	}

	public String getVerifyEXPassword() {
		return mVerifyEXPassword;
	}

	public String getVerifyMode() {
		return mVerifyMode;
	}

	public String getVerifyModeName() {
		return mVerifyModeName;
	}

	public String getmDepart_H5() {
		return mDepart_H5;
	}

	public boolean isLocalInputEmpty() {
		return isLocalInputEmpty;
	}

	public boolean isLocalVerifyRight() {
		return isLocalVerifyRight;
	}

	/**
	 * A null argument leaves the old value in place instead of clearing it: after
	 * setAccount("123"), setAccount(null) still leaves "123".
	 */
	public void setAccount(String mAccount) {
		if (mAccount != null) {
			this.mAccount = mAccount;
		}
	}

	/**
	 * Unlike setAccount, this has no null check, so null is stored.
	 */
	public void setAccountNameFromXlauth(String mAccountNameFromXlauth) {
		this.mAccountNameFromXlauth = mAccountNameFromXlauth;
	}

	public void setAccountPassword(String mAccountPassword) {
		if (mAccountPassword != null) {
			this.mAccountPassword = mAccountPassword;
		}
	}

	public void setAccountType(String mAccountType) {
		if (mAccountType != null) {
			this.mAccountType = mAccountType;
		}
	}

	public void setAccountTypeCNName(String mAccountTypeCNName) {
		if (mAccountTypeCNName != null) {
			this.mAccountTypeCNName = mAccountTypeCNName;
		}
	}

	public void setDepart(String mDepart) {
		if (mDepart != null) {
			this.mDepart = mDepart;
		}
	}

	public void setDepartCNName(String mDepartCNName) {
		if (mDepartCNName != null) {
			this.mDepartCNName = mDepartCNName;
		}
	}

	public void setEntrustName(String mEntrustName) {
		if (mEntrustName != null) {
			this.mEntrustName = mEntrustName;
		}
	}

	public void setLocalInputEmpty(boolean isLocalInputEmpty) {
		this.isLocalInputEmpty = isLocalInputEmpty;
	}

	public void setLocalVerifyRight(boolean isLocalVerifyRight) {
		this.isLocalVerifyRight = isLocalVerifyRight;
	}

	public void setMobilePassword(String mMobilePassword) {
		if (mMobilePassword != null) {
			this.mMobilePassword = mMobilePassword;
		}
	}

	public void setMobilePhone(String mMobilePhone) {
		if (mMobilePhone != null) {
			this.mMobilePhone = mMobilePhone;
		}
	}

	public void setPin(String pin) {
		mPin = pin;
	}

	/**
	 * Stored without a null check, so passing null clears the ticket.
	 */
	public void setTicketFromXlauth(String mTicketFromXlanth) {
		this.mTicketFromXlanth = mTicketFromXlanth;
	}

	public void setToken(String token) {
		mToken = token;
	}

	public void setTradeMode(int mTradeMode) {
		this.mTradeMode = mTradeMode;
	}

	public void setVerifyEXPassword(String mVerifyEXPassword) {
		if (mVerifyEXPassword != null) {
			this.mVerifyEXPassword = mVerifyEXPassword;
		}
	}

	public void setVerifyMode(String mVerifyMode) {
		if (mVerifyMode != null) {
			this.mVerifyMode = mVerifyMode;
		}
	}

	/**
	 * No null check here, although setVerifyMode has one.
	 */
	public void setVerifyModeName(String mVerifyModeName) {
		this.mVerifyModeName = mVerifyModeName;
	}

	public void setmDepart_H5(String mDepart_H5) {
		this.mDepart_H5 = mDepart_H5;
	}

	/**
	 * Builds a new XlAuthAccount on each call, reading FeatureSwitches.getFlag() at call time, and
	 * passes trade mode, branch code and name, account, type, customer name and pin; passwords,
	 * ticket and token are not included.
	 */
	public XlAuthAccount toXlAuthAccount() {
		return new XlAuthAccount(FeatureSwitches.getFlag(), mTradeMode, mDepart,
				mDepartCNName, mAccount, mAccountType, mAccountNameFromXlauth,
				mPin);
	}

}
