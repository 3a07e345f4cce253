package com.vivo.analytics.identifier;

import android.content.Context;

/**
 * The device ids the analytics SDK may attach (OAID, VAID, AAID, UDID), once init has run.
 */
public interface Identifier {
    String getAAID();

    String getOAID();

    String getUDID();

    String getVAID();

    void init(Context context);

    boolean isSupported();
}
