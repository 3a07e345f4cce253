package com.vivo.analytics.core.params.identifier;

import android.content.Context;

/**
 * A source of the device ids the analytics SDK attaches (AAID, GUID, OAID, UDID, VAID). init runs
 * before any getter; a getter gives "" when the source has no value.
 */
public interface IdentifierProvider {
    boolean init(Context context);

    boolean isSupported();

    String getAAID();

    String getGUID();

    String getOAID();

    String getUDID();

    String getVAID();
}
