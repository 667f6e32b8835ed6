/*
 * Holds the IDs of integer resources under type byte 0x0a, with 46 fields at entries 0x00 to 0x2d
 * and no gaps. Each field is a lookup key. The number it names comes from
 * Resources.getInteger(id), so the configured value, and any unit it is meant in, live in the
 * resource table rather than here.
 */
package com.valtevik.dzh;

public final class R$integer {
    /**
     * Entry 0: 0x7f0a0000 is package 0x7f, type 0x0a, index 0. The field holds this ID, not a time
     * value.
     */
    public static final int Default_OnlineTime=0x7f0a0000;
    public static final int FuncMargin=0x7f0a0001;
    public static final int FuncStockOption=0x7f0a0002;
    public static final int FuncTrade=0x7f0a0003;
    public static final int FuncTradeNewStock=0x7f0a0004;
    public static final int FuncTradeOpenFund=0x7f0a0005;
    public static final int MOBILE_VERIFY_CODE_TIME=0x7f0a0006;
    public static final int Max_OnlineTime=0x7f0a0007;
    public static final int SUPPORT_SH_SZ_BJ_KZZ_MERGE=0x7f0a0008;
    public static final int SUPPORT_TENDER_OFFER_TYPE=0x7f0a0009;
    /**
     * Entry 0x0a is 10. Names mentioning timeouts or durations refer to the stored values.
     * Arithmetic on the field itself works on the ID 0x7f0a000a, not on the setting.
     */
    public static final int SocketDelegate_TimeoutTime=0x7f0a000a;
    public static final int Socket_TimeoutTime=0x7f0a000b;
    public static final int abc_config_activityDefaultDur=0x7f0a000c;
    public static final int abc_config_activityShortDur=0x7f0a000d;
    public static final int app_bar_elevation_anim_duration=0x7f0a000e;
    public static final int bottom_sheet_slide_duration=0x7f0a000f;
    public static final int cancel_button_image_alpha=0x7f0a0010;
    public static final int config_tooltipAnimTime=0x7f0a0011;
    public static final int default_circle_indicator_orientation=0x7f0a0012;
    public static final int design_snackbar_text_max_lines=0x7f0a0013;
    public static final int design_tab_indicator_anim_duration_ms=0x7f0a0014;
    public static final int flag=0x7f0a0015;
    public static final int gtflag=0x7f0a0016;
    public static final int hide_password_duration=0x7f0a0017;
    public static final int lead_button_text_size=0x7f0a0018;
    public static final int margingtflag=0x7f0a0019;
    public static final int material_motion_duration_long_1=0x7f0a001a;
    public static final int material_motion_duration_long_2=0x7f0a001b;
    public static final int material_motion_duration_medium_1=0x7f0a001c;
    public static final int material_motion_duration_medium_2=0x7f0a001d;
    public static final int material_motion_duration_short_1=0x7f0a001e;
    public static final int material_motion_duration_short_2=0x7f0a001f;
    public static final int material_motion_path=0x7f0a0020;
    public static final int mtrl_badge_max_character_count=0x7f0a0021;
    public static final int mtrl_btn_anim_delay_ms=0x7f0a0022;
    public static final int mtrl_btn_anim_duration_ms=0x7f0a0023;
    public static final int mtrl_calendar_header_orientation=0x7f0a0024;
    public static final int mtrl_calendar_selection_text_lines=0x7f0a0025;
    public static final int mtrl_calendar_year_selector_span=0x7f0a0026;
    public static final int mtrl_card_anim_delay_ms=0x7f0a0027;
    public static final int mtrl_card_anim_duration_ms=0x7f0a0028;
    public static final int mtrl_chip_anim_duration=0x7f0a0029;
    public static final int mtrl_tab_indicator_anim_duration_ms=0x7f0a002a;
    public static final int refreshShowMode=0x7f0a002b;
    public static final int show_password_duration=0x7f0a002c;
    /**
     * Last entry: 0x2d is 45, giving indexes 0 through 45 for the 46 fields.
     */
    public static final int status_bar_notification_info_maxnum=0x7f0a002d;
    /**
     * No instances: the private constructor leaves only static access to the IDs above.
     */
    private R$integer() {}
}
