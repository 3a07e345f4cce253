/*
 * Binds tag items as text tabs and reports their exposure. When attached to a RecyclerView, it
 * builds an exposure id from a fixed event code plus that view's hash and registers itself as
 * listener. Each tab bound after that is registered for exposure under the id, with this adapter
 * supplying the per-tab data. getExposureData builds each tab's map, and onExposureReport packs a
 * batch of those maps into a JSON list and reports one map event. setReportDataInfo must run
 * before any exposure data is built, since getExposureData reads it.
 */
package com.vivo.appstore.rec.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.adapter.BaseAdapter;
import app.analytics3.AnalyticsReporter;
import app.analytics3.ExposureManager;
import app.report3.ExposureDataProvider;
import app.report3.ExposureListener;
import exposure.ExposureItem;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.data.ReportDataInfo;
import com.vivo.appstore.rec.R;
import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.utils.BoolStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabAdapter extends BaseAdapter<RecommendInnerEntity.Tag, TabAdapter.TabViewHolder>
        implements ExposureDataProvider, ExposureListener {

    private ReportDataInfo reportDataInfo;
    private InterceptPierceData interceptData;

    /**
     * Only tabs bound afterwards show the new selection; with the default 0, the first tab starts
     * selected.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    private int selectedIndex;

    /**
     * Positions are reported 1-based, so position 0 becomes "1". When the manager has a valid
     * callback, overlay_desc gets a list of the module code (only when intercept data is present),
     * that position and the tag text.
     */
    @Override
    public Map<String, Object> getExposureData(View view, int position) {
        RecommendInnerEntity.Tag data = getItem(position);
        if (data == null) {
            return null;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("rec_conttab_id", data.tagId);
        params.put("rec_cont_type", String.valueOf(reportDataInfo.getContentType()));

        int dataPosition = position + 1;
        params.put("rec_conttab_pos", String.valueOf(dataPosition));

        if (ExposureManager.getInstance().hasValidCallback()) {
            List<String> positionList = new ArrayList<>();
            if (interceptData != null) {
                positionList.add(interceptData.getExternalStringParam("rec_module_code"));
            }
            positionList.add(String.valueOf(dataPosition));
            positionList.add(data.tagVal);

            params.put("overlay_desc", positionList);
        }

        return params;
    }

    /**
     * result_type is added only when the intercept data has that key. Each exposed item adds its
     * id, type and position, read back from the maps getExposureData built; for example, the tab
     * at position 0 adds an object whose rec_conttab_pos is "1". If building the JSON throws, the
     * event is still reported, without lablist.
     */
    @Override
    public void onExposureReport(String eventId, List<ExposureItem> dataList) {
        // only report batches registered under this adapter's id
        if (interceptData != null && dataList != null && !dataList.isEmpty() && exposureId == eventId) {
            Map<String, String> reportParams = new HashMap<>();
            reportParams.put("rec_scene_id", interceptData.getExternalStringParam("rec_scene_id"));
            reportParams.put("page_id", interceptData.getExternalStringParam("page_id"));
            if (interceptData.containsKey("result_type")) {
                reportParams.put("result_type",
                        String.valueOf(interceptData.getExternalParam("result_type")));
            }
            try {
                JSONArray labelArray = new JSONArray();
                for (ExposureItem exposureItem : dataList) {
                    JSONObject labelObject = new JSONObject();
                    labelObject.put("rec_conttab_id", exposureItem.exposureData.get("rec_conttab_id"));
                    labelObject.put("rec_cont_type", exposureItem.exposureData.get("rec_cont_type"));
                    labelObject.put("rec_conttab_pos", exposureItem.exposureData.get("rec_conttab_pos"));
                    labelArray.put(labelObject);
                }
                reportParams.put("lablist", labelArray.toString());
            } catch (Exception e) {
            }
            AnalyticsReporter.getInstance().reportMapEvent("079|003|02|010", reportParams, false, true);
        }
    }

    /**
     * Null until the adapter is attached to a RecyclerView; while it is null, tabs are bound
     * without exposure tracking.
     */
    private String exposureId;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView != null) {
            // Appending the hash ties the id, and so the listener registration, to this particular
            // RecyclerView.
            exposureId = "079|003|02|010_" + recyclerView.hashCode();

            ExposureManager.getInstance().registerListener(exposureId, this);
        }
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        RecommendInnerEntity.Tag item = getItem(position);
        if (item == null) {
            return;
        }
        holder.tabView.setText(item.tagVal);

        // Selected state and typeface are set on every bind, so recycled views drop an earlier
        // selection.
        holder.tabView.setSelected(selectedIndex == position);
        holder.tabView.setTypeface(
                selectedIndex == position ? BoolStringUtils.TYPEFACE_SELECTED : BoolStringUtils.TYPEFACE_NORMAL);

        if (!TextUtils.isEmpty(exposureId)) {
            // Registers the tab view with its item, its position and this adapter as the exposure
            // data provider.
            ExposureManager.Builder builder = new ExposureManager.Builder();
            builder.setKey(exposureId);
            builder.setPosition(position);
            builder.setModel(this);
            ExposureManager.getInstance().bindExposure(holder.itemView, item, builder.build());
        }
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(
                        R.layout.rec_group_tab, parent, false);
        return new TabViewHolder(view);
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {
        TextView tabView;

        public TabViewHolder(View itemView) {
            super(itemView);
            tabView = itemView.findViewById(R.id.tv_tab);
        }
    }

    public void setReportDataInfo(ReportDataInfo reportDataInfo) {
        this.reportDataInfo = reportDataInfo;
    }

    public void setInterceptData(InterceptPierceData interceptData) {
        this.interceptData = interceptData;
    }
}
