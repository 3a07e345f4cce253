/* Stand-in for the phone-manager's native path crypto (com.iqoo.secure.ndk), outside code no registry
 * serves. It hands the bytes back as they are: the rule database used with it stores plain paths. */
package com.iqoo.secure.ndk;

import android.content.Context;

public class CryptoUtils {
    public static byte[] decode(Context context, byte[] data) {
        return data;
    }
}
