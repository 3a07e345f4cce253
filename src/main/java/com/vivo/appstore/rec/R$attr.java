/*
 * Holds one public static final int identifier for each theme or style attribute that the app's
 * views and styles refer to. Each value sits in the 0x7f04xxxx range. Names appear in sorted
 * order, and the values rise down the list. Code hands these numbers to Android wherever an
 * attribute id is expected, for example when resolving a value from the current theme or reading
 * styled attributes. The class keeps no state and cannot be instantiated.
 */
package com.vivo.appstore.rec;

/**
 * Declared final and given only a private constructor, so no subclass can add or shadow members.
 * Every use goes through the class name, as in R$attr.colorPrimary.
 */
public final class R$attr {
  /**
   * This is the lowest value in the class. The fields after it count upward from here, so
   * 0x7f040000 is followed by 0x7f040001 for FlowLayout_item_space.
   */
  public static final int FlowLayout_is_fill = 0x7f040000;

  /**
   * Each field is a static final int with a constant initializer, so Java copies the number into
   * any class that reads it at compile time. A class compiled against an earlier copy of these
   * values keeps the old number until it is recompiled.
   */
  public static final int FlowLayout_item_space = 0x7f040001;

  public static final int FlowLayout_line_space_extra = 0x7f040002;

  public static final int FlowLayout_log_tag_extra = 0x7f040003;

  public static final int FlowLayout_maxLines = 0x7f040004;

  public static final int VCheckBox_Background = 0x7f040005;

  public static final int VCheckBox_Frame = 0x7f040006;

  public static final int VCheckBox_Tick = 0x7f040007;

  public static final int VDialogButton1Style = 0x7f040008;

  public static final int VDialogButton2Style = 0x7f040009;

  public static final int VDialogButton3Style = 0x7f04000a;

  public static final int VProgressBar_Circle = 0x7f04000b;

  public static final int VProgressBar_Point = 0x7f04000c;

  public static final int VRadioButton_Background = 0x7f04000d;

  public static final int VRadioButton_Frame = 0x7f04000e;

  public static final int actionBarDivider = 0x7f04000f;

  public static final int actionBarItemBackground = 0x7f040010;

  public static final int actionBarPopupTheme = 0x7f040011;

  public static final int actionBarSize = 0x7f040012;

  public static final int actionBarSplitStyle = 0x7f040013;

  public static final int actionBarStyle = 0x7f040014;

  public static final int actionBarTabBarStyle = 0x7f040015;

  public static final int actionBarTabStyle = 0x7f040016;

  public static final int actionBarTabTextStyle = 0x7f040017;

  public static final int actionBarTheme = 0x7f040018;

  public static final int actionBarWidgetTheme = 0x7f040019;

  public static final int actionButtonStyle = 0x7f04001a;

  public static final int actionDropDownStyle = 0x7f04001b;

  public static final int actionLayout = 0x7f04001c;

  public static final int actionMenuTextAppearance = 0x7f04001d;

  public static final int actionMenuTextColor = 0x7f04001e;

  public static final int actionModeBackground = 0x7f04001f;

  public static final int actionModeCloseButtonStyle = 0x7f040020;

  public static final int actionModeCloseContentDescription = 0x7f040021;

  public static final int actionModeCloseDrawable = 0x7f040022;

  public static final int actionModeCopyDrawable = 0x7f040023;

  public static final int actionModeCutDrawable = 0x7f040024;

  public static final int actionModeFindDrawable = 0x7f040025;

  public static final int actionModePasteDrawable = 0x7f040026;

  public static final int actionModePopupWindowStyle = 0x7f040027;

  public static final int actionModeSelectAllDrawable = 0x7f040028;

  public static final int actionModeShareDrawable = 0x7f040029;

  public static final int actionModeSplitBackground = 0x7f04002a;

  public static final int actionModeStyle = 0x7f04002b;

  public static final int actionModeTheme = 0x7f04002c;

  public static final int actionModeWebSearchDrawable = 0x7f04002d;

  public static final int actionOverflowButtonStyle = 0x7f04002e;

  public static final int actionOverflowMenuStyle = 0x7f04002f;

  public static final int actionProviderClass = 0x7f040030;

  public static final int actionTextColorAlpha = 0x7f040031;

  public static final int actionViewClass = 0x7f040032;

  public static final int activityChooserViewStyle = 0x7f040033;

  public static final int adSize = 0x7f040034;

  public static final int adSizes = 0x7f040035;

  public static final int adUnitId = 0x7f040036;

  public static final int adapterDark = 0x7f040037;

  public static final int adjustable = 0x7f040038;

  public static final int alertDialogButtonGroupStyle = 0x7f040039;

  public static final int alertDialogCenterButtons = 0x7f04003a;

  public static final int alertDialogStyle = 0x7f04003b;

  public static final int alertDialogTheme = 0x7f04003c;

  public static final int allowDividerAbove = 0x7f04003d;

  public static final int allowDividerAfterLastItem = 0x7f04003e;

  public static final int allowDividerBelow = 0x7f04003f;

  public static final int allowStacking = 0x7f040040;

  public static final int alpahEnd = 0x7f040041;

  public static final int alpha = 0x7f040042;

  public static final int alphabeticModifiers = 0x7f040043;

  public static final int altSrc = 0x7f040044;

  public static final int animType = 0x7f040045;

  public static final int animate_relativeTo = 0x7f040046;

  public static final int animationMode = 0x7f040047;

  public static final int appBarLayoutStyle = 0x7f040048;

  public static final int applyMotionScene = 0x7f040049;

  public static final int arcMode = 0x7f04004a;

  public static final int arrowHeadLength = 0x7f04004b;

  public static final int arrowShaftLength = 0x7f04004c;

  public static final int attributeName = 0x7f04004d;

  public static final int autoCompleteTextViewStyle = 0x7f04004e;

  public static final int autoSizeMaxTextSize = 0x7f04004f;

  public static final int autoSizeMinTextSize = 0x7f040050;

  public static final int autoSizePresetSizes = 0x7f040051;

  public static final int autoSizeStepGranularity = 0x7f040052;

  public static final int autoSizeTextType = 0x7f040053;

  public static final int autoTransition = 0x7f040054;

  public static final int background = 0x7f040055;

  public static final int backgroundColor = 0x7f040056;

  public static final int backgroundInsetBottom = 0x7f040057;

  public static final int backgroundInsetEnd = 0x7f040058;

  public static final int backgroundInsetStart = 0x7f040059;

  public static final int backgroundInsetTop = 0x7f04005a;

  public static final int backgroundOverlayColorAlpha = 0x7f04005b;

  public static final int backgroundSplit = 0x7f04005c;

  public static final int backgroundStacked = 0x7f04005d;

  public static final int backgroundTint = 0x7f04005e;

  public static final int backgroundTintMode = 0x7f04005f;

  public static final int badgeGravity = 0x7f040060;

  public static final int badgeRadius = 0x7f040061;

  public static final int badgeStyle = 0x7f040062;

  public static final int badgeTextColor = 0x7f040063;

  public static final int badgeWidePadding = 0x7f040064;

  public static final int badgeWithTextRadius = 0x7f040065;

  public static final int barLength = 0x7f040066;

  public static final int barrierAllowsGoneWidgets = 0x7f040067;

  public static final int barrierDirection = 0x7f040068;

  public static final int barrierMargin = 0x7f040069;

  public static final int base_page_bg_color = 0x7f04006a;

  public static final int base_page_bg_color_app_manager = 0x7f04006b;

  public static final int base_page_bg_color_card_style = 0x7f04006c;

  public static final int behavior_autoHide = 0x7f04006d;

  public static final int behavior_autoShrink = 0x7f04006e;

  public static final int behavior_draggable = 0x7f04006f;

  public static final int behavior_expandedOffset = 0x7f040070;

  public static final int behavior_fitToContents = 0x7f040071;

  public static final int behavior_halfExpandedRatio = 0x7f040072;

  public static final int behavior_hideable = 0x7f040073;

  public static final int behavior_overlapTop = 0x7f040074;

  public static final int behavior_peekHeight = 0x7f040075;

  public static final int behavior_saveFlags = 0x7f040076;

  public static final int behavior_skipCollapsed = 0x7f040077;

  public static final int bgResId = 0x7f040078;

  public static final int bg_color = 0x7f040079;

  public static final int blankAssistText = 0x7f04007a;

  public static final int blankText = 0x7f04007b;

  public static final int blurShareGroupId = 0x7f04007c;

  public static final int boolButtonBgOff = 0x7f04007d;

  public static final int boolButtonBgOn = 0x7f04007e;

  public static final int boolButtonCircleColor = 0x7f04007f;

  public static final int boolButtonHand = 0x7f040080;

  public static final int boolButtonHandDisabled = 0x7f040081;

  public static final int boolButtonHandLeft = 0x7f040082;

  public static final int boolButtonHandLeftDisabled = 0x7f040083;

  public static final int boolButtonHandMaxWidth = 0x7f040084;

  public static final int boolButtonHandRight = 0x7f040085;

  public static final int boolButtonHandRightDisabled = 0x7f040086;

  public static final int boolButtonPaddingBottom = 0x7f040087;

  public static final int boolButtonPaddingTop = 0x7f040088;

  public static final int bool_switch_thumb_off_color = 0x7f040089;

  public static final int bool_switch_thumb_on_color = 0x7f04008a;

  public static final int bool_switch_track_off_color = 0x7f04008b;

  public static final int bool_switch_track_on_color = 0x7f04008c;

  public static final int borderWidth = 0x7f04008d;

  public static final int borderlessButtonStyle = 0x7f04008e;

  public static final int bottomAppBarStyle = 0x7f04008f;

  public static final int bottomBackground = 0x7f040090;

  public static final int bottomButtonColor = 0x7f040091;

  public static final int bottomButtonText = 0x7f040092;

  public static final int bottomInsetScrimEnabled = 0x7f040093;

  public static final int bottomNavigationStyle = 0x7f040094;

  public static final int bottomSheetDialogTheme = 0x7f040095;

  public static final int bottomSheetStyle = 0x7f040096;

  public static final int boxBackgroundColor = 0x7f040097;

  public static final int boxBackgroundMode = 0x7f040098;

  public static final int boxCollapsedPaddingTop = 0x7f040099;

  public static final int boxCornerRadiusBottomEnd = 0x7f04009a;

  public static final int boxCornerRadiusBottomStart = 0x7f04009b;

  public static final int boxCornerRadiusTopEnd = 0x7f04009c;

  public static final int boxCornerRadiusTopStart = 0x7f04009d;

  public static final int boxStrokeColor = 0x7f04009e;

  public static final int boxStrokeErrorColor = 0x7f04009f;

  public static final int boxStrokeWidth = 0x7f0400a0;

  public static final int boxStrokeWidthFocused = 0x7f0400a1;

  public static final int brightness = 0x7f0400a2;

  public static final int bubbleArrowDownLeftRadius = 0x7f0400a3;

  public static final int bubbleArrowDownRightRadius = 0x7f0400a4;

  public static final int bubbleArrowTopLeftRadius = 0x7f0400a5;

  public static final int bubbleArrowTopRightRadius = 0x7f0400a6;

  public static final int bubbleBgRes = 0x7f0400a7;

  public static final int bubbleBorderColor = 0x7f0400a8;

  public static final int bubbleBorderSize = 0x7f0400a9;

  public static final int bubbleColor = 0x7f0400aa;

  public static final int bubbleLeftDownRadius = 0x7f0400ab;

  public static final int bubbleLeftTopRadius = 0x7f0400ac;

  public static final int bubblePadding = 0x7f0400ad;

  public static final int bubbleRadius = 0x7f0400ae;

  public static final int bubbleRightDownRadius = 0x7f0400af;

  public static final int bubbleRightTopRadius = 0x7f0400b0;

  public static final int buttonBarButtonStyle = 0x7f0400b1;

  public static final int buttonBarNegativeButtonStyle = 0x7f0400b2;

  public static final int buttonBarNeutralButtonStyle = 0x7f0400b3;

  public static final int buttonBarPositiveButtonStyle = 0x7f0400b4;

  public static final int buttonBarStyle = 0x7f0400b5;

  public static final int buttonCompat = 0x7f0400b6;

  public static final int buttonGravity = 0x7f0400b7;

  public static final int buttonIconDimen = 0x7f0400b8;

  public static final int buttonPanelSideLayout = 0x7f0400b9;

  public static final int buttonStyle = 0x7f0400ba;

  public static final int buttonStyleSmall = 0x7f0400bb;

  public static final int buttonTint = 0x7f0400bc;

  public static final int buttonTintMode = 0x7f0400bd;

  public static final int button_height = 0x7f0400be;

  public static final int button_right_margin = 0x7f0400bf;

  public static final int button_stroke_line_color = 0x7f0400c0;

  public static final int button_stroke_line_color_v1 = 0x7f0400c1;

  public static final int button_stroke_line_color_v2 = 0x7f0400c2;

  public static final int button_stroke_line_color_v3 = 0x7f0400c3;

  public static final int button_stroke_line_color_v4 = 0x7f0400c4;

  public static final int button_stroke_line_color_v5 = 0x7f0400c5;

  public static final int button_stroke_line_color_v6 = 0x7f0400c6;

  public static final int button_style = 0x7f0400c7;

  public static final int button_width = 0x7f0400c8;

  public static final int canLoop = 0x7f0400c9;

  public static final int can_scroll_vertical = 0x7f0400ca;

  public static final int cardBackgroundColor = 0x7f0400cb;

  public static final int cardCornerRadius = 0x7f0400cc;

  public static final int cardElevation = 0x7f0400cd;

  public static final int cardForegroundColor = 0x7f0400ce;

  public static final int cardMaxElevation = 0x7f0400cf;

  public static final int cardPreventCornerOverlap = 0x7f0400d0;

  public static final int cardUseCompatPadding = 0x7f0400d1;

  public static final int cardViewStyle = 0x7f0400d2;

  public static final int card_bg_color = 0x7f0400d3;

  /**
   * The _v1 to _v8 variants are separate attributes, each with its own id, rather than offsets
   * from card_bg_color. A caller has to name the exact variant it wants.
   */
  public static final int card_bg_color_v1 = 0x7f0400d4;

  public static final int card_bg_color_v2 = 0x7f0400d5;

  public static final int card_bg_color_v3 = 0x7f0400d6;

  public static final int card_bg_color_v4 = 0x7f0400d7;

  public static final int card_bg_color_v5 = 0x7f0400d8;

  public static final int card_bg_color_v6 = 0x7f0400d9;

  public static final int card_bg_color_v7 = 0x7f0400da;

  public static final int card_bg_color_v8 = 0x7f0400db;

  public static final int centerBackground = 0x7f0400dc;

  public static final int centerButtonColor = 0x7f0400dd;

  public static final int centerButtonOrientation = 0x7f0400de;

  public static final int centerTitle = 0x7f0400df;

  public static final int chainUseRtl = 0x7f0400e0;

  public static final int checkBoxPreferenceStyle = 0x7f0400e1;

  public static final int check_model = 0x7f0400e2;

  public static final int checkboxStyle = 0x7f0400e3;

  public static final int checkbox_compat_type = 0x7f0400e4;

  public static final int checkbox_disable_global_theme = 0x7f0400e5;

  public static final int checkbox_follow_sys_color = 0x7f0400e6;

  public static final int checkedButton = 0x7f0400e7;

  public static final int checkedChip = 0x7f0400e8;

  public static final int checkedIcon = 0x7f0400e9;

  public static final int checkedIconEnabled = 0x7f0400ea;

  public static final int checkedIconMargin = 0x7f0400eb;

  public static final int checkedIconSize = 0x7f0400ec;

  public static final int checkedIconTint = 0x7f0400ed;

  public static final int checkedIconVisible = 0x7f0400ee;

  public static final int checkedTextViewStyle = 0x7f0400ef;

  public static final int chipBackgroundColor = 0x7f0400f0;

  public static final int chipCornerRadius = 0x7f0400f1;

  public static final int chipEndPadding = 0x7f0400f2;

  public static final int chipGroupStyle = 0x7f0400f3;

  public static final int chipIcon = 0x7f0400f4;

  public static final int chipIconEnabled = 0x7f0400f5;

  public static final int chipIconSize = 0x7f0400f6;

  public static final int chipIconTint = 0x7f0400f7;

  public static final int chipIconVisible = 0x7f0400f8;

  public static final int chipMinHeight = 0x7f0400f9;

  public static final int chipMinTouchTargetSize = 0x7f0400fa;

  public static final int chipSpacing = 0x7f0400fb;

  public static final int chipSpacingHorizontal = 0x7f0400fc;

  public static final int chipSpacingVertical = 0x7f0400fd;

  public static final int chipStandaloneStyle = 0x7f0400fe;

  public static final int chipStartPadding = 0x7f0400ff;

  public static final int chipStrokeColor = 0x7f040100;

  public static final int chipStrokeWidth = 0x7f040101;

  public static final int chipStyle = 0x7f040102;

  public static final int chipSurfaceColor = 0x7f040103;

  public static final int circleRadius = 0x7f040104;

  public static final int circularProgressIndicatorStyle = 0x7f040105;

  public static final int clean_up_card_bg = 0x7f040106;

  public static final int clean_up_card_bg_stroke_color = 0x7f040107;

  public static final int clean_up_card_text_color_v1 = 0x7f040108;

  public static final int clean_up_card_text_color_v2 = 0x7f040109;

  public static final int clickAction = 0x7f04010a;

  public static final int click_color = 0x7f04010b;

  public static final int clockFaceBackgroundColor = 0x7f04010c;

  public static final int clockHandColor = 0x7f04010d;

  public static final int clockIcon = 0x7f04010e;

  public static final int clockNumberTextColor = 0x7f04010f;

  public static final int closeIcon = 0x7f040110;

  public static final int closeIconEnabled = 0x7f040111;

  public static final int closeIconEndPadding = 0x7f040112;

  public static final int closeIconSize = 0x7f040113;

  public static final int closeIconStartPadding = 0x7f040114;

  public static final int closeIconTint = 0x7f040115;

  public static final int closeIconVisible = 0x7f040116;

  public static final int closeImgHeight = 0x7f040117;

  public static final int closeImgMarginEnd = 0x7f040118;

  public static final int closeImgWidth = 0x7f040119;

  public static final int closeItemLayout = 0x7f04011a;

  public static final int collapseContentDescription = 0x7f04011b;

  public static final int collapseIcon = 0x7f04011c;

  public static final int collapsedSize = 0x7f04011d;

  public static final int collapsedTitleGravity = 0x7f04011e;

  public static final int collapsedTitleTextAppearance = 0x7f04011f;

  public static final int collapsedTitleTextColor = 0x7f040120;

  public static final int collapsingToolbarLayoutLargeSize = 0x7f040121;

  public static final int collapsingToolbarLayoutLargeStyle = 0x7f040122;

  public static final int collapsingToolbarLayoutMediumSize = 0x7f040123;

  public static final int collapsingToolbarLayoutMediumStyle = 0x7f040124;

  public static final int collapsingToolbarLayoutStyle = 0x7f040125;

  public static final int color = 0x7f040126;

  public static final int colorAccent = 0x7f040127;

  public static final int colorBackgroundFloating = 0x7f040128;

  public static final int colorButtonNormal = 0x7f040129;

  public static final int colorContainer = 0x7f04012a;

  public static final int colorControlActivated = 0x7f04012b;

  public static final int colorControlHighlight = 0x7f04012c;

  public static final int colorControlNormal = 0x7f04012d;

  public static final int colorError = 0x7f04012e;

  public static final int colorErrorContainer = 0x7f04012f;

  public static final int colorOnBackground = 0x7f040130;

  public static final int colorOnContainer = 0x7f040131;

  public static final int colorOnError = 0x7f040132;

  public static final int colorOnErrorContainer = 0x7f040133;

  public static final int colorOnPrimary = 0x7f040134;

  public static final int colorOnPrimaryContainer = 0x7f040135;

  public static final int colorOnPrimarySurface = 0x7f040136;

  public static final int colorOnSecondary = 0x7f040137;

  public static final int colorOnSecondaryContainer = 0x7f040138;

  public static final int colorOnSurface = 0x7f040139;

  public static final int colorOnSurfaceInverse = 0x7f04013a;

  public static final int colorOnSurfaceVariant = 0x7f04013b;

  public static final int colorOnTertiary = 0x7f04013c;

  public static final int colorOnTertiaryContainer = 0x7f04013d;

  public static final int colorOutline = 0x7f04013e;

  public static final int colorPrimary = 0x7f04013f;

  public static final int colorPrimaryContainer = 0x7f040140;

  public static final int colorPrimaryDark = 0x7f040141;

  public static final int colorPrimaryInverse = 0x7f040142;

  public static final int colorPrimarySurface = 0x7f040143;

  public static final int colorPrimaryVariant = 0x7f040144;

  public static final int colorSecondary = 0x7f040145;

  public static final int colorSecondaryContainer = 0x7f040146;

  public static final int colorSecondaryVariant = 0x7f040147;

  public static final int colorSurface = 0x7f040148;

  public static final int colorSurfaceInverse = 0x7f040149;

  public static final int colorSurfaceVariant = 0x7f04014a;

  public static final int colorSwitchThumbNormal = 0x7f04014b;

  public static final int colorTertiary = 0x7f04014c;

  public static final int colorTertiaryContainer = 0x7f04014d;

  public static final int color_voice_btn_bg = 0x7f04014e;

  public static final int color_voice_btn_content = 0x7f04014f;

  public static final int color_voice_btn_content_fill = 0x7f040150;

  public static final int color_voice_btn_content_stroke = 0x7f040151;

  public static final int commitIcon = 0x7f040152;

  public static final int constraintSet = 0x7f040153;

  public static final int constraintSetEnd = 0x7f040154;

  public static final int constraintSetStart = 0x7f040155;

  public static final int constraint_referenced_ids = 0x7f040156;

  public static final int constraints = 0x7f040157;

  public static final int content = 0x7f040158;

  public static final int contentDescription = 0x7f040159;

  public static final int contentInsetEnd = 0x7f04015a;

  public static final int contentInsetEndWithActions = 0x7f04015b;

  public static final int contentInsetLeft = 0x7f04015c;

  public static final int contentInsetRight = 0x7f04015d;

  public static final int contentInsetStart = 0x7f04015e;

  public static final int contentInsetStartWithNavigation = 0x7f04015f;

  public static final int contentMarginStart = 0x7f040160;

  public static final int contentPadding = 0x7f040161;

  public static final int contentPaddingBottom = 0x7f040162;

  public static final int contentPaddingEnd = 0x7f040163;

  public static final int contentPaddingLeft = 0x7f040164;

  public static final int contentPaddingRight = 0x7f040165;

  public static final int contentPaddingStart = 0x7f040166;

  public static final int contentPaddingTop = 0x7f040167;

  public static final int contentPaddingTopBottom = 0x7f040168;

  public static final int contentScrim = 0x7f040169;

  public static final int contentTextSize = 0x7f04016a;

  public static final int contentWidgetType = 0x7f04016b;

  public static final int content_padding = 0x7f04016c;

  public static final int contrast = 0x7f04016d;

  public static final int controlBackground = 0x7f04016e;

  public static final int coordinatorLayoutStyle = 0x7f04016f;

  public static final int cornerFamily = 0x7f040170;

  public static final int cornerFamilyBottomLeft = 0x7f040171;

  public static final int cornerFamilyBottomRight = 0x7f040172;

  public static final int cornerFamilyTopLeft = 0x7f040173;

  public static final int cornerFamilyTopRight = 0x7f040174;

  public static final int cornerFillet = 0x7f040175;

  public static final int cornerRadius = 0x7f040176;

  public static final int cornerSize = 0x7f040177;

  public static final int cornerSizeBottomLeft = 0x7f040178;

  public static final int cornerSizeBottomRight = 0x7f040179;

  public static final int cornerSizeTopLeft = 0x7f04017a;

  public static final int cornerSizeTopRight = 0x7f04017b;

  public static final int counterEnabled = 0x7f04017c;

  public static final int counterMaxLength = 0x7f04017d;

  public static final int counterOverflowTextAppearance = 0x7f04017e;

  public static final int counterOverflowTextColor = 0x7f04017f;

  public static final int counterTextAppearance = 0x7f040180;

  public static final int counterTextColor = 0x7f040181;

  public static final int crossfade = 0x7f040182;

  public static final int currentState = 0x7f040183;

  public static final int curveFit = 0x7f040184;

  public static final int customBoolean = 0x7f040185;

  public static final int customColorDrawableValue = 0x7f040186;

  public static final int customColorValue = 0x7f040187;

  public static final int customDimension = 0x7f040188;

  public static final int customFloatValue = 0x7f040189;

  public static final int customIndicatorOffset = 0x7f04018a;

  public static final int customIntegerValue = 0x7f04018b;

  public static final int customLongClickBgColor = 0x7f04018c;

  public static final int customNavigationLayout = 0x7f04018d;

  public static final int customPixelDimension = 0x7f04018e;

  public static final int customSelectedColor = 0x7f04018f;

  public static final int customStringValue = 0x7f040190;

  public static final int customStyle = 0x7f040191;

  public static final int customTabIndicatorGravity = 0x7f040192;

  public static final int customUnselectedColor = 0x7f040193;

  public static final int custom_bg = 0x7f040194;

  public static final int custom_layer_view_color = 0x7f040195;

  public static final int custom_layer_view_color_v1 = 0x7f040196;

  public static final int custom_layer_view_color_v2 = 0x7f040197;

  public static final int custom_layer_view_color_v3 = 0x7f040198;

  public static final int custom_layer_view_color_v4 = 0x7f040199;

  public static final int custom_layer_view_color_v5 = 0x7f04019a;

  public static final int custom_layer_view_color_v6 = 0x7f04019b;

  public static final int dayInvalidStyle = 0x7f04019c;

  public static final int daySelectedStyle = 0x7f04019d;

  public static final int dayStyle = 0x7f04019e;

  public static final int dayTodayStyle = 0x7f04019f;

  public static final int deep_clean_text_color = 0x7f0401a0;

  public static final int defaultDuration = 0x7f0401a1;

  public static final int defaultQueryHint = 0x7f0401a2;

  public static final int defaultState = 0x7f0401a3;

  public static final int defaultValue = 0x7f0401a4;

  public static final int deltaPolarAngle = 0x7f0401a5;

  public static final int deltaPolarRadius = 0x7f0401a6;

  public static final int dependency = 0x7f0401a7;

  public static final int deriveConstraintsFrom = 0x7f0401a8;

  public static final int description = 0x7f0401a9;

  public static final int detail_had_order_bg_color = 0x7f0401aa;

  public static final int detail_had_order_text_color = 0x7f0401ab;

  public static final int detail_not_order_bg_color = 0x7f0401ac;

  public static final int detail_not_order_text_color = 0x7f0401ad;

  public static final int dialogBackground = 0x7f0401ae;

  public static final int dialogBottomBoundsHeight = 0x7f0401af;

  public static final int dialogBottomMargin = 0x7f0401b0;

  public static final int dialogButtonDividerColor = 0x7f0401b1;

  public static final int dialogButtonDividerWidth = 0x7f0401b2;

  public static final int dialogButtonPanelBottomMargin = 0x7f0401b3;

  public static final int dialogButtonPanelButtonEndMargin = 0x7f0401b4;

  public static final int dialogButtonPanelButtonMarkStartMargin = 0x7f0401b5;

  public static final int dialogButtonPanelButtonStartMargin = 0x7f0401b6;

  public static final int dialogButtonPanelDivider = 0x7f0401b7;

  public static final int dialogButtonPanelEndMargin = 0x7f0401b8;

  public static final int dialogButtonPanelStartMargin = 0x7f0401b9;

  public static final int dialogButtonPanelTopMargin = 0x7f0401ba;

  public static final int dialogButtonPanelTopStub = 0x7f0401bb;

  public static final int dialogCheckboxBottomPadding = 0x7f0401bc;

  public static final int dialogCheckboxStartPadding = 0x7f0401bd;

  public static final int dialogCheckboxTopPadding = 0x7f0401be;

  public static final int dialogContentBottomPadding = 0x7f0401bf;

  public static final int dialogContentBottomPaddingNoButton = 0x7f0401c0;

  public static final int dialogContentEndMargin = 0x7f0401c1;

  public static final int dialogContentEndPadding = 0x7f0401c2;

  public static final int dialogContentStartMargin = 0x7f0401c3;

  public static final int dialogContentStartPadding = 0x7f0401c4;

  public static final int dialogContentTopPadding = 0x7f0401c5;

  public static final int dialogContentTopPaddingNoTitle = 0x7f0401c6;

  public static final int dialogCornerRadius = 0x7f0401c7;

  public static final int dialogDescriptionStyle = 0x7f0401c8;

  public static final int dialogDescriptionTextColor = 0x7f0401c9;

  public static final int dialogDividerColor = 0x7f0401ca;

  public static final int dialogDividerHeight = 0x7f0401cb;

  public static final int dialogElevation = 0x7f0401cc;

  public static final int dialogEndMargin = 0x7f0401cd;

  public static final int dialogIcon = 0x7f0401ce;

  public static final int dialogIconStyle = 0x7f0401cf;

  public static final int dialogLayout = 0x7f0401d0;

  public static final int dialogListItemBottomPadding = 0x7f0401d1;

  public static final int dialogListItemDividerBackground = 0x7f0401d2;

  public static final int dialogListItemEndPadding = 0x7f0401d3;

  public static final int dialogListItemIconContainerPadding = 0x7f0401d4;

  public static final int dialogListItemIconContainerSize = 0x7f0401d5;

  public static final int dialogListItemIconSize = 0x7f0401d6;

  public static final int dialogListItemMultiChoiceMinHeight = 0x7f0401d7;

  public static final int dialogListItemMultiMinHeight = 0x7f0401d8;

  public static final int dialogListItemMultiRadioPadding = 0x7f0401d9;

  public static final int dialogListItemSingleChoiceMinHeight = 0x7f0401da;

  public static final int dialogListItemSingleIconMinHeight = 0x7f0401db;

  public static final int dialogListItemSingleMinHeight = 0x7f0401dc;

  public static final int dialogListItemStartPadding = 0x7f0401dd;

  public static final int dialogListItemTopPadding = 0x7f0401de;

  public static final int dialogListMainItem = 0x7f0401df;

  public static final int dialogListMainItemTextColor = 0x7f0401e0;

  public static final int dialogListSubItem = 0x7f0401e1;

  public static final int dialogListSubItemTextColor = 0x7f0401e2;

  public static final int dialogLoadingBottomPaddingNoButton = 0x7f0401e3;

  public static final int dialogLoadingTopPaddingNoTitle = 0x7f0401e4;

  public static final int dialogMessage = 0x7f0401e5;

  public static final int dialogMessageBottomPaddingNoTitle = 0x7f0401e6;

  public static final int dialogMessageCheckboxStyle = 0x7f0401e7;

  public static final int dialogMessageCheckboxTextColor = 0x7f0401e8;

  public static final int dialogMessageCheckboxTextColorRom15 = 0x7f0401e9;

  public static final int dialogMessageDescriptionStyle = 0x7f0401ea;

  public static final int dialogMessageDescriptionTextColor = 0x7f0401eb;

  public static final int dialogMessageIconSize = 0x7f0401ec;

  public static final int dialogMessageIconTextColor = 0x7f0401ed;

  public static final int dialogMessageIconTextStyle = 0x7f0401ee;

  public static final int dialogMessageLoadingPaddingBottom = 0x7f0401ef;

  public static final int dialogMessageLoadingPaddingTop = 0x7f0401f0;

  public static final int dialogMessageLoadingTextColor = 0x7f0401f1;

  public static final int dialogMessageLoadingTextStyle = 0x7f0401f2;

  public static final int dialogMessagePaddingTop = 0x7f0401f3;

  public static final int dialogMessageProgressBarHeight = 0x7f0401f4;

  public static final int dialogMessageProgressBottomMargin = 0x7f0401f5;

  public static final int dialogMessageProgressMainTextStyle = 0x7f0401f6;

  public static final int dialogMessageProgressNumStyle = 0x7f0401f7;

  public static final int dialogMessageProgressNumTextColor = 0x7f0401f8;

  public static final int dialogMessageProgressPercentStyle = 0x7f0401f9;

  public static final int dialogMessageProgressPercentTextColor = 0x7f0401fa;

  public static final int dialogMessageProgressStyle = 0x7f0401fb;

  public static final int dialogMessageProgressTopMargin = 0x7f0401fc;

  public static final int dialogMessageStyle = 0x7f0401fd;

  public static final int dialogMessageTextColor = 0x7f0401fe;

  public static final int dialogMessageTopPaddingNoTitle = 0x7f0401ff;

  public static final int dialogMessageTransportStyle = 0x7f040200;

  public static final int dialogMessageTransportTextColor = 0x7f040201;

  public static final int dialogMessageVigourStyle = 0x7f040202;

  public static final int dialogMessageVigourTopPaddingNoTitle = 0x7f040203;

  public static final int dialogPreferenceStyle = 0x7f040204;

  public static final int dialogPreferredPadding = 0x7f040205;

  public static final int dialogScrollableBottomPadding = 0x7f040206;

  public static final int dialogScrollableTopPadding = 0x7f040207;

  public static final int dialogStartMargin = 0x7f040208;

  public static final int dialogTheme = 0x7f040209;

  public static final int dialogTitle = 0x7f04020a;

  public static final int dialogTitleBottomMargin = 0x7f04020b;

  public static final int dialogTitleBottomMarginNoContent = 0x7f04020c;

  public static final int dialogTitleBottomMarginNoContentWithIcon = 0x7f04020d;

  public static final int dialogTitleEndMargin = 0x7f04020e;

  public static final int dialogTitleMinHeight = 0x7f04020f;

  public static final int dialogTitleStartMargin = 0x7f040210;

  public static final int dialogTitleStyle = 0x7f040211;

  public static final int dialogTitleTextColor = 0x7f040212;

  public static final int dialogTitleTopMargin = 0x7f040213;

  public static final int dialogTopBoundsHeight = 0x7f040214;

  public static final int dialogTopMargin = 0x7f040215;

  public static final int dialogVigourItemDividerHeight = 0x7f040216;

  public static final int dialogWidth = 0x7f040217;

  public static final int dialog_assisted_text_color = 0x7f040218;

  public static final int dialog_bg_color = 0x7f040219;

  public static final int dialog_bg_color_v1 = 0x7f04021a;

  public static final int dialog_negative_text_color = 0x7f04021b;

  public static final int disableDependentsState = 0x7f04021c;

  public static final int disallowintercept_enable = 0x7f04021d;

  public static final int displayOptions = 0x7f04021e;

  public static final int divider = 0x7f04021f;

  public static final int dividerColor = 0x7f040220;

  public static final int dividerHeight = 0x7f040221;

  public static final int dividerHorizontal = 0x7f040222;

  public static final int dividerInsetEnd = 0x7f040223;

  public static final int dividerInsetStart = 0x7f040224;

  public static final int dividerPadding = 0x7f040225;

  public static final int dividerThickness = 0x7f040226;

  public static final int dividerVertical = 0x7f040227;

  public static final int down_anim_duration = 0x7f040228;

  public static final int dragDirection = 0x7f040229;

  public static final int dragScale = 0x7f04022a;

  public static final int dragThreshold = 0x7f04022b;

  public static final int drawInEdit = 0x7f04022c;

  public static final int drawPath = 0x7f04022d;

  public static final int drawType = 0x7f04022e;

  public static final int drawableBottomCompat = 0x7f04022f;

  public static final int drawableEndCompat = 0x7f040230;

  public static final int drawableLeftCompat = 0x7f040231;

  public static final int drawableRightCompat = 0x7f040232;

  public static final int drawableSize = 0x7f040233;

  public static final int drawableStartCompat = 0x7f040234;

  public static final int drawableTint = 0x7f040235;

  public static final int drawableTintMode = 0x7f040236;

  public static final int drawableTopCompat = 0x7f040237;

  public static final int drawerArrowStyle = 0x7f040238;

  public static final int drawerLayoutCornerSize = 0x7f040239;

  public static final int drawerLayoutStyle = 0x7f04023a;

  public static final int dropDownListViewStyle = 0x7f04023b;

  public static final int dropdownListPreferredItemHeight = 0x7f04023c;

  public static final int dropdownPreferenceStyle = 0x7f04023d;

  public static final int duration = 0x7f04023e;

  public static final int durationDown = 0x7f04023f;

  public static final int durationUp = 0x7f040240;

  public static final int dynamicColorThemeOverlay = 0x7f040241;

  public static final int editTextBackground = 0x7f040242;

  public static final int editTextColor = 0x7f040243;

  public static final int editTextPreferenceStyle = 0x7f040244;

  public static final int editTextStyle = 0x7f040245;

  public static final int elevation = 0x7f040246;

  public static final int elevationOverlayAccentColor = 0x7f040247;

  public static final int elevationOverlayColor = 0x7f040248;

  public static final int elevationOverlayEnabled = 0x7f040249;

  public static final int enableAnim = 0x7f04024a;

  public static final int enableCopying = 0x7f04024b;

  public static final int enableEdgeToEdge = 0x7f04024c;

  public static final int enabled = 0x7f04024d;

  public static final int endIconCheckable = 0x7f04024e;

  public static final int endIconContentDescription = 0x7f04024f;

  public static final int endIconDrawable = 0x7f040250;

  public static final int endIconMode = 0x7f040251;

  public static final int endIconTint = 0x7f040252;

  public static final int endIconTintMode = 0x7f040253;

  public static final int endViewDrawable = 0x7f040254;

  public static final int endViewHeight = 0x7f040255;

  public static final int endViewMarginEnd = 0x7f040256;

  public static final int endViewMarginStart = 0x7f040257;

  public static final int endViewWidth = 0x7f040258;

  public static final int enforceMaterialTheme = 0x7f040259;

  public static final int enforceTextAppearance = 0x7f04025a;

  public static final int ensureMinTouchTargetSize = 0x7f04025b;

  public static final int entries = 0x7f04025c;

  public static final int entryValues = 0x7f04025d;

  public static final int errorContentDescription = 0x7f04025e;

  public static final int errorEnabled = 0x7f04025f;

  public static final int errorIconDrawable = 0x7f040260;

  public static final int errorIconTint = 0x7f040261;

  public static final int errorIconTintMode = 0x7f040262;

  public static final int errorTextAppearance = 0x7f040263;

  public static final int errorTextColor = 0x7f040264;

  public static final int expandActivityOverflowButtonDrawable = 0x7f040265;

  public static final int expanded = 0x7f040266;

  public static final int expandedHintEnabled = 0x7f040267;

  public static final int expandedTitleGravity = 0x7f040268;

  public static final int expandedTitleMargin = 0x7f040269;

  public static final int expandedTitleMarginBottom = 0x7f04026a;

  public static final int expandedTitleMarginEnd = 0x7f04026b;

  public static final int expandedTitleMarginStart = 0x7f04026c;

  public static final int expandedTitleMarginTop = 0x7f04026d;

  public static final int expandedTitleTextAppearance = 0x7f04026e;

  public static final int expandedTitleTextColor = 0x7f04026f;

  public static final int extendMotionSpec = 0x7f040270;

  public static final int extendedFloatingActionButtonPrimaryStyle = 0x7f040271;

  public static final int extendedFloatingActionButtonSecondaryStyle = 0x7f040272;

  public static final int extendedFloatingActionButtonStyle = 0x7f040273;

  public static final int extendedFloatingActionButtonSurfaceStyle = 0x7f040274;

  public static final int extendedFloatingActionButtonTertiaryStyle = 0x7f040275;

  public static final int extraMultilineHeightEnabled = 0x7f040276;

  public static final int fabAlignmentMode = 0x7f040277;

  public static final int fabAnimationMode = 0x7f040278;

  public static final int fabCradleMargin = 0x7f040279;

  public static final int fabCradleRoundedCornerRadius = 0x7f04027a;

  public static final int fabCradleVerticalOffset = 0x7f04027b;

  public static final int fabCustomSize = 0x7f04027c;

  public static final int fabSize = 0x7f04027d;

  public static final int factor_down_text_color = 0x7f04027e;

  public static final int factor_score_text_color = 0x7f04027f;

  public static final int factor_up_text_color = 0x7f040280;

  public static final int factor_up_text_color_v1 = 0x7f040281;

  public static final int fastScrollEnabled = 0x7f040282;

  public static final int fastScrollHorizontalThumbDrawable = 0x7f040283;

  public static final int fastScrollHorizontalTrackDrawable = 0x7f040284;

  public static final int fastScrollVerticalThumbDrawable = 0x7f040285;

  public static final int fastScrollVerticalTrackDrawable = 0x7f040286;

  public static final int fillColor = 0x7f040287;

  public static final int fillet = 0x7f040288;

  public static final int filletEnable = 0x7f040289;

  public static final int firstBaselineToTopHeight = 0x7f04028a;

  public static final int firstCenterButtonText = 0x7f04028b;

  public static final int first_text_color = 0x7f04028c;

  public static final int first_text_color_v1 = 0x7f04028d;

  public static final int first_text_color_v2 = 0x7f04028e;

  public static final int first_text_color_v3 = 0x7f04028f;

  public static final int first_text_color_v4 = 0x7f040290;

  public static final int first_text_color_v5 = 0x7f040291;

  public static final int first_text_color_v6 = 0x7f040292;

  public static final int first_text_color_v7 = 0x7f040293;

  public static final int first_text_color_v8 = 0x7f040294;

  public static final int fit_large_font = 0x7f040295;

  public static final int floatingActionButtonLargePrimaryStyle = 0x7f040296;

  public static final int floatingActionButtonLargeSecondaryStyle = 0x7f040297;

  public static final int floatingActionButtonLargeStyle = 0x7f040298;

  public static final int floatingActionButtonLargeSurfaceStyle = 0x7f040299;

  public static final int floatingActionButtonLargeTertiaryStyle = 0x7f04029a;

  public static final int floatingActionButtonPrimaryStyle = 0x7f04029b;

  public static final int floatingActionButtonSecondaryStyle = 0x7f04029c;

  public static final int floatingActionButtonStyle = 0x7f04029d;

  public static final int floatingActionButtonSurfaceStyle = 0x7f04029e;

  public static final int floatingActionButtonTertiaryStyle = 0x7f04029f;

  public static final int flow_firstHorizontalBias = 0x7f0402a0;

  public static final int flow_firstHorizontalStyle = 0x7f0402a1;

  public static final int flow_firstVerticalBias = 0x7f0402a2;

  public static final int flow_firstVerticalStyle = 0x7f0402a3;

  public static final int flow_horizontalAlign = 0x7f0402a4;

  public static final int flow_horizontalBias = 0x7f0402a5;

  public static final int flow_horizontalGap = 0x7f0402a6;

  public static final int flow_horizontalStyle = 0x7f0402a7;

  public static final int flow_lastHorizontalBias = 0x7f0402a8;

  public static final int flow_lastHorizontalStyle = 0x7f0402a9;

  public static final int flow_lastVerticalBias = 0x7f0402aa;

  public static final int flow_lastVerticalStyle = 0x7f0402ab;

  public static final int flow_maxElementsWrap = 0x7f0402ac;

  public static final int flow_padding = 0x7f0402ad;

  public static final int flow_verticalAlign = 0x7f0402ae;

  public static final int flow_verticalBias = 0x7f0402af;

  public static final int flow_verticalGap = 0x7f0402b0;

  public static final int flow_verticalStyle = 0x7f0402b1;

  public static final int flow_wrapMode = 0x7f0402b2;

  public static final int followColor = 0x7f0402b3;

  public static final int followFillet = 0x7f0402b4;

  public static final int followRtl = 0x7f0402b5;

  public static final int followSystemColor = 0x7f0402b6;

  public static final int font = 0x7f0402b7;

  public static final int fontFamily = 0x7f0402b8;

  public static final int fontProviderAuthority = 0x7f0402b9;

  public static final int fontProviderCerts = 0x7f0402ba;

  public static final int fontProviderFetchStrategy = 0x7f0402bb;

  public static final int fontProviderFetchTimeout = 0x7f0402bc;

  public static final int fontProviderPackage = 0x7f0402bd;

  public static final int fontProviderQuery = 0x7f0402be;

  public static final int fontProviderSystemFontFamily = 0x7f0402bf;

  public static final int fontStyle = 0x7f0402c0;

  public static final int fontVariationSettings = 0x7f0402c1;

  public static final int fontWeight = 0x7f0402c2;

  public static final int forceApplySystemWindowInsetTop = 0x7f0402c3;

  public static final int forcePictureModeScreenCenter = 0x7f0402c4;

  public static final int foregroundInsidePadding = 0x7f0402c5;

  public static final int fragment = 0x7f0402c6;

  public static final int framePosition = 0x7f0402c7;

  public static final int frameworkDialogTitleLayout = 0x7f0402c8;

  public static final int game_not_order_bg_color = 0x7f0402c9;

  public static final int game_release_time_text_color = 0x7f0402ca;

  public static final int gapBetweenBars = 0x7f0402cb;

  public static final int gestureInsetBottomIgnored = 0x7f0402cc;

  public static final int goIcon = 0x7f0402cd;

  public static final int gradient_center_color = 0x7f0402ce;

  public static final int gradient_center_color_v2 = 0x7f0402cf;

  public static final int gradient_end_color = 0x7f0402d0;

  public static final int gradient_end_color_v1 = 0x7f0402d1;

  public static final int gradient_end_color_v2 = 0x7f0402d2;

  public static final int gradient_start_color = 0x7f0402d3;

  public static final int gradient_start_color_v1 = 0x7f0402d4;

  public static final int gradient_start_color_v2 = 0x7f0402d5;

  public static final int haloColor = 0x7f0402d6;

  public static final int haloRadius = 0x7f0402d7;

  public static final int handle_intercept_touch_event = 0x7f0402d8;

  public static final int hasDivider = 0x7f0402d9;

  public static final int has_Progress_Bar_Margin_End = 0x7f0402da;

  public static final int headWidgetType = 0x7f0402db;

  public static final int headerLayout = 0x7f0402dc;

  public static final int height = 0x7f0402dd;

  public static final int helperText = 0x7f0402de;

  public static final int helperTextEnabled = 0x7f0402df;

  public static final int helperTextTextAppearance = 0x7f0402e0;

  public static final int helperTextTextColor = 0x7f0402e1;

  public static final int hideAnimationBehavior = 0x7f0402e2;

  public static final int hideMotionSpec = 0x7f0402e3;

  public static final int hideOnContentScroll = 0x7f0402e4;

  public static final int hideOnScroll = 0x7f0402e5;

  public static final int hintAnimationEnabled = 0x7f0402e6;

  public static final int hintEnabled = 0x7f0402e7;

  public static final int hintTextAppearance = 0x7f0402e8;

  public static final int hintTextColor = 0x7f0402e9;

  public static final int homeAsUpIndicator = 0x7f0402ea;

  public static final int homeLayout = 0x7f0402eb;

  public static final int home_tab_layout_transparent_bg = 0x7f0402ec;

  public static final int horizontalLineColor = 0x7f0402ed;

  public static final int horizontalOffset = 0x7f0402ee;

  public static final int horizontalOffsetWithText = 0x7f0402ef;

  public static final int hoveredFocusedTranslationZ = 0x7f0402f0;

  public static final int icon = 0x7f0402f1;

  public static final int iconEndPadding = 0x7f0402f2;

  public static final int iconGravity = 0x7f0402f3;

  public static final int iconImageResource = 0x7f0402f4;

  public static final int iconLottieJson = 0x7f0402f5;

  public static final int iconPadding = 0x7f0402f6;

  public static final int iconSize = 0x7f0402f7;

  public static final int iconSpaceReserved = 0x7f0402f8;

  public static final int iconStartPadding = 0x7f0402f9;

  public static final int iconTint = 0x7f0402fa;

  public static final int iconTintMode = 0x7f0402fb;

  public static final int icon_size = 0x7f0402fc;

  public static final int iconifiedByDefault = 0x7f0402fd;

  public static final int ignoreOffsetTopLimit = 0x7f0402fe;

  public static final int imageButtonStyle = 0x7f0402ff;

  public static final int indeterminateAnimationType = 0x7f040300;

  public static final int indeterminateProgressStyle = 0x7f040301;

  public static final int indicatorAnimationDuration = 0x7f040302;

  public static final int indicatorAnimationType = 0x7f040303;

  public static final int indicatorColor = 0x7f040304;

  public static final int indicatorCount = 0x7f040305;

  public static final int indicatorDirectionCircular = 0x7f040306;

  public static final int indicatorDirectionLinear = 0x7f040307;

  public static final int indicatorHotPaddingStartEnd = 0x7f040308;

  public static final int indicatorHotPaddingTopBottom = 0x7f040309;

  public static final int indicatorInset = 0x7f04030a;

  public static final int indicatorLongClickCorner = 0x7f04030b;

  public static final int indicatorOrientation = 0x7f04030c;

  public static final int indicatorPadding = 0x7f04030d;

  public static final int indicatorPaddingStartEnd = 0x7f04030e;

  public static final int indicatorPaddingTopBottom = 0x7f04030f;

  public static final int indicatorRadius = 0x7f040310;

  public static final int indicatorScaleFactor = 0x7f040311;

  public static final int indicatorSelect = 0x7f040312;

  public static final int indicatorSelectedColorType = 0x7f040313;

  public static final int indicatorSize = 0x7f040314;

  public static final int indicatorSpacing = 0x7f040315;

  public static final int indicatorStrokeWidth = 0x7f040316;

  public static final int indicatorViewPager = 0x7f040317;

  public static final int indicatorViewPager2 = 0x7f040318;

  public static final int indicator_active = 0x7f040319;

  public static final int indicator_bg = 0x7f04031a;

  public static final int indicator_inactive = 0x7f04031b;

  public static final int initialActivityCount = 0x7f04031c;

  public static final int initialExpandedChildrenCount = 0x7f04031d;

  public static final int insetForeground = 0x7f04031e;

  public static final int install_recommend_button_bg_color = 0x7f04031f;

  public static final int installed_recommend_bottom_bg = 0x7f040320;

  public static final int interpolatorDown = 0x7f040321;

  public static final int interpolatorUp = 0x7f040322;

  public static final int isAdapterFontSize = 0x7f040323;

  public static final int isAllowStretch = 0x7f040324;

  public static final int isCheck = 0x7f040325;

  public static final int isCompatible = 0x7f040326;

  public static final int isContentHeading = 0x7f040327;

  public static final int isDialogButton = 0x7f040328;

  public static final int isEnableTitleMotionText = 0x7f040329;

  public static final int isFitsSystemHeightByWindowInsets = 0x7f04032a;

  public static final int isFlowSystem = 0x7f04032b;

  public static final int isInPanel = 0x7f04032c;

  public static final int isInterceptFastClick = 0x7f04032d;

  public static final int isInterceptStateColorComp = 0x7f04032e;

  public static final int isLightTheme = 0x7f04032f;

  public static final int isMaterial3Theme = 0x7f040330;

  public static final int isMaterialTheme = 0x7f040331;

  public static final int isNativeId = 0x7f040332;

  public static final int isPreferenceVisible = 0x7f040333;

  public static final int isProgressInThumbCenter = 0x7f040334;

  public static final int isShowEffectColor = 0x7f040335;

  public static final int isShowThumbMaterial = 0x7f040336;

  public static final int isSmall = 0x7f040337;

  public static final int isUseLandStyleWhenOrientationLand = 0x7f040338;

  public static final int isUseVToolbarOSBackground = 0x7f040339;

  public static final int isVToolbarApplyGlobalTheme = 0x7f04033a;

  public static final int isVToolbarFitSystemBarHeight = 0x7f04033b;

  public static final int itemActiveIndicatorStyle = 0x7f04033c;

  public static final int itemBackground = 0x7f04033d;

  public static final int itemFillColor = 0x7f04033e;

  public static final int itemHorizontalPadding = 0x7f04033f;

  public static final int itemHorizontalTranslationEnabled = 0x7f040340;

  public static final int itemIconPadding = 0x7f040341;

  public static final int itemIconSize = 0x7f040342;

  public static final int itemIconTint = 0x7f040343;

  public static final int itemMarginEnd = 0x7f040344;

  public static final int itemMarginStart = 0x7f040345;

  public static final int itemMaxLines = 0x7f040346;

  public static final int itemMinHeight = 0x7f040347;

  public static final int itemPadding = 0x7f040348;

  public static final int itemPaddingBottom = 0x7f040349;

  public static final int itemPaddingTop = 0x7f04034a;

  public static final int itemRippleColor = 0x7f04034b;

  public static final int itemShapeAppearance = 0x7f04034c;

  public static final int itemShapeAppearanceOverlay = 0x7f04034d;

  public static final int itemShapeFillColor = 0x7f04034e;

  public static final int itemShapeInsetBottom = 0x7f04034f;

  public static final int itemShapeInsetEnd = 0x7f040350;

  public static final int itemShapeInsetStart = 0x7f040351;

  public static final int itemShapeInsetTop = 0x7f040352;

  public static final int itemSpacing = 0x7f040353;

  public static final int itemStrokeColor = 0x7f040354;

  public static final int itemStrokeWidth = 0x7f040355;

  public static final int itemTextAppearance = 0x7f040356;

  public static final int itemTextAppearanceActive = 0x7f040357;

  public static final int itemTextAppearanceInactive = 0x7f040358;

  public static final int itemTextColor = 0x7f040359;

  public static final int itemVerticalPadding = 0x7f04035a;

  public static final int key = 0x7f04035b;

  public static final int keyPositionType = 0x7f04035c;

  public static final int keyboardIcon = 0x7f04035d;

  public static final int keylines = 0x7f04035e;

  public static final int lStar = 0x7f04035f;

  public static final int labelBehavior = 0x7f040360;

  public static final int labelStyle = 0x7f040361;

  public static final int labelVisibilityMode = 0x7f040362;

  public static final int lastBaselineToBottomHeight = 0x7f040363;

  public static final int layout = 0x7f040364;

  public static final int layoutDescription = 0x7f040365;

  public static final int layoutDuringTransition = 0x7f040366;

  public static final int layoutHeight = 0x7f040367;

  public static final int layoutHeight_landscape = 0x7f040368;

  public static final int layoutManager = 0x7f040369;

  public static final int layout_alwaysShow = 0x7f04036a;

  public static final int layout_anchor = 0x7f04036b;

  public static final int layout_anchorGravity = 0x7f04036c;

  public static final int layout_behavior = 0x7f04036d;

  public static final int layout_collapseMode = 0x7f04036e;

  public static final int layout_collapseParallaxMultiplier = 0x7f04036f;

  public static final int layout_constrainedHeight = 0x7f040370;

  public static final int layout_constrainedWidth = 0x7f040371;

  public static final int layout_constraintBaseline_creator = 0x7f040372;

  public static final int layout_constraintBaseline_toBaselineOf = 0x7f040373;

  public static final int layout_constraintBottom_creator = 0x7f040374;

  public static final int layout_constraintBottom_toBottomOf = 0x7f040375;

  public static final int layout_constraintBottom_toTopOf = 0x7f040376;

  public static final int layout_constraintCircle = 0x7f040377;

  public static final int layout_constraintCircleAngle = 0x7f040378;

  public static final int layout_constraintCircleRadius = 0x7f040379;

  public static final int layout_constraintDimensionRatio = 0x7f04037a;

  public static final int layout_constraintEnd_toEndOf = 0x7f04037b;

  public static final int layout_constraintEnd_toStartOf = 0x7f04037c;

  public static final int layout_constraintGuide_begin = 0x7f04037d;

  public static final int layout_constraintGuide_end = 0x7f04037e;

  public static final int layout_constraintGuide_percent = 0x7f04037f;

  public static final int layout_constraintHeight_default = 0x7f040380;

  public static final int layout_constraintHeight_max = 0x7f040381;

  public static final int layout_constraintHeight_min = 0x7f040382;

  public static final int layout_constraintHeight_percent = 0x7f040383;

  public static final int layout_constraintHorizontal_bias = 0x7f040384;

  public static final int layout_constraintHorizontal_chainStyle = 0x7f040385;

  public static final int layout_constraintHorizontal_weight = 0x7f040386;

  public static final int layout_constraintLeft_creator = 0x7f040387;

  public static final int layout_constraintLeft_toLeftOf = 0x7f040388;

  public static final int layout_constraintLeft_toRightOf = 0x7f040389;

  public static final int layout_constraintRight_creator = 0x7f04038a;

  public static final int layout_constraintRight_toLeftOf = 0x7f04038b;

  public static final int layout_constraintRight_toRightOf = 0x7f04038c;

  public static final int layout_constraintStart_toEndOf = 0x7f04038d;

  public static final int layout_constraintStart_toStartOf = 0x7f04038e;

  public static final int layout_constraintTag = 0x7f04038f;

  public static final int layout_constraintTop_creator = 0x7f040390;

  public static final int layout_constraintTop_toBottomOf = 0x7f040391;

  public static final int layout_constraintTop_toTopOf = 0x7f040392;

  public static final int layout_constraintVertical_bias = 0x7f040393;

  public static final int layout_constraintVertical_chainStyle = 0x7f040394;

  public static final int layout_constraintVertical_weight = 0x7f040395;

  public static final int layout_constraintWidth_default = 0x7f040396;

  public static final int layout_constraintWidth_max = 0x7f040397;

  public static final int layout_constraintWidth_min = 0x7f040398;

  public static final int layout_constraintWidth_percent = 0x7f040399;

  public static final int layout_dodgeInsetEdges = 0x7f04039a;

  public static final int layout_editor_absoluteX = 0x7f04039b;

  public static final int layout_editor_absoluteY = 0x7f04039c;

  public static final int layout_file_name = 0x7f04039d;

  public static final int layout_goneMarginBottom = 0x7f04039e;

  public static final int layout_goneMarginEnd = 0x7f04039f;

  public static final int layout_goneMarginLeft = 0x7f0403a0;

  public static final int layout_goneMarginRight = 0x7f0403a1;

  public static final int layout_goneMarginStart = 0x7f0403a2;

  public static final int layout_goneMarginTop = 0x7f0403a3;

  public static final int layout_hasNestedScrollIndicator = 0x7f0403a4;

  public static final int layout_ignoreOffset = 0x7f0403a5;

  public static final int layout_insetEdge = 0x7f0403a6;

  public static final int layout_keyline = 0x7f0403a7;

  public static final int layout_maxHeight = 0x7f0403a8;

  public static final int layout_optimizationLevel = 0x7f0403a9;

  public static final int layout_os50_blur_effect = 0x7f0403aa;

  public static final int layout_scrollEffect = 0x7f0403ab;

  public static final int layout_scrollFlags = 0x7f0403ac;

  public static final int layout_scrollInterpolator = 0x7f0403ad;

  public static final int layout_vsrlBackgroundColor = 0x7f0403ae;

  public static final int layout_vsrlSpinnerStyle = 0x7f0403af;

  public static final int leftIconMarginStart = 0x7f0403b0;

  public static final int leftIconWidthHeight = 0x7f0403b1;

  public static final int leftText = 0x7f0403b2;

  public static final int liftOnScroll = 0x7f0403b3;

  public static final int liftOnScrollTargetViewId = 0x7f0403b4;

  public static final int limit = 0x7f0403b5;

  public static final int limitBoundsTo = 0x7f0403b6;

  public static final int limitFontSizeLevel = 0x7f0403b7;

  public static final int lineHeight = 0x7f0403b8;

  public static final int lineSpacing = 0x7f0403b9;

  public static final int linearProgressIndicatorStyle = 0x7f0403ba;

  public static final int listChoiceBackgroundIndicator = 0x7f0403bb;

  public static final int listChoiceIndicatorMultipleAnimated = 0x7f0403bc;

  public static final int listChoiceIndicatorSingleAnimated = 0x7f0403bd;

  public static final int listDividerAlertDialog = 0x7f0403be;

  public static final int listItemLayout = 0x7f0403bf;

  public static final int listLayout = 0x7f0403c0;

  public static final int listMenuViewStyle = 0x7f0403c1;

  public static final int listPopupWindowStyle = 0x7f0403c2;

  public static final int listPreferredItemHeight = 0x7f0403c3;

  public static final int listPreferredItemHeightLarge = 0x7f0403c4;

  public static final int listPreferredItemHeightSmall = 0x7f0403c5;

  public static final int listPreferredItemPaddingEnd = 0x7f0403c6;

  public static final int listPreferredItemPaddingLeft = 0x7f0403c7;

  public static final int listPreferredItemPaddingRight = 0x7f0403c8;

  public static final int listPreferredItemPaddingStart = 0x7f0403c9;

  public static final int list_item_highlight_bg_color = 0x7f0403ca;

  public static final int list_item_normal_bg_color = 0x7f0403cb;

  public static final int list_item_normal_bg_color_v1 = 0x7f0403cc;

  public static final int list_item_selected_bg_color = 0x7f0403cd;

  public static final int list_item_selected_bg_color_v1 = 0x7f0403ce;

  public static final int list_item_selected_bg_color_v2 = 0x7f0403cf;

  public static final int load_model = 0x7f0403d0;

  public static final int load_special_theme = 0x7f0403d1;

  public static final int logo = 0x7f0403d2;

  public static final int logoDescription = 0x7f0403d3;

  public static final int logoMargin = 0x7f0403d4;

  public static final int logoMarginBottom = 0x7f0403d5;

  public static final int logoMarginEnd = 0x7f0403d6;

  public static final int logoMarginStart = 0x7f0403d7;

  public static final int logoMarginTop = 0x7f0403d8;

  public static final int logoWidthHeight = 0x7f0403d9;

  public static final int longTextCloseImgWidth = 0x7f0403da;

  public static final int lookAt = 0x7f0403db;

  public static final int lookLength = 0x7f0403dc;

  public static final int lookPosition = 0x7f0403dd;

  public static final int lookWidth = 0x7f0403de;

  public static final int manage_download_tip_bg = 0x7f0403f1;

  public static final int marginHorizontal = 0x7f0403f2;

  public static final int materialAlertDialogBodyTextStyle = 0x7f0403f3;

  public static final int materialAlertDialogButtonSpacerVisibility = 0x7f0403f4;

  public static final int materialAlertDialogTheme = 0x7f0403f5;

  public static final int materialAlertDialogTitleIconStyle = 0x7f0403f6;

  public static final int materialAlertDialogTitlePanelStyle = 0x7f0403f7;

  public static final int materialAlertDialogTitleTextStyle = 0x7f0403f8;

  public static final int materialButtonOutlinedStyle = 0x7f0403f9;

  public static final int materialButtonStyle = 0x7f0403fa;

  public static final int materialButtonToggleGroupStyle = 0x7f0403fb;

  public static final int materialCalendarDay = 0x7f0403fc;

  public static final int materialCalendarDayOfWeekLabel = 0x7f0403fd;

  public static final int materialCalendarFullscreenTheme = 0x7f0403fe;

  public static final int materialCalendarHeaderCancelButton = 0x7f0403ff;

  public static final int materialCalendarHeaderConfirmButton = 0x7f040400;

  public static final int materialCalendarHeaderDivider = 0x7f040401;

  public static final int materialCalendarHeaderLayout = 0x7f040402;

  public static final int materialCalendarHeaderSelection = 0x7f040403;

  public static final int materialCalendarHeaderTitle = 0x7f040404;

  public static final int materialCalendarHeaderToggleButton = 0x7f040405;

  public static final int materialCalendarMonth = 0x7f040406;

  public static final int materialCalendarMonthNavigationButton = 0x7f040407;

  public static final int materialCalendarStyle = 0x7f040408;

  public static final int materialCalendarTheme = 0x7f040409;

  public static final int materialCalendarYearNavigationButton = 0x7f04040a;

  public static final int materialCardViewElevatedStyle = 0x7f04040b;

  public static final int materialCardViewFilledStyle = 0x7f04040c;

  public static final int materialCardViewOutlinedStyle = 0x7f04040d;

  public static final int materialCardViewStyle = 0x7f04040e;

  public static final int materialCircleRadius = 0x7f04040f;

  public static final int materialClockStyle = 0x7f040410;

  public static final int materialDisplayDividerStyle = 0x7f040411;

  public static final int materialDividerHeavyStyle = 0x7f040412;

  public static final int materialDividerStyle = 0x7f040413;

  public static final int materialThemeOverlay = 0x7f040414;

  public static final int materialTimePickerStyle = 0x7f040415;

  public static final int materialTimePickerTheme = 0x7f040416;

  public static final int materialTimePickerTitleStyle = 0x7f040417;

  public static final int material_btn_click_p80 = 0x7f040418;

  public static final int material_btn_clip = 0x7f040419;

  public static final int material_btn_progress_bg = 0x7f04041a;

  public static final int material_btn_un_click_s90 = 0x7f04041b;

  public static final int material_button_bg = 0x7f04041c;

  public static final int material_button_normal_bg_color = 0x7f04041d;

  public static final int material_button_normal_bg_color_v1 = 0x7f04041e;

  public static final int material_button_selected_bg_color = 0x7f04041f;

  public static final int material_button_text = 0x7f040420;

  public static final int material_button_text_color = 0x7f040421;

  public static final int material_button_text_color_v1 = 0x7f040422;

  public static final int material_button_text_color_v2 = 0x7f040423;

  public static final int material_common_dialog_btn_bg_enable_false = 0x7f040424;

  public static final int material_detail_button_unable_bg = 0x7f040425;

  public static final int material_detail_download_btn_progress_bg = 0x7f040426;

  public static final int material_dialog_bg = 0x7f040427;

  public static final int material_download_btn_dark_bg = 0x7f040428;

  public static final int material_download_btn_dark_text = 0x7f040429;

  public static final int material_download_btn_desktop_bg = 0x7f04042a;

  public static final int material_download_btn_desktop_clip = 0x7f04042b;

  public static final int material_download_btn_desktop_end_text = 0x7f04042c;

  public static final int material_download_btn_desktop_install = 0x7f04042d;

  public static final int material_download_btn_desktop_start_text = 0x7f04042e;

  public static final int material_download_btn_desktop_text = 0x7f04042f;

  public static final int material_download_btn_light_bg = 0x7f040430;

  public static final int material_download_btn_light_text = 0x7f040431;

  public static final int material_download_btn_mode_InstallSuccess_text = 0x7f040432;

  public static final int material_download_btn_mode_InstallingEnd_text = 0x7f040433;

  public static final int material_download_btn_mode_InstallingStart_text = 0x7f040434;

  public static final int material_download_btn_mode_bg = 0x7f040435;

  public static final int material_download_btn_mode_clip = 0x7f040436;

  public static final int material_download_btn_mode_progress = 0x7f040437;

  public static final int material_download_btn_no_mode_InstallSuccess_text = 0x7f040438;

  public static final int material_download_btn_no_mode_InstallingEnd_text = 0x7f040439;

  public static final int material_download_btn_no_mode_InstallingStart_text = 0x7f04043a;

  public static final int material_download_btn_no_mode_bg = 0x7f04043b;

  public static final int material_download_btn_no_mode_clip = 0x7f04043c;

  public static final int material_download_btn_no_mode_progress = 0x7f04043d;

  public static final int material_manage_download_tip_btn_bg = 0x7f04043e;

  public static final int material_manager_page_bg = 0x7f04043f;

  public static final int material_n90 = 0x7f040440;

  public static final int material_n95 = 0x7f040441;

  public static final int material_nv80 = 0x7f040442;

  public static final int material_p40 = 0x7f040443;

  public static final int material_p60 = 0x7f040444;

  public static final int material_page_bg = 0x7f040445;

  public static final int material_page_manager_login_bg = 0x7f040446;

  public static final int material_primaryColor_1A73E9 = 0x7f040447;

  public static final int material_primaryColor_331A73E9 = 0x7f040448;

  public static final int material_primary_color = 0x7f040449;

  public static final int material_progress_bar = 0x7f04044a;

  public static final int material_progress_bar_small = 0x7f04044b;

  public static final int material_progress_bg = 0x7f04044c;

  public static final int material_search_bar = 0x7f04044d;

  public static final int material_search_bar_with_atmosphere = 0x7f04044e;

  public static final int material_switch_bg_off_nv70 = 0x7f04044f;

  public static final int material_switch_bg_on_s80 = 0x7f040450;

  public static final int material_switch_thumb_off_nv90 = 0x7f040451;

  public static final int material_switch_thumb_on_p40 = 0x7f040452;

  public static final int material_system_coupling_bg = 0x7f040453;

  public static final int material_system_coupling_rom90_bg = 0x7f040454;

  public static final int material_system_settings_bt_bg_color = 0x7f040455;

  public static final int material_system_settings_bt_bg_color_press = 0x7f040456;

  public static final int material_system_title_text_color = 0x7f040457;

  public static final int material_tab_bg = 0x7f040458;

  public static final int material_tab_layout_bg = 0x7f040459;

  public static final int material_tab_text = 0x7f04045a;

  public static final int material_text_p40 = 0x7f04045b;

  public static final int material_top_free_btn_click_n90 = 0x7f04045c;

  public static final int material_top_rank_installed_bg = 0x7f04045d;

  public static final int material_uninstall_btn_un_click_s90 = 0x7f04045e;

  public static final int maxAcceleration = 0x7f04045f;

  public static final int maxActionInlineWidth = 0x7f040460;

  public static final int maxButtonHeight = 0x7f040461;

  public static final int maxCharacterCount = 0x7f040462;

  public static final int maxCollapsedHeight = 0x7f040463;

  public static final int maxCollapsedHeightSmall = 0x7f040464;

  public static final int maxHeight = 0x7f040465;

  public static final int maxImageSize = 0x7f040466;

  public static final int maxLines = 0x7f040467;

  public static final int maxVelocity = 0x7f040468;

  public static final int maxWidth = 0x7f040469;

  public static final int measureWithLargestChild = 0x7f04046a;

  public static final int menu = 0x7f04046b;

  public static final int menuGravity = 0x7f04046c;

  public static final int min = 0x7f04046d;

  public static final int minHeight = 0x7f04046e;

  public static final int minHideDelay = 0x7f04046f;

  public static final int minSeparation = 0x7f040470;

  public static final int minTouchTargetSize = 0x7f040471;

  public static final int minWidth = 0x7f040472;

  public static final int mirrorForRtl = 0x7f040473;

  public static final int mock_diagonalsColor = 0x7f040474;

  public static final int mock_label = 0x7f040475;

  public static final int mock_labelBackgroundColor = 0x7f040476;

  public static final int mock_labelColor = 0x7f040477;

  public static final int mock_showDiagonals = 0x7f040478;

  public static final int mock_showLabel = 0x7f040479;

  public static final int monthly_recommend_get_btn_bg = 0x7f04047a;

  public static final int motionDebug = 0x7f04047b;

  public static final int motionDurationLong1 = 0x7f04047c;

  public static final int motionDurationLong2 = 0x7f04047d;

  public static final int motionDurationMedium1 = 0x7f04047e;

  public static final int motionDurationMedium2 = 0x7f04047f;

  public static final int motionDurationShort1 = 0x7f040480;

  public static final int motionDurationShort2 = 0x7f040481;

  public static final int motionEasingAccelerated = 0x7f040482;

  public static final int motionEasingDecelerated = 0x7f040483;

  public static final int motionEasingEmphasized = 0x7f040484;

  public static final int motionEasingLinear = 0x7f040485;

  public static final int motionEasingStandard = 0x7f040486;

  public static final int motionInterpolator = 0x7f040487;

  public static final int motionPath = 0x7f040488;

  public static final int motionPathRotate = 0x7f040489;

  public static final int motionProgress = 0x7f04048a;

  public static final int motionStagger = 0x7f04048b;

  public static final int motionTarget = 0x7f04048c;

  public static final int motion_postLayoutCollision = 0x7f04048d;

  public static final int motion_triggerOnCollision = 0x7f04048e;

  public static final int moveBoolButtonStyle = 0x7f04048f;

  public static final int moveWhenScrollAtTop = 0x7f040490;

  public static final int multiChoiceItemLayout = 0x7f040491;

  public static final int multiListItemLayout = 0x7f040492;

  public static final int multiTypeListItemLayout = 0x7f040493;

  public static final int navigationContentDescription = 0x7f040494;

  public static final int navigationIcon = 0x7f040495;

  public static final int navigationIconTint = 0x7f040496;

  public static final int navigationMode = 0x7f040497;

  public static final int navigationRailStyle = 0x7f040498;

  public static final int navigationViewStyle = 0x7f040499;

  public static final int needAdaptDarkMode = 0x7f04049a;

  public static final int negativeButtonText = 0x7f04049b;

  public static final int nestedScrollFlags = 0x7f04049c;

  public static final int nestedScrollViewStyle = 0x7f04049d;

  public static final int nestedScrollable = 0x7f04049e;

  public static final int nested_scroll_enable = 0x7f04049f;

  public static final int nested_scrolling_enable = 0x7f0404a0;

  public static final int no_content_layout_center = 0x7f0404a1;

  public static final int no_content_margin_top = 0x7f0404a2;

  public static final int no_content_text = 0x7f0404a3;

  public static final int no_download_layout_center = 0x7f0404a4;

  public static final int no_download_margin_top = 0x7f0404a5;

  public static final int no_network_layout_center = 0x7f0404a6;

  public static final int no_network_margin_top = 0x7f0404a7;

  public static final int no_network_text_color = 0x7f0404a8;

  public static final int no_pkg_layer_text_color = 0x7f0404a9;

  public static final int no_pkg_layer_text_color_v1 = 0x7f0404aa;

  public static final int no_update_layout_center = 0x7f0404ab;

  public static final int no_update_margin_top = 0x7f0404ac;

  public static final int number = 0x7f0404ad;

  public static final int numericModifiers = 0x7f0404ae;

  public static final int onCross = 0x7f0404af;

  public static final int onHide = 0x7f0404b0;

  public static final int onNegativeCross = 0x7f0404b1;

  public static final int onPositiveCross = 0x7f0404b2;

  public static final int onShow = 0x7f0404b3;

  public static final int onTouchUp = 0x7f0404b4;

  public static final int order = 0x7f0404b5;

  public static final int orderingFromXml = 0x7f0404b6;

  public static final int over_scroll_orientation = 0x7f0404b7;

  public static final int over_scroll_view = 0x7f0404b8;

  public static final int overlapAnchor = 0x7f0404b9;

  public static final int overlay = 0x7f0404ba;

  public static final int paddingBottomNoButtons = 0x7f0404bb;

  public static final int paddingBottomSystemWindowInsets = 0x7f0404bc;

  public static final int paddingEnd = 0x7f0404bd;

  public static final int paddingLeftSystemWindowInsets = 0x7f0404be;

  public static final int paddingRightSystemWindowInsets = 0x7f0404bf;

  public static final int paddingStart = 0x7f0404c0;

  public static final int paddingTopNoTitle = 0x7f0404c1;

  public static final int paddingTopSystemWindowInsets = 0x7f0404c2;

  public static final int pageCenterVertical = 0x7f0404c3;

  public static final int panelBackground = 0x7f0404c4;

  public static final int panelMenuListTheme = 0x7f0404c5;

  public static final int panelMenuListWidth = 0x7f0404c6;

  public static final int parting_line_bg_color = 0x7f0404c7;

  public static final int parting_line_bg_color_v1 = 0x7f0404c8;

  public static final int parting_line_bg_color_v2 = 0x7f0404c9;

  public static final int passwordToggleContentDescription = 0x7f0404ca;

  public static final int passwordToggleDrawable = 0x7f0404cb;

  public static final int passwordToggleEnabled = 0x7f0404cc;

  public static final int passwordToggleTint = 0x7f0404cd;

  public static final int passwordToggleTintMode = 0x7f0404ce;

  public static final int pathInterpolator = 0x7f0404cf;

  public static final int pathMotionArc = 0x7f0404d0;

  public static final int path_percent = 0x7f0404d1;

  public static final int percentHeight = 0x7f0404d2;

  public static final int percentWidth = 0x7f0404d3;

  public static final int percentX = 0x7f0404d4;

  public static final int percentY = 0x7f0404d5;

  public static final int perpendicularPath_percent = 0x7f0404d6;

  public static final int persistent = 0x7f0404d7;

  public static final int pivotAnchor = 0x7f0404d8;

  public static final int placeholderText = 0x7f0404d9;

  public static final int placeholderTextAppearance = 0x7f0404da;

  public static final int placeholderTextColor = 0x7f0404db;

  public static final int placeholder_emptyVisibility = 0x7f0404dc;

  public static final int player_view_layout = 0x7f0404dd;

  public static final int popupMenuBackground = 0x7f0404de;

  public static final int popupMenuStyle = 0x7f0404df;

  public static final int popupTheme = 0x7f0404e0;

  public static final int popupWindowStyle = 0x7f0404e1;

  public static final int popup_card_bg_color = 0x7f0404e2;

  public static final int positiveButtonText = 0x7f0404e3;

  public static final int preferenceCategoryStyle = 0x7f0404e4;

  public static final int preferenceCategoryTitleTextAppearance = 0x7f0404e5;

  public static final int preferenceCategoryTitleTextColor = 0x7f0404e6;

  public static final int preferenceFragmentCompatStyle = 0x7f0404e7;

  public static final int preferenceFragmentListStyle = 0x7f0404e8;

  public static final int preferenceFragmentStyle = 0x7f0404e9;

  public static final int preferenceInformationStyle = 0x7f0404ea;

  public static final int preferenceScreenStyle = 0x7f0404eb;

  public static final int preferenceStyle = 0x7f0404ec;

  public static final int preferenceTheme = 0x7f0404ed;

  public static final int prefixText = 0x7f0404ee;

  public static final int prefixTextAppearance = 0x7f0404ef;

  public static final int prefixTextColor = 0x7f0404f0;

  public static final int preserveIconSpacing = 0x7f0404f1;

  public static final int pressedTranslationZ = 0x7f0404f2;

  public static final int progressBarPadding = 0x7f0404f3;

  public static final int progressBarStyle = 0x7f0404f4;

  public static final int progress_bar_bg_color = 0x7f0404f5;

  public static final int progress_bar_width = 0x7f0404f6;

  public static final int progress_layout = 0x7f0404f7;

  public static final int progress_layout_center = 0x7f0404f8;

  public static final int progress_margin_top = 0x7f0404f9;

  public static final int queryBackground = 0x7f0404fa;

  public static final int queryHint = 0x7f0404fb;

  public static final int queryPatterns = 0x7f0404fc;

  public static final int radioButtonStyle = 0x7f0404fd;

  public static final int radio_compat_type = 0x7f0404fe;

  public static final int radio_follow_sys_color = 0x7f0404ff;

  public static final int rangeFillColor = 0x7f040500;

  public static final int ratingBarStyle = 0x7f040501;

  public static final int ratingBarStyleIndicator = 0x7f040502;

  public static final int ratingBarStyleSmall = 0x7f040503;

  public static final int recyclerViewStyle = 0x7f040504;

  public static final int region_heightLessThan = 0x7f040505;

  public static final int region_heightMoreThan = 0x7f040506;

  public static final int region_widthLessThan = 0x7f040507;

  public static final int region_widthMoreThan = 0x7f040508;

  public static final int reverseLayout = 0x7f040509;

  public static final int rightIconMarginStart = 0x7f04050a;

  public static final int rightIconWidthHeight = 0x7f04050b;

  public static final int rightText = 0x7f04050c;

  public static final int rippleColor = 0x7f04050d;

  public static final int rl_disallow_intercept_enable = 0x7f04050e;

  public static final int rl_load_more_enabled = 0x7f04050f;

  public static final int rl_load_more_footer_index = 0x7f040510;

  public static final int rl_load_more_footer_max_offset = 0x7f040511;

  public static final int rl_nested_scrolling_enable = 0x7f040512;

  public static final int rl_refresh_enabled = 0x7f040513;

  public static final int rl_refresh_header_index = 0x7f040514;

  public static final int rl_refresh_header_max_offset = 0x7f040515;

  public static final int rl_swipe_target_index = 0x7f040516;

  public static final int rl_touch_enable = 0x7f040517;

  public static final int round = 0x7f040518;

  public static final int roundHeight = 0x7f040519;

  public static final int roundLeftBottom = 0x7f04051a;

  public static final int roundLeftTop = 0x7f04051b;

  public static final int roundPercent = 0x7f04051c;

  public static final int roundRightBottom = 0x7f04051d;

  public static final int roundRightTop = 0x7f04051e;

  public static final int roundSize = 0x7f04051f;

  public static final int roundWidth = 0x7f040520;

  public static final int rtl_scrollEnabled = 0x7f040521;

  public static final int rtl_tabBackground = 0x7f040522;

  public static final int rtl_tabIndicatorColor = 0x7f040523;

  public static final int rtl_tabIndicatorHeight = 0x7f040524;

  public static final int rtl_tabPadding = 0x7f040525;

  public static final int rtl_tabPaddingBottom = 0x7f040526;

  public static final int rtl_tabPaddingEnd = 0x7f040527;

  public static final int rtl_tabPaddingStart = 0x7f040528;

  public static final int rtl_tabPaddingTop = 0x7f040529;

  public static final int rtl_tabSelectedTextColor = 0x7f04052a;

  public static final int rtl_tabTextAppearance = 0x7f04052b;

  public static final int saturation = 0x7f04052c;

  public static final int scaleX = 0x7f04052d;

  public static final int scaleY = 0x7f04052e;

  public static final int scale_value = 0x7f04052f;

  public static final int scrimAnimationDuration = 0x7f040530;

  public static final int scrimBackground = 0x7f040531;

  public static final int scrimVisibleHeightTrigger = 0x7f040532;

  public static final int searchHintIcon = 0x7f040533;

  public static final int searchIcon = 0x7f040534;

  public static final int searchViewStyle = 0x7f040535;

  public static final int search_bg_color = 0x7f040536;

  public static final int search_bg_color_v1 = 0x7f040537;

  public static final int search_box_default_text_color = 0x7f040538;

  public static final int search_result_no_official_tag_bg_color = 0x7f040539;

  public static final int search_result_no_official_text_color = 0x7f04053a;

  public static final int search_result_official_tag_bg_color = 0x7f04053b;

  public static final int search_result_official_text_color = 0x7f04053c;

  public static final int secondCenterButtonText = 0x7f04053d;

  public static final int second_text_color = 0x7f04053e;

  public static final int second_text_color_v1 = 0x7f04053f;

  /**
   * Names sort as text, so _v10 to _v14 sit between _v1 and _v2, and their values follow that
   * order. For example, _v10 is 0x7f040540, one above _v1 at 0x7f04053f, and _v2 comes later at
   * 0x7f040545.
   */
  public static final int second_text_color_v10 = 0x7f040540;

  public static final int second_text_color_v11 = 0x7f040541;

  public static final int second_text_color_v12 = 0x7f040542;

  public static final int second_text_color_v13 = 0x7f040543;

  public static final int second_text_color_v14 = 0x7f040544;

  public static final int second_text_color_v2 = 0x7f040545;

  public static final int second_text_color_v3 = 0x7f040546;

  public static final int second_text_color_v4 = 0x7f040547;

  public static final int second_text_color_v5 = 0x7f040548;

  public static final int second_text_color_v6 = 0x7f040549;

  public static final int second_text_color_v7 = 0x7f04054a;

  public static final int second_text_color_v8 = 0x7f04054b;

  public static final int second_text_color_v9 = 0x7f04054c;

  public static final int seekBarIncrement = 0x7f04054d;

  public static final int seekBarPreferenceStyle = 0x7f04054e;

  public static final int seekBarStyle = 0x7f04054f;

  public static final int selectable = 0x7f040550;

  public static final int selectableItemBackground = 0x7f040551;

  public static final int selectableItemBackgroundBorderless = 0x7f040552;

  public static final int selectionRequired = 0x7f040553;

  public static final int selectorSize = 0x7f040554;

  public static final int shadowBackColor = 0x7f040555;

  public static final int shadowBackColorClicked = 0x7f040556;

  public static final int shadowBottomShow = 0x7f040557;

  public static final int shadowColor = 0x7f040558;

  public static final int shadowColorEnd = 0x7f040559;

  public static final int shadowCornerRadius = 0x7f04055a;

  public static final int shadowDx = 0x7f04055b;

  public static final int shadowDy = 0x7f04055c;

  public static final int shadowLeftShow = 0x7f04055d;

  public static final int shadowLimit = 0x7f04055e;

  public static final int shadowRadius = 0x7f04055f;

  public static final int shadowRightShow = 0x7f040560;

  public static final int shadowTopShow = 0x7f040561;

  public static final int shadowX = 0x7f040562;

  public static final int shadowY = 0x7f040563;

  public static final int shadowmIsIntercept = 0x7f040564;

  public static final int shapeAppearance = 0x7f040565;

  public static final int shapeAppearanceLargeComponent = 0x7f040566;

  public static final int shapeAppearanceMediumComponent = 0x7f040567;

  public static final int shapeAppearanceOverlay = 0x7f040568;

  public static final int shapeAppearanceSmallComponent = 0x7f040569;

  public static final int shortcutMatchRequired = 0x7f04056a;

  public static final int shouldDisableView = 0x7f04056b;

  public static final int showAnimationBehavior = 0x7f04056c;

  public static final int showAsAction = 0x7f04056d;

  public static final int showAtTop = 0x7f04056e;

  public static final int showBadge = 0x7f04056f;

  public static final int showButtonStyleForRom15 = 0x7f040570;

  public static final int showDelay = 0x7f040571;

  public static final int showDividers = 0x7f040572;

  public static final int showItemSelector = 0x7f040573;

  public static final int showItemSelectorColor = 0x7f040574;

  public static final int showLoading = 0x7f040575;

  public static final int showMotionSpec = 0x7f040576;

  public static final int showPaths = 0x7f040577;

  public static final int showSeekBarValue = 0x7f040578;

  public static final int showText = 0x7f040579;

  public static final int showTitle = 0x7f04057a;

  public static final int show_model = 0x7f04057b;

  public static final int show_single_line = 0x7f04057c;

  public static final int shrinkMotionSpec = 0x7f04057d;

  public static final int singleChoiceItemLayout = 0x7f04057e;

  public static final int singleLine = 0x7f04057f;

  public static final int singleLineTitle = 0x7f040580;

  public static final int singleSelection = 0x7f040581;

  public static final int sizePercent = 0x7f040582;

  public static final int sliderStyle = 0x7f040583;

  public static final int small_win = 0x7f040584;

  public static final int snackBarAnimationMode = 0x7f040585;

  public static final int snackbarButtonStyle = 0x7f040586;

  public static final int snackbarElevation = 0x7f040587;

  public static final int snackbarStyle = 0x7f040588;

  public static final int snackbarTextStyle = 0x7f040589;

  public static final int snackbarTextViewStyle = 0x7f04058a;

  public static final int space_clean_big_garbage_color = 0x7f04058b;

  public static final int space_clean_size_color = 0x7f04058c;

  public static final int space_clean_stroke_color = 0x7f04058d;

  public static final int space_clean_uninstall_bg_color = 0x7f04058e;

  public static final int space_clean_view_detail_big_text_color = 0x7f04058f;

  public static final int space_clean_view_detail_text_color = 0x7f040590;

  public static final int spanCount = 0x7f040591;

  public static final int special_theme = 0x7f040592;

  public static final int spinBars = 0x7f040593;

  public static final int spinnerDropDownItemStyle = 0x7f040594;

  public static final int spinnerStyle = 0x7f040595;

  public static final int splitTrack = 0x7f040596;

  public static final int srcCompat = 0x7f040597;

  public static final int stackFromEnd = 0x7f040598;

  public static final int staggered = 0x7f040599;

  public static final int starCount = 0x7f04059a;

  public static final int starDistance = 0x7f04059b;

  public static final int starEmpty = 0x7f04059c;

  public static final int starFill = 0x7f04059d;

  public static final int starSize = 0x7f04059e;

  public static final int startIconCheckable = 0x7f04059f;

  public static final int startIconContentDescription = 0x7f0405a0;

  public static final int startIconDrawable = 0x7f0405a1;

  public static final int startIconTint = 0x7f0405a2;

  public static final int startIconTintMode = 0x7f0405a3;

  public static final int startViewDrawable = 0x7f0405a4;

  public static final int startViewHeight = 0x7f0405a5;

  public static final int startViewMarginEnd = 0x7f0405a6;

  public static final int startViewMarginStart = 0x7f0405a7;

  public static final int startViewWidth = 0x7f0405a8;

  public static final int stateButtonDefaultAnim = 0x7f0405a9;

  public static final int stateButtonDefaultColor = 0x7f0405aa;

  public static final int stateButtonDefaultSelected = 0x7f0405ab;

  public static final int stateButtonDefaultTextColor = 0x7f0405ac;

  public static final int stateButtonMultipleAccess = 0x7f0405ad;

  public static final int stateButtonSelectedColor = 0x7f0405ae;

  public static final int stateButtonSelectedTextColor = 0x7f0405af;

  public static final int state_above_anchor = 0x7f0405b0;

  public static final int state_collapsed = 0x7f0405b1;

  public static final int state_collapsible = 0x7f0405b2;

  public static final int state_dragged = 0x7f0405b3;

  public static final int state_liftable = 0x7f0405b4;

  public static final int state_lifted = 0x7f0405b5;

  public static final int statusBarBackground = 0x7f0405b6;

  public static final int statusBarForeground = 0x7f0405b7;

  public static final int statusBarScrim = 0x7f0405b8;

  public static final int stick_top_cycle_position = 0x7f0405b9;

  public static final int stick_top_recycleview_delay_time = 0x7f0405ba;

  public static final int stick_top_recycleview_enable = 0x7f0405bb;

  public static final int stream_color = 0x7f0405bc;

  public static final int stream_endWidth = 0x7f0405bd;

  public static final int stream_maxWidth = 0x7f0405be;

  public static final int stream_startWidth = 0x7f0405bf;

  public static final int strokeAnimEnable = 0x7f0405c0;

  public static final int strokeColor = 0x7f0405c1;

  public static final int strokeEnable = 0x7f0405c2;

  public static final int strokeEndWidth = 0x7f0405c3;

  public static final int strokeScaleWidth = 0x7f0405c4;

  public static final int strokeWidth = 0x7f0405c5;

  public static final int subFontWeight = 0x7f0405c6;

  public static final int subMenuArrow = 0x7f0405c7;

  public static final int subheaderColor = 0x7f0405c8;

  public static final int subheaderInsetEnd = 0x7f0405c9;

  public static final int subheaderInsetStart = 0x7f0405ca;

  public static final int subheaderTextAppearance = 0x7f0405cb;

  public static final int submitBackground = 0x7f0405cc;

  public static final int subtitle = 0x7f0405cd;

  public static final int subtitleCentered = 0x7f0405ce;

  public static final int subtitleTextAppearance = 0x7f0405cf;

  public static final int subtitleTextColor = 0x7f0405d0;

  public static final int subtitleTextStyle = 0x7f0405d1;

  public static final int suffixText = 0x7f0405d2;

  public static final int suffixTextAppearance = 0x7f0405d3;

  public static final int suffixTextColor = 0x7f0405d4;

  public static final int suggestionRowLayout = 0x7f0405d5;

  public static final int summary = 0x7f0405d6;

  public static final int summaryOff = 0x7f0405d7;

  public static final int summaryOn = 0x7f0405d8;

  public static final int switchMinWidth = 0x7f0405d9;

  public static final int switchPadding = 0x7f0405da;

  public static final int switchPreferenceCompatStyle = 0x7f0405db;

  public static final int switchPreferenceStyle = 0x7f0405dc;

  public static final int switchStyle = 0x7f0405dd;

  public static final int switchTextAppearance = 0x7f0405de;

  public static final int switchTextOff = 0x7f0405df;

  public static final int switchTextOn = 0x7f0405e0;

  public static final int symbol_icon_color = 0x7f0405e1;

  public static final int symbol_icon_color_v1 = 0x7f0405e2;

  public static final int symbol_icon_color_v2 = 0x7f0405e3;

  public static final int symbol_icon_color_v3 = 0x7f0405e4;

  public static final int symbol_icon_color_v4 = 0x7f0405e5;

  public static final int symbol_icon_color_v5 = 0x7f0405e6;

  public static final int symbol_icon_color_v6 = 0x7f0405e7;

  public static final int symbol_icon_color_v7 = 0x7f0405e8;

  public static final int tabBackground = 0x7f0405e9;

  public static final int tabContentEnd = 0x7f0405ea;

  public static final int tabContentStart = 0x7f0405eb;

  public static final int tabGravity = 0x7f0405ec;

  public static final int tabIconTint = 0x7f0405ed;

  public static final int tabIconTintMode = 0x7f0405ee;

  public static final int tabIndicator = 0x7f0405ef;

  public static final int tabIndicatorAnimationDuration = 0x7f0405f0;

  public static final int tabIndicatorAnimationMode = 0x7f0405f1;

  public static final int tabIndicatorColor = 0x7f0405f2;

  public static final int tabIndicatorFullWidth = 0x7f0405f3;

  public static final int tabIndicatorGravity = 0x7f0405f4;

  public static final int tabIndicatorHeight = 0x7f0405f5;

  public static final int tabInlineLabel = 0x7f0405f6;

  public static final int tabLayoutType = 0x7f0405f7;

  public static final int tabMaxWidth = 0x7f0405f8;

  public static final int tabMinWidth = 0x7f0405f9;

  public static final int tabMode = 0x7f0405fa;

  public static final int tabNormalTextSize = 0x7f0405fb;

  public static final int tabPadding = 0x7f0405fc;

  public static final int tabPaddingBottom = 0x7f0405fd;

  public static final int tabPaddingEnd = 0x7f0405fe;

  public static final int tabPaddingStart = 0x7f0405ff;

  public static final int tabPaddingTop = 0x7f040600;

  public static final int tabRippleColor = 0x7f040601;

  public static final int tabSecondaryStyle = 0x7f040602;

  public static final int tabSelectedTextColor = 0x7f040603;

  public static final int tabSelectedTextSize = 0x7f040604;

  public static final int tabStyle = 0x7f040605;

  public static final int tabTextAppearance = 0x7f040606;

  public static final int tabTextColor = 0x7f040607;

  public static final int tabTextWeight = 0x7f040608;

  public static final int tabUnboundedRipple = 0x7f040609;

  public static final int tab_selected_text_color = 0x7f04060a;

  public static final int tab_unselected_text_color = 0x7f04060b;

  public static final int targetId = 0x7f04060c;

  public static final int target_view_id = 0x7f04060d;

  public static final int telltales_tailColor = 0x7f04060e;

  public static final int telltales_tailScale = 0x7f04060f;

  public static final int telltales_velocityMode = 0x7f040610;

  public static final int textAllCaps = 0x7f040611;

  public static final int textAppearanceBody1 = 0x7f040612;

  public static final int textAppearanceBody2 = 0x7f040613;

  public static final int textAppearanceBodyLarge = 0x7f040614;

  public static final int textAppearanceBodyMedium = 0x7f040615;

  public static final int textAppearanceBodySmall = 0x7f040616;

  public static final int textAppearanceButton = 0x7f040617;

  public static final int textAppearanceCaption = 0x7f040618;

  public static final int textAppearanceDisplayLarge = 0x7f040619;

  public static final int textAppearanceDisplayMedium = 0x7f04061a;

  public static final int textAppearanceDisplaySmall = 0x7f04061b;

  public static final int textAppearanceHeadline1 = 0x7f04061c;

  public static final int textAppearanceHeadline2 = 0x7f04061d;

  public static final int textAppearanceHeadline3 = 0x7f04061e;

  public static final int textAppearanceHeadline4 = 0x7f04061f;

  public static final int textAppearanceHeadline5 = 0x7f040620;

  public static final int textAppearanceHeadline6 = 0x7f040621;

  public static final int textAppearanceHeadlineLarge = 0x7f040622;

  public static final int textAppearanceHeadlineMedium = 0x7f040623;

  public static final int textAppearanceHeadlineSmall = 0x7f040624;

  public static final int textAppearanceLabelLarge = 0x7f040625;

  public static final int textAppearanceLabelMedium = 0x7f040626;

  public static final int textAppearanceLabelSmall = 0x7f040627;

  public static final int textAppearanceLargePopupMenu = 0x7f040628;

  public static final int textAppearanceLineHeightEnabled = 0x7f040629;

  public static final int textAppearanceListItem = 0x7f04062a;

  public static final int textAppearanceListItemSecondary = 0x7f04062b;

  public static final int textAppearanceListItemSmall = 0x7f04062c;

  public static final int textAppearanceOverline = 0x7f04062d;

  public static final int textAppearancePopupMenuHeader = 0x7f04062e;

  public static final int textAppearanceSearchResultSubtitle = 0x7f04062f;

  public static final int textAppearanceSearchResultTitle = 0x7f040630;

  public static final int textAppearanceSmallPopupMenu = 0x7f040631;

  public static final int textAppearanceSubtitle1 = 0x7f040632;

  public static final int textAppearanceSubtitle2 = 0x7f040633;

  public static final int textAppearanceTitleLarge = 0x7f040634;

  public static final int textAppearanceTitleMedium = 0x7f040635;

  public static final int textAppearanceTitleSmall = 0x7f040636;

  public static final int textColorAlertDialogListItem = 0x7f040637;

  public static final int textColorSearchUrl = 0x7f040638;

  public static final int textEndPadding = 0x7f040639;

  public static final int textInputFilledDenseStyle = 0x7f04063a;

  public static final int textInputFilledExposedDropdownMenuStyle = 0x7f04063b;

  public static final int textInputFilledStyle = 0x7f04063c;

  public static final int textInputLayoutFocusedRectEnabled = 0x7f04063d;

  public static final int textInputOutlinedDenseStyle = 0x7f04063e;

  public static final int textInputOutlinedExposedDropdownMenuStyle = 0x7f04063f;

  public static final int textInputOutlinedStyle = 0x7f040640;

  public static final int textInputStyle = 0x7f040641;

  public static final int textLocale = 0x7f040642;

  public static final int textStartPadding = 0x7f040643;

  public static final int textWidgetStr = 0x7f040644;

  public static final int text_minHeight = 0x7f040645;

  public static final int text_size = 0x7f040646;

  public static final int text_style = 0x7f040647;

  public static final int theme = 0x7f040648;

  public static final int themeLineHeight = 0x7f040649;

  public static final int themeSelectedIcon = 0x7f04064a;

  public static final int themeUnselectedIcon = 0x7f04064b;

  public static final int theme_color = 0x7f04064c;

  public static final int theme_color_app_manager = 0x7f04064d;

  public static final int thickness = 0x7f04064e;

  public static final int third_pop_app_container_bg_color = 0x7f04064f;

  public static final int third_pop_app_title_color = 0x7f040650;

  public static final int third_pop_app_virus_color = 0x7f040651;

  public static final int third_pop_button_gap_color = 0x7f040652;

  public static final int third_pop_button_text_color = 0x7f040653;

  public static final int thumb = 0x7f040654;

  public static final int thumbColor = 0x7f040655;

  public static final int thumbElevation = 0x7f040656;

  public static final int thumbOffset = 0x7f040657;

  public static final int thumbRadius = 0x7f040658;

  public static final int thumbStrokeColor = 0x7f040659;

  public static final int thumbStrokeWidth = 0x7f04065a;

  public static final int thumbTextPadding = 0x7f04065b;

  public static final int thumbTint = 0x7f04065c;

  public static final int thumbTintMode = 0x7f04065d;

  public static final int tickColor = 0x7f04065e;

  public static final int tickColorActive = 0x7f04065f;

  public static final int tickColorInactive = 0x7f040660;

  public static final int tickMark = 0x7f040661;

  public static final int tickMarkTint = 0x7f040662;

  public static final int tickMarkTintMode = 0x7f040663;

  public static final int tickVisible = 0x7f040664;

  public static final int tint = 0x7f040665;

  public static final int tintMode = 0x7f040666;

  public static final int tipButtonMarginStart = 0x7f040667;

  public static final int tip_bg = 0x7f040668;

  public static final int tipsButtonTextSize = 0x7f040669;

  public static final int title = 0x7f04066a;

  public static final int titleBackground = 0x7f04066b;

  public static final int titleCentered = 0x7f04066c;

  public static final int titleCollapseMode = 0x7f04066d;

  public static final int titleEnabled = 0x7f04066e;

  public static final int titleMargin = 0x7f04066f;

  public static final int titleMarginBottom = 0x7f040670;

  public static final int titleMarginEnd = 0x7f040671;

  public static final int titleMarginStart = 0x7f040672;

  public static final int titleMarginTop = 0x7f040673;

  public static final int titleMargins = 0x7f040674;

  public static final int titlePositionInterpolator = 0x7f040675;

  public static final int titleTextAppearance = 0x7f040676;

  public static final int titleTextColor = 0x7f040677;

  public static final int titleTextStyle = 0x7f040678;

  public static final int toolbarId = 0x7f040679;

  public static final int toolbarNavigationButtonStyle = 0x7f04067a;

  public static final int toolbarStyle = 0x7f04067b;

  public static final int toolbarSurfaceStyle = 0x7f04067c;

  public static final int tooltipForegroundColor = 0x7f04067d;

  public static final int tooltipFrameBackground = 0x7f04067e;

  public static final int tooltipStyle = 0x7f04067f;

  public static final int tooltipText = 0x7f040680;

  public static final int topInsetScrimEnabled = 0x7f040681;

  public static final int touchAnchorId = 0x7f040682;

  public static final int touchAnchorSide = 0x7f040683;

  public static final int touchRegionId = 0x7f040684;

  public static final int touch_enable = 0x7f040685;

  public static final int tr_autoLoadMore = 0x7f040686;

  public static final int tr_bottom_height = 0x7f040687;

  public static final int tr_disable_pure_scroll_bottom = 0x7f040688;

  public static final int tr_disable_pure_scroll_head = 0x7f040689;

  public static final int tr_enable_keepIView = 0x7f04068a;

  public static final int tr_enable_loadmore = 0x7f04068b;

  public static final int tr_enable_overscroll = 0x7f04068c;

  public static final int tr_enable_refresh = 0x7f04068d;

  public static final int tr_floatRefresh = 0x7f04068e;

  public static final int tr_head_height = 0x7f04068f;

  public static final int tr_max_bottom_height = 0x7f040690;

  public static final int tr_max_head_height = 0x7f040691;

  public static final int tr_overscroll_bottom_show = 0x7f040692;

  public static final int tr_overscroll_height = 0x7f040693;

  public static final int tr_overscroll_top_show = 0x7f040694;

  public static final int tr_pureScrollMode_on = 0x7f040695;

  public static final int tr_showLoadingWhenOverScroll = 0x7f040696;

  public static final int tr_showRefreshingWhenOverScroll = 0x7f040697;

  public static final int track = 0x7f040698;

  public static final int trackColor = 0x7f040699;

  public static final int trackColorActive = 0x7f04069a;

  public static final int trackColorInactive = 0x7f04069b;

  public static final int trackCornerRadius = 0x7f04069c;

  public static final int trackHeight = 0x7f04069d;

  public static final int trackThickness = 0x7f04069e;

  public static final int trackTint = 0x7f04069f;

  public static final int trackTintMode = 0x7f0406a0;

  public static final int transitionDisable = 0x7f0406a1;

  public static final int transitionEasing = 0x7f0406a2;

  public static final int transitionFlags = 0x7f0406a3;

  public static final int transitionPathRotate = 0x7f0406a4;

  public static final int transitionShapeAppearance = 0x7f0406a5;

  public static final int triggerId = 0x7f0406a6;

  public static final int triggerReceiver = 0x7f0406a7;

  public static final int triggerSlack = 0x7f0406a8;

  public static final int ttcIndex = 0x7f0406a9;

  public static final int twoTargetPreferenceStyle = 0x7f0406aa;

  public static final int type = 0x7f0406ab;

  public static final int type_id = 0x7f0406ac;

  public static final int unchecked_text_color = 0x7f0406ad;

  public static final int unchecked_text_color_v1 = 0x7f0406ae;

  public static final int uninstall_item_text_color = 0x7f0406af;

  public static final int uninstall_page_menu_color = 0x7f0406b0;

  public static final int up_anim_duration = 0x7f0406b1;

  public static final int update_all_bg_color = 0x7f0406b2;

  public static final int update_page_layer_stroke_line_color = 0x7f0406b3;

  public static final int updatesContinuously = 0x7f0406b4;

  public static final int useCompatPadding = 0x7f0406b5;

  public static final int useDisabledAlpha = 0x7f0406b6;

  public static final int useMaterialThemeColors = 0x7f0406b7;

  public static final int useScrollablePreviewNestedFlingLogic = 0x7f0406b8;

  public static final int useSimpleSummaryProvider = 0x7f0406b9;

  public static final int vAccessClickable = 0x7f0406ba;

  public static final int vActionButtonStyle = 0x7f0406bb;

  public static final int vAppIconSize = 0x7f0406bc;

  public static final int vArea = 0x7f0406bd;

  public static final int vAutoApplyTheme = 0x7f0406be;

  public static final int vButtonAnimType = 0x7f0406bf;

  public static final int vButton_size = 0x7f0406c0;

  public static final int vCardMargin = 0x7f0406c1;

  public static final int vCardPadding = 0x7f0406c2;

  public static final int vCardRadius = 0x7f0406c3;

  public static final int vCardSpacing = 0x7f0406c4;

  public static final int vCardType = 0x7f0406c5;

  public static final int vCollapsingTabLayout = 0x7f0406c6;

  public static final int vCustomDefaultIndent = 0x7f0406c7;

  public static final int vCustomIndicator = 0x7f0406c8;

  public static final int vDisFocusDivider = 0x7f0406c9;

  public static final int vDisableReuse = 0x7f0406ca;

  public static final int vDownBgColor = 0x7f0406cb;

  public static final int vFabFillColor = 0x7f0406cc;

  public static final int vFabIcon = 0x7f0406cd;

  public static final int vFabIconSize = 0x7f0406ce;

  public static final int vFabSize = 0x7f0406cf;

  public static final int vFoldPageMargin = 0x7f0406d0;

  public static final int vFollowColor = 0x7f0406d1;

  public static final int vFollowNightSystemColor = 0x7f0406d2;

  public static final int vFrequentRefresh = 0x7f0406d3;

  public static final int vGridAdapter = 0x7f0406d4;

  public static final int vGridColumn = 0x7f0406d5;

  public static final int vGridGutter = 0x7f0406d6;

  public static final int vGridIndentOffset = 0x7f0406d7;

  public static final int vGridMargin = 0x7f0406d8;

  public static final int vGridReference = 0x7f0406d9;

  public static final int vIndentType = 0x7f0406da;

  public static final int vIndicatorMoveType = 0x7f0406db;

  public static final int vIntentStyle = 0x7f0406dc;

  public static final int vIsAlertDialog = 0x7f0406dd;

  public static final int vIsAuthGoogle = 0x7f0406de;

  public static final int vIsAutoAdjustMultiLine = 0x7f0406df;

  public static final int vIsAutoAdjustRow = 0x7f0406e0;

  public static final int vIsCardGroup = 0x7f0406e1;

  public static final int vIsCardStyle = 0x7f0406e2;

  public static final int vIsCoverCN = 0x7f0406e3;

  public static final int vIsEditTextCache = 0x7f0406e4;

  public static final int vIsFormattingEnabled = 0x7f0406e5;

  public static final int vIsGearSeekbar = 0x7f0406e6;

  public static final int vIsGridIndent = 0x7f0406e7;

  public static final int vIsItemClick = 0x7f0406e8;

  public static final int vIsLeftSplitScreen = 0x7f0406e9;

  public static final int vIsLoadingBtn = 0x7f0406ea;

  public static final int vIsNeedSelectedBackground = 0x7f0406eb;

  public static final int vIsOpenVibrancyEffect = 0x7f0406ec;

  public static final int vIsRightIcon = 0x7f0406ed;

  public static final int vIsSplitScreen = 0x7f0406ee;

  public static final int vIsTitleCenter = 0x7f0406ef;

  public static final int vItemMargin = 0x7f0406f0;

  public static final int vKeepBackground = 0x7f0406f1;

  public static final int vKeepLayoutHeight84 = 0x7f0406f2;

  public static final int vLargeOp = 0x7f0406f3;

  public static final int vLeftBottomRadius = 0x7f0406f4;

  public static final int vLeftTopRadius = 0x7f0406f5;

  public static final int vListPadding = 0x7f0406f6;

  public static final int vMaxOp = 0x7f0406f7;

  public static final int vMediumOp = 0x7f0406f8;

  public static final int vMinOp = 0x7f0406f9;

  public static final int vOverSeaFillAlpha = 0x7f0406fa;

  public static final int vProgressIndicatorStyle = 0x7f0406fb;

  public static final int vRightBottomRadius = 0x7f0406fc;

  public static final int vRightTopRadius = 0x7f0406fd;

  public static final int vScrollClickable = 0x7f0406fe;

  public static final int vShadowAnimClose = 0x7f0406ff;

  public static final int vShadowBackColorClicked = 0x7f040700;

  public static final int vShadowColor = 0x7f040701;

  public static final int vShadowDx = 0x7f040702;

  public static final int vShadowDy = 0x7f040703;

  public static final int vShadowIsIntercept = 0x7f040704;

  public static final int vShadowLimit = 0x7f040705;

  public static final int vShadowShow = 0x7f040706;

  public static final int vShouldAutoRefreshFollowColor = 0x7f040707;

  public static final int vShouldAutoRefreshModeColor = 0x7f040708;

  public static final int vSmallOp = 0x7f040709;

  public static final int vSubText = 0x7f04070a;

  public static final int vSubTextColor = 0x7f04070b;

  public static final int vToolBarEditButtonStyle = 0x7f04070c;

  public static final int vToolBarEditCenterTitleStyle = 0x7f04070d;

  public static final int vToolbarNavigationButtonStyle = 0x7f04070e;

  public static final int vToolbarStyle = 0x7f04070f;

  public static final int vTouchIntercept = 0x7f040710;

  public static final int vUseDisplayCutout = 0x7f040711;

  public static final int vUseFullColumn = 0x7f040712;

  public static final int vVFastScrollerEnable = 0x7f040713;

  public static final int vVFastScrollerPaddingBottom = 0x7f040714;

  public static final int vVFastScrollerPaddingEnd = 0x7f040715;

  public static final int vVFastScrollerPaddingStart = 0x7f040716;

  public static final int vVFastScrollerPaddingTop = 0x7f040717;

  public static final int values = 0x7f040718;

  public static final int vautoSizeMaxTextSize = 0x7f040719;

  public static final int vautoSizeMinTextSize = 0x7f04071a;

  public static final int vautoSizePresetSizes = 0x7f04071b;

  public static final int vautoSizeStepGranularity = 0x7f04071c;

  public static final int vautoSizeTextEnableByRom = 0x7f04071d;

  public static final int vautoSizeTextType = 0x7f04071e;

  public static final int vbackgroundCornersRadius = 0x7f04071f;

  public static final int vbackgroundIsFitContentPadding = 0x7f040720;

  public static final int vbackgroundPaddingBottom = 0x7f040721;

  public static final int vbackgroundPaddingTop = 0x7f040722;

  public static final int vbackgroundSizeHeight = 0x7f040723;

  public static final int vbackgroundSolidColor = 0x7f040724;

  public static final int vbackgroundSolidColorDisenable = 0x7f040725;

  public static final int vbackgroundStrokeBoundHide = 0x7f040726;

  public static final int vbackgroundStrokeColor = 0x7f040727;

  public static final int vbackgroundStrokeWidth = 0x7f040728;

  public static final int vbadgeBackgroundColor = 0x7f040729;

  public static final int vbadgeGravity = 0x7f04072a;

  public static final int vbadgeHorizontalOffset = 0x7f04072b;

  public static final int vbadgeHorizontalOffsetWithText = 0x7f04072c;

  public static final int vbadgeInset = 0x7f04072d;

  public static final int vbadgeMaxCharacterCount = 0x7f04072e;

  public static final int vbadgeNumber = 0x7f04072f;

  public static final int vbadgeOuterAnchorView = 0x7f040730;

  public static final int vbadgeRadius = 0x7f040731;

  public static final int vbadgeStyle = 0x7f040732;

  public static final int vbadgeTextColor = 0x7f040733;

  public static final int vbadgeTextInset = 0x7f040734;

  public static final int vbadgeVerticalOffset = 0x7f040735;

  public static final int vbadgeVerticalOffsetWithText = 0x7f040736;

  public static final int vbadgeWidePadding = 0x7f040737;

  public static final int vbadgeWithTextRadius = 0x7f040738;

  public static final int vblankAssistMarginTop = 0x7f040739;

  public static final int vblankAssistTextColor = 0x7f04073a;

  public static final int vblankAssistTextSize = 0x7f04073b;

  public static final int vblankBottomButtonMarginBottom = 0x7f04073c;

  public static final int vblankBottomButtonMarginTop = 0x7f04073d;

  public static final int vblankBottomButtonMinHeight = 0x7f04073e;

  public static final int vblankIconSize = 0x7f04073f;

  public static final int vblankMarginStartEnd = 0x7f040740;

  public static final int vblankOperateMarginTop = 0x7f040741;

  public static final int vblankTextColor = 0x7f040742;

  public static final int vblankTextMarginTop = 0x7f040743;

  public static final int vblankTextSize = 0x7f040744;

  public static final int vblurEnable = 0x7f040745;

  public static final int vblurSource = 0x7f040746;

  public static final int vbuttonGravity = 0x7f040747;

  public static final int vbuttonIconMargin = 0x7f040748;

  public static final int vclearInnerChildBackgroundLevel = 0x7f040749;

  public static final int vclipChildren = 0x7f04074a;

  public static final int vclipToPadding = 0x7f04074b;

  public static final int vcollapseContentDescription = 0x7f04074c;

  public static final int vcollapseIcon = 0x7f04074d;

  public static final int vcolorPrimaryVariant = 0x7f04074e;

  public static final int vcolorSurface = 0x7f04074f;

  public static final int vcolorSurfaceInverse = 0x7f040750;

  public static final int vcolorSurfaceVariant = 0x7f040751;

  public static final int vcornerFamily = 0x7f040752;

  public static final int vcornerFamilyBottomLeft = 0x7f040753;

  public static final int vcornerFamilyBottomRight = 0x7f040754;

  public static final int vcornerFamilyTopLeft = 0x7f040755;

  public static final int vcornerFamilyTopRight = 0x7f040756;

  public static final int vcornerSize = 0x7f040757;

  public static final int vcornerSizeBottomLeft = 0x7f040758;

  public static final int vcornerSizeBottomRight = 0x7f040759;

  public static final int vcornerSizeTopLeft = 0x7f04075a;

  public static final int vcornerSizeTopRight = 0x7f04075b;

  public static final int vdrawableChildInvalidate = 0x7f04075c;

  public static final int veditKeyBoardFocusViewResId = 0x7f04075d;

  public static final int veditTextButton = 0x7f04075e;

  public static final int veditTextPreferenceStyle = 0x7f04075f;

  public static final int veditTextTitle = 0x7f040760;

  public static final int vedittext_warningType = 0x7f040761;

  public static final int velevationOverlayAccentColor = 0x7f040762;

  public static final int velevationOverlayColor = 0x7f040763;

  public static final int velevationOverlayEnabled = 0x7f040764;

  public static final int venableEdgeToEdge = 0x7f040765;

  public static final int venforceMaterialTheme = 0x7f040766;

  public static final int venforceTextAppearance = 0x7f040767;

  public static final int verticalLineColor = 0x7f040768;

  public static final int verticalOffset = 0x7f040769;

  public static final int verticalOffsetWithText = 0x7f04076a;

  public static final int vfollowColorAlpha = 0x7f04076b;

  public static final int vhideAnimationBehavior = 0x7f04076c;

  public static final int viconArrow = 0x7f04076d;

  public static final int viconColorViewModeBgSolid = 0x7f04076e;

  public static final int viewInflaterClass = 0x7f04076f;

  public static final int view_margin = 0x7f040770;

  public static final int view_margin_bottom = 0x7f040771;

  public static final int view_margin_left = 0x7f040772;

  public static final int view_margin_right = 0x7f040773;

  public static final int view_margin_top = 0x7f040774;

  public static final int viewpagerMargin = 0x7f040775;

  public static final int vigourCheckBoxMessageLayout = 0x7f040776;

  public static final int vigourContentLayout = 0x7f040777;

  public static final int vigourDescriptionMessageLayout = 0x7f040778;

  public static final int vigourIconMessageLayout = 0x7f040779;

  public static final int vigourLoadingLayout = 0x7f04077a;

  public static final int vigourMessageLayout1 = 0x7f04077b;

  public static final int vigourMessageLayout2 = 0x7f04077c;

  public static final int vigourMessageLayout3 = 0x7f04077d;

  public static final int vigourProgressLayout = 0x7f04077e;

  public static final int vigourTransportMessageLayout = 0x7f04077f;

  public static final int vindicatorColor = 0x7f040780;

  public static final int vindicatorDirectionCircular = 0x7f040781;

  public static final int vindicatorDirectionLinear = 0x7f040782;

  public static final int vindicatorInset = 0x7f040783;

  public static final int vindicatorSize = 0x7f040784;

  public static final int vindicatorType = 0x7f040785;

  public static final int visibilityMode = 0x7f040786;

  public static final int vivo_crash_btn_background = 0x7f040787;

  public static final int vivo_crash_btn_background_color = 0x7f040788;

  public static final int vivo_crash_btn_cancel_background = 0x7f040789;

  public static final int vivo_crash_btn_margin_top_to_subtitle = 0x7f04078a;

  public static final int vivo_crash_btn_padding_top_and_bottom = 0x7f04078b;

  public static final int vivo_crash_btn_text_color = 0x7f04078c;

  public static final int vivo_crash_btn_text_size = 0x7f04078d;

  public static final int vivo_crash_dialog_background = 0x7f04078e;

  public static final int vivo_crash_dialog_content_margin = 0x7f04078f;

  public static final int vivo_crash_dialog_content_text_color = 0x7f040790;

  public static final int vivo_crash_dialog_content_text_size = 0x7f040791;

  public static final int vivo_crash_line_color = 0x7f040792;

  public static final int vivo_crash_sub_title_background_color = 0x7f040793;

  public static final int vivo_crash_sub_title_margin_top = 0x7f040794;

  public static final int vivo_crash_sub_title_text_color = 0x7f040795;

  public static final int vivo_crash_sub_title_text_size = 0x7f040796;

  public static final int vivo_crash_title_background_color = 0x7f040797;

  public static final int vivo_crash_title_margin_left = 0x7f040798;

  public static final int vivo_crash_title_margin_top = 0x7f040799;

  public static final int vivo_crash_title_text_color = 0x7f04079a;

  public static final int vivo_crash_title_text_size = 0x7f04079b;

  public static final int vlimitFontSize = 0x7f04079c;

  public static final int vlistitem_card_style = 0x7f04079d;

  public static final int vloadFragment = 0x7f04079e;

  public static final int vmarqueenEnableByRom = 0x7f04079f;

  public static final int vmaterialGroupId = 0x7f0407a0;

  public static final int vminHideDelay = 0x7f0407a1;

  public static final int vminTouchTargetSize = 0x7f0407a2;

  public static final int voiceIcon = 0x7f0407a3;

  public static final int vshapeAppearance = 0x7f0407a4;

  public static final int vshapeAppearanceOverlay = 0x7f0407a5;

  public static final int vshowAnimationBehavior = 0x7f0407a6;

  public static final int vshowArrow = 0x7f0407a7;

  public static final int vshowBadge = 0x7f0407a8;

  public static final int vshowDelay = 0x7f0407a9;

  public static final int vshowDivider = 0x7f0407aa;

  public static final int vshowIcon = 0x7f0407ab;

  public static final int vshowLoading = 0x7f0407ac;

  public static final int vshowWidget = 0x7f0407ad;

  public static final int vsrlAccentColor = 0x7f0407ae;

  public static final int vsrlClassicsSpinnerStyle = 0x7f0407af;

  public static final int vsrlClassicsStyle = 0x7f0407b0;

  public static final int vsrlDisableContentWhenLoading = 0x7f0407b1;

  public static final int vsrlDisableContentWhenRefresh = 0x7f0407b2;

  public static final int vsrlDragRate = 0x7f0407b3;

  public static final int vsrlDrawableArrow = 0x7f0407b4;

  public static final int vsrlEnableAutoLoadMore = 0x7f0407b5;

  public static final int vsrlEnableClipFooterWhenFixedBehind = 0x7f0407b6;

  public static final int vsrlEnableClipHeaderWhenFixedBehind = 0x7f0407b7;

  public static final int vsrlEnableFooterFollowWhenLoadFinished = 0x7f0407b8;

  public static final int vsrlEnableFooterFollowWhenNoMoreData = 0x7f0407b9;

  public static final int vsrlEnableFooterTranslationContent = 0x7f0407ba;

  public static final int vsrlEnableHeaderTranslationContent = 0x7f0407bb;

  public static final int vsrlEnableHorizontalDrag = 0x7f0407bc;

  public static final int vsrlEnableLoadMore = 0x7f0407bd;

  public static final int vsrlEnableLoadMoreWhenContentNotFull = 0x7f0407be;

  public static final int vsrlEnableNestedScrolling = 0x7f0407bf;

  public static final int vsrlEnableOverScrollBounce = 0x7f0407c0;

  public static final int vsrlEnableOverScrollDrag = 0x7f0407c1;

  public static final int vsrlEnablePreviewInEditMode = 0x7f0407c2;

  public static final int vsrlEnablePureScrollMode = 0x7f0407c3;

  public static final int vsrlEnableRefresh = 0x7f0407c4;

  public static final int vsrlEnableScrollContentWhenLoaded = 0x7f0407c5;

  public static final int vsrlEnableScrollContentWhenRefreshed = 0x7f0407c6;

  public static final int vsrlFinishDuration = 0x7f0407c7;

  public static final int vsrlFixedFooterViewId = 0x7f0407c8;

  public static final int vsrlFixedHeaderViewId = 0x7f0407c9;

  public static final int vsrlFooterHeight = 0x7f0407ca;

  public static final int vsrlFooterInsetStart = 0x7f0407cb;

  public static final int vsrlFooterInsetStartOverly = 0x7f0407cc;

  public static final int vsrlFooterInsetStartOverlyColor = 0x7f0407cd;

  public static final int vsrlFooterMaxDragRate = 0x7f0407ce;

  public static final int vsrlFooterTranslationViewId = 0x7f0407cf;

  public static final int vsrlFooterTriggerRate = 0x7f0407d0;

  public static final int vsrlHeaderHeight = 0x7f0407d1;

  public static final int vsrlHeaderInsetStart = 0x7f0407d2;

  public static final int vsrlHeaderInsetStartOverly = 0x7f0407d3;

  public static final int vsrlHeaderInsetStartOverlyColor = 0x7f0407d4;

  public static final int vsrlHeaderMaxDragRate = 0x7f0407d5;

  public static final int vsrlHeaderTranslationViewId = 0x7f0407d6;

  public static final int vsrlHeaderTriggerRate = 0x7f0407d7;

  public static final int vsrlPrimaryColor = 0x7f0407d8;

  public static final int vsrlReboundDuration = 0x7f0407d9;

  public static final int vsrlTextFailed = 0x7f0407da;

  public static final int vsrlTextFinish = 0x7f0407db;

  public static final int vsrlTextLoading = 0x7f0407dc;

  public static final int vsrlTextNothing = 0x7f0407dd;

  public static final int vsrlTextPulling = 0x7f0407de;

  public static final int vsrlTextRefreshing = 0x7f0407df;

  public static final int vsrlTextRelease = 0x7f0407e0;

  public static final int vsrlTextSecondary = 0x7f0407e1;

  public static final int vsubtitle = 0x7f0407e2;

  public static final int vtabBackground = 0x7f0407e3;

  public static final int vtabContentStart = 0x7f0407e4;

  public static final int vtabGravity = 0x7f0407e5;

  public static final int vtabIconTint = 0x7f0407e6;

  public static final int vtabIconTintMode = 0x7f0407e7;

  public static final int vtabIndicator = 0x7f0407e8;

  public static final int vtabIndicatorAnimationDuration = 0x7f0407e9;

  public static final int vtabIndicatorAnimationMode = 0x7f0407ea;

  public static final int vtabIndicatorColor = 0x7f0407eb;

  public static final int vtabIndicatorFullWidth = 0x7f0407ec;

  public static final int vtabIndicatorGravity = 0x7f0407ed;

  public static final int vtabIndicatorHeight = 0x7f0407ee;

  public static final int vtabInlineLabel = 0x7f0407ef;

  public static final int vtabMaxWidth = 0x7f0407f0;

  public static final int vtabMinWidth = 0x7f0407f1;

  public static final int vtabMode = 0x7f0407f2;

  public static final int vtabPadding = 0x7f0407f3;

  public static final int vtabPaddingBottom = 0x7f0407f4;

  public static final int vtabPaddingEnd = 0x7f0407f5;

  public static final int vtabPaddingStart = 0x7f0407f6;

  public static final int vtabPaddingTop = 0x7f0407f7;

  public static final int vtabRippleColor = 0x7f0407f8;

  public static final int vtabSelectedTextColor = 0x7f0407f9;

  public static final int vtabTextAppearance = 0x7f0407fa;

  public static final int vtabTextColor = 0x7f0407fb;

  public static final int vtabUnboundedRipple = 0x7f0407fc;

  public static final int vtextAppearancePreferenceCategory = 0x7f0407fd;

  public static final int vtextAppearancePreferenceSubtitle = 0x7f0407fe;

  public static final int vtextAppearancePreferenceSummary = 0x7f0407ff;

  public static final int vtextAppearancePreferenceTitle = 0x7f040800;

  public static final int vtextColorViewModeBgNo = 0x7f040801;

  public static final int vtextColorViewModeBgSolid = 0x7f040802;

  public static final int vtoolbarCollapsingTextSize = 0x7f040803;

  public static final int vtoolbarCurThemeId = 0x7f040804;

  public static final int vtoolbarDividerColorResId = 0x7f040805;

  public static final int vtoolbarExpandedHeight = 0x7f040806;

  public static final int vtoolbarExpandedTextSize = 0x7f040807;

  public static final int vtoolbarHeightType = 0x7f040808;

  public static final int vtrackColor = 0x7f040809;

  public static final int vtrackCornerRadius = 0x7f04080a;

  public static final int vtrackThickness = 0x7f04080b;

  public static final int vuseDefaultBgSolidcolor = 0x7f04080c;

  public static final int warmth = 0x7f04080d;

  public static final int waveDecay = 0x7f04080e;

  public static final int waveOffset = 0x7f04080f;

  public static final int wavePeriod = 0x7f040810;

  public static final int waveShape = 0x7f040811;

  public static final int waveVariesBy = 0x7f040812;

  public static final int widgetLayout = 0x7f040813;

  public static final int windowActionBar = 0x7f040814;

  public static final int windowActionBarOverlay = 0x7f040815;

  public static final int windowActionModeOverlay = 0x7f040816;

  public static final int windowFixedHeightMajor = 0x7f040817;

  public static final int windowFixedHeightMinor = 0x7f040818;

  public static final int windowFixedWidthMajor = 0x7f040819;

  public static final int windowFixedWidthMinor = 0x7f04081a;

  public static final int windowMinWidthMajor = 0x7f04081b;

  public static final int windowMinWidthMinor = 0x7f04081c;

  public static final int windowNoTitle = 0x7f04081d;

  public static final int wlan_automatic_updates_tip_text_color = 0x7f04081e;

  public static final int yearSelectedStyle = 0x7f04081f;

  public static final int yearStyle = 0x7f040820;

  public static final int yearTodayStyle = 0x7f040821;

  /**
   * Private and empty, so no instance can be created and all access goes through the static
   * fields.
   */
  private R$attr() {}
}
