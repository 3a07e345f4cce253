package debug;

/**
 * Tuning values of the spring interpolators for tests: a value set as the system property of the
 * same name wins, else the caller's default is used (also for a value that is not a number).
 */
public final class DebugConfig {
    private DebugConfig() {
    }

    public static float getFloat(String key, float defaultValue) {
        String value = System.getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
