package com.vivo.analytics.identifier;

import android.content.Context;
import android.os.Build;

/**
 * Ids from the MSA library (ExIdentifierImpl), used only from the minimum Android version the
 * library supports; below it no ids are read.
 */
public class ExternalIdentifier implements Identifier {
    private static int androidMinSdkVersion = Build.VERSION_CODES.P;
    private final Identifier delegate;

    public ExternalIdentifier(int checkMasReadyTimeoutSeconds) {
        delegate = Build.VERSION.SDK_INT >= androidMinSdkVersion
                ? new ExIdentifierImpl(checkMasReadyTimeoutSeconds) : new DefaultIdentifier();
    }

    public static void setAndroidMinSdkVersion(int minSdkVersion) {
        androidMinSdkVersion = minSdkVersion;
    }

    @Override
    public String getAAID() {
        return delegate.getAAID();
    }

    @Override
    public String getOAID() {
        return delegate.getOAID();
    }

    @Override
    public String getUDID() {
        return delegate.getUDID();
    }

    @Override
    public String getVAID() {
        return delegate.getVAID();
    }

    @Override
    public void init(Context context) {
        delegate.init(context);
    }

    @Override
    public boolean isSupported() {
        return delegate.isSupported();
    }
}
