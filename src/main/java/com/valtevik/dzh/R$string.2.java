package com.valtevik.dzh;

// Generated string resource identifier constants, from the lottery payment
// strings through the program detail strings.
public final class R$string {

    /**
     * Each value packs three fields in the usual Android resource ID layout: the top byte 0x7f is
     * the app's own package, the next byte 0x0f is the string type in this table, and the low 16
     * bits are the entry index. Here that index is 0x06ba, which is 1722.
     */
    public static final int lottery_pay_deposit_hint = 0x7f0f06ba;

    public static final int lottery_pay_failed = 0x7f0f06bb;

    public static final int lottery_pay_forget_pwd_hint = 0x7f0f06bc;

    public static final int lottery_pay_help_phone = 0x7f0f06bd;

    public static final int lottery_pay_money = 0x7f0f06be;

    public static final int lottery_pay_password = 0x7f0f06bf;

    public static final int lottery_pay_pwd_empty = 0x7f0f06c0;

    public static final int lottery_pay_pwd_error_hint = 0x7f0f06c1;

    public static final int lottery_pay_pwd_range_error = 0x7f0f06c2;

    public static final int lottery_pay_success = 0x7f0f06c3;

    public static final int lottery_person_card = 0x7f0f06c4;

    public static final int lottery_prize_status_all = 0x7f0f06c5;

    public static final int lottery_prize_status_chase = 0x7f0f06c6;

    public static final int lottery_prize_status_wait = 0x7f0f06c7;

    public static final int lottery_prize_status_win = 0x7f0f06c8;

    public static final int lottery_push_dlt_failed = 0x7f0f06c9;

    public static final int lottery_push_dlt_success = 0x7f0f06ca;

    public static final int lottery_push_draw_info = 0x7f0f06cb;

    public static final int lottery_push_event_match_failed = 0x7f0f06cc;

    public static final int lottery_push_event_match_success = 0x7f0f06cd;

    public static final int lottery_push_fc3d_failed = 0x7f0f06ce;

    public static final int lottery_push_fc3d_success = 0x7f0f06cf;

    public static final int lottery_push_ks_gglph_failed = 0x7f0f06d0;

    public static final int lottery_push_ks_gglph_success = 0x7f0f06d1;

    public static final int lottery_push_live_setting = 0x7f0f06d2;

    public static final int lottery_push_over_match_failed = 0x7f0f06d3;

    public static final int lottery_push_over_match_success = 0x7f0f06d4;

    public static final int lottery_push_pl3_failed = 0x7f0f06d5;

    public static final int lottery_push_pl3_success = 0x7f0f06d6;

    public static final int lottery_push_pl5_failed = 0x7f0f06d7;

    public static final int lottery_push_pl5_success = 0x7f0f06d8;

    public static final int lottery_push_qlc_failed = 0x7f0f06d9;

    public static final int lottery_push_qlc_success = 0x7f0f06da;

    public static final int lottery_push_qxc_failed = 0x7f0f06db;

    public static final int lottery_push_qxc_success = 0x7f0f06dc;

    public static final int lottery_push_setting_remind_win_failed = 0x7f0f06dd;

    public static final int lottery_push_setting_remind_win_success = 0x7f0f06de;

    public static final int lottery_push_ssq_failed = 0x7f0f06df;

    public static final int lottery_push_ssq_success = 0x7f0f06e0;

    public static final int lottery_push_start_match_failed = 0x7f0f06e1;

    public static final int lottery_push_start_match_success = 0x7f0f06e2;

    public static final int lottery_push_win_hint = 0x7f0f06e3;

    public static final int lottery_read_withdraw_clause = 0x7f0f06e4;

    public static final int lottery_real_name = 0x7f0f06e5;

    public static final int lottery_register = 0x7f0f06e6;

    public static final int lottery_security_center = 0x7f0f06e7;

    public static final int lottery_security_center_modify_pwd = 0x7f0f06e8;

    public static final int lottery_select_bank = 0x7f0f06e9;

    public static final int lottery_select_zhifubao = 0x7f0f06ea;

    public static final int lottery_setting = 0x7f0f06eb;

    public static final int lottery_setting_pay_pwd = 0x7f0f06ec;

    public static final int lottery_setting_pwd_hint = 0x7f0f06ed;

    public static final int lottery_setting_pwd_specification_down = 0x7f0f06ee;

    public static final int lottery_setting_pwd_specification_up = 0x7f0f06ef;

    public static final int lottery_setting_pwd_success = 0x7f0f06f0;

    public static final int lottery_shortcut_name = 0x7f0f06f1;

    public static final int lottery_start_match_hint = 0x7f0f06f2;

    public static final int lottery_start_project = 0x7f0f06f3;

    public static final int lottery_submit = 0x7f0f06f4;

    public static final int lottery_type_dlt = 0x7f0f06f5;

    public static final int lottery_type_fc3d = 0x7f0f06f6;

    public static final int lottery_type_pl3 = 0x7f0f06f7;

    public static final int lottery_type_pl5 = 0x7f0f06f8;

    public static final int lottery_type_qlc = 0x7f0f06f9;

    public static final int lottery_type_qxc = 0x7f0f06fa;

    public static final int lottery_type_ssq = 0x7f0f06fb;

    public static final int lottery_user_image = 0x7f0f06fc;

    public static final int lottery_validate_login_pwd = 0x7f0f06fd;

    public static final int lottery_withdraw_amount_error = 0x7f0f06fe;

    public static final int lottery_withdraw_arrive_time = 0x7f0f06ff;

    /**
     * The low byte wraps from 0x06ff to 0x0700 here. The sequence still goes up by exactly one, so
     * arithmetic on IDs has to carry across bytes rather than treat the last byte alone.
     */
    public static final int lottery_withdraw_arrive_tomorrow = 0x7f0f0700;

    public static final int lottery_withdraw_commission_error = 0x7f0f0701;

    public static final int lottery_withdraw_commission_hint = 0x7f0f0702;

    public static final int lottery_withdraw_paypwd_empty_hint = 0x7f0f0703;

    public static final int lottery_withdraw_remain = 0x7f0f0704;

    public static final int lottery_withdraw_success = 0x7f0f0705;

    public static final int lottery_withdraw_title = 0x7f0f0706;

    public static final int lottery_withdrawal = 0x7f0f0707;

    public static final int lowest_earning = 0x7f0f0708;

    public static final int lszj = 0x7f0f0709;

    public static final int lxzh = 0x7f0f070a;

    /**
     * Names are ordered by raw character code, and that is case sensitive. 'U' (0x55) sorts before
     * 'a' (0x61), so mUserName falls between lxzh and ma_info. Changing the case of the name would
     * move it and renumber every entry between its old and new place.
     */
    public static final int mUserName = 0x7f0f070b;

    public static final int ma_info = 0x7f0f070c;

    public static final int macd_info = 0x7f0f070d;

    public static final int mainmenu_delall_1 = 0x7f0f070e;

    public static final int mainmenu_delall_2 = 0x7f0f070f;

    public static final int mainmenu_delall_3 = 0x7f0f0710;

    public static final int mainmenu_delall_4 = 0x7f0f0711;

    public static final int mainmenu_setting_title_7 = 0x7f0f0712;

    public static final int mairu = 0x7f0f0713;

    public static final int manage_money = 0x7f0f0714;

    public static final int maohao = 0x7f0f0715;

    public static final int margin_contract_tip = 0x7f0f0716;

    public static final int margin_contract_tip1 = 0x7f0f0717;

    public static final int margin_contract_tip2 = 0x7f0f0718;

    public static final int margin_contract_tip_guoyuan = 0x7f0f0719;

    public static final int margin_zq = 0x7f0f071a;

    public static final int market_bond = 0x7f0f071b;

    public static final int market_dzdz = 0x7f0f071c;

    public static final int market_foreign = 0x7f0f071d;

    public static final int market_fund = 0x7f0f071e;

    public static final int market_futures = 0x7f0f071f;

    public static final int market_hushen = 0x7f0f0720;

    public static final int market_option = 0x7f0f0721;

    public static final int market_page = 0x7f0f0722;

    public static final int market_us = 0x7f0f0723;

    public static final int match_betting = 0x7f0f0724;

    public static final int match_chupei = 0x7f0f0725;

    public static final int match_event = 0x7f0f0726;

    public static final int match_gongsi = 0x7f0f0727;

    public static final int match_jishipei = 0x7f0f0728;

    public static final int match_jqzj = 0x7f0f0729;

    public static final int match_jyyk = 0x7f0f072a;

    public static final int match_ld_statistics = 0x7f0f072b;

    public static final int match_ldzj = 0x7f0f072c;

    public static final int match_moni_fenxi = 0x7f0f072d;

    public static final int match_peifu = 0x7f0f072e;

    public static final int match_rank = 0x7f0f072f;

    public static final int match_renqi = 0x7f0f0730;

    public static final int match_sf = 0x7f0f0731;

    public static final int match_spf_trend = 0x7f0f0732;

    public static final int match_statistics = 0x7f0f0733;

    public static final int match_tb = 0x7f0f0734;

    public static final int match_wlzj = 0x7f0f0735;

    /**
     * The material_ and, further down, mtrl_ entries share this one numbering with the app's own
     * strings. They take their places in the same sorted run instead of forming a separate range.
     */
    public static final int material_clock_display_divider = 0x7f0f0736;

    public static final int material_clock_toggle_content_description = 0x7f0f0737;

    public static final int material_hour_selection = 0x7f0f0738;

    public static final int material_hour_suffix = 0x7f0f0739;

    public static final int material_minute_selection = 0x7f0f073a;

    public static final int material_minute_suffix = 0x7f0f073b;

    public static final int material_motion_easing_accelerated = 0x7f0f073c;

    public static final int material_motion_easing_decelerated = 0x7f0f073d;

    public static final int material_motion_easing_emphasized = 0x7f0f073e;

    public static final int material_motion_easing_linear = 0x7f0f073f;

    public static final int material_motion_easing_standard = 0x7f0f0740;

    public static final int material_slider_range_end = 0x7f0f0741;

    public static final int material_slider_range_start = 0x7f0f0742;

    public static final int material_timepicker_am = 0x7f0f0743;

    public static final int material_timepicker_clock_mode_description = 0x7f0f0744;

    public static final int material_timepicker_hour = 0x7f0f0745;

    public static final int material_timepicker_minute = 0x7f0f0746;

    public static final int material_timepicker_pm = 0x7f0f0747;

    public static final int material_timepicker_select_time = 0x7f0f0748;

    public static final int material_timepicker_text_input_mode_description = 0x7f0f0749;

    /**
     * maxZhu follows the whole material_ block because its third letter 'x' sorts after the 't' in
     * "material". Position depends on the full name, not on any grouping by meaning.
     */
    public static final int maxZhu = 0x7f0f074a;

    public static final int meigu = 0x7f0f074b;

    /**
     * message is a prefix of the names that follow it. A shorter name sorts before every longer
     * name that starts with it, which gives 0x074c here and 0x074d onward for the message_
     * entries.
     */
    public static final int message = 0x7f0f074c;

    public static final int message_attention = 0x7f0f074d;

    public static final int message_center = 0x7f0f074e;

    public static final int message_center_info = 0x7f0f074f;

    public static final int message_center_min_chat = 0x7f0f0750;

    public static final int message_center_watch = 0x7f0f0751;

    public static final int message_chat = 0x7f0f0752;

    public static final int message_collection = 0x7f0f0753;

    public static final int message_dzh_bbs = 0x7f0f0754;

    public static final int message_dzh_remind = 0x7f0f0755;

    public static final int message_public = 0x7f0f0756;

    public static final int message_ralraTor = 0x7f0f0757;

    public static final int message_tickets = 0x7f0f0758;

    public static final int message_warning = 0x7f0f0759;

    public static final int mic = 0x7f0f075a;

    public static final int mic_summary = 0x7f0f075b;

    public static final int mineStock = 0x7f0f075c;

    public static final int mineStockTime = 0x7f0f075d;

    /**
     * ming sits between mineStockTime and minuteRefreshTime. Comparing at the fourth letter gives
     * 'e' < 'g' < 'u', whatever the letters after that.
     */
    public static final int ming = 0x7f0f075e;

    public static final int minuteRefreshTime = 0x7f0f075f;

    public static final int minute_loading_tips = 0x7f0f0760;

    public static final int minute_warning = 0x7f0f0761;

    public static final int minutetrend = 0x7f0f0762;

    public static final int miss_avg = 0x7f0f0763;

    public static final int miss_current = 0x7f0f0764;

    public static final int miss_max = 0x7f0f0765;

    public static final int miss_period = 0x7f0f0766;

    public static final int miss_tjqs = 0x7f0f0767;

    public static final int mobileError = 0x7f0f0768;

    public static final int mobileRegistered = 0x7f0f0769;

    public static final int moblieMode = 0x7f0f076a;

    public static final int modify_intelligence_program = 0x7f0f076b;

    public static final int modify_program = 0x7f0f076c;

    public static final int money_exceed = 0x7f0f076d;

    public static final int money_large_1 = 0x7f0f076e;

    public static final int more = 0x7f0f076f;

    public static final int more_pull = 0x7f0f0770;

    /**
     * msg_center_ names come after more_pull, since "ms" sorts after "mo". They also come before
     * the mtrl_ block, since 's' < 't'.
     */
    public static final int msg_center_all = 0x7f0f0771;

    public static final int msg_center_lottery = 0x7f0f0772;

    public static final int msg_center_news = 0x7f0f0773;

    public static final int msg_center_public = 0x7f0f0774;

    public static final int msg_center_ralrator = 0x7f0f0775;

    public static final int msg_center_stock_warn = 0x7f0f0776;

    public static final int msg_comment_tips = 0x7f0f0777;

    public static final int mtrl_badge_numberless_content_description = 0x7f0f0778;

    public static final int mtrl_chip_close_icon_content_description = 0x7f0f0779;

    public static final int mtrl_exceed_max_badge_number_content_description = 0x7f0f077a;

    public static final int mtrl_exceed_max_badge_number_suffix = 0x7f0f077b;

    public static final int mtrl_picker_a11y_next_month = 0x7f0f077c;

    public static final int mtrl_picker_a11y_prev_month = 0x7f0f077d;

    public static final int mtrl_picker_announce_current_selection = 0x7f0f077e;

    public static final int mtrl_picker_cancel = 0x7f0f077f;

    public static final int mtrl_picker_confirm = 0x7f0f0780;

    public static final int mtrl_picker_date_header_selected = 0x7f0f0781;

    public static final int mtrl_picker_date_header_title = 0x7f0f0782;

    public static final int mtrl_picker_date_header_unselected = 0x7f0f0783;

    public static final int mtrl_picker_day_of_week_column_header = 0x7f0f0784;

    public static final int mtrl_picker_invalid_format = 0x7f0f0785;

    public static final int mtrl_picker_invalid_format_example = 0x7f0f0786;

    public static final int mtrl_picker_invalid_format_use = 0x7f0f0787;

    public static final int mtrl_picker_invalid_range = 0x7f0f0788;

    public static final int mtrl_picker_navigate_to_year_description = 0x7f0f0789;

    public static final int mtrl_picker_out_of_range = 0x7f0f078a;

    public static final int mtrl_picker_range_header_only_end_selected = 0x7f0f078b;

    public static final int mtrl_picker_range_header_only_start_selected = 0x7f0f078c;

    public static final int mtrl_picker_range_header_selected = 0x7f0f078d;

    public static final int mtrl_picker_range_header_title = 0x7f0f078e;

    public static final int mtrl_picker_range_header_unselected = 0x7f0f078f;

    public static final int mtrl_picker_save = 0x7f0f0790;

    public static final int mtrl_picker_text_input_date_hint = 0x7f0f0791;

    public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f0f0792;

    public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f0f0793;

    public static final int mtrl_picker_text_input_day_abbr = 0x7f0f0794;

    public static final int mtrl_picker_text_input_month_abbr = 0x7f0f0795;

    public static final int mtrl_picker_text_input_year_abbr = 0x7f0f0796;

    public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f0f0797;

    public static final int mtrl_picker_toggle_to_day_selection = 0x7f0f0798;

    public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f0f0799;

    public static final int mtrl_picker_toggle_to_year_selection = 0x7f0f079a;

    public static final int multiple_exceed = 0x7f0f079b;

    public static final int mxMore = 0x7f0f079c;

    public static final int mxfa = 0x7f0f079d;

    public static final int myLottery = 0x7f0f079e;

    public static final int my_attention = 0x7f0f079f;

    public static final int my_lottery_degree_high = 0x7f0f07a0;

    public static final int my_lottery_degree_low = 0x7f0f07a1;

    public static final int my_lottery_degree_middle = 0x7f0f07a2;

    public static final int my_lottery_push = 0x7f0f07a3;

    public static final int my_lottery_push_no_login_hint = 0x7f0f07a4;

    public static final int my_lottery_service = 0x7f0f07a5;

    public static final int my_lottery_service_cell = 0x7f0f07a6;

    public static final int my_total_assets = 0x7f0f07a7;

    public static final int myriabit = 0x7f0f07a8;

    public static final int nanjing_margin_contract_tip1 = 0x7f0f07a9;

    public static final int netError = 0x7f0f07aa;

    public static final int network_exception = 0x7f0f07ab;

    public static final int network_request_delegate_dispatch_address_error = 0x7f0f07ac;

    public static final int network_request_dispatch_address_error = 0x7f0f07ad;

    public static final int network_resumed = 0x7f0f07ae;

    public static final int network_switch_server = 0x7f0f07af;

    public static final int newGuide = 0x7f0f07b0;

    public static final int new_robot_apply_hint = 0x7f0f07b1;

    public static final int new_robot_apply_max_amount = 0x7f0f07b2;

    public static final int new_stock_analyse = 0x7f0f07b3;

    public static final int new_stock_apply = 0x7f0f07b4;

    public static final int new_stock_apply1 = 0x7f0f07b5;

    public static final int new_stock_apply_amount = 0x7f0f07b6;

    public static final int new_stock_apply_amount_hint = 0x7f0f07b7;

    public static final int new_stock_apply_field1 = 0x7f0f07b8;

    public static final int new_stock_apply_field2 = 0x7f0f07b9;

    public static final int new_stock_apply_field3 = 0x7f0f07ba;

    public static final int new_stock_apply_field4 = 0x7f0f07bb;

    public static final int new_stock_apply_hint = 0x7f0f07bc;

    public static final int new_stock_apply_max_amount = 0x7f0f07bd;

    public static final int new_stock_apply_max_hint = 0x7f0f07be;

    public static final int new_stock_apply_max_hint_with_technology = 0x7f0f07bf;

    public static final int new_stock_apply_price = 0x7f0f07c0;

    public static final int new_stock_apply_size = 0x7f0f07c1;

    public static final int new_stock_apply_stock = 0x7f0f07c2;

    public static final int new_stock_apply_stock_hint = 0x7f0f07c3;

    public static final int new_stock_giveup_hint = 0x7f0f07c4;

    public static final int new_stock_query = 0x7f0f07c5;

    public static final int new_stock_query1 = 0x7f0f07c6;

    public static final int new_style = 0x7f0f07c7;

    public static final int newbond_disable_other_trade_type_tip = 0x7f0f07c8;

    public static final int newbond_today = 0x7f0f07c9;

    public static final int news_gsgg = 0x7f0f07ca;

    public static final int news_gsxw = 0x7f0f07cb;

    public static final int news_home_empty_ralrator_tip = 0x7f0f07cc;

    public static final int news_home_empty_tip = 0x7f0f07cd;

    public static final int news_home_list_flag_top = 0x7f0f07ce;

    public static final int news_home_request_data_error_tip = 0x7f0f07cf;

    public static final int news_home_request_data_finish_tip = 0x7f0f07d0;

    public static final int news_home_request_nodata_reload_tip = 0x7f0f07d1;

    public static final int news_home_request_nodata_tip = 0x7f0f07d2;

    public static final int news_home_request_timeout_tip = 0x7f0f07d3;

    public static final int news_page = 0x7f0f07d4;

    public static final int news_xxdl = 0x7f0f07d5;

    public static final int news_yjbg = 0x7f0f07d6;

    public static final int news_zxyq = 0x7f0f07d7;

    public static final int newstock_newbond_today = 0x7f0f07d8;

    public static final int newstock_today = 0x7f0f07d9;

    public static final int newstockpush = 0x7f0f07da;

    public static final int newstocktrade = 0x7f0f07db;

    public static final int newversion = 0x7f0f07dc;

    public static final int nextpage = 0x7f0f07dd;

    public static final int nickError = 0x7f0f07de;

    public static final int nickExists = 0x7f0f07df;

    public static final int nickRem = 0x7f0f07e0;

    public static final int no_search_data = 0x7f0f07e1;

    public static final int no_warn_set = 0x7f0f07e2;

    public static final int nocontent = 0x7f0f07e3;

    /**
     * nodata (0x7f0f07e4) and nodata_update (0x7f0f07e5) are adjacent IDs for separate strings.
     * Neither is derived from the other, and callers must name the one they want.
     */
    public static final int nodata = 0x7f0f07e4;

    public static final int nodata_update = 0x7f0f07e5;

    public static final int none_anninfo = 0x7f0f07e6;

    public static final int none_match = 0x7f0f07e7;

    public static final int none_select_msg = 0x7f0f07e8;

    public static final int not_trade_time = 0x7f0f07e9;

    public static final int notice = 0x7f0f07ea;

    public static final int notice1 = 0x7f0f07eb;

    public static final int notice2 = 0x7f0f07ec;

    public static final int notice3 = 0x7f0f07ed;

    public static final int notice_micro_phone = 0x7f0f07ee;

    public static final int notify_no_network = 0x7f0f07ef;

    public static final int nowversion = 0x7f0f07f0;

    public static final int alrivel_advance_tip = 0x7f0f07f1;

    public static final int alrivel_advance_tip2 = 0x7f0f07f2;

    public static final int alrivel_advance_tip3 = 0x7f0f07f3;

    public static final int offline_capital_question_dryk = 0x7f0f07f4;

    public static final int oneMore = 0x7f0f07f5;

    public static final int oneMore1 = 0x7f0f07f6;

    public static final int one_bet_notifiy = 0x7f0f07f7;

    public static final int one_key_mobile_login = 0x7f0f07f8;

    public static final int one_key_mobile_login_tip = 0x7f0f07f9;

    public static final int one_key_stock = 0x7f0f07fa;

    public static final int one_key_stock_hint = 0x7f0f07fb;

    public static final int only_for_day_period = 0x7f0f07fc;

    public static final int openAccount = 0x7f0f07fd;

    public static final int option_purchase = 0x7f0f07fe;

    public static final int option_sell = 0x7f0f07ff;

    /**
     * option_target gets 0x7f0f0800, the first entry whose low 16 bits reach 0x0800 (2048). It is
     * still exactly one past option_sell at 0x07ff.
     */
    public static final int option_target = 0x7f0f0800;

    public static final int original_style = 0x7f0f0801;

    public static final int otherError = 0x7f0f0802;

    public static final int otherMaket = 0x7f0f0803;

    public static final int pan = 0x7f0f0804;

    public static final int password_toggle_content_description = 0x7f0f0805;

    public static final int path_password_eye = 0x7f0f0806;

    public static final int path_password_eye_mask_strike_through = 0x7f0f0807;

    public static final int path_password_eye_mask_visible = 0x7f0f0808;

    public static final int path_password_strike_through = 0x7f0f0809;

    public static final int pay = 0x7f0f080a;

    public static final int payback_rate = 0x7f0f080b;

    public static final int permission_check = 0x7f0f080c;

    public static final int permission_location = 0x7f0f080d;

    public static final int phoneError = 0x7f0f080e;

    public static final int phonenumber = 0x7f0f080f;

    /**
     * phrase_1 to phrase_5 and the notice, precent and oneMore families use a trailing digit.
     * Digits sort before letters and '_', so a bare name like notice precedes notice1 and
     * notice_micro_phone.
     */
    public static final int phrase_1 = 0x7f0f0810;

    public static final int phrase_2 = 0x7f0f0811;

    public static final int phrase_3 = 0x7f0f0812;

    public static final int phrase_4 = 0x7f0f0813;

    public static final int phrase_5 = 0x7f0f0814;

    public static final int pick_one = 0x7f0f0815;

    public static final int ping = 0x7f0f0816;

    public static final int ping1 = 0x7f0f0817;

    public static final int pingju = 0x7f0f0818;

    public static final int pl3 = 0x7f0f0819;

    public static final int pl5 = 0x7f0f081a;

    public static final int plate_linkage_name = 0x7f0f081b;

    public static final int plate_linkage_new = 0x7f0f081c;

    public static final int plate_linkage_rise_down = 0x7f0f081d;

    public static final int plate_linkage_rise_rate = 0x7f0f081e;

    public static final int plate_linkage_title = 0x7f0f081f;

    public static final int plate_zhangdie = 0x7f0f0820;

    public static final int poker = 0x7f0f0821;

    public static final int precent = 0x7f0f0822;

    public static final int precent0 = 0x7f0f0823;

    public static final int precent10 = 0x7f0f0824;

    public static final int precent20 = 0x7f0f0825;

    public static final int previouspage = 0x7f0f0826;

    public static final int priceHigher = 0x7f0f0827;

    public static final int priceLower = 0x7f0f0828;

    public static final int private_agreement_cancel_dialog_agree_forceagree = 0x7f0f0829;

    public static final int private_agreement_cancel_dialog_content_common = 0x7f0f082a;

    public static final int private_agreement_cancel_dialog_content_forceagree = 0x7f0f082b;

    public static final int prize_pool_accumulated = 0x7f0f082c;

    public static final int program_chase_bs = 0x7f0f082d;

    public static final int program_chase_detail = 0x7f0f082e;

    public static final int program_chase_qh = 0x7f0f082f;

    public static final int program_chase_status = 0x7f0f0830;

    public static final int program_content_bjdc_sxds = 0x7f0f0831;

    public static final int program_content_jclq_rf = 0x7f0f0832;

    public static final int program_content_jclq_sf = 0x7f0f0833;

    public static final int program_content_jclq_sfc = 0x7f0f0834;

    public static final int program_content_jczq_bf = 0x7f0f0835;

    public static final int program_content_jczq_bqc = 0x7f0f0836;

    public static final int program_content_jczq_rqsfp = 0x7f0f0837;

    public static final int program_content_jczq_zjq = 0x7f0f0838;

    public static final int program_content_zc_bf = 0x7f0f0839;

    public static final int program_content_zc_cc = 0x7f0f083a;

    public static final int program_content_zc_cg = 0x7f0f083b;

    public static final int program_content_zc_dz = 0x7f0f083c;

    public static final int program_content_zc_xx = 0x7f0f083d;

    /**
     * program_contnt_jczq_sfp comes after all the program_content_ entries. At the fifth letter
     * 'n' sorts after 'e', so it sits apart from the other jczq names even though they share a
     * suffix.
     */
    public static final int program_contnt_jczq_sfp = 0x7f0f083e;

    public static final int program_detail_bao = 0x7f0f083f;

    public static final int program_detail_bao_more_than_error = 0x7f0f0840;

    public static final int program_detail_baodi = 0x7f0f0841;

    public static final int program_detail_beizhu = 0x7f0f0842;

    public static final int program_detail_cai_result = 0x7f0f0843;

    public static final int program_detail_can_purchase = 0x7f0f0844;

    public static final int program_detail_commission = 0x7f0f0845;

    public static final int program_detail_content = 0x7f0f0846;

    public static final int program_detail_continue_betting = 0x7f0f0847;

    public static final int program_detail_current_commission = 0x7f0f0848;

    public static final int program_detail_empty_hint = 0x7f0f0849;

    public static final int program_detail_end_time = 0x7f0f084a;

    /**
     * This is the last ID in the range at 0x7f0f084b, entry 2123. The next ID, 0x7f0f084c, belongs
     * to whatever name sorts immediately after this one.
     */
    public static final int program_detail_founder = 0x7f0f084b;

}
