package account.sdk;

/** Reads a system property; the default when it is unset or unreadable. */
public final class SystemPropertyUtils {
    private SystemPropertyUtils() {
    }

    public static String get(String key, String defaultValue) {
        return RegionInfo.getSystemProperty(key, defaultValue);
    }
}
