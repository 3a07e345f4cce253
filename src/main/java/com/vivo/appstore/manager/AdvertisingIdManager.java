/*
 * Keeps the advertising identifier and its limit-tracking flag in one static cached entity, backed
 * by a JSON string in the default preferences. The two readers parse that JSON on first access.
 * initAdvertisingId queries the advertising client, stores the result through
 * saveAdvertisingEntity and also stores a GUID. getAdvertisingIdOrQuery falls back to a live query
 * off the main thread when nothing usable is cached, and that result is returned without being
 * stored.
 */
package com.vivo.appstore.manager;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import advertising.AdvertisingIdClient;
import app.prefs.PrefsRegistry;

import com.vivo.appstore.model.jsondata.AdvertisingEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.identifier.IdentifierManager;

public class AdvertisingIdManager {
    private static final String TAG = "AppConfigLib";
    /**
     * Shared by both readers. It stays null until the preferences hold JSON that parses or
     * saveAdvertisingEntity runs, so a failed parse is tried again on the next call.
     */
    private static AdvertisingEntity sEntity;

    public static String getAdvertisingId() {
        if (sEntity == null) {
            String json = PrefsRegistry.getDefaultPrefs().getString(
                    "com.vivo.appstore.KEY_ADVERTISING_INFO", null);
            // If this yields null, sEntity stays null and the next call reads the preferences
            // again.
            sEntity = JsonUtil.fromJsonSafely(json, AdvertisingEntity.class);
        }
        if (sEntity == null) {
            return "";
        } else {
            // The cached id itself may be null or empty; only a missing entity maps to the empty
            // string.
            return sEntity.id;
        }
    }

    /**
     * 查询条件：
     * 1.context不为空
     * 2.非主线程中调用
     */
    @WorkerThread
    public static String getAdvertisingIdOrQuery(Context context) {
        if (context == null) {
            return "";
        }
        // A cached non-empty id wins; the live query below runs only when the cache has no usable
        // id.
        String id = getAdvertisingId();
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // The queried entity is not written to sEntity or the preferences, so each such call
        // repeats the query.
        AdvertisingEntity entity = queryAdvertisingEntity(context);
        return entity != null ? entity.id : "";
    }

    public static boolean isAdvertisingLimited() {
        if (sEntity == null) {
            String json = PrefsRegistry.getDefaultPrefs().getString(
                    "com.vivo.appstore.KEY_ADVERTISING_INFO", null);
            sEntity = JsonUtil.fromJsonSafely(json, AdvertisingEntity.class);
        }
        // False when no entity is cached, so an unknown state reads as not limited.
        return sEntity != null && sEntity.isLimitTracking;
    }

    /**
     * 以下情况返回 null：
     * 1.主线程中调用
     * 2.非主线程中调用，但是Context为空
     */
    private static AdvertisingEntity queryAdvertisingEntity(Context context) {
        // The client lookup runs only on a non-main thread; a main-thread call returns null at
        // once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return null;
        }
        if (context == null) {
            return null;
        }
        try {
            AdvertisingIdClient.AdInfo info = AdvertisingIdClient.getAdvertisingInfo(context);
            if (info == null) {
                return null;
            }
            return new AdvertisingEntity(info.getId(), info.isLimitTracking());
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "query advertising id failed.", e);
            return null;
        }
    }

    /**
     * There is no main-thread or null-context guard here. A null info makes info.getId() throw,
     * and the catch below turns that into a log entry with nothing saved.
     */
    public static void initAdvertisingId(Context context) {
        try {
            AdvertisingIdClient.AdInfo info = AdvertisingIdClient.getAdvertisingInfo(context);
            AppLog.logDebugWithTag(TAG, "advertising id: " + info.getId() +
                    ", is limit: " + info.isLimitTracking());
            saveAdvertisingEntity(new AdvertisingEntity(info.getId(), info.isLimitTracking()));
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "query advertising id failed.", e);
        }

        // guid
        String guid = IdentifierManager.getGUID(context);
        // The GUID is stored whether or not the advertising query above succeeded.
        PrefsRegistry.getDefaultPrefs().putString("guid", guid);
    }

    public static void saveAdvertisingEntity(AdvertisingEntity entity) {
        if (entity == null) {
            return;
        }
        // The memory cache is updated before the write, so later reads see the new entity without
        // parsing JSON again.
        sEntity = entity;
        PrefsRegistry.getDefaultPrefs().putString(
                "com.vivo.appstore.KEY_ADVERTISING_INFO", JsonUtil.toJsonSafely(entity));
    }
}
