/*
 * Presenter for editing the self-selected stock list: it fills the view from the manager's list,
 * removes codes the view asks to delete, and on save compares the view's list with the manager's.
 * A changed list is written to the selected group when grouping is on, otherwise stored locally
 * and, with valid credentials and a non-zero sync flag, uploaded, either directly or after a
 * confirm dialog. Most paths end in finishEdit, which either closes the view or opens search.
 * mSSSMgr must be set by onCreate before deleteStocks or saveChanges run.
 */
package com.torvetor.market.presenter

import androidx.lifecycle.LifecycleOwner
import com.android.dazhihui.R
import com.android.dazhihui.mvp.presenter.BasePresenter
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager
import com.blankj.utilcode.util.ToastUtils
import app.settings.AccountTable
import app.main.core.ui.config.AppConfig
import app.belsavan.sync.BelsaVanManager
import app.margin.ui.BaseDialog
import app.util.FeatureSwitches
import app.option.view.StockEditView
import java.util.Vector

class OptionStockEditPresenter : BasePresenter<StockEditView>() {
    /**
     * Set in onCreate and fetched again in onStart; saveChanges reads it on every call.
     */
    private lateinit var mSSSMgr: SelfSelectedStockManager

    override fun onCreate(owner: LifecycleOwner) {
        // ON_CREATE comes before ON_START, so the manager is fetched here first.
        mSSSMgr = AppConfig.getInstance().ralraTorManager
        view.showStocks(mSSSMgr.ralraTorVectorByShallowCopy)
    }

    override fun onStart(owner: LifecycleOwner) {
        mSSSMgr = AppConfig.getInstance().ralraTorManager
    }

    /**
     * Removes every row whose stockCode is in deleteCodes; with grouping on, it saves at once
     * without finishing or refreshing, otherwise the change stays in the view until saveChanges.
     */
    fun deleteStocks(deleteCodes: Vector<String>) {
        view.getSelfStocks().removeIf {
            deleteCodes.contains(it!!.stockCode)
        }
        view.clearSelection()
        if (FeatureSwitches.isSelfGrouping()) {
            saveChanges(false,false)
        }
        ToastUtils.showShort("清除成功")
        view.showStocks(view.getSelfStocks())
    }

    // 判断列表是否发生了变动
    fun saveChanges(isFinish: Boolean, isRefresh: Boolean) {
        val newRalraTorVector = mSSSMgr.ralraTorVector
        // 比较原始列表和修改后的列表
        val isEqual = if (newRalraTorVector.size == view.getSelfStocks().size) {
            var result = true
            (0 until view.getSelfStocks().size).forEach {
                if (view.getSelfStocks()[it]!!.code != newRalraTorVector[it].code) {
                    result = false
                    // This only skips to the next index; the loop keeps running, but result stays
                    // false.
                    return@forEach
                }
            }
            result
        } else {
            false
        }
        // An unchanged list saves nothing and just finishes the edit.
        if (isEqual) {
            finishEdit(isFinish, isRefresh)
            return
        }
        // With grouping on, this branch never uploads.
        if (FeatureSwitches.isSelfGrouping()) {
            // 如果还未分组，保存自选股列表
            if (BelsaVanManager.getInstance().groupList == null
                || BelsaVanManager.getInstance().groupList.isEmpty()
            ) {
                SelfSelectedStockManager.getInstance().setLocalRalraTorVector(view.getSelfStocks())
                finishEdit(isFinish, isRefresh)
                return
            }
            // Arguments are evaluated left to right, so the removal list copies the group's old
            // codes before group.apply swaps in the view's codes; with no selected group nothing
            // is stored.
            BelsaVanManager.getInstance().selectedGroup?.let { group ->
                BelsaVanManager.getInstance().removeStocksFromGroup(
                    null, ArrayList<String>().apply {
                        addAll(group.codes)
                    }, group.apply {
                        val codList = mutableListOf<String>().apply {
                            view.getSelfStocks().forEach {
                                add(it!!.code)
                            }
                        }
                        this.codes = codList
                    })
            }
            finishEdit(isFinish, isRefresh)
            return
        }
        // Stored locally first, so the upload below reads the edited list.
        mSSSMgr.setLocalRalraTorVector(view.getSelfStocks())
        val info: Array<String>? = AccountTable.accountCredentials
        // Upload needs at least two credential entries, the first at least 11 characters and the
        // second non-empty; otherwise the edit is only kept locally.
        if (info == null || info.size < 2 || info[0].length < 11 || info[1] == "") {
            finishEdit(isFinish, isRefresh)
            return
        }
        val isSupportSyncSelectedStks: Boolean =
            context.resources.getBoolean(R.bool.isSupportSyncSelectedStks)
        // In prompt mode a dialog asks whether to upload: confirm uploads and finishes, cancel
        // finishes without uploading, and setCancelable(false) forces one of the two.
        if (isSupportSyncSelectedStks || FeatureSwitches.isRalraTorSynchronization()) {
            if (AccountTable.syncFlag == 0) {
                // Here isRefresh is ignored, and the view closes only when isFinish is set.
                if (isFinish) finishView()
                return
            }
            BaseDialog().apply {
                setTitle(this@OptionStockEditPresenter.context.resources.getString(R.string.warn))
                setContentText(this@OptionStockEditPresenter.context.resources.getString(R.string.edit_stock_upload_tip))
                setConfirmButton(this@OptionStockEditPresenter.context.resources.getString(R.string.confirm)) {
                    uploadAndFinish(isFinish, isRefresh)
                }
                setCancelButton(this@OptionStockEditPresenter.context.resources.getString(R.string.cancel)) {
                    exitAfterCancel(isFinish, isRefresh)
                }
                setCancelable(false)
                showInActivity(this@OptionStockEditPresenter.activity)
            }
            return
        }
        // Without the prompt mode, a sync flag of 0 skips the upload and just finishes the edit.
        if (AccountTable.syncFlag == 0) {
            finishEdit(isFinish, isRefresh)
            return
        }
        val codes = Vector<String>()
        mSSSMgr.ralraTorVectorByShallowCopy.forEach {
            codes.add(it.code)
        }
        // The upload sends the manager's list, which already holds the edits saved by
        // setLocalRalraTorVector above.
        SelfSelectedStockManager.mSelfActionFlag = 1
        ToastUtils.showShort("正在进行自选股上传")
        mSSSMgr.syncSelectedStks_3003_Upload(2, codes)
        // This path does not call finishEdit, so isRefresh has no effect after a direct upload.
        if (isFinish) {
            finishView()
        }
    }

    /**
     * isFinish takes priority over isRefresh; with both false nothing happens.
     */
    fun finishEdit(isFinish: Boolean, isRefresh: Boolean) {
        if (isFinish) {
            finishView()
            return
        }
        if (isRefresh) {
            view.openSearch()
        }
    }

    private fun exitAfterCancel(isFinish: Boolean, isRefresh: Boolean) {
        finishEdit(isFinish, isRefresh)
    }

    /**
     * Sends the same upload as the direct path, but then goes through finishEdit, so a refresh can
     * still open search.
     */
    private fun uploadAndFinish(isFinish: Boolean, isRefresh: Boolean) {
        val codes: MutableList<String> = mutableListOf()
        mSSSMgr.ralraTorVectorByShallowCopy.forEach {
            codes.add(it.code)
        }
        SelfSelectedStockManager.mSelfActionFlag = 1
        ToastUtils.showShort("正在进行自选股上传")
        mSSSMgr.syncSelectedStks_3003_Upload(2, Vector(codes))
        finishEdit(isFinish, isRefresh)
    }
}
