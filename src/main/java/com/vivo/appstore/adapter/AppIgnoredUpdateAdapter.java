/*
 * Lists apps whose updates are ignored and removes an app once its row reports a change. Each
 * created binder gets this adapter as its listener, and onAppChanged posts the removal and the
 * dismissal callback to the main looper. For a matching package, onTaskProgress drops the task
 * from DownloadTaskManager and rebinds the row before the superclass handles the event.
 */
package com.vivo.appstore.adapter;

import app.download.DownloadTaskManager;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ItemTyped;
import com.vivo.appstore.viewbinder.AppIgnoredBinder;

import java.util.List;

public class AppIgnoredUpdateAdapter extends NormalRVAdapter implements
        AppIgnoredBinder.OnAppChangedListener {
    public AppIgnoredUpdateAdapter(List<? extends ItemTyped> items) {
        super(items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The cast assumes every view type creates an AppIgnoredBinder; any other holder type
        // throws ClassCastException.
        AppIgnoredBinder appIgnoredBinder = (AppIgnoredBinder) super.onCreateViewHolder(
                viewGroup, viewType);
        if (appIgnoredBinder != null) {
            appIgnoredBinder.setListener(this);
        }
        return appIgnoredBinder;
    }

    @Override
    public void onAppChanged(final BaseAppInfo app) {
        // Posting keeps the removal and the dismissal callback on the main thread, whichever
        // thread reports the change.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                removeItem(app);
                if (mListener != null) {
                    mListener.onItemDismissed(app);
                }
            }
        });
    }

    @Override
    public void onTaskProgress(String packageName, int status, int errorCode) {
        BaseAppInfo info = findInfoByPackage(packageName);
        if (info != null) {
            DownloadTaskManager.getInstance().removeTask(info);
            notifyItemChanged(indexOfItem(info));
        }
        super.onTaskProgress(packageName, status, errorCode);
    }

    public interface OnItemDismissListener {
        void onItemDismissed(BaseAppInfo appInfo);
    }

    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private OnItemDismissListener mListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
    }

    public void setListener(OnItemDismissListener listener) {
        mListener = listener;
    }

    /**
     * Returns the first item whose package name matches, scanning in list order. Every item is
     * cast to BaseAppInfo, and packageName must be non-null.
     */
    private BaseAppInfo findInfoByPackage(String packageName) {
        List items = getItems();
        if (items != null) {
            for (Object item : items) {
                if (packageName.equals(((BaseAppInfo) item).getAppPkgName())) {
                    return (BaseAppInfo) item;
                }
            }
        }
        return null;
    }
}
