/*
 * Builds and shows a dialog titled 上下限说明 with isCancelable turned off. Its body explains the upper
 * and lower order price rules, and its first sentence is bold.
 */
package app.util

import android.app.Activity
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import app.margin.ui.BaseDialog
import java.lang.ref.WeakReference

/**
 * 上下限说明弹窗：显示价格规则说明。
 */
object PriceLimitDialog {

    @JvmStatic
    fun show(activity: Activity) {
        val weakReference = WeakReference(activity)
        val dialog = BaseDialog().apply {
            setTitle("上下限说明")
            SpannableStringBuilder().apply {
                // The three-argument append spans only the text it appends. So bold covers just
                // this first sentence, and the rule text that follows stays in normal weight.
                append("上限价格和下限价格仅供参考，不作为委托下单依据。\n", StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                append("根据交易所要求，沪深主板和创业板的价格规则如下：\n1.买入：A=当前基准价格*102%，B=当前基准价格+10*最小变动单位；上限价格取A、B价格的最高值；下限价格取跌停价\n2.卖出：A=当前基准价格*98%，B=当前基准价格-10*最小变动单位；上限价格取涨停价；下限价格取A、B价格的最低值；\n\n沪市科创板的价格规则如下：\n1.买入：上限价格=当前基准价格*102%，下限价格=跌停价；\n2.卖出：上限价格=涨停价，下限价格=当前基准价格*98%\n超过上下限价格的委托申报，交易所将拒单处理！\n")
            }.let { contentText -> setSpannableContent(contentText) }
            setConfirmButton("确定", null)
            isCancelable = false
            showInActivity(weakReference.get())
        }
    }
}
