/*
 * Holds int keys for the app's integer resources, one static final constant each, which other code
 * passes to Android Resources to read the configured number at run time. Each key packs the
 * package byte 0x7f, the type byte 0x0a shared by every constant here, and a two-byte entry index
 * that rises by one per field with no gap, and the class keeps no state.
 */
package com.android.dazhihui;

public final class R$integer {

    /**
     * 0x7f0a0000 is 2130706432 plus 0x0a times 65536, which is 655360, giving 2131361792; the
     * differing type byte keeps these keys apart from the bool keys that use 0x05.
     */
    public static final int Default_OnlineTime = 2131361792; // 0x7f0a0000
    public static final int FuncMargin = 2131361793; // 0x7f0a0001
    public static final int FuncStockOption = 2131361794; // 0x7f0a0002
    public static final int FuncTrade = 2131361795; // 0x7f0a0003
    public static final int FuncTradeNewStock = 2131361796; // 0x7f0a0004
    public static final int FuncTradeOpenFund = 2131361797; // 0x7f0a0005
    public static final int MOBILE_VERIFY_CODE_TIME = 2131361798; // 0x7f0a0006
    public static final int Max_OnlineTime = 2131361799; // 0x7f0a0007
    public static final int SUPPORT_SH_SZ_BJ_KZZ_MERGE = 2131361800; // 0x7f0a0008
    public static final int SUPPORT_TENDER_OFFER_TYPE = 2131361801; // 0x7f0a0009
    /**
     * Like every field here, this is only a lookup key: reading the actual number needs
     * Resources.getInteger with it, and the int is copied into callers when they compile.
     */
    public static final int SocketDelegate_TimeoutTime = 2131361802; // 0x7f0a000a
    public static final int Socket_TimeoutTime = 2131361803; // 0x7f0a000b
    public static final int abc_config_activityDefaultDur = 2131361804; // 0x7f0a000c
    public static final int abc_config_activityShortDur = 2131361805; // 0x7f0a000d
    public static final int app_bar_elevation_anim_duration = 2131361806; // 0x7f0a000e
    public static final int bottom_sheet_slide_duration = 2131361807; // 0x7f0a000f
    public static final int cancel_button_image_alpha = 2131361808; // 0x7f0a0010
    public static final int config_tooltipAnimTime = 2131361809; // 0x7f0a0011
    public static final int default_circle_indicator_orientation = 2131361810; // 0x7f0a0012
    public static final int design_snackbar_text_max_lines = 2131361811; // 0x7f0a0013
    public static final int design_tab_indicator_anim_duration_ms = 2131361812; // 0x7f0a0014
    /**
     * Entry 0x15 is 21, so 2131361792 plus 21 is 2131361813, as written.
     */
    public static final int flag = 2131361813; // 0x7f0a0015
    public static final int gtflag = 2131361814; // 0x7f0a0016
    public static final int hide_password_duration = 2131361815; // 0x7f0a0017
    public static final int lead_button_text_size = 2131361816; // 0x7f0a0018
    public static final int margingtflag = 2131361817; // 0x7f0a0019
    public static final int material_motion_duration_long_1 = 2131361818; // 0x7f0a001a
    public static final int material_motion_duration_long_2 = 2131361819; // 0x7f0a001b
    public static final int material_motion_duration_medium_1 = 2131361820; // 0x7f0a001c
    public static final int material_motion_duration_medium_2 = 2131361821; // 0x7f0a001d
    public static final int material_motion_duration_short_1 = 2131361822; // 0x7f0a001e
    public static final int material_motion_duration_short_2 = 2131361823; // 0x7f0a001f
    public static final int material_motion_path = 2131361824; // 0x7f0a0020
    public static final int mtrl_badge_max_character_count = 2131361825; // 0x7f0a0021
    public static final int mtrl_btn_anim_delay_ms = 2131361826; // 0x7f0a0022
    public static final int mtrl_btn_anim_duration_ms = 2131361827; // 0x7f0a0023
    public static final int mtrl_calendar_header_orientation = 2131361828; // 0x7f0a0024
    public static final int mtrl_calendar_selection_text_lines = 2131361829; // 0x7f0a0025
    public static final int mtrl_calendar_year_selector_span = 2131361830; // 0x7f0a0026
    public static final int mtrl_card_anim_delay_ms = 2131361831; // 0x7f0a0027
    public static final int mtrl_card_anim_duration_ms = 2131361832; // 0x7f0a0028
    public static final int mtrl_chip_anim_duration = 2131361833; // 0x7f0a0029
    public static final int mtrl_tab_indicator_anim_duration_ms = 2131361834; // 0x7f0a002a
    public static final int refreshShowMode = 2131361835; // 0x7f0a002b
    public static final int show_password_duration = 2131361836; // 0x7f0a002c
    /**
     * Last key: entry 0x2d is 45, giving 2131361837, and since indexes run on by one from 0,
     * position and entry agree throughout this class.
     */
    public static final int status_bar_notification_info_maxnum = 2131361837; // 0x7f0a002d

    /**
     * Private so the class, which holds only static keys, is never instantiated.
     */
    private R$integer() {}
}
