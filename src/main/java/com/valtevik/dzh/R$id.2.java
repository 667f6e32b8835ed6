package com.valtevik.dzh;

/**
 * Holds the view ids of this package as int constants. Each id has the form 0xPPTTEEEE. The top
 * byte 0x7f marks the application package, the next byte 0x09 is the id resource type, and the low
 * 16 bits are the entry index. Every value here shares the 0x7f09 prefix, so any two ids differ
 * only in their entry index. All fields are static final ints, so javac copies their values into
 * every class that reads them. A class compiled against an older table keeps the old numbers until
 * it is rebuilt. The same property lets these constants serve as case labels in a switch, and
 * because every value is distinct, no two labels can collide.
 */
public final class R$id {

    /**
     * Worked split of the first entry: 0x7f0908f2 gives package 0x7f, type 0x09 and entry 0x08f2,
     * which is 2290. From here each following line adds exactly one with no gaps, so the n-th
     * field after this one has entry 2290 + n.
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
    /**
     * Names are numbered in plain ASCII order. Uppercase letters sort before '_', and '_' sorts
     * before lowercase letters. That is why indexZf (0x7f090930) comes just before index_img
     * (0x7f090931). Adding, removing or renaming any id therefore shifts the entry number of every
     * name that sorts after it. These numbers must not be kept anywhere that outlives the
     * installed build, such as files, databases or requests, and then expected to match later.
     */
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
     * A single id name such as item can be given to views in many layout files, and all of them
     * then share this one value. A lookup only searches the view subtree it is called on and
     * returns the first view with a matching id. The same id used twice inside one subtree makes
     * the result depend on traversal order.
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
    /**
     * The same ordering shows here. The bare name iv comes first, then names with a capital after
     * the prefix (ivAddGroup to ivTransferType), then iv_1 and the other underscore names. Digits
     * sort before letters, so iv_1 and iv_2 come before iv_ad1.
     */
    public final static int iv=0x7f090969;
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
    /**
     * iv_1 and iv_2 are consecutive values (0x7f09097d and 0x7f09097e), but that follows only from
     * their names sorting next to each other. Adding a name that sorts between them, such as one
     * starting with "iv_1" and a further character, would separate them.
     */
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
    public final static int iv_zx0=0x7f0909c4;
    public final static int iv_zx1=0x7f0909c5;
    public final static int iv_zx2=0x7f0909c6;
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
    public final static int keyboard_middle_button_0=0x7f0909e9;
    /**
     * keyboard_middle_button_000 sits between _0 and _1 because names are compared character by
     * character, not by numeric value. The numbered keyboard buttons are therefore adjacent, but
     * their ids do not follow the digit a button shows. Code must not work out a button's id by
     * adding a digit to the _0 id.
     */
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
    /**
     * kline_tec_11 through kline_tec_72 run as one block from 0x7f090a12 to 0x7f090a20, which is
     * 15 ids. The block holds only because no other name sorts inside it. Indexing by offset from
     * kline_tec_11 holds only while that stays true.
     */
    public final static int kline_popup=0x7f090a11;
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
     * lTab sorts before l_fontSize and label because 'T' comes before '_', which comes before 'a'.
     * A new id starting with "l" and a capital would land here and push every later value, up to
     * linear_detail, up by one.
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
    public final static int lay_braveBex=0x7f090a4a;
    public final static int lay_sh=0x7f090a4b;
    public final static int lay_sign=0x7f090a4c;
    public final static int lay_sz=0x7f090a4d;
    public final static int lay_unsign=0x7f090a4e;
    public final static int layer_1_adv_view_136=0x7f090a4f;
    public final static int layer_2_up_pull_image=0x7f090a50;
    public final static int layer_2_up_pull_text=0x7f090a51;
    public final static int layer_3_up_pull_finish=0x7f090a52;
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
     * The last entry is 0x0ac5, which is 2757. With the first entry at 2290, this class holds 2757
     * − 2290 + 1 = 468 ids. Any id outside 0x7f0908f2..0x7f090ac5 is not one of the constants
     * here, though it may still carry the same 0x7f09 prefix.
     */
    public final static int linear_detail=0x7f090ac5;
}
