/*
 * Binds one category tab row and reports clicks on it. A selected tab gets a highlight background,
 * a bold title and an icon that fades in with a preloaded animation. An unselected tab gets a
 * regular font, the default background and a hidden icon. The binder registers itself as its own
 * item click listener. A click on an unselected tab reports an analytics event with the category
 * id, a tag read from the parent list and the 1-based position. It then forwards the click to the
 * listener given through setItemClickListener.
 */
package com.vivo.appstore.category.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.category.model.CategoryTabData;
import com.vivo.appstore.model.jsondata.CategoryDetail;
import com.vivo.appstore.utils.AppConstants;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.view.BaseRecyclerView;
import com.vivo.appstore.viewbinder.BaseViewBinder;
import com.vivo.appstore.viewbinder.ItemViewBinder;

import app.image.ImageLoader;
import app.analytics4.DataAnalyticsReporter;
import app.progress.interp.CubicBezierInterpolator;

public class CategoryTabItemBinder extends ItemViewBinder implements BaseViewBinder.OnItemViewClickListener {
    private Context viewContext;
    private CategoryTabData tabData;
    private TextView titleView;
    private ImageView iconView;
    private Animation selectAnimation;
    private BaseViewBinder.OnItemViewClickListener clickListener;
    /**
     * Defaults to -1, so without setStyle the second analytics id is used, since only 0 selects
     * the first.
     */
    private int style = -1;

    public CategoryTabItemBinder(ViewGroup parent, int viewType) {
        super(parent, viewType);
        viewContext = parent.getContext();
        // The animation is loaded once per binder and reused each time a selected tab is drawn.
        selectAnimation = AnimationUtils.loadAnimation(viewContext, R.anim.category_anim_alpha);
        selectAnimation.setInterpolator(new CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1f));
        // This routes the base binder's item clicks into onItemViewClick below.
        setOnItemViewClickListener(this);
    }

    /**
     * This needs initViews to have run, because it writes to titleView and iconView.
     */
    private void updateViews() {
        if (tabData == null) {
            return;
        }
        CategoryDetail categoryDetail = tabData.getCategoryDetail();
        if (categoryDetail == null) {
            return;
        }
        titleView.setText(categoryDetail.getCategoryName());
        if (tabData.isSelected()) {
            itemView.setBackgroundColor(ResourceUtil.getThemeAttrValue(viewContext, R.attr.color_ffffff));
            titleView.setTextColor(ResourceUtil.getThemeAttrValue(viewContext, R.attr.vigour_functional_text_color_primary));
            titleView.setTypeface(AppConstants.boldTypeface);
            iconView.setVisibility(View.VISIBLE);
            // The icon is loaded only for the selected tab.
            ImageLoader.getInstance().loadWithDefaultOptions(viewContext, iconView, categoryDetail.getIcon());
            iconView.startAnimation(selectAnimation);
        } else {
            titleView.setTypeface(AppConstants.regularTypeface);
            itemView.setBackgroundResource(R.drawable.category_tab_item_bg);
            titleView.setTextColor(ResourceUtil.getThemeAttrValue(viewContext, R.attr.color_tab_title_text_color));
            // INVISIBLE rather than GONE keeps the icon's layout space in unselected rows.
            iconView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onItemViewClick(BaseViewBinder baseViewBinder, View view) {
        // Clicks on the already selected tab, or before any data is bound, neither report nor
        // reach clickListener.
        if (tabData == null || tabData.isSelected()) {
            return;
        }
        // The cast requires the row's parent to be a BaseRecyclerView.
        BaseRecyclerView parent = (BaseRecyclerView) getItemView().getParent();
        String search_param_json = null;
        if (view != null) {
           // When view is null, the origin value is sent as null.
           search_param_json = (String) parent.getTag(R.id.svideo_search_param);
        }
        String dataAnalyticsId;
        if (style == 0) {
            dataAnalyticsId = "008|006|01|010";
        } else {
            dataAnalyticsId = "011|006|01|010";
        }
        if (!TextUtils.isEmpty(dataAnalyticsId)) {
            // The position is sent 1-based: the item at position 0 reports "1".
            DataAnalyticsReporter.reportWithKeyValues(dataAnalyticsId, false,
                    new String[]{"category_id", "origin",
                            "position"}, new String[]{String.valueOf(tabData.getCategoryId()), search_param_json, String.valueOf(getItemPosition() + 1)});

        }
        // The click is forwarded only after the report.
        if (clickListener != null) {
            clickListener.onItemViewClick(baseViewBinder, view);
        }
    }

    public void setItemClickListener(BaseViewBinder.OnItemViewClickListener listener) {
        this.clickListener = listener;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        // Data of another type leaves the previous tabData and views unchanged.
        if (!(data instanceof CategoryTabData)) {
            AppLog.logDebugWithTag("CategoryTabItemBinder", "data is not CategoryTabItem");
            return;
        }
        this.tabData = (CategoryTabData) data;
        updateViews();
    }

    @Override
    protected void initViews(View view) {
        titleView = rootView.findViewById(R.id.category_tab_title);
        iconView = rootView.findViewById(R.id.category_tab_icon);
    }
}
