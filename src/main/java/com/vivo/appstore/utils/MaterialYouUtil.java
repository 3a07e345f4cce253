/*
 * Decides whether Material You colors apply by reading the theme-overlay JSON from
 * Settings.Secure, and keeps the outcome in three static flags. getThemeColor asks
 * isMaterialYouActive whether to route a theme attribute through ThemeColors or return it
 * unchanged. applyTheme resets the flags, records the requested themeMode, re-reads the setting
 * and re-themes the activity when the result is enabled. Until refreshMaterialYouState or
 * applyTheme has run, themeMode is 0, so isMaterialYouActive uses its last rule.
 */
package com.vivo.appstore.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.AttrRes;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import org.json.JSONException;
import org.json.JSONObject;

import app.reflect.RomVersion;
import theme.ThemeActivityHelper;
import theme.ThemeColors;

public class MaterialYouUtil {

    private static boolean isCustomPalette; //是否设置主题颜色
    private static boolean isOverlayEnabled; //是否开启Material You
    private static int themeMode; //主题类型，1表示开启Material You主题，2表示默认主题

    public static boolean isMaterialYouEnabled(Context context) {
       return isMaterialYouEnabledFor(context, 0);
    }

    /**
     * A null context returns false without touching the flags.
     */
    public static boolean isMaterialYouEnabledFor(Context context, int config) {
        if (context == null) {
            return false;
        }

        return refreshMaterialYouState(context, config);
    }

    public static boolean isMaterialYouEnabledForSwitch(Context context) {
        return refreshMaterialYouState(context, 1);
    }

    /**
     * A missing setting parses as an empty object, so optString yields "" and the result is false.
     * Malformed JSON is caught and handled the same way. With config 1, true is returned as soon
     * as the overlay flag is "1", and isCustomPalette keeps its previous value.
     */
    public static boolean refreshMaterialYouState(Context context, int config) {
        boolean enabled = false;
        try {
            String packages = Settings.Secure.getString(context.getContentResolver(),
                    "theme_customization_overlay_packages");
            JSONObject obj =
                    (packages == null) ? new JSONObject() : new JSONObject(packages);
            String materialYouEnable = obj.optString("material_you_overlay_enable");
            AppLog.logDebugObjects("MaterialYouUtil",
                    "material_you_overlay_enable :", materialYouEnable);

            if ("1".equals(materialYouEnable)) {
                isOverlayEnabled = true;
                if(config == 1) {
                    return true;
                }

                // On an isVos3 ROM a custom palette means system_palette equals one fixed value.
                // Elsewhere it means color_source "preset" together with color_index "1".
                if (RomVersion.isVos3) {
                    if ("ff5d75ad".equals(obj.optString("android.theme.customization.system_palette"))) {
                        isCustomPalette = true;
                    } else {
                        isCustomPalette = false;
                    }
                } else if ("preset".equals(obj.optString("android.theme.customization.color_source"))
                        && "1".equals(obj.optString("android.theme.customization.color_index"))) {
                    isCustomPalette = true;
                } else {
                    isCustomPalette = false;
                }

                enabled = isOverlayEnabled && !isCustomPalette;
                return enabled;
            }
        } catch (JSONException e) {
            AppLog.logErrorException("MaterialYouUtil","Failed to parse THEME_CUSTOMIZATION_OVERLAY_PACKAGES.", e);
        }
        AppLog.logDebugWithTag("MaterialYouUtil", "material_you_overlay_enable = false");
        // Every path that does not return early clears isOverlayEnabled but leaves isCustomPalette
        // as it was.
        isOverlayEnabled = false;
        return enabled;
    }

    /**
     * Scales alpha from 0..1 to 0..255 with rounding and keeps the base RGB, dropping the base
     * color's own alpha: 0.5 gives round(127.5) = 128, or 0x80. The hex string is built only for
     * the log.
     */
    public static int getAlphaColor(int baseColor, float alpha) {
        int alphaInt = Math.round(255 * alpha);
        int alphaColor = Color.argb(alphaInt, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
        String hexString =  String.format("#%08X", alphaColor);
        AppLog.logDebugObjects("MaterialYouUtil", "getAlphaColor", alphaInt, alpha, hexString);
        return alphaColor;
    }

    public static int getAlphaThemeColor(Context context, @AttrRes int attr, float alpha) {
        return getAlphaColor(getThemeColor(context, attr), alpha);
    }

    /**
     * The drawable resource must be a ClipDrawable or the cast throws. The tint is the raw theme
     * value, without ThemeColors.
     */
    public static ClipDrawable createTintedClipDrawable(Context context, int drawableId, @AttrRes int attr) {
        ClipDrawable drawable = (ClipDrawable) ContextCompat.getDrawable(context, drawableId);
        int tintColor = ResourceUtil.getThemeAttrValue(context, attr);
        DrawableCompat.setTint(drawable, tintColor);
        return drawable;
    }

    /**
     * When Material You is active, the resolved attribute value is passed to ThemeColors.getColor
     * along with the attribute itself.
     */
    public static int getThemeColor(Context context, @AttrRes int attr) {
        if (isMaterialYouActive()) {
            int color = ResourceUtil.getThemeAttrValue(context, attr);
            int resetColor = ThemeColors.getColor(context, attr, color);
            return resetColor;
        } else {
            return ResourceUtil.getThemeAttrValue(context, attr);
        }
    }

    /**
     * themeMode 2 makes isMaterialYouActive return false until applyTheme stores another mode.
     */
    public static void resetState() {
        isCustomPalette = false;
        isOverlayEnabled = false;
        themeMode = 2;
    }

    /**
     * Mode 2 always gives false. Mode 1 needs only the overlay flag. Any other mode, including the
     * initial 0, also needs no custom palette.
     */
    public static boolean isMaterialYouActive() {
        if(themeMode == 2) {
            return false;
        }

        if(themeMode == 1) {
            return isOverlayEnabled;
        }

        return isOverlayEnabled && !isCustomPalette;
    }

    /**
     * Example: stored mode 1 and requested 2 means applyTheme resets the state to mode 2 and
     * recreates nothing.
     */
    public static void applyThemeIfChanged(Context activity, @StyleRes int defaultTheme, int theme) {
        if(themeMode != theme) {
            applyTheme(activity, defaultTheme, theme);
        }
    }

    /**
     * Below Android S, or when theme is 2, the state stays reset and Material You stays inactive.
     * The theme is passed on as config, so theme 1 skips the palette check.
     */
    public static void applyTheme(Context activity, @StyleRes int defaultTheme, int theme) {
        resetState();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if(theme != 2) {
                themeMode = theme;
                boolean changed = isMaterialYouEnabledFor(activity, theme);
                if(changed) {
                    recreateActivity(activity, defaultTheme);
                    AppLog.logDebugWithTag("MaterialYouUtil", "set materialYou theme");
                }
            }
        }
    }

    /**
     * The context must be an Activity or the cast throws.
     */
    public static void recreateActivity(Context activity, @StyleRes int defaultTheme) {
        ThemeActivityHelper.setActivityTheme((Activity)activity, defaultTheme);
    }
}
