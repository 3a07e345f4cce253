/*
 * Turns a package's JSON clean-info text into an AppEntry. Each array element becomes one path
 * record whose fields come from short keys, with defaults when a key is absent, plus two maps of
 * per-locale texts. The static maps link the JSON prefixes "m_" and "n_" to category and alert
 * column names, and device locale tags to resource locale codes, which CleanDbHelper uses when
 * building its view.
 */
package com.vivo.cleansdk.database;

import android.text.TextUtils;
import android.util.Base64;

import com.vivo.cleansdk.CleanLog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CleanInfoParser {
    public static final HashMap<String, String> categoryByLocale = new HashMap<>();
    public static final HashMap<String, String> alertByLocale = new HashMap<>();
    static final HashMap<String, String> localeByName = new HashMap<>();
    static {
        // Fills all three maps by the same index, so resourceLocales and localeNames must stay
        // aligned. Example: entry 3 maps "en_US" to "us", "m_us" to "category_us" and "n_us" to
        // "alert_us".
        for (int i = 0; i < LocaleCodes.resourceLocales.length; i++) {
            String locale = LocaleCodes.resourceLocales[i];
            categoryByLocale.put("m_"  + locale, "category_" + locale);
            alertByLocale.put("n_" + locale, "alert_" + locale);
            localeByName.put(LocaleCodes.localeNames[i], locale);
        }
    }
    public static AppEntry parseAppData(String pkg, String appName, long size, String cleanInfos) {
        AppEntry appEntry = new AppEntry(pkg, appName, size);
        // Null or empty text yields an entry with null paths; a JSONException is logged and the
        // entry keeps the paths added before it.
        if (!TextUtils.isEmpty(cleanInfos)) {
            try {
                JSONArray cleanInfoArray = new JSONArray(cleanInfos);
                int infoSize = cleanInfoArray.length();
                for (int i = 0; i < infoSize; i++) {
                    JSONObject item = (JSONObject) cleanInfoArray.get(i);
                    UpdateTaskState path = new UpdateTaskState();
                    byte[] clean = new byte[0];
                    // when get content failed, put empty byte[]
                    try {
                        String src = optString(item, "c","");
                        if (!TextUtils.isEmpty(src)) {
                            // An empty "c" value skips decoding, and a decode error falls to the
                            // catch, so either way the record gets an empty array.
                            clean = android.util.Base64.decode(src, android.util.Base64.DEFAULT);
                        }
                    } catch (Throwable e) {
                        clean = new byte[0];
                    }
                    path.setRawBytes(clean);
                    path.setType(optInt(item, "d", 0));
                    path.setPosition(optInt(item, "e", -1));
                    path.setNewVersion(optInt(item, "f", 0));
                    path.setOldCount(optInt(item, "g", 0));
                    path.setUpdateSize(optInt(item, "h", -1));
                    path.setMessage(optString(item, "i", ""));
                    path.setLabel(optString(item, "j", ""));
                    path.setBeginIndex(optInt(item, "k", -1));
                    path.setEndIndex(optInt(item, "l", -1));
                    path.setResultMap(localeMap(item, "m_"));
                    path.setExtraMap(localeMap(item, "n_"));
                    appEntry.addPath(path);
                }
            } catch (JSONException e) {
                CleanLog.error("parseAppData error " + e.getMessage());
            }
        }

        return appEntry;
    }

    /**
     * Always returns one entry per resource locale, keyed by prefix plus code, with "" for keys
     * the item lacks; an item holding only "m_us" gives 81 keys, 80 of them empty.
     */
    private static HashMap<String, String> localeMap(JSONObject item, String localeId) {
        HashMap<String, String> localeMap = new HashMap<>(LocaleCodes.resourceLocales.length);
        for (String locale : LocaleCodes.resourceLocales){
            String label = optString(item, localeId + locale, "");
            localeMap.put(localeId + locale, label);
        }
        return localeMap;
    }

    /**
     * Any failure, such as a missing key, returns def instead of throwing.
     */
    private static String optString(JSONObject json, String name, String def) {
        try {
            return json.getString(name);
        }catch (Throwable t) {
            return def;
        }
    }

    /**
     * A missing or non-numeric value returns def in the same way.
     */
    private static int optInt(JSONObject json, String name, int def) {
        try {
            return json.getInt(name);
        } catch (Throwable t) {
            return def;
        }
    }

}
