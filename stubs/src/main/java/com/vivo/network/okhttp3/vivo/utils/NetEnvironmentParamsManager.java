/* Stand-in for the vendor OkHttp fork (com.vivo.network.okhttp3), which no registry serves. Only the members the app calls. */
package com.vivo.network.okhttp3.vivo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetEnvironmentParamsManager {
    private static final NetEnvironmentParamsManager INSTANCE = new NetEnvironmentParamsManager();

    public static NetEnvironmentParamsManager getInstance() {
        return INSTANCE;
    }

    /** An id of the active network: its type, or -1 when there is none. */
    public int getNetworkId() {
        Context context = BaseLib.getContext();
        if (context == null) {
            return -1;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }
}
