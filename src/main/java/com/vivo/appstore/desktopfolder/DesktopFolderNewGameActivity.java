/*
 * Always binds the hot games list, shortcut type 2 and page type 52, with no intent lookup;
 * otherwise it matches the game branch of DesktopFolderActivity.
 */
package com.vivo.appstore.desktopfolder;

import app.net.request.ApiUrls;
import app.prefs.PrefsRegistry;

import com.vivo.appstore.R;
import com.vivo.appstore.manager.UpdateIconsLoadManager;

public class DesktopFolderNewGameActivity extends DesktopFolderBaseActivity {
    public DesktopFolderNewGameActivity() {
        super();
        refreshDesktopIcons();
    }

    @Override
    protected void refreshDesktopIcons() {
        // Called from the constructor, so the icon request is made before onCreate.
        UpdateIconsLoadManager.getInstance().dispatchAsync(2, 2, mUpdateListener);
    }

    @Override
    protected void refreshTypeBinding() {
        // 游戏数据
        mTitleView.setText(R.string.desktop_folder_hot_game);
        mCarouselView.setStyle(1, getResources().getString(R.string.desktop_hot_games));
        mShortcutType = 2;
        mSourceId = ApiUrls.DESKTOP_FOLDER_GAME;
        mSourceTag = "desktop_folder_game_cache_ex";
        mRequestStartIndex = PrefsRegistry.getDefaultPrefs().getInt("DESKTOP_FOLDER_GAME_LIST_INDEX", 1);
        mPageType = 52;
        mPageTag = "games";
    }
}
