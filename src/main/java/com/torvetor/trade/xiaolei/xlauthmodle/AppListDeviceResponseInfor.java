/*
 * Holds the three fields of the device-list answer with no logic; callers check error_code and
 * then parse data themselves.
 */
package com.torvetor.trade.xiaolei.xlauthmodle;

/**
 * The answer of AuthListDevice; data is a JSON array of AppDeviceInfor.
 */
public class AppListDeviceResponseInfor {

    private int error_code;
    private String error_message;
    /**
     * Kept as raw text; turning it into AppDeviceInfor entries happens outside this class.
     */
    private String data;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
