/*
 * Maps string resource names to the int ids the Android resource system resolves, so Java code
 * names a localized text by a checked identifier instead of a raw number. There are no methods and
 * no mutable state, and no call order is needed. A caller reads a field and passes its value to an
 * Android API, which resolves it against the resource table. Most neighbouring constants differ by
 * one in the low 16 bits while the top 16 bits stay 0x7f0f. Declaration order and value order
 * differ in places, so only the numbers carry meaning.
 */
package com.valtevik.dzh;

// Generated string resource identifier constants, from the lottery payment
// strings through the program detail strings.
/**
 * Each constant is an Android string resource id, passed to calls such as getString or setText to
 * look up the localized text. The values must match the entries in the app's compiled resource
 * table. Renumbering one here without rebuilding that table makes a lookup return a different
 * string, or throw Resources.NotFoundException if no entry has that id. Because the fields are
 * public static final int, Java inlines their values into every class that reads them. A class
 * built against an older copy keeps the old number until it is recompiled too.
 * Holds only compile-time constant ints, so javac copies each value into every class that reads
 * it. A value changed here does not reach already-compiled callers until they are rebuilt. The
 * class is final and its constructor private, so it is never subclassed or instantiated.
 */
public final class R$string {

    /**
     * An Android resource id packs three fields into one int as 0xPPTTEEEE: package byte, type
     * byte and entry index. Here 0x7f0f03de splits into package 0x7f, type 0x0f and entry 0x03de,
     * which is 990. Every constant in this class carries the same 0x7f0f prefix. They all point
     * into one type of one package, and only the low 16 bits tell them apart.
     */
    public static final int caida_margin_contract_tip1=0x7f0f03de;
    public static final int camera_summary=0x7f0f03df;
    /**
     * The top byte is 0x7f, below 0x80, so each value here is a positive int; 0x7f0f03e0 is
     * 2131690464 in decimal. Android treats resource id 0 as no resource, and none of these
     * constants can equal 0. A check such as id != 0 therefore separates "no text chosen" from any
     * real entry listed here.
     */
    public static final int cancel=0x7f0f03e0;
    public static final int cancelandbuy=0x7f0f03e1;
    public static final int cancelandsell=0x7f0f03e2;
    public static final int cannot_gain=0x7f0f03e3;
    public static final int caopanshi=0x7f0f03e4;
    public static final int capital=0x7f0f03e5;
    /**
     * Java identifiers are case sensitive, so the upper-case L is part of the field name and must
     * be written exactly that way. The field name serves only Java source. XML layouts and
     * Resources.getIdentifier find the entry by the name stored in the resource table. Renaming
     * this field alone changes no lookup by name and leaves the id 0x7f0f03e6 unchanged.
     */
    public static final int capital_hold_floating_p_L=0x7f0f03e6;
    public static final int capital_hold_pl_and_yield=0x7f0f03e7;
    /**
     * The nine galvilia_ constants take ids 0x7f0f03e8 to 0x7f0f03f0. They sit between
     * capital_hold_pl_and_yield at 0x7f0f03e7 and cci_info at 0x7f0f03f1. Names starting with g
     * between names starting with ca and cc show that entry indexes do not follow alphabetical
     * order here. A search that assumes sorted names would miss these ids.
     */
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
    /**
     * These are compile-time constants, so a switch on a string id can use them as case labels.
     * Such a switch compiles only while its labels differ, so two fields with the same value would
     * fail the build rather than misroute at run time. changetoCjl, changetoZde and changetoZdf
     * take 0x7f0f03f7, 0x7f0f03f8 and 0x7f0f03f9, so the three can share one switch.
     */
    public static final int changetoCjl=0x7f0f03f7;
    public static final int changetoZde=0x7f0f03f8;
    public static final int changetoZdf=0x7f0f03f9;
    /**
     * The three character_counter_ constants sit at entries 0x03fa, 0x03fb and 0x03fc, that is
     * 1018, 1019 and 1020. Java code that reads one of them gets the literal at compile time. The
     * Java rules for constant variables say such a read does not trigger initialisation of
     * R$string. Reflection such as R$string.class.getField does load the class.
     */
    public static final int character_counter_content_description=0x7f0f03fa;
    public static final int character_counter_overflowed_content_description=0x7f0f03fb;
    public static final int character_counter_pattern=0x7f0f03fc;
    /**
     * The value is a constant expression, so it may appear wherever Java demands one, such as an
     * annotation element value. A static final int initialised from charge_tips is itself a
     * constant and gets inlined into its own readers as 0x7f0f03fd.
     */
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
    /**
     * Reading these fields needs no synchronization. They are final, the class has no mutable
     * state, and every thread sees the same value. Callers compiled against the constant never
     * read the field at run time at all.
     */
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
    /**
     * The field is public static, so reflection can read it without an instance.
     * R$string.class.getField("confirm").getInt(null) returns 0x7f0f0417. getField throws
     * NoSuchFieldException if the name given differs from the declared one in spelling or case.
     */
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
    /**
     * data_Loading_error, data_Loading_none, data_isLoading and data_none take ids 0x7f0f0432
     * through 0x7f0f0435. A lookup returns exactly the entry whose index matches the id passed,
     * with no fallback to a neighbour. Each status text therefore needs its own field named at the
     * call site.
     */
    public static final int data_Loading_error=0x7f0f0432;
    public static final int data_Loading_none=0x7f0f0433;
    public static final int data_isLoading=0x7f0f0434;
    public static final int data_none=0x7f0f0435;
    public static final int ddx=0x7f0f0436;
    public static final int deadline=0x7f0f0437;
    public static final int decision_ydzt=0x7f0f0438;
    public static final int decision_ylyc=0x7f0f0439;
    /**
     * An id stored outside the process, for example in SharedPreferences or a saved Bundle, names
     * an entry only in the build that wrote it. After an app update the same int, here 0x7f0f043a,
     * may point to another string. The resource name resolved again with Resources.getIdentifier
     * still finds the entry after a rebuild, where the stored int may not.
     */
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
    /**
     * The two dzh_complete_discard_btn_ ids, 0x7f0f0468 and 0x7f0f0469, come just before the hint
     * group. The four dzh_complete_info_hint_ ids run first, four, second, thr as 0x7f0f046a to
     * 0x7f0f046d. Their numeric order follows the letters of the suffixes, not the sequence the
     * words suggest. Code that shows them in order must name each field.
     */
    public static final int dzh_complete_discard_btn_first=0x7f0f0468;
    public static final int dzh_complete_discard_btn_second=0x7f0f0469;
    public static final int dzh_complete_info_hint_first=0x7f0f046a;
    public static final int dzh_complete_info_hint_four=0x7f0f046b;
    public static final int dzh_complete_info_hint_second=0x7f0f046c;
    public static final int dzh_complete_info_hint_thr=0x7f0f046d;
    public static final int dzh_get_money_center=0x7f0f046e;
    public static final int dzh_welcome_txt=0x7f0f046f;
    /**
     * The torvetor_ constants run without a gap from 0x7f0f0470 to 0x7f0f0518, that is entries
     * 1136 to 1304. This gives 169 ids for 169 fields. Where a prefix group is contiguous like
     * this, its first and last values give its size: 0x0518 minus 0x0470 is 0xa8, or 168, plus one
     * for the first entry.
     */
    public static final int torvetor_3x_iopv_tip=0x7f0f0470;
    public static final int torvetor_common_baseui_btn_agree=0x7f0f0471;
    public static final int torvetor_common_baseui_btn_cancel=0x7f0f0472;
    public static final int torvetor_common_baseui_btn_confirm=0x7f0f0473;
    public static final int torvetor_common_baseui_btn_refuse=0x7f0f0474;
    public static final int torvetor_common_baseui_dialog_title=0x7f0f0475;
    public static final int torvetor_common_edittext_input_limits=0x7f0f0476;
    /**
     * Each key entry and the value entry with the same digit are eight ids apart. key1 is
     * 0x7f0f0477 and value1 is 0x7f0f047f; key8 is 0x7f0f047e and value8 is 0x7f0f0486. The
     * pairing comes from the shared digit in the name. Reaching value n by adding 8 to key n
     * depends on this exact layout, which holds only while no other entry lands between the two
     * runs.
     */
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
    /**
     * A long identifier costs nothing at run time. The compiled caller holds only the int
     * 0x7f0f04b8, so the length or spelling of the field name never reaches the lookup on the
     * device.
     */
    public static final int torvetor_pswchange_input_check_tip_newpsw_oldpws_cannotequals=0x7f0f04b8;
    public static final int torvetor_pswchange_input_check_tip_newpsw_unequals=0x7f0f04b9;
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
     * Declaration order does not set the ids. buy_amount is declared before btn_onekey_xj yet has
     * the higher value, 0x7f0f03c6 against 0x7f0f03c2. The 28 constants from here to bzts cover
     * 0x7f0f03c2 through 0x7f0f03dd. The next id, 0x7f0f03de, is caida_margin_contract_tip1 at the
     * head of the class.
     */
    public static final int buy_amount=0x7f0f03c6;
    public static final int btn_onekey_xj=0x7f0f03c2;
    public static final int btn_sg_count=0x7f0f03c3;
    public static final int btn_sg_price=0x7f0f03c4;
    public static final int btn_sgqr=0x7f0f03c5;
    public static final int buy_amount_empty_error=0x7f0f03c7;
    /**
     * These two neighbours are out of value order as well, 0x7f0f03c9 then 0x7f0f03c8. Moving or
     * sorting these lines changes nothing at run time. Editing a value points the name at another
     * entry.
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
    public static final int bzts=0x7f0f03dd;

    /**
     * The lottery_ constants begin at 0x7f0f06ba, entry 1722, which is 418 entries past the last
     * torvetor_ value 0x7f0f0518. The values here do not form one dense range, and an id cannot be
     * found by stepping from a neighbour in another group. The run is contiguous from here to
     * program_detail_founder at 0x7f0f084b: 0x084b minus 0x06ba is 401, giving 402 fields.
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

    /**
     * In each failed and success pair here, the success id is one above its failed partner. For
     * example, lottery_push_dlt_failed is 0x7f0f06c9 and lottery_push_dlt_success is 0x7f0f06ca. A
     * caller choosing between the two on a result flag should still name both fields. The
     * adjacency comes from this build's table, not from a rule of the resource system.
     */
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

    /**
     * The seven lottery_type_ constants occupy 0x7f0f06f5 through 0x7f0f06fb. The same suffixes
     * appear in the lottery_push_ pairs above, but the two groups share only the suffix text, not
     * a fixed offset. lottery_type_dlt is 44 ids above lottery_push_dlt_failed, while
     * lottery_type_fc3d is 40 above lottery_push_fc3d_failed.
     */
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

    public static final int lottery_withdraw_arrive_tomorrow = 0x7f0f0700;

    public static final int lottery_withdraw_commission_error = 0x7f0f0701;

    public static final int lottery_withdraw_commission_hint = 0x7f0f0702;

    public static final int lottery_withdraw_paypwd_empty_hint = 0x7f0f0703;

    public static final int lottery_withdraw_remain = 0x7f0f0704;

    public static final int lottery_withdraw_success = 0x7f0f0705;

    public static final int lottery_withdraw_title = 0x7f0f0706;

    public static final int lottery_withdrawal = 0x7f0f0707;

    /**
     * lowest_earning at 0x7f0f0708 follows lottery_withdrawal at 0x7f0f0707 with no break. A
     * change of name prefix therefore does not start a new id range. Where a group's ids begin is
     * set by the table's assignment, not by the prefix.
     */
    public static final int lowest_earning = 0x7f0f0708;

    public static final int lszj = 0x7f0f0709;

    public static final int lxzh = 0x7f0f070a;

    public static final int mUserName = 0x7f0f070b;

    public static final int ma_info = 0x7f0f070c;

    public static final int macd_info = 0x7f0f070d;

    /**
     * mainmenu_delall_1 through mainmenu_delall_4 take 0x7f0f070e to 0x7f0f0711. The digit in each
     * name is text only. The id of mainmenu_delall_3 is 0x7f0f0710, not a value built from 3, so
     * the digit has to be mapped to its field by name.
     */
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
     * The material_ constants from here, and the mtrl_ ones further down, are plain entries of the
     * same 0x7f0f type as the rest. Nothing in this class marks which group declared a string. All
     * of them share one numbering, so adding or removing an entry in any group can shift other
     * groups' ids in the next build.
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

    public static final int maxZhu = 0x7f0f074a;

    public static final int meigu = 0x7f0f074b;

    /**
     * message is a plain string id, 0x7f0f074c. With a static import of R$string members, a bare
     * name such as message or more is hidden by any local variable or parameter of the same name.
     * Writing R$string.message keeps the reference pointing at this constant.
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

    public static final int msg_center_all = 0x7f0f0771;

    public static final int msg_center_lottery = 0x7f0f0772;

    public static final int msg_center_news = 0x7f0f0773;

    public static final int msg_center_public = 0x7f0f0774;

    public static final int msg_center_ralrator = 0x7f0f0775;

    public static final int msg_center_stock_warn = 0x7f0f0776;

    public static final int msg_comment_tips = 0x7f0f0777;

    /**
     * The mtrl_ constants run from 0x7f0f0778 to 0x7f0f079a, 35 entries. The block sits inside the
     * same numbering as the neighbouring app strings, directly after msg_comment_tips at
     * 0x7f0f0777 and before multiple_exceed at 0x7f0f079b.
     */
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

    /**
     * new_stock_apply_field1 through field4 sit at 0x7f0f07b8 to 0x7f0f07bb. Their digits match
     * their order here. A loop that adds i to field1's id would still depend on no entry being
     * assigned between them in a later build. A fixed array of the four fields keeps each position
     * tied to its name.
     */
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

    /**
     * alrivel_advance_tip, tip2 and tip3 take 0x7f0f07f1 to 0x7f0f07f3, directly after nowversion
     * at 0x7f0f07f0. offline_capital_question_dryk continues at 0x7f0f07f4. An id's position says
     * nothing about how its name sorts, so neighbours in value are not neighbours in spelling.
     */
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
     * phrase_1 through phrase_5 take 0x7f0f0810 to 0x7f0f0814. Their ids increase with the digit
     * in this build. Computing phrase_n as phrase_1 plus n minus 1 gives the right field only
     * while that layout lasts. Naming each field keeps the mapping correct after a rebuild.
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

    /**
     * precent0, precent10 and precent20 have ids 0x7f0f0823, 0x7f0f0824 and 0x7f0f0825. The number
     * in each name cannot be computed from the id. Stepping ten entries from precent10 lands on
     * 0x7f0f082e, which is program_chase_detail.
     */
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
     * program_detail_founder at 0x7f0f084b, entry 2123, is the highest value of the lottery_ run.
     * The next value in the class, in the trade_function_id_ run below, is 413 entries higher.
     */
    public static final int program_detail_founder = 0x7f0f084b;

    /**
     * The trade_function_id_ run starts at 0x7f0f09e8, entry 2536, and covers 67 fields up to
     * trade_function_id_90505 at 0x7f0f0a2a. That is 0x0a2a minus 0x09e8, 66, plus one.
     * trade_function_name_11 continues at the very next id, 0x7f0f0a2b.
     */
    public static final int trade_function_id_80705=0x7f0f09e8;
    public static final int trade_function_id_80706=0x7f0f09e9;
    public static final int trade_function_id_80707=0x7f0f09ea;
    public static final int trade_function_id_80800=0x7f0f09eb;
    public static final int trade_function_id_80801=0x7f0f09ec;
    public static final int trade_function_id_80802=0x7f0f09ed;
    public static final int trade_function_id_80900=0x7f0f09ee;
    public static final int trade_function_id_80901=0x7f0f09ef;
    public static final int trade_function_id_80902=0x7f0f09f0;
    public static final int trade_function_id_80903=0x7f0f09f1;
    public static final int trade_function_id_81000=0x7f0f09f2;
    public static final int trade_function_id_81001=0x7f0f09f3;
    public static final int trade_function_id_81002=0x7f0f09f4;
    public static final int trade_function_id_81003=0x7f0f09f5;
    public static final int trade_function_id_81004=0x7f0f09f6;
    public static final int trade_function_id_81005=0x7f0f09f7;
    public static final int trade_function_id_81006=0x7f0f09f8;
    public static final int trade_function_id_81007=0x7f0f09f9;
    public static final int trade_function_id_81008=0x7f0f09fa;
    public static final int trade_function_id_81009=0x7f0f09fb;
    public static final int trade_function_id_81100=0x7f0f09fc;
    public static final int trade_function_id_81101=0x7f0f09fd;
    public static final int trade_function_id_81102=0x7f0f09fe;
    public static final int trade_function_id_81103=0x7f0f09ff;
    public static final int trade_function_id_81200=0x7f0f0a00;
    public static final int trade_function_id_81300=0x7f0f0a01;
    public static final int trade_function_id_81301=0x7f0f0a02;
    public static final int trade_function_id_81302=0x7f0f0a03;
    public static final int trade_function_id_81400=0x7f0f0a04;
    public static final int trade_function_id_81401=0x7f0f0a05;
    public static final int trade_function_id_90000=0x7f0f0a06;
    public static final int trade_function_id_90001=0x7f0f0a07;
    public static final int trade_function_id_90002=0x7f0f0a08;
    public static final int trade_function_id_90003=0x7f0f0a09;
    public static final int trade_function_id_90004=0x7f0f0a0a;
    public static final int trade_function_id_90005=0x7f0f0a0b;
    public static final int trade_function_id_90006=0x7f0f0a0c;
    public static final int trade_function_id_90007=0x7f0f0a0d;
    public static final int trade_function_id_90008=0x7f0f0a0e;
    public static final int trade_function_id_90009=0x7f0f0a0f;
    /**
     * trade_function_id_90012 takes 0x7f0f0a10, straight after trade_function_id_90009 at
     * 0x7f0f0a0f. Consecutive ids do not mean consecutive suffix numbers. Going from a numeric
     * suffix to its constant has to pass through the names, for example a map or a switch, rather
     * than arithmetic on the suffix.
     */
    public static final int trade_function_id_90012=0x7f0f0a10;
    public static final int trade_function_id_90100=0x7f0f0a11;
    public static final int trade_function_id_90101=0x7f0f0a12;
    public static final int trade_function_id_90102=0x7f0f0a13;
    public static final int trade_function_id_90103=0x7f0f0a14;
    public static final int trade_function_id_90104=0x7f0f0a15;
    public static final int trade_function_id_90105=0x7f0f0a16;
    public static final int trade_function_id_90106=0x7f0f0a17;
    public static final int trade_function_id_90107=0x7f0f0a18;
    public static final int trade_function_id_90108=0x7f0f0a19;
    public static final int trade_function_id_90109=0x7f0f0a1a;
    public static final int trade_function_id_90200=0x7f0f0a1b;
    public static final int trade_function_id_90300=0x7f0f0a1c;
    public static final int trade_function_id_90301=0x7f0f0a1d;
    public static final int trade_function_id_90302=0x7f0f0a1e;
    public static final int trade_function_id_90303=0x7f0f0a1f;
    public static final int trade_function_id_90304=0x7f0f0a20;
    public static final int trade_function_id_90400=0x7f0f0a21;
    public static final int trade_function_id_90401=0x7f0f0a22;
    public static final int trade_function_id_90402=0x7f0f0a23;
    public static final int trade_function_id_90403=0x7f0f0a24;
    public static final int trade_function_id_90500=0x7f0f0a25;
    public static final int trade_function_id_90501=0x7f0f0a26;
    public static final int trade_function_id_90502=0x7f0f0a27;
    public static final int trade_function_id_90503=0x7f0f0a28;
    public static final int trade_function_id_90504=0x7f0f0a29;
    public static final int trade_function_id_90505=0x7f0f0a2a;
    /**
     * The trade_function_name_ run spans 0x7f0f0a2b to 0x7f0f0aa7, 125 fields. For each suffix
     * from 80705 up, the name constant lies 125 ids after the id constant with the same suffix.
     * For 80705 these are 0x7f0f09e8 and 0x7f0f0a65; for 90505, 0x7f0f0a2a and 0x7f0f0aa7. The 125
     * is the 67 id fields plus the 58 name fields with suffixes 11 to 80704, so adding an entry in
     * either run changes it.
     */
    public static final int trade_function_name_11=0x7f0f0a2b;
    public static final int trade_function_name_12=0x7f0f0a2c;
    public static final int trade_function_name_80000=0x7f0f0a2d;
    public static final int trade_function_name_80001=0x7f0f0a2e;
    public static final int trade_function_name_80002=0x7f0f0a2f;
    public static final int trade_function_name_80003=0x7f0f0a30;
    public static final int trade_function_name_80004=0x7f0f0a31;
    public static final int trade_function_name_80005=0x7f0f0a32;
    public static final int trade_function_name_80006=0x7f0f0a33;
    public static final int trade_function_name_80007=0x7f0f0a34;
    public static final int trade_function_name_80008=0x7f0f0a35;
    public static final int trade_function_name_80011=0x7f0f0a36;
    public static final int trade_function_name_80012=0x7f0f0a37;
    public static final int trade_function_name_80013=0x7f0f0a38;
    public static final int trade_function_name_80014=0x7f0f0a39;
    public static final int trade_function_name_80015=0x7f0f0a3a;
    public static final int trade_function_name_80016=0x7f0f0a3b;
    public static final int trade_function_name_80017=0x7f0f0a3c;
    public static final int trade_function_name_80100=0x7f0f0a3d;
    public static final int trade_function_name_80101=0x7f0f0a3e;
    public static final int trade_function_name_80102=0x7f0f0a3f;
    public static final int trade_function_name_80103=0x7f0f0a40;
    public static final int trade_function_name_80104=0x7f0f0a41;
    public static final int trade_function_name_80105=0x7f0f0a42;
    public static final int trade_function_name_80200=0x7f0f0a43;
    public static final int trade_function_name_80201=0x7f0f0a44;
    public static final int trade_function_name_80202=0x7f0f0a45;
    public static final int trade_function_name_80203=0x7f0f0a46;
    public static final int trade_function_name_80204=0x7f0f0a47;
    public static final int trade_function_name_80205=0x7f0f0a48;
    public static final int trade_function_name_80206=0x7f0f0a49;
    public static final int trade_function_name_80207=0x7f0f0a4a;
    public static final int trade_function_name_80208=0x7f0f0a4b;
    public static final int trade_function_name_80209=0x7f0f0a4c;
    public static final int trade_function_name_80300=0x7f0f0a4d;
    public static final int trade_function_name_80301=0x7f0f0a4e;
    public static final int trade_function_name_80302=0x7f0f0a4f;
    public static final int trade_function_name_80303=0x7f0f0a50;
    public static final int trade_function_name_80400=0x7f0f0a51;
    public static final int trade_function_name_80401=0x7f0f0a52;
    public static final int trade_function_name_80402=0x7f0f0a53;
    public static final int trade_function_name_80403=0x7f0f0a54;
    public static final int trade_function_name_80404=0x7f0f0a55;
    public static final int trade_function_name_80500=0x7f0f0a56;
    public static final int trade_function_name_80501=0x7f0f0a57;
    public static final int trade_function_name_80502=0x7f0f0a58;
    public static final int trade_function_name_80503=0x7f0f0a59;
    public static final int trade_function_name_80504=0x7f0f0a5a;
    public static final int trade_function_name_80600=0x7f0f0a5b;
    public static final int trade_function_name_80601=0x7f0f0a5c;
    public static final int trade_function_name_80602=0x7f0f0a5d;
    public static final int trade_function_name_80603=0x7f0f0a5e;
    public static final int trade_function_name_80604=0x7f0f0a5f;
    public static final int trade_function_name_80700=0x7f0f0a60;
    public static final int trade_function_name_80701=0x7f0f0a61;
    public static final int trade_function_name_80702=0x7f0f0a62;
    public static final int trade_function_name_80703=0x7f0f0a63;
    public static final int trade_function_name_80704=0x7f0f0a64;
    public static final int trade_function_name_80705=0x7f0f0a65;
    public static final int trade_function_name_80706=0x7f0f0a66;
    public static final int trade_function_name_80707=0x7f0f0a67;
    public static final int trade_function_name_80800=0x7f0f0a68;
    public static final int trade_function_name_80801=0x7f0f0a69;
    public static final int trade_function_name_80802=0x7f0f0a6a;
    public static final int trade_function_name_80900=0x7f0f0a6b;
    public static final int trade_function_name_80901=0x7f0f0a6c;
    public static final int trade_function_name_80902=0x7f0f0a6d;
    public static final int trade_function_name_80903=0x7f0f0a6e;
    public static final int trade_function_name_81000=0x7f0f0a6f;
    public static final int trade_function_name_81001=0x7f0f0a70;
    public static final int trade_function_name_81002=0x7f0f0a71;
    public static final int trade_function_name_81003=0x7f0f0a72;
    public static final int trade_function_name_81004=0x7f0f0a73;
    public static final int trade_function_name_81005=0x7f0f0a74;
    public static final int trade_function_name_81006=0x7f0f0a75;
    public static final int trade_function_name_81007=0x7f0f0a76;
    public static final int trade_function_name_81008=0x7f0f0a77;
    public static final int trade_function_name_81009=0x7f0f0a78;
    public static final int trade_function_name_81100=0x7f0f0a79;
    public static final int trade_function_name_81101=0x7f0f0a7a;
    public static final int trade_function_name_81102=0x7f0f0a7b;
    public static final int trade_function_name_81103=0x7f0f0a7c;
    public static final int trade_function_name_81200=0x7f0f0a7d;
    public static final int trade_function_name_81300=0x7f0f0a7e;
    public static final int trade_function_name_81301=0x7f0f0a7f;
    public static final int trade_function_name_81302=0x7f0f0a80;
    public static final int trade_function_name_81400=0x7f0f0a81;
    public static final int trade_function_name_81401=0x7f0f0a82;
    public static final int trade_function_name_90000=0x7f0f0a83;
    public static final int trade_function_name_90001=0x7f0f0a84;
    public static final int trade_function_name_90002=0x7f0f0a85;
    public static final int trade_function_name_90003=0x7f0f0a86;
    public static final int trade_function_name_90004=0x7f0f0a87;
    public static final int trade_function_name_90005=0x7f0f0a88;
    public static final int trade_function_name_90006=0x7f0f0a89;
    public static final int trade_function_name_90007=0x7f0f0a8a;
    public static final int trade_function_name_90008=0x7f0f0a8b;
    public static final int trade_function_name_90009=0x7f0f0a8c;
    public static final int trade_function_name_90012=0x7f0f0a8d;
    public static final int trade_function_name_90100=0x7f0f0a8e;
    public static final int trade_function_name_90101=0x7f0f0a8f;
    public static final int trade_function_name_90102=0x7f0f0a90;
    public static final int trade_function_name_90103=0x7f0f0a91;
    public static final int trade_function_name_90104=0x7f0f0a92;
    public static final int trade_function_name_90105=0x7f0f0a93;
    public static final int trade_function_name_90106=0x7f0f0a94;
    public static final int trade_function_name_90107=0x7f0f0a95;
    public static final int trade_function_name_90108=0x7f0f0a96;
    public static final int trade_function_name_90109=0x7f0f0a97;
    public static final int trade_function_name_90200=0x7f0f0a98;
    public static final int trade_function_name_90300=0x7f0f0a99;
    public static final int trade_function_name_90301=0x7f0f0a9a;
    public static final int trade_function_name_90302=0x7f0f0a9b;
    public static final int trade_function_name_90303=0x7f0f0a9c;
    public static final int trade_function_name_90304=0x7f0f0a9d;
    public static final int trade_function_name_90400=0x7f0f0a9e;
    public static final int trade_function_name_90401=0x7f0f0a9f;
    public static final int trade_function_name_90402=0x7f0f0aa0;
    public static final int trade_function_name_90403=0x7f0f0aa1;
    public static final int trade_function_name_90500=0x7f0f0aa2;
    public static final int trade_function_name_90501=0x7f0f0aa3;
    public static final int trade_function_name_90502=0x7f0f0aa4;
    public static final int trade_function_name_90503=0x7f0f0aa5;
    public static final int trade_function_name_90504=0x7f0f0aa6;
    /**
     * trade_function_name_90505, at 0x7f0f0aa7, holds the highest value of the name run, and its
     * suffix is the last one the id run also has. The next id, 0x7f0f0aa8, belongs to
     * trade_login_remind_dialog_unread_tip_xc. The trade_function_ groups and the run after them
     * therefore touch with no gap.
     */
    public static final int trade_function_name_90505=0x7f0f0aa7;

     /**
      * The ids run from here to zzkz, 0x7f0f0aa8 to 0x7f0f0b73, with no gap, 204 fields. With the
      * 67 trade_function_id_ and 125 trade_function_name_ fields before it, this forms one
      * unbroken range of 396 ids, 0x7f0f09e8 to 0x7f0f0b73.
      */
     public static final int trade_login_remind_dialog_unread_tip_xc=0x7f0f0aa8;
     public static final int trade_login_remind_tip_xc=0x7f0f0aa9;
     public static final int trade_newstock_special_tip=0x7f0f0aaa;
     public static final int trade_page=0x7f0f0aab;
     public static final int tradecancel=0x7f0f0aac;
     public static final int trademenu=0x7f0f0aad;
     public static final int tradetobank=0x7f0f0aae;
     public static final int tradetoday=0x7f0f0aaf;
     public static final int transfer_int_amount_tips=0x7f0f0ab0;
     public static final int transfer_out_amount=0x7f0f0ab1;
     public static final int transfer_out_amount_tips=0x7f0f0ab2;
     public static final int transfer_out_to_bank=0x7f0f0ab3;
     public static final int trend=0x7f0f0ab4;
     public static final int ts_zhuanzhai=0x7f0f0ab5;
     public static final int ttradehistory=0x7f0f0ab6;
     public static final int ttradetransfer=0x7f0f0ab7;
     public static final int twoMore=0x7f0f0ab8;
     public static final int txs=0x7f0f0ab9;
     public static final int union_tip=0x7f0f0aba;
     public static final int unknowError=0x7f0f0abb;
     public static final int upgrade_safe_drgree=0x7f0f0abc;
     public static final int upload_successfully=0x7f0f0abd;
     public static final int upload_tip=0x7f0f0abe;
     public static final int upload_tip2=0x7f0f0abf;
     public static final int uploaddata=0x7f0f0ac0;
     public static final int usable_assets=0x7f0f0ac1;
     public static final int userBind=0x7f0f0ac2;
     public static final int userLimit=0x7f0f0ac3;
     public static final int userNameEmt=0x7f0f0ac4;
     public static final int userReg=0x7f0f0ac5;
     public static final int usercenter=0x7f0f0ac6;
     public static final int username=0x7f0f0ac7;
     public static final int userrg=0x7f0f0ac8;
     public static final int verify_hint=0x7f0f0ac9;
     /**
      * versionName is a string resource id like the others, 0x7f0f0aca. The int is only the key of
      * the entry. Its text is available only through a lookup such as
      * getString(R$string.versionName).
      */
     public static final int versionName=0x7f0f0aca;
     public static final int video_camera_txt=0x7f0f0acb;
     public static final int video_handfree=0x7f0f0acc;
     public static final int video_switch_camera=0x7f0f0acd;
     public static final int vol_info=0x7f0f0ace;
     public static final int waihui=0x7f0f0acf;
     public static final int warn=0x7f0f0ad0;
     public static final int warnCondition=0x7f0f0ad1;
     public static final int warn_cancel=0x7f0f0ad2;
     public static final int warning_notice=0x7f0f0ad3;
     public static final int warning_notice_new=0x7f0f0ad4;
     public static final int weibo_share_str=0x7f0f0ad5;
     public static final int weibosdk_demo_token_to_string_format_1=0x7f0f0ad6;
     public static final int weituo=0x7f0f0ad7;
     public static final int wr_info=0x7f0f0ad8;
     public static final int wulong=0x7f0f0ad9;
     public static final int xcnr=0x7f0f0ada;
     public static final int xczs=0x7f0f0adb;
     public static final int xgfx=0x7f0f0adc;
     public static final int xggg=0x7f0f0add;
     public static final int xgztdk=0x7f0f0ade;
     public static final int xiangxi=0x7f0f0adf;
     public static final int xiaolei_sm_introduce=0x7f0f0ae0;
     public static final int xiazhu=0x7f0f0ae1;
     public static final int xinsanban=0x7f0f0ae2;
     public static final int xintuo=0x7f0f0ae3;
     public static final int xinwen=0x7f0f0ae4;
     public static final int xl_login_but_unapply_tip=0x7f0f0ae5;
     public static final int xl_login_but_unapply_tip_yh=0x7f0f0ae6;
     public static final int xl_login_sm_tip_geer=0x7f0f0ae7;
     public static final int xlauth_account_flag=0x7f0f0ae8;
     public static final int xlauth_account_verify_btn=0x7f0f0ae9;
     public static final int xlauth_apply_default_pin_successed=0x7f0f0aea;
     public static final int xlauth_apply_tip=0x7f0f0aeb;
     public static final int xlauth_apply_tip1=0x7f0f0aec;
     public static final int xlauth_apply_tip2=0x7f0f0aed;
     public static final int xlauth_apply_tip2_yh=0x7f0f0aee;
     public static final int xlauth_apply_title=0x7f0f0aef;
     public static final int xlauth_apply_unsupport_repeat=0x7f0f0af0;
     /**
      * The double underscore is part of the identifier, and Java accepts it. A caller must repeat
      * it exactly, because xlauth_autoapply_pin_echo with one underscore names no field here and
      * fails to compile.
      */
     public static final int xlauth_autoapply__pin_echo=0x7f0f0af1;
     public static final int xlauth_cert_apply=0x7f0f0af2;
     public static final int xlauth_cert_apply_fail=0x7f0f0af3;
     public static final int xlauth_cert_apply_success=0x7f0f0af4;
     public static final int xlauth_cert_bussiness_apply=0x7f0f0af5;
     public static final int xlauth_cert_bussiness_cancellation=0x7f0f0af6;
     public static final int xlauth_cert_cancel=0x7f0f0af7;
     public static final int xlauth_cert_cancel_confirm_tip=0x7f0f0af8;
     public static final int xlauth_cert_cancel_fail_tip=0x7f0f0af9;
     public static final int xlauth_cert_cancel_success_tip=0x7f0f0afa;
     public static final int xlauth_cert_cancel_title=0x7f0f0afb;
     public static final int xlauth_cert_delay_btn=0x7f0f0afc;
     public static final int xlauth_cert_delay_content=0x7f0f0afd;
     public static final int xlauth_cert_delay_fail_tip=0x7f0f0afe;
     public static final int xlauth_cert_delay_success_tip=0x7f0f0aff;
     public static final int xlauth_cert_delay_title=0x7f0f0b00;
     public static final int xlauth_cert_manager_apply_btn=0x7f0f0b01;
     public static final int xlauth_cert_manager_cancel_btn=0x7f0f0b02;
     public static final int xlauth_cert_manager_renewal_btn=0x7f0f0b03;
     public static final int xlauth_cert_manager_title=0x7f0f0b04;
     public static final int xlauth_cert_state_expire=0x7f0f0b05;
     public static final int xlauth_cert_state_expire_soon=0x7f0f0b06;
     public static final int xlauth_cert_state_invalid=0x7f0f0b07;
     /**
      * xlauth_entrust_confirm_error_tip1 through tip6 take 0x7f0f0b08 to 0x7f0f0b0d. The digits
      * are part of the names only. Choosing among the six by a numeric code means mapping each
      * code to its field by name, not adding the code to tip1's id.
      */
     public static final int xlauth_entrust_confirm_error_tip1=0x7f0f0b08;
     public static final int xlauth_entrust_confirm_error_tip2=0x7f0f0b09;
     public static final int xlauth_entrust_confirm_error_tip3=0x7f0f0b0a;
     public static final int xlauth_entrust_confirm_error_tip4=0x7f0f0b0b;
     public static final int xlauth_entrust_confirm_error_tip5=0x7f0f0b0c;
     public static final int xlauth_entrust_confirm_error_tip6=0x7f0f0b0d;
     public static final int xlauth_input_again=0x7f0f0b0e;
     public static final int xlauth_login_fail_cert_disabled=0x7f0f0b0f;
     public static final int xlauth_login_fail_cert_expire=0x7f0f0b10;
     public static final int xlauth_login_fail_cert_invaild=0x7f0f0b11;
     public static final int xlauth_login_fail_cert_locked=0x7f0f0b12;
     public static final int xlauth_login_fail_pin_locked=0x7f0f0b13;
     public static final int xlauth_pin_echo=0x7f0f0b14;
     public static final int xlauth_pin_echo_tip=0x7f0f0b15;
     public static final int xlauth_pin_error_extra_tip=0x7f0f0b16;
     public static final int xlauth_pin_hint=0x7f0f0b17;
     public static final int xlauth_pin_introduction=0x7f0f0b18;
     public static final int xlauth_pin_reset=0x7f0f0b19;
     public static final int xlauth_reset=0x7f0f0b1a;
     public static final int xlauth_reset_default_pin_successed=0x7f0f0b1b;
     public static final int xlauth_sm=0x7f0f0b1c;
     public static final int xlauth_transfer_defualt_pin_tip4=0x7f0f0b1d;
     public static final int xlauth_transfer_haslogined_tip1=0x7f0f0b1e;
     public static final int xlauth_transfer_haslogined_tip2=0x7f0f0b1f;
     public static final int xlauth_transfer_original_tip=0x7f0f0b20;
     public static final int xlauth_transfer_sm_btn=0x7f0f0b21;
     public static final int xlauth_transfer_sm_successed_tip=0x7f0f0b22;
     public static final int xlauth_transfer_tip3=0x7f0f0b23;
     public static final int xlauth_transfer_tip4=0x7f0f0b24;
     public static final int xlauth_untransfer_btn=0x7f0f0b25;
     public static final int xlauth_verify_account_hint=0x7f0f0b26;
     public static final int xlauth_verify_depart_hint=0x7f0f0b27;
     public static final int xtsjts=0x7f0f0b28;
     public static final int xuanxiang=0x7f0f0b29;
     public static final int xwqd=0x7f0f0b2a;
     public static final int xwzx=0x7f0f0b2b;
     public static final int xxdlPush=0x7f0f0b2c;
     public static final int xxpl=0x7f0f0b2d;
     public static final int xxzx=0x7f0f0b2e;
     public static final int xzq=0x7f0f0b2f;
     public static final int xzsj=0x7f0f0b30;
     public static final int yanbao=0x7f0f0b31;
     public static final int ydj=0x7f0f0b32;
     public static final int ydqs=0x7f0f0b33;
     public static final int yhmhmmcw=0x7f0f0b34;
     public static final int yhtz=0x7f0f0b35;
     public static final int yhtzDan=0x7f0f0b36;
     public static final int yhtzMax=0x7f0f0b37;
     public static final int yilou=0x7f0f0b38;
     public static final int yinggu=0x7f0f0b39;
     public static final int yingkuizhishu=0x7f0f0b3a;
     public static final int yingyeliebiao=0x7f0f0b3b;
     public static final int yixuan=0x7f0f0b3c;
     public static final int yjbg=0x7f0f0b3d;
     public static final int yjfk=0x7f0f0b3e;
     public static final int yjxx=0x7f0f0b3f;
     public static final int yjyl=0x7f0f0b40;
     public static final int ylyq=0x7f0f0b41;
     /**
      * yt10, yt100 and yt50 take 0x7f0f0b42, 0x7f0f0b43 and 0x7f0f0b44, so yt100 sits below yt50.
      * The numbers in these names were ordered as text, not as quantities. Code that wants them in
      * numeric order must list the three fields in that order itself.
      */
     public static final int yt10=0x7f0f0b42;
     public static final int yt100=0x7f0f0b43;
     public static final int yt50=0x7f0f0b44;
     public static final int yuan=0x7f0f0b45;
     public static final int yzbw=0x7f0f0b46;
     /**
      * zc14Least at 0x7f0f0b47 comes before zc9Least at 0x7f0f0b48, the same text ordering seen
      * with the yt constants. The 14 and 9 give no numeric relation between the two ids.
      */
     public static final int zc14Least=0x7f0f0b47;
     public static final int zc9Least=0x7f0f0b48;
     public static final int zcYsq=0x7f0f0b49;
     public static final int zcsb=0x7f0f0b4a;
     /**
      * zero names an ordinary string entry with id 0x7f0f0b4b, not the number 0. Passing the
      * literal 0 where R$string.zero is meant makes getString throw Resources.NotFoundException,
      * since 0 matches no entry.
      */
     public static final int zero=0x7f0f0b4b;
     public static final int zhaiquan=0x7f0f0b4c;
     public static final int zhangdie=0x7f0f0b4d;
     public static final int zhangting=0x7f0f0b4e;
     public static final int zhgc=0x7f0f0b4f;
     public static final int zhgg=0x7f0f0b50;
     public static final int zhishu=0x7f0f0b51;
     public static final int zhongtian_qihuo_docx_content=0x7f0f0b52;
     public static final int zhongtian_qihuo_docx_title=0x7f0f0b53;
     public static final int zhu=0x7f0f0b54;
     public static final int zhu4=0x7f0f0b55;
     public static final int zhu_empty=0x7f0f0b56;
     public static final int zhuangjiayingkui=0x7f0f0b57;
     public static final int zhuanzhai=0x7f0f0b58;
     public static final int zhuduijinshiqiu=0x7f0f0b59;
     public static final int zhuduizhanji=0x7f0f0b5a;
     public static final int zhui=0x7f0f0b5b;
     public static final int zhusheng=0x7f0f0b5c;
     public static final int zijinliu=0x7f0f0b5d;
     public static final int zixuanguxiaoxi=0x7f0f0b5e;
     public static final int zixuanyujing=0x7f0f0b5f;
     public static final int zixun=0x7f0f0b60;
     public static final int zjjd_confirm_tips=0x7f0f0b61;
     public static final int zjjd_success_message=0x7f0f0b62;
     public static final int zjtz=0x7f0f0b63;
     public static final int zjzb=0x7f0f0b64;
     public static final int znzh=0x7f0f0b65;
     public static final int zong=0x7f0f0b66;
     public static final int zoushi_btn=0x7f0f0b67;
     public static final int zq_amount=0x7f0f0b68;
     public static final int zq_date=0x7f0f0b69;
     public static final int zs_special_time_out_tip=0x7f0f0b6a;
     public static final int zuidi=0x7f0f0b6b;
     public static final int zuigao=0x7f0f0b6c;
     public static final int zuixinjia=0x7f0f0b6d;
     public static final int zwb=0x7f0f0b6e;
     public static final int zxhq=0x7f0f0b6f;
     public static final int zxll=0x7f0f0b70;
     public static final int zxyj=0x7f0f0b71;
     public static final int zxzx=0x7f0f0b72;
     /**
      * zzkz holds the highest value in the class, 0x7f0f0b73, entry 2931. The lowest is
      * btn_onekey_xj at 0x7f0f03c2, entry 962, so the constants here span entries 962 to 2931 of
      * the 0x7f0f type.
      */
     public static final int zzkz=0x7f0f0b73;

    /**
     * Without this constructor, javac would add an implicit public no-argument one. With it, new
     * R$string() in any other class is a compile error. The empty body means any instance made
     * another way would carry no state, since every member is static.
     */
    private R$string() {}
}
