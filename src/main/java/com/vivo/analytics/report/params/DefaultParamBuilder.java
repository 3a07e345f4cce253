package com.vivo.analytics.report.params;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The report's param builder: empty keys and null values are left out, so a missing param never
 * goes up as "null"; JSON puts that fail are skipped.
 */
final class DefaultParamBuilder implements ReportParamBuilder {

    @Override
    public ReportParamBuilder putString(Map<String, String> params, String key, String value) {
        if (params != null && !TextUtils.isEmpty(key) && value != null) {
            params.put(key, value);
        }
        return this;
    }

    /** The key goes in as tag + "_" + key (just key when the tag is empty). */
    @Override
    public ReportParamBuilder putStringWithTag(Map<String, String> params, String tag, String key, String value) {
        return putString(params, TextUtils.isEmpty(tag) ? key : tag + "_" + key, value);
    }

    @Override
    public ReportParamBuilder putEntry(Map<String, String> params, Map.Entry<String, String> entry) {
        if (entry != null) {
            putString(params, entry.getKey(), entry.getValue());
        }
        return this;
    }

    @Override
    public ReportParamBuilder putEntryWithTag(Map<String, String> params, Map.Entry<String, String> entry, String tag) {
        if (entry != null) {
            putStringWithTag(params, tag, entry.getKey(), entry.getValue());
        }
        return this;
    }

    @Override
    public ReportParamBuilder putAll(Map<String, String> params, Map<String, String> source) {
        if (source != null) {
            for (Map.Entry<String, String> entry : source.entrySet()) {
                putEntry(params, entry);
            }
        }
        return this;
    }

    @Override
    public ReportParamBuilder putInt(JSONObject params, String key, int value) {
        return put(params, key, value);
    }

    @Override
    public ReportParamBuilder putLong(JSONObject params, String key, long value) {
        return put(params, key, value);
    }

    @Override
    public ReportParamBuilder putJsonString(JSONObject params, String key, String value) {
        return value == null ? this : put(params, key, value);
    }

    @Override
    public ReportParamBuilder putJsonObject(JSONObject params, String key, JSONObject value) {
        return value == null ? this : put(params, key, value);
    }

    @Override
    public ReportParamBuilder putJsonEntry(JSONObject params, Map.Entry<String, String> entry) {
        return entry == null ? this : putJsonString(params, entry.getKey(), entry.getValue());
    }

    @Override
    public ReportParamBuilder putJsonMap(JSONObject params, Map<String, String> source) {
        if (source != null) {
            for (Map.Entry<String, String> entry : source.entrySet()) {
                putJsonEntry(params, entry);
            }
        }
        return this;
    }

    @Override
    public JSONObject toJson(Map<String, String> params) {
        JSONObject json = new JSONObject();
        putJsonMap(json, params);
        return json;
    }

    private ReportParamBuilder put(JSONObject params, String key, Object value) {
        if (params != null && !TextUtils.isEmpty(key)) {
            try {
                params.put(key, value);
            } catch (JSONException ignored) {
                // a value JSON cannot hold (NaN) is left out
            }
        }
        return this;
    }
}
