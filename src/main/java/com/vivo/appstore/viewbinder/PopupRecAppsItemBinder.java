/*
 * Binds one app in a popup recommendation list where the user ticks apps to select them: icon,
 * title, and a checkbox that mirrors the app's checked flag. bindData builds client track JSON for
 * page 075 and stores it, along with the row position, on the app. getExposureEvent later copies
 * these into the exposure payload. A tap on the row flips the flag, updates the checkbox and posts
 * an AppItem on EventBus. bindData must run before exposure or clicks, because both read appInfo.
 */
package com.vivo.appstore.viewbinder;

import app.eventbus.EventBus;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics4.DataAnalyticsReporter;
import app.model2.AppItem;
import app.image.ImageLoader;
import app.report.SspReportUtils;
import app.analytics3.AnalyticsReporter;
import com.torviria.widget.selection.VCheckBox;
import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.R;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.SSPInfo;
import com.vivo.appstore.utils.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupRecAppsItemBinder extends ItemViewBinder implements View.OnClickListener {
    private static final String TAG = "PopupRecAppsItemBinder";

    private ImageView icon;
    private VCheckBox checkBox;
    private TextView title;
    private BaseAppInfo appInfo;

    public PopupRecAppsItemBinder(ViewGroup parent, int instanceId) {
        super(parent, instanceId);
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        if (!(data instanceof BaseAppInfo)) {
            AppLog.logDebugWithTag(TAG, "data is not baseAppInfo");
            return;
        }
        appInfo = (BaseAppInfo) data;
        // The track info is rebuilt on every bind from the current position, so a row that is
        // bound again reports its new position.
        String clientTrackInfo =
                AnalyticsReporter.getInstance().buildPageJson(
                        "1",
                        0,
                        "075",
                        null,
                        String.valueOf(getPosition()),
                        appInfo.getClientReqId());
        appInfo.setClientTrackInfo(clientTrackInfo);
        appInfo.getSSPInfo().setPosition(getPosition());
        ImageLoader.getInstance().loadDefaultWhiteIcon(context, 1, icon,
                appInfo.getAppGifIconUrl(), appInfo.getAppIconUrl());
        title.setText(appInfo.getAppTitle());
        checkBox.setChecked(appInfo.isPackageChecked());
    }

    @Override
    protected void initViews(View itemView) {
        icon = itemView.findViewById(R.id.app_icon);
        checkBox = itemView.findViewById(R.id.cb_popup);
        title = itemView.findViewById(R.id.app_title);
        itemView.setOnClickListener(this);
    }

    /**
     * Packs the app id, position, package, algorithm and track params, SSP extension param and
     * client track info into one JSON string, which is sent as the applist value. A JSONException
     * is logged and leaves applist as an empty string.
     */
    @Override
    public TraceEvent getExposureEvent() {
        AppLog.logDebugWithTag(TAG, "onItemExposure , " + appInfo);
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", appInfo.getAppId());
            jsonObject.put("position", getPosition());
            jsonObject.put("package", appInfo.getAppPkgName());
            jsonObject.put("ai_mapContext", appInfo.getAlgBuried());
            jsonObject.put("trackParam", appInfo.getTrackParam());
            SSPInfo sspInfo = appInfo.getSSPInfo();
            // When SSP info is missing, extensionParam stays null. JSONObject.put with a null
            // value removes the key, so the payload simply omits it.
            String extensionParam = null;
            if(sspInfo != null){
                extensionParam = sspInfo.getExtensionParam();
            }
            jsonObject.put("extensionParam", extensionParam);
            jsonObject.put("cpdbus", new JSONObject(SspReportUtils.buildCpdEventMap("05")));
            jsonObject.put("client_track_info", appInfo.getClientTrackInfo());
            data = jsonObject.toString();
        } catch (JSONException e) {
            AppLog.logError(TAG, e.getMessage());
        }
        return DataAnalyticsReporter.buildTraceEventLegacy("075|002|02|010", false,
                true, new String[]{"popup_id", "applist", "alg_message"},
                new String[]{appInfo.getPopupId(), data, appInfo.getAlgMessage()}, false);
    }

    @Override
    public void onClick(View v) {
        // The flag is flipped first and the checkbox follows it, so the posted AppItem carries the
        // new state.
        appInfo.setPackageChecked(!appInfo.isPackageChecked());
        checkBox.setChecked(appInfo.isPackageChecked());
        EventBus.getDefault().post(new AppItem(appInfo.getAppPkgName(), appInfo, appInfo.isPackageChecked()));
    }
}
