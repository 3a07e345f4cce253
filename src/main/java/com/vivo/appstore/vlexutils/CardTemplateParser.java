/*
 * Parses pages of the card template list and hands the full set to VlexTemplateManager. Each
 * page's entries become VlexTemplates added to the static templateList, which is shared across
 * parser instances, so requestTemplates can fetch the next page with a fresh parser and the pages
 * still add up. After the last page it counts templates whose code or version differs from the
 * engine's stored record, saves that count, resets the downloaded count to zero, saves every
 * template's raw JSON for TemplateDownloadTriggerManager to replay, updates the manager and starts
 * a new list.
 */
package com.vivo.appstore.vlexutils;

import android.text.TextUtils;

import com.evmerel.appstore.vlex.common.log.VlexLogger;
import com.evmerel.appstore.vlex.core.model.VlexTemplate;
import com.evmerel.appstore.vlex.engine.VlexEngine;
import com.evmerel.appstore.vlex.manager.VlexTemplateManager;
import com.vivo.appstore.model.jsondata.CardTemp;
import com.vivo.appstore.model.jsondata.Template;
import com.vivo.appstore.model.jsondata.TemplateEntity;
import com.vivo.appstore.net.NetRequest;
import com.vivo.appstore.net.NetUrls;
import com.vivo.appstore.net.ResponseParser;
import com.vivo.appstore.prefs.PreferenceEditor;
import com.vivo.appstore.prefs.PreferenceManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.GsonUtils;
import com.vivo.appstore.utils.JsonUtils;
import com.vivo.reactivestream.CommonSubscriber;
import com.vivo.reactivestream.scheduler.SchedulerProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardTemplateParser implements ResponseParser {
    /**
     * Collects templates across the pages of one fetch; it is replaced by a fresh list once the
     * last page is handed over.
     */
    public static List<VlexTemplate> templateList = new ArrayList<>();

    /**
     * 判断需要下载的模板的个数
     */
    private int countNeedDownloadTemplates(List<VlexTemplate> templates) {
        int countNeedDownloadTemplates = 0;
        String spString = VlexEngine.getInstance().getSharedPreferences().getString("sp_card_templates", "");
        // With nothing stored, every template counts as needing a download.
        if (TextUtils.isEmpty(spString)) {
            return templates.size();
        }
        JSONArray contentJsonArray;
        try {
            Map<String, Integer> localTemplateInfoList = new HashMap<>();
            contentJsonArray = new JSONArray(spString);
            if (contentJsonArray.length() > 0) {
                for (int i = 0; i < contentJsonArray.length(); i++) {
                    // Each stored entry is itself a JSON string, parsed one by one.
                    String item = (String) contentJsonArray.get(i);
                    JSONObject itemJson = new JSONObject(item);
                    String templateCode = JsonUtils.getString("templateCode", itemJson);
                    int tempVer = JsonUtils.getInt("tempVer", itemJson);
                    localTemplateInfoList.put(templateCode, tempVer);
                }
            }
            for (VlexTemplate template : templates) {
                if (!localTemplateInfoList.containsKey(template.getTemplateCode())
                        || template.getVersion() != localTemplateInfoList.get(template.getTemplateCode())) {
                    countNeedDownloadTemplates++;
                }
            }
        } catch (JSONException e) {
            AppLog.warn("CardTemplateParser", "isNeedDownloadTemplates exception::", e);
        }
        return countNeedDownloadTemplates;
    }

    public static VlexTemplate convertToVlexTemplate(CardTemp item) {
        if (item == null) {
            return null;
        }
        // The raw JSON uses the same keys that TemplateDownloadTriggerManager.parseTemplateInfo
        // reads back, with zipSize stored as templateSize.
        JSONObject json = new JSONObject();
        try {
            json.put("templateId", item.templateId);
            json.put("templateCode", item.templateCode);
            json.put("version", item.version);
            json.put("templateUrl", item.templateUrl);
            json.put("templateName", item.templateName);
            json.put("templateSize", item.zipSize);
        } catch (JSONException e) {
            AppLog.warn("CardTemplateParser", "JsonException e:: ", e);
        }
        // Built from the item's fields directly, so a failure filling the JSON above still yields
        // a template, only with partial raw JSON.
        VlexTemplate template = new VlexTemplate(item.templateId,
                item.templateCode,
                item.templateName,
                item.version,
                item.templateUrl);
        template.setRawJson(json.toString());
        template.setTemplateSize(item.zipSize);
        AppLog.logValues("CardTemplateParser", "templateType", item.templateCode,
                "templateVersion", item.version, "RawJson", json.toString());
        return template;
    }

    @Override
    public Object parseData(String result) {
        // An empty response clears the manager's templates by passing null; a body that parses to
        // no entity or no value returns null and leaves the manager alone.
        if (TextUtils.isEmpty(result)) {
            VlexLogger.debug("CardTemplateParser", "parseData, result json is null");
            VlexTemplateManager.getInstance().updateTemplates(null);
            return null;
        }
        PreferenceEditor editor = PreferenceManager.getDefault();
        TemplateEntity templateResult = GsonUtils.fromJson(result, TemplateEntity.class);
        if (templateResult == null || templateResult.value == null) {
            AppLog.debug("CardTemplateParser", "templateResult is null");
            return null;
        }
        AppLog.logValues("CardTemplateParser", "parseData, result is ", templateResult.result,
                "msg is ", templateResult.msg);
        // Holds the list as it is now; on the last page the field is replaced below, but this
        // reference still points to the full list handed to the manager.
        List<VlexTemplate> parsedTemplates = templateList;
        // A response with result false writes nothing and returns the list as collected so far.
        if (templateResult.result) {
            Template tempInfo = templateResult.value;
            List<CardTemp> tempList = tempInfo.tempList;
            if (!CommonUtils.isEmpty(tempList)) {
                for (int i = 0; i < tempList.size(); i++) {
                    VlexTemplate template = convertToVlexTemplate(tempList.get(i));
                    templateList.add(template);
                }
                // While pages remain, the next one is requested and the list keeps growing; the
                // handover happens only on a page with records whose pageNo is no longer below
                // maxPage.
                if (templateResult.pageNo < templateResult.maxPage) {
                    requestTemplates(templateResult.pageNo + 1);
                } else {
                    int needDownloadTemplateNum = countNeedDownloadTemplates(templateList);
                    editor.putInt("KEY_NEED_DOWNLOAD_TEMPLATE_NUM",
                            needDownloadTemplateNum);
                    JSONArray lastRequestTemplateList = new JSONArray();
                    for (VlexTemplate template : templateList) {
                        lastRequestTemplateList.put(template.getRawJson());
                    }
                    // Resetting the downloaded count lets isNeedDownloadTemplates compare the
                    // fresh needed count against zero.
                    editor.putInt("KEY_ALREADY_DOWNLOAD_TEMPLATE_NUM", 0);
                    editor.putString("KEY_LAST_REQUEST_TEMPLATE_LIST",
                            lastRequestTemplateList.toString());
                    VlexTemplateManager.getInstance().updateTemplates(templateList);
                    templateList = new ArrayList<>();
                }
            }
            // Written after every successful page, even one with no records, so the request
            // interval and lvUpdateTime restart from here.
            editor.putLong("KEY_LAST_TEMPLATE_INFO_REQUEST_TIME",
                    System.currentTimeMillis());
            editor.putLong("KEY_LAST_MODIFY_TEMPLATE_TIME",
                    tempInfo.lvUpdateTime);
        }
        return parsedTemplates;
    }

    /**
     * Sends the version and page index. The new parser instance shares the static list, and the
     * subscriber only logs the outcome.
     */
    public void requestTemplates(int pageNo) {
        Map<String, String> params = new HashMap<>();
        AppLog.debug("CardTemplateParser", NetUrls.TEMPLATE_LIST_URL);
        params.put("ver", String.valueOf(6150001));
        params.put("pageIndex", String.valueOf(pageNo));
        NetRequest.create(NetUrls.TEMPLATE_LIST_URL,
                0,
                new CardTemplateParser(),
                params)
                .subscribeOn(SchedulerProvider.getScheduler())
                .subscribe(
                        new CommonSubscriber() {
                            @Override
                            protected void complete() {
                                AppLog.debug("CardTemplateParser", "complete");
                            }

                            @Override
                            protected void error(Throwable t) {
                                AppLog.error("CardTemplateParser", "error", t);
                            }

                            @Override
                            protected void next(Object object) {
                                AppLog.logValues("CardTemplateParser", "next", object.toString());
                            }
                        });
    }
}
