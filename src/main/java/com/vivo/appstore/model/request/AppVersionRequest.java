package com.vivo.appstore.model.request;

import org.json.JSONObject;

import app.parser.BaseJsonParser;

/**
 * Parser of the app-version answer (ApiUrls.APP_VERSION): the store's current versionCode of one
 * package, read from "appVersion" in the answer's value block. A failed answer or a missing value
 * gives null, a missing field 0.
 */
public class AppVersionRequest extends BaseJsonParser<AppVersionRequest.AppVersionEntity> {

    public static class AppVersionEntity {
        private int appVersion;

        public int getAppVersion() {
            return appVersion;
        }

        @Override
        public String toString() {
            return "AppVersionEntity{appVersion=" + appVersion + '}';
        }
    }

    @Override
    public AppVersionEntity parseSuccess(String responseData) {
        JSONObject value = parseValueObject(responseData);
        if (value == null) {
            return null;
        }
        AppVersionEntity entity = new AppVersionEntity();
        entity.appVersion = value.optInt("appVersion");
        return entity;
    }
}
