/*
 * Holds a fixed set of named int constants, one per drawable entry, which other code reads
 * statically instead of writing raw numbers. Every value has 0x7f08 in its upper 16 bits and
 * differs only in the lower 16 bits. In this listing the values rise in step with the alphabetical
 * order of the names, but they leave gaps. Nothing is computed or stored at run time: the class
 * has no instance state and no methods, so callers only reach the fields through the class name.
 */
package com.google.android.material;

/**
 * The class is final and its constructor is private, so it can be neither subclassed nor
 * instantiated; it serves only as a namespace for the constants below.
 */
public final class R$drawable {
  /**
   * Each field is a static final int set to a constant expression. Java treats such a field as a
   * constant variable and copies its value into every class that reads it, so a new value here
   * reaches another class only after that class is compiled again.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;

  public static final int abc_action_bar_item_background_material = 0x7f080008;

  public static final int abc_btn_borderless_material = 0x7f080009;

  public static final int abc_btn_check_material = 0x7f08000a;

  public static final int abc_btn_check_material_anim = 0x7f08000b;

  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;

  public static final int abc_btn_colored_material = 0x7f08000e;

  public static final int abc_btn_default_mtrl_shape = 0x7f08000f;

  public static final int abc_btn_radio_material = 0x7f080010;

  public static final int abc_btn_radio_material_anim = 0x7f080011;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;

  public static final int abc_cab_background_internal_bg = 0x7f080016;

  public static final int abc_cab_background_top_material = 0x7f080017;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080018;

  public static final int abc_control_background_material = 0x7f080019;

  public static final int abc_dialog_material_background = 0x7f08001a;

  public static final int abc_edit_text_material = 0x7f08001b;

  public static final int abc_ic_ab_back_material = 0x7f08001c;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001d;

  public static final int abc_ic_clear_material = 0x7f08001e;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001f;

  public static final int abc_ic_go_search_api_material = 0x7f080020;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080021;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080022;

  public static final int abc_ic_menu_overflow_material = 0x7f080023;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080024;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080025;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080026;

  public static final int abc_ic_search_api_material = 0x7f080027;

  public static final int abc_ic_voice_search_api_material = 0x7f080028;

  public static final int abc_item_background_holo_dark = 0x7f080029;

  public static final int abc_item_background_holo_light = 0x7f08002a;

  public static final int abc_list_divider_material = 0x7f08002b;

  public static final int abc_list_divider_mtrl_alpha = 0x7f08002c;

  public static final int abc_list_focused_holo = 0x7f08002d;

  public static final int abc_list_longpressed_holo = 0x7f08002e;

  public static final int abc_list_pressed_holo_dark = 0x7f08002f;

  public static final int abc_list_pressed_holo_light = 0x7f080030;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080031;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f080032;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f080033;

  public static final int abc_list_selector_disabled_holo_light = 0x7f080034;

  public static final int abc_list_selector_holo_dark = 0x7f080035;

  public static final int abc_list_selector_holo_light = 0x7f080036;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080037;

  public static final int abc_popup_background_mtrl_mult = 0x7f080038;

  public static final int abc_ratingbar_indicator_material = 0x7f080039;

  public static final int abc_ratingbar_material = 0x7f08003a;

  public static final int abc_ratingbar_small_material = 0x7f08003b;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08003c;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08003d;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08003e;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08003f;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080040;

  public static final int abc_seekbar_thumb_material = 0x7f080041;

  public static final int abc_seekbar_tick_mark_material = 0x7f080042;

  public static final int abc_seekbar_track_material = 0x7f080043;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f080044;

  public static final int abc_spinner_textfield_background_material = 0x7f080045;

  /**
   * The numbering is not contiguous: the entry above holds 0x7f080045 and this one holds
   * 0x7f080048, so 0x7f080046 and 0x7f080047 have no name in this class. Code must not step from
   * one identifier to the next by adding one, or infer a name from a value's position.
   */
  public static final int abc_switch_thumb_material = 0x7f080048;

  public static final int abc_switch_track_mtrl_alpha = 0x7f080049;

  public static final int abc_tab_indicator_material = 0x7f08004a;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004b;

  public static final int abc_text_cursor_material = 0x7f08004c;

  /**
   * Here the values skip from 0x7f08004c to 0x7f080050, passing over three numbers. The numeric
   * distance between two fields therefore does not count the names that lie between them.
   */
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080050;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f080051;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080052;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080053;

  public static final int abc_textfield_search_material = 0x7f080054;

  public static final int abc_vector_test = 0x7f080055;

  /**
   * The values jump from 0x7f080055 to 0x7f0800aa. The two fields declared here take adjacent
   * values, 0x7f0800aa and 0x7f0800ab.
   */
  public static final int avd_hide_password = 0x7f0800aa;

  public static final int avd_show_password = 0x7f0800ab;

  public static final int btn_checkbox_checked_mtrl = 0x7f08012a;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08012b;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f08012c;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08012d;

  public static final int btn_radio_off_mtrl = 0x7f080153;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080154;

  public static final int btn_radio_on_mtrl = 0x7f080155;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080156;

  public static final int design_fab_background = 0x7f08022e;

  public static final int design_ic_visibility = 0x7f08022f;

  public static final int design_ic_visibility_off = 0x7f080230;

  public static final int design_password_eye = 0x7f080231;

  public static final int design_snackbar_background = 0x7f080232;

  /**
   * The values keep rising across prefixes. The last name starting with "design_" holds
   * 0x7f080232, and this first "ic_" name holds 0x7f080553. In this listing, sorting the fields by
   * name gives the same order as sorting them by value.
   */
  public static final int ic_clock_black_24dp = 0x7f080553;

  public static final int ic_keyboard_black_24dp = 0x7f08055e;

  public static final int ic_mtrl_checked_circle = 0x7f080567;

  public static final int ic_mtrl_chip_checked_black = 0x7f080568;

  public static final int ic_mtrl_chip_checked_circle = 0x7f080569;

  public static final int ic_mtrl_chip_close_circle = 0x7f08056a;

  public static final int material_cursor_drawable = 0x7f0807bf;

  public static final int material_ic_calendar_black_24dp = 0x7f0807c0;

  public static final int material_ic_clear_black_24dp = 0x7f0807c1;

  public static final int material_ic_edit_black_24dp = 0x7f0807c2;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0807c3;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0807c4;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0807c5;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0807c6;

  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0807c7;

  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0807c8;

  /**
   * Because each field is a constant variable, it can serve as a case label in a switch. Because
   * the fields are plain ints, two identifiers compare exactly with ==.
   */
  public static final int mtrl_dialog_background = 0x7f080842;

  public static final int mtrl_dropdown_arrow = 0x7f080843;

  public static final int mtrl_ic_arrow_drop_down = 0x7f080844;

  public static final int mtrl_ic_arrow_drop_up = 0x7f080845;

  public static final int mtrl_ic_cancel = 0x7f080846;

  public static final int mtrl_ic_error = 0x7f080847;

  public static final int mtrl_navigation_bar_item_background = 0x7f080848;

  public static final int mtrl_popupmenu_background = 0x7f080849;

  public static final int mtrl_popupmenu_background_dark = 0x7f08084a;

  public static final int mtrl_tabs_default_indicator = 0x7f08084b;

  public static final int navigation_empty_icon = 0x7f080860;

  public static final int notification_action_background = 0x7f0808a8;

  public static final int notification_bg = 0x7f0808a9;

  public static final int notification_bg_low = 0x7f0808aa;

  public static final int notification_bg_low_normal = 0x7f0808ab;

  public static final int notification_bg_low_pressed = 0x7f0808ac;

  public static final int notification_bg_normal = 0x7f0808ad;

  public static final int notification_bg_normal_pressed = 0x7f0808ae;

  public static final int notification_icon_background = 0x7f0808af;

  /**
   * Another gap appears here: 0x7f0808af is followed by 0x7f0808b3.
   */
  public static final int notification_template_icon_bg = 0x7f0808b3;

  public static final int notification_template_icon_low_bg = 0x7f0808b4;

  public static final int notification_tile_bg = 0x7f0808b5;

  public static final int notify_panel_notification_icon_bg = 0x7f0808b6;

  /**
   * Even the largest value, 0x7f080bc2 below, is positive as a signed int, because its top byte
   * 0x7f leaves the sign bit clear. Sorting or comparing these identifiers as ints therefore gives
   * the same result as treating them as unsigned.
   */
  public static final int test_custom_background = 0x7f080aae;

  public static final int tooltip_frame_dark = 0x7f080bc1;

  public static final int tooltip_frame_light = 0x7f080bc2;

  /**
   * The constructor is private and empty, which blocks instantiation from outside the class.
   * Deleting it would let Java add a public default constructor.
   */
  private R$drawable() {}
}
