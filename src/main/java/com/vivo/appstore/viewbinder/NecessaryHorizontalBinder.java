/*
 * Shows a titled three-column grid of apps from a TopicRecord and reports which apps were shown
 * when an exposure event is requested. bindData keeps the record and fills the views and adapter
 * that initViews created, so initViews has to have run first. getExposureEvent calls
 * reportShowData, which reads the stored record, builds a JSON list with an id, package and
 * position for each app, and sends it with the topic id. The record is the only state shared
 * between binding and reporting.
 */
package com.vivo.appstore.viewbinder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.R;
import com.vivo.appstore.adapter.RootRVAdapter;
import app.analytics4.DataAnalyticsReporter;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.TopicRecord;
import com.vivo.appstore.utils.ListUtils;
import com.vivo.appstore.utils.LogUtils;
import com.vivo.appstore.view.NormalRecyclerView;
import com.vivo.appstore.view.SafeGridLayoutManager;
import com.vivo.appstore.view.SpacesItemDecoration;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NecessaryHorizontalBinder extends ItemViewBinder {
    private NormalRecyclerView recyclerView;
    private TextView titleView;
    private View divider;
    private TopicRecord topicRecord;
    private RootRVAdapter adapter;

    public NecessaryHorizontalBinder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    /**
     * Returns without reporting if no record has been bound or its app list is empty.
     */
    private void reportShowData() {
        if (topicRecord == null) {
            LogUtils.debug("AppStore.NecessaryHorizontalBinder", "NecessaryHorizontalBinder reportTopicAppData mTopicRecord is null");
            return;
        }
        List<BaseAppInfo> list = topicRecord.getRecordList();
        if (ListUtils.isEmpty(list)) {
            LogUtils.debug("AppStore.NecessaryHorizontalBinder", "NecessaryHorizontalBinder reportShowData BaseAppInfo list is null");
            return;
        }
        // If building the JSON throws, this stays empty and the event is still sent with an empty
        // applist.
        String reportAppsInfo = "";
        try {
            JSONArray jsonArray = new JSONArray();
            final int count = list.size();
            int viewPosition = 1;
            // The row width is taken as the full list size, so each binder position shifts
            // numbering by one whole row.
            final int itemOneRow = count; // 一排多个
            for (int i = 0; i < count; i++) {
                BaseAppInfo appInfo = list.get(i);
                if (appInfo == null) {
                    continue;
                }
                // Example: 3 apps at item position 2 give 1 + 3*2 + i, so positions 7, 8 and 9. A
                // null app is skipped but still uses up its number, because i still advances.
                int position = viewPosition + itemOneRow * getItemPosition() + i; // 推荐区域某一个应用的位置(从1开始)
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", String.valueOf(appInfo.getAppId()));
                jsonObject.put("package", appInfo.getAppPkgName());
                jsonObject.put("position", String.valueOf(position));
                jsonArray.put(jsonObject);
            }
            reportAppsInfo = jsonArray.toString();
        } catch (Exception e) {
            LogUtils.error("AppStore.NecessaryHorizontalBinder", "reportShowData e:", e);
        }
        LogUtils.info("AppStore.NecessaryHorizontalBinder", "reportShowData reportAppsInfo:", reportAppsInfo);
        DataAnalyticsReporter.reportEvent("039|001|02|010",
                list.get(0),
                new String[]{"topic_id", "applist"},
                new String[]{String.valueOf(topicRecord.mId), reportAppsInfo},
                false, true, false, false);
    }

    @Override
    public TraceEvent getExposureEvent() {
        // The report is sent here as a side effect; callers get no TraceEvent back.
        reportShowData();
        return null;
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);
        // For other data the earlier record stays in place, so a later exposure report still uses
        // it.
        if (data instanceof TopicRecord) {
            topicRecord = (TopicRecord) data;
        } else {
            LogUtils.warn("AppStore.NecessaryHorizontalBinder", "data is not TopicRecord");
            return;
        }
        String title = topicRecord.mTitle;
        // A null title returns before any visibility or adapter change, so the views keep their
        // previous state.
        if (title == null) {
            return;
        }
        // An empty title or an empty list hides the list, title and divider together.
        if (!TextUtils.isEmpty(title) && topicRecord.getRecordList().size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            titleView.setText(topicRecord.mTitle);
        } else {
            recyclerView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        // The adapter is given the list even when the section is hidden.
        adapter.setData(topicRecord.getRecordList());
    }

    @Override
    protected void initViews(View view) {
        recyclerView = view.findViewById(R.id.necessarycontent_list);
        titleView = view.findViewById(R.id.necessarysoft_title);
        divider = view.findViewById(R.id.divider);
        // Spacing between items comes from the component_interval dimension.
        recyclerView.addItemDecoration(new SpacesItemDecoration(
                context.getResources().getDimensionPixelSize(R.dimen.component_interval), false));
        SafeGridLayoutManager safeGridLayoutManager =
                new SafeGridLayoutManager(rootView.getContext(), 3);
        recyclerView.setLayoutManager(safeGridLayoutManager);
        recyclerView.setForceCache(true);
        adapter = new RootRVAdapter(null);
        adapter.setDefaultItemViewType(50);
        recyclerView.setAdapter(adapter);
    }
}
