/*
 * Declares the provider of common report parameters, inheriting the ParamKeys constants and the
 * ParamsSource contract. Most getters return one Map.Entry pairing a key with its value, so a
 * result can go straight into ReportParamBuilder.putEntry or putJsonEntry. getParams,
 * getCommonParams and getExtras return whole maps instead.
 */
package com.vivo.analytics.report.params;

import android.content.Context;

import com.vivo.analytics.report.CipherHelper;
import com.vivo.analytics.config.Config;
import com.vivo.analytics.reportconfig.ParamsSource;

import java.util.Map;

/**
 * Describe: 公参提供者
 */
public interface ReportContext extends ParamKeys, ParamsSource {

    /**
     * Returns only the value for a key, unlike getEntryByKey, which returns the key-value pair.
     */
    String getValueOf(String key);

    Context getContext();

    Map.Entry<String, String> getSource();

    Map<String, String> getCommonParams();

    Map.Entry<String, String> getUt();

    Map.Entry<String, String> getOsType();

    Map.Entry<String, String> getDeviceType();

    Map.Entry<String, String> getPid();

    Map.Entry<String, String> getOsName();

    Map.Entry<String, String> getSdkVersion();

    Map.Entry<String, String> getElapsedTime();

    Map.Entry<String, String> getPixel();

    Map.Entry<String, String> getNetwork();

    /** The network entry, its value Base64-encoded when encrypt is set. */
    Map.Entry<String, String> getNetwork(boolean encrypt);

    Map.Entry<String, String> getExtCom();

    Map.Entry<String, String> getModel();

    Map.Entry<String, String> getHash();

    Map.Entry<String, String> getUDID();

    Map.Entry<String, String> getVAID();

    Map.Entry<String, String> getAAID();

    Map.Entry<String, String> getGUID();

    Map.Entry<String, String> getOAID();

    /**
     * Like getNetwork(boolean), this takes an encrypt flag; most other single-entry getters take
     * none.
     */
    Map.Entry<String, String> getImei(boolean encrypt);

    Map.Entry<String, String> getVid();

    Map.Entry<String, String> getSe();

    Map.Entry<String, String> getSysVersion();

    Map.Entry<String, String> getAppCom();

    Map.Entry<String, String> getIdLimited();

    Map.Entry<String, String> getSessionId();

    Map.Entry<String, String> getSelectedCountry();

    Map.Entry<String, String> getSimCardCountry();

    Map.Entry<String, String> getStationCountry();

    Map.Entry<String, String> getProduct();

    Map.Entry<String, String> getAndroidVersion();

    Map.Entry<String, String> getDtype();

    Map.Entry<String, String> getDsn();

    Map.Entry<String, String> getAppVersionName();

    Map.Entry<String, String> getPackageName();

    Map.Entry<String, String> getEntryByKey(String key);

    /**
     * Selects an entry by a numeric type instead of a key name. isEnabled also takes such an int
     * type, together with whether the check is for upload.
     */
    Map.Entry<String, String> getEntryByType(int type, boolean encrypt);

    /**
     * Returns a whole map for one instance id, the same kind of id that ParamsFactory.create
     * receives, rather than a single entry.
     */
    Map<String, String> getParams(int instId, boolean encrypt, boolean cachedOnly);

    boolean isEnabled(int type, boolean isUpload);

    Map<String, Integer> getReportCounts();

    boolean checkParam(String k, String v);

    boolean applyParam(String key, String value);

    boolean isDebug();

    /**
     * Gives the builder paired with this context, so callers can put its entries into maps or into
     * JSON.
     */
    ReportParamBuilder getParamBuilder();

    long getStartTime();

    Map<String, String> getExtras();

    Config getConfig();

    CipherHelper getCommonKeys();
}
