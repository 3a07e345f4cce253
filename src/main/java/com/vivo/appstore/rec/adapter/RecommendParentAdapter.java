/*
 * Adapts a list of RecommendInnerEntity items to RecyclerView rows, using each item's moduleStyle
 * as the view type. onCreateViewHolder picks a holder class per type (list, single, banner,
 * vertical app list or vertical title) and passes it the style, grid and display options already
 * stored. setSourceData and setDisplayOptions therefore only affect holders created after they are
 * called. onBindViewHolder casts the holder to the class made for the same type and binds it with
 * a per-item param built by buildModuleParam. Vertical app rows go through one lazily created
 * RecommendVerticalPresenter, and list rows also get the reporter from createReporter.
 */
package com.vivo.appstore.rec.adapter;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.adapter.BaseAdapter;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.rec.R;
import com.vivo.appstore.rec.RecParamBuilder;
import com.vivo.appstore.rec.RecommendUtil;
import com.vivo.appstore.rec.holder.RecommendBannerHolder;
import com.vivo.appstore.rec.holder.RecommendListHolder;
import com.vivo.appstore.rec.holder.SingleRecommendHolder;
import com.vivo.appstore.rec.holder.VerticalTitleHolder;
import com.vivo.appstore.rec.model.AppInfo;
import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;

import app.analytics3.ReportParamTrans;
import app.recommend.RecommendVerticalPresenter;
import app.analytics.ReportManager2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RecommendParentAdapter extends BaseAdapter<RecommendInnerEntity, RecyclerView.ViewHolder> {

    /**
     * Passed to every RecommendListHolder, so all list holders share one span cache;
     * clearItemSpanCache empties it.
     */
    private final SparseIntArray itemSpanCache = new SparseIntArray();
    private InterceptPierceData sourceData;
    private boolean isGridStyle = false;
    private int displayMode;
    private RecommendVerticalPresenter appListDelegate;
    private boolean showTitle;
    private int styleId = 0;
    /**
     * Set by setDisplayOptions and used by RecommendUtil.shouldShowFlashAnim when vertical app
     * rows are bound.
     */
    private int randomStyleIndex;
    private ReportManager2 reportEvent;

    @Override
    public int getItemViewType(int position) {
        RecommendInnerEntity item = getItem(position);
        // A missing item maps to -1, which matches no case in either switch, so it gets a blank
        // placeholder row and binding does nothing.
        if (item == null) {
            return -1;
        }
        return item.moduleStyle;
    }

    /**
     * Builds the param for one row. Special categories take the module code from the first
     * banner's topicPosition; other styles take it from the first app's topic position, or 0 when
     * the app list is empty. The code is added as rec_module_code to the value from
     * sourceData.clone(), or to a new instance when no source data was set.
     */
    private InterceptPierceData buildModuleParam(RecommendInnerEntity item) {
        int moduleStyle = item.moduleStyle;
        boolean isSpecial = RecommendUtil.isSpecialCategory(moduleStyle);
        int ModuleCode;
        if (isSpecial) {
            ModuleCode = item.banners.get(0).topicPosition;
        } else {
            ModuleCode = CommonUtils.isEmpty(item.apps) ? 0 : item.apps.get(0).getBaseAppInfo().getTopicPosition();
        }
        InterceptPierceData clone = sourceData != null ? sourceData.clone() : InterceptPierceData.newInstance();
        clone.addExternalParam("rec_module_code", String.valueOf(ModuleCode));
        return clone;
    }

    public void clearItemSpanCache() {
        itemSpanCache.clear();
    }

    /**
     * Collects the apps of the run of isStyle12 rows around pos. The first loop walks back from
     * pos inclusive and the second walks forward from pos + 1, each stopping at the first null or
     * other-style row. Example: with styles [11, 12, 12, 12, 31] and pos 2, apps are added from
     * rows 2, 1, then 3, in that order. An out-of-range pos or a missing item list gives null.
     */
    public List<AppInfo> getAppsInSameGroup(int pos) {
        if (pos < 0 || getItems() == null || pos >= getItems().size()) {
            return null;
        }
        List<AppInfo> apps = new ArrayList<>();
        List<RecommendInnerEntity> items = getItems();
        for (int i = pos; i >= 0; i--) {
            RecommendInnerEntity t = items.get(i);
            if (t != null && RecommendUtil.isStyle12(t.moduleStyle)) {
                apps.addAll(t.apps);
            } else {
                break;
            }
        }

        for (int i = pos + 1; i < getItems().size(); i++) {
            RecommendInnerEntity t = items.get(i);
            if (t != null && RecommendUtil.isStyle12(t.moduleStyle)) {
                apps.addAll(t.apps);
            } else {
                break;
            }
        }
        return apps;
    }

    public void setDisplayOptions(boolean grid, int displayMode, boolean showTitle) {
        isGridStyle = grid;
        this.displayMode = displayMode;
        this.showTitle = showTitle;
        // nextInt(3) gives 0 to 2, so the index is 1, 2 or 3, picked again on each call.
        randomStyleIndex = 1 + new Random().nextInt(3);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final int viewType = getItemViewType(position);
        AppLog.logDebugObjects("CommonRec.RecommendParentAdapter", "onBindViewHolder", viewType, position);
        RecommendInnerEntity item = getItem(position);
        // Each case casts the holder to the class that onCreateViewHolder builds for the same view
        // type, so the two switches must list the same types.
        switch (viewType) {
            case 11:
                ((RecommendListHolder) holder).bindEntity(getItem(position), position, false, buildModuleParam(item), reportEvent);
                break;
            case 54:
                ((SingleRecommendHolder) holder).bindRecommend(getItem(position), position, buildModuleParam(item));
                break;
            case 15:
            case 16:
            case 51:
            case 52:
            case 53:
                ((RecommendListHolder) holder).bindEntity(getItem(position), position, false, buildModuleParam(item), reportEvent);
                break;
            case 31:
            case 32:
                ((RecommendBannerHolder) holder).bindBanner(item, position, buildModuleParam(item));
                break;
            case -12:
            case 12:
                // appListDelegate is set here because holders for types 12 and -12 are only
                // created through it, and creation always comes before binding.
                appListDelegate.bindHolder((VerticalAppHolder) holder, item, position,
                        buildModuleParam(item), RecommendUtil.shouldShowFlashAnim(item, randomStyleIndex));
                break;
            case -20:
            case -2:
                ((VerticalTitleHolder) holder).bindVerticalTitle(item, buildModuleParam(item));
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        AppLog.logDebugObjects("CommonRec.RecommendParentAdapter", "onCreateViewHolder", styleId, viewType);
        switch (viewType) {
            case 11:
            case 15:
            case 16:
            case 51:
            case 52:
            case 53:
                return new RecommendListHolder(parent, R.layout.rec_layout_list, viewType,
                        styleId, itemSpanCache, isGridStyle, displayMode, showTitle);
            case 54:
                return new SingleRecommendHolder(parent, viewType);
            case -12:
            case 12:
                // One presenter serves both 12 and -12 rows, and its flag is fixed by whichever of
                // the two types is created first.
                if (appListDelegate == null) {
                    appListDelegate = new RecommendVerticalPresenter(-12 == viewType);
                    appListDelegate.setAdapter(this);
                }
                return appListDelegate.createHolder(parent, isGridStyle, displayMode);
            case -2:
            case -20:
                if (-20 == viewType) {
                    return new VerticalTitleHolder(parent, R.layout.rec_vertical_title_small_win);
                }
                return new VerticalTitleHolder(parent, R.layout.rec_vertical_title);
            case 31:
            case 32:
                return new RecommendBannerHolder(parent, viewType, displayMode, isGridStyle);
            default:
                break;
        }
        // Unknown types, including -1 for missing items, get a blank View so the RecyclerView
        // still receives a holder.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    public void setSourceData(InterceptPierceData sourceData) {
        this.sourceData = sourceData;
        if (sourceData != null) {
            // A rec_style param replaces styleId and must hold an Integer for the unboxing cast to
            // succeed. Without it, or with null source data, the previous styleId stays.
            Object st = sourceData.getExternalParam("rec_style");
            if (st != null) {
                styleId = (int) st;
            }
        }
    }

    /**
     * Builds the report params that list holders receive at bind time. data_nt is 1 for a refresh
     * and 0 otherwise, and id and package stay null when interceptData is null. Until this is
     * called, reportEvent is null.
     */
    public void createReporter(int pageId, boolean refresh, InterceptPierceData interceptData) {
        this.reportEvent = RecParamBuilder.Companion.create()
                .put("rec_scene_id", String.valueOf(pageId))
                .put("page_id", ReportParamTrans.getPrimaryCode(pageId))
                .put("data_nt", refresh ? "1" : "0")
                .put("id", interceptData == null ? null : interceptData.getExternalStringParam("parent_id"))
                .put("package", interceptData != null ? interceptData.getExternalStringParam("parent_pkg") : null)
                .build();
    }
}
