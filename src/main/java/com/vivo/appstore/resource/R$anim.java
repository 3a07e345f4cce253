/*
 * Defines animation resource identifiers as int constants on a final class that a private
 * constructor keeps from being instantiated, so the class serves only as a holder for these static
 * fields. The 147 values rise by exactly one in declaration order, from 2130771968 (hex
 * 0x7F010000) to 2130772114 (0x7F010092). Only the low 16 bits differ between fields, and no two
 * fields share a value. Each field is a compile-time constant, so Java copies its value into every
 * class that reads it. A changed number therefore reaches those readers only after they are
 * recompiled.
 */
package com.vivo.appstore.resource;

public final class R$anim {
  /**
   * First and smallest identifier, equal to 0x7F010000 with a low half of zero. Every later field
   * in this class is this value plus its position counted from zero.
   */
  public static final int abc_fade_in = 2130771968;
  
  public static final int abc_fade_out = 2130771969;
  
  public static final int abc_grow_fade_in_from_bottom = 2130771970;
  
  public static final int abc_popup_enter = 2130771971;
  
  public static final int abc_popup_exit = 2130771972;
  
  public static final int abc_shrink_fade_out_from_bottom = 2130771973;
  
  public static final int abc_slide_in_bottom = 2130771974;
  
  public static final int abc_slide_in_top = 2130771975;
  
  public static final int abc_slide_out_bottom = 2130771976;
  
  public static final int abc_slide_out_top = 2130771977;
  
  public static final int abc_tooltip_enter = 2130771978;
  
  public static final int abc_tooltip_exit = 2130771979;
  
  public static final int activity_open_enter = 2130771980;
  
  public static final int activity_open_exit = 2130771981;
  
  /**
   * Position check: 2130771982 minus the first value 2130771968 is 14, so this entry is
   * 0x7F01000E.
   */
  public static final int anim_bottom_in = 2130771982;
  
  public static final int anim_bottom_out = 2130771983;
  
  /**
   * The six btn_checkbox_ and six btn_radio_ entries hold positions 16 through 27 with no gaps.
   * For example, 2130771984 minus 2130771968 is 16.
   */
  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771984;
  
  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771985;
  
  public static final int btn_checkbox_to_checked_icon_null_animation = 2130771986;
  
  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771987;
  
  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771988;
  
  public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771989;
  
  public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130771990;
  
  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130771991;
  
  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130771992;
  
  public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130771993;
  
  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130771994;
  
  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130771995;
  
  public static final int category_icon_translate_in = 2130771996;
  
  public static final int design_bottom_sheet_slide_in = 2130771997;
  
  public static final int design_bottom_sheet_slide_out = 2130771998;
  
  public static final int design_snackbar_in = 2130771999;
  
  public static final int design_snackbar_out = 2130772000;
  
  public static final int dialog_anim_tips_in = 2130772001;
  
  public static final int dialog_anim_tips_out = 2130772002;
  
  public static final int dialog_translate_in = 2130772003;
  
  public static final int dialog_translate_out = 2130772004;
  
  public static final int fragment_fast_out_extra_slow_in = 2130772005;
  
  public static final int mtrl_bottom_sheet_slide_in = 2130772006;
  
  public static final int mtrl_bottom_sheet_slide_out = 2130772007;
  
  public static final int mtrl_card_lowers_interpolator = 2130772008;
  
  /**
   * Start of the torviria_ block at the first value plus 41 (0x29). The block runs without gaps to
   * torviria_sheet_slide_out_fos14_0, which is the first value plus 96 (2130772064).
   */
  public static final int torviria_anim_fab_down_rom14_0 = 2130772009;
  
  public static final int torviria_anim_fab_up_rom14_0 = 2130772010;
  
  public static final int torviria_anim_touch_down_interpolator_rom13_0 = 2130772011;
  
  public static final int torviria_anim_touch_up_interpolator_rom13_0 = 2130772012;
  
  public static final int torviria_dialog_center_enter_alpha_interpolator_fos14_0 = 2130772013;
  
  public static final int torviria_dialog_center_enter_fos14_0 = 2130772014;
  
  public static final int torviria_dialog_center_enter_fos15_0 = 2130772015;
  
  public static final int torviria_dialog_center_enter_fos15_0_loading = 2130772016;
  
  public static final int torviria_dialog_center_enter_interpolator_fos15_0_loading = 2130772017;
  
  public static final int torviria_dialog_center_enter_scale_interpolator_fos14_0 = 2130772018;
  
  public static final int torviria_dialog_center_enter_scale_interpolator_fos15_0 = 2130772019;
  
  public static final int torviria_dialog_center_enter_scale_interpolator_second_fos15_0 = 2130772020;
  
  public static final int torviria_dialog_center_exit_alpha_interpolator_fos14_0 = 2130772021;
  
  public static final int torviria_dialog_center_exit_fos14_0 = 2130772022;
  
  public static final int torviria_dialog_center_exit_fos15_0 = 2130772023;
  
  public static final int torviria_dialog_center_exit_fos15_0_loading = 2130772024;
  
  public static final int torviria_dialog_center_exit_interpolator_fos15_0 = 2130772025;
  
  public static final int torviria_dialog_center_exit_scale_interpolator_fos14_0 = 2130772026;
  
  public static final int torviria_dialog_center_window_enter_interpolator_rom13_5 = 2130772027;
  
  public static final int torviria_dialog_center_window_enter_interpolator_rom13_5_loading = 2130772028;
  
  public static final int torviria_dialog_center_window_enter_interpolator_second_rom13_5 = 2130772029;
  
  public static final int torviria_dialog_center_window_enter_rom_13_5 = 2130772030;
  
  public static final int torviria_dialog_center_window_enter_rom_13_5_loading = 2130772031;
  
  public static final int torviria_dialog_center_window_exit_interpolator_rom13_5 = 2130772032;
  
  public static final int torviria_dialog_center_window_exit_rom13_5 = 2130772033;
  
  public static final int torviria_dialog_center_window_exit_rom13_5_loading = 2130772034;
  
  public static final int torviria_dialog_center_window_interpolator_rom13_5 = 2130772035;
  
  public static final int torviria_dialog_menu_enter_interpolator_rom13_5 = 2130772036;
  
  public static final int torviria_dialog_menu_enter_interpolator_rom14_0_ime = 2130772037;
  
  public static final int torviria_dialog_menu_exit_interpolator_rom13_5 = 2130772038;
  
  public static final int torviria_dialog_menu_exit_interpolator_rom14_0 = 2130772039;
  
  public static final int torviria_dialog_menu_exit_interpolator_rom14_0_ime = 2130772040;
  
  public static final int torviria_dialog_menu_exit_interpolator_rom14_0_ime_alpha = 2130772041;
  
  public static final int torviria_dialog_menu_window_enter_rom13_5 = 2130772042;
  
  public static final int torviria_dialog_menu_window_enter_rom14_0_ime = 2130772043;
  
  public static final int torviria_dialog_menu_window_enter_special = 2130772044;
  
  public static final int torviria_dialog_menu_window_enter_spring_back_interpolator_rom13_5 = 2130772045;
  
  public static final int torviria_dialog_menu_window_exit_rom13_5 = 2130772046;
  
  public static final int torviria_dialog_menu_window_exit_rom14_0 = 2130772047;
  
  public static final int torviria_dialog_menu_window_exit_rom14_0_ime = 2130772048;
  
  public static final int torviria_dialog_menu_window_exit_special = 2130772049;
  
  public static final int torviria_dialog_menu_window_exit_spring_back_interpolator_rom13_5 = 2130772050;
  
  /**
   * The ten seekbar entries occupy positions 83 through 92 (2130772051 to 2130772060), one apart
   * in the order written.
   */
  public static final int torviria_seekbar_popup_dismiss_rom14_0 = 2130772051;
  
  public static final int torviria_seekbar_popup_interpolator_rom14_0 = 2130772052;
  
  public static final int torviria_seekbar_popup_show_rom14_0 = 2130772053;
  
  public static final int torviria_seekbar_popup_view_dismiss_rom14_0 = 2130772054;
  
  public static final int torviria_seekbar_popup_view_show_rom14_0 = 2130772055;
  
  public static final int torviria_seekbar_shrink_interpolator_rom13_5 = 2130772056;
  
  public static final int torviria_seekbar_strengthen_interpolator_rom13_5 = 2130772057;
  
  public static final int torviria_seekbar_thumb_pressed_to_unpressed_thumb_animation = 2130772058;
  
  public static final int torviria_seekbar_thumb_unpressed_to_pressed_thumb_0_animation = 2130772059;
  
  public static final int torviria_seekbar_translate_interpolar_rom14_0 = 2130772060;
  
  public static final int torviria_sheet_enter_interpolater_fos14_0 = 2130772061;
  
  public static final int torviria_sheet_exit_interpolater_fos14_0 = 2130772062;
  
  public static final int torviria_sheet_slide_in_fos14_0 = 2130772063;
  
  public static final int torviria_sheet_slide_out_fos14_0 = 2130772064;
  
  /**
   * The originui_vcheckbox_ entries continue the count straight after the torviria_sheet_ ones,
   * from position 97 (0x61) to 125 (0x7D). Numbering follows declaration order rather than the
   * alphabetical order of the names, since these names sort before torviria_ yet sit after it.
   */
  public static final int originui_vcheckbox_013_046_024_10_interpolator = 2130772065;
  
  public static final int originui_vcheckbox_013_0_0833_10_interpolator = 2130772066;
  
  public static final int originui_vcheckbox_0167_0167_0833_0833_interpolator = 2130772067;
  
  public static final int originui_vcheckbox_0167_0167_0833_10_interpolator = 2130772068;
  
  public static final int originui_vcheckbox_0167_0167_083_10_interpolator = 2130772069;
  
  public static final int originui_vcheckbox_0167_0_024_10_interpolator = 2130772070;
  
  public static final int originui_vcheckbox_0167_0_025_10_interpolator = 2130772071;
  
  public static final int originui_vcheckbox_0167_0_02_10_interpolator = 2130772072;
  
  public static final int originui_vcheckbox_0167_0_0833_10_interpolator = 2130772073;
  
  public static final int originui_vcheckbox_017_0_025_10_interpolator = 2130772074;
  
  public static final int originui_vcheckbox_017_0_0833_0793_interpolator = 2130772075;
  
  public static final int originui_vcheckbox_017_0_0833_0833_interpolator = 2130772076;
  
  public static final int originui_vcheckbox_017_0_0833_10_interpolator = 2130772077;
  
  public static final int originui_vcheckbox_017_0_083_10_interpolator = 2130772078;
  
  public static final int originui_vcheckbox_01_0001_0714_10_interpolator = 2130772079;
  
  public static final int originui_vcheckbox_01_0_071_10_interpolator = 2130772080;
  
  public static final int originui_vcheckbox_0248_0_0232_10_interpolator = 2130772081;
  
  public static final int originui_vcheckbox_025_0124_025_10_interpolator = 2130772082;
  
  public static final int originui_vcheckbox_025_0173_025_10_interpolator = 2130772083;
  
  public static final int originui_vcheckbox_025_0_023_10_interpolator = 2130772084;
  
  public static final int originui_vcheckbox_028_04_02_10_interpolator = 2130772085;
  
  public static final int originui_vcheckbox_028_0_024_10_interpolator = 2130772086;
  
  public static final int originui_vcheckbox_0333_0_025_10_interpolator = 2130772087;
  
  public static final int originui_vcheckbox_0333_0_0667_10_interpolator = 2130772088;
  
  public static final int originui_vcheckbox_033_0_025_10_interpolator = 2130772089;
  
  public static final int originui_vcheckbox_033_0_067_10_interpolator = 2130772090;
  
  public static final int originui_vcheckbox_039_0_036_10_interpolator = 2130772091;
  
  public static final int originui_vcheckbox_03_0_025_10_interpolator = 2130772092;
  
  public static final int originui_vcheckbox_0_0_062_10_interpolator = 2130772093;
  
  /**
   * Positions 126 to 141 go to the vlistpopupwindow entries: six window enter entries, six window
   * exit entries, then four interpolator entries.
   */
  public static final int torviria_vlistpopupwindow_window_enter_anim_up_center_anim_rom13_0 = 2130772094;
  
  public static final int torviria_vlistpopupwindow_window_enter_anim_up_left_anim_rom13_0 = 2130772095;
  
  public static final int torviria_vlistpopupwindow_window_enter_anim_up_right_anim_rom13_0 = 2130772096;
  
  public static final int torviria_vlistpopupwindow_window_enter_down_center_anim_rom13_0 = 2130772097;
  
  public static final int torviria_vlistpopupwindow_window_enter_down_left_anim_rom13_0 = 2130772098;
  
  public static final int torviria_vlistpopupwindow_window_enter_down_right_anim_rom13_0 = 2130772099;
  
  public static final int torviria_vlistpopupwindow_window_exit_anim_up_center_anim_rom13_0 = 2130772100;
  
  public static final int torviria_vlistpopupwindow_window_exit_anim_up_left_anim_rom13_0 = 2130772101;
  
  public static final int torviria_vlistpopupwindow_window_exit_anim_up_right_anim_rom13_0 = 2130772102;
  
  public static final int torviria_vlistpopupwindow_window_exit_down_center_anim_rom13_0 = 2130772103;
  
  public static final int torviria_vlistpopupwindow_window_exit_down_left_anim_rom13_0 = 2130772104;
  
  public static final int torviria_vlistpopupwindow_window_exit_down_right_anim_rom13_0 = 2130772105;
  
  public static final int torviria_vlistpopupwindow_window_interpolator_enter_alpha_rom13_0 = 2130772106;
  
  public static final int torviria_vlistpopupwindow_window_interpolator_enter_scale_rom13_0 = 2130772107;
  
  public static final int torviria_vlistpopupwindow_window_interpolator_enter_spring_scale_rom13_0 = 2130772108;
  
  public static final int torviria_vlistpopupwindow_window_interpolator_exit_alpha_scale_rom13_0 = 2130772109;
  
  /**
   * remind_animation picks up at position 142 (2130772110), right after the last vlistpopupwindow
   * interpolator.
   */
  public static final int remind_animation = 2130772110;
  
  public static final int slide_in_right = 2130772111;
  
  public static final int slide_out_left = 2130772112;
  
  public static final int vigour_move_button_interpolator = 2130772113;
  
  /**
   * Last and largest value, 0x7F010092, which is position 146. Together with the first field this
   * gives 147 fields. Every number between them is already taken, so reusing one would make two
   * names resolve to the same identifier.
   */
  public static final int vigour_move_button_interpolator_rom90 = 2130772114;
  
  /**
   * Private and empty so the class cannot be instantiated. Because the class is final, the
   * constants are reached only through static access such as R$anim.abc_fade_in.
   */
  private R$anim() {}
}
