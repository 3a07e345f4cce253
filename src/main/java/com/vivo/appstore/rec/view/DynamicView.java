/*
 * Shows recommendation entries as a vertical list that does not scroll on its own, and forwards
 * download task progress and package events to the visible item holders that can handle them.
 * While attached to a window it is registered with the shared `DownloadTaskManager`; each callback
 * is fanned out to holders in the visible position range. `setData` builds a fresh layout manager
 * and `DynamicViewAdapter` on every call. `reportExposure` asks `ExposureManager` for a delayed
 * exposure check of this view.
 */
package com.vivo.appstore.rec.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics3.ExposureManager;
import app.download.DownloadTaskManager;

import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.rec.adapter.DynamicViewAdapter;
import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.view.SafeLinearLayoutManager;

import java.util.List;

/**
 * Scroll-idle exposure checks and touch interception come from `RecommendInnerRecyclerView`; this
 * class adds download event routing.
 */
public class DynamicView extends RecommendInnerRecyclerView
        implements DownloadTaskManager.TaskListener {
    private LinearLayoutManager layoutManager;
    private DynamicViewAdapter adapter;

    public DynamicView(Context context) {
        this(context, null);
    }

    public DynamicView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Package events carry no status or progress, so -1 is passed for both and only
     * `onPackageEvent` is called on holders.
     */
    @Override
    public void onPackageEvent(String pkgName) {
        notifyHolders(pkgName, -1, -1, true);
    }

    @Override
    public void onTaskProgress(String pkgName, int status, int progress) {
        notifyHolders(pkgName, status, progress, false);
    }

    /**
     * Listening is tied to the attached period, so events are not delivered to a view that is off
     * the window.
     */
    @Override
    protected void onAttachedToWindow() {
        DownloadTaskManager.getInstance().addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        DownloadTaskManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * Each call replaces both the layout manager and the adapter, so earlier holders and adapter
     * state are discarded. The intercept data is set before the items, so the new adapter has it
     * when the items are set.
     */
    public void setData(List<RecommendInnerEntity> data, InterceptPierceData interceptData) {
        // Vertical scrolling is disabled for this list, so it never scrolls vertically itself.
        layoutManager = new SafeLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        adapter = new DynamicViewAdapter(this);
        adapter.setInterceptData(interceptData);
        setLayoutManager(layoutManager);
        setAdapter(adapter);
        adapter.setItems(data);

    }

    /**
     * Passes no cover rect and a delay of 500 to the exposure manager.
     */
    public void reportExposure() {
        ExposureManager.getInstance().checkExposureDelayed(this, null, 500);
    }

    /**
     * Checks each holder in the inclusive visible range and calls the matching listener method on
     * those that implement `TaskListener`; other holders and off-screen positions are skipped.
     */
    private void notifyHolders(String pkgName, int status, int progress, boolean isPkgEvent) {
        int first = 0;
        int last = 0;
        // Before `setData` there is no layout manager, and the range stays 0 to 0, so only
        // position 0 is looked up.
        if (layoutManager != null) {
            first = layoutManager.findFirstVisibleItemPosition();
            last = layoutManager.findLastVisibleItemPosition();
        }
        for (int i = first; i <= last; i++) {
            RecyclerView.ViewHolder holder = this.findViewHolderForAdapterPosition(i);
            if (holder instanceof DownloadTaskManager.TaskListener) {
                if (isPkgEvent) {
                    ((DownloadTaskManager.TaskListener) holder).onPackageEvent(pkgName);
                } else {
                    ((DownloadTaskManager.TaskListener) holder).onTaskProgress(pkgName, status, progress);
                }
            }
        }
    }
}
