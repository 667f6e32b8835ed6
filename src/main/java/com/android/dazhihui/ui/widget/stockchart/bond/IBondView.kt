/*
 * Contract for a view inside a bond container, typed by that container so that container returns
 * the concrete ViewGroup. It receives deal type, mode, stock and data change notices, and it
 * reports its theme and Activity.
 */
package com.android.dazhihui.ui.widget.stockchart.bond

import android.app.Activity
import android.view.ViewGroup
import com.android.dazhihui.ui.model.stock.StockVo
import com.android.dazhihui.ui.screen.LookFace
import com.android.dazhihui.util.BondConst

interface IBondView<C> : ILookFaceView where C : ViewGroup, C : IBondContainer<C> {
    /**
     * 该View的父容器
     */
    var container: C?

    /**
     * 分时客户端改变其单债类型时会调用此方法
     */
    fun onChangeType(dealType: BondConst.BondDeal?)

    /**
     * 分时客户端改变其单债交易模式会调用此方法
     */
    fun onChangeMode(mode: BondConst.BondMode?)

    /**
     * Passes the mode and the deal type together in one call.
     */
    fun onChangeType(mode: BondConst.BondMode?, dealType: BondConst.BondDeal?)

    /**
     * 分时客户端切换当前单债股票时将调用此方法，通知所有图、控件切换当前单债股票。
     */
    fun onChangeStock(newStock: StockVo?)

    /**
     * 当前图所用到的单债股票数据改变时将会被调用
     */
    fun onDataChanged()

    /**
     * 返回当前它所处的主题style
     */
    override val displayLookFace: LookFace

    /**
     * 返回当前控件所直属的Activity
     */
    val viewAttachedActivity: Activity
}
