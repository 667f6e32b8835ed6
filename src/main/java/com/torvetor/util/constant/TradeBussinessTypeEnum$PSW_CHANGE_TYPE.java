package com.torvetor.util.constant;

/**
 * Which password kind a change request targets.
 */
public enum TradeBussinessTypeEnum$PSW_CHANGE_TYPE {
    PSW_CHANGE_TYPE_TRADE,          //交易
    PSW_CHANGE_TYPE_CAPTIAL,        //资金
    PSW_CHANGE_TYPE_AUTH,           //认证
    PSW_CHANGE_TYPE_COMMUNICATION   //通讯
}
