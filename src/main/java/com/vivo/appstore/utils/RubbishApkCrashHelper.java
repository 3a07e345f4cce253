/*
 * Keeps a set of up to 100 APK file paths, saved as JSON in its own prefs file. The single
 * instance loads the set at construction and drops paths whose files no longer exist. addRecord,
 * removeRecord and removeNonExistentRecords change the in-memory set and write it back whole,
 * while containsRecord answers from memory. If the app context is missing at construction,
 * preferences stays null and nothing is loaded; later changes then stay in memory only, because
 * saveRecords returns early.
 */
package com.vivo.appstore.utils;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import app.config.AppContext;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class RubbishApkCrashHelper {
    private static final String TAG = "Clean.RubbishApkCrashHelper";
    /**
     * Null until it is loaded or first added to; every method treats null and empty alike through
     * isEmptyCollection.
     */
    private Set<String> apkRecords;
    private AppPrefs preferences; // 使用私人Sp文件

    private static SingletonHolder<RubbishApkCrashHelper> instanceHolder =
        new SingletonHolder<RubbishApkCrashHelper>() {
            @Override
            protected RubbishApkCrashHelper newInstance() {
                return new RubbishApkCrashHelper();
            }
        };

    public static RubbishApkCrashHelper getInstance() {
        return instanceHolder.getInstance();
    }

    private RubbishApkCrashHelper() {
        initPreferences();
    }

    private void initPreferences() {
        // 防止SpConfig空指针
        if (AppContext.getInstance().getContext() == null) {
            AppLog.logWarn(TAG, "context is null , sp init fail");
            return;
        }
        preferences = PrefsRegistry.getPrefs("com.vivo.appstore.ne_file_record");
        // Loading must come first, since the cleanup works on the loaded set and saves it if
        // anything goes.
        loadAbnormalApkRecords();
        removeNonExistentRecords();
    }

    private void loadAbnormalApkRecords() {
        String json =
            preferences.getString("KEY_ABNORMAL_RUBBISH_APK_RECORD", null);
        AppLog.logDebugObjects(TAG, "initAbnormalApkRecords--json=", json);
        // A missing or empty stored value leaves apkRecords as it was; a null or empty parse
        // result is replaced by a new empty set below.
        if (!TextUtils.isEmpty(json)) {
            apkRecords =
                JsonUtil.fromJsonSafelyWithType(json, new TypeToken<Set<String>>() {
                }.getType());
        }

        if (GeneralUtils.isEmptyCollection(apkRecords)) {
            apkRecords = new HashSet<>();
        }
    }

    /**
     * An empty set is written too, so removing the last record clears the stored JSON.
     */
    private void saveRecords() {
        if (null == apkRecords || null == preferences) {
            return;
        }
        AppLog.logDebugObjects(TAG, "saveRecord--" + "size=",
            apkRecords.size(), "mApkRecords", apkRecords);
        preferences.putString3("KEY_ABNORMAL_RUBBISH_APK_RECORD", JsonUtil
            .toJsonSafely(apkRecords));
    }

    public void addRecord(String apkPath) {
        if (GeneralUtils.isEmptyCollection(apkRecords)) {
            apkRecords = new HashSet<>();
        }
        // At 100 entries any new path is ignored; below that, adding a path already in the set
        // changes nothing but still rewrites the prefs.
        if (apkRecords.size() >= 100) {
            AppLog.logDebugWithTag(TAG, "record count reach the upper limit");
            return;
        }
        apkRecords.add(apkPath);
        saveRecords();
    }

    public boolean containsRecord(String apkPath) {
        // Answers from memory only; the stored JSON is not reread.
        return !GeneralUtils.isEmptyCollection(apkRecords) && apkRecords.contains(apkPath);
    }

    public void removeNonExistentRecords() {
        if (GeneralUtils.isEmptyCollection(apkRecords)) {
            return;
        }
        boolean changed = false;
        Iterator<String> iterator = apkRecords.iterator();
        while (iterator.hasNext()) {
            String path = iterator.next();
            // Null entries are kept; each other path is checked with File.exists, and the prefs
            // are rewritten only if at least one was removed.
            if (null != path) {
                File fileApk = new File(path);
                // 移除不存在的安装包
                if (!fileApk.exists()) {
                    iterator.remove();
                    changed = true;
                }
            }
        }
        if (changed) {
            saveRecords();
        }
    }

    public void removeRecord(String apkPath) {
        if (GeneralUtils.isEmptyCollection(apkRecords)) {
            return;
        }
        // An unknown path causes no write.
        if (apkRecords.contains(apkPath)) {
            apkRecords.remove(apkPath);
            AppLog
                .logDebugObjects(TAG, "removeRecord--" + "size=", apkRecords.size(),
                    "mApkRecords", apkRecords);
            saveRecords();
        }
    }
}
