package account.sdk;

import android.content.Context;

/** The application context the account SDK was initialised with. */
public final class SdkContextHolder {
    private static volatile Context context;

    private SdkContextHolder() {
    }

    public static void setContext(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }
}
