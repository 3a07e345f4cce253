/*
 * Parses a trace event from page JSON and queues it through the tracker's delayed path. The event
 * holds an id, an integer type, "params" and "preparams" string maps, an intercept flag, an
 * optional encrypt flag and an identifier mask. traceEvent is protected and is read by subclasses
 * such as ImmediateEventCommand, which keep this parsing and change only where the event is sent.
 */
package com.vivo.analytics.web;

import android.content.Context;

import com.vivo.analytics.VivoTracker;
import com.vivo.analytics.core.util.JsonUtils2;
import com.vivo.analytics.trace.TraceEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class TraceEventCommand extends BaseReportCommand {
    private static final String IS_INTERCEPT_KEY = "isIntercept";
    protected TraceEvent traceEvent;

    public TraceEventCommand(Context context, OnCommandExcuteCallback calblink) {
        super(context, calblink);
    }

    @Override
    public void doParser(JSONObject obj) {
        String eventId =  JsonUtils2.getString(obj, "event_id", "");
        // event_type defaults to 0 when absent.
        int eventType = JsonUtils2.getInt(obj, "event_type", 0);

        Map<String, String> params = parseStringMap(obj, "params");
        Map<String, String> pierceParams = parseStringMap(obj, "preparams");
        traceEvent = new TraceEvent(eventId, eventType, params);

        // Pierce params are set only when present and non-empty, so a null or empty map leaves the
        // event's own default.
        if (pierceParams != null && pierceParams.size() > 0) {
            traceEvent.setPierceParams(pierceParams);
        }

        // isIntercept is always set and defaults to false, whereas encrypt is set only when its
        // key exists.
        boolean isIntercept = JsonUtils2.getBoolean(obj, IS_INTERCEPT_KEY, false);
        traceEvent.setInterceptPierce(isIntercept);

        // 是否加密
        if (obj.has("encrypt")) {
            boolean encryptEnable = JsonUtils2.getBoolean(obj, "encrypt", false);
            traceEvent.setEncryptEnable(encryptEnable);
        }

        int identifiers = parseIdentifiers(obj);
        traceEvent.setIdentifiers(identifiers);
    }

    /**
     * Returns null when the key is missing or is not an object, an empty map for an empty object,
     * and otherwise every key with its value read as a string (default ""). For example,
     * {"a":"x","b":"y"} gives a map of a=x and b=y.
     */
    private Map<String, String> parseStringMap(JSONObject obj, String key) {
        JSONObject traceJsonObj = JsonUtils2.getJSONObject(obj, key);
        if (traceJsonObj == null) {
            return null;
        }
        Map<String, String> map = null;
        Iterator<String> keys = traceJsonObj.keys();
        if (keys != null) {
            map = new HashMap<>();
            String paramsKey;
            while (keys.hasNext()) {
                paramsKey = keys.next();
                map.put(paramsKey, JsonUtils2.getString(traceJsonObj, paramsKey, ""));
            }
        }
        return map;
    }

    @Override
    public void doExcute() {
        VivoTracker.onDelayEvent(traceEvent);
    }
}
