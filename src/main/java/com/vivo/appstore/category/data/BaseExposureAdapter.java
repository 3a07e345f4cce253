/*
 * RecyclerView adapter base that ties each bound item view to the shared exposure manager.
 * registerExposure must come first: it builds a unique tag and registers this adapter as the tag's
 * listener. Until then exposureTag is empty, so onBindViewHolder binds nothing. After that each
 * bind attaches the view, its data, the position and this adapter as data provider, and
 * onViewRecycled detaches the view. Subclasses supply per-item exposure data and handle the
 * batched reports.
 */
package com.vivo.appstore.category.data;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics3.ExposureManager;
import app.report3.ExposureDataProvider;
import app.report3.ExposureListener;

import com.vivo.appstore.adapter.RootRVAdapter;
import com.vivo.appstore.model.data.ItemTyped;
import com.vivo.appstore.viewbinder.BaseViewBinder;
import com.vivo.appstore.viewbinder.ItemViewBinder;

import java.util.List;

public abstract class BaseExposureAdapter extends RootRVAdapter implements ExposureListener, ExposureDataProvider {
    /**
     * Static, so one counter is shared by every adapter in the process and each registration gets
     * a distinct suffix.
     */
    protected static int exposureCounter;
    protected String exposureTag;

    public BaseExposureAdapter(List<? extends ItemTyped> items) {
        super(items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Each holder must be an ItemViewBinder or this cast throws; the null check only covers a
        // null holder.
        BaseViewBinder binder = (ItemViewBinder) holder;
        if (binder != null && !TextUtils.isEmpty(exposureTag)) {
            ExposureManager.Builder builder = new ExposureManager.Builder().setKey(exposureTag).setPosition(position)
                    .setModel(this);
            ExposureManager.getInstance().bindExposure(holder.itemView, binder.getData(), builder.build());
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        ExposureManager.getInstance().unbindView(holder.itemView);
        super.onViewRecycled(holder);
    }

    public void registerExposure(String tagPrefix) {
        // Example: prefix "a" with the counter at 0 gives tag "a_0", and the next registration
        // anywhere gets suffix 1.
        exposureTag = tagPrefix + "_" + (exposureCounter++);
        ExposureManager.getInstance().registerListener(exposureTag, this);
    }

}
