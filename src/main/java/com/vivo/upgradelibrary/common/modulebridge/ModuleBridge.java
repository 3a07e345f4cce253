package com.vivo.upgradelibrary.common.modulebridge;

import android.app.Application;
import android.content.Context;

import com.vivo.upgradelibrary.common.bean.Identifier;
import com.vivo.upgradelibrary.common.interfaces.ICountryCode;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridgeImpl;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ReportBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.SilentTimingCallback;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.CheckAfterSilentTiming;
import com.vivo.upgradelibrary.normal.ReportBridgeImpl;
import com.vivo.upgradelibrary.normal.report.UpgradeReporter;
import com.vivo.upgradelibrary.normal.upgrademode.LightDownloadAndSilentUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.NoUiDownloadAndUpgrade;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.HashMap;

/**
 * What the upgrade library knows of its host: the application, the upgrade implementation for
 * each level, the reporter, the identifiers and the upgrade now running. {@link #init} fills it
 * once at start.
 */
public final class ModuleBridge {
    public static final ModuleBridge instance = new ModuleBridge();

    /** The version of this library, sent with each request. */
    public final int sdkVersion = 600;
    public volatile Application application;
    public Class<? extends ModuleBridgeImpl> bridgeImplClass = DefaultModuleBridgeImpl.class;
    public ICountryCode countryCodeProvider;
    public Identifier identifier;
    public final HashMap<Integer, Class<? extends BaseUpgrade>> upgradeClasses = new HashMap<>();
    public volatile BaseUpgrade currentUpgrade;
    public final DownloadConfig downloadConfig = new DownloadConfig();
    public ReportBridge reportBridge = new ReportBridgeImpl();
    public BatteryListener batteryListener;
    public SilentTimingCallback silentTimingCallback;
    public volatile CheckAfterSilentTiming checkAfterSilentTiming;
    private final UpgradeReporter reporter = new UpgradeReporter();
    private final PushManager pushManager = new PushManager();

    private ModuleBridge() {
        upgradeClasses.put(BaseUpgrade.LEVEL_NO_UI, NoUiDownloadAndUpgrade.class);
        upgradeClasses.put(BaseUpgrade.LEVEL_LIGHT_SILENT_UPGRADE, LightDownloadAndSilentUpgrade.class);
    }

    public synchronized void init(Application application, Identifier identifier) {
        this.application = application;
        this.identifier = identifier;
        AppInfoHolder.instance.init(application);
        reporter.refreshReportSwitch();
    }

    public Context getContext() {
        return application;
    }

    public UpgradeReporter getReporter() {
        return reporter;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    /** A fresh record for one query; the request chain fills it from the server's answer. */
    public AppUpdateInfo getAppUpdateInfo() {
        return application == null ? null : new AppUpdateInfo();
    }

    /** How downloads run: the buffer size and the read and connect timeouts in milliseconds. */
    public static final class DownloadConfig {
        public int bufferSize = 16 * 1024;
        public int connectTimeout = 15000;
        public int readTimeout = 30000;
    }

    /** Keeps the last urgent-upgrade push message of each package. */
    public static final class PushManager {
        private final HashMap<String, String> messages = new HashMap<>();

        public synchronized void savePushMsgInfo(String pkgName, String pushMsg,
                com.vivo.upgradelibrary.common.bean.PushMsgInfo info) {
            messages.put(pkgName, pushMsg);
        }

        public synchronized String getPushMsg(String pkgName) {
            return messages.get(pkgName);
        }
    }
}
