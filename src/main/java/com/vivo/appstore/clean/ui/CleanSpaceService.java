/*
 * Runs storage-cleaning scans inside a bound service and sends the resulting Node lists to remote
 * clients. Clients reach it through ServiceBinder, which offers two paths. One path replays the
 * cached trash list, pruned of uninstalled apps, or falls back to a full scan whose progress and
 * results go to TaskCallback listeners. The other path only measures trash size and reports to
 * TrashSizeCallback listeners. The static scanning flag and the SPACE_CLEAR_SCANNING preference
 * are set when a scan starts and cleared once results are handed back. Result lists are split into
 * size-bounded batches before each Binder call.
 */
package com.vivo.appstore.clean.ui;

import clean.CleanScanCallback;
import clean.NodeScanListener;

import app.task.VThreadManager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;

import app.clean.ipc.SpaceService;
import app.clean.ipc.TaskCallback;
import app.clean.ipc.TrashSizeCallback;

import app.clean.space.CleanItem;
import app.clean.space.CleanSpaceCacheModel;
import app.clean.space.EvmeLixDataModel;
import app.clean.space.EvmeLixDealDataModel;

import app.prefs.PrefsRegistry;

import app.space.clean.PackageUtils;

import com.vivo.appstore.clean.tree.Node;
import com.vivo.appstore.manager.CleanSdkManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CleanSpaceService extends Service {
    /**
     * Static, so it is shared with ServiceBinder, which reads it under its own lock to drop new
     * scan requests while one is running; onDestroy resets it.
     */
    static boolean scanning;
    /**
     * Listeners for full-scan progress and results; each broadcast over it runs inside
     * synchronized(callbacks) because a RemoteCallbackList allows only one broadcast at a time.
     */
    final RemoteCallbackList<TaskCallback> callbacks = new RemoteCallbackList<>();
    /**
     * The single Binder object onBind hands to every client; ServiceBinder also locks on it to
     * serialize scan requests.
     */
    final SpaceService.Stub binder = new ServiceBinder(this);
    /**
     * Listeners for the size-only scan started by scanTrashSize.
     */
    final RemoteCallbackList<TrashSizeCallback> trashSizeCallbacks = new RemoteCallbackList<>();
    /**
     * Created in onCreate by initCallbacks and handed to the scan models as a listener when a scan
     * starts.
     */
    CleanScanCallback scanCallback;
    NodeScanListener trashSizeCallback;
    private EvmeLixDealDataModel trashManager;
    private EvmeLixDataModel cacheScanner;
    /**
     * Created lazily by loadCachedData or saveTrashList, which both use the key space_clean_trash.
     */
    private CleanSpaceCacheModel cleanCache;

    /**
     * 返回可清理渣数据给前台
     */
    private void sendTrashSizeData(List<Node> trashList, long size) {
        // Cleared first, so a new size scan can be accepted even if delivery below fails.
        scanning = false;
        PrefsRegistry.getPrefs("com.vivo.appstore_clean_data").putBoolean("SPACE_CLEAR_SCANNING", false);
        // A null result is treated as empty, which leads to the single null callback below.
        if (trashList == null) {
            trashList = new ArrayList<>();
        }
        synchronized (trashSizeCallbacks) {
            try {
                // Batches are views over trashList; each client gets them in order, and the
                // boolean marks the last one.
                List<List<Node>> cacheList = splitIntoBatches(trashList);
                int N = trashSizeCallbacks.beginBroadcast();
                int size1 = cacheList.size();
                AppLog.logDebugObjects("Clean.CleanSpaceService", "onCompleteData-mTrashSizeCallbacks.size(): ", N, "targetSize", size1);
                for (int i = 0; i < N; i++) {
                    try {
                        for (int j = 0; j < size1; j++) {
                            trashSizeCallbacks.getBroadcastItem(i).onComplete(cacheList.get(j), size, j == size1 - 1);
                        }
                        // With no batches, each client still gets one call with null and the last
                        // flag set, so every client receives a final call.
                        if (size1 == 0) {
                            trashSizeCallbacks.getBroadcastItem(i).onComplete(null, size, true);
                        }
                    } catch (Exception ex) {
                        AppLog.logThrowable("Clean.CleanSpaceService", ex);
                    }
                }
                cacheList.clear();
            } catch (Exception ex) {
                AppLog.logThrowable("Clean.CleanSpaceService", ex);
            } finally {
                // finishBroadcast must pair with beginBroadcast, or the next beginBroadcast on
                // this list throws.
                trashSizeCallbacks.finishBroadcast();
            }
        }
    }

    /**
     * Answers from the cache when there is one: nodes of apps that are no longer installed are
     * dropped, totals are adjusted, and the list goes out with isFinish false. An empty or missing
     * cache starts a full scan instead. Example: a root node with id 8 and two type-8 children of
     * 100 and 50 bytes, where the 100-byte app was removed, ends with the all size reduced by 100
     * and the root sized 50.
     */
    final void loadCachedData() {
        if (cleanCache == null) {
            cleanCache = new CleanSpaceCacheModel();
        }
        List<Node> cacheList = cleanCache.loadCacheList("space_clean_trash");
        // Both totals come from the last saveScanResult; only the all size is corrected below.
        long scannedAppCacheSize =
                PrefsRegistry.getPrefs("com.vivo.appstore_clean_data").getLong("SPACE_CLEAR_CLEAN_SIZE", 0L);
        long scannedAllSize =
                PrefsRegistry.getPrefs("com.vivo.appstore_clean_data").getLong("SPACE_CLEAR_ALL_SIZE", 0L);
        if (!GeneralUtils.isListEmpty(cacheList)) {
            // Installed packages are matched by the key set of the label map, compared with
            // node.packageName.
            Set<String> labelSet = PackageUtils.getInstalledAppLabels().keySet();
            long newCleanTotalAppCacheSize = 0L;
            int appRootNodeChildrenCount = 0;
            Iterator<Node> iterator = cacheList.iterator();
            Node appRootNode = null;
            while (iterator.hasNext()) {
                Node node = iterator.next();
                // root node of the app cache group
                if (node.id == 8) {
                    appRootNode = node;
                }
                // app cache nodes; drop those of apps that are no longer installed
                if (node.type == 8) {
                    if (!labelSet.contains(node.packageName)) {
                        scannedAllSize -= node.sizeBytes;
                        AppLog.logDebugObjects("Clean.CleanSpaceService", "remove not install app node: ", node.name);
                        iterator.remove();
                        // Skips the type 2/5 check, since the node has already been removed.
                        continue;
                    } else {
                        appRootNodeChildrenCount += 1;
                        newCleanTotalAppCacheSize += node.sizeBytes;
                    }
                }

                if (node.type == 2 || node.type == 5) {
                    if (!labelSet.contains(node.packageName)) {
                        // Type 5 nodes are removed without changing the total; only type 2 sizes
                        // are subtracted.
                        if (node.type == 2) {
                            scannedAllSize -= node.sizeBytes;
                        }
                        iterator.remove();
                    }
                }
            }

            // Done after the loop because the children's sum is only complete once the whole list
            // is seen; with no surviving children the root is dropped, otherwise its size becomes
            // the sum of the kept type-8 nodes.
            if (appRootNode != null) {
                if (appRootNodeChildrenCount == 0) {
                    AppLog.logDebugWithTag("Clean.CleanSpaceService", "remove unused app root node");
                    cacheList.remove(appRootNode);
                } else {
                    appRootNode.sizeBytes = newCleanTotalAppCacheSize;
                }
            }
            notifyCallbacks(cacheList, scannedAppCacheSize, scannedAllSize, false);
            return;
        }
        AppLog.logDebugWithTag("Clean.CleanSpaceService", "cache no data");
        // Runs on the caller's thread, which is a pool thread when called from setCleanEnabled.
        startScan();
    }

    /**
     * 开始扫描
     */
    final void startScan() {
        AppLog.logDebugWithTag("Clean.CleanSpaceService", "getScanData");
        // Marks scanning before the work starts; it is cleared when scanCallback delivers results
        // through notifyCallbacks.
        PrefsRegistry.getPrefs("com.vivo.appstore_clean_data").putBoolean("SPACE_CLEAR_SCANNING", true);
        scanning = true;
        // Listeners are set before scanSoftCache(true) so that its results reach scanCallback; the
        // lock on cacheScanner keeps this sequence from interleaving with another startScan.
        synchronized (cacheScanner) {
            cacheScanner.setListener(scanCallback);
            trashManager.setCleanListener(scanCallback);
            List<CleanItem> cleanItems = cacheScanner.scanSoftCache(true);
            trashManager.dealEvmeLixData(cleanItems);
        }
    }

    /**
     * Cuts junkList into consecutive batches by adding node.size and closing a batch just before
     * the node that pushes the sum past 629145; that node opens the next batch. Example with sizes
     * 400000, 300000, 100000: index 1 gives 700000, so [0,1) is added and the sum restarts at
     * 300000; index 2 is the last, so [1,3) is added. An empty list yields no batches.
     */
    private List<List<Node>> splitIntoBatches(List<Node> junkList) {
        List<List<Node>> cacheList = new ArrayList<>();
        long allMemorySize = 0L;
        int size2 = junkList.size();
        AppLog.logDebugObjects("Clean.CleanSpaceService", "onCompleteData--data-size : ", size2);
        for (int index = 0, targetIndex = 0; index < size2; index++) {
            allMemorySize += junkList.get(index).size;
            // close the current batch once the accumulated size exceeds the limit
            if (allMemorySize > 629145L) {
                cacheList.add(junkList.subList(targetIndex, index));
                AppLog.logDebugObjects("Clean.CleanSpaceService", " fragment data transport : ", "allMemorySize: ", allMemorySize,
                        targetIndex, index);
                targetIndex = index;
                allMemorySize = junkList.get(index).size;
                // When the overflowing node is also the last one, it forms a one-node batch,
                // because the else branch below is not reached.
                if (index == size2 - 1) {
                    AppLog.logDebugObjects("Clean.CleanSpaceService", "last data transport : ", index, index + 1);
                    cacheList.add(junkList.subList(index, index + 1));
                }
            } else {
                // The last node closes whatever batch is still open.
                if (index == size2 - 1) {
                    AppLog.logDebugObjects("Clean.CleanSpaceService", "last data transport : ", targetIndex, index + 1);
                    cacheList.add(junkList.subList(targetIndex, index + 1));
                }
            }
        }
        AppLog.logDebugWithTag("Clean.CleanSpaceService", "allMemorySize:" + allMemorySize);
        return cacheList;
    }

    /**
     * Builds the two listeners before any scan can use them; the scan models call back into them.
     */
    private void initCallbacks() {
        scanCallback = new CleanScanCallback() {
            @Override
            public void onPathScanned(String path, long size) {
                AppLog.logDebugObjects("Clean.CleanSpaceService", "onScanningData--path:", path, ",allSize:", size);
                // Progress is broadcast to every TaskCallback; an exception from one client ends
                // this broadcast for the clients after it.
                synchronized (callbacks) {
                    try {
                        final int N = callbacks.beginBroadcast();
                        for (int i=0; i<N; i++) {
                            callbacks.getBroadcastItem(i).onProgress(path, size);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        callbacks.finishBroadcast();
                    }
                }
            }

            @Override
            public void onNodesScanned(List<Node> junkList, long cleanSize, long allSize) {
                AppLog.logDebugObjects("Clean.CleanSpaceService", "onDataLoaded--cleanSize:", cleanSize, ",allSize:",
                        allSize);
                // Saves before notifying so that a later loadCachedData finds this result.
                saveScanResult(junkList, cleanSize, allSize);
                notifyCallbacks(junkList, cleanSize, allSize, true);
            }
        };

        trashSizeCallback = new NodeScanListener() {
            @Override
            public void onNodesFound(List<Node> nodes, long totalSize) {
                // Size-only results go to the TrashSizeCallback listeners.
                sendTrashSizeData(nodes, totalSize);
            }
        };
    }

    /**
     * True when neither list holds a registered callback; RemoteCallbackList drops clients whose
     * process has died, so those do not count.
     */
    private boolean hasNoCallbacks() {
        boolean hasBackGroundTask = trashSizeCallbacks.getRegisteredCallbackCount() > 0;
        boolean hasFrontGroundTask =  callbacks.getRegisteredCallbackCount() > 0;
        AppLog.logDebugObjects("Clean.CleanSpaceService", "needKillProcess--hasBackGroundTask:", hasBackGroundTask,
                ",hasFrontGroundTask:", hasFrontGroundTask);
        return !hasBackGroundTask && !hasFrontGroundTask;
    }

    /**
     * Uses the same batching scheme as sendTrashSizeData, sent to TaskCallback listeners, with
     * isFinish telling a finished scan (true) from cached data (false).
     */
    private void notifyCallbacks(List<Node> junkList, long cleanSize, long allSize, boolean isFinish) {
        // Only the static flag is cleared here; on the scan path the preference is cleared by
        // saveScanResult.
        scanning = false;
        if (junkList == null) {
            junkList = new ArrayList<>();
        }
        synchronized (callbacks) {
            try {
                List<List<Node>> cacheList = splitIntoBatches(junkList);
                int N = callbacks.beginBroadcast();
                int size1 = cacheList.size();
                AppLog.logDebugObjects("Clean.CleanSpaceService", "onCompleteData-mCallbacks.size(): ", N, "targetSize", size1);
                for (int i = 0; i < N; i++) {
                    try {
                        for (int j = 0; j < size1; j++) {
                            callbacks.getBroadcastItem(i).onScanResult(cacheList.get(j),
                                    cleanSize, allSize, isFinish, j == size1 - 1);
                        }
                        // With no batches, each client still gets one final call with null.
                        if (size1 == 0) {
                            callbacks.getBroadcastItem(i).onScanResult(null,
                                    cleanSize, allSize, isFinish, true);
                        }
                    } catch (Exception exception) {
                        // A failure from one client is printed and the next client is served.
                        exception.printStackTrace();
                    }
                }
                cacheList.clear();
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                callbacks.finishBroadcast();
            }
        }
    }

    /**
     * Stops the service and exits the app only when no client keeps a callback registered;
     * otherwise the process stays up for the remaining listeners.
     */
    private void tryKillProcess() {
        try {
            if (hasNoCallbacks()) {
                AppLog.logDebugWithTag("Clean.CleanSpaceService", "tryKillCleanServiceProcess success");
                this.stopSelf();
                GeneralUtils.exitApp();
            }
        } catch (Exception e) {
            AppLog.logErrorException("Clean.CleanSpaceService", "tryKillCleanServiceProcess", e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLog.logError("Clean.CleanSpaceService", "service\u00a0on\u00a0bind");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Listeners are built before the models so they exist by the time a binder call starts a
        // scan.
        initCallbacks();
        // The SDK is initialised before the scan models are created.
        CleanSdkManager.INSTANCE.initCleanSdk();
        trashManager = new EvmeLixDealDataModel();
        cacheScanner = new EvmeLixDataModel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the static flag so that a later service instance accepts scan requests.
        scanning = false;
    }

    @Override
    public void onRebind(Intent intent) {
        AppLog.logError("Clean.CleanSpaceService", "service on onRebind");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        AppLog.logError("Clean.CleanSpaceService", "service on onUnbind");
        // Unbinding can end the process here when no callbacks remain registered.
        tryKillProcess();
        return super.onUnbind(intent);
    }

    /**
     * 结束扫描及保存数据
     */
    public void saveScanResult(List<Node> list, long cleanSize, long allSize) {
        AppLog.logDebugObjects("Clean.CleanSpaceService", "saveCacheData-allSize=", allSize);
        saveTrashList(list);
        // These keys are read back by loadCachedData on the cached path.
        PrefsRegistry.getPrefs("com.vivo.appstore_clean_data").putLong("SPACE_CLEAR_CLEAN_SIZE", cleanSize);
        PrefsRegistry.getPrefs("com.vivo.appstore_clean_data").putLong("SPACE_CLEAR_ALL_SIZE", allSize);
        // Clears only the persisted flag; the static flag is cleared by the notifyCallbacks call
        // that follows in onNodesScanned.
        PrefsRegistry.getPrefs("com.vivo.appstore_clean_data").putBoolean("SPACE_CLEAR_SCANNING", false);
    }

    /**
     * 缓存数据
     */
    public void saveTrashList(List<Node> trashList) {
        if (cleanCache == null) {
            cleanCache = new CleanSpaceCacheModel();
        }
        // Stored under the same key that loadCachedData reads.
        cleanCache.saveCacheList("space_clean_trash", trashList);
    }

    /**
     * 只扫描可清理渣，并不真的去清理
     */
    public void scanTrashSize() {
        AppLog.logDebugWithTag("Clean.CleanSpaceService", "scanTrashSize");
        // Both flags are set on the calling thread before the task is queued, so a second
        // scanTrash call sees scanning and is ignored.
        PrefsRegistry.getPrefs("com.vivo.appstore_clean_data").putBoolean("SPACE_CLEAR_SCANNING", true);
        scanning = true;
        VThreadManager.getInstance().runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                AppLog.logDebugWithTag("Clean.CleanSpaceService", "scanTrashSize task doing ---setTrashDataCallback");
                // The size listener is set first, so computeCleanSize can report through
                // trashSizeCallback to sendTrashSizeData.
                trashManager.setSizeListener(trashSizeCallback);
                AppLog.logDebugWithTag("Clean.CleanSpaceService", "scanTrashSize task doing ---startScanPackageSoftCache");
                // Passes false here, unlike startScan's true, and the items go to computeCleanSize
                // rather than dealEvmeLixData.
                List<CleanItem> cleanItems = cacheScanner.scanSoftCache(false);
                AppLog.logDebugWithTag("Clean.CleanSpaceService", "scanTrashSize task doing ---getTrashSize");
                trashManager.computeCleanSize(cleanItems, true);
            }
        });
    }
}
