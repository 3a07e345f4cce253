/*
 * Shows apps that have updates and registers itself as the update listener of every binder it
 * creates. A finished update removes the row on the main thread and then tells the update
 * callback. Task progress redraws the matching row and forwards the status to the status listener
 * before the parent class handles it. Rows are found by package name through a linear scan of the
 * item list.
 */
package com.vivo.appstore.adapter;

import app.download.DownloadTaskManager;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ItemTyped;
import com.vivo.appstore.viewbinder.AppUpdateBinder;

import java.util.List;

public class AppUpdateAdapter extends NormalRVAdapter implements AppUpdateBinder.UpdateListener {
    private AppUpdateObserver observer;
    private AppUpdateCallback updateCallback;
    private StatusListener statusListener2;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public AppUpdateAdapter(List<? extends ItemTyped> items) {
        super(items);
    }

    /**
     * Returns null when the list is null or nothing matches; pkgName must be non-null, since
     * equals is called on it.
     */
    private BaseAppInfo findAppInfo(String pkgName) {
        List data = getItems();
        if (data != null) {
            for (BaseAppInfo app : (List<BaseAppInfo>) data) {
                if (pkgName.equals(app.getAppPkgName())) return app;
            }
        }
        return null;
    }

    /**
     * Does nothing until setStatusListener has been called.
     */
    public void dispatchStatus(String pkgName, int status) {
        if (statusListener2 != null) statusListener2.onStatusChanged(pkgName, status);
    }

    public void setObserver(AppUpdateObserver obs) {
        observer = obs;
    }

    public void setUpdateCallback(AppUpdateCallback cb) {
        updateCallback = cb;
    }

    public void setStatusListener(StatusListener listener) {
        statusListener2 = listener;
    }

    // ===== UpdateListener =====
    @Override
    public void onUpdateStateChanged(final BaseAppInfo appInfo) {
        // Posting to the main looper lets binders report from any thread, because removing the
        // item notifies the RecyclerView, which must happen on the UI thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                removeItem(appInfo);
                if (updateCallback != null) updateCallback.onAppUpdated(appInfo);
            }
        });
    }

    @Override
    public void onTaskProgress(String pkgName, int status, int progress) {
        // When the package is listed, its info takes the package's status from PackageStatusManager
        // (removeTask) and its row is redrawn. The status is dispatched and passed to super even
        // when no item matches.
        BaseAppInfo appInfo = findAppInfo(pkgName);
        if (appInfo != null) {
            DownloadTaskManager.getInstance().removeTask(appInfo);
            // Unlike the uninstall list, no header offset is added to the index here.
            notifyItemChanged(indexOfItem(appInfo));
        }
        dispatchStatus(pkgName, status);
        super.onTaskProgress(pkgName, status, progress);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Relies on the parent class creating AppUpdateBinder holders; the adapter then receives
        // each row's update events.
        AppUpdateBinder binder = (AppUpdateBinder) super.onCreateViewHolder(parent, viewType);
        if (binder != null) binder.setUpdateListener(this);
        return binder;
    }

    // ===== 回调接口 =====
    public interface AppUpdateObserver {
        // 空标记接口
    }

    /**
     * Receives every status passed to dispatchStatus, including packages that are not in the list.
     */
    public interface StatusListener {
        void onStatusChanged(String pkgName, int status);
    }

    /**
     * Called on the main thread after the updated app's row has been removed.
     */
    public interface AppUpdateCallback {
        void onAppUpdated(BaseAppInfo appInfo);
    }
}
