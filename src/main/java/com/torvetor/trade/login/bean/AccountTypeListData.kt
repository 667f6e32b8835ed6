/*
 * Splits a list of AccountType into two parallel lists of ids and labels at matching indexes,
 * rewriting the label 资金帐号 to 资金账号 along the way.
 */
package com.torvetor.trade.login.bean

import android.text.TextUtils

class AccountTypeListData(var accountTypeList: ArrayList<AccountType>?) {
    /**
     * Assigned only when the constructor list is non-null; otherwise reading either list throws
     * UninitializedPropertyAccessException.
     */
    lateinit var accountTypeIds: ArrayList<String?>
    lateinit var accountTypeCns: ArrayList<String?>

    init {
        if (accountTypeList != null) {
            accountTypeIds = ArrayList()
            accountTypeCns = ArrayList()
            for (i in accountTypeList!!.indices) {
                accountTypeIds.add(accountTypeList!![i].typeId)
                if ((TextUtils.equals(accountTypeList!![i].typeHz, "资金帐号"))) {
                    accountTypeCns.add("资金账号")
                } else {
                    accountTypeCns.add(accountTypeList!![i].typeHz)
                }
            }
        }
    }
}
