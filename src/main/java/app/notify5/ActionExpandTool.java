/*
 * Keeps the set of notice types whose notification actions are expanded, as an integer list parsed
 * from JSON. The single instance is built eagerly, and its constructor loads the list from default
 * prefs, using a built-in JSON array when the key is absent. isExpandType checks membership in the
 * shared static list. updateConfig swaps in new server JSON and persists it only when it parses to
 * a non-empty list.
 */
package app.notify5;

import android.text.TextUtils;

import app.prefs.PrefsRegistry;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.JsonUtil;

import java.util.ArrayList;

public final class ActionExpandTool {
    public static final ActionExpandTool instance = new ActionExpandTool();
    private static ArrayList<Integer> expandTypes;

    private ActionExpandTool() {
        loadConfig();
    }

    private final void loadConfig() {
        // 初始化配置数据。
        String serverConfig = PrefsRegistry.getDefaultPrefs().getString("KEY_NOTICE_TYPE_ACTION_EXPAND_LIST", "[3,13,17,20,26,29,30]");
        AppLog.logDebugObjects("NotifyLog.NotifyActionExpandTool", "init serverConfig:", serverConfig);

        // Whatever the parse returns becomes the list; if it is null, isExpandType reports false
        // for every type.
        expandTypes = JsonUtil.fromJsonSafelyWithType(serverConfig, (new ExpandListTypeToken()).getType());
    }

    public final boolean isExpandType(int type) {
        ArrayList<Integer> list = expandTypes;
        return list != null ? list.contains(type) : false;
    }

    public final void updateConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            AppLog.logError("NotifyLog.NotifyActionExpandTool", "updateConfig config is null or empty");
        } else if (TextUtils.equals(config, PrefsRegistry.getDefaultPrefs().getString("KEY_NOTICE_TYPE_ACTION_EXPAND_LIST", "[3,13,17,20,26,29,30]"))) {
            AppLog.logError("NotifyLog.NotifyActionExpandTool", "updateConfig config is not change");
        } else {

            expandTypes = JsonUtil.fromJsonSafelyWithType(config, (new ExpandListUpdateTypeToken()).getType());

            if (!CommonUtils.isListEmpty(expandTypes)) {
                PrefsRegistry.getDefaultPrefs().putString3("KEY_NOTICE_TYPE_ACTION_EXPAND_LIST", config);
            } else {
                // A config that parses to an empty list is not saved, and reloading from prefs
                // restores the previously stored list, so one bad update cannot wipe it.
                loadConfig();
            }
        }
    }
}
