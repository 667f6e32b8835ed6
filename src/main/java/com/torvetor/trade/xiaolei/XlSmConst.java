package com.torvetor.trade.xiaolei;

/**
 * Xiaolei certificate-service constants (joined from the XlSmConst$ConnectFailState,
 * XlSmConst$XiaoleiSmConnectionState and XlSmConst$XlAuthFailState pieces).
 */
public final class XlSmConst {

    private XlSmConst() {
    }

    /**
     * 小雷连接证书服务失败状态
     */
    public enum ConnectFailState {
        /**
         * These are failure states for the connection to the certificate service.
         */
        DE_TIMEOUT,
        DE_ERROR,
        D0_ERROR,
        AE_TIMEOUT,
        AE_ERROR,
        REAL_RANDOM_ERROR
    }

    /**
     * 小雷连接证书服务状态
     *
     */
    public enum XiaoleiSmConnectionState {
        /** 已连接 */
        CONNECTED,
        /** 链接中 */
        CONNECTING,
        /** 断开链接,链接不上 */
        DISCONNECT

    }

    /**
     * 小雷安全管家失败状态
     *
     */
    public enum XlAuthFailState {
        /**
         * Several distinct certificate and PIN failures are kept apart so callers can react to each
         * one.
         */
        VERFIRY_FAIL,
        NERVER_APPLY_CERT,
        UNAPPLY_CERT,
        CERT_INVALID,
        CERT_DISABLED,
        CERT_EXPIRE,
        REGISTER_VERFIRY_FAIL,
        FAIL,
        PIN_ERROR, //Pin码错误
        UNINPUT_PIN, //Pin码未输入
        SIGN_VERFIRY_FAIL, //验签失败
        PIN_LOCK, //PIN锁死
        CERT_COUNT_OVER_LIMIT,//证书数到达上限
        ACTIVE_SWITCH_NORMAL,/*证书激活、切换成功*/
    }
}
