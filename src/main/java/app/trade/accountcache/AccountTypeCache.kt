/*
 * Process-wide singleton for trade account state: account number and name, three account-type
 * lists, and accessors over AccountTable rows, resources and SettingsStore. The lists occupy slot
 * 1 (fund), slot 2 (stock), and slot 0, which also serves any other index. AccountRequester fills
 * them through setAccountTypes. getAccountTypes lazily fills a still-null slot with the built-in
 * eight-entry table. Entrust accounts are rebuilt from AccountTable.accountEntries on each read
 * rather than cached here.
 */
package app.trade.accountcache

import android.text.TextUtils
import app.core2.AppContext
import app.settings.AccountTable
import app.util.SettingsStore
import com.android.dazhihui.DzhApplication
import com.android.dazhihui.R
import com.android.dazhihui.util.Functions
import com.torvetor.trade.login.bean.AccountType
import com.torvetor.trade.login.bean.AccountTypeListData
import com.torvetor.trade.login.bean.EntrustAccount
import com.torvetor.trade.login.bean.EntrustAccountListData
import java.util.ArrayList

object AccountTypeCache {
    /**
     * Null until AccountRequester sets it; "1" marks a single account, and "0" is the fallback.
     */
    var accountNo: String? = null
    var accountName: String = ""
    var loginFlag = false

    private var defaultAccountTypes: ArrayList<AccountType>? = null
    private var fundAccountTypes: ArrayList<AccountType>? = null
    private var stockAccountTypes: ArrayList<AccountType>? = null

    /**
     * Parallel to accountTypeCodes: index i pairs a name with the code at the same index, so both
     * arrays must keep the same length.
     */
    private val accountTypeNames = arrayOf(
        "资金账号", "客户号", "上海A股", "上海B股",
        "深圳A股", "深圳B股", "股转A", "股转B"
    )
    private val accountTypeCodes = arrayOf("0", "1", "3", "5", "2", "4", "9", "10")

    /**
     * Returns a new list on each call, so every slot filled from the table gets its own copy.
     */
    fun buildDefaultAccountTypes(): ArrayList<AccountType> {
        val list = ArrayList<AccountType>()
        val count = accountTypeNames.size
        for (i in 0 until count) {
            list.add(AccountType(accountTypeCodes[i], accountTypeNames[i]))
        }
        return list
    }

    /**
     * Returns the cached list itself, not a copy, so changes made by callers alter the cache.
     */
    fun getAccountTypes(type: Int): ArrayList<AccountType> {
        return when (type) {
            1 -> {
                fundAccountTypes ?: buildDefaultAccountTypes().also { fundAccountTypes = it }
            }
            2 -> {
                stockAccountTypes ?: buildDefaultAccountTypes().also { stockAccountTypes = it }
            }
            else -> {
                defaultAccountTypes ?: buildDefaultAccountTypes().also { defaultAccountTypes = it }
            }
        }
    }

    /**
     * Every branch wraps the list for the requested slot the same way.
     */
    fun getAccountTypeListData(type: Int): AccountTypeListData {
        return when (type) {
            2 -> AccountTypeListData(getAccountTypes(type))
            1 -> AccountTypeListData(getAccountTypes(type))
            else -> AccountTypeListData(getAccountTypes(type))
        }
    }

    /**
     * Column 0 of each row holds the region as a decimal string, so region 2 matches rows whose
     * column 0 is "2". The constructor takes columns in the order 1, 4, 3, 5, 2, 6. Returns null
     * when there are no rows, and an empty list when rows exist but none match.
     */
    fun getEntrustAccounts(region: Int): ArrayList<EntrustAccount>? {
        val records = AccountTable.accountEntries
        if (records == null || records.size == 0) {
            return null
        }

        val list = ArrayList<EntrustAccount>()
        var index = 0
        val count = AccountTable.accountEntries.size
        while (index < count) {
            if (AccountTable.accountEntries[index][0] == Integer.toString(region)) {
                list.add(
                    EntrustAccount(
                        region,
                        AccountTable.accountEntries[index][1],
                        AccountTable.accountEntries[index][4],
                        AccountTable.accountEntries[index][3],
                        AccountTable.accountEntries[index][5],
                        AccountTable.accountEntries[index][2],
                        AccountTable.accountEntries[index][6]
                    )
                )
            }
            index++
        }
        return list
    }

    fun getEntrustAccountListData(region: Int): EntrustAccountListData {
        // The wrapped list may be null when AccountTable has no rows.
        return EntrustAccountListData(getEntrustAccounts(region))
    }

    val loginModeNames: Array<String>
        get() = DzhApplication.getAppInstance().resources.getStringArray(R.array.TradeLoginYzfsHz)

    /**
     * Built from the first row only, with its region parsed from column 0; null when there are no
     * rows.
     */
    val entrustAccount: EntrustAccount?
        get() {
            val records = AccountTable.accountEntries
            if (records == null || records.size == 0) {
                return null
            }
            return EntrustAccount(
                Functions.parseInt(records[0][0]),
                AccountTable.accountEntries[0][1],
                AccountTable.accountEntries[0][4],
                AccountTable.accountEntries[0][3],
                AccountTable.accountEntries[0][5],
                AccountTable.accountEntries[0][2],
                AccountTable.accountEntries[0][6]
            )
        }

    val isYzfsSupported: Boolean
        get() = DzhApplication.getAppInstance().resources.getBoolean(R.bool.SUPPORT_TRADELOGIN_YZFS)

    var isRememberAccount: Boolean
        get() = SettingsStore.getInstance(AppContext.getContext()).getBoolean("IS_REMEMBER_ACCOUNT", true)
        set(value) {
            SettingsStore.getInstance(AppContext.getContext())
                .putBoolean("IS_REMEMBER_ACCOUNT", value)
        }

    fun hasAccountNo(): Boolean {
        // True only when accountNo is non-null and non-empty.
        return (accountNo?.isEmpty() == false)
    }

    val isSingleAccount: Boolean
        get() = TextUtils.equals(accountNo, "1")

    /**
     * Stores the list by reference. Slot 1 keeps its previous list when given an empty one, while
     * other slots accept empty lists.
     */
    fun setAccountTypes(list: ArrayList<AccountType>, type: Int) {
        when (type) {
            1 -> {
                if (list.size > 0) {
                    fundAccountTypes = list
                }
            }
            2 -> {
                stockAccountTypes = list
            }
            else -> {
                defaultAccountTypes = list
            }
        }
    }
}
