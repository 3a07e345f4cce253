/*
 * Keeps one configuration object per app id, created on demand and cached in a static map for the
 * life of the process. Each object is backed by a preferences store named after its id. The proxy
 * state and real app id are read from that store on first use and cached in fields. setServerInt
 * and setServerString write only to the store, so they do not refresh a cached field.
 * reportStartup calls ReportSender until its flag is set, and the server's reply writes new values
 * back through this class.
 */
package app.popcorn;

import android.text.TextUtils;

import player.core.PrefsStore;
import player.core.PreferencesManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PopcornConfig {
    private static final Map<String, PopcornConfig> instances = new ConcurrentHashMap<>();
    private String appId;
    private int proxyState;
    private String realAppId = null;
    private boolean reported = false;

    private PopcornConfig(String appId) {
        // -1 marks the proxy state as not yet loaded from the store.
        this.proxyState = -1;
        this.appId = appId;
    }

    private int getProxyState() {
        if (this.proxyState == -1) {
            // A missing key defaults to 1, so the proxy counts as enabled until the server stores
            // another value.
            this.proxyState = this.getServerConfig().getInt("nProxyState", 1);
        }
        return this.proxyState;
    }

    public static PopcornConfig getInstance(String appId) {
        // Null and empty ids all share one fixed default instance.
        if (TextUtils.isEmpty(appId)) {
            appId = "com.vivo.popcorn";
        }
        Map<String, PopcornConfig> instances = PopcornConfig.instances;
        PopcornConfig instance = instances.get(appId);
        if (instance == null) {
            Class<PopcornConfig> cls = PopcornConfig.class;
            // Checks again under the class lock, so two threads cannot create and store separate
            // instances for one id. The first lookup on the concurrent map avoids locking once an
            // instance exists.
            synchronized (cls) {
                PopcornConfig config = instances.get(appId);
                if (config != null) {
                    return config;
                }
                instance = new PopcornConfig(appId);
                instances.put(appId, instance);
            }
        }
        return instance;
    }

    public void setServerInt(String key, int value) {
        if (key == null) {
            return;
        }
        this.getServerConfig().putInt2(key, value);
    }

    public void setServerString(String key, String val) {
        // A null key or a null value leaves the store unchanged.
        if (key == null || val == null) {
            return;
        }
        this.getServerConfig().putString2(key, val);
    }

    public String getRealAppId() {
        // Read from preferences whenever the cached value is empty; defaults to "norvoro".
        if (TextUtils.isEmpty(this.realAppId)) {
            this.realAppId = this.getServerConfig().getString("sRealAppId", "norvoro");
        }
        return this.realAppId;
    }

    public void reportStartup(String appId, String url) {
        if (reported) {
            return;
        }
        reported = true;
        ReportSender.sendReport(appId, url);
    }

    public boolean isProxyEnabled() {
        return this.getProxyState() == 1;
    }

    PrefsStore getServerConfig() {
        // Each app id gets its own store, so values for different ids do not mix.
        return PreferencesManager.getInstance().getPreferences("PopCorn_ServerConfigs_" + this.appId);
    }
}
