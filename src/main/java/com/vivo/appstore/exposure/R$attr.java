/*
 * Holds a flat table of named int constants, one per attribute name, for code that needs to refer
 * to an attribute by a stable identifier instead of a string. Every member is a public static
 * final int set to a hexadecimal literal, so the class keeps no mutable state and needs no call
 * order.
 */
package com.vivo.appstore.exposure;

/**
 * Declared final, with only a private constructor, so it cannot be subclassed or instantiated and
 * works purely as a namespace for its constants. Each field is a constant variable, so Java copies
 * its value into any class that reads it when that class is compiled. If a value here is changed,
 * classes already compiled against the old value keep using it until they are recompiled.
 */
public final class R$attr {
  public static final int FlowLayout_is_fill = 0x7f030000;

  public static final int FlowLayout_item_space = 0x7f030001;

  public static final int FlowLayout_line_space_extra = 0x7f030002;

  public static final int FlowLayout_log_tag_extra = 0x7f030003;

  public static final int FlowLayout_maxLines = 0x7f030004;

  public static final int VCheckBox_Background = 0x7f030005;

  public static final int VCheckBox_Frame = 0x7f030006;

  public static final int VCheckBox_Tick = 0x7f030007;

  public static final int VDialogButton1Style = 0x7f030008;

  public static final int VDialogButton2Style = 0x7f030009;

  public static final int VDialogButton3Style = 0x7f03000a;

  public static final int VProgressBar_Circle = 0x7f03000b;

  public static final int VProgressBar_Point = 0x7f03000c;

  public static final int VRadioButton_Background = 0x7f03000d;

  public static final int VRadioButton_Frame = 0x7f03000e;

  public static final int actionBarDivider = 0x7f03000f;

  public static final int actionBarItemBackground = 0x7f030010;

  public static final int actionBarPopupTheme = 0x7f030011;

  public static final int actionBarSize = 0x7f030012;

  public static final int actionBarSplitStyle = 0x7f030013;

  public static final int actionBarStyle = 0x7f030014;

  public static final int actionBarTabBarStyle = 0x7f030015;

  public static final int actionBarTabStyle = 0x7f030016;

  public static final int actionBarTabTextStyle = 0x7f030017;

  public static final int actionBarTheme = 0x7f030018;

  public static final int actionBarWidgetTheme = 0x7f030019;

  public static final int actionButtonStyle = 0x7f03001a;

  public static final int actionDropDownStyle = 0x7f03001b;

  public static final int actionLayout = 0x7f03001c;

  public static final int actionMenuTextAppearance = 0x7f03001d;

  public static final int actionMenuTextColor = 0x7f03001e;

  public static final int actionModeBackground = 0x7f03001f;

  public static final int actionModeCloseButtonStyle = 0x7f030020;

  public static final int actionModeCloseContentDescription = 0x7f030021;

  public static final int actionModeCloseDrawable = 0x7f030022;

  public static final int actionModeCopyDrawable = 0x7f030023;

  public static final int actionModeCutDrawable = 0x7f030024;

  public static final int actionModeFindDrawable = 0x7f030025;

  public static final int actionModePasteDrawable = 0x7f030026;

  public static final int actionModePopupWindowStyle = 0x7f030027;

  public static final int actionModeSelectAllDrawable = 0x7f030028;

  public static final int actionModeShareDrawable = 0x7f030029;

  public static final int actionModeSplitBackground = 0x7f03002a;

  public static final int actionModeStyle = 0x7f03002b;

  public static final int actionModeTheme = 0x7f03002c;

  public static final int actionModeWebSearchDrawable = 0x7f03002d;

  public static final int actionOverflowButtonStyle = 0x7f03002e;

  public static final int actionOverflowMenuStyle = 0x7f03002f;

  public static final int actionProviderClass = 0x7f030030;

  public static final int actionTextColorAlpha = 0x7f030031;

  public static final int actionViewClass = 0x7f030032;

  public static final int activityChooserViewStyle = 0x7f030033;

  public static final int adSize = 0x7f030034;

  public static final int adSizes = 0x7f030035;

  public static final int adUnitId = 0x7f030036;

  public static final int adapterDark = 0x7f030037;

  public static final int adjustable = 0x7f030038;

  public static final int alertDialogButtonGroupStyle = 0x7f030039;

  public static final int alertDialogCenterButtons = 0x7f03003a;

  public static final int alertDialogStyle = 0x7f03003b;

  public static final int alertDialogTheme = 0x7f03003c;

  public static final int allowDividerAbove = 0x7f03003d;

  public static final int allowDividerAfterLastItem = 0x7f03003e;

  public static final int allowDividerBelow = 0x7f03003f;

  public static final int allowStacking = 0x7f030040;

  public static final int alpahEnd = 0x7f030041;

  public static final int alpha = 0x7f030042;

  public static final int alphabeticModifiers = 0x7f030043;

  public static final int altSrc = 0x7f030044;

  public static final int animType = 0x7f030045;

  public static final int animate_relativeTo = 0x7f030046;

  public static final int animationMode = 0x7f030047;

  public static final int appBarLayoutStyle = 0x7f030048;

  public static final int applyMotionScene = 0x7f030049;

  public static final int arcMode = 0x7f03004a;

  public static final int arrowHeadLength = 0x7f03004b;

  public static final int arrowShaftLength = 0x7f03004c;

  public static final int attributeName = 0x7f03004d;

  public static final int autoCompleteTextViewStyle = 0x7f03004e;

  public static final int autoSizeMaxTextSize = 0x7f03004f;

  public static final int autoSizeMinTextSize = 0x7f030050;

  public static final int autoSizePresetSizes = 0x7f030051;

  public static final int autoSizeStepGranularity = 0x7f030052;

  public static final int autoSizeTextType = 0x7f030053;

  public static final int autoTransition = 0x7f030054;

  public static final int background = 0x7f030055;

  public static final int backgroundColor = 0x7f030056;

  public static final int backgroundInsetBottom = 0x7f030057;

  public static final int backgroundInsetEnd = 0x7f030058;

  public static final int backgroundInsetStart = 0x7f030059;

  public static final int backgroundInsetTop = 0x7f03005a;

  public static final int backgroundOverlayColorAlpha = 0x7f03005b;

  public static final int backgroundSplit = 0x7f03005c;

  public static final int backgroundStacked = 0x7f03005d;

  public static final int backgroundTint = 0x7f03005e;

  public static final int backgroundTintMode = 0x7f03005f;

  public static final int badgeGravity = 0x7f030060;

  public static final int badgeRadius = 0x7f030061;

  public static final int badgeStyle = 0x7f030062;

  public static final int badgeTextColor = 0x7f030063;

  public static final int badgeWidePadding = 0x7f030064;

  public static final int badgeWithTextRadius = 0x7f030065;

  public static final int barLength = 0x7f030066;

  public static final int barrierAllowsGoneWidgets = 0x7f030067;

  public static final int barrierDirection = 0x7f030068;

  public static final int barrierMargin = 0x7f030069;

  public static final int base_page_bg_color = 0x7f03006a;

  public static final int base_page_bg_color_app_manager = 0x7f03006b;

  public static final int base_page_bg_color_card_style = 0x7f03006c;

  public static final int behavior_autoHide = 0x7f03006d;

  public static final int behavior_autoShrink = 0x7f03006e;

  public static final int behavior_draggable = 0x7f03006f;

  public static final int behavior_expandedOffset = 0x7f030070;

  public static final int behavior_fitToContents = 0x7f030071;

  public static final int behavior_halfExpandedRatio = 0x7f030072;

  public static final int behavior_hideable = 0x7f030073;

  public static final int behavior_overlapTop = 0x7f030074;

  public static final int behavior_peekHeight = 0x7f030075;

  public static final int behavior_saveFlags = 0x7f030076;

  public static final int behavior_skipCollapsed = 0x7f030077;

  public static final int bgResId = 0x7f030078;

  public static final int bg_color = 0x7f030079;

  public static final int blankAssistText = 0x7f03007a;

  public static final int blankText = 0x7f03007b;

  public static final int blurShareGroupId = 0x7f03007c;

  public static final int boolButtonBgOff = 0x7f03007d;

  public static final int boolButtonBgOn = 0x7f03007e;

  public static final int boolButtonCircleColor = 0x7f03007f;

  public static final int boolButtonHand = 0x7f030080;

  public static final int boolButtonHandDisabled = 0x7f030081;

  public static final int boolButtonHandLeft = 0x7f030082;

  public static final int boolButtonHandLeftDisabled = 0x7f030083;

  public static final int boolButtonHandMaxWidth = 0x7f030084;

  public static final int boolButtonHandRight = 0x7f030085;

  public static final int boolButtonHandRightDisabled = 0x7f030086;

  public static final int boolButtonPaddingBottom = 0x7f030087;

  public static final int boolButtonPaddingTop = 0x7f030088;

  public static final int bool_switch_thumb_off_color = 0x7f030089;

  public static final int bool_switch_thumb_on_color = 0x7f03008a;

  public static final int bool_switch_track_off_color = 0x7f03008b;

  public static final int bool_switch_track_on_color = 0x7f03008c;

  public static final int borderWidth = 0x7f03008d;

  public static final int borderlessButtonStyle = 0x7f03008e;

  public static final int bottomAppBarStyle = 0x7f03008f;

  public static final int bottomBackground = 0x7f030090;

  public static final int bottomButtonColor = 0x7f030091;

  public static final int bottomButtonText = 0x7f030092;

  public static final int bottomInsetScrimEnabled = 0x7f030093;

  public static final int bottomNavigationStyle = 0x7f030094;

  public static final int bottomSheetDialogTheme = 0x7f030095;

  public static final int bottomSheetStyle = 0x7f030096;

  public static final int boxBackgroundColor = 0x7f030097;

  public static final int boxBackgroundMode = 0x7f030098;

  public static final int boxCollapsedPaddingTop = 0x7f030099;

  public static final int boxCornerRadiusBottomEnd = 0x7f03009a;

  public static final int boxCornerRadiusBottomStart = 0x7f03009b;

  public static final int boxCornerRadiusTopEnd = 0x7f03009c;

  public static final int boxCornerRadiusTopStart = 0x7f03009d;

  public static final int boxStrokeColor = 0x7f03009e;

  public static final int boxStrokeErrorColor = 0x7f03009f;

  public static final int boxStrokeWidth = 0x7f0300a0;

  public static final int boxStrokeWidthFocused = 0x7f0300a1;

  public static final int brightness = 0x7f0300a2;

  public static final int bubbleArrowDownLeftRadius = 0x7f0300a3;

  public static final int bubbleArrowDownRightRadius = 0x7f0300a4;

  public static final int bubbleArrowTopLeftRadius = 0x7f0300a5;

  public static final int bubbleArrowTopRightRadius = 0x7f0300a6;

  public static final int bubbleBgRes = 0x7f0300a7;

  public static final int bubbleBorderColor = 0x7f0300a8;

  public static final int bubbleBorderSize = 0x7f0300a9;

  public static final int bubbleColor = 0x7f0300aa;

  public static final int bubbleLeftDownRadius = 0x7f0300ab;

  public static final int bubbleLeftTopRadius = 0x7f0300ac;

  public static final int bubblePadding = 0x7f0300ad;

  public static final int bubbleRadius = 0x7f0300ae;

  public static final int bubbleRightDownRadius = 0x7f0300af;

  public static final int bubbleRightTopRadius = 0x7f0300b0;

  public static final int buttonBarButtonStyle = 0x7f0300b1;

  public static final int buttonBarNegativeButtonStyle = 0x7f0300b2;

  public static final int buttonBarNeutralButtonStyle = 0x7f0300b3;

  public static final int buttonBarPositiveButtonStyle = 0x7f0300b4;

  public static final int buttonBarStyle = 0x7f0300b5;

  public static final int buttonCompat = 0x7f0300b6;

  public static final int buttonGravity = 0x7f0300b7;

  public static final int buttonIconDimen = 0x7f0300b8;

  public static final int buttonPanelSideLayout = 0x7f0300b9;

  public static final int buttonStyle = 0x7f0300ba;

  public static final int buttonStyleSmall = 0x7f0300bb;

  public static final int buttonTint = 0x7f0300bc;

  public static final int buttonTintMode = 0x7f0300bd;

  public static final int button_height = 0x7f0300be;

  public static final int button_right_margin = 0x7f0300bf;

  public static final int button_stroke_line_color = 0x7f0300c0;

  public static final int button_stroke_line_color_v1 = 0x7f0300c1;

  public static final int button_stroke_line_color_v2 = 0x7f0300c2;

  public static final int button_stroke_line_color_v3 = 0x7f0300c3;

  public static final int button_stroke_line_color_v4 = 0x7f0300c4;

  public static final int button_stroke_line_color_v5 = 0x7f0300c5;

  public static final int button_stroke_line_color_v6 = 0x7f0300c6;

  public static final int button_style = 0x7f0300c7;

  public static final int button_width = 0x7f0300c8;

  public static final int canLoop = 0x7f0300c9;

  public static final int can_scroll_vertical = 0x7f0300ca;

  public static final int cardBackgroundColor = 0x7f0300cb;

  public static final int cardCornerRadius = 0x7f0300cc;

  public static final int cardElevation = 0x7f0300cd;

  public static final int cardForegroundColor = 0x7f0300ce;

  public static final int cardMaxElevation = 0x7f0300cf;

  public static final int cardPreventCornerOverlap = 0x7f0300d0;

  public static final int cardUseCompatPadding = 0x7f0300d1;

  public static final int cardViewStyle = 0x7f0300d2;

  public static final int card_bg_color = 0x7f0300d3;

  public static final int card_bg_color_v1 = 0x7f0300d4;

  public static final int card_bg_color_v2 = 0x7f0300d5;

  public static final int card_bg_color_v3 = 0x7f0300d6;

  public static final int card_bg_color_v4 = 0x7f0300d7;

  public static final int card_bg_color_v5 = 0x7f0300d8;

  public static final int card_bg_color_v6 = 0x7f0300d9;

  public static final int card_bg_color_v7 = 0x7f0300da;

  public static final int card_bg_color_v8 = 0x7f0300db;

  public static final int centerBackground = 0x7f0300dc;

  public static final int centerButtonColor = 0x7f0300dd;

  public static final int centerButtonOrientation = 0x7f0300de;

  public static final int centerTitle = 0x7f0300df;

  public static final int chainUseRtl = 0x7f0300e0;

  public static final int checkBoxPreferenceStyle = 0x7f0300e1;

  public static final int check_model = 0x7f0300e2;

  public static final int checkboxStyle = 0x7f0300e3;

  public static final int checkbox_compat_type = 0x7f0300e4;

  public static final int checkbox_disable_global_theme = 0x7f0300e5;

  public static final int checkbox_follow_sys_color = 0x7f0300e6;

  public static final int checkedButton = 0x7f0300e7;

  public static final int checkedChip = 0x7f0300e8;

  public static final int checkedIcon = 0x7f0300e9;

  public static final int checkedIconEnabled = 0x7f0300ea;

  public static final int checkedIconMargin = 0x7f0300eb;

  public static final int checkedIconSize = 0x7f0300ec;

  public static final int checkedIconTint = 0x7f0300ed;

  public static final int checkedIconVisible = 0x7f0300ee;

  public static final int checkedTextViewStyle = 0x7f0300ef;

  public static final int chipBackgroundColor = 0x7f0300f0;

  public static final int chipCornerRadius = 0x7f0300f1;

  public static final int chipEndPadding = 0x7f0300f2;

  public static final int chipGroupStyle = 0x7f0300f3;

  public static final int chipIcon = 0x7f0300f4;

  public static final int chipIconEnabled = 0x7f0300f5;

  public static final int chipIconSize = 0x7f0300f6;

  public static final int chipIconTint = 0x7f0300f7;

  public static final int chipIconVisible = 0x7f0300f8;

  public static final int chipMinHeight = 0x7f0300f9;

  public static final int chipMinTouchTargetSize = 0x7f0300fa;

  public static final int chipSpacing = 0x7f0300fb;

  public static final int chipSpacingHorizontal = 0x7f0300fc;

  public static final int chipSpacingVertical = 0x7f0300fd;

  public static final int chipStandaloneStyle = 0x7f0300fe;

  public static final int chipStartPadding = 0x7f0300ff;

  public static final int chipStrokeColor = 0x7f030100;

  public static final int chipStrokeWidth = 0x7f030101;

  public static final int chipStyle = 0x7f030102;

  public static final int chipSurfaceColor = 0x7f030103;

  public static final int circleRadius = 0x7f030104;

  public static final int circularProgressIndicatorStyle = 0x7f030105;

  public static final int clean_up_card_bg = 0x7f030106;

  public static final int clean_up_card_bg_stroke_color = 0x7f030107;

  public static final int clean_up_card_text_color_v1 = 0x7f030108;

  public static final int clean_up_card_text_color_v2 = 0x7f030109;

  public static final int clickAction = 0x7f03010a;

  public static final int click_color = 0x7f03010b;

  public static final int clockFaceBackgroundColor = 0x7f03010c;

  public static final int clockHandColor = 0x7f03010d;

  public static final int clockIcon = 0x7f03010e;

  public static final int clockNumberTextColor = 0x7f03010f;

  public static final int closeIcon = 0x7f030110;

  public static final int closeIconEnabled = 0x7f030111;

  public static final int closeIconEndPadding = 0x7f030112;

  public static final int closeIconSize = 0x7f030113;

  public static final int closeIconStartPadding = 0x7f030114;

  public static final int closeIconTint = 0x7f030115;

  public static final int closeIconVisible = 0x7f030116;

  public static final int closeImgHeight = 0x7f030117;

  public static final int closeImgMarginEnd = 0x7f030118;

  public static final int closeImgWidth = 0x7f030119;

  public static final int closeItemLayout = 0x7f03011a;

  public static final int collapseContentDescription = 0x7f03011b;

  public static final int collapseIcon = 0x7f03011c;

  public static final int collapsedSize = 0x7f03011d;

  public static final int collapsedTitleGravity = 0x7f03011e;

  public static final int collapsedTitleTextAppearance = 0x7f03011f;

  public static final int collapsedTitleTextColor = 0x7f030120;

  public static final int collapsingToolbarLayoutLargeSize = 0x7f030121;

  public static final int collapsingToolbarLayoutLargeStyle = 0x7f030122;

  public static final int collapsingToolbarLayoutMediumSize = 0x7f030123;

  public static final int collapsingToolbarLayoutMediumStyle = 0x7f030124;

  public static final int collapsingToolbarLayoutStyle = 0x7f030125;

  public static final int color = 0x7f030126;

  public static final int colorAccent = 0x7f030127;

  public static final int colorBackgroundFloating = 0x7f030128;

  public static final int colorButtonNormal = 0x7f030129;

  public static final int colorContainer = 0x7f03012a;

  public static final int colorControlActivated = 0x7f03012b;

  public static final int colorControlHighlight = 0x7f03012c;

  public static final int colorControlNormal = 0x7f03012d;

  public static final int colorError = 0x7f03012e;

  public static final int colorErrorContainer = 0x7f03012f;

  public static final int colorOnBackground = 0x7f030130;

  public static final int colorOnContainer = 0x7f030131;

  public static final int colorOnError = 0x7f030132;

  public static final int colorOnErrorContainer = 0x7f030133;

  public static final int colorOnPrimary = 0x7f030134;

  public static final int colorOnPrimaryContainer = 0x7f030135;

  public static final int colorOnPrimarySurface = 0x7f030136;

  public static final int colorOnSecondary = 0x7f030137;

  public static final int colorOnSecondaryContainer = 0x7f030138;

  public static final int colorOnSurface = 0x7f030139;

  public static final int colorOnSurfaceInverse = 0x7f03013a;

  public static final int colorOnSurfaceVariant = 0x7f03013b;

  public static final int colorOnTertiary = 0x7f03013c;

  public static final int colorOnTertiaryContainer = 0x7f03013d;

  public static final int colorOutline = 0x7f03013e;

  public static final int colorPrimary = 0x7f03013f;

  public static final int colorPrimaryContainer = 0x7f030140;

  public static final int colorPrimaryDark = 0x7f030141;

  public static final int colorPrimaryInverse = 0x7f030142;

  public static final int colorPrimarySurface = 0x7f030143;

  public static final int colorPrimaryVariant = 0x7f030144;

  public static final int colorSecondary = 0x7f030145;

  public static final int colorSecondaryContainer = 0x7f030146;

  public static final int colorSecondaryVariant = 0x7f030147;

  public static final int colorSurface = 0x7f030148;

  public static final int colorSurfaceInverse = 0x7f030149;

  public static final int colorSurfaceVariant = 0x7f03014a;

  public static final int colorSwitchThumbNormal = 0x7f03014b;

  public static final int colorTertiary = 0x7f03014c;

  public static final int colorTertiaryContainer = 0x7f03014d;

  public static final int color_voice_btn_bg = 0x7f03014e;

  public static final int color_voice_btn_content = 0x7f03014f;

  public static final int color_voice_btn_content_fill = 0x7f030150;

  public static final int color_voice_btn_content_stroke = 0x7f030151;

  public static final int commitIcon = 0x7f030152;

  public static final int constraintSet = 0x7f030153;

  public static final int constraintSetEnd = 0x7f030154;

  public static final int constraintSetStart = 0x7f030155;

  public static final int constraint_referenced_ids = 0x7f030156;

  public static final int constraints = 0x7f030157;

  public static final int content = 0x7f030158;

  public static final int contentDescription = 0x7f030159;

  public static final int contentInsetEnd = 0x7f03015a;

  public static final int contentInsetEndWithActions = 0x7f03015b;

  public static final int contentInsetLeft = 0x7f03015c;

  public static final int contentInsetRight = 0x7f03015d;

  public static final int contentInsetStart = 0x7f03015e;

  public static final int contentInsetStartWithNavigation = 0x7f03015f;

  public static final int contentMarginStart = 0x7f030160;

  public static final int contentPadding = 0x7f030161;

  public static final int contentPaddingBottom = 0x7f030162;

  public static final int contentPaddingEnd = 0x7f030163;

  public static final int contentPaddingLeft = 0x7f030164;

  public static final int contentPaddingRight = 0x7f030165;

  public static final int contentPaddingStart = 0x7f030166;

  public static final int contentPaddingTop = 0x7f030167;

  public static final int contentPaddingTopBottom = 0x7f030168;

  public static final int contentScrim = 0x7f030169;

  public static final int contentTextSize = 0x7f03016a;

  public static final int contentWidgetType = 0x7f03016b;

  public static final int content_padding = 0x7f03016c;

  public static final int contrast = 0x7f03016d;

  public static final int controlBackground = 0x7f03016e;

  public static final int coordinatorLayoutStyle = 0x7f03016f;

  public static final int cornerFamily = 0x7f030170;

  public static final int cornerFamilyBottomLeft = 0x7f030171;

  public static final int cornerFamilyBottomRight = 0x7f030172;

  public static final int cornerFamilyTopLeft = 0x7f030173;

  public static final int cornerFamilyTopRight = 0x7f030174;

  public static final int cornerFillet = 0x7f030175;

  public static final int cornerRadius = 0x7f030176;

  public static final int cornerSize = 0x7f030177;

  public static final int cornerSizeBottomLeft = 0x7f030178;

  public static final int cornerSizeBottomRight = 0x7f030179;

  public static final int cornerSizeTopLeft = 0x7f03017a;

  public static final int cornerSizeTopRight = 0x7f03017b;

  public static final int counterEnabled = 0x7f03017c;

  public static final int counterMaxLength = 0x7f03017d;

  public static final int counterOverflowTextAppearance = 0x7f03017e;

  public static final int counterOverflowTextColor = 0x7f03017f;

  public static final int counterTextAppearance = 0x7f030180;

  public static final int counterTextColor = 0x7f030181;

  public static final int crossfade = 0x7f030182;

  public static final int currentState = 0x7f030183;

  public static final int curveFit = 0x7f030184;

  public static final int customBoolean = 0x7f030185;

  public static final int customColorDrawableValue = 0x7f030186;

  public static final int customColorValue = 0x7f030187;

  public static final int customDimension = 0x7f030188;

  public static final int customFloatValue = 0x7f030189;

  public static final int customIndicatorOffset = 0x7f03018a;

  public static final int customIntegerValue = 0x7f03018b;

  public static final int customLongClickBgColor = 0x7f03018c;

  public static final int customNavigationLayout = 0x7f03018d;

  public static final int customPixelDimension = 0x7f03018e;

  public static final int customSelectedColor = 0x7f03018f;

  public static final int customStringValue = 0x7f030190;

  public static final int customStyle = 0x7f030191;

  public static final int customTabIndicatorGravity = 0x7f030192;

  public static final int customUnselectedColor = 0x7f030193;

  public static final int custom_bg = 0x7f030194;

  public static final int custom_layer_view_color = 0x7f030195;

  public static final int custom_layer_view_color_v1 = 0x7f030196;

  public static final int custom_layer_view_color_v2 = 0x7f030197;

  public static final int custom_layer_view_color_v3 = 0x7f030198;

  public static final int custom_layer_view_color_v4 = 0x7f030199;

  public static final int custom_layer_view_color_v5 = 0x7f03019a;

  public static final int custom_layer_view_color_v6 = 0x7f03019b;

  public static final int dayInvalidStyle = 0x7f03019c;

  public static final int daySelectedStyle = 0x7f03019d;

  public static final int dayStyle = 0x7f03019e;

  public static final int dayTodayStyle = 0x7f03019f;

  public static final int deep_clean_text_color = 0x7f0301a0;

  public static final int defaultDuration = 0x7f0301a1;

  public static final int defaultQueryHint = 0x7f0301a2;

  public static final int defaultState = 0x7f0301a3;

  public static final int defaultValue = 0x7f0301a4;

  public static final int deltaPolarAngle = 0x7f0301a5;

  public static final int deltaPolarRadius = 0x7f0301a6;

  public static final int dependency = 0x7f0301a7;

  public static final int deriveConstraintsFrom = 0x7f0301a8;

  public static final int description = 0x7f0301a9;

  public static final int detail_had_order_bg_color = 0x7f0301aa;

  public static final int detail_had_order_text_color = 0x7f0301ab;

  public static final int detail_not_order_bg_color = 0x7f0301ac;

  public static final int detail_not_order_text_color = 0x7f0301ad;

  public static final int dialogBackground = 0x7f0301ae;

  public static final int dialogBottomBoundsHeight = 0x7f0301af;

  public static final int dialogBottomMargin = 0x7f0301b0;

  public static final int dialogButtonDividerColor = 0x7f0301b1;

  public static final int dialogButtonDividerWidth = 0x7f0301b2;

  public static final int dialogButtonPanelBottomMargin = 0x7f0301b3;

  public static final int dialogButtonPanelButtonEndMargin = 0x7f0301b4;

  public static final int dialogButtonPanelButtonMarkStartMargin = 0x7f0301b5;

  public static final int dialogButtonPanelButtonStartMargin = 0x7f0301b6;

  public static final int dialogButtonPanelDivider = 0x7f0301b7;

  public static final int dialogButtonPanelEndMargin = 0x7f0301b8;

  public static final int dialogButtonPanelStartMargin = 0x7f0301b9;

  public static final int dialogButtonPanelTopMargin = 0x7f0301ba;

  public static final int dialogButtonPanelTopStub = 0x7f0301bb;

  public static final int dialogCheckboxBottomPadding = 0x7f0301bc;

  public static final int dialogCheckboxStartPadding = 0x7f0301bd;

  public static final int dialogCheckboxTopPadding = 0x7f0301be;

  public static final int dialogContentBottomPadding = 0x7f0301bf;

  public static final int dialogContentBottomPaddingNoButton = 0x7f0301c0;

  public static final int dialogContentEndMargin = 0x7f0301c1;

  public static final int dialogContentEndPadding = 0x7f0301c2;

  public static final int dialogContentStartMargin = 0x7f0301c3;

  public static final int dialogContentStartPadding = 0x7f0301c4;

  public static final int dialogContentTopPadding = 0x7f0301c5;

  public static final int dialogContentTopPaddingNoTitle = 0x7f0301c6;

  public static final int dialogCornerRadius = 0x7f0301c7;

  public static final int dialogDescriptionStyle = 0x7f0301c8;

  public static final int dialogDescriptionTextColor = 0x7f0301c9;

  public static final int dialogDividerColor = 0x7f0301ca;

  public static final int dialogDividerHeight = 0x7f0301cb;

  public static final int dialogElevation = 0x7f0301cc;

  public static final int dialogEndMargin = 0x7f0301cd;

  public static final int dialogIcon = 0x7f0301ce;

  public static final int dialogIconStyle = 0x7f0301cf;

  public static final int dialogLayout = 0x7f0301d0;

  public static final int dialogListItemBottomPadding = 0x7f0301d1;

  public static final int dialogListItemDividerBackground = 0x7f0301d2;

  public static final int dialogListItemEndPadding = 0x7f0301d3;

  public static final int dialogListItemIconContainerPadding = 0x7f0301d4;

  public static final int dialogListItemIconContainerSize = 0x7f0301d5;

  public static final int dialogListItemIconSize = 0x7f0301d6;

  public static final int dialogListItemMultiChoiceMinHeight = 0x7f0301d7;

  public static final int dialogListItemMultiMinHeight = 0x7f0301d8;

  public static final int dialogListItemMultiRadioPadding = 0x7f0301d9;

  public static final int dialogListItemSingleChoiceMinHeight = 0x7f0301da;

  public static final int dialogListItemSingleIconMinHeight = 0x7f0301db;

  public static final int dialogListItemSingleMinHeight = 0x7f0301dc;

  public static final int dialogListItemStartPadding = 0x7f0301dd;

  public static final int dialogListItemTopPadding = 0x7f0301de;

  public static final int dialogListMainItem = 0x7f0301df;

  public static final int dialogListMainItemTextColor = 0x7f0301e0;

  public static final int dialogListSubItem = 0x7f0301e1;

  public static final int dialogListSubItemTextColor = 0x7f0301e2;

  public static final int dialogLoadingBottomPaddingNoButton = 0x7f0301e3;

  public static final int dialogLoadingTopPaddingNoTitle = 0x7f0301e4;

  public static final int dialogMessage = 0x7f0301e5;

  public static final int dialogMessageBottomPaddingNoTitle = 0x7f0301e6;

  public static final int dialogMessageCheckboxStyle = 0x7f0301e7;

  public static final int dialogMessageCheckboxTextColor = 0x7f0301e8;

  public static final int dialogMessageCheckboxTextColorRom15 = 0x7f0301e9;

  public static final int dialogMessageDescriptionStyle = 0x7f0301ea;

  public static final int dialogMessageDescriptionTextColor = 0x7f0301eb;

  public static final int dialogMessageIconSize = 0x7f0301ec;

  public static final int dialogMessageIconTextColor = 0x7f0301ed;

  public static final int dialogMessageIconTextStyle = 0x7f0301ee;

  public static final int dialogMessageLoadingPaddingBottom = 0x7f0301ef;

  public static final int dialogMessageLoadingPaddingTop = 0x7f0301f0;

  public static final int dialogMessageLoadingTextColor = 0x7f0301f1;

  public static final int dialogMessageLoadingTextStyle = 0x7f0301f2;

  public static final int dialogMessagePaddingTop = 0x7f0301f3;

  public static final int dialogMessageProgressBarHeight = 0x7f0301f4;

  public static final int dialogMessageProgressBottomMargin = 0x7f0301f5;

  public static final int dialogMessageProgressMainTextStyle = 0x7f0301f6;

  public static final int dialogMessageProgressNumStyle = 0x7f0301f7;

  public static final int dialogMessageProgressNumTextColor = 0x7f0301f8;

  public static final int dialogMessageProgressPercentStyle = 0x7f0301f9;

  public static final int dialogMessageProgressPercentTextColor = 0x7f0301fa;

  public static final int dialogMessageProgressStyle = 0x7f0301fb;

  public static final int dialogMessageProgressTopMargin = 0x7f0301fc;

  public static final int dialogMessageStyle = 0x7f0301fd;

  public static final int dialogMessageTextColor = 0x7f0301fe;

  public static final int dialogMessageTopPaddingNoTitle = 0x7f0301ff;

  public static final int dialogMessageTransportStyle = 0x7f030200;

  public static final int dialogMessageTransportTextColor = 0x7f030201;

  public static final int dialogMessageVigourStyle = 0x7f030202;

  public static final int dialogMessageVigourTopPaddingNoTitle = 0x7f030203;

  public static final int dialogPreferenceStyle = 0x7f030204;

  public static final int dialogPreferredPadding = 0x7f030205;

  public static final int dialogScrollableBottomPadding = 0x7f030206;

  public static final int dialogScrollableTopPadding = 0x7f030207;

  public static final int dialogStartMargin = 0x7f030208;

  public static final int dialogTheme = 0x7f030209;

  public static final int dialogTitle = 0x7f03020a;

  public static final int dialogTitleBottomMargin = 0x7f03020b;

  public static final int dialogTitleBottomMarginNoContent = 0x7f03020c;

  public static final int dialogTitleBottomMarginNoContentWithIcon = 0x7f03020d;

  public static final int dialogTitleEndMargin = 0x7f03020e;

  public static final int dialogTitleMinHeight = 0x7f03020f;

  public static final int dialogTitleStartMargin = 0x7f030210;

  public static final int dialogTitleStyle = 0x7f030211;

  public static final int dialogTitleTextColor = 0x7f030212;

  public static final int dialogTitleTopMargin = 0x7f030213;

  public static final int dialogTopBoundsHeight = 0x7f030214;

  public static final int dialogTopMargin = 0x7f030215;

  public static final int dialogVigourItemDividerHeight = 0x7f030216;

  public static final int dialogWidth = 0x7f030217;

  public static final int dialog_assisted_text_color = 0x7f030218;

  public static final int dialog_bg_color = 0x7f030219;

  public static final int dialog_bg_color_v1 = 0x7f03021a;

  public static final int dialog_negative_text_color = 0x7f03021b;

  public static final int disableDependentsState = 0x7f03021c;

  public static final int disallowintercept_enable = 0x7f03021d;

  public static final int displayOptions = 0x7f03021e;

  public static final int divider = 0x7f03021f;

  public static final int dividerColor = 0x7f030220;

  public static final int dividerHeight = 0x7f030221;

  public static final int dividerHorizontal = 0x7f030222;

  public static final int dividerInsetEnd = 0x7f030223;

  public static final int dividerInsetStart = 0x7f030224;

  public static final int dividerPadding = 0x7f030225;

  public static final int dividerThickness = 0x7f030226;

  public static final int dividerVertical = 0x7f030227;

  public static final int down_anim_duration = 0x7f030228;

  public static final int dragDirection = 0x7f030229;

  public static final int dragScale = 0x7f03022a;

  public static final int dragThreshold = 0x7f03022b;

  public static final int drawInEdit = 0x7f03022c;

  public static final int drawPath = 0x7f03022d;

  public static final int drawType = 0x7f03022e;

  public static final int drawableBottomCompat = 0x7f03022f;

  public static final int drawableEndCompat = 0x7f030230;

  public static final int drawableLeftCompat = 0x7f030231;

  public static final int drawableRightCompat = 0x7f030232;

  public static final int drawableSize = 0x7f030233;

  public static final int drawableStartCompat = 0x7f030234;

  public static final int drawableTint = 0x7f030235;

  public static final int drawableTintMode = 0x7f030236;

  public static final int drawableTopCompat = 0x7f030237;

  public static final int drawerArrowStyle = 0x7f030238;

  public static final int drawerLayoutCornerSize = 0x7f030239;

  public static final int drawerLayoutStyle = 0x7f03023a;

  public static final int dropDownListViewStyle = 0x7f03023b;

  public static final int dropdownListPreferredItemHeight = 0x7f03023c;

  public static final int dropdownPreferenceStyle = 0x7f03023d;

  public static final int duration = 0x7f03023e;

  public static final int durationDown = 0x7f03023f;

  public static final int durationUp = 0x7f030240;

  public static final int dynamicColorThemeOverlay = 0x7f030241;

  public static final int editTextBackground = 0x7f030242;

  public static final int editTextColor = 0x7f030243;

  public static final int editTextPreferenceStyle = 0x7f030244;

  public static final int editTextStyle = 0x7f030245;

  public static final int elevation = 0x7f030246;

  public static final int elevationOverlayAccentColor = 0x7f030247;

  public static final int elevationOverlayColor = 0x7f030248;

  public static final int elevationOverlayEnabled = 0x7f030249;

  public static final int enableAnim = 0x7f03024a;

  public static final int enableCopying = 0x7f03024b;

  public static final int enableEdgeToEdge = 0x7f03024c;

  public static final int enabled = 0x7f03024d;

  public static final int endIconCheckable = 0x7f03024e;

  public static final int endIconContentDescription = 0x7f03024f;

  public static final int endIconDrawable = 0x7f030250;

  public static final int endIconMode = 0x7f030251;

  public static final int endIconTint = 0x7f030252;

  public static final int endIconTintMode = 0x7f030253;

  public static final int endViewDrawable = 0x7f030254;

  public static final int endViewHeight = 0x7f030255;

  public static final int endViewMarginEnd = 0x7f030256;

  public static final int endViewMarginStart = 0x7f030257;

  public static final int endViewWidth = 0x7f030258;

  public static final int enforceMaterialTheme = 0x7f030259;

  public static final int enforceTextAppearance = 0x7f03025a;

  public static final int ensureMinTouchTargetSize = 0x7f03025b;

  public static final int entries = 0x7f03025c;

  public static final int entryValues = 0x7f03025d;

  public static final int errorContentDescription = 0x7f03025e;

  public static final int errorEnabled = 0x7f03025f;

  public static final int errorIconDrawable = 0x7f030260;

  public static final int errorIconTint = 0x7f030261;

  public static final int errorIconTintMode = 0x7f030262;

  public static final int errorTextAppearance = 0x7f030263;

  public static final int errorTextColor = 0x7f030264;

  public static final int expandActivityOverflowButtonDrawable = 0x7f030265;

  public static final int expanded = 0x7f030266;

  public static final int expandedHintEnabled = 0x7f030267;

  public static final int expandedTitleGravity = 0x7f030268;

  public static final int expandedTitleMargin = 0x7f030269;

  public static final int expandedTitleMarginBottom = 0x7f03026a;

  public static final int expandedTitleMarginEnd = 0x7f03026b;

  public static final int expandedTitleMarginStart = 0x7f03026c;

  public static final int expandedTitleMarginTop = 0x7f03026d;

  public static final int expandedTitleTextAppearance = 0x7f03026e;

  public static final int expandedTitleTextColor = 0x7f03026f;

  public static final int extendMotionSpec = 0x7f030270;

  public static final int extendedFloatingActionButtonPrimaryStyle = 0x7f030271;

  public static final int extendedFloatingActionButtonSecondaryStyle = 0x7f030272;

  public static final int extendedFloatingActionButtonStyle = 0x7f030273;

  public static final int extendedFloatingActionButtonSurfaceStyle = 0x7f030274;

  public static final int extendedFloatingActionButtonTertiaryStyle = 0x7f030275;

  public static final int extraMultilineHeightEnabled = 0x7f030276;

  public static final int fabAlignmentMode = 0x7f030277;

  public static final int fabAnimationMode = 0x7f030278;

  public static final int fabCradleMargin = 0x7f030279;

  public static final int fabCradleRoundedCornerRadius = 0x7f03027a;

  public static final int fabCradleVerticalOffset = 0x7f03027b;

  public static final int fabCustomSize = 0x7f03027c;

  public static final int fabSize = 0x7f03027d;

  public static final int factor_down_text_color = 0x7f03027e;

  public static final int factor_score_text_color = 0x7f03027f;

  public static final int factor_up_text_color = 0x7f030280;

  public static final int factor_up_text_color_v1 = 0x7f030281;

  public static final int fastScrollEnabled = 0x7f030282;

  public static final int fastScrollHorizontalThumbDrawable = 0x7f030283;

  public static final int fastScrollHorizontalTrackDrawable = 0x7f030284;

  public static final int fastScrollVerticalThumbDrawable = 0x7f030285;

  public static final int fastScrollVerticalTrackDrawable = 0x7f030286;

  public static final int fillColor = 0x7f030287;

  public static final int fillet = 0x7f030288;

  public static final int filletEnable = 0x7f030289;

  public static final int firstBaselineToTopHeight = 0x7f03028a;

  public static final int firstCenterButtonText = 0x7f03028b;

  public static final int first_text_color = 0x7f03028c;

  public static final int first_text_color_v1 = 0x7f03028d;

  public static final int first_text_color_v2 = 0x7f03028e;

  public static final int first_text_color_v3 = 0x7f03028f;

  public static final int first_text_color_v4 = 0x7f030290;

  public static final int first_text_color_v5 = 0x7f030291;

  public static final int first_text_color_v6 = 0x7f030292;

  public static final int first_text_color_v7 = 0x7f030293;

  public static final int first_text_color_v8 = 0x7f030294;

  public static final int floatingActionButtonLargePrimaryStyle = 0x7f030296;

  public static final int floatingActionButtonLargeSecondaryStyle = 0x7f030297;

  public static final int floatingActionButtonLargeStyle = 0x7f030298;

  public static final int floatingActionButtonLargeSurfaceStyle = 0x7f030299;

  public static final int floatingActionButtonLargeTertiaryStyle = 0x7f03029a;

  public static final int floatingActionButtonPrimaryStyle = 0x7f03029b;

  public static final int floatingActionButtonSecondaryStyle = 0x7f03029c;

  public static final int floatingActionButtonStyle = 0x7f03029d;

  public static final int floatingActionButtonSurfaceStyle = 0x7f03029e;

  public static final int floatingActionButtonTertiaryStyle = 0x7f03029f;

  public static final int flow_firstHorizontalBias = 0x7f0302a0;

  public static final int flow_firstHorizontalStyle = 0x7f0302a1;

  public static final int flow_firstVerticalBias = 0x7f0302a2;

  public static final int flow_firstVerticalStyle = 0x7f0302a3;

  public static final int flow_horizontalAlign = 0x7f0302a4;

  public static final int flow_horizontalBias = 0x7f0302a5;

  public static final int flow_horizontalGap = 0x7f0302a6;

  public static final int flow_horizontalStyle = 0x7f0302a7;

  public static final int flow_lastHorizontalBias = 0x7f0302a8;

  public static final int flow_lastHorizontalStyle = 0x7f0302a9;

  public static final int flow_lastVerticalBias = 0x7f0302aa;

  public static final int flow_lastVerticalStyle = 0x7f0302ab;

  public static final int flow_maxElementsWrap = 0x7f0302ac;

  public static final int flow_padding = 0x7f0302ad;

  public static final int flow_verticalAlign = 0x7f0302ae;

  public static final int flow_verticalBias = 0x7f0302af;

  public static final int flow_verticalGap = 0x7f0302b0;

  public static final int flow_verticalStyle = 0x7f0302b1;

  public static final int flow_wrapMode = 0x7f0302b2;

  public static final int followColor = 0x7f0302b3;

  public static final int followFillet = 0x7f0302b4;

  public static final int followRtl = 0x7f0302b5;

  public static final int followSystemColor = 0x7f0302b6;

  public static final int font = 0x7f0302b7;

  public static final int fontFamily = 0x7f0302b8;

  public static final int fontProviderAuthority = 0x7f0302b9;

  public static final int fontProviderCerts = 0x7f0302ba;

  public static final int fontProviderFetchStrategy = 0x7f0302bb;

  public static final int fontProviderFetchTimeout = 0x7f0302bc;

  public static final int fontProviderPackage = 0x7f0302bd;

  public static final int fontProviderQuery = 0x7f0302be;

  public static final int fontProviderSystemFontFamily = 0x7f0302bf;

  public static final int fontStyle = 0x7f0302c0;

  public static final int fontVariationSettings = 0x7f0302c1;

  public static final int fontWeight = 0x7f0302c2;

  public static final int forceApplySystemWindowInsetTop = 0x7f0302c3;

  public static final int forcePictureModeScreenCenter = 0x7f0302c4;

  public static final int foregroundInsidePadding = 0x7f0302c5;

  public static final int fragment = 0x7f0302c6;

  public static final int framePosition = 0x7f0302c7;

  public static final int frameworkDialogTitleLayout = 0x7f0302c8;

  public static final int game_not_order_bg_color = 0x7f0302c9;

  public static final int game_release_time_text_color = 0x7f0302ca;

  public static final int gapBetweenBars = 0x7f0302cb;

  public static final int gestureInsetBottomIgnored = 0x7f0302cc;

  public static final int goIcon = 0x7f0302cd;

  public static final int gradient_center_color = 0x7f0302ce;

  public static final int gradient_center_color_v2 = 0x7f0302cf;

  public static final int gradient_end_color = 0x7f0302d0;

  public static final int gradient_end_color_v1 = 0x7f0302d1;

  public static final int gradient_end_color_v2 = 0x7f0302d2;

  public static final int gradient_start_color = 0x7f0302d3;

  public static final int gradient_start_color_v1 = 0x7f0302d4;

  public static final int gradient_start_color_v2 = 0x7f0302d5;

  public static final int haloColor = 0x7f0302d6;

  public static final int haloRadius = 0x7f0302d7;

  public static final int hasDivider = 0x7f0302d9;

  public static final int has_Progress_Bar_Margin_End = 0x7f0302da;

  public static final int headWidgetType = 0x7f0302db;

  public static final int headerLayout = 0x7f0302dc;

  public static final int height = 0x7f0302dd;

  public static final int helperText = 0x7f0302de;

  public static final int helperTextEnabled = 0x7f0302df;

  public static final int helperTextTextAppearance = 0x7f0302e0;

  public static final int helperTextTextColor = 0x7f0302e1;

  public static final int hideAnimationBehavior = 0x7f0302e2;

  public static final int hideMotionSpec = 0x7f0302e3;

  public static final int hideOnContentScroll = 0x7f0302e4;

  public static final int hideOnScroll = 0x7f0302e5;

  public static final int hintAnimationEnabled = 0x7f0302e6;

  public static final int hintEnabled = 0x7f0302e7;

  public static final int hintTextAppearance = 0x7f0302e8;

  public static final int hintTextColor = 0x7f0302e9;

  public static final int homeAsUpIndicator = 0x7f0302ea;

  public static final int homeLayout = 0x7f0302eb;

  public static final int home_tab_layout_transparent_bg = 0x7f0302ec;

  public static final int horizontalLineColor = 0x7f0302ed;

  public static final int horizontalOffset = 0x7f0302ee;

  public static final int horizontalOffsetWithText = 0x7f0302ef;

  public static final int hoveredFocusedTranslationZ = 0x7f0302f0;

  public static final int icon = 0x7f0302f1;

  public static final int iconEndPadding = 0x7f0302f2;

  public static final int iconGravity = 0x7f0302f3;

  public static final int iconImageResource = 0x7f0302f4;

  public static final int iconLottieJson = 0x7f0302f5;

  public static final int iconPadding = 0x7f0302f6;

  public static final int iconSize = 0x7f0302f7;

  public static final int iconSpaceReserved = 0x7f0302f8;

  public static final int iconStartPadding = 0x7f0302f9;

  public static final int iconTint = 0x7f0302fa;

  public static final int iconTintMode = 0x7f0302fb;

  public static final int icon_size = 0x7f0302fc;

  public static final int iconifiedByDefault = 0x7f0302fd;

  public static final int ignoreOffsetTopLimit = 0x7f0302fe;

  public static final int imageButtonStyle = 0x7f0302ff;

  public static final int indeterminateAnimationType = 0x7f030300;

  public static final int indeterminateProgressStyle = 0x7f030301;

  public static final int indicatorAnimationDuration = 0x7f030302;

  public static final int indicatorAnimationType = 0x7f030303;

  public static final int indicatorColor = 0x7f030304;

  public static final int indicatorCount = 0x7f030305;

  public static final int indicatorDirectionCircular = 0x7f030306;

  public static final int indicatorDirectionLinear = 0x7f030307;

  public static final int indicatorHotPaddingStartEnd = 0x7f030308;

  public static final int indicatorHotPaddingTopBottom = 0x7f030309;

  public static final int indicatorInset = 0x7f03030a;

  public static final int indicatorLongClickCorner = 0x7f03030b;

  public static final int indicatorOrientation = 0x7f03030c;

  public static final int indicatorPadding = 0x7f03030d;

  public static final int indicatorPaddingStartEnd = 0x7f03030e;

  public static final int indicatorPaddingTopBottom = 0x7f03030f;

  public static final int indicatorRadius = 0x7f030310;

  public static final int indicatorScaleFactor = 0x7f030311;

  public static final int indicatorSelect = 0x7f030312;

  public static final int indicatorSelectedColorType = 0x7f030313;

  public static final int indicatorSize = 0x7f030314;

  public static final int indicatorSpacing = 0x7f030315;

  public static final int indicatorStrokeWidth = 0x7f030316;

  public static final int indicatorViewPager = 0x7f030317;

  public static final int indicatorViewPager2 = 0x7f030318;

  public static final int indicator_active = 0x7f030319;

  public static final int indicator_bg = 0x7f03031a;

  public static final int indicator_inactive = 0x7f03031b;

  public static final int initialActivityCount = 0x7f03031c;

  public static final int initialExpandedChildrenCount = 0x7f03031d;

  public static final int insetForeground = 0x7f03031e;

  public static final int install_recommend_button_bg_color = 0x7f03031f;

  public static final int installed_recommend_bottom_bg = 0x7f030320;

  public static final int interpolatorDown = 0x7f030321;

  public static final int interpolatorUp = 0x7f030322;

  public static final int isAdapterFontSize = 0x7f030323;

  public static final int isAllowStretch = 0x7f030324;

  public static final int isCheck = 0x7f030325;

  public static final int isCompatible = 0x7f030326;

  public static final int isContentHeading = 0x7f030327;

  public static final int isDialogButton = 0x7f030328;

  public static final int isEnableTitleMotionText = 0x7f030329;

  public static final int isFitsSystemHeightByWindowInsets = 0x7f03032a;

  public static final int isFlowSystem = 0x7f03032b;

  public static final int isInPanel = 0x7f03032c;

  public static final int isInterceptFastClick = 0x7f03032d;

  public static final int isInterceptStateColorComp = 0x7f03032e;

  public static final int isLightTheme = 0x7f03032f;

  public static final int isMaterial3Theme = 0x7f030330;

  public static final int isMaterialTheme = 0x7f030331;

  public static final int isNativeId = 0x7f030332;

  public static final int isPreferenceVisible = 0x7f030333;

  public static final int isProgressInThumbCenter = 0x7f030334;

  public static final int isShowEffectColor = 0x7f030335;

  public static final int isShowThumbMaterial = 0x7f030336;

  public static final int isSmall = 0x7f030337;

  public static final int isUseLandStyleWhenOrientationLand = 0x7f030338;

  public static final int isUseVToolbarOSBackground = 0x7f030339;

  public static final int isVToolbarApplyGlobalTheme = 0x7f03033a;

  public static final int isVToolbarFitSystemBarHeight = 0x7f03033b;

  public static final int itemActiveIndicatorStyle = 0x7f03033c;

  public static final int itemBackground = 0x7f03033d;

  public static final int itemFillColor = 0x7f03033e;

  public static final int itemHorizontalPadding = 0x7f03033f;

  public static final int itemHorizontalTranslationEnabled = 0x7f030340;

  public static final int itemIconPadding = 0x7f030341;

  public static final int itemIconSize = 0x7f030342;

  public static final int itemIconTint = 0x7f030343;

  public static final int itemMarginEnd = 0x7f030344;

  public static final int itemMarginStart = 0x7f030345;

  public static final int itemMaxLines = 0x7f030346;

  public static final int itemMinHeight = 0x7f030347;

  public static final int itemPadding = 0x7f030348;

  public static final int itemPaddingBottom = 0x7f030349;

  public static final int itemPaddingTop = 0x7f03034a;

  public static final int itemRippleColor = 0x7f03034b;

  public static final int itemShapeAppearance = 0x7f03034c;

  public static final int itemShapeAppearanceOverlay = 0x7f03034d;

  public static final int itemShapeFillColor = 0x7f03034e;

  public static final int itemShapeInsetBottom = 0x7f03034f;

  public static final int itemShapeInsetEnd = 0x7f030350;

  public static final int itemShapeInsetStart = 0x7f030351;

  public static final int itemShapeInsetTop = 0x7f030352;

  public static final int itemSpacing = 0x7f030353;

  public static final int itemStrokeColor = 0x7f030354;

  public static final int itemStrokeWidth = 0x7f030355;

  public static final int itemTextAppearance = 0x7f030356;

  public static final int itemTextAppearanceActive = 0x7f030357;

  public static final int itemTextAppearanceInactive = 0x7f030358;

  public static final int itemTextColor = 0x7f030359;

  public static final int itemVerticalPadding = 0x7f03035a;

  public static final int key = 0x7f03035b;

  public static final int keyPositionType = 0x7f03035c;

  public static final int keyboardIcon = 0x7f03035d;

  public static final int keylines = 0x7f03035e;

  public static final int lStar = 0x7f03035f;

  public static final int labelBehavior = 0x7f030360;

  public static final int labelStyle = 0x7f030361;

  public static final int labelVisibilityMode = 0x7f030362;

  public static final int lastBaselineToBottomHeight = 0x7f030363;

  public static final int layout = 0x7f030364;

  public static final int layoutDescription = 0x7f030365;

  public static final int layoutDuringTransition = 0x7f030366;

  public static final int layoutHeight = 0x7f030367;

  public static final int layoutHeight_landscape = 0x7f030368;

  public static final int layoutManager = 0x7f030369;

  public static final int layout_alwaysShow = 0x7f03036a;

  public static final int layout_anchor = 0x7f03036b;

  public static final int layout_anchorGravity = 0x7f03036c;

  public static final int layout_behavior = 0x7f03036d;

  public static final int layout_collapseMode = 0x7f03036e;

  public static final int layout_collapseParallaxMultiplier = 0x7f03036f;

  public static final int layout_constrainedHeight = 0x7f030370;

  public static final int layout_constrainedWidth = 0x7f030371;

  public static final int layout_constraintBaseline_creator = 0x7f030372;

  public static final int layout_constraintBaseline_toBaselineOf = 0x7f030373;

  public static final int layout_constraintBottom_creator = 0x7f030374;

  public static final int layout_constraintBottom_toBottomOf = 0x7f030375;

  public static final int layout_constraintBottom_toTopOf = 0x7f030376;

  public static final int layout_constraintCircle = 0x7f030377;

  public static final int layout_constraintCircleAngle = 0x7f030378;

  public static final int layout_constraintCircleRadius = 0x7f030379;

  public static final int layout_constraintDimensionRatio = 0x7f03037a;

  public static final int layout_constraintEnd_toEndOf = 0x7f03037b;

  public static final int layout_constraintEnd_toStartOf = 0x7f03037c;

  public static final int layout_constraintGuide_begin = 0x7f03037d;

  public static final int layout_constraintGuide_end = 0x7f03037e;

  public static final int layout_constraintGuide_percent = 0x7f03037f;

  public static final int layout_constraintHeight_default = 0x7f030380;

  public static final int layout_constraintHeight_max = 0x7f030381;

  public static final int layout_constraintHeight_min = 0x7f030382;

  public static final int layout_constraintHeight_percent = 0x7f030383;

  public static final int layout_constraintHorizontal_bias = 0x7f030384;

  public static final int layout_constraintHorizontal_chainStyle = 0x7f030385;

  public static final int layout_constraintHorizontal_weight = 0x7f030386;

  public static final int layout_constraintLeft_creator = 0x7f030387;

  public static final int layout_constraintLeft_toLeftOf = 0x7f030388;

  public static final int layout_constraintLeft_toRightOf = 0x7f030389;

  public static final int layout_constraintRight_creator = 0x7f03038a;

  public static final int layout_constraintRight_toLeftOf = 0x7f03038b;

  public static final int layout_constraintRight_toRightOf = 0x7f03038c;

  public static final int layout_constraintStart_toEndOf = 0x7f03038d;

  public static final int layout_constraintStart_toStartOf = 0x7f03038e;

  public static final int layout_constraintTag = 0x7f03038f;

  public static final int layout_constraintTop_creator = 0x7f030390;

  public static final int layout_constraintTop_toBottomOf = 0x7f030391;

  public static final int layout_constraintTop_toTopOf = 0x7f030392;

  public static final int layout_constraintVertical_bias = 0x7f030393;

  public static final int layout_constraintVertical_chainStyle = 0x7f030394;

  public static final int layout_constraintVertical_weight = 0x7f030395;

  public static final int layout_constraintWidth_default = 0x7f030396;

  public static final int layout_constraintWidth_max = 0x7f030397;

  public static final int layout_constraintWidth_min = 0x7f030398;

  public static final int layout_constraintWidth_percent = 0x7f030399;

  public static final int layout_dodgeInsetEdges = 0x7f03039a;

  public static final int layout_editor_absoluteX = 0x7f03039b;

  public static final int layout_editor_absoluteY = 0x7f03039c;

  public static final int layout_file_name = 0x7f03039d;

  public static final int layout_goneMarginBottom = 0x7f03039e;

  public static final int layout_goneMarginEnd = 0x7f03039f;

  public static final int layout_goneMarginLeft = 0x7f0303a0;

  public static final int layout_goneMarginRight = 0x7f0303a1;

  public static final int layout_goneMarginStart = 0x7f0303a2;

  public static final int layout_goneMarginTop = 0x7f0303a3;

  public static final int layout_hasNestedScrollIndicator = 0x7f0303a4;

  public static final int layout_ignoreOffset = 0x7f0303a5;

  public static final int layout_insetEdge = 0x7f0303a6;

  public static final int layout_keyline = 0x7f0303a7;

  public static final int layout_maxHeight = 0x7f0303a8;

  public static final int layout_optimizationLevel = 0x7f0303a9;

  public static final int layout_os50_blur_effect = 0x7f0303aa;

  public static final int layout_scrollEffect = 0x7f0303ab;

  public static final int layout_scrollFlags = 0x7f0303ac;

  public static final int layout_scrollInterpolator = 0x7f0303ad;

  public static final int layout_vsrlBackgroundColor = 0x7f0303ae;

  public static final int layout_vsrlSpinnerStyle = 0x7f0303af;

  public static final int leftIconMarginStart = 0x7f0303b0;

  public static final int leftIconWidthHeight = 0x7f0303b1;

  public static final int leftText = 0x7f0303b2;

  public static final int liftOnScroll = 0x7f0303b3;

  public static final int liftOnScrollTargetViewId = 0x7f0303b4;

  public static final int limit = 0x7f0303b5;

  public static final int limitBoundsTo = 0x7f0303b6;

  public static final int limitFontSizeLevel = 0x7f0303b7;

  public static final int lineHeight = 0x7f0303b8;

  public static final int lineSpacing = 0x7f0303b9;

  public static final int linearProgressIndicatorStyle = 0x7f0303ba;

  public static final int listChoiceBackgroundIndicator = 0x7f0303bb;

  public static final int listChoiceIndicatorMultipleAnimated = 0x7f0303bc;

  public static final int listChoiceIndicatorSingleAnimated = 0x7f0303bd;

  public static final int listDividerAlertDialog = 0x7f0303be;

  public static final int listItemLayout = 0x7f0303bf;

  public static final int listLayout = 0x7f0303c0;

  public static final int listMenuViewStyle = 0x7f0303c1;

  public static final int listPopupWindowStyle = 0x7f0303c2;

  public static final int listPreferredItemHeight = 0x7f0303c3;

  public static final int listPreferredItemHeightLarge = 0x7f0303c4;

  public static final int listPreferredItemHeightSmall = 0x7f0303c5;

  public static final int listPreferredItemPaddingEnd = 0x7f0303c6;

  public static final int listPreferredItemPaddingLeft = 0x7f0303c7;

  public static final int listPreferredItemPaddingRight = 0x7f0303c8;

  public static final int listPreferredItemPaddingStart = 0x7f0303c9;

  public static final int list_item_highlight_bg_color = 0x7f0303ca;

  public static final int list_item_normal_bg_color = 0x7f0303cb;

  public static final int list_item_normal_bg_color_v1 = 0x7f0303cc;

  public static final int list_item_selected_bg_color = 0x7f0303cd;

  public static final int list_item_selected_bg_color_v1 = 0x7f0303ce;

  public static final int list_item_selected_bg_color_v2 = 0x7f0303cf;

  public static final int load_model = 0x7f0303d0;

  public static final int load_special_theme = 0x7f0303d1;

  public static final int logo = 0x7f0303d2;

  public static final int logoDescription = 0x7f0303d3;

  public static final int logoMargin = 0x7f0303d4;

  public static final int logoMarginBottom = 0x7f0303d5;

  public static final int logoMarginEnd = 0x7f0303d6;

  public static final int logoMarginStart = 0x7f0303d7;

  public static final int logoMarginTop = 0x7f0303d8;

  public static final int logoWidthHeight = 0x7f0303d9;

  public static final int longTextCloseImgWidth = 0x7f0303da;

  public static final int lookAt = 0x7f0303db;

  public static final int lookLength = 0x7f0303dc;

  public static final int lookPosition = 0x7f0303dd;

  public static final int lookWidth = 0x7f0303de;

  public static final int manage_download_tip_bg = 0x7f0303f1;

  public static final int marginHorizontal = 0x7f0303f2;

  public static final int materialAlertDialogBodyTextStyle = 0x7f0303f3;

  public static final int materialAlertDialogButtonSpacerVisibility = 0x7f0303f4;

  public static final int materialAlertDialogTheme = 0x7f0303f5;

  public static final int materialAlertDialogTitleIconStyle = 0x7f0303f6;

  public static final int materialAlertDialogTitlePanelStyle = 0x7f0303f7;

  public static final int materialAlertDialogTitleTextStyle = 0x7f0303f8;

  public static final int materialButtonOutlinedStyle = 0x7f0303f9;

  public static final int materialButtonStyle = 0x7f0303fa;

  public static final int materialButtonToggleGroupStyle = 0x7f0303fb;

  public static final int materialCalendarDay = 0x7f0303fc;

  public static final int materialCalendarDayOfWeekLabel = 0x7f0303fd;

  public static final int materialCalendarFullscreenTheme = 0x7f0303fe;

  public static final int materialCalendarHeaderCancelButton = 0x7f0303ff;

  public static final int materialCalendarHeaderConfirmButton = 0x7f030400;

  public static final int materialCalendarHeaderDivider = 0x7f030401;

  public static final int materialCalendarHeaderLayout = 0x7f030402;

  public static final int materialCalendarHeaderSelection = 0x7f030403;

  public static final int materialCalendarHeaderTitle = 0x7f030404;

  public static final int materialCalendarHeaderToggleButton = 0x7f030405;

  public static final int materialCalendarMonth = 0x7f030406;

  public static final int materialCalendarMonthNavigationButton = 0x7f030407;

  public static final int materialCalendarStyle = 0x7f030408;

  public static final int materialCalendarTheme = 0x7f030409;

  public static final int materialCalendarYearNavigationButton = 0x7f03040a;

  public static final int materialCardViewElevatedStyle = 0x7f03040b;

  public static final int materialCardViewFilledStyle = 0x7f03040c;

  public static final int materialCardViewOutlinedStyle = 0x7f03040d;

  public static final int materialCardViewStyle = 0x7f03040e;

  public static final int materialCircleRadius = 0x7f03040f;

  public static final int materialClockStyle = 0x7f030410;

  public static final int materialDisplayDividerStyle = 0x7f030411;

  public static final int materialDividerHeavyStyle = 0x7f030412;

  public static final int materialDividerStyle = 0x7f030413;

  public static final int materialThemeOverlay = 0x7f030414;

  public static final int materialTimePickerStyle = 0x7f030415;

  public static final int materialTimePickerTheme = 0x7f030416;

  public static final int materialTimePickerTitleStyle = 0x7f030417;

  public static final int material_btn_click_p80 = 0x7f030418;

  public static final int material_btn_clip = 0x7f030419;

  public static final int material_btn_progress_bg = 0x7f03041a;

  public static final int material_btn_un_click_s90 = 0x7f03041b;

  public static final int material_button_bg = 0x7f03041c;

  public static final int material_button_normal_bg_color = 0x7f03041d;

  public static final int material_button_normal_bg_color_v1 = 0x7f03041e;

  public static final int material_button_selected_bg_color = 0x7f03041f;

  public static final int material_button_text = 0x7f030420;

  public static final int material_button_text_color = 0x7f030421;

  public static final int material_button_text_color_v1 = 0x7f030422;

  public static final int material_button_text_color_v2 = 0x7f030423;

  public static final int material_common_dialog_btn_bg_enable_false = 0x7f030424;

  public static final int material_detail_button_unable_bg = 0x7f030425;

  public static final int material_detail_download_btn_progress_bg = 0x7f030426;

  public static final int material_dialog_bg = 0x7f030427;

  public static final int material_download_btn_dark_bg = 0x7f030428;

  public static final int material_download_btn_dark_text = 0x7f030429;

  public static final int material_download_btn_desktop_bg = 0x7f03042a;

  public static final int material_download_btn_desktop_clip = 0x7f03042b;

  public static final int material_download_btn_desktop_end_text = 0x7f03042c;

  public static final int material_download_btn_desktop_install = 0x7f03042d;

  public static final int material_download_btn_desktop_start_text = 0x7f03042e;

  public static final int material_download_btn_desktop_text = 0x7f03042f;

  public static final int material_download_btn_light_bg = 0x7f030430;

  public static final int material_download_btn_light_text = 0x7f030431;

  public static final int material_download_btn_mode_InstallSuccess_text = 0x7f030432;

  public static final int material_download_btn_mode_InstallingEnd_text = 0x7f030433;

  public static final int material_download_btn_mode_InstallingStart_text = 0x7f030434;

  public static final int material_download_btn_mode_bg = 0x7f030435;

  public static final int material_download_btn_mode_clip = 0x7f030436;

  public static final int material_download_btn_mode_progress = 0x7f030437;

  public static final int material_download_btn_no_mode_InstallSuccess_text = 0x7f030438;

  public static final int material_download_btn_no_mode_InstallingEnd_text = 0x7f030439;

  public static final int material_download_btn_no_mode_InstallingStart_text = 0x7f03043a;

  public static final int material_download_btn_no_mode_bg = 0x7f03043b;

  public static final int material_download_btn_no_mode_clip = 0x7f03043c;

  public static final int material_download_btn_no_mode_progress = 0x7f03043d;

  public static final int material_manage_download_tip_btn_bg = 0x7f03043e;

  public static final int material_manager_page_bg = 0x7f03043f;

  public static final int material_n90 = 0x7f030440;

  public static final int material_n95 = 0x7f030441;

  public static final int material_nv80 = 0x7f030442;

  public static final int material_p40 = 0x7f030443;

  public static final int material_p60 = 0x7f030444;

  public static final int material_page_bg = 0x7f030445;

  public static final int material_page_manager_login_bg = 0x7f030446;

  public static final int material_primaryColor_1A73E9 = 0x7f030447;

  public static final int material_primaryColor_331A73E9 = 0x7f030448;

  public static final int material_primary_color = 0x7f030449;

  public static final int material_progress_bar = 0x7f03044a;

  public static final int material_progress_bar_small = 0x7f03044b;

  public static final int material_progress_bg = 0x7f03044c;

  public static final int material_search_bar = 0x7f03044d;

  public static final int material_search_bar_with_atmosphere = 0x7f03044e;

  public static final int material_switch_bg_off_nv70 = 0x7f03044f;

  public static final int material_switch_bg_on_s80 = 0x7f030450;

  public static final int material_switch_thumb_off_nv90 = 0x7f030451;

  public static final int material_switch_thumb_on_p40 = 0x7f030452;

  public static final int material_system_coupling_bg = 0x7f030453;

  public static final int material_system_coupling_rom90_bg = 0x7f030454;

  public static final int material_system_settings_bt_bg_color = 0x7f030455;

  public static final int material_system_settings_bt_bg_color_press = 0x7f030456;

  public static final int material_system_title_text_color = 0x7f030457;

  public static final int material_tab_bg = 0x7f030458;

  public static final int material_tab_layout_bg = 0x7f030459;

  public static final int material_tab_text = 0x7f03045a;

  public static final int material_text_p40 = 0x7f03045b;

  public static final int material_top_free_btn_click_n90 = 0x7f03045c;

  public static final int material_top_rank_installed_bg = 0x7f03045d;

  public static final int material_uninstall_btn_un_click_s90 = 0x7f03045e;

  public static final int maxAcceleration = 0x7f03045f;

  public static final int maxActionInlineWidth = 0x7f030460;

  public static final int maxButtonHeight = 0x7f030461;

  public static final int maxCharacterCount = 0x7f030462;

  public static final int maxCollapsedHeight = 0x7f030463;

  public static final int maxCollapsedHeightSmall = 0x7f030464;

  public static final int maxHeight = 0x7f030465;

  public static final int maxImageSize = 0x7f030466;

  public static final int maxLines = 0x7f030467;

  public static final int maxVelocity = 0x7f030468;

  public static final int maxWidth = 0x7f030469;

  public static final int measureWithLargestChild = 0x7f03046a;

  public static final int menu = 0x7f03046b;

  public static final int menuGravity = 0x7f03046c;

  public static final int min = 0x7f03046d;

  public static final int minHeight = 0x7f03046e;

  public static final int minHideDelay = 0x7f03046f;

  public static final int minSeparation = 0x7f030470;

  public static final int minTouchTargetSize = 0x7f030471;

  public static final int minWidth = 0x7f030472;

  public static final int mirrorForRtl = 0x7f030473;

  public static final int mock_diagonalsColor = 0x7f030474;

  public static final int mock_label = 0x7f030475;

  public static final int mock_labelBackgroundColor = 0x7f030476;

  public static final int mock_labelColor = 0x7f030477;

  public static final int mock_showDiagonals = 0x7f030478;

  public static final int mock_showLabel = 0x7f030479;

  public static final int monthly_recommend_get_btn_bg = 0x7f03047a;

  public static final int motionDebug = 0x7f03047b;

  public static final int motionDurationLong1 = 0x7f03047c;

  public static final int motionDurationLong2 = 0x7f03047d;

  public static final int motionDurationMedium1 = 0x7f03047e;

  public static final int motionDurationMedium2 = 0x7f03047f;

  public static final int motionDurationShort1 = 0x7f030480;

  public static final int motionDurationShort2 = 0x7f030481;

  public static final int motionEasingAccelerated = 0x7f030482;

  public static final int motionEasingDecelerated = 0x7f030483;

  public static final int motionEasingEmphasized = 0x7f030484;

  public static final int motionEasingLinear = 0x7f030485;

  public static final int motionEasingStandard = 0x7f030486;

  public static final int motionInterpolator = 0x7f030487;

  public static final int motionPath = 0x7f030488;

  public static final int motionPathRotate = 0x7f030489;

  public static final int motionProgress = 0x7f03048a;

  public static final int motionStagger = 0x7f03048b;

  public static final int motionTarget = 0x7f03048c;

  public static final int motion_postLayoutCollision = 0x7f03048d;

  public static final int motion_triggerOnCollision = 0x7f03048e;

  public static final int moveBoolButtonStyle = 0x7f03048f;

  public static final int moveWhenScrollAtTop = 0x7f030490;

  public static final int multiChoiceItemLayout = 0x7f030491;

  public static final int multiListItemLayout = 0x7f030492;

  public static final int multiTypeListItemLayout = 0x7f030493;

  public static final int navigationContentDescription = 0x7f030494;

  public static final int navigationIcon = 0x7f030495;

  public static final int navigationIconTint = 0x7f030496;

  public static final int navigationMode = 0x7f030497;

  public static final int navigationRailStyle = 0x7f030498;

  public static final int navigationViewStyle = 0x7f030499;

  public static final int needAdaptDarkMode = 0x7f03049a;

  public static final int negativeButtonText = 0x7f03049b;

  public static final int nestedScrollFlags = 0x7f03049c;

  public static final int nestedScrollViewStyle = 0x7f03049d;

  public static final int nestedScrollable = 0x7f03049e;

  public static final int nested_scroll_enable = 0x7f03049f;

  public static final int nested_scrolling_enable = 0x7f0304a0;

  public static final int no_content_layout_center = 0x7f0304a1;

  public static final int no_content_margin_top = 0x7f0304a2;

  public static final int no_content_text = 0x7f0304a3;

  public static final int no_download_layout_center = 0x7f0304a4;

  public static final int no_download_margin_top = 0x7f0304a5;

  public static final int no_network_layout_center = 0x7f0304a6;

  public static final int no_network_margin_top = 0x7f0304a7;

  public static final int no_network_text_color = 0x7f0304a8;

  public static final int no_pkg_layer_text_color = 0x7f0304a9;

  public static final int no_pkg_layer_text_color_v1 = 0x7f0304aa;

  public static final int no_update_layout_center = 0x7f0304ab;

  public static final int no_update_margin_top = 0x7f0304ac;

  public static final int number = 0x7f0304ad;

  public static final int numericModifiers = 0x7f0304ae;

  public static final int onCross = 0x7f0304af;

  public static final int onHide = 0x7f0304b0;

  public static final int onNegativeCross = 0x7f0304b1;

  public static final int onPositiveCross = 0x7f0304b2;

  public static final int onShow = 0x7f0304b3;

  public static final int onTouchUp = 0x7f0304b4;

  public static final int order = 0x7f0304b5;

  public static final int orderingFromXml = 0x7f0304b6;

  public static final int over_scroll_orientation = 0x7f0304b7;

  public static final int over_scroll_view = 0x7f0304b8;

  public static final int overlapAnchor = 0x7f0304b9;

  public static final int overlay = 0x7f0304ba;

  public static final int paddingBottomNoButtons = 0x7f0304bb;

  public static final int paddingBottomSystemWindowInsets = 0x7f0304bc;

  public static final int paddingEnd = 0x7f0304bd;

  public static final int paddingLeftSystemWindowInsets = 0x7f0304be;

  public static final int paddingRightSystemWindowInsets = 0x7f0304bf;

  public static final int paddingStart = 0x7f0304c0;

  public static final int paddingTopNoTitle = 0x7f0304c1;

  public static final int paddingTopSystemWindowInsets = 0x7f0304c2;

  public static final int pageCenterVertical = 0x7f0304c3;

  public static final int panelBackground = 0x7f0304c4;

  public static final int panelMenuListTheme = 0x7f0304c5;

  public static final int panelMenuListWidth = 0x7f0304c6;

  public static final int parting_line_bg_color = 0x7f0304c7;

  public static final int parting_line_bg_color_v1 = 0x7f0304c8;

  public static final int parting_line_bg_color_v2 = 0x7f0304c9;

  public static final int passwordToggleContentDescription = 0x7f0304ca;

  public static final int passwordToggleDrawable = 0x7f0304cb;

  public static final int passwordToggleEnabled = 0x7f0304cc;

  public static final int passwordToggleTint = 0x7f0304cd;

  public static final int passwordToggleTintMode = 0x7f0304ce;

  public static final int pathInterpolator = 0x7f0304cf;

  public static final int pathMotionArc = 0x7f0304d0;

  public static final int path_percent = 0x7f0304d1;

  public static final int percentHeight = 0x7f0304d2;

  public static final int percentWidth = 0x7f0304d3;

  public static final int percentX = 0x7f0304d4;

  public static final int percentY = 0x7f0304d5;

  public static final int perpendicularPath_percent = 0x7f0304d6;

  public static final int persistent = 0x7f0304d7;

  public static final int pivotAnchor = 0x7f0304d8;

  public static final int placeholderText = 0x7f0304d9;

  public static final int placeholderTextAppearance = 0x7f0304da;

  public static final int placeholderTextColor = 0x7f0304db;

  public static final int placeholder_emptyVisibility = 0x7f0304dc;

  public static final int player_view_layout = 0x7f0304dd;

  public static final int popupMenuBackground = 0x7f0304de;

  public static final int popupMenuStyle = 0x7f0304df;

  public static final int popupTheme = 0x7f0304e0;

  public static final int popupWindowStyle = 0x7f0304e1;

  public static final int popup_card_bg_color = 0x7f0304e2;

  public static final int positiveButtonText = 0x7f0304e3;

  public static final int preferenceCategoryStyle = 0x7f0304e4;

  public static final int preferenceCategoryTitleTextAppearance = 0x7f0304e5;

  public static final int preferenceCategoryTitleTextColor = 0x7f0304e6;

  public static final int preferenceFragmentCompatStyle = 0x7f0304e7;

  public static final int preferenceFragmentListStyle = 0x7f0304e8;

  public static final int preferenceFragmentStyle = 0x7f0304e9;

  public static final int preferenceInformationStyle = 0x7f0304ea;

  public static final int preferenceScreenStyle = 0x7f0304eb;

  public static final int preferenceStyle = 0x7f0304ec;

  public static final int preferenceTheme = 0x7f0304ed;

  public static final int prefixText = 0x7f0304ee;

  public static final int prefixTextAppearance = 0x7f0304ef;

  public static final int prefixTextColor = 0x7f0304f0;

  public static final int preserveIconSpacing = 0x7f0304f1;

  public static final int pressedTranslationZ = 0x7f0304f2;

  public static final int progressBarPadding = 0x7f0304f3;

  public static final int progressBarStyle = 0x7f0304f4;

  public static final int progress_bar_bg_color = 0x7f0304f5;

  public static final int progress_bar_width = 0x7f0304f6;

  public static final int progress_layout = 0x7f0304f7;

  public static final int progress_layout_center = 0x7f0304f8;

  public static final int progress_margin_top = 0x7f0304f9;

  public static final int queryBackground = 0x7f0304fa;

  public static final int queryHint = 0x7f0304fb;

  public static final int queryPatterns = 0x7f0304fc;

  public static final int radioButtonStyle = 0x7f0304fd;

  public static final int radio_compat_type = 0x7f0304fe;

  public static final int radio_follow_sys_color = 0x7f0304ff;

  public static final int rangeFillColor = 0x7f030500;

  public static final int ratingBarStyle = 0x7f030501;

  public static final int ratingBarStyleIndicator = 0x7f030502;

  public static final int ratingBarStyleSmall = 0x7f030503;

  public static final int recyclerViewStyle = 0x7f030504;

  public static final int region_heightLessThan = 0x7f030505;

  public static final int region_heightMoreThan = 0x7f030506;

  public static final int region_widthLessThan = 0x7f030507;

  public static final int region_widthMoreThan = 0x7f030508;

  public static final int reverseLayout = 0x7f030509;

  public static final int rightIconMarginStart = 0x7f03050a;

  public static final int rightIconWidthHeight = 0x7f03050b;

  public static final int rightText = 0x7f03050c;

  public static final int rippleColor = 0x7f03050d;

  public static final int rl_disallow_intercept_enable = 0x7f03050e;

  public static final int rl_load_more_enabled = 0x7f03050f;

  public static final int rl_load_more_footer_index = 0x7f030510;

  public static final int rl_load_more_footer_max_offset = 0x7f030511;

  public static final int rl_nested_scrolling_enable = 0x7f030512;

  public static final int rl_refresh_enabled = 0x7f030513;

  public static final int rl_refresh_header_index = 0x7f030514;

  public static final int rl_refresh_header_max_offset = 0x7f030515;

  public static final int rl_swipe_target_index = 0x7f030516;

  public static final int rl_touch_enable = 0x7f030517;

  public static final int round = 0x7f030518;

  public static final int roundHeight = 0x7f030519;

  public static final int roundLeftBottom = 0x7f03051a;

  public static final int roundLeftTop = 0x7f03051b;

  public static final int roundPercent = 0x7f03051c;

  public static final int roundRightBottom = 0x7f03051d;

  public static final int roundRightTop = 0x7f03051e;

  public static final int roundSize = 0x7f03051f;

  public static final int roundWidth = 0x7f030520;

  public static final int rtl_scrollEnabled = 0x7f030521;

  public static final int rtl_tabBackground = 0x7f030522;

  public static final int rtl_tabIndicatorColor = 0x7f030523;

  public static final int rtl_tabIndicatorHeight = 0x7f030524;

  public static final int rtl_tabPadding = 0x7f030525;

  public static final int rtl_tabPaddingBottom = 0x7f030526;

  public static final int rtl_tabPaddingEnd = 0x7f030527;

  public static final int rtl_tabPaddingStart = 0x7f030528;

  public static final int rtl_tabPaddingTop = 0x7f030529;

  public static final int rtl_tabSelectedTextColor = 0x7f03052a;

  public static final int rtl_tabTextAppearance = 0x7f03052b;

  public static final int saturation = 0x7f03052c;

  public static final int scaleX = 0x7f03052d;

  public static final int scaleY = 0x7f03052e;

  public static final int scale_value = 0x7f03052f;

  public static final int scrimAnimationDuration = 0x7f030530;

  public static final int scrimBackground = 0x7f030531;

  public static final int scrimVisibleHeightTrigger = 0x7f030532;

  public static final int searchHintIcon = 0x7f030533;

  public static final int searchIcon = 0x7f030534;

  public static final int searchViewStyle = 0x7f030535;

  public static final int search_bg_color = 0x7f030536;

  public static final int search_bg_color_v1 = 0x7f030537;

  public static final int search_box_default_text_color = 0x7f030538;

  public static final int search_result_no_official_tag_bg_color = 0x7f030539;

  public static final int search_result_no_official_text_color = 0x7f03053a;

  public static final int search_result_official_tag_bg_color = 0x7f03053b;

  public static final int search_result_official_text_color = 0x7f03053c;

  public static final int secondCenterButtonText = 0x7f03053d;

  public static final int second_text_color = 0x7f03053e;

  public static final int second_text_color_v1 = 0x7f03053f;

  public static final int second_text_color_v10 = 0x7f030540;

  public static final int second_text_color_v11 = 0x7f030541;

  public static final int second_text_color_v12 = 0x7f030542;

  public static final int second_text_color_v13 = 0x7f030543;

  public static final int second_text_color_v14 = 0x7f030544;

  public static final int second_text_color_v2 = 0x7f030545;

  public static final int second_text_color_v3 = 0x7f030546;

  public static final int second_text_color_v4 = 0x7f030547;

  public static final int second_text_color_v5 = 0x7f030548;

  public static final int second_text_color_v6 = 0x7f030549;

  public static final int second_text_color_v7 = 0x7f03054a;

  public static final int second_text_color_v8 = 0x7f03054b;

  public static final int second_text_color_v9 = 0x7f03054c;

  public static final int seekBarIncrement = 0x7f03054d;

  public static final int seekBarPreferenceStyle = 0x7f03054e;

  public static final int seekBarStyle = 0x7f03054f;

  public static final int selectable = 0x7f030550;

  public static final int selectableItemBackground = 0x7f030551;

  public static final int selectableItemBackgroundBorderless = 0x7f030552;

  public static final int selectionRequired = 0x7f030553;

  public static final int selectorSize = 0x7f030554;

  public static final int shadowBackColor = 0x7f030555;

  public static final int shadowBackColorClicked = 0x7f030556;

  public static final int shadowBottomShow = 0x7f030557;

  public static final int shadowColor = 0x7f030558;

  public static final int shadowColorEnd = 0x7f030559;

  public static final int shadowCornerRadius = 0x7f03055a;

  public static final int shadowDx = 0x7f03055b;

  public static final int shadowDy = 0x7f03055c;

  public static final int shadowLeftShow = 0x7f03055d;

  public static final int shadowLimit = 0x7f03055e;

  public static final int shadowRadius = 0x7f03055f;

  public static final int shadowRightShow = 0x7f030560;

  public static final int shadowTopShow = 0x7f030561;

  public static final int shadowX = 0x7f030562;

  public static final int shadowY = 0x7f030563;

  public static final int shadowmIsIntercept = 0x7f030564;

  public static final int shapeAppearance = 0x7f030565;

  public static final int shapeAppearanceLargeComponent = 0x7f030566;

  public static final int shapeAppearanceMediumComponent = 0x7f030567;

  public static final int shapeAppearanceOverlay = 0x7f030568;

  public static final int shapeAppearanceSmallComponent = 0x7f030569;

  public static final int shortcutMatchRequired = 0x7f03056a;

  public static final int shouldDisableView = 0x7f03056b;

  public static final int showAnimationBehavior = 0x7f03056c;

  public static final int showAsAction = 0x7f03056d;

  public static final int showAtTop = 0x7f03056e;

  public static final int showBadge = 0x7f03056f;

  public static final int showButtonStyleForRom15 = 0x7f030570;

  public static final int showDelay = 0x7f030571;

  public static final int showDividers = 0x7f030572;

  public static final int showItemSelector = 0x7f030573;

  public static final int showItemSelectorColor = 0x7f030574;

  public static final int showLoading = 0x7f030575;

  public static final int showMotionSpec = 0x7f030576;

  public static final int showPaths = 0x7f030577;

  public static final int showSeekBarValue = 0x7f030578;

  public static final int showText = 0x7f030579;

  public static final int showTitle = 0x7f03057a;

  public static final int show_model = 0x7f03057b;

  public static final int shrinkMotionSpec = 0x7f03057d;

  public static final int singleChoiceItemLayout = 0x7f03057e;

  public static final int singleLine = 0x7f03057f;

  public static final int singleLineTitle = 0x7f030580;

  public static final int singleSelection = 0x7f030581;

  public static final int sizePercent = 0x7f030582;

  public static final int sliderStyle = 0x7f030583;

  public static final int snackBarAnimationMode = 0x7f030585;

  public static final int snackbarButtonStyle = 0x7f030586;

  public static final int snackbarElevation = 0x7f030587;

  public static final int snackbarStyle = 0x7f030588;

  public static final int snackbarTextStyle = 0x7f030589;

  public static final int snackbarTextViewStyle = 0x7f03058a;

  public static final int space_clean_big_garbage_color = 0x7f03058b;

  public static final int space_clean_size_color = 0x7f03058c;

  public static final int space_clean_stroke_color = 0x7f03058d;

  public static final int space_clean_uninstall_bg_color = 0x7f03058e;

  public static final int space_clean_view_detail_big_text_color = 0x7f03058f;

  public static final int space_clean_view_detail_text_color = 0x7f030590;

  public static final int spanCount = 0x7f030591;

  public static final int spinBars = 0x7f030593;

  public static final int spinnerDropDownItemStyle = 0x7f030594;

  public static final int spinnerStyle = 0x7f030595;

  public static final int splitTrack = 0x7f030596;

  public static final int srcCompat = 0x7f030597;

  public static final int stackFromEnd = 0x7f030598;

  public static final int staggered = 0x7f030599;

  public static final int starCount = 0x7f03059a;

  public static final int starDistance = 0x7f03059b;

  public static final int starEmpty = 0x7f03059c;

  public static final int starFill = 0x7f03059d;

  public static final int starSize = 0x7f03059e;

  public static final int startIconCheckable = 0x7f03059f;

  public static final int startIconContentDescription = 0x7f0305a0;

  public static final int startIconDrawable = 0x7f0305a1;

  public static final int startIconTint = 0x7f0305a2;

  public static final int startIconTintMode = 0x7f0305a3;

  public static final int startViewDrawable = 0x7f0305a4;

  public static final int startViewHeight = 0x7f0305a5;

  public static final int startViewMarginEnd = 0x7f0305a6;

  public static final int startViewMarginStart = 0x7f0305a7;

  public static final int startViewWidth = 0x7f0305a8;

  public static final int stateButtonDefaultAnim = 0x7f0305a9;

  public static final int stateButtonDefaultColor = 0x7f0305aa;

  public static final int stateButtonDefaultSelected = 0x7f0305ab;

  public static final int stateButtonDefaultTextColor = 0x7f0305ac;

  public static final int stateButtonMultipleAccess = 0x7f0305ad;

  public static final int stateButtonSelectedColor = 0x7f0305ae;

  public static final int stateButtonSelectedTextColor = 0x7f0305af;

  public static final int state_above_anchor = 0x7f0305b0;

  public static final int state_collapsed = 0x7f0305b1;

  public static final int state_collapsible = 0x7f0305b2;

  public static final int state_dragged = 0x7f0305b3;

  public static final int state_liftable = 0x7f0305b4;

  public static final int state_lifted = 0x7f0305b5;

  public static final int statusBarBackground = 0x7f0305b6;

  public static final int statusBarForeground = 0x7f0305b7;

  public static final int statusBarScrim = 0x7f0305b8;

  public static final int stick_top_cycle_position = 0x7f0305b9;

  public static final int stick_top_recycleview_delay_time = 0x7f0305ba;

  public static final int stick_top_recycleview_enable = 0x7f0305bb;

  public static final int stream_color = 0x7f0305bc;

  public static final int stream_endWidth = 0x7f0305bd;

  public static final int stream_maxWidth = 0x7f0305be;

  public static final int stream_startWidth = 0x7f0305bf;

  public static final int strokeAnimEnable = 0x7f0305c0;

  public static final int strokeColor = 0x7f0305c1;

  public static final int strokeEnable = 0x7f0305c2;

  public static final int strokeEndWidth = 0x7f0305c3;

  public static final int strokeScaleWidth = 0x7f0305c4;

  public static final int strokeWidth = 0x7f0305c5;

  public static final int subFontWeight = 0x7f0305c6;

  public static final int subMenuArrow = 0x7f0305c7;

  public static final int subheaderColor = 0x7f0305c8;

  public static final int subheaderInsetEnd = 0x7f0305c9;

  public static final int subheaderInsetStart = 0x7f0305ca;

  public static final int subheaderTextAppearance = 0x7f0305cb;

  public static final int submitBackground = 0x7f0305cc;

  public static final int subtitle = 0x7f0305cd;

  public static final int subtitleCentered = 0x7f0305ce;

  public static final int subtitleTextAppearance = 0x7f0305cf;

  public static final int subtitleTextColor = 0x7f0305d0;

  public static final int subtitleTextStyle = 0x7f0305d1;

  public static final int suffixText = 0x7f0305d2;

  public static final int suffixTextAppearance = 0x7f0305d3;

  public static final int suffixTextColor = 0x7f0305d4;

  public static final int suggestionRowLayout = 0x7f0305d5;

  public static final int summary = 0x7f0305d6;

  public static final int summaryOff = 0x7f0305d7;

  public static final int summaryOn = 0x7f0305d8;

  public static final int switchMinWidth = 0x7f0305d9;

  public static final int switchPadding = 0x7f0305da;

  public static final int switchPreferenceCompatStyle = 0x7f0305db;

  public static final int switchPreferenceStyle = 0x7f0305dc;

  public static final int switchStyle = 0x7f0305dd;

  public static final int switchTextAppearance = 0x7f0305de;

  public static final int switchTextOff = 0x7f0305df;

  public static final int switchTextOn = 0x7f0305e0;

  public static final int symbol_icon_color = 0x7f0305e1;

  public static final int symbol_icon_color_v1 = 0x7f0305e2;

  public static final int symbol_icon_color_v2 = 0x7f0305e3;

  public static final int symbol_icon_color_v3 = 0x7f0305e4;

  public static final int symbol_icon_color_v4 = 0x7f0305e5;

  public static final int symbol_icon_color_v5 = 0x7f0305e6;

  public static final int symbol_icon_color_v6 = 0x7f0305e7;

  public static final int symbol_icon_color_v7 = 0x7f0305e8;

  public static final int tabBackground = 0x7f0305e9;

  public static final int tabContentEnd = 0x7f0305ea;

  public static final int tabContentStart = 0x7f0305eb;

  public static final int tabGravity = 0x7f0305ec;

  public static final int tabIconTint = 0x7f0305ed;

  public static final int tabIconTintMode = 0x7f0305ee;

  public static final int tabIndicator = 0x7f0305ef;

  public static final int tabIndicatorAnimationDuration = 0x7f0305f0;

  public static final int tabIndicatorAnimationMode = 0x7f0305f1;

  public static final int tabIndicatorColor = 0x7f0305f2;

  public static final int tabIndicatorFullWidth = 0x7f0305f3;

  public static final int tabIndicatorGravity = 0x7f0305f4;

  public static final int tabIndicatorHeight = 0x7f0305f5;

  public static final int tabInlineLabel = 0x7f0305f6;

  public static final int tabLayoutType = 0x7f0305f7;

  public static final int tabMaxWidth = 0x7f0305f8;

  public static final int tabMinWidth = 0x7f0305f9;

  public static final int tabMode = 0x7f0305fa;

  public static final int tabNormalTextSize = 0x7f0305fb;

  public static final int tabPadding = 0x7f0305fc;

  public static final int tabPaddingBottom = 0x7f0305fd;

  public static final int tabPaddingEnd = 0x7f0305fe;

  public static final int tabPaddingStart = 0x7f0305ff;

  public static final int tabPaddingTop = 0x7f030600;

  public static final int tabRippleColor = 0x7f030601;

  public static final int tabSecondaryStyle = 0x7f030602;

  public static final int tabSelectedTextColor = 0x7f030603;

  public static final int tabSelectedTextSize = 0x7f030604;

  public static final int tabStyle = 0x7f030605;

  public static final int tabTextAppearance = 0x7f030606;

  public static final int tabTextColor = 0x7f030607;

  public static final int tabTextWeight = 0x7f030608;

  public static final int tabUnboundedRipple = 0x7f030609;

  public static final int tab_selected_text_color = 0x7f03060a;

  public static final int tab_unselected_text_color = 0x7f03060b;

  public static final int targetId = 0x7f03060c;

  public static final int target_view_id = 0x7f03060d;

  public static final int telltales_tailColor = 0x7f03060e;

  public static final int telltales_tailScale = 0x7f03060f;

  public static final int telltales_velocityMode = 0x7f030610;

  public static final int textAllCaps = 0x7f030611;

  public static final int textAppearanceBody1 = 0x7f030612;

  public static final int textAppearanceBody2 = 0x7f030613;

  public static final int textAppearanceBodyLarge = 0x7f030614;

  public static final int textAppearanceBodyMedium = 0x7f030615;

  public static final int textAppearanceBodySmall = 0x7f030616;

  public static final int textAppearanceButton = 0x7f030617;

  public static final int textAppearanceCaption = 0x7f030618;

  public static final int textAppearanceDisplayLarge = 0x7f030619;

  public static final int textAppearanceDisplayMedium = 0x7f03061a;

  public static final int textAppearanceDisplaySmall = 0x7f03061b;

  public static final int textAppearanceHeadline1 = 0x7f03061c;

  public static final int textAppearanceHeadline2 = 0x7f03061d;

  public static final int textAppearanceHeadline3 = 0x7f03061e;

  public static final int textAppearanceHeadline4 = 0x7f03061f;

  public static final int textAppearanceHeadline5 = 0x7f030620;

  public static final int textAppearanceHeadline6 = 0x7f030621;

  public static final int textAppearanceHeadlineLarge = 0x7f030622;

  public static final int textAppearanceHeadlineMedium = 0x7f030623;

  public static final int textAppearanceHeadlineSmall = 0x7f030624;

  public static final int textAppearanceLabelLarge = 0x7f030625;

  public static final int textAppearanceLabelMedium = 0x7f030626;

  public static final int textAppearanceLabelSmall = 0x7f030627;

  public static final int textAppearanceLargePopupMenu = 0x7f030628;

  public static final int textAppearanceLineHeightEnabled = 0x7f030629;

  public static final int textAppearanceListItem = 0x7f03062a;

  public static final int textAppearanceListItemSecondary = 0x7f03062b;

  public static final int textAppearanceListItemSmall = 0x7f03062c;

  public static final int textAppearanceOverline = 0x7f03062d;

  public static final int textAppearancePopupMenuHeader = 0x7f03062e;

  public static final int textAppearanceSearchResultSubtitle = 0x7f03062f;

  public static final int textAppearanceSearchResultTitle = 0x7f030630;

  public static final int textAppearanceSmallPopupMenu = 0x7f030631;

  public static final int textAppearanceSubtitle1 = 0x7f030632;

  public static final int textAppearanceSubtitle2 = 0x7f030633;

  public static final int textAppearanceTitleLarge = 0x7f030634;

  public static final int textAppearanceTitleMedium = 0x7f030635;

  public static final int textAppearanceTitleSmall = 0x7f030636;

  public static final int textColorAlertDialogListItem = 0x7f030637;

  public static final int textColorSearchUrl = 0x7f030638;

  public static final int textEndPadding = 0x7f030639;

  public static final int textInputFilledDenseStyle = 0x7f03063a;

  public static final int textInputFilledExposedDropdownMenuStyle = 0x7f03063b;

  public static final int textInputFilledStyle = 0x7f03063c;

  public static final int textInputLayoutFocusedRectEnabled = 0x7f03063d;

  public static final int textInputOutlinedDenseStyle = 0x7f03063e;

  public static final int textInputOutlinedExposedDropdownMenuStyle = 0x7f03063f;

  public static final int textInputOutlinedStyle = 0x7f030640;

  public static final int textInputStyle = 0x7f030641;

  public static final int textLocale = 0x7f030642;

  public static final int textStartPadding = 0x7f030643;

  public static final int textWidgetStr = 0x7f030644;

  public static final int text_minHeight = 0x7f030645;

  public static final int text_size = 0x7f030646;

  public static final int text_style = 0x7f030647;

  public static final int theme = 0x7f030648;

  public static final int themeLineHeight = 0x7f030649;

  public static final int themeSelectedIcon = 0x7f03064a;

  public static final int themeUnselectedIcon = 0x7f03064b;

  public static final int theme_color = 0x7f03064c;

  public static final int theme_color_app_manager = 0x7f03064d;

  public static final int thickness = 0x7f03064e;

  public static final int third_pop_app_container_bg_color = 0x7f03064f;

  public static final int third_pop_app_title_color = 0x7f030650;

  public static final int third_pop_app_virus_color = 0x7f030651;

  public static final int third_pop_button_gap_color = 0x7f030652;

  public static final int third_pop_button_text_color = 0x7f030653;

  public static final int thumb = 0x7f030654;

  public static final int thumbColor = 0x7f030655;

  public static final int thumbElevation = 0x7f030656;

  public static final int thumbOffset = 0x7f030657;

  public static final int thumbRadius = 0x7f030658;

  public static final int thumbStrokeColor = 0x7f030659;

  public static final int thumbStrokeWidth = 0x7f03065a;

  public static final int thumbTextPadding = 0x7f03065b;

  public static final int thumbTint = 0x7f03065c;

  public static final int thumbTintMode = 0x7f03065d;

  public static final int tickColor = 0x7f03065e;

  public static final int tickColorActive = 0x7f03065f;

  public static final int tickColorInactive = 0x7f030660;

  public static final int tickMark = 0x7f030661;

  public static final int tickMarkTint = 0x7f030662;

  public static final int tickMarkTintMode = 0x7f030663;

  public static final int tickVisible = 0x7f030664;

  public static final int tint = 0x7f030665;

  public static final int tintMode = 0x7f030666;

  public static final int tipButtonMarginStart = 0x7f030667;

  public static final int tip_bg = 0x7f030668;

  public static final int tipsButtonTextSize = 0x7f030669;

  public static final int title = 0x7f03066a;

  public static final int titleBackground = 0x7f03066b;

  public static final int titleCentered = 0x7f03066c;

  public static final int titleCollapseMode = 0x7f03066d;

  public static final int titleEnabled = 0x7f03066e;

  public static final int titleMargin = 0x7f03066f;

  public static final int titleMarginBottom = 0x7f030670;

  public static final int titleMarginEnd = 0x7f030671;

  public static final int titleMarginStart = 0x7f030672;

  public static final int titleMarginTop = 0x7f030673;

  public static final int titleMargins = 0x7f030674;

  public static final int titlePositionInterpolator = 0x7f030675;

  public static final int titleTextAppearance = 0x7f030676;

  public static final int titleTextColor = 0x7f030677;

  public static final int titleTextStyle = 0x7f030678;

  public static final int toolbarId = 0x7f030679;

  public static final int toolbarNavigationButtonStyle = 0x7f03067a;

  public static final int toolbarStyle = 0x7f03067b;

  public static final int toolbarSurfaceStyle = 0x7f03067c;

  public static final int tooltipForegroundColor = 0x7f03067d;

  public static final int tooltipFrameBackground = 0x7f03067e;

  public static final int tooltipStyle = 0x7f03067f;

  public static final int tooltipText = 0x7f030680;

  public static final int topInsetScrimEnabled = 0x7f030681;

  public static final int touchAnchorId = 0x7f030682;

  public static final int touchAnchorSide = 0x7f030683;

  public static final int touchRegionId = 0x7f030684;

  public static final int touch_enable = 0x7f030685;

  public static final int tr_autoLoadMore = 0x7f030686;

  public static final int tr_bottom_height = 0x7f030687;

  public static final int tr_disable_pure_scroll_bottom = 0x7f030688;

  public static final int tr_disable_pure_scroll_head = 0x7f030689;

  public static final int tr_enable_keepIView = 0x7f03068a;

  public static final int tr_enable_loadmore = 0x7f03068b;

  public static final int tr_enable_overscroll = 0x7f03068c;

  public static final int tr_enable_refresh = 0x7f03068d;

  public static final int tr_floatRefresh = 0x7f03068e;

  public static final int tr_head_height = 0x7f03068f;

  public static final int tr_max_bottom_height = 0x7f030690;

  public static final int tr_max_head_height = 0x7f030691;

  public static final int tr_overscroll_bottom_show = 0x7f030692;

  public static final int tr_overscroll_height = 0x7f030693;

  public static final int tr_overscroll_top_show = 0x7f030694;

  public static final int tr_pureScrollMode_on = 0x7f030695;

  public static final int tr_showLoadingWhenOverScroll = 0x7f030696;

  public static final int tr_showRefreshingWhenOverScroll = 0x7f030697;

  public static final int track = 0x7f030698;

  public static final int trackColor = 0x7f030699;

  public static final int trackColorActive = 0x7f03069a;

  public static final int trackColorInactive = 0x7f03069b;

  public static final int trackCornerRadius = 0x7f03069c;

  public static final int trackHeight = 0x7f03069d;

  public static final int trackThickness = 0x7f03069e;

  public static final int trackTint = 0x7f03069f;

  public static final int trackTintMode = 0x7f0306a0;

  public static final int transitionDisable = 0x7f0306a1;

  public static final int transitionEasing = 0x7f0306a2;

  public static final int transitionFlags = 0x7f0306a3;

  public static final int transitionPathRotate = 0x7f0306a4;

  public static final int transitionShapeAppearance = 0x7f0306a5;

  public static final int triggerId = 0x7f0306a6;

  public static final int triggerReceiver = 0x7f0306a7;

  public static final int triggerSlack = 0x7f0306a8;

  public static final int ttcIndex = 0x7f0306a9;

  public static final int twoTargetPreferenceStyle = 0x7f0306aa;

  public static final int type = 0x7f0306ab;

  public static final int type_id = 0x7f0306ac;

  public static final int unchecked_text_color = 0x7f0306ad;

  public static final int unchecked_text_color_v1 = 0x7f0306ae;

  public static final int uninstall_item_text_color = 0x7f0306af;

  public static final int uninstall_page_menu_color = 0x7f0306b0;

  public static final int up_anim_duration = 0x7f0306b1;

  public static final int update_all_bg_color = 0x7f0306b2;

  public static final int update_page_layer_stroke_line_color = 0x7f0306b3;

  public static final int updatesContinuously = 0x7f0306b4;

  public static final int useCompatPadding = 0x7f0306b5;

  public static final int useDisabledAlpha = 0x7f0306b6;

  public static final int useMaterialThemeColors = 0x7f0306b7;

  public static final int useScrollablePreviewNestedFlingLogic = 0x7f0306b8;

  public static final int useSimpleSummaryProvider = 0x7f0306b9;

  public static final int vAccessClickable = 0x7f0306ba;

  public static final int vActionButtonStyle = 0x7f0306bb;

  public static final int vAppIconSize = 0x7f0306bc;

  public static final int vArea = 0x7f0306bd;

  public static final int vAutoApplyTheme = 0x7f0306be;

  public static final int vButtonAnimType = 0x7f0306bf;

  public static final int vButton_size = 0x7f0306c0;

  public static final int vCardMargin = 0x7f0306c1;

  public static final int vCardPadding = 0x7f0306c2;

  public static final int vCardRadius = 0x7f0306c3;

  public static final int vCardSpacing = 0x7f0306c4;

  public static final int vCardType = 0x7f0306c5;

  public static final int vCollapsingTabLayout = 0x7f0306c6;

  public static final int vCustomDefaultIndent = 0x7f0306c7;

  public static final int vCustomIndicator = 0x7f0306c8;

  public static final int vDisFocusDivider = 0x7f0306c9;

  public static final int vDisableReuse = 0x7f0306ca;

  public static final int vDownBgColor = 0x7f0306cb;

  public static final int vFabFillColor = 0x7f0306cc;

  public static final int vFabIcon = 0x7f0306cd;

  public static final int vFabIconSize = 0x7f0306ce;

  public static final int vFabSize = 0x7f0306cf;

  public static final int vFoldPageMargin = 0x7f0306d0;

  public static final int vFollowColor = 0x7f0306d1;

  public static final int vFollowNightSystemColor = 0x7f0306d2;

  public static final int vFrequentRefresh = 0x7f0306d3;

  public static final int vGridAdapter = 0x7f0306d4;

  public static final int vGridColumn = 0x7f0306d5;

  public static final int vGridGutter = 0x7f0306d6;

  public static final int vGridIndentOffset = 0x7f0306d7;

  public static final int vGridMargin = 0x7f0306d8;

  public static final int vGridReference = 0x7f0306d9;

  public static final int vIndentType = 0x7f0306da;

  public static final int vIndicatorMoveType = 0x7f0306db;

  public static final int vIntentStyle = 0x7f0306dc;

  public static final int vIsAlertDialog = 0x7f0306dd;

  public static final int vIsAuthGoogle = 0x7f0306de;

  public static final int vIsAutoAdjustMultiLine = 0x7f0306df;

  public static final int vIsAutoAdjustRow = 0x7f0306e0;

  public static final int vIsCardGroup = 0x7f0306e1;

  public static final int vIsCardStyle = 0x7f0306e2;

  public static final int vIsCoverCN = 0x7f0306e3;

  public static final int vIsEditTextCache = 0x7f0306e4;

  public static final int vIsFormattingEnabled = 0x7f0306e5;

  public static final int vIsGearSeekbar = 0x7f0306e6;

  public static final int vIsGridIndent = 0x7f0306e7;

  public static final int vIsItemClick = 0x7f0306e8;

  public static final int vIsLeftSplitScreen = 0x7f0306e9;

  public static final int vIsLoadingBtn = 0x7f0306ea;

  public static final int vIsNeedSelectedBackground = 0x7f0306eb;

  public static final int vIsOpenVibrancyEffect = 0x7f0306ec;

  public static final int vIsRightIcon = 0x7f0306ed;

  public static final int vIsSplitScreen = 0x7f0306ee;

  public static final int vIsTitleCenter = 0x7f0306ef;

  public static final int vItemMargin = 0x7f0306f0;

  public static final int vKeepBackground = 0x7f0306f1;

  public static final int vKeepLayoutHeight84 = 0x7f0306f2;

  public static final int vLargeOp = 0x7f0306f3;

  public static final int vLeftBottomRadius = 0x7f0306f4;

  public static final int vLeftTopRadius = 0x7f0306f5;

  public static final int vListPadding = 0x7f0306f6;

  public static final int vMaxOp = 0x7f0306f7;

  public static final int vMediumOp = 0x7f0306f8;

  public static final int vMinOp = 0x7f0306f9;

  public static final int vOverSeaFillAlpha = 0x7f0306fa;

  public static final int vProgressIndicatorStyle = 0x7f0306fb;

  public static final int vRightBottomRadius = 0x7f0306fc;

  public static final int vRightTopRadius = 0x7f0306fd;

  public static final int vScrollClickable = 0x7f0306fe;

  public static final int vShadowAnimClose = 0x7f0306ff;

  public static final int vShadowBackColorClicked = 0x7f030700;

  public static final int vShadowColor = 0x7f030701;

  public static final int vShadowDx = 0x7f030702;

  public static final int vShadowDy = 0x7f030703;

  public static final int vShadowIsIntercept = 0x7f030704;

  public static final int vShadowLimit = 0x7f030705;

  public static final int vShadowShow = 0x7f030706;

  public static final int vShouldAutoRefreshFollowColor = 0x7f030707;

  public static final int vShouldAutoRefreshModeColor = 0x7f030708;

  public static final int vSmallOp = 0x7f030709;

  public static final int vSubText = 0x7f03070a;

  public static final int vSubTextColor = 0x7f03070b;

  public static final int vToolBarEditButtonStyle = 0x7f03070c;

  public static final int vToolBarEditCenterTitleStyle = 0x7f03070d;

  public static final int vToolbarNavigationButtonStyle = 0x7f03070e;

  public static final int vToolbarStyle = 0x7f03070f;

  public static final int vTouchIntercept = 0x7f030710;

  public static final int vUseDisplayCutout = 0x7f030711;

  public static final int vUseFullColumn = 0x7f030712;

  public static final int vVFastScrollerEnable = 0x7f030713;

  public static final int vVFastScrollerPaddingBottom = 0x7f030714;

  public static final int vVFastScrollerPaddingEnd = 0x7f030715;

  public static final int vVFastScrollerPaddingStart = 0x7f030716;

  public static final int vVFastScrollerPaddingTop = 0x7f030717;

  public static final int values = 0x7f030718;

  public static final int vautoSizeMaxTextSize = 0x7f030719;

  public static final int vautoSizeMinTextSize = 0x7f03071a;

  public static final int vautoSizePresetSizes = 0x7f03071b;

  public static final int vautoSizeStepGranularity = 0x7f03071c;

  public static final int vautoSizeTextEnableByRom = 0x7f03071d;

  public static final int vautoSizeTextType = 0x7f03071e;

  public static final int vbackgroundCornersRadius = 0x7f03071f;

  public static final int vbackgroundIsFitContentPadding = 0x7f030720;

  public static final int vbackgroundPaddingBottom = 0x7f030721;

  public static final int vbackgroundPaddingTop = 0x7f030722;

  public static final int vbackgroundSizeHeight = 0x7f030723;

  public static final int vbackgroundSolidColor = 0x7f030724;

  public static final int vbackgroundSolidColorDisenable = 0x7f030725;

  public static final int vbackgroundStrokeBoundHide = 0x7f030726;

  public static final int vbackgroundStrokeColor = 0x7f030727;

  public static final int vbackgroundStrokeWidth = 0x7f030728;

  public static final int vbadgeBackgroundColor = 0x7f030729;

  public static final int vbadgeGravity = 0x7f03072a;

  public static final int vbadgeHorizontalOffset = 0x7f03072b;

  public static final int vbadgeHorizontalOffsetWithText = 0x7f03072c;

  public static final int vbadgeInset = 0x7f03072d;

  public static final int vbadgeMaxCharacterCount = 0x7f03072e;

  public static final int vbadgeNumber = 0x7f03072f;

  public static final int vbadgeOuterAnchorView = 0x7f030730;

  public static final int vbadgeRadius = 0x7f030731;

  public static final int vbadgeStyle = 0x7f030732;

  public static final int vbadgeTextColor = 0x7f030733;

  public static final int vbadgeTextInset = 0x7f030734;

  public static final int vbadgeVerticalOffset = 0x7f030735;

  public static final int vbadgeVerticalOffsetWithText = 0x7f030736;

  public static final int vbadgeWidePadding = 0x7f030737;

  public static final int vbadgeWithTextRadius = 0x7f030738;

  public static final int vblankAssistMarginTop = 0x7f030739;

  public static final int vblankAssistTextColor = 0x7f03073a;

  public static final int vblankAssistTextSize = 0x7f03073b;

  public static final int vblankBottomButtonMarginBottom = 0x7f03073c;

  public static final int vblankBottomButtonMarginTop = 0x7f03073d;

  public static final int vblankBottomButtonMinHeight = 0x7f03073e;

  public static final int vblankIconSize = 0x7f03073f;

  public static final int vblankMarginStartEnd = 0x7f030740;

  public static final int vblankOperateMarginTop = 0x7f030741;

  public static final int vblankTextColor = 0x7f030742;

  public static final int vblankTextMarginTop = 0x7f030743;

  public static final int vblankTextSize = 0x7f030744;

  public static final int vblurEnable = 0x7f030745;

  public static final int vblurSource = 0x7f030746;

  public static final int vbuttonGravity = 0x7f030747;

  public static final int vbuttonIconMargin = 0x7f030748;

  public static final int vclearInnerChildBackgroundLevel = 0x7f030749;

  public static final int vclipChildren = 0x7f03074a;

  public static final int vclipToPadding = 0x7f03074b;

  public static final int vcollapseContentDescription = 0x7f03074c;

  public static final int vcollapseIcon = 0x7f03074d;

  public static final int vcolorPrimaryVariant = 0x7f03074e;

  public static final int vcolorSurface = 0x7f03074f;

  public static final int vcolorSurfaceInverse = 0x7f030750;

  public static final int vcolorSurfaceVariant = 0x7f030751;

  public static final int vcornerFamily = 0x7f030752;

  public static final int vcornerFamilyBottomLeft = 0x7f030753;

  public static final int vcornerFamilyBottomRight = 0x7f030754;

  public static final int vcornerFamilyTopLeft = 0x7f030755;

  public static final int vcornerFamilyTopRight = 0x7f030756;

  public static final int vcornerSize = 0x7f030757;

  public static final int vcornerSizeBottomLeft = 0x7f030758;

  public static final int vcornerSizeBottomRight = 0x7f030759;

  public static final int vcornerSizeTopLeft = 0x7f03075a;

  public static final int vcornerSizeTopRight = 0x7f03075b;

  public static final int vdrawableChildInvalidate = 0x7f03075c;

  public static final int veditKeyBoardFocusViewResId = 0x7f03075d;

  public static final int veditTextButton = 0x7f03075e;

  public static final int veditTextPreferenceStyle = 0x7f03075f;

  public static final int veditTextTitle = 0x7f030760;

  public static final int vedittext_warningType = 0x7f030761;

  public static final int velevationOverlayAccentColor = 0x7f030762;

  public static final int velevationOverlayColor = 0x7f030763;

  public static final int velevationOverlayEnabled = 0x7f030764;

  public static final int venableEdgeToEdge = 0x7f030765;

  public static final int venforceMaterialTheme = 0x7f030766;

  public static final int venforceTextAppearance = 0x7f030767;

  public static final int verticalLineColor = 0x7f030768;

  public static final int verticalOffset = 0x7f030769;

  public static final int verticalOffsetWithText = 0x7f03076a;

  public static final int vfollowColorAlpha = 0x7f03076b;

  public static final int vhideAnimationBehavior = 0x7f03076c;

  public static final int viconArrow = 0x7f03076d;

  public static final int viconColorViewModeBgSolid = 0x7f03076e;

  public static final int viewInflaterClass = 0x7f03076f;

  public static final int view_margin = 0x7f030770;

  public static final int view_margin_bottom = 0x7f030771;

  public static final int view_margin_left = 0x7f030772;

  public static final int view_margin_right = 0x7f030773;

  public static final int view_margin_top = 0x7f030774;

  public static final int viewpagerMargin = 0x7f030775;

  public static final int vigourCheckBoxMessageLayout = 0x7f030776;

  public static final int vigourContentLayout = 0x7f030777;

  public static final int vigourDescriptionMessageLayout = 0x7f030778;

  public static final int vigourIconMessageLayout = 0x7f030779;

  public static final int vigourLoadingLayout = 0x7f03077a;

  public static final int vigourMessageLayout1 = 0x7f03077b;

  public static final int vigourMessageLayout2 = 0x7f03077c;

  public static final int vigourMessageLayout3 = 0x7f03077d;

  public static final int vigourProgressLayout = 0x7f03077e;

  public static final int vigourTransportMessageLayout = 0x7f03077f;

  public static final int vindicatorColor = 0x7f030780;

  public static final int vindicatorDirectionCircular = 0x7f030781;

  public static final int vindicatorDirectionLinear = 0x7f030782;

  public static final int vindicatorInset = 0x7f030783;

  public static final int vindicatorSize = 0x7f030784;

  public static final int vindicatorType = 0x7f030785;

  public static final int visibilityMode = 0x7f030786;

  public static final int vivo_crash_btn_background = 0x7f030787;

  public static final int vivo_crash_btn_background_color = 0x7f030788;

  public static final int vivo_crash_btn_cancel_background = 0x7f030789;

  public static final int vivo_crash_btn_margin_top_to_subtitle = 0x7f03078a;

  public static final int vivo_crash_btn_padding_top_and_bottom = 0x7f03078b;

  public static final int vivo_crash_btn_text_color = 0x7f03078c;

  public static final int vivo_crash_btn_text_size = 0x7f03078d;

  public static final int vivo_crash_dialog_background = 0x7f03078e;

  public static final int vivo_crash_dialog_content_margin = 0x7f03078f;

  public static final int vivo_crash_dialog_content_text_color = 0x7f030790;

  public static final int vivo_crash_dialog_content_text_size = 0x7f030791;

  public static final int vivo_crash_line_color = 0x7f030792;

  public static final int vivo_crash_sub_title_background_color = 0x7f030793;

  public static final int vivo_crash_sub_title_margin_top = 0x7f030794;

  public static final int vivo_crash_sub_title_text_color = 0x7f030795;

  public static final int vivo_crash_sub_title_text_size = 0x7f030796;

  public static final int vivo_crash_title_background_color = 0x7f030797;

  public static final int vivo_crash_title_margin_left = 0x7f030798;

  public static final int vivo_crash_title_margin_top = 0x7f030799;

  public static final int vivo_crash_title_text_color = 0x7f03079a;

  public static final int vivo_crash_title_text_size = 0x7f03079b;

  public static final int vlimitFontSize = 0x7f03079c;

  public static final int vlistitem_card_style = 0x7f03079d;

  public static final int vloadFragment = 0x7f03079e;

  public static final int vmarqueenEnableByRom = 0x7f03079f;

  public static final int vmaterialGroupId = 0x7f0307a0;

  public static final int vminHideDelay = 0x7f0307a1;

  public static final int vminTouchTargetSize = 0x7f0307a2;

  public static final int voiceIcon = 0x7f0307a3;

  public static final int vshapeAppearance = 0x7f0307a4;

  public static final int vshapeAppearanceOverlay = 0x7f0307a5;

  public static final int vshowAnimationBehavior = 0x7f0307a6;

  public static final int vshowArrow = 0x7f0307a7;

  public static final int vshowBadge = 0x7f0307a8;

  public static final int vshowDelay = 0x7f0307a9;

  public static final int vshowDivider = 0x7f0307aa;

  public static final int vshowIcon = 0x7f0307ab;

  public static final int vshowLoading = 0x7f0307ac;

  public static final int vshowWidget = 0x7f0307ad;

  public static final int vsrlAccentColor = 0x7f0307ae;

  public static final int vsrlClassicsSpinnerStyle = 0x7f0307af;

  public static final int vsrlClassicsStyle = 0x7f0307b0;

  public static final int vsrlDisableContentWhenLoading = 0x7f0307b1;

  public static final int vsrlDisableContentWhenRefresh = 0x7f0307b2;

  public static final int vsrlDragRate = 0x7f0307b3;

  public static final int vsrlDrawableArrow = 0x7f0307b4;

  public static final int vsrlEnableAutoLoadMore = 0x7f0307b5;

  public static final int vsrlEnableClipFooterWhenFixedBehind = 0x7f0307b6;

  public static final int vsrlEnableClipHeaderWhenFixedBehind = 0x7f0307b7;

  public static final int vsrlEnableFooterFollowWhenLoadFinished = 0x7f0307b8;

  public static final int vsrlEnableFooterFollowWhenNoMoreData = 0x7f0307b9;

  public static final int vsrlEnableFooterTranslationContent = 0x7f0307ba;

  public static final int vsrlEnableHeaderTranslationContent = 0x7f0307bb;

  public static final int vsrlEnableHorizontalDrag = 0x7f0307bc;

  public static final int vsrlEnableLoadMore = 0x7f0307bd;

  public static final int vsrlEnableLoadMoreWhenContentNotFull = 0x7f0307be;

  public static final int vsrlEnableNestedScrolling = 0x7f0307bf;

  public static final int vsrlEnableOverScrollBounce = 0x7f0307c0;

  public static final int vsrlEnableOverScrollDrag = 0x7f0307c1;

  public static final int vsrlEnablePreviewInEditMode = 0x7f0307c2;

  public static final int vsrlEnablePureScrollMode = 0x7f0307c3;

  public static final int vsrlEnableRefresh = 0x7f0307c4;

  public static final int vsrlEnableScrollContentWhenLoaded = 0x7f0307c5;

  public static final int vsrlEnableScrollContentWhenRefreshed = 0x7f0307c6;

  public static final int vsrlFinishDuration = 0x7f0307c7;

  public static final int vsrlFixedFooterViewId = 0x7f0307c8;

  public static final int vsrlFixedHeaderViewId = 0x7f0307c9;

  public static final int vsrlFooterHeight = 0x7f0307ca;

  public static final int vsrlFooterInsetStart = 0x7f0307cb;

  public static final int vsrlFooterInsetStartOverly = 0x7f0307cc;

  public static final int vsrlFooterInsetStartOverlyColor = 0x7f0307cd;

  public static final int vsrlFooterMaxDragRate = 0x7f0307ce;

  public static final int vsrlFooterTranslationViewId = 0x7f0307cf;

  public static final int vsrlFooterTriggerRate = 0x7f0307d0;

  public static final int vsrlHeaderHeight = 0x7f0307d1;

  public static final int vsrlHeaderInsetStart = 0x7f0307d2;

  public static final int vsrlHeaderInsetStartOverly = 0x7f0307d3;

  public static final int vsrlHeaderInsetStartOverlyColor = 0x7f0307d4;

  public static final int vsrlHeaderMaxDragRate = 0x7f0307d5;

  public static final int vsrlHeaderTranslationViewId = 0x7f0307d6;

  public static final int vsrlHeaderTriggerRate = 0x7f0307d7;

  public static final int vsrlPrimaryColor = 0x7f0307d8;

  public static final int vsrlReboundDuration = 0x7f0307d9;

  public static final int vsrlTextFailed = 0x7f0307da;

  public static final int vsrlTextFinish = 0x7f0307db;

  public static final int vsrlTextLoading = 0x7f0307dc;

  public static final int vsrlTextNothing = 0x7f0307dd;

  public static final int vsrlTextPulling = 0x7f0307de;

  public static final int vsrlTextRefreshing = 0x7f0307df;

  public static final int vsrlTextRelease = 0x7f0307e0;

  public static final int vsrlTextSecondary = 0x7f0307e1;

  public static final int vsubtitle = 0x7f0307e2;

  public static final int vtabBackground = 0x7f0307e3;

  public static final int vtabContentStart = 0x7f0307e4;

  public static final int vtabGravity = 0x7f0307e5;

  public static final int vtabIconTint = 0x7f0307e6;

  public static final int vtabIconTintMode = 0x7f0307e7;

  public static final int vtabIndicator = 0x7f0307e8;

  public static final int vtabIndicatorAnimationDuration = 0x7f0307e9;

  public static final int vtabIndicatorAnimationMode = 0x7f0307ea;

  public static final int vtabIndicatorColor = 0x7f0307eb;

  public static final int vtabIndicatorFullWidth = 0x7f0307ec;

  public static final int vtabIndicatorGravity = 0x7f0307ed;

  public static final int vtabIndicatorHeight = 0x7f0307ee;

  public static final int vtabInlineLabel = 0x7f0307ef;

  public static final int vtabMaxWidth = 0x7f0307f0;

  public static final int vtabMinWidth = 0x7f0307f1;

  public static final int vtabMode = 0x7f0307f2;

  public static final int vtabPadding = 0x7f0307f3;

  public static final int vtabPaddingBottom = 0x7f0307f4;

  public static final int vtabPaddingEnd = 0x7f0307f5;

  public static final int vtabPaddingStart = 0x7f0307f6;

  public static final int vtabPaddingTop = 0x7f0307f7;

  public static final int vtabRippleColor = 0x7f0307f8;

  public static final int vtabSelectedTextColor = 0x7f0307f9;

  public static final int vtabTextAppearance = 0x7f0307fa;

  public static final int vtabTextColor = 0x7f0307fb;

  public static final int vtabUnboundedRipple = 0x7f0307fc;

  public static final int vtextAppearancePreferenceCategory = 0x7f0307fd;

  public static final int vtextAppearancePreferenceSubtitle = 0x7f0307fe;

  public static final int vtextAppearancePreferenceSummary = 0x7f0307ff;

  public static final int vtextAppearancePreferenceTitle = 0x7f030800;

  public static final int vtextColorViewModeBgNo = 0x7f030801;

  public static final int vtextColorViewModeBgSolid = 0x7f030802;

  public static final int vtoolbarCollapsingTextSize = 0x7f030803;

  public static final int vtoolbarCurThemeId = 0x7f030804;

  public static final int vtoolbarDividerColorResId = 0x7f030805;

  public static final int vtoolbarExpandedHeight = 0x7f030806;

  public static final int vtoolbarExpandedTextSize = 0x7f030807;

  public static final int vtoolbarHeightType = 0x7f030808;

  public static final int vtrackColor = 0x7f030809;

  public static final int vtrackCornerRadius = 0x7f03080a;

  public static final int vtrackThickness = 0x7f03080b;

  public static final int vuseDefaultBgSolidcolor = 0x7f03080c;

  public static final int warmth = 0x7f03080d;

  public static final int waveDecay = 0x7f03080e;

  public static final int waveOffset = 0x7f03080f;

  public static final int wavePeriod = 0x7f030810;

  public static final int waveShape = 0x7f030811;

  public static final int waveVariesBy = 0x7f030812;

  public static final int widgetLayout = 0x7f030813;

  public static final int windowActionBar = 0x7f030814;

  public static final int windowActionBarOverlay = 0x7f030815;

  public static final int windowActionModeOverlay = 0x7f030816;

  public static final int windowFixedHeightMajor = 0x7f030817;

  public static final int windowFixedHeightMinor = 0x7f030818;

  public static final int windowFixedWidthMajor = 0x7f030819;

  public static final int windowFixedWidthMinor = 0x7f03081a;

  public static final int windowMinWidthMajor = 0x7f03081b;

  public static final int windowMinWidthMinor = 0x7f03081c;

  public static final int windowNoTitle = 0x7f03081d;

  public static final int wlan_automatic_updates_tip_text_color = 0x7f03081e;

  public static final int yearSelectedStyle = 0x7f03081f;

  public static final int yearStyle = 0x7f030820;

  public static final int yearTodayStyle = 0x7f030821;

  /**
   * The empty private constructor replaces the default public one, so no instance can be created
   * from outside the class. No instance is needed, since every member is static.
   */
  private R$attr() {}
}
