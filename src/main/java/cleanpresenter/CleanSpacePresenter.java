package cleanpresenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.appstore.clean.helper.EvmeLixHelper2;
import com.vivo.appstore.clean.helper.TrashScanHelper;
import com.vivo.appstore.clean.tree.Node;
import com.vivo.appstore.clean.ui.CleanSpaceService;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.ServiceBindUtils;

import java.util.ArrayList;
import java.util.List;

import app.cache6.CleanListener;
import app.clean.ipc.SpaceService;
import app.clean.ipc.TaskCallback;
import app.tree.NodeTree;
import cleanscan.ScanCallback;

/**
 * Presenter of the Java space-clean screen. It binds CleanSpaceService, asks it for a full scan,
 * gathers the node batches and hands the checked tree to the ScanCallback once the last batch
 * arrives; cleaning goes through EvmeLixHelper2, whose finish is reported as clean progress.
 */
public class CleanSpacePresenter implements CleanListener {
    private static final String TAG = "Clean.CleanSpacePresenter";
    private static final long SCAN_TIMEOUT = 30_000L;

    private final Context context;
    private ScanCallback callback;
    private SpaceService remoteService;
    private boolean serviceBound;
    private Runnable timeoutTask;
    private final List<Node> batches = new ArrayList<>();
    private List<Node> shownNodes;
    private long cleanSize;
    private long allSize;
    private long cleaningSize;

    private final TaskCallback taskCallback = new TaskCallback.Stub() {
        @Override
        public void onScanResult(List<Node> list, long clean, long all, boolean selectAll, boolean isLast) {
            cancelTimeout();
            if (list != null) {
                batches.addAll(list);
            }
            if (!isLast) {
                return;
            }
            if (remoteService != null) {
                try {
                    remoteService.unregisterTaskCallback(this);
                } catch (RemoteException e) {
                    AppLog.logErrorException(TAG, "unregisterTaskCallback", e);
                }
            }
            List<Node> checked = batches.isEmpty() ? null : NodeTree.collectChecked(batches, 0);
            batches.clear();
            finishScan(checked, clean, all);
        }

        @Override
        public void onProgress(String path, long size) {
            cancelTimeout();
            ScanCallback cb = callback;
            if (cb != null) {
                cb.onScanningPath(path, size);
            }
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            remoteService = SpaceService.Stub.asInterface(service);
            try {
                remoteService.registerTaskCallback(taskCallback);
                // false: always a new full scan, not the stored result.
                remoteService.setCleanEnabled(false);
            } catch (RemoteException e) {
                AppLog.logErrorException(TAG, "registerTaskCallback", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            remoteService = null;
        }
    };

    public CleanSpacePresenter(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private void finishScan(List<Node> nodes, long clean, long all) {
        TrashScanHelper.getInstance().saveScanTime();
        shownNodes = nodes;
        cleanSize = clean;
        allSize = all;
        ScanCallback cb = callback;
        if (cb != null) {
            cb.onScanFinished(nodes, clean, all, true);
        }
    }

    /**
     * Binds the scan service; a scan silent for 30 s ends as a finished scan with no data.
     */
    public void startScan(ScanCallback callback) {
        this.callback = callback;
        batches.clear();
        if (!serviceBound) {
            serviceBound = true;
            ServiceBindUtils.bindService(context, new Intent(context, CleanSpaceService.class), connection,
                    Context.BIND_AUTO_CREATE);
        } else if (remoteService != null) {
            connection.onServiceConnected(null, remoteService.asBinder());
        }
        cancelTimeout();
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                AppLog.logError(TAG, "scan time out");
                timeoutTask = null;
                finishScan(null, 0L, 0L);
            }
        };
        MainHandlerUtils.postDelayed(timeoutTask, SCAN_TIMEOUT);
    }

    private void cancelTimeout() {
        if (timeoutTask != null) {
            MainHandlerUtils.removeCallback(timeoutTask);
            timeoutTask = null;
        }
    }

    /**
     * The trash list kept from the last scan, shown while a new one runs; empty when none is kept.
     */
    public List<Node> getCachedNodes() {
        if (!TrashScanHelper.getInstance().isTrashSizeValid()) {
            return null;
        }
        return TrashScanHelper.getInstance().getTrashCache();
    }

    /**
     * Keeps the record of the shown result: its checked size and the filtered trash list.
     */
    public void refresh() {
        if (GeneralUtils.isEmpty(shownNodes)) {
            return;
        }
        TrashScanHelper.getInstance().saveTrashSize(cleanSize);
        TrashScanHelper.getInstance().saveFilteredTrash(shownNodes);
        AppLog.logDebugObjects(TAG, "refresh cleanSize:", cleanSize, " allSize:", allSize);
    }

    /**
     * Deletes the checked nodes (group 0); the finish comes back through onCleanFinished.
     */
    public void clean(List<Node> nodes) {
        if (GeneralUtils.isEmpty(nodes)) {
            return;
        }
        cleaningSize = 0;
        for (Node node : nodes) {
            if (node != null && node.group == 0 && node.isLeaf()) {
                cleaningSize += node.sizeBytes;
            }
        }
        EvmeLixHelper2.getInstance().addCleanListener(this);
        EvmeLixHelper2.getInstance().startClean(nodes);
    }

    @Override
    public void onCleanFinished(long size) {
        EvmeLixHelper2.getInstance().removeCleanListener(this);
        ScanCallback cb = callback;
        if (cb != null) {
            cb.onCleanProgress(size, Math.max(size, cleaningSize));
        }
    }

    public void removeCallback(ScanCallback callback) {
        if (this.callback == callback) {
            this.callback = null;
        }
    }

    public void destroy() {
        cancelTimeout();
        EvmeLixHelper2.getInstance().removeCleanListener(this);
        try {
            if (remoteService != null) {
                remoteService.unregisterTaskCallback(taskCallback);
                remoteService = null;
            }
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "unregisterTaskCallback", e);
        }
        try {
            if (serviceBound) {
                serviceBound = false;
                context.unbindService(connection);
            }
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "unbindService", e);
        }
    }
}
