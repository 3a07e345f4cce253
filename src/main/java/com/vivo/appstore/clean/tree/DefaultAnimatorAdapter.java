/*
 * RecyclerView adapter that shows each Node as a row holding its name and a visible progress bar.
 * Rows are inflated from a fixed layout, and the title and progress views are looked up once per
 * holder. The holder then reuses them on each bind.
 */
package com.vivo.appstore.clean.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.media.R;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class DefaultAnimatorAdapter extends RecyclerView.Adapter {
    private List<Node> nodes;
    private Context context;

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        return nodes == null ? 0 : nodes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Node node = nodes.get(position);
        // Holders of any other type are left unbound; every holder created here is a
        // NodeViewHolder.
        if (holder instanceof NodeViewHolder) {
            NodeViewHolder nodeViewHolder = (NodeViewHolder) holder;
            nodeViewHolder.title.setText(node.name);
            nodeViewHolder.progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(2131492985, parent, false);
        return new NodeViewHolder(view);
    }

    /**
     * Caches the two child views so binding does not search the view tree each time.
     */
    class NodeViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ProgressBar progress;

        NodeViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            progress = (ProgressBar) view.findViewById(R.id.progress);
        }
    }
}
