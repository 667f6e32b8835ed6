/*
 * Describes the result of query 12010 as a multiline list of account-type records, whose string
 * fields are tied to numeric keys through FieldKey annotations.
 */
package com.torvetor.trade.login.bean

import net.sydalor.annotated.DataResult
import net.sydalor.annotated.FieldKey
import net.sydalor.annotated.Multiline

/**
 * 委托账户/帐号类型查询，12010
 */
@Multiline
class Bean12010 : DataResult() {

    /**
     * 帐号类型列表
     */
    @field:FieldKey
    var accountTypeList: List<AccountType>? = null

    /**
     * This nested class shadows the package-level AccountType inside Bean12010, so accountTypeList
     * holds these records.
     */
    class AccountType {
        @field:FieldKey(Key = "1021")
        var str1021: String? = null

        @field:FieldKey(Key = "1004")
        var str1004: String? = null

        @field:FieldKey(Key = "6004")
        var str6004: String? = null
    }
}
