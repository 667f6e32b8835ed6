package com.torvetor.trade.xiaolei;

/**
 * 小雷安全管家失败状态
 *
 */
public enum XlSmConst$XlAuthFailState {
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
