package b.a.f;

import android.util.Log;

/**
 * Stand-in for the account SDK's logger (an obfuscated class of that SDK, which the tree does not
 * hold): the called members only, handing on to android.util.Log at debug level.
 */
public final class h {

    private h() {
    }

    public static void a(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void a(String tag, String msg, Throwable t) {
        Log.d(tag, String.valueOf(msg), t);
    }
}
