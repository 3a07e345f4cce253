package com.vivo.analytics.core.params.identifier;

import android.content.Context;

import com.vivo.analytics.identifier.ExIdentifierImpl;

/**
 * The identifier source over the MSA id SDK (com.bun.miitmdid), through the SDK's ExIdentifierImpl:
 * a getter waits up to the timeout for the SDK's answer. The MSA SDK has no GUID.
 */
class MSAIdentifier implements IdentifierProvider {
    private final ExIdentifierImpl identifier;

    MSAIdentifier(int timeoutSeconds) {
        this.identifier = new ExIdentifierImpl(timeoutSeconds);
    }

    @Override
    public boolean init(Context context) {
        identifier.init(context);
        return true;
    }

    @Override
    public boolean isSupported() {
        return identifier.isSupported();
    }

    @Override
    public String getAAID() {
        return nonNull(identifier.getAAID());
    }

    @Override
    public String getGUID() {
        return "";
    }

    @Override
    public String getOAID() {
        return nonNull(identifier.getOAID());
    }

    @Override
    public String getUDID() {
        return nonNull(identifier.getUDID());
    }

    @Override
    public String getVAID() {
        return nonNull(identifier.getVAID());
    }

    private static String nonNull(String s) {
        return s != null ? s : "";
    }
}
