/*
 * Holds six colors for drawing a download button and builds them from theme attributes or color
 * resources. getConfig first tries a per-style set for styles 4 and 7. Otherwise it uses a dark or
 * light Material You set chosen by buttonMode, which is read from default preferences once when
 * the class loads. forAppManager builds a separate set from the app-manager theme color. Every
 * builder chains the fluent setters on a new instance, and isComplete reports whether all six
 * colors are nonzero.
 */
package com.vivo.appstore.manager;

import android.content.Context;

import app.prefs.PrefsRegistry;

import com.vivo.appstore.core.R;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ColorUtils2;
import com.vivo.appstore.utils.MaterialYouUtil;

/**
 * 下载按钮颜色配置
 */
public class DownloadButtonConfig {
    /**
     * Read once in the static initializer with default 1, so a later change to
     * KEY_DOWNLOAD_BUTTON_MODE is not seen until the class is loaded again in a new process.
     */
    public static final int buttonMode;

    static {
        buttonMode =
                PrefsRegistry.getDefaultPrefs().getInt("KEY_DOWNLOAD_BUTTON_MODE", 1);
    }

    /**
     * The fields are public and start at 0; every builder here sets all six.
     */
    public int backgroundColor;
    public int clipColor;
    public int progressColor;
    public int strokeColor;
    public int pressedTextColor;
    public int textColor;

    /**
     * Uses the app-manager theme attribute for background, progress and stroke, and white for both
     * text colors.
     */
    public static DownloadButtonConfig forAppManager(Context context) {
        return new DownloadButtonConfig()
                .setBackgroundColor(ColorUtils2.getThemeAttrValue(context, R.attr.theme_color_app_manager))
                .setTextColor(context.getResources().getColor(R.color.white))
                .setClipColor(context.getResources().getColor(R.color.app_manager_theme_clip_color))
                .setProgressColor(ColorUtils2.getThemeAttrValue(context, R.attr.theme_color_app_manager))
                .setStrokeColor(ColorUtils2.getThemeAttrValue(context, R.attr.theme_color_app_manager))
                .setPressedTextColor(context.getResources().getColor(R.color.white));
    }

    // material you
    private static DownloadButtonConfig forDarkDownloadButton(Context context) {
        // Dark set: text and pressed text share the dark text attribute, while progress and stroke
        // come from the install-state text attributes.
        return new DownloadButtonConfig()
                .setBackgroundColor(
                        MaterialYouUtil.getThemeColor(context,
                                R.attr.material_download_btn_dark_bg))
                .setTextColor(
                        MaterialYouUtil.getThemeColor(context,
                                R.attr.material_download_btn_dark_text))
                .setClipColor(MaterialYouUtil.getThemeColor(context, R.attr.material_p40))
                .setProgressColor(
                        MaterialYouUtil.getThemeColor(context,
                                R.attr.material_download_btn_mode_InstallSuccess_text))
                .setStrokeColor(
                        MaterialYouUtil.getThemeColor(context,
                                R.attr.material_download_btn_mode_InstallingStart_text))
                .setPressedTextColor(
                        MaterialYouUtil.getThemeColor(context,
                                R.attr.material_download_btn_dark_text));
    }

    /**
     * Example: style 4 returns the white per-style set whatever buttonMode is; style 2 has no
     * per-style set, so buttonMode 1 gives the dark set and any other mode gives the light set.
     */
    public static DownloadButtonConfig getConfig(Context context, int btnStyle) {
        DownloadButtonConfig downloadButtonConfig = getSingleButtonConfig(context, btnStyle);
        if (null != downloadButtonConfig) {
            AppLog.logDebugWithTag("DlButtonConfig", "null != downloadButtonConfig");
            return downloadButtonConfig;
        }
        AppLog.logDebugObjects("DlButtonConfig", "mode", buttonMode);
        // Only exactly 1 selects dark; 0, 2 or any other stored value selects light.
        if (buttonMode == 1) {
            return forDarkDownloadButton(context);
        }
        return forLightDownloadButton(context);
    }

    private static DownloadButtonConfig forLightDownloadButton(Context context) {
        // Light set: clip uses the same attribute as the background, and pressed text is plain
        // white.
        return new DownloadButtonConfig()
                .setBackgroundColor(
                        MaterialYouUtil.getThemeColor(context, R.attr.material_download_btn_light_bg))
                .setTextColor(
                        MaterialYouUtil.getThemeColor(context,
                                R.attr.material_download_btn_light_text))
                .setClipColor(
                        MaterialYouUtil.getThemeColor(context, R.attr.material_download_btn_light_bg))
                .setProgressColor(MaterialYouUtil.getThemeColor(context, R.attr.material_button_text))
                .setStrokeColor(MaterialYouUtil.getThemeColor(context, R.attr.material_button_text))
                .setPressedTextColor(context.getResources().getColor(R.color.white));
    }

    /**
     * 单个按钮的颜色配置
     *
     * @param context context
     * @param btnType 按钮类型
     * @return DownloadButtonConfig
     */
    private static DownloadButtonConfig getSingleButtonConfig(Context context, int btnType) {
        AppLog.logDebugObjects("DlButtonConfig", "null != getSingleButtonConfig:", btnType);
        // Only 4 and 7 have their own colors. Both paint background, clip, progress and stroke
        // white and differ only in where the text color comes from. Any other type returns null,
        // which getConfig takes as the cue to use the mode-based set.
        switch (btnType) {
            case 4:
                return new DownloadButtonConfig()
                        .setBackgroundColor(context.getResources().getColor(R.color.white))
                        .setTextColor(MaterialYouUtil.getThemeColor(
                                context, R.attr.material_button_text))
                        .setClipColor(context.getResources().getColor(R.color.white))
                        .setProgressColor(context.getResources().getColor(R.color.white))
                        .setStrokeColor(context.getResources().getColor(R.color.white))
                        .setPressedTextColor(MaterialYouUtil.getThemeColor(
                                context, R.attr.material_button_text));
            case 7:
                return new DownloadButtonConfig()
                        .setBackgroundColor(context.getResources().getColor(R.color.white))
                        .setTextColor(context.getResources().getColor(R.color.colorful_img_text))
                        .setClipColor(context.getResources().getColor(R.color.white))
                        .setProgressColor(context.getResources().getColor(R.color.white))
                        .setStrokeColor(context.getResources().getColor(R.color.white))
                        .setPressedTextColor(
                                context.getResources().getColor(R.color.colorful_img_text));
            default:
                return null;
        }
    }

    /**
     * A color of 0 counts as missing, so a fully transparent black (0x00000000) resolved from a
     * theme also makes the config incomplete.
     */
    public boolean isComplete() {
        return (textColor != 0) && (backgroundColor != 0) && (clipColor != 0)
                && (progressColor != 0) && (strokeColor != 0) && (pressedTextColor != 0);
    }

    // setter
    public DownloadButtonConfig setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        // Returning this lets each builder chain all six setters on one new instance.
        return this;
    }

    public DownloadButtonConfig setClipColor(int clipColor) {
        this.clipColor = clipColor;
        return this;
    }

    public DownloadButtonConfig setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        return this;
    }

    public DownloadButtonConfig setPressedTextColor(int pressedTextColor) {
        this.pressedTextColor = pressedTextColor;
        return this;
    }

    public DownloadButtonConfig setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public DownloadButtonConfig setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }
}
