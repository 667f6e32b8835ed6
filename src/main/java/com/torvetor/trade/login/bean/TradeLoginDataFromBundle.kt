/*
 * Mutable holder for login parameters taken from a bundle. Each value starts at a default: -1 for
 * the mode, null for the strings, false for the flags and 0 for the tab.
 */
package com.torvetor.trade.login.bean

class TradeLoginDataFromBundle {
    /**
     * 登录模式
     */
    var modeFromBundle = -1

    /**
     * 营业部ID
     */
    var departIdFromBundle: String? = null

    /**
     * 营业部名称
     */
    var departCnFromBundle: String? = null

    /**
     * 帐号类型
     */
    var accountTypeFromBundle: String? = null

    /**
     * 交易帐号
     */
    var accountFromBundle: String? = null

    var gotoFlagFromBundle: String? = null

    var addNewAccount = false

    var isTransfer = false

    var dynamicMenuSelfFromBundle: String? = null

    /**
     * 从哪个交易tab点击过来
     */
    var fromTabFromBundle = 0

    var isGetDataFromLogin = false

    var isGetDataFromLoginInfo = false
}
