/*
 * Shows a topic as a grid of three app items with an optional header made of an icon, a title and
 * a "more" link. The three item views come from fixed layout ids. After the records bind, the
 * header is shown or hidden according to the record's mNeedHeader. Tapping "more" reports a click
 * and opens the topic's app list page. Exposure builds a header event only while the icon is
 * visible, and it also reports an app-list exposure for the record list.
 */
package com.vivo.appstore.viewbinder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.R;
import applist.AppListRouter;
import app.analytics4.DataAnalyticsReporter;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.utils.BoolStringUtils;
import com.vivo.appstore.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeGridTopicItemBinder extends HomeBaseItemsBinder implements View.OnClickListener {
    private View headerView;
    private ImageView iconView;
    private TextView titleView;
    private TextView moreView;

    public HomeGridTopicItemBinder(ViewGroup parent, int layoutRes) {
        super(parent, layoutRes);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        headerView = findView(R.id.header_layout);
        iconView = (ImageView) findView(R.id.topic_icon);
        titleView = (TextView) findView(R.id.topic_title);
        moreView = (TextView) findView(R.id.topic_more);
        // Only a layout that has the more view gets the click listener.
        if (moreView != null) {
            moreView.setOnClickListener(this);
        }
    }

    @Override
    public boolean bindRecords() {
        // When no records were bound the header keeps whatever visibility it had before.
        if (!super.bindRecords()) {
            return false;
        }
        if (!topicRecord.mNeedHeader) {
            hideHeader();
        } else {
            showHeader();
        }
        return true;
    }

    @Override
    public List<StatusViewBinder.ExposureItem> createItemBinders() {
        List<StatusViewBinder.ExposureItem> itemBinders = new ArrayList<>();
        // The order of these ids fixes slot order: record 0 goes to index1, record 1 to index2 and
        // record 2 to index3. Later records get no slot.
        itemBinders.add((StatusViewBinder.ExposureItem) findView(R.id.index1));
        itemBinders.add((StatusViewBinder.ExposureItem) findView(R.id.index2));
        itemBinders.add((StatusViewBinder.ExposureItem) findView(R.id.index3));
        return itemBinders;
    }

    protected int getModulePosition() {
        // One less than the list position: list position 5 reports module_pos 4.
        return getListPosition() - 1;
    }

    private void showHeader() {
        headerView.setVisibility(View.VISIBLE);
        titleView.setText(topicRecord.mTitle);
        iconView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        moreView.setVisibility(View.VISIBLE);
    }

    private void hideHeader() {
        headerView.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        moreView.setVisibility(View.GONE);
    }

    @Override
    public TraceEvent getExposureEvent() {
        // The parent's result is not used; this method builds its own event.
        super.getExposureEvent();
        boolean needDataNt = interceptPierceData == null || interceptPierceData.getExternalBooleanParam("data_nt", true);
        TraceEvent traceEvent = null;
        // The header event is built only while the header is shown. Otherwise traceEvent stays
        // null, but the app-list exposure below still runs.
        if (iconView != null && iconView.getVisibility() == View.VISIBLE) {
            traceEvent = DataAnalyticsReporter.createTraceEvent("003|004|02|010", false, true, new String[]{
                            "topic_id", "module_pos", "data_nt", "alg_message"},
                    new String[]{String.valueOf(topicRecord.mId),
                            String.valueOf(getModulePosition()), BoolStringUtils.toFlag(!needDataNt),
                            topicRecord.mRequestId}, false);
        }
        // The item list is rebuilt from the layout ids only to check that it is not empty. The
        // report below sends the whole record list.
        List<StatusViewBinder.ExposureItem> items = createItemBinders();
        List<BaseAppInfo> list = topicRecord.getRecordList();
        if (ListUtils.isEmpty(items) || list == null) {
            // Returning here drops the header event even if one was built above.
            return null;
        }
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("topic_type", String.valueOf(topicRecord.mStyle));
        // topic_pos is the raw list position, while the header event's module_pos subtracts one.
        paramMap.put("topic_pos", String.valueOf(getListPosition()));
        paramMap.put("topic_id", String.valueOf(topicRecord.mId));
        paramMap.put("alg_message", topicRecord.mRequestId);
        DataAnalyticsReporter.reportAppListExposure("003|015|02|010", list, null, null, paramMap, false);
        return traceEvent;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.topic_more) {
            if (topicRecord != null) {
                // The click is reported against the topic's last record, tagged with the topic id.
                DataAnalyticsReporter.reportAppClick("003|016|01|010", topicRecord.getRecordAtLastIndex(),
                        new String[]{"topic_id"},
                        new String[]{String.valueOf(topicRecord.mId)},
                        false, true, true, true, false);
                InterceptPierceData data = new InterceptPierceData();
                // The list page gets origin 4, the topic title, the content id and this binder's
                // item position.
                data.setmOrigin(4);
                data.setmTitle(topicRecord.mTitle);
                data.setmContentId(topicRecord.mId);
                data.setmListPos(getItemPosition());
                AppListRouter.startTopicAppListPage(getItemView().getContext(), data);
            }
        }
    }
}
