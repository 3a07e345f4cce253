/*
 * Gives each drawable name a fixed int value, so other code can name an image by field instead of
 * by a bare number. The class has only public static final int fields and a private constructor,
 * so there is no state, no instance and no call order to keep. All 1279 values lie between
 * 2131230905 and 2131232195 and rise strictly in declaration order, so no two fields share a
 * value. Twelve numbers in that range belong to no field. Every initializer is a constant
 * expression, so Java copies each value into the code that reads it when that code is compiled.
 */
package com.vivo.appstore.image;

/**
 * Final, with only a private constructor, so the class cannot be subclassed or instantiated and
 * its fields are read statically. Each field is a compile-time constant, so it can serve as a case
 * label in a switch over an int. A caller keeps the number it was compiled against: if a value
 * here changes, every user must be recompiled, or it goes on passing the old number.
 */
public final class R$drawable {
  /**
   * Smallest value in the class. The last field holds 2131232195, and 2131232195 - 2131230905 =
   * 1290, which spans 1291 possible numbers. Of these, 1279 belong to fields and 12 are unused.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230905;

  public static final int abc_action_bar_item_background_material = 2131230906;

  public static final int abc_btn_borderless_material = 2131230907;

  public static final int abc_btn_check_material = 2131230908;

  public static final int abc_btn_check_material_anim = 2131230909;

  public static final int abc_btn_check_to_on_mtrl_000 = 2131230910;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131230911;

  public static final int abc_btn_colored_material = 2131230912;

  public static final int abc_btn_default_mtrl_shape = 2131230913;

  public static final int abc_btn_radio_material = 2131230914;

  public static final int abc_btn_radio_material_anim = 2131230915;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230916;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230917;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230918;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230919;

  public static final int abc_cab_background_internal_bg = 2131230920;

  public static final int abc_cab_background_top_material = 2131230921;

  public static final int abc_cab_background_top_mtrl_alpha = 2131230922;

  public static final int abc_control_background_material = 2131230923;

  public static final int abc_dialog_material_background = 2131230924;

  public static final int abc_edit_text_material = 2131230925;

  public static final int abc_ic_ab_back_material = 2131230926;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230927;

  public static final int abc_ic_clear_material = 2131230928;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230929;

  public static final int abc_ic_go_search_api_material = 2131230930;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230931;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230932;

  public static final int abc_ic_menu_overflow_material = 2131230933;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230934;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230935;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131230936;

  public static final int abc_ic_search_api_material = 2131230937;

  public static final int abc_ic_voice_search_api_material = 2131230938;

  public static final int abc_item_background_holo_dark = 2131230939;

  public static final int abc_item_background_holo_light = 2131230940;

  public static final int abc_list_divider_material = 2131230941;

  public static final int abc_list_divider_mtrl_alpha = 2131230942;

  public static final int abc_list_focused_holo = 2131230943;

  public static final int abc_list_longpressed_holo = 2131230944;

  public static final int abc_list_pressed_holo_dark = 2131230945;

  public static final int abc_list_pressed_holo_light = 2131230946;

  public static final int abc_list_selector_background_transition_holo_dark = 2131230947;

  public static final int abc_list_selector_background_transition_holo_light = 2131230948;

  public static final int abc_list_selector_disabled_holo_dark = 2131230949;

  public static final int abc_list_selector_disabled_holo_light = 2131230950;

  public static final int abc_list_selector_holo_dark = 2131230951;

  public static final int abc_list_selector_holo_light = 2131230952;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230953;

  public static final int abc_popup_background_mtrl_mult = 2131230954;

  public static final int abc_ratingbar_indicator_material = 2131230955;

  public static final int abc_ratingbar_material = 2131230956;

  public static final int abc_ratingbar_small_material = 2131230957;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230958;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230959;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230960;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131230961;

  public static final int abc_scrubber_track_mtrl_alpha = 2131230962;

  public static final int abc_seekbar_thumb_material = 2131230963;

  public static final int abc_seekbar_tick_mark_material = 2131230964;

  public static final int abc_seekbar_track_material = 2131230965;

  public static final int abc_spinner_mtrl_am_alpha = 2131230966;

  public static final int abc_spinner_textfield_background_material = 2131230967;

  public static final int abc_star_black_48dp = 2131230968;

  public static final int abc_star_half_black_48dp = 2131230969;

  public static final int abc_switch_thumb_material = 2131230970;

  public static final int abc_switch_track_mtrl_alpha = 2131230971;

  public static final int abc_tab_indicator_material = 2131230972;

  public static final int abc_tab_indicator_mtrl_alpha = 2131230973;

  public static final int abc_text_cursor_material = 2131230974;

  public static final int abc_text_select_handle_left_mtrl = 2131230975;

  public static final int abc_text_select_handle_middle_mtrl = 2131230976;

  public static final int abc_text_select_handle_right_mtrl = 2131230977;

  public static final int abc_textfield_activated_mtrl_alpha = 2131230978;

  public static final int abc_textfield_default_mtrl_alpha = 2131230979;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230980;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131230981;

  public static final int abc_textfield_search_material = 2131230982;

  public static final int abc_vector_test = 2131230983;

  /**
   * The age_ values follow the names as text, not as numbers. age_12 (2131230984) comes before
   * age_3 (2131230987) because "1" sorts before "3". Adding an age to a base value therefore does
   * not give the matching field: 2131230984 + 3 lands on age_7 (2131230987 is age_3, while
   * 2131230988 is age_7).
   */
  public static final int age_12 = 2131230984;

  public static final int age_16 = 2131230985;

  public static final int age_18 = 2131230986;

  public static final int age_3 = 2131230987;

  public static final int age_7 = 2131230988;

  /**
   * No field holds 2131230989; the value steps from 2131230988 on the field above to 2131230990
   * here. The numbers are not a dense index, so subtracting two of them does not count the fields
   * between.
   */
  public static final int app_default_bg = 2131230990;

  public static final int app_default_icon = 2131230991;

  public static final int app_default_icon_desktop_folder = 2131230992;

  public static final int app_default_white_bg = 2131230993;

  public static final int app_detail_download_shadow = 2131230994;

  public static final int app_detail_offical_bg = 2131230995;

  public static final int app_icon = 2131230996;

  public static final int app_icon_click_dlg_bg = 2131230997;

  public static final int app_icon_click_dlg_close = 2131230998;

  public static final int app_install_guide_safety = 2131230999;

  public static final int app_install_guide_set_default_bg = 2131231000;

  public static final int app_install_guide_virus = 2131231001;

  public static final int app_installed_recommend_bg = 2131231002;

  public static final int app_installed_recommend_risk = 2131231003;

  public static final int app_installed_recommend_risk_bg = 2131231004;

  public static final int app_installed_recommend_safe = 2131231005;

  public static final int app_installed_recommend_safe_bg = 2131231006;

  public static final int app_list_hot = 2131231007;

  public static final int app_list_official = 2131231008;

  public static final int app_list_rank = 2131231009;

  public static final int app_manager_bdg = 2131231010;

  public static final int app_manager_bg_loading_bg = 2131231011;

  public static final int app_manager_big_icon_bl_bg = 2131231012;

  public static final int app_manager_big_icon_clip_bg = 2131231013;

  public static final int app_manager_big_icon_dl_progress_bar_bg = 2131231014;

  public static final int app_manager_common_dl_progress = 2131231015;

  public static final int app_manager_menu_item_bg = 2131231016;

  public static final int app_manager_menu_item_normal_bg = 2131231017;

  public static final int app_manager_no_net_work_btn_pressed_bg = 2131231018;

  public static final int app_manager_no_net_work_btn_unpressed_bg = 2131231019;

  public static final int app_manager_no_network_bg = 2131231020;

  public static final int app_manager_normal_bg = 2131231021;

  public static final int app_manager_normal_clip_bg = 2131231022;

  public static final int app_manager_normal_progress_bg = 2131231023;

  public static final int app_manager_preview = 2131231024;

  public static final int app_manager_red_point = 2131231025;

  public static final int app_manager_setting = 2131231026;

  public static final int app_manager_settings_item_bg = 2131231027;

  public static final int app_manager_settings_tip = 2131231028;

  public static final int app_manager_small_icon_bg = 2131231029;

  public static final int app_manager_small_icon_clip_bg = 2131231030;

  public static final int app_manager_small_icon_progress_bg = 2131231031;

  public static final int app_manager_small_loading_bg = 2131231032;

  public static final int app_manager_tab_indicator_shape = 2131231033;

  public static final int app_rate_list_star = 2131231034;

  public static final int app_rate_star_white = 2131231035;

  public static final int app_rate_xingxing = 2131231036;

  public static final int app_rating_bar = 2131231037;

  public static final int app_search = 2131231038;

  public static final int app_search_arrow = 2131231039;

  public static final int app_search_fill_arrow_big = 2131231040;

  public static final int app_search_history_delete = 2131231041;

  public static final int app_search_hot_key_normal_bg_shape_blue = 2131231042;

  public static final int app_search_hot_resh = 2131231043;

  public static final int app_search_shortcut = 2131231044;

  public static final int app_transparent_sideline = 2131231045;

  public static final int app_update_bottom_bg = 2131231046;

  public static final int app_update_dialog_dark = 2131231047;

  public static final int app_update_dialog_new = 2131231048;

  public static final int app_update_dialog_new_delete = 2131231049;

  public static final int app_update_shortcut = 2131231050;

  public static final int app_white_circle_bg = 2131231051;

  public static final int app_white_circle_defalut_icon = 2131231052;

  public static final int app_white_circle_sideline = 2131231053;

  public static final int appsearch_hot_word_fire = 2131231054;

  public static final int appstore_common_dialog_positive_button_bg_selector3_adapter_dark = 2131231055;

  public static final int appstore_common_dialog_positive_button_bg_selector4 = 2131231056;

  public static final int appstore_common_dialog_positive_button_normal_bg_selector3 = 2131231057;

  public static final int appstore_downloading_clip = 2131231058;

  public static final int appstore_downloading_clip_big_icon = 2131231059;

  public static final int appstore_downloading_clip_big_img1 = 2131231060;

  public static final int appstore_downloading_clip_big_img2 = 2131231061;

  public static final int appstore_downloading_clip_colorful_img = 2131231062;

  public static final int appstore_downloading_clip_desktop = 2131231063;

  public static final int appstore_downloading_clip_detail = 2131231064;

  public static final int appstore_downloading_clip_small_icon = 2131231065;

  public static final int appstore_index_search_box_black = 2131231066;

  public static final int appstore_index_search_box_white = 2131231067;

  public static final int appstore_index_search_header_atmosphere_bg = 2131231068;

  public static final int appstore_index_search_header_atmosphere_bg_dark = 2131231069;

  public static final int appstore_index_search_header_bg = 2131231070;

  public static final int appstore_msg_notify_b_rom3 = 2131231071;

  public static final int appstore_msg_notify_w_rom3 = 2131231072;

  public static final int appstore_notify = 2131231073;

  public static final int appstore_notify_rom3 = 2131231074;

  public static final int appstore_notify_rom4 = 2131231075;

  public static final int appstore_search_box = 2131231076;

  public static final int appstore_search_box_normal = 2131231077;

  public static final int appstore_search_page_search_header_bg = 2131231078;

  public static final int appstore_tips_header_setting_normal = 2131231079;

  public static final int appstore_tips_header_setting_press = 2131231080;

  public static final int appstore_top_guide_filter = 2131231081;

  /**
   * The five fields in this run are consecutive. appstore_vivo_noti_download_anim_color_k_rom4
   * equals 2131231082 + k for k from 0 to 4; for k = 3 that is 2131231085.
   */
  public static final int appstore_vivo_noti_download_anim_color_0_rom4 = 2131231082;

  public static final int appstore_vivo_noti_download_anim_color_1_rom4 = 2131231083;

  public static final int appstore_vivo_noti_download_anim_color_2_rom4 = 2131231084;

  public static final int appstore_vivo_noti_download_anim_color_3_rom4 = 2131231085;

  public static final int appstore_vivo_noti_download_anim_color_4_rom4 = 2131231086;

  /**
   * These three fields continue straight on from the download run above. The install variant for k
   * equals 2131231087 + k for k from 0 to 2; for k = 2 that is 2131231089.
   */
  public static final int appstore_vivo_noti_install_anim_color_0_rom4 = 2131231087;

  public static final int appstore_vivo_noti_install_anim_color_1_rom4 = 2131231088;

  public static final int appstore_vivo_noti_install_anim_color_2_rom4 = 2131231089;

  public static final int appstore_vivo_progress = 2131231090;

  public static final int appstore_webprogress_head = 2131231091;

  public static final int appstore_webprogress_highlight = 2131231092;

  public static final int appstore_webprogress_tail = 2131231093;

  public static final int arrow_down = 2131231094;

  public static final int arrow_right = 2131231095;

  public static final int arrow_up = 2131231096;

  public static final int avd_hide_password = 2131231097;

  public static final int avd_show_password = 2131231098;

  public static final int back_icon = 2131231099;

  public static final int back_icon_blue = 2131231100;

  public static final int back_icon_blue_click_on = 2131231101;

  public static final int badge_num = 2131231102;

  public static final int badge_num_bg = 2131231103;

  public static final int banner_default_horizontal_bg = 2131231104;

  public static final int bg = 2131231105;

  public static final int bg_default_detail = 2131231106;

  /**
   * No field holds 2131231107; the value jumps from 2131231106 on the field above to 2131231108
   * here.
   */
  public static final int big_button_install_bg = 2131231108;

  public static final int big_img1_button_open_bg = 2131231109;

  public static final int big_img2_button_open_bg = 2131231110;

  public static final int black_search_back_icon = 2131231111;

  public static final int black_search_box_icon = 2131231112;

  public static final int black_search_box_icon_normal = 2131231113;

  public static final int boot_app_icon = 2131231114;

  public static final int boot_app_icon_bg = 2131231115;

  public static final int boot_guide_security = 2131231116;

  public static final int boot_guide_selected_img_vos2 = 2131231117;

  public static final int boot_notify_big_img = 2131231118;

  public static final int bottomsheet_background = 2131231119;

  public static final int bottomsheet_background_hor = 2131231120;

  public static final int bt_clean_disable = 2131231121;

  public static final int bt_clean_normal = 2131231122;

  public static final int bt_clean_pressed = 2131231123;

  public static final int btn_checkbox_checked_mtrl = 2131231124;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231125;

  public static final int btn_checkbox_unchecked_mtrl = 2131231126;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231127;

  public static final int btn_close_automatic_updates = 2131231128;

  public static final int btn_radio_off_mtrl = 2131231129;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131231130;

  public static final int btn_radio_on_mtrl = 2131231131;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131231132;

  public static final int btn_rank_close = 2131231133;

  public static final int btn_selected_black = 2131231134;

  public static final int btn_skip_bg = 2131231135;

  public static final int button_desk_mater_install_progress_bar_drawable = 2131231136;

  public static final int button_desk_normal_install_progress_bar_drawable = 2131231137;

  public static final int button_install_progress_bar_big_picture1_drawable = 2131231138;

  public static final int button_install_progress_bar_drawable = 2131231139;

  public static final int button_progress_bar_colorful_img = 2131231140;

  public static final int button_progress_bar_drawable = 2131231141;

  public static final int button_progress_bar_drawable_big_icon = 2131231142;

  public static final int button_progress_bar_drawable_big_img1 = 2131231143;

  public static final int button_progress_bar_drawable_big_img2 = 2131231144;

  public static final int button_progress_bar_drawable_desktop = 2131231145;

  public static final int button_progress_bar_drawable_detail = 2131231146;

  public static final int button_progress_bar_drawable_small_icon = 2131231147;

  public static final int cache_loading = 2131231148;

  public static final int category_app_download = 2131231149;

  public static final int category_app_download2 = 2131231150;

  public static final int category_app_tag_bg = 2131231151;

  public static final int category_defult_icon = 2131231152;

  public static final int category_item_star = 2131231153;

  public static final int category_tab_item_bg = 2131231154;

  public static final int circle_background = 2131231155;

  public static final int clean_complete = 2131231156;

  public static final int clean_complete_retry_download_grid_icon_bg = 2131231157;

  public static final int clean_complete_retry_download_icon_bg = 2131231158;

  public static final int clean_complete_retry_download_single_icon_bg = 2131231159;

  public static final int clean_expand = 2131231160;

  public static final int clean_icon = 2131231161;

  public static final int clean_notice_button_icon = 2131231162;

  public static final int clean_pick = 2131231163;

  public static final int clean_scan_unused_app_icon_bg = 2131231164;

  public static final int clean_size_circle = 2131231165;

  public static final int clean_space_deep_clean_bg = 2131231166;

  public static final int clean_space_list_bg = 2131231167;

  public static final int clean_warning_icon = 2131231168;

  public static final int click_search_word_shape = 2131231169;

  public static final int close_grey = 2131231170;

  public static final int close_icon = 2131231171;

  public static final int colorful_img_button_open_bg = 2131231172;

  public static final int common_dialog_shape_point = 2131231173;

  public static final int common_download_progress = 2131231174;

  public static final int common_img_arrow_down = 2131231175;

  public static final int common_img_arrow_up = 2131231176;

  public static final int common_img_select_disable = 2131231177;

  public static final int common_img_select_no = 2131231178;

  public static final int common_img_select_no_adapter_night = 2131231179;

  public static final int common_img_select_no_immersive = 2131231180;

  public static final int common_img_select_no_white = 2131231181;

  public static final int common_img_select_no_white_default_vos = 2131231182;

  public static final int common_img_select_yes = 2131231183;

  public static final int common_img_select_yes_adapter_night = 2131231184;

  public static final int common_img_select_yes_white = 2131231185;

  public static final int common_img_select_yes_white_no_vos = 2131231186;

  public static final int common_load_default_no_content_icon = 2131231187;

  public static final int common_load_default_no_content_icon_android_16 = 2131231188;

  public static final int common_load_default_no_download_icon = 2131231189;

  public static final int common_load_default_no_network_icon = 2131231190;

  public static final int common_load_default_no_network_icon_android_16 = 2131231191;

  public static final int common_load_default_no_update_icon = 2131231192;

  public static final int common_load_no_update_icon = 2131231193;

  public static final int common_phone_storage_progress = 2131231194;

  public static final int common_radio_20_button_bg = 2131231195;

  /**
   * These six common_switch_custom_ fields have values distinct from the like-named
   * switch_custom_*_light fields further down. For example, common_switch_custom_thumb_off_light
   * is 2131231196 while switch_custom_thumb_off_light is 2131231991, so swapping one name for the
   * other changes the number passed on.
   */
  public static final int common_switch_custom_thumb_off_light = 2131231196;

  public static final int common_switch_custom_thumb_on_light = 2131231197;

  public static final int common_switch_custom_thumb_selector_light = 2131231198;

  public static final int common_switch_custom_track_off_light = 2131231199;

  public static final int common_switch_custom_track_on_light = 2131231200;

  public static final int common_switch_custom_track_selector_light = 2131231201;

  public static final int common_tips_icon = 2131231202;

  public static final int common_white_button_bg_selector_border = 2131231203;

  public static final int common_white_button_bg_selector_border_default = 2131231204;

  public static final int common_white_button_bg_selector_border_pressed = 2131231205;

  public static final int confirm_close_btn_bg = 2131231206;

  public static final int count_indicator_active = 2131231207;

  public static final int count_indicator_normal = 2131231208;

  /**
   * No field holds 2131231209; the value jumps from 2131231208 on the field above to 2131231210
   * here.
   */
  public static final int default_horizontal_bg = 2131231210;

  public static final int default_vertical_bg = 2131231211;

  public static final int delete_install_record = 2131231212;

  public static final int design_fab_background = 2131231213;

  public static final int design_ic_visibility = 2131231214;

  public static final int design_ic_visibility_off = 2131231215;

  public static final int design_password_eye = 2131231216;

  public static final int design_snackbar_background = 2131231217;

  public static final int desktop_app_default_icon = 2131231218;

  public static final int desktop_app_privacy_bg = 2131231219;

  public static final int desktop_appstore_icon = 2131231220;

  public static final int desktop_button_bg = 2131231221;

  public static final int desktop_folder_app_icon = 2131231222;

  public static final int desktop_folder_default_background = 2131231223;

  public static final int desktop_folder_game_icon = 2131231224;

  public static final int desktop_folder_hot_word_fire = 2131231225;

  public static final int desktop_folder_icon_background = 2131231226;

  public static final int desktop_folder_load_default_button_bg = 2131231227;

  public static final int desktop_folder_page_button_bg = 2131231228;

  public static final int desktop_folder_real_app_icon = 2131231229;

  public static final int desktop_folder_real_game_icon = 2131231230;

  public static final int desktop_folder_refresh_arrow_left = 2131231231;

  public static final int desktop_folder_refresh_arrow_right = 2131231232;

  public static final int desktop_folder_refresh_finger_left = 2131231233;

  public static final int desktop_folder_refresh_finger_right = 2131231234;

  public static final int desktop_folder_refresh_over_slider_left = 2131231235;

  public static final int desktop_folder_refresh_over_slider_right = 2131231236;

  public static final int desktop_folder_rise = 2131231237;

  public static final int desktop_folder_search_background = 2131231238;

  public static final int desktop_game_privacy_bg = 2131231239;

  public static final int desktop_get_more_apps_appstore_icon = 2131231240;

  public static final int desktop_install_all_normal = 2131231241;

  public static final int desktop_pause_all = 2131231242;

  public static final int desktop_search_icon = 2131231243;

  public static final int desktop_update_show_icon = 2131231244;

  public static final int detail_ads_icon = 2131231245;

  public static final int detail_big_pic_download_bg = 2131231246;

  public static final int detail_big_pic_download_hor_bg = 2131231247;

  public static final int detail_bottom_btn_bg = 2131231248;

  public static final int detail_des_bg = 2131231249;

  public static final int detail_description_expand = 2131231250;

  public static final int detail_download_icon_black = 2131231251;

  public static final int detail_free_icon = 2131231252;

  public static final int detail_head_card_bg = 2131231253;

  public static final int detail_score_icon_black = 2131231254;

  public static final int detail_security_icon = 2131231255;

  public static final int detail_set_default_content_img = 2131231256;

  public static final int detail_shot_no_pic = 2131231257;

  public static final int detail_uninstall_btn_bg = 2131231258;

  public static final int detail_view_all = 2131231259;

  public static final int dialog_bg = 2131231260;

  public static final int dialog_bg_adapter_night = 2131231261;

  public static final int dialog_close = 2131231262;

  public static final int dialog_close_new = 2131231263;

  public static final int dialog_space_clean_float_layer_bg = 2131231264;

  public static final int dl_error_msg_icon = 2131231265;

  public static final int down_arrow = 2131231266;

  public static final int download_blue = 2131231267;

  public static final int download_complete = 2131231268;

  public static final int download_complete_rom3 = 2131231269;

  public static final int download_complete_rom4 = 2131231270;

  public static final int download_complete_status_b = 2131231271;

  public static final int download_complete_status_b_rom3 = 2131231272;

  public static final int download_complete_status_w = 2131231273;

  public static final int download_complete_status_w_rom3 = 2131231274;

  public static final int download_detail_line = 2131231275;

  public static final int download_mag_delete = 2131231276;

  public static final int download_warning = 2131231277;

  public static final int download_warning_icon = 2131231278;

  public static final int download_warning_icon_rom3 = 2131231279;

  public static final int download_warning_icon_rom4 = 2131231280;

  public static final int download_warning_rom3 = 2131231281;

  public static final int download_warning_rom4 = 2131231282;

  public static final int download_white = 2131231283;

  public static final int downloader = 2131231284;

  public static final int downloading = 2131231285;

  public static final int downloading_anim = 2131231286;

  public static final int downloading_anim_rom3 = 2131231287;

  public static final int downloading_anim_rom4 = 2131231288;

  public static final int downloading_blue = 2131231289;

  public static final int downloading_highlight = 2131231290;

  public static final int downloading_item_menu = 2131231291;

  public static final int downloading_item_menu_delete = 2131231292;

  public static final int downloading_item_menu_download_now = 2131231293;

  public static final int downloading_rom3 = 2131231294;

  public static final int downloading_rom4 = 2131231295;

  public static final int downloading_status_anim_b = 2131231296;

  public static final int downloading_status_anim_b_rom3 = 2131231297;

  public static final int downloading_status_anim_w = 2131231298;

  public static final int downloading_status_anim_w_rom3 = 2131231299;

  public static final int downloading_white = 2131231300;

  public static final int edit_content_border = 2131231301;

  public static final int edit_content_border_fail = 2131231302;

  public static final int edit_content_frame = 2131231303;

  public static final int expend_grey = 2131231304;

  public static final int factor_click_tips = 2131231305;

  public static final int feedback_type_select = 2131231306;

  public static final int feedback_type_unselect = 2131231307;

  public static final int folder_dl_entry = 2131231308;

  public static final int game_icon = 2131231309;

  public static final int go_home = 2131231310;

  public static final int gradient_detail_bottom_btn = 2131231311;

  public static final int gradient_monthly_subject_one_label = 2131231312;

  public static final int gradient_necessary_bottom_bg = 2131231313;

  public static final int gradient_view_more = 2131231314;

  public static final int half_store_back_bg = 2131231315;

  public static final int home_rise = 2131231316;

  public static final int home_subject_title_end_drawable = 2131231317;

  public static final int home_subject_title_start_drawable = 2131231318;

  public static final int home_tab_app = 2131231319;

  public static final int home_tab_bg_normal = 2131231320;

  public static final int home_tab_bg_preesed = 2131231321;

  public static final int home_tab_bg_transparent = 2131231322;

  public static final int home_tab_downloads = 2131231323;

  public static final int home_tab_game = 2131231324;

  public static final int home_tab_recommended = 2131231325;

  public static final int home_tab_search = 2131231326;

  public static final int home_tab_top = 2131231327;

  public static final int home_widget_close = 2131231328;

  public static final int hot_apps = 2131231329;

  public static final int hot_games = 2131231330;

  public static final int i_manage_cleanup = 2131231331;

  public static final int ic_arrow_down_24dp = 2131231332;

  public static final int ic_clock_black_24dp = 2131231333;

  public static final int ic_des_arrow_right = 2131231334;

  public static final int ic_high_heat = 2131231335;

  public static final int ic_keyboard_black_24dp = 2131231336;

  public static final int ic_launcher = 2131231337;

  public static final int ic_launcher_boot_guide = 2131231338;

  public static final int ic_m3_chip_check = 2131231339;

  public static final int ic_m3_chip_checked_circle = 2131231340;

  public static final int ic_m3_chip_close = 2131231341;

  public static final int ic_mtrl_checked_circle = 2131231342;

  public static final int ic_mtrl_chip_checked_black = 2131231343;

  public static final int ic_mtrl_chip_checked_circle = 2131231344;

  public static final int ic_mtrl_chip_close_circle = 2131231345;

  public static final int ic_new_phone_recommend = 2131231346;

  public static final int ic_pause = 2131231347;

  public static final int ic_play = 2131231348;

  public static final int ic_top_down_blue = 2131231349;

  public static final int ic_white_back = 2131231350;

  public static final int icon_arrow_circle_background = 2131231351;

  public static final int icon_common_dialog_seekbar_qipao = 2131231352;

  public static final int icon_full_screen = 2131231353;

  public static final int icon_google_play = 2131231354;

  public static final int icon_mask = 2131231355;

  public static final int icon_notify_b = 2131231356;

  public static final int icon_replay = 2131231357;

  public static final int icon_small_screen = 2131231358;

  public static final int install_failed = 2131231359;

  public static final int install_failed_icon = 2131231360;

  public static final int install_failed_icon_rom3 = 2131231361;

  public static final int install_failed_icon_rom4 = 2131231362;

  public static final int install_failed_rom3 = 2131231363;

  public static final int install_failed_rom4 = 2131231364;

  public static final int install_failed_status_b = 2131231365;

  public static final int install_failed_status_b_rom3 = 2131231366;

  public static final int install_failed_status_w = 2131231367;

  public static final int install_failed_status_w_rom3 = 2131231368;

  public static final int install_over_threshold_tip_method_border = 2131231369;

  public static final int install_rec_icon_risk = 2131231370;

  public static final int install_rec_icon_safe = 2131231371;

  public static final int install_rec_icon_virus_scanning = 2131231372;

  public static final int install_record_check_selector = 2131231373;

  public static final int install_reddc_icon_virus = 2131231374;

  public static final int installed_necessary_icon = 2131231375;

  public static final int installed_necessary_top_bg = 2131231376;

  public static final int installed_necessary_top_bg_big = 2131231377;

  public static final int installed_recommend_install_all = 2131231378;

  public static final int installing = 2131231379;

  public static final int installing_blue = 2131231380;

  public static final int installing_notify_icon_anim_b = 2131231381;

  public static final int installing_notify_icon_anim_b_rom3 = 2131231382;

  public static final int installing_notify_icon_anim_w = 2131231383;

  public static final int installing_notify_icon_anim_w_rom3 = 2131231384;

  public static final int installing_rom3 = 2131231385;

  public static final int installing_rom4 = 2131231386;

  public static final int installing_white = 2131231387;

  public static final int jar_stat3_sys_icon_notify_b = 2131231388;

  public static final int jar_stat3_sys_icon_notify_w = 2131231389;

  public static final int launch_confirm_provicy_police_layout_bg_shape = 2131231390;

  public static final int launch_logo = 2131231391;

  public static final int launch_logo_layer = 2131231392;

  public static final int law_start_page_img_big = 2131231393;

  public static final int layout_monthly_buttom = 2131231394;

  public static final int line_cleanup = 2131231395;

  public static final int list_item_bg_selector_no_radius = 2131231396;

  public static final int list_item_bg_selector_no_radius_dialog = 2131231397;

  public static final int list_item_bg_selector_radius_16 = 2131231398;

  public static final int list_item_normal_bg = 2131231399;

  public static final int list_item_normal_bg_radius_16 = 2131231400;

  public static final int list_item_selected_bg = 2131231401;

  public static final int list_item_selected_bg_radius_16 = 2131231402;

  public static final int little_person = 2131231403;

  public static final int loading_bg = 2131231404;

  public static final int loading_bg_bottom = 2131231405;

  public static final int m3_appbar_background = 2131231406;

  public static final int m3_popupmenu_background_overlay = 2131231407;

  public static final int m3_radiobutton_ripple = 2131231408;

  public static final int m3_selection_control_ripple = 2131231409;

  public static final int m3_tabs_background = 2131231410;

  public static final int m3_tabs_line_indicator = 2131231411;

  public static final int m3_tabs_rounded_line_indicator = 2131231412;

  public static final int m3_tabs_transparent_background = 2131231413;

  public static final int main_setting = 2131231414;

  public static final int major_update_icon = 2131231415;

  public static final int manage_account_icon_bg = 2131231416;

  public static final int manage_back_arrow = 2131231417;

  public static final int manage_delete_icon_new = 2131231418;

  public static final int manage_download_item_tip_btn_bg = 2131231419;

  public static final int manage_download_tip_bg = 2131231420;

  public static final int manage_feedback = 2131231421;

  public static final int manage_feedback_icon = 2131231422;

  public static final int manage_item_bg_selector = 2131231423;

  public static final int manage_item_normal_bg = 2131231424;

  public static final int manage_item_selected_bg = 2131231425;

  public static final int manage_settings_icon_new = 2131231426;

  public static final int manage_uninstall_icon = 2131231427;

  public static final int manager_app_clone = 2131231428;

  public static final int manager_app_uninstall = 2131231429;

  public static final int manager_app_update = 2131231430;

  public static final int manager_authority_management = 2131231431;

  public static final int manager_download_icon = 2131231432;

  public static final int manager_game_pre_order_icon = 2131231433;

  public static final int manager_setting_back = 2131231434;

  public static final int manager_space_clean_icon = 2131231435;

  public static final int material_cursor_drawable = 2131231436;

  public static final int material_ic_calendar_black_24dp = 2131231437;

  public static final int material_ic_clear_black_24dp = 2131231438;

  public static final int material_ic_edit_black_24dp = 2131231439;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231440;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231441;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231442;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231443;

  public static final int material_ic_menu_arrow_down_black_24dp = 2131231444;

  public static final int material_ic_menu_arrow_up_black_24dp = 2131231445;

  public static final int mobile_dialog_shape_point = 2131231446;

  public static final int mobile_down_seek_bar_progress_style = 2131231447;

  public static final int mobile_down_seek_bar_style = 2131231448;

  public static final int model_incompatible_tips_img = 2131231449;

  public static final int monthly_recommend_app_check_no = 2131231450;

  public static final int monthly_recommend_arrow = 2131231451;

  public static final int monthly_recommend_arrow_white = 2131231452;

  public static final int monthly_recommend_default_bg = 2131231453;

  public static final int monthly_recommend_get_btn_bg = 2131231454;

  public static final int monthly_recommend_select_all_no = 2131231455;

  public static final int monthly_recommend_subject_one_bg = 2131231456;

  public static final int monthly_recommend_subject_title_left = 2131231457;

  public static final int monthly_recommend_title_left = 2131231458;

  public static final int monthly_recommend_title_right = 2131231459;

  public static final int monthly_recommend_title_subject_right = 2131231460;

  public static final int mtrl_dialog_background = 2131231461;

  public static final int mtrl_dropdown_arrow = 2131231462;

  public static final int mtrl_ic_arrow_drop_down = 2131231463;

  public static final int mtrl_ic_arrow_drop_up = 2131231464;

  public static final int mtrl_ic_cancel = 2131231465;

  public static final int mtrl_ic_error = 2131231466;

  public static final int mtrl_navigation_bar_item_background = 2131231467;

  public static final int mtrl_popupmenu_background = 2131231468;

  public static final int mtrl_popupmenu_background_overlay = 2131231469;

  public static final int mtrl_tabs_default_indicator = 2131231470;

  public static final int navigation_empty_icon = 2131231471;

  public static final int necessary_img_select_no = 2131231472;

  public static final int necessary_img_select_yes = 2131231473;

  public static final int new_dialog_close_btn = 2131231474;

  /**
   * new_first (2131231475), new_second (2131231477) and new_third (2131231478) are not
   * consecutive, because new_icon_default takes 2131231476 between them. Adding one to new_first
   * gives new_icon_default, not new_second.
   */
  public static final int new_first = 2131231475;

  public static final int new_icon_default = 2131231476;

  public static final int new_second = 2131231477;

  public static final int new_third = 2131231478;

  public static final int night_dialog_close = 2131231479;

  public static final int no_clean_data_deep_clean_bg = 2131231480;

  public static final int no_network_retry_btn_bg = 2131231481;

  public static final int noti_guide_download = 2131231482;

  public static final int noti_guide_multiple_download = 2131231483;

  public static final int noti_guide_update = 2131231484;

  public static final int noti_guide_view_bg = 2131231485;

  public static final int notification_action_background = 2131231486;

  public static final int notification_appstore_icon_rom3 = 2131231487;

  public static final int notification_appstore_icon_rom4 = 2131231488;

  public static final int notification_appstore_icon_vos2 = 2131231489;

  public static final int notification_bg = 2131231490;

  public static final int notification_bg_low = 2131231491;

  public static final int notification_bg_low_normal = 2131231492;

  public static final int notification_bg_low_pressed = 2131231493;

  public static final int notification_bg_normal = 2131231494;

  public static final int notification_bg_normal_pressed = 2131231495;

  public static final int notification_custom_appstore_icon_rom4 = 2131231496;

  public static final int notification_custom_icon_vos2 = 2131231497;

  public static final int notification_icon_background = 2131231498;

  public static final int notification_template_icon_bg = 2131231499;

  public static final int notification_template_icon_low_bg = 2131231500;

  public static final int notification_tile_bg = 2131231501;

  public static final int notify_action_download = 2131231502;

  public static final int notify_app_open = 2131231503;

  public static final int notify_app_update = 2131231504;

  public static final int notify_download_complete = 2131231505;

  public static final int notify_download_complete_rom3 = 2131231506;

  public static final int notify_download_complete_rom4 = 2131231507;

  public static final int notify_guide_dialog_bg = 2131231508;

  public static final int notify_installing = 2131231509;

  public static final int notify_installing_rom3 = 2131231510;

  public static final int notify_installing_rom4 = 2131231511;

  public static final int notify_panel_notification_icon_bg = 2131231512;

  public static final int notify_rec_label_bg_data_shape = 2131231513;

  public static final int notify_rec_label_bg_main_shape = 2131231514;

  /**
   * The three rank shapes are consecutive: notify_rec_label_bg_rank_n_shape equals 2131231514 + n
   * for n from 1 to 3. For n = 2 that is 2131231516.
   */
  public static final int notify_rec_label_bg_rank_1_shape = 2131231515;

  public static final int notify_rec_label_bg_rank_2_shape = 2131231516;

  public static final int notify_rec_label_bg_rank_3_shape = 2131231517;

  public static final int notify_rec_label_bg_score_shape = 2131231518;

  public static final int notify_rec_label_data = 2131231519;

  /**
   * The three rank labels are consecutive: notify_rec_label_rank_n equals 2131231519 + n for n
   * from 1 to 3. For n = 3 that is 2131231522. notify_rec_label_data at 2131231519 sits just
   * before them.
   */
  public static final int notify_rec_label_rank_1 = 2131231520;

  public static final int notify_rec_label_rank_2 = 2131231521;

  public static final int notify_rec_label_rank_3 = 2131231522;

  public static final int notify_rec_label_score = 2131231523;

  public static final int open_blue = 2131231524;

  public static final int open_white = 2131231525;

  public static final int ordered_game_tag_icon = 2131231526;

  /**
   * Numbering continues without a break from 2131231526 into this run of torviria_ names, which
   * take 2131231527 through 2131231760. Values therefore do not follow the alphabetical order of
   * the names: these fall numerically between ordered_game_tag_icon and package_icon_bg.
   */
  public static final int torviria_anim_fab_rom14_0 = 2131231527;

  public static final int torviria_badgedrawable_mark_important_rom13_5 = 2131231528;

  public static final int torviria_dialog_background_rom13_5 = 2131231529;

  public static final int torviria_dialog_scrollbar_vertical_rom13_5 = 2131231530;

  public static final int torviria_fill_color_gray_ripple_oval_vos5_0 = 2131231531;

  public static final int torviria_fill_color_gray_ripple_vos5_0 = 2131231532;

  public static final int torviria_scrollbar_handle_vertical_rom13_0 = 2131231533;

  public static final int torviria_scrollbar_vigour_fastscroll_thumb_light_rom13_0 = 2131231534;

  public static final int torviria_seekbar_control_background_32dp_material_vos5_0 = 2131231535;

  public static final int torviria_seekbar_horizontal_rom13_5 = 2131231536;

  public static final int torviria_seekbar_horizontal_vos5_0 = 2131231537;

  public static final int torviria_seekbar_level_horizontal_light_rom13_5 = 2131231538;

  public static final int torviria_seekbar_level_horizontal_light_vos5_0 = 2131231539;

  public static final int torviria_seekbar_level_thumb_rom13_5 = 2131231540;

  public static final int torviria_seekbar_level_tick_mark_rom13_5 = 2131231541;

  public static final int torviria_seekbar_level_tick_mark_vos5_0 = 2131231542;

  public static final int torviria_seekbar_progress_horizontal_light_rom13_5 = 2131231543;

  public static final int torviria_seekbar_progress_horizontal_light_vos5_0 = 2131231544;

  public static final int torviria_seekbar_progress_horizontal_secondery_bg_light_rom13_5 = 2131231545;

  public static final int torviria_seekbar_progress_horizontal_secondery_bg_light_vos5_0 = 2131231546;

  public static final int torviria_seekbar_thumb_light_rom13_5 = 2131231547;

  public static final int torviria_seekbar_thumb_material_anim_vos5_0 = 2131231548;

  public static final int torviria_seekbar_thumb_normal_light_rom13_5 = 2131231549;

  public static final int torviria_seekbar_thumb_pressed_to_unpressed_animation_vos5_0 = 2131231550;

  public static final int torviria_seekbar_thumb_pressed_to_unpressed_vos5_0 = 2131231551;

  public static final int torviria_seekbar_thumb_scale_mid_rom16_0 = 2131231552;

  public static final int torviria_seekbar_thumb_scale_rom16_0 = 2131231553;

  public static final int torviria_seekbar_thumb_unpressed_to_pressed_animation_vos5_0 = 2131231554;

  public static final int torviria_seekbar_thumb_unpressed_to_pressed_vos5_0 = 2131231555;

  public static final int torviria_seekbar_toast_bg_rom14_0 = 2131231556;

  public static final int torviria_seekbar_track_vigour_vos5_0 = 2131231557;

  public static final int torviria_sheet_bg_rom14_0 = 2131231558;

  public static final int torviria_sheet_exit_fos14_0 = 2131231559;

  public static final int torviria_sheet_exit_fos15_0 = 2131231560;

  public static final int torviria_sheet_exit_no_color_rom14_0 = 2131231561;

  public static final int torviria_sheet_exit_rom14_0 = 2131231562;

  public static final int torviria_sheet_exit_rom15_0 = 2131231563;

  public static final int torviria_sheet_handle_bar_fos15_0 = 2131231564;

  public static final int torviria_sheet_handle_bar_rom14_0 = 2131231565;

  public static final int torviria_toolbar_icon_back_vos5 = 2131231566;

  public static final int torviria_toolbar_icon_back_vos6 = 2131231567;

  public static final int torviria_toolbar_icon_back_vos7 = 2131231568;

  public static final int torviria_toolbar_icon_left_arrow = 2131231569;

  public static final int torviria_toolbar_icon_right_arrow = 2131231570;

  public static final int torviria_vcheckbox_all_none_anim_off_light_13_5 = 2131231571;

  public static final int torviria_vcheckbox_all_none_anim_off_light_14_0 = 2131231572;

  public static final int torviria_vcheckbox_all_none_anim_off_light_5_0 = 2131231573;

  public static final int torviria_vcheckbox_all_none_anim_on_light_13_5 = 2131231574;

  public static final int torviria_vcheckbox_all_none_anim_on_light_14_0 = 2131231575;

  public static final int torviria_vcheckbox_all_none_anim_on_light_5_0 = 2131231576;

  public static final int torviria_vcheckbox_all_none_dialog_anim_off_light_13_5 = 2131231577;

  public static final int torviria_vcheckbox_all_none_dialog_anim_off_light_14_0 = 2131231578;

  public static final int torviria_vcheckbox_all_none_dialog_anim_on_light_13_5 = 2131231579;

  public static final int torviria_vcheckbox_all_none_dialog_anim_on_light_14_0 = 2131231580;

  public static final int torviria_vcheckbox_all_none_picture_anim_off_light_13_5 = 2131231581;

  public static final int torviria_vcheckbox_all_none_picture_anim_off_light_14_0 = 2131231582;

  public static final int torviria_vcheckbox_all_none_picture_anim_off_light_5_0 = 2131231583;

  public static final int torviria_vcheckbox_all_none_picture_anim_on_light_13_5 = 2131231584;

  public static final int torviria_vcheckbox_all_none_picture_anim_on_light_14_0 = 2131231585;

  public static final int torviria_vcheckbox_all_none_picture_anim_on_light_5_0 = 2131231586;

  public static final int torviria_vcheckbox_all_part_anim_off_light_13_5 = 2131231587;

  public static final int torviria_vcheckbox_all_part_anim_off_light_14_0 = 2131231588;

  public static final int torviria_vcheckbox_all_part_anim_off_light_5_0 = 2131231589;

  public static final int torviria_vcheckbox_all_part_anim_on_light_13_5 = 2131231590;

  public static final int torviria_vcheckbox_all_part_anim_on_light_14_0 = 2131231591;

  public static final int torviria_vcheckbox_all_part_anim_on_light_5_0 = 2131231592;

  public static final int torviria_vcheckbox_all_part_picture_anim_off_light_13_5 = 2131231593;

  public static final int torviria_vcheckbox_all_part_picture_anim_off_light_14_0 = 2131231594;

  public static final int torviria_vcheckbox_all_part_picture_anim_off_light_5_0 = 2131231595;

  public static final int torviria_vcheckbox_all_part_picture_anim_on_light_13_5 = 2131231596;

  public static final int torviria_vcheckbox_all_part_picture_anim_on_light_14_0 = 2131231597;

  public static final int torviria_vcheckbox_all_part_picture_anim_on_light_5_0 = 2131231598;

  public static final int torviria_vcheckbox_dialog_off_normal_light_13_5 = 2131231599;

  public static final int torviria_vcheckbox_dialog_off_normal_light_14_0 = 2131231600;

  public static final int torviria_vcheckbox_dialog_on_normal_light_13_5 = 2131231601;

  public static final int torviria_vcheckbox_dialog_on_normal_light_14_0 = 2131231602;

  public static final int torviria_vcheckbox_off_normal_light_13_5 = 2131231603;

  public static final int torviria_vcheckbox_off_normal_light_14_0 = 2131231604;

  public static final int torviria_vcheckbox_off_normal_light_5_0 = 2131231605;

  public static final int torviria_vcheckbox_on_normal_light_13_5 = 2131231606;

  public static final int torviria_vcheckbox_on_normal_light_14_0 = 2131231607;

  public static final int torviria_vcheckbox_on_normal_light_5_0 = 2131231608;

  public static final int torviria_vcheckbox_part_none_anim_off_light_13_5 = 2131231609;

  public static final int torviria_vcheckbox_part_none_anim_off_light_14_0 = 2131231610;

  public static final int torviria_vcheckbox_part_none_anim_off_light_5_0 = 2131231611;

  public static final int torviria_vcheckbox_part_none_anim_on_light_13_5 = 2131231612;

  public static final int torviria_vcheckbox_part_none_anim_on_light_14_0 = 2131231613;

  public static final int torviria_vcheckbox_part_none_anim_on_light_5_0 = 2131231614;

  public static final int torviria_vcheckbox_part_none_picture_anim_off_light_13_5 = 2131231615;

  public static final int torviria_vcheckbox_part_none_picture_anim_off_light_14_0 = 2131231616;

  public static final int torviria_vcheckbox_part_none_picture_anim_off_light_5_0 = 2131231617;

  public static final int torviria_vcheckbox_part_none_picture_anim_on_light_13_5 = 2131231618;

  public static final int torviria_vcheckbox_part_none_picture_anim_on_light_14_0 = 2131231619;

  public static final int torviria_vcheckbox_part_none_picture_anim_on_light_5_0 = 2131231620;

  public static final int torviria_vcheckbox_part_on_normal_light_13_5 = 2131231621;

  public static final int torviria_vcheckbox_part_on_normal_light_14_0 = 2131231622;

  public static final int torviria_vcheckbox_part_on_normal_light_5_0 = 2131231623;

  public static final int torviria_vcheckbox_picture_off_normal_light_13_5 = 2131231624;

  public static final int torviria_vcheckbox_picture_off_normal_light_14_0 = 2131231625;

  public static final int torviria_vcheckbox_picture_off_normal_light_5_0 = 2131231626;

  public static final int torviria_vcheckbox_picture_on_normal_light_13_5 = 2131231627;

  public static final int torviria_vcheckbox_picture_on_normal_light_14_0 = 2131231628;

  public static final int torviria_vcheckbox_picture_on_normal_light_5_0 = 2131231629;

  public static final int torviria_vcheckbox_picture_part_on_normal_light_13_5 = 2131231630;

  public static final int torviria_vcheckbox_picture_part_on_normal_light_14_0 = 2131231631;

  public static final int torviria_vcheckbox_picture_part_on_normal_light_5_0 = 2131231632;

  public static final int torviria_vedittext_default_background_rom13_5 = 2131231633;

  public static final int torviria_vedittext_default_text_cursor_rom13_5 = 2131231634;

  public static final int torviria_vlistitem_badge_background_rom13_0 = 2131231635;

  public static final int torviria_vlistitem_content_icon_arrow_right_disable_rom14_0 = 2131231636;

  public static final int torviria_vlistitem_content_icon_arrow_right_normal_rom14_0 = 2131231637;

  public static final int torviria_vlistitem_content_icon_arrow_right_normal_rom16_0 = 2131231638;

  public static final int torviria_vlistitem_content_icon_arrow_right_normal_vos7_0 = 2131231639;

  public static final int torviria_vlistitem_content_icon_arrow_right_rom14_0 = 2131231640;

  public static final int torviria_vlistitem_heading_icon_arrow_right_disable_rom14_0 = 2131231641;

  public static final int torviria_vlistitem_heading_icon_arrow_right_normal_rom14_0 = 2131231642;

  public static final int torviria_vlistitem_heading_icon_arrow_right_normal_rom16_0 = 2131231643;

  public static final int torviria_vlistitem_heading_icon_arrow_right_normal_vos7_0 = 2131231644;

  public static final int torviria_vlistitem_heading_icon_arrow_right_rom14_0 = 2131231645;

  public static final int torviria_vlistitem_icon_arrow_disable_rom13_0 = 2131231646;

  public static final int torviria_vlistitem_icon_arrow_down_normal_rom13_5 = 2131231647;

  public static final int torviria_vlistitem_icon_arrow_down_normal_rom14_0 = 2131231648;

  public static final int torviria_vlistitem_icon_arrow_down_normal_vos7_0 = 2131231649;

  public static final int torviria_vlistitem_icon_arrow_down_pressed_rom13_5 = 2131231650;

  public static final int torviria_vlistitem_icon_arrow_down_pressed_rom14_0 = 2131231651;

  public static final int torviria_vlistitem_icon_arrow_down_rom13_5 = 2131231652;

  public static final int torviria_vlistitem_icon_arrow_down_rom14_0 = 2131231653;

  public static final int torviria_vlistitem_icon_arrow_down_vos5_0 = 2131231654;

  public static final int torviria_vlistitem_icon_arrow_down_vos6_0 = 2131231655;

  public static final int torviria_vlistitem_icon_arrow_normal_rom13_0 = 2131231656;

  public static final int torviria_vlistitem_icon_arrow_right_blue_normal_rom13_5 = 2131231657;

  public static final int torviria_vlistitem_icon_arrow_right_blue_normal_rom14_0 = 2131231658;

  public static final int torviria_vlistitem_icon_arrow_right_vos5_0 = 2131231659;

  public static final int torviria_vlistitem_icon_arrow_right_vos6_0 = 2131231660;

  public static final int torviria_vlistitem_icon_arrow_rom13_0 = 2131231661;

  public static final int torviria_vlistitem_icon_arrow_up_normal_rom13_5 = 2131231662;

  public static final int torviria_vlistitem_icon_arrow_up_normal_rom14_0 = 2131231663;

  public static final int torviria_vlistitem_icon_arrow_up_normal_vos5_0 = 2131231664;

  public static final int torviria_vlistitem_icon_arrow_up_pressed_rom13_5 = 2131231665;

  public static final int torviria_vlistitem_icon_arrow_up_pressed_rom14_0 = 2131231666;

  public static final int torviria_vlistitem_icon_arrow_up_pressed_vos5_0 = 2131231667;

  public static final int torviria_vlistitem_icon_arrow_up_rom13_5 = 2131231668;

  public static final int torviria_vlistitem_icon_arrow_up_rom14_0 = 2131231669;

  public static final int torviria_vlistitem_icon_arrow_up_vos5_0 = 2131231670;

  public static final int torviria_vlistpopupwindow_dot_rom13_0 = 2131231671;

  public static final int torviria_vlistpopupwindow_popup_background_rom13_0 = 2131231672;

  public static final int torviria_vlistpopupwindow_scroller_handle_vertical_rom13_0 = 2131231673;

  public static final int torviria_vpageindicator_black_indicator_selected = 2131231674;

  public static final int torviria_vpageindicator_black_indicator_unselected = 2131231675;

  public static final int torviria_vpageindicator_white_indicator_selected = 2131231676;

  public static final int torviria_vpageindicator_white_indicator_unselected = 2131231677;

  public static final int torviria_vprogress_light_change_color_rom13_5 = 2131231678;

  public static final int torviria_vprogress_light_drawable_rom12_0 = 2131231679;

  public static final int torviria_vprogress_light_rom13_5 = 2131231680;

  public static final int torviria_vprogress_light_v17_change_color_rom13_5 = 2131231681;

  public static final int torviria_vprogress_light_v17_rom13_5 = 2131231682;

  public static final int torviria_vprogressbar_horizontal_fos14_0 = 2131231683;

  public static final int torviria_vradiobutton_light_anim_off_13_5 = 2131231684;

  public static final int torviria_vradiobutton_light_anim_off_5_0 = 2131231685;

  public static final int torviria_vradiobutton_light_anim_on_13_5 = 2131231686;

  public static final int torviria_vradiobutton_light_anim_on_5_0 = 2131231687;

  public static final int torviria_vradiobutton_off_normal_light_13_5 = 2131231688;

  public static final int torviria_vradiobutton_off_normal_light_5_0 = 2131231689;

  public static final int torviria_vradiobutton_on_normal_light_13_5 = 2131231690;

  public static final int torviria_vradiobutton_on_normal_light_5_0 = 2131231691;

  public static final int torviria_vspinner_tick_rom13_0 = 2131231692;

  public static final int torviria_vtablayout_background_rom13_0 = 2131231693;

  public static final int torviria_vtablayout_background_vos5_0 = 2131231694;

  public static final int torviria_vtablayout_default_indicator_rom13_0 = 2131231695;

  public static final int torviria_vtablayout_default_indicator_vos5_0 = 2131231696;

  public static final int torviria_vtablayout_icon_mask_bg_rom13_0 = 2131231697;

  public static final int torviria_vtablayout_icon_mask_bg_vos5_0 = 2131231698;

  public static final int torviria_vtipspopupwindow_arrow_bottom_rom14_0 = 2131231699;

  public static final int torviria_vtipspopupwindow_arrow_left_rom14_0 = 2131231700;

  public static final int torviria_vtipspopupwindow_arrow_right_rom14_0 = 2131231701;

  public static final int torviria_vtipspopupwindow_arrow_top_rom14_0 = 2131231702;

  public static final int torviria_vtipspopupwindow_exit_rom13_5 = 2131231703;

  public static final int torviria_vtipspopupwindow_help_exit_rom14_0 = 2131231704;

  public static final int torviria_vtipspopupwindow_scroller_bar_vertical_rom13_0 = 2131231705;

  public static final int torviria_vtipspopupwindow_scroller_bar_vertical_vos6_0 = 2131231706;

  public static final int torviria_vtipspopupwindow_tool_exit_rom14_0 = 2131231707;

  public static final int torviria_vtoolbar_icon_add_vos6 = 2131231708;

  public static final int torviria_vtoolbar_icon_adjust_font_vos6 = 2131231709;

  public static final int torviria_vtoolbar_icon_camera_vos6 = 2131231710;

  public static final int torviria_vtoolbar_icon_choose_vos6 = 2131231711;

  public static final int torviria_vtoolbar_icon_close_x_vos6 = 2131231712;

  public static final int torviria_vtoolbar_icon_complete_vos5 = 2131231713;

  public static final int torviria_vtoolbar_icon_complete_vos6 = 2131231714;

  public static final int torviria_vtoolbar_icon_contact_vos6 = 2131231715;

  public static final int torviria_vtoolbar_icon_convert_doc_vos6 = 2131231716;

  public static final int torviria_vtoolbar_icon_delete_vos6 = 2131231717;

  public static final int torviria_vtoolbar_icon_delivery_vos6 = 2131231718;

  public static final int torviria_vtoolbar_icon_details_vos6 = 2131231719;

  public static final int torviria_vtoolbar_icon_edit_vos6 = 2131231720;

  public static final int torviria_vtoolbar_icon_email_vos6 = 2131231721;

  public static final int torviria_vtoolbar_icon_export_vos6 = 2131231722;

  public static final int torviria_vtoolbar_icon_filter_vos6 = 2131231723;

  public static final int torviria_vtoolbar_icon_fun_description_vos6 = 2131231724;

  public static final int torviria_vtoolbar_icon_game_data_vos6 = 2131231725;

  public static final int torviria_vtoolbar_icon_help_vos6 = 2131231726;

  public static final int torviria_vtoolbar_icon_history_vos6 = 2131231727;

  public static final int torviria_vtoolbar_icon_home_vos6 = 2131231728;

  public static final int torviria_vtoolbar_icon_label_vos6 = 2131231729;

  public static final int torviria_vtoolbar_icon_like_vos6 = 2131231730;

  public static final int torviria_vtoolbar_icon_list_vos6 = 2131231731;

  public static final int torviria_vtoolbar_icon_listen_off_vos6 = 2131231732;

  public static final int torviria_vtoolbar_icon_listen_on_vos6 = 2131231733;

  public static final int torviria_vtoolbar_icon_menu_vos6 = 2131231734;

  public static final int torviria_vtoolbar_icon_message_vos6 = 2131231735;

  public static final int torviria_vtoolbar_icon_more_vos6 = 2131231736;

  public static final int torviria_vtoolbar_icon_music_recognizer_vos6 = 2131231737;

  public static final int torviria_vtoolbar_icon_next_vos6 = 2131231738;

  public static final int torviria_vtoolbar_icon_option_vos6 = 2131231739;

  public static final int torviria_vtoolbar_icon_palace_grid_vos6 = 2131231740;

  public static final int torviria_vtoolbar_icon_picture_vos6 = 2131231741;

  public static final int torviria_vtoolbar_icon_previous_vos6 = 2131231742;

  public static final int torviria_vtoolbar_icon_projection_screen_vos6 = 2131231743;

  public static final int torviria_vtoolbar_icon_ring_bell_vos6 = 2131231744;

  public static final int torviria_vtoolbar_icon_save_vos6 = 2131231745;

  public static final int torviria_vtoolbar_icon_scan_card_vos6 = 2131231746;

  public static final int torviria_vtoolbar_icon_scan_vos6 = 2131231747;

  public static final int torviria_vtoolbar_icon_schedule_vos6 = 2131231748;

  public static final int torviria_vtoolbar_icon_search_vos6 = 2131231749;

  public static final int torviria_vtoolbar_icon_settings_vos6 = 2131231750;

  public static final int torviria_vtoolbar_icon_share_vos6 = 2131231751;

  public static final int torviria_vtoolbar_icon_shop_cart_vos6 = 2131231752;

  public static final int torviria_vtoolbar_icon_sort_vos6 = 2131231753;

  public static final int torviria_vtoolbar_icon_timer_vos6 = 2131231754;

  public static final int torviria_vtoolbar_icon_traffic_switch_vos6 = 2131231755;

  public static final int torviria_vtoolbar_icon_unlock_vos6 = 2131231756;

  public static final int torviria_vtoolbar_icon_video_vos6 = 2131231757;

  public static final int torviria_vtoolbar_icon_voice_vos6 = 2131231758;

  public static final int torviria_vtoolbar_icon_window_scale_big_vos6 = 2131231759;

  public static final int torviria_vtoolbar_icon_window_scale_small_vos6 = 2131231760;

  /**
   * Resumes the other names at 2131231761, one past the last torviria_ field, with no unused value
   * between the two runs.
   */
  public static final int package_icon_bg = 2131231761;

  public static final int package_icon_mask = 2131231762;

  public static final int pause_blue = 2131231763;

  public static final int pause_white = 2131231764;

  public static final int phone_clean_default_apk_icon = 2131231765;

  public static final int phoneclean_img_circle_bg = 2131231766;

  /**
   * The ten digit fields are consecutive, so phoneclean_img_num_d equals 2131231767 + d for d from
   * 0 to 9. For d = 7 that is 2131231774. phoneclean_img_num_point follows at 2131231777, which is
   * 2131231767 + 10.
   */
  public static final int phoneclean_img_num_0 = 2131231767;

  public static final int phoneclean_img_num_1 = 2131231768;

  public static final int phoneclean_img_num_2 = 2131231769;

  public static final int phoneclean_img_num_3 = 2131231770;

  public static final int phoneclean_img_num_4 = 2131231771;

  public static final int phoneclean_img_num_5 = 2131231772;

  public static final int phoneclean_img_num_6 = 2131231773;

  public static final int phoneclean_img_num_7 = 2131231774;

  public static final int phoneclean_img_num_8 = 2131231775;

  public static final int phoneclean_img_num_9 = 2131231776;

  public static final int phoneclean_img_num_point = 2131231777;

  /**
   * The small digits follow the same pattern from their own base: phoneclean_img_small_num_d
   * equals 2131231778 + d. For d = 3 that is 2131231781. phoneclean_img_small_num_point follows at
   * 2131231788, which is 2131231778 + 10.
   */
  public static final int phoneclean_img_small_num_0 = 2131231778;

  public static final int phoneclean_img_small_num_1 = 2131231779;

  public static final int phoneclean_img_small_num_2 = 2131231780;

  public static final int phoneclean_img_small_num_3 = 2131231781;

  public static final int phoneclean_img_small_num_4 = 2131231782;

  public static final int phoneclean_img_small_num_5 = 2131231783;

  public static final int phoneclean_img_small_num_6 = 2131231784;

  public static final int phoneclean_img_small_num_7 = 2131231785;

  public static final int phoneclean_img_small_num_8 = 2131231786;

  public static final int phoneclean_img_small_num_9 = 2131231787;

  public static final int phoneclean_img_small_num_point = 2131231788;

  public static final int play_controls_pause = 2131231789;

  public static final int play_controls_play = 2131231790;

  public static final int pop_layer_arrow_right = 2131231791;

  public static final int pop_layer_default_icon = 2131231792;

  public static final int pop_select = 2131231793;

  public static final int pop_unselect = 2131231794;

  public static final int popup_app_rate_star_new = 2131231795;

  public static final int popup_close_icon = 2131231796;

  public static final int popup_dialog_bg = 2131231797;

  public static final int popup_dialog_bg_app = 2131231798;

  public static final int popup_header_img = 2131231799;

  public static final int popup_recommend_bg = 2131231800;

  public static final int popup_recommend_more_button_bg_selector = 2131231801;

  public static final int popup_recommend_refresh_button_bg_selector = 2131231802;

  public static final int pre_order_multiple_tips_img = 2131231803;

  public static final int preference_list_divider_material = 2131231804;

  public static final int privacy_agreement_delete = 2131231805;

  public static final int privacy_agreement_dialog_bg = 2131231806;

  public static final int problem = 2131231807;

  public static final int progress_bg = 2131231808;

  public static final int progress_blue = 2131231809;

  public static final int provicy_police_dialog_bg = 2131231810;

  /**
   * No field holds 2131231811 or 2131231812; the value jumps by three, from 2131231810 on the
   * field above to 2131231813 here.
   */
  public static final int push_download = 2131231813;

  public static final int push_notify_mask = 2131231814;

  public static final int push_official = 2131231815;

  public static final int radio_chosed = 2131231816;

  public static final int radio_no_chosed = 2131231817;

  public static final int radio_style_one_selector = 2131231818;

  public static final int rec_app_icon = 2131231819;

  public static final int rec_banner_bg = 2131231820;

  public static final int rec_desktop_app_privacy_bg = 2131231821;

  public static final int rec_desktop_game_privacy_bg = 2131231822;

  public static final int rec_folder_app_icon = 2131231823;

  public static final int rec_folder_game_icon = 2131231824;

  public static final int rec_noti_guide_download = 2131231825;

  public static final int rec_noti_guide_multiple_download = 2131231826;

  public static final int rec_noti_guide_update = 2131231827;

  /**
   * No field holds 2131231828; the value jumps from 2131231827 on the field above to 2131231829
   * here.
   */
  public static final int rec_selector_item_round = 2131231829;

  public static final int rec_uninstall_icon = 2131231830;

  public static final int recommend_arrow_more = 2131231831;

  public static final int recommend_style_bg_blue = 2131231832;

  public static final int recommend_style_bg_cyan = 2131231833;

  public static final int recommend_style_bg_orange = 2131231834;

  public static final int recommend_style_bg_pink = 2131231835;

  public static final int recommend_style_bg_purple = 2131231836;

  public static final int recommend_style_bg_red = 2131231837;

  public static final int recommend_style_bg_yellow = 2131231838;

  public static final int rectangle_transparent = 2131231839;

  public static final int red_tag = 2131231840;

  public static final int release_data_img = 2131231841;

  public static final int release_date_gray_icon = 2131231842;

  public static final int resolver_icon_placeholder = 2131231843;

  public static final int retry_blue = 2131231844;

  public static final int retry_white = 2131231845;

  public static final int rom90_black_back_icon = 2131231846;

  public static final int round_plate = 2131231847;

  public static final int round_plate_shadow = 2131231848;

  public static final int rubbish_icon = 2131231849;

  public static final int rubbish_notice_icon = 2131231850;

  public static final int scan_entrance = 2131231851;

  public static final int search_arrow_up = 2131231852;

  public static final int search_box_bg_transition = 2131231853;

  public static final int search_box_bg_transition_festival = 2131231854;

  public static final int search_box_bg_transition_festival_dark = 2131231855;

  public static final int search_box_input_clear = 2131231856;

  public static final int search_category_star = 2131231857;

  public static final int search_down_black = 2131231858;

  public static final int search_down_black_normal = 2131231859;

  public static final int search_down_gray = 2131231860;

  public static final int search_down_gray_normal = 2131231861;

  public static final int search_down_white = 2131231862;

  public static final int search_edit_cursor_shape = 2131231863;

  public static final int search_hot_list_item_str_name_bg_normal = 2131231864;

  public static final int search_hot_list_item_str_name_bg_press = 2131231865;

  public static final int search_magnifier = 2131231866;

  public static final int search_result_get_all_bg = 2131231867;

  public static final int search_result_no_offical_tag_bg = 2131231868;

  public static final int search_result_normall_tag_bg = 2131231869;

  public static final int search_result_offical_tag_bg = 2131231870;

  public static final int search_result_tag_bg = 2131231871;

  /**
   * No field holds 2131231872; the value jumps from 2131231871 on the field above to 2131231873
   * here.
   */
  public static final int search_result_tag_suit_download = 2131231873;

  public static final int search_result_tag_suit_download_gray = 2131231874;

  public static final int search_result_tag_suit_pause = 2131231875;

  public static final int secure = 2131231876;

  public static final int secure_icon = 2131231877;

  public static final int secure_icon_big = 2131231878;

  public static final int selector_bg_app_install_item = 2131231879;

  public static final int selector_bg_light_press = 2131231880;

  public static final int selector_big_button_normal_bg = 2131231881;

  public static final int selector_bottom_download_bg_detail = 2131231882;

  public static final int selector_desktop_light_white_button = 2131231883;

  public static final int selector_download_bg_desktop = 2131231884;

  public static final int selector_download_bg_detail_exclusive = 2131231885;

  public static final int selector_download_bg_installed_necessary = 2131231886;

  public static final int selector_old_small_button_normal_bg = 2131231887;

  public static final int selector_small_button_normal_bg = 2131231888;

  public static final int selector_upgrade_mode_radio_btn = 2131231889;

  public static final int seletor_order_bt_bg = 2131231890;

  public static final int seletor_order_bt_bg_light = 2131231891;

  public static final int set_rec_detail_default = 2131231892;

  public static final int setting = 2131231893;

  public static final int shape_back_bg = 2131231894;

  public static final int shape_bg_app_icon_btm = 2131231895;

  public static final int shape_bg_app_icon_dlg_bord = 2131231896;

  public static final int shape_bg_colorful_img = 2131231897;

  public static final int shape_boot_guide_jovi = 2131231898;

  public static final int shape_boot_guide_jovi_down = 2131231899;

  public static final int shape_boot_guide_scroll_bar = 2131231900;

  public static final int shape_boot_guide_scroll_bar_fos15 = 2131231901;

  public static final int shape_boot_guide_vos2 = 2131231902;

  public static final int shape_boot_guide_vos2_down = 2131231903;

  public static final int shape_button_install_normal = 2131231904;

  public static final int shape_checked_btn_boot_vos_2_1 = 2131231905;

  public static final int shape_checked_btn_boot_vos_2_1_common = 2131231906;

  public static final int shape_checked_btn_boot_vos_2_1_down = 2131231907;

  public static final int shape_common_btn_boot_laucher = 2131231908;

  public static final int shape_common_button_bg = 2131231909;

  public static final int shape_common_button_bg_2 = 2131231910;

  public static final int shape_common_dialog_btn_bg11 = 2131231911;

  public static final int shape_common_dialog_btn_bg12 = 2131231912;

  public static final int shape_common_dialog_btn_bg12_20_radius = 2131231913;

  public static final int shape_common_dialog_btn_bg13_adapter_dark = 2131231914;

  public static final int shape_common_dialog_btn_bg14_adapter_dark = 2131231915;

  public static final int shape_common_dialog_btn_bg15 = 2131231916;

  public static final int shape_common_dialog_btn_bg16 = 2131231917;

  public static final int shape_common_dialog_btn_bg9 = 2131231918;

  public static final int shape_common_dialog_btn_bg_enable_false = 2131231919;

  public static final int shape_common_dialog_btn_bg_fos15 = 2131231920;

  public static final int shape_common_dialog_btn_boot = 2131231921;

  public static final int shape_common_dialog_btn_boot_jovi = 2131231922;

  public static final int shape_common_dialog_btn_boot_vos2 = 2131231923;

  public static final int shape_common_dialog_btn_normal_bg13 = 2131231924;

  public static final int shape_common_dialog_btn_normal_bg14 = 2131231925;

  public static final int shape_desktop_white_button_normal = 2131231926;

  public static final int shape_desktop_white_button_press = 2131231927;

  public static final int shape_detail_des_buttom_bg = 2131231928;

  public static final int shape_detail_empty_search_bg = 2131231929;

  public static final int shape_detail_had_order = 2131231930;

  public static final int shape_detail_not_order = 2131231931;

  public static final int shape_detail_screen_shot_pic_bg = 2131231932;

  public static final int shape_detail_video_border = 2131231933;

  public static final int shape_download_bg_big_icon = 2131231934;

  public static final int shape_download_bg_big_img1 = 2131231935;

  public static final int shape_download_bg_big_img2 = 2131231936;

  public static final int shape_download_bg_normal = 2131231937;

  public static final int shape_download_bg_small_icon = 2131231938;

  public static final int shape_download_bg_use_wifi = 2131231939;

  public static final int shape_fresher_guide_text_bg = 2131231940;

  public static final int shape_gray_radius10 = 2131231941;

  public static final int shape_gray_radius8 = 2131231942;

  public static final int shape_guide_skip_bg = 2131231943;

  public static final int shape_half_screen_detail_bg = 2131231944;

  public static final int shape_install_all_tips = 2131231945;

  public static final int shape_mobile_upgrade_guide_layer = 2131231946;

  public static final int shape_no_network_retry_btn_pressed_bg = 2131231947;

  public static final int shape_no_network_retry_btn_unpressed_bg = 2131231948;

  public static final int shape_order_game_offline_bg = 2131231949;

  public static final int shape_unchecked_btn_boot_vos_2_1 = 2131231950;

  public static final int shape_update_tips_bg = 2131231951;

  public static final int shape_video_control_layout = 2131231952;

  public static final int shape_white_round_coner2 = 2131231953;

  public static final int small_icon_button_install_bg = 2131231954;

  public static final int snack_bar_close = 2131231955;

  public static final int snack_bar_close_light = 2131231956;

  public static final int snack_bar_personal_recall_bg = 2131231957;

  public static final int snack_bar_personal_recall_bg_no_shadow = 2131231958;

  public static final int sort_type = 2131231959;

  public static final int sound_closed = 2131231960;

  public static final int sound_open = 2131231961;

  public static final int space_clean_arrow = 2131231962;

  public static final int space_clean_arrow_red = 2131231963;

  public static final int space_clean_audio = 2131231964;

  public static final int space_clean_bottom_blue = 2131231965;

  public static final int space_clean_bottom_red = 2131231966;

  public static final int space_clean_center_blue = 2131231967;

  public static final int space_clean_center_red = 2131231968;

  public static final int space_clean_duplicate_file = 2131231969;

  public static final int space_clean_large_files = 2131231970;

  public static final int space_clean_line = 2131231971;

  public static final int space_clean_more = 2131231972;

  public static final int space_clean_photo = 2131231973;

  public static final int space_clean_shadow_blue = 2131231974;

  public static final int space_clean_shadow_red = 2131231975;

  public static final int space_clean_top = 2131231976;

  public static final int space_clean_uninstall_arrow = 2131231977;

  public static final int space_clean_video = 2131231978;

  public static final int space_clean_warning = 2131231979;

  public static final int space_clean_whatsup = 2131231980;

  public static final int space_notice_icon = 2131231981;

  public static final int spinner_blue = 2131231982;

  public static final int star_fill = 2131231983;

  public static final int star_fill_nor = 2131231984;

  public static final int status_warning_b = 2131231985;

  public static final int status_warning_b_rom3 = 2131231986;

  public static final int status_warning_w = 2131231987;

  public static final int status_warning_w_rom3 = 2131231988;

  public static final int store_half_back_img = 2131231989;

  /**
   * In this run of twelve, each plain field is followed by its _light variant at one higher. For
   * example, switch_custom_thumb_off is 2131231990 and switch_custom_thumb_off_light is
   * 2131231991; the pattern holds through switch_custom_track_selector at 2131232000 and its
   * _light at 2131232001.
   */
  public static final int switch_custom_thumb_off = 2131231990;

  public static final int switch_custom_thumb_off_light = 2131231991;

  public static final int switch_custom_thumb_on = 2131231992;

  public static final int switch_custom_thumb_on_light = 2131231993;

  public static final int switch_custom_thumb_selector = 2131231994;

  public static final int switch_custom_thumb_selector_light = 2131231995;

  public static final int switch_custom_track_off = 2131231996;

  public static final int switch_custom_track_off_light = 2131231997;

  public static final int switch_custom_track_on = 2131231998;

  public static final int switch_custom_track_on_light = 2131231999;

  public static final int switch_custom_track_selector = 2131232000;

  public static final int switch_custom_track_selector_light = 2131232001;

  public static final int system_black_back_icon = 2131232002;

  public static final int system_black_back_icon_vos_2_1 = 2131232003;

  public static final int system_space_progress_horizontal = 2131232004;

  public static final int system_swtich_image_bg_selector = 2131232005;

  /**
   * In each tab_X_normal and tab_X_pressed pair below, pressed is normal plus one; for example,
   * tab_app_normal is 2131232006 and tab_app_pressed is 2131232007. The tab_left_ and tab_right_
   * pairs end in _press instead of _pressed but keep the same plus-one step (2131232012/2131232013
   * and 2131232018/2131232019).
   */
  public static final int tab_app_normal = 2131232006;

  public static final int tab_app_pressed = 2131232007;

  public static final int tab_downloads_normal = 2131232008;

  public static final int tab_downloads_pressed = 2131232009;

  public static final int tab_game_normal = 2131232010;

  public static final int tab_game_pressed = 2131232011;

  public static final int tab_left_normal = 2131232012;

  public static final int tab_left_press = 2131232013;

  public static final int tab_rec_return_to_top = 2131232014;

  public static final int tab_rec_return_to_top_refresh = 2131232015;

  public static final int tab_recommended_normal = 2131232016;

  public static final int tab_recommended_pressed = 2131232017;

  public static final int tab_right_normal = 2131232018;

  public static final int tab_right_press = 2131232019;

  public static final int tab_search_normal = 2131232020;

  public static final int tab_search_pressed = 2131232021;

  public static final int tab_text_bg_left_selector = 2131232022;

  public static final int tab_text_bg_right_selector = 2131232023;

  public static final int tab_top_normal = 2131232024;

  public static final int tab_top_pressed = 2131232025;

  public static final int tablayout_bottom_shape = 2131232026;

  public static final int tag_bg_new_shape = 2131232027;

  public static final int tag_bg_shape = 2131232028;

  public static final int test_custom_background = 2131232029;

  public static final int third_app_rec_notify_small_icon = 2131232030;

  public static final int third_jump_hor_item_select_bg = 2131232031;

  public static final int third_jump_item_select_bg = 2131232032;

  public static final int third_space_clean_notify_large_icon = 2131232033;

  public static final int third_space_clean_notify_small_icon = 2131232034;

  /**
   * No field holds the four values 2131232035 to 2131232038, the widest gap in the class. The step
   * from third_space_clean_notify_small_icon at 2131232034 to this field is 5.
   */
  public static final int third_update_small_win_close = 2131232039;

  public static final int third_update_small_win_full = 2131232040;

  public static final int third_update_small_win_hide = 2131232041;

  /**
   * No field holds 2131232042; the value jumps from 2131232041 on the field above to 2131232043
   * here.
   */
  public static final int title_back_icon = 2131232043;

  public static final int title_bar_bg = 2131232044;

  public static final int title_bar_bg_30_30 = 2131232045;

  public static final int title_bar_icon_more = 2131232046;

  public static final int title_tab_center = 2131232047;

  public static final int title_tab_left = 2131232048;

  public static final int title_tab_right = 2131232049;

  public static final int titlebar_back = 2131232050;

  public static final int tooltip_frame_dark = 2131232051;

  public static final int tooltip_frame_light = 2131232052;

  public static final int top_banner_page_normal = 2131232053;

  public static final int top_banner_page_selected = 2131232054;

  public static final int top_down_black = 2131232055;

  public static final int top_rank_head_blue_bg = 2131232056;

  public static final int top_rank_head_white_bg = 2131232057;

  /**
   * The three rank fields are consecutive: top_rank_no_n equals 2131232057 + n for n from 1 to 3.
   * For n = 1 that is 2131232058.
   */
  public static final int top_rank_no_1 = 2131232058;

  public static final int top_rank_no_2 = 2131232059;

  public static final int top_rank_no_3 = 2131232060;

  public static final int top_round_shape = 2131232061;

  public static final int topic_black_back_icon = 2131232062;

  public static final int topic_detail_status_bg = 2131232063;

  public static final int translucent_mask = 2131232064;

  public static final int translucent_mask_rtl = 2131232065;

  public static final int transparent_icon = 2131232066;

  public static final int triangle_transparent = 2131232067;

  public static final int uninstall_activity_title_menu = 2131232068;

  public static final int uninstall_button_unselect_shape = 2131232069;

  public static final int uninstall_button_unselected_bg = 2131232070;

  public static final int uninstall_check_selector = 2131232071;

  public static final int uninstall_icon = 2131232072;

  public static final int uninstall_notify_shape = 2131232073;

  public static final int uninstall_pop_bg = 2131232074;

  public static final int unselected = 2131232075;

  public static final int up_triangle = 2131232076;

  public static final int update_app_more_view = 2131232077;

  public static final int update_blue = 2131232078;

  public static final int update_close_arrow = 2131232079;

  public static final int update_expand_arrow = 2131232080;

  public static final int update_white = 2131232081;

  public static final int update_wifi = 2131232082;

  public static final int upgrade_mode_select = 2131232083;

  public static final int upgrade_mode_unselected = 2131232084;

  public static final int user_img_is_login_default = 2131232085;

  public static final int user_img_not_login = 2131232086;

  public static final int video_progress_drawable = 2131232087;

  public static final int video_progress_thumb = 2131232088;

  public static final int video_remaining_time_bg = 2131232089;

  public static final int vigour_abc_btn_switch_anim = 2131232090;

  public static final int vigour_appstore_bg = 2131232091;

  public static final int vigour_bool_btn_hand_disabled_light = 2131232092;

  public static final int vigour_bool_btn_hand_normal_light = 2131232093;

  public static final int vigour_bool_btn_handleft_disabled_light = 2131232094;

  public static final int vigour_bool_btn_handleft_normal_light = 2131232095;

  public static final int vigour_bool_btn_handright_disabled_light = 2131232096;

  public static final int vigour_bool_btn_handright_normal_light = 2131232097;

  public static final int vigour_bool_btn_off_disable_light = 2131232098;

  public static final int vigour_bool_btn_off_light = 2131232099;

  public static final int vigour_bool_btn_on_disable_light = 2131232100;

  public static final int vigour_bool_btn_on_light = 2131232101;

  public static final int vigour_btn_check = 2131232102;

  public static final int vigour_btn_check_vector = 2131232103;

  public static final int vigour_btn_switch_thumb = 2131232104;

  public static final int vigour_btn_switch_track_checked = 2131232105;

  public static final int vigour_btn_switch_track_checked_anim = 2131232106;

  public static final int vigour_btn_switch_track_checked_disable = 2131232107;

  public static final int vigour_btn_switch_track_unchecked = 2131232108;

  public static final int vigour_btn_switch_track_unchecked_anim = 2131232109;

  public static final int vigour_btn_switch_track_unchecked_disable = 2131232110;

  public static final int vigour_btn_title_setting_normal = 2131232111;

  public static final int vigour_btn_title_setting_pressed = 2131232112;

  public static final int vigour_btn_uncheck = 2131232113;

  public static final int vigour_btn_uncheck_vector = 2131232114;

  public static final int vigour_icon_arrow_dark = 2131232115;

  public static final int vigour_icon_arrow_disable_dark = 2131232116;

  public static final int vigour_icon_arrow_disable_light = 2131232117;

  public static final int vigour_icon_arrow_light = 2131232118;

  public static final int vigour_icon_arrow_normal_dark = 2131232119;

  public static final int vigour_icon_arrow_normal_light = 2131232120;

  public static final int vigour_icon_arrow_pressed_dark = 2131232121;

  public static final int vigour_icon_arrow_pressed_light = 2131232122;

  public static final int vigour_icon_edit_clear = 2131232123;

  public static final int vigour_preference_dialog_text_background = 2131232124;

  public static final int vigour_preference_dialog_text_background_rom16 = 2131232125;

  public static final int vigour_preference_edit_text_cursor_background = 2131232126;

  public static final int vigour_vapp_store_red_dot = 2131232127;

  public static final int virus_free_icon = 2131232128;

  public static final int vivo_crash_btn_cancel_bg = 2131232129;

  public static final int vivo_crash_btn_cancel_bg_vos = 2131232130;

  public static final int vivo_crash_btn_text_bg = 2131232131;

  public static final int vivo_crash_dialog_bg_fos = 2131232132;

  public static final int vivo_crash_dialog_bg_vos = 2131232133;

  public static final int vivo_crash_dialog_cancel_bg = 2131232134;

  public static final int vivo_crash_dialog_cancel_bg_pressed = 2131232135;

  public static final int vivo_crash_dialog_cancel_bg_pressed_vos = 2131232136;

  public static final int vivo_crash_dialog_cancel_bg_vos = 2131232137;

  public static final int vivo_crash_list_center_background = 2131232138;

  public static final int vivo_crash_list_center_background_vos = 2131232139;

  public static final int vivo_noti_download_anim_black_0 = 2131232140;

  public static final int vivo_noti_download_anim_black_0_rom3 = 2131232141;

  public static final int vivo_noti_download_anim_black_1 = 2131232142;

  public static final int vivo_noti_download_anim_black_1_rom3 = 2131232143;

  public static final int vivo_noti_download_anim_black_2 = 2131232144;

  public static final int vivo_noti_download_anim_black_2_rom3 = 2131232145;

  public static final int vivo_noti_download_anim_black_3 = 2131232146;

  public static final int vivo_noti_download_anim_black_3_rom3 = 2131232147;

  public static final int vivo_noti_download_anim_black_4 = 2131232148;

  public static final int vivo_noti_download_anim_black_4_rom3 = 2131232149;

  public static final int vivo_noti_download_anim_white_0_rom3 = 2131232150;

  public static final int vivo_noti_download_anim_white_1_rom3 = 2131232151;

  public static final int vivo_noti_download_anim_white_2_rom3 = 2131232152;

  public static final int vivo_noti_download_anim_white_3_rom3 = 2131232153;

  public static final int vivo_noti_download_anim_white_4_rom3 = 2131232154;

  public static final int vivo_noti_install_anim_color_b_0 = 2131232155;

  public static final int vivo_noti_install_anim_color_b_0_rom3 = 2131232156;

  public static final int vivo_noti_install_anim_color_b_1 = 2131232157;

  public static final int vivo_noti_install_anim_color_b_1_rom3 = 2131232158;

  public static final int vivo_noti_install_anim_color_b_2 = 2131232159;

  public static final int vivo_noti_install_anim_color_b_2_rom3 = 2131232160;

  public static final int vivo_noti_install_anim_color_w_0 = 2131232161;

  public static final int vivo_noti_install_anim_color_w_0_rom3 = 2131232162;

  public static final int vivo_noti_install_anim_color_w_1 = 2131232163;

  public static final int vivo_noti_install_anim_color_w_1_rom3 = 2131232164;

  public static final int vivo_noti_install_anim_color_w_2 = 2131232165;

  public static final int vivo_noti_install_anim_color_w_2_rom3 = 2131232166;

  public static final int vivo_push_app_update_icon_bg = 2131232167;

  public static final int vivo_push_ard11_icon = 2131232168;

  public static final int vivo_push_icon = 2131232169;

  public static final int vivo_push_notifyicon = 2131232170;

  public static final int vivo_push_rom2_icon = 2131232171;

  public static final int vivo_push_rom3_icon = 2131232172;

  public static final int vivo_push_rom_icon = 2131232173;

  public static final int vivo_upgrade_dialog_cancel_normal = 2131232174;

  public static final int vivo_upgrade_dialog_cancel_press = 2131232175;

  public static final int vivo_upgrade_dialog_ok_normal = 2131232176;

  public static final int vivo_upgrade_dialog_ok_press = 2131232177;

  public static final int vivo_upgrade_progress_horizontal = 2131232178;

  public static final int vivo_upgrade_progress_indeterminate_horizontal = 2131232179;

  public static final int vivo_upgrade_progressbar_indeterminate1 = 2131232180;

  public static final int vivo_upgrade_progressbar_indeterminate2 = 2131232181;

  public static final int vivo_upgrade_progressbar_indeterminate3 = 2131232182;

  public static final int voice_btn_desk_folder = 2131232183;

  public static final int voice_btn_home = 2131232184;

  public static final int voice_btn_home_normal = 2131232185;

  public static final int voice_btn_keyboard = 2131232186;

  public static final int voice_btn_keyboard_bg = 2131232187;

  public static final int voice_btn_keyboard_pressed = 2131232188;

  public static final int voice_btn_search = 2131232189;

  public static final int voice_btn_search_normal = 2131232190;

  public static final int wait_blue = 2131232191;

  public static final int wait_white = 2131232192;

  public static final int whatsapp_clean_up = 2131232193;

  public static final int white_bg = 2131232194;

  /**
   * Largest value in the class, 1290 above the first field's 2131230905.
   */
  public static final int widget_space_clean_bg = 2131232195;

  /**
   * Private and empty, so no code outside the class can create an instance; the class is used only
   * through its static fields.
   */
  private R$drawable() {
  }
}
