/*
 * Process-wide singleton that scans for junk through a bound clean service and cleans locally
 * through CleanTask. startScan stores the caller's callback and binds the service. On connect it
 * registers cleanCallback, which gathers scanned nodes until the last batch, then hands a copy to
 * notifyResult, which drops the callback. A 30-second main-thread timer, started on binding and
 * cancelled by the first scan or progress event, delivers whatever was gathered if nothing
 * arrives. Only one clean runs at a time, guarded by the cleaning flag, and completion is passed
 * on to registered CleanListeners.
 */
package app.zalrono;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import app.cache6.CacheFiles;
import app.cache6.CleanListener;
import app.clean.CleanTask;
import app.clean.ipc.SpaceService;
import app.clean.ipc.TaskCallback;
import app.config.AppContext;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.space.clean.SpaceJsonParser;
import app.tree.NodeTree;

import com.vivo.appstore.clean.tree.Node;
import com.vivo.appstore.clean.ui.CleanSpaceService;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ContextExtKt;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.SingletonHolder;

import java.util.ArrayList;
import java.util.List;

public class TrashCleaner implements CleanListener {
    /**
     * Set when a bind is requested; unregister unbinds only while it is true, and clears it.
     */
    private boolean bound;
    /**
     * Set on connect and cleared on disconnect, timeout or unregister.
     */
    SpaceService cleanService;
    private ZalroNoCallback resultCallback;
    /**
     * Accumulates nodes across scan batches; it is cleared after the last batch or on timeout.
     */
    private List<Node> trashNodes = new ArrayList<>();
    private CleanTask cleanTask;
    /**
     * True from startClean until onCleanFinished; any startClean in between is ignored.
     */
    private boolean cleaning = false;
    private List<CleanListener> listeners;
    private ServiceConnection serviceConnection;
    private AppPrefs cacheStore;
    private Context context;
    private SpaceJsonParser jsonHelper;
    /**
     * Pending timeout runnable, or null when none is scheduled.
     */
    private Runnable timeoutTask;

    private void saveCacheNodes(List<Node> trashNodes) {
        if (GeneralUtils.isListEmpty(trashNodes)) {
            return;
        }
        saveCache("trash_cache", trashNodes);
    }

    /**
     * Every scan or progress event cancels the pending timeout. Batches are appended to
     * trashNodes, and the list is delivered and emptied only when isLast is true, so the next scan
     * starts empty.
     */
    private TaskCallback cleanCallback = new TaskCallback.Stub() {
        @Override
        public void onScanResult(List<Node> nodes, long cleanSize, long allSize, boolean isFinished,
                boolean isLast) {
            cancelTimeout();
            AppLog.logDebugObjects(TAG, "cleanSize :", cleanSize, ",allSize :", allSize, "isLast :",
                isLast);
            if (nodes != null) {
                trashNodes.addAll(nodes);
                AppLog.logDebugObjects(TAG, "size :", trashNodes.size(), "isLast :", isLast);
            }
            if (isLast) {
                // Marks that a completed scan exists; onServiceConnected passes this flag to the
                // service as the clean-enabled setting.
                PrefsRegistry.getDefaultPrefs()
                    .putBoolean2("SPACE_CLEAR_IS_NEED_CACHE", true);
                // A copy is delivered because trashNodes is cleared on the next line.
                notifyResult(new ArrayList<>(trashNodes), cleanSize, allSize, isFinished);
                trashNodes.clear();
            }
        }

        @Override
        public void onProgress(String path, long size) {
            AppLog.logDebugObjects(TAG, "path :", path, ",allSize :", size);
            cancelTimeout();
            if (resultCallback != null) {
                resultCallback.onPathScanned(path, size);
            }
        }
    };
    private static final String TAG = "ZalroNoImpl";

    private void cancelTimeout() {
        if (timeoutTask != null) {
            MainHandlerUtils.removeCallback(timeoutTask);
            timeoutTask = null;
        }
    }

    // 只保留类型为 3、4、7 的节点
    private List<Node> filterCleanableNodes(List<Node> trashNodes) {
        // Null entries are dropped as well; the result is a new list and the input is left
        // unchanged.
        List<Node> nodeList = new ArrayList<>();
        if (!GeneralUtils.isListEmpty(trashNodes)) {
            for (Node trashNode : trashNodes) {
                if (trashNode == null) {
                    continue;
                }
                int type = trashNode.type;
                if (type != 3 && type != 4 && type != 7) {
                    continue;
                }
                nodeList.add(trashNode);
            }
        }
        return nodeList;
    }

    public static TrashCleaner getInstance() {
        return instanceHolder.getInstance();
    }

    /**
     * Rebuilds the connection if unregister discarded it, binds with BIND_AUTO_CREATE and restarts
     * the timeout. bound is set before the bind call, whether or not the bind succeeds.
     */
    public void bindCleanService(Context context) {
        bound = true;
        Intent intent = new Intent(context, CleanSpaceService.class);
        if (serviceConnection == null) {
            createServiceConnection();
        }
        ContextExtKt.bindServiceCompat(context, intent, serviceConnection, Context.BIND_AUTO_CREATE);
        startTimeoutTimer();
    }

    /**
     * Only the filtered nodes are written, under the trash_cache key. If the filter removes
     * everything, saveCacheNodes writes nothing.
     */
    public void saveTrash(List<Node> trashNodes) {
        if (GeneralUtils.isListEmpty(trashNodes)) {
            return;
        }
        saveCacheNodes(filterCleanableNodes(trashNodes));
    }

    /**
     * The scan time stored with the size is wall-clock milliseconds.
     */
    public void saveTrashSize(long size) {
        cacheStore.putLong2("KEY_CACHE_TRASH_SIZE", size);
        cacheStore.putLong2("KEY_CACHE_TRASH_SIZE_SCAN_TIME", System.currentTimeMillis());
    }

    /**
     * The task gets this object as its callback, so onCleanFinished resets the guard. cleaning is
     * set before execute, so a call made during execution is rejected.
     */
    public void startClean(List<Node> trashCheckList) {
        if (cleaning) {
            AppLog.logDebugWithTag(TAG, "clean failed， there is cleaning");
            return;
        }
        cleanTask = new CleanTask(trashCheckList);
        cleanTask.setCallback(this);
        cleanTask.setSkipSystemNodes(false);
        cleaning = true;
        cleanTask.execute();
    }

    public static final int[] cleanTitleIds = new int[]{
        2131689507,
        2131689521,
        2131689528,
        2131689526,
        2131689525};
    private static SingletonHolder<TrashCleaner> instanceHolder = new SingletonHolder<TrashCleaner>() {
        @Override
        protected TrashCleaner newInstance() {
            return new TrashCleaner();
        }
    };

    /**
     * Clears the scan record, starts the clean, then turns off the cache flag and zeroes the
     * background trash size. The preferences are reset even when startClean rejects the call
     * because a clean is running.
     */
    public void resetAndClean(List<Node> trashCheckList) {
        clearScanRecord();
        startClean(trashCheckList);
        PrefsRegistry.getDefaultPrefs().putBoolean2("SPACE_CLEAR_IS_NEED_CACHE", false);
        PrefsRegistry.getDefaultPrefs().putLong2("SCAN_TRASH_SIZE_BACKGROUND", 0L);
    }

    /**
     * Zeroes the cached size and scan time, and stores the current time under the last-clean key.
     */
    public void clearScanRecord() {
        cacheStore.putLong2("KEY_CACHE_TRASH_SIZE", 0L);
        cacheStore.putLong2("KEY_CACHE_TRASH_SIZE_SCAN_TIME", 0L);
        PrefsRegistry.getDefaultPrefs().putLong2("com.vivo.appstore.KEY_HAVE_CLEAN_SPACE_IN_TOW_HOURS",
            System.currentTimeMillis());
    }

    /**
     * Binds with the application context taken at construction, not a caller's context.
     */
    public void startScan(ZalroNoCallback callback) {
        setCallback(callback);
        bindCleanService(this.context);
    }

    /**
     * Does nothing without a callback. A non-empty list is reduced through NodeTree.collectChecked
     * with argument 0, an empty list is passed as is, and a null list delivers nothing. The
     * callback is dropped afterwards, so each startScan receives at most one result.
     */
    public void notifyResult(List<Node> resultNodes, long cleanSize, long allSize,
            boolean isFinished) {
        if (resultCallback == null) {
            return;
        }
        if (resultNodes != null) {
            if (!resultNodes.isEmpty()) {
                List<Node> downloadNodes = NodeTree.collectChecked(resultNodes, 0);
                resultCallback.onScanFinished(downloadNodes, cleanSize, allSize, !isFinished);
            } else {
                resultCallback.onScanFinished(resultNodes, cleanSize, allSize, !isFinished);
            }
        }
        clearCallback();
    }

    /**
     * Clears the guard before notifying, so a listener may start another clean from inside its
     * callback.
     */
    @Override
    public void onCleanFinished(long cleanSize) {
        cleaning = false;
        cleanTask = null;
        if (!GeneralUtils.isListEmpty(listeners)) {
            for (CleanListener listener : listeners) {
                if (listener != null) {
                    listener.onCleanFinished(cleanSize);
                }
            }
        }
    }

    /**
     * Creates the list on first use and ignores a listener that is already present.
     */
    public synchronized void addListener(CleanListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setCallback(ZalroNoCallback impl) {
        this.resultCallback = impl;
    }

    /**
     * Serializes the nodes with SpaceJsonParser and writes the text to the cache file named by
     * key.
     */
    public void saveCache(String key, List<Node> nodes) {
        String trashJson = jsonHelper.toJson(nodes);
        CacheFiles.saveCache(context, key, trashJson);
    }

    /**
     * Takes the application context and clean-data preferences once, and prepares the service
     * connection before the first bind.
     */
    private TrashCleaner() {
        context = AppContext.getInstance().getContext();
        cacheStore = PrefsRegistry.getPrefs("com.vivo.appstore_clean_data");
        jsonHelper = new SpaceJsonParser();
        createServiceConnection();
    }

    public void release() {
        unregister(context);
    }

    /**
     * On connect, registers cleanCallback and passes the stored cache flag to the service. A
     * RemoteException is only logged, so the pending timeout is what reports to the caller.
     */
    private void createServiceConnection() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                AppLog.logDebugWithTag(TAG, "onServiceConnected");
                cleanService = SpaceService.Stub.asInterface(iBinder);
                try {
                    if (cleanService != null) {
                        cleanService.registerTaskCallback(cleanCallback);
                        cleanService.setCleanEnabled(PrefsRegistry.getDefaultPrefs()
                            .getBoolean3("SPACE_CLEAR_IS_NEED_CACHE", false));
                    }
                } catch (RemoteException e) {
                    AppLog.logError(TAG, e.getMessage());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                cleanService = null;
            }
        };
    }

    /**
     * Replaces any earlier timer. After 30000 ms the gathered nodes are delivered with zero sizes
     * and the callback is unregistered. The service stays bound until unregister.
     */
    private void startTimeoutTimer() {
        cancelTimeout();
        MainHandlerUtils.postDelayed(timeoutTask = new Runnable() {
            @Override
            public void run() {
                AppLog.logError(TAG, "scan time out，there may happen ne crash");
                notifyResult(new ArrayList<>(trashNodes), 0L, 0L, true);
                trashNodes.clear();
                try {
                    if (cleanService != null) {
                        cleanService.unregisterTaskCallback(cleanCallback);
                        cleanService = null;
                    }
                } catch (Exception e) {
                    AppLog.logError(TAG, e.getMessage());
                }
            }
        }, 30000L);
    }

    public synchronized void removeListener(CleanListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void clearCallback() {
        if (resultCallback != null) {
            resultCallback = null;
        }
    }

    /**
     * Cancels the timer, unregisters the callback, and unbinds only if a bind happened. The
     * connection is discarded afterwards, so the next bindCleanService creates a new one.
     */
    public void unregister(Context context1) {
        cancelTimeout();
        try {
            if (cleanService != null) {
                cleanService.unregisterTaskCallback(cleanCallback);
                cleanService = null;
            }
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "unregisterCallback", e);
        }
        try {
            if (serviceConnection != null && bound) {
                bound = false;
                context1.unbindService(serviceConnection);
                serviceConnection = null;
            }
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "unbindService", e);
        }
    }

}
