package clean;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import app.clean.ipc.SpaceService;
import app.clean.ipc.TrashSizeCallback;
import app.install.guide.LifecyclePresenter;
import garberel.CleanNodeView;

import com.vivo.appstore.clean.tree.Node;
import com.vivo.appstore.clean.ui.CleanSpaceService;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ContextExtKt;
import com.vivo.appstore.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds CleanSpaceService. On connect it registers a callback and starts a trash scan, then
 * forwards results to the CleanNodeView.
 */
public class TrashScanPresenter implements LifecyclePresenter {
    CleanNodeView listener;

    SpaceService scanService;
    private List<Node> scannedNodes = new ArrayList<>();

    private final TrashSizeCallback scanCallback = new TrashSizeCallback.Stub() {
        @Override
        public void onProgress(List<Node> nodes, long totalSize) {
            if (listener != null) {
                listener.showNodes(nodes, totalSize);
            }
        }

        @Override
        public void onComplete(List<Node> nodes, long totalSize, boolean isLast) {
            if (!GeneralUtils.isEmpty(nodes)) {
                scannedNodes.addAll(nodes);
                AppLog.dArgs(TAG, "size :", scannedNodes.size(), "isLast :", isLast);
            }
            if (isLast) {
                if (listener != null) {
                    listener.showNodes(new ArrayList<>(scannedNodes), totalSize);
                }
                scannedNodes.clear();
            }
        }
    };

    private static final String TAG = "Clean.TrashScanPresenter";

    public TrashScanPresenter(CleanNodeView listener) {
        this.listener = listener;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AppLog.d(TAG, "onServiceConnected");
            // The callback is registered before scanTrash starts, so no early results are missed.
            scanService = SpaceService.Stub.asInterface(service);
            try {
                if (scanService != null) {
                    scanService.registerTrashSizeCallback(scanCallback);
                    scanService.scanTrash();
                }
            } catch (RemoteException e) {
                AppLog.e(TAG, "onServiceConnected", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only drops the reference, so a later unbindService skips unregistering the callback.
            scanService = null;
        }
    };

    public void bindService(Context context) {
        Intent intent = new Intent(context, CleanSpaceService.class);
        ContextExtKt.bindServiceCompat(context, intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unregisters while the binder is still bound, then unbinds. Each step catches separately, so
     * a failure in one does not skip the other. The connection is nulled, so a second call does
     * not unbind again.
     */
    public void unbindService(Context context) {
        try {
            if (scanService != null) {
                scanService.unregisterTrashSizeCallback(scanCallback);
            }
        } catch (Exception e) {
            AppLog.e(TAG, "unregisterCallback", e);
        }
        try {
            AppLog.dArgs(TAG, "unbindService", serviceConnection, context);
            if (serviceConnection != null && context != null) {
                context.unbindService(serviceConnection);
                serviceConnection = null;
            }
        } catch (Exception e) {
            AppLog.e(TAG, "unbindService", e);
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void destroy() {
    }
}
