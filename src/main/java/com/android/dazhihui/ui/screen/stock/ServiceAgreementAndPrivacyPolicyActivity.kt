/*
 * Shows a list of policy documents and lets the user give or revoke consent to the privacy policy.
 * Policy entries come from a JSON text cached under TIP_JSON; when none is cached, a config
 * request yields a download URL, and that download is cached, parsed into policyList and shown
 * through PolicyAdapter. The bottom row checks LocalDataStore's agreement flag on each click. When
 * consent is given, the row leads to revocation, which logs out, clears accounts and exits the
 * app; otherwise it opens a consent dialog built from the same cached JSON.
 */
package com.android.dazhihui.ui.screen.stock

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.dazhihui.DzhApplication
import com.android.dazhihui.R
import com.android.dazhihui.mvp.presenter.BasePresenter
import com.android.dazhihui.network.NetworkManager
import com.android.dazhihui.ui.delegate.DelegateLoginManager
import com.android.dazhihui.ui.screen.BaseActivity
import com.android.dazhihui.ui.screen.BrowserActivity
import com.android.dazhihui.ui.screen.LookFace
import com.android.dazhihui.ui.widget.DzhHeader
import com.android.dazhihui.ui.widget.MyWebVeiw
import app.net.request.ByteResponse
import app.net.request.HttpRequest
import app.net.request.Request
import app.net.request.Response
import app.settings.AccountTable
import app.settings.LocalDataStore
import app.trade.protocol.TradeConfig
import app.margin.ui.AlertDialogBuilder
import app.margin.ui.BaseDialog
import app.util.FeatureSwitches
import app.util.SettingsStore
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.nio.charset.StandardCharsets

/**
 * Implements the header's click listener and title callback, so the header built in initViews
 * reports its configuration and clicks back to this activity.
 */
class ServiceAgreementAndPrivacyPolicyActivity :
    BaseActivity<BasePresenter<*>>(),
    DzhHeader.OnChildClickListener,
    DzhHeader.HeaderCallback {

    /**
     * In the list, value is the row text and info is the URL handed to the browser when the row is
     * clicked.
     */
    data class PolicyBean(val value: String, val flag: String, val info: String)

    private var header: DzhHeader? = null
    private var recyclerView: RecyclerView? = null
    private var cancelLayout: LinearLayout? = null
    private var cancelImage: ImageView? = null
    private var cancelText: TextView? = null
    private var adapter: PolicyAdapter? = null
    private var configRequest: HttpRequest? = null
    private var tipRequest: HttpRequest? = null
    /**
     * The same list instance is given to PolicyAdapter, so parsing clears and refills it in place;
     * assigning a new list here would leave the adapter showing the old rows.
     */
    private var policyList: MutableList<PolicyBean>? = mutableListOf()
    /**
     * Label for the bottom row while consent is given; agreeText below is the label while it is
     * not.
     */
    private val revokeText = "撤回同意隐私政策"
    private val agreeText = "同意隐私政策"

    /**
     * Views must exist before loadPolicy, because parsing notifies the adapter and
     * updateCancelView writes into cancelText and cancelImage.
     */
    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_service_agreement_and_privacy_policy)
        initViews()
        loadPolicy()
    }

    private fun initViews() {
        header = findViewById(R.id.addTitle)
        header?.create(this, this)
        recyclerView = findViewById(R.id.rv_pricacy)
        cancelLayout = findViewById(R.id.ll_pricacy_cancle)
        cancelImage = findViewById(R.id.img_pricacy_cancle)
        cancelText = findViewById(R.id.tv_pricacy_cancle)
        adapter = policyList?.let { PolicyAdapter(it) }
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@ServiceAgreementAndPrivacyPolicyActivity)
            // Inside apply, a bare adapter would name RecyclerView.adapter, so the activity's
            // adapter is read through getPolicyAdapter.
            adapter = getPolicyAdapter()
            // 1 is DividerItemDecoration.VERTICAL, which draws a divider between the stacked rows.
            addItemDecoration(DividerItemDecoration(this@ServiceAgreementAndPrivacyPolicyActivity, 1))
        }
        // The click position indexes policyList directly, so rows and list entries must stay in
        // the same order.
        adapter?.setOnItemClickListener { position -> openPolicyUrl(position) }
        cancelLayout?.setOnClickListener { onCancelClick(it) }
    }

    fun getPolicyAdapter(): PolicyAdapter? {
        return adapter
    }

    /**
     * A cached TIP_JSON is used first. Without it, a two-step network fetch starts: config, then
     * download. updateCancelView runs right away, so on a first launch the list is still empty and
     * the cancel row is only relabelled once the downloaded list has been parsed.
     */
    private fun loadPolicy() {
        val tipJson = SettingsStore.getInstance(this).getString("TIP_JSON")
        // TextUtils.isEmpty treats both null and "" as no cache, and either one starts the network
        // path.
        if (!TextUtils.isEmpty(tipJson)) {
            parsePolicyList(tipJson)
        } else {
            requestConfig()
        }
        updateCancelView()
    }

    /**
     * Expects an array whose first object holds data.kjxy. Only entries whose info contains "http"
     * become rows, so an entry with info "see text" is dropped, while one whose info starts with
     * http is kept with its value as the title.
     */
    private fun parsePolicyList(json: String?) {
        try {
            // Cleared first so that parsing again replaces the rows instead of appending
            // duplicates.
            policyList?.clear()
            val jsonArray = JSONArray(json).getJSONObject(0).getJSONObject("data").getJSONArray("kjxy")
            for (index in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(index)
                val value = jsonObject.optString("value")
                val flag = jsonObject.optString("flag")
                val info = jsonObject.optString("info")
                if (info.contains("http")) {
                    policyList?.add(PolicyBean(value, flag, info))
                }
            }
        } catch (_: Exception) {
            // Entries parsed before the failure stay in the list.
        } finally {
            // Runs even after a parse error, so the list shows whatever entries were added before
            // the failure.
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * With an empty list nothing is changed, so the row keeps the text and image from its layout
     * until some policy entries exist.
     */
    private fun updateCancelView() {
        if (policyList?.size!! > 0) {
            if (LocalDataStore.getInstance().isAgreementFlag) {
                cancelText?.text = revokeText
                cancelImage?.visibility = View.VISIBLE
            } else {
                cancelText?.text = agreeText
                cancelImage?.visibility = View.GONE
            }
        }
    }

    /**
     * Agreement already given leads to the revoke confirmation; otherwise the consent dialog is
     * rebuilt from the cache.
     */
    private fun onCancelClick(view: View) {
        if (LocalDataStore.getInstance().isAgreementFlag) {
            showCancelDialog()
        } else {
            showTipDialog()
        }
    }

    /**
     * Splits the kjxy items into three groups. The "tysm" item supplies the dialog title, text, lb
     * and config; the "tysm1" item is held apart; every other item becomes a checkable line.
     * btnset maps each flag to its rb value, and a later item with the same flag overwrites an
     * earlier one.
     */
    private fun parseTipJson(json: String?) {
        var title = ""
        var info = ""
        var flag = ""
        var flagtysm1 = ""
        var titletysm1 = ""
        var infotysm1 = ""
        val values = mutableListOf<String>()
        val infos = mutableListOf<String>()
        val flags = mutableListOf<String>()
        val btnset = hashMapOf<String, String>()
        var lb = ""
        var config = ""

        try {
            val jsonArray = JSONArray(json).getJSONObject(0).getJSONObject("data").getJSONArray("kjxy")
            for (index in 0 until jsonArray.length()) {
                val jsonObject2 = jsonArray.getJSONObject(index)
                val value = jsonObject2.optString("value")
                val itemFlag = jsonObject2.optString("flag")
                val itemInfo = jsonObject2.optString("info")
                val rb = jsonObject2.optString("rb")
                btnset[itemFlag] = rb
                // Items flagged "tysm" and "tysm1" are kept apart from the listed policy items.
                if (itemFlag == "tysm") {
                    title = value
                    flag = itemFlag
                    info = itemInfo
                    lb = jsonObject2.optString("lb")
                    config = jsonObject2.optString("config")
                } else if (itemFlag == "tysm1") {
                    titletysm1 = value
                    flagtysm1 = itemFlag
                    infotysm1 = itemInfo
                } else {
                    values.add(value)
                    flags.add(itemFlag)
                    infos.add(itemInfo)
                }
            }
        } catch (_: Exception) {
            // Show the fallback UI below with the values resolved before the parse failed.
        }

        // config falls back to "0.00" when the tysm item has none or parsing failed, and whichever
        // button is pressed stores this value as YSXY_VERSION.
        showPolicyDialog(title, info, flag, flagtysm1, titletysm1, infotysm1, values, infos, flags, lb, btnset,
            if (TextUtils.isEmpty(config)) "0.00" else config)
    }

    /**
     * The dialog ignores back presses, outside touches and plain cancellation, so it only closes
     * through its two buttons.
     */
    private fun showPolicyDialog(
        title: String?,
        info: String?,
        flag: String?,
        flagtysm1: String?,
        titletysm1: String?,
        infotysm1: String?,
        values: MutableList<String>?,
        infos: MutableList<String>?,
        flags: MutableList<String>?,
        lb: String?,
        btnset: HashMap<String, String>?,
        config: String?
    ) {
        AlertDialogBuilder().apply {
            setBackCancelable(false)
            setTouchOutsideCancelable(0)
            setCancelable(false)
            // When the tysm item's rb is "1", its info is loaded as a URL into a web view that
            // replaces the dialog content, and both buttons get false for enabled.
            if (btnset?.get(flag) != null && btnset[flag] == "1") {
                val root = LayoutInflater.from(this@ServiceAgreementAndPrivacyPolicyActivity)
                    .inflate(R.layout.dialog_webview, null) as LinearLayout
                val webView = root.findViewById<MyWebVeiw>(R.id.webview)
                if (8635 == FeatureSwitches.flag) {
                    webView.settings.defaultTextEncodingName = "GBK"
                }
                info?.let(webView::loadUrl)
                customContentView = root
                setCancelEnabled(false)
                setConfirmEnabled(false)
            } else {
                setTitle(title ?: "")
                // The list layout is used only when at least one ordinary item exists, and the
                // tysm info then becomes the hint above the items.
                if (values?.size ?: 0 > 0) {
                    setHintText(info ?: "")
                    val nameArray = values?.toTypedArray() ?: emptyArray()
                    val infoArray = infos?.toTypedArray() ?: emptyArray()
                    // An item is checked unless its rb is "0". An item without rb stores ""
                    // through optString, and "" counts as checked; only a flag missing from btnset
                    // gives false.
                    val checkedArray = BooleanArray(nameArray.size) { index ->
                        btnset?.get(flags?.get(index)) != null && btnset[flags?.get(index)] != "0"
                    }
                    addItems(this@ServiceAgreementAndPrivacyPolicyActivity, nameArray, infoArray, checkedArray)
                    // lb sets the buttons: "0" passes false to both, "10" passes false only to
                    // cancel, and any other value, "" included, passes true to both.
                    when (lb) {
                        "0" -> {
                            setCancelEnabled(false)
                            setConfirmEnabled(false)
                        }
                        "10" -> {
                            setCancelEnabled(false)
                            setConfirmEnabled(true)
                        }
                        else -> {
                            setCancelEnabled(true)
                            setConfirmEnabled(true)
                        }
                    }
                } else {
                    // With no ordinary items, info is shown as plain content and both buttons get
                    // false for enabled.
                    setContentText(info ?: "")
                    setCancelEnabled(false)
                    setConfirmEnabled(false)
                }
            }
            // Both buttons are attached in every branch, and each one records the same config
            // value as the agreed version.
            setCancelButton("不同意") { disagreePolicy(config) }
            setConfirmButton("同意") { agreePolicy(config) }
            showInActivity(this@ServiceAgreementAndPrivacyPolicyActivity)
        }
    }

    /**
     * Sets the flag before updateCancelView so the row switches to revokeText and shows its image.
     */
    private fun agreePolicy(config: String?) {
        LocalDataStore.getInstance().apply {
            isAgreementFlag = true
            putString("YSXY_VERSION", config)
            releaseResources()
        }
        updateCancelView()
    }

    /**
     * The row is not refreshed here: this dialog only opens while the flag is false, so the row
     * already shows agreeText.
     */
    private fun disagreePolicy(version: String?) {
        LocalDataStore.getInstance().apply {
            isAgreementFlag = false
            putString("YSXY_VERSION", version)
            releaseResources()
        }
    }

    /**
     * TIP_JSON is read again at click time, so a download that finished after the screen opened is
     * used. If nothing usable is cached, parsing fails and the dialog falls back to an empty
     * content text and config "0.00".
     */
    private fun showTipDialog() {
        parseTipJson(SettingsStore.getInstance(this).getString("TIP_JSON"))
    }

    /**
     * Only the confirm button carries an action; it runs revokeAgreement, which ends with the app
     * exiting.
     */
    private fun showCancelDialog() {
        val content = DzhApplication.getAppInstance()
            .resources
            .getString(R.string.private_agreement_cancel_dialog_content_forceagree)
        val positiveText = DzhApplication.getAppInstance()
            .resources
            .getString(R.string.private_agreement_cancel_dialog_agree_forceagree)
        BaseDialog().apply {
            setTitle("温馨提示")
            setContentText(content)
            setCancelButton(this@ServiceAgreementAndPrivacyPolicyActivity.resources.getString(R.string.cancel), null)
            setConfirmButton(positiveText) { revokeAgreement() }
            setCancelable(false)
            showInActivity(this@ServiceAgreementAndPrivacyPolicyActivity)
        }
    }

    /**
     * The request is kept in configRequest so handleResponse can match the reply by identity; it
     * times out after 3000 ms.
     */
    private fun requestConfig() {
        HttpRequest().apply {
            configRequest = this
            url = FeatureSwitches.getVersionJsonUrl()
            this@ServiceAgreementAndPrivacyPolicyActivity.registRequestListener(this)
            setTimeout(3000L)
            NetworkManager.getInstance().sendRequest(this)
        }
    }

    /**
     * Kept in tipRequest for the identity check in handleResponse; the URL comes from the config
     * reply.
     */
    private fun requestDownload(url: String) {
        HttpRequest().apply {
            tipRequest = this
            this.url = url
            this@ServiceAgreementAndPrivacyPolicyActivity.registRequestListener(this)
            setTimeout(3000L)
            NetworkManager.getInstance().sendRequest(this)
        }
    }

    /**
     * Picks the entry under data whose key is FeatureSwitches.flag plus ".json"; if flag is 12,
     * the key is "12.json". A missing key throws JSONException.
     */
    @Throws(JSONException::class)
    private fun parseConfig(json: String?): JSONObject {
        return JSONObject(json)
            .getJSONObject("data")
            .getJSONObject("${FeatureSwitches.flag}.json")
    }

    /**
     * Replies are matched by reference to the two stored requests. A download reply is cached as
     * TIP_JSON before being parsed, so later visits and the consent dialog reuse it. Errors are
     * swallowed, so a failed fetch leaves the list empty and the row unlabelled.
     */
    override fun handleResponse(request: Request?, response: Response?) {
        if (request === tipRequest) {
            // A null response ends handling without touching the cache or the list.
            val byteResponse = response as ByteResponse? ?: return
            try {
                val text = byteResponse.data.toString(StandardCharsets.UTF_8)
                SettingsStore.getInstance(this).putString("TIP_JSON", text)
                parsePolicyList(text)
                updateCancelView()
            } catch (_: Exception) {
            }
        } else if (request === configRequest) {
            val byteResponse = response as ByteResponse? ?: return
            val data = byteResponse.data
            try {
                val text = data.toString(StandardCharsets.UTF_8)
                SettingsStore.getInstance(this)
                // A config without downloadUrl throws here, and the download request is never
                // sent.
                requestDownload(parseConfig(text).getString("downloadUrl"))
            } catch (_: Exception) {
            }
        }
    }

    /**
     * The header is redrawn after the base class applies the new look.
     */
    override fun changeLookFace(lookFace: LookFace) {
        super.changeLookFace(lookFace)
        header?.updateLookFace()
    }

    /**
     * Setting listener routes header button clicks to OnChildClick.
     */
    override fun createTitleObj(context: Context?, config: DzhHeader.TitleConfig?) {
        config?.apply {
            style = 40
            title = resources.getString(R.string.SystemSettingMenu_ServiceAgreementAndPrivacyPolicy)
            listener = this@ServiceAgreementAndPrivacyPolicyActivity
        }
    }

    override fun getTitle(header: DzhHeader) {
        this.header = header
    }

    /**
     * A header view tagged 0 closes the screen; the tag must be an Int, or the cast throws.
     */
    override fun OnChildClick(view: View): Boolean {
        if (view.tag as Int == 0) {
            finish()
        }
        return false
    }

    /**
     * The browser receives the entry's info under "nexturl"; an index outside policyList throws.
     */
    private fun openPolicyUrl(position: Int) {
        val info = policyList?.get(position)?.info
        startActivity(BrowserActivity::class.java, Bundle().apply {
            putString("nexturl", info)
        })
    }

    /**
     * The trade session is logged out and its login data cleared before the agreement flag and
     * stored accounts are reset. The version key is then removed, YSXY is set to 0, and the app
     * exits, so nothing runs after this with the old consent state.
     */
    private fun revokeAgreement() {
        if (TradeConfig.isLoggedIn()) {
            TradeConfig.logout()
            DelegateLoginManager.getInstance().clearLoginData()
        }
        LocalDataStore.getInstance().apply {
            isAgreementFlag = false
            AccountTable.getInstance().clearAll()
        }
        updateCancelView()
        LocalDataStore.getInstance().apply {
            deleteByKey("YSXY_VERSION")
            putInt("YSXY", 0)
            releaseResources()
        }
        DzhApplication.getAppInstance().exitApp()
    }

    /**
     * Holds the activity's list by reference, so a notifyDataSetChanged call is enough to show
     * rows added after construction.
     */
    class PolicyAdapter(
        private val lists: List<PolicyBean>
    ) : RecyclerView.Adapter<PolicyAdapter.PolicyViewHolder>() {

        private var listener: OnItemClickListener? = null

        override fun onBindViewHolder(holder: PolicyViewHolder, position: Int) {
            holder.titleView.text = lists[position].value
            // The listener is set on every bind with that bind's position, so a recycled row
            // always reports its current index.
            holder.titleView.setOnClickListener { view ->
                handleClick(position, view)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PolicyViewHolder {
            return PolicyViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_policy_title, parent, false)
            )
        }

        fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
            listener = onItemClickListener
        }

        /**
         * Passes only the position on; with no listener set, the click does nothing.
         */
        fun handleClick(position: Int, view: View) {
            listener?.onItemClick(position)
        }

        override fun getItemCount(): Int {
            return lists.size
        }

        inner class PolicyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val titleView: TextView = view.findViewById(R.id.tv_title)
        }

        /**
         * Declared as a fun interface so the activity can pass a lambda to setOnItemClickListener.
         */
        fun interface OnItemClickListener {
            fun onItemClick(position: Int)
        }
    }
}
