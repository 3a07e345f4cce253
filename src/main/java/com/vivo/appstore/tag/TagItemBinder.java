/*
 * Binds one tag chip in the horizontal tag row and builds its exposure and click reports. Both
 * reports read the inherited pierce data under the keys id, package, update and data_nt, the same
 * keys TagRecycleView puts into its adapter's pierce data. They add the bound tag's id and title.
 * A click opens a ranking-list page when the tag was built as a ranking tag, and otherwise the
 * tag's app-list page.
 */
package com.vivo.appstore.tag;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics4.DataAnalyticsReporter;
import com.vivo.appstore.activity.TopAppListActivity;
import applist.AppListRouter;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.R;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.JumpTopAppListData;
import com.vivo.appstore.model.jsondata.AppTagEntity.AppTagInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.viewbinder.ItemViewBinder;

import org.json.JSONException;
import org.json.JSONObject;

public class TagItemBinder extends ItemViewBinder {

    private TextView tagNameView;
    private AppTagInfo tagInfo;

    public TagItemBinder(ViewGroup inflater, int layoutId) {
        super(inflater, layoutId);
    }

    @Override
    public TraceEvent getExposureEvent() {
        // The parent's event is built but discarded; the returned event carries the tag JSON as
        // its app-list payload, plus the update key.
        super.getExposureEvent();
        String json = "";
        // If any put throws, json stays empty and the event is still returned with that empty
        // payload.
        try {
            JSONObject tagJson = new JSONObject();
            tagJson.put("id",
                    interceptPierceData.getExternalParam("id"));
            tagJson.put("package",
                    interceptPierceData.getExternalStringParam("package"));
            tagJson.put("tag_id", tagInfo.getTagId());
            tagJson.put("tag_name", tagInfo.getTitle());
            tagJson.put("data_nt",
                    interceptPierceData.getExternalParam("data_nt"));
            json = tagJson.toString();
        } catch (JSONException e) {
            AppLog.logError("TagItemBinder", e.getMessage());
        }
        return DataAnalyticsReporter.buildTraceEventSimple(
                "014|010|02|010",
                false,
                false,
                DataAnalyticsMap.newInstance()
                        .putAppList(json)
                        .putUpdate(interceptPierceData.getExternalStringParam("update")));
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        AppLog.logDebugWithTag("TagItemBinder", data.toString());
        // Other data keeps the previously bound tag, which later clicks and exposures go on using.
        if (!(data instanceof AppTagInfo)) {
            AppLog.logDebugWithTag("TagItemBinder", "data is not ItemInfo");
            return;
        }
        tagInfo = (AppTagInfo) data;
        tagNameView.setText(tagInfo.getTagName());
    }

    @Override
    protected void initViews(final View itemView) {
        // Only a holder created at position 0 gets this: its container's params are replaced with
        // wrap-width, match-height params whose start margin is zero, which drops the start margin
        // on the first chip only.
        if (getPosition2() == 0){
            LinearLayout containerLayout = itemView.findViewById(R.id.parent);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMarginStart(0);
            containerLayout.setLayoutParams(params);
        }

        tagNameView = itemView.findViewById(R.id.name);
        tagNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Defaults to 0 when the id is absent. The same value is sent as the app id and
                // passed as a string to the tag list page.
                int id = interceptPierceData.getExternalIntegerParam("id", 0);
                DataAnalyticsReporter.reportEventPierceIntercept("014|010|01|010", true,
                        DataAnalyticsMap.newInstance()
                                .putAppId(id)
                                .putPackage(interceptPierceData.getExternalStringParam("package"))
                                .putUpdate(interceptPierceData.getExternalStringParam("update"))
                                .putKeyValue("tag_id", String.valueOf(tagInfo.getTagId()))
                                .putKeyValue("tag_name", tagInfo.getTitle()));

                // Ranking tags are the ones TagRecycleView builds from the app's category rank,
                // where typeId holds the rank name and categoryIndex holds the rank, so both go to
                // the top-list page.
                if (tagInfo.isTagRanking()) { // 榜单 Tags
                    TopAppListActivity.Companion.start(itemView.getContext(),
                            new JumpTopAppListData(
                                    false,
                                    tagInfo.getCategoryType(),
                                    tagInfo.getTypeId(),
                                    String.valueOf(tagInfo.getTagId()),
                                    interceptPierceData.getExternalStringParam("package"),
                                    tagInfo.getCategoryIndex()));
                } else {
                    AppListRouter.startTagAppListPage(
                            context, tagInfo, String.valueOf(id),
                            interceptPierceData.getExternalStringParam("package"));
                }
            }
        });
    }
}
