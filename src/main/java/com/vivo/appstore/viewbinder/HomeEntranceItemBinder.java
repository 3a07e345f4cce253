/*
 * Shows one home-page entrance tile with an icon and a title. On click it opens a destination
 * chosen by the entrance's type string and then reports a click event. bindData stores the
 * entrance, a 1-based position and a content id string, and both the exposure event and the click
 * report reuse them, so bindData must run before either. The last loaded icon URL is kept as a
 * view tag, so rebinding with the same URL skips the reload.
 */
package com.vivo.appstore.viewbinder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.AllTopicListActivity;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.activity.CategoryNewActivity;
import com.vivo.appstore.activity.TopicAppListActivity;
import app.image.ImageLoader;
import app.analytics4.DataAnalyticsReporter;
import app.analytics4.DownloadFromReporter;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.DownloadReportData;
import com.vivo.appstore.model.data.EntranceItem;
import com.vivo.appstore.model.data.InterceptPierceData;
import app.prefs.PrefsRegistry;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.BoolStringUtils;
import com.vivo.appstore.utils.ClickUtils;
import com.vivo.appstore.view.SaveModeIconView;
import com.vivo.appstore.web.WebActivity;

import ixvira.IxviRaManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeEntranceItemBinder extends ItemViewBinder implements View.OnClickListener {
    private EntranceItem entranceData;
    private ImageView iconView;
    private TextView titleView;
    /**
     * One-based position, that is getItemPosition() plus one, used in click destinations and in
     * analytics payloads.
     */
    private int position;
    /**
     * Decimal content id, or the literal string "null" when the id is zero or negative. It is used
     * only for analytics; navigation uses the numeric id.
     */
    private String contentId;

    public HomeEntranceItemBinder(ViewGroup parent, int layoutRes) {
        super(parent, layoutRes);
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        // Any other data returns early and leaves the fields from the previous bind in place.
        if (!(data instanceof EntranceItem)) {
            AppLog.debug("AppStore.HomeEntranceItemBinder", "data is not BaseAppInfo");
            return;
        }
        entranceData = (EntranceItem) data;
        // For example the third tile, item position 2, reports position 3.
        position = getItemPosition() + 1;
        contentId = entranceData.contentId > 0 ? String.valueOf(entranceData.contentId) : "null";
        titleView.setText(entranceData.title);
        String cacheUrl = (String) iconView.getTag(R.id.icon_tag_img_url);
        String iconUrl = entranceData.iconUrl;
        // only reload the icon when the url differs from the one already shown
        if (TextUtils.isEmpty(cacheUrl) || !cacheUrl.equals(iconUrl)) {
            ImageLoader.getInstance().loadWithDefaultOptions(context, iconView, iconUrl);
            // The URL is stored after the load request, so the next bind with the same URL finds
            // it in the tag and does not load again.
            iconView.setTag(R.id.icon_tag_img_url, iconUrl);
        }
    }

    @Override
    protected void initViews(View view) {
        iconView = (SaveModeIconView) view.findViewById(R.id.icon);
        titleView = view.findViewById(R.id.text);
        // The whole tile is the click target.
        view.setOnClickListener(this);
    }

    @Override
    public TraceEvent getExposureEvent() {
        // If building the JSON throws, sc_list is sent as an empty string and the event is still
        // created.
        String jsonPosition = "";
        try {
            JSONObject object = new JSONObject();
            object.put("content_id", contentId);
            object.put("content_type",entranceData.type);
            object.put("position", position);
            jsonPosition = object.toString();
        } catch (JSONException e) {
            AppLog.error("AppStore.HomeEntranceItemBinder", e.getMessage());
        }
        // Defaults to true when there is no pierce data or the param is absent. The negated value
        // is the one reported as data_nt.
        boolean needDataNt = interceptPierceData == null || interceptPierceData.getExternalBooleanParam("data_nt", true);
        return DataAnalyticsReporter.createTraceEvent("003|012|02|010", false, true, new String[]{
                        "data_nt", "sc_list"},
                new String[]{BoolStringUtils.toFlag(!needDataNt), jsonPosition},false);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before any navigation or reporting.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // With no entrance or an empty type there is no destination, and the click report below is
        // skipped as well.
        if (entranceData == null || TextUtils.isEmpty(entranceData.type)) {
            return;
        }
        AppLog.debugParams("AppStore.HomeEntranceItemBinder", "onClick mEntranceData:", entranceData);
        switch (entranceData.type) {
            case "topic": {
                // Topic entrances open the topic list with origin 7, the entrance id, the tile
                // position and the entrance's install filter.
                InterceptPierceData interceptPierceData = new InterceptPierceData();
                interceptPierceData.setmOrigin(7);
                interceptPierceData.setmContentId(entranceData.contentId);
                interceptPierceData.setmListPos(position);
                interceptPierceData.addExternalParam("installFilter", entranceData.installFilter);
                TopicAppListActivity.launch(context, interceptPierceData);
                break;
            }
            case "appDetail": {
                // App detail opens with a download report marked as coming from "operation" and
                // carrying the tile position.
                DownloadReportData downloadReportData = new DownloadReportData();
                DownloadFromReporter.applyPageFrom(downloadReportData, "operation", 1);
                downloadReportData.addParams("position", String.valueOf(position));
                AppDetailJumpData appDetailJumpData = new AppDetailJumpData(entranceData.contentId);
                appDetailJumpData.setSource(entranceData.source);
                appDetailJumpData.setDownloadReportData(downloadReportData);
                AppDetailActivity.start(context, appDetailJumpData);
                break;
            }
            case "h5Topic":
                // The query string carries position and origin; the third tile sends
                // "position=3&origin=7".
                WebActivity.launchWebActivity(context, entranceData.linkUrl, entranceData.contentId, "position=" + position + "&origin="
                        + 7);
                break;
            case "appCategory":
            case "gameCategory":
            case "appTop":
            case "gameTop":
            case "appFeature":
            case "appNew":
            case "gameFeature":
            case "gameNew":
                // 需要跳转到某个tab的，统一处理
                PrefsRegistry.getDefaultPrefs().putString("com.vivo.appstore.KEY_JUMP_TAB_INDEX", entranceData.type);
                break;
            case "h5Summary":
                AllTopicListActivity.start(context);
                break;
            case "appCategorySummary":
            case "gameCategorySummary":
                // 跳转到某个tab的，统一处理
                PrefsRegistry.getDefaultPrefs().putString("com.vivo.appstore.KEY_JUMP_TAB_INDEX", entranceData.type);
                // Category summaries store the same key and also start the category page, titled
                // with the entrance title.
                CategoryNewActivity.startCategoryNewActivity(context, entranceData.title);
                break;
            case "recommendDeeplink":
                AppLog.debug("AppStore.HomeEntranceItemBinder","need goto the new recommend page activity");
                // A deeplink with an empty link URL does nothing, but the click is still reported.
                if (!TextUtils.isEmpty(entranceData.linkUrl)) {
                    Uri uri = Uri.parse(entranceData.linkUrl);
                    IxviRaManager.startDeepLink(context, uri);
                }
                break;
        }
        // Reached for every type, including types that matched no case, so each click that passed
        // the checks above is reported with position, type and content id.
        DataAnalyticsMap map = DataAnalyticsMap.newInstance()
                .putPosition(position)
                .putKeyValue("content_type", entranceData.type)
                .putKeyValue("content_id", contentId);
        // The map and its clone are passed as two separate arguments, so they are distinct
        // objects.
        DataAnalyticsReporter.reportClickEvent("003|012|01|010", true, true, map, map.clone(), false);
    }

}
