/*
 * Holds the integer IDs under which the drawables visible to this module are registered in the
 * app's resource table, one public static final int per drawable name. Code does not compute or
 * pass these values itself; it names a constant, and resource lookups such as
 * Resources.getDrawable, ContextCompat.getDrawable or View.setBackgroundResource turn the ID into
 * a drawable at run time. The class has no state and no methods to call, and its private
 * constructor means it is never instantiated. Each field is a compile-time constant, so javac
 * copies its value into every class that reads it, and a changed ID only reaches those classes
 * once they are recompiled.
 */
package com.torvetor.common.baseui;

/**
 * Being final with only a private constructor, this class is a pure namespace: it can be neither
 * subclassed nor instantiated, and all access goes through its static fields.
 */
public final class R$drawable
{
  /**
   * The IDs run in ascending order, and this group of 79 is contiguous, from 2131230727 here to
   * 2131230805 at abc_vector_test, but the file as a whole is not, so an ID must never be computed
   * by adding an offset to a neighbouring one.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
  public static final int abc_action_bar_item_background_material = 2131230728;
  public static final int abc_btn_borderless_material = 2131230729;
  public static final int abc_btn_check_material = 2131230730;
  public static final int abc_btn_check_material_anim = 2131230731;
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
  public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
  public static final int abc_btn_colored_material = 2131230734;
  public static final int abc_btn_default_mtrl_shape = 2131230735;
  public static final int abc_btn_radio_material = 2131230736;
  public static final int abc_btn_radio_material_anim = 2131230737;
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
  public static final int abc_cab_background_internal_bg = 2131230742;
  public static final int abc_cab_background_top_material = 2131230743;
  public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
  public static final int abc_control_background_material = 2131230745;
  public static final int abc_dialog_material_background = 2131230746;
  public static final int abc_edit_text_material = 2131230747;
  public static final int abc_ic_ab_back_material = 2131230748;
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
  public static final int abc_ic_clear_material = 2131230750;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
  public static final int abc_ic_go_search_api_material = 2131230752;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
  public static final int abc_ic_menu_overflow_material = 2131230755;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
  public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
  public static final int abc_ic_search_api_material = 2131230759;
  public static final int abc_ic_voice_search_api_material = 2131230760;
  public static final int abc_item_background_holo_dark = 2131230761;
  public static final int abc_item_background_holo_light = 2131230762;
  public static final int abc_list_divider_material = 2131230763;
  public static final int abc_list_divider_mtrl_alpha = 2131230764;
  public static final int abc_list_focused_holo = 2131230765;
  public static final int abc_list_longpressed_holo = 2131230766;
  public static final int abc_list_pressed_holo_dark = 2131230767;
  public static final int abc_list_pressed_holo_light = 2131230768;
  public static final int abc_list_selector_background_transition_holo_dark = 2131230769;
  public static final int abc_list_selector_background_transition_holo_light = 2131230770;
  public static final int abc_list_selector_disabled_holo_dark = 2131230771;
  public static final int abc_list_selector_disabled_holo_light = 2131230772;
  public static final int abc_list_selector_holo_dark = 2131230773;
  public static final int abc_list_selector_holo_light = 2131230774;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230775;
  public static final int abc_popup_background_mtrl_mult = 2131230776;
  public static final int abc_ratingbar_indicator_material = 2131230777;
  public static final int abc_ratingbar_material = 2131230778;
  public static final int abc_ratingbar_small_material = 2131230779;
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230780;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230781;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230782;
  public static final int abc_scrubber_primary_mtrl_alpha = 2131230783;
  public static final int abc_scrubber_track_mtrl_alpha = 2131230784;
  public static final int abc_seekbar_thumb_material = 2131230785;
  public static final int abc_seekbar_tick_mark_material = 2131230786;
  public static final int abc_seekbar_track_material = 2131230787;
  public static final int abc_spinner_mtrl_am_alpha = 2131230788;
  public static final int abc_spinner_textfield_background_material = 2131230789;
  public static final int abc_star_black_48dp = 2131230790;
  public static final int abc_star_half_black_48dp = 2131230791;
  public static final int abc_switch_thumb_material = 2131230792;
  public static final int abc_switch_track_mtrl_alpha = 2131230793;
  public static final int abc_tab_indicator_material = 2131230794;
  public static final int abc_tab_indicator_mtrl_alpha = 2131230795;
  public static final int abc_text_cursor_material = 2131230796;
  public static final int abc_text_select_handle_left_mtrl = 2131230797;
  public static final int abc_text_select_handle_middle_mtrl = 2131230798;
  public static final int abc_text_select_handle_right_mtrl = 2131230799;
  public static final int abc_textfield_activated_mtrl_alpha = 2131230800;
  public static final int abc_textfield_default_mtrl_alpha = 2131230801;
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230802;
  public static final int abc_textfield_search_default_mtrl_alpha = 2131230803;
  public static final int abc_textfield_search_material = 2131230804;
  public static final int abc_vector_test = 2131230805;
  /**
   * The numbering jumps here: abc_vector_test is 2131230805 and this entry is 2131230890, a gap of
   * 85, so the order of declarations says nothing about how far apart two IDs are.
   */
  public static final int avd_hide_password = 2131230890;
  public static final int avd_show_password = 2131230891;
  /**
   * These two IDs are consecutive, 2131231002 and 2131231003, yet nothing in this class ties them
   * together; each must still be looked up by its own name.
   */
  public static final int brvah_sample_footer_loading = 2131231002;
  public static final int brvah_sample_footer_loading_progress = 2131231003;
  /**
   * Like every field here, these values are plain ints with no type marker, so passing one where
   * an ID of another resource type is expected compiles without error and only fails, or loads the
   * wrong item, at run time.
   */
  public static final int btn_checkbox_checked_mtrl = 2131231018;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231019;
  public static final int btn_checkbox_unchecked_mtrl = 2131231020;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231021;
  /**
   * The off and on entries and their two transition entries are separate IDs; code that swaps
   * states has to choose between them by name, since no field here links one state to another.
   */
  public static final int btn_radio_off_mtrl = 2131231059;
  public static final int btn_radio_off_to_on_mtrl_animation = 2131231060;
  public static final int btn_radio_on_mtrl = 2131231061;
  public static final int btn_radio_on_to_off_mtrl_animation = 2131231062;
  /**
   * This group starts at 2131231278, far above the btn_radio entries that end at 2131231062, which
   * again shows that the values need not be contiguous across name groups.
   */
  public static final int design_fab_background = 2131231278;
  public static final int design_ic_visibility = 2131231279;
  public static final int design_ic_visibility_off = 2131231280;
  public static final int design_password_eye = 2131231281;
  public static final int design_snackbar_background = 2131231282;
  /**
   * The module's own drawables share the torvetor_commonui_ prefix, which keeps their names apart
   * from library drawables in the merged set; a name collision would make one resource silently
   * replace the other.
   */
  public static final int torvetor_commonui_confirm_btn_bg_blue = 2131231357;
  /**
   * The 21 entries with the torvetor_commonui_ prefix run without a gap from 2131231357 to
   * 2131231377; the selected, unselected and unenable variants each get their own ID, so a caller
   * choosing a state picks the matching field.
   */
  public static final int torvetor_commonui_confirm_btn_bg_blue_selected = 2131231358;
  public static final int torvetor_commonui_confirm_btn_bg_blue_unenable = 2131231359;
  public static final int torvetor_commonui_confirm_btn_bg_blue_unselected = 2131231360;
  public static final int torvetor_commonui_deals_btn_bg = 2131231361;
  public static final int torvetor_commonui_dropet__pop_triangle = 2131231362;
  public static final int torvetor_commonui_dropet_account_del = 2131231363;
  public static final int torvetor_commonui_dropet_bg2 = 2131231364;
  public static final int torvetor_commonui_dropet_bg3 = 2131231365;
  public static final int torvetor_commonui_dropet_dropdown = 2131231366;
  public static final int torvetor_commonui_dropet_et_cursor = 2131231367;
  public static final int torvetor_commonui_dropet_item_selector = 2131231368;
  public static final int torvetor_commonui_dropet_pop_bg_shape = 2131231369;
  public static final int torvetor_commonui_dzhheader_bg_black = 2131231370;
  public static final int torvetor_commonui_frame_bg_blue = 2131231371;
  public static final int torvetor_commonui_question_mark = 2131231372;
  public static final int torvetor_commonui_spinner_edittext_bg = 2131231373;
  public static final int torvetor_commonui_wheel_picker_title_bg = 2131231374;
  public static final int torvetor_commonui_wheel_title_choose = 2131231375;
  public static final int torvetor_commonui_wheel_title_dropdown = 2131231376;
  public static final int torvetor_commonui_wheelpick_close = 2131231377;
  /**
   * This entry, at 2131231385, lies eight past the last torvetor_commonui_ value, so it is not
   * part of that contiguous run.
   */
  public static final int torvetor_dropet_drop_icon = 2131231385;
  /**
   * From here the listing no longer follows name order across groups, since et_ comes after
   * torvetor_; lookups depend only on a field's name and value, never on where it is declared.
   */
  public static final int et_cursor = 2131231749;
  public static final int et_login_code = 2131231750;
  /**
   * Entries within a group need not be adjacent either: these two IDs differ by 11, 2131232083 and
   * 2131232094.
   */
  public static final int ic_clock_black_24dp = 2131232083;
  public static final int ic_keyboard_black_24dp = 2131232094;
  public static final int ic_mtrl_checked_circle = 2131232103;
  public static final int ic_mtrl_chip_checked_black = 2131232104;
  public static final int ic_mtrl_chip_checked_circle = 2131232105;
  public static final int ic_mtrl_chip_close_circle = 2131232106;
  /**
   * The ten entries from 2131232703 to 2131232712 are contiguous, but as elsewhere, that is no
   * reason to index them arithmetically.
   */
  public static final int material_cursor_drawable = 2131232703;
  public static final int material_ic_calendar_black_24dp = 2131232704;
  public static final int material_ic_clear_black_24dp = 2131232705;
  public static final int material_ic_edit_black_24dp = 2131232706;
  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131232707;
  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131232708;
  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131232709;
  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131232710;
  public static final int material_ic_menu_arrow_down_black_24dp = 2131232711;
  public static final int material_ic_menu_arrow_up_black_24dp = 2131232712;
  /**
   * The mtrl_ run skips a value, going from 2131232839 to 2131232841, so a loop stepping by one
   * across these IDs would land on a number that no field here declares.
   */
  public static final int mtrl_dialog_background = 2131232834;
  public static final int mtrl_dropdown_arrow = 2131232835;
  public static final int mtrl_ic_arrow_drop_down = 2131232836;
  public static final int mtrl_ic_arrow_drop_up = 2131232837;
  public static final int mtrl_ic_cancel = 2131232838;
  public static final int mtrl_ic_error = 2131232839;
  public static final int mtrl_popupmenu_background = 2131232841;
  public static final int mtrl_popupmenu_background_dark = 2131232842;
  public static final int mtrl_tabs_default_indicator = 2131232843;
  /**
   * This ID, 2131232864, stands alone between the mtrl_ and notification_ groups; like every other
   * field, it stays valid only together with the resource table it was generated for.
   */
  public static final int navigation_empty_icon = 2131232864;
  /**
   * Within the notification_ group the numbering jumps from 2131232943 to 2131232947, skipping
   * three values that no field in this class uses.
   */
  public static final int notification_action_background = 2131232936;
  public static final int notification_bg = 2131232937;
  public static final int notification_bg_low = 2131232938;
  public static final int notification_bg_low_normal = 2131232939;
  public static final int notification_bg_low_pressed = 2131232940;
  public static final int notification_bg_normal = 2131232941;
  public static final int notification_bg_normal_pressed = 2131232942;
  public static final int notification_icon_background = 2131232943;
  public static final int notification_template_icon_bg = 2131232947;
  public static final int notification_template_icon_low_bg = 2131232948;
  public static final int notification_tile_bg = 2131232949;
  public static final int notify_panel_notification_icon_bg = 2131232950;
  /**
   * Because every field is public, any class that can see this one can read this ID too, whatever
   * the name suggests about its purpose.
   */
  public static final int test_custom_background = 2131233454;
  /**
   * The dark and light entries are two separate IDs one apart; which of them to load is left to
   * the caller, since nothing here selects one by theme.
   */
  public static final int tooltip_frame_dark = 2131233729;
  public static final int tooltip_frame_light = 2131233730;
  /**
   * The largest value in the class, 2131234006, is still below Integer.MAX_VALUE, 2147483647, so
   * all of these IDs are positive ints and none wraps when stored or compared as an int.
   */
  public static final int utils_toast_bg = 2131234006;

  /**
   * The empty private constructor stops any instance from being created outside this class, so
   * every field is reached as a static.
   */
  private R$drawable() {}
}
