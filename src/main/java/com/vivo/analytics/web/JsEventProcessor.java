/*
 * Turns an event string from a web page into a transport string. processEvent first fills missing
 * fields into the JSON, but only when encrypting or with debug logging on. These fields are the
 * common params, the extras and the identifiers. It stores that result in the event store, then
 * UTF-8 encodes it, optionally compresses it, optionally encrypts it and Base64-encodes it.
 * adaptParams reads the page's options and hands over to adaptJsonParams, which works on the
 * "common" object and on each event's "v_com" object. fillIdentifiers, getIdentifiersMask and
 * fillParams add only keys that are absent or empty. Exceptions are caught and logged in debug
 * builds, and the caller gets "" when no output can be made.
 */
package com.vivo.analytics.web;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.analytics.report.CipherHelper;
import com.vivo.analytics.core.log.LogUtils2;
import com.vivo.analytics.core.util.CompressUtils;
import com.vivo.analytics.core.util.Endpoints;
import com.vivo.analytics.core.util.VersionUtils;
import com.vivo.analytics.store.EventStore;
import com.vivo.analytics.report.params.ParamsFactory;
import com.vivo.analytics.report.params.ReportContext;
import com.vivo.security.VivoSecurityCipher;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so calls share nothing here beyond the objects returned
 * by the getInstance calls.
 */
class JsEventProcessor {
    private static final String TAG = "JsEventProcessor";
    private static final String PT_VERSION_KEY = "pt_v";
    private static final String ID_TRANSFORM_KEY = "id_transform";
    private static final String SDK_VERSION_KEY = "h5_sdk_version";
    /**
     * Serves both as the fallback H5 SDK version and as the start index of the event loop.
     */
    private static final int DEFAULT_INT = 0;

    /**
     * Returns Base64 text encoded with Base64.DEFAULT, which inserts line breaks. It returns ""
     * when context is null, when event is null or empty, or when the byte steps fail or produce no
     * bytes.
     */
    public static String processEvent(Context context, String event, int eventType, boolean compress, boolean encrypt, String jsEventExtra) {
        if (LogUtils2.DEBUG_ENABLED) {
            LogUtils2.info(TAG, "processEvent() eventType: " + eventType + ", compress: " +
                    compress + ", encrypt: " + encrypt + ", extras: " + jsEventExtra);
        }
        if (LogUtils2.VERBOSE_ENABLED) {
            LogUtils2.info(TAG, "event size: " + (event != null ? event.length() : -1) +
                    ", event: " + event);
        }
        if (context != null && !TextUtils.isEmpty(event)) {
            try {
                long startTime = SystemClock.elapsedRealtime();
                // Starts as the raw event, so if adaptParams throws, the original text still goes
                // through the encoding steps below.
                String adaptedEvent = event;
                // 仅在加密或调试时添加公参
                if (encrypt || LogUtils2.DEBUG_ENABLED) {
                    adaptedEvent = adaptParams(context.getApplicationContext(), event, jsEventExtra);
                }
                if (LogUtils2.VERBOSE_ENABLED) {
                    LogUtils2.debug(TAG, "adapted event: " + adaptedEvent);
                }
                if (LogUtils2.DEBUG_ENABLED) {
                    LogUtils2.info(TAG, "add common params use time: " +
                            (SystemClock.elapsedRealtime() - startTime) + " ms, size: " + adaptedEvent.length());
                }
                // The store call and the reassignment happen only when adaptation did not throw;
                // an exception skips both, so that event is encoded without being stored.
                EventStore.getInstance().add(adaptedEvent);
                event = adaptedEvent;
            } catch (Exception e) {
                if (LogUtils2.DEBUG_ENABLED) {
                    LogUtils2.error(TAG, "add common params exception!", e);
                }
            }
            try {
                // Encodes as UTF-8 explicitly, so the bytes that are compressed do not depend on
                // the platform's default charset.
                byte[] compressData = event.getBytes("UTF-8");
                if (LogUtils2.DEBUG_ENABLED) {
                    LogUtils2.info(TAG, "origin event size: " + compressData.length);
                }
                long compressStartTime = SystemClock.elapsedRealtime();
                if (compress) {
                    compressData = CompressUtils.compress(compressData);
                }
                if (LogUtils2.DEBUG_ENABLED) {
                    LogUtils2.info(TAG, "compress: " + compress + ", use time: " +
                            (SystemClock.elapsedRealtime() - compressStartTime) + " ms, size: " +
                            ((compressData != null) ? compressData.length : -1));
                }
                long encryptStartTime = SystemClock.elapsedRealtime();
                // If compression yields null, encryption is skipped, and the length check below
                // then falls through to the "" return.
                if (encrypt && compressData != null) {
                    VivoSecurityCipher cipher = new VivoSecurityCipher(context.getApplicationContext());
                    compressData = cipher.aesEncryptBinary(compressData);
                }
                if (LogUtils2.DEBUG_ENABLED) {
                    LogUtils2.info(TAG, "encrypt: " + encrypt + ", use time: " +
                            (SystemClock.elapsedRealtime() - encryptStartTime) +
                            " ms, size: " + (compressData != null ? compressData.length : -1));
                }
                // An empty array also falls through to the empty-string return, so callers never
                // receive an encoding of zero bytes.
                if (compressData != null && compressData.length > 0) {
                    String destStr = Base64.encodeToString(compressData, Base64.DEFAULT);
                    if (LogUtils2.DEBUG_ENABLED) {
                        LogUtils2.info(TAG, "dest string size: " + destStr.length() + ", content: " + destStr);
                    }
                    return destStr;
                }
            } catch (Exception e) {
                if (LogUtils2.DEBUG_ENABLED) {
                    LogUtils2.error(TAG, "js handle data error", e);
                }
            }
        }
        return "";
    }

    /**
     * Returns the event unchanged when it is empty or is not a JSON object. Otherwise it reads
     * pt_v (default 6), id_transform and h5_sdk_version from the extra JSON and rebuilds the
     * event. A bad value stops the reads that follow it. For example,
     * {"pt_v":"x","h5_sdk_version":3100} throws at getInt, so ptVersion stays 6 and sdkVersion
     * stays 0.
     */
    private static String adaptParams(Context context, String event, String jsEventExtra) {
        if (context != null && !TextUtils.isEmpty(event)) {
            JSONObject obj;
            try {
                obj = new JSONObject(event);
            } catch (Exception e) {
                obj = null;
                if (LogUtils2.DEBUG_ENABLED) {
                    LogUtils2.info(TAG, "adaptParams()", e);
                }
            }
            if (obj != null) {
                // The default of 6 selects the per-event branch in adaptJsonParams.
                int ptVersion = 6;
                boolean needFillIdentifiers = false;
                boolean idTransform = false;
                int sdkVersion = DEFAULT_INT;
                if (!TextUtils.isEmpty(jsEventExtra)) {
                    try {
                        JSONObject extJson = new JSONObject(jsEventExtra);
                        if (extJson.has(PT_VERSION_KEY)) {
                            ptVersion = extJson.getInt(PT_VERSION_KEY);
                        }
                        if (extJson.has(ID_TRANSFORM_KEY)) {
                            // The presence of id_transform alone, whatever its value, moves
                            // getIdentifiersMask off the fixed-mask path for older SDK versions.
                            needFillIdentifiers = true;
                            idTransform = extJson.optBoolean(ID_TRANSFORM_KEY);
                        }
                        if (extJson.has(SDK_VERSION_KEY)) {
                            sdkVersion = extJson.optInt(SDK_VERSION_KEY, DEFAULT_INT);
                        }
                    } catch (Exception e) {
                        if (LogUtils2.DEBUG_ENABLED) {
                            LogUtils2.info(TAG, "adaptParams()", e);
                        }
                    }
                }
                return adaptJsonParams(ParamsFactory.getInstance(context), obj, ptVersion, idTransform,
                        needFillIdentifiers, sdkVersion);
            }
        }
        return event;
    }

    /**
     * Changes obj in place and serialises it. Without a "common" key, the object is returned as
     * parsed. If an exception occurs part-way, the fields already added are kept in the output.
     */
    private static String adaptJsonParams(ReportContext context, JSONObject obj, int ptVersion, boolean idTransform, boolean needFillIdentifiers, int sdkVersion) {
        if (obj != null && obj.has("common")) {
            try {
                // 公参
                JSONObject commonJson = obj.optJSONObject("common");
                if (commonJson != null) {
                    // fillParams writes only keys that are missing or empty, so values the page
                    // sent win over the local common params.
                    boolean changed = fillParams(commonJson, context.getCommonParams());
                    // Ensures app_version_name is set even when the common params map carries no
                    // entry for it.
                    if (TextUtils.isEmpty(commonJson.optString("app_version_name", ""))) {
                        changed = true;
                        commonJson.put("app_version_name",
                                VersionUtils.getAppVersionName(context.getContext()));
                    }
                    if (LogUtils2.DEBUG_ENABLED) {
                        LogUtils2.debug(TAG, "adaptNormalParams() changed: " + changed);
                    }

                    // Creates ext_com and attaches it before filling, so the extras end up inside
                    // common even when the page sent none.
                    JSONObject extComJson = commonJson.optJSONObject("ext_com");
                    if (extComJson == null) {
                        extComJson = new JSONObject();
                        commonJson.put("ext_com", extComJson);
                    }
                    changed = fillParams(extComJson, context.getExtras());
                    if (LogUtils2.DEBUG_ENABLED) {
                        LogUtils2.debug(TAG, "adaptExtraParams() changed: " + changed);
                    }
                }

                // pt_v decides where identifiers go: 1 fills them once into common, 2 and 6 fill
                // them into each event's v_com, and any other value adds none. For example, pt_v 3
                // leaves only the common and ext_com fill done above.
                switch (ptVersion) {
                    case 1:
                        // 只填单个事件
                        if (commonJson != null) {
                            boolean changed = fillIdentifiers(context, commonJson,
                                    getIdentifiersMask(context, commonJson, needFillIdentifiers, sdkVersion), idTransform);
                            if (LogUtils2.DEBUG_ENABLED) {
                                LogUtils2.debug(TAG, "adaptIdentifiersParams() changed: " + changed);
                            }
                        }
                        break;
                    case 2:
                    case 6:
                        // 遍历加入每一个事件
                        JSONArray senArray = null;
                        // A missing or non-array "sen" is caught and leaves senArray null, so no
                        // event is touched.
                        try {
                            senArray = obj.getJSONArray("sen");
                        } catch (Throwable throwable) {
                        }
                        if (senArray != null) {
                            int length = senArray.length();
                            for (int i = DEFAULT_INT; i < length; i++) {
                                JSONObject itemObj = null;
                                // Items that are not objects or that lack v_com are skipped one at
                                // a time without stopping the loop.
                                try {
                                    JSONObject senItem = senArray.getJSONObject(i);
                                    if (senItem.has("v_com")) {
                                        itemObj = senItem.getJSONObject("v_com");
                                    }
                                } catch (Throwable e) {
                                }

                                if (itemObj != null) {
                                    // The mask is computed for each item because, on the
                                    // report-count path, it depends on which keys that v_com
                                    // already holds.
                                    int identifiersMask = getIdentifiersMask(context, itemObj, needFillIdentifiers, sdkVersion);
                                    boolean changed = fillIdentifiers(context, itemObj, identifiersMask, idTransform);
                                    if (LogUtils2.DEBUG_ENABLED) {
                                        LogUtils2.debug(TAG, "adaptIdentifiersParams() changed: " + changed);
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Throwable e) {
                if (LogUtils2.DEBUG_ENABLED) {
                    LogUtils2.error(TAG, "adaptParams() exception.", e);
                }
            }
        }
        return obj != null ? obj.toString() : "";
    }

    // 填充缺失的标识参数
    private static boolean fillIdentifiers(ReportContext context, JSONObject identifiersObj,
                                           int identifiersMask, boolean isDestBase64) {
        boolean changed = false;
        if (identifiersObj != null) {
            changed = fillParams(identifiersObj, context.getParams(identifiersMask, isDestBase64, true));
            // A missing config counts as default identifiers being enabled.
            boolean defaultIdentifiers = context.getConfig() != null ?
                    context.getConfig().isDefaultIdentifiersEnable() : true;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && defaultIdentifiers) {
                // isDestBase64, taken from the page's id_transform, picks the app-com pair over
                // the source pair; the same flag is also passed to getParams and getNetwork.
                Map.Entry<String, String> commonKeys = isDestBase64 ?
                        context.getAppCom() : context.getSource();
                if (!identifiersObj.has(commonKeys.getKey())) {
                    try {
                        identifiersObj.put(commonKeys.getKey(), commonKeys.getValue());
                        changed = true;
                    } catch (Throwable e) {
                    }
                }
                commonKeys = context.getProduct();
                if (!identifiersObj.has(commonKeys.getKey())) {
                    try {
                        identifiersObj.put(commonKeys.getKey(), commonKeys.getValue());
                        changed = true;
                    } catch (Throwable e) {
                    }
                }
                commonKeys = context.getDsn();
                if (!identifiersObj.has(commonKeys.getKey())) {
                    try {
                        identifiersObj.put(commonKeys.getKey(), commonKeys.getValue());
                        changed = true;
                    } catch (Throwable e) {
                    }
                }
            } else {
                Map.Entry<String, String> commonKeys = context.getNetwork(isDestBase64);
                if (!identifiersObj.has(commonKeys.getKey())) {
                    try {
                        identifiersObj.put(commonKeys.getKey(), commonKeys.getValue());
                        changed = true;
                    } catch (Throwable e) {
                    }
                }
            }
        }
        return changed;
    }

    /**
     * Older pages (sdkVersion below 3000) that send no id_transform get a fixed mask: 0x03FF with
     * default identifiers, otherwise the mask CipherHelper derives from its key, or 0 when there
     * is no helper. All other pages get the OR of the report-count values whose keys already
     * appear in identifiersObj; for example, present keys mapped to 1 and 4 give 5. Missing extras
     * leave sdkVersion at 0, so those pages take the older-page path.
     */
    private static int getIdentifiersMask(ReportContext context, JSONObject identifiersObj,
                                          boolean needFillIdentifiers, int sdkVersion) {
        int retValue = 0;
        boolean defaultIdentifiers = context.getConfig() != null ?
                context.getConfig().isDefaultIdentifiersEnable() : true;
        if (sdkVersion < 3000 && !needFillIdentifiers) {
            if (defaultIdentifiers) {
                retValue = 0x03FF;
            } else {
                CipherHelper ch = context.getCommonKeys();
                retValue = ch == null ? 0 : ch.toMask(ch.getKey());
            }
        } else {
            Map<String, Integer> maskMap = context.getReportCounts();
            // Entries with null values are skipped, so unboxing cannot throw.
            for (Map.Entry<String, Integer> key : maskMap.entrySet()) {
                if (identifiersObj.has(key.getKey())) {
                    Integer value = key.getValue();
                    if (value != null) {
                        retValue |= value;
                    }
                }
            }
            // Only older pages in debug mode with default identifiers get this extra bit on top of
            // the OR result.
            if (sdkVersion < 3000 && Endpoints.isDebugMode() && defaultIdentifiers) {
                retValue |= 0x0200;
            }
        }
        return retValue;
    }

    /**
     * Copies each entry into jsonObject only when the key is missing or its string form is empty,
     * and stores a null map value as the text "null". For example, {"a":""} with the map a=x,
     * b=null becomes {"a":"x","b":"null"}. Returns true if at least one key was written; a failing
     * put is logged and the loop goes on.
     */
    private static boolean fillParams(JSONObject jsonObject, Map<String, String> arg) {
        boolean changed = false;
        if (jsonObject != null && arg != null && arg.size() > 0) {
            for (Map.Entry<String, String> entry : arg.entrySet()) {
                try {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (value == null) {
                        value = "null";
                    }
                    if (!jsonObject.has(key) || TextUtils.isEmpty(jsonObject.optString(key, ""))) {
                        jsonObject.put(key, value);
                        changed = true;
                    }
                } catch (Throwable t) {
                    if (LogUtils2.DEBUG_ENABLED) {
                        LogUtils2.error(TAG, "fill params exception.", t);
                    }
                }
            }
        }
        return changed;
    }
}
