/*
 * Result handed to success and failure listeners. It carries a status code, an optional server
 * message with its TradePacket, an optional exception, and inherited extra data.
 */
package net.sydalor;

import app.trade.protocol.TradePacket;

public class ApiResult extends ExtraDataHolder {

    public int code;
    public String message;
    public TradePacket requestData;

    public ApiResult(int code, Object extraData) {
        this.code = code;
        setExtraData(extraData);
    }
    public String getMessage() {
        return message;
    }
    public int getCode() {
        return code;
    }

    public Exception exception;

    /**
     * 用于网络失败的情况，错误信息提示
     */
    public ApiResult(int code, Exception exception,Object extraData) {
        this.code = code;
        this.exception = exception;
        setExtraData(extraData);
    }

    public ApiResult(int code, TradePacket data, Object extraData) {
        this.code = code;
        // A null packet leaves message null, so getDetailMessage falls back to the exception's
        // text or an empty string.
        this.message = data != null ? data.getMessage():null;
        this.requestData = data;
        setExtraData(extraData);
    }
    public TradePacket getDataHolder(){
        return requestData;
    }

    /** The text to show the user: the server's message, else the network error's, else "". */
    public String getDetailMessage() {
        if (message != null) {
            return message;
        }
        return exception != null && exception.getMessage() != null ? exception.getMessage() : "";
    }


    /**
     * Leaves code at 0 and every reference null.
     */
    public ApiResult(){}
}
