package com.vivo.analytics.report.params;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.util.Endpoints;
import com.vivo.analytics.core.util.VersionUtils;
import com.vivo.analytics.core.params.identifier.AnalyticsIdentifiers;
import com.vivo.analytics.report.CipherHelper;
import com.vivo.analytics.report.settings.ConfigValues;

import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The common params of one SDK instance: device and app values read from the system, the device
 * identifiers chosen by a bit mask (getReportCounts names each identifier's bit), values the host
 * app gave (ConfigValues, applyParam) and the session. Identifiers are read once and cached; a
 * "cachedOnly" read never waits for the identifier service.
 */
final class ParamsImpl implements ReportContext {
    static final String SDK_VERSION_VALUE = "3000";
    static final int MAX_VALUE_LENGTH = 256;
    /** How long a read of the id services may wait. */
    static final int ID_TIMEOUT_SECONDS = 3;

    /** Identifier bits; 0x004 is the event's user id, which is no common param. */
    static final int TYPE_IMEI = 0x001;
    static final int TYPE_DSN = 0x002;
    static final int TYPE_UDID = 0x008;
    static final int TYPE_VAID = 0x010;
    static final int TYPE_AAID = 0x020;
    static final int TYPE_OAID = 0x040;
    static final int TYPE_GAID = 0x080;
    static final int TYPE_GUID = 0x100;
    static final int TYPE_DEBUG = 0x200;

    private static final Map<String, Integer> REPORT_COUNTS;

    static {
        Map<String, Integer> counts = new LinkedHashMap<>();
        counts.put(IMEI, TYPE_IMEI);
        counts.put(DSN, TYPE_DSN);
        counts.put(UDID, TYPE_UDID);
        counts.put(VAID, TYPE_VAID);
        counts.put(AAID, TYPE_AAID);
        counts.put(OAID, TYPE_OAID);
        counts.put(GAID, TYPE_GAID);
        counts.put(GUID, TYPE_GUID);
        counts.put(DEBUG, TYPE_DEBUG);
        REPORT_COUNTS = Collections.unmodifiableMap(counts);
    }

    private final Context context;
    private final ConfigValues defaultValues;
    private final CipherHelper commonKeys;
    private final int instId;
    private final long startTime = System.currentTimeMillis();
    private final String sessionId = UUID.randomUUID().toString();
    private final Map<String, String> extras = new LinkedHashMap<>();
    private final Map<String, String> applied = new ConcurrentHashMap<>();
    private final Map<String, String> cachedIds = new HashMap<>();
    private final ReportParamBuilder paramBuilder = new DefaultParamBuilder();
    private volatile Config config;
    private AnalyticsIdentifiers identifiers;

    ParamsImpl(Context context, Config config, ConfigValues defaultValues, CipherHelper commonKeys, int instId) {
        this.context = context != null ? context.getApplicationContext() : null;
        this.config = config;
        this.defaultValues = defaultValues != null ? defaultValues : new ConfigValues();
        this.commonKeys = commonKeys;
        this.instId = instId;
    }

    @Override
    public void onConfigUpdate(Context context, Config config) {
        this.config = config;
    }

    @Override
    public String getValueOf(String key) {
        Map.Entry<String, String> entry = getEntryByKey(key);
        return entry != null ? entry.getValue() : "";
    }

    @Override
    public Context getContext() {
        return context;
    }

    private static Map.Entry<String, String> entry(String key, String value) {
        return new AbstractMap.SimpleImmutableEntry<>(key, value != null ? value : "");
    }

    private String given(String key, String def) {
        String value = applied.get(key);
        return value != null ? value : defaultValues.get(key, def);
    }

    private static String base64(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Override
    public Map.Entry<String, String> getSource() {
        return entry(SOURCE, given(SOURCE, context != null ? context.getPackageName() : ""));
    }

    @Override
    public Map<String, String> getCommonParams() {
        Map<String, String> params = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : new Map.Entry[]{getSource(), getUt(), getOsType(), getDeviceType(), getPid(),
                getOsName(), getSdkVersion(), getPixel(), getModel(), getSysVersion(), getProduct(),
                getAndroidVersion(), getAppVersionName(), getPackageName(), getSessionId(), getSelectedCountry()}) {
            paramBuilder.putEntry(params, e);
        }
        paramBuilder.putString(params, APP_VERSION_CODE, String.valueOf(VersionUtils.getAppVersionCode(context)));
        return params;
    }

    @Override
    public Map.Entry<String, String> getUt() {
        return entry(UT, given(UT, "0"));
    }

    @Override
    public Map.Entry<String, String> getOsType() {
        return entry(OS_TYPE, given(OS_TYPE, "android"));
    }

    @Override
    public Map.Entry<String, String> getDeviceType() {
        boolean pad = context != null && (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        return entry(DEV_TYPE, given(DEV_TYPE, pad ? "pad" : "phone"));
    }

    @Override
    public Map.Entry<String, String> getPid() {
        return entry(PID, given(PID, ""));
    }

    @Override
    public Map.Entry<String, String> getOsName() {
        return entry(OS_NAME, given(OS_NAME, "Android"));
    }

    @Override
    public Map.Entry<String, String> getSdkVersion() {
        return entry(SDK_VERSION, SDK_VERSION_VALUE);
    }

    @Override
    public Map.Entry<String, String> getElapsedTime() {
        return entry(ELAPSED_TIME, String.valueOf(SystemClock.elapsedRealtime()));
    }

    @Override
    public Map.Entry<String, String> getPixel() {
        String pixel = "";
        if (context != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            pixel = dm.widthPixels + "*" + dm.heightPixels;
        }
        return entry(PIXEL, pixel);
    }

    @Override
    public Map.Entry<String, String> getNetwork() {
        return getNetwork(false);
    }

    @Override
    public Map.Entry<String, String> getNetwork(boolean encrypt) {
        String name = "";
        try {
            ConnectivityManager cm = context != null
                    ? (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            if (info != null && info.isConnected()) {
                name = info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getTypeName();
            }
        } catch (RuntimeException e) {
            // no permission to read the network state: the entry stays empty
        }
        return entry(ReportKeys.NT, encrypt ? base64(name) : name);
    }

    @Override
    public Map.Entry<String, String> getExtCom() {
        return entry(EXT_COM, new JSONObject(getExtras()).toString());
    }

    @Override
    public Map.Entry<String, String> getModel() {
        return entry(MODEL, Build.MODEL);
    }

    /** A hash of the device's model, product and the app's package, to tell devices apart without ids. */
    @Override
    public Map.Entry<String, String> getHash() {
        String source = Build.MODEL + "|" + Build.PRODUCT + "|" + (context != null ? context.getPackageName() : "");
        return entry(HASH, Integer.toHexString(source.hashCode()));
    }

    @Override
    public Map.Entry<String, String> getUDID() {
        return entry(UDID, id(UDID, false));
    }

    @Override
    public Map.Entry<String, String> getVAID() {
        return entry(VAID, id(VAID, false));
    }

    @Override
    public Map.Entry<String, String> getAAID() {
        return entry(AAID, id(AAID, false));
    }

    @Override
    public Map.Entry<String, String> getGUID() {
        return entry(GUID, id(GUID, false));
    }

    @Override
    public Map.Entry<String, String> getOAID() {
        return entry(OAID, id(OAID, false));
    }

    /** Apps cannot read the IMEI on this system: the host may give one (ConfigValues). */
    @Override
    public Map.Entry<String, String> getImei(boolean encrypt) {
        String imei = given(IMEI, "");
        return entry(IMEI, encrypt ? base64(imei) : imei);
    }

    @Override
    public Map.Entry<String, String> getVid() {
        return entry(VID, given(VID, ""));
    }

    @Override
    public Map.Entry<String, String> getSe() {
        return entry(SE, String.valueOf(startTime));
    }

    @Override
    public Map.Entry<String, String> getSysVersion() {
        return entry(SYS_VERSION, Build.DISPLAY);
    }

    /** The app's source (package), Base64-encoded. */
    @Override
    public Map.Entry<String, String> getAppCom() {
        return entry(APP_COM, base64(getSource().getValue()));
    }

    /** "1" when the system keeps the device ids from apps (Android 10 and later) and none was had. */
    @Override
    public Map.Entry<String, String> getIdLimited() {
        boolean limited = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && TextUtils.isEmpty(id(OAID, true)) && TextUtils.isEmpty(id(VAID, true));
        return entry(ID_LIMITED, limited ? "1" : "0");
    }

    @Override
    public Map.Entry<String, String> getSessionId() {
        return entry(SESSION_ID, sessionId);
    }

    @Override
    public Map.Entry<String, String> getSelectedCountry() {
        return entry(SELECTED_COUNTRY, Locale.getDefault().getCountry());
    }

    @Override
    public Map.Entry<String, String> getSimCardCountry() {
        TelephonyManager tm = telephony();
        return entry(SIM_CARD_COUNTRY, tm != null ? tm.getSimCountryIso() : "");
    }

    @Override
    public Map.Entry<String, String> getStationCountry() {
        TelephonyManager tm = telephony();
        return entry(STATION_BASED_COUNTRY, tm != null ? tm.getNetworkCountryIso() : "");
    }

    private TelephonyManager telephony() {
        try {
            return context != null ? (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public Map.Entry<String, String> getProduct() {
        return entry(PRODUCT, Build.PRODUCT);
    }

    @Override
    public Map.Entry<String, String> getAndroidVersion() {
        return entry(ANDROID_VERSION, Build.VERSION.RELEASE);
    }

    @Override
    public Map.Entry<String, String> getDtype() {
        return entry(DTYPE, given(DTYPE, "0"));
    }

    /** The device serial is not readable by apps: the host may give one (ConfigValues). */
    @Override
    public Map.Entry<String, String> getDsn() {
        return entry(DSN, given(DSN, ""));
    }

    @Override
    public Map.Entry<String, String> getAppVersionName() {
        return entry(APP_VERSION_NAME, VersionUtils.getAppVersionName(context));
    }

    @Override
    public Map.Entry<String, String> getPackageName() {
        String custom = config != null ? config.getCustomPackageName() : "";
        return entry(APP_PACKAGE, !TextUtils.isEmpty(custom) ? custom : context != null ? context.getPackageName() : "");
    }

    @Override
    public Map.Entry<String, String> getEntryByKey(String key) {
        if (key == null) {
            return null;
        }
        switch (key) {
            case SOURCE: return getSource();
            case UT: return getUt();
            case OS_TYPE: return getOsType();
            case DEV_TYPE: return getDeviceType();
            case PID: return getPid();
            case OS_NAME: return getOsName();
            case SDK_VERSION: return getSdkVersion();
            case ELAPSED_TIME: return getElapsedTime();
            case PIXEL: return getPixel();
            case ReportKeys.NT: return getNetwork();
            case EXT_COM: return getExtCom();
            case MODEL: return getModel();
            case HASH: return getHash();
            case UDID: return getUDID();
            case VAID: return getVAID();
            case AAID: return getAAID();
            case GUID: return getGUID();
            case OAID: return getOAID();
            case GAID: return entry(GAID, id(GAID, false));
            case IMEI: return getImei(false);
            case VID: return getVid();
            case SE: return getSe();
            case SYS_VERSION: return getSysVersion();
            case APP_COM: return getAppCom();
            case ID_LIMITED: return getIdLimited();
            case SESSION_ID: return getSessionId();
            case SELECTED_COUNTRY: return getSelectedCountry();
            case SIM_CARD_COUNTRY: return getSimCardCountry();
            case STATION_BASED_COUNTRY: return getStationCountry();
            case PRODUCT: return getProduct();
            case ANDROID_VERSION: return getAndroidVersion();
            case DTYPE: return getDtype();
            case DSN: return getDsn();
            case APP_VERSION_NAME: return getAppVersionName();
            case APP_PACKAGE: return getPackageName();
            case DEBUG: return entry(DEBUG, isDebug() ? "1" : "0");
            default:
                synchronized (extras) {
                    String value = applied.containsKey(key) ? applied.get(key) : extras.get(key);
                    return value != null ? entry(key, value) : null;
                }
        }
    }

    /** The entry of the identifier with bit type (its name from getReportCounts), null for an unknown type. */
    @Override
    public Map.Entry<String, String> getEntryByType(int type, boolean encrypt) {
        for (Map.Entry<String, Integer> count : REPORT_COUNTS.entrySet()) {
            if (count.getValue() == type) {
                Map.Entry<String, String> e = getEntryByKey(count.getKey());
                return e != null && encrypt ? entry(e.getKey(), base64(e.getValue())) : e;
            }
        }
        return null;
    }

    /**
     * The identifiers whose bits are in mask and that have a value; encrypt Base64-encodes the
     * values; cachedOnly reads only identifiers already had, never waiting for the id service.
     */
    @Override
    public Map<String, String> getParams(int mask, boolean encrypt, boolean cachedOnly) {
        Map<String, String> params = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> count : REPORT_COUNTS.entrySet()) {
            if ((mask & count.getValue()) == 0) {
                continue;
            }
            String key = count.getKey();
            String value;
            switch (key) {
                case IMEI: value = getImei(false).getValue(); break;
                case DSN: value = getDsn().getValue(); break;
                case DEBUG: value = isDebug() ? "1" : ""; break;
                default: value = id(key, cachedOnly); break;
            }
            if (!TextUtils.isEmpty(value)) {
                params.put(key, encrypt && !DEBUG.equals(key) ? base64(value) : value);
            }
        }
        return params;
    }

    /** An identifier type is enabled when default identifiers are on, else when the common keys name it. */
    @Override
    public boolean isEnabled(int type, boolean isUpload) {
        Config c = config;
        if (c == null || c.isDefaultIdentifiersEnable()) {
            return (0x03FF & type) != 0;
        }
        return commonKeys != null && (commonKeys.toMask(commonKeys.getKey()) & type) != 0;
    }

    @Override
    public Map<String, Integer> getReportCounts() {
        return REPORT_COUNTS;
    }

    /** A param needs a key and a value of at most MAX_VALUE_LENGTH characters. */
    @Override
    public boolean checkParam(String k, String v) {
        return !TextUtils.isEmpty(k) && v != null && v.length() <= MAX_VALUE_LENGTH;
    }

    /** Sets a common param (or, for a key no common param has, an extra of ext_com). */
    @Override
    public boolean applyParam(String key, String value) {
        if (!checkParam(key, value)) {
            return false;
        }
        synchronized (extras) {
            if (getEntryByKeyKnown(key)) {
                applied.put(key, value);
            } else {
                extras.put(key, value);
            }
        }
        return true;
    }

    private boolean getEntryByKeyKnown(String key) {
        return !extras.containsKey(key) && getEntryByKey(key) != null;
    }

    @Override
    public boolean isDebug() {
        return Endpoints.isDebugMode();
    }

    @Override
    public ReportParamBuilder getParamBuilder() {
        return paramBuilder;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public Map<String, String> getExtras() {
        synchronized (extras) {
            return new LinkedHashMap<>(extras);
        }
    }

    @Override
    public Config getConfig() {
        return config;
    }

    @Override
    public CipherHelper getCommonKeys() {
        return commonKeys;
    }

    int getInstId() {
        return instId;
    }

    /** An id from the device's id registry (OAID, VAID, AAID, UDID, GUID, GAID), read once; others from the host. */
    private String id(String key, boolean cachedOnly) {
        synchronized (cachedIds) {
            String cached = cachedIds.get(key);
            if (cached != null || cachedOnly) {
                return cached != null ? cached : given(key, "");
            }
            String value;
            AnalyticsIdentifiers ids = identifiers();
            switch (key) {
                case OAID: value = ids.getOAID(); break;
                case VAID: value = ids.getVAID(); break;
                case AAID: value = ids.getAAID(); break;
                case UDID: value = ids.getUDID(); break;
                case GUID: value = ids.getGUID(); break;
                case GAID: value = ids.getGaid(); break;
                default: value = given(key, ""); break;
            }
            value = value != null ? value : "";
            cachedIds.put(key, value);
            return value;
        }
    }

    private AnalyticsIdentifiers identifiers() {
        if (identifiers == null) {
            identifiers = new AnalyticsIdentifiers(context, config, defaultValues, ID_TIMEOUT_SECONDS);
            identifiers.init(context);
        }
        return identifiers;
    }
}
