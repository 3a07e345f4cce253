/*
 * A topic module with an optional header and a single left-hand item. bindRecords shows or hides
 * the header according to the topic's mNeedHeader flag. Exposure builds a topic event only while
 * the header is visible and then reports the topic's whole app list.
 */
package com.vivo.appstore.viewbinder;

import android.view.View;
import android.view.ViewGroup;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.R;
import app.analytics4.DataAnalyticsReporter;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeListItemBinder extends HomeBaseItemsBinder {

    private View headerView;

    public HomeListItemBinder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        headerView = findViewById(R.id.topic_head);
    }

    @Override
    public TraceEvent getExposureEvent() {
        // The base result is discarded; only this class's own events are returned or reported.
        super.getExposureEvent();
        if (topicRecord == null) {
            AppLog.d(tag, "onItemExposure mTopicData is null");
            return null;
        }

        AppLog.d(tag, "onItemExposure");
        TraceEvent event = null;
        // Depends on the visibility set in bindRecords, so a hidden header yields no topic event.
        if (headerView != null && headerView.getVisibility() == View.VISIBLE) {
            event = DataAnalyticsReporter.createTraceEvent("003|004|02|010", false, true,
                    new String[] {
                            "topic_id",
                            "module_pos",
                            "alg_message"
                    },
                    new String[] {
                            String.valueOf(topicRecord.mId),
                            String.valueOf(getItemPosition()),
                            topicRecord.mRequestId
                    }, false);
        }
        // Rebuilt on each exposure and used only for the emptiness check below.
        List<StatusViewBinder.ExposureItem> itemViewList = createItemBinders();
        List<BaseAppInfo> list = topicRecord.getRecordList();
        // Returning here also drops any header event built above, and no app list is reported.
        if (ListUtils.isEmpty(itemViewList) || list == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("topic_type", String.valueOf(topicRecord.mStyle));
        // topic_pos uses the data position itself, while module_pos above uses it minus one.
        map.put("topic_pos", String.valueOf(getDataPosition()));
        map.put("topic_id", String.valueOf(topicRecord.mId));
        map.put("alg_message", topicRecord.mRequestId);
        DataAnalyticsReporter
                .reportAppListExposure("003|015|02|010", list, null, null, map, false);
        return event;
    }

    @Override
    public boolean bindRecords() {
        if (!super.bindRecords()) {
            return false;
        }
        // headerView is used without a null check, so initViews must have found R.id.topic_head
        // before records are bound.
        if (!topicRecord.mNeedHeader) {
            headerView.setVisibility(View.GONE);
            return true;
        }
        headerView.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public List<StatusViewBinder.ExposureItem> createItemBinders() {
        List<StatusViewBinder.ExposureItem> result = new ArrayList<>();
        // The cast assumes the view at R.id.left_item implements ExposureItem.
        result.add((StatusViewBinder.ExposureItem) findViewById(R.id.left_item));
        return result;
    }

    protected int getItemPosition() {
        return getDataPosition() - 1;
    }
}
