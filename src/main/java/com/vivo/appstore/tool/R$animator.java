/*
 * Lists the integer IDs of the app's animator resources, the property-animation resources, as
 * compile-time constants for code that references them. Every value uses the layout 0xPPTTEEEE
 * with package byte 0x7f and type byte 0x02. The type byte is what separates these IDs from the
 * 0x01 anim IDs and the 0x03 array IDs, even where the entry indices match. The class has no
 * methods or state, and its private constructor blocks instantiation.
 */
package com.vivo.appstore.tool;

/**
 * The class is final and has only static members. As with any Java constant variable, code that
 * reads these fields gets the literal copied in at compile time. Editing a value without
 * rebuilding every user leaves those users holding the old number.
 */
public final class R$animator {
    /**
     * Entry indices here start at 0x0017, decimal 23, not at 0. They then rise by one per line to
     * 0x0074, decimal 116, covering 94 consecutive entries. An index alone does not identify a
     * resource, because entry 0x17 under type 0x01 is a different ID, 0x7f010017.
     */
    public static final int design_appbar_state_list_animator = 0x7f020017;
    public static final int design_fab_hide_motion_spec = 0x7f020018;
    public static final int design_fab_show_motion_spec = 0x7f020019;
    public static final int fragment_close_enter = 0x7f02001a;
    public static final int fragment_close_exit = 0x7f02001b;
    public static final int fragment_fade_enter = 0x7f02001c;
    public static final int fragment_fade_exit = 0x7f02001d;
    public static final int fragment_open_enter = 0x7f02001e;
    public static final int fragment_open_exit = 0x7f02001f;
    public static final int linear_indeterminate_line1_head_interpolator = 0x7f020020;
    public static final int linear_indeterminate_line1_tail_interpolator = 0x7f020021;
    public static final int linear_indeterminate_line2_head_interpolator = 0x7f020022;
    public static final int linear_indeterminate_line2_tail_interpolator = 0x7f020023;
    public static final int m3_btn_elevated_btn_state_list_anim = 0x7f020024;
    public static final int m3_btn_state_list_anim = 0x7f020025;
    public static final int m3_card_elevated_state_list_anim = 0x7f020026;
    public static final int m3_card_state_list_anim = 0x7f020027;
    public static final int m3_chip_state_list_anim = 0x7f020028;
    public static final int m3_elevated_chip_state_list_anim = 0x7f020029;
    public static final int mtrl_btn_state_list_anim = 0x7f02002a;
    public static final int mtrl_btn_unelevated_state_list_anim = 0x7f02002b;
    public static final int mtrl_card_state_list_anim = 0x7f02002c;
    public static final int mtrl_chip_state_list_anim = 0x7f02002d;
    public static final int mtrl_extended_fab_change_size_collapse_motion_spec = 0x7f02002e;
    public static final int mtrl_extended_fab_change_size_expand_motion_spec = 0x7f02002f;
    public static final int mtrl_extended_fab_hide_motion_spec = 0x7f020030;
    public static final int mtrl_extended_fab_show_motion_spec = 0x7f020031;
    public static final int mtrl_extended_fab_state_list_animator = 0x7f020032;
    public static final int mtrl_fab_hide_motion_spec = 0x7f020033;
    public static final int mtrl_fab_show_motion_spec = 0x7f020034;
    public static final int mtrl_fab_transformation_sheet_collapse_spec = 0x7f020035;
    public static final int mtrl_fab_transformation_sheet_expand_spec = 0x7f020036;
    /**
     * This is entry 0x37, decimal 55. The numbers and version-like fragments in these names are
     * not data the code can read. A caller uses an entry by referring to its field, and the timing
     * or path values come from the resource file that the ID resolves to.
     */
    public static final int originui_vcheckbox_bg_fill_alpha_267_17_vos5_0 = 0x7f020037;
    public static final int originui_vcheckbox_bg_path_data_117_150_vos5_0 = 0x7f020038;
    public static final int originui_vcheckbox_bg_path_data_150_100_rom14_0 = 0x7f020039;
    public static final int originui_vcheckbox_bg_path_data_17_100_vos5_0 = 0x7f02003a;
    public static final int originui_vcheckbox_bg_path_data_200_133_rom13_5 = 0x7f02003b;
    public static final int originui_vcheckbox_fill_alpha_17_100_0_1_rom14_0 = 0x7f02003c;
    public static final int originui_vcheckbox_fill_alpha_17_117_1_0_rom13_5 = 0x7f02003d;
    public static final int originui_vcheckbox_fill_alpha_17_133_0_1_rom13_5 = 0x7f02003e;
    public static final int originui_vcheckbox_fill_alpha_17_133_1_0_rom13_5 = 0x7f02003f;
    public static final int originui_vcheckbox_fill_alpha_17_83_1_001_rom14_0 = 0x7f020040;
    public static final int originui_vcheckbox_fill_alpha_33_100_001_1_rom14_0 = 0x7f020041;
    public static final int originui_vcheckbox_fill_alpha_33_133_0_1_rom13_5 = 0x7f020042;
    public static final int originui_vcheckbox_fill_color_100_0_bg_frame_rom14_0 = 0x7f020043;
    public static final int originui_vcheckbox_fill_color_100_0_frame_bg_rom14_0 = 0x7f020044;
    public static final int originui_vcheckbox_fill_color_167_133_tick_tick_rom13_5 = 0x7f020045;
    public static final int originui_vcheckbox_fill_color_200_0_e0_ff_rom14_0 = 0x7f020046;
    public static final int originui_vcheckbox_fill_color_200_0_ff_e0_rom14_0 = 0x7f020047;
    public static final int originui_vcheckbox_fill_color_300_0_bg_frame_rom13_5 = 0x7f020048;
    public static final int originui_vcheckbox_fill_color_300_0_frame_bg_rom13_5 = 0x7f020049;
    public static final int originui_vcheckbox_frame_path_data_100_0_rom14_0 = 0x7f02004a;
    public static final int originui_vcheckbox_frame_path_data_133_0_rom13_5 = 0x7f02004b;
    public static final int originui_vcheckbox_picture_bg_path_data_150_100_rom14_0 = 0x7f02004c;
    /**
     * Names that look almost the same, such as scalexy_100_0_100_0 and scalexy_150_100_150_100,
     * are separate entries at 0x4d and 0x54. Both fields are plain ints, so using one in place of
     * the other compiles without error, and the wrong animator shows up only at run time.
     */
    public static final int originui_vcheckbox_scalexy_100_0_100_0_rom14_0 = 0x7f02004d;
    public static final int originui_vcheckbox_scalexy_100_0_scalexy_150_100_rom14_0 = 0x7f02004e;
    public static final int originui_vcheckbox_scalexy_133_0_133_0_rom13_5 = 0x7f02004f;
    public static final int originui_vcheckbox_scalexy_133_0_scalexy_200_133_rom13_5 = 0x7f020050;
    public static final int originui_vcheckbox_scalexy_133_117_scalexy_200_250_rom13_5 = 0x7f020051;
    public static final int originui_vcheckbox_scalexy_133_133_scalexy_200_200_vos5_0 = 0x7f020052;
    public static final int originui_vcheckbox_scalexy_133_17_scalexy_200_150_rom13_5 = 0x7f020053;
    public static final int originui_vcheckbox_scalexy_150_100_150_100_rom14_0 = 0x7f020054;
    public static final int originui_vcheckbox_scalexy_167_133_167_133_rom13_5 = 0x7f020055;
    public static final int originui_vcheckbox_scalexy_17_17_scalexy_100_100_scalexy_150_150_vos5_0 = 0x7f020056;
    public static final int originui_vcheckbox_scalexy_200_133_200_133_rom13_5 = 0x7f020057;
    public static final int originui_vcheckbox_tick_path_data_100_0_33_100_rom13_5 = 0x7f020058;
    public static final int originui_vcheckbox_tick_path_data_133_0_rom13_5 = 0x7f020059;
    public static final int originui_vcheckbox_tick_path_data_200_133_rom13_5 = 0x7f02005a;
    public static final int originui_vcheckbox_tick_path_data_33_100_117_133_rom14_0 = 0x7f02005b;
    public static final int originui_vcheckbox_tick_path_data_33_133_167_167_rom13_5 = 0x7f02005c;
    public static final int originui_vcheckbox_tick_path_data_67_0_33_67_rom14_0 = 0x7f02005d;
    public static final int originui_vcheckbox_tick_stroke_alpha_100_17_vos5_0 = 0x7f02005e;
    public static final int originui_vcheckbox_tick_stroke_path_data_100_17_vos5_0 = 0x7f02005f;
    public static final int originui_vcheckbox_tick_stroke_path_data_117_150_vos5_0 = 0x7f020060;
    public static final int originui_vcheckbox_tick_stroke_path_data_17_100_150_1_vos5_0 = 0x7f020061;
    public static final int originui_vcheckbox_tick_stroke_path_data_17_100_150_vos5_0 = 0x7f020062;
    public static final int originui_vcheckbox_tick_stroke_path_data_17_100_vos5_0 = 0x7f020063;
    public static final int originui_vcheckbox_translatex_283_0_0_1_rom14_0 = 0x7f020064;
    public static final int originui_vcheckbox_translatex_350_0_0_1_rom13_5 = 0x7f020065;
    public static final int originui_vcheckbox_translatex_350_0_0_1_vos5_0 = 0x7f020066;
    public static final int originui_vcheckbox_translatex_383_0_0_1_rom13_5 = 0x7f020067;
    public static final int originui_vcheckbox_translatex_567_0_0_1_rom13_5 = 0x7f020068;
    /**
     * This is entry 0x69, decimal 105, and it starts the torviria_vprogress group. Several names
     * in the group differ only by a _1 suffix; for example, rotation is at 0x6c and rotation_1 is
     * at 0x6b, and each is its own resource.
     */
    public static final int torviria_vprogress_light_anim_rom12 = 0x7f020069;
    public static final int torviria_vprogress_light_pathdata_rom13_5 = 0x7f02006a;
    public static final int torviria_vprogress_light_rotation_1_rom13_5 = 0x7f02006b;
    public static final int torviria_vprogress_light_rotation_rom13_5 = 0x7f02006c;
    public static final int torviria_vprogress_light_scale_rom13_5 = 0x7f02006d;
    public static final int torviria_vprogress_light_strokewidth_rom13_5 = 0x7f02006e;
    public static final int torviria_vprogress_light_translatex_rom13_5 = 0x7f02006f;
    public static final int torviria_vprogress_light_trimpathend_1_rom13_5 = 0x7f020070;
    public static final int torviria_vprogress_light_trimpathend_rom13_5 = 0x7f020071;
    public static final int torviria_vprogress_light_trimpathstart_1_rom13_5 = 0x7f020072;
    public static final int torviria_vprogress_light_trimpathstart_rom13_5 = 0x7f020073;
    /**
     * This is the final entry, 0x74 or decimal 116. (0x7f020074 >> 16) & 0xff yields 0x02, and
     * 0x7f020074 & 0xffff yields 0x74. Its originui_vradiobutton prefix differs from the group
     * above, but its ID still comes directly after 0x73.
     */
    public static final int originui_vradiobutton_fill_color_333_0_frame_bg_vos5_0 = 0x7f020074;

    /**
     * This is the only constructor and it is private, so the class cannot be instantiated and is
     * used only through its static fields.
     */
    private R$animator() {
    }
}
