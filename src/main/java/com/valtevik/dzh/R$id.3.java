package com.valtevik.dzh;

/**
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
   * Entries run in strict character-code order of name, with consecutive entry indices and no
   * gaps. From 0x0ac6 here to 0x0c93 on loadAndRefreshView that is 3219 - 2758 + 1 = 462 ids.
   * Inserting one name in the middle shifts every later value by one, so the whole block changes
   * together. It cannot be edited line by line.
   */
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
   * list takes the next index after linear_white (0x0ad6 to 0x0ad7). The order is by character
   * code, not by word, so every linear_* name comes before any list* name.
   */
  public static final int list = 0x7f090ad7;
  public static final int list2 = 0x7f090ad8;
  /**
   * Uppercase letters (0x41 to 0x5a) sort below the underscore (0x5f). That is why listMode,
   * listSeek, listTime and the listView* names come ahead of list_block_trade.
   */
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
  public static final int list_value1 = 0x7f090aef;
  public static final int list_value2 = 0x7f090af0;
  public static final int list_value3 = 0x7f090af1;
  public static final int list_value4 = 0x7f090af2;
  public static final int list_view = 0x7f090af3;
  public static final int listele2_tx01 = 0x7f090af4;
  public static final int listele2_tx02 = 0x7f090af5;
  public static final int listview = 0x7f090af6;
  public static final int listview_func = 0x7f090af7;
  public static final int listview_header = 0x7f090af8;
  public static final int live_room_info = 0x7f090af9;
  /**
   * ll is the shortest name in its group and so takes the lowest index. llAccount through llZt
   * follow, then ll_ and the ll_* names, because 'A' to 'Z' sort before '_' and '_' sorts before
   * 'a' to 'z'.
   */
  public static final int ll = 0x7f090afa;
  public static final int llAccount = 0x7f090afb;
  public static final int llAddGroup = 0x7f090afc;
  public static final int llArrow = 0x7f090afd;
  public static final int llBalance = 0x7f090afe;
  public static final int llButton = 0x7f090aff;
  public static final int llBuySellTab = 0x7f090b00;
  /**
   * llBuy_1 through llBuy_5 are consecutive (0x0b01 to 0x0b05) only because of sort order.
   * Deriving one from another by adding an offset stops holding once any name sorting between them
   * is added.
   */
  public static final int llBuy_1 = 0x7f090b01;
  public static final int llBuy_2 = 0x7f090b02;
  public static final int llBuy_3 = 0x7f090b03;
  public static final int llBuy_4 = 0x7f090b04;
  public static final int llBuy_5 = 0x7f090b05;
  public static final int llCapital = 0x7f090b06;
  public static final int llCapitalTab = 0x7f090b07;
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
  /**
   * Names that differ only in case or underscores are separate resources with separate numbers.
   * llDt is 0x7f090b16 while ll_dt is 0x7f090bb4. Using the wrong one of such a pair compiles fine
   * and simply refers to a different view.
   */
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
  /**
   * As with llBuy_*, llSell_1 to llSell_5 are adjacent (0x0b37 to 0x0b3b) only while no other name
   * sorts among them.
   */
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
  /**
   * ll_ is a legal Java identifier and a distinct id from ll. Nothing in the two numbers (0x0afa
   * and 0x0b4c) links them.
   */
  public static final int ll_ = 0x7f090b4c;
  public static final int ll_1 = 0x7f090b4d;
  public static final int ll_2 = 0x7f090b4e;
  public static final int ll_3 = 0x7f090b4f;
  public static final int ll_4 = 0x7f090b50;
  public static final int ll_5 = 0x7f090b51;
  /**
   * ll_Condition sorts before ll_account_list because 'C' (0x43) is below 'a' (0x61). A capital
   * letter after the underscore moves a name ahead of all lowercase ll_* names.
   */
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
   * ll_answer10 falls between ll_answer1 and ll_answer2 because digits compare as characters, not
   * as numbers. The index order of these ten ids does not follow the numeric order of their
   * suffixes, so they cannot be walked by counting from ll_answer1.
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
  /**
   * ll_buy1 to ll_buy3 are adjacent, and ll_buyTime follows them because 'T' sorts after the
   * digits '1' to '3'.
   */
  public static final int ll_buy = 0x7f090b7b;
  public static final int ll_buy1 = 0x7f090b7c;
  public static final int ll_buy2 = 0x7f090b7d;
  public static final int ll_buy3 = 0x7f090b7e;
  public static final int ll_buyTime = 0x7f090b7f;
  public static final int ll_bz = 0x7f090b80;
  public static final int ll_can = 0x7f090b81;
  public static final int ll_cancel = 0x7f090b82;
  public static final int ll_cancel_order = 0x7f090b83;
  /**
   * ll_capital and ll_captial are two separate ids (0x0b84 and 0x0b85). A layout that declares one
   * spelling is not reached through the other.
   */
  public static final int ll_capital = 0x7f090b84;
  public static final int ll_captial = 0x7f090b85;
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
  public static final int ll_dp_index = 0x7f090bb2;
  public static final int ll_dpindex = 0x7f090bb3;
  /**
   * ll_dt is distinct from llDt and from ll_dt_large. Each needs its own lookup.
   */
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
  public static final int ll_tranfer_five = 0x7f090c61;
  public static final int ll_tranfer_four = 0x7f090c62;
  public static final int ll_tv = 0x7f090c63;
  public static final int ll_tv1 = 0x7f090c64;
  public static final int ll_type = 0x7f090c65;
  public static final int ll_tzpz = 0x7f090c66;
  public static final int ll_tzqx = 0x7f090c67;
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
  /**
   * ll_zt is separate from llZt (0x7f090b4b). The same letters with and without the underscore
   * name different entries.
   */
  public static final int ll_zt = 0x7f090c8c;
  public static final int ll_zt_large = 0x7f090c8d;
  public static final int ll_zx = 0x7f090c8e;
  public static final int ll_zxcjj = 0x7f090c8f;
  public static final int ll_zyj = 0x7f090c90;
  public static final int ll_zyk = 0x7f090c91;
  public static final int ll_zyzj = 0x7f090c92;
  /**
   * loadAndRefreshView sorts after every ll* name because 'o' follows 'l'. It holds the highest
   * index in this block, 0x0c93.
   */
  public static final int loadAndRefreshView = 0x7f090c93;
}
