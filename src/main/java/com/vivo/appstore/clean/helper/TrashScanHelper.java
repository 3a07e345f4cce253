/*
 * Finds trash size and free storage and caches scan results in preferences and a node cache.
 * scanTrashSize either replays a cached size that is still valid, or binds a TrashScanPresenter
 * that reports back through showNodes. showNodes unbinds the presenter, notifies size listeners
 * and stores the scan time, size and node list. A cached size counts as valid only when it is
 * above zero and its scan time lies within the configured no-cache period, given in hours. Free
 * space is computed on a pool thread and delivered to ProgressListeners on that thread;
 * clearTrashRecord zeroes the cached size and time.
 */
package com.vivo.appstore.clean.helper;

import android.content.Context;

import app.callback4.ProgressListener;
import app.callback4.SizeListener;
import app.clean.space.CleanSpaceCacheModel;
import clean.TrashScanPresenter;
import app.clean2.CleanNotifyHelper;
import app.config.AppContext;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.task.VThreadManager;
import garberel.CleanNodeView;

import com.vivo.appstore.clean.tree.Node;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.utils.StorageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrashScanHelper implements CleanNodeView {
    private Context context;
    /**
     * Holds the cached trash size and scan time read by isTrashSizeValid and isScanExpired.
     */
    private AppPrefs settings;
    /**
     * Copy-on-write lists let notification loops run while listeners are added or removed from
     * other threads.
     */
    private CopyOnWriteArrayList<SizeListener> trashSizeListeners;
    private CopyOnWriteArrayList<ProgressListener> freeSpaceListeners;
    /**
     * The presenter currently bound; set by scanTrashSize or setPresenter and cleared in
     * showNodes.
     */
    private TrashScanPresenter scanTask;
    /**
     * Stores node lists under string keys; this class writes only "trash_cache".
     */
    private CleanSpaceCacheModel trashCache;

    private TrashScanHelper() {
        context = AppContext.getInstance().getContext();
        settings = PrefsRegistry.getPrefs("com.vivo.appstore_clean_data");
        trashSizeListeners = new CopyOnWriteArrayList<>();
        freeSpaceListeners = new CopyOnWriteArrayList<>();
        trashCache = new CleanSpaceCacheModel();
    }


    /**
     * 保存垃圾扫描结果
     */
    private void saveTrash(List<Node> trash) {
        // A null or empty list is not written, so the previously cached list stays in place.
        if (GeneralUtils.isListEmpty(trash)) return;
        trashCache.saveCacheList("trash_cache", trash);
    }

    private void notifyFreeSpace(long freeSpace) {
        for (ProgressListener listener : freeSpaceListeners) {
            if (listener != null) {
                listener.onProgress(freeSpace);
            }
        }
    }

    private void notifyTrashSize(long trashSize) {
        for (SizeListener listener : trashSizeListeners) {
            if (listener != null) {
                listener.onSize(trashSize);
            }
        }
    }

    /**
     * 过滤垃圾，只保留类型为 3、4、7 的节点
     */
    private List<Node> filterTrash(List<Node> trash) {
        List<Node> filteredTrash = new ArrayList<>();
        if (GeneralUtils.isListEmpty(trash)) {
            return filteredTrash;
        }
        // Null nodes and nodes of any other type are dropped; for example, types [3, 5, null, 7]
        // give [3, 7].
        for (Node node : trash) {
            if (node == null) continue;
            int type = node.type;
            if (type == 3 || type == 4
                    || type == 7) {
                filteredTrash.add(node);
            }
        }
        return filteredTrash;
    }

    private static SingletonHolder<TrashScanHelper> INSTANCE_HOLDER = new SingletonHolder<TrashScanHelper>() {
        @Override
        protected TrashScanHelper newInstance() {
            return new TrashScanHelper();
        }
    };

    public static TrashScanHelper getInstance() {
        return INSTANCE_HOLDER.getInstance();
    }

    /**
     * 读取空间清理界面的垃圾扫描结果
     */
    public List<Node> getEvmeLixTrash() {
        // Reads the "space_clean_trash" key, which this class only reads.
        return trashCache.loadCacheList("space_clean_trash");
    }

    /**
     * 读取垃圾扫描结果
     */
    public List<Node> getTrashCache() {
        return trashCache.loadCacheList("trash_cache");
    }

    /**
     * 读取缓存垃圾大小
     */
    public long getCachedTrashSize() {
        // Returns 0 rather than a stale size once the cache has expired or the size is 0.
        if (isTrashSizeValid()) {
            return settings.getLong("KEY_CACHE_TRASH_SIZE", 0);
        }
        return 0;
    }

    public boolean isTrashSizeValid() {
        long lastTrashSize = settings.getLong("KEY_CACHE_TRASH_SIZE", 0);
        long trashScanTime = settings.getLong("KEY_CACHE_TRASH_SIZE_SCAN_TIME", 0);
        // The period is converted from hours to milliseconds; for example, 2 hours gives 2 * 3600
        // * 1000 = 7,200,000 ms.
        boolean isExpired = GeneralUtils.isExpired(trashScanTime, CleanNotifyHelper.INSTANCE.getConfig().getClNoCachePeriod() * 3600 * 1000);
        if (!isExpired && lastTrashSize > 0) {
            AppLog.logDebugWithTag("Clean.TrashScanHelper", "the cache trash size is valid");
            return true;
        }
        return false;
    }

    public boolean isScanExpired() {
        long trashScanTime = settings.getLong("KEY_CACHE_TRASH_SIZE_SCAN_TIME", 0);
        boolean isExpired = GeneralUtils.isExpired(trashScanTime, CleanNotifyHelper.INSTANCE.getConfig().getClNoCachePeriod() * 3600 * 1000);
        // Returns true while the saved scan time is still inside the period, whatever the cached
        // size.
        if (!isExpired) {
            AppLog.logWarn("Clean.TrashScanHelper", "the cache trash size is valid");
            return true;
        }
        return false;
    }

    /**
     * 页面扫描结果展示
     *
     * @param trash      垃圾扫描结果
     * @param trashSize，垃圾大小
     */
    @Override
    public void showNodes(List<Node> trash, long trashSize) {
        // The service bound in scanTrashSize is released once results arrive, and scanTask is
        // cleared.
        if (scanTask != null) {
            scanTask.unbindService(context);
            scanTask = null;
        }
        // Listeners get the size first; the time and size are then saved even when the node list
        // is empty.
        notifyTrashSize(trashSize);
        saveScanTime();
        saveTrashSize(trashSize);
        // An empty result list leaves the previously cached list in place.
        saveTrash(trash);
    }

    /**
     * add FreeSpaceListener
     */
    public void addFreeSpaceListener(ProgressListener listener) {
        // A listener already present is not added again.
        if (!freeSpaceListeners.contains(listener)) {
            freeSpaceListeners.add(listener);
        }
    }

    /**
     * add TrashSizeListener
     */
    public void addTrashSizeListener(SizeListener listener) {
        if (!trashSizeListeners.contains(listener)) {
            trashSizeListeners.add(listener);
        }
    }

    /**
     * remove FreeSpaceListener
     */
    public void removeFreeSpaceListener(ProgressListener listener) {
        freeSpaceListeners.remove(listener);
    }

    /**
     * remove TrashSizeListener
     */
    public void removeTrashSizeListener(SizeListener listener) {
        trashSizeListeners.remove(listener);
    }

    /**
     * 保存过滤之后的垃圾扫描结果
     *
     * @param trashList 垃圾扫描结果
     */
    public void saveFilteredTrash(List<Node> trashList) {
        if (GeneralUtils.isListEmpty(trashList)) return;
        // filterTrash may return an empty list, which saveTrash then skips.
        List<Node> filteredTrash = filterTrash(trashList);
        saveTrash(filteredTrash);
    }

    /**
     * 保存垃圾缓存大小
     *
     * @param trashSize 垃圾大小
     */
    public void saveTrashSize(long trashSize) {
        AppLog.logDebugObjects("Clean.TrashScanHelper", "trashSize", trashSize);
        settings.putLong("KEY_CACHE_TRASH_SIZE", trashSize);
    }

    /**
     * 保存扫描垃圾的时间
     */
    public void saveScanTime() {
        // Wall-clock time; expiry in isTrashSizeValid and isScanExpired is measured from it.
        settings.putLong("KEY_CACHE_TRASH_SIZE_SCAN_TIME", System.currentTimeMillis());
    }

    /**
     * 计算手机存储空间
     */
    public void scanRomFreeSpace() {
        AppLog.logDebugWithTag("Clean.TrashScanHelper", "getRomFreeSpace");
        VThreadManager.getInstance().runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                // Runs on the pool thread, so listeners are called there and not on the caller's
                // thread.
                long freeSpace = StorageUtil.getStorageFreeSize();
                AppLog.logDebugObjects("Clean.TrashScanHelper", "getRomFreeSpace availableSize=", freeSpace);
                notifyFreeSpace(freeSpace);
            }
        });
    }

    /** The scan presenter that reports to this helper; kept so that it can be unbound. */
    @Override
    public void setPresenter(Object presenter) {
        // Presenters of other types are ignored and scanTask keeps its value.
        if (presenter instanceof TrashScanPresenter) {
            scanTask = (TrashScanPresenter) presenter;
        }
    }

    /**
     * 扫描手机垃圾大小
     */
    public void scanTrashSize() {
        // A valid cache answers at once, without binding the scan service.
        if (isTrashSizeValid()) {
            notifyTrashSize(settings.getLong("KEY_CACHE_TRASH_SIZE", 0));
            return;
        }
        AppLog.logDebugWithTag("Clean.TrashScanHelper", "getTrashSize");
        // Any earlier presenter is unbound before it is replaced, so only one binding is held.
        if (scanTask != null) {
            scanTask.unbindService(context);
        }
        // This helper is passed as the view, so results come back through showNodes.
        scanTask = new TrashScanPresenter(this);
        scanTask.bindService(context);
    }

    public void clearTrashRecord() {
        // Size 0 keeps isTrashSizeValid false until the next showNodes stores a new size.
        settings.putLong("KEY_CACHE_TRASH_SIZE", 0);
        settings.putLong("KEY_CACHE_TRASH_SIZE_SCAN_TIME", 0);
        // Stores the current time in the default preferences under the clean-space key.
        PrefsRegistry.getDefaultPrefs().putLong("com.vivo.appstore.KEY_HAVE_CLEAN_SPACE_IN_TOW_HOURS", System.currentTimeMillis());
    }
}
