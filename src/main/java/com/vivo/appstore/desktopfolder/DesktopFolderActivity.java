/*
 * Hot apps or hot games folder chosen at runtime from the intent's type extra: type 1 binds the
 * app list and type 2 the game list, setting the title, carousel style, request source, cache tag,
 * stored start index and page type. The icon refresh starts in the constructor, before the
 * activity is created, and uses the update listener from the base activity.
 */
package com.vivo.appstore.desktopfolder;

import app.net.request.ApiUrls;
import app.prefs.PrefsRegistry;

import com.vivo.appstore.R;
import com.vivo.appstore.manager.UpdateIconsLoadManager;
import com.vivo.appstore.utils.AppLog;

public class DesktopFolderActivity extends DesktopFolderBaseActivity {
    public DesktopFolderActivity() {
        super();
        refreshDesktopIcons();
    }

    @Override
    protected void refreshDesktopIcons() {
        UpdateIconsLoadManager.getInstance().dispatchAsync(3, 2, mUpdateListener);
    }

    public void updateViewState() {
        // Update icons are refreshed with true for every type except games (2).
        refreshUpdateIcons(mShortcutType != 2);
    }

    @Override
    public String getPageVisitEventId() {
        // Types 1 and 2 map to their visit event IDs; any other type has none.
        switch (mShortcutType) {
            case 1:
                return "067|001|28|010";
            case 2:
                return "068|001|28|010";
            default:
                return null;
        }
    }

    @Override
    protected void refreshTypeBinding() {
        // A missing or unreadable extra gives type 0, which leaves all bindings untouched.
        try {
            mShortcutType = getIntent().getIntExtra("type", 0);
        } catch (Exception e) {
            AppLog.logThrowable("DesktopFolderBaseActivity", e);
            mShortcutType = 0;
        }

        updateViewState();
        switch (mShortcutType) {
            case 1:
                mTitleView.setText(R.string.desktop_folder_hot_app);
                mCarouselView.setStyle(1, getResources().getString(R.string.desktop_hot_apps));
                mSourceId = ApiUrls.DESKTOP_FOLDER_APP;
                mSourceTag = "desktop_folder_app_cache_ex";
                // The start index is saved per list, defaults to 1, and is removed when a package
                // on a page goes off sale.
                mRequestStartIndex =
                        PrefsRegistry.getDefaultPrefs().getInt("DESKTOP_FOLDER_APP_LIST_INDEX", 1);
                mPageType = 51;
                mPageTag = "apps";
                break;
            case 2:
                mTitleView.setText(R.string.desktop_folder_hot_game);
                mCarouselView.setStyle(1, getResources().getString(R.string.desktop_hot_games));
                mSourceId = ApiUrls.DESKTOP_FOLDER_GAME;
                mSourceTag = "desktop_folder_game_cache_ex";
                mRequestStartIndex =
                        PrefsRegistry.getDefaultPrefs().getInt("DESKTOP_FOLDER_GAME_LIST_INDEX", 1);
                mPageType = 52;
                mPageTag = "games";
                break;
            default:
                break;
        }
    }
}
