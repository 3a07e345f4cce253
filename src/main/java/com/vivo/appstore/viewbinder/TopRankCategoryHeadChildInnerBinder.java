/*
 * Renders one row of the rank header's popup list, for either a rank-type entry or a category
 * entry, and builds its exposure event. bindData picks the branch by the data's runtime type,
 * records which kind it bound in itemKind, and shows the entry's selected flag. setRankType and
 * setScene should be called before exposure, because getExposureEvent reads them.
 */
package com.vivo.appstore.viewbinder;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.analytics4.DataAnalyticsReporter;
import app.image.ImageLoader;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.R;
import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.jsondata.RankTypeList;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.TextViewUtils;
import com.vivo.appstore.view.recommend.OnRectChangeListener;

import org.json.JSONException;
import org.json.JSONObject;

public class TopRankCategoryHeadChildInnerBinder extends CategoryBaseBinder
        implements OnRectChangeListener {
    /**
     * 0 for a rank-type row and 1 for a category row; set in bindData.
     */
    private int itemKind;
    /**
     * Both default to empty, so the exposure event leaves out scene until setScene supplies one.
     */
    private String rankType = "";
    private String scene = "";

    public TopRankCategoryHeadChildInnerBinder(ViewGroup root, int layoutRes) {
        super(root, layoutRes);
    }

    /**
     * Rows are recycled, so the margin is always reset: bottom padding when getPosition2() equals
     * getViewType() minus one, zero otherwise.
     */
    private void updateDivider() {
        if (getPosition2() == getViewType() - 1) {
            TextViewUtils.setMargins2(itemView, 0, 0, 0,
                    ResourceUtil.getDimenPixelOffset(R.dimen.appstore_top_rank_tab_bottom_padding));
        } else {
            TextViewUtils.setMargins2(itemView, 0, 0, 0, 0);
        }
    }

    @Override
    public void onRectChanged(Rect rectF) {

    }

    @Override
    public TraceEvent getExposureEvent() {
        super.getExposureEvent();
        // lablist carries a JSON object that holds the row's title; a JSONException is only logged
        // and leaves the object empty.
        JSONObject object = new JSONObject();
        try {
            object.put("list_name", title.getText().toString());
        } catch (JSONException jsonException) {
            AppLog.logDebugObjects(TopRankCategoryHeadChildInnerBinder.class.getSimpleName(), jsonException);
        }
        DataAnalyticsMap map = DataAnalyticsMap.newInstance()
                .putKeyValue("rank_type", this.rankType)
                .putKeyValue("lablist", object.toString());
        if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
            if (!TextUtils.isEmpty(this.scene)) {
                map.putKeyValue("scene", this.scene);
            }
        }
        String eventId = itemKind == 0 ? "" : "";
        return DataAnalyticsReporter.buildTraceEvent(eventId, null, map, false);
    }

    public void setRankType(String rankType) {
        this.rankType = rankType;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        // Icon and title come from CategoryBaseBinder; if either view is missing, the row is left
        // as it is.
        if (icon == null || title == null) {
            return;
        }
        updateDivider();

        if (data instanceof RankTypeList) {
            RankTypeList item = (RankTypeList) data;
            // Rank-type rows never show an icon.
            icon.setVisibility(View.GONE);
            title.setText(item.title);
            applySelection(item.selected);
            itemKind = 0;
        } else if (data instanceof RankTypeList.CategoryList) {
            RankTypeList.CategoryList item = (RankTypeList.CategoryList) data;
            // Without an icon, the title gets a left padding in place of the hidden image; with
            // one, the padding is cleared, which a recycled row needs after it has shown an
            // icon-less item.
            if (TextUtils.isEmpty(item.icon)) {
                icon.setVisibility(View.GONE);
                title.setPadding(ResourceUtil.getDimenPixelOffset(R.dimen.appstore_category_detail_margin_left_1), 0, 0, 0);
            } else {
                icon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadDefaultIcon(icon.getContext(), 0, icon, item.icon);
                title.setPadding(0, 0, 0, 0);
            }
            title.setText(item.categoryName);
            applySelection(item.selected);
            itemKind = 1;
        }
    }
}
