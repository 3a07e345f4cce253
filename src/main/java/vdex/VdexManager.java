package vdex;

import com.vivo.appstore.utils.AppLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the vdex that failed to install for a package, so that the package is installed again
 * without it and that vdex url is not offered again for the package.
 */
public class VdexManager {
    private static final VdexManager INSTANCE = new VdexManager();

    private final Map<String, String> removedVdex = new ConcurrentHashMap<>();

    public static VdexManager getInstance() {
        return INSTANCE;
    }

    public void removeVdex(String packageName, String vdexUrl) {
        AppLog.logDebugObjects("VdexManager", "removeVdex", packageName, vdexUrl);
        if (packageName != null) {
            removedVdex.put(packageName, vdexUrl == null ? "" : vdexUrl);
        }
    }

    public boolean isRemoved(String packageName, String vdexUrl) {
        String url = packageName == null ? null : removedVdex.get(packageName);
        return url != null && url.equals(vdexUrl == null ? "" : vdexUrl);
    }
}
