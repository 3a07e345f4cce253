/*
 * Holds the integer IDs of the app's anim resources as compile-time constants, so code can name a
 * tween animation or interpolator resource and pass that ID to Android APIs that take an anim
 * resource. Each value uses the standard Android resource ID layout 0xPPTTEEEE: the package byte
 * is 0x7f, the type byte is 0x01 for every constant here, and the low 16 bits are the entry index.
 * The class has no state and no methods, and its private constructor keeps it from being
 * instantiated.
 */
package com.vivo.appstore.tool;

/**
 * The class is final and has only static members, so it works as a namespace. Every field is a
 * constant variable, so javac copies its literal value into any class that reads it. A changed
 * value here reaches other code only after that code is recompiled.
 */
public final class R$anim {
    /**
     * This is entry index 0x0000, the first anim entry. Indices run in declaration order, each one
     * more than the line before, up to 0x0092 on the last constant, so the 147 fields fill entries
     * 0 through 146 with no gaps.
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
    public static final int activity_open_enter = 0x7f01000c;
    public static final int activity_open_exit = 0x7f01000d;
    public static final int anim_bottom_in = 0x7f01000e;
    public static final int anim_bottom_out = 0x7f01000f;
    /**
     * From here the names describe checkbox and radio-button state transitions. The values are
     * still plain sequential IDs; for example, 0x7f010010 is entry 16. A from-state constant and
     * its to-state constant are linked only by their names, not by their values.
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
    public static final int design_bottom_sheet_slide_in = 0x7f01001d;
    public static final int design_bottom_sheet_slide_out = 0x7f01001e;
    public static final int design_snackbar_in = 0x7f01001f;
    public static final int design_snackbar_out = 0x7f010020;
    /**
     * These two are entries 0x21 and 0x22 and sit next to each other only because of declaration
     * order. Code that pairs an enter animation with an exit animation, for example by passing
     * both to overridePendingTransition, must name both fields and must not derive one ID by
     * adding 1 to the other.
     */
    public static final int dialog_anim_tips_in = 0x7f010021;
    public static final int dialog_anim_tips_out = 0x7f010022;
    public static final int dialog_translate_in = 0x7f010023;
    public static final int dialog_translate_out = 0x7f010024;
    public static final int fragment_fast_out_extra_slow_in = 0x7f010025;
    public static final int mtrl_bottom_sheet_slide_in = 0x7f010026;
    public static final int mtrl_bottom_sheet_slide_out = 0x7f010027;
    public static final int mtrl_card_lowers_interpolator = 0x7f010028;
    /**
     * This is entry 0x29, decimal 41. The suffixes in these names are only part of the resource
     * name; nothing in this class reads or compares them, so the calling code must choose the
     * variant it wants.
     */
    public static final int torviria_anim_fab_down_rom14_0 = 0x7f010029;
    public static final int torviria_anim_fab_up_rom14_0 = 0x7f01002a;
    public static final int torviria_anim_touch_down_interpolator_rom13_0 = 0x7f01002b;
    public static final int torviria_anim_touch_up_interpolator_rom13_0 = 0x7f01002c;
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
    /**
     * Names in this block can differ by as little as rom_13_5 versus rom13_5, and each one is a
     * distinct resource. For example, 0x7f01003e and 0x7f010041 are unrelated entries even though
     * their names look alike, so a caller must use the exact field name.
     */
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
     * This is entry 0x61, decimal 97. The digit runs in these names are only text in the
     * identifier. The integer itself holds no interpolator parameters; those live in the resource
     * that the ID points to.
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
     * This is entry 0x7e, decimal 126. The popup animations come in six enter and six exit
     * variants (up or down, each with left, center or right), and each has its own ID. Any choice
     * of variant based on where the popup appears is made outside this class.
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
     * This is entry 0x8e, decimal 142. The high byte is 0x7f, which is below 0x80, so every value
     * here is a positive int. None of the values is 0, which Android's resource lookups treat as
     * meaning no resource.
     */
    public static final int remind_animation = 0x7f01008e;
    public static final int slide_in_right = 0x7f01008f;
    public static final int slide_out_left = 0x7f010090;
    public static final int vigour_move_button_interpolator = 0x7f010091;
    /**
     * This is the last entry, 0x92 or decimal 146. To decode it, (0x7f010092 >>> 24) gives 0x7f,
     * (id >> 16) & 0xff gives 0x01, and id & 0xffff gives 0x92. An ID works only if the packaged
     * resource table has an anim entry at that slot; otherwise, looking it up through Resources
     * throws Resources.NotFoundException.
     */
    public static final int vigour_move_button_interpolator_rom90 = 0x7f010092;

    /**
     * This empty private constructor is the only constructor, so no instance can be created from
     * outside and all access goes through the static fields.
     */
    private R$anim() {
    }
}
