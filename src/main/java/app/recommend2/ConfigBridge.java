/*
 * Declares the config operations reached through BridgeCenter; BridgeCenter.saveConfig passes a
 * new ConfigInfo to applyConfig when a ConfigBridge was registered.
 */
package app.recommend2;

import android.content.Context;

import app.prefs.AppPrefs;

import com.vivo.appstore.config.mode.jsondata.ConfigInfo;

public interface ConfigBridge {
    void uploadInstalledApps();
    void startAlarm();
    void applyConfig(ConfigInfo info);
    boolean isReady(Context context);
    void applyWith(ConfigInfo info, AppPrefs prefs);
    String getVersion();
}
