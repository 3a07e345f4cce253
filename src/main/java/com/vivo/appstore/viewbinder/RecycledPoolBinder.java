/*
 * Contract for objects given a RecyclerView recycled-view pool plus a SparseArray of objects keyed
 * by int.
 */
package com.vivo.appstore.viewbinder;

import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

public interface RecycledPoolBinder {
    void bindRecycledPool(RecyclerView.RecycledViewPool recycledViewPool, SparseArray<Object> activityViewPools);
}
