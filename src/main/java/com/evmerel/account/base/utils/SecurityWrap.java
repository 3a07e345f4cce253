/*
 * Routes request maps and response strings through a security cipher only when the feature is
 * switched on and set up. Two static flags control this: setEnable turns the feature on, and init
 * then creates a single SecurityKeyCipher from the application context and marks setup as
 * successful. decryptResponse and toSecurityMap use the cipher only while both flags are true, and
 * otherwise return their input unchanged. setEnable(true) must come before init, because init
 * skips setup while the feature is disabled.
 */
package com.evmerel.account.base.utils;

import android.content.Context;

import b.a.f.h;

import com.vivo.seckeysdk.SecurityKeyCipher;

import java.util.HashMap;

public class SecurityWrap {
    private static final String TAG = "SecurityMDSDK";
    private static boolean mEnableSecuritySDK;
    private static boolean mInitSuccess;
    private static SecurityKeyCipher mSecurityKeyCipher;


    public static String decryptResponse(String response) {
        h.a(TAG, "decryptResponse");
        if (mEnableSecuritySDK && mInitSuccess) {
            h.a(TAG, "decryptResponse yes");
            response = mSecurityKeyCipher.decryptResponse(response);
        }
        return response;
    }

    public static void init(Context context) {
        if (mEnableSecuritySDK) {
            try {
                // The cipher is created only once and reused on later init calls, and mInitSuccess
                // is set again each time.
                if (mSecurityKeyCipher == null) {
                    mSecurityKeyCipher = SecurityKeyCipher.getInstance(context.getApplicationContext());
                    mSecurityKeyCipher.setCipherMode(4);
                }
                mInitSuccess = true;
            } catch (Throwable t) {
                h.a(TAG, "", t);
            }
        }
        h.a(TAG, "init security sdk mEnableSecuritySDK : " + mEnableSecuritySDK + ", mInitSuccess" + mInitSuccess);
    }

    public static boolean isEnable() {
        return mEnableSecuritySDK;
    }

    public static boolean isInitSuccess() {
        return mInitSuccess;
    }

    public static void setEnable(boolean enable) {
        mEnableSecuritySDK = enable;
    }

    public static HashMap<String, String> toSecurityMap(HashMap<String, String> hashMap) {
        h.a(TAG, "toSecurityMap");
        if (mEnableSecuritySDK && mInitSuccess) {
            h.a(TAG, "toSecurityMap yes");
            // The cipher's result is cast back to HashMap, so callers receive that object in place
            // of their own map.
            hashMap = (HashMap) mSecurityKeyCipher.toSecurityMap(hashMap, 1);
        }
        return hashMap;
    }
}
