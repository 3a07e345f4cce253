/*
 * Adapter for a row of category tabs that tracks one selected tab through selectedPos and reports
 * tab exposures. setCategories wraps each non-null CategoryDetail in a CategoryTabData, selecting
 * the first one only when the adapter was empty. Clicks and selectPosition move the selection flag
 * and redraw every row, and only a click on an unselected tab notifies the listener. Per-tab
 * exposure data holds the category id, the origin tag of the RecyclerView and a 1-based position.
 * onExposureReport packs these into a JSON array under a trace id chosen by tab style. Holders
 * take the style when created, so setTabStyle must come before creation.
 */
package com.vivo.appstore.category.data;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics3.ExposureManager;
import app.analytics4.DataAnalyticsReporter;
import app.category.tab.TabSelectListener;

import com.vivo.appstore.R;
import com.vivo.appstore.category.model.CategoryTabData;
import com.vivo.appstore.category.widget.CategoryTabItemBinder;
import com.vivo.appstore.model.AppStoreItemFactory;
import com.vivo.appstore.model.data.ItemTyped;
import com.vivo.appstore.model.jsondata.CategoryDetail;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.viewbinder.BaseViewBinder;

import exposure.ExposureItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryTabAdapter extends BaseExposureAdapter implements BaseViewBinder.OnItemViewClickListener {
    /**
     * -1 means no tab is selected; otherwise it is the adapter index of the selected tab.
     */
    private int selectedPos = -1;
    private int tabStyle;

    private TabSelectListener tabListener;

    public CategoryTabAdapter(List<? extends ItemTyped> items) {
        super(items);
    }

    private void addCategories(List<CategoryDetail> categories, boolean setSelected) {
        if (GeneralUtils.isEmptyList(categories)) {
            AppLog.logDebugWithTag("CategoryTabAdapter", "List<CategoryDetail> is isEmpty");
            return;
        }

        int pos, size = categories.size();
        for (pos = 0; pos < size; pos++) {
            CategoryDetail detail = categories.get(pos);
            if (detail == null) {
                continue;
            }

            // The tab gets the index within categories, not its adapter position, and skipped
            // nulls leave gaps. For [A, null, B], tabs 0 and 2 land at adapter positions 0 and 1.
            // If the first entry is null, nothing is selected.
            CategoryTabData tabData = new CategoryTabData(pos, detail, false);
            if (setSelected && pos == 0) {
                tabData.setIsSelected(true);
                selectedPos = 0;
            }

            addItem(tabData);
        }

        // Every non-empty call registers again under the fixed prefix, taking a new tag from the
        // shared counter whatever the tab style.
        List<?> items = getItems();
        if (items != null) {
            registerExposure("008|006|02|010");
        }
    }

    private void updateSelection(int pos) {
        // pos must be a valid index, and every item must be a CategoryTabData. On an empty adapter
        // only the redraw happens.
        if (getItemCount() > 0) {
            if (selectedPos != -1) {
                CategoryTabData tabData = (CategoryTabData) getItem(selectedPos);
                tabData.setIsSelected(false);
            }

            CategoryTabData tabData = (CategoryTabData) getItem(pos);
            tabData.setIsSelected(true);
            selectedPos = pos;
        }
        notifyDataSetChanged();
    }

    public void setCategories(List<CategoryDetail> categories) {
        // Selection is set only when nothing is loaded yet, so appending categories later keeps
        // the current selection.
        boolean setSelected = super.getItemCount() == 0;
        addCategories(categories, setSelected);
    }

    public void setTabListener(TabSelectListener listener) {
        tabListener = listener;
    }

    public void setTabStyle(int style) {
        tabStyle = style;
    }

    public void selectPosition(int pos) {
        updateSelection(pos);
    }

    public void clearTabListener() {
        tabListener = null;
    }

    @Override
    public void onItemViewClick(BaseViewBinder viewHolder, View v) {
        int itemPosition = viewHolder.getPosition2();
        CategoryTabData tabData = (CategoryTabData) getItem(itemPosition);

        // A click on the already selected tab does nothing, and the listener is not called.
        if (!tabData.isSelected()) {
            updateSelection(itemPosition);

            TabSelectListener listener = tabListener;
            if (listener != null) {
                listener.onTabSelected(itemPosition);
            }
        }
    }

    @Override
    public Map<String, Object> getExposureData(View root, int position) {
        CategoryTabData tabData = (CategoryTabData) getItem(position);
        if (tabData == null) {
            return null;
        }

        Map<String, Object> exposureMap = new HashMap<>();
        // The item view's direct parent must be the RecyclerView, and the origin tag may be null.
        RecyclerView recyclerView = (RecyclerView) root.getParent();
        String origin = (String) recyclerView.getTag(R.id.origin);
        exposureMap.put("category_id", String.valueOf(tabData.getCategoryId()));
        exposureMap.put("origin", origin);
        exposureMap.put("position", String.valueOf(position + 1));

        // The overlay description, a list of the 1-based position and the category name, is added
        // only when the manager has a valid callback.
        if (ExposureManager.getInstance().hasValidCallback()) {
            List<String> overlayList = new ArrayList<>();
            overlayList.add(String.valueOf(position + 1));
            overlayList.add(tabData.getCategoryName());
            exposureMap.put("overlay_desc", overlayList);
        }

        return exposureMap;
    }

    @Override
    public void onExposureReport(String tag, List<ExposureItem> exposureItems) {
        // Style 0 uses the 008 trace id; any other style uses the 011 id.
        String traceId = tabStyle == 0 ? "008|006|02|010" : "011|006|02|010";
        HashMap<String, String> values = new HashMap<>();
        try {
            JSONArray categoryList = new JSONArray();
            String origin = "";

            if (!GeneralUtils.isEmptyList(exposureItems) && exposureItems.get(0) != null
                    && exposureItems.get(0).exposureData != null) {
                // The origin is taken from the first item only and is applied to the whole batch.
                origin = (String) exposureItems.get(0).exposureData.get("origin");
            }

            for (ExposureItem item : exposureItems) {
                if (item == null || item.exposureData == null) {
                    // A null item, or one without data, returns before the report is sent, so the
                    // whole batch is dropped. A null list instead throws in the loop, gets logged,
                    // and the report is then sent with empty values.
                    return;
                }

                JSONObject categoryItem = new JSONObject();
                categoryItem.put("category_id", item.exposureData.get("category_id"));
                categoryItem.put("position", item.exposureData.get("position"));
                categoryList.put(categoryItem);
            }

            values.put("origin", origin);
            values.put("category_list", categoryList.toString());
        } catch (Exception e) {
            // This also catches JSONException from put, after which the values gathered so far are
            // still reported.
            AppLog.logThrowable("CategoryTabAdapter", e);
        }
        DataAnalyticsReporter.reportEventWithHashMapJump(traceId, false, false, values);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The factory must return a CategoryTabItemBinder for every view type, or this cast
        // throws.
        CategoryTabItemBinder viewHolder = (CategoryTabItemBinder) AppStoreItemFactory.createBinder(parent, viewType);
        if (viewHolder != null) {
            viewHolder.setItemClickListener(this);
            viewHolder.setStyle(tabStyle);
        }
        return viewHolder;
    }
}
