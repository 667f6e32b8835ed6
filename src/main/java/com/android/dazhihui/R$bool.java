/*
 * Holds int keys for the app's boolean resources, one static final constant per flag, so other
 * code can look up each flag's true or false value through Android Resources at run time; the
 * numbers themselves are never the flags. Each key packs three fields: the top byte 0x7f marks the
 * app's own package, the next byte 0x05 is shared by every constant here and marks the bool type,
 * and the low two bytes hold the entry index. Values rise with declaration order, by one each time
 * apart from a single skip, and the class keeps no state.
 */
package com.android.dazhihui;

/**
 * Final with only a private constructor, so it serves purely as a namespace of constants and can
 * be neither extended nor instantiated.
 */
public final class R$bool {

    /**
     * Worked packing for the first key: 0x7f shifted left 24 bits is 2130706432, 0x05 shifted left
     * 16 bits is 327680, and entry 0 adds nothing, giving 2131034112; the trailing hex on each
     * line shows the same number as its decimal literal.
     */
    public static final int HIDDEN_ALL_NEWS = 2131034112; // 0x7f050000
    /**
     * Each field is a static final int with a constant initializer, so Java copies the number into
     * every class that reads it at compile time; changing a value here only reaches callers that
     * are compiled again.
     */
    public static final int HttpsCheck = 2131034113; // 0x7f050001
    /**
     * Using this int directly in a comparison or as a count tests only the key, which is nonzero
     * like every key here; the flag's true or false value has to come from Resources.getBoolean
     * with this key.
     */
    public static final int IS_SUPPORT_HQ_BOTTOM_MORE = 2131034114; // 0x7f050002
    public static final int LeadScreen = 2131034115; // 0x7f050003
    public static final int NEWSHARESUBSCRIPTION = 2131034116; // 0x7f050004
    public static final int NEW_APPROPRIATENESS = 2131034117; // 0x7f050005
    /**
     * Keys are plain ints rather than an enum, so a key of another resource type passed in place
     * of one of these would still compile; only the type byte, 0x05 here, tells a bool key apart.
     */
    public static final int SHOW_BACKBTN_ON_LOGINSCREEN = 2131034118; // 0x7f050006
    public static final int SUPPORTBATCHVOTE = 2131034119; // 0x7f050007
    public static final int SUPPORT_22228_DIALOG = 2131034120; // 0x7f050008
    public static final int SUPPORT_ABBREVIATE_EXPANSION = 2131034121; // 0x7f050009
    public static final int SUPPORT_AFTER_HOUR = 2131034122; // 0x7f05000a
    public static final int SUPPORT_APPEND_PERCENT = 2131034123; // 0x7f05000b
    public static final int SUPPORT_BACKGROUND_BLURRY = 2131034124; // 0x7f05000c
    public static final int SUPPORT_BJHG_NEW = 2131034125; // 0x7f05000d
    /**
     * Keys stay unique within this class because each entry index differs, and they cannot clash
     * with the integer, menu or plurals keys in this package, since those carry the type bytes
     * 0x0a, 0x0d and 0x0e instead of 0x05.
     */
    public static final int SUPPORT_BJS_NEW_BOND = 2131034126; // 0x7f05000e
    public static final int SUPPORT_BJS_NEW_BOND_ENTRUST = 2131034127; // 0x7f05000f
    public static final int SUPPORT_BJS_NEW_BOND_ENTRUST_NEGOTIATE = 2131034128; // 0x7f050010
    public static final int SUPPORT_BJ_ORIENTATION_CONVERTIBLE_BOND = 2131034129; // 0x7f050011
    public static final int SUPPORT_BJ_SO_CONVERTIBLE_BOND = 2131034130; // 0x7f050012
    public static final int SUPPORT_BJ_STOCK_EXCHANGE = 2131034131; // 0x7f050013
    public static final int SUPPORT_BULLETIN = 2131034132; // 0x7f050014
    public static final int SUPPORT_BURYING_POINT = 2131034133; // 0x7f050015
    public static final int SUPPORT_CDR_APPROPRIATENESS = 2131034134; // 0x7f050016
    public static final int SUPPORT_CHUANGYEBAN_STOCK_20200616 = 2131034135; // 0x7f050017
    public static final int SUPPORT_CONVERTIBLE_BOND_NEW_RULE = 2131034136; // 0x7f050018
    public static final int SUPPORT_DATONG_SUOOPRT_PUSH_MESSAGE = 2131034137; // 0x7f050019
    public static final int SUPPORT_DELEGATE_REMEMBER_ACCOUNT_SET = 2131034138; // 0x7f05001a
    public static final int SUPPORT_DISPATCH_FIX_AGREEMENT = 2131034139; // 0x7f05001b
    public static final int SUPPORT_DISPATCH_HTTP = 2131034140; // 0x7f05001c
    public static final int SUPPORT_DXJL = 2131034141; // 0x7f05001d
    public static final int SUPPORT_EARMARKEDTEXT_SHOW = 2131034142; // 0x7f05001e
    public static final int SUPPORT_EARMARKEDTEXT_SHOW_FOECE_EVERYTIME = 2131034143; // 0x7f05001f
    public static final int SUPPORT_ELDER_VERSION = 2131034144; // 0x7f050020
    public static final int SUPPORT_ELECTION_CONTRACT_SIGN = 2131034145; // 0x7f050021
    public static final int SUPPORT_ENCRYPT_PHONE = 2131034146; // 0x7f050022
    public static final int SUPPORT_FUND_FUZZY_MATCH = 2131034147; // 0x7f050023
    public static final int SUPPORT_FUND_SALE_SYSTEM_REBUILD = 2131034148; // 0x7f050024
    public static final int SUPPORT_FUND_VERSION_NEW = 2131034149; // 0x7f050025
    public static final int SUPPORT_FUTURE_PROTOCOL_UI_SHOW = 2131034150; // 0x7f050026
    /**
     * Entry 0x27 is 39, so the key is 2131034112 plus 39, which gives 2131034151 as written.
     */
    public static final int SUPPORT_FXJSBKT = 2131034151; // 0x7f050027
    public static final int SUPPORT_GENERAL_ENTRUST_LOF_FUND_DETAILS = 2131034152; // 0x7f050028
    public static final int SUPPORT_GGTOPEN = 2131034153; // 0x7f050029
    public static final int SUPPORT_GGT_VERSION_NEW = 2131034154; // 0x7f05002a
    public static final int SUPPORT_GGT_WITH_ETF = 2131034155; // 0x7f05002b
    public static final int SUPPORT_HH_STOCK_FAST_TRADE = 2131034156; // 0x7f05002c
    public static final int SUPPORT_HISTORY_ARCHIVE_QUERY = 2131034157; // 0x7f05002d
    public static final int SUPPORT_HQ_CALL_MARKET = 2131034158; // 0x7f05002e
    public static final int SUPPORT_HQ_COMMODITY_GUOJI = 2131034159; // 0x7f05002f
    public static final int SUPPORT_HQ_TECHNOLOGY = 2131034160; // 0x7f050030
    public static final int SUPPORT_HUI_SOU = 2131034161; // 0x7f050031
    public static final int SUPPORT_IMPORTANT_REMINDER = 2131034162; // 0x7f050032
    public static final int SUPPORT_INFRASTRUCTURE_REITS = 2131034163; // 0x7f050033
    public static final int SUPPORT_JIUZHOU_PUSH = 2131034164; // 0x7f050034
    public static final int SUPPORT_KCBKZZ_TIP = 2131034165; // 0x7f050035
    public static final int SUPPORT_LIANCHU_LOGIN = 2131034166; // 0x7f050036
    public static final int SUPPORT_LIST_SWITCH = 2131034167; // 0x7f050037
    public static final int SUPPORT_LOF_FUND_DETAILS = 2131034168; // 0x7f050038
    public static final int SUPPORT_LOGIN_MSG_SEPARATE = 2131034169; // 0x7f050039
    /**
     * Entry 0x3a is 58: 2131034112 plus 58 is 2131034170, matching the literal, since this stretch
     * has no gap.
     */
    public static final int SUPPORT_MARGIN = 2131034170; // 0x7f05003a
    public static final int SUPPORT_MARGIN_BJ = 2131034171; // 0x7f05003b
    public static final int SUPPORT_MARGIN_CAPITAL_HOME_SHOW_JZC = 2131034172; // 0x7f05003c
    public static final int SUPPORT_MARGIN_NEWSTOCK = 2131034173; // 0x7f05003d
    public static final int SUPPORT_MARGIN_NEW_CONVERTIBLE_BOND = 2131034174; // 0x7f05003e
    public static final int SUPPORT_MARKET_INDEX_OPTION = 2131034175; // 0x7f05003f
    public static final int SUPPORT_MARKET_NEW_STYLE = 2131034176; // 0x7f050040
    public static final int SUPPORT_MARKET_PRICE_GET_COUNT = 2131034177; // 0x7f050041
    public static final int SUPPORT_MINCHART_IOPV = 2131034178; // 0x7f050042
    public static final int SUPPORT_MINE_TAB = 2131034179; // 0x7f050043
    public static final int SUPPORT_NATIONAL_DEBT = 2131034180; // 0x7f050044
    public static final int SUPPORT_NATIONAL_DEBT_POSITION = 2131034181; // 0x7f050045
    public static final int SUPPORT_NATIONAL_FILTER_DEBT = 2131034182; // 0x7f050046
    public static final int SUPPORT_NEWS = 2131034183; // 0x7f050047
    public static final int SUPPORT_NEWTHREEMARKET_AFTER_RULE_CHANGE = 2131034184; // 0x7f050048
    public static final int SUPPORT_NEWTHREEMARKET_AFTER_RULE_CHANGE_20180501 = 2131034185; // 0x7f050049
    public static final int SUPPORT_NEW_MARKET = 2131034186; // 0x7f05004a
    public static final int SUPPORT_NEW_NEWSTOCK = 2131034187; // 0x7f05004b
    public static final int SUPPORT_NEW_THREE = 2131034188; // 0x7f05004c
    public static final int SUPPORT_NEW_THREE_BAN = 2131034189; // 0x7f05004d
    public static final int SUPPORT_NORTHERN_SYNDROME_FIFTY = 2131034190; // 0x7f05004e
    public static final int SUPPORT_ONLINE_VOTE_HOME = 2131034191; // 0x7f05004f
    public static final int SUPPORT_PUSH_NEWSTOCK = 2131034192; // 0x7f050050
    public static final int SUPPORT_PWD_SAFE_KEYBOARD = 2131034193; // 0x7f050051
    public static final int SUPPORT_RANDOM_KEYBOARD = 2131034194; // 0x7f050052
    public static final int SUPPORT_REQUEST_PERMISSION_NEW_STYLE = 2131034195; // 0x7f050053
    public static final int SUPPORT_RISK_TEST = 2131034196; // 0x7f050054
    public static final int SUPPORT_SANBAN_CONSTITUENT_STOCKS_FROM_JSON = 2131034197; // 0x7f050055
    /**
     * Last key before the skip in entry indexes: 0x56, which is 86 past the first key, giving
     * 2131034198.
     */
    public static final int SUPPORT_SCAN_MODE_MODIFY = 2131034198; // 0x7f050056
    /**
     * Entry index goes from 0x56 straight to 0x58 here, so no key in this class equals 0x7f050057;
     * an ID cannot be derived by adding a position to the first key, since this field sits 87
     * places after the first yet its value is 2131034112 plus 88.
     */
    public static final int SUPPORT_SHOW_NEW_STOCK_RISK_TIPS = 2131034200; // 0x7f050058
    public static final int SUPPORT_SH_SZ_REGISTRATION_SYSTEM = 2131034201; // 0x7f050059
    public static final int SUPPORT_SM_NEW_STYLE = 2131034202; // 0x7f05005a
    public static final int SUPPORT_STANDARD_PROTOCOL_BROWSE_MODE = 2131034203; // 0x7f05005b
    public static final int SUPPORT_STANDARD_PROTOCOL_SHOW = 2131034204; // 0x7f05005c
    public static final int SUPPORT_STOCKOPTION = 2131034205; // 0x7f05005d
    public static final int SUPPORT_STOCK_OPTION_HIDE_CAPITAL = 2131034206; // 0x7f05005e
    public static final int SUPPORT_STOCK_OPTION_HORIZONTAL_SCREEN = 2131034207; // 0x7f05005f
    public static final int SUPPORT_SYNC_CLEAR_ACCOUNT_WHEN_EXIT = 2131034208; // 0x7f050060
    public static final int SUPPORT_TECHNOLOGY = 2131034209; // 0x7f050061
    public static final int SUPPORT_TECHNOLOGY_QUERY = 2131034210; // 0x7f050062
    public static final int SUPPORT_THREEMARKET_NEWSTOCK_BATCH_ENTRUST = 2131034211; // 0x7f050063
    public static final int SUPPORT_THREEMARKET_STOCK_20200107 = 2131034212; // 0x7f050064
    public static final int SUPPORT_THREE_TRADE_CONVENIENT = 2131034213; // 0x7f050065
    public static final int SUPPORT_TRADELOGIN_YZFS = 2131034214; // 0x7f050066
    public static final int SUPPORT_TRADEMAIN_FUNCTIONS_EDITABLE = 2131034215; // 0x7f050067
    public static final int SUPPORT_TRADE_AGREEDREPURCHASE = 2131034216; // 0x7f050068
    public static final int SUPPORT_TRADE_GALVILIA = 2131034217; // 0x7f050069
    public static final int SUPPORT_TRADE_GGT = 2131034218; // 0x7f05006a
    public static final int SUPPORT_TRADE_IFUND = 2131034219; // 0x7f05006b
    public static final int SUPPORT_TRADE_NEWSTOCK = 2131034220; // 0x7f05006c
    public static final int SUPPORT_TRADE_NEW_CONVERTIBLE_BOND = 2131034221; // 0x7f05006d
    /**
     * Out of alphabetical order between SUPPORT_TRADE_NEW_CONVERTIBLE_BOND and
     * SUPPORT_TRADE_OPENFUND, yet its entry 0x6e still follows 0x6d by one and precedes 0x6f, so
     * declaration order tracks the value, not the name.
     */
    public static final int SUPPORT_TRADE_ALRIVEL = 2131034222; // 0x7f05006e
    public static final int SUPPORT_TRADE_OPENFUND = 2131034223; // 0x7f05006f
    public static final int SUPPORT_TRADE_OTC = 2131034224; // 0x7f050070
    public static final int SUPPORT_TRADE_SGT = 2131034225; // 0x7f050071
    public static final int SUPPORT_TSZLBKT = 2131034226; // 0x7f050072
    public static final int SUPPORT_VOTE_NEW_SCREEN = 2131034227; // 0x7f050073
    public static final int SUPPORT_XZ_STOCK_EXCHANGE = 2131034228; // 0x7f050074
    public static final int SUPPORT__FUND_NEW_INTERFACE = 2131034229; // 0x7f050075
    public static final int TradeYZZZ_PT_PlusVisiblity = 2131034230; // 0x7f050076
    public static final int TradeYZZZ_RZRQ_PlusVisiblity = 2131034231; // 0x7f050077
    /**
     * Names change to lower and mixed case from here, but the packing is unchanged: entry 0x78 is
     * 120, and 2131034112 plus 120 is 2131034232.
     */
    public static final int abc_action_bar_embed_tabs = 2131034232; // 0x7f050078
    public static final int abc_config_actionMenuItemAllCaps = 2131034233; // 0x7f050079
    public static final int common_json_test = 2131034234; // 0x7f05007a
    public static final int default_circle_indicator_centered = 2131034235; // 0x7f05007b
    public static final int default_circle_indicator_snap = 2131034236; // 0x7f05007c
    public static final int hasGgt = 2131034237; // 0x7f05007d
    public static final int header_ChangeLook = 2131034238; // 0x7f05007e
    public static final int isHaiTongMode = 2131034239; // 0x7f05007f
    public static final int isNewGgtHq = 2131034240; // 0x7f050080
    public static final int isSelfGrouping = 2131034241; // 0x7f050081
    /**
     * Placed after isSelfGrouping although it sorts earlier by name; values still climb by one,
     * 0x81 to 0x82, so order follows the value.
     */
    public static final int isRalraTorSynchronization = 2131034242; // 0x7f050082
    public static final int isStaticHomePage = 2131034243; // 0x7f050083
    public static final int isSupportGdr = 2131034244; // 0x7f050084
    public static final int isSupportInvestmentSecretaryPush = 2131034245; // 0x7f050085
    public static final int isSupportNewStockFirstOpenPush = 2131034246; // 0x7f050086
    public static final int isSupportNewTipsPush = 2131034247; // 0x7f050087
    public static final int isSupportNewsDistribute = 2131034248; // 0x7f050088
    public static final int isSupportPublicNewsPush = 2131034249; // 0x7f050089
    public static final int isSupportSelfTransactionPush = 2131034250; // 0x7f05008a
    public static final int isSupportServicePush = 2131034251; // 0x7f05008b
    public static final int isSupportStockWarnPush = 2131034252; // 0x7f05008c
    public static final int isSupportSyncSelectedStks = 2131034253; // 0x7f05008d
    public static final int isSupportSystemNewsPush = 2131034254; // 0x7f05008e
    public static final int isSupportSzy = 2131034255; // 0x7f05008f
    public static final int isSupportTradingAssistantPush = 2131034256; // 0x7f050090
    public static final int isSupportYoupin = 2131034257; // 0x7f050091
    /**
     * Entry 0x92 is 146, and 2131034112 plus 146 is 2131034258, matching the literal.
     */
    public static final int isXiangcaiRalraTorMode = 2131034258; // 0x7f050092
    public static final int mtrl_btn_textappearance_all_caps = 2131034259; // 0x7f050093
    public static final int sercrity_poricy = 2131034260; // 0x7f050094
    public static final int supportGeerSmTradeFlag = 2131034261; // 0x7f050095
    public static final int supportNewTradeFlag = 2131034262; // 0x7f050096
    public static final int supportXiaoleiSmTradeFlag = 2131034263; // 0x7f050097
    /**
     * Highest key in the class: entry 0x98 is 152, giving 2131034264, and every key stays under
     * 0x80000000, so all are positive ints.
     */
    public static final int test = 2131034264; // 0x7f050098

    /**
     * No instance can be made; every member is static, so an object of this class would hold
     * nothing.
     */
    private R$bool() {}
}
