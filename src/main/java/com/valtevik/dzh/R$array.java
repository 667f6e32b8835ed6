/*
 * Holds 426 int constants that name array resources by number, so other code can refer to an array
 * by field name instead of by raw value; the class has no behavior and no state. Every value
 * shares the upper half 0x7f03, and the lower half counts up by exactly one per field, from 0x0000
 * to 0x01a9, so no two fields share a value. Because each field is static final with a constant
 * initializer, Java copies its value into any class that uses it when that class is compiled,
 * rather than reading this class at run time.
 */
package com.valtevik.dzh;

/**
 * Being final, the class cannot be extended, so no subclass can add fields or hide these ones
 * behind names of its own.
 */
public final class R$array
{

    /**
     * The private constructor is the only one, so no instance can ever be made outside this class;
     * all access goes through the static fields.
     */
    private R$array()
    {
    }

    /**
     * Identifiers are numbered by position: this first field takes the base value 0x7f030000, an
     * offset of zero, and each later field is one higher. Adding or removing a field anywhere
     * above another shifts that field's value, so any number stored outside this class, such as
     * one saved to disk, would then point at a different array.
     */
    public static final int BjsTradeNewMenu = 0x7f030000;
    public static final int BjsTradeSearchNewMenu = 0x7f030001;
    public static final int BlockTradeMenu = 0x7f030002;
    public static final int BondBusinessMenu = 0x7f030003;
    /**
     * Names in this class are not kept in strict alphabetical order; this one sits between the
     * Bond and Collateral entries. Code that looks up a field by its position or by sorting names
     * would get a different field than one that uses the name directly.
     */
    public static final int GalviLiaMenu = 0x7f030004;
    public static final int GalviLiaQueryMenu_WTCX_Menu = 0x7f030005;
    public static final int CollateralMenu = 0x7f030006;
    public static final int ConvertibleBondMenu = 0x7f030007;
    public static final int ConvertibleBondOtherMenu = 0x7f030008;
    public static final int DrawerSettingMenu = 0x7f030009;
    public static final int ETFFundMenu = 0x7f03000a;
    public static final int ElectronContractMenu = 0x7f03000b;
    public static final int EntrustQueryMenu = 0x7f03000c;
    public static final int FinancialSearchMenu = 0x7f03000d;
    public static final int FundNewMoreMenu = 0x7f03000e;
    public static final int FundNewSearchMenu = 0x7f03000f;
    /**
     * These four names share a stem and take consecutive values: Main1 is offset 0x10 (16), Main2
     * is 17, Main3 is 18 and MainIds is 0x13 (19). Nothing in this class ties their arrays
     * together or makes their lengths match; any such pairing lives in the resource data and the
     * code that reads it.
     */
    public static final int GgtTradeMenuMain1 = 0x7f030010;
    public static final int GgtTradeMenuMain2 = 0x7f030011;
    public static final int GgtTradeMenuMain3 = 0x7f030012;
    public static final int GgtTradeMenuMainIds = 0x7f030013;
    public static final int HOME_FUNC_WHITE_LIST_SPECIAL = 0x7f030014;
    public static final int LOFFundMenu = 0x7f030015;
    public static final int MarginBdzqMenu = 0x7f030016;
    public static final int MarginCommonQueryMenu = 0x7f030017;
    public static final int MarginContractExtensionMenu = 0x7f030018;
    public static final int MarginConvertibleBondMenu = 0x7f030019;
    public static final int MarginConvertibleBondOtherMenu = 0x7f03001a;
    public static final int MarginCreditChangeMenu = 0x7f03001b;
    public static final int MarginDebtQueryMenu = 0x7f03001c;
    public static final int MarginHKHQMenu = 0x7f03001d;
    public static final int MarginHeaderMenu = 0x7f03001e;
    /**
     * From here down to MarginMenuMainIds, nine related names run in one block of consecutive
     * values, offsets 0x1f through 0x27. The menu identifier and the category-list identifier
     * differ only by one, so swapping the two names at a call site still compiles and resolves to
     * a real array, just the wrong one.
     */
    public static final int MarginMenuCommon = 0x7f03001f;
    public static final int MarginMenuCommonCategoryList = 0x7f030020;
    public static final int MarginMenuCommonNew = 0x7f030021;
    /**
     * MarginMenuMain1 through MarginMenuMain4 are offsets 34 to 37, followed by the Functions
     * entry at 38 and the Ids entry at 39. As compile-time constants they can also serve directly
     * as case labels in a switch over an int.
     */
    public static final int MarginMenuMain1 = 0x7f030022;
    public static final int MarginMenuMain2 = 0x7f030023;
    public static final int MarginMenuMain3 = 0x7f030024;
    public static final int MarginMenuMain4 = 0x7f030025;
    public static final int MarginMenuMainFunctions = 0x7f030026;
    public static final int MarginMenuMainIds = 0x7f030027;
    public static final int MarginNewStockMenu = 0x7f030028;
    public static final int MarginNewStockOtherMenu = 0x7f030029;
    /**
     * The five query-menu entries with upper-case suffixes take offsets 0x2a to 0x2e. The suffixes
     * are kept exactly as declared; callers must use them character for character, since the Java
     * compiler matches field names case-sensitively.
     */
    public static final int MarginQueryMenu_CJCX_Menu = 0x7f03002a;
    public static final int MarginQueryMenu_DRCX_Menu = 0x7f03002b;
    public static final int MarginQueryMenu_LSCX_Menu = 0x7f03002c;
    public static final int MarginQueryMenu_LSGDCX_Menu = 0x7f03002d;
    public static final int MarginQueryMenu_WTCX_Menu = 0x7f03002e;
    public static final int MarginRefinancingQueryMenu = 0x7f03002f;
    public static final int MarginResaleOfShares = 0x7f030030;
    public static final int MarginSettingsMenu = 0x7f030031;
    public static final int MarginSprcialMenu = 0x7f030032;
    public static final int NewBondBusinessMenu = 0x7f030033;
    public static final int NewBondClickMenu = 0x7f030034;
    public static final int NewBondClickQueryMenu = 0x7f030035;
    public static final int NewBondCompeteMenu = 0x7f030036;
    public static final int NewBondCompleteQueryMenu = 0x7f030037;
    public static final int NewBondConsultMenu = 0x7f030038;
    public static final int NewBondConsultMenu_BJ = 0x7f030039;
    public static final int NewBondConsultQueryMenu = 0x7f03003a;
    public static final int NewBondMatchQueryMenu = 0x7f03003b;
    public static final int NewBondPriceMenu = 0x7f03003c;
    public static final int NewBondPriceQueryMenu = 0x7f03003d;
    /**
     * The three OTC entries are offsets 0x3e, 0x3f and 0x40 (62, 64 counts from the base, 63 and
     * 64). The third mixes underscores with upper case, so naming style gives no reliable clue to
     * which fields belong together.
     */
    public static final int OTCMenu = 0x7f03003e;
    public static final int OTCProductMenu = 0x7f03003f;
    public static final int OTC_QUERY_CATEGORY = 0x7f030040;
    /**
     * The six AlriVel entries begin at offset 0x41 (65) and end at 0x46 (70), placed after the OTC
     * entries rather than near the start of the alphabet, which again shows that value order
     * follows declaration order, not name order.
     */
    public static final int AlriVelDealQueryMenu = 0x7f030041;
    public static final int AlriVelEntrustQueryMenu = 0x7f030042;
    public static final int AlriVelMenu = 0x7f030043;
    public static final int AlriVelMenuCancelMenu = 0x7f030044;
    public static final int AlriVelQueryMenu = 0x7f030045;
    public static final int AlriVelQueryMenu2 = 0x7f030046;
    public static final int OpenFundMenu = 0x7f030047;
    public static final int OrderTransferMenu = 0x7f030048;
    public static final int ResaleOfShares = 0x7f030049;
    public static final int SetPlanMenu = 0x7f03004a;
    public static final int SpecialStockManagerMenu = 0x7f03004b;
    public static final int StockOptionHeaderMenu = 0x7f03004c;
    /**
     * The stock-option entries run Main1 at 0x4d (77), Main2 at 78 and MainIds at 0x4f (79). They
     * follow StockOptionHeaderMenu at 76, so the whole option group sits in one unbroken range.
     */
    public static final int StockOptionsMenuMain1 = 0x7f03004d;
    public static final int StockOptionsMenuMain2 = 0x7f03004e;
    public static final int StockOptionsMenuMainIds = 0x7f03004f;
    public static final int StockOptionsMenu_DRCX_Menu = 0x7f030050;
    public static final int StockOptionsMenu_LOCK = 0x7f030051;
    public static final int StockOptionsMenu_LSCX_Menu = 0x7f030052;
    public static final int StockQueryMenu_CJCX_Menu = 0x7f030053;
    public static final int StockQueryMenu_WTCX_Menu = 0x7f030054;
    public static final int StrategyNewRobotMenu = 0x7f030055;
    public static final int StructuredFundEntrustMenu = 0x7f030056;
    public static final int StructuredFundMenu = 0x7f030057;
    public static final int SystemSettingMenu = 0x7f030058;
    public static final int SystemSettingSecondMenu = 0x7f030059;
    public static final int TechnologyBoardSearchMenu = 0x7f03005a;
    public static final int TechnologyBoardTradeMenu = 0x7f03005b;
    public static final int ThreeTradeMenu = 0x7f03005c;
    public static final int ThreeTradeMenu_DRCX_Menu = 0x7f03005d;
    public static final int ThreeTradeMenu_LSCX_Menu = 0x7f03005e;
    public static final int ThreeTradeMenu_XJJG_Menu = 0x7f03005f;
    public static final int ThreeTradeMenu_ZQCX_Menu = 0x7f030060;
    public static final int ThreeTradeNewMenu = 0x7f030061;
    public static final int ThreeTradePurchaseQuery = 0x7f030062;
    public static final int ThreeTradeSearchMenu = 0x7f030063;
    public static final int ThreeTradeSearchNewMenu = 0x7f030064;
    public static final int ThreeTradeShareBatchPurchaseMenu = 0x7f030065;
    public static final int ThreeTradeSharePurchaseMenu = 0x7f030066;
    public static final int ThreeTradeTenderOfferMenu = 0x7f030067;
    public static final int TradeAppropriatenessMenu = 0x7f030068;
    /**
     * This run of 24 numbered entries starts at offset 0x69 (105) and ends with the 90500 entry at
     * 0x80 (128); 128 minus 105 plus 1 gives the 24 fields. The numbers inside the names are
     * unrelated to the values: the 80000 entry is not 80000 but 0x7f030069.
     */
    public static final int TradeCategory_Menu_80000 = 0x7f030069;
    public static final int TradeCategory_Menu_80011 = 0x7f03006a;
    public static final int TradeCategory_Menu_80100 = 0x7f03006b;
    public static final int TradeCategory_Menu_80200 = 0x7f03006c;
    public static final int TradeCategory_Menu_80300 = 0x7f03006d;
    public static final int TradeCategory_Menu_80400 = 0x7f03006e;
    public static final int TradeCategory_Menu_80404 = 0x7f03006f;
    public static final int TradeCategory_Menu_80500 = 0x7f030070;
    public static final int TradeCategory_Menu_80600 = 0x7f030071;
    public static final int TradeCategory_Menu_80700 = 0x7f030072;
    public static final int TradeCategory_Menu_80800 = 0x7f030073;
    public static final int TradeCategory_Menu_80900 = 0x7f030074;
    public static final int TradeCategory_Menu_81000 = 0x7f030075;
    public static final int TradeCategory_Menu_81001 = 0x7f030076;
    public static final int TradeCategory_Menu_81003 = 0x7f030077;
    public static final int TradeCategory_Menu_81100 = 0x7f030078;
    public static final int TradeCategory_Menu_81101 = 0x7f030079;
    public static final int TradeCategory_Menu_81200 = 0x7f03007a;
    public static final int TradeCategory_Menu_81300 = 0x7f03007b;
    public static final int TradeCategory_Menu_90000 = 0x7f03007c;
    public static final int TradeCategory_Menu_90100 = 0x7f03007d;
    public static final int TradeCategory_Menu_90300 = 0x7f03007e;
    public static final int TradeCategory_Menu_90400 = 0x7f03007f;
    public static final int TradeCategory_Menu_90500 = 0x7f030080;
    /**
     * The values carry no meaning beyond identity: TradeCnjj at 0x81 and TradeCnjjBranch at 0x82
     * are adjacent only because of where they are declared, not because one array is derived from
     * the other.
     */
    public static final int TradeCnjj = 0x7f030081;
    public static final int TradeCnjjBranch = 0x7f030082;
    public static final int TradeExFundMenu = 0x7f030083;
    public static final int TradeFjjj = 0x7f030084;
    public static final int TradeFjjjQueryMenu_DRCX_Menu = 0x7f030085;
    public static final int TradeFjjjQueryMenu_LSCX_Menu = 0x7f030086;
    public static final int TradeFundOpenTabMenu = 0x7f030087;
    public static final int TradeHk = 0x7f030088;
    public static final int TradeJjdt = 0x7f030089;
    public static final int TradeLoginYzfsHz = 0x7f03008a;
    public static final int TradeLoginYzfsID = 0x7f03008b;
    /**
     * The common trade menus occupy offsets 0x8c to 0x90; the two long category names between them
     * are just further constants, with nothing here linking them to the list entry above them.
     */
    public static final int TradeMenuCommon = 0x7f03008c;
    public static final int TradeMenuCommonCategoryList = 0x7f03008d;
    public static final int TradeMenuCommonCategory_Limitsset_Menu = 0x7f03008e;
    public static final int TradeMenuCommonCategory_Revisepasswords_Menu = 0x7f03008f;
    public static final int TradeMenuCommonNew = 0x7f030090;
    /**
     * TradeMenuMain1 (145), TradeMenuMain2 (146), TradeMenuMainFunctions (147) and
     * TradeMenuMainIds (148) mirror the Margin block's naming but hold different values, so code
     * shared between the two must be handed the right set of identifiers.
     */
    public static final int TradeMenuMain1 = 0x7f030091;
    public static final int TradeMenuMain2 = 0x7f030092;
    public static final int TradeMenuMainFunctions = 0x7f030093;
    public static final int TradeMenuMainIds = 0x7f030094;
    public static final int TradeNewRobotMenu = 0x7f030095;
    public static final int TradeNewStockMenu = 0x7f030096;
    public static final int TradeNewStockOtherMenu = 0x7f030097;
    public static final int TradeOTCAccount = 0x7f030098;
    public static final int TradeOtherMenu = 0x7f030099;
    public static final int TradeQueryMenu = 0x7f03009a;
    /**
     * The trade query-menu entries run from 0x9b to 0xa0; the one named BraveBex sits between the
     * LSGDCX and WTCX entries, so their values are 0x9f and 0xa0 rather than following the suffix
     * pattern alone.
     */
    public static final int TradeQueryMenu_CJCX_Menu = 0x7f03009b;
    public static final int TradeQueryMenu_DRCX_Menu = 0x7f03009c;
    public static final int TradeQueryMenu_LSCX_Menu = 0x7f03009d;
    public static final int TradeQueryMenu_LSGDCX_Menu = 0x7f03009e;
    public static final int TradeQueryMenu_BraveBex = 0x7f03009f;
    public static final int TradeQueryMenu_WTCX_Menu = 0x7f0300a0;
    public static final int TradeReitsMenu = 0x7f0300a1;
    public static final int TradeRightSetMenu = 0x7f0300a2;
    public static final int TradeSgt = 0x7f0300a3;
    public static final int TradeStockMoreMenu = 0x7f0300a4;
    public static final int TradeVoteMenu = 0x7f0300a5;
    public static final int TradeVoteSearchTabMenu = 0x7f0300a6;
    public static final int TradeVoteTabMenu = 0x7f0300a7;
    public static final int TradeXWRMenu = 0x7f0300a8;
    /**
     * The three YZZZ entries end the upper-case names at offsets 0xa9 to 0xab; every one of the
     * 172 fields declared up to here begins with a capital letter.
     */
    public static final int TradeYZZZ = 0x7f0300a9;
    public static final int TradeYZZZ_MORE_Menu = 0x7f0300aa;
    public static final int TradeYZZZ_Menu = 0x7f0300ab;
    /**
     * From this field on, names begin with a lower-case letter; it takes offset 0xac (172), one
     * past the last upper-case name, and the remaining 254 fields continue the same sequence to
     * the end of the class.
     */
    public static final int ah_module_table_header = 0x7f0300ac;
    public static final int arr_kezhuanzhai = 0x7f0300ad;
    public static final int arr_kezhuanzhai_taoli = 0x7f0300ae;
    public static final int arr_kezhuanzhai_total = 0x7f0300af;
    public static final int arr_zhaiquanxianquan = 0x7f0300b0;
    public static final int arr_zhiyahuigou = 0x7f0300b1;
    /**
     * Short names such as this one are kept exactly as declared and are still distinct constants:
     * this one is 0x7f0300b2, offset 178.
     */
    public static final int bd = 0x7f0300b2;
    public static final int beijing_stock_exchange_plate_header = 0x7f0300b3;
    public static final int bigtrade_type = 0x7f0300b4;
    public static final int bond_bidding_answer_title = 0x7f0300b5;
    public static final int bond_bidding_deal_title = 0x7f0300b6;
    public static final int bond_bidding_detail_labels = 0x7f0300b7;
    public static final int bond_bidding_sell_title = 0x7f0300b8;
    public static final int bond_dialog_deal_detail_labels = 0x7f0300b9;
    public static final int bond_dialog_quote_detail_labels = 0x7f0300ba;
    public static final int bond_latest_price_title = 0x7f0300bb;
    public static final int bond_market_list_title = 0x7f0300bc;
    public static final int bottom_right_text = 0x7f0300bd;
    public static final int browser_share_array = 0x7f0300be;
    public static final int browsermore_array = 0x7f0300bf;
    /**
     * The two label identifiers here are 0xc0 and 0xc1; the similar klinectrl_label1 and
     * klinectrl_label2 further down are separate fields at 0xf3 and 0xf4, so the prefix decides
     * which array a caller gets.
     */
    public static final int captial_analysis_klinectrl_label1 = 0x7f0300c0;
    public static final int captial_analysis_klinectrl_label2 = 0x7f0300c1;
    public static final int cash_table_header = 0x7f0300c2;
    public static final int csy_expected_gallery_name = 0x7f0300c3;
    /**
     * custom_months is offset 0xc4 (196) and custom_weekdays is 0xc5 (197); week further down is a
     * separate constant at 0x19f (415), so the three names never share a value.
     */
    public static final int custom_months = 0x7f0300c4;
    public static final int custom_weekdays = 0x7f0300c5;
    public static final int dde_table_header = 0x7f0300c6;
    public static final int default_bk_table_header = 0x7f0300c7;
    /**
     * These two lower-case entries keep the mixed capitalisation of their names; a caller spelling
     * the name with different case will not compile rather than reaching a nearby array.
     */
    public static final int default_ralraTor_list = 0x7f0300c8;
    public static final int default_ralraTor_name_list = 0x7f0300c9;
    public static final int default_table_header = 0x7f0300ca;
    public static final int torvetor_trade_mode_list_name = 0x7f0300cb;
    public static final int torvetor_trade_mode_list_name_jc = 0x7f0300cc;
    public static final int torvetor_trade_mode_putong_margin_name = 0x7f0300cd;
    public static final int dzlh_table_header = 0x7f0300ce;
    public static final int etf_iopv_after_hour_arrays = 0x7f0300cf;
    public static final int etf_iopv_arrays = 0x7f0300d0;
    public static final int fiveminute_table_header = 0x7f0300d1;
    /**
     * The numbered fund headers run from the plain name at 0xd2 through suffix 5 at 0xd7, with the
     * HB variant at 0xd8; a suffix digit n lands at 0xd2 plus n for n from 1 to 5.
     */
    public static final int fund_table_header = 0x7f0300d2;
    public static final int fund_table_header_1 = 0x7f0300d3;
    public static final int fund_table_header_2 = 0x7f0300d4;
    public static final int fund_table_header_3 = 0x7f0300d5;
    public static final int fund_table_header_4 = 0x7f0300d6;
    public static final int fund_table_header_5 = 0x7f0300d7;
    public static final int fund_table_header_HB = 0x7f0300d8;
    public static final int fund_type_list = 0x7f0300d9;
    public static final int fundline_laber = 0x7f0300da;
    public static final int fundline_laber1 = 0x7f0300db;
    public static final int future_table_header = 0x7f0300dc;
    public static final int future_table_header_1 = 0x7f0300dd;
    public static final int future_table_header_bohai = 0x7f0300de;
    /**
     * group1_image (223), group1_title (224), group2_image (225) and group2_title (226) interleave
     * by group, so image and title identifiers for one group always differ by exactly one.
     */
    public static final int group1_image = 0x7f0300df;
    public static final int group1_title = 0x7f0300e0;
    public static final int group2_image = 0x7f0300e1;
    public static final int group2_title = 0x7f0300e2;
    public static final int hg_table_header = 0x7f0300e3;
    public static final int home_webview_visible = 0x7f0300e4;
    public static final int hs_table_header = 0x7f0300e5;
    public static final int index_stocks = 0x7f0300e6;
    public static final int jclq_array = 0x7f0300e7;
    public static final int jclq_bet_array = 0x7f0300e8;
    public static final int jczq = 0x7f0300e9;
    public static final int jczq_array = 0x7f0300ea;
    public static final int jczq_bet_array = 0x7f0300eb;
    /**
     * This one name ends in file_name yet, like every field here, holds only an int identifier at
     * offset 0xec (236); it stores no text itself.
     */
    public static final int key_file_name = 0x7f0300ec;
    public static final int kezhuanzhai_tiaokuangenzong_daoqishuhui = 0x7f0300ed;
    public static final int kezhuanzhai_tiaokuangenzong_quanbu = 0x7f0300ee;
    public static final int kezhuanzhai_tiaokuangenzong_tiqianhuishou = 0x7f0300ef;
    public static final int kezhuanzhai_tiaokuangenzong_tiqianshuhui = 0x7f0300f0;
    public static final int kezhuanzhai_tiaokuangenzong_xiangxiaxiuzheng = 0x7f0300f1;
    public static final int kezhuanzhai_zonghefenxi = 0x7f0300f2;
    public static final int klinectrl_label1 = 0x7f0300f3;
    public static final int klinectrl_label2 = 0x7f0300f4;
    public static final int klinectrl_label_kc_ext = 0x7f0300f5;
    public static final int klinephasestats_label = 0x7f0300f6;
    /**
     * leadButtonArray (0xf7) and leadImageArray (0xf8) are the only two lead entries and take
     * consecutive values.
     */
    public static final int leadButtonArray = 0x7f0300f7;
    public static final int leadImageArray = 0x7f0300f8;
    public static final int level2_table_header = 0x7f0300f9;
    /**
     * The ten lottery type entries take offsets 0xfa (250) to 0x103 (259) in one unbroken run.
     */
    public static final int lottery_3d_type = 0x7f0300fa;
    public static final int lottery_dlt_type = 0x7f0300fb;
    public static final int lottery_ks_type = 0x7f0300fc;
    public static final int lottery_pl3_type = 0x7f0300fd;
    public static final int lottery_pl5_type = 0x7f0300fe;
    public static final int lottery_poker_type = 0x7f0300ff;
    public static final int lottery_qlc_type = 0x7f030100;
    public static final int lottery_qxc_type = 0x7f030101;
    public static final int lottery_ssq_type = 0x7f030102;
    public static final int lottery_syxw_type = 0x7f030103;
    public static final int lq = 0x7f030104;
    public static final int mainmenu_sub_setting_array_11 = 0x7f030105;
    public static final int mainmenu_sub_setting_array_22 = 0x7f030106;
    public static final int message_set_String = 0x7f030107;
    public static final int message_title = 0x7f030108;
    public static final int message_title_2 = 0x7f030109;
    public static final int message_warning_set = 0x7f03010a;
    public static final int mine_stock_title_array = 0x7f03010b;
    /**
     * From here the minute_ entries form the largest same-prefix block, running offsets 0x10c to
     * 0x13c; variants that differ only by a suffix such as _SH, _SZ or _C are each their own
     * constant.
     */
    public static final int minute_beijing_stock_exchange_array = 0x7f03010c;
    public static final int minute_bj_stock_exchange_array = 0x7f03010d;
    public static final int minute_bond_new_detail_array = 0x7f03010e;
    public static final int minute_cdr_after_hour_stock_detail_array2 = 0x7f03010f;
    public static final int minute_cdr_item = 0x7f030110;
    public static final int minute_cdr_stock_detail_array2 = 0x7f030111;
    public static final int minute_cdr_stock_detail_array2_SH = 0x7f030112;
    public static final int minute_cdr_stock_detail_array2_SH_C = 0x7f030113;
    public static final int minute_cdr_stock_detail_array2_SZ = 0x7f030114;
    public static final int minute_cdr_stock_detail_array2_SZ_C = 0x7f030115;
    public static final int minute_deals_item = 0x7f030116;
    public static final int minute_deals_type = 0x7f030117;
    public static final int minute_detail_array_fund = 0x7f030118;
    public static final int minute_detail_array_index = 0x7f030119;
    public static final int minute_detail_array_plate = 0x7f03011a;
    public static final int minute_detail_array_stock = 0x7f03011b;
    public static final int minute_fund_detail_array = 0x7f03011c;
    public static final int minute_gdr_item = 0x7f03011d;
    public static final int minute_gdr_stock_detail_array = 0x7f03011e;
    public static final int minute_gridview_array_land_5 = 0x7f03011f;
    public static final int minute_hg_stock_detail_array = 0x7f030120;
    public static final int minute_hk_detail_array = 0x7f030121;
    public static final int minute_hk_stock_detail_array = 0x7f030122;
    public static final int minute_index_detail_array = 0x7f030123;
    public static final int minute_index_item = 0x7f030124;
    public static final int minute_jlb_table_header = 0x7f030125;
    /**
     * The level-two minute entries take offsets 0x126 through 0x12a; minute_lv2 and minute_lv2_1
     * are distinct values, so a suffix of 1 selects a different array, not a different element of
     * the same one.
     */
    public static final int minute_lv2 = 0x7f030126;
    public static final int minute_lv2_1 = 0x7f030127;
    public static final int minute_lv2_dp = 0x7f030128;
    public static final int minute_lv2_dp_1 = 0x7f030129;
    public static final int minute_lv2_dp_2 = 0x7f03012a;
    public static final int minute_money_array = 0x7f03012b;
    public static final int minute_newthreemarket_stock_detail_array = 0x7f03012c;
    public static final int minute_newthreemarket_stock_detail_array_new = 0x7f03012d;
    public static final int minute_option_array = 0x7f03012e;
    public static final int minute_option_detail_one_array = 0x7f03012f;
    public static final int minute_option_detail_two_array = 0x7f030130;
    public static final int minute_other_index_detail_two_array = 0x7f030131;
    public static final int minute_plate_item = 0x7f030132;
    public static final int minute_poplist_array = 0x7f030133;
    public static final int minute_qhsx_array = 0x7f030134;
    public static final int minute_sanban_index_item = 0x7f030135;
    public static final int minute_stock_after_hour_detail_array = 0x7f030136;
    public static final int minute_stock_detail_array = 0x7f030137;
    public static final int minute_stock_detail_array_large = 0x7f030138;
    public static final int minute_us_index_item = 0x7f030139;
    public static final int minute_xsb_stock_detail_array = 0x7f03013a;
    public static final int minute_zq_stock_detail_array = 0x7f03013b;
    public static final int minute_zsgx_table_header = 0x7f03013c;
    public static final int minutectrl_label = 0x7f03013d;
    public static final int minutectrl_label_iopv = 0x7f03013e;
    public static final int minutectrl_label_two = 0x7f03013f;
    /**
     * The minute-kline menu identifiers start at 0x140 (320); the _all variant at 0x141 is a
     * separate array from the plain _4 entry.
     */
    public static final int minutekline_menu_array_4 = 0x7f030140;
    public static final int minutekline_menu_array_4_all = 0x7f030141;
    public static final int minutekline_menu_array_5 = 0x7f030142;
    public static final int minutekline_menu_array_ddx = 0x7f030143;
    public static final int minutekline_menu_array_land_5 = 0x7f030144;
    public static final int module_sub_flow_in = 0x7f030145;
    public static final int module_sub_table_header = 0x7f030146;
    public static final int module_table_header = 0x7f030147;
    public static final int module_table_header_new = 0x7f030148;
    public static final int msg_warn_news = 0x7f030149;
    public static final int new_sb_array = 0x7f03014a;
    public static final int new_sb_array2 = 0x7f03014b;
    public static final int new_three_plate_header = 0x7f03014c;
    public static final int new_three_plate_header2 = 0x7f03014d;
    public static final int new_three_plate_header3 = 0x7f03014e;
    /**
     * news_title_name (335), news_title_type (336) and news_title_url (337) are three separate
     * identifiers; trade_title_name and trade_title_type at 411 and 412 follow the same pattern.
     */
    public static final int news_title_name = 0x7f03014f;
    public static final int news_title_type = 0x7f030150;
    public static final int news_title_url = 0x7f030151;
    public static final int newstock_two = 0x7f030152;
    public static final int newstock_two_margin = 0x7f030153;
    public static final int newstock_zs_special = 0x7f030154;
    /**
     * option_setting_all, option_setting_hide and option_setting_show are offsets 341, 342 and
     * 343, ordered as declared rather than by any meaning of the words.
     */
    public static final int option_setting_all = 0x7f030155;
    public static final int option_setting_hide = 0x7f030156;
    public static final int option_setting_show = 0x7f030157;
    public static final int option_table_header = 0x7f030158;
    public static final int partstatic_table_header = 0x7f030159;
    public static final int plate_table_header_cfg = 0x7f03015a;
    public static final int program_title = 0x7f03015b;
    public static final int pstitle = 0x7f03015c;
    public static final int public_offering_reits = 0x7f03015d;
    public static final int pzhd_xb = 0x7f03015e;
    public static final int qiquanliebiao_table_header = 0x7f03015f;
    public static final int renew_margin_menu = 0x7f030160;
    public static final int renew_menu = 0x7f030161;
    public static final int sdtitle = 0x7f030162;
    public static final int selecttip = 0x7f030163;
    public static final int ralrator_sync_setting_array = 0x7f030164;
    public static final int ralrator_sync_setting_relogin_array = 0x7f030165;
    public static final int setting_data_clear_array = 0x7f030166;
    public static final int share_array = 0x7f030167;
    public static final int special_contract = 0x7f030168;
    public static final int special_trade = 0x7f030169;
    public static final int spplaytype = 0x7f03016a;
    public static final int stock_bond_detail_array = 0x7f03016b;
    public static final int stock_bottom_hh_menu = 0x7f03016c;
    public static final int stock_bottom_hk_menu = 0x7f03016d;
    public static final int stock_bottom_more_menu = 0x7f03016e;
    public static final int stock_bottom_others_menu = 0x7f03016f;
    public static final int stock_cash_header = 0x7f030170;
    /**
     * The stock chart detail entries run offsets 0x171 to 0x182; the singular detail and plural
     * details spellings are both in use, and a caller must match the exact one.
     */
    public static final int stock_chart_detail_hide_bond = 0x7f030171;
    public static final int stock_chart_detail_hide_chuangyeban = 0x7f030172;
    public static final int stock_chart_detail_hide_chuangyeban2 = 0x7f030173;
    public static final int stock_chart_detail_hide_chuangyeban_level2 = 0x7f030174;
    public static final int stock_chart_details_hide_convertible_bond = 0x7f030175;
    public static final int stock_chart_details_hide_convertible_bond_bjs = 0x7f030176;
    public static final int stock_chart_details_hide_convertible_bond_new_rule_large = 0x7f030177;
    public static final int stock_chart_details_hide_convertible_bond_new_rule_normal = 0x7f030178;
    public static final int stock_chart_details_hide_convertible_bond_xsb = 0x7f030179;
    public static final int stock_chart_details_hide_kechuang_cdr_stock = 0x7f03017a;
    public static final int stock_chart_details_hide_kechuang_cdr_stock02 = 0x7f03017b;
    public static final int stock_chart_details_hide_kechuang_cdr_stock_level2 = 0x7f03017c;
    public static final int stock_chart_details_hide_kechuang_stock = 0x7f03017d;
    public static final int stock_chart_details_hide_kechuang_stock02 = 0x7f03017e;
    public static final int stock_chart_details_hide_kechuang_stock_level2 = 0x7f03017f;
    public static final int stock_chart_details_top_convertible_bond_large = 0x7f030180;
    public static final int stock_chart_details_top_convertible_bond_normal = 0x7f030181;
    public static final int stock_chart_details_top_kechuang = 0x7f030182;
    public static final int stock_details_array = 0x7f030183;
    public static final int stock_details_array_hot = 0x7f030184;
    public static final int stock_details_array_hot_large = 0x7f030185;
    public static final int stock_hk_details_array = 0x7f030186;
    public static final int stock_hk_details_array_large = 0x7f030187;
    public static final int stock_hk_stock_details_array = 0x7f030188;
    /**
     * The thirteen popup-window entries take offsets 0x189 (393) to 0x195 (405); the numbered ones
     * and the suffixed ones are interleaved by declaration, so array7 at 0x190 sits after
     * array6_xc at 0x18f.
     */
    public static final int stock_popwin_array = 0x7f030189;
    public static final int stock_popwin_array2 = 0x7f03018a;
    public static final int stock_popwin_array3 = 0x7f03018b;
    public static final int stock_popwin_array4 = 0x7f03018c;
    public static final int stock_popwin_array5 = 0x7f03018d;
    public static final int stock_popwin_array6 = 0x7f03018e;
    public static final int stock_popwin_array6_xc = 0x7f03018f;
    public static final int stock_popwin_array7 = 0x7f030190;
    public static final int stock_popwin_array_fund = 0x7f030191;
    public static final int stock_popwin_array_hk = 0x7f030192;
    public static final int stock_popwin_array_margin = 0x7f030193;
    public static final int stock_popwin_array_new = 0x7f030194;
    public static final int stock_popwin_array_shensanban = 0x7f030195;
    public static final int sv_table_header = 0x7f030196;
    public static final int together_buy_filter_type = 0x7f030197;
    /**
     * These two names begin with a lower-case t and sit far from the upper-case Trade entries near
     * the top; their values, 0x198 and 0x199, depend only on where they are declared.
     */
    public static final int tradeFinancialMenu = 0x7f030198;
    public static final int tradeTechnologyMenu = 0x7f030199;
    public static final int tradeTechnology_queryMenu = 0x7f03019a;
    public static final int trade_title_name = 0x7f03019b;
    public static final int trade_title_type = 0x7f03019c;
    public static final int us_index_table_header = 0x7f03019d;
    public static final int waihui_table_header = 0x7f03019e;
    public static final int week = 0x7f03019f;
    /**
     * The five xinsanban entries occupy offsets 0x1a0 to 0x1a4 in a contiguous block.
     */
    public static final int xinsanban_faxing_shengou = 0x7f0301a0;
    public static final int xinsanban_faxing_xunjia = 0x7f0301a1;
    public static final int xinsanban_yaoyue = 0x7f0301a2;
    public static final int xinsanban_yaoyue_huigou = 0x7f0301a3;
    public static final int xinsanban_yaoyue_shougou = 0x7f0301a4;
    public static final int zc_array = 0x7f0301a5;
    public static final int zc_bet_array = 0x7f0301a6;
    public static final int zijin_caiwu_table_header = 0x7f0301a7;
    public static final int zijin_hushen_table_header = 0x7f0301a8;
    /**
     * This last field holds the highest value, 0x7f0301a9; offset 0x1a9 is 425, and counting from
     * zero gives the 426 fields in the class. A new field appended after it would take 0x7f0301aa
     * without shifting any existing value.
     */
    public static final int zijin_plate_table_header = 0x7f0301a9;
}
