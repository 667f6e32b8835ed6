/*
 * Serializable record of one device holding a certificate: its id, model, certificate start and
 * end dates, last login time, system info and an int state. All values are set together by the
 * single seven-argument constructor or one at a time through the setters. Dates and times are kept
 * as strings exactly as passed, with no parsing or checking. There is no no-argument constructor,
 * so every instance starts from explicit values.
 */
package com.torvetor.trade.xiaolei.bean;

import java.io.Serializable;

/**
 * 证书设备信息
 *
 */
public class XlCertDeviceInfo implements Serializable {

    /** 设备标识 */
    public String deviceId;
    /** 设备型号 */
    public String deviceBandModel;
    /**证书生效日期*/
    public String certEffectiveDate;
    /**证书失效日期*/
    public String certExpireDate;
    /**最后一次登录*/
    public String lastLoginTime;
    /**系统版本*/
    public String deviceSysInfo;
    /**状态*/
    public int state;

    public String getCertEffectiveDate() {
        return certEffectiveDate;
    }

    public String getCertExpireDate() {
        return certExpireDate;
    }

    public String getDeviceBandModel() {
        return deviceBandModel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceSysInfo() {
        return deviceSysInfo;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public int getState() {
        return state;
    }

    public void setCertEffectiveDate(String certEffectiveDate) {
        this.certEffectiveDate = certEffectiveDate;
    }

    public void setCertExpireDate(String certExpireDate) {
        this.certExpireDate = certExpireDate;
    }

    public void setDeviceBandModel(String deviceBandModel) {
        this.deviceBandModel = deviceBandModel;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceSysInfo(String deviceSysInfo) {
        this.deviceSysInfo = deviceSysInfo;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    /**
     * state is stored as given; this class gives no meaning or range to its values.
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Arguments follow the field declaration order; swapping two String arguments still compiles
     * but stores the values in the wrong fields.
     */
    public XlCertDeviceInfo(String deviceId, String deviceBandModel, String certEffectiveDate, String certExpireDate, String lastLoginTime, String deviceSysInfo, int state) {
        this.deviceId = deviceId;
        this.deviceBandModel = deviceBandModel;
        this.certEffectiveDate = certEffectiveDate;
        this.certExpireDate = certExpireDate;
        this.lastLoginTime = lastLoginTime;
        this.deviceSysInfo = deviceSysInfo;
        this.state = state;
    }
}
