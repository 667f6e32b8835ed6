/*
 * Lists the trade-login verification modes (1 simple code, 3 SMS guard, 2 PIN certificate) and
 * saves the user's choice. The choice lives in two places: the "Nine_Heavenly_Guards" trade flag
 * in SettingsStore and the SmStageManager switch state. init builds the list and the starting
 * selection from those same values, and item clicks go either to a direct path or to a path that
 * asks SmStageManager to confirm. On that path the adapter's selection changes only when the
 * confirmation succeeds, and a failure restores the previous stored values.
 */
package com.torvetor.trade.login

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.dazhihui.R
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity
import com.android.dazhihui.ui.screen.LookFace
import com.android.dazhihui.ui.widget.DzhHeader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import app.ui.presenter.Presenter
import app.util.FeatureSwitches
import app.util.ResponseChecks
import app.util.SettingsStore
import app.trade.smstage.SecurityResultCallback
import app.trade.smstage.SmStageManager

/**
 * 交易登录验证方式选择页面
 */
class SelectSSLModelActivity : DelegateBaseActivity<Presenter<*>>(),
    DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    /**
     * These lazy lookups need setContentView in init to have run before first access.
     */
    private val mDzhHeader: DzhHeader by lazy { findViewById<DzhHeader>(R.id.dzhHeader) }
    private val mRecyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    private val mAdapter: ModelAdapter by lazy { ModelAdapter() }

    /**
     * Filled once in init and handed to the adapter through setNewData.
     */
    private val models = mutableListOf<ModelInfo>()

    private fun onHeaderBackClick(view: View): Boolean {
        // A tag that is not an Int throws here; true is returned for every tag.
        if (view.tag as Int == 0) {
            finish()
        }
        return true
    }

    /**
     * Throws if the header passes a null view.
     */
    override fun OnChildClick(v: View?): Boolean = onHeaderBackClick(v!!)

    private fun onModelItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // When isSeniorDefaultPin is true, init never adds mode 2, so the direct path only has
        // modes 1 and 3 to handle.
        if (ResponseChecks.isType8638() && SmStageManager.getInstance().isSeniorDefaultPin()) {
            selectModelDirect(position)
        } else {
            selectModelWithSwitch(position)
        }
    }

    fun selectModelWithSwitch(position: Int) {
        val modelId = mAdapter.data[position].id
        // Snapshots are taken before the when below writes anything, so onFailure can restore
        // them.
        val oldSmSwitch = SmStageManager.getInstance().isSmSwitchOn()
        val oldGuardFlag = SettingsStore.getInstance(this).getTradeFlag("Nine_Heavenly_Guards", false)
        var smSwitch = SmStageManager.getInstance().isSmSwitchOn()
        // Mode 1 clears both the guard flag and the switch, 2 turns the switch on and leaves the
        // guard flag alone, and 3 sets the guard flag and turns the switch off; any other id
        // writes nothing.
        when (modelId) {
            1 -> {
                SettingsStore.getInstance(this).putTradeFlag(
                    "Nine_Heavenly_Guards",
                    false
                )
                SmStageManager.getInstance().saveSmSwitchState(false)
                smSwitch = false
            }

            2 -> {
                SmStageManager.getInstance().saveSmSwitchState(true)
                smSwitch = true
            }

            3 -> {
                SettingsStore.getInstance(this).putTradeFlag(
                    "Nine_Heavenly_Guards",
                    true
                )
                SmStageManager.getInstance().saveSmSwitchState(false)
                smSwitch = false
            }
        }
        // selectedId still holds the previous mode here. Confirmation is needed only when mode 2
        // is entered or left. Example: moving from 2 to 1 calls confirmAndSwitch(false), while
        // moving from 1 to 3 updates the selection at once.
        if (2 == mAdapter.selectedId || 2 == modelId) {
            SmStageManager.getInstance().confirmAndSwitch(smSwitch,
                object : SecurityResultCallback {
                    override fun onSuccess() {
                        // Because selectedId is read before it is overwritten, 3 means the
                        // previous mode was 3, which here implies modelId is 2. Example: moving
                        // from 3 to 2 with flag 8638 clears the guard flag, which the when block
                        // left set.
                        if (FeatureSwitches.getFlag() == 8638 && 3 == mAdapter.selectedId) {
                            SettingsStore.getInstance(this@SelectSSLModelActivity)
                                .putTradeFlag("Nine_Heavenly_Guards", false)
                        }
                        mAdapter.selectedId = (modelId)
                        mAdapter.notifyDataSetChanged()
                    }

                    // On failure the selection is not touched, so the check mark stays on the
                    // previous row.
                    override fun onFailure() {
                        if (FeatureSwitches.getFlag() == 8638 && 3 == mAdapter.selectedId) {
                            SettingsStore.getInstance(this@SelectSSLModelActivity)
                                .putTradeFlag("Nine_Heavenly_Guards", true)
                        }
                        // A guard-flag change written by the when for modes 1 and 3 is undone too.
                        if (2 != modelId) {
                            SettingsStore.getInstance(this@SelectSSLModelActivity)
                                .putTradeFlag("Nine_Heavenly_Guards", oldGuardFlag)
                        }
                        // Puts back the switch state captured before the when block.
                        SmStageManager.getInstance().saveSmSwitchState(oldSmSwitch)
                    }
                })
        } else {
            mAdapter.selectedId = (modelId)
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Only the guard flag is written, and SmStageManager is never consulted.
     */
    fun selectModelDirect(position: Int) {
        val modelId = mAdapter.data[position].id
        when (modelId) {
            1 -> {
                SettingsStore.getInstance(this).putTradeFlag(
                    "Nine_Heavenly_Guards",
                    false
                )
            }

            3 -> {
                SettingsStore.getInstance(this).putTradeFlag(
                    "Nine_Heavenly_Guards",
                    true
                )
            }
        }
        mAdapter.selectedId = (modelId)
        mAdapter.notifyDataSetChanged()
    }

    override fun changeLookFace(face: LookFace?) {
        super.changeLookFace(face)
        // The header reapplies its own look after the base class.
        mDzhHeader.refreshLookFace()
    }

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_select_ssl_model)
        mDzhHeader.setup(this, this)
        mRecyclerView.setLayoutManager(LinearLayoutManager(this))
        mRecyclerView.setAdapter(mAdapter)

        mAdapter.setOnItemClickListener { adapter, view, position ->
            onModelItemClick(
                adapter,
                view,
                position
            )
        }

        // Mode 1 is always offered. Mode 3 is offered only for isType8638, and mode 2 only when SM
        // stage is enabled without the senior default PIN. Rows appear in the order 1, 3, 2.
        models.add(
            ModelInfo(
                1,
                "简易验证码验证",
                "通过输入简易数字验证码登录交易"
            )
        )

        if (ResponseChecks.isType8638()) {
            models.add(
                ModelInfo(
                    3,
                    "玖天卫士验证",
                    "通过向手机号发送短信动态口令，保障交易登录安全"
                )
            )
        }

        if (SmStageManager.getInstance().isSmStageEnabled()
            && !SmStageManager.getInstance().isSeniorDefaultPin()
        ) {
            // The title of mode 2 depends on isType8638.
            models.add(
                ModelInfo(
                    2,
                    if (ResponseChecks.isType8638()) "PIN码安全证书认证" else "国密PIN码验证",
                    "通过服务端和移动端互相校验对方的数字证书建立安全连接，后续的数据传输均使用工作密钥对应用数据进行加密传输，保障网络数据传输的安全性"
                )
            )
        }

        // Priority: an active switch selects 2, otherwise a set guard flag selects 3, otherwise 1.
        // Example: switch on and guard flag true gives 2.
        if (SmStageManager.getInstance().isSmSwitchOn()
            && !SmStageManager.getInstance().isSeniorDefaultPin()
        ) {
            mAdapter.selectedId = (2)
        } else if (SettingsStore.getInstance(this)
                .getTradeFlag("Nine_Heavenly_Guards", false)
        ) {
            mAdapter.selectedId = (3)
        } else {
            mAdapter.selectedId = (1)
        }

        mAdapter.setNewData(models)
    }

    override fun getTitle(dzhHeader: DzhHeader?) {
    }

    override fun createTitleObj(context: Context?, titleConfig: DzhHeader.TitleConfig?) {
        // Throws if titleConfig is null; a tag of 0 on the back button finishes the page.
        titleConfig!!.titleName = "验证方式选择"
        titleConfig.style = 40
        titleConfig.clickListener = (DzhHeader.OnHeaderClickListener { view -> onHeaderBackClick(view) })
    }

    class ModelAdapter : BaseQuickAdapter<ModelInfo, BaseViewHolder>(
        R.layout.select_ssl_model_item
    ) {
        /**
         * -1 matches no mode until init sets it; the setter only stores the value, so callers
         * follow it with notifyDataSetChanged.
         */
        var selectedId: Int = -1
            set(value) {
                field = value
            }

        override fun convert(helper: BaseViewHolder, item: ModelInfo) {
            helper.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_description, item.description)
                .setVisible(R.id.iv_status, item.id == selectedId)
        }
    }

    /**
     * 模式信息
     * @param id 模式ID
     * @param name 模式名称
     * @param description 模式描述
     */
    class ModelInfo(var id: Int, var name: String, var description: String) {
        /**
         * Two instances are equal when id, name and description all match.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ModelInfo) return false

            if (id != other.id) return false
            if (name != other.name) return false
            if (description != other.description) return false

            return true
        }

        override fun hashCode(): Int {
            var result = id
            // Combines the same three fields as equals, using multiplier 31, so equal objects get
            // equal hashes.
            result = 31 * result + name.hashCode()
            result = 31 * result + description.hashCode()
            return result
        }

        override fun toString(): String {
            return "Model(id=$id, name=$name, description=$description)"
        }
    }
}
