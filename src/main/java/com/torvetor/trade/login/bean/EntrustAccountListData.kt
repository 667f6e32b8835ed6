/*
 * Copies account numbers and department names out of a list of EntrustAccount into two parallel
 * lists at matching indexes.
 */
package com.torvetor.trade.login.bean

class EntrustAccountListData(var entrustAccountList: ArrayList<EntrustAccount>?) {
    /**
     * Both lists stay null when the constructor list is null; an empty input gives two empty
     * lists.
     */
    var accountList: ArrayList<String?>? = null
    var accountdepartCn: ArrayList<String?>? = null

    init {
        if (entrustAccountList != null) {
            accountList = ArrayList()
            accountdepartCn = ArrayList()
            for (i in entrustAccountList!!.indices) {
                accountList!!.add(entrustAccountList!![i].account)
                accountdepartCn!!.add(entrustAccountList!![i].departCn)
            }
        }
    }
}
