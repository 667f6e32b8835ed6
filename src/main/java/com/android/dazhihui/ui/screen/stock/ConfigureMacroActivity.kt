/*
 * Shows a vertical, divided list driven by ConfigureMacroAdapter, and keeps three groups of build
 * flags (features, options, trade) as parallel arrays of boolean resource ids and Chinese
 * descriptions. onCreate inflates the layout, sets up the RecyclerView, then builds the adapter
 * and gives it a MacroSelectionListener holding both the adapter and this activity. When an item
 * is selected, the listener reads one of this activity's description arrays and hands it to the
 * adapter with setSort. Position 0 maps to featureDescriptions, 1 to tradeDescriptions and 2 to
 * optionDescriptions, so the group order on screen is not the order these arrays are declared in.
 */
package com.android.dazhihui.ui.screen.stock

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.dazhihui.R

import app.bond.history.ConfigureMacroAdapter

class ConfigureMacroActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate, so reading it before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recyclerView: RecyclerView

    /**
     * Holds R.bool resource ids, not the flag values; a value must be read through
     * resources.getBoolean with the id. The 19 ids line up by index with featureDescriptions, e.g.
     * index 0 is hasGgt.
     */
    val featureFlags: IntArray = intArrayOf(
        R.bool.hasGgt,
        R.bool.isSupportSyncSelectedStks,
        R.bool.isNewGgtHq,
        R.bool.isHaiTongMode,
        R.bool.isXiangcaiRalraTorMode,
        R.bool.isSelfGrouping,
        R.bool.isSupportServicePush,
        R.bool.isSupportSelfTransactionPush,
        R.bool.isSupportStockWarnPush,
        R.bool.isSupportPublicNewsPush,
        R.bool.isSupportNewStockFirstOpenPush,
        R.bool.isSupportInvestmentSecretaryPush,
        R.bool.isSupportTradingAssistantPush,
        R.bool.isSupportNewTipsPush,
        R.bool.isSupportSystemNewsPush,
        R.bool.isSupportYoupin,
        R.bool.isStaticHomePage,
        R.bool.isSupportGdr,
        R.bool.isSupportNewsDistribute)

    /**
     * Holds 19 texts, one for each featureFlags entry in the same order; adding or removing an
     * entry on only one side shifts every later pairing by one. MacroSelectionListener passes this
     * array to the adapter for position 0.
     */
    val featureDescriptions: Array<String> = arrayOf(
        "行情港股通里面是否有港股通",
        "自选股同步是否支持新接口",
        "行情港股通列表是否细分为沪港通、深港通",
        "示范券商甲调度模式",
        "示范券商乙自选股模式",
        "自选股分组",
        "是否支持推送",
        "在支持推送的情况下，是否支持自选股异动推送",
        "在支持推送的情况下，是否支持股票预警推送",
        "在支持推送的情况下，是否支持公共消息推送",
        "在支持推送的情况下，是否支持新股涨停首次打开推送",
        "在支持推送的情况下，是否支持投资小秘书推送",
        "在支持推送的情况下，是否支持交易助手推送",
        "在支持推送的情况下，是否支持打新贴士推送",
        "在支持推送的情况下，是否支持系统消息推送",
        "是否支持优品",
        "首页是否是静态（首页、资讯json本地取），也没有取调度的json",
        "是否支持gdr",
        "是否支持个股资讯按券商表示分发")

    /**
     * Holds 26 resource ids, paired by index with the 26 texts in optionDescriptions.
     */
    val optionFlags: IntArray = intArrayOf(
        R.bool.SUPPORTBATCHVOTE,
        R.bool.NEWSHARESUBSCRIPTION,
        R.bool.SHOW_BACKBTN_ON_LOGINSCREEN,
        R.bool.NEW_APPROPRIATENESS,
        R.bool.SUPPORT_NEWTHREEMARKET_AFTER_RULE_CHANGE,
        R.bool.SUPPORT_NEWTHREEMARKET_AFTER_RULE_CHANGE_20180501,
        R.bool.SUPPORT_DXJL,
        R.bool.SUPPORT_CDR_APPROPRIATENESS,
        R.bool.SUPPORT_FUND_VERSION_NEW,
        R.bool.SUPPORT_GGT_VERSION_NEW,
        R.bool.SUPPORT_MINE_TAB,
        R.bool.SUPPORT_NEWS,
        R.bool.HIDDEN_ALL_NEWS,
        R.bool.SUPPORT_DATONG_SUOOPRT_PUSH_MESSAGE,
        R.bool.SUPPORT_THREEMARKET_STOCK_20200107,
        R.bool.SUPPORT_THREEMARKET_NEWSTOCK_BATCH_ENTRUST,
        R.bool.SUPPORT_TECHNOLOGY_QUERY,
        R.bool.SUPPORT_CHUANGYEBAN_STOCK_20200616,
        R.bool.SUPPORT_KCBKZZ_TIP,
        R.bool.SUPPORT_THREE_TRADE_CONVENIENT,
        R.bool.SUPPORT_INFRASTRUCTURE_REITS,
        R.bool.SUPPORT_TRADEMAIN_FUNCTIONS_EDITABLE,
        R.bool.SUPPORT_BJ_STOCK_EXCHANGE,
        R.bool.SUPPORT_HUI_SOU,
        R.bool.SUPPORT_EARMARKEDTEXT_SHOW,
        R.bool.SUPPORT_EARMARKEDTEXT_SHOW_FOECE_EVERYTIME)

    /**
     * Passed to the adapter for position 2; the last entry only has meaning when the entry before
     * it is enabled.
     */
    val optionDescriptions: Array<String> = arrayOf(
        "网络投票支持批量投票处理（支持批量需要服务器升级，老的服务器不支持批量申购）",
        "是否支持新股申购签约功能",
        "是否在登陆界面是展示返回键（当有已登陆账号时，显示登陆界面时需要在左上角展示返回按钮，点击返回按钮，自动登陆上一个已登陆账号）",
        "是否支持新适当性",
        "是否支持改规则之后的新三板（新三板2018.1.15改规则）",
        "是否支持改规则之后的新三板（新三板2018.5.1改规则）",
        "是否支持短线精灵",
        "是否支持CDR新适当性",
        "开放基金是否支持改版后的新界面",
        "沪深港通是否支持改版后的新界面",
        "是否支持底部我的tab",
        "是否需要资讯(自选，分时等模块)",
        "屏蔽所有资讯以及公告（包含自选、分时、资讯模块）",
        "示范券商丙推送功能（由于目前示范券商丙同时在打带跟不带这个功能的包，所以先用标志区分，等后期示范券商丙推送上线了，可以去掉此标志默认打开）",
        "是否支持新三板改版（新三板2020.1.7改版） ",
        "是否支持新三板一键申报",
        "科创板查询接口单独出来的情况（22064 科创板盘后委托查询、 22066 科创板盘后成交查询 、22068 科创板盘后撤单）",
        "是否支持创业板改版（创业2020.6.16改版）",
        "是否支持科创板可转债提示",
        "是否支持新三板交易便捷性需求修改",
        "基础设施REITS",
        "是否委托首页功能可编辑",
        "是否支持北交所",
        "慧搜",
        "是否支持预留信息回显",
        "预留信息回显是否强制每次都弹(此标志必须支持预留信息回显才有意义),支持的话只有确认按钮，不支持的话，有不再提示按钮")

    /**
     * Holds 46 resource ids, paired by index with the 46 texts in tradeDescriptions.
     */
    val tradeFlags: IntArray = intArrayOf(
        R.bool.SUPPORT_TRADE_OPENFUND,
        R.bool.SUPPORT_TRADE_NEWSTOCK,
        R.bool.SUPPORT_TRADE_OTC,
        R.bool.SUPPORT_TRADE_GALVILIA,
        R.bool.SUPPORT_TRADE_IFUND,
        R.bool.SUPPORT_TRADE_ALRIVEL,
        R.bool.SUPPORT_TRADE_AGREEDREPURCHASE,
        R.bool.SUPPORT_TRADE_GGT,
        R.bool.SUPPORT_TRADE_SGT,
        R.bool.SUPPORT_NEW_THREE_BAN,
        R.bool.IS_SUPPORT_HQ_BOTTOM_MORE,
        R.bool.SUPPORT_MARGIN,
        R.bool.SUPPORT_MARGIN_NEWSTOCK,
        R.bool.SUPPORT_NEW_NEWSTOCK,
        R.bool.SUPPORT_TRADE_NEW_CONVERTIBLE_BOND,
        R.bool.SUPPORT_MARGIN_NEW_CONVERTIBLE_BOND,
        R.bool.SUPPORT_STOCKOPTION,
        R.bool.SUPPORT_GGTOPEN,
        R.bool.SUPPORT_MARKET_PRICE_GET_COUNT,
        R.bool.SUPPORT_TRADELOGIN_YZFS,
        R.bool.SUPPORT_HQ_COMMODITY_GUOJI,
        R.bool.SUPPORT_PUSH_NEWSTOCK,
        R.bool.SUPPORT_BULLETIN,
        R.bool.SUPPORT_NEW_MARKET,
        R.bool.SUPPORT_NEW_THREE,
        R.bool.SUPPORT_NATIONAL_DEBT,
        R.bool.SUPPORT__FUND_NEW_INTERFACE,
        R.bool.SUPPORT_TSZLBKT,
        R.bool.SUPPORT_FXJSBKT,
        R.bool.SUPPORT_RISK_TEST,
        R.bool.SUPPORT_ELECTION_CONTRACT_SIGN,
        R.bool.SUPPORT_VOTE_NEW_SCREEN,
        R.bool.SUPPORT_LIST_SWITCH,
        R.bool.SUPPORT_SANBAN_CONSTITUENT_STOCKS_FROM_JSON,
        R.bool.SUPPORT_TECHNOLOGY,
        R.bool.SUPPORT_HQ_TECHNOLOGY,
        R.bool.SUPPORT_BJHG_NEW,
        R.bool.SUPPORT_STANDARD_PROTOCOL_SHOW,
        R.bool.SUPPORT_STANDARD_PROTOCOL_BROWSE_MODE,
        R.bool.SUPPORT_MARKET_INDEX_OPTION,
        R.bool.SUPPORT_BURYING_POINT,
        R.bool.SUPPORT_LOGIN_MSG_SEPARATE,
        R.bool.SUPPORT_LOF_FUND_DETAILS,
        R.bool.SUPPORT_GENERAL_ENTRUST_LOF_FUND_DETAILS,
        R.bool.SUPPORT_LIANCHU_LOGIN,
        R.bool.SUPPORT_JIUZHOU_PUSH)

    /**
     * Passed to the adapter for position 1, ahead of the option group even though it is declared
     * last.
     */
    val tradeDescriptions: Array<String> = arrayOf(
        "开放基金",
        "是否支持普通新股",
        "是否支持OTC功能",
        "是否支持现金宝功能",
        "是否支持场内基金功能",
        "是否支持报价回购功能",
        "是否支持约定购回功能",
        "是否支持港股通功能",
        "是否支持深港通功能",
        "是否支持新三板功能",
        "是否支持分时下方的更多按钮，如果有配置更多按钮中的内容",
        "融资融券",
        "是否支持双融新股",
        "是否支持改版新股",
        "是否支持普通新股转债",
        "是否支持双融新股转债",
        "个股期权",
        "是否支持深港通、沪港通开通",
        "是否支持市价委托可买数量请求",
        "验证方式（是否需要显示验证方式）",
        "是否支持行情商品国际",
        "是否支持新股埋单、消息推送功能",
        "公告栏临时标志",
        "新行情、资讯菜单配置标志",
        "新三板新界面",
        "是否支持国债逆回购",
        "开放基金支持新接口",
        "是否支持退市整理版开通功能",
        "是否支持风险警示版开通功能",
        "是否支持风险测评功能(默认普通)",
        "是否支持电子合同签署功能",
        "是否网络投票支持新界面",
        "是否支持列表新旧版切换-false屏蔽开关",
        "是否支持新的三板指数增加成份股(通过json)",
        "是否支持委托科创板",
        "是否支持行情科创版",
        "是否支持报价回购新界面",
        "是否支持标准版隐私协议展示，warn：打开这个开关，侧边栏-系统设置里的风险提示会被代码剔除，同时代码添加协议相关菜单",
        "标准版隐私协议，是否强制同意才能进入app，不同意不让使用app",
        "是否支持显示行情-指数-期权 ",
        "否支持功能埋点(目前就示范券商丁在用，会使用新的行情和资讯json)",
        "是否支持登录下发消息分离。1799消息机制从登陆分离出来，11100不再下发，当登陆成功后调22036.返回后弹出消息",
        "-LOF基金支持详情展示、留痕",
        "普通交易支持LOF基金详情展示、留痕",
        "示范券商戊登录模式",
        "示范券商己推送模式")
    /**
     * The steps must keep this order: layout, then view lookup, then layout manager, then the
     * adapter with its listener.
     */
    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_configure_macro)
        // Only resolves after setContentView, because rlv is looked up in the inflated
        // activity_configure_macro layout.
        this.recyclerView = findViewById<RecyclerView>(R.id.rlv)

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        this.recyclerView.layoutManager = linearLayoutManager
        // The literal 1 matches DividerItemDecoration.VERTICAL, so dividers are drawn between rows
        // of the vertical list.
        recyclerView.addItemDecoration(DividerItemDecoration(this, 1))


        val configureMacroAdapter = ConfigureMacroAdapter(this)
        // The listener keeps a reference to this activity so it can read the description arrays
        // when a selection arrives. A position other than 0, 1 or 2 leaves the current list as it
        // is, but it still calls notifyDataSetChanged.
        configureMacroAdapter.setConfigureMacroListener(MacroSelectionListener(configureMacroAdapter,this))
        // Attached after the listener is set, so the list is never shown with an adapter that has
        // no selection handler.
        this.recyclerView.adapter = configureMacroAdapter

    }
}
