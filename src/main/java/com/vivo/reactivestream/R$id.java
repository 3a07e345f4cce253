/*
 * Declares a table of named int constants for Android code that finds views, or keys tagged data,
 * by resource id. It has no methods and no state, so callers only read fields, such as R$id.title.
 * Every field is public static final and set from a hex literal in the 0x7f09 range, so javac
 * treats it as a compile-time constant and copies the number into each class that uses it. The
 * names follow character-code order in long stretches, and the values rise along with them. Some
 * values are skipped, so the numbers are not a dense range.
 */
package com.vivo.reactivestream;

/**
 * Being final, with only a private constructor, this class works purely as a namespace: nothing
 * can extend it or create an instance. It is a top-level class whose simple name contains a dollar
 * sign, so source code names it R$id directly rather than reaching it through a nested R.id path.
 */
public final class R$id {
  /**
   * The first constant shows the scale of these numbers: 0x7f090000 is 2131296256 in decimal, so
   * 0x7f090001 is 2131296257. Every value here starts below 0x80000000, so it stays a positive int
   * and never flips sign when it is stored, compared or printed.
   */
  public static final int APP_ITEM_VIEW_WITH_TAG = 0x7f090001;

  /**
   * In this opening stretch, names sort by raw character codes rather than by dictionary order, so
   * capitals come first. BLACK sits this early because 'B' is 0x42, while names starting with a
   * lower-case 'a' (0x61) only begin after WHITE.
   */
  public static final int BLACK = 0x7f090002;

  /**
   * BOTTOM_END is 0x7f090003 and BOTTOM_START is 0x7f090004. Adjacent values mean nothing beyond
   * their place in the sort, so code should compare these ids only for equality, never for order
   * or distance.
   */
  public static final int BOTTOM_END = 0x7f090003;

  public static final int BOTTOM_START = 0x7f090004;

  /**
   * Because each field is a constant expression, it may be used as a case label. A switch over a
   * clicked view's id can therefore test CATEGORY_ORIGIN and its neighbours directly, which a
   * non-final field would not allow.
   */
  public static final int CATEGORY_ORIGIN = 0x7f090005;

  /**
   * The name CENTER_VERTIACAL_END is the field's exact identifier. Any code, reflective or not,
   * must use that spelling, or it will not find the field.
   */
  public static final int CENTER_VERTIACAL_END = 0x7f090006;

  public static final int CENTER_VERTIACAL_START = 0x7f090007;

  /**
   * CircularProgress follows CENTER_VERTIACAL_START because the second characters differ, 'E'
   * (0x45) against 'i' (0x69). Its value, 0x7f090009, skips 0x7f090008, which no constant here
   * holds. A loop from the lowest value to the highest would therefore meet numbers that have no
   * field.
   */
  public static final int CircularProgress = 0x7f090009;

  /**
   * FixedBehind is 0x7f09000b, leaving 0x7f09000a with no name. This is the second skipped value
   * within the first dozen, so no code should derive one id by adding an offset to another.
   */
  public static final int FixedBehind = 0x7f09000b;

  /**
   * FixedFront follows FixedBehind because 'F' (0x46) sorts before 'B'? No: the shared prefix is
   * "Fixed", and 'B' (0x42) sorts before 'F' (0x46), so Behind comes first. Their values, 0x0b and
   * 0x0c, follow the same order.
   */
  public static final int FixedFront = 0x7f09000c;

  public static final int IconAndText = 0x7f09000d;

  /**
   * If a constant such as KEY_FROM_ASSOCIATION is passed as the key to View.setTag(int, Object),
   * the platform rejects any key whose top byte, key >>> 24, is below 2. Here 0x7f09000e >>> 24 is
   * 0x7f, which is 127, so the key is accepted.
   */
  public static final int KEY_FROM_ASSOCIATION = 0x7f09000e;

  public static final int KEY_INPUT_WORD = 0x7f09000f;

  /**
   * KEY_TRACE_DATA, 0x7f090010, is the first value here whose low byte passes 0x0f. The carry into
   * the next hex digit is ordinary int arithmetic and has no special meaning for the id.
   */
  public static final int KEY_TRACE_DATA = 0x7f090010;

  /**
   * LAST_CLICK_TIME is 0x7f090011, and the next constant jumps to 0x7f090013, so 0x7f090012 has no
   * name in this table.
   */
  public static final int LAST_CLICK_TIME = 0x7f090011;

  /**
   * MONTHLY_ITEM_VIEW_BACKGROUND_TAG comes before MatchLayout because its second letter, 'O'
   * (0x4f), is a capital, and capitals sort below the lower-case 'a' (0x61). The rule is raw
   * character codes, not ignoring case.
   */
  public static final int MONTHLY_ITEM_VIEW_BACKGROUND_TAG = 0x7f090013;

  /**
   * MatchLayout and OnlyText (0x7f090014 and 0x7f090016) sit two apart, with NO_DEBUG between
   * them, because 'N' sorts before 'O'. The names of neighbours tell you nothing about their
   * meaning.
   */
  public static final int MatchLayout = 0x7f090014;

  public static final int NO_DEBUG = 0x7f090015;

  public static final int OnlyText = 0x7f090016;

  /**
   * POSITION is 0x7f090017, while the lower-case field position further down is 0x7f09049f. Java
   * identifiers are case-sensitive, so these are two separate ids, and a view declared with one
   * will not be found by looking it up with the other.
   */
  public static final int POSITION = 0x7f090017;

  /**
   * REFRESHLAYOUT_EXTRA_HEADER is 0x7f090018, which is 2131296280 in decimal (2131296256 plus 24).
   */
  public static final int REFRESHLAYOUT_EXTRA_HEADER = 0x7f090018;

  public static final int SAVE_IMAGEVIEW_WITH_URL = 0x7f090019;

  /**
   * SHOW_ALL is 0x7f09001c, right after SAVE_IMAGEVIEW_WITH_URL at 0x7f090019. The two values
   * between them, 0x1a and 0x1b, belong to no field here.
   */
  public static final int SHOW_ALL = 0x7f09001c;

  public static final int SHOW_PATH = 0x7f09001d;

  /**
   * SHOW_PROGRESS is 0x7f09001e, and the next field, Scale, is 0x7f090020, so 0x7f09001f has no
   * name either.
   */
  public static final int SHOW_PROGRESS = 0x7f09001e;

  /**
   * Scale (0x7f090020) and the lower-case scale further down (0x7f09051e) are different fields
   * with different values. Pick the one whose case matches the declaration you mean.
   */
  public static final int Scale = 0x7f090020;

  public static final int TOP_END = 0x7f090021;

  public static final int TOP_START = 0x7f090022;

  /**
   * Translate sorts after TOP_START because 'r' (0x72) is greater than 'O' (0x4f) at the second
   * character. This matches the capitals-first order of the run.
   */
  public static final int Translate = 0x7f090023;

  /**
   * WHITE closes the run of capitalised names at 0x7f090024. The next field, accelerate, starts
   * the lower-case names at 0x7f090025 with no gap.
   */
  public static final int WHITE = 0x7f090024;

  public static final int accelerate = 0x7f090025;

  /**
   * accessibility_action_clickable_span comes before the custom-action run because, after the
   * shared "accessibility_", the 'a' of "action" sorts before the 'c' of "custom".
   */
  public static final int accessibility_action_clickable_span = 0x7f090026;

  /**
   * The custom-action fields from _0 to _31 are 32 constants on the unbroken range 0x7f090027 to
   * 0x7f090046. They are sorted as text, not as numbers, so only _0 and _1 sit at the start offset
   * that matches their suffix. For example, 0x7f090027 + 2 is 0x7f090029, which is _10, not _2.
   * Code that needs the nth action should read it from an explicit array of these fields.
   */
  public static final int accessibility_custom_action_0 = 0x7f090027;

  public static final int accessibility_custom_action_1 = 0x7f090028;

  /**
   * _10 follows _1 directly because "_1" is a prefix of "_10", and a shorter prefix sorts first.
   * The value 0x7f090029 continues the run.
   */
  public static final int accessibility_custom_action_10 = 0x7f090029;

  public static final int accessibility_custom_action_11 = 0x7f09002a;

  public static final int accessibility_custom_action_12 = 0x7f09002b;

  public static final int accessibility_custom_action_13 = 0x7f09002c;

  public static final int accessibility_custom_action_14 = 0x7f09002d;

  public static final int accessibility_custom_action_15 = 0x7f09002e;

  public static final int accessibility_custom_action_16 = 0x7f09002f;

  public static final int accessibility_custom_action_17 = 0x7f090030;

  public static final int accessibility_custom_action_18 = 0x7f090031;

  /**
   * _19, at 0x7f090032, ends the ten entries that begin with "_1". The first two-digit decade is
   * now filled before any single digit larger than 1 appears.
   */
  public static final int accessibility_custom_action_19 = 0x7f090032;

  /**
   * _2 is 0x7f090033, which is twelve past _0. The slots before it go to _0, _1 and the ten
   * entries _10 to _19, so 0x27 + 12 = 0x33.
   */
  public static final int accessibility_custom_action_2 = 0x7f090033;

  /**
   * _20 through _29 follow _2 in the same way _10 through _19 followed _1. The eleven entries
   * starting with "_2" take 0x33 to 0x3d.
   */
  public static final int accessibility_custom_action_20 = 0x7f090034;

  public static final int accessibility_custom_action_21 = 0x7f090035;

  public static final int accessibility_custom_action_22 = 0x7f090036;

  public static final int accessibility_custom_action_23 = 0x7f090037;

  public static final int accessibility_custom_action_24 = 0x7f090038;

  public static final int accessibility_custom_action_25 = 0x7f090039;

  public static final int accessibility_custom_action_26 = 0x7f09003a;

  public static final int accessibility_custom_action_27 = 0x7f09003b;

  public static final int accessibility_custom_action_28 = 0x7f09003c;

  public static final int accessibility_custom_action_29 = 0x7f09003d;

  /**
   * _3 is 0x7f09003e. That is 0x33 + 11, counting _2 and the ten entries _20 to _29.
   */
  public static final int accessibility_custom_action_3 = 0x7f09003e;

  public static final int accessibility_custom_action_30 = 0x7f09003f;

  /**
   * _31 is 0x7f090040, the highest suffix, yet _4 through _9 still follow it. In string order
   * "_31" sorts before "_4", because '3' (0x33) is less than '4' (0x34).
   */
  public static final int accessibility_custom_action_31 = 0x7f090040;

  /**
   * _4 is 0x7f090041. That is 0x3e + 3, counting _3, _30 and _31.
   */
  public static final int accessibility_custom_action_4 = 0x7f090041;

  public static final int accessibility_custom_action_5 = 0x7f090042;

  public static final int accessibility_custom_action_6 = 0x7f090043;

  public static final int accessibility_custom_action_7 = 0x7f090044;

  public static final int accessibility_custom_action_8 = 0x7f090045;

  /**
   * _9, at 0x7f090046, closes the 32-entry run. Only the values 0x27 and 0x46 bound it, not the
   * suffixes 0 and 31.
   */
  public static final int accessibility_custom_action_9 = 0x7f090046;

  /**
   * action0 (0x7f090047) comes before action_bar because the digit '0' (0x30) sorts below the
   * underscore (0x5f).
   */
  public static final int action0 = 0x7f090047;

  public static final int action_bar = 0x7f090048;

  public static final int action_bar_activity_content = 0x7f090049;

  public static final int action_bar_container = 0x7f09004a;

  public static final int action_bar_root = 0x7f09004b;

  public static final int action_bar_spinner = 0x7f09004c;

  public static final int action_bar_subtitle = 0x7f09004d;

  public static final int action_bar_title = 0x7f09004e;

  public static final int action_container = 0x7f09004f;

  public static final int action_context_bar = 0x7f090050;

  public static final int action_divider = 0x7f090051;

  public static final int action_image = 0x7f090052;

  public static final int action_menu_divider = 0x7f090053;

  public static final int action_menu_presenter = 0x7f090054;

  public static final int action_mode_bar = 0x7f090055;

  public static final int action_mode_bar_stub = 0x7f090056;

  public static final int action_mode_close_button = 0x7f090057;

  public static final int action_text = 0x7f090058;

  /**
   * actions comes after every "action_" name because 's' (0x73) is greater than '_' (0x5f). A
   * plural name therefore lands after its whole underscore family.
   */
  public static final int actions = 0x7f090059;

  public static final int activity_chooser_view_content = 0x7f09005a;

  public static final int activity_search_app_list_layout = 0x7f09005b;

  public static final int add = 0x7f09005c;

  public static final int alertTitle = 0x7f09005d;

  public static final int aligned = 0x7f09005e;

  public static final int all = 0x7f09005f;

  /**
   * all is 0x7f09005f and all_bottom is 0x7f090060. The next value, 0x7f090061, has no field here;
   * the following name, allow_notification, takes 0x7f090062.
   */
  public static final int all_bottom = 0x7f090060;

  /**
   * allow_notification sorts after all_bottom because 'o' (0x6f) is greater than '_' (0x5f) at the
   * fourth character.
   */
  public static final int allow_notification = 0x7f090062;

  public static final int always_ignore_button = 0x7f090065;

  public static final int anchor_view_rating = 0x7f090066;

  public static final int animateToEnd = 0x7f090067;

  public static final int animateToStart = 0x7f090068;

  public static final int animation_view = 0x7f090069;

  public static final int apk_size = 0x7f09006a;

  public static final int app_bt_download = 0x7f09006d;

  public static final int app_category_content_layout = 0x7f09006e;

  public static final int app_content_layout = 0x7f090070;

  public static final int app_download_layout = 0x7f090073;

  public static final int app_grid_item_layout = 0x7f090075;

  /**
   * app_icon, app_icon1 and app_icon2 take 0x76, 0x77 and 0x78. The bare name comes first because
   * it is a prefix of the others.
   */
  public static final int app_icon = 0x7f090076;

  public static final int app_icon1 = 0x7f090077;

  public static final int app_icon2 = 0x7f090078;

  /**
   * app_info_data_desc jumps to 0x7f09007c after app_icon2 at 0x78, so 0x79 to 0x7b have no field
   * here.
   */
  public static final int app_info_data_desc = 0x7f09007c;

  public static final int app_info_data_image = 0x7f09007d;

  public static final int app_info_first_line = 0x7f09007e;

  public static final int app_info_name_tag = 0x7f09007f;

  public static final int app_info_no_official_name_tag = 0x7f090080;

  public static final int app_info_one_words_text = 0x7f090081;

  public static final int app_info_second_line = 0x7f090082;

  public static final int app_install_view = 0x7f090083;

  public static final int app_list_item = 0x7f090085;

  public static final int app_list_page_refresh = 0x7f090086;

  public static final int app_manager = 0x7f090088;

  /**
   * app_name (0x8a), app_name_no_official_tag (0x8b) and app_name_tag (0x8c) are three separate
   * ids. A shared prefix does not make one a child or variant of another in any lookup.
   */
  public static final int app_name = 0x7f09008a;

  public static final int app_name_no_official_tag = 0x7f09008b;

  public static final int app_name_tag = 0x7f09008c;

  public static final int app_not_found = 0x7f09008e;

  public static final int app_offline = 0x7f09008f;

  public static final int app_patch_info = 0x7f090091;

  public static final int app_patch_size = 0x7f090092;

  public static final int app_rate = 0x7f090093;

  public static final int app_score = 0x7f090096;

  public static final int app_score_line = 0x7f090097;

  public static final int app_screenshots_list = 0x7f090098;

  public static final int app_size = 0x7f090099;

  public static final int app_size_or_tips = 0x7f09009a;

  public static final int app_store_icon = 0x7f09009b;

  public static final int app_store_logo_icon = 0x7f09009c;

  public static final int app_type = 0x7f09009e;

  public static final int app_update_entrance = 0x7f0900a0;

  public static final int app_update_header_tip_group = 0x7f0900a1;

  public static final int app_update_list = 0x7f0900a2;

  /**
   * app_version is 0x7f0900a4, and the next field, appstore_btn_pause, is 0x7f0900aa. That leaves
   * five unnamed values, the widest gap so far.
   */
  public static final int app_version = 0x7f0900a4;

  public static final int appstore_btn_pause = 0x7f0900aa;

  public static final int arc = 0x7f0900ab;

  public static final int arc_view = 0x7f0900ac;

  public static final int arrow = 0x7f0900ad;

  public static final int arrow_blue_type = 0x7f0900ae;

  public static final int arrow_down_type = 0x7f0900af;

  public static final int arrow_icon = 0x7f0900b0;

  public static final int arrow_right_type = 0x7f0900b1;

  public static final int arrow_up_type = 0x7f0900b2;

  /**
   * asConfigured sits between arrow_up_type and associate_arrow. "ar" sorts before "as", and
   * within the "as" names 'C' (0x43) is less than 's' (0x73).
   */
  public static final int asConfigured = 0x7f0900b3;

  public static final int associate_arrow = 0x7f0900b4;

  public static final int async = 0x7f0900b5;

  public static final int atmosphere_bg = 0x7f0900b6;

  public static final int auto = 0x7f0900b7;

  /**
   * autoComplete (0xb8) comes first, then autoCompleteToEnd (0xb9) and autoCompleteToStart (0xba),
   * and then auto_check_content (0xbb). The capital 'C' (0x43) sorts before '_' (0x5f), so the
   * camel-case names all come before the underscore ones.
   */
  public static final int autoComplete = 0x7f0900b8;

  public static final int autoCompleteToEnd = 0x7f0900b9;

  public static final int autoCompleteToStart = 0x7f0900ba;

  public static final int auto_check_content = 0x7f0900bb;

  public static final int auto_update_checkbox = 0x7f0900bf;

  public static final int auto_update_layout = 0x7f0900c0;

  public static final int auto_update_text = 0x7f0900c1;

  public static final int back = 0x7f0900c3;

  public static final int back_click = 0x7f0900c4;

  public static final int back_icon = 0x7f0900c5;

  public static final int background_container = 0x7f0900c6;

  public static final int badge = 0x7f0900c7;

  public static final int badge_num = 0x7f0900c8;

  public static final int banner_indicator_container = 0x7f0900ca;

  public static final int barrier = 0x7f0900cc;

  public static final int base_map = 0x7f0900cd;

  public static final int base_view_pager = 0x7f0900ce;

  public static final int baseline = 0x7f0900cf;

  public static final int bg_banner = 0x7f0900d2;

  public static final int bg_icon = 0x7f0900d3;

  public static final int big_button = 0x7f0900d4;

  public static final int big_picture = 0x7f0900d5;

  public static final int big_picture_app_icon = 0x7f0900d6;

  public static final int big_picture_middle_ll = 0x7f0900d7;

  /**
   * big_poster1 to big_poster3 take 0xd8, 0xd9 and 0xda. Their value order matches the digit order
   * only because every suffix is a single digit.
   */
  public static final int big_poster1 = 0x7f0900d8;

  public static final int big_poster2 = 0x7f0900d9;

  public static final int big_poster3 = 0x7f0900da;

  public static final int big_screen_shot_image = 0x7f0900db;

  public static final int blank_assist_text = 0x7f0900dd;

  public static final int blank_bottom_operate = 0x7f0900de;

  public static final int blank_center = 0x7f0900df;

  public static final int blank_icon = 0x7f0900e0;

  public static final int blank_icon_text_layout = 0x7f0900e1;

  public static final int blank_operate = 0x7f0900e2;

  public static final int blank_root_view = 0x7f0900e3;

  public static final int blank_text = 0x7f0900e4;

  public static final int blocking = 0x7f0900e5;

  public static final int bool_btn = 0x7f0900e6;

  public static final int boot_guide_appstore_icon = 0x7f0900e7;

  public static final int boot_guide_appstore_icon_bg = 0x7f0900e8;

  public static final int boot_guide_back = 0x7f0900e9;

  public static final int boot_guide_progress = 0x7f0900ea;

  public static final int boot_guide_scroll_view = 0x7f0900eb;

  public static final int boot_guide_select_all = 0x7f0900ec;

  public static final int boot_guide_skip = 0x7f0900ed;

  /**
   * boot_guide_skip_fos15, at 0xee, follows boot_guide_skip at 0xed because the shorter name is
   * its prefix.
   */
  public static final int boot_guide_skip_fos15 = 0x7f0900ee;

  public static final int boot_guide_text_view = 0x7f0900ef;

  public static final int boot_guide_title_jovi = 0x7f0900f0;

  public static final int boot_installed_recommend_tip = 0x7f0900f1;

  public static final int boot_loading_text_view = 0x7f0900f2;

  public static final int boot_privacy_text = 0x7f0900f3;

  public static final int boot_recommend_content = 0x7f0900f4;

  public static final int boot_recommend_download_all_btn = 0x7f0900f5;

  public static final int boot_recommend_download_all_btn_fos15 = 0x7f0900f6;

  public static final int boot_root_view = 0x7f0900f7;

  public static final int boot_set_default_text = 0x7f0900f8;

  public static final int boot_switch_checkbox = 0x7f0900f9;

  public static final int boot_switch_set_default_checkbox = 0x7f0900fa;

  public static final int boot_tv_app_name = 0x7f0900fb;

  /**
   * bottom is 0x7f0900fc and bottom_download_button is 0x7f0900fe, so 0xfd has no field here.
   */
  public static final int bottom = 0x7f0900fc;

  public static final int bottom_download_button = 0x7f0900fe;

  public static final int bottom_download_group = 0x7f0900ff;

  /**
   * bottom_line is 0x7f090100, one step past bottom_download_group at 0x7f0900ff, where the low
   * byte wraps. Keep these as full ints. Casting to byte maps 0x7f0900ff to -1 and 0x7f090100 to
   * 0, and casting to short gives 255 and 256, which drops the 0x7f09 upper half.
   */
  public static final int bottom_line = 0x7f090100;

  public static final int bottom_space = 0x7f090101;

  public static final int bottom_tips_btn = 0x7f090102;

  public static final int bottom_tips_content = 0x7f090103;

  public static final int bottom_tips_root_view = 0x7f090104;

  public static final int bottom_update_all_button = 0x7f090105;

  public static final int bounce = 0x7f090106;

  public static final int browser_actions_header_text = 0x7f090107;

  public static final int browser_actions_menu_item_icon = 0x7f090108;

  public static final int browser_actions_menu_item_text = 0x7f090109;

  public static final int browser_actions_menu_items = 0x7f09010a;

  public static final int browser_actions_menu_view = 0x7f09010b;

  public static final int brv_monthly_recommend_subject_app_list = 0x7f09010c;

  public static final int bt_bottom_layout = 0x7f09010d;

  public static final int bt_install_from_other = 0x7f09010e;

  public static final int bt_install_from_va = 0x7f09010f;

  /**
   * btn_exit (0x110) and btn_full (0x111) are followed by btn_parent at 0x114, so 0x112 and 0x113
   * have no field here.
   */
  public static final int btn_exit = 0x7f090110;

  public static final int btn_full = 0x7f090111;

  public static final int btn_parent = 0x7f090114;

  public static final int btn_pause = 0x7f090115;

  public static final int btn_play = 0x7f090116;

  public static final int btn_silence = 0x7f090117;

  public static final int bubble_explore = 0x7f090118;

  public static final int bubble_tips = 0x7f090119;

  public static final int buttonPanel = 0x7f09011a;

  public static final int button_app_icon_dlg_download = 0x7f09011c;

  public static final int button_area = 0x7f09011d;

  public static final int button_divider = 0x7f09011e;

  public static final int button_icon = 0x7f09011f;

  public static final int button_layout = 0x7f090120;

  public static final int buttonbarPanel = 0x7f090122;

  public static final int cancel = 0x7f090123;

  public static final int cancel_action = 0x7f090124;

  public static final int cancel_button = 0x7f090125;

  public static final int cancel_ignore_button = 0x7f090126;

  public static final int capture_layout = 0x7f090127;

  public static final int card_bottom = 0x7f090128;

  public static final int card_divider = 0x7f090129;

  public static final int card_exclusive = 0x7f09012a;

  public static final int card_middle = 0x7f09012b;

  public static final int card_top = 0x7f09012c;

  public static final int category_app_compatible_tips = 0x7f09012e;

  public static final int category_app_download_num = 0x7f09012f;

  public static final int category_app_icon = 0x7f090130;

  public static final int category_app_icon_out = 0x7f090131;

  public static final int category_app_name = 0x7f090132;

  public static final int category_app_name_only = 0x7f090133;

  public static final int category_app_score = 0x7f090134;

  public static final int category_app_size = 0x7f090135;

  public static final int category_app_tag = 0x7f090136;

  public static final int category_app_top_num = 0x7f090137;

  public static final int category_app_type = 0x7f090138;

  public static final int category_banner_image_view = 0x7f090139;

  public static final int category_content = 0x7f09013a;

  public static final int category_content_recommend = 0x7f09013b;

  public static final int category_icon = 0x7f09013c;

  public static final int category_name = 0x7f09013d;

  public static final int category_tab_recycler_view = 0x7f09013e;

  public static final int center = 0x7f09013f;

  public static final int chain = 0x7f090142;

  /**
   * check, check_button, check_mark and check_mark_all take 0x144 to 0x147. checkbox, at 0x148,
   * comes after them because 'b' (0x62) is greater than '_' (0x5f).
   */
  public static final int check = 0x7f090144;

  public static final int check_button = 0x7f090145;

  public static final int check_mark = 0x7f090146;

  public static final int check_mark_all = 0x7f090147;

  public static final int checkbox = 0x7f090148;

  public static final int checked = 0x7f090149;

  public static final int child_file_size = 0x7f09014a;

  /**
   * chip, chip1, chip2, chip3 and chip_group take 0x14b to 0x14f. Digits (0x30 to 0x39) sort below
   * the underscore (0x5f), so chip_group comes after the numbered ones.
   */
  public static final int chip = 0x7f09014b;

  public static final int chip1 = 0x7f09014c;

  public static final int chip2 = 0x7f09014d;

  public static final int chip3 = 0x7f09014e;

  public static final int chip_group = 0x7f09014f;

  public static final int chronometer = 0x7f090150;

  public static final int circle_center = 0x7f090151;

  public static final int circle_img_cover = 0x7f090152;

  public static final int circle_img_cover_layout = 0x7f090153;

  public static final int circle_view = 0x7f090154;

  public static final int circular = 0x7f090155;

  public static final int cl_constraint = 0x7f090156;

  public static final int clean_all = 0x7f090157;

  public static final int clean_all_layout = 0x7f090158;

  public static final int clean_size_layout = 0x7f090159;

  /**
   * clean_up is 0x15a, and the next field, clear, is 0x15e. The three values between them belong
   * to no field here.
   */
  public static final int clean_up = 0x7f09015a;

  public static final int clear = 0x7f09015e;

  public static final int clear_content = 0x7f09015f;

  public static final int clear_text = 0x7f090160;

  public static final int clockwise = 0x7f090163;

  public static final int close = 0x7f090164;

  public static final int close_btn = 0x7f090165;

  public static final int common_dialog_button_layout_ok = 0x7f090167;

  public static final int common_dialog_close = 0x7f090168;

  public static final int common_dialog_close_image_btn = 0x7f090169;

  public static final int common_dialog_content_view = 0x7f09016a;

  public static final int common_dialog_layout = 0x7f09016b;

  public static final int common_dialog_message = 0x7f09016c;

  public static final int common_dialog_message_root = 0x7f09016d;

  /**
   * common_dialog_nagetive_btn (0x16e) and common_dialog_netgtive_btn (0x16f), further down, are
   * two separate ids. A layout that declares one and code that calls findViewById with the other
   * gets null back, because no view carries that id.
   */
  public static final int common_dialog_nagetive_btn = 0x7f09016e;

  public static final int common_dialog_netgtive_btn = 0x7f09016f;

  public static final int common_dialog_placeholder_view = 0x7f090170;

  /**
   * common_dialog_positive_btn is 0x7f090171, which is 2131296625 in decimal (2131296256 plus
   * 369).
   */
  public static final int common_dialog_positive_btn = 0x7f090171;

  public static final int common_dialog_second_btn = 0x7f090172;

  public static final int common_dialog_title = 0x7f090173;

  public static final int common_load_default_view_net_setting_bt_small = 0x7f090174;

  public static final int common_need_show_incompatible = 0x7f090175;

  public static final int common_recommend_recycler_view = 0x7f090176;

  public static final int compat_latest = 0x7f090177;

  public static final int compat_rom11 = 0x7f090178;

  public static final int component = 0x7f090179;

  public static final int compress = 0x7f09017a;

  public static final int confirm = 0x7f09017b;

  public static final int confirm_button = 0x7f09017c;

  public static final int congrats_text = 0x7f09017d;

  /**
   * container, content and contentPanel take 0x17e, 0x17f and 0x180. contentPanel follows content
   * as a longer string, and content_app_icon_dlg_progress comes after contentPanel because 'P'
   * (0x50) is less than '_' (0x5f).
   */
  public static final int container = 0x7f09017e;

  public static final int content = 0x7f09017f;

  public static final int contentPanel = 0x7f090180;

  public static final int content_app_icon_dlg_progress = 0x7f090182;

  public static final int content_checkbox_layout = 0x7f090183;

  public static final int content_description = 0x7f090184;

  public static final int content_fragment_container = 0x7f090185;

  public static final int content_layout = 0x7f090186;

  public static final int content_loading_layout_desc = 0x7f090187;

  public static final int content_loading_layout_progressbar = 0x7f090188;

  public static final int content_progress_info_layout = 0x7f090189;

  public static final int content_progress_layout = 0x7f09018a;

  public static final int content_progress_layout_main_text = 0x7f09018b;

  public static final int content_progress_layout_num = 0x7f09018c;

  public static final int content_progress_layout_percent = 0x7f09018d;

  public static final int content_progress_layout_progressbar = 0x7f09018e;

  public static final int content_progress_layout_text = 0x7f09018f;

  public static final int content_root_layout = 0x7f090190;

  public static final int content_root_view = 0x7f090191;

  public static final int content_tip = 0x7f090192;

  public static final int content_title = 0x7f090193;

  public static final int content_view = 0x7f090194;

  public static final int contiguous = 0x7f090195;

  public static final int coordinator = 0x7f090196;

  public static final int cos = 0x7f090197;

  public static final int counterclockwise = 0x7f090198;

  public static final int current_play_position = 0x7f090199;

  public static final int custom = 0x7f09019a;

  public static final int customPanel = 0x7f09019b;

  public static final int custom_desktop_folder_default = 0x7f09019c;

  public static final int custom_type = 0x7f09019d;

  public static final int cut = 0x7f09019e;

  public static final int data_net_setting_summary = 0x7f09019f;

  public static final int data_net_setting_title = 0x7f0901a0;

  /**
   * date_picker_actions is 0x1a1, and db_vertical_app_download jumps to 0x1a4.
   */
  public static final int date_picker_actions = 0x7f0901a1;

  public static final int db_vertical_app_download = 0x7f0901a4;

  public static final int decelerate = 0x7f0901a5;

  public static final int decelerateAndComplete = 0x7f0901a6;

  public static final int decor_content_parent = 0x7f0901a7;

  public static final int defaultHeight = 0x7f0901a9;

  public static final int default_activity_button = 0x7f0901aa;

  public static final int default_badge_num = 0x7f0901ab;

  public static final int default_icon = 0x7f0901ac;

  public static final int delete_check_box = 0x7f0901ad;

  public static final int deltaRelative = 0x7f0901ae;

  public static final int demestic = 0x7f0901af;

  public static final int description = 0x7f0901b0;

  public static final int description_layout = 0x7f0901b1;

  public static final int description_text = 0x7f0901b2;

  public static final int description_title = 0x7f0901b3;

  public static final int design_bottom_sheet = 0x7f0901b4;

  public static final int design_menu_item_action_area = 0x7f0901b5;

  public static final int design_menu_item_action_area_stub = 0x7f0901b6;

  public static final int design_menu_item_text = 0x7f0901b7;

  public static final int design_navigation_view = 0x7f0901b8;

  public static final int desktop = 0x7f0901b9;

  public static final int desktop_data_content = 0x7f0901ba;

  public static final int desktop_load_default_view = 0x7f0901bc;

  public static final int desktop_pager_indicator = 0x7f0901bd;

  public static final int desktop_privacy_button = 0x7f0901be;

  public static final int desktop_privacy_button_disagree = 0x7f0901bf;

  public static final int desktop_privacy_scroll_view = 0x7f0901c0;

  public static final int desktop_privacy_text = 0x7f0901c1;

  public static final int desktop_recycler_view = 0x7f0901c2;

  public static final int desktop_view_download_control = 0x7f0901c3;

  public static final int desktop_view_pager = 0x7f0901c4;

  public static final int detail_body = 0x7f0901c5;

  public static final int detail_download_button = 0x7f0901c6;

  public static final int detail_fullscreen = 0x7f0901c7;

  public static final int detail_head = 0x7f0901c8;

  public static final int detail_layout = 0x7f0901c9;

  public static final int detail_recommend_view = 0x7f0901ca;

  public static final int detail_video_parent = 0x7f0901cb;

  public static final int developer_name = 0x7f0901cc;

  public static final int dialog_button = 0x7f0901cd;

  public static final int dialog_content_img = 0x7f0901ce;

  public static final int dialog_content_text = 0x7f0901cf;

  public static final int dialog_positive_btn = 0x7f0901d0;

  /**
   * dialog_view_root is 0x1d1, and the next field, disjoint, is 0x1d9, leaving seven unnamed
   * values.
   */
  public static final int dialog_view_root = 0x7f0901d1;

  public static final int disjoint = 0x7f0901d9;

  public static final int divider = 0x7f0901da;

  public static final int divider_expand = 0x7f0901db;

  public static final int divider_line = 0x7f0901dc;

  public static final int dl_entry = 0x7f0901dd;

  public static final int dl_error_icon = 0x7f0901de;

  public static final int dl_error_msg = 0x7f0901df;

  public static final int dl_error_text = 0x7f0901e0;

  public static final int dlg_root_view = 0x7f0901e1;

  public static final int dot = 0x7f0901e2;

  public static final int down_arrow = 0x7f0901e3;

  public static final int down_icon = 0x7f0901e4;

  public static final int download = 0x7f0901e5;

  public static final int download_button = 0x7f0901e7;

  public static final int download_button_click_layout = 0x7f0901e8;

  public static final int download_button_content = 0x7f0901e9;

  public static final int download_button_get_now = 0x7f0901ea;

  public static final int download_button_in_pic = 0x7f0901eb;

  public static final int download_button_parent = 0x7f0901ec;

  public static final int download_button_use_wifi = 0x7f0901ed;

  public static final int download_button_use_wifi_parent = 0x7f0901ee;

  public static final int download_delete_layout = 0x7f0901ef;

  public static final int download_delete_layout_delete_button = 0x7f0901f0;

  public static final int download_entry = 0x7f0901f1;

  public static final int download_file_size = 0x7f0901f2;

  public static final int download_installed_information_area = 0x7f0901f3;

  public static final int download_layout = 0x7f0901f4;

  public static final int download_percent_tv = 0x7f0901f5;

  public static final int download_process = 0x7f0901f6;

  public static final int download_progress_bar = 0x7f0901f7;

  public static final int download_speed = 0x7f0901f8;

  public static final int download_stream_progress_bar = 0x7f0901f9;

  public static final int download_text = 0x7f0901fa;

  public static final int downloading_information_area = 0x7f0901fb;

  public static final int downloading_item_error_msg = 0x7f0901fc;

  public static final int downloading_menu = 0x7f0901fd;

  /**
   * dragDown through dragUp take 0x1fe to 0x203, and drag_hot follows at 0x204. Capitals sort
   * before '_', so every camel-case drag name precedes drag_hot.
   */
  public static final int dragDown = 0x7f0901fe;

  public static final int dragEnd = 0x7f0901ff;

  public static final int dragLeft = 0x7f090200;

  public static final int dragRight = 0x7f090201;

  public static final int dragStart = 0x7f090202;

  public static final int dragUp = 0x7f090203;

  public static final int drag_hot = 0x7f090204;

  public static final int dropdown_menu = 0x7f090205;

  public static final int dynamic_group = 0x7f090206;

  public static final int easeIn = 0x7f090208;

  public static final int easeInOut = 0x7f090209;

  public static final int easeOut = 0x7f09020a;

  public static final int edit = 0x7f09020b;

  public static final int edit_app_name = 0x7f09020c;

  public static final int edit_optional = 0x7f09020d;

  public static final int edit_query = 0x7f09020e;

  public static final int edit_text_button = 0x7f09020f;

  public static final int elastic = 0x7f090210;

  public static final int email_address = 0x7f090211;

  public static final int empty_container = 0x7f090215;

  public static final int empty_uninstall = 0x7f090216;

  public static final int empty_view = 0x7f090217;

  public static final int empty_view_hint = 0x7f090218;

  public static final int end = 0x7f090219;

  public static final int endToStart = 0x7f09021a;

  public static final int end_padder = 0x7f09021b;

  public static final int error = 0x7f09021e;

  public static final int expand = 0x7f090221;

  public static final int expand_activities_button = 0x7f090222;

  public static final int expanded_menu = 0x7f090223;

  public static final int expose_sdk_exposable_view_impl = 0x7f090226;

  public static final int fade = 0x7f090227;

  public static final int feedback_contact = 0x7f090228;

  public static final int feedback_describe_notify = 0x7f090229;

  public static final int feedback_idea = 0x7f09022a;

  public static final int feedback_msg = 0x7f09022b;

  public static final int feedback_submit = 0x7f09022c;

  public static final int feedback_type = 0x7f09022d;

  public static final int feedback_type_describe = 0x7f09022e;

  public static final int feedback_type_describe_layout = 0x7f09022f;

  public static final int feedback_type_filed = 0x7f090230;

  public static final int feedback_type_filed_notify = 0x7f090231;

  public static final int feedback_type_layout = 0x7f090232;

  public static final int feedback_type_text = 0x7f090233;

  public static final int fill = 0x7f090234;

  public static final int filled = 0x7f090237;

  public static final int filter_install_button = 0x7f090238;

  public static final int first_line_category_app_info = 0x7f090239;

  public static final int first_switch_parent = 0x7f09023a;

  public static final int fixed = 0x7f09023c;

  public static final int fl_container = 0x7f09023d;

  public static final int fl_iv_head = 0x7f09023e;

  public static final int flip = 0x7f09023f;

  public static final int floating = 0x7f090240;

  public static final int folder_confirm_delete_layout = 0x7f090241;

  public static final int footer_text = 0x7f090242;

  public static final int forever = 0x7f090243;

  public static final int fragment_container_view_tag = 0x7f090244;

  public static final int fragment_search_connection_recycler_view = 0x7f090247;

  public static final int fragment_search_result_recycler_view = 0x7f09024a;

  public static final int fragment_webview_container = 0x7f09024b;

  public static final int frame_container = 0x7f09024c;

  public static final int frame_loading = 0x7f09024d;

  public static final int frame_video_container = 0x7f09024e;

  public static final int frame_video_cover = 0x7f09024f;

  public static final int frame_view_all = 0x7f090250;

  public static final int fromDefault = 0x7f090251;

  public static final int fromTorviRia = 0x7f090252;

  public static final int game_category_content_layout = 0x7f090255;

  public static final int game_icon = 0x7f090256;

  public static final int game_name = 0x7f090257;

  public static final int game_order_activity_load_view = 0x7f090258;

  public static final int game_order_tag_tips = 0x7f090259;

  public static final int game_other_message = 0x7f09025a;

  public static final int game_release_time = 0x7f09025b;

  public static final int game_root_view_group = 0x7f09025c;

  public static final int ghost_view = 0x7f09025d;

  public static final int ghost_view_holder = 0x7f09025e;

  public static final int go_tips = 0x7f090261;

  /**
   * gone is 0x262, and group_divider jumps to 0x268.
   */
  public static final int gone = 0x7f090262;

  public static final int group_divider = 0x7f090268;

  public static final int guide_dg_download = 0x7f09026a;

  public static final int guide_dg_download_now = 0x7f09026b;

  public static final int guide_dg_other = 0x7f09026c;

  public static final int guide_layer_tips = 0x7f09026d;

  public static final int guideline = 0x7f09026e;

  public static final int half_detail_rec = 0x7f09026f;

  public static final int half_loading_content = 0x7f090270;

  public static final int half_screen_content = 0x7f090271;

  public static final int half_screen_parent = 0x7f090272;

  public static final int half_screen_view = 0x7f090273;

  public static final int half_store_recommend_view = 0x7f090274;

  public static final int headContent = 0x7f090276;

  public static final int head_layout = 0x7f090278;

  public static final int headerExpandImg = 0x7f090279;

  public static final int header_file_size = 0x7f09027b;

  public static final int header_layout = 0x7f09027c;

  public static final int header_title = 0x7f09027d;

  public static final int header_view = 0x7f09027e;

  public static final int hearderItem = 0x7f09027f;

  public static final int history_topic_btn = 0x7f090286;

  public static final int history_topic_desc = 0x7f090287;

  public static final int history_topic_name = 0x7f090288;

  public static final int history_topic_pic = 0x7f090289;

  public static final int home = 0x7f09028a;

  public static final int home_badge_num = 0x7f09028c;

  public static final int home_divider = 0x7f09028d;

  public static final int home_head = 0x7f09028e;

  public static final int home_recommend_view = 0x7f09028f;

  public static final int home_refresh = 0x7f090290;

  public static final int honorRequest = 0x7f090291;

  public static final int horizontal = 0x7f090292;

  public static final int horizontal_big = 0x7f090293;

  public static final int horizontal_small = 0x7f090294;

  public static final int hot_key_word = 0x7f090295;

  public static final int hot_key_word_root = 0x7f090296;

  /**
   * icon (0x298) comes before icon_frame (0x299) as a prefix. Further on, icon_ll and icon_message
   * both sort after icon_layout, following character codes.
   */
  public static final int icon = 0x7f090298;

  public static final int icon_frame = 0x7f090299;

  public static final int icon_grid_layout = 0x7f09029a;

  public static final int icon_group = 0x7f09029b;

  public static final int icon_img = 0x7f09029c;

  public static final int icon_layout = 0x7f09029d;

  public static final int icon_ll = 0x7f09029e;

  public static final int icon_message = 0x7f09029f;

  /**
   * icon_size_24 to icon_size_64 take the consecutive values 0x2a0 to 0x2a4. With two-digit
   * suffixes, text order and numeric order agree, but the values still carry no size; 0x7f0902a0
   * is simply 2131297952.
   */
  public static final int icon_size_24 = 0x7f0902a0;

  public static final int icon_size_30 = 0x7f0902a1;

  public static final int icon_size_36 = 0x7f0902a2;

  public static final int icon_size_48 = 0x7f0902a3;

  public static final int icon_size_64 = 0x7f0902a4;

  public static final int icon_view_home_widget = 0x7f0902a5;

  public static final int ignore = 0x7f0902a7;

  public static final int ignoreRequest = 0x7f0902a8;

  public static final int ignore_once_button = 0x7f0902a9;

  public static final int image = 0x7f0902aa;

  public static final int imageview = 0x7f0902ac;

  public static final int imageview_bg = 0x7f0902ad;

  public static final int imageview_return_top = 0x7f0902ae;

  public static final int img_back_icon = 0x7f0902af;

  public static final int img_close = 0x7f0902b0;

  public static final int img_home_widget_close = 0x7f0902b1;

  public static final int img_notification = 0x7f0902b2;

  public static final int img_play_cover = 0x7f0902b3;

  public static final int img_replay = 0x7f0902b4;

  public static final int img_to_play = 0x7f0902b5;

  public static final int img_video_cover = 0x7f0902b6;

  public static final int img_video_cover_big = 0x7f0902b7;

  public static final int indent = 0x7f0902b8;

  public static final int info = 0x7f0902b9;

  public static final int info_layout = 0x7f0902ba;

  public static final int input_char_count = 0x7f0902bb;

  public static final int install = 0x7f0902bc;

  public static final int install_all_bt = 0x7f0902bd;

  public static final int install_process = 0x7f0902be;

  public static final int install_recommend_view = 0x7f0902c0;

  public static final int install_record_error_msg_view = 0x7f0902c1;

  public static final int installed_download_bg = 0x7f0902c2;

  public static final int installed_list = 0x7f0902c3;

  public static final int installed_num_tips = 0x7f0902c4;

  public static final int installed_recommend_download_text = 0x7f0902c5;

  public static final int installed_recommend_tip = 0x7f0902c6;

  public static final int invisible = 0x7f0902c8;

  public static final int inward = 0x7f0902c9;

  public static final int irv_install_recommend_view = 0x7f0902ca;

  public static final int issues_radio_group = 0x7f0902cb;

  public static final int italic = 0x7f0902cc;

  public static final int item = 0x7f0902cd;

  public static final int item_click_bg = 0x7f0902ce;

  public static final int item_content = 0x7f0902cf;

  public static final int item_content_with_dot = 0x7f0902d0;

  public static final int item_divider = 0x7f0902d1;

  public static final int item_icon = 0x7f0902d2;

  public static final int item_normal_divider = 0x7f0902d3;

  public static final int item_size = 0x7f0902d4;

  public static final int item_title = 0x7f0902d5;

  public static final int item_touch_helper_previous_elevation = 0x7f0902d6;

  public static final int iv_app_icon = 0x7f0902d7;

  public static final int iv_app_icon_dlg_close = 0x7f0902d8;

  public static final int iv_app_icon_dlg_icon = 0x7f0902d9;

  public static final int iv_big_pic = 0x7f0902dd;

  public static final int iv_clean_entrance = 0x7f0902de;

  public static final int iv_close = 0x7f0902df;

  public static final int iv_detai_screen = 0x7f0902e1;

  public static final int iv_detail_des_open = 0x7f0902e2;

  public static final int iv_download_control = 0x7f0902e3;

  public static final int iv_icon = 0x7f0902e7;

  public static final int iv_item_monthly_recommend_check = 0x7f0902e8;

  public static final int iv_item_monthly_recommend_icon = 0x7f0902e9;

  public static final int iv_label_icon = 0x7f0902ea;

  public static final int iv_layer_icon = 0x7f0902eb;

  public static final int iv_monthly_recommend_arrow = 0x7f0902ec;

  public static final int iv_monthly_recommend_bg = 0x7f0902ed;

  public static final int iv_monthly_recommend_select_all = 0x7f0902ee;

  public static final int iv_new = 0x7f0902ef;

  public static final int iv_refresh = 0x7f0902f0;

  public static final int iv_snack_bar_close = 0x7f0902f8;

  public static final int iv_view_detail = 0x7f0902f9;

  public static final int iv_vimg = 0x7f0902fa;

  public static final int jumpToEnd = 0x7f0902fb;

  public static final int jumpToStart = 0x7f0902fc;

  public static final int jump_button = 0x7f0902fd;

  public static final int keep_background = 0x7f0902fe;

  public static final int key_labels = 0x7f0902ff;

  public static final int labeled = 0x7f090300;

  public static final int launch_disagree_button = 0x7f090301;

  public static final int launch_enter_button = 0x7f090302;

  public static final int layer_view = 0x7f090303;

  public static final int layout = 0x7f090304;

  public static final int layout_container = 0x7f090305;

  public static final int layout_home_widget = 0x7f090306;

  public static final int layout_scan_size = 0x7f090307;

  public static final int left = 0x7f09030a;

  public static final int leftToRight = 0x7f09030b;

  public static final int left_barrier = 0x7f09030c;

  public static final int left_icon = 0x7f09030d;

  public static final int lin_bottom = 0x7f09030f;

  public static final int lin_content = 0x7f090310;

  public static final int lin_control = 0x7f090311;

  public static final int lin_fold_part = 0x7f090312;

  public static final int lin_info = 0x7f090313;

  public static final int lin_label = 0x7f090314;

  public static final int lin_second_line = 0x7f090315;

  public static final int line = 0x7f090316;

  /**
   * line1 (0x317) and line3 (0x318) are adjacent values even though their suffixes are not. A
   * suffix in a name is just part of the text, not a count.
   */
  public static final int line1 = 0x7f090317;

  public static final int line3 = 0x7f090318;

  public static final int line_bt = 0x7f090319;

  public static final int linear = 0x7f09031a;

  public static final int listMode = 0x7f09031b;

  public static final int list_content = 0x7f09031c;

  public static final int list_content_frame = 0x7f09031d;

  public static final int list_icon = 0x7f09031e;

  public static final int list_item = 0x7f09031f;

  public static final int list_main_content = 0x7f090320;

  public static final int list_main_item = 0x7f090321;

  public static final int list_select_item_container = 0x7f090322;

  public static final int list_select_item_container_checkbox = 0x7f090323;

  public static final int list_select_item_container_radiobtn = 0x7f090324;

  public static final int list_sub_item = 0x7f090325;

  public static final int ll_btn_bottom = 0x7f090327;

  public static final int ll_data_tag = 0x7f090328;

  public static final int ll_decision_factor_first_line = 0x7f090329;

  public static final int ll_decision_factor_second_line = 0x7f09032a;

  public static final int ll_des_child = 0x7f09032b;

  public static final int ll_detail_des_app = 0x7f09032c;

  public static final int ll_detail_des_app_data = 0x7f09032d;

  public static final int ll_detail_des_app_dev = 0x7f09032e;

  public static final int ll_detail_des_app_version = 0x7f09032f;

  public static final int ll_detail_des_des = 0x7f090330;

  public static final int ll_detail_des_what_new = 0x7f090331;

  public static final int ll_header_content = 0x7f090332;

  public static final int ll_i_manage = 0x7f090333;

  public static final int ll_info_offical_tag = 0x7f090334;

  public static final int ll_info_tag = 0x7f090335;

  public static final int ll_installed_list = 0x7f090336;

  public static final int ll_installed_recommend_go_homepage = 0x7f090337;

  public static final int ll_layer = 0x7f090338;

  public static final int ll_monthly_recommend_check = 0x7f090339;

  public static final int ll_monthly_recommend_go_homepage = 0x7f09033a;

  public static final int ll_name = 0x7f09033b;

  public static final int ll_new_icon_layout = 0x7f09033c;

  public static final int ll_offical_tag = 0x7f09033d;

  public static final int ll_pop_recommend = 0x7f09033e;

  public static final int ll_score = 0x7f090341;

  public static final int ll_search_box = 0x7f090342;

  public static final int ll_tag_item = 0x7f090343;

  public static final int ll_text = 0x7f090346;

  public static final int ll_update_icon = 0x7f090347;

  public static final int ll_wifi_auto_update = 0x7f090348;

  public static final int load_default_layout = 0x7f090349;

  public static final int load_default_no_content_layout = 0x7f09034a;

  public static final int load_default_no_download_layout = 0x7f09034b;

  public static final int load_default_no_network_layout = 0x7f09034c;

  public static final int load_default_no_network_layout_text = 0x7f09034d;

  public static final int load_default_no_update_layout = 0x7f09034e;

  public static final int load_default_progress_layout = 0x7f09034f;

  public static final int load_default_view = 0x7f090350;

  public static final int load_filter_no_content = 0x7f090351;

  public static final int load_filter_no_content_blank = 0x7f090352;

  public static final int load_filter_no_content_layout = 0x7f090353;

  public static final int load_more_empty_item = 0x7f090354;

  public static final int load_more_layout = 0x7f090355;

  public static final int load_more_progressbar = 0x7f090356;

  public static final int load_more_tips = 0x7f090357;

  public static final int load_no_content = 0x7f090358;

  public static final int load_no_content_blank = 0x7f090359;

  public static final int load_no_content_text = 0x7f09035a;

  public static final int load_no_download = 0x7f09035b;

  public static final int load_no_download_blank_imageview = 0x7f09035c;

  public static final int load_no_download_blank_textview = 0x7f09035d;

  public static final int load_no_network = 0x7f09035e;

  public static final int load_no_network_blank = 0x7f09035f;

  public static final int load_no_network_small_img = 0x7f090360;

  public static final int load_no_update = 0x7f090361;

  public static final int load_no_update_blank = 0x7f090362;

  public static final int load_progress = 0x7f090363;

  public static final int loading = 0x7f090364;

  public static final int loading_layout = 0x7f090366;

  public static final int loading_layout_cover = 0x7f090367;

  public static final int loading_layout_fos15 = 0x7f090368;

  public static final int loading_progress_view = 0x7f090369;

  public static final int loading_text_view = 0x7f09036a;

  public static final int lt_scan_green = 0x7f09036d;

  public static final int lt_scan_red = 0x7f09036e;

  public static final int lt_trash_clean = 0x7f09036f;

  public static final int main_button = 0x7f090370;

  public static final int manage_app_factory = 0x7f090371;

  public static final int manage_app_icon = 0x7f090372;

  public static final int manage_app_summary1 = 0x7f090373;

  public static final int manage_app_summary2 = 0x7f090374;

  public static final int manage_app_summary3 = 0x7f090375;

  public static final int manage_app_title = 0x7f090376;

  public static final int manage_badge_num = 0x7f090377;

  public static final int manage_tools_list = 0x7f090378;

  public static final int manager_scrollview = 0x7f090379;

  public static final int manager_update_icons = 0x7f09037a;

  public static final int mange_iv_major_app_icon = 0x7f09037b;

  public static final int mange_tv_major_app_content = 0x7f09037c;

  /**
   * margin_20 (0x37d) and margin_24 (0x37e) differ by one. The number in the name has no bearing
   * on the value.
   */
  public static final int margin_20 = 0x7f09037d;

  public static final int margin_24 = 0x7f09037e;

  public static final int margin_intent = 0x7f09037f;

  public static final int margin_view = 0x7f090380;

  public static final int masked = 0x7f090381;

  public static final int material_clock_display = 0x7f090382;

  public static final int material_clock_face = 0x7f090383;

  public static final int material_clock_hand = 0x7f090384;

  public static final int material_clock_period_am_button = 0x7f090385;

  public static final int material_clock_period_pm_button = 0x7f090386;

  public static final int material_clock_period_toggle = 0x7f090387;

  public static final int material_hour_text_input = 0x7f090388;

  public static final int material_hour_tv = 0x7f090389;

  public static final int material_label = 0x7f09038a;

  public static final int material_minute_text_input = 0x7f09038b;

  public static final int material_minute_tv = 0x7f09038c;

  public static final int material_textinput_timepicker = 0x7f09038d;

  public static final int material_timepicker_cancel_button = 0x7f09038e;

  public static final int material_timepicker_container = 0x7f09038f;

  public static final int material_timepicker_edit_text = 0x7f090390;

  public static final int material_timepicker_mode_button = 0x7f090391;

  public static final int material_timepicker_ok_button = 0x7f090392;

  public static final int material_timepicker_view = 0x7f090393;

  public static final int material_value_index = 0x7f090394;

  public static final int media_actions = 0x7f090395;

  public static final int media_listview = 0x7f090396;

  public static final int menu_icon = 0x7f090397;

  public static final int menu_icon_layout = 0x7f090398;

  public static final int menu_layout = 0x7f090399;

  public static final int menu_title = 0x7f09039a;

  public static final int message = 0x7f09039b;

  public static final int message1 = 0x7f09039c;

  public static final int message2 = 0x7f09039d;

  public static final int message_custom = 0x7f09039e;

  public static final int message_tips = 0x7f09039f;

  public static final int message_title = 0x7f0903a0;

  public static final int method_one_msg = 0x7f0903a1;

  public static final int method_two_msg = 0x7f0903a2;

  public static final int mid_divider = 0x7f0903a3;

  public static final int middle = 0x7f0903a4;

  public static final int middle_txt_group = 0x7f0903a5;

  public static final int mini = 0x7f0903a6;

  public static final int mobile_upgrade_guide_layer = 0x7f0903a7;

  public static final int mobile_upgrade_guide_layer_button = 0x7f0903a8;

  public static final int month_grid = 0x7f0903a9;

  public static final int month_navigation_bar = 0x7f0903aa;

  public static final int month_navigation_fragment_toggle = 0x7f0903ab;

  public static final int month_navigation_next = 0x7f0903ac;

  public static final int month_navigation_previous = 0x7f0903ad;

  public static final int month_title = 0x7f0903ae;

  public static final int monthly_bottom_bt_contain = 0x7f0903af;

  public static final int monthly_container = 0x7f0903b0;

  public static final int more_app = 0x7f0903b2;

  public static final int motion_base = 0x7f0903b3;

  public static final int move_continue = 0x7f0903b4;

  public static final int msg = 0x7f0903b5;

  public static final int mtrl_anchor_parent = 0x7f0903b6;

  public static final int mtrl_calendar_day_selector_frame = 0x7f0903b7;

  public static final int mtrl_calendar_days_of_week = 0x7f0903b8;

  public static final int mtrl_calendar_frame = 0x7f0903b9;

  public static final int mtrl_calendar_main_pane = 0x7f0903ba;

  public static final int mtrl_calendar_months = 0x7f0903bb;

  public static final int mtrl_calendar_selection_frame = 0x7f0903bc;

  public static final int mtrl_calendar_text_input_frame = 0x7f0903bd;

  public static final int mtrl_calendar_year_selector_frame = 0x7f0903be;

  public static final int mtrl_card_checked_layer_id = 0x7f0903bf;

  public static final int mtrl_child_content_container = 0x7f0903c0;

  public static final int mtrl_internal_children_alpha_tag = 0x7f0903c1;

  public static final int mtrl_motion_snapshot_view = 0x7f0903c2;

  public static final int mtrl_picker_fullscreen = 0x7f0903c3;

  public static final int mtrl_picker_header = 0x7f0903c4;

  public static final int mtrl_picker_header_selection_text = 0x7f0903c5;

  public static final int mtrl_picker_header_title_and_selection = 0x7f0903c6;

  public static final int mtrl_picker_header_toggle = 0x7f0903c7;

  public static final int mtrl_picker_text_input_date = 0x7f0903c8;

  public static final int mtrl_picker_text_input_range_end = 0x7f0903c9;

  public static final int mtrl_picker_text_input_range_start = 0x7f0903ca;

  public static final int mtrl_picker_title_text = 0x7f0903cb;

  public static final int mtrl_view_tag_bottom_padding = 0x7f0903cc;

  public static final int multi = 0x7f0903cd;

  public static final int multi_choice_button = 0x7f0903ce;

  public static final int multiply = 0x7f0903d0;

  public static final int mzbanner_vp = 0x7f0903d1;

  public static final int navigation_bar_item_active_indicator_view = 0x7f0903d3;

  public static final int navigation_bar_item_icon_container = 0x7f0903d4;

  public static final int navigation_bar_item_icon_view = 0x7f0903d5;

  public static final int navigation_bar_item_labels_group = 0x7f0903d6;

  public static final int navigation_bar_item_large_label_view = 0x7f0903d7;

  public static final int navigation_bar_item_small_label_view = 0x7f0903d8;

  public static final int navigation_header_container = 0x7f0903d9;

  public static final int nest_scroll = 0x7f0903da;

  public static final int network_setting = 0x7f0903dc;

  public static final int new_appdetail_line = 0x7f0903de;

  public static final int new_feature_title = 0x7f0903e0;

  public static final int new_feature_title_layout = 0x7f0903e1;

  public static final int new_feature_view = 0x7f0903e2;

  public static final int no_network_small_tv = 0x7f0903e8;

  /**
   * none (0x3eb), none_type (0x3ec) and normal (0x3ed) follow character order. none_type comes
   * before normal because 'e' (0x65) is less than 'm' (0x6d) at the fourth character.
   */
  public static final int none = 0x7f0903eb;

  public static final int none_type = 0x7f0903ec;

  public static final int normal = 0x7f0903ed;

  public static final int not_ask_again = 0x7f0903ef;

  public static final int not_installed_apps_num = 0x7f0903f0;

  public static final int notice_app_item = 0x7f0903f1;

  public static final int notice_app_item_content = 0x7f0903f2;

  public static final int notice_app_list = 0x7f0903f3;

  public static final int notification_background = 0x7f0903f4;

  public static final int notification_main_column = 0x7f0903f5;

  public static final int notification_main_column_container = 0x7f0903f6;

  public static final int notify_content = 0x7f0903f7;

  public static final int notify_content_layout = 0x7f0903f8;

  public static final int notify_cover = 0x7f0903f9;

  public static final int notify_download_btn = 0x7f0903fa;

  public static final int notify_icon = 0x7f0903fb;

  public static final int notify_icon_2x = 0x7f0903fc;

  public static final int notify_icon_layout = 0x7f0903fd;

  public static final int notify_icon_rom20 = 0x7f0903fe;

  public static final int notify_icon_rom30 = 0x7f0903ff;

  public static final int notify_large_icon = 0x7f090400;

  public static final int notify_msg = 0x7f090401;

  public static final int notify_offcial_icon = 0x7f090402;

  public static final int notify_pure_cover = 0x7f090403;

  public static final int notify_title = 0x7f090404;

  public static final int notify_when = 0x7f090405;

  public static final int nrv_monthly_recommend = 0x7f090406;

  public static final int nsv_layout = 0x7f090407;

  /**
   * number1 to number7 take 0x408 to 0x40e, and numbers follows at 0x40f because 's' (0x73) is
   * greater than '7' (0x37).
   */
  public static final int number1 = 0x7f090408;

  public static final int number2 = 0x7f090409;

  public static final int number3 = 0x7f09040a;

  public static final int number4 = 0x7f09040b;

  public static final int number5 = 0x7f09040c;

  public static final int number6 = 0x7f09040d;

  public static final int number7 = 0x7f09040e;

  public static final int numbers = 0x7f09040f;

  public static final int off = 0x7f090410;

  public static final int official_download_activity = 0x7f090411;

  public static final int official_download_parent = 0x7f090412;

  public static final int official_guide_switch_layout = 0x7f090413;

  public static final int on = 0x7f090414;

  public static final int open_bt = 0x7f090415;

  public static final int option_selected_container = 0x7f090417;

  public static final int order_button = 0x7f090418;

  public static final int order_game_info = 0x7f090419;

  public static final int order_game_persons = 0x7f09041a;

  public static final int order_game_release_time = 0x7f09041b;

  public static final int ordered_net_work_setting_layout = 0x7f09041c;

  /**
   * The 68 constants from this one through
   * torviria_vtoolbar_vtoolbarinternal_menulayout_container_rom14_0 take the unbroken range
   * 0x7f09041d to 0x7f090460. Here the values follow their place in the listing.
   */
  public static final int torviria_dialog_bottom_scroll_view = 0x7f09041d;

  public static final int torviria_dialog_divider = 0x7f09041e;

  public static final int torviria_dialog_lifecycle_listener = 0x7f09041f;

  public static final int torviria_dialog_top_cover_view = 0x7f090420;

  public static final int torviria_dialog_top_divider = 0x7f090421;

  public static final int torviria_dialog_top_scroll_layout = 0x7f090422;

  public static final int torviria_dialog_top_scroll_view = 0x7f090423;

  public static final int torviria_srl_classics_arrow = 0x7f090424;

  public static final int torviria_srl_classics_button = 0x7f090425;

  public static final int torviria_srl_classics_circular = 0x7f090426;

  public static final int torviria_srl_classics_parent = 0x7f090427;

  public static final int torviria_srl_classics_progress = 0x7f090428;

  public static final int torviria_srl_classics_title = 0x7f090429;

  public static final int torviria_switch_need_refresh_rom14 = 0x7f09042a;

  public static final int torviria_switch_waitlistener_rom14 = 0x7f09042b;

  public static final int torviria_switch_waittype_rom14 = 0x7f09042c;

  public static final int torviria_toast_textview = 0x7f09042d;

  public static final int torviria_vbadgedrawable_anchor_parent_rom14_0 = 0x7f09042e;

  public static final int torviria_vbadgedrawable_anchorview_layoutchanged_key_rom14 = 0x7f09042f;

  public static final int torviria_vbadgedrawable_attach_anchorview_gravity_bottom_end_key_rom14 = 0x7f090430;

  public static final int torviria_vbadgedrawable_attach_anchorview_gravity_bottom_start_key_rom14 = 0x7f090431;

  public static final int torviria_vbadgedrawable_attach_anchorview_gravity_center_vertical_end_key_rom14 = 0x7f090432;

  public static final int torviria_vbadgedrawable_attach_anchorview_gravity_center_vertical_start__key_rom14 = 0x7f090433;

  public static final int torviria_vbadgedrawable_attach_anchorview_gravity_noavaliable_key_rom14 = 0x7f090434;

  public static final int torviria_vbadgedrawable_attach_anchorview_gravity_top_end_key_rom14 = 0x7f090435;

  public static final int torviria_vbadgedrawable_attach_anchorview_gravity_top_start_key_rom14 = 0x7f090436;

  public static final int torviria_vcore_animatedvectordrawable_listener_rom14 = 0x7f090437;

  public static final int torviria_vcore_badge_drawable_attach_animator_rom14 = 0x7f090438;

  public static final int torviria_vcore_badge_drawable_detach_animator_rom14 = 0x7f090439;

  /**
   * The entries whose names end in _rom16_0 sit next to the _rom14 ones in value, 0x43a to 0x43d.
   * A suffix in the name creates no separate numeric range.
   */
  public static final int torviria_vcore_isblankview_rom16_0 = 0x7f09043a;

  public static final int torviria_vcore_targetscrollview_childview_first_rom16_0 = 0x7f09043b;

  public static final int torviria_vcore_targetscrollview_childview_last_rom16_0 = 0x7f09043c;

  public static final int torviria_vcore_targetscrollview_itemdecoration_drawacontent_rom16_0 = 0x7f09043d;

  public static final int torviria_vcore_viewtouchlistener_alpha_rom14 = 0x7f09043e;

  public static final int torviria_vcore_viewtouchlistener_animType_rom14 = 0x7f09043f;

  public static final int torviria_vcore_viewtouchlistener_checkviewenable_animator_rom14 = 0x7f090440;

  public static final int torviria_vcore_viewtouchlistener_customtouchlistener_rom14 = 0x7f090441;

  public static final int torviria_vcore_viewtouchlistener_down_animator_animatorlistener_rom14 = 0x7f090442;

  public static final int torviria_vcore_viewtouchlistener_down_animator_rom14 = 0x7f090443;

  public static final int torviria_vcore_viewtouchlistener_scale_rom14 = 0x7f090444;

  public static final int torviria_vcore_viewtouchlistener_up_animator_duration_time_rom14 = 0x7f090445;

  public static final int torviria_vcore_viewtouchlistener_up_animator_rom14 = 0x7f090446;

  public static final int torviria_vdialog_multi_choice_view_tag = 0x7f090447;

  public static final int torviria_vdialog_multiline_view_tag = 0x7f090448;

  public static final int torviria_vdialog_single_choice_view_tag = 0x7f090449;

  public static final int torviria_vdialog_single_view_tag = 0x7f09044a;

  public static final int torviria_vedittext_line_content = 0x7f09044b;

  public static final int torviria_vmoveboolbutton_rotateloading_loadingColor_rom15_0 = 0x7f09044c;

  public static final int torviria_vmoveboolbutton_rotateloading_ringEndColor_rom15_0 = 0x7f09044d;

  public static final int torviria_vsmartrefresh_tag = 0x7f09044e;

  public static final int torviria_vtoolbar_edit_center_title_rom14_0 = 0x7f09044f;

  public static final int torviria_vtoolbar_edit_left_button_rom14_0 = 0x7f090450;

  public static final int torviria_vtoolbar_edit_right_button_rom14_0 = 0x7f090451;

  public static final int torviria_vtoolbar_expandedcollasp_container_rom14_0 = 0x7f090452;

  public static final int torviria_vtoolbar_expandedcollasp_title_rom14_0 = 0x7f090453;

  public static final int torviria_vtoolbar_menu_vcheckbox_rom14_0 = 0x7f090454;

  public static final int torviria_vtoolbar_navigation_view_btn_rom14_0 = 0x7f090455;

  public static final int torviria_vtoolbar_navigation_view_rom14_0 = 0x7f090456;

  public static final int torviria_vtoolbar_normal_sub_title_rom14_0 = 0x7f090457;

  public static final int torviria_vtoolbar_normal_title_rom14_0 = 0x7f090458;

  public static final int torviria_vtoolbar_tagkey_menuview_mark_top_end_rom14_0 = 0x7f090459;

  public static final int torviria_vtoolbar_tagkey_optimize_viewcomsume_isinit_rom14_0 = 0x7f09045a;

  public static final int torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0 = 0x7f09045b;

  public static final int torviria_vtoolbar_veditlayout_container_rom14_0 = 0x7f09045c;

  public static final int torviria_vtoolbar_viewgroup_vcheckbox_rom14_0 = 0x7f09045d;

  public static final int torviria_vtoolbar_viewgroup_vprogressbar_rom14_0 = 0x7f09045e;

  public static final int torviria_vtoolbar_vtoolbarinternal_container_rom14_0 = 0x7f09045f;

  public static final int torviria_vtoolbar_vtoolbarinternal_menulayout_container_rom14_0 = 0x7f090460;

  /**
   * outline, at 0x461, follows the run ending at 0x460 with no gap. The next field, overseas,
   * skips 0x463.
   */
  public static final int outline = 0x7f090461;

  public static final int outward = 0x7f090462;

  public static final int overseas = 0x7f090464;

  public static final int package_icon = 0x7f090465;

  public static final int packages_notify_icons_layout = 0x7f090466;

  public static final int packages_notify_title = 0x7f090467;

  public static final int packages_notify_update_label = 0x7f090468;

  public static final int packages_notify_update_now_imageview = 0x7f090469;

  public static final int packed = 0x7f09046a;

  public static final int padding_intent = 0x7f09046b;

  public static final int parallax = 0x7f09046c;

  public static final int parent = 0x7f09046d;

  public static final int parentPanel = 0x7f09046e;

  public static final int parentRelative = 0x7f09046f;

  public static final int parent_matrix = 0x7f090470;

  public static final int password_toggle = 0x7f090471;

  public static final int path = 0x7f090472;

  public static final int pathRelative = 0x7f090473;

  public static final int percent = 0x7f090475;

  public static final int permut = 0x7f090476;

  public static final int personal_recommend_checkbox = 0x7f090477;

  public static final int personal_recommend_layout = 0x7f090478;

  public static final int personal_recommend_text = 0x7f090479;

  public static final int phone_separator = 0x7f09047a;

  public static final int phone_storage_layout = 0x7f09047b;

  public static final int phone_storage_progress_bar = 0x7f09047c;

  public static final int phone_storage_size_total = 0x7f09047d;

  public static final int phone_storage_size_used = 0x7f09047e;

  public static final int phone_storage_warning_img = 0x7f09047f;

  public static final int pin = 0x7f090480;

  public static final int pinned_header_layout = 0x7f090481;

  public static final int place_view_1 = 0x7f090483;

  public static final int place_view_2 = 0x7f090484;

  public static final int placeholder_btn_1 = 0x7f090485;

  public static final int placeholder_btn_2 = 0x7f090486;

  public static final int placeholder_click_1 = 0x7f090487;

  public static final int placeholder_click_2 = 0x7f090488;

  public static final int play_progress = 0x7f090489;

  public static final int player_content_frame = 0x7f09048a;

  public static final int player_controller_placeholder = 0x7f09048b;

  public static final int player_overlay = 0x7f09048c;

  public static final int player_title = 0x7f09048d;

  public static final int player_view = 0x7f09048e;

  public static final int popup_activity_close = 0x7f09048f;

  public static final int popup_activity_img = 0x7f090490;

  public static final int popup_recommend_check = 0x7f090491;

  public static final int popup_recommend_check_all_box = 0x7f090492;

  public static final int popup_recommend_check_all_tv = 0x7f090493;

  public static final int popup_recommend_content = 0x7f090494;

  public static final int popup_recommend_download = 0x7f090495;

  public static final int popup_recommend_item = 0x7f090496;

  public static final int popup_recommend_item_check_icon = 0x7f090497;

  public static final int popup_recommend_item_icon = 0x7f090498;

  public static final int popup_recommend_item_name = 0x7f090499;

  public static final int popup_recommend_skip = 0x7f09049a;

  public static final int popup_recommend_title = 0x7f09049b;

  public static final int popup_rv_recommend_list = 0x7f09049c;

  public static final int popwind_size = 0x7f09049d;

  public static final int popwind_time = 0x7f09049e;

  /**
   * position is 0x7f09049f. See POSITION near the top, which is a separate id of 0x7f090017.
   */
  public static final int position = 0x7f09049f;

  public static final int postLayout = 0x7f0904a0;

  public static final int pre_order_list = 0x7f0904a1;

  public static final int preference_category_content = 0x7f0904a2;

  public static final int preference_divider = 0x7f0904a3;

  public static final int preference_heading = 0x7f0904a4;

  public static final int preferences_detail = 0x7f0904a6;

  public static final int preferences_header = 0x7f0904a7;

  public static final int preferences_sliding_pane_layout = 0x7f0904a8;

  public static final int pressed = 0x7f0904a9;

  public static final int preview_bg = 0x7f0904aa;

  public static final int preview_indicator = 0x7f0904ab;

  public static final int preview_pager = 0x7f0904ac;

  public static final int primary_title = 0x7f0904ae;

  public static final int progress = 0x7f0904af;

  public static final int progress_circular = 0x7f0904b0;

  public static final int progress_horizontal = 0x7f0904b1;

  public static final int progress_with_margin = 0x7f0904b2;

  public static final int provicy_police_layout = 0x7f0904b3;

  public static final int provicy_police_text = 0x7f0904b4;

  public static final int push_topic_click_layout = 0x7f0904b5;

  public static final int radio = 0x7f0904b6;

  public static final int rate = 0x7f0904b7;

  public static final int rb_detail_star = 0x7f0904b9;

  public static final int reInstallLayout = 0x7f0904ba;

  public static final int rec_content_fragment_container = 0x7f0904bb;

  public static final int rec_order_recommend = 0x7f0904bc;

  public static final int recommendRL = 0x7f0904c0;

  public static final int recommend_content = 0x7f0904c2;

  public static final int recommend_module_view = 0x7f0904c4;

  public static final int recommend_view = 0x7f0904c7;

  public static final int record_info = 0x7f0904c8;

  public static final int rectangles = 0x7f0904c9;

  /**
   * recyclerView (0x4ca) and recycler_view (0x4cb) are different ids, one apart. A lookup with the
   * wrong one finds no view.
   */
  public static final int recyclerView = 0x7f0904ca;

  public static final int recycler_view = 0x7f0904cb;

  public static final int refresh_layout = 0x7f0904ce;

  public static final int rel_bg = 0x7f0904cf;

  public static final int rel_commit = 0x7f0904d1;

  public static final int rel_container = 0x7f0904d2;

  public static final int rel_control_view = 0x7f0904d3;

  public static final int rel_edit_state_title = 0x7f0904d4;

  public static final int rel_info = 0x7f0904d6;

  public static final int remaining_apps_icon_list = 0x7f0904d7;

  public static final int remaining_apps_tip_text = 0x7f0904d8;

  public static final int retry_download_btn = 0x7f0904e0;

  public static final int retry_download_view = 0x7f0904e1;

  public static final int retry_load_bt = 0x7f0904e2;

  public static final int retry_load_bt_small = 0x7f0904e3;

  public static final int reverseSawtooth = 0x7f0904e5;

  public static final int right = 0x7f0904e6;

  public static final int rightToLeft = 0x7f0904e7;

  public static final int right_barrier = 0x7f0904e8;

  public static final int right_icon = 0x7f0904e9;

  public static final int right_linear_layout = 0x7f0904ea;

  public static final int right_selected_icon = 0x7f0904eb;

  public static final int right_side = 0x7f0904ec;

  public static final int rl = 0x7f0904ee;

  public static final int rl_bottom_view = 0x7f0904ef;

  public static final int rl_content = 0x7f0904f1;

  public static final int rl_des_detail = 0x7f0904f2;

  public static final int rl_download = 0x7f0904f3;

  public static final int rl_downloading_item = 0x7f0904f5;

  public static final int rl_feedback_input_root = 0x7f0904f6;

  public static final int rl_installed_item = 0x7f0904f8;

  public static final int rl_item_monthly_recommend_app = 0x7f0904fa;

  public static final int rl_panel = 0x7f0904fb;

  public static final int rl_root_header = 0x7f0904fc;

  public static final int rl_search_voice_btn = 0x7f0904fd;

  public static final int rl_tabs = 0x7f0904fe;

  public static final int rl_top_rank_items = 0x7f0904ff;

  public static final int rl_uninstall_item = 0x7f090500;

  public static final int rlm_layout = 0x7f090501;

  public static final int rlm_layout_connection = 0x7f090502;

  public static final int rlm_layout_result = 0x7f090503;

  public static final int root_container = 0x7f090505;

  public static final int root_content_recycleView = 0x7f090506;

  public static final int root_view = 0x7f090507;

  public static final int round_plate_shadow = 0x7f090508;

  public static final int rounded = 0x7f090509;

  public static final int row_index_key = 0x7f09050a;

  public static final int rrv_recommend_layout = 0x7f09050e;

  public static final int rubbish_apk_icon = 0x7f090510;

  public static final int rubbish_apk_info_layout = 0x7f090511;

  public static final int rubbish_apk_install_status = 0x7f090512;

  public static final int rubbish_apk_name = 0x7f090513;

  public static final int rubbish_apk_total_info_layout = 0x7f090514;

  public static final int rubbish_apk_version_name = 0x7f090515;

  public static final int rv_factor = 0x7f090518;

  public static final int save_non_transition_alpha = 0x7f09051a;

  public static final int save_overlay_view = 0x7f09051b;

  public static final int save_size_text = 0x7f09051c;

  public static final int sawtooth = 0x7f09051d;

  /**
   * scale is 0x7f09051e, which is 2131297566 in decimal. It is separate from the capitalised Scale
   * at 0x7f090020.
   */
  public static final int scale = 0x7f09051e;

  public static final int scan_bottom = 0x7f09051f;

  public static final int scan_progress_round = 0x7f090520;

  public static final int scan_size = 0x7f090521;

  public static final int scan_size_unit = 0x7f090524;

  public static final int scan_top = 0x7f090525;

  public static final int scaning_text = 0x7f090526;

  public static final int scanning_bg = 0x7f090527;

  public static final int screen = 0x7f09052a;

  public static final int screen_shot_container = 0x7f09052b;

  public static final int scrollIndicatorDown = 0x7f09052d;

  public static final int scrollIndicatorUp = 0x7f09052e;

  /**
   * scrollView (0x52f) comes before scroll_content (0x530) because 'V' (0x56) is less than '_'
   * (0x5f). The other spelling, scroll_view, is a separate id at 0x534.
   */
  public static final int scrollView = 0x7f09052f;

  public static final int scroll_content = 0x7f090530;

  public static final int scroll_content_stub = 0x7f090531;

  public static final int scroll_ll = 0x7f090532;

  public static final int scroll_out_child = 0x7f090533;

  public static final int scroll_view = 0x7f090534;

  public static final int scroll_view_layout = 0x7f090535;

  public static final int scrollable = 0x7f090536;

  public static final int search_app_header_tips_textview = 0x7f090539;

  public static final int search_app_item_layout = 0x7f09053a;

  public static final int search_badge = 0x7f09053b;

  public static final int search_bar = 0x7f09053c;

  public static final int search_box = 0x7f09053d;

  public static final int search_box_icon = 0x7f09053e;

  public static final int search_button = 0x7f09053f;

  public static final int search_category_layout = 0x7f090540;

  public static final int search_close_btn = 0x7f090541;

  public static final int search_connection_key_word_textview = 0x7f090542;

  public static final int search_connection_ll = 0x7f090543;

  public static final int search_connection_search_box = 0x7f090544;

  public static final int search_download_lottie = 0x7f090546;

  public static final int search_edit_frame = 0x7f090547;

  public static final int search_go_btn = 0x7f090548;

  public static final int search_header = 0x7f090549;

  public static final int search_header_divider = 0x7f09054a;

  public static final int search_hot_app_download_button = 0x7f09054f;

  public static final int search_hot_app_icon = 0x7f090550;

  public static final int search_hot_app_name = 0x7f090551;

  public static final int search_input = 0x7f090554;

  public static final int search_mag_icon = 0x7f090555;

  public static final int search_media_listview = 0x7f090556;

  public static final int search_no_network_divider = 0x7f090557;

  public static final int search_no_result_item = 0x7f090558;

  public static final int search_no_result_tip = 0x7f090559;

  public static final int search_plate = 0x7f09055a;

  public static final int search_recommend_header_rl = 0x7f09055b;

  public static final int search_recommend_word_list = 0x7f09055c;

  public static final int search_recommend_word_title = 0x7f09055d;

  public static final int search_recommend_word_title_stub = 0x7f09055e;

  public static final int search_result_cache_game_list = 0x7f090560;

  public static final int search_result_cache_hot_app_view = 0x7f090561;

  public static final int search_result_default_cache_layout = 0x7f090563;

  public static final int search_result_default_game_divider = 0x7f090564;

  public static final int search_result_default_game_text = 0x7f090565;

  public static final int search_result_default_hot_text = 0x7f090566;

  public static final int search_result_default_layout = 0x7f090567;

  public static final int search_result_prompt_tip = 0x7f090569;

  public static final int search_see_all_layout = 0x7f09056c;

  public static final int search_src_text = 0x7f09056d;

  public static final int search_text_area = 0x7f09056e;

  public static final int search_view = 0x7f09056f;

  public static final int search_voice_btn = 0x7f090570;

  public static final int second_switch_parent = 0x7f090571;

  public static final int secondary_button = 0x7f090572;

  public static final int secure_icon_big = 0x7f090573;

  public static final int see_all_content = 0x7f090576;

  public static final int see_all_text = 0x7f090577;

  public static final int see_all_tv = 0x7f090578;

  public static final int seek_bar = 0x7f090579;

  public static final int seek_bar_container = 0x7f09057a;

  public static final int seek_bar_end_text = 0x7f09057b;

  public static final int seek_bar_start_text = 0x7f09057c;

  public static final int seek_bar_stub = 0x7f09057d;

  public static final int seek_bar_txt = 0x7f09057e;

  public static final int seekbar = 0x7f09057f;

  public static final int seekbar_mobile_dialog_download = 0x7f090580;

  public static final int seekbar_value = 0x7f090581;

  public static final int segment = 0x7f090582;

  public static final int select_dialog_listview = 0x7f090583;

  public static final int selected = 0x7f090584;

  public static final int selected_check_box = 0x7f090585;

  public static final int selected_check_box_click_layout = 0x7f090586;

  public static final int selection_type = 0x7f090587;

  public static final int service_provider_text = 0x7f090588;

  public static final int set_as_default_checkbox = 0x7f090589;

  public static final int set_as_default_layout = 0x7f09058a;

  public static final int set_as_default_text = 0x7f09058b;

  public static final int settings_item = 0x7f090590;

  public static final int settings_title = 0x7f090591;

  public static final int sheet_bar_icon = 0x7f090593;

  public static final int sheet_btn = 0x7f090594;

  public static final int sheet_dialog_bottom_button_container = 0x7f090595;

  public static final int sheet_dialog_button_left = 0x7f090596;

  public static final int sheet_dialog_button_right = 0x7f090597;

  public static final int sheet_dialog_close_button = 0x7f090598;

  public static final int sheet_dialog_main_button = 0x7f090599;

  public static final int sheet_dialog_secondary_button = 0x7f09059a;

  public static final int sheet_dialog_sub_title = 0x7f09059b;

  public static final int sheet_dialog_title = 0x7f09059c;

  public static final int sheet_dialog_title_container = 0x7f09059d;

  public static final int sheet_dialog_title_description = 0x7f09059e;

  public static final int sheet_dialog_title_image = 0x7f09059f;

  public static final int shortcut = 0x7f0905a0;

  public static final int show_all_text = 0x7f0905a6;

  public static final int simple_button = 0x7f0905a9;

  public static final int sin = 0x7f0905aa;

  public static final int single = 0x7f0905ab;

  public static final int single_card = 0x7f0905ac;

  public static final int single_icon_view = 0x7f0905ad;

  /**
   * size_l, size_m, size_s, size_unit_layout and size_xl take 0x5ae to 0x5b2. size_unit_layout
   * lands before size_xl because 'u' (0x75) is less than 'x' (0x78).
   */
  public static final int size_l = 0x7f0905ae;

  public static final int size_m = 0x7f0905af;

  public static final int size_s = 0x7f0905b0;

  public static final int size_unit_layout = 0x7f0905b1;

  public static final int size_xl = 0x7f0905b2;

  public static final int slide = 0x7f0905b4;

  public static final int small_button = 0x7f0905b5;

  public static final int smiv_vertical_app_icon = 0x7f0905b9;

  public static final int snack_bar_personal_recall = 0x7f0905ba;

  public static final int snackbar_action = 0x7f0905bb;

  public static final int snackbar_text = 0x7f0905bc;

  public static final int space = 0x7f0905c0;

  public static final int space_clean_recyclerview = 0x7f0905c1;

  public static final int space_clean_tips = 0x7f0905c2;

  public static final int space_show_view = 0x7f0905c4;

  public static final int spacer = 0x7f0905c5;

  public static final int special_effects_controller_view_tag = 0x7f0905c6;

  public static final int specific_cleanup_recycler_view = 0x7f0905c7;

  public static final int spinner = 0x7f0905c8;

  public static final int splash_ad_bg = 0x7f0905c9;

  public static final int spline = 0x7f0905ca;

  public static final int split_action_bar = 0x7f0905cb;

  public static final int spread = 0x7f0905cc;

  public static final int spread_inside = 0x7f0905cd;

  public static final int spring = 0x7f0905ce;

  public static final int square = 0x7f0905cf;

  public static final int src_atop = 0x7f0905d0;

  public static final int src_in = 0x7f0905d1;

  public static final int src_over = 0x7f0905d2;

  public static final int standard = 0x7f0905d3;

  public static final int start = 0x7f0905d4;

  public static final int startHorizontal = 0x7f0905d5;

  public static final int startToEnd = 0x7f0905d6;

  public static final int startVertical = 0x7f0905d7;

  public static final int start_clean_text = 0x7f0905d8;

  public static final int start_over = 0x7f0905d9;

  public static final int staticLayout = 0x7f0905db;

  public static final int staticPostLayout = 0x7f0905dc;

  public static final int status_bar = 0x7f0905dd;

  public static final int status_bar_background = 0x7f0905de;

  public static final int status_bar_latest_event_content = 0x7f0905df;

  public static final int stop = 0x7f0905e0;

  public static final int stretch = 0x7f0905e1;

  public static final int stroke = 0x7f0905e2;

  public static final int stub_widget = 0x7f0905e5;

  public static final int sub_title = 0x7f0905e6;

  public static final int submenuarrow = 0x7f0905e7;

  public static final int submit_area = 0x7f0905e8;

  public static final int subtitle = 0x7f0905e9;

  public static final int subtitle_container = 0x7f0905ea;

  public static final int summary = 0x7f0905eb;

  public static final int sv_detail_des = 0x7f0905ec;

  public static final int switchWidget = 0x7f0905ed;

  public static final int switch_btn = 0x7f0905ee;

  public static final int switch_description_text = 0x7f0905ef;

  public static final int switch_image = 0x7f0905f0;

  public static final int switch_layout = 0x7f0905f1;

  public static final int switch_layout_auto_update = 0x7f0905f2;

  public static final int switch_layout_first = 0x7f0905f3;

  public static final int switch_layout_second = 0x7f0905f4;

  public static final int switch_layout_set_default = 0x7f0905f5;

  public static final int switch_layout_third = 0x7f0905f6;

  public static final int switch_type = 0x7f0905f7;

  public static final int system_space_progress = 0x7f0905f8;

  public static final int system_space_size_total = 0x7f0905f9;

  public static final int system_space_size_used = 0x7f0905fa;

  public static final int system_space_title = 0x7f0905fb;

  public static final int tabMode = 0x7f0905fd;

  public static final int tab_divider = 0x7f0905fe;

  public static final int tab_divider_bg = 0x7f0905ff;

  public static final int tab_layout = 0x7f090600;

  public static final int tab_root_layout = 0x7f090601;

  public static final int tab_text = 0x7f090602;

  /**
   * tag1 (0x603) and tag2 (0x604) sort before every "tag_" name because digits come before the
   * underscore.
   */
  public static final int tag1 = 0x7f090603;

  public static final int tag2 = 0x7f090604;

  public static final int tag_accessibility_actions = 0x7f090605;

  public static final int tag_accessibility_clickable_spans = 0x7f090606;

  public static final int tag_accessibility_heading = 0x7f090607;

  public static final int tag_accessibility_pane_title = 0x7f090608;

  public static final int tag_child_view_clear_material = 0x7f090609;

  public static final int tag_child_view_material_blur_alpha = 0x7f09060a;

  public static final int tag_child_view_show_divider = 0x7f09060b;

  public static final int tag_last_set_fontlevel_curfontlimit = 0x7f09060c;

  public static final int tag_last_set_fontlevel_curtextsize = 0x7f09060d;

  public static final int tag_last_set_fontlevel_curtotextsize = 0x7f09060e;

  public static final int tag_on_apply_window_listener = 0x7f09060f;

  public static final int tag_on_receive_content_listener = 0x7f090610;

  public static final int tag_on_receive_content_mime_types = 0x7f090611;

  public static final int tag_origin_res_map_parser = 0x7f090612;

  public static final int tag_origin_res_map_view_attrs = 0x7f090613;

  public static final int tag_screen_reader_focusable = 0x7f090614;

  public static final int tag_state_description = 0x7f090615;

  /**
   * tag_transition_group is 0x619, after tag_state_description at 0x615, so 0x616 to 0x618 have no
   * field here.
   */
  public static final int tag_transition_group = 0x7f090619;

  public static final int tag_unhandled_key_event_manager = 0x7f09061a;

  public static final int tag_unhandled_key_listeners = 0x7f09061b;

  public static final int tag_window_insets_animation_callback = 0x7f09061c;

  public static final int test_checkbox_android_button_tint = 0x7f09061d;

  public static final int test_checkbox_app_button_tint = 0x7f09061e;

  public static final int test_radiobutton_android_button_tint = 0x7f09061f;

  public static final int test_radiobutton_app_button_tint = 0x7f090620;

  public static final int text = 0x7f090621;

  public static final int text2 = 0x7f090622;

  public static final int textSpacerNoButtons = 0x7f090624;

  public static final int textSpacerNoTitle = 0x7f090625;

  public static final int text_input_end_icon = 0x7f09062a;

  public static final int text_input_error_icon = 0x7f09062b;

  public static final int text_input_start_icon = 0x7f09062c;

  public static final int text_type = 0x7f09062e;

  public static final int text_views = 0x7f09062f;

  public static final int textinput_counter = 0x7f090630;

  public static final int textinput_error = 0x7f090631;

  public static final int textinput_helper_text = 0x7f090632;

  public static final int textinput_placeholder = 0x7f090633;

  public static final int textinput_prefix_text = 0x7f090634;

  public static final int textinput_suffix_text = 0x7f090635;

  public static final int textview = 0x7f090636;

  public static final int third_half_screen_download_view_xml = 0x7f090637;

  public static final int third_half_screen_view = 0x7f090638;

  public static final int third_switch_parent = 0x7f090639;

  public static final int time = 0x7f09063a;

  public static final int timer = 0x7f09063b;

  public static final int tip_layout = 0x7f09063c;

  public static final int tip_resume_btn = 0x7f09063d;

  public static final int tip_resume_btn_layout = 0x7f09063e;

  public static final int tips_content = 0x7f09063f;

  public static final int tips_img = 0x7f090640;

  public static final int tips_inner_layout = 0x7f090641;

  public static final int tips_layout = 0x7f090642;

  public static final int tips_root = 0x7f090643;

  public static final int tips_root_view = 0x7f090644;

  public static final int tips_text = 0x7f090645;

  public static final int tips_tv = 0x7f090646;

  /**
   * title is 0x7f090647, which is 2131297863 in decimal. titleDividerNoCustom (0x648) comes before
   * title_bar (0x64b) because 'D' (0x44) is less than '_' (0x5f).
   */
  public static final int title = 0x7f090647;

  public static final int titleDividerNoCustom = 0x7f090648;

  public static final int title_bar = 0x7f09064b;

  public static final int title_bar_layout = 0x7f09064c;

  public static final int title_container = 0x7f09064d;

  public static final int title_content = 0x7f09064e;

  public static final int title_icon = 0x7f09064f;

  public static final int title_layout = 0x7f090650;

  public static final int title_template = 0x7f090651;

  public static final int title_text = 0x7f090652;

  public static final int toInner = 0x7f090653;

  public static final int toOuter = 0x7f090654;

  public static final int to_previous_category = 0x7f090655;

  public static final int toggle_mode = 0x7f090657;

  public static final int top = 0x7f090658;

  public static final int topPanel = 0x7f090659;

  public static final int top_app_icon1 = 0x7f09065a;

  public static final int top_app_icon2 = 0x7f09065b;

  public static final int top_app_update_view = 0x7f09065c;

  public static final int top_install_all_tips = 0x7f090660;

  public static final int top_rank_filter_installed_guide_iv = 0x7f090661;

  public static final int topic_des = 0x7f090664;

  public static final int topic_icon = 0x7f090665;

  public static final int topic_list_fragment_container = 0x7f090666;

  public static final int total_layout = 0x7f090669;

  public static final int total_play_duration = 0x7f09066a;

  public static final int total_view_layout = 0x7f09066b;

  public static final int touch_outside = 0x7f09066c;

  public static final int track_select = 0x7f09066d;

  public static final int transition_current_scene = 0x7f090670;

  public static final int transition_layout_save = 0x7f090671;

  public static final int transition_position = 0x7f090672;

  public static final int transition_scene_layoutid_cache = 0x7f090673;

  public static final int transition_transform = 0x7f090674;

  public static final int transport_message = 0x7f090675;

  public static final int triangle = 0x7f090676;

  public static final int tvIgnore = 0x7f090677;

  public static final int tvLookatWhole = 0x7f090678;

  public static final int tv_app_icon_dlg_title = 0x7f090679;

  public static final int tv_app_name = 0x7f09067a;

  public static final int tv_bubble = 0x7f09067f;

  public static final int tv_center = 0x7f090681;

  public static final int tv_cleaned_up = 0x7f090682;

  public static final int tv_content = 0x7f090683;

  public static final int tv_detail_des_app_data = 0x7f090685;

  public static final int tv_detail_des_app_data_title = 0x7f090686;

  public static final int tv_detail_des_app_dev = 0x7f090687;

  public static final int tv_detail_des_app_dev_title = 0x7f090688;

  public static final int tv_detail_des_app_version = 0x7f090689;

  public static final int tv_detail_des_app_version_title = 0x7f09068a;

  public static final int tv_detail_des_description = 0x7f09068b;

  public static final int tv_detail_des_what_new = 0x7f09068c;

  public static final int tv_download_control = 0x7f09068d;

  public static final int tv_go_home = 0x7f09068f;

  public static final int tv_i_manager = 0x7f090693;

  public static final int tv_install_now = 0x7f090698;

  public static final int tv_install_over_wifi = 0x7f090699;

  public static final int tv_item_monthly_recommend_name = 0x7f09069a;

  public static final int tv_label_title = 0x7f09069b;

  public static final int tv_layer_close = 0x7f09069c;

  public static final int tv_layer_content_text = 0x7f09069d;

  public static final int tv_layer_details_or_get = 0x7f09069e;

  public static final int tv_layer_go_try = 0x7f09069f;

  public static final int tv_layer_tips_text = 0x7f0906a0;

  public static final int tv_layer_title = 0x7f0906a1;

  public static final int tv_left = 0x7f0906a2;

  public static final int tv_mobile_dialog_download_tip = 0x7f0906a3;

  public static final int tv_monthly_recommend_select_all = 0x7f0906a4;

  public static final int tv_monthly_recommend_subject_title = 0x7f0906a5;

  public static final int tv_monthly_recommend_title = 0x7f0906a6;

  public static final int tv_more = 0x7f0906a7;

  public static final int tv_new = 0x7f0906a8;

  public static final int tv_no_pkg_layer_close = 0x7f0906aa;

  public static final int tv_one_click_install = 0x7f0906ac;

  public static final int tv_rating_feedback = 0x7f0906af;

  public static final int tv_recommend_more = 0x7f0906b0;

  public static final int tv_recommend_title = 0x7f0906b1;

  public static final int tv_refresh = 0x7f0906b2;

  public static final int tv_right = 0x7f0906b3;

  public static final int tv_scan_path = 0x7f0906b5;

  public static final int tv_selected_apps_tip = 0x7f0906b7;

  public static final int tv_snack_bar_agree_btn = 0x7f0906b8;

  public static final int tv_snack_bar_agree_standby = 0x7f0906b9;

  public static final int tv_snack_bar_content = 0x7f0906ba;

  public static final int tv_sort_type = 0x7f0906bb;

  public static final int tv_star_title = 0x7f0906bc;

  public static final int tv_sys_apps_auto_update_label = 0x7f0906bd;

  public static final int tv_tag_item = 0x7f0906be;

  public static final int tv_tips = 0x7f0906bf;

  public static final int tv_title = 0x7f0906c0;

  public static final int tv_vertical_app_name = 0x7f0906c2;

  public static final int tv_view_detail = 0x7f0906c4;

  public static final int tv_vtip = 0x7f0906c5;

  public static final int tv_vtitle = 0x7f0906c6;

  public static final int tv_wifi_auto_update_title = 0x7f0906c7;

  public static final int two_target_divider = 0x7f0906c8;

  public static final int txt_app_name = 0x7f0906c9;

  public static final int txt_app_number = 0x7f0906ca;

  public static final int txt_check_all = 0x7f0906cb;

  public static final int txt_chose_all = 0x7f0906cc;

  public static final int txt_commit = 0x7f0906cd;

  public static final int txt_content = 0x7f0906ce;

  public static final int txt_feedback_promt = 0x7f0906d0;

  public static final int txt_prompt = 0x7f0906d2;

  public static final int txt_required = 0x7f0906d3;

  public static final int txt_size = 0x7f0906d4;

  public static final int txt_skip = 0x7f0906d5;

  public static final int txt_storage = 0x7f0906d6;

  public static final int txt_title = 0x7f0906d7;

  public static final int txt_your_problem = 0x7f0906d8;

  /**
   * type45, type49, type56, type60 and type84 take the consecutive values 0x6d9 to 0x6dd. Steps of
   * one in value stand against uneven steps in the names.
   */
  public static final int type45 = 0x7f0906d9;

  public static final int type49 = 0x7f0906da;

  public static final int type56 = 0x7f0906db;

  public static final int type60 = 0x7f0906dc;

  public static final int type84 = 0x7f0906dd;

  public static final int type_all_none = 0x7f0906de;

  public static final int type_all_none_dialog = 0x7f0906df;

  public static final int type_all_none_picture = 0x7f0906e0;

  public static final int type_all_part = 0x7f0906e1;

  public static final int type_all_part_picture = 0x7f0906e2;

  public static final int type_part_none = 0x7f0906e3;

  public static final int type_part_none_picture = 0x7f0906e4;

  public static final int uncheck = 0x7f0906e5;

  public static final int unchecked = 0x7f0906e6;

  public static final int uniform = 0x7f0906e7;

  public static final int uninstall = 0x7f0906e8;

  public static final int uninstall_button = 0x7f0906eb;

  public static final int uninstall_button_rl = 0x7f0906ec;

  public static final int uninstall_check = 0x7f0906ed;

  public static final int uninstall_notify_icon_layout = 0x7f0906ee;

  public static final int uninstall_notify_title = 0x7f0906ef;

  public static final int uninstall_now = 0x7f0906f0;

  public static final int uninstall_old_tips = 0x7f0906f1;

  public static final int unit_text = 0x7f0906f2;

  public static final int unlabeled = 0x7f0906f3;

  public static final int unpressed = 0x7f0906f4;

  public static final int up = 0x7f0906f5;

  public static final int up_arrow = 0x7f0906f6;

  public static final int update = 0x7f0906f7;

  public static final int updateLayout = 0x7f0906f8;

  public static final int update_all_container = 0x7f0906f9;

  public static final int update_all_text = 0x7f0906fa;

  public static final int update_error_msg_view = 0x7f0906fb;

  public static final int update_loading = 0x7f0906fc;

  public static final int update_more_view = 0x7f0906fd;

  public static final int update_num = 0x7f0906fe;

  public static final int update_progressbar = 0x7f0906ff;

  public static final int update_view = 0x7f090700;

  public static final int update_viewgroup = 0x7f090701;

  /**
   * upgrade_mode_radio_ask_every_time (0x702), upgrade_mode_radio_group (0x703),
   * upgrade_mode_radio_only_wifi (0x704) and upgrade_mode_radio_wifi_mobile (0x705) are in text
   * order. The group id falls between the option ids, so no range of values can be used to tell
   * options apart from their group.
   */
  public static final int upgrade_mode_radio_ask_every_time = 0x7f090702;

  public static final int upgrade_mode_radio_group = 0x7f090703;

  public static final int upgrade_mode_radio_only_wifi = 0x7f090704;

  public static final int upgrade_mode_radio_wifi_mobile = 0x7f090705;

  public static final int user_select_root = 0x7f090707;

  public static final int v_list_content = 0x7f090708;

  public static final int v_list_content_container = 0x7f090709;

  public static final int v_list_heading = 0x7f09070a;

  public static final int v_tool_bar = 0x7f09070d;

  public static final int vbutton_icon = 0x7f09070e;

  public static final int vbutton_sub_title = 0x7f09070f;

  public static final int vbutton_title = 0x7f090710;

  public static final int version_and_size_layout = 0x7f090711;

  public static final int vertical = 0x7f090712;

  public static final int vertical_line = 0x7f090713;

  public static final int video_replace_layer = 0x7f090714;

  public static final int viewLine = 0x7f090715;

  public static final int view_all_button = 0x7f090716;

  public static final int view_app_icon_dlg_click_content = 0x7f090717;

  public static final int view_app_icon_dlg_icon = 0x7f090718;

  public static final int view_app_icon_dlg_progress = 0x7f090719;

  public static final int view_bottom = 0x7f09071a;

  public static final int view_content = 0x7f09071b;

  public static final int view_content_click = 0x7f09071e;

  public static final int view_detail = 0x7f090722;

  public static final int view_flipper = 0x7f090724;

  public static final int view_gray_bg = 0x7f090725;

  public static final int view_guide_finger = 0x7f090726;

  public static final int view_label_content = 0x7f090728;

  public static final int view_mask = 0x7f090729;

  public static final int view_offset_helper = 0x7f09072a;

  public static final int view_over_slider = 0x7f09072b;

  public static final int view_refresh = 0x7f09072c;

  public static final int view_stub = 0x7f090736;

  public static final int view_stub_desktop_folder_default = 0x7f090737;

  public static final int view_stub_guide_finger = 0x7f090738;

  public static final int view_stub_snack_bar_personal_recall = 0x7f090739;

  public static final int view_title_content = 0x7f09073a;

  /**
   * view_tree_lifecycle_owner, view_tree_saved_state_registry_owner and
   * view_tree_view_model_store_owner take 0x73b to 0x73d. If any is used as a setTag key, its top
   * byte of 0x7f passes the platform's check for keys.
   */
  public static final int view_tree_lifecycle_owner = 0x7f09073b;

  public static final int view_tree_saved_state_registry_owner = 0x7f09073c;

  public static final int view_tree_view_model_store_owner = 0x7f09073d;

  public static final int vigour_barrier = 0x7f09073e;

  public static final int vigour_first_icon = 0x7f09073f;

  public static final int vigour_second_icon = 0x7f090740;

  public static final int vigour_tabLayout = 0x7f090741;

  public static final int vigour_tab_text = 0x7f090742;

  public static final int vigour_third_icon = 0x7f090743;

  public static final int virus_test = 0x7f090749;

  public static final int visible = 0x7f09074a;

  public static final int visible_removing_fragment_view_tag = 0x7f09074b;

  public static final int vivo_crash_update_recommend = 0x7f09074d;

  public static final int vivo_upgrade_cancel = 0x7f09074e;

  public static final int vivo_upgrade_cancel_tv = 0x7f09074f;

  public static final int vivo_upgrade_cancel_x = 0x7f090750;

  public static final int vivo_upgrade_download_progress_text = 0x7f090751;

  public static final int vivo_upgrade_head_bg = 0x7f090752;

  public static final int vivo_upgrade_install_message = 0x7f090753;

  public static final int vivo_upgrade_message = 0x7f090754;

  public static final int vivo_upgrade_ok = 0x7f090755;

  public static final int vivo_upgrade_over_night = 0x7f090756;

  public static final int vivo_upgrade_title = 0x7f090757;

  public static final int vivo_upgrade_update_dialog_download_progress = 0x7f090758;

  public static final int vivo_upgrade_update_dialog_download_progress_bar = 0x7f090759;

  public static final int vivo_upgrade_update_dialog_download_tip_text = 0x7f09075a;

  public static final int vivo_upgrade_version = 0x7f09075b;

  public static final int vivo_upgrade_version_size = 0x7f09075c;

  public static final int vlex_container_factory = 0x7f09075d;

  public static final int vlistpopupwindow_vs_item_merge_content = 0x7f09075e;

  public static final int vsheet_divider = 0x7f090761;

  public static final int vsnackbar_action = 0x7f090762;

  public static final int vsnackbar_text = 0x7f090763;

  public static final int vtablayout_background_drawable = 0x7f090764;

  public static final int warning_img = 0x7f090765;

  public static final int webview_framelayout = 0x7f090768;

  public static final int widget = 0x7f09076a;

  public static final int widget_scan_size = 0x7f09076b;

  public static final int widget_scan_unit = 0x7f09076c;

  public static final int wifi_iv = 0x7f09076d;

  public static final int wifi_task_auto_download_notify_dialog_message_tips = 0x7f09076e;

  public static final int window = 0x7f09076f;

  /**
   * withinBounds (0x771), worm (0x772), wrap (0x773) and wrap_content (0x774) close the table in
   * text order. wrap_content follows wrap because the shorter name is its prefix.
   */
  public static final int withinBounds = 0x7f090771;

  public static final int worm = 0x7f090772;

  public static final int wrap = 0x7f090773;

  public static final int wrap_content = 0x7f090774;

  /**
   * zero_corner_chip holds the highest value listed, 0x7f090775. Its low half, 0x775, is 1909, and
   * the full value is 2131298165. Because callers inline these numbers when they compile, a class
   * compiled against an older value keeps that value until it is compiled again.
   */
  public static final int zero_corner_chip = 0x7f090775;

  /**
   * This private, empty constructor is the only one, so code outside the class cannot write new
   * R$id(). Every use goes through the static fields.
   */
  private R$id() {}
}
