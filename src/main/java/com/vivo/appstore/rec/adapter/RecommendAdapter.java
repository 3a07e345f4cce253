/*
 * Feeds recommendation modules into a RecyclerView, picking a holder class from each item's
 * moduleStyle and binding it with per-position report data. Callers configure it through setters
 * and buildReportParams. Those values are read when holders are created or bound, so a change
 * reaches only holders created or bound afterwards. The exposedCounts array is handed to every
 * list holder and emptied by clearExposedCounts. Each bind gets its own intercept-data object
 * tagged with a 1-based module position.
 */
package com.vivo.appstore.rec.adapter;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.adapter.BaseAdapter;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.rec.R;
import com.vivo.appstore.rec.RecParamBuilder;
import com.vivo.appstore.rec.holder.RecommendBannerHolder;
import com.vivo.appstore.rec.holder.RecommendListHolder;
import com.vivo.appstore.rec.holder.SingleRecommendHolder;
import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.utils.LogUtils;

import app.analytics.ReportManager2;
import app.analytics3.ReportParamTrans;

public class RecommendAdapter extends BaseAdapter<RecommendInnerEntity, RecyclerView.ViewHolder> {
    /**
     * One instance is passed to every list holder this adapter creates, so clearExposedCounts
     * resets it for all of them at once.
     */
    private final SparseIntArray exposedCounts = new SparseIntArray();
    private InterceptPierceData interceptPierceData;
    private boolean hasMore;
    private boolean loading;
    /**
     * Stays 0 unless setInterceptPierceData finds a "rec_style" param; list holders receive it at
     * creation, so existing holders keep whatever value they were built with.
     */
    private int recStyle = 0;
    private int listType;
    private boolean showTitle = false;
    private ReportManager2 reportParams;

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setInterceptPierceData(InterceptPierceData data) {
        this.interceptPierceData = data;
        if (data != null) {
            Object styleParam = data.getExternalParam("rec_style");
            if (styleParam != null) {
                // Changes only when the param is present; null data, or data without the param,
                // leaves the previous recStyle in place.
                recStyle = (int) styleParam;
            }
        }
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public int getItemViewType(int position) {
        RecommendInnerEntity entity = getItem(position);
        if (entity == null) {
            // A null item maps to -1, which matches none of the listed styles, so it gets the
            // blank placeholder holder and is never bound.
            return -1;
        }
        return entity.moduleStyle;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtils.debugValues("CommonRec.RecommendAdapter", "onCreateViewHolder", recStyle, viewType);
        // Module styles shown as app lists
        if (viewType == 11
                || viewType == 12
                || viewType == 15
                || viewType == 16
                || viewType == 51
                || viewType == 52
                || viewType == 53) {
            // recStyle, listType and showTitle are captured at this moment, so setting them later
            // does not affect holders already created.
            RecommendListHolder holder = new RecommendListHolder(parent, R.layout.rec_layout_list, viewType, recStyle,
                    exposedCounts, false, listType, showTitle);
            return holder;
        } else if (viewType == 31
                || viewType == 32) {
            RecommendBannerHolder holder = new RecommendBannerHolder(parent, viewType, listType, false);
            return holder;
        } else if (viewType == 54) {
            return new SingleRecommendHolder(parent, viewType);
        } else {
            // Any unlisted style gets a holder wrapping an empty View; onBindViewHolder has no
            // branch for it, so nothing is bound.
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        LogUtils.debugValues("CommonRec.RecommendAdapter", "onBindViewHolder", viewType, position);
        // Style 12 is created as a list holder too, but it is bound separately below because it
        // needs the last-item flag.
        if (viewType == 11
                || viewType == 15
                || viewType == 16
                || viewType == 51
                || viewType == 52
                || viewType == 53) {
            ((RecommendListHolder) holder).bindEntity(getItem(position),
                    position, false, buildModuleData(position), reportParams);
        } else if (viewType == 12) {
            // True only while loading with hasMore false, and only at the final position; for
            // example, with 10 items only position 9 gets true.
            boolean isLastItem = loading && !hasMore && position == getItemCount() - 1;
            ((RecommendListHolder) holder).bindEntity(getItem(position),
                    position, isLastItem, buildModuleData(position), reportParams);
        } else if (viewType == 31
                || viewType == 32) {
            ((RecommendBannerHolder) holder).bindBanner(getItem(position), position, buildModuleData(position));
        } else if (viewType == 54) {
            ((SingleRecommendHolder) holder).bindRecommend(getItem(position), position, buildModuleData(position));
        }
    }

    public void clearExposedCounts() {
        exposedCounts.clear();
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    private InterceptPierceData buildModuleData(int position) {
        // Works on clone() of the stored data, or on a fresh instance when none was set, and then
        // adds the module code to that object.
        InterceptPierceData data = interceptPierceData != null ?
                interceptPierceData.clone() : InterceptPierceData.newInstance();
        // The module code is 1-based: position 0 gives "1" and position 4 gives "5".
        data.addExternalParam("rec_module_code", String.valueOf(position + 1));
        return data;
    }

    public void buildReportParams(int sceneId, boolean preloadData, InterceptPierceData interceptPierceData) {
        // Holders receive null report params until this runs. The parameter shadows the field, so
        // the value from setInterceptPierceData is not used here. When the argument is null, the
        // id and package values passed are null.
        reportParams = RecParamBuilder.Companion.create().put("rec_scene_id", String.valueOf(sceneId))
                .put("page_id", ReportParamTrans.getPrimaryCode(sceneId))
                .put("data_nt", preloadData ? "1" : "0")
                .put("id", interceptPierceData == null ? null : interceptPierceData.getExternalStringParam("parent_id"))
                .put("package", interceptPierceData != null ? interceptPierceData.getExternalStringParam("parent_pkg") : null)
                .build();
    }
}
