/*
 * Supplies the drawable set for download buttons in the app-manager screens as a lazily created
 * singleton subclass of DownloadButtonBgManager. For states 0, 2 and 3 it builds its own set of
 * background, progress, clip and install drawables. Every other state is handed to the parent's
 * getButtonDrawables.
 */
package com.vivo.appstore.manager;

import com.vivo.appstore.core.R;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.SingletonHolder;

public class AppManagerDownloadButtonBgManager extends DownloadButtonBgManager {
    private static final String TAG = "AppManagerDownloadButtonBgManager";
    private static final SingletonHolder<AppManagerDownloadButtonBgManager> instanceHolder =
            new SingletonHolder<AppManagerDownloadButtonBgManager>() {
                @Override
                protected AppManagerDownloadButtonBgManager newInstance() {
                    return new AppManagerDownloadButtonBgManager();
                }
            };

    /**
     * Private, so the only instance comes from the holder through getInstance.
     */
    private AppManagerDownloadButtonBgManager() {
    }

    public static AppManagerDownloadButtonBgManager getInstance() {
        return instanceHolder.getInstance();
    }

    @Override
    public ButtonDrawables getButtonDrawables(int appState) {
        AppLog.logDebugObjects(TAG, "download button type", appState);
        // Every state other than 0, 2 and 3 goes to the parent here, so the switch below only sees
        // those three and the final return null is not reached.
        if (!(appState == 3 || appState == 2 || appState == 0)) {
            return super.getButtonDrawables(appState);
        }

        switch (appState) {
            case 3:
                return new ButtonDrawables(R.drawable.app_manager_small_icon_bg,
                        R.drawable.app_manager_small_icon_progress_bg,
                        R.drawable.app_manager_small_icon_clip_bg,
                        R.drawable.small_icon_button_install_bg);
            case 2:
                return new ButtonDrawables(R.drawable.app_manager_big_icon_bl_bg,
                        R.drawable.app_manager_big_icon_dl_progress_bar_bg,
                        R.drawable.app_manager_big_icon_clip_bg,
                        R.drawable.big_button_install_bg);
            case 0:
                return new ButtonDrawables(R.drawable.app_manager_normal_bg,
                        R.drawable.app_manager_normal_progress_bg,
                        R.drawable.app_manager_normal_clip_bg,
                        R.drawable.shape_button_install_normal);
        }
        return null;
    }
}
