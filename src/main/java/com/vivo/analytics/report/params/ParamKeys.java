/*
 * Holds the string constants used as names of common report parameters. As interface fields, each
 * one is implicitly public static final. ReportContext extends this package-private interface, so
 * its implementers and callers inherit these names.
 */
package com.vivo.analytics.report.params;

/**
 * Describe: 公参Key
 */
interface ParamKeys {
    /**
     * Each value is the literal key text, so changing one renames that parameter in every map
     * built with the constant.
     */
    String VAID = "vaid";
    String AAID = "aaid";
    String UDID = "udid";
    String GUID = "guid";
    String DEBUG = "debug";
    /**
     * S_APP_ID ("s_appId") and APP_ID ("appId") are two separate keys that differ only by the
     * prefix.
     */
    String S_APP_ID = "s_appId";
    String ID_LIST = "idList";
    String REPORT_COUNT = "reportCount";
    String SOURCE = "source";
    String UT = "ut";
    String OS_TYPE = "os_type";
    String DTYPE = "dtype";
    String PT_VERSION = "pt_v";
    String PT = "pt";
    String PN = "pn";
    String PID = "pid";
    String VID = "vid";
    String EXT_COM = "ext_com";
    String OS_NAME = "os_name";
    String SELECTED_COUNTRY = "selected_country";
    String SIM_CARD_COUNTRY = "sim_card_country";
    String STATION_BASED_COUNTRY = "station_based_country";
    String DSN = "dsn";
    String DEV_TYPE = "dev_type";
    String HASH = "hash";
    String SDK_VERSION = "sdkversion";
    String ANDROID_VERSION = "android_version";
    String MODEL = "model";
    String APP_VERSION_CODE = "app_version_code";
    String APP_PACKAGE = "app_package";
    String PIXEL = "pixel";
    /**
     * The key text here is the single letter "e", unlike the longer field name.
     */
    String EVENT_CODE = "e";
    String SYS_VERSION = "sysversion";
    String PRODUCT = "product";
    String CM = "cm";
    String ELAPSED_TIME = "elapsedtime";
    String ST1 = "st1";
    String ST2 = "st2";
    String SN1 = "sn1";
    String SN2 = "sn2";
    String MS = "ms";
    String IMEI = "imei";
    String APP_VERSION_NAME = "app_version_name";
    /**
     * COMMON, APP_ID and ID_LIST hold the same strings as their namesakes in ReportKeys, so the
     * two key sets overlap on those names.
     */
    String APP_ID = "appId";
    String SESSION_ID = "session_id";
    String SE = "se";
    String COMMON = "common";
    String APP_COM = "app_com";
    String GAID = "gaid";
    String ID_LIMITED = "id_limited";
    String OAID = "oaid";
}
