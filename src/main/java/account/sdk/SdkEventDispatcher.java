package account.sdk;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Values the host app hands to the account SDK (such as server hosts under "BBKAccount_main_key")
 * and the init event. A key nobody set gives the default.
 */
public final class SdkEventDispatcher {
    private static final SdkEventDispatcher INSTANCE = new SdkEventDispatcher();
    private final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();
    private volatile boolean initialized;

    public static SdkEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void putValue(String key, String value) {
        if (key != null && value != null) {
            values.put(key, value);
        }
    }

    public String getValue(String key, String defaultValue) {
        String value = key == null ? null : values.get(key);
        return value == null ? defaultValue : value;
    }

    public void onSdkInit(Context context) {
        initialized = context != null;
        AccountLogger.logDebug("SdkEventDispatcher", "onSdkInit " + initialized);
    }

    public boolean isInitialized() {
        return initialized;
    }
}
