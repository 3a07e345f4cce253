/*
 * Shows resolver targets in a RecyclerView with a single selection kept in the static
 * selectedView, shared by every holder of every adapter. The first holder created after a reset
 * becomes selected; clicking a row moves the selection and calls onViewExposed, and a long press
 * calls onViewBound. Subclasses change only the item layout through getLayoutResId.
 */
package com.vivo.appstore.brarerix.intentresolver;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.R;

import java.util.List;

import app.chooser.ResolverTargetInfo;

import app.image.ImageViewHelper;

import app.solvato.ExposeListener;

public class ResolveListAdapter extends RecyclerView.Adapter<ResolveListAdapter.ResolveViewHolder> {
    private final Context context;
    private List<ResolverTargetInfo> items;
    private ExposeListener listener;

    public ResolveListAdapter(Context context, List<ResolverTargetInfo> items, ExposeListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        // Resets the shared static selection, so the first holder this adapter creates becomes
        // selected, even if another adapter held it.
        ResolveViewHolder.selectedView = null;
    }

    protected int getLayoutResId() {
        return R.layout.item_resolver_activity;
    }

    /**
     * Only deactivates the view; selectedView still points at it, so the next click deactivates it
     * again and no new holder becomes selected.
     */
    public void clearSelection() {
        if (ResolveViewHolder.selectedView != null) {
            ResolveViewHolder.selectedView.setActivated(false);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ResolveViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        ResolverTargetInfo info = items.get(position);
        holder.titleView.setText(info.getLabel());
        ImageViewHelper.applyNightFilterToDrawable(holder.iconView, info.getIcon());
        if (holder.groupView != null) {
            // Null or empty extra text hides the subtitle group and clears the text, so a recycled
            // row keeps no old subtitle.
            if (!TextUtils.isEmpty(info.getExtra())) {
                holder.groupView.setVisibility(View.VISIBLE);
                holder.subtitleView.setText(info.getExtra());
            } else {
                holder.subtitleView.setText("");
                holder.groupView.setVisibility(View.GONE);
            }
        }
        // The badge shows only for pinned targets.
        if (holder.badgeView != null) {
            if (info.isPinned()) {
                holder.badgeView.setVisibility(View.VISIBLE);
            } else {
                holder.badgeView.setVisibility(View.GONE);
            }
        }
        // Listeners are set again on every bind, so a recycled row reports the target now bound to
        // it.
        holder.bindListeners(info, listener);
    }

    @Override
    @NonNull
    public ResolveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout params on the item layout's root in XML are not
        // applied.
        View view = View.inflate(context, getLayoutResId(), null);
        ResolveViewHolder holder = new ResolveViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        ResolveViewHolder.selectedView = null;
    }

    public static class ResolveViewHolder extends RecyclerView.ViewHolder {
        /**
         * Static, so one selected view is shared by all holders of all adapters.
         */
        public static View selectedView = null;

        TextView titleView;
        ImageView iconView;
        ViewGroup groupView;
        TextView subtitleView;
        ImageView badgeView;

        public ResolveViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            iconView = itemView.findViewById(R.id.icon);
            groupView = itemView.findViewById(R.id.subtitle_group);
            subtitleView = itemView.findViewById(R.id.subtitle);
            badgeView = itemView.findViewById(R.id.badge);
            // The first holder created since the last reset is selected; this follows creation
            // order, not item position.
            if (selectedView == null) {
                selectedView = itemView;
                markSelected(itemView);
            }
        }

        private void markSelected(View view) {
            view.setActivated(true);
        }

        public void bindListeners(ResolverTargetInfo info, ExposeListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old row is deactivated before the new one is marked, so at most one row
                    // stays activated.
                    if (selectedView != null && selectedView != v) {
                        selectedView.setActivated(false);
                    }
                    selectedView = v;
                    markSelected(v);
                    listener.onViewExposed(v, info);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onViewBound(v, info);
                    // Returning false leaves the long press unconsumed, so the click handler also
                    // runs on release.
                    return false;
                }
            });
        }
    }
}
