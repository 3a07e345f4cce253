/*
 * Reads the installed account app's version code through the package manager and compares it with
 * fixed thresholds to decide which features that app supports. It also provides an empty-string
 * check and recursive conversion of maps and lists to JSON. Each feature check calls
 * getAccountVersion again, so every check queries the package manager. If the lookup fails, the
 * version is -1 and every threshold check returns false.
 */
package com.evmerel.account.base.utils;

import android.text.TextUtils;

import b.a.f.h;

import com.evmerel.account.base.AccountBase;
import com.vivo.network.okhttp3.vivo.utils.BaseLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

public class Utils {
    private static final String TAG = "Utils";

    public static int getAccountVersion() {
        try {
            // The lookup uses a fixed package name; if the package is missing, the exception is
            // caught and -1 is returned.
            int versionCode = BaseLib.getContext().getPackageManager().getPackageInfo("com.evmerel.account", 0).versionCode;
            h.a(TAG, "getAccountAPKVersion APK Version=" + versionCode);
            return versionCode;
        } catch (Exception e) {
            h.a(TAG, "", e);
            return -1;
        }
    }

    public static String getAccountVersionName() {
        try {
            String versionName = BaseLib.getContext().getPackageManager().getPackageInfo("com.evmerel.account", 0).versionName;
            h.a(TAG, "getAccountAPKVersion APK VersionName=" + versionName);
            return versionName;
        } catch (Exception e) {
            h.a(TAG, "", e);
            // On failure this returns an empty string rather than null, so callers can use the
            // result directly.
            return "";
        }
    }

    public static boolean isAccountAppCommandAIDL() {
        return getAccountVersion() >= 5100;
    }

    public static boolean isAccountAppSupportAIDL() {
        return getAccountVersion() >= 24;
    }

    public static boolean isAccountAppSupportAIDLAndUseNewToken() {
        // A non-empty token is required as well as version 24 or higher; for example, version 5000
        // with an empty token gives false.
        return isNotEmpty(AccountBase.getInstance().getvivotoken()) && isAccountAppSupportAIDL();
    }

    public static boolean isAccountAppSupportCustomVerifyPasswordDialog() {
        return getAccountVersion() >= 4020;
    }

    public static boolean isAccountAppSupportGlobal() {
        // This uses the same threshold as isAccountOverSeasupport, so the two checks always agree.
        return getAccountVersion() >= 5000;
    }

    public static boolean isAccountAppSupportLauncher() {
        return getAccountVersion() >= 5300;
    }

    public static boolean isAccountOverSeasupport() {
        return getAccountVersion() >= 5000;
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    // Recursively wraps maps and array lists into JSON objects and arrays; other values pass through.
    public static Object jsonEnclose(Object value) {
        try {
            if (value instanceof Map) {
                Iterator it = ((Map) value).entrySet().iterator();
                JSONStringer object = new JSONStringer().object();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    // Keys are cast to String, so a map with a non-String key throws and this
                    // level returns null. Each value is converted first, so {"a": [1, 2]} becomes
                    // {"a":[1,2]}.
                    object.key((String) entry.getKey()).value(jsonEnclose(entry.getValue()));
                }
                // The text built by the stringer is parsed back into a JSONObject, so the result
                // can be used as a JSON value.
                return new JSONObject(new JSONTokener(object.endObject().toString()));
            } else if (!(value instanceof ArrayList)) {
                return value;
            } else {
                ArrayList arrayList = (ArrayList) value;
                JSONStringer array = new JSONStringer().array();
                for (int i = 0; i < arrayList.size(); i++) {
                    array.value(jsonEnclose(arrayList.get(i)));
                }
                return new JSONArray(new JSONTokener(array.endArray().toString()));
            }
        } catch (Exception e) {
            h.a(TAG, "", e);
            // Only the level that failed returns null; an enclosing call stores that null as a
            // value and carries on.
            return null;
        }
    }
}
