/*
 * Declares view-id constants as public static final int fields of a final class, with no methods
 * and nothing that changes at run time. The values form one ascending run from 0x7f090734 to
 * 0x7f090c93, and each field is exactly one above the field declared before it, so a field's
 * number follows from its position in the list. Names mostly follow character-code order, which
 * puts uppercase letters and digits ahead of '_' and '_' ahead of lowercase letters. The few
 * fields placed out of that order still take the number of their position. Partway down, the
 * literals switch from decimal to hexadecimal without a break in the run.
 */
package com.valtevik.dzh;

/**
 * Holds resource ids for the package's views, one public static final int per name. Every field
 * has a constant initializer, so each one is a compile-time constant that Java copies into any
 * class that reads it. Changing a number here does not reach classes that were already built
 * against the old value until they are rebuilt too.
 * Holds the view ids of this package as int constants. Each id has the form 0xPPTTEEEE. The top
 * byte 0x7f marks the application package, the next byte 0x09 is the id resource type, and the low
 * 16 bits are the entry index. Every value here shares the 0x7f09 prefix, so any two ids differ
 * only in their entry index. All fields are static final ints, so javac copies their values into
 * every class that reads them. A class compiled against an older table keeps the old numbers until
 * it is rebuilt. The same property lets these constants serve as case labels in a switch, and
 * because every value is distinct, no two labels can collide.
 * Maps each view id name to its integer resource id. Every value packs three fields: the top byte
 * 0x7f is the package, the next byte 0x09 is the resource type, and the low 16 bits are the entry
 * index. For example, linear_empty = 0x7f090ac6 splits into package 0x7f, type 0x09 and entry
 * 0x0ac6 = 2758. Each number must match an entry in the compiled resource table shipped with the
 * app. If no entry carries a number, a lookup by that id finds nothing or the wrong resource, and
 * findViewById returns null instead of the view. The fields are static final ints with constant
 * initializers, so javac copies the literal into every class that reads them. A class compiled
 * against an older value keeps that value until it is recompiled too. Being constants, they can
 * also serve as switch case labels.
 */
public final class R$id {
	/**
	 * gujiayujing_image carries the lowest value in the class. Subtracting 0x7f090000, which is
	 * 2131296256, from 2131298100 leaves entry index 1844, or 0x0734. Each later field is one
	 * higher than the field above it, so a field's index is 1844 plus the number of fields
	 * declared before it. For example, header has 29 fields declared ahead of it and so holds
	 * 1873, which is 0x0751 and matches its literal 2131298129.
	 */
	public static final int gujiayujing_image = 2131298100;
	public static final int gv_arrow = 2131298101;
	public static final int gv_pass = 2131298102;
	public static final int gv_popup = 2131298103;
	public static final int head = 2131298104;
	/**
	 * headFuncGrid and headImage both come before head_home because names are compared character
	 * by character by code. 'F' is 70 and 'I' is 73, both below '_' at 95. Uppercase letters (65
	 * to 90) and digits (48 to 57) therefore sort ahead of an underscore in the same position, and
	 * lowercase letters (97 to 122) sort after it. This rule decides the order of almost every
	 * group below, and with it each field's number.
	 */
	public static final int headFuncGrid = 2131298105;
	public static final int headImage = 2131298106;
	public static final int headText = 2131298107;
	public static final int headTitle = 2131298108;
	public static final int head_home = 2131298109;
	public static final int head_home_icon = 2131298110;
	public static final int head_home_title = 2131298111;
	public static final int head_left = 2131298112;
	public static final int head_ll = 2131298113;
	public static final int head_menu_left = 2131298114;
	public static final int head_menu_more = 2131298115;
	public static final int head_menu_right = 2131298116;
	public static final int head_menu_set = 2131298117;
	public static final int head_more = 2131298118;
	public static final int head_more_text = 2131298119;
	public static final int head_progress = 2131298120;
	public static final int head_right = 2131298121;
	public static final int head_right_more_text = 2131298122;
	public static final int head_right_text = 2131298123;
	public static final int head_scroll_btn = 2131298124;
	public static final int head_switch_btn = 2131298125;
	public static final int head_title = 2131298126;
	public static final int head_ui_back = 2131298127;
	public static final int head_ui_title = 2131298128;
	public static final int header = 2131298129;
	public static final int headerImg = 2131298130;
	public static final int header_confirm_login = 2131298131;
	public static final int header_detail_view = 2131298132;
	public static final int header_iv = 2131298133;
	public static final int header_layout = 2131298134;
	/**
	 * Numeric suffixes compare as text, not as numbers. header_left_iv_1 is a prefix of
	 * header_left_iv_10, so it comes first. _10 through _19 then come before _2 because '1' sorts
	 * below '2', and _20 through _23 come before _3. As a result header_left_iv_1 is entry 0x0757,
	 * _10 is 0x0758, and _2 is not reached until 0x0762, eleven places later. Adding the number in
	 * a name to the first id therefore does not find the field.
	 */
	public static final int header_left_iv_1 = 2131298135;
	public static final int header_left_iv_10 = 2131298136;
	public static final int header_left_iv_11 = 2131298137;
	public static final int header_left_iv_12 = 2131298138;
	public static final int header_left_iv_13 = 2131298139;
	public static final int header_left_iv_14 = 2131298140;
	public static final int header_left_iv_15 = 2131298141;
	public static final int header_left_iv_16 = 2131298142;
	public static final int header_left_iv_17 = 2131298143;
	public static final int header_left_iv_18 = 2131298144;
	public static final int header_left_iv_19 = 2131298145;
	public static final int header_left_iv_2 = 2131298146;
	public static final int header_left_iv_20 = 2131298147;
	public static final int header_left_iv_21 = 2131298148;
	public static final int header_left_iv_22 = 2131298149;
	public static final int header_left_iv_23 = 2131298150;
	public static final int header_left_iv_3 = 2131298151;
	public static final int header_left_iv_4 = 2131298152;
	public static final int header_left_iv_5 = 2131298153;
	public static final int header_left_iv_6 = 2131298154;
	public static final int header_left_iv_7 = 2131298155;
	public static final int header_left_iv_8 = 2131298156;
	public static final int header_left_iv_9 = 2131298157;
	/**
	 * The left text set has 25 fields against 23 in the left icon set, because header_left_tv_1_2
	 * and header_left_tv_2_2 join the numbered names. Positions inside the two sets stop matching
	 * after the first extra. header_left_iv_2 is the 12th icon field, while header_left_tv_2 is
	 * the 13th text field, one slot further on because _1_2 sits in front of it.
	 */
	public static final int header_left_tv_1 = 2131298158;
	public static final int header_left_tv_10 = 2131298159;
	public static final int header_left_tv_11 = 2131298160;
	public static final int header_left_tv_12 = 2131298161;
	public static final int header_left_tv_13 = 2131298162;
	public static final int header_left_tv_14 = 2131298163;
	public static final int header_left_tv_15 = 2131298164;
	public static final int header_left_tv_16 = 2131298165;
	public static final int header_left_tv_17 = 2131298166;
	public static final int header_left_tv_18 = 2131298167;
	public static final int header_left_tv_19 = 2131298168;
	/**
	 * header_left_tv_1_2 lands between _19 and _2. After the shared 'header_left_tv_1', its next
	 * character '_' (95) is above the '9' (57) of _19, so it follows _19. Against _2 the first
	 * characters that differ are '1' and '2', so it precedes _2. Its literal 2131298169 is entry
	 * 1913, or 0x0779, and header_left_tv_2 follows at 2131298170.
	 */
	public static final int header_left_tv_1_2 = 2131298169;
	public static final int header_left_tv_2 = 2131298170;
	public static final int header_left_tv_20 = 2131298171;
	public static final int header_left_tv_21 = 2131298172;
	public static final int header_left_tv_22 = 2131298173;
	public static final int header_left_tv_23 = 2131298174;
	public static final int header_left_tv_2_2 = 2131298175;
	public static final int header_left_tv_3 = 2131298176;
	public static final int header_left_tv_4 = 2131298177;
	public static final int header_left_tv_5 = 2131298178;
	public static final int header_left_tv_6 = 2131298179;
	public static final int header_left_tv_7 = 2131298180;
	public static final int header_left_tv_8 = 2131298181;
	public static final int header_left_tv_9 = 2131298182;
	/**
	 * header_ll and header_normal_layout sit between the left and right sets. The 23 left icon
	 * fields, the 25 left text fields and these two make exactly 50 steps, so each right-hand
	 * field is 50 above its left-hand twin. header_left_iv_1 at 0x0757 pairs with
	 * header_right_iv_1 at 0x0789, and header_left_tv_1 at 2131298158 pairs with header_right_tv_1
	 * at 2131298208.
	 */
	public static final int header_ll = 2131298183;
	public static final int header_normal_layout = 2131298184;
	/**
	 * The right-hand sets repeat the left-hand suffix order field for field, including _1_2 and
	 * _2_2 in the text set. That keeps the offset of 50 the same across all 48 left and right
	 * pairs. A field added inside one side without a matching field on the other would shift that
	 * offset for every pair after it.
	 */
	public static final int header_right_iv_1 = 2131298185;
	public static final int header_right_iv_10 = 2131298186;
	public static final int header_right_iv_11 = 2131298187;
	public static final int header_right_iv_12 = 2131298188;
	public static final int header_right_iv_13 = 2131298189;
	public static final int header_right_iv_14 = 2131298190;
	public static final int header_right_iv_15 = 2131298191;
	public static final int header_right_iv_16 = 2131298192;
	public static final int header_right_iv_17 = 2131298193;
	public static final int header_right_iv_18 = 2131298194;
	public static final int header_right_iv_19 = 2131298195;
	public static final int header_right_iv_2 = 2131298196;
	public static final int header_right_iv_20 = 2131298197;
	public static final int header_right_iv_21 = 2131298198;
	public static final int header_right_iv_22 = 2131298199;
	public static final int header_right_iv_23 = 2131298200;
	public static final int header_right_iv_3 = 2131298201;
	public static final int header_right_iv_4 = 2131298202;
	public static final int header_right_iv_5 = 2131298203;
	public static final int header_right_iv_6 = 2131298204;
	public static final int header_right_iv_7 = 2131298205;
	public static final int header_right_iv_8 = 2131298206;
	public static final int header_right_iv_9 = 2131298207;
	public static final int header_right_tv_1 = 2131298208;
	public static final int header_right_tv_10 = 2131298209;
	public static final int header_right_tv_11 = 2131298210;
	public static final int header_right_tv_12 = 2131298211;
	public static final int header_right_tv_13 = 2131298212;
	public static final int header_right_tv_14 = 2131298213;
	public static final int header_right_tv_15 = 2131298214;
	public static final int header_right_tv_16 = 2131298215;
	public static final int header_right_tv_17 = 2131298216;
	public static final int header_right_tv_18 = 2131298217;
	public static final int header_right_tv_19 = 2131298218;
	public static final int header_right_tv_1_2 = 2131298219;
	public static final int header_right_tv_2 = 2131298220;
	public static final int header_right_tv_20 = 2131298221;
	public static final int header_right_tv_21 = 2131298222;
	public static final int header_right_tv_22 = 2131298223;
	public static final int header_right_tv_23 = 2131298224;
	public static final int header_right_tv_2_2 = 2131298225;
	public static final int header_right_tv_3 = 2131298226;
	public static final int header_right_tv_4 = 2131298227;
	public static final int header_right_tv_5 = 2131298228;
	public static final int header_right_tv_6 = 2131298229;
	public static final int header_right_tv_7 = 2131298230;
	public static final int header_right_tv_8 = 2131298231;
	public static final int header_right_tv_9 = 2131298232;
	public static final int header_title = 2131298233;
	public static final int header_view = 2131298234;
	public static final int heart_arrow = 2131298235;
	public static final int hebing_amount = 2131298236;
	public static final int hebing_jingzhi = 2131298237;
	public static final int hebing_l1 = 2131298238;
	public static final int hebing_l2 = 2131298239;
	/**
	 * help_layer is a prefix of help_layer_1, so the bare name comes first. With single-digit
	 * suffixes only, help_layer_N equals help_layer + N for N from 1 to 3, which gives 2131298242
	 * to 2131298244 against help_layer's 2131298241.
	 */
	public static final int help_iv = 2131298240;
	public static final int help_layer = 2131298241;
	public static final int help_layer_1 = 2131298242;
	public static final int help_layer_2 = 2131298243;
	public static final int help_layer_3 = 2131298244;
	public static final int hh_stock_view = 2131298245;
	/**
	 * hideable follows every hide_ field because '_' (95) sorts below 'a' (97). The eight names
	 * that begin with hide therefore take one unbroken stretch, from hide at 2131298246 to
	 * hideable at 2131298253. hide_lv comes before hide_progrss for the same per-character reason,
	 * since 'l' is below 'p'.
	 */
	public static final int hide = 2131298246;
	public static final int hide_floor_tips = 2131298247;
	public static final int hide_floor_tips_gap = 2131298248;
	public static final int hide_indicator = 2131298249;
	public static final int hide_lv = 2131298250;
	public static final int hide_progrss = 2131298251;
	public static final int hide_tips = 2131298252;
	public static final int hideable = 2131298253;
	public static final int history_listView = 2131298254;
	public static final int history_minchart_view = 2131298255;
	public static final int history_select = 2131298256;
	public static final int historysearch_button1 = 2131298257;
	public static final int historysearch_et1 = 2131298258;
	public static final int historysearch_et2 = 2131298259;
	public static final int historysearch_layout01 = 2131298260;
	public static final int historysearch_tablelayout01 = 2131298261;
	/**
	 * Capital letters decide the order inside the hj_ group. hj_ListBot_tv precedes hj_ListTop_tv
	 * because 'B' (66) is below 'T' (84). Both precede hj_List_TanimView because an uppercase
	 * letter is below '_' (95). hj_List_TanimView precedes hj_List_animView because 'T' (84) is
	 * below 'a' (97).
	 */
	public static final int hj_ListBot_tv = 2131298262;
	public static final int hj_ListTop_tv = 2131298263;
	public static final int hj_List_TanimView = 2131298264;
	public static final int hj_List_animView = 2131298265;
	public static final int hj_gress_Top = 2131298266;
	public static final int hj_gress_bottom = 2131298267;
	public static final int hjfs_sw = 2131298268;
	/**
	 * hkMarketGrid precedes hk_fuse_id because 'M' (77) is below '_' (95). The whole hk_ group,
	 * ending with hk_queue_view at 2131298277, precedes hkt_red_image at 2131298278, because '_'
	 * is below 't' (116).
	 */
	public static final int hkMarketGrid = 2131298269;
	public static final int hk_fuse_id = 2131298270;
	public static final int hk_parent_id = 2131298271;
	public static final int hk_pop_title = 2131298272;
	public static final int hk_queue_header_text = 2131298273;
	public static final int hk_queue_list_header = 2131298274;
	public static final int hk_queue_list_layout = 2131298275;
	public static final int hk_queue_more = 2131298276;
	public static final int hk_queue_view = 2131298277;
	public static final int hkt_red_image = 2131298278;
	public static final int hkt_right_image = 2131298279;
	/**
	 * hkt_text holds 2131298280, entry 0x07e8. The fields that carry Javadoc just below take
	 * numbers like any other. hold_list holds 2131298281, and home_list_view holds 2131298289. The
	 * eight values between them go to hold_list, home, homeAsUp, homeNews_webview, home_advert,
	 * home_advert_text, home_function_item_grid and home_left_index, in that order.
	 */
	public static final int hkt_text = 2131298280;
	/**
	 * 持仓
	 */
	public static final int hold_list = 2131298281;
	public static final int home = 2131298282;
	public static final int homeAsUp = 2131298283;
	public static final int homeNews_webview = 2131298284;
	public static final int home_advert = 2131298285;
	public static final int home_advert_text = 2131298286;
	/**
	 * 功能列表主页
	 */
	public static final int home_function_item_grid = 2131298287;
	/**
	 * 主页左边指数部分
	 */
	public static final int home_left_index = 2131298288;
	public static final int home_list_view = 2131298289;
	public static final int home_menu_dj = 2131298290;
	public static final int home_news = 2131298291;
	public static final int home_news_capital = 2131298292;
	public static final int home_news_list = 2131298293;
	public static final int home_news_more_button = 2131298294;
	public static final int home_news_name = 2131298295;
	public static final int home_right_index = 2131298296;
	public static final int home_scrollview = 2131298297;
	/**
	 * homeview 自选股layout
	 */
	public static final int home_self_stock_layout = 2131298298;
	public static final int home_view_refresh_layout = 2131298299;
	/**
	 * Every homeview_ name follows every home_ name because '_' (95) is below 'v' (118). The
	 * documented homeview_remindaddselfstock_layout sits between homeview_listview at 2131298304
	 * and homeview_sort_layout at 2131298306, and so holds 2131298305.
	 */
	public static final int homeview_adv103 = 2131298300;
	public static final int homeview_capital_view = 2131298301;
	public static final int homeview_divide_line = 2131298302;
	public static final int homeview_index_layout = 2131298303;
	public static final int homeview_listview = 2131298304;
	/**
	 * 添加自选股
	 */
	public static final int homeview_remindaddselfstock_layout = 2131298305;
	public static final int homeview_sort_layout = 2131298306;
	public static final int homeview_tab_layout = 2131298307;
	public static final int homeview_top_layout = 2131298308;
	public static final int hongbaoTip = 2131298309;
	public static final int honorRequest = 2131298310;
	public static final int horizontal = 2131298311;
	public static final int horizontalScrollView = 2131298312;
	public static final int hotComment_tag = 2131298313;
	public static final int hotComment_tag_rl = 2131298314;
	public static final int hotImg = 2131298315;
	public static final int hot_listView = 2131298316;
	public static final int hot_or_new = 2131298317;
	/**
	 * hs_sort, hs_sort_asc, hs_sort_desc, hs_sort_iv and hs_sort_text take 2131298318 to
	 * 2131298322 in that order. The bare name comes first because it is a prefix, and the suffixes
	 * follow in letter order. _asc is the bare id plus 1, _desc plus 2, _iv plus 3 and _text plus
	 * 4. hsj_complex_rank_title comes next because '_' (95) is below 'j' (106).
	 */
	public static final int hs_sort = 2131298318;
	public static final int hs_sort_asc = 2131298319;
	public static final int hs_sort_desc = 2131298320;
	public static final int hs_sort_iv = 2131298321;
	public static final int hs_sort_text = 2131298322;
	public static final int hsj_complex_rank_title = 2131298323;
	public static final int hsjflow = 2131298324;
	public static final int hu_text = 2131298325;
	public static final int hu_value = 2131298326;
	public static final int hua = 2131298327;
	public static final int huaIco = 2131298328;
	public static final int huiNmberEdt = 2131298329;
	public static final int huiTotal = 2131298330;
	public static final int hy_tv = 2131298331;
	public static final int hzrx_phonenum = 2131298332;
	public static final int ic_match_tip = 2131298333;
	public static final int icon = 2131298334;
	public static final int icon_group = 2131298335;
	public static final int icon_iv = 2131298336;
	public static final int icon_more = 2131298337;
	/**
	 * These four follow declaration order rather than name order. idSlot4 is declared first and
	 * gets 2131298338 (entry 0x0822), while idSlot1 is declared last and gets 2131298341 (0x0825).
	 * Their values come from position, not from the digit in the name. Adding one to idSlot1 gives
	 * 2131298342, which belongs to id_fund_header.
	 */
	public static final int idSlot4 = 2131298338;
	public static final int idSlot3 = 2131298339;
	public static final int idSlot2 = 2131298340;
	public static final int idSlot1 = 2131298341;
	public static final int id_fund_header = 2131298342;
	public static final int ifRoom = 2131298343;
	public static final int if_btn = 2131298344;
	public static final int if_name1 = 2131298345;
	public static final int if_name2 = 2131298346;
	public static final int if_name3 = 2131298347;
	public static final int if_name4 = 2131298348;
	public static final int if_tx2 = 2131298349;
	public static final int if_tx3 = 2131298350;
	public static final int ignore = 2131298351;
	public static final int ignoreRequest = 2131298352;
	/**
	 * The ilvb_ names occupy one unbroken stretch from ilvb_account_webview at 2131298353 (entry
	 * 0x0831) to ilvb_share_weixin_action at 2131298401 (0x0861). That is 49 values, the two
	 * documented fields among them. A range test between those two bounds therefore matches
	 * exactly the fields with this prefix.
	 */
	public static final int ilvb_account_webview = 2131298353;
	public static final int ilvb_chatlist_hongbao = 2131298354;
	public static final int ilvb_floating_group = 2131298355;
	public static final int ilvb_game_over_attention = 2131298356;
	public static final int ilvb_game_over_return_main = 2131298357;
	/**
	 * 标题
	 */
	public static final int ilvb_game_over_title = 2131298358;
	public static final int ilvb_game_over_viewercount = 2131298359;
	public static final int ilvb_game_over_zhuye = 2131298360;
	public static final int ilvb_guest_debug_param_video = 2131298361;
	public static final int ilvb_guest_not_swipe = 2131298362;
	public static final int ilvb_guest_not_swipe_btn_room_close = 2131298363;
	public static final int ilvb_host_photo_menupop_id = 2131298364;
	public static final int ilvb_host_shut_up_action = 2131298365;
	public static final int ilvb_host_shut_up_message = 2131298366;
	public static final int ilvb_host_shut_up_middle = 2131298367;
	public static final int ilvb_host_shut_up_middle_divider = 2131298368;
	public static final int ilvb_host_shut_up_zhuye = 2131298369;
	public static final int ilvb_indexPrice = 2131298370;
	public static final int ilvb_indexZf = 2131298371;
	public static final int ilvb_index_name = 2131298372;
	public static final int ilvb_list_frame = 2131298373;
	public static final int ilvb_list_gap = 2131298374;
	/**
	 * 更多
	 */
	public static final int ilvb_list_more = 2131298375;
	public static final int ilvb_live_room_image = 2131298376;
	public static final int ilvb_live_room_je = 2131298377;
	public static final int ilvb_live_room_location = 2131298378;
	public static final int ilvb_live_room_name = 2131298379;
	public static final int ilvb_live_room_num = 2131298380;
	public static final int ilvb_live_room_rank = 2131298381;
	public static final int ilvb_live_room_title = 2131298382;
	public static final int ilvb_live_tag1 = 2131298383;
	public static final int ilvb_live_tag2 = 2131298384;
	public static final int ilvb_live_type = 2131298385;
	public static final int ilvb_member_height_level_image = 2131298386;
	public static final int ilvb_pay_mathod_img = 2131298387;
	public static final int ilvb_pay_mathod_name = 2131298388;
	public static final int ilvb_push_menu = 2131298389;
	public static final int ilvb_push_menu_icon = 2131298390;
	public static final int ilvb_push_menu_text = 2131298391;
	public static final int ilvb_record_menu = 2131298392;
	public static final int ilvb_record_menu_icon = 2131298393;
	public static final int ilvb_record_menu_text = 2131298394;
	public static final int ilvb_redEnvelope_close = 2131298395;
	public static final int ilvb_request = 2131298396;
	public static final int ilvb_right_top_view = 2131298397;
	public static final int ilvb_share_message = 2131298398;
	public static final int ilvb_share_title = 2131298399;
	public static final int ilvb_share_weibo_action = 2131298400;
	public static final int ilvb_share_weixin_action = 2131298401;
	/**
	 * image and image1 through image9 take ten consecutive values, 2131298402 to 2131298411. No
	 * two-digit suffix appears in this set, so here imageN equals image + N for N from 1 to 9.
	 * imageAdd follows image9 because the digit '9' (57) is below every uppercase letter.
	 */
	public static final int image = 2131298402;
	public static final int image1 = 2131298403;
	public static final int image2 = 2131298404;
	public static final int image3 = 2131298405;
	public static final int image4 = 2131298406;
	public static final int image5 = 2131298407;
	public static final int image6 = 2131298408;
	public static final int image7 = 2131298409;
	public static final int image8 = 2131298410;
	public static final int image9 = 2131298411;
	/**
	 * The imageXxx names run from imageAdd to imageTitleDate in order of their first capital
	 * letter. imageView and its numbered forms come after imageTitleDate because 'V' (86) is above
	 * 'T' (84). All of them precede image_dilei and image_view, since any uppercase letter is
	 * below '_'.
	 */
	public static final int imageAdd = 2131298412;
	public static final int imageAuto1 = 2131298413;
	public static final int imageAuto2 = 2131298414;
	public static final int imageAuto3 = 2131298415;
	public static final int imageCancel = 2131298416;
	public static final int imageCancelElder = 2131298417;
	public static final int imageChoose = 2131298418;
	public static final int imageClose = 2131298419;
	public static final int imageDrop = 2131298420;
	public static final int imageEmpty = 2131298421;
	public static final int imageHotNewsKey = 2131298422;
	public static final int imageItem = 2131298423;
	public static final int imageNotice = 2131298424;
	public static final int imageParent = 2131298425;
	public static final int imagePwdClose = 2131298426;
	public static final int imageSearch = 2131298427;
	public static final int imageSelfNewsKey = 2131298428;
	public static final int imageSou = 2131298429;
	public static final int imageTab = 2131298430;
	public static final int imageTitleDate = 2131298431;
	public static final int imageView = 2131298432;
	/**
	 * imageView1, imageView10 and imageView11 run consecutively, then imageView13 and imageView14,
	 * and only then imageView2 at 2131298438. As with the header sets, the suffix digits compare
	 * as text. imageView2 is therefore five above imageView1 rather than one.
	 */
	public static final int imageView1 = 2131298433;
	public static final int imageView10 = 2131298434;
	public static final int imageView11 = 2131298435;
	public static final int imageView13 = 2131298436;
	public static final int imageView14 = 2131298437;
	public static final int imageView2 = 2131298438;
	public static final int imageView3 = 2131298439;
	public static final int imageView4 = 2131298440;
	public static final int imageView5 = 2131298441;
	public static final int imageView6 = 2131298442;
	public static final int imageView7 = 2131298443;
	public static final int imageView8 = 2131298444;
	public static final int imageView9 = 2131298445;
	public static final int imageView_add = 2131298446;
	/**
	 * image_dilei is a prefix of image_dilei_01, so it comes first. The zero-padded suffixes _01
	 * to _04 then sort in numeric order, which gives image_dilei + 1 through image_dilei + 4, that
	 * is 2131298448 to 2131298451.
	 */
	public static final int image_dilei = 2131298447;
	public static final int image_dilei_01 = 2131298448;
	public static final int image_dilei_02 = 2131298449;
	public static final int image_dilei_03 = 2131298450;
	public static final int image_dilei_04 = 2131298451;
	public static final int image_view = 2131298452;
	public static final int imageloaderviewtag = 2131298453;
	/**
	 * img is followed by the run of imgXxx names from imgCertApply to imgYzzz. img_Loss comes only
	 * after that run, because the uppercase letters that follow 'img' sort below '_'.
	 */
	public static final int img = 2131298454;
	public static final int imgCertApply = 2131298455;
	public static final int imgChangeAccount = 2131298456;
	public static final int imgCheck = 2131298457;
	public static final int imgChoose = 2131298458;
	public static final int imgEye = 2131298459;
	public static final int imgFont = 2131298460;
	public static final int imgIcon = 2131298461;
	public static final int imgKeepOnline = 2131298462;
	public static final int imgLead = 2131298463;
	public static final int imgLogo = 2131298464;
	public static final int imgProtectAccount = 2131298465;
	public static final int imgRight = 2131298466;
	public static final int imgText = 2131298467;
	public static final int imgTitleBack = 2131298468;
	public static final int imgTitleLeftElder = 2131298469;
	public static final int imgYzzz = 2131298470;
	/**
	 * img_Loss and img_Pos, at entries 0x08a7 and 0x08a8, come before img_account even though 'L'
	 * and 'P' follow 'a' in the alphabet. An uppercase letter after 'img_' sorts ahead of every
	 * lowercase one, because 'L' is 76 and 'P' is 80, against 97 for 'a'.
	 */
	public static final int img_Loss = 2131298471;
	public static final int img_Pos = 2131298472;
	public static final int img_account = 2131298473;
	public static final int img_account_delete = 2131298474;
	public static final int img_action = 2131298475;
	public static final int img_activation = 2131298476;
	public static final int img_add = 2131298477;
	public static final int img_advance_payment = 2131298478;
	public static final int img_advance_payment_query_delegate = 2131298479;
	public static final int img_advance_payment_query_result = 2131298480;
	public static final int img_advance_title = 2131298481;
	public static final int img_agree = 2131298482;
	/**
	 * img_answer10_point sorts ahead of img_answer1_point. After the shared 'img_answer1', the
	 * next characters are '0' (48) and '_' (95), and '0' is lower. The ten fields run from entry
	 * 0x08b3 to 0x08bc. img_answerN_point equals img_answer10_point + N for N from 1 to 9, and
	 * img_answer9_point is 2131298492.
	 */
	public static final int img_answer10_point = 2131298483;
	public static final int img_answer1_point = 2131298484;
	public static final int img_answer2_point = 2131298485;
	public static final int img_answer3_point = 2131298486;
	public static final int img_answer4_point = 2131298487;
	public static final int img_answer5_point = 2131298488;
	public static final int img_answer6_point = 2131298489;
	public static final int img_answer7_point = 2131298490;
	public static final int img_answer8_point = 2131298491;
	public static final int img_answer9_point = 2131298492;
	public static final int img_arrow = 2131298493;
	public static final int img_arrow_down = 2131298494;
	public static final int img_arrow_left = 2131298495;
	public static final int img_arrow_left_ll = 2131298496;
	public static final int img_arrow_right = 2131298497;
	public static final int img_arrow_right_ll = 2131298498;
	public static final int img_arrow_up_down = 2131298499;
	public static final int img_back = 2131298500;
	public static final int img_backward = 2131298501;
	public static final int img_balance_icon = 2131298502;
	public static final int img_begin_select = 2131298503;
	public static final int img_black = 2131298504;
	public static final int img_bottom = 2131298505;
	public static final int img_buyorsell = 2131298506;
	public static final int img_bz = 2131298507;
	public static final int img_calendar = 2131298508;
	public static final int img_call = 2131298509;
	public static final int img_change = 2131298510;
	public static final int img_check = 2131298511;
	public static final int img_checkbox = 2131298512;
	public static final int img_circle = 2131298513;
	public static final int img_clear = 2131298514;
	public static final int img_close = 2131298515;
	public static final int img_code_search_clear = 2131298516;
	public static final int img_copy = 2131298517;
	public static final int img_count_down = 2131298518;
	public static final int img_count_plus = 2131298519;
	public static final int img_count_reduce = 2131298520;
	public static final int img_count_up = 2131298521;
	public static final int img_current_qs = 2131298522;
	public static final int img_date = 2131298523;
	public static final int img_decrease = 2131298524;
	public static final int img_del = 2131298525;
	public static final int img_delete = 2131298526;
	public static final int img_detail = 2131298527;
	public static final int img_direction = 2131298528;
	public static final int img_disagree = 2131298529;
	public static final int img_down = 2131298530;
	public static final int img_duogu = 2131298531;
	public static final int img_endDate = 2131298532;
	public static final int img_end_select = 2131298533;
	public static final int img_example = 2131298534;
	public static final int img_flag = 2131298535;
	public static final int img_float_btn = 2131298536;
	public static final int img_function = 2131298537;
	public static final int img_function_state = 2131298538;
	public static final int img_fxcslx = 2131298539;
	public static final int img_goto = 2131298540;
	public static final int img_goto_product = 2131298541;
	public static final int img_header_buyorsell = 2131298542;
	public static final int img_hide = 2131298543;
	public static final int img_icon = 2131298544;
	/**
	 * This is the last field written in decimal: 2131298545 is entry 2289, or 0x08f1. The next
	 * field, img_keyboard_icon, continues at 0x7f0908f2. The change of literal form, indentation
	 * and modifier order marks no gap in the numbers. Java accepts the modifiers in any order and
	 * gives both literal forms the same int type.
	 */
	public static final int img_kcbzz_hint = 2131298545;

    /**
     * 0x7f0908f2 equals 2131298546 in decimal. To compare a hex field with a decimal one, subtract
     * 2131296256 from the decimal value and write the rest in hex. Hex int literals up to
     * 0x7fffffff are positive, so these values sort and compare the same way as the decimal ones.
     */
    public final static int img_keyboard_icon=0x7f0908f2;
    public final static int img_left=0x7f0908f3;
    public final static int img_level=0x7f0908f4;
    public final static int img_ljtp=0x7f0908f5;
    public final static int img_ljtp_no=0x7f0908f6;
    public final static int img_login=0x7f0908f7;
    public final static int img_micro=0x7f0908f8;
    public final static int img_new_version=0x7f0908f9;
    public final static int img_norecord=0x7f0908fa;
    public final static int img_nothing=0x7f0908fb;
    public final static int img_password_service=0x7f0908fc;
    public final static int img_pricacy_cancle=0x7f0908fd;
    public final static int img_price_down=0x7f0908fe;
    public final static int img_price_down_large=0x7f0908ff;
    /**
     * img_price_down_large at 0x7f0908ff and img_price_plus at 0x7f090900 show the entry index
     * carrying into its third hex digit. The carry stays inside the low 16 bits and leaves the
     * 0x7f09 prefix untouched. An index can climb as far as 0xffff before a carry would reach the
     * type byte.
     */
    public final static int img_price_plus=0x7f090900;
    public final static int img_price_reduce=0x7f090901;
    public final static int img_price_up=0x7f090902;
    public final static int img_price_up_large=0x7f090903;
    public final static int img_profit=0x7f090904;
    public final static int img_protocol_check=0x7f090905;
    public final static int img_pwd=0x7f090906;
    public final static int img_pwd_delete=0x7f090907;
    public final static int img_refresh=0x7f090908;
    public final static int img_reportloss=0x7f090909;
    public final static int img_retract=0x7f09090a;
    public final static int img_rotate=0x7f09090b;
    public final static int img_select=0x7f09090c;
    public final static int img_select_account=0x7f09090d;
    /**
     * img_ralrator_menu, img_ralrator_menu_more and img_ralrator_money are declared after
     * img_select_account. They take 0x7f09090e to 0x7f090910 from that position, not from their
     * names. Their values are higher than img_select_account's 0x7f09090d even though 'r' sorts
     * below 's'.
     */
    public final static int img_ralrator_menu=0x7f09090e;
    public final static int img_ralrator_menu_more=0x7f09090f;
    public final static int img_ralrator_money=0x7f090910;
    public final static int img_sh_icon=0x7f090911;
    public final static int img_startDate=0x7f090912;
    public final static int img_state=0x7f090913;
    public final static int img_stock_search=0x7f090914;
    public final static int img_switch=0x7f090915;
    public final static int img_sz_icon=0x7f090916;
    public final static int img_tip_hint=0x7f090917;
    public final static int img_top=0x7f090918;
    public final static int img_top_id=0x7f090919;
    public final static int img_tringle=0x7f09091a;
    public final static int img_tv1=0x7f09091b;
    public final static int img_tv2=0x7f09091c;
    public final static int img_tzpz=0x7f09091d;
    public final static int img_tzqx=0x7f09091e;
    public final static int img_view=0x7f09091f;
    public final static int img_vote=0x7f090920;
    public final static int img_vote_query=0x7f090921;
    public final static int img_waiver=0x7f090922;
    public final static int img_white=0x7f090923;
    public final static int img_x=0x7f090924;
    public final static int img_xiala=0x7f090925;
    public final static int img_yqsy=0x7f090926;
    public final static int img_yzd=0x7f090927;
    public final static int img_zcfx=0x7f090928;
    public final static int img_zd=0x7f090929;
    public final static int img_zdksl=0x7f09092a;
    public final static int immersion_fits_layout_overlap=0x7f09092b;
    public final static int immersion_navigation_bar_view=0x7f09092c;
    public final static int immersion_status_bar_view=0x7f09092d;
    public final static int indexPrice=0x7f09092e;
    public final static int indexZd=0x7f09092f;
    public final static int indexZf=0x7f090930;
    public final static int index_img=0x7f090931;
    public final static int index_ll=0x7f090932;
    public final static int index_pager=0x7f090933;
    public final static int index_switch_view=0x7f090934;
    public final static int index_tabLayout=0x7f090935;
    public final static int index_top_layout=0x7f090936;
    public final static int index_view=0x7f090937;
    public final static int indicator=0x7f090938;
    public final static int indicator_container=0x7f090939;
    public final static int indicator_group=0x7f09093a;
    public final static int indicator_hot=0x7f09093b;
    public final static int info=0x7f09093c;
    public final static int infoEdit=0x7f09093d;
    public final static int infoText=0x7f09093e;
    public final static int infoTv=0x7f09093f;
    public final static int info_close=0x7f090940;
    public final static int info_ll=0x7f090941;
    public final static int info_tv=0x7f090942;
    public final static int info_two=0x7f090943;
    public final static int infosRl=0x7f090944;
    public final static int initVol=0x7f090945;
    public final static int initial_stage=0x7f090946;
    public final static int input=0x7f090947;
    public final static int inputEtView=0x7f090948;
    public final static int input_amount=0x7f090949;
    public final static int input_mother_code=0x7f09094a;
    public final static int input_viewgroup=0x7f09094b;
    public final static int institutionstable_tableLayout=0x7f09094c;
    public final static int integral=0x7f09094d;
    public final static int intoCodeL=0x7f09094e;
    public final static int invest_number_layout=0x7f09094f;
    public final static int invisible=0x7f090950;
    public final static int inward=0x7f090951;
    public final static int isBind=0x7f090952;
    public final static int isV=0x7f090953;
    public final static int italic=0x7f090954;
    /**
     * item and item1 through item9 take ten consecutive values, from 0x7f090955 to 0x7f09095e.
     * itemN therefore equals item + N for N from 1 to 9. The capitalised names that follow start
     * with itemRed at item + 10, because digits sort below uppercase letters.
     */
    public final static int item=0x7f090955;
    public final static int item1=0x7f090956;
    public final static int item2=0x7f090957;
    public final static int item3=0x7f090958;
    public final static int item4=0x7f090959;
    public final static int item5=0x7f09095a;
    public final static int item6=0x7f09095b;
    public final static int item7=0x7f09095c;
    public final static int item8=0x7f09095d;
    public final static int item9=0x7f09095e;
    public final static int itemRed=0x7f09095f;
    public final static int itemText=0x7f090960;
    public final static int itemTextView=0x7f090961;
    public final static int itemView=0x7f090962;
    public final static int item_content=0x7f090963;
    public final static int item_delete=0x7f090964;
    public final static int item_ll=0x7f090965;
    public final static int item_lock=0x7f090966;
    public final static int item_touch_helper_previous_elevation=0x7f090967;
    public final static int item_tv=0x7f090968;
    public final static int iv=0x7f090969;
    /**
     * ivAddGroup through ivTransferType, from 0x7f09096a to 0x7f09097c, sit between iv and iv_1,
     * because an uppercase letter after 'iv' is below '_'. iv_1 therefore holds 0x7f09097d, twenty
     * above iv rather than one.
     */
    public final static int ivAddGroup=0x7f09096a;
    public final static int ivArrow=0x7f09096b;
    public final static int ivAva=0x7f09096c;
    public final static int ivBulletin=0x7f09096d;
    public final static int ivCheck=0x7f09096e;
    public final static int ivDelete=0x7f09096f;
    public final static int ivDesirable=0x7f090970;
    public final static int ivEdit=0x7f090971;
    public final static int ivGroupManage=0x7f090972;
    public final static int ivHu=0x7f090973;
    public final static int ivImg=0x7f090974;
    public final static int ivLoan=0x7f090975;
    public final static int ivNullView=0x7f090976;
    public final static int ivOpen=0x7f090977;
    public final static int ivSelfNothing=0x7f090978;
    public final static int ivShen=0x7f090979;
    public final static int ivStar=0x7f09097a;
    public final static int ivTech=0x7f09097b;
    public final static int ivTransferType=0x7f09097c;
    public final static int iv_1=0x7f09097d;
    public final static int iv_2=0x7f09097e;
    public final static int iv_ad1=0x7f09097f;
    public final static int iv_ad152_close=0x7f090980;
    public final static int iv_ad2=0x7f090981;
    public final static int iv_ad3=0x7f090982;
    public final static int iv_add=0x7f090983;
    public final static int iv_add_deal_object=0x7f090984;
    public final static int iv_adv=0x7f090985;
    public final static int iv_arrow=0x7f090986;
    public final static int iv_behaviour_declare=0x7f090987;
    public final static int iv_behaviour_declare_cancel=0x7f090988;
    public final static int iv_behaviour_declare_info=0x7f090989;
    public final static int iv_big=0x7f09098a;
    public final static int iv_bottom=0x7f09098b;
    public final static int iv_buy=0x7f09098c;
    public final static int iv_close=0x7f09098d;
    public final static int iv_close_cloud=0x7f09098e;
    public final static int iv_country=0x7f09098f;
    public final static int iv_deal_object_manage=0x7f090990;
    public final static int iv_delete=0x7f090991;
    public final static int iv_depository_voucher=0x7f090992;
    public final static int iv_empty=0x7f090993;
    public final static int iv_fc=0x7f090994;
    public final static int iv_gap=0x7f090995;
    public final static int iv_group_drag=0x7f090996;
    public final static int iv_group_rename=0x7f090997;
    public final static int iv_group_top=0x7f090998;
    public final static int iv_head_bg=0x7f090999;
    public final static int iv_hq=0x7f09099a;
    public final static int iv_icon=0x7f09099b;
    public final static int iv_image=0x7f09099c;
    public final static int iv_innovate_stock=0x7f09099d;
    public final static int iv_left_menu=0x7f09099e;
    public final static int iv_match_cancel=0x7f09099f;
    public final static int iv_match_captial=0x7f0909a0;
    public final static int iv_match_deal=0x7f0909a1;
    public final static int iv_match_query=0x7f0909a2;
    public final static int iv_none=0x7f0909a3;
    public final static int iv_num_down=0x7f0909a4;
    public final static int iv_num_down_large=0x7f0909a5;
    public final static int iv_num_up=0x7f0909a6;
    public final static int iv_num_up_large=0x7f0909a7;
    public final static int iv_offer_declare=0x7f0909a8;
    public final static int iv_offer_info=0x7f0909a9;
    public final static int iv_offer_relieve=0x7f0909aa;
    public final static int iv_open_status=0x7f0909ab;
    public final static int iv_option_group_edit=0x7f0909ac;
    public final static int iv_red_first=0x7f0909ad;
    public final static int iv_red_second=0x7f0909ae;
    public final static int iv_reduce=0x7f0909af;
    public final static int iv_right_arrow=0x7f0909b0;
    public final static int iv_rule_explain=0x7f0909b1;
    public final static int iv_search=0x7f0909b2;
    public final static int iv_select_business=0x7f0909b3;
    public final static int iv_self_object_manage=0x7f0909b4;
    public final static int iv_sell=0x7f0909b5;
    public final static int iv_setting_1=0x7f0909b6;
    public final static int iv_start=0x7f0909b7;
    public final static int iv_status=0x7f0909b8;
    public final static int iv_switch=0x7f0909b9;
    public final static int iv_synchron=0x7f0909ba;
    public final static int iv_tab_icon=0x7f0909bb;
    public final static int iv_tip=0x7f0909bc;
    public final static int iv_tongyi=0x7f0909bd;
    public final static int iv_vote_declare=0x7f0909be;
    public final static int iv_vote_declare_info=0x7f0909bf;
    public final static int iv_vote_declare_trade=0x7f0909c0;
    public final static int iv_zf=0x7f0909c1;
    public final static int iv_zj=0x7f0909c2;
    public final static int iv_zs=0x7f0909c3;
    /**
     * iv_zx0, iv_zx1 and iv_zx2 take 0x7f0909c4 to 0x7f0909c6. With a zero-based single-digit
     * suffix, the digit equals the offset from iv_zx0.
     */
    public final static int iv_zx0=0x7f0909c4;
    public final static int iv_zx1=0x7f0909c5;
    public final static int iv_zx2=0x7f0909c6;
    /**
     * jgch_chart_sw precedes jgch_sw because 'c' is below 's'. jgth follows the same pattern, so
     * each chart variant is one below its partner: 0x7f0909c7 with 0x7f0909c8, and 0x7f0909c9 with
     * 0x7f0909ca. jgch comes before jgth because 'c' is below 't'.
     */
    public final static int jgch_chart_sw=0x7f0909c7;
    public final static int jgch_sw=0x7f0909c8;
    public final static int jgth_chart_sw=0x7f0909c9;
    public final static int jgth_sw=0x7f0909ca;
    public final static int jhjj_always=0x7f0909cb;
    public final static int jhjj_label=0x7f0909cc;
    public final static int jhjj_never=0x7f0909cd;
    public final static int jhjj_priod=0x7f0909ce;
    public final static int jhjj_radiogroup=0x7f0909cf;
    public final static int jhjj_setting_layout=0x7f0909d0;
    public final static int jianpan_and_add_menu_rl=0x7f0909d1;
    public final static int jiexi=0x7f0909d2;
    public final static int jijingoumai=0x7f0909d3;
    public final static int jingshi=0x7f0909d4;
    public final static int jsxd_sw=0x7f0909d5;
    public final static int jubaoView=0x7f0909d6;
    public final static int jumpToEnd=0x7f0909d7;
    public final static int jumpToStart=0x7f0909d8;
    public final static int jump_bar=0x7f0909d9;
    public final static int kaihu=0x7f0909da;
    public final static int kchart_container=0x7f0909db;
    public final static int keepOnlineView=0x7f0909dc;
    public final static int keyName=0x7f0909dd;
    /**
     * The keyboard_ names occupy one unbroken stretch, from keyboard_chinese at 0x7f0909de to
     * keyboard_view at 0x7f090a00. That is 35 values, and a range test between those two bounds
     * matches exactly these fields. Inside the stretch the sub-groups follow their second word:
     * close, left, letter, ll, login, middle, numeral, quantity, right, speech, title, view.
     */
    public final static int keyboard_chinese=0x7f0909de;
    public final static int keyboard_close=0x7f0909df;
    public final static int keyboard_left_button_1=0x7f0909e0;
    public final static int keyboard_left_button_2=0x7f0909e1;
    public final static int keyboard_left_button_3=0x7f0909e2;
    public final static int keyboard_left_button_4=0x7f0909e3;
    public final static int keyboard_left_button_5=0x7f0909e4;
    public final static int keyboard_left_ll=0x7f0909e5;
    public final static int keyboard_letter=0x7f0909e6;
    public final static int keyboard_ll=0x7f0909e7;
    public final static int keyboard_login_hide=0x7f0909e8;
    /**
     * keyboard_middle_button_0 is a prefix of keyboard_middle_button_000, so _000 follows it at
     * 0x7f0909ea and pushes _1 to 0x7f0909eb. For N from 1 to 9, button_N therefore equals
     * button_0 + N + 1, not button_0 + N; _9 is 0x7f0909f3, ten above _0.
     * keyboard_middle_button_close follows _9 because 'c' (99) is above '9' (57).
     */
    public final static int keyboard_middle_button_0=0x7f0909e9;
    public final static int keyboard_middle_button_000=0x7f0909ea;
    public final static int keyboard_middle_button_1=0x7f0909eb;
    public final static int keyboard_middle_button_2=0x7f0909ec;
    public final static int keyboard_middle_button_3=0x7f0909ed;
    public final static int keyboard_middle_button_4=0x7f0909ee;
    public final static int keyboard_middle_button_5=0x7f0909ef;
    public final static int keyboard_middle_button_6=0x7f0909f0;
    public final static int keyboard_middle_button_7=0x7f0909f1;
    public final static int keyboard_middle_button_8=0x7f0909f2;
    public final static int keyboard_middle_button_9=0x7f0909f3;
    public final static int keyboard_middle_button_close=0x7f0909f4;
    public final static int keyboard_middle_ll1=0x7f0909f5;
    public final static int keyboard_middle_ll2=0x7f0909f6;
    public final static int keyboard_middle_ll3=0x7f0909f7;
    public final static int keyboard_numeral=0x7f0909f8;
    public final static int keyboard_quantity_hide=0x7f0909f9;
    public final static int keyboard_quantity_view=0x7f0909fa;
    public final static int keyboard_right_button_1=0x7f0909fb;
    public final static int keyboard_right_button_2=0x7f0909fc;
    public final static int keyboard_right_ll=0x7f0909fd;
    public final static int keyboard_speech=0x7f0909fe;
    public final static int keyboard_title=0x7f0909ff;
    /**
     * keyboard_title at 0x7f0909ff and keyboard_view at 0x7f090a00 are neighbours. Adding one to
     * the low 16 bits carries from 0x09ff to 0x0a00 without skipping a value, so the break in the
     * hex digits is not a break in the run.
     */
    public final static int keyboard_view=0x7f090a00;
    public final static int kfrx_phonenum=0x7f090a01;
    public final static int khh_et=0x7f090a02;
    public final static int khh_tv=0x7f090a03;
    public final static int khxm_et=0x7f090a04;
    public final static int khxm_tv=0x7f090a05;
    public final static int klineDataTab=0x7f090a06;
    public final static int klineSeek=0x7f090a07;
    public final static int klineTechTab=0x7f090a08;
    public final static int klineTime=0x7f090a09;
    public final static int kline_chart_view=0x7f090a0a;
    public final static int kline_data_rzrq=0x7f090a0b;
    public final static int kline_five_day=0x7f090a0c;
    public final static int kline_move_line_view=0x7f090a0d;
    public final static int kline_normal_layout=0x7f090a0e;
    public final static int kline_param_view=0x7f090a0f;
    public final static int kline_pop_period=0x7f090a10;
    public final static int kline_popup=0x7f090a11;
    /**
     * The kline_tec fields run 11, 12, 13, 21, 22, then 31 through 72 in pairs: fifteen fields
     * from 0x7f090a12 to 0x7f090a20. The digits in a name do not give its offset; kline_tec_21 is
     * only three above kline_tec_11. The title fields follow because 't' is above every digit.
     * kline_tec_title1 precedes kline_tec_title_2 because '1' (49) is below '_' (95).
     */
    public final static int kline_tec_11=0x7f090a12;
    public final static int kline_tec_12=0x7f090a13;
    public final static int kline_tec_13=0x7f090a14;
    public final static int kline_tec_21=0x7f090a15;
    public final static int kline_tec_22=0x7f090a16;
    public final static int kline_tec_31=0x7f090a17;
    public final static int kline_tec_32=0x7f090a18;
    public final static int kline_tec_41=0x7f090a19;
    public final static int kline_tec_42=0x7f090a1a;
    public final static int kline_tec_51=0x7f090a1b;
    public final static int kline_tec_52=0x7f090a1c;
    public final static int kline_tec_61=0x7f090a1d;
    public final static int kline_tec_62=0x7f090a1e;
    public final static int kline_tec_71=0x7f090a1f;
    public final static int kline_tec_72=0x7f090a20;
    public final static int kline_tec_title1=0x7f090a21;
    public final static int kline_tec_title_2=0x7f090a22;
    public final static int kline_tec_title_3=0x7f090a23;
    public final static int kline_view=0x7f090a24;
    public final static int klinelay_layout=0x7f090a25;
    public final static int klineloading=0x7f090a26;
    public final static int kling_scrollview=0x7f090a27;
    public final static int kyed_rl=0x7f090a28;
    public final static int kyye_tv=0x7f090a29;
    public final static int kyye_tv0=0x7f090a2a;
    /**
     * lTab precedes l_fontSize because 'T' (84) is below '_' (95). l_fontSize precedes label
     * because '_' is below 'a' (97). The three take 0x7f090a2b, 0x7f090a2c and 0x7f090a2d in that
     * order.
     */
    public final static int lTab=0x7f090a2b;
    public final static int l_fontSize=0x7f090a2c;
    public final static int label=0x7f090a2d;
    public final static int labelMenu=0x7f090a2e;
    public final static int label_begintime=0x7f090a2f;
    public final static int label_bulletin_no=0x7f090a30;
    public final static int label_code=0x7f090a31;
    public final static int label_endtime=0x7f090a32;
    public final static int label_group=0x7f090a33;
    public final static int label_menu_view=0x7f090a34;
    public final static int label_name=0x7f090a35;
    public final static int label_recent_stock=0x7f090a36;
    public final static int label_search_result=0x7f090a37;
    public final static int label_time=0x7f090a38;
    public final static int labeled=0x7f090a39;
    public final static int lable_date=0x7f090a3a;
    public final static int layAccount=0x7f090a3b;
    public final static int layAccount2=0x7f090a3c;
    public final static int layAccountView=0x7f090a3d;
    public final static int layCapital=0x7f090a3e;
    public final static int layCapitalTip=0x7f090a3f;
    public final static int layHint=0x7f090a40;
    public final static int layLogin=0x7f090a41;
    public final static int layMore=0x7f090a42;
    public final static int layMoreMin=0x7f090a43;
    public final static int layStock=0x7f090a44;
    public final static int layText=0x7f090a45;
    public final static int layTip=0x7f090a46;
    public final static int layTitle=0x7f090a47;
    public final static int layTitle1=0x7f090a48;
    public final static int lay_bulletin=0x7f090a49;
    /**
     * lay_braveBex is declared after lay_bulletin and takes the next value, 0x7f090a4a, above
     * lay_bulletin's 0x7f090a49. Here too the number comes from position rather than from the
     * name: lay_sh, declared next, holds 0x7f090a4b.
     */
    public final static int lay_braveBex=0x7f090a4a;
    public final static int lay_sh=0x7f090a4b;
    public final static int lay_sign=0x7f090a4c;
    public final static int lay_sz=0x7f090a4d;
    public final static int lay_unsign=0x7f090a4e;
    public final static int layer_1_adv_view_136=0x7f090a4f;
    public final static int layer_2_up_pull_image=0x7f090a50;
    public final static int layer_2_up_pull_text=0x7f090a51;
    public final static int layer_3_up_pull_finish=0x7f090a52;
    /**
     * layout1 through layout4 are layout + 1 to layout + 4, that is 0x7f090a54 to 0x7f090a57.
     * Digits (48 to 57) sort below uppercase letters, so the numbered fields come before
     * layoutAccount at 0x7f090a58. The layout_ names wait until after layoutTitleDate, because '_'
     * is above every uppercase letter.
     */
    public final static int layout=0x7f090a53;
    public final static int layout1=0x7f090a54;
    public final static int layout2=0x7f090a55;
    public final static int layout3=0x7f090a56;
    public final static int layout4=0x7f090a57;
    public final static int layoutAccount=0x7f090a58;
    public final static int layoutBtmMine=0x7f090a59;
    public final static int layoutBtn=0x7f090a5a;
    public final static int layoutCardContainer=0x7f090a5b;
    public final static int layoutContainer=0x7f090a5c;
    public final static int layoutDialog=0x7f090a5d;
    public final static int layoutElder=0x7f090a5e;
    public final static int layoutElderHeader=0x7f090a5f;
    public final static int layoutEmpty=0x7f090a60;
    public final static int layoutEmptyContainer=0x7f090a61;
    public final static int layoutEmptyElder=0x7f090a62;
    public final static int layoutFindAccount=0x7f090a63;
    public final static int layoutFontPop=0x7f090a64;
    public final static int layoutForgetPwd=0x7f090a65;
    public final static int layoutFunction=0x7f090a66;
    public final static int layoutHotNews=0x7f090a67;
    public final static int layoutHotNewsStock1=0x7f090a68;
    public final static int layoutHotNewsStock2=0x7f090a69;
    public final static int layoutHotNewsStock3=0x7f090a6a;
    public final static int layoutImage=0x7f090a6b;
    public final static int layoutImage1=0x7f090a6c;
    public final static int layoutImage2=0x7f090a6d;
    public final static int layoutImageContainer=0x7f090a6e;
    public final static int layoutKeyboard=0x7f090a6f;
    public final static int layoutKeyboardTitle=0x7f090a70;
    public final static int layoutLead=0x7f090a71;
    public final static int layoutNormal=0x7f090a72;
    public final static int layoutNotice=0x7f090a73;
    public final static int layoutSearch=0x7f090a74;
    public final static int layoutSelfNews=0x7f090a75;
    public final static int layoutSelfNewsStock1=0x7f090a76;
    public final static int layoutSelfNewsStock2=0x7f090a77;
    public final static int layoutStock=0x7f090a78;
    public final static int layoutSummary=0x7f090a79;
    public final static int layoutSwitch=0x7f090a7a;
    public final static int layoutTip=0x7f090a7b;
    public final static int layoutTitle=0x7f090a7c;
    public final static int layoutTitleDate=0x7f090a7d;
    public final static int layout_click=0x7f090a7e;
    public final static int layout_convert_start_date=0x7f090a7f;
    public final static int layout_key=0x7f090a80;
    public final static int layout_normal_top=0x7f090a81;
    public final static int layout_top_menu=0x7f090a82;
    public final static int layout_turn_put_pack_price=0x7f090a83;
    public final static int layout_value=0x7f090a84;
    /**
     * The five lb_sort fields use the same suffixes in the same order as the five hs_sort fields.
     * The offsets therefore match in both groups: lb_sort_asc is lb_sort + 1, _desc + 2, _iv + 3
     * and _text + 4, that is 0x7f090a86 to 0x7f090a89 against lb_sort's 0x7f090a85.
     */
    public final static int lb_sort=0x7f090a85;
    public final static int lb_sort_asc=0x7f090a86;
    public final static int lb_sort_desc=0x7f090a87;
    public final static int lb_sort_iv=0x7f090a88;
    public final static int lb_sort_text=0x7f090a89;
    public final static int lead_gallery=0x7f090a8a;
    public final static int lean_text=0x7f090a8b;
    public final static int leave_money=0x7f090a8c;
    public final static int left=0x7f090a8d;
    public final static int leftContent=0x7f090a8e;
    public final static int leftImg=0x7f090a8f;
    public final static int leftToRight=0x7f090a90;
    public final static int left_back_img=0x7f090a91;
    public final static int left_bottom_id=0x7f090a92;
    public final static int left_btn=0x7f090a93;
    public final static int left_center=0x7f090a94;
    public final static int left_container=0x7f090a95;
    public final static int left_image=0x7f090a96;
    public final static int left_indicator=0x7f090a97;
    public final static int left_iv=0x7f090a98;
    public final static int left_layout=0x7f090a99;
    public final static int left_menupop_id=0x7f090a9a;
    public final static int left_rect=0x7f090a9b;
    public final static int left_stub=0x7f090a9c;
    public final static int left_text=0x7f090a9d;
    public final static int left_title=0x7f090a9e;
    public final static int left_triangle=0x7f090a9f;
    public final static int left_triangle_layout=0x7f090aa0;
    public final static int left_view=0x7f090aa1;
    public final static int leftmenu_diveder_1=0x7f090aa2;
    public final static int leftmenu_diveder_2=0x7f090aa3;
    public final static int lending_table=0x7f090aa4;
    public final static int lihuaText=0x7f090aa5;
    public final static int limitText=0x7f090aa6;
    /**
     * line is a prefix of line0, so it takes 0x7f090aa7 and line0 through line9 follow at
     * 0x7f090aa8 to 0x7f090ab1. lineN therefore equals line + N + 1. lineKHZT, lineOne and lineTwo
     * follow the digits. line_1 and line_2 come after all of them, at 0x7f090ab5 and 0x7f090ab6,
     * because '_' is above every uppercase letter.
     */
    public final static int line=0x7f090aa7;
    public final static int line0=0x7f090aa8;
    public final static int line1=0x7f090aa9;
    public final static int line2=0x7f090aaa;
    public final static int line3=0x7f090aab;
    public final static int line4=0x7f090aac;
    public final static int line5=0x7f090aad;
    public final static int line6=0x7f090aae;
    public final static int line7=0x7f090aaf;
    public final static int line8=0x7f090ab0;
    public final static int line9=0x7f090ab1;
    public final static int lineKHZT=0x7f090ab2;
    public final static int lineOne=0x7f090ab3;
    public final static int lineTwo=0x7f090ab4;
    public final static int line_1=0x7f090ab5;
    public final static int line_2=0x7f090ab6;
    public final static int linear=0x7f090ab7;
    public final static int linearLayoutContainer=0x7f090ab8;
    public final static int linear_account=0x7f090ab9;
    public final static int linear_account_manage=0x7f090aba;
    public final static int linear_behavior_code=0x7f090abb;
    public final static int linear_black=0x7f090abc;
    public final static int linear_bottom=0x7f090abd;
    public final static int linear_center=0x7f090abe;
    public final static int linear_change=0x7f090abf;
    public final static int linear_change_lookface=0x7f090ac0;
    public final static int linear_circle=0x7f090ac1;
    public final static int linear_content=0x7f090ac2;
    public final static int linear_cycle=0x7f090ac3;
    public final static int linear_date=0x7f090ac4;
    /**
     * linear_detail at 0x7f090ac5 is the last field with four-space indentation. The next field
     * continues at 0x7f090ac6 with two-space indentation and the usual modifier order. Indentation
     * and modifier order have no effect on the values.
     */
    public final static int linear_detail=0x7f090ac5;

  public static final int linear_empty = 0x7f090ac6;
  public static final int linear_fixModule = 0x7f090ac7;
  public static final int linear_layout = 0x7f090ac8;
  public static final int linear_myPalmRoom = 0x7f090ac9;
  public static final int linear_no = 0x7f090aca;
  public static final int linear_openAccount = 0x7f090acb;
  public static final int linear_phone = 0x7f090acc;
  public static final int linear_pwd = 0x7f090acd;
  public static final int linear_self = 0x7f090ace;
  public static final int linear_set1 = 0x7f090acf;
  public static final int linear_set2 = 0x7f090ad0;
  public static final int linear_set3 = 0x7f090ad1;
  public static final int linear_tip = 0x7f090ad2;
  public static final int linear_top = 0x7f090ad3;
  public static final int linear_transfer_ll = 0x7f090ad4;
  public static final int linear_updateTime = 0x7f090ad5;
  public static final int linear_white = 0x7f090ad6;
  /**
   * list2 follows list directly. listMode, listSeek, listTime and the listView forms come next,
   * since their second part starts with an uppercase letter. Every list_ name waits until after
   * listView_ll at 0x7f090ae0, because '_' sorts above uppercase letters and above the digits in
   * listView1 through listView3.
   */
  public static final int list = 0x7f090ad7;
  public static final int list2 = 0x7f090ad8;
  public static final int listMode = 0x7f090ad9;
  public static final int listSeek = 0x7f090ada;
  public static final int listTime = 0x7f090adb;
  public static final int listView = 0x7f090adc;
  public static final int listView1 = 0x7f090add;
  public static final int listView2 = 0x7f090ade;
  public static final int listView3 = 0x7f090adf;
  public static final int listView_ll = 0x7f090ae0;
  public static final int list_block_trade = 0x7f090ae1;
  public static final int list_divider = 0x7f090ae2;
  public static final int list_header = 0x7f090ae3;
  public static final int list_header_scroll = 0x7f090ae4;
  public static final int list_header_scroll_l = 0x7f090ae5;
  public static final int list_header_scroll_r = 0x7f090ae6;
  public static final int list_item = 0x7f090ae7;
  public static final int list_ll = 0x7f090ae8;
  public static final int list_none_img = 0x7f090ae9;
  public static final int list_scroll = 0x7f090aea;
  public static final int list_scroll_l = 0x7f090aeb;
  public static final int list_scroll_ll_l = 0x7f090aec;
  public static final int list_scroll_ll_r = 0x7f090aed;
  public static final int list_scroll_r = 0x7f090aee;
  /**
   * list_value1 through list_value4 take 0x7f090aef to 0x7f090af2, so list_valueN equals
   * list_value1 + N - 1 for N from 1 to 4. No bare list_value field comes in front, so the
   * arithmetic starts from list_value1.
   */
  public static final int list_value1 = 0x7f090aef;
  public static final int list_value2 = 0x7f090af0;
  public static final int list_value3 = 0x7f090af1;
  public static final int list_value4 = 0x7f090af2;
  public static final int list_view = 0x7f090af3;
  /**
   * listele2_tx01 follows list_view because '_' (95) is below 'e' (101). listview then follows the
   * listele2 fields because 'e' is below 'v'. Java names are case-sensitive, so listView at
   * 0x7f090adc and listview at 0x7f090af6 are two separate fields with different values.
   */
  public static final int listele2_tx01 = 0x7f090af4;
  public static final int listele2_tx02 = 0x7f090af5;
  public static final int listview = 0x7f090af6;
  public static final int listview_func = 0x7f090af7;
  public static final int listview_header = 0x7f090af8;
  public static final int live_room_info = 0x7f090af9;
  /**
   * ll at 0x7f090afa is followed by the long run of llXxx names, which sort below '_' because they
   * continue with uppercase letters. ll_ comes only after llZt, at 0x7f090b4c. A name ending in
   * '_' still precedes ll_1 because it is a prefix of it.
   */
  public static final int ll = 0x7f090afa;
  public static final int llAccount = 0x7f090afb;
  public static final int llAddGroup = 0x7f090afc;
  public static final int llArrow = 0x7f090afd;
  public static final int llBalance = 0x7f090afe;
  public static final int llButton = 0x7f090aff;
  /**
   * llBuy_1 through llBuy_5 take 0x7f090b01 to 0x7f090b05, and llSell_1 through llSell_5 take
   * 0x7f090b37 to 0x7f090b3b. Each sell id is exactly 54 above the buy id with the same digit, and
   * inside each group the digit is the offset from the _1 field plus one.
   */
  public static final int llBuySellTab = 0x7f090b00;
  public static final int llBuy_1 = 0x7f090b01;
  public static final int llBuy_2 = 0x7f090b02;
  public static final int llBuy_3 = 0x7f090b03;
  public static final int llBuy_4 = 0x7f090b04;
  public static final int llBuy_5 = 0x7f090b05;
  public static final int llCapital = 0x7f090b06;
  public static final int llCapitalTab = 0x7f090b07;
  /**
   * Pairs of a name and its _large variant are one apart only when nothing sorts between them.
   * llCode at 0x7f090b0a and llCode_large at 0x7f090b0b are neighbours. llCapitalTab, however,
   * sorts between llCapital and llCapital_large because 'T' is below '_', which puts
   * llCapital_large two above llCapital.
   */
  public static final int llCapital_large = 0x7f090b08;
  public static final int llCloseAuto = 0x7f090b09;
  public static final int llCode = 0x7f090b0a;
  public static final int llCode_large = 0x7f090b0b;
  public static final int llCommonJsonAddr = 0x7f090b0c;
  public static final int llContent = 0x7f090b0d;
  public static final int llCount = 0x7f090b0e;
  public static final int llCurrentDispatchAddr = 0x7f090b0f;
  public static final int llDefaultPin = 0x7f090b10;
  public static final int llDefaultSmDispatchAdds = 0x7f090b11;
  public static final int llDelegateAddrs = 0x7f090b12;
  public static final int llDepart = 0x7f090b13;
  public static final int llDispatchAdds = 0x7f090b14;
  public static final int llDomain2IpDispatchAddr = 0x7f090b15;
  public static final int llDt = 0x7f090b16;
  public static final int llErrorFor8628 = 0x7f090b17;
  public static final int llFiveBuySell = 0x7f090b18;
  public static final int llGroupManage = 0x7f090b19;
  public static final int llHeader = 0x7f090b1a;
  public static final int llHomepageJsonAddr = 0x7f090b1b;
  public static final int llInputDefaultPin = 0x7f090b1c;
  public static final int llInputPin = 0x7f090b1d;
  public static final int llInputPinAgain = 0x7f090b1e;
  public static final int llInputPinPart = 0x7f090b1f;
  public static final int llInputPsw = 0x7f090b20;
  public static final int llJumpOver = 0x7f090b21;
  public static final int llKeepOnline = 0x7f090b22;
  public static final int llKeepOnlineBtn = 0x7f090b23;
  public static final int llKeepOnlineTime = 0x7f090b24;
  public static final int llMain = 0x7f090b25;
  public static final int llManualPurchase = 0x7f090b26;
  public static final int llMinChartTab = 0x7f090b27;
  public static final int llMode = 0x7f090b28;
  public static final int llMustRead = 0x7f090b29;
  public static final int llOneKeyPurchase = 0x7f090b2a;
  public static final int llOpenAuto = 0x7f090b2b;
  public static final int llPart1 = 0x7f090b2c;
  public static final int llPinWay = 0x7f090b2d;
  public static final int llPrice = 0x7f090b2e;
  public static final int llProduct = 0x7f090b2f;
  public static final int llProtectAccount = 0x7f090b30;
  public static final int llProtocol = 0x7f090b31;
  public static final int llRegistrationId = 0x7f090b32;
  public static final int llRoot = 0x7f090b33;
  public static final int llSdkVersion = 0x7f090b34;
  public static final int llSelfMain = 0x7f090b35;
  public static final int llSelfTab = 0x7f090b36;
  public static final int llSell_1 = 0x7f090b37;
  public static final int llSell_2 = 0x7f090b38;
  public static final int llSell_3 = 0x7f090b39;
  public static final int llSell_4 = 0x7f090b3a;
  public static final int llSell_5 = 0x7f090b3b;
  public static final int llSetPinPart = 0x7f090b3c;
  public static final int llSetPinPartInputPin = 0x7f090b3d;
  public static final int llSetPinPartInputPinAgain = 0x7f090b3e;
  public static final int llSmDispatchAdds = 0x7f090b3f;
  public static final int llSmNsslAddr = 0x7f090b40;
  public static final int llStatement = 0x7f090b41;
  public static final int llSwitchServer = 0x7f090b42;
  public static final int llSzDispathAdds = 0x7f090b43;
  public static final int llSzMarketAdds = 0x7f090b44;
  public static final int llTech = 0x7f090b45;
  public static final int llThreeBuySell = 0x7f090b46;
  public static final int llTipContent = 0x7f090b47;
  public static final int llTipCount = 0x7f090b48;
  public static final int llTips = 0x7f090b49;
  public static final int llXlauthAddr = 0x7f090b4a;
  public static final int llZt = 0x7f090b4b;
  public static final int ll_ = 0x7f090b4c;
  /**
   * ll_1 through ll_5 take 0x7f090b4d to 0x7f090b51, so ll_N equals ll_ + N for N from 1 to 5.
   * ll_Condition follows them because 'C' (67) is above the digits, and it precedes
   * ll_account_list because uppercase sorts below lowercase.
   */
  public static final int ll_1 = 0x7f090b4d;
  public static final int ll_2 = 0x7f090b4e;
  public static final int ll_3 = 0x7f090b4f;
  public static final int ll_4 = 0x7f090b50;
  public static final int ll_5 = 0x7f090b51;
  public static final int ll_Condition = 0x7f090b52;
  public static final int ll_account_list = 0x7f090b53;
  public static final int ll_activation = 0x7f090b54;
  public static final int ll_add = 0x7f090b55;
  public static final int ll_add_option_stock = 0x7f090b56;
  public static final int ll_add_price = 0x7f090b57;
  public static final int ll_add_stock_layout = 0x7f090b58;
  public static final int ll_additional = 0x7f090b59;
  public static final int ll_address = 0x7f090b5a;
  public static final int ll_ads = 0x7f090b5b;
  public static final int ll_advance = 0x7f090b5c;
  public static final int ll_all = 0x7f090b5d;
  public static final int ll_all_functions = 0x7f090b5e;
  public static final int ll_amount = 0x7f090b5f;
  /**
   * ll_answer1 is a prefix of ll_answer10, so here the ten-suffix comes second: ll_answer1 is
   * 0x7f090b60 and ll_answer10 is 0x7f090b61. For N from 2 to 9, ll_answerN equals ll_answer1 + N.
   * This differs from the img_answer fields, where the '_point' ending makes the 10 sort first.
   */
  public static final int ll_answer1 = 0x7f090b60;
  public static final int ll_answer10 = 0x7f090b61;
  public static final int ll_answer2 = 0x7f090b62;
  public static final int ll_answer3 = 0x7f090b63;
  public static final int ll_answer4 = 0x7f090b64;
  public static final int ll_answer5 = 0x7f090b65;
  public static final int ll_answer6 = 0x7f090b66;
  public static final int ll_answer7 = 0x7f090b67;
  public static final int ll_answer8 = 0x7f090b68;
  public static final int ll_answer9 = 0x7f090b69;
  public static final int ll_appoint = 0x7f090b6a;
  public static final int ll_approriateness = 0x7f090b6b;
  public static final int ll_ava_count = 0x7f090b6c;
  public static final int ll_ava_max_loss = 0x7f090b6d;
  public static final int ll_batch_delete = 0x7f090b6e;
  public static final int ll_bg = 0x7f090b6f;
  public static final int ll_book = 0x7f090b70;
  public static final int ll_bottom = 0x7f090b71;
  public static final int ll_bottom_1 = 0x7f090b72;
  public static final int ll_bottom_2 = 0x7f090b73;
  public static final int ll_bottom_add = 0x7f090b74;
  public static final int ll_botton_synchron = 0x7f090b75;
  public static final int ll_bound = 0x7f090b76;
  public static final int ll_browser_mode = 0x7f090b77;
  public static final int ll_browser_stock_more = 0x7f090b78;
  public static final int ll_btn = 0x7f090b79;
  public static final int ll_button = 0x7f090b7a;
  public static final int ll_buy = 0x7f090b7b;
  /**
   * ll_buy1 through ll_buy3 sit at ll_buy + 1 to ll_buy + 3, from 0x7f090b7c to 0x7f090b7e.
   * ll_buyTime follows them at 0x7f090b7f because 'T' (84) sorts above the digits (48 to 57).
   * ll_sell1 through ll_sell3 further down likewise sit at ll_sell + 1 to ll_sell + 3.
   */
  public static final int ll_buy1 = 0x7f090b7c;
  public static final int ll_buy2 = 0x7f090b7d;
  public static final int ll_buy3 = 0x7f090b7e;
  public static final int ll_buyTime = 0x7f090b7f;
  public static final int ll_bz = 0x7f090b80;
  public static final int ll_can = 0x7f090b81;
  public static final int ll_cancel = 0x7f090b82;
  public static final int ll_cancel_order = 0x7f090b83;
  public static final int ll_capital = 0x7f090b84;
  public static final int ll_captial = 0x7f090b85;
  /**
   * ll_galvilia_money is declared between ll_captial and ll_category and takes 0x7f090b86, the
   * value of that position. The number comes from where the field stands in the list, not from
   * where its name would sort.
   */
  public static final int ll_galvilia_money = 0x7f090b86;
  public static final int ll_category = 0x7f090b87;
  public static final int ll_center = 0x7f090b88;
  public static final int ll_center_iv = 0x7f090b89;
  public static final int ll_cert_manager = 0x7f090b8a;
  public static final int ll_change_skin = 0x7f090b8b;
  public static final int ll_change_skin_image = 0x7f090b8c;
  public static final int ll_change_skin_text = 0x7f090b8d;
  public static final int ll_check = 0x7f090b8e;
  public static final int ll_checkbox_confirm = 0x7f090b8f;
  public static final int ll_checkbox_tip = 0x7f090b90;
  public static final int ll_choose = 0x7f090b91;
  public static final int ll_cje = 0x7f090b92;
  public static final int ll_cjl = 0x7f090b93;
  public static final int ll_ckcjc = 0x7f090b94;
  public static final int ll_confirmMoney = 0x7f090b95;
  public static final int ll_confirmNet = 0x7f090b96;
  public static final int ll_confirmShare = 0x7f090b97;
  public static final int ll_confirmTime = 0x7f090b98;
  public static final int ll_container = 0x7f090b99;
  public static final int ll_content = 0x7f090b9a;
  public static final int ll_content1 = 0x7f090b9b;
  public static final int ll_content2 = 0x7f090b9c;
  public static final int ll_content3 = 0x7f090b9d;
  public static final int ll_content_root = 0x7f090b9e;
  public static final int ll_content_title_root = 0x7f090b9f;
  public static final int ll_content_view = 0x7f090ba0;
  public static final int ll_contract_value = 0x7f090ba1;
  public static final int ll_contract_value_top = 0x7f090ba2;
  public static final int ll_count = 0x7f090ba3;
  public static final int ll_customer_account = 0x7f090ba4;
  public static final int ll_customer_name = 0x7f090ba5;
  public static final int ll_customer_risklevel = 0x7f090ba6;
  public static final int ll_date = 0x7f090ba7;
  public static final int ll_days = 0x7f090ba8;
  public static final int ll_dbpmc = 0x7f090ba9;
  public static final int ll_dbpmr = 0x7f090baa;
  public static final int ll_deal_day = 0x7f090bab;
  public static final int ll_deal_mode = 0x7f090bac;
  public static final int ll_deal_query = 0x7f090bad;
  public static final int ll_delivery_note = 0x7f090bae;
  public static final int ll_detail = 0x7f090baf;
  public static final int ll_dialog = 0x7f090bb0;
  public static final int ll_divier = 0x7f090bb1;
  /**
   * ll_dp_index and ll_dpindex are distinct fields one apart, 0x7f090bb2 and 0x7f090bb3, because
   * '_' (95) is below 'i' (105). In the same way llDt at 0x7f090b16 and ll_dt at 0x7f090bb4 are
   * separate fields, far apart because one continues in uppercase and the other with '_'.
   */
  public static final int ll_dp_index = 0x7f090bb2;
  public static final int ll_dpindex = 0x7f090bb3;
  public static final int ll_dt = 0x7f090bb4;
  public static final int ll_dt_large = 0x7f090bb5;
  public static final int ll_edit = 0x7f090bb6;
  public static final int ll_edit_browser = 0x7f090bb7;
  public static final int ll_edit_option = 0x7f090bb8;
  public static final int ll_elec_contract = 0x7f090bb9;
  public static final int ll_elec_sign = 0x7f090bba;
  public static final int ll_end_date = 0x7f090bbb;
  public static final int ll_entrust_query = 0x7f090bbc;
  public static final int ll_error = 0x7f090bbd;
  public static final int ll_expected_return = 0x7f090bbe;
  public static final int ll_fail = 0x7f090bbf;
  public static final int ll_fastMenu = 0x7f090bc0;
  public static final int ll_fc = 0x7f090bc1;
  public static final int ll_fee = 0x7f090bc2;
  public static final int ll_festbuy = 0x7f090bc3;
  public static final int ll_festhq = 0x7f090bc4;
  public static final int ll_festmenu = 0x7f090bc5;
  public static final int ll_festmenufund = 0x7f090bc6;
  public static final int ll_festsell = 0x7f090bc7;
  public static final int ll_fontSize = 0x7f090bc8;
  public static final int ll_func = 0x7f090bc9;
  public static final int ll_fund_account = 0x7f090bca;
  public static final int ll_fxcsnl = 0x7f090bcb;
  /**
   * ll_gone is a prefix of ll_gone1, so the three fields run ll_gone, ll_gone1 and ll_gone2 at
   * 0x7f090bcd to 0x7f090bcf. ll_goneN equals ll_gone + N for N of 1 or 2.
   */
  public static final int ll_gfxz = 0x7f090bcc;
  public static final int ll_gone = 0x7f090bcd;
  public static final int ll_gone1 = 0x7f090bce;
  public static final int ll_gone2 = 0x7f090bcf;
  public static final int ll_group = 0x7f090bd0;
  public static final int ll_gyq = 0x7f090bd1;
  public static final int ll_header = 0x7f090bd2;
  public static final int ll_header_layout = 0x7f090bd3;
  public static final int ll_high = 0x7f090bd4;
  public static final int ll_hint = 0x7f090bd5;
  public static final int ll_hold = 0x7f090bd6;
  public static final int ll_holding = 0x7f090bd7;
  public static final int ll_hq = 0x7f090bd8;
  public static final int ll_hs = 0x7f090bd9;
  public static final int ll_img = 0x7f090bda;
  public static final int ll_info_tip = 0x7f090bdb;
  public static final int ll_invest_kind = 0x7f090bdc;
  public static final int ll_invest_term = 0x7f090bdd;
  public static final int ll_investment_expert = 0x7f090bde;
  public static final int ll_ip = 0x7f090bdf;
  public static final int ll_ipad = 0x7f090be0;
  public static final int ll_ipad_notice = 0x7f090be1;
  public static final int ll_item = 0x7f090be2;
  public static final int ll_iv = 0x7f090be3;
  public static final int ll_kcbzztip = 0x7f090be4;
  public static final int ll_kgsl = 0x7f090be5;
  public static final int ll_ks_top3 = 0x7f090be6;
  public static final int ll_kyzj = 0x7f090be7;
  public static final int ll_lastlogin_time = 0x7f090be8;
  public static final int ll_lb = 0x7f090be9;
  public static final int ll_lending = 0x7f090bea;
  public static final int ll_listview = 0x7f090beb;
  public static final int ll_ljtp = 0x7f090bec;
  public static final int ll_ljtp_no = 0x7f090bed;
  public static final int ll_login = 0x7f090bee;
  public static final int ll_logo_qs = 0x7f090bef;
  public static final int ll_low = 0x7f090bf0;
  public static final int ll_ltsz = 0x7f090bf1;
  public static final int ll_mac = 0x7f090bf2;
  public static final int ll_machine = 0x7f090bf3;
  public static final int ll_main = 0x7f090bf4;
  public static final int ll_main_date = 0x7f090bf5;
  public static final int ll_maxDate = 0x7f090bf6;
  public static final int ll_meeting_item = 0x7f090bf7;
  public static final int ll_menu = 0x7f090bf8;
  public static final int ll_method = 0x7f090bf9;
  public static final int ll_money = 0x7f090bfa;
  public static final int ll_more = 0x7f090bfb;
  public static final int ll_need = 0x7f090bfc;
  public static final int ll_new_brower_layout = 0x7f090bfd;
  public static final int ll_none = 0x7f090bfe;
  public static final int ll_norecord = 0x7f090bff;
  /**
   * ll_old_table is the first field whose entry reaches 0x0c00, which is 3072. ll_norecord just
   * before it holds 0x7f090bff, so the carry into the third hex digit again leaves no gap.
   */
  public static final int ll_old_table = 0x7f090c00;
  public static final int ll_operation = 0x7f090c01;
  public static final int ll_opponent_num = 0x7f090c02;
  public static final int ll_part1 = 0x7f090c03;
  public static final int ll_pay_money = 0x7f090c04;
  public static final int ll_pin_manager = 0x7f090c05;
  public static final int ll_plate_type = 0x7f090c06;
  public static final int ll_popup = 0x7f090c07;
  public static final int ll_pricacy_cancle = 0x7f090c08;
  public static final int ll_price = 0x7f090c09;
  public static final int ll_price_ratio = 0x7f090c0a;
  public static final int ll_price_show = 0x7f090c0b;
  public static final int ll_product_code = 0x7f090c0c;
  public static final int ll_product_invest_term = 0x7f090c0d;
  public static final int ll_product_name = 0x7f090c0e;
  public static final int ll_product_query = 0x7f090c0f;
  public static final int ll_product_risklevel = 0x7f090c10;
  public static final int ll_product_variety = 0x7f090c11;
  public static final int ll_product_yqsy = 0x7f090c12;
  public static final int ll_profit_detail = 0x7f090c13;
  public static final int ll_protocol = 0x7f090c14;
  public static final int ll_ptaccount = 0x7f090c15;
  public static final int ll_purchase_code = 0x7f090c16;
  public static final int ll_qgsj = 0x7f090c17;
  public static final int ll_qj = 0x7f090c18;
  public static final int ll_qj_large = 0x7f090c19;
  public static final int ll_qrs = 0x7f090c1a;
  public static final int ll_question = 0x7f090c1b;
  public static final int ll_qydqtip = 0x7f090c1c;
  public static final int ll_randomcode = 0x7f090c1d;
  public static final int ll_rate_root = 0x7f090c1e;
  public static final int ll_read = 0x7f090c1f;
  public static final int ll_reduce = 0x7f090c20;
  public static final int ll_reduce_price = 0x7f090c21;
  public static final int ll_reference_money = 0x7f090c22;
  public static final int ll_reportloss = 0x7f090c23;
  public static final int ll_resale_price = 0x7f090c24;
  public static final int ll_right_button = 0x7f090c25;
  public static final int ll_risk_control = 0x7f090c26;
  public static final int ll_risk_num = 0x7f090c27;
  public static final int ll_risk_tips = 0x7f090c28;
  public static final int ll_risklevel = 0x7f090c29;
  public static final int ll_root = 0x7f090c2a;
  public static final int ll_rootview = 0x7f090c2b;
  public static final int ll_rqmc = 0x7f090c2c;
  public static final int ll_rqmc_tips = 0x7f090c2d;
  public static final int ll_rzmr = 0x7f090c2e;
  public static final int ll_search = 0x7f090c2f;
  public static final int ll_sell = 0x7f090c30;
  public static final int ll_sell1 = 0x7f090c31;
  public static final int ll_sell2 = 0x7f090c32;
  public static final int ll_sell3 = 0x7f090c33;
  public static final int ll_sendpassword = 0x7f090c34;
  public static final int ll_sequel = 0x7f090c35;
  /**
   * ll_setting_1 through ll_setting_4 take 0x7f090c36 to 0x7f090c39. ll_setting_fragment_bottom
   * follows at 0x7f090c3a because 'f' (102) is above every digit.
   */
  public static final int ll_setting_1 = 0x7f090c36;
  public static final int ll_setting_2 = 0x7f090c37;
  public static final int ll_setting_3 = 0x7f090c38;
  public static final int ll_setting_4 = 0x7f090c39;
  public static final int ll_setting_fragment_bottom = 0x7f090c3a;
  public static final int ll_sged = 0x7f090c3b;
  public static final int ll_short_thread_switch = 0x7f090c3c;
  public static final int ll_show = 0x7f090c3d;
  public static final int ll_show1 = 0x7f090c3e;
  public static final int ll_show2 = 0x7f090c3f;
  public static final int ll_sj = 0x7f090c40;
  public static final int ll_sm_closed = 0x7f090c41;
  public static final int ll_sort_label = 0x7f090c42;
  public static final int ll_sp = 0x7f090c43;
  public static final int ll_start_date = 0x7f090c44;
  public static final int ll_stock = 0x7f090c45;
  public static final int ll_stock_account = 0x7f090c46;
  public static final int ll_stock_input = 0x7f090c47;
  public static final int ll_stock_message = 0x7f090c48;
  public static final int ll_stock_name = 0x7f090c49;
  public static final int ll_stockholder_num = 0x7f090c4a;
  public static final int ll_stockoption_search = 0x7f090c4b;
  public static final int ll_switch = 0x7f090c4c;
  public static final int ll_sx = 0x7f090c4d;
  public static final int ll_sy = 0x7f090c4e;
  public static final int ll_ta = 0x7f090c4f;
  public static final int ll_ta_content = 0x7f090c50;
  public static final int ll_tab = 0x7f090c51;
  public static final int ll_table = 0x7f090c52;
  public static final int ll_table_name = 0x7f090c53;
  public static final int ll_tap = 0x7f090c54;
  public static final int ll_time = 0x7f090c55;
  public static final int ll_tip = 0x7f090c56;
  public static final int ll_title = 0x7f090c57;
  public static final int ll_title_root = 0x7f090c58;
  public static final int ll_top = 0x7f090c59;
  public static final int ll_top2 = 0x7f090c5a;
  public static final int ll_top_title = 0x7f090c5b;
  public static final int ll_topmenu = 0x7f090c5c;
  public static final int ll_topmenu_min = 0x7f090c5d;
  public static final int ll_trade_content = 0x7f090c5e;
  public static final int ll_trade_entrust = 0x7f090c5f;
  public static final int ll_trade_query = 0x7f090c60;
  /**
   * ll_tranfer_five precedes ll_tranfer_four because names compare letter by letter and 'i' (105)
   * is below 'o' (111). The number words give no numeric order here: five holds 0x7f090c61 and
   * four holds 0x7f090c62.
   */
  public static final int ll_tranfer_five = 0x7f090c61;
  public static final int ll_tranfer_four = 0x7f090c62;
  public static final int ll_tv = 0x7f090c63;
  public static final int ll_tv1 = 0x7f090c64;
  public static final int ll_type = 0x7f090c65;
  public static final int ll_tzpz = 0x7f090c66;
  public static final int ll_tzqx = 0x7f090c67;
  /**
   * Each of these base names is followed by its _large variant at + 1: ll_ulp_sx at 0x7f090c68
   * with 0x7f090c69, and ll_ulp_xx at 0x7f090c6a with 0x7f090c6b. The same holds for ll_yjlx,
   * ll_zrfs_cj, ll_zt, ll_qj and ll_dt, since in each case no other name sorts between the pair.
   */
  public static final int ll_ulp_sx = 0x7f090c68;
  public static final int ll_ulp_sx_large = 0x7f090c69;
  public static final int ll_ulp_xx = 0x7f090c6a;
  public static final int ll_ulp_xx_large = 0x7f090c6b;
  public static final int ll_up_down = 0x7f090c6c;
  public static final int ll_upper_lower = 0x7f090c6d;
  public static final int ll_user = 0x7f090c6e;
  public static final int ll_val = 0x7f090c6f;
  public static final int ll_version = 0x7f090c70;
  public static final int ll_view = 0x7f090c71;
  public static final int ll_vote = 0x7f090c72;
  public static final int ll_wb = 0x7f090c73;
  public static final int ll_wx = 0x7f090c74;
  public static final int ll_wxpyq = 0x7f090c75;
  public static final int ll_xiwei = 0x7f090c76;
  public static final int ll_xlwb = 0x7f090c77;
  public static final int ll_xx = 0x7f090c78;
  public static final int ll_xy = 0x7f090c79;
  public static final int ll_yjlx = 0x7f090c7a;
  public static final int ll_yjlx_large = 0x7f090c7b;
  public static final int ll_yl_top3 = 0x7f090c7c;
  public static final int ll_yqsy = 0x7f090c7d;
  public static final int ll_zd = 0x7f090c7e;
  public static final int ll_zde = 0x7f090c7f;
  public static final int ll_zdksl = 0x7f090c80;
  public static final int ll_zf = 0x7f090c81;
  public static final int ll_zg = 0x7f090c82;
  public static final int ll_zhenfu = 0x7f090c83;
  public static final int ll_zj = 0x7f090c84;
  public static final int ll_zjcjj = 0x7f090c85;
  public static final int ll_zjhk = 0x7f090c86;
  public static final int ll_zjhq = 0x7f090c87;
  public static final int ll_zrfs_cj = 0x7f090c88;
  public static final int ll_zrfs_cj_large = 0x7f090c89;
  public static final int ll_zs = 0x7f090c8a;
  public static final int ll_zsz = 0x7f090c8b;
  public static final int ll_zt = 0x7f090c8c;
  public static final int ll_zt_large = 0x7f090c8d;
  public static final int ll_zx = 0x7f090c8e;
  public static final int ll_zxcjj = 0x7f090c8f;
  public static final int ll_zyj = 0x7f090c90;
  public static final int ll_zyk = 0x7f090c91;
  public static final int ll_zyzj = 0x7f090c92;
  /**
   * loadAndRefreshView carries the highest value in the class: 0x7f090c93, which is 2131299475 in
   * decimal and entry 3219. From entry 1844 up to this one there are 3219 - 1844 + 1 = 1376
   * values, one for each field declared here, so no two fields share a number and none is skipped.
   */
  public static final int loadAndRefreshView = 0x7f090c93;
}
