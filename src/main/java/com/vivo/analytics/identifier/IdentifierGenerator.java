/*
 * Chooses one Identifier implementation at construction and forwards every Identifier call to it.
 * The external implementation, given the readiness timeout, is picked when the class
 * com.bun.miitmdid.core.JLibrary can be loaded. Otherwise DefaultIdentifier is used.
 */
package com.vivo.analytics.identifier;

import android.content.Context;

import com.vivo.analytics.NoPorGuard;
import com.vivo.analytics.util.LogUtil;

@NoPorGuard
public class IdentifierGenerator implements Identifier {
    private static final String TAG = "IdentifierGenerator";
    /**
     * Set once in the constructor and never replaced.
     */
    private Identifier mDdentifier;

    public IdentifierGenerator(int checkMasReadyTimeoutSeconds) {
        if (isExternal()) {
            mDdentifier = new ExternalIdentifier(checkMasReadyTimeoutSeconds );
        } else {
            mDdentifier = new DefaultIdentifier();
        }
    }

    private static boolean isExternal() {
        boolean found = false;

        try {
            // Class.forName never returns null, so found is true exactly when the class loads. A
            // ClassNotFoundException lands in the catch and leaves found false.
            found = Class.forName("com.bun.miitmdid.core.JLibrary") != null;
        } catch (Exception e) {
            found = false;
            LogUtil.e(TAG, "JLibrary class not found");
        }

        return found;
    }

    @Deprecated()
    public static void setAndroidMinSdkVersion(int androidMinSdkVersion) {
        // Looks the class up again on each call. Without the library, the value is dropped.
        if (IdentifierGenerator.isExternal()) {
            ExternalIdentifier.setAndroidMinSdkVersion(androidMinSdkVersion);
        }
    }

    @Override
    public String getAAID() {
        return mDdentifier.getAAID();
    }

    @Override
    public String getOAID() {
        return mDdentifier.getOAID();
    }

    @Override
    public String getUDID() {
        return mDdentifier.getUDID();
    }

    @Override
    public String getVAID() {
        return mDdentifier.getVAID();
    }

    @Override
    public void init(Context context) {
        mDdentifier.init(context);
    }

    @Override
    public boolean isSupported() {
        return mDdentifier.isSupported();
    }
}
