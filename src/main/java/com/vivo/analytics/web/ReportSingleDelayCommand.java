/*
 * Builds a single event from the page's JSON and hands it to the tracker's delayed-event path. The
 * event holds an id, a start time and a duration as strings, a flat string map from "params", an
 * optional encrypt flag and an identifier mask. doParser must run first. A null JSON leaves the
 * event null, and doExcute then only logs and returns.
 */
package com.vivo.analytics.web;

import android.content.Context;

import com.vivo.analytics.VivoTracker;
import com.vivo.analytics.core.log.LogUtils2;
import com.vivo.analytics.core.util.JsonUtils2;
import com.vivo.analytics.single.SingleEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ReportSingleDelayCommand extends BaseReportCommand {
    private static final String TAG = "ReportSingleDelayCommand";
    private SingleEvent singleEvent;
    
    public ReportSingleDelayCommand(Context context, OnCommandExcuteCallback calblink) {
        super(context, calblink);
        if (LogUtils2.DEBUG_ENABLED) {
            LogUtils2.debug(TAG, "ReportSingleDelayCommand() enter");
        }
    }

    @Override
    public void doParser(JSONObject obj) {
        if (obj != null){
            String eventId =  JsonUtils2.getString(obj, "event_id", "");
            // Start time and duration stay strings and default to "0" when absent; no numeric
            // check is done here.
            String eventTime =  JsonUtils2.getString(obj, "start_time", "0");
            String duration =  JsonUtils2.getString(obj, "duration", "0");

            Map<String, String> params = new HashMap<>();
            JSONObject paramsJsonObj = JsonUtils2.getJSONObject(obj, "params");
            // A missing "params" object gives an empty map rather than null, and each value is
            // read through getString with "" as the fallback.
            Iterator<String> keys = paramsJsonObj != null ? paramsJsonObj.keys() : null;
            if (keys != null) {
                String key;
                while (keys.hasNext()) {
                    key = keys.next();
                    params.put(key, JsonUtils2.getString(paramsJsonObj, key, ""));
                }
            }
            singleEvent = new SingleEvent(eventId, eventTime, duration, params);

            // 是否加密
            if (obj.has("encrypt")) {
                boolean encryptEnable = JsonUtils2.getBoolean(obj, "encrypt", false);
                singleEvent.setEncryptEnable(encryptEnable);
            }

            // The identifier mask comes from the inherited parseIdentifiers and is set whether or
            // not the page sent any identifier keys.
            int identifiers = parseIdentifiers(obj);
            singleEvent.setIdentifiers(identifiers);
        }
    }

    @Override
    public void doExcute() {
        // Guards the case where doParser got null JSON or never ran, so the tracker is never
        // called with a null event.
        if (singleEvent == null) {
            if (LogUtils2.DEBUG_ENABLED) {
                LogUtils2.error(TAG, "doExcute(),mSingleData is null .....");
            }
            return;
        }
        VivoTracker.onDelayEvent(singleEvent);
    }
}
