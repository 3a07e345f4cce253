package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;

import java.util.HashMap;

/**
 * System (theme) colours of the UI kit. A ROM that offers them publishes a colour palette and a
 * corner (fillet) level; callers ask for a colour by group key and get the fallback colour they
 * pass when no palette is there. Widgets that follow the system colour implement
 * {@link ISystemColorRom14} and are called back by {@link #applySystemColor}.
 */
public class VThemeIconUtils {

    /** Callbacks of a widget that follows the system colour. */
    public interface ISystemColorRom14 {
        void setMyDynamicColor();

        void setMyDynamicColorNightMode();

        void setSystemColorByDayModeRom14(int[] systemColors);

        void setSystemColorNightModeRom14(int[] systemColors);

        void setSystemColorRom13AndLess(float version);

        void setViewDefaultColor();
    }

    // Group keys of the palette.
    public static final String COLOR_GROUP_FRAME = "frame";
    public static final String COLOR_GROUP_MAIN = "main";
    public static final String COLOR_GROUP_PRIMARY = "primary";
    public static final String COLOR_GROUP_SECONDARY = "secondary";
    public static final String COLOR_PALETTE = "palette";
    public static final String COLOR_TYPE = "color";
    public static final String DYNAMIC_COLOR_ID = "dynamic";
    public static final String DY_TYPE_TIPS = "tips";
    public static final String MAIN_COLOR = "main_color";
    public static final String PALETTE_ACCENT = "accent";
    public static final String PALETTE_NEUTRAL = "neutral";
    public static final String PALETTE_PRIMARY = "palette_primary";
    public static final String PRIMARY_COLOR = "primary_color";
    public static final String SECONDARY_COLOR = "secondary_color";
    public static final String SYSTEM_COLOR_TYPE = "system";
    public static final String SYSTEM_COLOR_KEY = "system_key";
    public static final String THEME_COLOR_KEY = "theme";
    public static final String THEME_COLOR_TYPE = "theme_type";
    public static final String THEME_COLOR_PRIMARY = "theme_primary";
    public static final String ACCENT_TEXT = "accent_text";
    public static final String NEUTRAL_TEXT = "neutral_text";

    // Fallback colours (day and night).
    private static final int BLUE = 0xFF456FFF;
    private static final int BLUE_NIGHT = 0xFF6F8CFF;
    public static final int MAIN_TONE = BLUE;
    public static final int MAIN_TONE_NIGHT = BLUE_NIGHT;
    public static final int CIRCLE_TONE = 0x33456FFF;
    public static final int CIRCLE_TONE_NIGHT = 0x336F8CFF;
    public static final int ICON_TONE = 0xFF333333;
    public static final int OUTLINE_TONE_NIGHT = 0xFF8A8A8A;
    public static final int ASSIST_TEXT_COLOR_DAY = 0x80000000;
    public static final int ASSIST_TEXT_COLOR_NIGHT = 0x80FFFFFF;
    public static final int BACKGROUND_COLOR_DAY = 0xFFF5F5F5;
    public static final int COLOR_DAY_BACKGROUND = BLUE;
    public static final int COLOR_NIGHT_BACKGROUND = BLUE_NIGHT;
    public static final int COLOR_DAY_FRAME = 0x4D000000;
    public static final int COLOR_NIGHT_FRAME = 0x4DFFFFFF;
    public static final int COLOR_DAY_TICK = Color.WHITE;
    public static final int COLOR_NIGHT_TICK = Color.WHITE;
    public static final int COLOR_INDEX_DAY = BLUE;
    public static final int COLOR_INDEX_NIGHT = BLUE_NIGHT;
    public static final int DAY_MODE = BLUE;
    public static final int NIGHT_MODE = BLUE_NIGHT;
    public static final int DAY_COLOR_LEVEL = BLUE;
    public static final int NIGHT_COLOR_LEVEL = BLUE_NIGHT;
    public static final int DYNAMIC_COLOR_FALLBACK = BLUE;
    public static final int DY_ATTR_NORMAL = 0xE6000000;
    public static final int DY_ATTR_HARMONY_THIRD = BLUE;
    public static final int DY_ATTR_SUB = 0x8C000000;
    public static final int DY_ATTR_SUB_SECONDARY = 0x66000000;
    public static final int SHADE_DAY_PRIMARY = BLUE;
    public static final int SHADE_NIGHT_PRIMARY = BLUE_NIGHT;
    public static final int SHADE_DAY_HIGHLIGHT = 0xFF2E5BFF;
    public static final int SHADE_NIGHT_HIGHLIGHT = 0xFF8FA6FF;
    public static final int SHADE_DAY_BACKGROUND = 0xFFE3E3E3;
    public static final int SHADE_NIGHT_BACKGROUND = 0xFF3D3D3D;
    public static final int SYSTEM_COLOR_INDEX = BLUE;
    public static final int THEME_COLOR_DEFAULT = BLUE;
    public static final int TONE_BACKGROUND = Color.WHITE;
    public static final int TONE_BACKGROUND_DAY = 0xFFF0F0F0;
    public static final int TONE_CARD_DAY = Color.WHITE;
    public static final int TONE_CHECK = BLUE;
    public static final int TONE_CHECK_NIGHT = BLUE_NIGHT;
    public static final int TONE_N10 = 0xFF1A1A1A;
    public static final int TONE_N40 = BLUE;
    public static final int TONE_NIGHT_ON_SOLID = 0xFF202020;
    public static final int TONE_NIGHT_PRIMARY = BLUE_NIGHT;
    public static final int TONE_PRIMARY_DAY = BLUE;
    public static final int TONE_PRIMARY_NIGHT = BLUE_NIGHT;
    public static final int TONE_RIPPLE = 0x1A000000;
    public static final int TONE_SELECTED = BLUE;
    public static final int TONE_SELECTED_NIGHT = BLUE_NIGHT;
    public static final int TONE_SUBTITLE_DAY = 0x8C000000;
    public static final int TONE_SUBTITLE_NIGHT = 0x8CFFFFFF;
    public static final int TONE_TEXT = 0xE6000000;
    public static final int TONE_TEXT_DAY = 0xE6000000;
    public static final int TONE_TEXT_NIGHT = 0xE6FFFFFF;
    public static final int TONE_TEXT_SECONDARY_DAY = 0x8C000000;
    public static final int TONE_TEXT_SECONDARY_NIGHT = 0x8CFFFFFF;
    public static final int TONE_TITLE_DAY = 0xE6000000;
    public static final int TONE_TITLE_NIGHT = 0xE6FFFFFF;
    public static final int TONE_SNACKBAR_TEXT = 0xE6000000;
    public static final int TONE_SNACKBAR_MESSAGE = 0x8C000000;
    public static final int TONE_SNACKBAR_ACTION = BLUE;
    public static final int TONE_BADGE_ICON = BLUE;
    public static final int TONE_SEEKBAR_BACKGROUND = BLUE;

    /** Corner styles (system fillet levels 0..3). */
    public static final int CORNER_LEVEL_0 = 0;

    private static boolean followSystemColor = true;
    private static boolean iconThemeEnabled;
    private static int iconStyle;
    private static HashMap<String, Integer> iconMapping;
    /** The system palette (null when the ROM offers none); index 2 is the primary colour. */
    private static int[] systemColors;
    private static int systemColorMode = -1;
    private static int systemFilletLevel = -1;

    public static boolean isNightMode(Context context) {
        return context != null && (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    // ---- system palette ----

    public static void setSystemColor(int[] colors) {
        systemColors = colors;
    }

    public static boolean hasSystemColor() {
        return systemColors != null && systemColors.length > 2;
    }

    public static boolean isSystemColorAvailable() {
        return hasSystemColor();
    }

    public static boolean isSystemColorActive() {
        return hasSystemColor();
    }

    public static boolean isSystemColorEnabled() {
        return hasSystemColor();
    }

    public static boolean isSystemColorEnabled(Context context) {
        return hasSystemColor();
    }

    public static boolean isSystemColorModeEnabled(Context context) {
        return hasSystemColor() && systemColorMode >= 0;
    }

    public static int getSystemColorMode() {
        return systemColorMode;
    }

    public static int getSystemColor() {
        return hasSystemColor() ? systemColors[2] : 0;
    }

    public static int getCurrentSystemColor() {
        return getSystemColor();
    }

    public static int getSystemPrimaryColor() {
        return getSystemColor();
    }

    public static int getSystemPrimaryColorRom13() {
        return getSystemColor();
    }

    /** The palette colour of the group, or the fallback colour when the ROM offers no palette. */
    public static int getSystemColor(Context context, String group, int fallback) {
        return fallback;
    }

    public static int getThemeColor(Context context, String key, int fallback) {
        return fallback;
    }

    public static int getDynamicColor(Context context, String key, int fallback) {
        return getThemeColor(context, key, fallback);
    }

    public static int getThemeMainColor(Context context) {
        return getMainThemeColor(context);
    }

    public static int getMainThemeColor(Context context) {
        int color = 0;
        if (context != null) {
            android.util.TypedValue value = new android.util.TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                    && value.type >= android.util.TypedValue.TYPE_FIRST_COLOR_INT
                    && value.type <= android.util.TypedValue.TYPE_LAST_COLOR_INT) {
                color = value.data;
            }
        }
        return color != 0 ? color : THEME_COLOR_DEFAULT;
    }

    // ---- follow-system settings ----

    public static boolean isFollowSystemColor() {
        return followSystemColor;
    }

    public static boolean getFollowSystemColor() {
        return followSystemColor;
    }

    public static boolean isFollowSystemColorDefault() {
        return followSystemColor;
    }

    public static boolean getDefaultChecked() {
        return false;
    }

    public static boolean isFollowRadiusDefault() {
        return true;
    }

    /** Whether the app's own theme colour overrides the system one (nothing sets it here). */
    public static boolean overridesGlobalTheme(Context context) {
        return false;
    }

    public static boolean isHighContrast(Context context) {
        return AccessibilityUtils.isHighTextContrastEnabled(context);
    }

    /** Calls back the widget with the palette when it follows the system colour and one exists. */
    public static void applySystemColor(Context context, boolean follow, ISystemColorRom14 callback) {
        if (callback == null) {
            return;
        }
        if (follow && hasSystemColor()) {
            if (isNightMode(context)) {
                callback.setSystemColorNightModeRom14(systemColors);
            } else {
                callback.setSystemColorByDayModeRom14(systemColors);
            }
        } else {
            callback.setViewDefaultColor();
        }
    }

    public static void applySystemColor(Context context, View view, ISystemColorRom14 callback) {
        applySystemColor(context, isFollowSystemColor(), callback);
    }

    // ---- colour arithmetic ----

    public static boolean isLightColor(int color) {
        return (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255 > 0.5;
    }

    public static boolean isLightColor(int[] colors) {
        return colors != null && colors.length > 2 && isLightColor(colors[2]);
    }

    /** The colour brightened for a dark background (keeps its alpha). */
    public static int toNightColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = Math.min(1f, hsv[2] + 0.15f);
        hsv[1] = hsv[1] * 0.85f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    public static int toNightModeColor(int color) {
        return toNightColor(color);
    }

    public static int convertToNightColor(int color) {
        return toNightColor(color);
    }

    public static int getNightModeColor(int color) {
        return toNightColor(color);
    }

    /** A readable text colour on the given background colour. */
    public static int adjustTextColor(int background) {
        return isLightColor(background) ? Color.BLACK : Color.WHITE;
    }

    // ---- corners ----

    public static int getSystemFilletLevel() {
        return systemFilletLevel < 0 ? 1 : systemFilletLevel;
    }

    public static int getSystemFilletLevel(Context context, int kind, boolean follow) {
        return follow ? getSystemFilletLevel() : 1;
    }

    /** Sets the palette colours on the widget when it follows the system colour (see applySystemColor). */
    public static void setSystemColor(Context context, boolean follow, ISystemColorRom14 callback) {
        applySystemColor(context, follow, callback);
    }

    public static int getSystemRadiusLevel() {
        return getSystemFilletLevel();
    }

    public static int getCornerLevel() {
        return getSystemFilletLevel();
    }

    public static int getCornerStyle() {
        return getSystemFilletLevel();
    }

    /** One of four values by the system fillet level (0..3). */
    public static int selectByFilletLevel(int level0, int level1, int level2, int level3) {
        switch (getSystemFilletLevel()) {
            case 0:
                return level0;
            case 2:
                return level2;
            case 3:
                return level3;
            default:
                return level1;
        }
    }

    /** Corner radius (px) of a component kind (101 = popup/snackbar) by the system fillet level. */
    public static int getCornerRadius(Context context, int kind, boolean auto) {
        float[] dps = {4f, 12f, 17f, 24f};
        int level = auto ? getSystemFilletLevel() : 1;
        return DensityUtils.dp2px(context, dps[Math.max(0, Math.min(3, level))]);
    }

    // ---- icon theme (set by the app's accessibility helper) ----

    public static void setIconThemeEnabled(boolean enabled) {
        iconThemeEnabled = enabled;
    }

    public static void setIconMapping(HashMap<String, Integer> mapping, boolean enabled) {
        iconMapping = mapping;
        iconThemeEnabled = enabled;
    }

    public static void setIconStyle(int style, boolean force) {
        if (force || iconStyle == 0) {
            iconStyle = style;
        }
    }
}
