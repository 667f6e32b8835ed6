/*
 * Shows the user's stock groups in a two-column grid dialog and reports a tapped group or a
 * finished change through GroupSelectListener. bindView loads the group list once and gives that
 * same list to GroupAdapter, so click positions index the list shown. Adding a group needs a login
 * check, then a cap check, then a sync if no groups are known, and finally the name dialog, whose
 * confirm goes to addGroup. Successful adds and syncs call notifyRefresh, leaving the caller to
 * reload.
 */
package com.torvetor.eldermarket.option.view

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.dazhihui.R
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvetor.market.option.OptionGroupManageActivity
import com.torvetor.widget.MarqueeShapeButton
import com.torvetor.widget.NumLimitEditText
import com.torvetor.widget.dialog.ViewConvertListener
import app.trade.protocol.TradeConfig
import app.belsavan.sync.BelsaVanData
import app.belsavan.sync.BelsaVanManager
import app.belsavan.sync.SyncObserver
import app.margin.ui.BaseDialog
import app.util.CommonUtils
import app.util.SettingsStore
import app.core2.AppContext
import app.common.util.ScreenUtil
import com.torvetor.widget.dialog.BaseDialog as BaseDialogFragment
import com.torvetor.widget.dialog.ViewHolder as DialogViewHolder
import com.torvetor.widget.dialog.DialogBuilder as NiceDialogTwo

class ElderOptionGroupDialog : BaseDialogFragment() {

    private val viewMap: MutableMap<Int, View> = LinkedHashMap()

    private var listener: GroupSelectListener? = null

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: GroupAdapter
    /**
     * Set in bindView and shared with the adapter; the click handler reads it by adapter position,
     * so both must stay the same list.
     */
    private lateinit var groupList: List<BelsaVanData.BelsaVanStock>

    fun setListener(listener: GroupSelectListener?) {
        this.listener = listener
    }

    fun notifyRefresh() {
        listener?.onRefresh()
    }

    /**
     * groupList must be assigned before the adapter and click listener are built, since both read
     * it.
     */
    override fun bindView(holder: DialogViewHolder, dialog: BaseDialogFragment) {
        groupList = BelsaVanManager.getInstance().groupsOrDefault
        adapter = GroupAdapter(groupList)
        recyclerView = holder.getView<RecyclerView>(R.id.recyclerView)
        recyclerView.addItemDecoration(GroupSpacingDecoration())
        recyclerView.setLayoutManager(GridLayoutManager(context, 2))
        recyclerView.setAdapter(adapter)
        adapter.setOnItemClickListener { _, _, position ->
            listener?.onGroupSelected(groupList[position])
        }
        // Managing and adding groups both require a login; without one only the login prompt is
        // shown.
        holder.setOnClickListener(R.id.btn_manage) {
            if (!BelsaVanManager.getInstance().checkLoggedIn(null)) {
                showLoginRequired()
                return@setOnClickListener
            }
            dismiss()
            OptionGroupManageActivity.start(requireContext())
        }
        holder.setOnClickListener(R.id.iv_close) { dismiss() }
        holder.setOnClickListener(R.id.btn_add_group) {
            if (!BelsaVanManager.getInstance().checkLoggedIn(null)) {
                showLoginRequired()
                return@setOnClickListener
            }
            checkAndAddGroup()
        }
    }

    /**
     * Error content that parses to 5 opens a prompt offering a server sync; any other failure
     * content is shown as a toast.
     */
    fun addGroup(content: String?) {
        BelsaVanManager.getInstance().addGroup(object : SyncObserver<String, String>() {
            override fun onFailure(content: String?) {
                if (CommonUtils.parseIntOrZero(content) == 5) {
                    val dialog: BaseDialog?
                    dialog = BaseDialog()
                    // The view's context stays usable if the fragment is detached when the failure arrives.
                    dialog.setTitle(recyclerView.context.resources.getString(R.string.warn))
                    dialog.setContentText("云端自选分组超上限，请先同步云端，再进行自选增减操作!")
                    dialog.setConfirmButton("同步") {
                        ToastUtils.showShort("自选股分组同步中，请稍候！")
                        BelsaVanManager.getInstance().syncFromServer(object : SyncObserver<Any?, Any?>() {
                            override fun onFailure(content: Any?) {
                                ToastUtils.showShort("网络异常，同步失败！")
                            }

                            override fun onSuccess(msg: Any?) {
                                ToastUtils.showShort("同步成功！")
                                notifyRefresh()
                            }
                        })
                    }
                    dialog.setCancelButton(recyclerView.context.getString(R.string.cancel), null)
                    // Shown in the app's current activity rather than through this fragment, so
                    // the prompt does not depend on this dialog still being open.
                    dialog.showInActivity(AppContext.getInstance().getCurrentActivity())
                } else ToastUtils.showShort(content)
            }

            override fun onSuccess(msg: String?) {
                ToastUtils.showShort("添加自选股分组成功！")
                notifyRefresh()
            }
        }, content)
    }

    fun showCreateGroupDialog() {
        NiceDialogTwo.create().setLayoutId(R.layout.dialog_option_group_operate).setConvertListener(object : ViewConvertListener() {
            override fun convertView(holder: DialogViewHolder, dialog: BaseDialogFragment) {
                val edtContent = holder.getView<NumLimitEditText>(R.id.edt_content)
                // Title and button text are enlarged by 1.3x and truncated to Int, for example 20
                // becomes 26.
                holder.setTextSize(R.id.title, (holder.getTextSize(R.id.title) * 1.3f).toInt())
                holder.setTextSize(R.id.btnCancel, (holder.getTextSize(R.id.btnCancel) * 1.3f).toInt())
                holder.setTextSize(R.id.btnConfirm, (holder.getTextSize(R.id.btnConfirm) * 1.3f).toInt())
                edtContent.getEditText().setHint("输入2~8个字符")
                holder.setText(R.id.title, "新建分组")
                    .setOnClickListener(R.id.btnConfirm) {
                        // Only an empty name is rejected here; any other text goes straight to
                        // addGroup, and this dialog closes without waiting for the result.
                        if (TextUtils.isEmpty(edtContent.getText())) {
                            ToastUtils.showShort("请输入组名！")
                            return@setOnClickListener
                        }
                        addGroup(edtContent.getText())
                        dialog.dismiss()
                    }
                    .setOnClickListener(R.id.btnCancel) { dialog.dismiss() }
            }
        }).setWidth(ScreenUtil.getScreenWidth() * 3 / 4).setDimAmount(0.6f).show(childFragmentManager)
    }

    /**
     * Stops at 8 or more groups; a null or empty list is treated as never synced and leads to a
     * sync prompt instead of the name dialog.
     */
    fun checkAndAddGroup() {
        if (BelsaVanManager.getInstance().groupList != null && BelsaVanManager.getInstance().groupList.size >= 8) {
            ToastUtils.showShort("超分组上限！")
            return
        }
        if (BelsaVanManager.getInstance().groupList == null || BelsaVanManager.getInstance().groupList.isEmpty()) {
            val dialog: BaseDialog?
            dialog = BaseDialog()
            dialog.setTitle(requireContext().resources.getString(R.string.warn))
            dialog.setContentText("添加分组前至少需要先进行一次自选股分组同步，是否同步？")
            dialog.setConfirmButton(requireContext().resources.getString(R.string.confirm)) { syncGroups() }
            dialog.setCancelButton(requireContext().getString(R.string.cancel), null)
            dialog.showInActivity(activity)
        } else showCreateGroupDialog()
    }

    fun showLoginRequired() {
        val dialog: BaseDialog?
        dialog = BaseDialog()
        dialog.setTitle(requireContext().resources.getString(R.string.warn))
        dialog.setContentText("请先登录手机号！")
        dialog.setCancelButton(requireContext().resources.getString(R.string.cancel), null)
        dialog.setConfirmButton("去登录") { openLogin() }
        dialog.showInActivity(AppContext.getInstance().getCurrentActivity())
    }

    private fun syncGroups() {
        ToastUtils.showShort("自选股分组同步中，请稍候！")
        BelsaVanManager.getInstance().syncFromServer(object : SyncObserver<Any?, Any?>() {
            override fun onFailure(content: Any?) {
                ToastUtils.showShort("网络异常，同步失败！")
            }

            override fun onSuccess(msg: Any?) {
                // The name dialog uses childFragmentManager, which needs this fragment still
                // attached when the sync finishes.
                if (!isAdded) return
                showCreateGroupDialog()
            }
        })
    }

    private fun openLogin() {
        TradeConfig.startLogin(3)
    }

    override fun getLayoutId(): Int {
        return R.layout.torvetor_option_group_dialog_elder
    }

    fun clearViews() {
        viewMap.clear()
    }

    /**
     * Clears viewMap when the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    interface GroupSelectListener {
        fun onGroupSelected(group: BelsaVanData.BelsaVanStock)
        fun onRefresh()
    }

    /**
     * The nullable list is cast to the mutable type BaseQuickAdapter expects.
     */
    class GroupAdapter(groups: List<BelsaVanData.BelsaVanStock?>?)
        : BaseQuickAdapter<BelsaVanData.BelsaVanStock, BaseViewHolder>(R.layout.torvetor_option_group_item_elder, groups as MutableList<BelsaVanData.BelsaVanStock>?) {
        override fun convert(helper: BaseViewHolder, item: BelsaVanData.BelsaVanStock) {
            // The stored selection is compared with the group's addTime as text; when nothing is
            // stored, the group whose addTime is 0 is drawn as selected.
            val groupId = SettingsStore.getInstance(mContext).getString("SELF_GROUP_SELECTED_ID_TAG")
            helper.getView<MarqueeShapeButton>(R.id.btn_group).setSelected(false)
            if (TextUtils.isEmpty(groupId) && item.addTime == 0L) {
                // Selected state is reset above on each bind, so a recycled view does not
                // keep an earlier selection.
                helper.getView<MarqueeShapeButton>(R.id.btn_group).setSelected(true)
            }
            // Only the group matching the stored ID gets marquee scrolling; every other group ends
            // its text with an ellipsis.
            if (TextUtils.equals(groupId, item.addTime.toString())) {
                helper.getView<MarqueeShapeButton>(R.id.btn_group).setSelected(true)
                helper.getView<MarqueeShapeButton>(R.id.btn_group).setEllipsize(TextUtils.TruncateAt.MARQUEE)
            } else {
                helper.getView<MarqueeShapeButton>(R.id.btn_group).setEllipsize(TextUtils.TruncateAt.END)
            }
            helper.setText(R.id.btn_group, item.code)
        }

    }
}
