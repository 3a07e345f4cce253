package reflect;

import java.lang.reflect.Method;

/**
 * Reads system properties for the logger before anything else is set up. (app.reflect.HiddenApiHelper
 * reads them the same way for the rest of the app, but it logs through AppLog, which needs this
 * first.)
 */
public final class PackageDeleter {
    private PackageDeleter() {
    }

    /** The property's value, or {@code defaultValue} when it is unset, empty or unreadable. */
    public static String getSystemProperty(String name, String defaultValue) {
        String value = null;
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            value = (String) get.invoke(null, name);
        } catch (Throwable e) {
            // reflection unavailable: the default applies
        }
        return value == null || value.length() == 0 ? defaultValue : value;
    }
}
