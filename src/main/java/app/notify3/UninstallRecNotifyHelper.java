/*
 * A singleton whose yes/no checks all read a JSON config kept in default prefs under
 * UNINSTALL_REC_NOTICE_CONFIG. getConfig parses and caches that config lazily. updateConfig stores
 * new JSON and replaces the cache. When no config can be parsed, the checks read a freshly built
 * default entity. A separate static flag records whether the config has been checked.
 */
package app.notify3;

import android.text.TextUtils;

import com.vivo.appstore.notify.model.jsondata.UninstallRecNotifyConfigEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DateUtils;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.StorageUtil;

import app.prefs.PrefsRegistry;

public final class UninstallRecNotifyHelper {

    public static final UninstallRecNotifyHelper INSTANCE = new UninstallRecNotifyHelper();

    /**
     * Shared by all callers. It is null before the first load, and also after a parse that
     * produced null.
     */
    private static UninstallRecNotifyConfigEntity cachedConfig;

    /**
     * Volatile, so a value set on one thread is visible to others. Only the two accessors touch
     * it.
     */
    private static volatile boolean configChecked;

    private UninstallRecNotifyHelper() {
    }



    /**
     * // 判断可用内存 需要大于设定阀值才走广播推荐逻辑
     *
     * @return 是否有足够的存储空间
     */
    public boolean hasEnoughMemory() {
        // 可用内存
        long availableMemory = StorageUtil.getAvailableExternalSpace();
        // Multiplies the configured threshold by 2^30. Example: 2 becomes 2147483648, and the
        // available space must be strictly greater.
        long recNoUiMemThreshold = getConfig().getRecNoUiMemThreshold() * 1073741824L;
        return availableMemory > recNoUiMemThreshold;
    }

    public boolean isSendIntervalElapsed() {
        long lastSendTime = PrefsRegistry.getDefaultPrefs().getLong("UNINSTALL_REC_NOTIFY_LAST_SEND_TIME", 0L);
        // The configured interval is a string of hours: "1.5" becomes 5400000 ms. Text that isn't
        // a number makes parseFloat throw. The last send time defaults to 0 when it was never
        // stored.
        long updateInterval = (long) (Float.parseFloat(getConfig().getRecNoUiInterval()) * 3600000);
        return (GeneralUtils.isExpired(lastSendTime, updateInterval));
    }


    public boolean isBelowPushThreshold(int uninstallCount) {
        // A count equal to the threshold returns false.
        return (uninstallCount < getConfig().getRecNoUiPushThreshold());
    }

    public boolean isInBcDetectWindow() {
        return DateUtils.isInAnyTimeRange(getConfig().getRecNoUiBcDetectTime());
    }

    public boolean isMainSwitchOn() {
        // The switch is on only for exactly 1; any other value counts as off.
        return getConfig().getRecNoUiMainSwitch() == 1;
    }

    public boolean isSceneSwitchOn() {
        return getConfig().getRecNoUiSceneSwitch() == 1;
    }

    public UninstallRecNotifyConfigEntity getConfig() {
        // Until a parse yields a non-null entity, every call rereads prefs and returns a new
        // default entity that is not cached.
        if (cachedConfig == null) {
            String value = PrefsRegistry.getDefaultPrefs().getString("UNINSTALL_REC_NOTICE_CONFIG", "");
            cachedConfig = JsonUtil.fromJsonSafely(value, UninstallRecNotifyConfigEntity.class);
        }
        return cachedConfig != null ? cachedConfig : new UninstallRecNotifyConfigEntity();
    }

    public boolean isConfigChecked() {
        return configChecked;
    }

    public void setConfigChecked(boolean configChecked) {
        UninstallRecNotifyHelper.configChecked = configChecked;
    }


    public void updateConfig(String config) {
        // A null or empty string is ignored, which leaves both the stored config and the cache
        // unchanged.
        if (!TextUtils.isEmpty(config)) {
            String tag = "UninstallRecNotifyHelper";
            AppLog.logDebugObjects(tag, "updateCleanNotifyConfig", config);
            // The raw string is stored before it is parsed, so text that fails to parse still
            // replaces the stored config and leaves the cache null.
            PrefsRegistry.getDefaultPrefs().putString("UNINSTALL_REC_NOTICE_CONFIG", config);
            cachedConfig = JsonUtil.fromJsonSafely(config, UninstallRecNotifyConfigEntity.class);
            AppLog.logDebugObjects(tag, "updateCleanNotifyConfig fromJsonIgnoreException", cachedConfig);
        }
    }
}
