/*
 * Handles folder events from the launcher: exposure reports, icon update results, pre-folder
 * support and config sync. On exposure, or when pre-folders are supported and the network is up,
 * it asks the DesktopFolderCallback to reload both folder icons from their server URLs, passing
 * how many folder shortcuts exist. When a folder entity is missing, it tries to add one and, if
 * that fails, falls back to a bundled icon. The daily exposure count and a one-time callback flag
 * live in default prefs; the last pushed config lives in a global setting.
 */
package app.folder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.desktopfolder.data.ExposeNum;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderHelper;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderCondition;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.DesktopFolderEntity;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.SettingsGlobalUtil;
import com.vivo.appstore.utils.AppLog;

import app.analytics3.AnalyticsReporter;
import app.config.AppContext;
import app.desktop.FolderExposeEntity;
import app.net.request.ApiUrls;
import app.prefs.PrefsRegistry;

/**
 * 用于处理文件夹曝光事件。
 */
class FolderExposeHandler {
    private static final String TAG = "FolderExpose";

    /**
     * May be null; forceUpdateFolderIcon and tryUpdateDefaultFolderIcon check it and return early
     * before using it.
     */
    private DesktopFolderCallback deskFolder;

    FolderExposeHandler(DesktopFolderCallback deskFolder) {
        this.deskFolder = deskFolder;
    }

    /**
     * Returns 0, 1 or 2. A negative status from the launcher query returns 0 at once; otherwise
     * one is added for each of the app and game shortcuts that exists.
     */
    private int getIconFlags() {
        int flags = 0;
        int shortcutStatus = DesktopFolderHelper.queryDesktopFolderStatus();
        if (shortcutStatus < 0) {
            AppLog.logDebugWithTag(TAG, "shortCutStatus < 0 ,don't prelad desktop data");
            return flags;
        }
        // 按存在的快捷方式计数
        if (DesktopFolderCondition.isAppShortcutExist(shortcutStatus)) {
            flags++;
        }
        if (DesktopFolderCondition.isGameShortcutExist(shortcutStatus)) {
            flags++;
        }

        return flags;
    }

    private void forceUpdateFolderIcon() {
        if (deskFolder == null) {
            return;
        }
        // The shortcut count, not a bit mask, is passed as the state; for example, both shortcuts
        // present gives 2.
        deskFolder.setFolderState(ApiUrls.APP_FOLDER_ICON_URL, ApiUrls.GAME_FOLDER_ICON_URL, getIconFlags());

        AppLog.logDebugWithTag(TAG, "forceUpdateFolderIconResource");
    }

    /**
     * 用本地资源设为默认图标
     *
     * @param isAppType 是应用还是游戏。   true:为应用文件夹，否则为游戏文件夹.
     * @param resid     图标资源 id
     * @return 如果设置成功返回true，否则返回false。
     */
    private boolean updateDefaultFolderIcon(boolean isAppType, int resid) {
        // decodeResource gives null when the resource cannot be decoded; then no callback is made
        // and false is returned. fromNet false marks the icon as local.
        Bitmap bitmap = BitmapFactory.decodeResource(AppContext.getInstance().getContext().getResources(), resid);
        if (bitmap != null) {
            boolean result = deskFolder.updateFolderIcon(bitmap, isAppType, false);
            AppLog.logDebugObjects(TAG, "updateDefaultFolderIcon result: ", result, ", isAppType:", isAppType);
            return result;
        }
        return false;
    }

    /**
     * 曝光次数未超过配置的上限时，曝光次数加一并保存。
     *
     * @return <b>return false</b> 今日曝光次数已超过上限<br><b>return true</b> 已增加曝光次数。
     */
    public boolean tryIncreaseExposeNum() {
        boolean ret = true;
        String exposeNumJson = PrefsRegistry.getDefaultPrefs().getString("KEY_FOLDER_EXPOSE_NUM", "");
        // The stored JSON, empty on first use, is parsed into ExposeNum, which checks today's
        // count against the configured maximum. The increased count is written back only when the
        // limit has not been reached.
        ExposeNum exposeNum = ExposeNum.createData(exposeNumJson);
        if (exposeNum.isBeyondExposeMaxNum()) {
            AppLog.logDebugObjects(TAG, "handleFolderExposeEvent today has expose too many times, config max times:", AppConfigManager.getInstance().getFolderExposeConfig().getFolderExposeNum());
            ret = false;
        } else {
            //曝光次数加一并保存
            exposeNum.exposeAddOne();
            PrefsRegistry.getDefaultPrefs().putString("KEY_FOLDER_EXPOSE_NUM", exposeNum.toJsonString());
        }
        return ret;
    }

    /**
     * 检查是否通知过，如果没有，则记录一次并返回true。否则返回false.
     *
     * @return <b>return false</b> 之前已经回调过，<br><b>return true</b> 这还是第一次通知.
     */
    public boolean markPreCallbackOnce() {
        // 标识是否已经回调过
        boolean hasDone = PrefsRegistry.getDefaultPrefs().getBoolean("FOLDER_PRE_SUPPORT_CALLBACK_NUM_KEY", false);
        AppLog.logDebugObjects(TAG, "checkAndSavePreCallbackNum hasDone：", hasDone);
        if (hasDone) {
            AppLog.logError(TAG, "callback has already done once, not allow done again");
            return false;
        } else {
            // The flag is persisted, so after the first true every later call returns false,
            // across restarts, until prefs are cleared.
            PrefsRegistry.getDefaultPrefs().putBoolean("FOLDER_PRE_SUPPORT_CALLBACK_NUM_KEY", true);
            return true;
        }
    }

    /**
     * 文件夹曝光回调，上报埋点并强制更新文件夹图标。
     *
     * @param entity 从桌面回调来的事件。
     */
    public void onFolderExpose(FolderExposeEntity entity) {
        if (entity == null) {
            return;
        }
        // A disabled switch skips both the analytics event and the icon refresh.
        if (!AppConfigManager.getInstance().getFolderExposeConfig().isSwitchOn()) {
            AppLog.logError(TAG, "handleFolderExposeEvent switch is off");
            return;
        }
        // The event is sent before the icon refresh, so it is reported even when deskFolder is
        // null and no refresh happens.
        AnalyticsReporter.getInstance().reportDirectEvent("00573|010", false, entity.toAnalyticsMap());

        forceUpdateFolderIcon();
        AppLog.logDebugWithTag(TAG, "handleFolderExposeEvent complete");
    }

    /**
     * 文件夹图标更新结果回调，用于上报结果。
     *
     * @param success     结果，{@code true}成功，否则失败。
     * @param forceUpdate 是否强制更新。
     */
    public void onFolderIconUpdateComplete(boolean success, boolean forceUpdate) {
        AppLog.logDebugObjects(TAG, "handleFolderIconUpdateComplete isSuccess:", success, ", isForceUpdate:", forceUpdate);
        // Only forced updates are reported; the result is sent under is_success as "1" for success
        // or "0" for failure.
        if (!forceUpdate) {
            return;
        }
        // 上报
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        String value = success ? "1" : "0";
        map.put("is_success", value);
        AnalyticsReporter.getInstance().reportDirectEvent("00572|010", false, map);
        AppLog.logDebugWithTag(TAG, "handleFolderIconUpdateComplete report success");
    }

    public void onSupportPreFolder(boolean isSupport, int supportFolders) {
        AppLog.logDebugObjects(TAG, "handleSupportPreFolderEvent isSupport:", isSupport, ", supportFolders: ", supportFolders);
        if (isSupport) {
            // 支持的文件夹
            if ((supportFolders & 1) != 0) {
                tryUpdateDefaultFolderIcon(true);
            }
            if ((supportFolders & 2) != 0) {
                tryUpdateDefaultFolderIcon(false);
            }
            AppLog.logDebugWithTag(TAG, "handleSupportPreFolderEvent update default real icon res");
            // 本地更新后再更新网络最新版本的图标资源
            if (NetUtils.isNetworkAvailable()) {
                forceUpdateFolderIcon();
                AppLog.logDebugWithTag(TAG, "handleSupportPreFolderEvent update net real icon res");
            }
        }

    }

    public void notifyDeskConfigChanged(String newConfig) {
        if (newConfig == null) {
            return;
        }
        // Writes the config JSON under a fixed global settings key through the content resolver; a
        // null config writes nothing.
        SettingsGlobalUtil.putGlobalSetting(AppContext.getInstance().getContext().getContentResolver(),
                "com_vivo_appstore_folder_icon_config", newConfig);
        AppLog.logDebugObjects(TAG, "notifyDeskConfigChanged, newConfig:", newConfig);
    }

    public void tryNotifyDeskConfigChanged() {
        String curConfig = SettingsGlobalUtil.getGlobalSetting(AppContext.getInstance().getContext().getContentResolver(),
                "com_vivo_appstore_folder_icon_config", "");
        String appstoreNewConfig = AppConfigManager.getInstance().getFolderExposeConfig().toJsonStr();
        AppLog.logDebugObjects(TAG, "tryNotifyDeskConfigChanged, curConfig:", curConfig, " appstoreNewConfig:", appstoreNewConfig);
        // Writes only when the app's config is non-empty and differs from the stored value;
        // identical JSON or an empty config leaves the setting untouched.
        if (!TextUtils.isEmpty(appstoreNewConfig) && !appstoreNewConfig.equals(curConfig)) {
            AppLog.logDebugWithTag(TAG, "tryNotifyDeskConfigChanged, notifyDeskConfigChanged");
            notifyDeskConfigChanged(appstoreNewConfig);
        } else {
            AppLog.logDebugWithTag(TAG, "tryNotifyDeskConfigChanged, no need to notify");
        }

    }

    /**
     * 尝试去更换文件夹的图标。需要先检查开关是否打开。
     */
    public void tryUpdateDefaultFolderIcon(boolean isApp) {
        if (!AppConfigManager.getInstance().isDefaultFolderIconSwitch()) {
            AppLog.logError(TAG, "tryUpdateDefaultFolderIcon switch is close");
            return;
        }

        if (deskFolder == null) {
            AppLog.logError(TAG, "handleSupportPreFolderEvent mDeskFolder is null");
            return;
        }

        // true selects the app folder entity, false the game (backup) folder entity.
        DesktopFolderEntity folderEntity = isApp ? deskFolder.getFolderEntity() : deskFolder.getBackupFolderEntity();
        boolean noDeskEntity = folderEntity == null;
        // An existing entity means the folder is already present, so nothing is changed.
        if (!noDeskEntity) {
            return;
        }
        boolean hasAdd = deskFolder.addFolderEntity(isApp);
        // If adding the entity fails, the folder icon is set from a bundled resource, with one
        // resource id per folder type.
        if (!hasAdd) {
            if (isApp) {
                updateDefaultFolderIcon(true, 2131231229);
            } else {
                updateDefaultFolderIcon(false, 2131231230);
            }
        }
    }
}
