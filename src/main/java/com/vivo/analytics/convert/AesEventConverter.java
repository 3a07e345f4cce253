/*
 * Turns analytics events and stored event entities into JSON upload bodies, and tags entities with
 * ptType 6 both when they are created and after they are encrypted. convertEvent builds one object
 * per live event. getEventJson and getEntityJson each assemble a body with a "sen" array of
 * per-item objects and a "common" object built from the ReportContext. Entities that still carry
 * ptType 0 or 1 are rewritten by adaptCommonParams and adaptEventParams into this converter's
 * keys, such as "se", "tr" and a nested "v_com". The data type given at construction is written
 * into the common block as "dtype".
 */
package com.vivo.analytics.convert;

import com.vivo.analytics.core.event.BaseSingleEvent;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventAccessor;
import com.vivo.analytics.report.CipherHelper;
import com.vivo.analytics.reportconfig.ReportConfigImpl;
import com.vivo.analytics.core.log.LogUtils2;
import com.vivo.analytics.internal.model.EventEntity;
import com.vivo.analytics.report.params.ReportContext;
import com.vivo.analytics.report.params.ReportParamBuilder;
import com.vivo.analytics.trace.TraceEvent;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AesEventConverter extends BaseConverter {

    private static final String TAG = "AESConverter";
    /**
     * Written as the string "dtype"; the value 101 also makes adaptEventParams turn a numeric
     * "event_time" into a string.
     */
    private final int dataType;

    AesEventConverter(int dataType) {
        this.dataType = dataType;
    }

    @Override
    public EventEntity createEntity(ReportContext context, ReportConfigImpl reportConfigImpl) {
        EventEntity entity = super.createEntity(context, reportConfigImpl);
        // The base entity is re-tagged with ptType 6, so a freshly created entity falls outside
        // the 0 and 1 branches of the adapt methods unless its type is changed later.
        entity.setPtType(6);
        return entity;
    }

    @Override
    protected JSONObject buildCommonJson(ReportContext context, ReportConfigImpl config, int flags) {
        // Adds the context start time as "se" and the data type as "dtype" on top of the base
        // fields; both go in as strings, e.g. data type 101 becomes "101".
        JSONObject json = super.buildCommonJson(context, config, flags);
        context.getParamBuilder()
                .putJsonString(json, "se", String.valueOf(context.getStartTime()))
                .putJsonString(json, "dtype", String.valueOf(dataType));
        return json;
    }

    @Override
    protected JSONObject adaptCommonParams(JSONObject json, EventEntity entity, ReportContext context,
            ReportConfigImpl config) {
        // Only types 0 and 1 are rewritten; any other type, including the 6 this converter
        // assigns, is returned unchanged.
        int ptType = entity.getPtType();
        switch (ptType) {
            case 0:
                // Type 0 first removes from the common block every key that also appears in the
                // context's report counts, then continues into the type 1 rewrite.
                for (String key : context.getReportCounts().keySet()) {
                    if (json.has(key)) {
                        json.remove(key);
                    }
                }
                // fall through: these entities also get the session and data type rewrite
            case 1:
                try {
                    // Renames "session_id" to "se" and stores it as a string, e.g.
                    // {"session_id":42} becomes {"se":"42"}.
                    if (json.has("session_id")) {
                        json.put("se", String.valueOf(json.remove("session_id")));
                    }
                    json.put("dtype", String.valueOf(dataType));
                } catch (JSONException exception) {
                    // A JSON failure is logged only when LogUtils2.DEBUG is set, and the partly
                    // rewritten object is still returned.
                    if (LogUtils2.DEBUG) {
                        LogUtils2.error(TAG, "adaptCommonParams()", exception);
                    }
                }
                break;
        }
        return json;
    }

    @Override
    protected JSONObject adaptEventParams(JSONObject json, EventEntity entity, EventEntity parent,
            ReportContext context, ReportConfigImpl config) {
        int ptType = entity.getPtType();
        switch (ptType) {
            case 0:
            case 1:
                try {
                    JSONObject vCom;
                    // Reuses an existing "v_com" object or attaches a new one, so anything already
                    // in it is kept while the parameters are added.
                    if (json.has("v_com")) {
                        vCom = json.getJSONObject("v_com");
                    } else {
                        vCom = new JSONObject();
                        json.put("v_com", vCom);
                    }
                    // A top-level "userid" is moved under "v_com".
                    if (json.has("userid")) {
                        vCom.put("userid", json.remove("userid"));
                    }
                    // Type 0 selects parameters by the config's legacy level, and type 1 by flags
                    // derived from the entity and its parent; both pass the id-transform setting
                    // to context.getParams.
                    if (ptType == 0) {
                        Map<String, String> commonParams = context.getParams(config.getLegacyConfigLevel(),
                                config.isIdTransformEnable(), true);
                        context.getParamBuilder()
                                .putJsonMap(vCom, commonParams);
                    } else {
                        Map<String, String> unionParams = context.getParams(getEntityFlags(entity, parent, config),
                                config.isIdTransformEnable(), true);
                        context.getParamBuilder()
                                .putJsonMap(vCom, unionParams);
                    }
                    // An empty "v_com" is dropped rather than sent as {}.
                    if (vCom.length() <= 0) {
                        json.remove("v_com");
                    }
                    // "trace_id" is renamed to "tr", the same key convertEvent uses for trace
                    // events.
                    if (json.has("trace_id")) {
                        json.put("tr", json.remove("trace_id"));
                    }
                    // For data type 101 a stored event_time is rewritten as a string, e.g. 1234
                    // becomes "1234", which matches the string form convertEvent writes.
                    if (dataType == 101) {
                        if (json.has("event_time")) {
                            json.put("event_time", String.valueOf(json.remove("event_time")));
                        }
                    }
                } catch (JSONException exception) {
                    if (LogUtils2.DEBUG) {
                        LogUtils2.error(TAG, "adaptEventParams()", exception);
                    }
                }
                break;
        }
        return json;
    }

    @Override
    public JSONObject convertEvent(Event event, ReportContext context, ReportConfigImpl config) {

        // Stays null if any step outside the ext block throws, so callers must treat null as a
        // failed conversion.
        JSONObject json = null;
        try {
            json = new JSONObject();

            ReportParamBuilder paramBuilder = context.getParamBuilder();
            // Network type, network name, creation time (as a string), event id and the event's
            // index are written through the param builder.
            paramBuilder.putJsonString(json, "nt", event.getNetType())
                    .putJsonString(json, "nn", event.getNetName())
                    .putJsonString(json, "event_time", String.valueOf(event.getCreateTime()))
                    .putJsonString(json, "event_id", event.getEventId())
                    .putInt(json, "index", EventAccessor.getIndex(event));

            // Single events add duration and start time as longs. Trace events add their trace id
            // as "tr" and, when they have them, their pierce parameters as a nested "preparams"
            // object.
            if (event instanceof BaseSingleEvent) {
                paramBuilder
                        .putLong(json, "duration", ((BaseSingleEvent) event).getDuration())
                        .putLong(json, "start_time", ((BaseSingleEvent) event).getStartTime());
            } else if (event instanceof TraceEvent) {
                paramBuilder.putJsonString(json, "tr", ((TraceEvent) event).getTraceId());
                Map<String, String> piercePrams = ((TraceEvent) event).getCommitPierceParams();
                if (piercePrams != null) {
                    paramBuilder.putJsonObject(json, "preparams", paramBuilder.toJson(piercePrams));
                }
            }

            if (EventAccessor.getParams(event) != null) {
                json.put("params", paramBuilder.toJson(EventAccessor.getParams(event)));
            }
            // The ext block has its own catch, so a JSON error there is only logged and the rest
            // of the event is still built, possibly without "ext".
            try {

                JSONObject extJason = null;
                if (EventAccessor.getExtParams(event) != null) {
                    extJason = paramBuilder.toJson(EventAccessor.getExtParams(event));
                }

                if (extJason == null) {
                    extJason = new JSONObject();
                }

                // foreground is always stored as the string "true" or "false", even when the event
                // has no ext params.
                extJason.put("foreground", String.valueOf(event.isForeground()));

                json.put("ext", extJason);
            } catch (JSONException e) {
                LogUtils2.error(TAG, "convertEvent: put PARAM_EXT" + e.toString());
            }
            // Flags of 0 skip "v_com" entirely. Otherwise bit 4 also adds the event's user id;
            // e.g. flags 5 adds userid plus whatever getParams returns for 5.
            int flags = getEventFlags(event, config);
            if (flags != 0) {
                JSONObject vCom = new JSONObject();
                if ((flags & 4) != 0) {
                    paramBuilder.putJsonString(vCom, "userid", event.getUserId());
                }
                Map<String, String> unionParams = context.getParams(flags, config.isIdTransformEnable(), true);
                paramBuilder.putJsonMap(vCom, unionParams);
                // "v_com" is attached only if something was put into it.
                if (vCom.length() > 0) {
                    json.put("v_com", vCom);
                }
            }

        } catch (Exception e) {
            if (LogUtils2.DEBUG) {
                LogUtils2.error(TAG, "convertEvent exception", e);
            }
            json = null;
        }
        return json;
    }

    @Override
    public JSONObject getEventJson(List<Event> events, List<EventEntity> untearEntities,
            ReportContext context, ReportConfigImpl config) {

        // A null or empty event list yields null even when untearEntities has items, so those
        // entities are not converted by this call.
        if (events == null || events.size() <= 0) {
            return null;
        }

        JSONArray sen = new JSONArray();
        for (Event event : events) {
            // Each event contributes whatever EventAccessor.getJson returns for it.
            sen.put(EventAccessor.getJson(event));
        }

        if (untearEntities != null && untearEntities.size() > 0) {
            for (EventEntity entity : untearEntities) {
                // Entities are converted without a parent and skipped when conversion returns
                // null, so one failed entity does not drop the batch.
                JSONObject entityJson = convertEntity(entity, null, context, config);
                if (entityJson != null) {
                    sen.put(entityJson);
                }
            }
        }

        JSONObject json = new JSONObject();
        try {
            json.put("sen", sen);
            // The common block is built with flags 0.
            json.put("common", buildCommonJson(context, config, 0));
        } catch (JSONException e) {
            if (LogUtils2.DEBUG) {
                LogUtils2.error(TAG, "getEventJson()", e);
            }
            return null;
        }
        return json;
    }

    /**
     * 将list里所有entities对象转化成JSONObject
     */
    @Override
    public JSONObject getEntityJson(List<EventEntity> entities, EventEntity partOf,
            ReportContext context, ReportConfigImpl config) {

        if (entities == null || entities.isEmpty()) {
            return null;
        }

        if (LogUtils2.DEBUG) {
            LogUtils2.debug(TAG, "getEntityJson:" + config.getReportConfigInfo());
        }

        JSONObject json;
        try {
            // With a parent entity, the common block comes from that parent; otherwise it is built
            // from the current context. Both use flags 0.
            JSONObject common = partOf != null
                    ? buildEntityCommon(partOf, context, config, 0)
                    : buildCommonJson(context, config, 0);
            JSONArray sen = new JSONArray();

            // Entities whose conversion returns null are left out, so "sen" can be shorter than
            // the input list or even empty.
            for (EventEntity entity : entities) {
                JSONObject entityJson = convertEntity(entity, partOf, context, config);
                if (entityJson != null) {
                    sen.put(entityJson);
                }
            }
            json = new JSONObject();
            json.put("sen", sen);
            json.put("common", common);

            if (LogUtils2.VERBOSE) {
                LogUtils2.debug(TAG, "getEntityJson:" + json);
            }
        } catch (Exception e) {
            // Any exception, not only a JSON error, makes the whole result null.
            if (LogUtils2.DEBUG) {
                LogUtils2.error(TAG, "getEntityJson()", e);
            }
            return null;
        }
        return json;
    }

    @Override
    protected JSONObject convertEntity(EventEntity entity, EventEntity partOf,
            ReportContext context, ReportConfigImpl config) {
        JSONObject json = super.convertEntity(entity, partOf, context, config);
        if (json != null) {
            // Adds the union parameters chosen by the entity's flags into "v_com", keeping any
            // fields the base conversion already put there.
            int flags = getEntityFlags(entity, partOf, config);
            Map<String, String> unionParams = context.getParams(flags, config.isIdTransformEnable(), true);
            if (unionParams != null && unionParams.size() > 0) {
                try {
                    JSONObject vCom;
                    if (json.has("v_com")) {
                        vCom = json.getJSONObject("v_com");
                    } else {
                        vCom = new JSONObject();
                        json.put("v_com", vCom);
                    }
                    context.getParamBuilder().putJsonMap(vCom, unionParams);
                    if (vCom.length() <= 0) {
                        json.remove("v_com");
                    }
                } catch (Throwable e) {
                    return null;
                }
            }
        }
        return json;
    }

    @Override
    protected EventEntity encrypt(EventEntity entity, boolean gzip, CipherHelper helper)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        EventEntity result = super.encrypt(entity, gzip, helper);
        // The encrypted result is tagged ptType 6 again, the same type createEntity assigns.
        result.setPtType(6);
        if (LogUtils2.DEBUG) {
            LogUtils2.info(TAG, "encrypt() protocol: " + result.getProtocol()
                    + ", ptType: " + result.getPtType() + ", ptIndex: " + result.getPtIndex());
        }
        return result;
    }

}
