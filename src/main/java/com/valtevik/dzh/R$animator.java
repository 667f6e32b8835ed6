/*
 * Lists animator resource IDs by name, using the same package-type-entry layout as the other
 * tables but with type byte 0x02, so none of these IDs can equal one from the anim table. The 26
 * fields run from entry 0x00 to 0x19 with no gaps, and the class keeps no state.
 */
package com.valtevik.dzh;

public final class R$animator {
    public static final int design_appbar_state_list_animator=0x7f020000;
    public static final int design_fab_hide_motion_spec=0x7f020001;
    public static final int design_fab_show_motion_spec=0x7f020002;
    public static final int fragment_close_enter=0x7f020003;
    public static final int fragment_close_exit=0x7f020004;
    public static final int fragment_fade_enter=0x7f020005;
    public static final int fragment_fade_exit=0x7f020006;
    public static final int fragment_open_enter=0x7f020007;
    public static final int fragment_open_exit=0x7f020008;
    public static final int linear_indeterminate_line1_head_interpolator=0x7f020009;
    public static final int linear_indeterminate_line1_tail_interpolator=0x7f02000a;
    public static final int linear_indeterminate_line2_head_interpolator=0x7f02000b;
    public static final int linear_indeterminate_line2_tail_interpolator=0x7f02000c;
    /**
     * Entry 0x0d is 13. The ID itself carries no motion data; a loader such as AnimatorInflater
     * reads the matching resource at run time.
     */
    public static final int mtrl_btn_state_list_anim=0x7f02000d;
    public static final int mtrl_btn_unelevated_state_list_anim=0x7f02000e;
    public static final int mtrl_card_state_list_anim=0x7f02000f;
    public static final int mtrl_chip_state_list_anim=0x7f020010;
    public static final int mtrl_extended_fab_change_size_collapse_motion_spec=0x7f020011;
    public static final int mtrl_extended_fab_change_size_expand_motion_spec=0x7f020012;
    public static final int mtrl_extended_fab_hide_motion_spec=0x7f020013;
    public static final int mtrl_extended_fab_show_motion_spec=0x7f020014;
    public static final int mtrl_extended_fab_state_list_animator=0x7f020015;
    public static final int mtrl_fab_hide_motion_spec=0x7f020016;
    public static final int mtrl_fab_show_motion_spec=0x7f020017;
    public static final int mtrl_fab_transformation_sheet_collapse_spec=0x7f020018;
    public static final int mtrl_fab_transformation_sheet_expand_spec=0x7f020019;
    /**
     * Blocks instantiation, as in the other tables.
     */
    private R$animator() {}
}
