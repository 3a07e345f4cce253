/*
 * Holds the integer identifiers of Android view id resources, one public static final int per
 * name, so other code can refer to views, view tags and layout references by a named constant
 * instead of a raw number. Most fields are given their value inline, which makes them compile-time
 * constants that Java copies into every class that reads them. The rest are blank finals filled in
 * by the one static block, so they are read from this class at run time, and the first such read
 * starts its initialization. Nothing is computed, and no field changes once initialization has
 * finished.
 */
package com.vivo.appstore.resource;

import androidx.annotation.IdRes;

/**
 * The dollar sign is an ordinary identifier character in Java, so source code names this type R$id
 * exactly, as in R$id.app_icon. Being final with only a private constructor, the class can be
 * neither subclassed nor instantiated, and it acts purely as a namespace of static ints. A call
 * such as findViewById(R$id.app_icon) hands the int to the Android view system, which compares it
 * with each view's id. A wrong id usually gives a null result rather than an error at compile
 * time.
 */
public final class R$id {

    @IdRes
    public static final int APP_ITEM_VIEW_WITH_TAG = 2131296257;

    /**
     * Adjacent declarations often differ by one, as here (2131296258 follows 2131296257), but this
     * is not a rule that code may rely on. Java attaches no meaning to declaration order, and
     * nothing in this class works out a value from a neighbour. Any code that needs an id should
     * name its field rather than add an offset to another id.
     */
    @IdRes
    public static final int BLACK = 2131296258;

    @IdRes
    public static final int BOTTOM_END = 2131296259;

    @IdRes
    public static final int BOTTOM_START = 2131296260;

    @IdRes
    public static final int CATEGORY_ORIGIN = 2131296261;

    @IdRes
    public static final int CENTER_VERTIACAL_END = 2131296262;

    @IdRes
    public static final int CENTER_VERTIACAL_START = 2131296263;

    /**
     * This name differs from the lowercase field circular only in case and spelling, and the two
     * hold different values: 2131296265 here against 2131296597 there. Java names are
     * case-sensitive, so each reference reaches only the field spelled exactly that way. Nothing
     * in the class is set to 2131296264, so the run of values from CENTER_VERTIACAL_START
     * (2131296263) skips one here.
     */
    @IdRes
    public static final int CircularProgress = 2131296265;

    @IdRes
    public static final int FixedBehind = 2131296267;

    @IdRes
    public static final int FixedFront = 2131296268;

    @IdRes
    public static final int IconAndText = 2131296269;

    /**
     * KEY_FROM_ASSOCIATION, KEY_INPUT_WORD and KEY_TRACE_DATA are 2131296270, 2131296271 and
     * 2131296272, three distinct ints. Code that stores or reads values under these ids must use
     * the matching field on both sides; mixing two of them up compiles cleanly but reaches a
     * different slot.
     */
    @IdRes
    public static final int KEY_FROM_ASSOCIATION = 2131296270;

    @IdRes
    public static final int KEY_INPUT_WORD = 2131296271;

    @IdRes
    public static final int KEY_TRACE_DATA = 2131296272;

    @IdRes
    public static final int LAST_CLICK_TIME = 2131296273;

    /**
     * The value jumps from 2131296273 to 2131296275 between LAST_CLICK_TIME and this field,
     * another place where a neighbour's value plus one does not give the next id.
     */
    @IdRes
    public static final int MONTHLY_ITEM_VIEW_BACKGROUND_TAG = 2131296275;

    @IdRes
    public static final int MatchLayout = 2131296276;

    @IdRes
    public static final int NO_DEBUG = 2131296277;

    @IdRes
    public static final int OnlyText = 2131296278;

    /**
     * POSITION is a blank final: its declaration has no value, and the static block sets it to
     * 2131296279. Because it is not a constant variable, Java cannot copy it into callers. It
     * cannot appear as a case label either, so switch (id) { case R$id.POSITION: } is rejected
     * while the same switch over R$id.NO_DEBUG is accepted. The first read of POSITION from
     * another class starts this class's initialization, and that read returns 2131296279. The
     * lowercase field position is separate and holds 2131297439.
     */
    @IdRes
    public static final int POSITION;

    @IdRes
    public static final int REFRESHLAYOUT_EXTRA_HEADER = 2131296280;

    @IdRes
    public static final int SAVE_IMAGEVIEW_WITH_URL = 2131296281;

    @IdRes
    public static final int SHOW_ALL = 2131296284;

    @IdRes
    public static final int SHOW_PATH = 2131296285;

    @IdRes
    public static final int SHOW_PROGRESS = 2131296286;

    /**
     * Scale (2131296288) and scale (2131297566) are two fields that differ only in the case of one
     * letter, and Java treats them as unrelated. Auto-completion can easily choose the wrong one;
     * the compiler will not catch the swap, since both are ints with the same annotation.
     */
    @IdRes
    public static final int Scale = 2131296288;

    @IdRes
    public static final int TOP_END = 2131296289;

    @IdRes
    public static final int TOP_START = 2131296290;

    @IdRes
    public static final int Translate = 2131296291;

    @IdRes
    public static final int WHITE = 2131296292;

    /**
     * Every field from here on that has an inline initializer is a constant variable. Java sets
     * all of these before any static block runs, whatever their place in the file. So accelerate
     * already holds 2131296293 while the static block is still running, even though it is declared
     * after it.
     */
    @IdRes
    public static final int accelerate = 2131296293;

    @IdRes
    public static final int accessibility_action_clickable_span = 2131296294;

    /**
     * The accessibility_custom_action_ ids follow the names in string order, not numeric order: _0
     * is 2131296295, _1 is 2131296296, then _10 through _19 take 2131296297 to 2131296306, and
     * only then does _2 get 2131296307. Code that wants action n therefore cannot compute
     * accessibility_custom_action_0 + n. For n = 2 that sum gives 2131296297, which belongs to
     * accessibility_custom_action_10. A lookup array or switch naming each field is needed to map
     * an index to its id.
     */
    @IdRes
    public static final int accessibility_custom_action_0 = 2131296295;

    @IdRes
    public static final int accessibility_custom_action_1 = 2131296296;

    @IdRes
    public static final int accessibility_custom_action_10 = 2131296297;

    @IdRes
    public static final int accessibility_custom_action_11 = 2131296298;

    @IdRes
    public static final int accessibility_custom_action_12 = 2131296299;

    @IdRes
    public static final int accessibility_custom_action_13 = 2131296300;

    @IdRes
    public static final int accessibility_custom_action_14 = 2131296301;

    @IdRes
    public static final int accessibility_custom_action_15 = 2131296302;

    @IdRes
    public static final int accessibility_custom_action_16 = 2131296303;

    @IdRes
    public static final int accessibility_custom_action_17 = 2131296304;

    @IdRes
    public static final int accessibility_custom_action_18 = 2131296305;

    @IdRes
    public static final int accessibility_custom_action_19 = 2131296306;

    /**
     * Worked check of the string-order rule: accessibility_custom_action_2 is 2131296307, twelve
     * above _0 (2131296295), because _10 to _19 sort between _1 and _2. Likewise _20 is
     * 2131296308, right after _2.
     */
    @IdRes
    public static final int accessibility_custom_action_2 = 2131296307;

    @IdRes
    public static final int accessibility_custom_action_20 = 2131296308;

    @IdRes
    public static final int accessibility_custom_action_21 = 2131296309;

    @IdRes
    public static final int accessibility_custom_action_22 = 2131296310;

    @IdRes
    public static final int accessibility_custom_action_23 = 2131296311;

    @IdRes
    public static final int accessibility_custom_action_24 = 2131296312;

    @IdRes
    public static final int accessibility_custom_action_25 = 2131296313;

    @IdRes
    public static final int accessibility_custom_action_26 = 2131296314;

    @IdRes
    public static final int accessibility_custom_action_27 = 2131296315;

    @IdRes
    public static final int accessibility_custom_action_28 = 2131296316;

    @IdRes
    public static final int accessibility_custom_action_29 = 2131296317;

    /**
     * accessibility_custom_action_3 is 2131296318, placed after _29 (2131296317). _30 and _31
     * follow as 2131296319 and 2131296320, and then _4 is 2131296321.
     */
    @IdRes
    public static final int accessibility_custom_action_3 = 2131296318;

    @IdRes
    public static final int accessibility_custom_action_30 = 2131296319;

    @IdRes
    public static final int accessibility_custom_action_31 = 2131296320;

    @IdRes
    public static final int accessibility_custom_action_4 = 2131296321;

    @IdRes
    public static final int accessibility_custom_action_5 = 2131296322;

    @IdRes
    public static final int accessibility_custom_action_6 = 2131296323;

    @IdRes
    public static final int accessibility_custom_action_7 = 2131296324;

    @IdRes
    public static final int accessibility_custom_action_8 = 2131296325;

    /**
     * accessibility_custom_action_9 closes the run at 2131296326, so the 32 custom action ids fill
     * 2131296295 to 2131296326 with no holes, just in string order of the suffix. action0, next at
     * 2131296327, is not part of that sequence even though its name ends in a digit.
     */
    @IdRes
    public static final int accessibility_custom_action_9 = 2131296326;

    /**
     * action0 ends in a digit but has no action1 beside it here; the next field, action_bar, is
     * 2131296328. So action0 + 1 gives action_bar, not any further action id.
     */
    @IdRes
    public static final int action0 = 2131296327;

    @IdRes
    public static final int action_bar = 2131296328;

    @IdRes
    public static final int action_bar_activity_content = 2131296329;

    @IdRes
    public static final int action_bar_container = 2131296330;

    @IdRes
    public static final int action_bar_root = 2131296331;

    @IdRes
    public static final int action_bar_spinner = 2131296332;

    @IdRes
    public static final int action_bar_subtitle = 2131296333;

    @IdRes
    public static final int action_bar_title = 2131296334;

    @IdRes
    public static final int action_container = 2131296335;

    @IdRes
    public static final int action_context_bar = 2131296336;

    @IdRes
    public static final int action_divider = 2131296337;

    @IdRes
    public static final int action_image = 2131296338;

    @IdRes
    public static final int action_menu_divider = 2131296339;

    @IdRes
    public static final int action_menu_presenter = 2131296340;

    @IdRes
    public static final int action_mode_bar = 2131296341;

    @IdRes
    public static final int action_mode_bar_stub = 2131296342;

    @IdRes
    public static final int action_mode_close_button = 2131296343;

    @IdRes
    public static final int action_text = 2131296344;

    @IdRes
    public static final int actions = 2131296345;

    @IdRes
    public static final int activity_chooser_view_content = 2131296346;

    @IdRes
    public static final int activity_search_app_list_layout = 2131296347;

    @IdRes
    public static final int add = 2131296348;

    @IdRes
    public static final int alertTitle = 2131296349;

    @IdRes
    public static final int aligned = 2131296350;

    @IdRes
    public static final int all = 2131296351;

    @IdRes
    public static final int all_bottom = 2131296352;

    /**
     * all_bottom is 2131296352 and allow_notification is 2131296354; no field here holds
     * 2131296353, so the two are not adjacent values.
     */
    @IdRes
    public static final int allow_notification = 2131296354;

    @IdRes
    public static final int always_ignore_button = 2131296357;

    @IdRes
    public static final int anchor_view_rating = 2131296358;

    @IdRes
    public static final int animateToEnd = 2131296359;

    @IdRes
    public static final int animateToStart = 2131296360;

    @IdRes
    public static final int animation_view = 2131296361;

    @IdRes
    public static final int apk_size = 2131296362;

    @IdRes
    public static final int app_bt_download = 2131296365;

    @IdRes
    public static final int app_category_content_layout = 2131296366;

    @IdRes
    public static final int app_content_layout = 2131296368;

    @IdRes
    public static final int app_download_layout = 2131296371;

    @IdRes
    public static final int app_grid_item_layout = 2131296373;

    /**
     * app_icon, app_icon1 and app_icon2 are 2131296374, 2131296375 and 2131296376. Here the suffix
     * does match the offset from app_icon. That pattern does not hold across the class (see line1
     * and line3), so it should not be extended by arithmetic.
     */
    @IdRes
    public static final int app_icon = 2131296374;

    @IdRes
    public static final int app_icon1 = 2131296375;

    @IdRes
    public static final int app_icon2 = 2131296376;

    /**
     * app_icon2 at 2131296376 is followed in value by app_info_data_desc at 2131296380; 2131296377
     * to 2131296379 are not given to any field in this class.
     */
    @IdRes
    public static final int app_info_data_desc = 2131296380;

    @IdRes
    public static final int app_info_data_image = 2131296381;

    @IdRes
    public static final int app_info_first_line = 2131296382;

    @IdRes
    public static final int app_info_name_tag = 2131296383;

    @IdRes
    public static final int app_info_no_official_name_tag = 2131296384;

    @IdRes
    public static final int app_info_one_words_text = 2131296385;

    @IdRes
    public static final int app_info_second_line = 2131296386;

    @IdRes
    public static final int app_install_view = 2131296387;

    @IdRes
    public static final int app_list_item = 2131296389;

    @IdRes
    public static final int app_list_page_refresh = 2131296390;

    @IdRes
    public static final int app_manager = 2131296392;

    @IdRes
    public static final int app_name = 2131296394;

    @IdRes
    public static final int app_name_no_official_tag = 2131296395;

    @IdRes
    public static final int app_name_tag = 2131296396;

    @IdRes
    public static final int app_not_found = 2131296398;

    @IdRes
    public static final int app_offline = 2131296399;

    @IdRes
    public static final int app_patch_info = 2131296401;

    @IdRes
    public static final int app_patch_size = 2131296402;

    @IdRes
    public static final int app_rate = 2131296403;

    @IdRes
    public static final int app_score = 2131296406;

    @IdRes
    public static final int app_score_line = 2131296407;

    @IdRes
    public static final int app_screenshots_list = 2131296408;

    @IdRes
    public static final int app_size = 2131296409;

    @IdRes
    public static final int app_size_or_tips = 2131296410;

    @IdRes
    public static final int app_store_icon = 2131296411;

    @IdRes
    public static final int app_store_logo_icon = 2131296412;

    @IdRes
    public static final int app_type = 2131296414;

    @IdRes
    public static final int app_update_entrance = 2131296416;

    @IdRes
    public static final int app_update_header_tip_group = 2131296417;

    @IdRes
    public static final int app_update_list = 2131296418;

    @IdRes
    public static final int app_version = 2131296420;

    @IdRes
    public static final int appstore_btn_pause = 2131296426;

    @IdRes
    public static final int arc = 2131296427;

    @IdRes
    public static final int arc_view = 2131296428;

    @IdRes
    public static final int arrow = 2131296429;

    @IdRes
    public static final int arrow_blue_type = 2131296430;

    @IdRes
    public static final int arrow_down_type = 2131296431;

    @IdRes
    public static final int arrow_icon = 2131296432;

    @IdRes
    public static final int arrow_right_type = 2131296433;

    @IdRes
    public static final int arrow_up_type = 2131296434;

    @IdRes
    public static final int asConfigured = 2131296435;

    @IdRes
    public static final int associate_arrow = 2131296436;

    @IdRes
    public static final int async = 2131296437;

    @IdRes
    public static final int atmosphere_bg = 2131296438;

    @IdRes
    public static final int auto = 2131296439;

    @IdRes
    public static final int autoComplete = 2131296440;

    @IdRes
    public static final int autoCompleteToEnd = 2131296441;

    @IdRes
    public static final int autoCompleteToStart = 2131296442;

    @IdRes
    public static final int auto_check_content = 2131296443;

    @IdRes
    public static final int auto_update_checkbox = 2131296447;

    @IdRes
    public static final int auto_update_layout = 2131296448;

    @IdRes
    public static final int auto_update_text = 2131296449;

    @IdRes
    public static final int back = 2131296451;

    @IdRes
    public static final int back_click = 2131296452;

    @IdRes
    public static final int back_icon = 2131296453;

    @IdRes
    public static final int background_container = 2131296454;

    @IdRes
    public static final int badge = 2131296455;

    @IdRes
    public static final int badge_num = 2131296456;

    @IdRes
    public static final int banner_indicator_container = 2131296458;

    @IdRes
    public static final int barrier = 2131296460;

    @IdRes
    public static final int base_map = 2131296461;

    @IdRes
    public static final int base_view_pager = 2131296462;

    @IdRes
    public static final int baseline = 2131296463;

    @IdRes
    public static final int bg_banner = 2131296466;

    @IdRes
    public static final int bg_icon = 2131296467;

    @IdRes
    public static final int big_button = 2131296468;

    @IdRes
    public static final int big_picture = 2131296469;

    @IdRes
    public static final int big_picture_app_icon = 2131296470;

    @IdRes
    public static final int big_picture_middle_ll = 2131296471;

    /**
     * big_poster1, big_poster2 and big_poster3 hold 2131296472, 2131296473 and 2131296474. A loop
     * over posters can list the three fields in an array, which stays correct even if the values
     * are renumbered later.
     */
    @IdRes
    public static final int big_poster1 = 2131296472;

    @IdRes
    public static final int big_poster2 = 2131296473;

    @IdRes
    public static final int big_poster3 = 2131296474;

    @IdRes
    public static final int big_screen_shot_image = 2131296475;

    @IdRes
    public static final int blank_assist_text = 2131296477;

    @IdRes
    public static final int blank_bottom_operate = 2131296478;

    @IdRes
    public static final int blank_center = 2131296479;

    @IdRes
    public static final int blank_icon = 2131296480;

    @IdRes
    public static final int blank_icon_text_layout = 2131296481;

    @IdRes
    public static final int blank_operate = 2131296482;

    @IdRes
    public static final int blank_root_view = 2131296483;

    @IdRes
    public static final int blank_text = 2131296484;

    @IdRes
    public static final int blocking = 2131296485;

    @IdRes
    public static final int bool_btn = 2131296486;

    @IdRes
    public static final int boot_guide_appstore_icon = 2131296487;

    @IdRes
    public static final int boot_guide_appstore_icon_bg = 2131296488;

    @IdRes
    public static final int boot_guide_back = 2131296489;

    @IdRes
    public static final int boot_guide_progress = 2131296490;

    @IdRes
    public static final int boot_guide_scroll_view = 2131296491;

    @IdRes
    public static final int boot_guide_select_all = 2131296492;

    @IdRes
    public static final int boot_guide_skip = 2131296493;

    @IdRes
    public static final int boot_guide_skip_fos15 = 2131296494;

    @IdRes
    public static final int boot_guide_text_view = 2131296495;

    @IdRes
    public static final int boot_guide_title_jovi = 2131296496;

    @IdRes
    public static final int boot_installed_recommend_tip = 2131296497;

    @IdRes
    public static final int boot_loading_text_view = 2131296498;

    @IdRes
    public static final int boot_privacy_text = 2131296499;

    @IdRes
    public static final int boot_recommend_content = 2131296500;

    @IdRes
    public static final int boot_recommend_download_all_btn = 2131296501;

    @IdRes
    public static final int boot_recommend_download_all_btn_fos15 = 2131296502;

    @IdRes
    public static final int boot_root_view = 2131296503;

    @IdRes
    public static final int boot_set_default_text = 2131296504;

    @IdRes
    public static final int boot_switch_checkbox = 2131296505;

    @IdRes
    public static final int boot_switch_set_default_checkbox = 2131296506;

    @IdRes
    public static final int boot_tv_app_name = 2131296507;

    @IdRes
    public static final int bottom = 2131296508;

    @IdRes
    public static final int bottom_download_button = 2131296510;

    @IdRes
    public static final int bottom_download_group = 2131296511;

    @IdRes
    public static final int bottom_line = 2131296512;

    @IdRes
    public static final int bottom_space = 2131296513;

    @IdRes
    public static final int bottom_tips_btn = 2131296514;

    @IdRes
    public static final int bottom_tips_content = 2131296515;

    @IdRes
    public static final int bottom_tips_root_view = 2131296516;

    @IdRes
    public static final int bottom_update_all_button = 2131296517;

    @IdRes
    public static final int bounce = 2131296518;

    @IdRes
    public static final int browser_actions_header_text = 2131296519;

    @IdRes
    public static final int browser_actions_menu_item_icon = 2131296520;

    @IdRes
    public static final int browser_actions_menu_item_text = 2131296521;

    @IdRes
    public static final int browser_actions_menu_items = 2131296522;

    @IdRes
    public static final int browser_actions_menu_view = 2131296523;

    @IdRes
    public static final int brv_monthly_recommend_subject_app_list = 2131296524;

    @IdRes
    public static final int bt_bottom_layout = 2131296525;

    @IdRes
    public static final int bt_install_from_other = 2131296526;

    @IdRes
    public static final int bt_install_from_va = 2131296527;

    @IdRes
    public static final int btn_exit = 2131296528;

    @IdRes
    public static final int btn_full = 2131296529;

    @IdRes
    public static final int btn_parent = 2131296532;

    @IdRes
    public static final int btn_pause = 2131296533;

    @IdRes
    public static final int btn_play = 2131296534;

    @IdRes
    public static final int btn_silence = 2131296535;

    @IdRes
    public static final int bubble_explore = 2131296536;

    @IdRes
    public static final int bubble_tips = 2131296537;

    @IdRes
    public static final int buttonPanel = 2131296538;

    @IdRes
    public static final int button_app_icon_dlg_download = 2131296540;

    @IdRes
    public static final int button_area = 2131296541;

    @IdRes
    public static final int button_divider = 2131296542;

    @IdRes
    public static final int button_icon = 2131296543;

    @IdRes
    public static final int button_layout = 2131296544;

    @IdRes
    public static final int buttonbarPanel = 2131296546;

    @IdRes
    public static final int cancel = 2131296547;

    @IdRes
    public static final int cancel_action = 2131296548;

    @IdRes
    public static final int cancel_button = 2131296549;

    @IdRes
    public static final int cancel_ignore_button = 2131296550;

    @IdRes
    public static final int capture_layout = 2131296551;

    @IdRes
    public static final int card_bottom = 2131296552;

    @IdRes
    public static final int card_divider = 2131296553;

    @IdRes
    public static final int card_exclusive = 2131296554;

    @IdRes
    public static final int card_middle = 2131296555;

    @IdRes
    public static final int card_top = 2131296556;

    @IdRes
    public static final int category_app_compatible_tips = 2131296558;

    @IdRes
    public static final int category_app_download_num = 2131296559;

    @IdRes
    public static final int category_app_icon = 2131296560;

    @IdRes
    public static final int category_app_icon_out = 2131296561;

    @IdRes
    public static final int category_app_name = 2131296562;

    @IdRes
    public static final int category_app_name_only = 2131296563;

    @IdRes
    public static final int category_app_score = 2131296564;

    @IdRes
    public static final int category_app_size = 2131296565;

    @IdRes
    public static final int category_app_tag = 2131296566;

    @IdRes
    public static final int category_app_top_num = 2131296567;

    @IdRes
    public static final int category_app_type = 2131296568;

    @IdRes
    public static final int category_banner_image_view = 2131296569;

    @IdRes
    public static final int category_content = 2131296570;

    @IdRes
    public static final int category_content_recommend = 2131296571;

    @IdRes
    public static final int category_icon = 2131296572;

    @IdRes
    public static final int category_name = 2131296573;

    @IdRes
    public static final int category_tab_recycler_view = 2131296574;

    @IdRes
    public static final int center = 2131296575;

    @IdRes
    public static final int chain = 2131296578;

    @IdRes
    public static final int check = 2131296580;

    @IdRes
    public static final int check_button = 2131296581;

    @IdRes
    public static final int check_mark = 2131296582;

    @IdRes
    public static final int check_mark_all = 2131296583;

    @IdRes
    public static final int checkbox = 2131296584;

    @IdRes
    public static final int checked = 2131296585;

    @IdRes
    public static final int child_file_size = 2131296586;

    /**
     * chip, chip1, chip2 and chip3 are 2131296587 to 2131296590 in that order, followed by
     * chip_group at 2131296591. So chip3 + 1 is chip_group, not a fourth chip.
     */
    @IdRes
    public static final int chip = 2131296587;

    @IdRes
    public static final int chip1 = 2131296588;

    @IdRes
    public static final int chip2 = 2131296589;

    @IdRes
    public static final int chip3 = 2131296590;

    @IdRes
    public static final int chip_group = 2131296591;

    @IdRes
    public static final int chronometer = 2131296592;

    @IdRes
    public static final int circle_center = 2131296593;

    @IdRes
    public static final int circle_img_cover = 2131296594;

    @IdRes
    public static final int circle_img_cover_layout = 2131296595;

    @IdRes
    public static final int circle_view = 2131296596;

    /**
     * circular (2131296597) is the last constant before the static block in the file, and the next
     * value, 2131296598, belongs to cl_constraint, a blank final declared much further down but
     * assigned in the static block. clean_all then continues at 2131296599. Declaration position
     * and value order therefore do not line up for every field.
     */
    @IdRes
    public static final int circular = 2131296597;

    // These ids are set at class initialization, so they are not compile-time constants.
    static {
        // Each assignment here targets a blank final declared elsewhere, often further down the
        // file. Java allows a simple-name assignment to a static field before its declaration,
        // though reading it there by simple name is a compile error. Every blank final must be
        // assigned exactly once here: a second assignment is rejected, and so is a blank final
        // left unassigned. Until its line runs, each of these fields holds 0, so a static
        // initializer added above this block that read R$id.POSITION by qualified name would see
        // 0, not 2131296279.
        POSITION = 2131296279;
        // cl_constraint is set to 2131296598, which places it between circular (2131296597) and
        // clean_all (2131296599) by value, although the field itself is declared beside
        // place_view_1. Its value still sits numerically among the c names.
        cl_constraint = 2131296598;
        // The common_dialog_ ids take a continuous run from 2131296615 to 2131296628, but two of
        // them, common_dialog_close_image_btn (2131296617) and common_dialog_nagetive_btn
        // (2131296622), are inline constants. The rest are blank finals set here. So within one
        // dialog's id family, some fields work as switch case labels and some do not.
        common_dialog_button_layout_ok = 2131296615;
        // common_dialog_close is 2131296616, and the separately declared
        // common_dialog_close_image_btn is 2131296617. They are distinct ids, and code that
        // handles clicks on both must compare against each one on its own.
        common_dialog_close = 2131296616;
        common_dialog_content_view = 2131296618;
        common_dialog_layout = 2131296619;
        common_dialog_message = 2131296620;
        common_dialog_message_root = 2131296621;
        // common_dialog_netgtive_btn gets 2131296623 here, while the declared constant
        // common_dialog_nagetive_btn is 2131296622. These are two different ids whose names differ
        // by two letters, so a check written against one will not match a view carrying the other.
        common_dialog_netgtive_btn = 2131296623;
        common_dialog_placeholder_view = 2131296624;
        common_dialog_positive_btn = 2131296625;
        common_dialog_second_btn = 2131296626;
        common_dialog_title = 2131296627;
        // common_load_default_view_net_setting_bt_small ends the blank-final part of the common_
        // run at 2131296628. The inline constant common_need_show_incompatible takes 2131296629
        // right after it.
        common_load_default_view_net_setting_bt_small = 2131296628;
        // dialog_view_root is 2131296721, one above the inline constant dialog_positive_btn
        // (2131296720). The next declared field, disjoint, is 2131296729, so 2131296722 to
        // 2131296728 belong to no field in this class.
        dialog_view_root = 2131296721;
        // The download_ fields alternate between kinds: download_file_size (2131296754),
        // download_process (2131296758), download_speed (2131296760) and download_text
        // (2131296762) are set here. Their neighbours download_installed_information_area,
        // download_layout, download_percent_tv, download_progress_bar and
        // download_stream_progress_bar are inline constants between them. A switch over download
        // view ids can use only the constant ones as case labels; the others need if comparisons.
        download_file_size = 2131296754;
        download_process = 2131296758;
        download_speed = 2131296760;
        download_text = 2131296762;
        // install_process is 2131296958, directly after install_all_bt (2131296957).
        // install_recommend_view jumps to 2131296960, leaving 2131296959 with no field.
        install_process = 2131296958;
        // iv_snack_bar_close is 2131297016; iv_refresh before it is 2131297008 and iv_view_detail
        // after it is 2131297017. The snack bar close id is therefore adjacent only to the id
        // above it.
        iv_snack_bar_close = 2131297016;
        // load_default_layout and the five load_default_ fields that follow fill 2131297097 to
        // 2131297103 here. load_default_no_network_layout_text (2131297101) is an inline constant
        // inside that range, and load_default_view (2131297104) is another just after it.
        load_default_layout = 2131297097;
        load_default_no_content_layout = 2131297098;
        load_default_no_download_layout = 2131297099;
        load_default_no_network_layout = 2131297100;
        load_default_no_update_layout = 2131297102;
        load_default_progress_layout = 2131297103;
        // The three load_filter_no_content ids are 2131297105, 2131297106 and 2131297107, all
        // blank finals. They are then followed by the constant load_more_ ids from 2131297108 to
        // 2131297111.
        load_filter_no_content = 2131297105;
        load_filter_no_content_blank = 2131297106;
        load_filter_no_content_layout = 2131297107;
        // load_no_content (2131297112) and load_no_content_blank (2131297113) are set here, but
        // load_no_content_text (2131297114) is an inline constant. Code handling all three views
        // must treat that one as a compile-time constant and the other two as run-time values.
        load_no_content = 2131297112;
        load_no_content_blank = 2131297113;
        load_no_download = 2131297115;
        // load_no_download_blank_textview is 2131297117 and is set here, while
        // load_no_download_blank_imageview (2131297116) is an inline constant. The image and text
        // of the same blank view therefore differ in kind as well as in value.
        load_no_download_blank_textview = 2131297117;
        // load_no_network and load_no_network_blank are 2131297118 and 2131297119.
        // load_no_network_small_img follows as a constant at 2131297120, then load_no_update and
        // load_no_update_blank resume the blank finals at 2131297121 and 2131297122.
        load_no_network = 2131297118;
        load_no_network_blank = 2131297119;
        load_no_update = 2131297121;
        load_no_update_blank = 2131297122;
        // load_progress is 2131297123, and the inline constant loading follows at 2131297124. No
        // field holds 2131297125, so loading_layout, set on the next line, is 2131297126.
        load_progress = 2131297123;
        loading_layout = 2131297126;
        // loading_text_view ends the loading_ group at 2131297130. loading_layout_cover,
        // loading_layout_fos15 and loading_progress_view sit between loading_layout and this field
        // as constants (2131297127 to 2131297129).
        loading_text_view = 2131297130;
        // margin_view is 2131297152, between the constants margin_intent (2131297151) and masked
        // (2131297153).
        margin_view = 2131297152;
        // retry_load_bt and retry_load_bt_small are 2131297506 and 2131297507. The constant
        // retry_download_view is 2131297505 and reverseSawtooth is 2131297509, so 2131297508 has
        // no field here.
        retry_load_bt = 2131297506;
        retry_load_bt_small = 2131297507;
        // The three tv_snack_bar_ ids are consecutive, 2131297976 to 2131297978. They lie between
        // the constants tv_selected_apps_tip (2131297975) and tv_sort_type (2131297979). Of all
        // the values set in this block, tv_snack_bar_content's 2131297978 is the largest.
        tv_snack_bar_agree_btn = 2131297976;
        tv_snack_bar_agree_standby = 2131297977;
        tv_snack_bar_content = 2131297978;
    }

    /**
     * From clean_all on, inline constants again pick up the run after cl_constraint's 2131296598.
     * The c group continues to close_btn at 2131296613, and the common_dialog_ run starts at
     * 2131296615, so 2131296614 has no field.
     */
    @IdRes
    public static final int clean_all = 2131296599;

    @IdRes
    public static final int clean_all_layout = 2131296600;

    @IdRes
    public static final int clean_size_layout = 2131296601;

    @IdRes
    public static final int clean_up = 2131296602;

    @IdRes
    public static final int clear = 2131296606;

    @IdRes
    public static final int clear_content = 2131296607;

    @IdRes
    public static final int clear_text = 2131296608;

    @IdRes
    public static final int clockwise = 2131296611;

    @IdRes
    public static final int close = 2131296612;

    @IdRes
    public static final int close_btn = 2131296613;

    /**
     * This declaration has no value because the static block supplies 2131296615. Adding an
     * initializer here as well would be a compile error, since a final field cannot be assigned
     * twice. Turning this field back into a constant means moving the value here and deleting its
     * line from the static block.
     */
    @IdRes
    public static final int common_dialog_button_layout_ok;

    @IdRes
    public static final int common_dialog_close;

    /**
     * common_dialog_close_image_btn is a true constant, 2131296617, sitting one above the blank
     * final common_dialog_close. It can be a case label, though common_dialog_close cannot.
     */
    @IdRes
    public static final int common_dialog_close_image_btn = 2131296617;

    @IdRes
    public static final int common_dialog_content_view;

    @IdRes
    public static final int common_dialog_layout;

    @IdRes
    public static final int common_dialog_message;

    @IdRes
    public static final int common_dialog_message_root;

    /**
     * common_dialog_nagetive_btn is the constant 2131296622. The next declared field,
     * common_dialog_netgtive_btn, is a different blank final worth 2131296623, so the two names
     * are not aliases.
     */
    @IdRes
    public static final int common_dialog_nagetive_btn = 2131296622;

    @IdRes
    public static final int common_dialog_netgtive_btn;

    @IdRes
    public static final int common_dialog_placeholder_view;

    @IdRes
    public static final int common_dialog_positive_btn;

    @IdRes
    public static final int common_dialog_second_btn;

    @IdRes
    public static final int common_dialog_title;

    @IdRes
    public static final int common_load_default_view_net_setting_bt_small;

    /**
     * common_need_show_incompatible (2131296629) follows the blank final
     * common_load_default_view_net_setting_bt_small (2131296628). Code comparing against both must
     * keep in mind that only this one is a compile-time constant.
     */
    @IdRes
    public static final int common_need_show_incompatible = 2131296629;

    @IdRes
    public static final int common_recommend_recycler_view = 2131296630;

    /**
     * compat_latest and compat_rom11 are 2131296631 and 2131296632. Their values follow from their
     * places in the list, not from the digits in the names.
     */
    @IdRes
    public static final int compat_latest = 2131296631;

    @IdRes
    public static final int compat_rom11 = 2131296632;

    @IdRes
    public static final int component = 2131296633;

    @IdRes
    public static final int compress = 2131296634;

    @IdRes
    public static final int confirm = 2131296635;

    @IdRes
    public static final int confirm_button = 2131296636;

    @IdRes
    public static final int congrats_text = 2131296637;

    @IdRes
    public static final int container = 2131296638;

    @IdRes
    public static final int content = 2131296639;

    @IdRes
    public static final int contentPanel = 2131296640;

    @IdRes
    public static final int content_app_icon_dlg_progress = 2131296642;

    @IdRes
    public static final int content_checkbox_layout = 2131296643;

    @IdRes
    public static final int content_description = 2131296644;

    @IdRes
    public static final int content_fragment_container = 2131296645;

    @IdRes
    public static final int content_layout = 2131296646;

    @IdRes
    public static final int content_loading_layout_desc = 2131296647;

    @IdRes
    public static final int content_loading_layout_progressbar = 2131296648;

    @IdRes
    public static final int content_progress_info_layout = 2131296649;

    @IdRes
    public static final int content_progress_layout = 2131296650;

    @IdRes
    public static final int content_progress_layout_main_text = 2131296651;

    @IdRes
    public static final int content_progress_layout_num = 2131296652;

    @IdRes
    public static final int content_progress_layout_percent = 2131296653;

    @IdRes
    public static final int content_progress_layout_progressbar = 2131296654;

    @IdRes
    public static final int content_progress_layout_text = 2131296655;

    @IdRes
    public static final int content_root_layout = 2131296656;

    @IdRes
    public static final int content_root_view = 2131296657;

    @IdRes
    public static final int content_tip = 2131296658;

    @IdRes
    public static final int content_title = 2131296659;

    @IdRes
    public static final int content_view = 2131296660;

    @IdRes
    public static final int contiguous = 2131296661;

    @IdRes
    public static final int coordinator = 2131296662;

    @IdRes
    public static final int cos = 2131296663;

    @IdRes
    public static final int counterclockwise = 2131296664;

    @IdRes
    public static final int current_play_position = 2131296665;

    @IdRes
    public static final int custom = 2131296666;

    @IdRes
    public static final int customPanel = 2131296667;

    @IdRes
    public static final int custom_desktop_folder_default = 2131296668;

    @IdRes
    public static final int custom_type = 2131296669;

    @IdRes
    public static final int cut = 2131296670;

    @IdRes
    public static final int data_net_setting_summary = 2131296671;

    @IdRes
    public static final int data_net_setting_title = 2131296672;

    @IdRes
    public static final int date_picker_actions = 2131296673;

    @IdRes
    public static final int db_vertical_app_download = 2131296676;

    @IdRes
    public static final int decelerate = 2131296677;

    @IdRes
    public static final int decelerateAndComplete = 2131296678;

    @IdRes
    public static final int decor_content_parent = 2131296679;

    @IdRes
    public static final int defaultHeight = 2131296681;

    @IdRes
    public static final int default_activity_button = 2131296682;

    @IdRes
    public static final int default_badge_num = 2131296683;

    @IdRes
    public static final int default_icon = 2131296684;

    @IdRes
    public static final int delete_check_box = 2131296685;

    @IdRes
    public static final int deltaRelative = 2131296686;

    @IdRes
    public static final int demestic = 2131296687;

    @IdRes
    public static final int description = 2131296688;

    @IdRes
    public static final int description_layout = 2131296689;

    @IdRes
    public static final int description_text = 2131296690;

    @IdRes
    public static final int description_title = 2131296691;

    @IdRes
    public static final int design_bottom_sheet = 2131296692;

    @IdRes
    public static final int design_menu_item_action_area = 2131296693;

    @IdRes
    public static final int design_menu_item_action_area_stub = 2131296694;

    @IdRes
    public static final int design_menu_item_text = 2131296695;

    @IdRes
    public static final int design_navigation_view = 2131296696;

    @IdRes
    public static final int desktop = 2131296697;

    @IdRes
    public static final int desktop_data_content = 2131296698;

    @IdRes
    public static final int desktop_load_default_view = 2131296700;

    @IdRes
    public static final int desktop_pager_indicator = 2131296701;

    @IdRes
    public static final int desktop_privacy_button = 2131296702;

    @IdRes
    public static final int desktop_privacy_button_disagree = 2131296703;

    @IdRes
    public static final int desktop_privacy_scroll_view = 2131296704;

    @IdRes
    public static final int desktop_privacy_text = 2131296705;

    @IdRes
    public static final int desktop_recycler_view = 2131296706;

    @IdRes
    public static final int desktop_view_download_control = 2131296707;

    @IdRes
    public static final int desktop_view_pager = 2131296708;

    @IdRes
    public static final int detail_body = 2131296709;

    @IdRes
    public static final int detail_download_button = 2131296710;

    @IdRes
    public static final int detail_fullscreen = 2131296711;

    @IdRes
    public static final int detail_head = 2131296712;

    @IdRes
    public static final int detail_layout = 2131296713;

    @IdRes
    public static final int detail_recommend_view = 2131296714;

    @IdRes
    public static final int detail_video_parent = 2131296715;

    @IdRes
    public static final int developer_name = 2131296716;

    @IdRes
    public static final int dialog_button = 2131296717;

    @IdRes
    public static final int dialog_content_img = 2131296718;

    @IdRes
    public static final int dialog_content_text = 2131296719;

    @IdRes
    public static final int dialog_positive_btn = 2131296720;

    /**
     * dialog_view_root gets 2131296721 in the static block. Since its value is read at run time,
     * it can go in an if chain or a map key, but not in a switch case.
     */
    @IdRes
    public static final int dialog_view_root;

    @IdRes
    public static final int disjoint = 2131296729;

    @IdRes
    public static final int divider = 2131296730;

    @IdRes
    public static final int divider_expand = 2131296731;

    @IdRes
    public static final int divider_line = 2131296732;

    @IdRes
    public static final int dl_entry = 2131296733;

    @IdRes
    public static final int dl_error_icon = 2131296734;

    @IdRes
    public static final int dl_error_msg = 2131296735;

    @IdRes
    public static final int dl_error_text = 2131296736;

    @IdRes
    public static final int dlg_root_view = 2131296737;

    @IdRes
    public static final int dot = 2131296738;

    @IdRes
    public static final int down_arrow = 2131296739;

    @IdRes
    public static final int down_icon = 2131296740;

    @IdRes
    public static final int download = 2131296741;

    @IdRes
    public static final int download_button = 2131296743;

    @IdRes
    public static final int download_button_click_layout = 2131296744;

    @IdRes
    public static final int download_button_content = 2131296745;

    @IdRes
    public static final int download_button_get_now = 2131296746;

    @IdRes
    public static final int download_button_in_pic = 2131296747;

    @IdRes
    public static final int download_button_parent = 2131296748;

    @IdRes
    public static final int download_button_use_wifi = 2131296749;

    @IdRes
    public static final int download_button_use_wifi_parent = 2131296750;

    @IdRes
    public static final int download_delete_layout = 2131296751;

    @IdRes
    public static final int download_delete_layout_delete_button = 2131296752;

    @IdRes
    public static final int download_entry = 2131296753;

    /**
     * download_file_size is a blank final between two constants. A reference to it from another
     * class forces this class to initialize, while a reference to
     * download_installed_information_area, just below, does not, because that value is copied in
     * at compile time.
     */
    @IdRes
    public static final int download_file_size;

    @IdRes
    public static final int download_installed_information_area = 2131296755;

    @IdRes
    public static final int download_layout = 2131296756;

    @IdRes
    public static final int download_percent_tv = 2131296757;

    /**
     * download_process is 2131296758, set in the static block. download_progress_bar, the constant
     * just below, is 2131296759; the two are easy to confuse but never equal.
     */
    @IdRes
    public static final int download_process;

    @IdRes
    public static final int download_progress_bar = 2131296759;

    /**
     * download_speed (2131296760) and download_text (2131296762) are the last two download_ blank
     * finals. download_stream_progress_bar (2131296761) lies between them as a constant.
     */
    @IdRes
    public static final int download_speed;

    @IdRes
    public static final int download_stream_progress_bar = 2131296761;

    @IdRes
    public static final int download_text;

    @IdRes
    public static final int downloading_information_area = 2131296763;

    @IdRes
    public static final int downloading_item_error_msg = 2131296764;

    @IdRes
    public static final int downloading_menu = 2131296765;

    @IdRes
    public static final int dragDown = 2131296766;

    @IdRes
    public static final int dragEnd = 2131296767;

    @IdRes
    public static final int dragLeft = 2131296768;

    @IdRes
    public static final int dragRight = 2131296769;

    @IdRes
    public static final int dragStart = 2131296770;

    @IdRes
    public static final int dragUp = 2131296771;

    @IdRes
    public static final int drag_hot = 2131296772;

    @IdRes
    public static final int dropdown_menu = 2131296773;

    @IdRes
    public static final int dynamic_group = 2131296774;

    @IdRes
    public static final int easeIn = 2131296776;

    @IdRes
    public static final int easeInOut = 2131296777;

    @IdRes
    public static final int easeOut = 2131296778;

    @IdRes
    public static final int edit = 2131296779;

    @IdRes
    public static final int edit_app_name = 2131296780;

    @IdRes
    public static final int edit_optional = 2131296781;

    @IdRes
    public static final int edit_query = 2131296782;

    @IdRes
    public static final int edit_text_button = 2131296783;

    @IdRes
    public static final int elastic = 2131296784;

    @IdRes
    public static final int email_address = 2131296785;

    @IdRes
    public static final int empty_container = 2131296789;

    @IdRes
    public static final int empty_uninstall = 2131296790;

    @IdRes
    public static final int empty_view = 2131296791;

    @IdRes
    public static final int empty_view_hint = 2131296792;

    @IdRes
    public static final int end = 2131296793;

    @IdRes
    public static final int endToStart = 2131296794;

    @IdRes
    public static final int end_padder = 2131296795;

    @IdRes
    public static final int error = 2131296798;

    @IdRes
    public static final int expand = 2131296801;

    @IdRes
    public static final int expand_activities_button = 2131296802;

    @IdRes
    public static final int expanded_menu = 2131296803;

    @IdRes
    public static final int expose_sdk_exposable_view_impl = 2131296806;

    @IdRes
    public static final int fade = 2131296807;

    @IdRes
    public static final int feedback_contact = 2131296808;

    @IdRes
    public static final int feedback_describe_notify = 2131296809;

    @IdRes
    public static final int feedback_idea = 2131296810;

    @IdRes
    public static final int feedback_msg = 2131296811;

    @IdRes
    public static final int feedback_submit = 2131296812;

    @IdRes
    public static final int feedback_type = 2131296813;

    @IdRes
    public static final int feedback_type_describe = 2131296814;

    @IdRes
    public static final int feedback_type_describe_layout = 2131296815;

    @IdRes
    public static final int feedback_type_filed = 2131296816;

    @IdRes
    public static final int feedback_type_filed_notify = 2131296817;

    @IdRes
    public static final int feedback_type_layout = 2131296818;

    @IdRes
    public static final int feedback_type_text = 2131296819;

    @IdRes
    public static final int fill = 2131296820;

    @IdRes
    public static final int filled = 2131296823;

    @IdRes
    public static final int filter_install_button = 2131296824;

    @IdRes
    public static final int first_line_category_app_info = 2131296825;

    @IdRes
    public static final int first_switch_parent = 2131296826;

    @IdRes
    public static final int fixed = 2131296828;

    @IdRes
    public static final int fl_container = 2131296829;

    @IdRes
    public static final int fl_iv_head = 2131296830;

    @IdRes
    public static final int flip = 2131296831;

    @IdRes
    public static final int floating = 2131296832;

    @IdRes
    public static final int folder_confirm_delete_layout = 2131296833;

    @IdRes
    public static final int footer_text = 2131296834;

    @IdRes
    public static final int forever = 2131296835;

    @IdRes
    public static final int fragment_container_view_tag = 2131296836;

    @IdRes
    public static final int fragment_search_connection_recycler_view = 2131296839;

    @IdRes
    public static final int fragment_search_result_recycler_view = 2131296842;

    @IdRes
    public static final int fragment_webview_container = 2131296843;

    @IdRes
    public static final int frame_container = 2131296844;

    @IdRes
    public static final int frame_loading = 2131296845;

    @IdRes
    public static final int frame_video_container = 2131296846;

    @IdRes
    public static final int frame_video_cover = 2131296847;

    @IdRes
    public static final int frame_view_all = 2131296848;

    @IdRes
    public static final int fromDefault = 2131296849;

    @IdRes
    public static final int fromTorviRia = 2131296850;

    @IdRes
    public static final int game_category_content_layout = 2131296853;

    @IdRes
    public static final int game_icon = 2131296854;

    @IdRes
    public static final int game_name = 2131296855;

    @IdRes
    public static final int game_order_activity_load_view = 2131296856;

    @IdRes
    public static final int game_order_tag_tips = 2131296857;

    @IdRes
    public static final int game_other_message = 2131296858;

    @IdRes
    public static final int game_release_time = 2131296859;

    @IdRes
    public static final int game_root_view_group = 2131296860;

    @IdRes
    public static final int ghost_view = 2131296861;

    @IdRes
    public static final int ghost_view_holder = 2131296862;

    @IdRes
    public static final int go_tips = 2131296865;

    @IdRes
    public static final int gone = 2131296866;

    @IdRes
    public static final int group_divider = 2131296872;

    @IdRes
    public static final int guide_dg_download = 2131296874;

    @IdRes
    public static final int guide_dg_download_now = 2131296875;

    @IdRes
    public static final int guide_dg_other = 2131296876;

    @IdRes
    public static final int guide_layer_tips = 2131296877;

    @IdRes
    public static final int guideline = 2131296878;

    @IdRes
    public static final int half_detail_rec = 2131296879;

    @IdRes
    public static final int half_loading_content = 2131296880;

    @IdRes
    public static final int half_screen_content = 2131296881;

    @IdRes
    public static final int half_screen_parent = 2131296882;

    @IdRes
    public static final int half_screen_view = 2131296883;

    @IdRes
    public static final int half_store_recommend_view = 2131296884;

    @IdRes
    public static final int headContent = 2131296886;

    @IdRes
    public static final int head_layout = 2131296888;

    @IdRes
    public static final int headerExpandImg = 2131296889;

    @IdRes
    public static final int header_file_size = 2131296891;

    @IdRes
    public static final int header_layout = 2131296892;

    @IdRes
    public static final int header_title = 2131296893;

    @IdRes
    public static final int header_view = 2131296894;

    @IdRes
    public static final int hearderItem = 2131296895;

    @IdRes
    public static final int history_topic_btn = 2131296902;

    @IdRes
    public static final int history_topic_desc = 2131296903;

    @IdRes
    public static final int history_topic_name = 2131296904;

    @IdRes
    public static final int history_topic_pic = 2131296905;

    @IdRes
    public static final int home = 2131296906;

    @IdRes
    public static final int home_badge_num = 2131296908;

    @IdRes
    public static final int home_divider = 2131296909;

    @IdRes
    public static final int home_head = 2131296910;

    @IdRes
    public static final int home_recommend_view = 2131296911;

    @IdRes
    public static final int home_refresh = 2131296912;

    @IdRes
    public static final int honorRequest = 2131296913;

    @IdRes
    public static final int horizontal = 2131296914;

    @IdRes
    public static final int horizontal_big = 2131296915;

    @IdRes
    public static final int horizontal_small = 2131296916;

    @IdRes
    public static final int hot_key_word = 2131296917;

    @IdRes
    public static final int hot_key_word_root = 2131296918;

    @IdRes
    public static final int icon = 2131296920;

    @IdRes
    public static final int icon_frame = 2131296921;

    @IdRes
    public static final int icon_grid_layout = 2131296922;

    @IdRes
    public static final int icon_group = 2131296923;

    @IdRes
    public static final int icon_img = 2131296924;

    @IdRes
    public static final int icon_layout = 2131296925;

    @IdRes
    public static final int icon_ll = 2131296926;

    @IdRes
    public static final int icon_message = 2131296927;

    /**
     * icon_size_24 through icon_size_64 are 2131296928 to 2131296932. The suffixes 24, 30, 36, 48
     * and 64 are part of the names only; they have no arithmetic link to the values, which simply
     * go up by one.
     */
    @IdRes
    public static final int icon_size_24 = 2131296928;

    @IdRes
    public static final int icon_size_30 = 2131296929;

    @IdRes
    public static final int icon_size_36 = 2131296930;

    @IdRes
    public static final int icon_size_48 = 2131296931;

    @IdRes
    public static final int icon_size_64 = 2131296932;

    @IdRes
    public static final int icon_view_home_widget = 2131296933;

    @IdRes
    public static final int ignore = 2131296935;

    @IdRes
    public static final int ignoreRequest = 2131296936;

    @IdRes
    public static final int ignore_once_button = 2131296937;

    @IdRes
    public static final int image = 2131296938;

    @IdRes
    public static final int imageview = 2131296940;

    @IdRes
    public static final int imageview_bg = 2131296941;

    @IdRes
    public static final int imageview_return_top = 2131296942;

    @IdRes
    public static final int img_back_icon = 2131296943;

    @IdRes
    public static final int img_close = 2131296944;

    @IdRes
    public static final int img_home_widget_close = 2131296945;

    @IdRes
    public static final int img_notification = 2131296946;

    @IdRes
    public static final int img_play_cover = 2131296947;

    @IdRes
    public static final int img_replay = 2131296948;

    @IdRes
    public static final int img_to_play = 2131296949;

    @IdRes
    public static final int img_video_cover = 2131296950;

    @IdRes
    public static final int img_video_cover_big = 2131296951;

    @IdRes
    public static final int indent = 2131296952;

    @IdRes
    public static final int info = 2131296953;

    @IdRes
    public static final int info_layout = 2131296954;

    @IdRes
    public static final int input_char_count = 2131296955;

    @IdRes
    public static final int install = 2131296956;

    @IdRes
    public static final int install_all_bt = 2131296957;

    /**
     * install_process is set in the static block to 2131296958. Its neighbours install_all_bt
     * (2131296957) and install_recommend_view (2131296960) are constants.
     */
    @IdRes
    public static final int install_process;

    @IdRes
    public static final int install_recommend_view = 2131296960;

    @IdRes
    public static final int install_record_error_msg_view = 2131296961;

    @IdRes
    public static final int installed_download_bg = 2131296962;

    @IdRes
    public static final int installed_list = 2131296963;

    @IdRes
    public static final int installed_num_tips = 2131296964;

    @IdRes
    public static final int installed_recommend_download_text = 2131296965;

    @IdRes
    public static final int installed_recommend_tip = 2131296966;

    @IdRes
    public static final int invisible = 2131296968;

    @IdRes
    public static final int inward = 2131296969;

    @IdRes
    public static final int irv_install_recommend_view = 2131296970;

    @IdRes
    public static final int issues_radio_group = 2131296971;

    @IdRes
    public static final int italic = 2131296972;

    @IdRes
    public static final int item = 2131296973;

    @IdRes
    public static final int item_click_bg = 2131296974;

    @IdRes
    public static final int item_content = 2131296975;

    @IdRes
    public static final int item_content_with_dot = 2131296976;

    @IdRes
    public static final int item_divider = 2131296977;

    @IdRes
    public static final int item_icon = 2131296978;

    @IdRes
    public static final int item_normal_divider = 2131296979;

    @IdRes
    public static final int item_size = 2131296980;

    @IdRes
    public static final int item_title = 2131296981;

    @IdRes
    public static final int item_touch_helper_previous_elevation = 2131296982;

    @IdRes
    public static final int iv_app_icon = 2131296983;

    @IdRes
    public static final int iv_app_icon_dlg_close = 2131296984;

    @IdRes
    public static final int iv_app_icon_dlg_icon = 2131296985;

    @IdRes
    public static final int iv_big_pic = 2131296989;

    @IdRes
    public static final int iv_clean_entrance = 2131296990;

    @IdRes
    public static final int iv_close = 2131296991;

    @IdRes
    public static final int iv_detai_screen = 2131296993;

    @IdRes
    public static final int iv_detail_des_open = 2131296994;

    @IdRes
    public static final int iv_download_control = 2131296995;

    @IdRes
    public static final int iv_icon = 2131296999;

    @IdRes
    public static final int iv_item_monthly_recommend_check = 2131297000;

    @IdRes
    public static final int iv_item_monthly_recommend_icon = 2131297001;

    @IdRes
    public static final int iv_label_icon = 2131297002;

    @IdRes
    public static final int iv_layer_icon = 2131297003;

    @IdRes
    public static final int iv_monthly_recommend_arrow = 2131297004;

    @IdRes
    public static final int iv_monthly_recommend_bg = 2131297005;

    @IdRes
    public static final int iv_monthly_recommend_select_all = 2131297006;

    @IdRes
    public static final int iv_new = 2131297007;

    @IdRes
    public static final int iv_refresh = 2131297008;

    /**
     * iv_snack_bar_close gets 2131297016 from the static block. It shares the snack bar naming
     * with the tv_snack_bar_ fields, which are also blank finals, while snack_bar_personal_recall
     * and view_stub_snack_bar_personal_recall are inline constants.
     */
    @IdRes
    public static final int iv_snack_bar_close;

    @IdRes
    public static final int iv_view_detail = 2131297017;

    @IdRes
    public static final int iv_vimg = 2131297018;

    @IdRes
    public static final int jumpToEnd = 2131297019;

    @IdRes
    public static final int jumpToStart = 2131297020;

    @IdRes
    public static final int jump_button = 2131297021;

    @IdRes
    public static final int keep_background = 2131297022;

    @IdRes
    public static final int key_labels = 2131297023;

    @IdRes
    public static final int labeled = 2131297024;

    @IdRes
    public static final int launch_disagree_button = 2131297025;

    @IdRes
    public static final int launch_enter_button = 2131297026;

    @IdRes
    public static final int layer_view = 2131297027;

    @IdRes
    public static final int layout = 2131297028;

    @IdRes
    public static final int layout_container = 2131297029;

    @IdRes
    public static final int layout_home_widget = 2131297030;

    @IdRes
    public static final int layout_scan_size = 2131297031;

    @IdRes
    public static final int left = 2131297034;

    @IdRes
    public static final int leftToRight = 2131297035;

    @IdRes
    public static final int left_barrier = 2131297036;

    @IdRes
    public static final int left_icon = 2131297037;

    @IdRes
    public static final int lin_bottom = 2131297039;

    @IdRes
    public static final int lin_content = 2131297040;

    @IdRes
    public static final int lin_control = 2131297041;

    @IdRes
    public static final int lin_fold_part = 2131297042;

    @IdRes
    public static final int lin_info = 2131297043;

    @IdRes
    public static final int lin_label = 2131297044;

    @IdRes
    public static final int lin_second_line = 2131297045;

    @IdRes
    public static final int line = 2131297046;

    /**
     * line1 is 2131297047 and line3 is 2131297048, with no line2 in this class. So the number in a
     * name cannot serve as an offset from line (2131297046): line + 3 is 2131297049, which is
     * line_bt.
     */
    @IdRes
    public static final int line1 = 2131297047;

    @IdRes
    public static final int line3 = 2131297048;

    @IdRes
    public static final int line_bt = 2131297049;

    @IdRes
    public static final int linear = 2131297050;

    @IdRes
    public static final int listMode = 2131297051;

    @IdRes
    public static final int list_content = 2131297052;

    @IdRes
    public static final int list_content_frame = 2131297053;

    @IdRes
    public static final int list_icon = 2131297054;

    @IdRes
    public static final int list_item = 2131297055;

    @IdRes
    public static final int list_main_content = 2131297056;

    @IdRes
    public static final int list_main_item = 2131297057;

    @IdRes
    public static final int list_select_item_container = 2131297058;

    @IdRes
    public static final int list_select_item_container_checkbox = 2131297059;

    @IdRes
    public static final int list_select_item_container_radiobtn = 2131297060;

    @IdRes
    public static final int list_sub_item = 2131297061;

    @IdRes
    public static final int ll_btn_bottom = 2131297063;

    @IdRes
    public static final int ll_data_tag = 2131297064;

    @IdRes
    public static final int ll_decision_factor_first_line = 2131297065;

    @IdRes
    public static final int ll_decision_factor_second_line = 2131297066;

    @IdRes
    public static final int ll_des_child = 2131297067;

    @IdRes
    public static final int ll_detail_des_app = 2131297068;

    @IdRes
    public static final int ll_detail_des_app_data = 2131297069;

    @IdRes
    public static final int ll_detail_des_app_dev = 2131297070;

    @IdRes
    public static final int ll_detail_des_app_version = 2131297071;

    @IdRes
    public static final int ll_detail_des_des = 2131297072;

    @IdRes
    public static final int ll_detail_des_what_new = 2131297073;

    @IdRes
    public static final int ll_header_content = 2131297074;

    @IdRes
    public static final int ll_i_manage = 2131297075;

    @IdRes
    public static final int ll_info_offical_tag = 2131297076;

    @IdRes
    public static final int ll_info_tag = 2131297077;

    @IdRes
    public static final int ll_installed_list = 2131297078;

    @IdRes
    public static final int ll_installed_recommend_go_homepage = 2131297079;

    @IdRes
    public static final int ll_layer = 2131297080;

    @IdRes
    public static final int ll_monthly_recommend_check = 2131297081;

    @IdRes
    public static final int ll_monthly_recommend_go_homepage = 2131297082;

    @IdRes
    public static final int ll_name = 2131297083;

    @IdRes
    public static final int ll_new_icon_layout = 2131297084;

    @IdRes
    public static final int ll_offical_tag = 2131297085;

    @IdRes
    public static final int ll_pop_recommend = 2131297086;

    @IdRes
    public static final int ll_score = 2131297089;

    @IdRes
    public static final int ll_search_box = 2131297090;

    @IdRes
    public static final int ll_tag_item = 2131297091;

    @IdRes
    public static final int ll_text = 2131297094;

    @IdRes
    public static final int ll_update_icon = 2131297095;

    @IdRes
    public static final int ll_wifi_auto_update = 2131297096;

    /**
     * load_default_layout is 2131297097, the first of six load_default_ blank finals. All six are
     * declared in this stretch but valued only in the static block.
     */
    @IdRes
    public static final int load_default_layout;

    @IdRes
    public static final int load_default_no_content_layout;

    @IdRes
    public static final int load_default_no_download_layout;

    @IdRes
    public static final int load_default_no_network_layout;

    /**
     * load_default_no_network_layout_text is the one constant among the load_default_ ids,
     * 2131297101, sitting between the blank finals load_default_no_network_layout (2131297100) and
     * load_default_no_update_layout (2131297102).
     */
    @IdRes
    public static final int load_default_no_network_layout_text = 2131297101;

    @IdRes
    public static final int load_default_no_update_layout;

    @IdRes
    public static final int load_default_progress_layout;

    /**
     * load_default_view, 2131297104, is a constant one above the blank final
     * load_default_progress_layout (2131297103).
     */
    @IdRes
    public static final int load_default_view = 2131297104;

    @IdRes
    public static final int load_filter_no_content;

    @IdRes
    public static final int load_filter_no_content_blank;

    @IdRes
    public static final int load_filter_no_content_layout;

    /**
     * load_more_empty_item to load_more_tips hold 2131297108 to 2131297111, all constants, between
     * the blank-final load_filter_ group and load_no_content.
     */
    @IdRes
    public static final int load_more_empty_item = 2131297108;

    @IdRes
    public static final int load_more_layout = 2131297109;

    @IdRes
    public static final int load_more_progressbar = 2131297110;

    @IdRes
    public static final int load_more_tips = 2131297111;

    @IdRes
    public static final int load_no_content;

    @IdRes
    public static final int load_no_content_blank;

    @IdRes
    public static final int load_no_content_text = 2131297114;

    @IdRes
    public static final int load_no_download;

    /**
     * load_no_download_blank_imageview is the constant 2131297116, while its text counterpart just
     * below is a blank final at 2131297117.
     */
    @IdRes
    public static final int load_no_download_blank_imageview = 2131297116;

    @IdRes
    public static final int load_no_download_blank_textview;

    @IdRes
    public static final int load_no_network;

    @IdRes
    public static final int load_no_network_blank;

    @IdRes
    public static final int load_no_network_small_img = 2131297120;

    @IdRes
    public static final int load_no_update;

    @IdRes
    public static final int load_no_update_blank;

    @IdRes
    public static final int load_progress;

    /**
     * loading is the constant 2131297124. load_progress above it is a blank final at 2131297123,
     * and loading_layout below it a blank final at 2131297126.
     */
    @IdRes
    public static final int loading = 2131297124;

    @IdRes
    public static final int loading_layout;

    @IdRes
    public static final int loading_layout_cover = 2131297127;

    @IdRes
    public static final int loading_layout_fos15 = 2131297128;

    @IdRes
    public static final int loading_progress_view = 2131297129;

    @IdRes
    public static final int loading_text_view;

    @IdRes
    public static final int lt_scan_green = 2131297133;

    @IdRes
    public static final int lt_scan_red = 2131297134;

    @IdRes
    public static final int lt_trash_clean = 2131297135;

    @IdRes
    public static final int main_button = 2131297136;

    @IdRes
    public static final int manage_app_factory = 2131297137;

    @IdRes
    public static final int manage_app_icon = 2131297138;

    @IdRes
    public static final int manage_app_summary1 = 2131297139;

    @IdRes
    public static final int manage_app_summary2 = 2131297140;

    @IdRes
    public static final int manage_app_summary3 = 2131297141;

    @IdRes
    public static final int manage_app_title = 2131297142;

    @IdRes
    public static final int manage_badge_num = 2131297143;

    @IdRes
    public static final int manage_tools_list = 2131297144;

    @IdRes
    public static final int manager_scrollview = 2131297145;

    @IdRes
    public static final int manager_update_icons = 2131297146;

    @IdRes
    public static final int mange_iv_major_app_icon = 2131297147;

    @IdRes
    public static final int mange_tv_major_app_content = 2131297148;

    /**
     * margin_20 and margin_24 are 2131297149 and 2131297150. As with the icon sizes, the numbers
     * in the names play no part in the values.
     */
    @IdRes
    public static final int margin_20 = 2131297149;

    @IdRes
    public static final int margin_24 = 2131297150;

    @IdRes
    public static final int margin_intent = 2131297151;

    /**
     * margin_view is a blank final worth 2131297152, with the constant margin_intent (2131297151)
     * just before it in value.
     */
    @IdRes
    public static final int margin_view;

    @IdRes
    public static final int masked = 2131297153;

    @IdRes
    public static final int material_clock_display = 2131297154;

    @IdRes
    public static final int material_clock_face = 2131297155;

    @IdRes
    public static final int material_clock_hand = 2131297156;

    @IdRes
    public static final int material_clock_period_am_button = 2131297157;

    @IdRes
    public static final int material_clock_period_pm_button = 2131297158;

    @IdRes
    public static final int material_clock_period_toggle = 2131297159;

    @IdRes
    public static final int material_hour_text_input = 2131297160;

    @IdRes
    public static final int material_hour_tv = 2131297161;

    @IdRes
    public static final int material_label = 2131297162;

    @IdRes
    public static final int material_minute_text_input = 2131297163;

    @IdRes
    public static final int material_minute_tv = 2131297164;

    @IdRes
    public static final int material_textinput_timepicker = 2131297165;

    @IdRes
    public static final int material_timepicker_cancel_button = 2131297166;

    @IdRes
    public static final int material_timepicker_container = 2131297167;

    @IdRes
    public static final int material_timepicker_edit_text = 2131297168;

    @IdRes
    public static final int material_timepicker_mode_button = 2131297169;

    @IdRes
    public static final int material_timepicker_ok_button = 2131297170;

    @IdRes
    public static final int material_timepicker_view = 2131297171;

    @IdRes
    public static final int material_value_index = 2131297172;

    @IdRes
    public static final int media_actions = 2131297173;

    @IdRes
    public static final int media_listview = 2131297174;

    @IdRes
    public static final int menu_icon = 2131297175;

    @IdRes
    public static final int menu_icon_layout = 2131297176;

    @IdRes
    public static final int menu_layout = 2131297177;

    @IdRes
    public static final int menu_title = 2131297178;

    /**
     * message, message1 and message2 are 2131297179, 2131297180 and 2131297181; message_custom
     * continues at 2131297182. Only by chance here does the suffix equal the offset from message.
     */
    @IdRes
    public static final int message = 2131297179;

    @IdRes
    public static final int message1 = 2131297180;

    @IdRes
    public static final int message2 = 2131297181;

    @IdRes
    public static final int message_custom = 2131297182;

    @IdRes
    public static final int message_tips = 2131297183;

    @IdRes
    public static final int message_title = 2131297184;

    @IdRes
    public static final int method_one_msg = 2131297185;

    @IdRes
    public static final int method_two_msg = 2131297186;

    @IdRes
    public static final int mid_divider = 2131297187;

    @IdRes
    public static final int middle = 2131297188;

    @IdRes
    public static final int middle_txt_group = 2131297189;

    @IdRes
    public static final int mini = 2131297190;

    @IdRes
    public static final int mobile_upgrade_guide_layer = 2131297191;

    @IdRes
    public static final int mobile_upgrade_guide_layer_button = 2131297192;

    @IdRes
    public static final int month_grid = 2131297193;

    @IdRes
    public static final int month_navigation_bar = 2131297194;

    @IdRes
    public static final int month_navigation_fragment_toggle = 2131297195;

    @IdRes
    public static final int month_navigation_next = 2131297196;

    @IdRes
    public static final int month_navigation_previous = 2131297197;

    @IdRes
    public static final int month_title = 2131297198;

    @IdRes
    public static final int monthly_bottom_bt_contain = 2131297199;

    @IdRes
    public static final int monthly_container = 2131297200;

    @IdRes
    public static final int more_app = 2131297202;

    @IdRes
    public static final int motion_base = 2131297203;

    @IdRes
    public static final int move_continue = 2131297204;

    @IdRes
    public static final int msg = 2131297205;

    @IdRes
    public static final int mtrl_anchor_parent = 2131297206;

    @IdRes
    public static final int mtrl_calendar_day_selector_frame = 2131297207;

    @IdRes
    public static final int mtrl_calendar_days_of_week = 2131297208;

    @IdRes
    public static final int mtrl_calendar_frame = 2131297209;

    @IdRes
    public static final int mtrl_calendar_main_pane = 2131297210;

    @IdRes
    public static final int mtrl_calendar_months = 2131297211;

    @IdRes
    public static final int mtrl_calendar_selection_frame = 2131297212;

    @IdRes
    public static final int mtrl_calendar_text_input_frame = 2131297213;

    @IdRes
    public static final int mtrl_calendar_year_selector_frame = 2131297214;

    @IdRes
    public static final int mtrl_card_checked_layer_id = 2131297215;

    @IdRes
    public static final int mtrl_child_content_container = 2131297216;

    @IdRes
    public static final int mtrl_internal_children_alpha_tag = 2131297217;

    @IdRes
    public static final int mtrl_motion_snapshot_view = 2131297218;

    @IdRes
    public static final int mtrl_picker_fullscreen = 2131297219;

    @IdRes
    public static final int mtrl_picker_header = 2131297220;

    @IdRes
    public static final int mtrl_picker_header_selection_text = 2131297221;

    @IdRes
    public static final int mtrl_picker_header_title_and_selection = 2131297222;

    @IdRes
    public static final int mtrl_picker_header_toggle = 2131297223;

    @IdRes
    public static final int mtrl_picker_text_input_date = 2131297224;

    @IdRes
    public static final int mtrl_picker_text_input_range_end = 2131297225;

    @IdRes
    public static final int mtrl_picker_text_input_range_start = 2131297226;

    @IdRes
    public static final int mtrl_picker_title_text = 2131297227;

    @IdRes
    public static final int mtrl_view_tag_bottom_padding = 2131297228;

    @IdRes
    public static final int multi = 2131297229;

    @IdRes
    public static final int multi_choice_button = 2131297230;

    @IdRes
    public static final int multiply = 2131297232;

    @IdRes
    public static final int mzbanner_vp = 2131297233;

    @IdRes
    public static final int navigation_bar_item_active_indicator_view = 2131297235;

    @IdRes
    public static final int navigation_bar_item_icon_container = 2131297236;

    @IdRes
    public static final int navigation_bar_item_icon_view = 2131297237;

    @IdRes
    public static final int navigation_bar_item_labels_group = 2131297238;

    @IdRes
    public static final int navigation_bar_item_large_label_view = 2131297239;

    @IdRes
    public static final int navigation_bar_item_small_label_view = 2131297240;

    @IdRes
    public static final int navigation_header_container = 2131297241;

    @IdRes
    public static final int nest_scroll = 2131297242;

    @IdRes
    public static final int network_setting = 2131297244;

    @IdRes
    public static final int new_appdetail_line = 2131297246;

    @IdRes
    public static final int new_feature_title = 2131297248;

    @IdRes
    public static final int new_feature_title_layout = 2131297249;

    @IdRes
    public static final int new_feature_view = 2131297250;

    @IdRes
    public static final int no_network_small_tv = 2131297256;

    @IdRes
    public static final int none = 2131297259;

    @IdRes
    public static final int none_type = 2131297260;

    @IdRes
    public static final int normal = 2131297261;

    @IdRes
    public static final int not_ask_again = 2131297263;

    @IdRes
    public static final int not_installed_apps_num = 2131297264;

    @IdRes
    public static final int notice_app_item = 2131297265;

    @IdRes
    public static final int notice_app_item_content = 2131297266;

    @IdRes
    public static final int notice_app_list = 2131297267;

    @IdRes
    public static final int notification_background = 2131297268;

    @IdRes
    public static final int notification_main_column = 2131297269;

    @IdRes
    public static final int notification_main_column_container = 2131297270;

    @IdRes
    public static final int notify_content = 2131297271;

    @IdRes
    public static final int notify_content_layout = 2131297272;

    @IdRes
    public static final int notify_cover = 2131297273;

    @IdRes
    public static final int notify_download_btn = 2131297274;

    @IdRes
    public static final int notify_icon = 2131297275;

    @IdRes
    public static final int notify_icon_2x = 2131297276;

    @IdRes
    public static final int notify_icon_layout = 2131297277;

    @IdRes
    public static final int notify_icon_rom20 = 2131297278;

    @IdRes
    public static final int notify_icon_rom30 = 2131297279;

    @IdRes
    public static final int notify_large_icon = 2131297280;

    @IdRes
    public static final int notify_msg = 2131297281;

    @IdRes
    public static final int notify_offcial_icon = 2131297282;

    @IdRes
    public static final int notify_pure_cover = 2131297283;

    @IdRes
    public static final int notify_title = 2131297284;

    @IdRes
    public static final int notify_when = 2131297285;

    @IdRes
    public static final int nrv_monthly_recommend = 2131297286;

    @IdRes
    public static final int nsv_layout = 2131297287;

    /**
     * number1 to number7 are consecutive, 2131297288 to 2131297294, so within this group numbern
     * equals number1 + n - 1. For example, number5 is 2131297288 + 4 = 2131297292. numbers, right
     * after, is 2131297295, which is not an eighth member of the group. Listing the fields stays
     * correct even if values change, whereas the arithmetic relies on the current numbering.
     */
    @IdRes
    public static final int number1 = 2131297288;

    @IdRes
    public static final int number2 = 2131297289;

    @IdRes
    public static final int number3 = 2131297290;

    @IdRes
    public static final int number4 = 2131297291;

    @IdRes
    public static final int number5 = 2131297292;

    @IdRes
    public static final int number6 = 2131297293;

    @IdRes
    public static final int number7 = 2131297294;

    @IdRes
    public static final int numbers = 2131297295;

    @IdRes
    public static final int off = 2131297296;

    @IdRes
    public static final int official_download_activity = 2131297297;

    @IdRes
    public static final int official_download_parent = 2131297298;

    @IdRes
    public static final int official_guide_switch_layout = 2131297299;

    @IdRes
    public static final int on = 2131297300;

    @IdRes
    public static final int open_bt = 2131297301;

    @IdRes
    public static final int option_selected_container = 2131297303;

    @IdRes
    public static final int order_button = 2131297304;

    @IdRes
    public static final int order_game_info = 2131297305;

    @IdRes
    public static final int order_game_persons = 2131297306;

    @IdRes
    public static final int order_game_release_time = 2131297307;

    @IdRes
    public static final int ordered_net_work_setting_layout = 2131297308;

    /**
     * The torviria_ fields run in value from 2131297309 to 2131297376, directly after
     * ordered_net_work_setting_layout (2131297308), and outline takes 2131297377 after them. Here
     * declaration order follows value order rather than the alphabet. This has no effect on
     * behaviour but matters when scanning the file for a neighbouring value.
     */
    @IdRes
    public static final int torviria_dialog_bottom_scroll_view = 2131297309;

    @IdRes
    public static final int torviria_dialog_divider = 2131297310;

    @IdRes
    public static final int torviria_dialog_lifecycle_listener = 2131297311;

    @IdRes
    public static final int torviria_dialog_top_cover_view = 2131297312;

    @IdRes
    public static final int torviria_dialog_top_divider = 2131297313;

    @IdRes
    public static final int torviria_dialog_top_scroll_layout = 2131297314;

    @IdRes
    public static final int torviria_dialog_top_scroll_view = 2131297315;

    @IdRes
    public static final int torviria_srl_classics_arrow = 2131297316;

    @IdRes
    public static final int torviria_srl_classics_button = 2131297317;

    @IdRes
    public static final int torviria_srl_classics_circular = 2131297318;

    @IdRes
    public static final int torviria_srl_classics_parent = 2131297319;

    @IdRes
    public static final int torviria_srl_classics_progress = 2131297320;

    @IdRes
    public static final int torviria_srl_classics_title = 2131297321;

    @IdRes
    public static final int torviria_switch_need_refresh_rom14 = 2131297322;

    @IdRes
    public static final int torviria_switch_waitlistener_rom14 = 2131297323;

    @IdRes
    public static final int torviria_switch_waittype_rom14 = 2131297324;

    @IdRes
    public static final int torviria_toast_textview = 2131297325;

    /**
     * The many torviria_vbadgedrawable_, torviria_vcore_ and torviria_vtoolbar_ fields are
     * separate ints, one apart from 2131297326 upward. The differences in their long names are the
     * only way to tell them apart, so copy a name whole rather than retyping it.
     */
    @IdRes
    public static final int torviria_vbadgedrawable_anchor_parent_rom14_0 = 2131297326;

    @IdRes
    public static final int torviria_vbadgedrawable_anchorview_layoutchanged_key_rom14 = 2131297327;

    @IdRes
    public static final int torviria_vbadgedrawable_attach_anchorview_gravity_bottom_end_key_rom14 = 2131297328;

    @IdRes
    public static final int torviria_vbadgedrawable_attach_anchorview_gravity_bottom_start_key_rom14 = 2131297329;

    @IdRes
    public static final int torviria_vbadgedrawable_attach_anchorview_gravity_center_vertical_end_key_rom14 = 2131297330;

    @IdRes
    public static final int torviria_vbadgedrawable_attach_anchorview_gravity_center_vertical_start__key_rom14 = 2131297331;

    @IdRes
    public static final int torviria_vbadgedrawable_attach_anchorview_gravity_noavaliable_key_rom14 = 2131297332;

    @IdRes
    public static final int torviria_vbadgedrawable_attach_anchorview_gravity_top_end_key_rom14 = 2131297333;

    @IdRes
    public static final int torviria_vbadgedrawable_attach_anchorview_gravity_top_start_key_rom14 = 2131297334;

    @IdRes
    public static final int torviria_vcore_animatedvectordrawable_listener_rom14 = 2131297335;

    @IdRes
    public static final int torviria_vcore_badge_drawable_attach_animator_rom14 = 2131297336;

    @IdRes
    public static final int torviria_vcore_badge_drawable_detach_animator_rom14 = 2131297337;

    @IdRes
    public static final int torviria_vcore_isblankview_rom16_0 = 2131297338;

    @IdRes
    public static final int torviria_vcore_targetscrollview_childview_first_rom16_0 = 2131297339;

    @IdRes
    public static final int torviria_vcore_targetscrollview_childview_last_rom16_0 = 2131297340;

    @IdRes
    public static final int torviria_vcore_targetscrollview_itemdecoration_drawacontent_rom16_0 = 2131297341;

    @IdRes
    public static final int torviria_vcore_viewtouchlistener_alpha_rom14 = 2131297342;

    @IdRes
    public static final int torviria_vcore_viewtouchlistener_animType_rom14 = 2131297343;

    @IdRes
    public static final int torviria_vcore_viewtouchlistener_checkviewenable_animator_rom14 = 2131297344;

    @IdRes
    public static final int torviria_vcore_viewtouchlistener_customtouchlistener_rom14 = 2131297345;

    @IdRes
    public static final int torviria_vcore_viewtouchlistener_down_animator_animatorlistener_rom14 = 2131297346;

    @IdRes
    public static final int torviria_vcore_viewtouchlistener_down_animator_rom14 = 2131297347;

    @IdRes
    public static final int torviria_vcore_viewtouchlistener_scale_rom14 = 2131297348;

    @IdRes
    public static final int torviria_vcore_viewtouchlistener_up_animator_duration_time_rom14 = 2131297349;

    @IdRes
    public static final int torviria_vcore_viewtouchlistener_up_animator_rom14 = 2131297350;

    @IdRes
    public static final int torviria_vdialog_multi_choice_view_tag = 2131297351;

    @IdRes
    public static final int torviria_vdialog_multiline_view_tag = 2131297352;

    @IdRes
    public static final int torviria_vdialog_single_choice_view_tag = 2131297353;

    @IdRes
    public static final int torviria_vdialog_single_view_tag = 2131297354;

    @IdRes
    public static final int torviria_vedittext_line_content = 2131297355;

    @IdRes
    public static final int torviria_vmoveboolbutton_rotateloading_loadingColor_rom15_0 = 2131297356;

    @IdRes
    public static final int torviria_vmoveboolbutton_rotateloading_ringEndColor_rom15_0 = 2131297357;

    @IdRes
    public static final int torviria_vsmartrefresh_tag = 2131297358;

    @IdRes
    public static final int torviria_vtoolbar_edit_center_title_rom14_0 = 2131297359;

    @IdRes
    public static final int torviria_vtoolbar_edit_left_button_rom14_0 = 2131297360;

    @IdRes
    public static final int torviria_vtoolbar_edit_right_button_rom14_0 = 2131297361;

    @IdRes
    public static final int torviria_vtoolbar_expandedcollasp_container_rom14_0 = 2131297362;

    @IdRes
    public static final int torviria_vtoolbar_expandedcollasp_title_rom14_0 = 2131297363;

    @IdRes
    public static final int torviria_vtoolbar_menu_vcheckbox_rom14_0 = 2131297364;

    @IdRes
    public static final int torviria_vtoolbar_navigation_view_btn_rom14_0 = 2131297365;

    @IdRes
    public static final int torviria_vtoolbar_navigation_view_rom14_0 = 2131297366;

    @IdRes
    public static final int torviria_vtoolbar_normal_sub_title_rom14_0 = 2131297367;

    @IdRes
    public static final int torviria_vtoolbar_normal_title_rom14_0 = 2131297368;

    @IdRes
    public static final int torviria_vtoolbar_tagkey_menuview_mark_top_end_rom14_0 = 2131297369;

    @IdRes
    public static final int torviria_vtoolbar_tagkey_optimize_viewcomsume_isinit_rom14_0 = 2131297370;

    @IdRes
    public static final int torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0 = 2131297371;

    @IdRes
    public static final int torviria_vtoolbar_veditlayout_container_rom14_0 = 2131297372;

    @IdRes
    public static final int torviria_vtoolbar_viewgroup_vcheckbox_rom14_0 = 2131297373;

    @IdRes
    public static final int torviria_vtoolbar_viewgroup_vprogressbar_rom14_0 = 2131297374;

    @IdRes
    public static final int torviria_vtoolbar_vtoolbarinternal_container_rom14_0 = 2131297375;

    @IdRes
    public static final int torviria_vtoolbar_vtoolbarinternal_menulayout_container_rom14_0 = 2131297376;

    @IdRes
    public static final int outline = 2131297377;

    @IdRes
    public static final int outward = 2131297378;

    @IdRes
    public static final int overseas = 2131297380;

    @IdRes
    public static final int package_icon = 2131297381;

    @IdRes
    public static final int packages_notify_icons_layout = 2131297382;

    @IdRes
    public static final int packages_notify_title = 2131297383;

    @IdRes
    public static final int packages_notify_update_label = 2131297384;

    @IdRes
    public static final int packages_notify_update_now_imageview = 2131297385;

    @IdRes
    public static final int packed = 2131297386;

    @IdRes
    public static final int padding_intent = 2131297387;

    @IdRes
    public static final int parallax = 2131297388;

    @IdRes
    public static final int parent = 2131297389;

    @IdRes
    public static final int parentPanel = 2131297390;

    @IdRes
    public static final int parentRelative = 2131297391;

    @IdRes
    public static final int parent_matrix = 2131297392;

    @IdRes
    public static final int password_toggle = 2131297393;

    @IdRes
    public static final int path = 2131297394;

    @IdRes
    public static final int pathRelative = 2131297395;

    @IdRes
    public static final int percent = 2131297397;

    @IdRes
    public static final int permut = 2131297398;

    @IdRes
    public static final int personal_recommend_checkbox = 2131297399;

    @IdRes
    public static final int personal_recommend_layout = 2131297400;

    @IdRes
    public static final int personal_recommend_text = 2131297401;

    @IdRes
    public static final int phone_separator = 2131297402;

    @IdRes
    public static final int phone_storage_layout = 2131297403;

    @IdRes
    public static final int phone_storage_progress_bar = 2131297404;

    @IdRes
    public static final int phone_storage_size_total = 2131297405;

    @IdRes
    public static final int phone_storage_size_used = 2131297406;

    @IdRes
    public static final int phone_storage_warning_img = 2131297407;

    @IdRes
    public static final int pin = 2131297408;

    @IdRes
    public static final int pinned_header_layout = 2131297409;

    /**
     * cl_constraint is declared here, among the p names, but the static block sets it to
     * 2131296598. That value is far below its neighbours place_view_1 (2131297411) and
     * pinned_header_layout (2131297409). The search for an id by value must therefore not assume
     * it lies near the declaration.
     */
    @IdRes
    public static final int cl_constraint;

    /**
     * place_view_1 and place_view_2 are 2131297411 and 2131297412. placeholder_btn_1/2
     * (2131297413, 2131297414) and placeholder_click_1/2 (2131297415, 2131297416) follow as
     * further consecutive pairs.
     */
    @IdRes
    public static final int place_view_1 = 2131297411;

    @IdRes
    public static final int place_view_2 = 2131297412;

    @IdRes
    public static final int placeholder_btn_1 = 2131297413;

    @IdRes
    public static final int placeholder_btn_2 = 2131297414;

    @IdRes
    public static final int placeholder_click_1 = 2131297415;

    @IdRes
    public static final int placeholder_click_2 = 2131297416;

    @IdRes
    public static final int play_progress = 2131297417;

    @IdRes
    public static final int player_content_frame = 2131297418;

    @IdRes
    public static final int player_controller_placeholder = 2131297419;

    @IdRes
    public static final int player_overlay = 2131297420;

    @IdRes
    public static final int player_title = 2131297421;

    @IdRes
    public static final int player_view = 2131297422;

    @IdRes
    public static final int popup_activity_close = 2131297423;

    @IdRes
    public static final int popup_activity_img = 2131297424;

    @IdRes
    public static final int popup_recommend_check = 2131297425;

    @IdRes
    public static final int popup_recommend_check_all_box = 2131297426;

    @IdRes
    public static final int popup_recommend_check_all_tv = 2131297427;

    @IdRes
    public static final int popup_recommend_content = 2131297428;

    @IdRes
    public static final int popup_recommend_download = 2131297429;

    @IdRes
    public static final int popup_recommend_item = 2131297430;

    @IdRes
    public static final int popup_recommend_item_check_icon = 2131297431;

    @IdRes
    public static final int popup_recommend_item_icon = 2131297432;

    @IdRes
    public static final int popup_recommend_item_name = 2131297433;

    @IdRes
    public static final int popup_recommend_skip = 2131297434;

    @IdRes
    public static final int popup_recommend_title = 2131297435;

    @IdRes
    public static final int popup_rv_recommend_list = 2131297436;

    @IdRes
    public static final int popwind_size = 2131297437;

    @IdRes
    public static final int popwind_time = 2131297438;

    /**
     * position, 2131297439, is a constant and unrelated to the blank final POSITION (2131296279).
     * A lookup written with the wrong case compiles and silently uses the other id.
     */
    @IdRes
    public static final int position = 2131297439;

    @IdRes
    public static final int postLayout = 2131297440;

    @IdRes
    public static final int pre_order_list = 2131297441;

    @IdRes
    public static final int preference_category_content = 2131297442;

    @IdRes
    public static final int preference_divider = 2131297443;

    @IdRes
    public static final int preference_heading = 2131297444;

    @IdRes
    public static final int preferences_detail = 2131297446;

    @IdRes
    public static final int preferences_header = 2131297447;

    @IdRes
    public static final int preferences_sliding_pane_layout = 2131297448;

    @IdRes
    public static final int pressed = 2131297449;

    @IdRes
    public static final int preview_bg = 2131297450;

    @IdRes
    public static final int preview_indicator = 2131297451;

    @IdRes
    public static final int preview_pager = 2131297452;

    @IdRes
    public static final int primary_title = 2131297454;

    @IdRes
    public static final int progress = 2131297455;

    @IdRes
    public static final int progress_circular = 2131297456;

    @IdRes
    public static final int progress_horizontal = 2131297457;

    @IdRes
    public static final int progress_with_margin = 2131297458;

    @IdRes
    public static final int provicy_police_layout = 2131297459;

    @IdRes
    public static final int provicy_police_text = 2131297460;

    @IdRes
    public static final int push_topic_click_layout = 2131297461;

    @IdRes
    public static final int radio = 2131297462;

    @IdRes
    public static final int rate = 2131297463;

    @IdRes
    public static final int rb_detail_star = 2131297465;

    @IdRes
    public static final int reInstallLayout = 2131297466;

    @IdRes
    public static final int rec_content_fragment_container = 2131297467;

    @IdRes
    public static final int rec_order_recommend = 2131297468;

    @IdRes
    public static final int recommendRL = 2131297472;

    @IdRes
    public static final int recommend_content = 2131297474;

    @IdRes
    public static final int recommend_module_view = 2131297476;

    @IdRes
    public static final int recommend_view = 2131297479;

    @IdRes
    public static final int record_info = 2131297480;

    @IdRes
    public static final int rectangles = 2131297481;

    @IdRes
    public static final int recyclerView = 2131297482;

    @IdRes
    public static final int recycler_view = 2131297483;

    @IdRes
    public static final int refresh_layout = 2131297486;

    @IdRes
    public static final int rel_bg = 2131297487;

    @IdRes
    public static final int rel_commit = 2131297489;

    @IdRes
    public static final int rel_container = 2131297490;

    @IdRes
    public static final int rel_control_view = 2131297491;

    @IdRes
    public static final int rel_edit_state_title = 2131297492;

    @IdRes
    public static final int rel_info = 2131297494;

    @IdRes
    public static final int remaining_apps_icon_list = 2131297495;

    @IdRes
    public static final int remaining_apps_tip_text = 2131297496;

    @IdRes
    public static final int retry_download_btn = 2131297504;

    @IdRes
    public static final int retry_download_view = 2131297505;

    /**
     * retry_load_bt is a blank final at 2131297506. retry_download_btn (2131297504) and
     * retry_download_view (2131297505) just before it are constants, so only those two can serve
     * as case labels.
     */
    @IdRes
    public static final int retry_load_bt;

    @IdRes
    public static final int retry_load_bt_small;

    @IdRes
    public static final int reverseSawtooth = 2131297509;

    @IdRes
    public static final int right = 2131297510;

    @IdRes
    public static final int rightToLeft = 2131297511;

    @IdRes
    public static final int right_barrier = 2131297512;

    @IdRes
    public static final int right_icon = 2131297513;

    @IdRes
    public static final int right_linear_layout = 2131297514;

    @IdRes
    public static final int right_selected_icon = 2131297515;

    @IdRes
    public static final int right_side = 2131297516;

    @IdRes
    public static final int rl = 2131297518;

    @IdRes
    public static final int rl_bottom_view = 2131297519;

    @IdRes
    public static final int rl_content = 2131297521;

    @IdRes
    public static final int rl_des_detail = 2131297522;

    @IdRes
    public static final int rl_download = 2131297523;

    @IdRes
    public static final int rl_downloading_item = 2131297525;

    @IdRes
    public static final int rl_feedback_input_root = 2131297526;

    @IdRes
    public static final int rl_installed_item = 2131297528;

    @IdRes
    public static final int rl_item_monthly_recommend_app = 2131297530;

    @IdRes
    public static final int rl_panel = 2131297531;

    @IdRes
    public static final int rl_root_header = 2131297532;

    @IdRes
    public static final int rl_search_voice_btn = 2131297533;

    @IdRes
    public static final int rl_tabs = 2131297534;

    @IdRes
    public static final int rl_top_rank_items = 2131297535;

    @IdRes
    public static final int rl_uninstall_item = 2131297536;

    @IdRes
    public static final int rlm_layout = 2131297537;

    @IdRes
    public static final int rlm_layout_connection = 2131297538;

    @IdRes
    public static final int rlm_layout_result = 2131297539;

    @IdRes
    public static final int root_container = 2131297541;

    @IdRes
    public static final int root_content_recycleView = 2131297542;

    @IdRes
    public static final int root_view = 2131297543;

    @IdRes
    public static final int round_plate_shadow = 2131297544;

    @IdRes
    public static final int rounded = 2131297545;

    @IdRes
    public static final int row_index_key = 2131297546;

    @IdRes
    public static final int rrv_recommend_layout = 2131297550;

    @IdRes
    public static final int rubbish_apk_icon = 2131297552;

    @IdRes
    public static final int rubbish_apk_info_layout = 2131297553;

    @IdRes
    public static final int rubbish_apk_install_status = 2131297554;

    @IdRes
    public static final int rubbish_apk_name = 2131297555;

    @IdRes
    public static final int rubbish_apk_total_info_layout = 2131297556;

    @IdRes
    public static final int rubbish_apk_version_name = 2131297557;

    @IdRes
    public static final int rv_factor = 2131297560;

    @IdRes
    public static final int save_non_transition_alpha = 2131297562;

    @IdRes
    public static final int save_overlay_view = 2131297563;

    @IdRes
    public static final int save_size_text = 2131297564;

    @IdRes
    public static final int sawtooth = 2131297565;

    /**
     * scale is the constant 2131297566. The capitalised Scale (2131296288) is a different field,
     * far away in value.
     */
    @IdRes
    public static final int scale = 2131297566;

    @IdRes
    public static final int scan_bottom = 2131297567;

    @IdRes
    public static final int scan_progress_round = 2131297568;

    @IdRes
    public static final int scan_size = 2131297569;

    @IdRes
    public static final int scan_size_unit = 2131297572;

    @IdRes
    public static final int scan_top = 2131297573;

    @IdRes
    public static final int scaning_text = 2131297574;

    @IdRes
    public static final int scanning_bg = 2131297575;

    @IdRes
    public static final int screen = 2131297578;

    @IdRes
    public static final int screen_shot_container = 2131297579;

    @IdRes
    public static final int scrollIndicatorDown = 2131297581;

    @IdRes
    public static final int scrollIndicatorUp = 2131297582;

    @IdRes
    public static final int scrollView = 2131297583;

    @IdRes
    public static final int scroll_content = 2131297584;

    @IdRes
    public static final int scroll_content_stub = 2131297585;

    @IdRes
    public static final int scroll_ll = 2131297586;

    @IdRes
    public static final int scroll_out_child = 2131297587;

    @IdRes
    public static final int scroll_view = 2131297588;

    @IdRes
    public static final int scroll_view_layout = 2131297589;

    @IdRes
    public static final int scrollable = 2131297590;

    @IdRes
    public static final int search_app_header_tips_textview = 2131297593;

    @IdRes
    public static final int search_app_item_layout = 2131297594;

    @IdRes
    public static final int search_badge = 2131297595;

    @IdRes
    public static final int search_bar = 2131297596;

    @IdRes
    public static final int search_box = 2131297597;

    @IdRes
    public static final int search_box_icon = 2131297598;

    @IdRes
    public static final int search_button = 2131297599;

    @IdRes
    public static final int search_category_layout = 2131297600;

    @IdRes
    public static final int search_close_btn = 2131297601;

    @IdRes
    public static final int search_connection_key_word_textview = 2131297602;

    @IdRes
    public static final int search_connection_ll = 2131297603;

    @IdRes
    public static final int search_connection_search_box = 2131297604;

    @IdRes
    public static final int search_download_lottie = 2131297606;

    @IdRes
    public static final int search_edit_frame = 2131297607;

    @IdRes
    public static final int search_go_btn = 2131297608;

    @IdRes
    public static final int search_header = 2131297609;

    @IdRes
    public static final int search_header_divider = 2131297610;

    @IdRes
    public static final int search_hot_app_download_button = 2131297615;

    @IdRes
    public static final int search_hot_app_icon = 2131297616;

    @IdRes
    public static final int search_hot_app_name = 2131297617;

    @IdRes
    public static final int search_input = 2131297620;

    @IdRes
    public static final int search_mag_icon = 2131297621;

    @IdRes
    public static final int search_media_listview = 2131297622;

    @IdRes
    public static final int search_no_network_divider = 2131297623;

    @IdRes
    public static final int search_no_result_item = 2131297624;

    @IdRes
    public static final int search_no_result_tip = 2131297625;

    @IdRes
    public static final int search_plate = 2131297626;

    @IdRes
    public static final int search_recommend_header_rl = 2131297627;

    @IdRes
    public static final int search_recommend_word_list = 2131297628;

    @IdRes
    public static final int search_recommend_word_title = 2131297629;

    @IdRes
    public static final int search_recommend_word_title_stub = 2131297630;

    @IdRes
    public static final int search_result_cache_game_list = 2131297632;

    @IdRes
    public static final int search_result_cache_hot_app_view = 2131297633;

    @IdRes
    public static final int search_result_default_cache_layout = 2131297635;

    @IdRes
    public static final int search_result_default_game_divider = 2131297636;

    @IdRes
    public static final int search_result_default_game_text = 2131297637;

    @IdRes
    public static final int search_result_default_hot_text = 2131297638;

    @IdRes
    public static final int search_result_default_layout = 2131297639;

    @IdRes
    public static final int search_result_prompt_tip = 2131297641;

    @IdRes
    public static final int search_see_all_layout = 2131297644;

    @IdRes
    public static final int search_src_text = 2131297645;

    @IdRes
    public static final int search_text_area = 2131297646;

    @IdRes
    public static final int search_view = 2131297647;

    @IdRes
    public static final int search_voice_btn = 2131297648;

    @IdRes
    public static final int second_switch_parent = 2131297649;

    @IdRes
    public static final int secondary_button = 2131297650;

    @IdRes
    public static final int secure_icon_big = 2131297651;

    @IdRes
    public static final int see_all_content = 2131297654;

    @IdRes
    public static final int see_all_text = 2131297655;

    @IdRes
    public static final int see_all_tv = 2131297656;

    @IdRes
    public static final int seek_bar = 2131297657;

    @IdRes
    public static final int seek_bar_container = 2131297658;

    @IdRes
    public static final int seek_bar_end_text = 2131297659;

    @IdRes
    public static final int seek_bar_start_text = 2131297660;

    @IdRes
    public static final int seek_bar_stub = 2131297661;

    @IdRes
    public static final int seek_bar_txt = 2131297662;

    @IdRes
    public static final int seekbar = 2131297663;

    @IdRes
    public static final int seekbar_mobile_dialog_download = 2131297664;

    @IdRes
    public static final int seekbar_value = 2131297665;

    @IdRes
    public static final int segment = 2131297666;

    @IdRes
    public static final int select_dialog_listview = 2131297667;

    @IdRes
    public static final int selected = 2131297668;

    @IdRes
    public static final int selected_check_box = 2131297669;

    @IdRes
    public static final int selected_check_box_click_layout = 2131297670;

    @IdRes
    public static final int selection_type = 2131297671;

    @IdRes
    public static final int service_provider_text = 2131297672;

    @IdRes
    public static final int set_as_default_checkbox = 2131297673;

    @IdRes
    public static final int set_as_default_layout = 2131297674;

    @IdRes
    public static final int set_as_default_text = 2131297675;

    @IdRes
    public static final int settings_item = 2131297680;

    @IdRes
    public static final int settings_title = 2131297681;

    @IdRes
    public static final int sheet_bar_icon = 2131297683;

    @IdRes
    public static final int sheet_btn = 2131297684;

    @IdRes
    public static final int sheet_dialog_bottom_button_container = 2131297685;

    @IdRes
    public static final int sheet_dialog_button_left = 2131297686;

    @IdRes
    public static final int sheet_dialog_button_right = 2131297687;

    @IdRes
    public static final int sheet_dialog_close_button = 2131297688;

    @IdRes
    public static final int sheet_dialog_main_button = 2131297689;

    @IdRes
    public static final int sheet_dialog_secondary_button = 2131297690;

    @IdRes
    public static final int sheet_dialog_sub_title = 2131297691;

    @IdRes
    public static final int sheet_dialog_title = 2131297692;

    @IdRes
    public static final int sheet_dialog_title_container = 2131297693;

    @IdRes
    public static final int sheet_dialog_title_description = 2131297694;

    @IdRes
    public static final int sheet_dialog_title_image = 2131297695;

    @IdRes
    public static final int shortcut = 2131297696;

    @IdRes
    public static final int show_all_text = 2131297702;

    @IdRes
    public static final int simple_button = 2131297705;

    @IdRes
    public static final int sin = 2131297706;

    @IdRes
    public static final int single = 2131297707;

    @IdRes
    public static final int single_card = 2131297708;

    @IdRes
    public static final int single_icon_view = 2131297709;

    /**
     * size_l, size_m and size_s are 2131297710 to 2131297712, then size_unit_layout takes
     * 2131297713 and size_xl comes last at 2131297714. Ids do not rise with the size the names
     * suggest, so an ordered set of sizes must be written out field by field.
     */
    @IdRes
    public static final int size_l = 2131297710;

    @IdRes
    public static final int size_m = 2131297711;

    @IdRes
    public static final int size_s = 2131297712;

    @IdRes
    public static final int size_unit_layout = 2131297713;

    @IdRes
    public static final int size_xl = 2131297714;

    @IdRes
    public static final int slide = 2131297716;

    @IdRes
    public static final int small_button = 2131297717;

    @IdRes
    public static final int smiv_vertical_app_icon = 2131297721;

    @IdRes
    public static final int snack_bar_personal_recall = 2131297722;

    @IdRes
    public static final int snackbar_action = 2131297723;

    @IdRes
    public static final int snackbar_text = 2131297724;

    @IdRes
    public static final int space = 2131297728;

    @IdRes
    public static final int space_clean_recyclerview = 2131297729;

    @IdRes
    public static final int space_clean_tips = 2131297730;

    @IdRes
    public static final int space_show_view = 2131297732;

    @IdRes
    public static final int spacer = 2131297733;

    @IdRes
    public static final int special_effects_controller_view_tag = 2131297734;

    @IdRes
    public static final int specific_cleanup_recycler_view = 2131297735;

    @IdRes
    public static final int spinner = 2131297736;

    @IdRes
    public static final int splash_ad_bg = 2131297737;

    @IdRes
    public static final int spline = 2131297738;

    @IdRes
    public static final int split_action_bar = 2131297739;

    @IdRes
    public static final int spread = 2131297740;

    @IdRes
    public static final int spread_inside = 2131297741;

    @IdRes
    public static final int spring = 2131297742;

    @IdRes
    public static final int square = 2131297743;

    @IdRes
    public static final int src_atop = 2131297744;

    @IdRes
    public static final int src_in = 2131297745;

    @IdRes
    public static final int src_over = 2131297746;

    @IdRes
    public static final int standard = 2131297747;

    @IdRes
    public static final int start = 2131297748;

    @IdRes
    public static final int startHorizontal = 2131297749;

    @IdRes
    public static final int startToEnd = 2131297750;

    @IdRes
    public static final int startVertical = 2131297751;

    @IdRes
    public static final int start_clean_text = 2131297752;

    @IdRes
    public static final int start_over = 2131297753;

    @IdRes
    public static final int staticLayout = 2131297755;

    @IdRes
    public static final int staticPostLayout = 2131297756;

    @IdRes
    public static final int status_bar = 2131297757;

    @IdRes
    public static final int status_bar_background = 2131297758;

    @IdRes
    public static final int status_bar_latest_event_content = 2131297759;

    @IdRes
    public static final int stop = 2131297760;

    @IdRes
    public static final int stretch = 2131297761;

    @IdRes
    public static final int stroke = 2131297762;

    @IdRes
    public static final int stub_widget = 2131297765;

    @IdRes
    public static final int sub_title = 2131297766;

    @IdRes
    public static final int submenuarrow = 2131297767;

    @IdRes
    public static final int submit_area = 2131297768;

    @IdRes
    public static final int subtitle = 2131297769;

    @IdRes
    public static final int subtitle_container = 2131297770;

    @IdRes
    public static final int summary = 2131297771;

    @IdRes
    public static final int sv_detail_des = 2131297772;

    @IdRes
    public static final int switchWidget = 2131297773;

    @IdRes
    public static final int switch_btn = 2131297774;

    @IdRes
    public static final int switch_description_text = 2131297775;

    @IdRes
    public static final int switch_image = 2131297776;

    @IdRes
    public static final int switch_layout = 2131297777;

    @IdRes
    public static final int switch_layout_auto_update = 2131297778;

    @IdRes
    public static final int switch_layout_first = 2131297779;

    @IdRes
    public static final int switch_layout_second = 2131297780;

    @IdRes
    public static final int switch_layout_set_default = 2131297781;

    @IdRes
    public static final int switch_layout_third = 2131297782;

    @IdRes
    public static final int switch_type = 2131297783;

    @IdRes
    public static final int system_space_progress = 2131297784;

    @IdRes
    public static final int system_space_size_total = 2131297785;

    @IdRes
    public static final int system_space_size_used = 2131297786;

    @IdRes
    public static final int system_space_title = 2131297787;

    @IdRes
    public static final int tabMode = 2131297789;

    @IdRes
    public static final int tab_divider = 2131297790;

    @IdRes
    public static final int tab_divider_bg = 2131297791;

    @IdRes
    public static final int tab_layout = 2131297792;

    @IdRes
    public static final int tab_root_layout = 2131297793;

    @IdRes
    public static final int tab_text = 2131297794;

    /**
     * tag1 and tag2 are 2131297795 and 2131297796. The tag_ fields that follow start at 2131297797
     * and are not extra numbered members.
     */
    @IdRes
    public static final int tag1 = 2131297795;

    @IdRes
    public static final int tag2 = 2131297796;

    @IdRes
    public static final int tag_accessibility_actions = 2131297797;

    @IdRes
    public static final int tag_accessibility_clickable_spans = 2131297798;

    @IdRes
    public static final int tag_accessibility_heading = 2131297799;

    @IdRes
    public static final int tag_accessibility_pane_title = 2131297800;

    @IdRes
    public static final int tag_child_view_clear_material = 2131297801;

    @IdRes
    public static final int tag_child_view_material_blur_alpha = 2131297802;

    @IdRes
    public static final int tag_child_view_show_divider = 2131297803;

    @IdRes
    public static final int tag_last_set_fontlevel_curfontlimit = 2131297804;

    @IdRes
    public static final int tag_last_set_fontlevel_curtextsize = 2131297805;

    @IdRes
    public static final int tag_last_set_fontlevel_curtotextsize = 2131297806;

    @IdRes
    public static final int tag_on_apply_window_listener = 2131297807;

    @IdRes
    public static final int tag_on_receive_content_listener = 2131297808;

    @IdRes
    public static final int tag_on_receive_content_mime_types = 2131297809;

    @IdRes
    public static final int tag_origin_res_map_parser = 2131297810;

    @IdRes
    public static final int tag_origin_res_map_view_attrs = 2131297811;

    @IdRes
    public static final int tag_screen_reader_focusable = 2131297812;

    @IdRes
    public static final int tag_state_description = 2131297813;

    /**
     * tag_state_description is 2131297813 and tag_transition_group jumps to 2131297817; 2131297814
     * to 2131297816 hold no field in this class.
     */
    @IdRes
    public static final int tag_transition_group = 2131297817;

    @IdRes
    public static final int tag_unhandled_key_event_manager = 2131297818;

    @IdRes
    public static final int tag_unhandled_key_listeners = 2131297819;

    @IdRes
    public static final int tag_window_insets_animation_callback = 2131297820;

    @IdRes
    public static final int test_checkbox_android_button_tint = 2131297821;

    @IdRes
    public static final int test_checkbox_app_button_tint = 2131297822;

    @IdRes
    public static final int test_radiobutton_android_button_tint = 2131297823;

    @IdRes
    public static final int test_radiobutton_app_button_tint = 2131297824;

    @IdRes
    public static final int text = 2131297825;

    @IdRes
    public static final int text2 = 2131297826;

    @IdRes
    public static final int textSpacerNoButtons = 2131297828;

    @IdRes
    public static final int textSpacerNoTitle = 2131297829;

    @IdRes
    public static final int text_input_end_icon = 2131297834;

    @IdRes
    public static final int text_input_error_icon = 2131297835;

    @IdRes
    public static final int text_input_start_icon = 2131297836;

    @IdRes
    public static final int text_type = 2131297838;

    @IdRes
    public static final int text_views = 2131297839;

    @IdRes
    public static final int textinput_counter = 2131297840;

    @IdRes
    public static final int textinput_error = 2131297841;

    @IdRes
    public static final int textinput_helper_text = 2131297842;

    @IdRes
    public static final int textinput_placeholder = 2131297843;

    @IdRes
    public static final int textinput_prefix_text = 2131297844;

    @IdRes
    public static final int textinput_suffix_text = 2131297845;

    @IdRes
    public static final int textview = 2131297846;

    @IdRes
    public static final int third_half_screen_download_view_xml = 2131297847;

    @IdRes
    public static final int third_half_screen_view = 2131297848;

    @IdRes
    public static final int third_switch_parent = 2131297849;

    @IdRes
    public static final int time = 2131297850;

    @IdRes
    public static final int timer = 2131297851;

    @IdRes
    public static final int tip_layout = 2131297852;

    @IdRes
    public static final int tip_resume_btn = 2131297853;

    @IdRes
    public static final int tip_resume_btn_layout = 2131297854;

    @IdRes
    public static final int tips_content = 2131297855;

    @IdRes
    public static final int tips_img = 2131297856;

    @IdRes
    public static final int tips_inner_layout = 2131297857;

    @IdRes
    public static final int tips_layout = 2131297858;

    @IdRes
    public static final int tips_root = 2131297859;

    @IdRes
    public static final int tips_root_view = 2131297860;

    @IdRes
    public static final int tips_text = 2131297861;

    @IdRes
    public static final int tips_tv = 2131297862;

    @IdRes
    public static final int title = 2131297863;

    @IdRes
    public static final int titleDividerNoCustom = 2131297864;

    @IdRes
    public static final int title_bar = 2131297867;

    @IdRes
    public static final int title_bar_layout = 2131297868;

    @IdRes
    public static final int title_container = 2131297869;

    @IdRes
    public static final int title_content = 2131297870;

    @IdRes
    public static final int title_icon = 2131297871;

    @IdRes
    public static final int title_layout = 2131297872;

    @IdRes
    public static final int title_template = 2131297873;

    @IdRes
    public static final int title_text = 2131297874;

    @IdRes
    public static final int toInner = 2131297875;

    @IdRes
    public static final int toOuter = 2131297876;

    @IdRes
    public static final int to_previous_category = 2131297877;

    @IdRes
    public static final int toggle_mode = 2131297879;

    @IdRes
    public static final int top = 2131297880;

    @IdRes
    public static final int topPanel = 2131297881;

    /**
     * top_app_icon1 and top_app_icon2 are 2131297882 and 2131297883. top_app_update_view follows
     * at 2131297884, and then the values skip to top_install_all_tips at 2131297888.
     */
    @IdRes
    public static final int top_app_icon1 = 2131297882;

    @IdRes
    public static final int top_app_icon2 = 2131297883;

    @IdRes
    public static final int top_app_update_view = 2131297884;

    @IdRes
    public static final int top_install_all_tips = 2131297888;

    @IdRes
    public static final int top_rank_filter_installed_guide_iv = 2131297889;

    @IdRes
    public static final int topic_des = 2131297892;

    @IdRes
    public static final int topic_icon = 2131297893;

    @IdRes
    public static final int topic_list_fragment_container = 2131297894;

    @IdRes
    public static final int total_layout = 2131297897;

    @IdRes
    public static final int total_play_duration = 2131297898;

    @IdRes
    public static final int total_view_layout = 2131297899;

    @IdRes
    public static final int touch_outside = 2131297900;

    @IdRes
    public static final int track_select = 2131297901;

    @IdRes
    public static final int transition_current_scene = 2131297904;

    @IdRes
    public static final int transition_layout_save = 2131297905;

    @IdRes
    public static final int transition_position = 2131297906;

    @IdRes
    public static final int transition_scene_layoutid_cache = 2131297907;

    @IdRes
    public static final int transition_transform = 2131297908;

    @IdRes
    public static final int transport_message = 2131297909;

    @IdRes
    public static final int triangle = 2131297910;

    @IdRes
    public static final int tvIgnore = 2131297911;

    @IdRes
    public static final int tvLookatWhole = 2131297912;

    @IdRes
    public static final int tv_app_icon_dlg_title = 2131297913;

    @IdRes
    public static final int tv_app_name = 2131297914;

    @IdRes
    public static final int tv_bubble = 2131297919;

    @IdRes
    public static final int tv_center = 2131297921;

    @IdRes
    public static final int tv_cleaned_up = 2131297922;

    @IdRes
    public static final int tv_content = 2131297923;

    @IdRes
    public static final int tv_detail_des_app_data = 2131297925;

    @IdRes
    public static final int tv_detail_des_app_data_title = 2131297926;

    @IdRes
    public static final int tv_detail_des_app_dev = 2131297927;

    @IdRes
    public static final int tv_detail_des_app_dev_title = 2131297928;

    @IdRes
    public static final int tv_detail_des_app_version = 2131297929;

    @IdRes
    public static final int tv_detail_des_app_version_title = 2131297930;

    @IdRes
    public static final int tv_detail_des_description = 2131297931;

    @IdRes
    public static final int tv_detail_des_what_new = 2131297932;

    @IdRes
    public static final int tv_download_control = 2131297933;

    @IdRes
    public static final int tv_go_home = 2131297935;

    @IdRes
    public static final int tv_i_manager = 2131297939;

    @IdRes
    public static final int tv_install_now = 2131297944;

    @IdRes
    public static final int tv_install_over_wifi = 2131297945;

    @IdRes
    public static final int tv_item_monthly_recommend_name = 2131297946;

    @IdRes
    public static final int tv_label_title = 2131297947;

    @IdRes
    public static final int tv_layer_close = 2131297948;

    @IdRes
    public static final int tv_layer_content_text = 2131297949;

    @IdRes
    public static final int tv_layer_details_or_get = 2131297950;

    @IdRes
    public static final int tv_layer_go_try = 2131297951;

    @IdRes
    public static final int tv_layer_tips_text = 2131297952;

    @IdRes
    public static final int tv_layer_title = 2131297953;

    @IdRes
    public static final int tv_left = 2131297954;

    @IdRes
    public static final int tv_mobile_dialog_download_tip = 2131297955;

    @IdRes
    public static final int tv_monthly_recommend_select_all = 2131297956;

    @IdRes
    public static final int tv_monthly_recommend_subject_title = 2131297957;

    @IdRes
    public static final int tv_monthly_recommend_title = 2131297958;

    @IdRes
    public static final int tv_more = 2131297959;

    @IdRes
    public static final int tv_new = 2131297960;

    @IdRes
    public static final int tv_no_pkg_layer_close = 2131297962;

    @IdRes
    public static final int tv_one_click_install = 2131297964;

    @IdRes
    public static final int tv_rating_feedback = 2131297967;

    @IdRes
    public static final int tv_recommend_more = 2131297968;

    @IdRes
    public static final int tv_recommend_title = 2131297969;

    @IdRes
    public static final int tv_refresh = 2131297970;

    @IdRes
    public static final int tv_right = 2131297971;

    @IdRes
    public static final int tv_scan_path = 2131297973;

    @IdRes
    public static final int tv_selected_apps_tip = 2131297975;

    /**
     * tv_snack_bar_agree_btn is declared without a value; the static block assigns 2131297976. The
     * matching standby and content ids receive 2131297977 and 2131297978.
     */
    @IdRes
    public static final int tv_snack_bar_agree_btn;

    @IdRes
    public static final int tv_snack_bar_agree_standby;

    @IdRes
    public static final int tv_snack_bar_content;

    /**
     * tv_sort_type, 2131297979, is a constant directly after the three blank-final tv_snack_bar_
     * ids. So a range check from tv_snack_bar_agree_btn to tv_sort_type would take in a fourth,
     * unrelated id.
     */
    @IdRes
    public static final int tv_sort_type = 2131297979;

    @IdRes
    public static final int tv_star_title = 2131297980;

    @IdRes
    public static final int tv_sys_apps_auto_update_label = 2131297981;

    @IdRes
    public static final int tv_tag_item = 2131297982;

    @IdRes
    public static final int tv_tips = 2131297983;

    @IdRes
    public static final int tv_title = 2131297984;

    @IdRes
    public static final int tv_vertical_app_name = 2131297986;

    @IdRes
    public static final int tv_view_detail = 2131297988;

    @IdRes
    public static final int tv_vtip = 2131297989;

    @IdRes
    public static final int tv_vtitle = 2131297990;

    @IdRes
    public static final int tv_wifi_auto_update_title = 2131297991;

    @IdRes
    public static final int two_target_divider = 2131297992;

    @IdRes
    public static final int txt_app_name = 2131297993;

    @IdRes
    public static final int txt_app_number = 2131297994;

    @IdRes
    public static final int txt_check_all = 2131297995;

    @IdRes
    public static final int txt_chose_all = 2131297996;

    @IdRes
    public static final int txt_commit = 2131297997;

    @IdRes
    public static final int txt_content = 2131297998;

    @IdRes
    public static final int txt_feedback_promt = 2131298000;

    @IdRes
    public static final int txt_prompt = 2131298002;

    @IdRes
    public static final int txt_required = 2131298003;

    @IdRes
    public static final int txt_size = 2131298004;

    @IdRes
    public static final int txt_skip = 2131298005;

    @IdRes
    public static final int txt_storage = 2131298006;

    @IdRes
    public static final int txt_title = 2131298007;

    @IdRes
    public static final int txt_your_problem = 2131298008;

    /**
     * type45, type49, type56, type60 and type84 are 2131298009 to 2131298013, one apart. The
     * numbers in the names do not map to the values: type49 is type45 + 1, not type45 + 4.
     */
    @IdRes
    public static final int type45 = 2131298009;

    @IdRes
    public static final int type49 = 2131298010;

    @IdRes
    public static final int type56 = 2131298011;

    @IdRes
    public static final int type60 = 2131298012;

    @IdRes
    public static final int type84 = 2131298013;

    /**
     * The type_all_ and type_part_ ids run from 2131298014 to 2131298020 in string order of their
     * names. type_all_part (2131298017) therefore comes after all three type_all_none variants.
     */
    @IdRes
    public static final int type_all_none = 2131298014;

    @IdRes
    public static final int type_all_none_dialog = 2131298015;

    @IdRes
    public static final int type_all_none_picture = 2131298016;

    @IdRes
    public static final int type_all_part = 2131298017;

    @IdRes
    public static final int type_all_part_picture = 2131298018;

    @IdRes
    public static final int type_part_none = 2131298019;

    @IdRes
    public static final int type_part_none_picture = 2131298020;

    @IdRes
    public static final int uncheck = 2131298021;

    @IdRes
    public static final int unchecked = 2131298022;

    @IdRes
    public static final int uniform = 2131298023;

    @IdRes
    public static final int uninstall = 2131298024;

    @IdRes
    public static final int uninstall_button = 2131298027;

    @IdRes
    public static final int uninstall_button_rl = 2131298028;

    @IdRes
    public static final int uninstall_check = 2131298029;

    @IdRes
    public static final int uninstall_notify_icon_layout = 2131298030;

    @IdRes
    public static final int uninstall_notify_title = 2131298031;

    @IdRes
    public static final int uninstall_now = 2131298032;

    @IdRes
    public static final int uninstall_old_tips = 2131298033;

    @IdRes
    public static final int unit_text = 2131298034;

    @IdRes
    public static final int unlabeled = 2131298035;

    @IdRes
    public static final int unpressed = 2131298036;

    @IdRes
    public static final int up = 2131298037;

    @IdRes
    public static final int up_arrow = 2131298038;

    @IdRes
    public static final int update = 2131298039;

    @IdRes
    public static final int updateLayout = 2131298040;

    @IdRes
    public static final int update_all_container = 2131298041;

    @IdRes
    public static final int update_all_text = 2131298042;

    @IdRes
    public static final int update_error_msg_view = 2131298043;

    @IdRes
    public static final int update_loading = 2131298044;

    @IdRes
    public static final int update_more_view = 2131298045;

    @IdRes
    public static final int update_num = 2131298046;

    @IdRes
    public static final int update_progressbar = 2131298047;

    @IdRes
    public static final int update_view = 2131298048;

    @IdRes
    public static final int update_viewgroup = 2131298049;

    /**
     * The four upgrade_mode_radio_ ids are 2131298050 to 2131298053, with the group id
     * upgrade_mode_radio_group at 2131298051 sitting between ask_every_time and only_wifi. A loop
     * from the first radio id to the last would include the group.
     */
    @IdRes
    public static final int upgrade_mode_radio_ask_every_time = 2131298050;

    @IdRes
    public static final int upgrade_mode_radio_group = 2131298051;

    @IdRes
    public static final int upgrade_mode_radio_only_wifi = 2131298052;

    @IdRes
    public static final int upgrade_mode_radio_wifi_mobile = 2131298053;

    @IdRes
    public static final int user_select_root = 2131298055;

    @IdRes
    public static final int v_list_content = 2131298056;

    @IdRes
    public static final int v_list_content_container = 2131298057;

    @IdRes
    public static final int v_list_heading = 2131298058;

    @IdRes
    public static final int v_tool_bar = 2131298061;

    @IdRes
    public static final int vbutton_icon = 2131298062;

    @IdRes
    public static final int vbutton_sub_title = 2131298063;

    @IdRes
    public static final int vbutton_title = 2131298064;

    @IdRes
    public static final int version_and_size_layout = 2131298065;

    @IdRes
    public static final int vertical = 2131298066;

    @IdRes
    public static final int vertical_line = 2131298067;

    @IdRes
    public static final int video_replace_layer = 2131298068;

    @IdRes
    public static final int viewLine = 2131298069;

    @IdRes
    public static final int view_all_button = 2131298070;

    @IdRes
    public static final int view_app_icon_dlg_click_content = 2131298071;

    @IdRes
    public static final int view_app_icon_dlg_icon = 2131298072;

    @IdRes
    public static final int view_app_icon_dlg_progress = 2131298073;

    @IdRes
    public static final int view_bottom = 2131298074;

    @IdRes
    public static final int view_content = 2131298075;

    @IdRes
    public static final int view_content_click = 2131298078;

    @IdRes
    public static final int view_detail = 2131298082;

    @IdRes
    public static final int view_flipper = 2131298084;

    @IdRes
    public static final int view_gray_bg = 2131298085;

    @IdRes
    public static final int view_guide_finger = 2131298086;

    @IdRes
    public static final int view_label_content = 2131298088;

    @IdRes
    public static final int view_mask = 2131298089;

    @IdRes
    public static final int view_offset_helper = 2131298090;

    @IdRes
    public static final int view_over_slider = 2131298091;

    @IdRes
    public static final int view_refresh = 2131298092;

    @IdRes
    public static final int view_stub = 2131298102;

    @IdRes
    public static final int view_stub_desktop_folder_default = 2131298103;

    @IdRes
    public static final int view_stub_guide_finger = 2131298104;

    @IdRes
    public static final int view_stub_snack_bar_personal_recall = 2131298105;

    @IdRes
    public static final int view_title_content = 2131298106;

    @IdRes
    public static final int view_tree_lifecycle_owner = 2131298107;

    @IdRes
    public static final int view_tree_saved_state_registry_owner = 2131298108;

    @IdRes
    public static final int view_tree_view_model_store_owner = 2131298109;

    @IdRes
    public static final int vigour_barrier = 2131298110;

    @IdRes
    public static final int vigour_first_icon = 2131298111;

    @IdRes
    public static final int vigour_second_icon = 2131298112;

    @IdRes
    public static final int vigour_tabLayout = 2131298113;

    @IdRes
    public static final int vigour_tab_text = 2131298114;

    @IdRes
    public static final int vigour_third_icon = 2131298115;

    @IdRes
    public static final int virus_test = 2131298121;

    @IdRes
    public static final int visible = 2131298122;

    @IdRes
    public static final int visible_removing_fragment_view_tag = 2131298123;

    @IdRes
    public static final int vivo_crash_update_recommend = 2131298125;

    @IdRes
    public static final int vivo_upgrade_cancel = 2131298126;

    @IdRes
    public static final int vivo_upgrade_cancel_tv = 2131298127;

    @IdRes
    public static final int vivo_upgrade_cancel_x = 2131298128;

    @IdRes
    public static final int vivo_upgrade_download_progress_text = 2131298129;

    @IdRes
    public static final int vivo_upgrade_head_bg = 2131298130;

    @IdRes
    public static final int vivo_upgrade_install_message = 2131298131;

    @IdRes
    public static final int vivo_upgrade_message = 2131298132;

    @IdRes
    public static final int vivo_upgrade_ok = 2131298133;

    @IdRes
    public static final int vivo_upgrade_over_night = 2131298134;

    @IdRes
    public static final int vivo_upgrade_title = 2131298135;

    @IdRes
    public static final int vivo_upgrade_update_dialog_download_progress = 2131298136;

    @IdRes
    public static final int vivo_upgrade_update_dialog_download_progress_bar = 2131298137;

    @IdRes
    public static final int vivo_upgrade_update_dialog_download_tip_text = 2131298138;

    @IdRes
    public static final int vivo_upgrade_version = 2131298139;

    @IdRes
    public static final int vivo_upgrade_version_size = 2131298140;

    @IdRes
    public static final int vlex_container_factory = 2131298141;

    @IdRes
    public static final int vlistpopupwindow_vs_item_merge_content = 2131298142;

    @IdRes
    public static final int vsheet_divider = 2131298145;

    @IdRes
    public static final int vsnackbar_action = 2131298146;

    @IdRes
    public static final int vsnackbar_text = 2131298147;

    @IdRes
    public static final int vtablayout_background_drawable = 2131298148;

    @IdRes
    public static final int warning_img = 2131298149;

    @IdRes
    public static final int webview_framelayout = 2131298152;

    @IdRes
    public static final int widget = 2131298154;

    @IdRes
    public static final int widget_scan_size = 2131298155;

    @IdRes
    public static final int widget_scan_unit = 2131298156;

    @IdRes
    public static final int wifi_iv = 2131298157;

    @IdRes
    public static final int wifi_task_auto_download_notify_dialog_message_tips = 2131298158;

    @IdRes
    public static final int window = 2131298159;

    @IdRes
    public static final int withinBounds = 2131298161;

    @IdRes
    public static final int worm = 2131298162;

    @IdRes
    public static final int wrap = 2131298163;

    @IdRes
    public static final int wrap_content = 2131298164;

    /**
     * zero_corner_chip holds 2131298165, the largest value in the class. Every id here lies
     * between 2131296257 and this value, inside the positive int range, so no value is 0 or
     * negative. That lets 0 stand for "no id" in code that checks these fields, including the
     * blank finals once the static block has run.
     */
    @IdRes
    public static final int zero_corner_chip = 2131298165;

    /**
     * The private constructor stops code outside this class from creating an instance. The fields
     * are static, so an instance would carry nothing extra.
     */
    private R$id() {}
}
