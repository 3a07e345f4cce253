/*
 * Key-value store for an engine: one JSONObject for page data, preset with "time" = 10, and two
 * HashMaps for global data and report types. Writes to the JSON go through add or setData and
 * reads go through getData, while replaceData can swap in a whole new object.
 */
package com.evmerel.appstore.vlex.engine;

import android.text.TextUtils;

import androidx.annotation.Keep;


import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class DataManager {
    private CancelableRunnableHelper mVirtualViewData;
    private JSONObject mData = new JSONObject();
    private HashMap<Object, Object> mGlobalData = new HashMap();
    private HashMap<Object, Object> mReportType = new HashMap();

    public DataManager() {
        try {
            mData.put("time", 10);
        } catch (JSONException e) {
        }
    }

    /**
     * Empty or null keys are skipped; JSON errors are printed and swallowed rather than thrown.
     */
    public void add(String key, Object value) {
        if (!TextUtils.isEmpty(key)) {
            try {
                mData.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears only the global map; the JSON data and the report types stay as they are.
     */
    public void destroy() {
        HashMap<Object, Object> hashMap = mGlobalData;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public Object getData(String key) {
        // opt returns null for a missing key instead of throwing.
        return mData.opt(key);
    }

    public Object getGlobalData(String name) {
        return mGlobalData.get(name);
    }

    public Object getReportType(Object name) {
        return mReportType.get(name);
    }

    public void putGlobalData(String name, Object value) {
        mGlobalData.put(name, value);
    }

    public void putReportType(String name, Object value) {
        mReportType.put(name, value);
    }

    public void replaceData(Object data) {
        if (data instanceof JSONObject) {
            // The caller's object becomes the store itself, so later writes through add or setData
            // change it, and the preset "time" entry is dropped unless the new object has one.
            // Other types are ignored.
            mData = (JSONObject) data;
        }
    }

    public void replaceVirtualViewData(CancelableRunnableHelper data) {
        if (data != null) {
            mVirtualViewData = data;
        }
    }

    public void setData(String key, Object value) {
        try {
            mData.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void add(Map<String, Object> data) {
        if (data != null) {
            for (String key : data.keySet()) {
                Object value = data.get(key);
                try {
                    mData.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
