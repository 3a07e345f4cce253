/*
 * Maps a download-button type number to four drawable resource ids: background, progress bar,
 * downloading clip and openBgRes. Types 1, 2, 3, 4, 5 and 7 each have their own set, and every
 * other value, including 0, 6 and negatives, gets the default set. Each call builds a new
 * ButtonDrawables, which only holds the ids and exposes them through getters.
 */
package com.vivo.appstore.manager;

import com.vivo.appstore.resource.R;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.SingletonHolder;

/**
 * 支持不同类型的下载按钮
 */

public class DownloadButtonBgManager {

    /**
     * Holder whose newInstance creates the shared manager returned by getInstance.
     */
    private static final SingletonHolder<DownloadButtonBgManager> INSTANCE =
            new SingletonHolder<DownloadButtonBgManager>() {
                @Override
                protected DownloadButtonBgManager newInstance() {
                    return new DownloadButtonBgManager();
                }
            };

    public static DownloadButtonBgManager getInstance() {
        return INSTANCE.getInstance();
    }

    /**
     * Returns a fresh object on every call with nothing cached; the debug log records the
     * requested type before the switch.
     */
    public ButtonDrawables getButtonDrawables(int type) {
        AppLog.logDebugObjects("DownloadButtonBgManager", "download button type", type);
        // Case order does not matter: 5 listed before 4 still maps each to its own set. Example:
        // type 6 matches no case and falls to default.
        switch (type) {
            case 1:
                return new ButtonDrawables(
                        R.drawable.selector_download_bg_desktop,
                        R.drawable.button_progress_bar_drawable_desktop,
                        R.drawable.appstore_downloading_clip_desktop,
                        R.drawable.selector_desktop_light_white_button
                );
            case 2:
                return new ButtonDrawables(
                        R.drawable.shape_download_bg_big_icon,
                        R.drawable.button_progress_bar_drawable_big_icon,
                        R.drawable.appstore_downloading_clip_big_icon,
                        R.drawable.big_button_install_bg
                );
            case 3:
                return new ButtonDrawables(
                        R.drawable.shape_download_bg_small_icon,
                        R.drawable.button_progress_bar_drawable_small_icon,
                        R.drawable.appstore_downloading_clip_small_icon,
                        R.drawable.small_icon_button_install_bg
                );
            case 5:
                return new ButtonDrawables(
                        R.drawable.shape_download_bg_big_img2,
                        R.drawable.button_progress_bar_drawable_big_img2,
                        R.drawable.appstore_downloading_clip_big_img2,
                        R.drawable.big_img2_button_open_bg
                );
            case 4:
                return new ButtonDrawables(
                        R.drawable.shape_download_bg_big_img1,
                        R.drawable.button_progress_bar_drawable_big_img1,
                        R.drawable.appstore_downloading_clip_big_img1,
                        R.drawable.big_img1_button_open_bg
                );
            case 7:
                return new ButtonDrawables(
                        R.drawable.shape_bg_colorful_img,
                        R.drawable.button_progress_bar_colorful_img,
                        R.drawable.appstore_downloading_clip_colorful_img,
                        R.drawable.colorful_img_button_open_bg
                );
            // Also reached by 0 and negative types, so an unknown type still gets a full set of
            // normal resources.
            default:
                return new ButtonDrawables(
                        R.drawable.shape_download_bg_normal,
                        R.drawable.button_progress_bar_drawable,
                        R.drawable.appstore_downloading_clip,
                        R.drawable.shape_button_install_normal
                );
        }
    }

    /**
     * Immutable holder of four resource ids. All constructor parameters are int, so swapping two
     * arguments still compiles but shows the wrong drawable.
     */
    public static class ButtonDrawables {
        private final int bgRes;
        private final int progressRes;
        private final int clipRes;
        private final int openBgRes;

        /**
         * Argument order is bg, progress, clip, openBg, matching every call in getButtonDrawables.
         */
        public ButtonDrawables(int bgRes,
                               int progressRes, int clipRes, int openBgRes) {
            this.bgRes = bgRes;
            this.progressRes = progressRes;
            this.clipRes = clipRes;
            this.openBgRes = openBgRes;
        }

        public int getBgRes() {
            return bgRes;
        }

        public int getClipRes() {
            return clipRes;
        }

        public int getOpenBgRes() {
            return openBgRes;
        }

        public int getProgressRes() {
            return progressRes;
        }
    }
}
