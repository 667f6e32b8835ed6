package com.valtevik.dzh;

/**
 * Holds resource ids for the package's views, one public static final int per name. Every field
 * has a constant initializer, so each one is a compile-time constant that Java copies into any
 * class that reads it. Changing a number here does not reach classes that were already built
 * against the old value until they are rebuilt too.
 */
public final class R$id {
	/**
	 * The values run without gaps from 2131298100 here to 2131298545 on the last field, which
	 * makes 446 ids. No two names share a value. Code that picks a view by matching an id, such as
	 * a switch over these constants, relies on that, and a duplicate used as two case labels in
	 * one switch would not compile.
	 */
	public static final int gujiayujing_image = 2131298100;
	/**
	 * Each id is exactly one more than the one before it: 2131298101 = gujiayujing_image + 1. The
	 * order of the names, not their meaning, decides each number, so adding or removing a name
	 * shifts every id after it.
	 */
	public static final int gv_arrow = 2131298101;
	public static final int gv_pass = 2131298102;
	public static final int gv_popup = 2131298103;
	public static final int head = 2131298104;
	/**
	 * Names are ordered by character code, not by case-blind alphabet. Upper-case letters sort
	 * before '_', and '_' sorts before lower-case letters. That is why headFuncGrid (2131298105)
	 * comes before head_home (2131298109), and head_title (2131298126) comes before header
	 * (2131298129).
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
	public static final int header_left_iv_1 = 2131298135;
	/**
	 * The numeric suffixes follow string order, not counting order, so "_10" sorts right after
	 * "_1". Do not derive header_left_iv_N as header_left_iv_1 + (N - 1). Here header_left_iv_10 =
	 * header_left_iv_1 + 1, while header_left_iv_2 = header_left_iv_1 + 11. Keep a table of the
	 * named constants when looping over them.
	 */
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
	/**
	 * This gap of 11 after header_left_iv_1 comes from the ten names "_10" to "_19" and then "_20"
	 * to "_23" sorting in between. "_2" sorts after all of "_1x", so ids in this run do not follow
	 * the numeric suffix.
	 */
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
	 * The text ids follow the same string order as the image ids above, so header_left_tv_N is not
	 * header_left_tv_1 + (N - 1) either. For example, header_left_tv_10 is 2131298159, one more
	 * than header_left_tv_1.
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
	 * "_1_2" sorts after "_19" and before "_2", because '_' has a higher character code than every
	 * digit. So this id (2131298169) lands between header_left_tv_19 (2131298168) and
	 * header_left_tv_2 (2131298170), far from header_left_tv_1.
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
	public static final int header_ll = 2131298183;
	public static final int header_normal_layout = 2131298184;
	/**
	 * The right-side block repeats the left-side pattern exactly 50 ids later: header_right_iv_1 =
	 * 2131298135 + 50 and header_right_tv_1 = 2131298158 + 50. That offset only holds while the
	 * names between the two blocks stay the same. Refer to the named constants rather than adding
	 * 50.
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
	public static final int help_iv = 2131298240;
	public static final int help_layer = 2131298241;
	public static final int help_layer_1 = 2131298242;
	public static final int help_layer_2 = 2131298243;
	public static final int help_layer_3 = 2131298244;
	public static final int hh_stock_view = 2131298245;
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
	public static final int hj_ListBot_tv = 2131298262;
	public static final int hj_ListTop_tv = 2131298263;
	public static final int hj_List_TanimView = 2131298264;
	public static final int hj_List_animView = 2131298265;
	public static final int hj_gress_Top = 2131298266;
	public static final int hj_gress_bottom = 2131298267;
	public static final int hjfs_sw = 2131298268;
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
	 * These four break the ascending name order the rest of the class keeps. idSlot4 has the
	 * lowest value (2131298338) and idSlot1 the highest (2131298341). Going from 1 to 4 therefore
	 * means subtracting from idSlot1, not adding.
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
	public static final int imageView1 = 2131298433;
	public static final int imageView10 = 2131298434;
	public static final int imageView11 = 2131298435;
	/**
	 * The names skip from imageView11 to imageView13, but the values stay consecutive: imageView13
	 * = imageView11 + 1. A view's number suffix is not a fixed offset from imageView1. Also,
	 * imageView10 through imageView14 sort before imageView2 and so get lower ids.
	 */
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
	public static final int image_dilei = 2131298447;
	public static final int image_dilei_01 = 2131298448;
	public static final int image_dilei_02 = 2131298449;
	public static final int image_dilei_03 = 2131298450;
	public static final int image_dilei_04 = 2131298451;
	public static final int image_view = 2131298452;
	public static final int imageloaderviewtag = 2131298453;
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
	 * img_answer10_point (2131298483) comes before img_answer1_point (2131298484), because '0'
	 * sorts before '_'. The answer images therefore do not run 1 to 10 in value order, and
	 * img_answer2_point is img_answer1_point + 1 only because nothing else sorts between them.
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
	 * This is the highest id in the class, 2131298545. Together with gujiayujing_image it bounds
	 * the range, so any value outside 2131298100 to 2131298545 names none of the views listed
	 * here.
	 */
	public static final int img_kcbzz_hint = 2131298545;
}
