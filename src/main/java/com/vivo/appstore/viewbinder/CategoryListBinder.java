/*
 * Binds one category tile: it shows the name and icon, tints the tile by view type, and reports
 * exposure and click events before opening the category's app list. Tiles are counted two per row,
 * so position p is reported as column p % 2 + 1 and module p / 2 + 1. The origin is read from a
 * tag on the parent recycler. Both event builders pick their id from the view type and from
 * whether the category type is "1".
 */
package com.vivo.appstore.viewbinder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.CategoryAppListActivity;
import app.image.ImageLoader;
import app.analytics4.DataAnalyticsReporter;
import com.vivo.appstore.model.data.CategoryInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.view.NormalRecyclerView;

public class CategoryListBinder extends ItemViewBinder implements View.OnClickListener {

    private final static String TAG = "AppStore.CategoryListBinder";

    private TextView titleView;
    private RelativeLayout container;  //for set constract background.
    private ImageView iconView;
    /**
     * Last bound category; while it is null, exposure returns no event and clicks do nothing.
     */
    private CategoryInfo attachCategory = null;

    public CategoryListBinder(ViewGroup root, int layoutId) {
        super(root, layoutId);
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        // Other data types leave the previous category and views unchanged.
        if (!(data instanceof CategoryInfo)) {
            AppLog.d(TAG, "data is not BaseCategoryInfo");
            return;
        }
        attachCategory = (CategoryInfo) data;
        titleView.setText(attachCategory.getName());
        ImageLoader.getInstance().loadIcon(context, 0, attachCategory.getIconUrl(), iconView);
        AppLog.d(TAG, "itemViewType : " + getItemViewType() + " , itemPosition : " + getItemPosition());
        // Only view types 41 to 44 set a background; other types leave it as it is.
        if(container!=null) {
            switch (getItemViewType()) {
                case 41:
                    container.setBackground(context.getDrawable(R.drawable.category_bg_blue));
                    break;
                case 42:
                    container.setBackground(context.getDrawable(R.drawable.category_bg_cyan));
                    break;
                case 43:
                    container.setBackground(context.getDrawable(R.drawable.category_bg_red));
                    break;
                case 44:
                    container.setBackground(context.getDrawable(R.drawable.category_bg_pink));
                    break;
            }
        }
    }

    @Override
    protected void initViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.cateogry_name);
        iconView = (ImageView) findView(R.id.category_icon);
        container = (RelativeLayout) findView(R.id.category_container);
        // The whole tile is the click target.
        rootView.setOnClickListener(this);
    }

    @Override
    public TraceEvent getExposureEvent() {
        super.getExposureEvent();
        AppLog.d(TAG, "onItemExposure , itemPosition : " + getItemPosition() + " , mAttachCategory : " + attachCategory);
        if (attachCategory == null) {
            AppLog.w(TAG, "onItemExposure mAttachCategory is null");
            return null;
        }

        boolean isGame = "1".equals(attachCategory.getCategoryType());
        // Example: position 5 gives column 2 and module 3.
        int posInRow = getItemPosition() % 2 + 1;
        int moduleId = getItemPosition() / 2 + 1;
        // If the item view is detached, getParent returns null and origin is null.
        ViewGroup recyclerView = (NormalRecyclerView) getItemView().getParent();
        String origin = recyclerView == null ? null : (String) recyclerView.getTag(R.id.request_url);
        AppLog.d(TAG, "origin : " + origin);
        // View types other than 39 to 44 leave the id empty, and no exposure event is created.
        String eventId = "";
        switch (getItemViewType()) {
            case 39:
            case 40:
                eventId = isGame ? "008|006|02|010" : "011|006|02|010";
                break;
            case 41:
            case 42:
            case 43:
            case 44:
                eventId = isGame ? "008|005|02|010" : "011|005|02|010";
                break;
        }
        return TextUtils.isEmpty(eventId) ? null : DataAnalyticsReporter.createTraceEvent(eventId, false, false, new String[]{"category_id", "origin", "position", "module_pos"},
                new String[]{String.valueOf(attachCategory.getCategoryId()), origin, String.valueOf(posInRow), String.valueOf(moduleId)}, false);
    }

    @Override
    public void onClick(View v) {
        if (attachCategory == null || TextUtils.isEmpty(attachCategory.getCategoryType())) {
            AppLog.i(TAG, "mAttachCategory data is null or no categoryType !");
            return;
        }
        // Category type "1" gives origin type 21, and any other type gives 25; the value is passed
        // to the category list screen.
        int originType = 25;
        if ("1".equals(attachCategory.getCategoryType())) {
            originType = 21;
        }
        boolean isGame = "1".equals(attachCategory.getCategoryType());
        // Same column and module numbers as in the exposure event.
        int posInRow = getItemPosition() % 2 + 1;
        int moduleId = getItemPosition() / 2 + 1;
        ViewGroup recyclerView = (NormalRecyclerView) getItemView().getParent();
        String origin = recyclerView == null ? null : (String) recyclerView.getTag(R.id.request_url);

        String eventId = "";
        switch (getItemViewType()) {
            case 39:
            case 40:
                eventId = isGame ? "008|006|01|010" : "011|006|01|010";
                break;
            case 41:
            case 42:
            case 43:
            case 44:
                eventId = isGame ? "008|005|01|010" : "011|005|01|010";
                break;
        }
        // The category list screen opens even when no click event was reported.
        if (!TextUtils.isEmpty(eventId)) {
            DataAnalyticsReporter.reportClickEvent(eventId, true, true, new String[]{"category_id", "origin", "position", "module_pos"},
                    new String[]{String.valueOf(attachCategory.getCategoryId()), origin, String.valueOf(posInRow), String.valueOf(moduleId)},
                    new String[]{"category_id", "origin", "position", "module_pos"},
                    new String[]{String.valueOf(attachCategory.getCategoryId()), origin, String.valueOf(posInRow), String.valueOf(moduleId)}, false);
        }
        CategoryAppListActivity.startCategoryActivity(context, attachCategory.getName(), attachCategory.getCategoryId(), originType);
    }

}
