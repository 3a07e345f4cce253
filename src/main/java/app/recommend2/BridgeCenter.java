/*
 * Keeps the four bridge implementations in static fields so library code can reach host features
 * through one class. init must run before any getter; until then each getter throws
 * IllegalArgumentException, with a message asking for init in Application. The instance from
 * getInstance holds the listener and offers saveConfig, which reads the same static config bridge
 * that init sets.
 */
package app.recommend2;

import androidx.annotation.NonNull;

import app.lorbevan.LorbeVanCallback;
import app.lorbevan.LorbeVanMonitor;

import com.vivo.appstore.config.mode.jsondata.ConfigInfo;
import com.vivo.appstore.utils.SingletonHolder;

public class BridgeCenter {
    /**
     * getInstance delegates to this holder, and its newInstance is the only shown caller of the
     * private constructor.
     */
    private static SingletonHolder<BridgeCenter> holder = new SingletonHolder<BridgeCenter>() {
        @Override
        protected BridgeCenter newInstance() {
            return new BridgeCenter();
        }
    };

    /**
     * These four fields are static, so they are shared by every caller and by the instance, and
     * they stay null until init assigns them.
     */
    private static AppBridge appBridge;
    private static DownloadBridge downloadBridge;
    private static PackageBridge packageBridge;
    private static ConfigBridge configBridge;

    private LorbeVanMonitor listener;

    private BridgeCenter() {

    }

    /**
     * Throws IllegalArgumentException rather than returning null, so a call made before init fails
     * at once instead of later at the first use of the bridge.
     */
    @NonNull public static AppBridge getAppBridge() {
        if (appBridge == null) {
            throw new IllegalArgumentException("remember to exec BridgeCenter.init() in Application");
        }
        return appBridge;
    }

    @NonNull public static ConfigBridge getConfigBridge() {
        if (configBridge == null) {
            throw new IllegalArgumentException("remember to exec BridgeCenter.init() in Application");
        }
        return configBridge;
    }

    @NonNull public static DownloadBridge getDownloadBridge() {
        if (downloadBridge == null) {
            throw new IllegalArgumentException("remember to exec BridgeCenter.init() in Application");
        }
        return downloadBridge;
    }

    @NonNull public static PackageBridge getPackageBridge() {
        if (packageBridge == null) {
            throw new IllegalArgumentException("remember to exec BridgeCenter.init() in Application");
        }
        return packageBridge;
    }

    public static BridgeCenter getInstance() {
        return holder.getInstance();
    }

    /**
     * Only assigns the fields; a second call replaces all four. A null argument is stored as
     * given, so its getter then throws, while a null ConfigBridge makes saveConfig do nothing.
     */
    public static void init(
            @NonNull AppBridge impl1,
            @NonNull PackageBridge impl2,
            @NonNull DownloadBridge impl3,
            ConfigBridge impl4) {
        appBridge = impl1;
        packageBridge = impl2;
        downloadBridge = impl3;
        configBridge = impl4;
    }

    /** Hands a new server config to the config bridge, when one was registered. */
    public void saveConfig(ConfigInfo config) {
        if (configBridge != null) {
            configBridge.applyConfig(config);
        }
    }

    public void setListener(LorbeVanCallback listener) {
        // Each call wraps the callback in a new LorbeVanMonitor and replaces the previous one.
        this.listener = new LorbeVanMonitor(listener);
    }
}
