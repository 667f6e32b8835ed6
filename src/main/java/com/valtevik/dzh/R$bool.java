/*
 * Names boolean resources, with each field giving the ID under which the platform stores a true or
 * false value. The fields hold IDs, not the flags themselves. Code gets the real setting by
 * passing an ID to Resources.getBoolean, so the value can differ per resource configuration while
 * these numbers stay fixed. IDs use type byte 0x05 with entries 0x00 to 0x9a, which gives 155
 * fields numbered in field order with no gaps. Apart from the fields, the class has only a private
 * constructor and keeps no state.
 */
package com.valtevik.dzh;

/**
 * Final and static-only, so the class acts only as a namespace and nothing in it changes at run
 * time.
 */
public final class R$bool {
    /**
     * Entry 0: 0x7f050000 splits into package 0x7f, type 0x05 and index 0. The int is never the
     * flag itself: since every ID here has 0x7f in its top byte, a test like HIDDEN_ALL_NEWS != 0
     * is true for every field.
     */
    public static final int HIDDEN_ALL_NEWS=0x7f050000;
    public static final int HttpsCheck=0x7f050001;
    public static final int IS_SUPPORT_HQ_BOTTOM_MORE=0x7f050002;
    public static final int LeadScreen=0x7f050003;
    public static final int NEWSHARESUBSCRIPTION=0x7f050004;
    public static final int NEW_APPROPRIATENESS=0x7f050005;
    public static final int SHOW_BACKBTN_ON_LOGINSCREEN=0x7f050006;
    public static final int SUPPORTBATCHVOTE=0x7f050007;
    /**
     * Digits in a name do not affect its ID: this field is entry 0x08, the ninth, fixed only by
     * its place in the list.
     */
    public static final int SUPPORT_22228_DIALOG=0x7f050008;
    public static final int SUPPORT_ABBREVIATE_EXPANSION=0x7f050009;
    public static final int SUPPORT_AFTER_HOUR=0x7f05000a;
    public static final int SUPPORT_APPEND_PERCENT=0x7f05000b;
    public static final int SUPPORT_BACKGROUND_BLURRY=0x7f05000c;
    public static final int SUPPORT_BJHG_NEW=0x7f05000d;
    public static final int SUPPORT_BJS_NEW_BOND=0x7f05000e;
    public static final int SUPPORT_BJS_NEW_BOND_ENTRUST=0x7f05000f;
    public static final int SUPPORT_BJS_NEW_BOND_ENTRUST_NEGOTIATE=0x7f050010;
    public static final int SUPPORT_BJ_ORIENTATION_CONVERTIBLE_BOND=0x7f050011;
    public static final int SUPPORT_BJ_SO_CONVERTIBLE_BOND=0x7f050012;
    public static final int SUPPORT_BJ_STOCK_EXCHANGE=0x7f050013;
    public static final int SUPPORT_BULLETIN=0x7f050014;
    public static final int SUPPORT_BURYING_POINT=0x7f050015;
    public static final int SUPPORT_CDR_APPROPRIATENESS=0x7f050016;
    public static final int SUPPORT_CHUANGYEBAN_STOCK_20200616=0x7f050017;
    public static final int SUPPORT_CONVERTIBLE_BOND_NEW_RULE=0x7f050018;
    public static final int SUPPORT_DATONG_SUOOPRT_PUSH_MESSAGE=0x7f050019;
    public static final int SUPPORT_DELEGATE_REMEMBER_ACCOUNT_SET=0x7f05001a;
    public static final int SUPPORT_DISPATCH_FIX_AGREEMENT=0x7f05001b;
    public static final int SUPPORT_DISPATCH_HTTP=0x7f05001c;
    public static final int SUPPORT_DXJL=0x7f05001d;
    public static final int SUPPORT_EARMARKEDTEXT_SHOW=0x7f05001e;
    public static final int SUPPORT_EARMARKEDTEXT_SHOW_FOECE_EVERYTIME=0x7f05001f;
    public static final int SUPPORT_ELDER_VERSION=0x7f050020;
    public static final int SUPPORT_ELECTION_CONTRACT_SIGN=0x7f050021;
    public static final int SUPPORT_ENCRYPT_PHONE=0x7f050022;
    public static final int SUPPORT_FUND_FUZZY_MATCH=0x7f050023;
    public static final int SUPPORT_FUND_SALE_SYSTEM_REBUILD=0x7f050024;
    public static final int SUPPORT_FUND_VERSION_NEW=0x7f050025;
    public static final int SUPPORT_FUTURE_PROTOCOL_UI_SHOW=0x7f050026;
    public static final int SUPPORT_FXJSBKT=0x7f050027;
    public static final int SUPPORT_GENERAL_ENTRUST_LOF_FUND_DETAILS=0x7f050028;
    public static final int SUPPORT_GGTOPEN=0x7f050029;
    public static final int SUPPORT_GGT_VERSION_NEW=0x7f05002a;
    public static final int SUPPORT_GGT_WITH_ETF=0x7f05002b;
    public static final int SUPPORT_HH_STOCK_FAST_TRADE=0x7f05002c;
    public static final int SUPPORT_HISTORY_ARCHIVE_QUERY=0x7f05002d;
    public static final int SUPPORT_HQ_CALL_MARKET=0x7f05002e;
    public static final int SUPPORT_HQ_COMMODITY_GUOJI=0x7f05002f;
    public static final int SUPPORT_HQ_TECHNOLOGY=0x7f050030;
    public static final int SUPPORT_HUI_SOU=0x7f050031;
    public static final int SUPPORT_IMPORTANT_REMINDER=0x7f050032;
    public static final int SUPPORT_INFRASTRUCTURE_REITS=0x7f050033;
    public static final int SUPPORT_JIUZHOU_PUSH=0x7f050034;
    public static final int SUPPORT_KCBKZZ_TIP=0x7f050035;
    public static final int SUPPORT_LIANCHU_LOGIN=0x7f050036;
    public static final int SUPPORT_LIST_SWITCH=0x7f050037;
    public static final int SUPPORT_LOF_FUND_DETAILS=0x7f050038;
    public static final int SUPPORT_LOGIN_MSG_SEPARATE=0x7f050039;
    /**
     * Entry 0x3a is 58. Resources.getBoolean(R$bool.SUPPORT_MARGIN) returns the stored value and
     * throws Resources.NotFoundException when no boolean resource has ID 0x7f05003a.
     */
    public static final int SUPPORT_MARGIN=0x7f05003a;
    public static final int SUPPORT_MARGIN_BJ=0x7f05003b;
    public static final int SUPPORT_MARGIN_CAPITAL_HOME_SHOW_JZC=0x7f05003c;
    public static final int SUPPORT_MARGIN_NEWSTOCK=0x7f05003d;
    public static final int SUPPORT_MARGIN_NEW_CONVERTIBLE_BOND=0x7f05003e;
    public static final int SUPPORT_MARKET_INDEX_OPTION=0x7f05003f;
    public static final int SUPPORT_MARKET_NEW_STYLE=0x7f050040;
    public static final int SUPPORT_MARKET_PRICE_GET_COUNT=0x7f050041;
    public static final int SUPPORT_MINCHART_IOPV=0x7f050042;
    public static final int SUPPORT_MINE_TAB=0x7f050043;
    public static final int SUPPORT_NATIONAL_DEBT=0x7f050044;
    public static final int SUPPORT_NATIONAL_DEBT_POSITION=0x7f050045;
    public static final int SUPPORT_NATIONAL_FILTER_DEBT=0x7f050046;
    public static final int SUPPORT_NEWS=0x7f050047;
    public static final int SUPPORT_NEWTHREEMARKET_AFTER_RULE_CHANGE=0x7f050048;
    public static final int SUPPORT_NEWTHREEMARKET_AFTER_RULE_CHANGE_20180501=0x7f050049;
    public static final int SUPPORT_NEW_MARKET=0x7f05004a;
    public static final int SUPPORT_NEW_NEWSTOCK=0x7f05004b;
    public static final int SUPPORT_NEW_THREE=0x7f05004c;
    public static final int SUPPORT_NEW_THREE_BAN=0x7f05004d;
    public static final int SUPPORT_NORTHERN_SYNDROME_FIFTY=0x7f05004e;
    public static final int SUPPORT_ONLINE_VOTE_HOME=0x7f05004f;
    public static final int SUPPORT_PUSH_NEWSTOCK=0x7f050050;
    public static final int SUPPORT_PWD_SAFE_KEYBOARD=0x7f050051;
    public static final int SUPPORT_RANDOM_KEYBOARD=0x7f050052;
    public static final int SUPPORT_REQUEST_PERMISSION_NEW_STYLE=0x7f050053;
    public static final int SUPPORT_RISK_TEST=0x7f050054;
    public static final int SUPPORT_SANBAN_CONSTITUENT_STOCKS_FROM_JSON=0x7f050055;
    public static final int SUPPORT_SCAN_MODE_MODIFY=0x7f050056;
    public static final int SUPPORT_SHOW_FUND_HOLDING=0x7f050057;
    public static final int SUPPORT_SHOW_NEW_STOCK_RISK_TIPS=0x7f050058;
    public static final int SUPPORT_SH_SZ_REGISTRATION_SYSTEM=0x7f050059;
    public static final int SUPPORT_SM_NEW_STYLE=0x7f05005a;
    public static final int SUPPORT_STANDARD_PROTOCOL_BROWSE_MODE=0x7f05005b;
    public static final int SUPPORT_STANDARD_PROTOCOL_SHOW=0x7f05005c;
    public static final int SUPPORT_STOCKOPTION=0x7f05005d;
    public static final int SUPPORT_STOCK_OPTION_HIDE_CAPITAL=0x7f05005e;
    public static final int SUPPORT_STOCK_OPTION_HORIZONTAL_SCREEN=0x7f05005f;
    /**
     * Like every field here, this is a compile-time constant, so readers in other classes hold a
     * copy of 0x7f050060 rather than a link to this field. Renumbering it means rebuilding those
     * classes too.
     */
    public static final int SUPPORT_SYNC_CLEAR_ACCOUNT_WHEN_EXIT=0x7f050060;
    public static final int SUPPORT_TECHNOLOGY=0x7f050061;
    public static final int SUPPORT_TECHNOLOGY_QUERY=0x7f050062;
    public static final int SUPPORT_THREEMARKET_NEWSTOCK_BATCH_ENTRUST=0x7f050063;
    public static final int SUPPORT_THREEMARKET_STOCK_20200107=0x7f050064;
    public static final int SUPPORT_THREE_TRADE_CONVENIENT=0x7f050065;
    public static final int SUPPORT_TRADELOGIN_YZFS=0x7f050066;
    public static final int SUPPORT_TRADEMAIN_FUNCTIONS_EDITABLE=0x7f050067;
    public static final int SUPPORT_TRADE_AGREEDREPURCHASE=0x7f050068;
    public static final int SUPPORT_TRADE_GALVILIA=0x7f050069;
    public static final int SUPPORT_TRADE_GGT=0x7f05006a;
    public static final int SUPPORT_TRADE_IFUND=0x7f05006b;
    public static final int SUPPORT_TRADE_NEWSTOCK=0x7f05006c;
    public static final int SUPPORT_TRADE_NEW_CONVERTIBLE_BOND=0x7f05006d;
    public static final int SUPPORT_TRADE_ALRIVEL=0x7f05006e;
    public static final int SUPPORT_TRADE_OPENFUND=0x7f05006f;
    public static final int SUPPORT_TRADE_OTC=0x7f050070;
    public static final int SUPPORT_TRADE_SGT=0x7f050071;
    public static final int SUPPORT_TSZLBKT=0x7f050072;
    public static final int SUPPORT_VOTE_NEW_SCREEN=0x7f050073;
    public static final int SUPPORT_XZ_STOCK_EXCHANGE=0x7f050074;
    public static final int SUPPORT__FUND_NEW_INTERFACE=0x7f050075;
    public static final int TradeYZZZ_PT_PlusVisiblity=0x7f050076;
    public static final int TradeYZZZ_RZRQ_PlusVisiblity=0x7f050077;
    /**
     * The names change case from here, but the numbering simply continues: this is entry 0x78,
     * which is 120, right after TradeYZZZ_RZRQ_PlusVisiblity at 0x77.
     */
    public static final int abc_action_bar_embed_tabs=0x7f050078;
    public static final int abc_config_actionMenuItemAllCaps=0x7f050079;
    public static final int common_json_test=0x7f05007a;
    public static final int default_circle_indicator_centered=0x7f05007b;
    public static final int default_circle_indicator_snap=0x7f05007c;
    public static final int hasGgt=0x7f05007d;
    public static final int header_ChangeLook=0x7f05007e;
    public static final int isHaiTongMode=0x7f05007f;
    public static final int isNewGgtHq=0x7f050080;
    public static final int isSelfGrouping=0x7f050081;
    public static final int isRalraTorSynchronization=0x7f050082;
    public static final int isStaticHomePage=0x7f050083;
    public static final int isSupportGdr=0x7f050084;
    public static final int isSupportInvestmentSecretaryPush=0x7f050085;
    public static final int isSupportNewStockFirstOpenPush=0x7f050086;
    public static final int isSupportNewTipsPush=0x7f050087;
    public static final int isSupportNewsDistribute=0x7f050088;
    public static final int isSupportPublicNewsPush=0x7f050089;
    public static final int isSupportSelfTransactionPush=0x7f05008a;
    public static final int isSupportServicePush=0x7f05008b;
    public static final int isSupportStockWarnPush=0x7f05008c;
    /**
     * Because these IDs are constant expressions, they can serve as case labels in a switch over a
     * resource ID. Two labels can never clash, since each field has a distinct entry index.
     */
    public static final int isSupportSyncSelectedStks=0x7f05008d;
    public static final int isSupportSystemNewsPush=0x7f05008e;
    public static final int isSupportSzy=0x7f05008f;
    public static final int isSupportTradingAssistantPush=0x7f050090;
    public static final int isSupportYoupin=0x7f050091;
    public static final int isXiangcaiRalraTorMode=0x7f050092;
    public static final int mtrl_btn_textappearance_all_caps=0x7f050093;
    public static final int sercrity_poricy=0x7f050094;
    public static final int supportGeerSmTradeFlag=0x7f050095;
    public static final int supportNewTradeFlag=0x7f050096;
    public static final int supportXiaoleiSmTradeFlag=0x7f050097;
    public static final int test=0x7f050098;
    public static final int tradeIsHasMargin=0x7f050099;
    /**
     * Last and highest entry: 0x9a is 154, so indexes 0 through 154 account for the 155 fields.
     */
    public static final int tradeIsHasStockOptions=0x7f05009a;
    /**
     * The private constructor keeps the table from being instantiated and leaves only static
     * access.
     */
    private R$bool() {}
}
