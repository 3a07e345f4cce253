/*
 * Shared JSON helpers for response parsers. Each helper parses the response text again with
 * org.json and, where relevant, checks the top-level boolean result before reading value as an
 * array or object, or reading reqId or a named boolean. On empty input or a parse exception, every
 * helper returns null, false or the string "null", usually after logging, so callers test the
 * return value instead of catching. The class also holds download report data, which it hands out
 * through newDownloadReportData. It provides an app skip rule, and a pass that removes apps from a
 * list and records them into the inherited ext module report.
 */
package app.parser;

import android.text.TextUtils;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.DownloadReportData;
import com.vivo.appstore.model.jsondata.ReportAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonParserUtil;

import app.report.SspTrackFilter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseJsonParser<T> extends BaseParser<T> {
    private DownloadReportData reportData;

    /**
     * Walks the list from offset and moves out every non-null app with package status 4 whose open
     * type isn't 1. Each moved app is added to the returned list and to extModuleInfo with status
     * "1". Returns null when the list is empty or the offset is out of range, and otherwise
     * returns a list that may be empty.
     */
    private List<BaseAppInfo> extractReportedApps(List<BaseAppInfo> entityArray, int offset) {
        BaseAppInfo info = null;
        if (!GeneralUtils.isEmptyList(entityArray) && offset >= 0 && offset < entityArray.size()) {
            AppLog.logDebugWithTag("BaseJsonParser", "pkgs: " + entityArray.size() + " startIndex:" + offset);
            List<BaseAppInfo> infos = new ArrayList<>();
            for (int i = offset; i < entityArray.size(); i++) {
                info = entityArray.get(i);
                if (info != null) {
                    if (info.getPackageStatus() == 4
                            && 1 != info.getOpenType()) {
                        infos.add(info);
                        addAppReport(extModuleInfo, "1",
                                ReportAppInfo.generateReportMap(info));
                        // Removing at i shifts the next element into slot i, so i steps back to
                        // avoid skipping it. For [A(4), B(4), C(0)], both A and B are moved out
                        // and only C remains.
                        entityArray.remove(i);
                        i--;
                    }
                }
            }
            AppLog.logDebugWithTag("BaseJsonParser", "pkgs: " + entityArray.size() + " startIndex:" + offset + " infos:" + infos.size());
            return infos;
        }
        return null;
    }

    /**
     * Reads the boolean named by warnInfo from the top-level object. Empty or malformed text gives
     * false.
     */
    public boolean checkBooleanField(String data, String warnInfo) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            return JsonParserUtil.getBoolean(warnInfo, jsonObject);
        } catch (Exception e) {
            AppLog.logThrowable("BaseJsonParser", e);
            return false;
        }
    }

    /**
     * 取得下载上报信息的副本。
     *
     * @return the reportData
     */
    public DownloadReportData getReportData() {
        // No data set yet gives null rather than an empty object.
        if (reportData == null) {
            return null;
        }
        return reportData.newDownloadReportData();
    }

    /**
     * Returns the literal string "null", not a null reference, when the text is empty or
     * unparsable or has no non-empty reqId.
     */
    public String parseReqId(String data) {
        if (TextUtils.isEmpty(data)) {
            return "null";
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            String reqId = JsonParserUtil.getString("reqId", jsonObject);
            if (!TextUtils.isEmpty(reqId)) {
                return reqId;
            }
        } catch (Exception e) {
            AppLog.logErrorException("BaseJsonParser", e.getMessage(), e);
        }
        return "null";
    }

    public boolean isResultOk(String responseData) {
        if (TextUtils.isEmpty(responseData)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(responseData);
            return JsonParserUtil.getBoolean("result", jsonObject);

        } catch (Exception e) {
            AppLog.logThrowable("BaseJsonParser", e);
            return false;
        }
    }


    /**
     * The value field must be a JSON object, and it is read before result is checked, so a missing
     * value ends in the exception path and returns null.
     */
    public JSONArray parseAppsArray(String responseData) {
        if (TextUtils.isEmpty(responseData)) {
            return null;
        }
        try {
            JSONArray apps = null;
            JSONObject jsonObject = new JSONObject(responseData);
            JSONObject obj = jsonObject.getJSONObject("value");
            boolean result = JsonParserUtil.getBoolean("result",
                    jsonObject);
            if (result) {
                apps = JsonParserUtil.getJSONArray("apps", obj);
            }
            return apps;
        } catch (Exception e) {
            AppLog.logThrowable("BaseJsonParser", e);
        }
        return null;
    }

    /**
     * Reads value as an array only when result is true. A false result returns null without
     * logging.
     */
    public JSONArray parseValueArray(String responseData) {
        if (TextUtils.isEmpty(responseData)) {
            return null;
        }
        try {
            JSONArray obj = null;
            JSONObject jsonObject = new JSONObject(responseData);
            boolean result = JsonParserUtil.getBoolean("result",
                    jsonObject);
            if (result) {
                obj = JsonParserUtil.getJSONArray("value", jsonObject);
            }
            return obj;
        } catch (Exception e) {
            AppLog.logThrowable("BaseJsonParser", e);
        }
        return null;
    }


    /**
     * Uses getJSONObject, so a true result with a missing or non-object value throws, is logged,
     * and gives null.
     */
    public JSONObject parseResultValueObject(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject resultValue = new JSONObject(data);
            boolean result = JsonParserUtil.getBoolean("result",
                    resultValue);

            JSONObject obj = null;
            if (result) {
                obj = resultValue.getJSONObject("value");
            }
            return obj;
        } catch (Exception e) {
            AppLog.logError("BaseJsonParser", "getResultValueObj Exception:" + e.toString());
        }
        return null;
    }

    /**
     * 功能：解析Value块
     *
     * @param data 为全部的Json块
     * @return 本段Value块的JsonObject对象
     */
    public JSONObject parseValueObject(String data) {
        // Same contract as parseResultValueObject, except that value is read through
        // JsonParserUtil.getJSONObjectField instead of getJSONObject.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject resultValue = new JSONObject(data);
            boolean result = JsonParserUtil.getBoolean(
                    "result", resultValue);

            JSONObject valueObj = null;
            if (result) {
                valueObj = JsonParserUtil.getJSONObjectField(
                        "value", resultValue);
            }
            return valueObj;
        } catch (Exception e) {
            AppLog.logThrowable("BaseJsonParser", e);
        }
        return null;
    }

    /**
     * 取得;分割字段的字符串数组
     */
    public static List<String> parseSemicolonList(JSONObject obj, String key) {
        // A null object or an empty field gives null, not an empty list. Empty pieces are dropped,
        // so "a;;b;" gives [a, b].
        if (obj == null) {
            return null;
        }
        String orig = JsonParserUtil.getString(key, obj);
        if (TextUtils.isEmpty(orig)) {
            return null;
        } else {
            String[] strs = orig.split(";");
            List<String> list = new ArrayList<String>();
            for (String s : strs) {
                if (!TextUtils.isEmpty(s)) {
                    list.add(s);
                }
            }
            return list;
        }
    }

    public void setReportData(DownloadReportData reportData) {
        this.reportData = reportData;
    }

    @Override
    public T parseError(String errorData) {
        // The default only logs the text and returns null. Subclasses override it to build their
        // entity.
        AppLog.logDebugWithTag("BaseJsonParser", "jsonData" + errorData);
        return null;
    }

    /**
     * Returns true for null. Apps for which SspTrackFilter.hasSspExtensionParam holds are skipped
     * only when their open type isn't 1 and their package status is 4. All other apps are skipped
     * whenever their package status is not 0.
     */
    protected final boolean shouldSkipApp(BaseAppInfo app) {
        if (app == null) {
            return true;
        }
        if (SspTrackFilter.hasSspExtensionParam(app)) {
            if (1 == app.getOpenType()) {
                return false;
            } else {
                return 4 == app.getPackageStatus();
            }
        }
        return app.getPackageStatus() != 0;
    }

    /**
     * Extracts from index 0 and discards the returned list, so callers see only the in-place
     * removals and the added report entries.
     */
    protected final void reportAndRemoveApps(List<BaseAppInfo> entityArray) {
        extractReportedApps(entityArray, 0);
    }
}
