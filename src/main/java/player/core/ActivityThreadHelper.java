/*
 * Looks up the hidden static ActivityThread.currentApplication() by reflection once, when the
 * class loads, and exposes it through getCurrentApplication(). A failed lookup or call prints the
 * stack trace and yields null instead of throwing.
 */
package player.core;

import android.annotation.SuppressLint;
import android.app.Application;

import java.lang.reflect.Method;

@SuppressLint("PrivateApi")
final class ActivityThreadHelper {
    private static Class<?> activityThreadClass;
    private static Method currentApplicationMethod;

    static {
        try {
            activityThreadClass = Class.forName("android.app.ActivityThread");
            currentApplicationMethod = activityThreadClass.getMethod("currentApplication");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static Application getCurrentApplication() {
        if (activityThreadClass == null || currentApplicationMethod == null) {
            return null;
        }

        try {
            // A null receiver works because the reflected method is static.
            return (Application) currentApplicationMethod.invoke(null);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
