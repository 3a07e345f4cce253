package com.vivo.appstore.model.data;

import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds one RecycledViewPool that RecyclerViews can share, plus int-keyed objects.
 */
public class ViewCache {
    public SparseArray<Object> sparseObjects = new SparseArray<>();
    public RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();

    /**
     * A horizontal list's scroll place, kept in sparseObjects under the row's position: the first
     * visible item and its left edge.
     */
    public static class State {
        public final int position;
        public final int offset;

        public State(int position, int offset) {
            this.position = position;
            this.offset = offset;
        }

        public boolean isValid() {
            return position >= 0;
        }
    }
}
