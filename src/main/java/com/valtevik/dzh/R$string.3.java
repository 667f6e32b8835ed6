package com.valtevik.dzh;

/**
 * Holds only compile-time constant ints, so javac copies each value into every class that reads
 * it. A value changed here does not reach already-compiled callers until they are rebuilt. The
 * class is final and its constructor private, so it is never subclassed or instantiated.
 */
public final class R$string {
    /**
     * Every ID follows the Android resource ID layout 0xPPTTEEEE. For 0x7f0f09e8 the package byte
     * is 0x7f, the type byte is 0x0f (shared by every string entry below), and the entry index is
     * 0x09e8 = 2536. Passing one of these to Resources.getString with a resource table that lacks
     * a matching entry throws Resources.NotFoundException.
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
    /**
     * The numeric suffix in a name has no arithmetic tie to its ID. The suffix jumps from 81103 to
     * 81200, but the ID only steps from 0x7f0f09ff to 0x7f0f0a00, rolling the entry index's low
     * byte from 0xff into the next byte. Code must not derive an ID from a suffix by adding or
     * subtracting.
     */
    public static final int trade_function_id_81200=0x7f0f0a00;
    public static final int trade_function_id_81300=0x7f0f0a01;
    public static final int trade_function_id_81301=0x7f0f0a02;
    public static final int trade_function_id_81302=0x7f0f0a03;
    public static final int trade_function_id_81400=0x7f0f0a04;
    public static final int trade_function_id_81401=0x7f0f0a05;
    /**
     * The suffix jumps here from 81401 to 90000, yet the ID still rises by exactly one, from
     * 0x7f0f0a05 to 0x7f0f0a06. Any range check written against the suffixes does not carry over
     * to the IDs.
     */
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
     * No suffix 90010 or 90011 exists in either the id or the name group, so 90009 is followed
     * directly by 90012. The ID still rises by one, from 0x7f0f0a0f to 0x7f0f0a10.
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
     * The trade_function_name group starts right after the last trade_function_id entry. It holds
     * every suffix that the id group shows, from 80705 to 90505, plus extra suffixes 11, 12 and
     * 80000 through 80704 that have no id partner in this span. A lookup that pairs an id with a
     * name by suffix must treat those extras as having no id here.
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
    /**
     * This is the first name entry whose suffix also appears in the id group. For each shared
     * suffix, the two IDs are 0x7d = 125 apart: 0x7f0f0a65 - 0x7f0f09e8 = 0x7d. That gap is the 67
     * id entries from 80705 to 90505 plus the 58 name entries from 11 to 80704. It holds only
     * while both groups keep exactly these members, so code should fetch each constant by its own
     * name rather than add 125.
     */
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
     * This is the last name entry, with index 0x0aa7. The two trade_function groups cover indexes
     * 0x09e8 through 0x0aa7, 192 consecutive values: 67 ids and 125 names.
     */
    public static final int trade_function_name_90505=0x7f0f0aa7;

     /**
      * From here the IDs continue without a gap at 0x0aa8. Names follow ASCII order, so '_' sorts
      * before lowercase letters ("trade_page" before "tradecancel") and uppercase before lowercase
      * ("userBind", "userLimit", "userNameEmt", "userReg" before "usercenter"). Each entry's ID is
      * one above the entry before it. A duplicated value would make two names resolve to the same
      * string.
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
      * ASCII order compares digit by digit, so "yt100" comes before "yt50" even though 100 > 50.
      * Each ID follows its name's place in that order, not the size of the number in the name.
      */
     public static final int yt10=0x7f0f0b42;
     public static final int yt100=0x7f0f0b43;
     public static final int yt50=0x7f0f0b44;
     public static final int yuan=0x7f0f0b45;
     public static final int yzbw=0x7f0f0b46;
     /**
      * Another case where digit-by-digit order differs from numeric order: "zc14Least"
      * (0x7f0f0b47) sorts before "zc9Least" (0x7f0f0b48). Next comes "zcYsq", because uppercase
      * 'Y' sorts before lowercase 's' in "zcsb".
      */
     public static final int zc14Least=0x7f0f0b47;
     public static final int zc9Least=0x7f0f0b48;
     public static final int zcYsq=0x7f0f0b49;
     public static final int zcsb=0x7f0f0b4a;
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
      * This is the last ID, with entry index 0x0b73 = 2931. The whole class covers indexes 2536
      * through 2931, 396 consecutive values: 192 in the trade_function groups and 204 from 0x0aa8
      * on. Every value stays within the 16-bit entry field, below 0xffff.
      */
     public static final int zzkz=0x7f0f0b73;

    /**
     * Private so that no instance of this constants-only class can be created. Callers use the
     * static fields directly.
     */
    private R$string() {}
    }
