package navigation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Follows the packages whose install session was handed to the system installer, so that a detail
 * page of such a package opened later knows that its install is under way.
 */
public class AppDetailNavigator {
    private static final AppDetailNavigator INSTANCE = new AppDetailNavigator();

    private final Map<String, Long> committed = new ConcurrentHashMap<>();

    public static AppDetailNavigator getInstance() {
        return INSTANCE;
    }

    /** The install session of the package was committed; its detail page shows it installing. */
    public void navigateToDetail(String packageName) {
        if (packageName != null) {
            committed.put(packageName, System.currentTimeMillis());
        }
    }

    public boolean isCommitted(String packageName) {
        return packageName != null && committed.containsKey(packageName);
    }
}
