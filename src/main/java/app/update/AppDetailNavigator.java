package app.update;

import android.text.TextUtils;

import app.prefs.PrefsRegistry;

import com.vivo.appstore.utils.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the apps that the server reports as recently upgraded (package, version code, category
 * type and when it was recorded), one entry per package, in the default prefs.
 */
public class AppDetailNavigator {
    private static final String TAG = "RecentUpgradeApps";
    static final String KEY_RECENT_UPGRADE_APPS = "KEY_RECENT_UPGRADE_APPS";
    private static final AppDetailNavigator INSTANCE = new AppDetailNavigator();

    public static AppDetailNavigator getInstance() {
        return INSTANCE;
    }

    /** A later record of the same package replaces the earlier one. */
    public synchronized void saveRecentUpgradeApp(String packageName, int versionCode, int categoryType) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            String saved = PrefsRegistry.getDefaultPrefs().getString(KEY_RECENT_UPGRADE_APPS, "");
            JSONObject all = TextUtils.isEmpty(saved) ? new JSONObject() : new JSONObject(saved);
            JSONObject item = new JSONObject();
            item.put("versionCode", versionCode);
            item.put("categoryType", categoryType);
            item.put("time", System.currentTimeMillis());
            all.put(packageName, item);
            PrefsRegistry.getDefaultPrefs().putString(KEY_RECENT_UPGRADE_APPS, all.toString());
        } catch (JSONException e) {
            AppLog.logError(TAG, "saveRecentUpgradeApp " + e.getMessage());
        }
    }
}
