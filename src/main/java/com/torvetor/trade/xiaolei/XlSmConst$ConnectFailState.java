package com.torvetor.trade.xiaolei;

/**
 * 小雷连接证书服务失败状态
 */
public enum XlSmConst$ConnectFailState {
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
