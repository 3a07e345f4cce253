package fastinstall;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.appstore.install.fastInstall.priority.PriorityCacheInfo;
import com.vivo.appstore.utils.LogUtils;
import com.vivo.appstore.utils.MainHandlerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.config.AppContext;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

/**
 * The fast-install cache: one APK file per package kept ahead of its install (under the app's
 * files folder "fast_install"), ranked by the server's priorities that FastInstallPriorityRequest
 * stores in "sp_fast_install_priority" (package to "priority|version|size"). Listeners hear of
 * packages whose cache changed, with the reason (3: the cache file was deleted).
 */
public class FastInstallManager {
    private static final String TAG = "FastInstallManager";
    private static final String PRIORITY_PREFS = "sp_fast_install_priority";
    private static final String CACHE_DIR = "fast_install";

    /** Told when a priority request has finished, answered or not. */
    public interface RequestListener {
        void onRequestFinished();
    }

    /** Told on the main thread when cached packages change. */
    public interface PriorityChangeListener {
        void onPriorityChanged(List<PriorityCacheInfo> infos, int reason);
    }

    private static class Holder {
        private static final FastInstallManager INSTANCE = new FastInstallManager();
    }

    private final List<PriorityChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static FastInstallManager getInstance() {
        return Holder.INSTANCE;
    }

    private FastInstallManager() {
    }

    private AppPrefs getPriorityPrefs() {
        return PrefsRegistry.getPrefs(PRIORITY_PREFS);
    }

    /** The stored priority of the package, null when none (or an unreadable one) is stored. */
    public PriorityCacheInfo getPriorityInfo(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        return PriorityCacheInfo.parse(packageName, getPriorityPrefs().getString(packageName, null));
    }

    /** Every package with a stored priority, highest priority (lowest number) first. */
    public List<PriorityCacheInfo> getPriorityInfos() {
        List<PriorityCacheInfo> infos = new ArrayList<>();
        String[] keys = getPriorityPrefs().getAllKeys();
        if (keys != null) {
            for (String key : keys) {
                PriorityCacheInfo info = getPriorityInfo(key);
                if (info != null) {
                    infos.add(info);
                }
            }
        }
        java.util.Collections.sort(infos, new java.util.Comparator<PriorityCacheInfo>() {
            @Override
            public int compare(PriorityCacheInfo a, PriorityCacheInfo b) {
                return Integer.compare(a.getPriority(), b.getPriority());
            }
        });
        return infos;
    }

    /** The cache file of the package (it may not exist). */
    public File getCacheFile(String packageName) {
        Context context = AppContext.getInstance().getContext();
        return new File(new File(context.getFilesDir(), CACHE_DIR), packageName + ".apk");
    }

    /** Deletes the package's cache file; true when there is none left. */
    public boolean deleteCacheFile(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        File file = getCacheFile(packageName);
        boolean deleted = !file.exists() || file.delete();
        LogUtils.debugArgs(TAG, "deleteCacheFile ", packageName, " ", deleted);
        return deleted;
    }

    public void addPriorityChangeListener(PriorityChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePriorityChangeListener(PriorityChangeListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners, on the main thread, that these packages changed for the reason. */
    public void notifyPriorityChanged(final List<PriorityCacheInfo> infos, final int reason) {
        LogUtils.debugArgs(TAG, "notifyPriorityChanged ", infos, " reason ", reason);
        MainHandlerUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (PriorityChangeListener listener : listeners) {
                    listener.onPriorityChanged(infos, reason);
                }
            }
        });
    }
}
