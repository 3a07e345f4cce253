package account.sdk;

import java.util.concurrent.ConcurrentHashMap;

/** In-memory account values (such as the openid read while the user is locked); cleared on logout. */
public final class AccountInfoCache {
    private static final AccountInfoCache INSTANCE = new AccountInfoCache();
    private final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    public static AccountInfoCache getInstance() {
        return INSTANCE;
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            values.put(key, value);
        }
    }

    public String get(String key) {
        return key == null ? null : values.get(key);
    }

    public void clear() {
        values.clear();
    }
}
