/*
 * Always binds the hot apps list, shortcut type 1 and page type 51, with no intent lookup;
 * otherwise it matches the app branch of DesktopFolderActivity.
 */
package com.vivo.appstore.desktopfolder;

import app.net.request.ApiUrls;
import app.prefs.PrefsRegistry;

import com.vivo.appstore.R;
import com.vivo.appstore.manager.UpdateIconsLoadManager;

public class DesktopFolderNewAppActivity extends DesktopFolderBaseActivity {
    public DesktopFolderNewAppActivity() {
        super();
        refreshDesktopIcons();
    }

    @Override
    protected void refreshDesktopIcons() {
        // Called from the constructor, so the icon request is made before onCreate.
        UpdateIconsLoadManager.getInstance().dispatchAsync(1, 2, mUpdateListener);
    }

    @Override
    protected void refreshTypeBinding() {
        mTitleView.setText(R.string.desktop_folder_hot_app);
        mCarouselView.setStyle(1, getResources().getString(R.string.desktop_hot_apps));
        mShortcutType = 1;
        mSourceId = ApiUrls.DESKTOP_FOLDER_APP;
        mSourceTag = "desktop_folder_app_cache_ex";
        mRequestStartIndex = PrefsRegistry.getDefaultPrefs().getInt("DESKTOP_FOLDER_APP_LIST_INDEX", 1);
        mPageType = 51;
        mPageTag = "apps";
    }
}
