/*
 * Shows banner-topic app icons in a RecyclerView list and hands touches on bound items to one
 * external view. The holder looks up its icon view once, when it is created. Each bind loads the
 * item's icon and installs a touch listener. That listener passes every MotionEvent to the target
 * view's onTouchEvent.
 */
package com.vivo.appstore.rec.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.adapter.BaseAdapter;
import com.vivo.appstore.model.jsondata.BannerTopicAppInfo;
import com.vivo.appstore.rec.R;
import com.vivo.appstore.view.SaveModeIconView;

import java.lang.ref.WeakReference;

public class BannerTopicAdapter extends BaseAdapter<BannerTopicAppInfo, BannerTopicAdapter.BannerTopicViewHolder> {
    /**
     * Held weakly so the adapter does not keep the target view alive; once it is cleared, touches
     * are still consumed but go nowhere.
     */
    private final WeakReference<View> touchTargetRef;

    public BannerTopicAdapter(View touchTarget) {
        this.touchTargetRef = new WeakReference<>(touchTarget);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerTopicViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        BannerTopicAppInfo appInfo = getItem(position);
        // A null item is skipped, so no icon or touch listener is set on this pass.
        if (appInfo == null) {
            return;
        }
        holder.icon.loadImage(appInfo.icon);
        // Forward touches on an item to the target view and consume them
        holder.itemView.setOnTouchListener((v, event) -> {
            WeakReference<View> viewWeakReference = touchTargetRef;
            if (viewWeakReference != null) {
                View view = viewWeakReference.get();
                if (view != null) {
                    view.onTouchEvent(event);
                }
            }
            // Returning true consumes the event even when the target is gone, so the item's own
            // click and long-press handling never runs.
            return true;
        });
    }

    @NonNull
    @Override
    public BannerTopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BannerTopicViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rec_item_banner_topic_icon, parent, false));
    }

    static class BannerTopicViewHolder extends RecyclerView.ViewHolder {
        SaveModeIconView icon;

        public BannerTopicViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.smiv_banner_topic_app_icon);
        }
    }
}
