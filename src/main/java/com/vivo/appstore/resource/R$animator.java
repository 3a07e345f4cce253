/*
 * Defines animator resource identifiers as int constants, set out like the animation constants but
 * with their own shared upper bits. The 94 values rise by one in declaration order from 2130837527
 * (0x7F020017) to 2130837620 (0x7F020074), so only the low 16 bits vary and none repeats. They are
 * compile-time constants, so reading classes keep copies made at build time and see a changed
 * value only once rebuilt.
 */
package com.vivo.appstore.resource;

public final class R$animator {
  /**
   * The first value is 0x7F020017, so positions in this class start at 23 (0x17) rather than zero.
   * An entry's position is its value minus 2130837504 (0x7F020000), for example 2130837527 -
   * 2130837504 = 23.
   */
  public static final int design_appbar_state_list_animator = 2130837527;
  
  public static final int design_fab_hide_motion_spec = 2130837528;
  
  public static final int design_fab_show_motion_spec = 2130837529;
  
  public static final int fragment_close_enter = 2130837530;
  
  public static final int fragment_close_exit = 2130837531;
  
  public static final int fragment_fade_enter = 2130837532;
  
  public static final int fragment_fade_exit = 2130837533;
  
  public static final int fragment_open_enter = 2130837534;
  
  public static final int fragment_open_exit = 2130837535;
  
  public static final int linear_indeterminate_line1_head_interpolator = 2130837536;
  
  public static final int linear_indeterminate_line1_tail_interpolator = 2130837537;
  
  public static final int linear_indeterminate_line2_head_interpolator = 2130837538;
  
  public static final int linear_indeterminate_line2_tail_interpolator = 2130837539;
  
  public static final int m3_btn_elevated_btn_state_list_anim = 2130837540;
  
  public static final int m3_btn_state_list_anim = 2130837541;
  
  public static final int m3_card_elevated_state_list_anim = 2130837542;
  
  public static final int m3_card_state_list_anim = 2130837543;
  
  public static final int m3_chip_state_list_anim = 2130837544;
  
  public static final int m3_elevated_chip_state_list_anim = 2130837545;
  
  public static final int mtrl_btn_state_list_anim = 2130837546;
  
  public static final int mtrl_btn_unelevated_state_list_anim = 2130837547;
  
  public static final int mtrl_card_state_list_anim = 2130837548;
  
  public static final int mtrl_chip_state_list_anim = 2130837549;
  
  public static final int mtrl_extended_fab_change_size_collapse_motion_spec = 2130837550;
  
  public static final int mtrl_extended_fab_change_size_expand_motion_spec = 2130837551;
  
  public static final int mtrl_extended_fab_hide_motion_spec = 2130837552;
  
  public static final int mtrl_extended_fab_show_motion_spec = 2130837553;
  
  public static final int mtrl_extended_fab_state_list_animator = 2130837554;
  
  public static final int mtrl_fab_hide_motion_spec = 2130837555;
  
  public static final int mtrl_fab_show_motion_spec = 2130837556;
  
  public static final int mtrl_fab_transformation_sheet_collapse_spec = 2130837557;
  
  public static final int mtrl_fab_transformation_sheet_expand_spec = 2130837558;
  
  /**
   * The originui_vcheckbox_ entries span positions 55 (0x37) through 104 (0x68), which is 50
   * consecutive values with no gaps.
   */
  public static final int originui_vcheckbox_bg_fill_alpha_267_17_vos5_0 = 2130837559;
  
  public static final int originui_vcheckbox_bg_path_data_117_150_vos5_0 = 2130837560;
  
  public static final int originui_vcheckbox_bg_path_data_150_100_rom14_0 = 2130837561;
  
  public static final int originui_vcheckbox_bg_path_data_17_100_vos5_0 = 2130837562;
  
  public static final int originui_vcheckbox_bg_path_data_200_133_rom13_5 = 2130837563;
  
  public static final int originui_vcheckbox_fill_alpha_17_100_0_1_rom14_0 = 2130837564;
  
  public static final int originui_vcheckbox_fill_alpha_17_117_1_0_rom13_5 = 2130837565;
  
  public static final int originui_vcheckbox_fill_alpha_17_133_0_1_rom13_5 = 2130837566;
  
  public static final int originui_vcheckbox_fill_alpha_17_133_1_0_rom13_5 = 2130837567;
  
  public static final int originui_vcheckbox_fill_alpha_17_83_1_001_rom14_0 = 2130837568;
  
  public static final int originui_vcheckbox_fill_alpha_33_100_001_1_rom14_0 = 2130837569;
  
  public static final int originui_vcheckbox_fill_alpha_33_133_0_1_rom13_5 = 2130837570;
  
  public static final int originui_vcheckbox_fill_color_100_0_bg_frame_rom14_0 = 2130837571;
  
  public static final int originui_vcheckbox_fill_color_100_0_frame_bg_rom14_0 = 2130837572;
  
  public static final int originui_vcheckbox_fill_color_167_133_tick_tick_rom13_5 = 2130837573;
  
  public static final int originui_vcheckbox_fill_color_200_0_e0_ff_rom14_0 = 2130837574;
  
  public static final int originui_vcheckbox_fill_color_200_0_ff_e0_rom14_0 = 2130837575;
  
  public static final int originui_vcheckbox_fill_color_300_0_bg_frame_rom13_5 = 2130837576;
  
  public static final int originui_vcheckbox_fill_color_300_0_frame_bg_rom13_5 = 2130837577;
  
  public static final int originui_vcheckbox_frame_path_data_100_0_rom14_0 = 2130837578;
  
  public static final int originui_vcheckbox_frame_path_data_133_0_rom13_5 = 2130837579;
  
  public static final int originui_vcheckbox_picture_bg_path_data_150_100_rom14_0 = 2130837580;
  
  public static final int originui_vcheckbox_scalexy_100_0_100_0_rom14_0 = 2130837581;
  
  public static final int originui_vcheckbox_scalexy_100_0_scalexy_150_100_rom14_0 = 2130837582;
  
  public static final int originui_vcheckbox_scalexy_133_0_133_0_rom13_5 = 2130837583;
  
  public static final int originui_vcheckbox_scalexy_133_0_scalexy_200_133_rom13_5 = 2130837584;
  
  public static final int originui_vcheckbox_scalexy_133_117_scalexy_200_250_rom13_5 = 2130837585;
  
  public static final int originui_vcheckbox_scalexy_133_133_scalexy_200_200_vos5_0 = 2130837586;
  
  public static final int originui_vcheckbox_scalexy_133_17_scalexy_200_150_rom13_5 = 2130837587;
  
  public static final int originui_vcheckbox_scalexy_150_100_150_100_rom14_0 = 2130837588;
  
  public static final int originui_vcheckbox_scalexy_167_133_167_133_rom13_5 = 2130837589;
  
  public static final int originui_vcheckbox_scalexy_17_17_scalexy_100_100_scalexy_150_150_vos5_0 = 2130837590;
  
  public static final int originui_vcheckbox_scalexy_200_133_200_133_rom13_5 = 2130837591;
  
  public static final int originui_vcheckbox_tick_path_data_100_0_33_100_rom13_5 = 2130837592;
  
  public static final int originui_vcheckbox_tick_path_data_133_0_rom13_5 = 2130837593;
  
  public static final int originui_vcheckbox_tick_path_data_200_133_rom13_5 = 2130837594;
  
  public static final int originui_vcheckbox_tick_path_data_33_100_117_133_rom14_0 = 2130837595;
  
  public static final int originui_vcheckbox_tick_path_data_33_133_167_167_rom13_5 = 2130837596;
  
  public static final int originui_vcheckbox_tick_path_data_67_0_33_67_rom14_0 = 2130837597;
  
  public static final int originui_vcheckbox_tick_stroke_alpha_100_17_vos5_0 = 2130837598;
  
  public static final int originui_vcheckbox_tick_stroke_path_data_100_17_vos5_0 = 2130837599;
  
  public static final int originui_vcheckbox_tick_stroke_path_data_117_150_vos5_0 = 2130837600;
  
  public static final int originui_vcheckbox_tick_stroke_path_data_17_100_150_1_vos5_0 = 2130837601;
  
  public static final int originui_vcheckbox_tick_stroke_path_data_17_100_150_vos5_0 = 2130837602;
  
  public static final int originui_vcheckbox_tick_stroke_path_data_17_100_vos5_0 = 2130837603;
  
  public static final int originui_vcheckbox_translatex_283_0_0_1_rom14_0 = 2130837604;
  
  public static final int originui_vcheckbox_translatex_350_0_0_1_rom13_5 = 2130837605;
  
  public static final int originui_vcheckbox_translatex_350_0_0_1_vos5_0 = 2130837606;
  
  public static final int originui_vcheckbox_translatex_383_0_0_1_rom13_5 = 2130837607;
  
  public static final int originui_vcheckbox_translatex_567_0_0_1_rom13_5 = 2130837608;
  
  /**
   * The torviria_vprogress_light_ group holds eleven consecutive values at positions 105 through
   * 115.
   */
  public static final int torviria_vprogress_light_anim_rom12 = 2130837609;
  
  public static final int torviria_vprogress_light_pathdata_rom13_5 = 2130837610;
  
  public static final int torviria_vprogress_light_rotation_1_rom13_5 = 2130837611;
  
  public static final int torviria_vprogress_light_rotation_rom13_5 = 2130837612;
  
  public static final int torviria_vprogress_light_scale_rom13_5 = 2130837613;
  
  public static final int torviria_vprogress_light_strokewidth_rom13_5 = 2130837614;
  
  public static final int torviria_vprogress_light_translatex_rom13_5 = 2130837615;
  
  public static final int torviria_vprogress_light_trimpathend_1_rom13_5 = 2130837616;
  
  public static final int torviria_vprogress_light_trimpathend_rom13_5 = 2130837617;
  
  public static final int torviria_vprogress_light_trimpathstart_1_rom13_5 = 2130837618;
  
  public static final int torviria_vprogress_light_trimpathstart_rom13_5 = 2130837619;
  
  /**
   * The only radio-button entry sits after the progress group at position 116 (0x74), the highest
   * value in the class, rather than beside the checkbox entries.
   */
  public static final int originui_vradiobutton_fill_color_333_0_frame_bg_vos5_0 = 2130837620;
  
  /**
   * Private and empty so this final class cannot be instantiated and only supplies its static
   * constants.
   */
  private R$animator() {}
}
