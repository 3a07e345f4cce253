/*
 * Lists the key names used in report payloads, kept apart from the common parameter keys. As
 * interface fields, they are implicitly public static final.
 */
package com.vivo.analytics.report.params;

/**
 * Describe: 上报参数选项
 */
public interface ReportKeys {

    /**
     * COMMON, APP_ID and ID_LIST carry the same strings as the ParamKeys fields of those names.
     */
    String COMMON = "common";
    String APP_ID = "appId";
    String USER_ID = "userid";
    /**
     * 上报类型
     */
    String REPORT_TYPE = "report_type";
    String NON = "non";
    String DATA = "data";
    String ID_LIST = "idList";
    String NT = "nt";
    String NN = "nn";

    String EVENT_TIME = "event_time";
    String EVENT_ID = "event_id";
    String PARAMS = "params";
    String SESSION = "session";
    String SEN = "sen";
    String START_TIME = "start_time";
    String DURATION = "duration";

    String TASKS = "tasks";
    String INTERCEPT_PIERCE = "intercept_pierce";
    String PRE_PARAMS = "preparams";
    String TRACE_ID = "trace_id";
    String TR = "tr";
    String EVENT_TYPE = "event_type";
    String INDEX = "index";

    String V_COM = "v_com";

    String EXT = "ext";

    String FOREGROUND = "foreground";

}
