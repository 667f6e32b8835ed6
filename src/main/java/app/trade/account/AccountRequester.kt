/*
 * Fetches trade account metadata from the server and stores it in the shared AccountTypeCache
 * singleton. requestAccountInfo commits page 12010; on data it saves the raw content into
 * AccountTable, then distributeAccountTypes splits the account types into three lists (default,
 * fund, stock) by per-row flag strings. parseAccountTypes feeds the same splitter from a raw
 * TradePacket. requestEntrustAccounts either loads regions through a RegionRepository pipeline
 * when a feature switch is on, or commits page 13008 and parses the account number and name out of
 * the delimited response text. Results reach callers only through AccountCallback or
 * EntrustCallback, which must be non-null because they are dereferenced with !! when a response
 * arrives.
 */
package app.trade.account

import app.callback.ListenerProxy
import app.core2.AppContext
import org.greenrobot.eventbus.EventBus
import app.net.chain.Disposables
import app.net.chain.Pipeline
import app.net.chain.ValueCallback2
import app.net.request.Request
import app.net.request.Response
import app.bravebex.region.RegionRepository
import net.sydalor.ApiResult
import net.sydalor.annotated.DataResult
import request.mvp.PagedRequest
import app.settings.AccountTable
import app.trade.accountcache.AccountTypeCache
import app.trade.protocol.TradeConfig
import app.trade.protocol.TradePacket
import app.ui.view.BaseView
import app.util.FeatureSwitches
import com.android.dazhihui.DzhApplication
import com.android.dazhihui.R
import com.android.dazhihui.ui.delegate.screen.newTrade.regionParser.Regions
import com.torvetor.trade.login.bean.AccountType
import com.torvetor.trade.login.bean.Bean12010
import java.util.ArrayList
import java.util.HashMap

/**
 * Holds no state of its own; every parsed result is written into AccountTypeCache.
 */
class AccountRequester {

    // Field 32003 holds the account flag and field 32002 the account name; fields are delimited by the 0x01 character.
    fun parseFlagsFromData(dataHolder: TradePacket) {
        val string = dataHolder.getContent()
        // The search includes the leading 0x01, so it matches only a whole field name and never a
        // value that happens to end in these digits.
        var startIndex = string.indexOf("\u000132003=", 0, false)
        if (startIndex != -1) {
            var end: Int
            startIndex += 7
            end = string.indexOf("\u0001", startIndex, false)
            // Requiring end > startIndex skips an empty value, and a value with no closing
            // delimiter is also skipped; in both cases the previous cached value is kept.
            if (end != -1 && end > startIndex) {
                AccountTypeCache.accountNo = string.substring(startIndex, end).trim { it <= ' ' }
            }
        }

        startIndex = string.indexOf("\u000132002=", 0, false)
        if (startIndex != -1) {
            startIndex += 7
            val end = string.indexOf("\u0001", startIndex, false)
            if (end != -1 && end > startIndex) {
                AccountTypeCache.accountName = string.substring(startIndex, end).trim { it <= ' ' }
            }
        }

        // The cache is a singleton, so a value found by an earlier call survives when this packet
        // lacks the field; "0" is used only when nothing was ever set.
        if (AccountTypeCache.accountNo == null) {
            AccountTypeCache.accountNo = "0"
        }
    }

    /**
     * Converts each packet row into a Bean12010.AccountType: column 1021 is the type code, 1004
     * its display name and 6004 the flag string read by distributeAccountTypes. A null packet
     * leaves the cache untouched.
     */
    fun parseAccountTypes(dataHolder: TradePacket?) {
        if (dataHolder == null) {
            return
        }

        val accountTypeList = ArrayList<Bean12010.AccountType>()
        for (i in 0 until dataHolder.getRowCount()) {
            val accountType = Bean12010.AccountType()
            accountType.str1021 = dataHolder.getString(i, "1021", "")
            accountType.str1004 = dataHolder.getString(i, "1004", "")
            accountType.str6004 = dataHolder.getString(i, "6004", "")
            accountTypeList.add(accountType)
        }

        val bean = Bean12010()
        bean.accountTypeList = accountTypeList
        distributeAccountTypes(bean)
    }

    /**
     * A null bean returns without changing the cache; otherwise accountTypeList must be non-null.
     * Each row can land in none, some or all three lists.
     */
    fun distributeAccountTypes(bean: Bean12010?) {
        if (bean == null) {
            return
        }

        val defaultList = ArrayList<AccountType>()
        val fundList = ArrayList<AccountType>()
        val stockList = ArrayList<AccountType>()

        for (oldType in bean.accountTypeList!!) {
            if (oldType.str1004 == null) {
                // When no display name came with the row, the name is looked up from the type
                // code.
                oldType.str1004 = TradeConfig.getAccountTypeName(oldType.str1021)
            }

            // Each of the first three flag positions enables the type for list 0, 1 and 2; missing positions count as enabled.
            var features = oldType.str6004 ?: ""
            // Short flag strings are padded with '1' to four characters. For example "10" becomes
            // "1011": the type goes into the default and stock lists but not the fund list. Only
            // the first three characters are read.
            if (features.isEmpty()) {
                features = "1111"
            } else if (features.length == 1) {
                features += "111"
            } else if (features.length == 2) {
                features += "11"
            } else if (features.length == 3) {
                features += "1"
            }

            // Both code and name must be non-null here, including a name returned by the lookup
            // above.
            val newType = AccountType(oldType.str1021!!, oldType.str1004!!)
            if (features[0] == '1') {
                defaultList.add(newType)
            }
            if (features[1] == '1') {
                fundList.add(newType)
            }
            if (features[2] == '1') {
                stockList.add(newType)
            }
        }

        // setAccountTypes ignores an empty list for slot 1, so an empty fund list keeps the
        // previous one; slots 0 and 2 are replaced even when empty.
        AccountTypeCache.setAccountTypes(defaultList, 0)
        AccountTypeCache.setAccountTypes(fundList, 1)
        AccountTypeCache.setAccountTypes(stockList, 2)
    }

    /**
     * Builds and commits the request, then returns the builder. Errors go to onFailure with the
     * server message.
     */
    fun requestAccountInfo(callback: AccountCallback?, view: BaseView): PagedRequest.Builder<*> {
        val params = HashMap<String, String>()
        params["1205"] = "13"
        params["1208"] = "0"
        params["1750"] = TradeConfig.getChannelId()

        return PagedRequest.Builder<Bean12010>()
            .setDialogHost(view)
            .setResultClass(Bean12010::class.java)
            .setPageIndex(12010)
            .putAllParams(params)
            .setListListener(object : ListenerProxy<Bean12010>() {
                override fun onResult(errorModel: ApiResult) {
                    callback!!.onFailure(errorModel.message)
                }

                override fun onData(data: Bean12010?) {
                    // Both data and its holder may be null; then accountTypeData is cleared and
                    // nothing is saved.
                    val holder = data?.dataHolder
                    val text = holder?.getContent()
                    AccountTable.accountTypeData = text
                    if (text != null) {
                        AccountTable.getInstance().save(59)
                    }
                    // onSuccess is reported even when data is null, in which case the cache lists
                    // stay as they were.
                    distributeAccountTypes(data)
                    callback!!.onSuccess()
                }
            })
            .commit()
    }

    /**
     * Returns null on the feature-switched region path, so callers must handle a null builder.
     */
    fun requestEntrustAccounts(callback: EntrustCallback?, view: BaseView): PagedRequest.Builder<DataResult>? {
        if (FeatureSwitches.isSmTradeEnabled()) {
            val regionRepo = RegionRepository()
            val flow = regionRepo.loadRegions(AppContext.getInstance().getApplicationContext())
            // The callback receives the pipeline so it can dispose of it after its first value or
            // error.
            flow.subscribe(RegionsCallback(callback, flow))
            return null
        }

        val params = HashMap<String, String>()
        params["1205"] = "13"
        params["2002"] = AccountTable.accountCredentials[0]
        params["2007"] = AccountTable.accountCredentials[0]
        params["32003"] = "-1"
        params["1750"] = TradeConfig.getChannelId()

        return PagedRequest.Builder<DataResult>()
            .setDialogHost(view)
            .setResultClass(DataResult::class.java)
            .setPageIndex(13008)
            .putAllParams(params)
            .setListListener(object : ListenerProxy<DataResult>() {
                // The error result's packet is parsed the same way as data, and the caller is told
                // onSuccess on both paths.
                override fun onResult(errorModel: ApiResult) {
                    parseFlagsFromData(errorModel.dataHolder)
                    callback!!.onSuccess()
                }

                override fun onData(data: DataResult) {
                    parseFlagsFromData(data.dataHolder)
                    callback!!.onSuccess()
                }
            })
            .commit()
    }

    /**
     * Bridges the region pipeline to an EntrustCallback and disposes of the pipeline after the
     * first value, network error or timeout.
     */
    class RegionsCallback(
        private val callback: EntrustCallback?,
        private val pipeline: Pipeline<Regions>
    ) : ValueCallback2<Regions> {

        override fun onValue(value: Regions) {
            // The Regions value is posted on the default EventBus before the cache is updated.
            EventBus.getDefault().post(value)

            // A version of 1 or less sets accountNo to "1", which isSingleAccount reports as true;
            // any higher version sets "0".
            if (value.version <= 1) {
                if (AccountTypeCache.accountName == null) {
                    AccountTypeCache.accountName = ""
                }
                AccountTypeCache.accountNo = "1"
            } else {
                AccountTypeCache.accountNo = "0"
            }

            callback!!.onSuccess()
            Disposables.dispose(pipeline)
        }

        /**
         * Raw responses are ignored; results arrive only through onValue.
         */
        override fun handleResponse(request: Request, response: Response) {}

        /**
         * Network errors and timeouts report the same localized timeout message.
         */
        override fun netException(request: Request, ex: Exception) {
            callback!!.onFailure(DzhApplication.getAppInstance().resources.getString(R.string.torvetor_net_timeout))
            Disposables.dispose(pipeline)
        }

        override fun handleTimeout(request: Request) {
            callback!!.onFailure(DzhApplication.getAppInstance().resources.getString(R.string.torvetor_net_timeout))
            Disposables.dispose(pipeline)
        }
    }
}
