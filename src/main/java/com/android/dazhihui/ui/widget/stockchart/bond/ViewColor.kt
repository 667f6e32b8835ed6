package com.android.dazhihui.ui.widget.stockchart.bond

import com.android.dazhihui.ui.screen.LookFace

/**
 * 根据显示主题返回自定义颜色的基类
 */
interface ViewColor {
    /**
     * 如果改变了显示主题，请根据显示主题改变对应颜色
     */
    fun changeLookFace(lookFace: LookFace)
}
