package com.torvetor.trade.xiaolei.xlauthmodle;

/**
 * The JSON answer of every xiaolei auth SDK call: error_code (0 = ok), error_message and data
 * (a string, itself often JSON).
 */
public class XlAuthAPIGeneralResponse {

    private int error_code;
    private String error_message;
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
