/* Stand-in for the vendor OkHttp fork (com.vivo.network.okhttp3), which no registry serves. Only the members the app calls. */
package com.vivo.network.okhttp3.vivo.utils;

import android.app.Application;
import android.content.Context;

public final class BaseLib {
    private static Context context;

    private BaseLib() {
    }

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    /** The context given to init, else the running application's. */
    public static Context getContext() {
        if (context == null) {
            try {
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                context = app;
            } catch (ReflectiveOperationException ignored) {
                // no application
            }
        }
        return context;
    }
}
