/*
 * Holds notification tuning values: per-type channel importance, priority, title suffix, expiry
 * time and show limits, plus group and core-config lookups. The constructor loads the importance,
 * priority and suffix strings stored under fixed preference keys. Each update method stores a
 * changed string and parses it again, so later lookups see the new values at once. getImportance
 * feeds getChannelId, which maps the resolved importance to a channel id registered earlier
 * through setChannelId. Group and core lookups read the maps from AppConfigManager on every call.
 */
package app.notify4;

import android.app.NotificationManager;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.config.mode.jsondata.NoticeCoreConfig;
import com.vivo.appstore.config.mode.jsondata.NoticeGroupConfig;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.NumberUtils;
import com.vivo.appstore.utils.SingletonHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

public class NoticeConfigHelper {
    private static final String TAG = "NotifyLog.NotifyConfigHelper";
    private static final String KEY_NOTICE_GROUP_NAME = "default_group";
    private static final String EX_KEY_NOTICE_PRIORITY_CONFIG = "key_notice_priority_config";

    /**
     * Keyed by notice type. parseImportanceMap fills it and rebuilds it in full on each non-empty
     * parse.
     */
    private SparseArray<ConfigImportance> importanceMap = new SparseArray<>();
    private HashMap<String, Integer> priorityMap;
    private HashMap<String, String> suffixMap;
    /**
     * Static, so channel ids registered on any instance are shared. It is keyed by importance
     * level, not by notice type.
     */
    private static SparseArray<String> channelIds = new SparseArray<>();
    private AppPrefs config;

    private static SingletonHolder<NoticeConfigHelper> sInstance;
    /**
     * Only these notice types may carry a "single,multi" importance pair. For any other type, a
     * value containing a comma yields an all-zero entry, which getImportance replaces with the API
     * default.
     */
    private static final List<Integer> multiValueTypes = new ArrayList<>();

    /**
     * Returns the config stored under key only if its push or notice type list names noticeType.
     * Entries are split on commas and compared exactly, so " 5" with a leading space does not
     * match "5".
     */
    private NoticeCoreConfig matchNoticeConfig(Map<String, NoticeCoreConfig> configMap, String noticeType, boolean isPush, String key) {
        NoticeCoreConfig config = configMap.get(key);
        if (config == null) {
            return null;
        }
        String typeList = isPush ? config.getPushTypeList() : config.getNoticeTypeList();
        if (TextUtils.isEmpty(typeList)) {
            return null;
        }
        String[] typeArray = typeList.split(",");
        for (String type : typeArray) {
            if (noticeType.equals(type)) {
                return config;
            }
        }
        return null;
    }

    static {
        multiValueTypes.add(11);
        multiValueTypes.add(16);
        multiValueTypes.add(7);
        multiValueTypes.add(9);
        multiValueTypes.add(3);
        // getInstance delegates to this holder, whose newInstance builds the helper through the
        // private constructor.
        sInstance = new SingletonHolder<NoticeConfigHelper>() {
            @Override
            protected NoticeConfigHelper newInstance() {
                return new NoticeConfigHelper();
            }
        };
    }

    public static NoticeConfigHelper getInstance() {
        return sInstance.getInstance();
    }

    /**
     * Loads all three stored strings at construction, so strings saved by earlier update calls are
     * reused here.
     */
    private NoticeConfigHelper() {
        config = PrefsRegistry.getDefaultPrefs();
        initImportanceConfig();
        initPriorityConfig();
        initSuffixConfig();
    }

    /**
     * With no stored string, importanceMap stays empty and every type resolves to
     * ApiImportanceHelper's default.
     */
    public void initImportanceConfig() {
        String importanceConfig =
                config.getString(EX_KEY_NOTICE_PRIORITY_CONFIG, null);
        if (TextUtils.isEmpty(importanceConfig)) {
            AppLog.logError(TAG, "initImportanceConfig importanceConfig is null");
            return;
        }
        parsePriorityConfig(importanceConfig);
    }

    public void updateImportanceConfig(String channelConfig) {
        AppLog.logDebugObjects(TAG, "updateChannelConfig channelConfig", channelConfig);
        if (TextUtils.isEmpty(channelConfig)) {
            return;
        }
        String importanceConfig =
                config.getString(EX_KEY_NOTICE_PRIORITY_CONFIG, null);
        // An identical string skips both the write and the reparse.
        if (channelConfig.equals(importanceConfig)) {
            return;
        }
        // Stores before parsing so that a later construction reads the same string.
        config.putString(EX_KEY_NOTICE_PRIORITY_CONFIG, channelConfig);
        parsePriorityConfig(channelConfig);
    }

    private void parsePriorityConfig(String importanceConfig) {
        if (TextUtils.isEmpty(importanceConfig)) {
            AppLog.logError(TAG, "parsePriorityConfig priorityConfig is null");
            return;
        }
        Map<String, String> map = JsonParserUtil.toMap(importanceConfig);
        parseImportanceMap(map);
    }

    private void parseImportanceMap(Map<String, String> mImportanceMap) {
        if (GeneralUtils.isEmptyMap(mImportanceMap)) {
            AppLog.logError(TAG, "mImportanceMap is empty");
            return;
        }
        // Clearing happens only after the parsed map is known to be non-empty, so an empty config
        // keeps the previous entries.
        importanceMap.clear();
        for (Map.Entry<String, String> entry : mImportanceMap.entrySet()) {
            int key = NumberUtils.toInt(entry.getKey());
            // Keys that convert to zero or less are skipped.
            if (key <= 0) {
                continue;
            }
            ConfigImportance configImportance = new ConfigImportance();
            String value = entry.getValue();
            // Example: type 7 with "4,3" gives single 4 and multi 3, while type 2 with "3" gives
            // single 3 and multi 0.
            if (!value.contains(",")) {
                configImportance.singleNoticeImportance = NumberUtils.toInt(value);
            } else if (multiValueTypes.contains(key)) {
                String[] arr = value.split(",");
                // Only an exact pair is accepted, so "4,3,2" leaves both fields at zero. "4," also
                // gives zeros: String.split drops trailing empty strings, which leaves only one
                // element.
                if (!GeneralUtils.isEmptyArray(arr)&&arr.length==2) {
                    if (!TextUtils.isEmpty(arr[0])) configImportance.singleNoticeImportance = NumberUtils.toInt(arr[0]);
                    if (!TextUtils.isEmpty(arr[1])) configImportance.multiNoticeImportance = NumberUtils.toInt(arr[1]);
                }
            }
            AppLog.logDebugObjects(TAG, "parseConfigImportance noticeType=",key,",configImportance=",configImportance.toString());
            importanceMap.put(key, configImportance);
        }
    }


    /**
     * The first argument is an importance level, the same key getChannelId later looks up.
     */
    public void setChannelId(int singleNoticeImportance, String id) {
        channelIds.put(singleNoticeImportance, id);
    }

    public String getSingleChannelId(int type) {
        return getChannelId(type, true);
    }

    /**
     * Example: if type 2 resolves to IMPORTANCE_DEFAULT and no id was registered for that level,
     * the fixed fallback channel id is returned.
     */
    public String getChannelId(int type, boolean isSingle) {
        int importance = getImportance(type, isSingle);
        String channelId = channelIds.get(importance);
        return TextUtils.isEmpty(channelId) ? "channel_id_4_message" : channelId;
    }

    /**
     * Before Android O this returns 0 without consulting the configuration.
     */
    public int getImportance(int noticeType, boolean isSingle) {
        if (!GeneralUtils.isAndroidOreoOrLater()) {
            return 0;
        }
        int importance = 0;
        if (importanceMap != null) {
            ConfigImportance configImportance = importanceMap.get(noticeType);
            if (configImportance != null) {
                // For grouped notices (isSingle false), the multi value is used only when
                // positive; otherwise the single value is used.
                importance = isSingle ? configImportance.singleNoticeImportance : (configImportance.multiNoticeImportance>0?configImportance.multiNoticeImportance : configImportance.singleNoticeImportance);
            }
        }
        // Only values strictly between MIN and MAX are kept, that is LOW, DEFAULT or HIGH. Zero,
        // MIN, MAX or any out-of-range number falls back. Example: a configured 5 for type 2
        // equals IMPORTANCE_MAX, so type 2 gets IMPORTANCE_DEFAULT.
        if (importance >= NotificationManager.IMPORTANCE_MAX || importance <= NotificationManager.IMPORTANCE_MIN) {
            importance = ApiImportanceHelper.getDefaultImportance(noticeType);
        }
        AppLog.logDebugObjects(TAG, "getImportanceByNoticeType noticeType=",noticeType,"isSingleApp=",isSingle,"importance=",importance);
        return importance;
    }


    private NoticeCoreConfig pickConfig(NoticeCoreConfig config, NoticeCoreConfig noticeCoreConfig) {
        return config != null ? config : noticeCoreConfig;
    }

    /**
     * The Boolean is true only when the type appears in the "default-core" list. When a specific
     * "push-N" or "notice-N" entry exists, it is the config returned; the default entries then
     * supply only the flag. Example: for non-push type 5, with "default-core" listing "3,5" and
     * "notice-5" present, the result is notice-5 with true.
     */
    public Pair<NoticeCoreConfig, Boolean> getNoticeConfig(int noticeType, boolean isPushKey) {
        Map<String, NoticeCoreConfig> coreConfigMap = AppConfigManager.getInstance().getNoticeCoreConfigs();
        // With no core configs at all, the result is a fresh config and false.
        if (GeneralUtils.isEmptyMap(coreConfigMap)) {
            return new Pair<>(new NoticeCoreConfig(), false);
        }
        NoticeCoreConfig config = coreConfigMap.get(isPushKey ? "push-" + noticeType : "notice-" + noticeType);
        String noticeTypeStr = String.valueOf(noticeType);
        // "default-core" is checked before "default-non-core", so a type listed in both counts as
        // core.
        NoticeCoreConfig coreConfig = matchNoticeConfig(coreConfigMap, noticeTypeStr, isPushKey, "default-core");
        if (coreConfig != null) {
            return new Pair<>(pickConfig(config, coreConfig), true);
        }
        coreConfig = matchNoticeConfig(coreConfigMap, noticeTypeStr, isPushKey, "default-non-core");
        if (coreConfig != null) {
            return new Pair<>(pickConfig(config, coreConfig), false);
        }
        return new Pair<>(pickConfig(config, new NoticeCoreConfig()), false);
    }

    /**
     * noticeType is matched as a string against each comma-separated list. The first group in the
     * map's iteration order that lists it wins. No match, or no groups at all, yields
     * "default_group" with an empty config.
     */
    public Pair<String, NoticeGroupConfig> getNoticeGroup(String noticeType, boolean isPushKey) {
        Map<String, NoticeGroupConfig> groupConfigMap = AppConfigManager.getInstance().getNoticeGroupConfigs();
        if (GeneralUtils.isEmptyMap(groupConfigMap)) {
            return new Pair<>(KEY_NOTICE_GROUP_NAME, new NoticeGroupConfig());
        }
        for (Map.Entry<String, NoticeGroupConfig> entry : groupConfigMap.entrySet()) {
            String groupName = entry.getKey();
            NoticeGroupConfig groupConfig = entry.getValue();
            String typeList = isPushKey ? groupConfig.getPushTypeList() : groupConfig.getNoticeTypeList();
            if (TextUtils.isEmpty(typeList)) {
                continue;
            }
            String[] typeArray = typeList.split(",");
            for (String type : typeArray) {
                if (noticeType.equals(type)) {
                    return new Pair<>(groupName, groupConfig);
                }
            }
        }
        return new Pair<>(KEY_NOTICE_GROUP_NAME, new NoticeGroupConfig());
    }


    /**
     * priorityMap stays null when nothing is stored, which makes getPriority return 1 for every
     * type.
     */
    public void initPriorityConfig() {
        String priorityConfig = config.getString("NOTIFY_PRIORITY_CONFIG", null);
        if (TextUtils.isEmpty(priorityConfig)) {
            AppLog.logError(TAG, "initPriorityConfig priorityConfig is null");
            return;
        }
        // TypeToken captures the generic HashMap<String, Integer> type, which a plain class
        // literal cannot express.
        Type type = new TypeToken<HashMap<String, Integer>>() {}.getType();
        priorityMap = (HashMap<String, Integer>) JsonUtil.fromJsonSafelyWithType(priorityConfig, type);
        AppLog.logDebugObjects(TAG, "initPriorityConfig", "mPriorityMap", priorityMap);
    }

    public void updatePriorityConfig(String priorityConfig) {
        AppLog.logDebugObjects(TAG, "updateChannelConfig priorityConfig", priorityConfig);
        if (TextUtils.isEmpty(priorityConfig)) {
            return;
        }
        String curPriorityConfig = config.getString("NOTIFY_PRIORITY_CONFIG", null);
        if (priorityConfig.equals(curPriorityConfig)) {
            return;
        }
        config.putString("NOTIFY_PRIORITY_CONFIG", priorityConfig);
        Type type = new TypeToken<HashMap<String, Integer>>() {}.getType();
        priorityMap = (HashMap<String, Integer>) JsonUtil.fromJsonSafelyWithType(priorityConfig, type);
        AppLog.logDebugObjects(TAG, "updateChannelConfig", "mPriorityMap", priorityMap);
    }

    /**
     * Priority is 1 when no map is loaded or the type is absent. Keys are the decimal string of
     * the type.
     */
    public int getPriority(int notifyType) {
        int priority = 1;
        if (priorityMap != null) {
            Integer priorityObj = priorityMap.get(String.valueOf(notifyType));
            if (priorityObj != null) {
                priority = priorityObj;
            }
        }
        AppLog.logDebugObjects(TAG, "getPriorityByNotifyType", notifyType, priority);
        return priority;
    }

    public void initSuffixConfig() {
        String suffixConfig = config.getString("NOTIFY_SUFFIX_CONFIG", null);
        if (TextUtils.isEmpty(suffixConfig)) {
            AppLog.logError(TAG, "initSuffixMapConfig suffixConfig is null");
            return;
        }
        Type type = new TypeToken<HashMap<String, String>>() {}.getType();
        suffixMap = (HashMap<String, String>) JsonUtil.fromJsonSafelyWithType(suffixConfig, type);
        AppLog.logDebugObjects(TAG, "initSuffixMapConfig", "mSuffixMap", suffixMap);
    }

    /**
     * An empty input deletes the stored suffix string instead of storing it. A non-empty input
     * follows the same compare, store and parse steps as the other update methods.
     */
    public void updateSuffixConfig(String suffixConfig) {
        AppLog.logDebugObjects(TAG, "updateSuffixConfig", suffixConfig);
        if (TextUtils.isEmpty(suffixConfig)) {
            config.remove("NOTIFY_SUFFIX_CONFIG");
        } else {
            String curSuffixSconfig = config.getString("NOTIFY_SUFFIX_CONFIG", null);
            if (suffixConfig.equals(curSuffixSconfig)) {
                return;
            }
            config.putString("NOTIFY_SUFFIX_CONFIG", suffixConfig);
            Type type = new TypeToken<HashMap<String, String>>() {}.getType();
            suffixMap = (HashMap<String, String>) JsonUtil.fromJsonSafelyWithType(suffixConfig, type);
            AppLog.logDebugObjects(TAG, "updateSuffixConfig", "mSuffixMap", suffixMap);
        }
    }

    /**
     * Returns "" when no map is loaded. With a map loaded, a type absent from it yields null,
     * since HashMap.get returns null.
     */
    public String getSuffix(int noticeType) {
        String suffixContent = "";
        if (suffixMap != null) {
            suffixContent = suffixMap.get(String.valueOf(noticeType));
        }
        AppLog.logDebugObjects(TAG, "getSuffixByNotifyType", noticeType, suffixContent);
        return suffixContent;
    }

    /**
     * The value is in hours, since getAutoDisappearTime multiplies it by 3,600,000. Zero or
     * negative input is ignored, as is a value equal to the stored one (default 24).
     */
    public void updateAutoDisappearTime(int recNoDisappearTime) {
        AppLog.logDebugObjects(TAG, "updateAutoDisappearTime recNoDisappearTime", recNoDisappearTime);
        int oldRecNoDisappearTime = config.getInt("NOTIFY_AUTO_EXPIRED_TIME", 24);
        if (oldRecNoDisappearTime != recNoDisappearTime && recNoDisappearTime > 0) {
            config.putInt("NOTIFY_AUTO_EXPIRED_TIME", recNoDisappearTime);
        }
    }

    public long getAutoDisappearTime() {
        long valueHour = config.getLong("NOTIFY_AUTO_EXPIRED_TIME", 24L);
        // Example: a stored 24 gives 24*60*60*1000 = 86,400,000 ms. valueHour is a long, so the
        // product does not overflow int.
        long autoDisappearTime = valueHour * 60 * 60 * 1000L;
        AppLog.logDebugObjects(TAG, "getAutoDisappearTime", autoDisappearTime);
        return autoDisappearTime;
    }

    /**
     * Same rule: only a positive count that differs from the stored one (default 2) is written.
     */
    public void updateRecNotifyMaxShowNum(int recNoMaxShowNum) {
        AppLog.logDebugObjects(TAG, "updateRecNotifyMaxShowNum recNoMaxShowNum", recNoMaxShowNum);
        long oldRecNoMaxShowNum = config.getInt("NOTIFY_RECOMMEND_MAX_COUNT_SHOW", 2);
        if (oldRecNoMaxShowNum != recNoMaxShowNum && recNoMaxShowNum > 0) {
            config.putInt("NOTIFY_RECOMMEND_MAX_COUNT_SHOW", recNoMaxShowNum);
        }
    }

    public int getRecNotifyMaxShowNum() {
        int valueHour = config.getInt("NOTIFY_RECOMMEND_MAX_COUNT_SHOW", 2);
        AppLog.logDebugObjects(TAG, "getRecNotifyMaxShowNum", valueHour);
        return valueHour;
    }

    /**
     * Follows the same positive-and-changed rule as the recommend count, with the same default of
     * 2.
     */
    public void updateUpgNoMaxShowNum(int upgNoMaxShowNum) {
        AppLog.logDebugObjects(TAG, "updateUpgNoMaxShowNum upgNoMaxShowNum", upgNoMaxShowNum);
        int oldUpgNoMaxShowNum = config.getInt("NOTIFY_UPDATE_MAX_COUNT_SHOW", 2);
        if (oldUpgNoMaxShowNum != upgNoMaxShowNum && upgNoMaxShowNum > 0) {
            config.putInt("NOTIFY_UPDATE_MAX_COUNT_SHOW", upgNoMaxShowNum);
        }
    }

    public int getUpgNoMaxShowNum() {
        int valueHour = config.getInt("NOTIFY_UPDATE_MAX_COUNT_SHOW", 2);
        AppLog.logDebugObjects(TAG, "getUpgNoMaxShowNum", valueHour);
        return valueHour;
    }

    /**
     * True only when the stored force-collapse flag is set and AppConfigManager's group switch is
     * on. It fetches the default prefs again instead of using the config field.
     */
    public boolean isForceCollapse() {
        return PrefsRegistry.getDefaultPrefs().getBoolean("NOTIFY_FORCE_COLLAPSE_STATUS", false)
                && AppConfigManager.getInstance().isNoticeGroupSwitch();
    }

    /**
     * Per-type importance pair in which zero means not configured. getImportance turns any zero it
     * picks into the API default.
     */
    static class ConfigImportance {
        int singleNoticeImportance = 0;
        int multiNoticeImportance = 0;

        @Override
        public String toString() {
            return "ConfigImportance{" +
                    "singleNoticeImportance=" + singleNoticeImportance +
                    ", multiNoticeImportance=" + multiNoticeImportance +
                    '}';
        }
    }
}
