package com.vivo.appstore.model.data;

import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds one RecycledViewPool that RecyclerViews can share, plus int-keyed objects.
 */
public class ViewCache {
    public SparseArray<Object> sparseObjects = new SparseArray<>();
    public RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
}
