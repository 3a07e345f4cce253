package com.vivo.appstore.install.fastInstall.priority;

import com.vivo.appstore.utils.JsonParserUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import app.parser.BaseJsonParser;

/**
 * Reads the fast-install priority answer: {"result":true,"value":[{"packageName":..,
 * "supportFastInstall":..,"fastInstallPriority":..,"versionCode":..},..]} into a PriorityEntity
 * (null when the result is false or the body unreadable).
 */
public class PriorityParser extends BaseJsonParser<PriorityEntity> {
    @Override
    public PriorityEntity parseSuccess(String responseData) {
        JSONArray records = parseValueArray(responseData);
        if (records == null) {
            return null;
        }
        PriorityEntity entity = new PriorityEntity();
        for (int i = 0; i < records.length(); i++) {
            JSONObject obj = JsonParserUtil.getJSONObjectAt(records, i);
            if (obj == null) {
                continue;
            }
            FastInstallPriority priority = new FastInstallPriority();
            priority.setPackageName(JsonParserUtil.getString("packageName", obj));
            priority.setSupportFastInstall(JsonParserUtil.getBoolean("supportFastInstall", obj));
            priority.setFastInstallPriority(JsonParserUtil.getInt("fastInstallPriority", obj));
            priority.setVersionCode(JsonParserUtil.getInt("versionCode", obj));
            entity.addRecord(priority);
        }
        return entity;
    }
}
