package com.vivo.analytics.identifier;

import android.content.Context;

/**
 * Used when the MSA library is absent: no ids are available.
 */
public class DefaultIdentifier implements Identifier {
    @Override
    public String getAAID() {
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

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isSupported() {
        return false;
    }
}
