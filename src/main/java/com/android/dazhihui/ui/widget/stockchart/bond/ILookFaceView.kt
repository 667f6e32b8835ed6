package com.android.dazhihui.ui.widget.stockchart.bond

import com.android.dazhihui.ui.screen.LookFace

/**
 * 需要区分黑白显示的接口
 */
interface ILookFaceView {
    /**
     * 切换显示主题时调用
     */
    fun changeLookFace(face: LookFace)

    /**
     * 返回当前它所显示的主题风格
     */
    val displayLookFace: LookFace
}
