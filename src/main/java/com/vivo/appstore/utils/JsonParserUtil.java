/*
 * Reads typed values out of org.json objects and builds JSON text from maps and lists, turning
 * each parse failure into a default value, null or an empty string after logging it. The int, long
 * and float getters go through getString, which yields the value's string form, and then parse
 * that string, so a field's text matters more than its JSON type. Getters accept a null object, an
 * empty key, a missing key or a JSON null and return their default without throwing. Builders skip
 * empty keys and values, and the string builders return "" for empty input.
 */
package com.vivo.appstore.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserUtil {

    public static Boolean getBoolean(String key, JSONObject jsonObj) {
        return getBooleanOrDefault(key, jsonObj, false);
    }

    /**
     * The default applies when the object, key or value is absent or null, and also when
     * getBoolean throws; a value that is neither a boolean nor the text true or false throws and
     * so falls back too.
     */
    public static Boolean getBooleanOrDefault(
            String key, JSONObject jsonObj, Boolean defaultValue) {
        boolean result = defaultValue;
        if (jsonObj != null
                && !TextUtils.isEmpty(key)
                && jsonObj.has(key)
                && !jsonObj.isNull(key)) {
            try {
                result = jsonObj.getBoolean(key);
            } catch (JSONException e) {
                AppLog.logDebugException("JsonParserUtil", "exception", e);
            }
        }

        return result;
    }

    /**
     * Empty or unparsable text gives 0F, so a missing key cannot be told apart from an explicit
     * zero.
     */
    private static float parseFloat(String s) {
        float result = 0F;
        if (!GeneralUtils.isEmptyOrNullString(s)) {
            try {
                result = Float.parseFloat(s);
            } catch (NumberFormatException e) {
                AppLog.logDebugException("JsonParserUtil", "exception", e);
            }
        }
        return result;
    }

    public static float getFloat(String key, JSONObject jsonObj) {
        return parseFloat(getString(key, jsonObj));
    }

    /**
     * Integer.parseInt rejects decimals and out-of-range values: the text 7 gives 7, while 7.5 or
     * 3000000000 log the exception and return defaultValue.
     */
    private static int parseInt(String s, int defaultValue) {
        int result = defaultValue;
        if (!GeneralUtils.isEmptyOrNullString(s)) {
            try {
                result = Integer.parseInt(s);
            } catch (NumberFormatException e) {
                AppLog.logDebugException("JsonParserUtil", "exception", e);
            }
        }
        return result;
    }

    public static int getInt(String key, JSONObject jsonObj) {
        return getIntOrDefault(key, jsonObj, 0);
    }

    public static int getIntOrDefault(String key, JSONObject jsonObj, int defaultValue) {
        return parseInt(getString(key, jsonObj), defaultValue);
    }

    /**
     * Takes its arguments in the reverse order of the other getters: the object first, then the
     * key.
     */
    public static int getIntOrMinusOne(JSONObject jsonObj, String key) {
        return getIntOrDefault(key, jsonObj, -1);
    }

    /**
     * defaultValue only covers an empty or unparsable jsonString; once parsing succeeds getInt is
     * used, so a missing key gives 0.
     */
    public static int getIntFromJsonString(String key, String jsonString, int defaultValue) {
        int result = defaultValue;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                result = getInt(key, jsonObject);
            } catch (JSONException e) {
                AppLog.logDebugException("JsonParserUtil", "getIntFromJsonString:", e);
            }
        }
        return result;
    }

    public static ArrayList<Integer> toIntegerList(JSONArray array) {
        ArrayList<Integer> arrayList = new ArrayList<>();
        if (array == null || array.length() == 0) {
            return arrayList;
        }
        try {
            // If one element cannot be read as an int, the loop stops there and the list keeps the
            // elements read before it; for [1, 2, "x", 4] the result is [1, 2].
            for (int i = 0; i < array.length(); i++) {
                arrayList.add(array.getInt(i));
            }
        } catch (JSONException e) {
            AppLog.logDebugException("JsonParserUtil", "exception", e);
        }
        return arrayList;
    }

    public static JSONArray getJSONArray(String key, JSONObject jsonObj) {
        if (jsonObj != null
                && !TextUtils.isEmpty(key)
                && jsonObj.has(key)
                && !jsonObj.isNull(key)) {
            try {
                return jsonObj.getJSONArray(key);
            } catch (JSONException e) {
                AppLog.logDebugException("JsonParserUtil", "exception", e);
            }
        }
        return null;
    }

    /**
     * Returns null rather than throwing when value is not a valid JSON object.
     */
    public static JSONObject parseJSONObject(@NonNull String value) {
        JSONObject result = null;
        try {
            result = new JSONObject(value);
        } catch (JSONException e) {
            AppLog.logErrorException("JsonParserUtil", "getJSONObject:", e);
        }
        return result;
    }

    private static JSONObject toJSONObject(HashMap<String, String> map) {
        // Returns null for an empty map, but a map whose entries all have empty keys or values
        // gives an empty object {}.
        if (GeneralUtils.isEmptyMap(map)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            Set<String> keys = map.keySet();
            for (String key : keys) {
                String value = map.get(key);
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                jsonObject.put(key, value);
            }
            return jsonObject;
        } catch (Exception e) {
            AppLog.logDebugException("JsonParserUtil", "exception", e);
        }
        return null;
    }

    public static JSONObject getJSONObjectAt(JSONArray jsonArray, int position) {
        // A negative position passes this check and makes getJSONObject throw, which is caught and
        // gives null; a non-object element likewise gives null.
        if (jsonArray == null || position >= jsonArray.length()) {
            return null;
        }
        try {
            return jsonArray.getJSONObject(position);
        } catch (Exception e) {
            AppLog.logDebugException("JsonParserUtil", "exception", e);
        }
        return null;
    }

    public static String toJsonArrayString(ArrayList<String> list) {
        // Empty items are dropped, so a list of only empty strings gives [] rather than "".
        if (GeneralUtils.isEmptyCollection(list)) {
            return "";
        }
        try {
            JSONArray jsonArray = new JSONArray();
            for (String item : list) {
                if (TextUtils.isEmpty(item)) {
                    continue;
                }
                jsonArray.put(item);
            }
            return jsonArray.toString();
        } catch (Exception e) {
            AppLog.logDebugException("JsonParserUtil", "getJson:", e);
            return "";
        }
    }

    /**
     * Gives "" when toJSONObject returns null, that is for an empty map or a failure while
     * building.
     */
    public static String toJsonString(HashMap<String, String> map) {
        JSONObject jsonObject = toJSONObject(map);
        if (jsonObject == null) {
            return "";
        }
        return jsonObject.toString();
    }

    public static String toJsonStringFromMapList(List<HashMap<String, String>> list) {
        if (GeneralUtils.isEmptyCollection(list)) {
            return "";
        }

        try {
            JSONArray array = new JSONArray();
            // Maps that yield no object are skipped, so the array can be shorter than the list.
            for (HashMap<String, String> map : list) {
                JSONObject jsonObject = toJSONObject(map);
                if (jsonObject == null) {
                    continue;
                }
                array.put(jsonObject);
            }
            return array.toString();
        } catch (Exception e) {
            AppLog.logDebugException("JsonParserUtil", "getJsonByArrayMap:", e);
            return "";
        }
    }

    /**
     * Follows the same rules as parseFloat: empty or unparsable text gives 0L, and a decimal such
     * as 1.5 is unparsable.
     */
    private static long parseLong(String s) {
        long result = 0L;
        if (!GeneralUtils.isEmptyOrNullString(s)) {
            try {
                result = Long.parseLong(s);
            } catch (NumberFormatException e) {
                AppLog.logDebugException("JsonParserUtil", "exception", e);
            }
        }
        return result;
    }

    public static long getLong(String key, JSONObject jsonObj) {
        return parseLong(getString(key, jsonObj));
    }

    public static JSONObject getJSONObjectField(String key, JSONObject jsonObj) {
        if (jsonObj != null
                && !TextUtils.isEmpty(key)
                && jsonObj.has(key)
                && !jsonObj.isNull(key)) {
            try {
                return jsonObj.getJSONObject(key);
            } catch (JSONException e) {
                AppLog.logDebugException("JsonParserUtil", "exception", e);
            }
        }
        return null;
    }

    /**
     * Non-string values come back in their string form, so a number 12 gives "12", which is what
     * lets the numeric getters parse it.
     */
    public static String getString(String key, JSONObject jsonObj) {

        if (jsonObj != null
                && !TextUtils.isEmpty(key)
                && jsonObj.has(key)
                && !jsonObj.isNull(key)) {
            try {
                return jsonObj.getString(key);
            } catch (JSONException e) {
                AppLog.logDebugException("JsonParserUtil", "exception", e);
            }
        }
        return null;
    }

    /**
     * Returns null for empty or unparsable input as well as for a missing key.
     */
    public static String getStringFromJsonString(String key, String jsonString) {
        String result = null;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                result = getString(key, jsonObject);
            } catch (JSONException e) {
                AppLog.logDebugException("JsonParserUtil", "getStringFromJsonString:", e);
            }
        }
        return result;
    }

    /**
     * Returns null both for empty input and when jsonStr fails to parse, since map is only created
     * after the object is built; entries with an empty or JSON-null value are left out.
     */
    public static HashMap<String, String> toMap(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        HashMap<String, String> map = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            Iterator<String> iterator = jsonObj.keys();
            map = new HashMap<>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = JsonParserUtil.getString(key, jsonObj);
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                map.put(key, value);
            }
        } catch (Exception e) {
            AppLog.logDebugException("JsonParserUtil", "exception", e);
        }

        return map;
    }

    public static HashMap<String, Float> toFloatMap(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        HashMap<String, Float> map = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            Iterator<String> iterator = jsonObj.keys();
            map = new HashMap<>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // The value is read before the key check, and a non-numeric or null value is
                // stored as 0F rather than skipped, so {"a":"x"} gives {a=0.0}.
                Float value = getFloat(key, jsonObj);
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                map.put(key, value);
            }
        } catch (Exception e) {
            AppLog.logErrorException("JsonParserUtil", "exception", e);
        }

        return map;
    }
}
