/*
 * Turns an encoded byte array into a string by passing it to CryptoUtils.decode and reading the
 * result as UTF-8, returning null for null, empty or failing input.
 */
package com.vivo.cleansdk.utils;

import android.content.Context;

import com.iqoo.secure.ndk.CryptoUtils;

import vivo.util.VLog;

public class PathDecoder {
    /**
     * Synchronized, so calls on one instance decode one at a time.
     */
    public synchronized String decode(Context context, byte[] data) {
        String result = null;
        if (data == null) {
            return null;
        }
        if (data.length == 0) {
            return null;
        }
        try {
            result = new String(CryptoUtils.decode(context, data), "UTF-8");
        } catch (Throwable e) {
            VLog.i("PathDecodeUtils", "decrypt e", e);
        }
        return result;
    }
}
