package com.torvetor.trade.xiaolei;

/**
 * 小雷连接证书服务状态
 *
 */
public enum XlSmConst$XiaoleiSmConnectionState {
    /** 已连接 */
    CONNECTED,
    /** 链接中 */
    CONNECTING,
    /** 断开链接,链接不上 */
    DISCONNECT

}
