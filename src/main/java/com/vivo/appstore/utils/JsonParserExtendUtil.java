/*
 * Turns server JSON arrays into lists of patch and safety entries, one model object per element,
 * in array order. Both parsers share one contract: null input gives null, an empty array gives an
 * empty list, and any element that is not a JSON object discards the whole result.
 */
package com.vivo.appstore.utils;

import com.vivo.appstore.model.data.PatchInfo;
import com.vivo.appstore.model.data.SafeInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserExtendUtil {
    public static List<PatchInfo> parsePatchInfos(JSONArray patchInfoArray) {
        if (patchInfoArray == null) {
            return null;
        }
        List<PatchInfo> patchInfos = new ArrayList<>();

        try {
            JSONObject jsonObject = null;
            for (int i = 0; i < patchInfoArray.length(); i++) {
                // getJSONObject throws for a non-object element; the catch then returns null, so a
                // partial list is never returned.
                jsonObject = patchInfoArray.getJSONObject(i);
                PatchInfo patchInfo = new PatchInfo();
                patchInfo.setLvHashId(JsonParserUtil.getString("lvHashId", jsonObject));
                patchInfo.setFileHashId(JsonParserUtil.getString("fileHashId", jsonObject));
                patchInfo.setLvVersionCode(
                        JsonParserUtil.getString("lvVersionCode", jsonObject));
                patchInfo.setPatchSize(JsonParserUtil.getLong("patchSize", jsonObject));
                patchInfo.setPatchUrl(JsonParserUtil.getString("patchUrl", jsonObject));
                // The JSON key here is patchVer while the setter names the patch version; the
                // other keys match their setters.
                patchInfo.setPatchVersion(JsonParserUtil.getInt("patchVer", jsonObject));
                patchInfos.add(patchInfo);
            }
        } catch (JSONException e) {
            AppLog.logThrowable("JsonParserExtendUtil", e);
            return null;
        }

        return patchInfos;
    }

    public static List<SafeInfo> parseSafeInfos(JSONArray safeInfoArray) {
        if (safeInfoArray == null) {
            return null;
        }
        List<SafeInfo> safeInfos = new ArrayList<>();
        try {
            JSONObject jsonObject = null;
            for (int i = 0; i < safeInfoArray.length(); i++) {
                // Same all-or-nothing rule as parsePatchInfos: one bad element makes the method
                // log and return null.
                jsonObject = safeInfoArray.getJSONObject(i);
                SafeInfo safeInfo = new SafeInfo();
                safeInfo.setId(JsonParserUtil.getInt("id", jsonObject));
                safeInfo.setDesc(JsonParserUtil.getString("desc", jsonObject));
                safeInfos.add(safeInfo);
            }
        } catch (JSONException e) {
            AppLog.logThrowable("JsonParserExtendUtil", e);
            return null;
        }
        return safeInfos;
    }
}
