/*
 * Maps each animation resource name to the integer ID that the Android resource system uses to
 * find it, so code can pass a name such as R$anim.fade_in instead of a raw number. Every field is
 * a public static final int set from a literal, and the class holds only these fields and a
 * private constructor, so it keeps no state and needs no order of calls. Each ID packs three parts
 * into 32 bits: the top byte 0x7f marks the app's own package, the next byte 0x01 is the type
 * shared by all entries here, and the low 16 bits are the entry index.
 */
package com.valtevik.dzh;

/**
 * Final, with only static members, so it serves purely as a namespace for the constants below and
 * cannot be extended.
 */
public final class R$anim {
    /**
     * Entry index 0; indexes then rise by one per field down to 0x67, so the 104 fields fill
     * 0x7f010000 to 0x7f010067 with no gaps. Each field is a constant variable in the Java sense,
     * so the compiler copies the literal into every class that reads it, and changing a value here
     * without rebuilding those classes leaves them holding the old ID.
     */
    public static final int abc_fade_in=0x7f010000;
    public static final int abc_fade_out=0x7f010001;
    public static final int abc_grow_fade_in_from_bottom=0x7f010002;
    public static final int abc_popup_enter=0x7f010003;
    public static final int abc_popup_exit=0x7f010004;
    public static final int abc_shrink_fade_out_from_bottom=0x7f010005;
    public static final int abc_slide_in_bottom=0x7f010006;
    public static final int abc_slide_in_top=0x7f010007;
    public static final int abc_slide_out_bottom=0x7f010008;
    public static final int abc_slide_out_top=0x7f010009;
    public static final int abc_tooltip_enter=0x7f01000a;
    public static final int abc_tooltip_exit=0x7f01000b;
    /**
     * Decoding example: 0x7f01000c splits into package 0x7f, type 0x01 and entry 0x000c, which is
     * 12, so this is the thirteenth entry of the type.
     */
    public static final int adv_down_in=0x7f01000c;
    public static final int adv_down_out=0x7f01000d;
    public static final int adv_up_in=0x7f01000e;
    public static final int adv_up_out=0x7f01000f;
    public static final int anim_marquee_in=0x7f010010;
    public static final int anim_marquee_out=0x7f010011;
    public static final int bottom_enter_anim=0x7f010012;
    public static final int bottom_exit_anim=0x7f010013;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation=0x7f010014;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation=0x7f010015;
    public static final int btn_checkbox_to_checked_icon_null_animation=0x7f010016;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation=0x7f010017;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation=0x7f010018;
    public static final int btn_checkbox_to_unchecked_icon_null_animation=0x7f010019;
    public static final int btn_radio_to_off_mtrl_dot_group_animation=0x7f01001a;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation=0x7f01001b;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation=0x7f01001c;
    public static final int btn_radio_to_on_mtrl_dot_group_animation=0x7f01001d;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation=0x7f01001e;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation=0x7f01001f;
    public static final int captial_anal_header_out=0x7f010020;
    public static final int design_bottom_sheet_slide_in=0x7f010021;
    public static final int design_bottom_sheet_slide_out=0x7f010022;
    public static final int design_snackbar_in=0x7f010023;
    public static final int design_snackbar_out=0x7f010024;
    public static final int dialog_payview_in=0x7f010025;
    public static final int dialog_payview_out=0x7f010026;
    /**
     * Entry indexes follow field position, not name order: this one sits at 0x27, between the
     * dialog_payview and enter_top_bottom entries.
     */
    public static final int torvetor_commonui_wheel_picker_sheet_hide=0x7f010027;
    public static final int torvetor_commonui_wheel_picker_sheet_show=0x7f010028;
    public static final int enter_top_bottom_anim=0x7f010029;
    public static final int exit_top_bottom_anim=0x7f01002a;
    public static final int fade_in=0x7f01002b;
    public static final int fade_out=0x7f01002c;
    public static final int fragment_fast_out_extra_slow_in=0x7f01002d;
    public static final int gd_grow_from_bottom=0x7f01002e;
    public static final int gd_grow_from_bottomleft_to_topright=0x7f01002f;
    public static final int gd_grow_from_bottomright_to_topleft=0x7f010030;
    public static final int gd_grow_from_top=0x7f010031;
    public static final int gd_grow_from_topleft_to_bottomright=0x7f010032;
    public static final int gd_grow_from_topright_to_bottomleft=0x7f010033;
    public static final int gd_shrink_from_bottom=0x7f010034;
    public static final int gd_shrink_from_bottomleft_to_topright=0x7f010035;
    public static final int gd_shrink_from_bottomright_to_topleft=0x7f010036;
    public static final int gd_shrink_from_top=0x7f010037;
    public static final int gd_shrink_from_topleft_to_bottomright=0x7f010038;
    public static final int gd_shrink_from_topright_to_bottomleft=0x7f010039;
    public static final int guh_kanhao_kankong_anim=0x7f01003a;
    public static final int guh_kanhao_progress_anim=0x7f01003b;
    public static final int guh_kankong_progress_anim=0x7f01003c;
    public static final int ilvb_dan_mu_animate=0x7f01003d;
    public static final int ilvb_topview_in=0x7f01003e;
    public static final int ilvb_topview_out=0x7f01003f;
    public static final int left_enter_anim=0x7f010040;
    public static final int left_exit_anim=0x7f010041;
    public static final int market_down_enter=0x7f010042;
    public static final int market_down_exit=0x7f010043;
    public static final int market_up_enter=0x7f010044;
    public static final int market_up_exit=0x7f010045;
    public static final int menu_appear=0x7f010046;
    public static final int menu_bottom_in=0x7f010047;
    public static final int menu_bottom_out=0x7f010048;
    public static final int menu_disappear=0x7f010049;
    public static final int menu_top_in=0x7f01004a;
    public static final int menu_top_out=0x7f01004b;
    public static final int minute_popwindow_in=0x7f01004c;
    public static final int minute_popwindow_out=0x7f01004d;
    public static final int mtrl_bottom_sheet_slide_in=0x7f01004e;
    public static final int mtrl_bottom_sheet_slide_out=0x7f01004f;
    /**
     * The value is only a lookup key, and the animation data stays in the resource table. It is
     * read when the ID is passed to a loader such as AnimationUtils.loadAnimation, which throws
     * Resources.NotFoundException if no resource has this ID.
     */
    public static final int mtrl_card_lowers_interpolator=0x7f010050;
    public static final int popup_down_out=0x7f010051;
    public static final int popup_up_in=0x7f010052;
    public static final int push_left_in=0x7f010053;
    public static final int push_left_out=0x7f010054;
    public static final int push_right_in=0x7f010055;
    public static final int push_right_out=0x7f010056;
    public static final int right_enter_anim=0x7f010057;
    public static final int right_exit_anim=0x7f010058;
    public static final int rotate_back=0x7f010059;
    public static final int rotate_down=0x7f01005a;
    public static final int rotate_run=0x7f01005b;
    public static final int rotate_up=0x7f01005c;
    public static final int slide_in_from_bottom=0x7f01005d;
    public static final int slide_in_from_top=0x7f01005e;
    public static final int slide_left_enter=0x7f01005f;
    public static final int slide_left_exit=0x7f010060;
    public static final int slide_out_to_bottom=0x7f010061;
    public static final int slide_out_to_top=0x7f010062;
    public static final int slide_right_enter=0x7f010063;
    public static final int slide_right_exit=0x7f010064;
    public static final int stockchart_popup_up_in=0x7f010065;
    public static final int top_enter_anim=0x7f010066;
    /**
     * Highest ID in the table: 0x67 is 103, so indexes 0 through 103 account for the 104 fields
     * above.
     */
    public static final int top_exit_anim=0x7f010067;
    /**
     * Private and empty, so no instance can be made and all access goes through the static fields.
     */
    private R$anim() {}
}
