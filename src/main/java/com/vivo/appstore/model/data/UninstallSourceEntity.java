/*
 * Stores a package name and an update flag and round-trips them through a two-element JSON array
 * [packageName, isUpdate]: toJsonString writes the array and parse reads it back.
 */
package com.vivo.appstore.model.data;

import android.text.TextUtils;

import com.vivo.appstore.utils.AppLog;

import org.json.JSONArray;
import org.json.JSONException;

public class UninstallSourceEntity {
    private String packageName;
    private boolean isUpdate;

    public UninstallSourceEntity(String packageName, boolean isUpdate) {
        this.packageName = packageName;
        this.isUpdate = isUpdate;
    }

    public static UninstallSourceEntity parse(String content) {
        // Null or empty text returns null without trying to parse.
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        // Malformed text, fewer than two elements, or a second element that cannot be read as a
        // boolean throws JSONException, which is logged and turns into a null result.
        try {
            JSONArray jsonArray = new JSONArray(content);
            String packageName = jsonArray.getString(0);
            boolean isUpdate = jsonArray.getBoolean(1);

            return new UninstallSourceEntity(packageName, isUpdate);
        } catch (JSONException e) {
            AppLog.logThrowable("UninstallSourceEntity", e);
        }

        return null;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public String toJsonString() {
        JSONArray jsonArray = new JSONArray();
        // put with a String or a boolean is not expected to throw here; the catch logs any failure
        // and still returns whatever the array holds.
        try {
            jsonArray.put(packageName);
            jsonArray.put(isUpdate);
        } catch (Exception e) {
            AppLog.logThrowable("UninstallSourceEntity", e);
        }

        // For example, package "a.b" with isUpdate true gives ["a.b",true].
        return jsonArray.toString();
    }

    @Override
    public String toString() {
        return "UninstallSourceEntity{" +
            "mPackageName=" + packageName +
            ", mIsUpdate='" + isUpdate + '\'' +
            '}';
    }
}
