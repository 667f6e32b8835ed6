/*
 * Turns a market menu configuration into a column of widget views, then drives those widgets
 * through theme and lifecycle changes. fillMenuLayout gets the sub-items for a group and screen
 * type from findSubItems and builds one view per item with createMenuView, chosen by funcid. It
 * appends those views, with divider lines, to the given LinearLayout. The same call fills the
 * caller's widgetList, which is the shared state the other three methods read: applyLookFace,
 * pauseWidgets and releaseWidgets walk it and act on each view's concrete type. fillMenuLayout
 * must therefore run first, or those methods have nothing to act on.
 */
package app.market.widget

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import com.android.dazhihui.ui.model.stock.MarketMenuVo
import com.android.dazhihui.ui.model.stock.MarketSubMenuConfigManager
import com.android.dazhihui.ui.screen.LookFace
import com.torvetor.market.wight.AbnormalAndShortThreadLayout
import com.torvetor.market.wight.CommonWebView
import com.torvetor.market.wight.HSJComplexRankLayout
import com.torvetor.market.wight.HSJGraphLayout
import com.torvetor.market.wight.HSJPlateLayout
import com.torvetor.market.wight.IndexTopScrollLayout
import com.torvetor.market.wight.MarketDivideLineView
import com.torvetor.market.wight.MarketHkIndexTopLayout
import com.torvetor.market.wight.MarketHkPlateLayout
import com.torvetor.market.wight.MarketKcIndexLayout
import com.torvetor.market.wight.MarketKcTopLayout
import com.torvetor.market.wight.MarketPlateHeaderView

import app.util.FeatureSwitches

/**
 * Holds no fields; every method sits in the companion object, so the caller owns the widget list
 * between calls.
 */
class MarketWidgetHelper {
    companion object {

        // 根据配置动态生成行情菜单Layout
        fun fillMenuLayout(
            context: Context,
            widgetList: MutableList<View>,
            groupId: Int, screenType: String, llTop: LinearLayout
        ): LinearLayout {
            // A null result means no menu is loaded or no group matches; nothing is added and
            // llTop is returned as it was.
            val menuVoList = findSubItems(groupId, screenType)
            menuVoList?.let { menuVoList ->
                for (i in menuVoList.indices) {
                    val subItem = menuVoList[i]
                    // Items whose funcid produces no view come back null and are skipped entirely,
                    // getting neither a view nor a divider.
                    val view = createMenuView(subItem, context)
                    var showDivide = true
                    view?.let {
                        llTop.addView(it)
                        // The KC top container never gets a divider after it, wherever it sits in
                        // the list.
                        if (subItem.funcid == FuncIds.kcTopFuncId) {
                            showDivide = false
                        }
                        // Only in group 12 with screen type "1" does the last item lose its
                        // trailing divider; in other groups the final view is still followed by
                        // one.
                        if (groupId == 12 && "1" == screenType && i == menuVoList.size - 1) {
                            showDivide = false
                        }
                        // The divider goes into llTop after the view but into widgetList before
                        // it. For items A, kcTop and C, llTop becomes A, line, kcTop, C, line,
                        // while widgetList becomes line, A, kcTop, line, C.
                        if (showDivide) {
                            val divideLineView = MarketDivideLineView(context)
                            llTop.addView(divideLineView)
                            // Dividers are tracked as well so that applyLookFace can re-theme
                            // them.
                            widgetList.add(divideLineView)
                        }
                        widgetList.add(it)
                    }
                }
            }
            // Returns the same layout object it was given, now holding the appended views.
            return llTop
        }

        // 配置管理器里面查询subItem
        fun findSubItems(groupId: Int, screenType: String): List<MarketMenuVo.SubItem>? {
            // Returns null when the config manager has no menu; otherwise the first indexdb entry
            // matching both id and type wins, and its items may themselves be null.
            val menu = MarketSubMenuConfigManager.getInstance().getMarketMenu() ?: return null

            // 1. 查找匹配的 indexdb 项
            val matchedItem = menu.data.indexdb
                .firstOrNull { it.id == groupId && it.type == screenType }

            // 2. 提取 items 字段（使用 ?.items 安全访问）
            return matchedItem?.items // 直接链式调用
        }

        // 根据菜单item生成对应的View
        fun createMenuView(subItem: MarketMenuVo.SubItem, context: Context): View? {
            var view: View? = null
            // 根据菜单funcid生成界面
            subItem.funcid?.let {funcid ->
                when (funcid) {
                    FuncIds.indexTopFuncId -> {
                        val indexTopLayout = IndexTopScrollLayout(context)
                        // Only the first market entry's codes feed the scroller; any further
                        // entries are ignored.
                        indexTopLayout.setIndexCodes(subItem.market[0].codes)
                        indexTopLayout.setTitle(subItem.funcname)
                        return indexTopLayout
                    }
                    FuncIds.kcIndexFuncId -> {
                        val kcIndexLayout = MarketKcIndexLayout(context)
                        kcIndexLayout.setStockList(subItem.funcname, subItem.market[0].codes)
                        return kcIndexLayout
                    }
                    FuncIds.hkIndexTopFuncId -> {
                        val hkIndexTopLayout = MarketHkIndexTopLayout(context)
                        // The Hong Kong Connect display is turned off only when
                        // FeatureSwitches.flag equals 8663; this branch takes no data from
                        // subItem.
                        hkIndexTopLayout.setHkSupportGgtShow(8663 != FeatureSwitches.flag)
                        return hkIndexTopLayout
                    }
                    FuncIds.abnormalFuncId -> {
                        val abnormalLayout = AbnormalAndShortThreadLayout(context)
                        abnormalLayout.setTitle(subItem.funcname)
                        return abnormalLayout
                    }
                    FuncIds.plateHeaderFuncId -> {
                        val plateHeaderView = MarketPlateHeaderView(context)
                        plateHeaderView.setTitle(subItem.funcname)
                        return plateHeaderView
                    }
                    FuncIds.hsjPlateFuncId -> {
                        val hplateLayout = HSJPlateLayout(context)
                        hplateLayout.setTitle(subItem.funcname)
                        return hplateLayout
                    }
                    FuncIds.hkPlateFuncId -> {
                        val hkPlateLayout = MarketHkPlateLayout(context)
                        hkPlateLayout.setTitle(subItem.funcname)
                        return hkPlateLayout
                    }
                    FuncIds.complexRankFuncId -> {
                        val complexRankLayout = HSJComplexRankLayout(context)
                        complexRankLayout.setTitle(subItem.funcname)
                        return complexRankLayout
                    }
                    FuncIds.graphFuncId -> {
                        val graphLayout = HSJGraphLayout(context)
                        graphLayout.setTitle(subItem.funcname)
                        return graphLayout
                    }
                    FuncIds.kcTopFuncId -> {
                        // 科创板顶部
                        val kcTopLayout = MarketKcTopLayout(context)
                        // The KC top container is configured from the item's function field rather
                        // than from its title.
                        kcTopLayout.setData(subItem.function)
                        return kcTopLayout
                    }
                    else -> {
                        // Any id starting with "3" that no branch above matched becomes a web
                        // view. For example, "3201" loads subItem.url with no title, while "3200"
                        // and "3202" also show funcname.
                        if (subItem.funcid.startsWith("3")) {
                            val commonWebView = CommonWebView(context)
                            if (subItem.funcid == FuncIds.webViewFuncId || subItem.funcid == FuncIds.webViewAltFuncId) {
                                commonWebView.setTitle(subItem.funcname)
                            }
                            commonWebView.setWebUrl(subItem.url)
                            // Applies the theme once at creation; later theme switches reach the
                            // view through applyLookFace, which calls the same method.
                            commonWebView.onThemeChanged()
                            return commonWebView
                        }
                    }
                }
            }
            // This is reached only when funcid is null, or when it matches no branch and does not
            // start with "3" (for example indexCodeTwo "2102" or spareFuncId2300), so the caller
            // receives null.
            return view
        }

        /**
         * Re-themes every tracked widget, including the divider lines, through whichever theme
         * method each type exposes. The web view branch does not pass lookFace on, and views of
         * any other type are left unchanged.
         */
        fun applyLookFace(widgetList: List<View>, lookFace: LookFace) {
            for (view in widgetList) {
                if (view is IndexTopScrollLayout) {
                    view.applyTheme(lookFace)
                } else if (view is HSJGraphLayout) {
                    view.setLookFace(lookFace)
                } else if (view is HSJComplexRankLayout) {
                    view.applyTheme(lookFace)
                } else if (view is AbnormalAndShortThreadLayout) {
                    view.applyLookFace(lookFace)
                } else if (view is HSJPlateLayout) {
                    view.applyTheme(lookFace)
                } else if (view is MarketDivideLineView) {
                    view.applyTheme(lookFace)
                } else if (view is CommonWebView) {
                    view.onThemeChanged()
                } else if (view is MarketKcIndexLayout) {
                    view.applyTheme(lookFace)
                } else if (view is MarketPlateHeaderView) {
                    view.applyLookFace(lookFace)
                } else if (view is MarketKcTopLayout) {
                    view.applyTheme(lookFace)
                } else if (view is MarketHkIndexTopLayout) {
                    view.applyFace(lookFace)
                } else if (view is MarketHkPlateLayout) {
                    view.applyFace(lookFace)
                }
            }
        }

        /**
         * Calls a stop-style method on each widget type that has one. Dividers, web views,
         * MarketKcTopLayout and MarketHkPlateLayout have no branch and are skipped.
         */
        fun pauseWidgets(widgetList: List<View>) {
            for (view in widgetList) {
                if (view is IndexTopScrollLayout) {
                    view.pauseWidgets()
                } else if (view is HSJGraphLayout) {
                    view.stopRequests()
                } else if (view is MarketHkIndexTopLayout) {
                    view.stopRefresh()
                } else if (view is HSJComplexRankLayout) {
                    view.stopRefresh()
                } else if (view is AbnormalAndShortThreadLayout) {
                    val abnormalAndShortThreadLayout = view as AbnormalAndShortThreadLayout
                    // Unlike the other branches, this one calls refreshData rather than a stop
                    // method.
                    abnormalAndShortThreadLayout.refreshData()
                } else if (view is HSJPlateLayout) {
                    view.stopRefresh()
                } else if (view is MarketKcIndexLayout) {
                    // MarketKcIndexLayout is released here, and releaseWidgets calls startUpdates
                    // on it.
                    view.release()
                } else if (view is MarketPlateHeaderView) {
                    view.stopAutoRefresh()
                }
            }
        }

        /**
         * Counterpart to pauseWidgets: for each type handled there, it calls the paired start or
         * resume method. It also reloads web views, which pauseWidgets skips, while
         * MarketKcTopLayout, MarketHkPlateLayout and dividers are again left alone.
         */
        fun releaseWidgets(widgetList: List<View>) {
            for (view in widgetList) {
                if (view is IndexTopScrollLayout) {
                    view.resumeWidgets()
                } else if (view is HSJGraphLayout) {
                    view.startAllRequests()
                } else if (view is MarketHkIndexTopLayout) {
                    view.startRefresh()
                } else if (view is HSJComplexRankLayout) {
                    view.startRefresh()
                } else if (view is AbnormalAndShortThreadLayout) {
                    val abnormalAndShortThreadLayout = view as AbnormalAndShortThreadLayout
                    abnormalAndShortThreadLayout.refreshCurrent()
                } else if (view is HSJPlateLayout) {
                    view.startRefresh()
                } else if (view is MarketKcIndexLayout) {
                    view.startUpdates()
                } else if (view is MarketPlateHeaderView) {
                    view.startAutoRefresh()
                } else if (view is CommonWebView) {
                    // Web views are touched only on this path, and each call reloads their page.
                    view.reloadWebView()
                }
            }
        }
    }
}
