/*
 * Head item holding a nested list of clean-up entries. initViews sets up the inner RecyclerView
 * with a linear layout manager that refuses vertical scrolling. Each bindData with a CleanUpEntity
 * builds a fresh CleanUpAdapter from its items and sourceType and sets it on that list.
 */
package com.vivo.appstore.clean.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.appstore.R;
import com.vivo.appstore.clean.data.CleanUpAdapter;
import com.vivo.appstore.clean.data.CleanUpEntity;
import com.vivo.appstore.utils.LogUtils;
import com.vivo.appstore.view.BaseRecyclerView;
import com.vivo.appstore.view.SafeLinearLayoutManager;
import com.vivo.appstore.viewbinder.ItemViewBinder;

public class IManagerCleanUpHeadBinder extends ItemViewBinder {
    private CleanUpEntity entity;
    private BaseRecyclerView recyclerView;
    private CleanUpAdapter adapter;
    private Context context;

    public IManagerCleanUpHeadBinder(ViewGroup parent, int resId) {
        super(parent, resId);
        this.context = parent.getContext();
    }

    /**
     * Each bind creates a new adapter, replacing the previous one rather than updating it.
     */
    private void setupAdapter() {
        adapter = new CleanUpAdapter(entity.items, entity.sourceType, context);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);
        // Data of any other type is logged and ignored, leaving the previous adapter in place.
        if (!(data instanceof CleanUpEntity)) {
            LogUtils.i("Clean.IManagerCleanUpHeadBinder", "data is not CleanUpEntity");
            return;
        }
        entity = (CleanUpEntity)data;
        LogUtils.d("Clean.IManagerCleanUpHeadBinder", "onBind", entity);
        setupAdapter();
    }

    @Override
    protected void initViews(View view) {
        recyclerView = (BaseRecyclerView) findView(R.id.recycler_view);
        // With vertical scrolling turned off, the nested list never scrolls on its own.
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
    }
}
