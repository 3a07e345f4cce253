/*
 * Pinned-header list that, once given an AppDownloadPHAdapter, registers itself as that adapter's
 * item listener. It passes each callback on to the laid-out children whose tag is a
 * StatusViewBinder. Status changes and download events reach only children that are currently
 * attached, found by index through getChildAt.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.adapter.AppDownloadPHAdapter;
import com.vivo.appstore.notice.guide.NGTriggerFlagManager;
import com.vivo.appstore.viewbinder.StatusViewBinder;

public class AppDownloadPHRecyclerView extends PinnedHeaderRecyclerView implements AppDownloadPHAdapter.OnItemActionListener {
    public AppDownloadPHRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppDownloadPHRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The position is a child index among attached views, not an adapter position. Returns null
     * when there is no child there or its tag is not a StatusViewBinder.
     */
    private StatusViewBinder getStatusViewBinder(int position) {
        final View child = getChildAt(position);
        if (child == null) {
            return null;
        }
        final Object tag = child.getTag();
        if (tag != null && tag instanceof StatusViewBinder) {
            return (StatusViewBinder) (tag);
        }
        return null;
    }

    @Override
    public void onItemStatusChanged(String packageName, int status) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            StatusViewBinder child = getStatusViewBinder(i);
            if (child != null) {
                child.notifyStatusChanged(packageName, status);
            }
        }
        // Runs once per call with status 1, after the children are notified, whether or not any of
        // them matched the package.
        if (status == 1) {
            NGTriggerFlagManager.INSTANCE.tryShowNotiGuideDialog();
        }
    }

    @Override
    public void onItemEvent(String packageName) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            StatusViewBinder child = getStatusViewBinder(i);
            if (child != null) {
                child.notifyDownloading(packageName);
            }
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        // Other adapter types are set without a listener, so these callbacks never fire for them.
        if (adapter instanceof AppDownloadPHAdapter) {
            ((AppDownloadPHAdapter)adapter).setItemListener(this);
        }
    }
}
