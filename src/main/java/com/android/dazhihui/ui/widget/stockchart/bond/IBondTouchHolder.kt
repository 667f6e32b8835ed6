/*
 * Callback contract for finger gestures on a chart: moving the dashed line view, delaying or
 * cancelling its hiding, scale and scroll notices, and a check on whether a scroll distance is
 * allowed.
 */
package com.android.dazhihui.ui.widget.stockchart.bond

/**
 * 手指在图形上控制移动视图显示的接口。
 */
interface IBondTouchHolder {
    fun cancelHideMoveView()

    /**
     * 改变或显示虚线位置
     */
    fun changeMovePosition(x: Float, y: Float)

    /**
     * 延迟取消移动视图的显示
     */
    fun delayHideMoveView()

    val isMoveViewVisible: Boolean

    fun onScaleBegin()

    /**
     * 监听放大、缩小
     */
    fun onScaleFactor(scaleFactor: Float)

    fun onScrollDistance(distance: Float)

    /**
     * 能否移动距离distance
     */
    fun canMoveDistance(distance: Float): Boolean

    /**
     * 虚线显示与否
     */
    fun showMoveView(isShow: Boolean)
}
