/*
 * Gives the app named key-value stores that keep the SharedPreferences interface but are backed by
 * MMKV when it can be started, and by plain SharedPreferences otherwise. Class loading reads an
 * on/off switch from the "store_transfer" file and initializes MMKV once. Each instance then opens
 * its store and, on first use under MMKV, copies the old SharedPreferences data into it. The put
 * and remove methods post an SpChangeEvent on the event bus for keys SpChangeEvent lists: at once
 * when MMKV is ready, otherwise from the "sp_write" task queue.
 */
package app.prefs;

import app.eventbus.EventBus;
import app.task.VThreadManager;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;
import com.vivo.appstore.utils.AppLog;

import java.util.Map;
import java.util.Set;

import app.config.AppContext;

public class AppPrefs {

    /**
     * Either an MMKV instance or a plain SharedPreferences file; callers only see the shared
     * interface, and getAllKeys is the one place that checks which it is.
     */
    private final SharedPreferences prefs;
    private final static Context appContext = AppContext.getInstance().getContext();

    /**
     * Shared by all instances; set once MMKV.initialize succeeds, either at class load or on a
     * later retry in openStore, and never cleared. The put and remove methods choose their notify
     * path by this flag rather than by the type of prefs.
     */
    private static boolean mmkvReady = false;
    /**
     * Only assigned during class loading, so a changed stored switch has no effect in a running
     * process; if reading the switch throws, it stays true.
     */
    private static boolean mmkvEnabled = true;

    private final static String STORE_MMKV_ENABLE = "mmkv_enable";

    static {
        try {
            // The switch lives in plain SharedPreferences rather than MMKV, since it decides
            // whether MMKV is used at all.
            mmkvEnabled = openPrefs("store_transfer").getBoolean(STORE_MMKV_ENABLE, true);
            AppLog.logDebugWithTag("AppStore.StoreSp", "mmkv switch " + mmkvEnabled);
        } catch (Throwable e) {
            AppLog.logErrorThrowable("AppStore.StoreSp", "mmkv switch init error: ", e);
        }

        // When disabled, MMKV is not initialized here and mmkvReady stays false.
        if (mmkvEnabled) {
            try {
                String rootDir = MMKV.initialize(appContext);
                mmkvReady = true;
                AppLog.logDebugWithTag("AppStore.StoreSp", "MMKV init success, root dir is " + rootDir);
            } catch (Throwable e) {
                AppLog.logErrorThrowable("AppStore.StoreSp", "MMKV init error: ", e);
            }
        }
    }

    public AppPrefs(String name) {
        prefs = openStore(name);
    }

    private boolean shouldNotify(String key) {
        return SpChangeEvent.isSyncKey(key);
    }

    /**
     * Persists the switch for the next class load only; it neither updates mmkvEnabled nor reopens
     * stores that already exist.
     */
    public static void setMmkvEnabled(boolean mmkvEnabled) {
        openPrefs("store_transfer").edit().putBoolean(STORE_MMKV_ENABLE, mmkvEnabled).apply();
    }

    private static SharedPreferences openPrefs(String name) {
        return appContext.getSharedPreferences(name, 0);
    }

    /**
     * Besides the switch, "store_transfer" keeps an int flag per store name that is 1 once that
     * store's SharedPreferences data has been imported into MMKV.
     */
    private SharedPreferences openStore(String name) {
        // when fail to use mmkv, just fallback to sp.
        SharedPreferences record = appContext.getSharedPreferences("store_transfer", 0);
        if (!mmkvEnabled) {
            // Clearing the flag means that if MMKV is turned back on, the data written to
            // SharedPreferences in the meantime is imported again.
            record.edit().remove(name).apply();
            return openPrefs(name);
        }

        // Retries an initialization that failed at class load; if it fails again, this store stays
        // on SharedPreferences and the next store opened retries once more.
        if (!mmkvReady) {
            try {
                MMKV.initialize(appContext);
                mmkvReady = true;
            } catch (Throwable e) {
                AppLog.logErrorThrowable("AppStore.StoreSp", "init mmkv error", e);
                return openPrefs(name);
            }
        }

        // Multi-process mode lets several processes of the app share the same store.
        MMKV mmkv = MMKV.mmkvWithID(name, MMKV.MULTI_PROCESS_MODE);
        int recordInt = record.getInt(name, 0);
        // Example: the first open of "abc" reads flag 0, imports the existing "abc"
        // SharedPreferences and writes 1, so later opens skip the import, even after a restart.
        if (recordInt < 1) {
            AppLog.logError("AppStore.StoreSp", "transfer to mmkv " + name);
            mmkv.importFromSharedPreferences(openPrefs(name));
            record.edit().putInt(name, 1).apply();
        }
        return mmkv;
    }

    private void postChangeEvent(String key) {
        EventBus.getDefault().post(new SpChangeEvent(key));
    }

    private void postWrite(Runnable runnable) {
        VThreadManager.getInstance().post(runnable, "sp_write");
    }

    /**
     * Posts only when the caller worked out, before writing, that a synced key actually changed.
     */
    private void notifyChanged(String key, boolean shouldNotify) {
        if (shouldNotify) {
            AppLog.logDebugWithTag("AppStore.StoreSp", "postEvent changed key = " + key);
            postChangeEvent(key);
        }
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    /**
     * Returns null only when the SharedPreferences map is null; an empty store yields an empty
     * array.
     */
    public String[] getAllKeys() {
        if (prefs instanceof MMKV) {
            return ((MMKV) prefs).allKeys();
        } else {
            Map<String, ?> map = prefs.getAll();
            if (map != null) {
                return map.keySet().toArray(new String[0]);
            } else {
                return null;
            }
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public Set<String> getStringSet(String key, Set<String> defValue) {
        return prefs.getStringSet(key, defValue);
    }

    /**
     * 存数据，Boolean类型
     *
     * @param key   key
     * @param value value
     */
    public void putBoolean(final String key, final boolean value) {
        // Worked out before the write so it compares against the old value: an event is due only
        // for a synced key that was absent or held a different value. Example: storing true over a
        // stored true gives no event; storing it over false or over nothing gives one.
        boolean shouldNotify = shouldNotify(key)
                && (!contains(key) || getBoolean(key, false) != value);

        // MMKV applies on the caller's thread and notifies at once. Otherwise the value is applied
        // at once too (a get right after reads it back, as with MMKV; the file is written in the
        // background) and the event is queued on "sp_write".
        if (mmkvReady) {
            prefs.edit().putBoolean(key, value).apply();
            notifyChanged(key, shouldNotify);
        } else {
            prefs.edit().putBoolean(key, value).apply();
            //异步提交，以免阻塞主线程
            postWrite(new Runnable() {
                @Override
                public void run() {
                    notifyChanged(key, shouldNotify);
                }
            });
        }
    }

    /**
     * 存数据，Int类型
     *
     * @param key   key
     * @param value value
     */
    public void putInt(final String key, final int value) {
        // Same rule as putBoolean; for example putInt("UPDATE_APPS_NUM", 3) posts an event when
        // the stored value is 2 or missing, and none when it is already 3.
        boolean shouldNotify = shouldNotify(key)
                && (!contains(key) || getInt(key, 0) != value);

        if (mmkvReady) {
            prefs.edit().putInt(key, value).apply();
            notifyChanged(key, shouldNotify);
        } else {
            // As in putBoolean, the value is applied now and only the event waits on the
            // "sp_write" queue.
            prefs.edit().putInt(key, value).apply();
            //异步提交，以免阻塞主线程
            postWrite(new Runnable() {
                @Override
                public void run() {
                    notifyChanged(key, shouldNotify);
                }
            });
        }
    }

    /**
     * 存数据，Long类型
     *
     * @param key   key
     * @param value value
     */
    public void putLong(final String key, final long value) {
        final boolean shouldNotify = shouldNotify(key)
                && (!contains(key) || getLong(key, 0) != value);

        if (mmkvReady) {
            prefs.edit().putLong(key, value).apply();
            notifyChanged(key, shouldNotify);
        } else {
            prefs.edit().putLong(key, value).apply();
            //异步提交，以免阻塞主线程
            postWrite(new Runnable() {
                @Override
                public void run() {
                    notifyChanged(key, shouldNotify);
                }
            });
        }
    }

    /**
     * 存数据
     *
     * @param key   key
     * @param value value
     */
    public void putString(final String key, final String value) {
        // A missing key counts as changed; otherwise the stored string, read with "" as its
        // default, must differ from value for an event.
        boolean shouldNotify = shouldNotify(key)
                && (!contains(key) || !getString(key, "").equals(value));

        if (mmkvReady) {
            prefs.edit().putString(key, value).apply();
            notifyChanged(key, shouldNotify);
        } else {
            prefs.edit().putString(key, value).apply();
            //异步提交，以免阻塞主线程
            postWrite(new Runnable() {
                @Override
                public void run() {
                    notifyChanged(key, shouldNotify);
                }
            });
        }
    }

    public void putStringSet(final String key, final Set<String> value) {
        // A null value always counts as a change, and so does a missing key; otherwise the new set
        // must not equal the stored one.
        boolean shouldNotify = shouldNotify(key)
                && (!contains(key) || value == null || !value.equals(getStringSet(key, null)));

        if (mmkvReady) {
            prefs.edit().putStringSet(key, value).apply();
            notifyChanged(key, shouldNotify);
        } else {
            prefs.edit().putStringSet(key, value).apply();
            //异步提交，以免阻塞主线程
            postWrite(new Runnable() {
                @Override
                public void run() {
                    notifyChanged(key, shouldNotify);
                }
            });
        }
    }

    public void remove(final String key) {
        // Removing a synced key always notifies, whether or not the key was present.
        boolean shouldNotify = shouldNotify(key);
        if (mmkvReady) {
            prefs.edit().remove(key).apply();
            notifyChanged(key, shouldNotify);
        } else {
            prefs.edit().remove(key).apply();
            postWrite(new Runnable() {
                @Override
                public void run() {
                    notifyChanged(key, shouldNotify);
                }
            });
        }
    }

    // The names below are how other parts of the app call the same operations.

    public boolean getBoolean3(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public String[] getKeys() {
        return getAllKeys();
    }

    public void putBoolean2(String key, boolean value) {
        putBoolean(key, value);
    }

    public void putInt3(String key, int value) {
        putInt(key, value);
    }

    public void putLong2(String key, long value) {
        putLong(key, value);
    }

    public void putString3(String key, String value) {
        putString(key, value);
    }

    public void putStringSet2(String key, Set<String> value) {
        putStringSet(key, value);
    }

    public void remove2(String key) {
        remove(key);
    }
}
