package com.android.dazhihui.ui.widget.stockchart.bond

/// 顶部菜单栏颜色接口
interface MenuColor {
    /// 返回菜单背景颜色
    fun getMenuBackgroundColor(): Int

    /// 返回菜单字体选中颜色
    fun getMenuSelectedTextColor(): Int

    /// 返回菜单字体非选中颜色
    fun getMenuNormalTextColor(): Int
}
