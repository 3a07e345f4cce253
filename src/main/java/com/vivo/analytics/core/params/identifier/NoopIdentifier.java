package com.vivo.analytics.core.params.identifier;

import android.content.Context;

/**
 * The identifier source when no id SDK is on the device: unsupported, every id "".
 */
class NoopIdentifier implements IdentifierProvider {
    @Override
    public boolean init(Context context) {
        return false;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public String getAAID() {
        return "";
    }

    @Override
    public String getGUID() {
        return "";
    }

    @Override
    public String getOAID() {
        return "";
    }

    @Override
    public String getUDID() {
        return "";
    }

    @Override
    public String getVAID() {
        return "";
    }
}
