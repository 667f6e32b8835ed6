package com.valtevik.dzh;

/**
 * Each constant is an Android string resource id, passed to calls such as getString or setText to
 * look up the localized text. The values must match the entries in the app's compiled resource
 * table. Renumbering one here without rebuilding that table makes a lookup return a different
 * string, or throw Resources.NotFoundException if no entry has that id. Because the fields are
 * public static final int, Java inlines their values into every class that reads them. A class
 * built against an older copy keeps the old number until it is recompiled too.
 */
public final class R$string {

    /**
     * An id packs three parts into one int: the package byte, the type byte and a 16-bit entry
     * index. Here 0x7f0f03de splits into package 0x7f, type 0x0f and entry 0x03de, which is 990.
     * Every constant in this class shares the 0x7f0f prefix, so they are all entries of one
     * resource type in one package and differ only in the low 16 bits.
     */
    public static final int caida_margin_contract_tip1=0x7f0f03de;
    public static final int camera_summary=0x7f0f03df;
    public static final int cancel=0x7f0f03e0;
    public static final int cancelandbuy=0x7f0f03e1;
    public static final int cancelandsell=0x7f0f03e2;
    public static final int cannot_gain=0x7f0f03e3;
    public static final int caopanshi=0x7f0f03e4;
    public static final int capital=0x7f0f03e5;
    public static final int capital_hold_floating_p_L=0x7f0f03e6;
    public static final int capital_hold_pl_and_yield=0x7f0f03e7;
    public static final int galvilia_click_to_view_details=0x7f0f03e8;
    public static final int galvilia_one_key=0x7f0f03e9;
    public static final int galvilia_open_hta=0x7f0f03ea;
    public static final int galvilia_open_ta=0x7f0f03eb;
    public static final int galvilia_open_ta_content=0x7f0f03ec;
    public static final int galvilia_open_yfdta=0x7f0f03ed;
    public static final int galvilia_set_galvilia_money=0x7f0f03ee;
    public static final int galvilia_sign_elec_contract=0x7f0f03ef;
    public static final int galvilia_sign_elec_sign=0x7f0f03f0;
    public static final int cci_info=0x7f0f03f1;
    public static final int cellphone=0x7f0f03f2;
    public static final int chang=0x7f0f03f3;
    public static final int changMoblie=0x7f0f03f4;
    public static final int changci=0x7f0f03f5;
    public static final int change_net_ip=0x7f0f03f6;
    public static final int changetoCjl=0x7f0f03f7;
    public static final int changetoZde=0x7f0f03f8;
    public static final int changetoZdf=0x7f0f03f9;
    /**
     * These three character_counter entries are separate resources with consecutive ids 0x03fa,
     * 0x03fb and 0x03fc. Code that picks one by name or by id must use the exact constant, not
     * assume that adding one to another lands on a related string.
     */
    public static final int character_counter_content_description=0x7f0f03fa;
    public static final int character_counter_overflowed_content_description=0x7f0f03fb;
    public static final int character_counter_pattern=0x7f0f03fc;
    public static final int charge_tips=0x7f0f03fd;
    public static final int check_bet_protocol=0x7f0f03fe;
    public static final int checkfallnumber=0x7f0f03ff;
    public static final int checkfallother=0x7f0f0400;
    public static final int checknumberiswrong=0x7f0f0401;
    public static final int checksuccess=0x7f0f0402;
    public static final int chip_text=0x7f0f0403;
    public static final int chjy=0x7f0f0404;
    public static final int choice5=0x7f0f0405;
    public static final int cjxw=0x7f0f0406;
    public static final int clear=0x7f0f0407;
    public static final int clearNumber=0x7f0f0408;
    public static final int clear_text_end_icon_content_description=0x7f0f0409;
    public static final int cloud_strategy_msg=0x7f0f040a;
    public static final int cloud_strategy_yujing=0x7f0f040b;
    public static final int com_name=0x7f0f040c;
    public static final int comment=0x7f0f040d;
    public static final int comment_content_none=0x7f0f040e;
    public static final int comment_share_text=0x7f0f040f;
    public static final int comment_submit_error=0x7f0f0410;
    public static final int comment_submit_success=0x7f0f0411;
    public static final int company=0x7f0f0412;
    public static final int completeInfo=0x7f0f0413;
    public static final int condition_issue=0x7f0f0414;
    public static final int condition_money=0x7f0f0415;
    public static final int condition_time=0x7f0f0416;
    public static final int confirm=0x7f0f0417;
    public static final int confirm_tips=0x7f0f0418;
    public static final int confirmcancel=0x7f0f0419;
    public static final int consistency_expected=0x7f0f041a;
    public static final int content_desc=0x7f0f041b;
    public static final int continue_tip=0x7f0f041c;
    public static final int contract_book=0x7f0f041d;
    public static final int contract_cancel=0x7f0f041e;
    public static final int contract_days=0x7f0f041f;
    public static final int contract_understand=0x7f0f0420;
    public static final int convertible_bonds_other=0x7f0f0421;
    public static final int copyRight=0x7f0f0422;
    public static final int copyright=0x7f0f0423;
    public static final int ctrl_bond_deal=0x7f0f0424;
    public static final int ctrl_bond_quote=0x7f0f0425;
    public static final int ctrl_dayK=0x7f0f0426;
    public static final int ctrl_delChoose=0x7f0f0427;
    public static final int ctrl_fenshi=0x7f0f0428;
    public static final int ctrl_fenshi5day=0x7f0f0429;
    public static final int ctrl_minutes_bottom=0x7f0f042a;
    public static final int ctrl_monthK=0x7f0f042b;
    public static final int ctrl_weekedK=0x7f0f042c;
    public static final int current_position=0x7f0f042d;
    public static final int dadan=0x7f0f042e;
    public static final int dangqian=0x7f0f042f;
    public static final int danshi=0x7f0f0430;
    public static final int dataClear=0x7f0f0431;
    public static final int data_Loading_error=0x7f0f0432;
    public static final int data_Loading_none=0x7f0f0433;
    public static final int data_isLoading=0x7f0f0434;
    public static final int data_none=0x7f0f0435;
    public static final int ddx=0x7f0f0436;
    public static final int deadline=0x7f0f0437;
    public static final int decision_ydzt=0x7f0f0438;
    public static final int decision_ylyc=0x7f0f0439;
    public static final int default_filedownloader_notification_content=0x7f0f043a;
    public static final int default_filedownloader_notification_title=0x7f0f043b;
    public static final int delAllbrowsestock=0x7f0f043c;
    public static final int delAllminestock=0x7f0f043d;
    public static final int delete_all_warnsets=0x7f0f043e;
    public static final int delete_bet_warn=0x7f0f043f;
    public static final int delete_browsestock=0x7f0f0440;
    public static final int delete_browsestockselect=0x7f0f0441;
    public static final int delete_capitalstock=0x7f0f0442;
    public static final int delete_minestock=0x7f0f0443;
    public static final int delete_minestockselect=0x7f0f0444;
    public static final int delete_this_warnset=0x7f0f0445;
    public static final int delstock=0x7f0f0446;
    public static final int denglu=0x7f0f0447;
    public static final int depart_focus=0x7f0f0448;
    public static final int deposit_txt=0x7f0f0449;
    public static final int desc=0x7f0f044a;
    public static final int dggd=0x7f0f044b;
    public static final int dialogMessage=0x7f0f044c;
    public static final int dianqiu=0x7f0f044d;
    public static final int dianzan_error=0x7f0f044e;
    public static final int dieting=0x7f0f044f;
    public static final int digit_common_support=0x7f0f0450;
    public static final int dilei=0x7f0f0451;
    public static final int direct_entrust=0x7f0f0452;
    public static final int dlsb=0x7f0f0453;
    public static final int dlt=0x7f0f0454;
    public static final int dma_info=0x7f0f0455;
    public static final int doller=0x7f0f0456;
    public static final int download_tip=0x7f0f0457;
    public static final int download_tip2=0x7f0f0458;
    public static final int drag_down_refresh=0x7f0f0459;
    public static final int drag_up_refresh=0x7f0f045a;
    /**
     * drawer_ICP_NO and drawer_ICP_URL are ordinary string ids like the rest. Reading them through
     * getString returns whatever text the resource table holds for 0x045b and 0x045c; nothing in
     * this class checks or formats that content.
     */
    public static final int drawer_ICP_NO=0x7f0f045b;
    public static final int drawer_ICP_URL=0x7f0f045c;
    public static final int drawer_bottom_haitong_foot=0x7f0f045d;
    public static final int drawer_bottom_haitong_head=0x7f0f045e;
    public static final int dtqxsm_text=0x7f0f045f;
    public static final int dtqxsm_title=0x7f0f0460;
    public static final int dtqxsm_url=0x7f0f0461;
    public static final int duizhen=0x7f0f0462;
    public static final int duizi=0x7f0f0463;
    public static final int dzdz=0x7f0f0464;
    public static final int dzhCode=0x7f0f0465;
    public static final int dzhLottery=0x7f0f0466;
    public static final int dzh_company_name=0x7f0f0467;
    public static final int dzh_complete_discard_btn_first=0x7f0f0468;
    public static final int dzh_complete_discard_btn_second=0x7f0f0469;
    public static final int dzh_complete_info_hint_first=0x7f0f046a;
    public static final int dzh_complete_info_hint_four=0x7f0f046b;
    public static final int dzh_complete_info_hint_second=0x7f0f046c;
    public static final int dzh_complete_info_hint_thr=0x7f0f046d;
    public static final int dzh_get_money_center=0x7f0f046e;
    public static final int dzh_welcome_txt=0x7f0f046f;
    public static final int torvetor_3x_iopv_tip=0x7f0f0470;
    public static final int torvetor_common_baseui_btn_agree=0x7f0f0471;
    public static final int torvetor_common_baseui_btn_cancel=0x7f0f0472;
    public static final int torvetor_common_baseui_btn_confirm=0x7f0f0473;
    public static final int torvetor_common_baseui_btn_refuse=0x7f0f0474;
    public static final int torvetor_common_baseui_dialog_title=0x7f0f0475;
    public static final int torvetor_common_edittext_input_limits=0x7f0f0476;
    public static final int torvetor_elder_home_card_key1=0x7f0f0477;
    public static final int torvetor_elder_home_card_key2=0x7f0f0478;
    public static final int torvetor_elder_home_card_key3=0x7f0f0479;
    public static final int torvetor_elder_home_card_key4=0x7f0f047a;
    public static final int torvetor_elder_home_card_key5=0x7f0f047b;
    public static final int torvetor_elder_home_card_key6=0x7f0f047c;
    public static final int torvetor_elder_home_card_key7=0x7f0f047d;
    public static final int torvetor_elder_home_card_key8=0x7f0f047e;
    public static final int torvetor_elder_home_card_value1=0x7f0f047f;
    public static final int torvetor_elder_home_card_value2=0x7f0f0480;
    public static final int torvetor_elder_home_card_value3=0x7f0f0481;
    public static final int torvetor_elder_home_card_value4=0x7f0f0482;
    public static final int torvetor_elder_home_card_value5=0x7f0f0483;
    public static final int torvetor_elder_home_card_value6=0x7f0f0484;
    public static final int torvetor_elder_home_card_value7=0x7f0f0485;
    public static final int torvetor_elder_home_card_value8=0x7f0f0486;
    public static final int torvetor_elder_home_item_hotnews_title=0x7f0f0487;
    public static final int torvetor_elder_home_item_selfnews_title=0x7f0f0488;
    public static final int torvetor_elder_home_set_elder_dialog_not_switch=0x7f0f0489;
    public static final int torvetor_elder_home_set_elder_dialog_switch=0x7f0f048a;
    public static final int torvetor_elder_home_set_elder_dialog_tip1=0x7f0f048b;
    public static final int torvetor_elder_home_set_elder_dialog_tip2=0x7f0f048c;
    public static final int torvetor_elder_home_set_elder_dialog_tip3=0x7f0f048d;
    public static final int torvetor_elder_home_set_elder_dialog_title=0x7f0f048e;
    public static final int torvetor_elder_home_show_more=0x7f0f048f;
    public static final int torvetor_elder_home_switch_dialog_btn_dismiss=0x7f0f0490;
    public static final int torvetor_elder_home_switch_dialog_btn_switch=0x7f0f0491;
    public static final int torvetor_elder_home_switch_dialog_card1=0x7f0f0492;
    public static final int torvetor_elder_home_switch_dialog_card2=0x7f0f0493;
    public static final int torvetor_elder_home_switch_dialog_lead=0x7f0f0494;
    public static final int torvetor_elder_home_switch_dialog_lead_jz=0x7f0f0495;
    public static final int torvetor_elder_home_title_search_hint=0x7f0f0496;
    public static final int torvetor_elder_list_check_more=0x7f0f0497;
    public static final int torvetor_elder_list_down=0x7f0f0498;
    public static final int torvetor_elder_list_up=0x7f0f0499;
    public static final int torvetor_elder_search_empty_tip=0x7f0f049a;
    public static final int torvetor_float_btn_home=0x7f0f049b;
    public static final int torvetor_float_btn_market=0x7f0f049c;
    public static final int torvetor_float_btn_news=0x7f0f049d;
    public static final int torvetor_float_btn_trade=0x7f0f049e;
    public static final int torvetor_framework_mvp_request_data_exception=0x7f0f049f;
    public static final int torvetor_framework_mvp_request_data_timeout=0x7f0f04a0;
    public static final int torvetor_hsj_abnormal_palte=0x7f0f04a1;
    public static final int torvetor_hsj_hot_palte=0x7f0f04a2;
    public static final int torvetor_hsj_main_fund=0x7f0f04a3;
    public static final int torvetor_hsj_market_all=0x7f0f04a4;
    public static final int torvetor_hsj_market_overview=0x7f0f04a5;
    public static final int torvetor_hsj_north_fund=0x7f0f04a6;
    public static final int torvetor_hsj_rank=0x7f0f04a7;
    public static final int torvetor_hsj_tips=0x7f0f04a8;
    public static final int torvetor_login_error_tip=0x7f0f04a9;
    public static final int torvetor_login_keep_online_confirm=0x7f0f04aa;
    public static final int torvetor_login_keep_online_title=0x7f0f04ab;
    public static final int torvetor_login_more_tip=0x7f0f04ac;
    public static final int torvetor_login_more_tip_account=0x7f0f04ad;
    public static final int torvetor_login_more_tip_pwd=0x7f0f04ae;
    public static final int torvetor_login_open_account=0x7f0f04af;
    public static final int torvetor_mask_float_tip=0x7f0f04b0;
    public static final int torvetor_net_timeout=0x7f0f04b1;
    public static final int torvetor_news_detail_fail_tip=0x7f0f04b2;
    public static final int torvetor_pswchange_confirmnewpsw_auth=0x7f0f04b3;
    public static final int torvetor_pswchange_confirmnewpsw_captial=0x7f0f04b4;
    public static final int torvetor_pswchange_confirmnewpsw_communication=0x7f0f04b5;
    public static final int torvetor_pswchange_confirmnewpsw_hint=0x7f0f04b6;
    public static final int torvetor_pswchange_confirmnewpsw_trade=0x7f0f04b7;
    public static final int torvetor_pswchange_input_check_tip_newpsw_oldpws_cannotequals=0x7f0f04b8;
    public static final int torvetor_pswchange_input_check_tip_newpsw_unequals=0x7f0f04b9;
    /**
     * The pswchange and tradelogin entries with digits in their names, such as 6to18 or 6to8, are
     * only ids of message texts. No length rule is enforced here; the numbers in the names are
     * part of the resource names as they stand.
     */
    public static final int torvetor_pswchange_input_check_tip_newpswlen_6=0x7f0f04ba;
    public static final int torvetor_pswchange_input_check_tip_newpswlen_6to18=0x7f0f04bb;
    public static final int torvetor_pswchange_input_check_tip_oldpsw_error=0x7f0f04bc;
    public static final int torvetor_pswchange_input_check_tip_uninput_confirmnewpsw=0x7f0f04bd;
    public static final int torvetor_pswchange_input_check_tip_uninput_newpsw=0x7f0f04be;
    public static final int torvetor_pswchange_input_check_tip_uninput_oldpsw=0x7f0f04bf;
    public static final int torvetor_pswchange_newpsw_auth=0x7f0f04c0;
    public static final int torvetor_pswchange_newpsw_captial=0x7f0f04c1;
    public static final int torvetor_pswchange_newpsw_communication=0x7f0f04c2;
    public static final int torvetor_pswchange_newpsw_hint=0x7f0f04c3;
    public static final int torvetor_pswchange_newpsw_trade=0x7f0f04c4;
    public static final int torvetor_pswchange_oldpsw_auth=0x7f0f04c5;
    public static final int torvetor_pswchange_oldpsw_captial=0x7f0f04c6;
    public static final int torvetor_pswchange_oldpsw_communication=0x7f0f04c7;
    public static final int torvetor_pswchange_oldpsw_hint=0x7f0f04c8;
    public static final int torvetor_pswchange_oldpsw_trade=0x7f0f04c9;
    public static final int torvetor_pswchange_rule_hint_6num=0x7f0f04ca;
    public static final int torvetor_pswchange_rule_hint_6to18=0x7f0f04cb;
    public static final int torvetor_pswchange_rule_hint_6to18num=0x7f0f04cc;
    public static final int torvetor_pswchange_rule_hint_6to8num=0x7f0f04cd;
    public static final int torvetor_pswchange_rule_hint_8610=0x7f0f04ce;
    public static final int torvetor_search_keyboard_tip=0x7f0f04cf;
    public static final int torvetor_set_select_host_reconnect=0x7f0f04d0;
    public static final int torvetor_table_header_first=0x7f0f04d1;
    public static final int torvetor_tradelogin_account=0x7f0f04d2;
    public static final int torvetor_tradelogin_account_dialog_account_new=0x7f0f04d3;
    public static final int torvetor_tradelogin_account_dialog_title_new=0x7f0f04d4;
    public static final int torvetor_tradelogin_account_dialog_yzfs_new=0x7f0f04d5;
    public static final int torvetor_tradelogin_account_hint_new=0x7f0f04d6;
    public static final int torvetor_tradelogin_account_type_hint_new=0x7f0f04d7;
    public static final int torvetor_tradelogin_account_uncomleted_error=0x7f0f04d8;
    public static final int torvetor_tradelogin_accountsafesetting=0x7f0f04d9;
    public static final int torvetor_tradelogin_accountsafesetting_defaultpin=0x7f0f04da;
    public static final int torvetor_tradelogin_accountsafesetting_protectaccount=0x7f0f04db;
    public static final int torvetor_tradelogin_accountsafesetting_rememberpin=0x7f0f04dc;
    public static final int torvetor_tradelogin_accounttype=0x7f0f04dd;
    public static final int torvetor_tradelogin_certmanager=0x7f0f04de;
    public static final int torvetor_tradelogin_delaccount_tip=0x7f0f04df;
    public static final int torvetor_tradelogin_depart=0x7f0f04e0;
    public static final int torvetor_tradelogin_depart_hint=0x7f0f04e1;
    public static final int torvetor_tradelogin_depart_hint_new=0x7f0f04e2;
    public static final int torvetor_tradelogin_depart_request_error=0x7f0f04e3;
    public static final int torvetor_tradelogin_depart_unselect_error=0x7f0f04e4;
    public static final int torvetor_tradelogin_dtkl_hint_new=0x7f0f04e5;
    public static final int torvetor_tradelogin_find_account=0x7f0f04e6;
    public static final int torvetor_tradelogin_forget_psw=0x7f0f04e7;
    public static final int torvetor_tradelogin_keeponline=0x7f0f04e8;
    public static final int torvetor_tradelogin_keeponline_time_120=0x7f0f04e9;
    public static final int torvetor_tradelogin_login=0x7f0f04ea;
    public static final int torvetor_tradelogin_login_error=0x7f0f04eb;
    public static final int torvetor_tradelogin_login_new=0x7f0f04ec;
    public static final int torvetor_tradelogin_permission_denied_gosetting_btn=0x7f0f04ed;
    public static final int torvetor_tradelogin_permission_denied_tip=0x7f0f04ee;
    public static final int torvetor_tradelogin_permission_dialog_content=0x7f0f04ef;
    public static final int torvetor_tradelogin_permission_dialog_title=0x7f0f04f0;
    public static final int torvetor_tradelogin_pin=0x7f0f04f1;
    public static final int torvetor_tradelogin_pin_hint_new=0x7f0f04f2;
    public static final int torvetor_tradelogin_protectaccount=0x7f0f04f3;
    public static final int torvetor_tradelogin_psw=0x7f0f04f4;
    public static final int torvetor_tradelogin_psw_error_3times=0x7f0f04f5;
    public static final int torvetor_tradelogin_psw_error_tip_6to18=0x7f0f04f6;
    public static final int torvetor_tradelogin_psw_error_tip_6to8=0x7f0f04f7;
    public static final int torvetor_tradelogin_pswtype_trade=0x7f0f04f8;
    public static final int torvetor_tradelogin_pwd_hint_new=0x7f0f04f9;
    public static final int torvetor_tradelogin_rzkl_hint_new=0x7f0f04fa;
    public static final int torvetor_tradelogin_safeSetting=0x7f0f04fb;
    public static final int torvetor_tradelogin_statisticsevent_marginlogin_successed=0x7f0f04fc;
    public static final int torvetor_tradelogin_statisticsevent_tradelogin_successed=0x7f0f04fd;
    public static final int torvetor_tradelogin_title=0x7f0f04fe;
    public static final int torvetor_tradelogin_toptip_for_xiangcai=0x7f0f04ff;
    public static final int torvetor_tradelogin_tradetype_captial=0x7f0f0500;
    public static final int torvetor_tradelogin_tradetype_margin=0x7f0f0501;
    public static final int torvetor_tradelogin_tradetype_margin_jc=0x7f0f0502;
    public static final int torvetor_tradelogin_tradetype_normal=0x7f0f0503;
    public static final int torvetor_tradelogin_tradetype_normal_jc=0x7f0f0504;
    public static final int torvetor_tradelogin_tradetype_stockoptions=0x7f0f0505;
    public static final int torvetor_tradelogin_tradetype_stockoptions_jc=0x7f0f0506;
    public static final int torvetor_tradelogin_uninput_error=0x7f0f0507;
    public static final int torvetor_tradelogin_verifycode=0x7f0f0508;
    public static final int torvetor_tradelogin_verifytype=0x7f0f0509;
    public static final int torvetor_tradelogin_yzm_empty=0x7f0f050a;
    public static final int torvetor_tradelogin_yzm_error=0x7f0f050b;
    public static final int torvetor_tradelogin_yzm_hint_new=0x7f0f050c;
    public static final int torvetor_tradelogin_yzm_uninput_error=0x7f0f050d;
    public static final int torvetor_up_and_down=0x7f0f050e;
    public static final int torvetor_xlauth_account=0x7f0f050f;
    public static final int torvetor_xlauth_accountinfo=0x7f0f0510;
    public static final int torvetor_xlauth_accounttype=0x7f0f0511;
    public static final int torvetor_xlauth_bussiness=0x7f0f0512;
    public static final int torvetor_xlauth_cert_over_limit_tip=0x7f0f0513;
    public static final int torvetor_xlauth_depart=0x7f0f0514;
    public static final int torvetor_xlauth_input_confirm_pin=0x7f0f0515;
    public static final int torvetor_xlauth_input_pin=0x7f0f0516;
    public static final int torvetor_xlauth_pin_custom=0x7f0f0517;
    public static final int torvetor_xlauth_pin_system_distribution=0x7f0f0518;
    /**
     * Declaration order in this class carries no meaning. This block restarts at lower ids, from
     * 0x03c2 to 0x03dd, after the block above that ends at 0x0518. Lookups depend only on each
     * field's value. Moving a line within the class changes nothing, and changing a value does.
     */
    public static final int buy_amount=0x7f0f03c6;
    public static final int btn_onekey_xj=0x7f0f03c2;
    public static final int btn_sg_count=0x7f0f03c3;
    public static final int btn_sg_price=0x7f0f03c4;
    public static final int btn_sgqr=0x7f0f03c5;
    public static final int buy_amount_empty_error=0x7f0f03c7;
    /**
     * buy_complete_rate (0x03c9) is declared before buy_amount_more_than_error (0x03c8), so ids do
     * not rise line by line. Code that needs the range of ids must take the minimum and maximum,
     * not the first and last field.
     */
    public static final int buy_complete_rate=0x7f0f03c9;
    public static final int buy_amount_more_than_error=0x7f0f03c8;
    public static final int buy_dec=0x7f0f03ca;
    public static final int buy_inc=0x7f0f03cb;
    public static final int buy_include_all=0x7f0f03cc;
    public static final int buy_include_half=0x7f0f03cd;
    public static final int buy_no_search_data=0x7f0f03ce;
    public static final int buy_participants=0x7f0f03cf;
    public static final int buy_popular=0x7f0f03d0;
    public static final int buy_purchase_follow_failed=0x7f0f03d1;
    public static final int buy_purchase_follow_success=0x7f0f03d2;
    public static final int buy_purchase_immediately=0x7f0f03d3;
    public static final int buy_schema_amount=0x7f0f03d4;
    public static final int buy_schema_code=0x7f0f03d5;
    public static final int buy_score=0x7f0f03d6;
    public static final int buy_search_empty_hint=0x7f0f03d7;
    public static final int buy_search_hint=0x7f0f03d8;
    public static final int buy_search_title=0x7f0f03d9;
    public static final int buy_search_title_cancel=0x7f0f03da;
    public static final int buy_sell=0x7f0f03db;
    public static final int buyorders=0x7f0f03dc;
    /**
     * Taken together, the two blocks cover every id from 0x7f0f03c2 through 0x7f0f0518 with no
     * gaps and no value used twice. That is 0x0518 - 0x03c2 + 1 = 0x157, or 343 constants: 315 in
     * the first block and 28 in the second. Adding a string gives it a new id, and can shift the
     * ids of others once the resource table is rebuilt.
     */
    public static final int bzts=0x7f0f03dd;
}
