/*
 * Builds a debug screen that, when it is created, fills a view binding with network addresses,
 * build and device details, and rows that depend on features. Each row is shown or hidden
 * according to FeatureSwitches, NetConfig, UserManager, ThemeManager or companion fields. Button
 * and switch listeners call companion functions that take the screen as a parameter, which lets
 * them read its private binding. Address edits and resets write strings under "dispatch_address"
 * or "max911_wt_address" into LocalDataStore, and their toasts say the change applies after a
 * restart. The other actions throw deliberate exceptions, open a typed URL, show a login-timing
 * dialog or save the screen-recording switch as 1 or 0.
 */
package com.android.dazhihui.ui.screen.stock

import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import com.android.dazhihui.R
import com.android.dazhihui.UserManager
import com.android.dazhihui.ui.screen.BaseActivity
import app.core.ThemeManager
import app.ui.binding.DebugActivityBinding
import app.ui.presenter.Presenter
import app.net.NetConfig
import app.trade.protocol.TradeConfig
import app.client.AddressUtil
import app.client.RedirectRouter
import app.client.FragmentHolder
import app.margin.ui.BaseDialog
import app.util.StockNavigator
import app.util.FeatureSwitches
import app.util.CommonUtils
import app.util.SettingsStore
import app.settings.LocalDataStore
import app.trade.accountcache.AccountCache
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ScrectScreen : BaseActivity<Presenter<*>>() {
    /**
     * Assigned first in init. The companion functions also read it, so they work only after init,
     * which holds because only listeners registered in init call them.
     */
    private lateinit var binding : DebugActivityBinding
    override fun init(bundle: Bundle?) {
        binding = DebugActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Joins the market server list one entry per line with no trailing newline, so ["a:1",
        // "b:2"] gives two lines. A null list leaves this row's text untouched.
        FeatureSwitches.getMarketServerList()?.let {
            val sb = StringBuffer()
            for (id in it.indices) {
                if (id == (it.size-1)) {
                    sb.append(it[id])
                } else {
                    sb.append(it[id] + "\n")
                }
            }
            binding.tvDefaultDispatchAdds.setText(sb.toString())
            // Under flag 8671 the same row is relabelled as the market address (行情地址).
            if (8671 == FeatureSwitches.getFlag()) {
                binding.tvDefaultDispatchAddsName.setText("行情地址：")
            }
        }

        // The second dispatch row appears only when isSupportSmTradeFlag is true. Even then, a
        // null server list skips the block and the row keeps its layout visibility.
        if (FeatureSwitches.isSupportSmTradeFlag()) {
            FeatureSwitches.getDispatchServers()?.let {
                val sb = StringBuffer()
                for (i in it.indices) {
                    if (i == (it.size - 1)) {
                        sb.append(it[i])
                    } else {
                        sb.append(it[i].toString() + "\n")
                    }
                }
                binding.llDefaultSmDispatchAdds.visibility = View.VISIBLE
                binding.tvDefaultSmDispatchAdds.setText(sb.toString())
                // If the joined text is blank, for example a single empty entry, the row shows
                // 同调度地址 (same as the dispatch address) instead.
                if (sb.toString().trim().isEmpty()) {
                    binding.tvDefaultSmDispatchAdds.setText("同调度地址")
                }
            }

        } else {
            binding.llDefaultSmDispatchAdds.visibility = View.GONE
        }

        // An empty DISPATCH_URL string resource hides this row. Otherwise it repeats the same
        // newline join of the market server list used above.
        if (TextUtils.isEmpty(this.resources.getString(R.string.DISPATCH_URL))) {
            //未配置调度地址时隐藏
            binding.llDispatchAdds.visibility = View.GONE
        } else {
            binding.llDispatchAdds.visibility = View.VISIBLE
            val list: Array<String>? = FeatureSwitches.getMarketServerList()
            if (null != list) {
                val sb = StringBuffer()

                for (id in list.indices) {
                    if (id == list.size - 1) {
                        sb.append(list[id])
                    } else {
                        sb.append(list[id].toString() + "\n")
                    }
                }
                binding.tvDispatchAdds.setText(sb.toString())
            }
        }

        // Needs both the flag and a non-empty DISPATCH_URL, and failing either hides the row. A
        // null server list keeps the row visible with its layout text.
        if (FeatureSwitches.isSupportSmTradeFlag() && !TextUtils.isEmpty(this.resources.getString(R.string.DISPATCH_URL))) {
            binding.llSmDispatchAdds.visibility = View.VISIBLE
            val list: Array<String>? = FeatureSwitches.getDispatchServers()
            if (null != list) {
                val sb = StringBuffer()
                for (id in list.indices) {
                    if (id == list.size - 1) {
                        sb.append(list[id])
                    } else {
                        sb.append(list[id].toString() + "\n")
                    }
                }
                binding.tvSmDispatchAdds.setText(sb.toString())
            }

        } else {
            //未配置调度地址时隐藏
            binding.llSmDispatchAdds.visibility = View.GONE
        }

        // Companion fields like this one are read only here, so a value assigned after the screen
        // is created appears only when init runs again.
        if (szDispatchAddr != null) {
            binding.llSzDispathAdds.visibility = View.VISIBLE
            binding.tvSzDispatchAdds.setText(szDispatchAddr)
        }

        // The SZ market row is shown only when an address exists. The address and port come from
        // separate UserManager reads.
        if (UserManager.getInstance().getmMarketSzAddr() != null) {
            binding.llSzMarketAdds.visibility = View.VISIBLE
            val sb = StringBuilder()
            sb.append(UserManager.getInstance().getmMarketSzAddr())
            sb.append(if (UserManager.getInstance().getmMarketSzAddr().contains(":")) "/" else ":")
            sb.append(UserManager.getInstance().getmMarketSzPort())
            binding.tvSzMarketAdds.setText(sb.toString())
        }

        if (8671 == FeatureSwitches.getFlag()) {
            // Picks the test or production asset by isTestMode and writes each object's "address"
            // on its own line, leaving a trailing newline.
            val json =
                CommonUtils.readAssetAsString(if (FeatureSwitches.isTestMode()) "tradeserver_list_test.txt" else "tradeserver_list.txt")
            val sb = StringBuilder()
            try {
                val jsonArray = JSONArray(json)
                val length: Int = jsonArray.length()
                for (i in 0..<length) {
                    val jsonObject: JSONObject = jsonArray.getJSONObject(i)
                    sb.append(jsonObject.getString("address"))
                    sb.append("\n")
                }
                // Visibility and text are set only after the whole array parses. A JSONException
                // anywhere, such as bad JSON or a missing "address", skips both and is swallowed.
                binding.llDelegateAddrs.visibility = View.VISIBLE
                binding.tvDelegateAddrs.text = sb.toString()
            } catch (e: JSONException) {
            }
        }

        if (dispatchAddr != null) {
            binding.llCurrentDispatchAddr.visibility = View.VISIBLE
            binding.tvCurrentDispatchAddr.setText(dispatchAddr)
        }

        // Runs after the block above, so under flag 8671 the current dispatch row stays hidden
        // even when dispatchAddr is set.
        if (8671 == FeatureSwitches.getFlag()) {
            binding.llCurrentDispatchAddr.visibility = View.GONE
        }

        // Null and empty are treated alike: either one hides the row.
        if (domain2IpDispatchAddr == null || domain2IpDispatchAddr?.isEmpty() == true) {
            binding.llDomain2IpDispatchAddr.visibility = View.GONE
        } else {
            binding.llDomain2IpDispatchAddr.visibility = View.VISIBLE
            binding.tvDomain2IpDispatchAddr.setText(domain2IpDispatchAddr)
        }

        // The editable market field pairs the secondary host with the backup port, using the ':'
        // or '/' rule. reviseMarketAddr later parses this text back.
        val curMarketAdds = NetConfig.getInstance().getSecondaryHost()
        if (null != curMarketAdds) {
            binding.etCurrentMarketAddr.setText(
                curMarketAdds + (if (curMarketAdds.contains(":")) "/" else ":") + NetConfig.getInstance().getBackupPort()
            )
        }

        val curDelegateAdds = NetConfig.getInstance().getPrimaryHost()
        if (null != curDelegateAdds) {
            binding.etCurrentDelegateAddr.setText(
                (curDelegateAdds + (if (curDelegateAdds.contains(":")) "/" else ":")
                        + NetConfig.getInstance().getPrimaryPort()) + (if (NetConfig.getInstance().getFallbackPort() > 0) ((if (curDelegateAdds
                        .contains(":")
                ) "/" else ":")
                        + NetConfig.getInstance().getFallbackPort()) else "")
            )
        }

        //双向网关地址显示
        if (FeatureSwitches.isXiaoleiSmTradeEnabled() || FeatureSwitches.isGeerSmTradeFlag()) {
            // Either gateway flag shows this row and relabels the editable delegate field as
            // 双向网关地址. A null host leaves the row visible with no text set.
            binding.llSmNsslAddr.visibility = View.VISIBLE
            val smNsslAddr: String? = NetConfig.getInstance().getServerHost()
            if (smNsslAddr != null) {
                binding.tvSmNsslAddr.setText(
                    smNsslAddr + (if (smNsslAddr.contains(":")) "/" else ":")
                            + NetConfig.getInstance().getServerPort()
                )
            }

            binding.tvCurrentDelegateAddrName.setText("双向网关地址:")

            // The full URL row is shown only when the URL is non-null.
            val xlauthAdds: String? = NetConfig.getInstance().getFullUrl()
            if (xlauthAdds != null) {
                binding.llXlauthAddr.visibility = View.VISIBLE
                binding.tvXlauthAddr.setText(xlauthAdds)
            }
        }

        //显示静态/动态加载
        if (FeatureSwitches.isStaticHomePage()) {
            // A static home page hides both JSON rows. Otherwise the common row joins the market
            // SZ servers with commas, unlike the newline joins above.
            binding.llCommonJsonAddr.visibility = View.GONE
            binding.llHomepageJsonAddr.visibility = View.GONE
        } else {
            binding.tvCommonJsonAddr.setText(FeatureSwitches.getMarketSzServers().joinToString(","))
            binding.tvHomepageJsonAddr.setText(FeatureSwitches.getHomePageUrl())
        }

        // The menu, flag, version and device rows are filled in every mode without visibility
        // changes. The flag is shown as a plain number.
        binding.tvMarketMenuJsonAddr.setText(FeatureSwitches.getMarketMenuUrl())
        binding.tvNewsMenuJsonAddr.setText(FeatureSwitches.getNewsTitleJsonUrl())
        binding.tvQsId.setText("" + FeatureSwitches.getFlag())
        binding.tvVersion.setText(ThemeManager.getInstance().versionName.toString())
        binding.tvDebug.setText(if (ThemeManager.getInstance().isDebug()) "是" else "否")
        binding.tvSystemId.setText(ThemeManager.getInstance().systemPlatForm)
        binding.tvDeviceId.setText(ThemeManager.getInstance().deviceIMEI)
        binding.tvDensity.setText("" + ThemeManager.getInstance().getDensity())
        // If the package is not found, the exception is swallowed and the version code row keeps
        // its layout text.
        try {
            binding.tvVersionCode.setText(
                packageManager.getPackageInfo(
                    this.packageName,
                    PackageManager.GET_CONFIGURATIONS
                ).versionCode.toString()
            )
        } catch (e: PackageManager.NameNotFoundException) {
        }

        //sdk 版本号
        if (8653 == FeatureSwitches.getFlag()) {
            // Reads the "data" extra of the intent resolved for this holder. The row is made
            // visible even when that value is null, and then its text is not set.
            val sdkVersion: String? = RedirectRouter.resolveIntent(FragmentHolder(this, null, 5039)).extras?.getString("data")
            binding.llSdkVersion.visibility = View.VISIBLE
            if (sdkVersion != null) {
                binding.tvSdkVersion.setText(sdkVersion)
            }
        }

        //推送注册id
        if (8646 == FeatureSwitches.getFlag()) {
            // The row appears only when a stored registrationId exists.
            val registrationId = SettingsStore.getInstance(mContext).getString("registrationId")
            if (registrationId != null) {
                binding.llRegistrationId.visibility = View.VISIBLE
                binding.tvRegistrationId.setText(registrationId)
            }

        }

        binding.btnKillApp.setOnClickListener {
            killApp(it)
        }

        binding.btnReviseMarketAddr.setOnClickListener {
            reviseMarketAddr(this,it)
        }

        binding.btnReviseDelegateAddr.setOnClickListener {
            reviseDelegateAddr(this,it)
        }

        binding.btnResetDelegateAddr.setOnClickListener {
            resetDelegateAddr(this,it)
        }

        binding.btnResetMarketAddr.setOnClickListener {
            resetMarketAddr(this,it)
        }

        // The crash-upload button and its listener exist only under isLegacyFlag. Otherwise the
        // button keeps its layout visibility and has no click handler.
        if (FeatureSwitches.isLegacyFlag) {
            binding.btnCrashInfoUpload.visibility = View.VISIBLE
            binding.btnCrashInfoUpload.setOnClickListener {
                crashTest(it)
            }
        }
        //btn_webview_test
        binding.btnWebviewTest.setOnClickListener {
            openWebviewTest(this,it)
        }

        // The login-timing button is shown and wired only when TradeConfig allows it.
        if (TradeConfig.isShowTradeLoginCost()) {
            binding.btnTradeLoginConsuming.visibility = View.VISIBLE
            binding.btnTradeLoginConsuming.setOnClickListener {
                showLoginTiming(this, it)
            }
        }

        //录屏
        if (FeatureSwitches.isTestMode()) {
            // Only the recording row's visibility depends on test mode. The switch below is still
            // initialised and wired in every mode.
            binding.screenRecording.visibility = View.VISIBLE
        } else {
            binding.screenRecording.visibility = View.GONE
        }
        // The initial state is set before the listener is attached, so restoring it does not call
        // onRecordScreenChecked and rewrite the stored value.
        binding.recordScreenOn.setChecked(TradeConfig.isRecordScreenOn())
        binding.recordScreenOn.setOnCheckedChangeListener { buttonView, isChecked ->
            onRecordScreenChecked(buttonView, isChecked)
        }
    }

    companion object {
        var dispatchAddr: String? = null
        var szDispatchAddr: String? = null
        var marketJsonAddr: String? = null
        var domain2IpDispatchAddr: String? = null

        /** The host picked on SelectHostScreen: its "host:port" address and its label. */
        @JvmField
        var hostAddress: String? = null
        @JvmField
        var hostLabel: String? = null

        /** Network settings handed over by the base network API (NetworkBaseApiImpl). */
        @JvmField
        var host: String? = null
        @JvmField
        var key: String? = null
        @JvmField
        var pathPrefix: String? = null

        /**
         * Throws an unchecked RuntimeException straight out of the click listener.
         */
        fun killApp(it: View?) {
            throw RuntimeException("KillAppTest")
        }

        /**
         * Saves the trimmed field under "dispatch_address" in two cases. One is an IP with exactly
         * one ':' before the port. The other is text with a '/' whose part before the first '/'
         * passes AddressUtil.isValidHost.
         */
        fun reviseMarketAddr(context: ScrectScreen, vi: View?) {
            val trim = context.binding.etCurrentMarketAddr.text.toString().trim()
            val split = trim.split(":")
            // Any count other than two ':' parts, such as none or a host like fe80::1/443, can
            // only succeed through the '/' form.
            if (split.size != 2) {
                val slit2 = trim.split("/")
                if (slit2.size > 1 && AddressUtil.isValidHost(slit2[0])) {
                    val instance = LocalDataStore.getInstance()
                    instance.putString("dispatch_address", trim)
                    instance.releaseResources()
                    // The success toast echoes the field's untrimmed text and says the change
                    // applies after restart. The return then keeps the failure toast from
                    // following.
                    val showShortToast = StringBuilder().append("行情地址（")
                    Toast.makeText(
                        context,
                        showShortToast.append(context.binding.etCurrentMarketAddr.getText()).append("）修改成功,重启app后生效！").toString(),
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                context.showShortToast("行情地址（" + context.binding.etCurrentMarketAddr.getText().toString() + "）修改失败，为非法地址！")
            } else if (TradeConfig.isIpAddress(split[0])) {
                val instance = LocalDataStore.getInstance()
                instance.putString("dispatch_address", trim)
                instance.releaseResources()
                val showShortToast = StringBuilder().append("行情地址（")
                Toast.makeText(
                    context,
                    showShortToast.append(context.binding.etCurrentMarketAddr.getText()).append("）修改成功,重启app后生效！").toString(),
                    Toast.LENGTH_LONG
                ).show()
                return
            } else {
                // One ':' after a non-IP host reaches here. For example, quote.example.com:9000
                // has no '/', so it gets the failure toast, because a name is accepted only as
                // name/port.
                val slit2 = trim.split("/")
                if (slit2.size > 1 && AddressUtil.isValidHost(slit2[0])) {
                    val instance = LocalDataStore.getInstance()
                    instance.putString("dispatch_address", trim)
                    instance.releaseResources()
                    val showShortToast = StringBuilder().append("行情地址（")
                    Toast.makeText(
                        context,
                        showShortToast.append(context.binding.etCurrentMarketAddr.getText()).append("）修改成功,重启app后生效！").toString(),
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                context.showShortToast("行情地址（" + context.binding.etCurrentMarketAddr.getText().toString() + "）修改失败，为非法地址！")
            }
        }

        /**
         * Applies the same checks as reviseMarketAddr but saves under "max911_wt_address". An IP
         * form may carry two or three ':' parts, matching the fallback-port text that init shows.
         */
        fun reviseDelegateAddr(context: ScrectScreen, vi: View?) {
            // Strips every character at or below the space character from both ends, control
            // characters included.
            val trim = context.binding.etCurrentDelegateAddr.text.toString().trim { it <= ' ' }
            val split = trim.split(":")
            if (split.size != 2 && split.size != 3) {
                val slit2 = trim.split("/")
                if (slit2.size > 1 && AddressUtil.isValidHost(slit2[0])) {
                    val instance = LocalDataStore.getInstance()
                    instance.putString("max911_wt_address", trim)
                    instance.releaseResources()
                    val showShortToast = StringBuilder().append("委托地址（")
                    Toast.makeText(
                        context,
                        showShortToast.append(context.binding.etCurrentDelegateAddr.getText()).append("）修改成功,重启app后生效！").toString(),
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                context.showShortToast("委托地址（" + context.binding.etCurrentDelegateAddr.getText().toString() + "）修改失败，为非法地址！")
            } else if (TradeConfig.isIpAddress(split[0])) {
                val instance = LocalDataStore.getInstance()
                instance.putString("max911_wt_address", trim)
                instance.releaseResources()
                val showShortToast = StringBuilder().append("委托地址（")
                Toast.makeText(
                    context,
                    showShortToast.append(context.binding.etCurrentDelegateAddr.getText()).append("）修改成功,重启app后生效！").toString(),
                    Toast.LENGTH_LONG
                ).show()
                return
            } else {
                val slit2 = trim.split("/")
                if (slit2.size > 1 && AddressUtil.isValidHost(slit2[0])) {
                    val instance = LocalDataStore.getInstance()
                    instance.putString("max911_wt_address", trim)
                    instance.releaseResources()
                    val showShortToast = StringBuilder().append("委托地址（")
                    Toast.makeText(
                        context,
                        showShortToast.append(context.binding.etCurrentDelegateAddr.getText()).append("）修改成功,重启app后生效！").toString(),
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                context.showShortToast("委托地址（" + context.binding.etCurrentDelegateAddr.getText().toString() + "）修改失败，为非法地址！")
            }
        }

        /**
         * Overwrites the stored delegate address with an empty string rather than removing the
         * key. The toast says the address will then come from dispatch after a restart.
         */
        fun resetDelegateAddr(context: ScrectScreen, vi: View?) {
            val instance = LocalDataStore.getInstance()
            instance.putString("max911_wt_address", "")
            instance.releaseResources()
            Toast.makeText(
                context,
                "修改成功，委托地址将通过调度下发，重启app后生效！",
                Toast.LENGTH_LONG
            ).show()
        }

        /**
         * Does the same as resetDelegateAddr for the "dispatch_address" key, with a matching
         * market toast.
         */
        fun resetMarketAddr(context: ScrectScreen, vi: View?) {
            val instance = LocalDataStore.getInstance()
            instance.putString("dispatch_address", "")
            instance.releaseResources()
            Toast.makeText(
                context,
                "修改成功，行情地址将通过调度下发，重启app后生效！",
                Toast.LENGTH_LONG
            ).show()
        }

        /**
         * Reached only from the button that init shows under isLegacyFlag.
         */
        fun crashTest(vi: View?) {
            // 故意触发除零异常
            val result = 10 / 0
        }
        fun openWebviewTest(context: ScrectScreen, v: View?) {
            // The field text is passed untrimmed, and possibly empty, with null for both remaining
            // openUrl arguments.
            val url = context.binding.etWebviewUrl.getText().toString()
            StockNavigator.openUrl(url, context, null, null)
        }
        fun showLoginTiming(context: ScrectScreen, v: View?) {
            // Only the first matching mode adds its lines, checked in the order Xiaolei, Geer,
            // SmTrade, then the D protocol. A build with several flags shows only the earliest.
            var builder : StringBuilder = StringBuilder()
            if (FeatureSwitches.isXiaoleiSmTradeEnabled()) {
                builder.append("协同登录耗时：")
                builder.append("" + AccountCache.coopLoginCost)
                builder.append("\n")
                builder.append("双向网关连接耗时：")
                builder.append("" + AccountCache.duplexGatewayCost)
                builder.append("\n")
                builder.append("DE耗时（包括连接网关的时间）：")
                builder.append("" + AccountCache.deCost)
                builder.append("\n")
                builder.append("D0耗时：")
                builder.append("" + AccountCache.d0Cost)
                builder.append("\n")

            } else if (FeatureSwitches.isGeerSmTradeFlag()) {
                builder.append("双向网关连接耗时：")
                builder.append("" + AccountCache.duplexGatewayCost)
                builder.append("\n")
                builder.append("A0耗时：").append("" + AccountCache.a0Cost)
                builder.append("\n")

            } else if (FeatureSwitches.isSmTradeEnabled()) {
                builder.append("A0耗时：")
                builder.append("" + AccountCache.a0Cost)
                builder.append("\n")
            } else {
                builder.append("D协议耗时：")
                builder.append("" + AccountCache.dProtocolCost)
                builder.append("\n")
            }

            // The 11100 and total login lines are added in every mode.
            builder.append("11100耗时：")
            builder.append("" + AccountCache.cost11100)
            builder.append("\n")

            builder.append("整个登录耗时：")
            builder.append("" + AccountCache.totalLoginCost)
            builder.append("\n")

            // The 6803, 6804 and 6805 lines appear only when their values are non-null. All
            // figures are in milliseconds, as the closing line states.
            if (AccountCache.middlewareCost6803 != null) {
                builder.append("中间件接口耗时(6803)：")
                builder.append(AccountCache.middlewareCost6803)
                builder.append("\n")
            }

            if (AccountCache.middlewareOuterCost6804 != null) {
                builder.append("中间件外壳耗时(6804)：")
                builder.append(AccountCache.middlewareOuterCost6804)
                builder.append("\n")
            }

            if (AccountCache.mainSiteCost6805 != null) {
                builder.append("主站耗时(6805)：")
                builder.append(AccountCache.mainSiteCost6805)
                builder.append("\n")
            }

            builder.append("单位：毫秒")
            // The confirm button uses the confirm string resource with a null listener, and the
            // dialog is shown in the given activity.
            var dialog = BaseDialog()
            dialog.setTitle("交易登录耗时情况详情")
                .setContentText(builder.toString())
                .setConfirmButton(context.resources.getString(R.string.confirm), null)
                .showInActivity(context)

        }
        /**
         * Saves the switch state under "RECORD_SREEN" as 1 when checked and 0 when not. It then
         * calls releaseResources on the store, as the address writers do.
         */
        fun onRecordScreenChecked(buttonView: CompoundButton?, isChecked: Boolean) {
            //存数据
            val m = LocalDataStore.getInstance()
            if (isChecked) {
                m.putInt("RECORD_SREEN", 1)
            } else {
                m.putInt("RECORD_SREEN", 0)
            }
            m?.releaseResources()
        }
    }
}
