/*
 * Declares a fluent writer of report parameters. Each put method returns the builder so calls can
 * chain, and fills either a string map or a JSONObject. toJson then turns a finished map into the
 * final JSONObject.
 */
package com.vivo.analytics.report.params;

import java.util.Map;

import org.json.JSONObject;

/**
 * Describe: 报表参数生成器
 */
public interface ReportParamBuilder {
    // 以下方法将参数放到Map中
    ReportParamBuilder putString(Map<String, String> params, String key, String value);

    /**
     * The tag comes before the key here, but after the entry in putEntryWithTag.
     */
    ReportParamBuilder putStringWithTag(Map<String, String> params, String tag, String key, String value);

    ReportParamBuilder putEntry(Map<String, String> params, Map.Entry<String, String> entry);

    ReportParamBuilder putEntryWithTag(Map<String, String> params, Map.Entry<String, String> entry,String tag);

    ReportParamBuilder putAll(Map<String, String> params, Map<String, String> source);

    // 以下方法将参数放到JSONObject中
    ReportParamBuilder putInt(JSONObject params, String key, int value);

    /**
     * None of these methods declares JSONException, so an implementation must catch org.json's
     * checked exception itself.
     */
    ReportParamBuilder putLong(JSONObject params, String key, long value);

    ReportParamBuilder putJsonString(JSONObject params, String key, String value);

    ReportParamBuilder putJsonObject(JSONObject params, String key, JSONObject value);

    ReportParamBuilder putJsonEntry(JSONObject params, Map.Entry<String, String> entry);

    ReportParamBuilder putJsonMap(JSONObject params, Map<String, String> source);

    /**
     * 生成最终的JSONObject对象数据
     */
    JSONObject toJson(Map<String, String> params);
}
