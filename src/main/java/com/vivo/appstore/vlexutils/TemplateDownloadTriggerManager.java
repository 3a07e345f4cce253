/*
 * Decides, when an accepted trigger event arrives, whether to fetch the card template list again
 * or to replay the last fetched list. Every trigger first reports an analytics event. A fetch
 * happens when shouldDownloadTemplates allows it, and CardTemplateParser then stores the results.
 * Otherwise, if fewer templates are recorded as downloaded than were counted as needed, the raw
 * template JSON saved by the parser is read back into VlexTemplates and passed to
 * VlexTemplateManager again. The singleton is created lazily through SingletonHolder.
 */
package com.vivo.appstore.vlexutils;

import android.text.TextUtils;

import com.evmerel.appstore.vlex.core.model.VlexTemplate;
import com.evmerel.appstore.vlex.manager.VlexTemplateManager;
import com.vivo.appstore.AppStoreApplication;
import app.analytics4.DataAnalyticsReporter;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.net.NetRequest;
import com.vivo.appstore.net.NetUrls;
import com.vivo.appstore.prefs.PreferenceManager;
import com.vivo.appstore.trigger.TriggerEvent;
import com.vivo.appstore.trigger.TriggerListener;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.JsonUtils;
import com.vivo.appstore.utils.NetworkUtils;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.reactivestream.CommonSubscriber;
import com.vivo.reactivestream.scheduler.SchedulerProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateDownloadTriggerManager implements TriggerListener {
    private static SingletonHolder<TemplateDownloadTriggerManager> instanceHolder =
            new SingletonHolder<TemplateDownloadTriggerManager>() {
                @Override
                protected TemplateDownloadTriggerManager newInstance() {
                    AppLog.debug("TemplateDownloadTriggerManager", "new Instance TemplateDownloadTriggerManager");
                    return new TemplateDownloadTriggerManager();
                }
            };

    public static TemplateDownloadTriggerManager getInstance() {
        return instanceHolder.getInstance();
    }

    @Override
    public boolean canTrigger(TriggerEvent triggerEvent) {
        // Accepts only the five listed event types; all others are ignored.
        int type = triggerEvent.getType();
        return type == 7 ||
                type == 8 ||
                type == 15 ||
                type == 17 ||
                type == 11;
    }

    @Override
    public void onTrigger(TriggerEvent triggerEvent) {
        // Reported before any check, so it counts every trigger, including ones that end up doing
        // nothing.
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.put("moduleType", "1");
        DataAnalyticsReporter.reportEvent("00339|010", false, map);
        if (shouldDownloadTemplates()) {
            Map<String, String> params = new HashMap<>();
            AppLog.debug("TemplateDownloadTriggerManager", NetUrls.TEMPLATE_LIST_URL);
            params.put("ver", String.valueOf(6150001));
            // Zero means no earlier successful response, so the field is left out; otherwise the
            // request carries the time saved by the parser. No pageIndex is sent here; later pages
            // are requested by the parser itself.
            long lvUpdateTime = PreferenceManager.getDefault().getLong("KEY_LAST_MODIFY_TEMPLATE_TIME", 0L);
            if (lvUpdateTime != 0L) {
                params.put("lvUpdateTime", String.valueOf(lvUpdateTime));
            }
            NetRequest.create(NetUrls.TEMPLATE_LIST_URL,
                    0,
                    new CardTemplateParser(),
                    params)
                    .subscribeOn(SchedulerProvider.getScheduler())
                    .subscribe(
                            new CommonSubscriber() {
                                @Override
                                protected void complete() {
                                    AppLog.debug("TemplateDownloadTriggerManager", "complete");

                                }

                                @Override
                                protected void error(Throwable t) {
                                    AppLog.error("TemplateDownloadTriggerManager", "error", t);

                                }

                                @Override
                                protected void next(Object object) {
                                    AppLog.logValues("TemplateDownloadTriggerManager", "next", object.toString());

                                }
                            });
        } else {
            AppLog.logValues("TemplateDownloadTriggerManager", "isNeedDownloadTemplates", isNeedDownloadTemplates());
            // Replays the saved list only while downloads are unfinished; a missing or empty saved
            // list changes nothing.
            if (isNeedDownloadTemplates()) {
                List<VlexTemplate> vlexTemplateList = loadLastRequestTemplates();
                if (!CommonUtils.isEmpty(vlexTemplateList)) {
                    VlexTemplateManager.getInstance().updateTemplates(vlexTemplateList);
                }
            }
        }
    }

    /**
     * Returns true without checks when shouldCheckNetwork is false. Otherwise both must hold: more
     * time than the stored interval has passed since the last request, and Wi-Fi or mobile data is
     * connected with that network allowed by its preference, which defaults to allowed.
     */
    private boolean shouldDownloadTemplates() {
        boolean shouldDownload = true;
        boolean timeFlag = false;
        boolean wifiFlag = false;
        boolean mobileDataFlag = false;
        // 不检查网络条件时默认需要请求模板
        if (NetworkUtils.shouldCheckNetwork()) {
            // 查看当前时间与上一次请求时间的间隔是否大于请求间隔(默认24h)
            long timeInterval =
                    Math.abs(System.currentTimeMillis() - PreferenceManager.getDefault().getLong("KEY_LAST_TEMPLATE_INFO_REQUEST_TIME", 0L));
            long refreshInterval = PreferenceManager.getDefault().getLong("KEY_TEMPLATE_INFO_REQUEST_INTERVAL_TIME", 86400000L);
            // The gap above is taken with Math.abs, so a clock set back also counts as elapsed
            // time. Example: last request 25 hours ago with the default interval gives timeFlag
            // true; with Wi-Fi connected the fetch goes ahead.
            if (timeInterval > refreshInterval) {
                timeFlag = true;
            }
            if (NetworkUtils.isWifiConnected(AppStoreApplication.a()) && PreferenceManager.getDefault().getBoolean("KEY_CAN_USE_WIFI_DOWNLOAD_TEMPLATE", true)) {
                wifiFlag = true;
            }
            if (NetworkUtils.isMobileConnected(AppStoreApplication.a()) && PreferenceManager.getDefault().getBoolean("KEY_CAN_USE_MOBILE_DOWNLOAD_TEMPLATE", true)) {
                mobileDataFlag = true;
            }
            AppLog.logValues("TemplateDownloadTriggerManager", "timeFlag", timeFlag,
                    "canWifi", wifiFlag, "canMobile", mobileDataFlag);
            // Either network flag is enough, but only together with timeFlag.
            if (!(timeFlag && (wifiFlag || mobileDataFlag))) {
                shouldDownload = false;
            }
        }
        return shouldDownload;
    }

    /**
     * Reads the keys written by CardTemplateParser.convertToVlexTemplate, keeping the object
     * itself as the raw JSON.
     */
    public VlexTemplate parseTemplateInfo(JSONObject jsonObject) {
        String templateCode = JsonUtils.getString("templateCode", jsonObject);
        String templateName = JsonUtils.getString("templateName", jsonObject);
        int templateId = JsonUtils.getInt("templateId", jsonObject);
        int version = JsonUtils.getInt("version", jsonObject);
        long templateSize = JsonUtils.getLong("templateSize", jsonObject);
        String templateUrl = JsonUtils.getString(
                "templateUrl", jsonObject);
        VlexTemplate template = new VlexTemplate(templateId,
                templateCode, templateName, version, templateUrl);
        template.setTemplateSize(templateSize);
        template.setRawJson(jsonObject.toString());
        return template;
    }

    /**
     * Returns null when nothing is saved, an empty list when the saved array is empty, and the
     * templates read before the first bad entry when parsing fails.
     */
    public List<VlexTemplate> loadLastRequestTemplates() {
        List<VlexTemplate> lastRequestTemplates = new ArrayList<>();
        String lastRequestTemplateInfo = PreferenceManager.getDefault().getString("KEY_LAST_REQUEST_TEMPLATE_LIST", "");
        AppLog.logValues("TemplateDownloadTriggerManager", "lastRequestTemplateInfo:", lastRequestTemplateInfo);
        if (TextUtils.isEmpty(lastRequestTemplateInfo)) {
            return null;
        }
        JSONArray contentJsonArray;
        try {
            contentJsonArray = new JSONArray(lastRequestTemplateInfo);
            if (contentJsonArray.length() > 0) {
                for (int i = 0; i < contentJsonArray.length(); i++) {
                    // Entries are JSON strings, because the parser stores each template's raw JSON
                    // as a string.
                    String item = (String) contentJsonArray.get(i);
                    JSONObject itemJson = new JSONObject(item);
                    lastRequestTemplates.add(parseTemplateInfo(itemJson));
                }
            }
        } catch (JSONException e) {
            AppLog.logException("getTemplateList exception::", e);
        }
        return lastRequestTemplates;
    }

    /**
     * 判断是否需要去下载模板
     */
    public boolean isNeedDownloadTemplates() {
        // Example: 3 needed and 1 already downloaded gives true. After a fresh fetch the parser
        // sets the downloaded count to 0, so any needed count above 0 gives true.
        int needDownloadNum = PreferenceManager.getDefault()
                .getInt("KEY_NEED_DOWNLOAD_TEMPLATE_NUM", 0);
        int alreadyDownloadNum = PreferenceManager.getDefault()
                .getInt("KEY_ALREADY_DOWNLOAD_TEMPLATE_NUM", 0);
        AppLog.logValues("TemplateDownloadTriggerManager", "needDownloadNum", needDownloadNum,
                "alreadyDownloadNum", alreadyDownloadNum);
        return alreadyDownloadNum < needDownloadNum;
    }

}
