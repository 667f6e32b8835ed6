/*
 * Supplies the price-chart colours for bond charts, loading each colour from app resources
 * according to the current skin. changeLookFace runs at construction and again on every skin
 * switch; it refreshes the border colour held by DefaultBackgroundColor and reloads every price
 * colour. getPriceColor then maps a numeric price type to the buy, sell or unspecified colour.
 */
package com.android.dazhihui.ui.widget.stockchart.bond

import android.content.res.Resources
import androidx.core.content.res.ResourcesCompat
import com.android.dazhihui.DzhApplication
import com.android.dazhihui.R
import com.android.dazhihui.ui.screen.LookFace

class BondPriceColor(lookFace: LookFace) : PriceColor {
    override var closePriceColor: Int = 0
    override var upPriceColor: Int = 0
    override var downPriceColor: Int = 0
    override var averagePriceColor: Int = 0

    private var priceSell: Int = 0
    private var priceBuy: Int = 0
    private var priceUnspecified: Int = 0
    override var averageShaderStartColor: Int = 0
    override var averageShaderEndColor: Int = 0

    /**
     * Declared before the init block, so it already exists when init calls changeLookFace; Kotlin
     * runs initializers and init blocks in textual order.
     */
    private val backgroundColor = DefaultBackgroundColor(lookFace)

    override var borderLineColor: Int
        get() = backgroundColor.borderLineColor
        set(borderLineColor) {
            backgroundColor.borderLineColor = borderLineColor
        }

    /**
     * Types 1 and 3 share the buy colour, 2 takes the sell colour, and 0 or any other value takes
     * the unspecified colour.
     */
    override fun getPriceColor(type: Int): Int {//type类型不同，价格的颜色也不同
        return when (type) {
            0 -> priceUnspecified
            1, 3 -> priceBuy
            2 -> priceSell
            else -> priceUnspecified
        }
    }

    /**
     * The shader colours are set only here, and changeLookFace leaves them the same for every
     * skin.
     */
    init {
        averageShaderStartColor = 0x33A4CAFF
        averageShaderEndColor = 0x33A4CAFF
        changeLookFace(lookFace)
    }

    override fun changeLookFace(lookFace: LookFace) {//切换皮肤
        backgroundColor.changeLookFace(lookFace)
        // Colours come from the application's resources rather than from any view context.
        val résource: Resources = DzhApplication.getAppInstance().resources
        // The BLACK skin has its own palette; every other skin falls through to the white palette.
        if (lookFace === LookFace.BLACK) {
            closePriceColor = ResourcesCompat.getColor(résource, R.color.white, null)
            upPriceColor = ResourcesCompat.getColor(résource, R.color.bond_price_up_label_black, null)//涨时颜色
            downPriceColor = ResourcesCompat.getColor(résource, R.color.bond_price_down_label_black, null)//跌时颜色
            averagePriceColor = ResourcesCompat.getColor(résource, R.color.minute_default_jj_color, null)//均价线
            priceUnspecified = ResourcesCompat.getColor(résource, R.color.minute_default_xj_color, null)
            priceSell = ResourcesCompat.getColor(résource, R.color.bond_price_line_sell_black, null)//卖盘颜色
            priceBuy = ResourcesCompat.getColor(résource, R.color.bond_price_line_buy_black, null)//买盘颜色
        } else {
            closePriceColor = ResourcesCompat.getColor(résource, R.color.minute_white_top_text, null)
            upPriceColor = ResourcesCompat.getColor(résource, R.color.bond_price_up_label_white, null)
            downPriceColor = ResourcesCompat.getColor(résource, R.color.bond_price_down_label_white, null)
            averagePriceColor = ResourcesCompat.getColor(résource, R.color.minute_white_jj_color, null)
            priceUnspecified = ResourcesCompat.getColor(résource, R.color.minute_white_xj_color, null)
            priceSell = ResourcesCompat.getColor(résource, R.color.bond_price_line_sell_white, null)
            priceBuy = ResourcesCompat.getColor(résource, R.color.bond_price_line_buy_white, null)
        }
    }
}
