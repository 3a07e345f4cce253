/*
 * Holds int identifiers for animation entries as public static final fields in a final class that
 * cannot be instantiated. The values form one unbroken run from 0x7f010000 to 0x7f010092, rising
 * by one per field in source order, so all 147 fields carry distinct numbers. Most fields are
 * initialized in their declarations and are therefore compile-time constants. The exceptions are
 * anim_bottom_in and anim_bottom_out, which are blank finals filled in by the static initializer.
 * The class holds no mutable state. The only ordering is that class initialization runs before
 * those two fields are first read, and the JVM does that on first access.
 */
package com.vivo.appstore.core;

public final class R$anim {
    /**
     * Every value here has the high half 0x7f01, and the low half counts up from 0x0000. This
     * first one is 2130771968 in decimal, which is the form it takes when an int id is printed.
     * All values are positive because the top byte 0x7f is below 0x80. The compiler copies
     * constant-initialized fields like this one into the classes that read them, so a changed
     * value reaches those classes only when they are recompiled.
     */
    public static final int abc_fade_in = 0x7f010000;
    public static final int abc_fade_out = 0x7f010001;
    public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
    public static final int abc_popup_enter = 0x7f010003;
    public static final int abc_popup_exit = 0x7f010004;
    public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
    public static final int abc_slide_in_bottom = 0x7f010006;
    public static final int abc_slide_in_top = 0x7f010007;
    public static final int abc_slide_out_bottom = 0x7f010008;
    public static final int abc_slide_out_top = 0x7f010009;
    public static final int abc_tooltip_enter = 0x7f01000a;
    public static final int abc_tooltip_exit = 0x7f01000b;
    /**
     * The two ids after this one, 0x7f01000e and 0x7f01000f, are missing from the declarations
     * that follow. The static block supplies them to anim_bottom_in and anim_bottom_out, keeping
     * the sequence gapless.
     */
    public static final int activity_open_enter = 0x7f01000c;
    public static final int activity_open_exit = 0x7f01000d;
    /**
     * This field is declared without an initializer, so it is not a compile-time constant. It
     * cannot be used as a switch case label or as an annotation value. Code that reads it fetches
     * the field at run time instead of having the number inlined, and the first such read triggers
     * class initialization. Its number comes from the static block below.
     */
    public static final int anim_bottom_in;
    /**
     * This field uses the same blank-final pattern as the one above, and the static block gives it
     * 0x7f01000f. Because it is not a constant, changing its value in the static block takes
     * effect without recompiling the readers.
     */
    public static final int anim_bottom_out;
    /**
     * Declared values resume at 0x7f010010, one past anim_bottom_out, and keep rising by one per
     * line.
     */
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010010;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010011;
    public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f010012;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010013;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010014;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010015;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010016;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010017;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010018;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010019;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f01001a;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f01001b;
    public static final int category_icon_translate_in = 0x7f01001c;
    /**
     * The design_ fields take four consecutive ids, 0x7f01001d through 0x7f010020.
     */
    public static final int design_bottom_sheet_slide_in = 0x7f01001d;
    public static final int design_bottom_sheet_slide_out = 0x7f01001e;
    public static final int design_snackbar_in = 0x7f01001f;
    public static final int design_snackbar_out = 0x7f010020;
    public static final int dialog_anim_tips_in = 0x7f010021;
    public static final int dialog_anim_tips_out = 0x7f010022;
    public static final int dialog_translate_in = 0x7f010023;
    public static final int dialog_translate_out = 0x7f010024;
    public static final int fragment_fast_out_extra_slow_in = 0x7f010025;
    public static final int mtrl_bottom_sheet_slide_in = 0x7f010026;
    public static final int mtrl_bottom_sheet_slide_out = 0x7f010027;
    public static final int mtrl_card_lowers_interpolator = 0x7f010028;
    /**
     * The torviria_ fields from here through torviria_sheet_slide_out_fos14_0 run from 0x7f010029
     * to 0x7f010060. More torviria_ fields appear later, after the originui_ block, so fields with
     * the same prefix do not share one contiguous range.
     */
    public static final int torviria_anim_fab_down_rom14_0 = 0x7f010029;
    public static final int torviria_anim_fab_up_rom14_0 = 0x7f01002a;
    public static final int torviria_anim_touch_down_interpolator_rom13_0 = 0x7f01002b;
    public static final int torviria_anim_touch_up_interpolator_rom13_0 = 0x7f01002c;
    /**
     * The torviria_dialog_ fields span 0x7f01002d to 0x7f010052, which is 0x52 - 0x2d + 1 = 38 ids
     * for the 38 lines through torviria_dialog_menu_window_exit_spring_back_interpolator_rom13_5.
     */
    public static final int torviria_dialog_center_enter_alpha_interpolator_fos14_0 = 0x7f01002d;
    public static final int torviria_dialog_center_enter_fos14_0 = 0x7f01002e;
    public static final int torviria_dialog_center_enter_fos15_0 = 0x7f01002f;
    public static final int torviria_dialog_center_enter_fos15_0_loading = 0x7f010030;
    public static final int torviria_dialog_center_enter_interpolator_fos15_0_loading = 0x7f010031;
    public static final int torviria_dialog_center_enter_scale_interpolator_fos14_0 = 0x7f010032;
    public static final int torviria_dialog_center_enter_scale_interpolator_fos15_0 = 0x7f010033;
    public static final int torviria_dialog_center_enter_scale_interpolator_second_fos15_0 = 0x7f010034;
    public static final int torviria_dialog_center_exit_alpha_interpolator_fos14_0 = 0x7f010035;
    public static final int torviria_dialog_center_exit_fos14_0 = 0x7f010036;
    public static final int torviria_dialog_center_exit_fos15_0 = 0x7f010037;
    public static final int torviria_dialog_center_exit_fos15_0_loading = 0x7f010038;
    public static final int torviria_dialog_center_exit_interpolator_fos15_0 = 0x7f010039;
    public static final int torviria_dialog_center_exit_scale_interpolator_fos14_0 = 0x7f01003a;
    public static final int torviria_dialog_center_window_enter_interpolator_rom13_5 = 0x7f01003b;
    public static final int torviria_dialog_center_window_enter_interpolator_rom13_5_loading = 0x7f01003c;
    public static final int torviria_dialog_center_window_enter_interpolator_second_rom13_5 = 0x7f01003d;
    public static final int torviria_dialog_center_window_enter_rom_13_5 = 0x7f01003e;
    public static final int torviria_dialog_center_window_enter_rom_13_5_loading = 0x7f01003f;
    public static final int torviria_dialog_center_window_exit_interpolator_rom13_5 = 0x7f010040;
    public static final int torviria_dialog_center_window_exit_rom13_5 = 0x7f010041;
    public static final int torviria_dialog_center_window_exit_rom13_5_loading = 0x7f010042;
    public static final int torviria_dialog_center_window_interpolator_rom13_5 = 0x7f010043;
    public static final int torviria_dialog_menu_enter_interpolator_rom13_5 = 0x7f010044;
    public static final int torviria_dialog_menu_enter_interpolator_rom14_0_ime = 0x7f010045;
    public static final int torviria_dialog_menu_exit_interpolator_rom13_5 = 0x7f010046;
    public static final int torviria_dialog_menu_exit_interpolator_rom14_0 = 0x7f010047;
    public static final int torviria_dialog_menu_exit_interpolator_rom14_0_ime = 0x7f010048;
    public static final int torviria_dialog_menu_exit_interpolator_rom14_0_ime_alpha = 0x7f010049;
    public static final int torviria_dialog_menu_window_enter_rom13_5 = 0x7f01004a;
    public static final int torviria_dialog_menu_window_enter_rom14_0_ime = 0x7f01004b;
    public static final int torviria_dialog_menu_window_enter_special = 0x7f01004c;
    public static final int torviria_dialog_menu_window_enter_spring_back_interpolator_rom13_5 = 0x7f01004d;
    public static final int torviria_dialog_menu_window_exit_rom13_5 = 0x7f01004e;
    public static final int torviria_dialog_menu_window_exit_rom14_0 = 0x7f01004f;
    public static final int torviria_dialog_menu_window_exit_rom14_0_ime = 0x7f010050;
    public static final int torviria_dialog_menu_window_exit_special = 0x7f010051;
    public static final int torviria_dialog_menu_window_exit_spring_back_interpolator_rom13_5 = 0x7f010052;
    /**
     * The ten torviria_seekbar_ fields take 0x7f010053 through 0x7f01005c.
     */
    public static final int torviria_seekbar_popup_dismiss_rom14_0 = 0x7f010053;
    public static final int torviria_seekbar_popup_interpolator_rom14_0 = 0x7f010054;
    public static final int torviria_seekbar_popup_show_rom14_0 = 0x7f010055;
    public static final int torviria_seekbar_popup_view_dismiss_rom14_0 = 0x7f010056;
    public static final int torviria_seekbar_popup_view_show_rom14_0 = 0x7f010057;
    public static final int torviria_seekbar_shrink_interpolator_rom13_5 = 0x7f010058;
    public static final int torviria_seekbar_strengthen_interpolator_rom13_5 = 0x7f010059;
    public static final int torviria_seekbar_thumb_pressed_to_unpressed_thumb_animation = 0x7f01005a;
    public static final int torviria_seekbar_thumb_unpressed_to_pressed_thumb_0_animation = 0x7f01005b;
    public static final int torviria_seekbar_translate_interpolar_rom14_0 = 0x7f01005c;
    public static final int torviria_sheet_enter_interpolater_fos14_0 = 0x7f01005d;
    public static final int torviria_sheet_exit_interpolater_fos14_0 = 0x7f01005e;
    public static final int torviria_sheet_slide_in_fos14_0 = 0x7f01005f;
    public static final int torviria_sheet_slide_out_fos14_0 = 0x7f010060;
    /**
     * Ids follow line order, not the alphabetical order of names. This originui_ block comes after
     * the torviria_sheet_ fields and continues at 0x7f010061, one past 0x7f010060. The digits
     * inside these names do not set the values; for example, this field's name has no link to its
     * number 0x61.
     */
    public static final int originui_vcheckbox_013_046_024_10_interpolator = 0x7f010061;
    public static final int originui_vcheckbox_013_0_0833_10_interpolator = 0x7f010062;
    public static final int originui_vcheckbox_0167_0167_0833_0833_interpolator = 0x7f010063;
    public static final int originui_vcheckbox_0167_0167_0833_10_interpolator = 0x7f010064;
    public static final int originui_vcheckbox_0167_0167_083_10_interpolator = 0x7f010065;
    public static final int originui_vcheckbox_0167_0_024_10_interpolator = 0x7f010066;
    public static final int originui_vcheckbox_0167_0_025_10_interpolator = 0x7f010067;
    public static final int originui_vcheckbox_0167_0_02_10_interpolator = 0x7f010068;
    public static final int originui_vcheckbox_0167_0_0833_10_interpolator = 0x7f010069;
    public static final int originui_vcheckbox_017_0_025_10_interpolator = 0x7f01006a;
    public static final int originui_vcheckbox_017_0_0833_0793_interpolator = 0x7f01006b;
    public static final int originui_vcheckbox_017_0_0833_0833_interpolator = 0x7f01006c;
    public static final int originui_vcheckbox_017_0_0833_10_interpolator = 0x7f01006d;
    public static final int originui_vcheckbox_017_0_083_10_interpolator = 0x7f01006e;
    public static final int originui_vcheckbox_01_0001_0714_10_interpolator = 0x7f01006f;
    public static final int originui_vcheckbox_01_0_071_10_interpolator = 0x7f010070;
    public static final int originui_vcheckbox_0248_0_0232_10_interpolator = 0x7f010071;
    public static final int originui_vcheckbox_025_0124_025_10_interpolator = 0x7f010072;
    public static final int originui_vcheckbox_025_0173_025_10_interpolator = 0x7f010073;
    public static final int originui_vcheckbox_025_0_023_10_interpolator = 0x7f010074;
    public static final int originui_vcheckbox_028_04_02_10_interpolator = 0x7f010075;
    public static final int originui_vcheckbox_028_0_024_10_interpolator = 0x7f010076;
    public static final int originui_vcheckbox_0333_0_025_10_interpolator = 0x7f010077;
    public static final int originui_vcheckbox_0333_0_0667_10_interpolator = 0x7f010078;
    public static final int originui_vcheckbox_033_0_025_10_interpolator = 0x7f010079;
    public static final int originui_vcheckbox_033_0_067_10_interpolator = 0x7f01007a;
    public static final int originui_vcheckbox_039_0_036_10_interpolator = 0x7f01007b;
    public static final int originui_vcheckbox_03_0_025_10_interpolator = 0x7f01007c;
    public static final int originui_vcheckbox_0_0_062_10_interpolator = 0x7f01007d;
    /**
     * This second torviria_ block picks up at 0x7f01007e, right after the last originui_vcheckbox_
     * id 0x7f01007d, and covers 16 fields up to 0x7f01008d.
     */
    public static final int torviria_vlistpopupwindow_window_enter_anim_up_center_anim_rom13_0 = 0x7f01007e;
    public static final int torviria_vlistpopupwindow_window_enter_anim_up_left_anim_rom13_0 = 0x7f01007f;
    public static final int torviria_vlistpopupwindow_window_enter_anim_up_right_anim_rom13_0 = 0x7f010080;
    public static final int torviria_vlistpopupwindow_window_enter_down_center_anim_rom13_0 = 0x7f010081;
    public static final int torviria_vlistpopupwindow_window_enter_down_left_anim_rom13_0 = 0x7f010082;
    public static final int torviria_vlistpopupwindow_window_enter_down_right_anim_rom13_0 = 0x7f010083;
    public static final int torviria_vlistpopupwindow_window_exit_anim_up_center_anim_rom13_0 = 0x7f010084;
    public static final int torviria_vlistpopupwindow_window_exit_anim_up_left_anim_rom13_0 = 0x7f010085;
    public static final int torviria_vlistpopupwindow_window_exit_anim_up_right_anim_rom13_0 = 0x7f010086;
    public static final int torviria_vlistpopupwindow_window_exit_down_center_anim_rom13_0 = 0x7f010087;
    public static final int torviria_vlistpopupwindow_window_exit_down_left_anim_rom13_0 = 0x7f010088;
    public static final int torviria_vlistpopupwindow_window_exit_down_right_anim_rom13_0 = 0x7f010089;
    public static final int torviria_vlistpopupwindow_window_interpolator_enter_alpha_rom13_0 = 0x7f01008a;
    public static final int torviria_vlistpopupwindow_window_interpolator_enter_scale_rom13_0 = 0x7f01008b;
    public static final int torviria_vlistpopupwindow_window_interpolator_enter_spring_scale_rom13_0 = 0x7f01008c;
    public static final int torviria_vlistpopupwindow_window_interpolator_exit_alpha_scale_rom13_0 = 0x7f01008d;
    /**
     * Fields after the torviria_vlistpopupwindow_ block continue at 0x7f01008e.
     */
    public static final int remind_animation = 0x7f01008e;
    public static final int slide_in_right = 0x7f01008f;
    public static final int slide_out_left = 0x7f010090;
    public static final int vigour_move_button_interpolator = 0x7f010091;
    /**
     * This is the highest id in the class. Since 0x92 - 0x00 + 1 = 147 matches the 147 declared
     * fields and each line adds one, the run has no gaps or repeats.
     */
    public static final int vigour_move_button_interpolator_rom90 = 0x7f010092;

    static {
        // The static block runs once, during class initialization, and is the only place these two
        // blank finals are assigned. Java requires each to be definitely assigned exactly once
        // here, so removing either line, or assigning one twice, fails to compile.
        anim_bottom_in = 0x7f01000e;
        // 0x7f01000f equals 2130771983 in decimal, which is 15 past the first id of the class.
        anim_bottom_out = 0x7f01000f;
    }

    /**
     * The constructor is private and empty, so no code outside can create an instance. Because the
     * class is also final, the fields are reached only through the class name.
     */
    private R$anim() {
    }
}
