package com.vivo.analytics.convert;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.util.CompressUtils;
import com.vivo.analytics.internal.model.EventEntity;
import com.vivo.analytics.report.CipherHelper;
import com.vivo.analytics.report.params.ReportContext;
import com.vivo.analytics.reportconfig.ReportConfigImpl;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns events into the upload's payload: each event into its JSON, a batch into
 * {"sen": [events], "common": {common params}}, and the payload into its bytes (encrypted with the
 * CipherHelper's AES key, optionally GZIP first). Subclasses adapt the layout to their protocol
 * type.
 */
public abstract class BaseConverter {
    /** The identifier bit that adds the event's user id to its v_com. */
    static final int FLAG_USER_ID = 4;

    private int nextPtIndex;

    /** The converter of the AES protocol (type 6) for events of dataType. */
    public static BaseConverter aes(int dataType) {
        return new AesEventConverter(dataType);
    }

    /** A new payload of the appId, numbered in the order payloads are made. */
    public EventEntity createEntity(ReportContext context, ReportConfigImpl config) {
        EventEntity entity = new EventEntity(config.getAppId());
        entity.setPtType(1);
        synchronized (this) {
            entity.setPtIndex(nextPtIndex++);
        }
        return entity;
    }

    /** The common block: the context's common params, the appId and the identifiers of flags. */
    protected JSONObject buildCommonJson(ReportContext context, ReportConfigImpl config, int flags) {
        JSONObject json = new JSONObject();
        context.getParamBuilder()
                .putJsonMap(json, context.getCommonParams())
                .putJsonString(json, "appId", config.getAppId());
        if (flags != 0) {
            context.getParamBuilder().putJsonMap(json, context.getParams(flags, config.isIdTransformEnable(), true));
        }
        if (!context.getExtras().isEmpty()) {
            context.getParamBuilder().putJsonObject(json, "ext_com", context.getParamBuilder().toJson(context.getExtras()));
        }
        return json;
    }

    /** Adapts a stored common block to this converter's layout; the base keeps it. */
    protected JSONObject adaptCommonParams(JSONObject json, EventEntity entity, ReportContext context,
            ReportConfigImpl config) {
        return json;
    }

    /** Adapts a stored event's JSON to this converter's layout; the base keeps it. */
    protected JSONObject adaptEventParams(JSONObject json, EventEntity entity, EventEntity parent,
            ReportContext context, ReportConfigImpl config) {
        return json;
    }

    public abstract JSONObject convertEvent(Event event, ReportContext context, ReportConfigImpl config);

    public abstract JSONObject getEventJson(List<Event> events, List<EventEntity> untearEntities,
            ReportContext context, ReportConfigImpl config);

    public abstract JSONObject getEntityJson(List<EventEntity> entities, EventEntity partOf,
            ReportContext context, ReportConfigImpl config);

    /** A stored entity's event JSON, adapted; null when its content is no JSON object. */
    protected JSONObject convertEntity(EventEntity entity, EventEntity partOf, ReportContext context,
            ReportConfigImpl config) {
        if (entity == null || entity.getContent() == null) {
            return null;
        }
        try {
            return adaptEventParams(new JSONObject(entity.getContent()), entity, partOf, context, config);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The common block of the payload partOf belongs to: its stored one adapted, else a new one. */
    protected JSONObject buildEntityCommon(EventEntity partOf, ReportContext context, ReportConfigImpl config,
            int flags) throws JSONException {
        if (partOf.getCommon() == null) {
            return buildCommonJson(context, config, flags);
        }
        return adaptCommonParams(new JSONObject(partOf.getCommon()), partOf, context, config);
    }

    /**
     * The identifiers an event carries: its own (its oversea ones in an oversea build, when set)
     * and the config's, less those the config forbids; the user id bit when it has one.
     */
    protected int getEventFlags(Event event, ReportConfigImpl config) {
        int own = config.isOversea() && event.getOverseaIdentifiers() != Integer.MAX_VALUE
                ? event.getOverseaIdentifiers() : event.getIdentifiers();
        int flags = (own | config.getIdentifiers()) & ~config.getParamForbidFlags();
        if (event.getUserId() != null && !event.getUserId().isEmpty()) {
            flags |= FLAG_USER_ID;
        }
        return flags;
    }

    /** The identifiers of a stored entity: its own and its parent payload's, less the forbidden ones. */
    protected int getEntityFlags(EventEntity entity, EventEntity parent, ReportConfigImpl config) {
        int flags = entity.getFlags() | (parent != null ? parent.getFlags() : 0);
        return flags & ~config.getParamForbidFlags() & ~FLAG_USER_ID;
    }

    /**
     * Encrypts the entity's content with the helper's AES key (CBC, PKCS5 padding, a random IV put
     * before the cipher text), GZIP first when gzip is set; the protocol tells which.
     */
    protected EventEntity encrypt(EventEntity entity, boolean gzip, CipherHelper helper)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] plain = (entity.getContent() != null ? entity.getContent() : "").getBytes(StandardCharsets.UTF_8);
        if (gzip) {
            plain = CompressUtils.compress(plain);
            if (plain == null) {
                throw new IOException("gzip failed");
            }
        }
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, helper.getSecretKey(), new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(plain);
        byte[] data = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, data, 0, iv.length);
        System.arraycopy(sealed, 0, data, iv.length, sealed.length);
        entity.setData(data);
        entity.setProtocol(gzip ? EventEntity.PROTOCOL_GZIP_AES : EventEntity.PROTOCOL_AES);
        entity.setPtType(2);
        return entity;
    }

    /**
     * The batch's payload, encrypted: converts each event, builds {"sen", "common"} and encrypts it
     * (GZIP first). Null when there are no events.
     */
    public EventEntity pack(List<Event> events, ReportContext context, ReportConfigImpl config, CipherHelper helper)
            throws Exception {
        for (Event event : events) {
            com.vivo.analytics.core.event.EventAccessor.setJson(event, convertEvent(event, context, config));
        }
        JSONObject json = getEventJson(events, null, context, config);
        if (json == null) {
            return null;
        }
        EventEntity entity = createEntity(context, config);
        entity.setContent(json.toString());
        entity.setCommon(json.optJSONObject("common") != null ? json.optJSONObject("common").toString() : null);
        return encrypt(entity, true, helper);
    }
}
