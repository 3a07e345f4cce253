/*
 * Runs the main-process startup sequence when run is called. It registers the startup tracker,
 * migrates old preference keys, wires bridges and delegates into the download, analytics and
 * navigation layers, and registers broadcast receivers and trigger managers. It then fires the
 * start trigger and sets up the security, cleaning, crash and reporting libraries. Order matters:
 * singletons are initialized before they are handed out as backends or listeners, and trigger
 * managers are registered before the first trigger is issued. The context and application fields
 * are filled at the top of run because the helpers read them. The upgrade library and crash
 * collector are skipped in countries flagged by CountryCodeUtil.
 */
package app.startup;

import advertising.AdvertisingIdClient;
import app.analytics3.AnalyticsReporter;
import app.analytics3.ExposureManager;
import app.analytics4.DataAnalyticsReporter;
import app.analytics4.DataReportHelper;
import autoopen.AutoOpenController;
import app.brand.AppNameHelper;
import app.bridge.AppBridgeImpl;
import app.bridge.AppOperationBridge;
import app.bridge.AppStoreHostBridge;
import app.bridge.SpaceScanBridge;
import app.bridge2.AppCallbackBridge;
import app.bridge2.DownloadSpaceChecker;
import app.config2.ActivityStartupTracker;
import app.config2.StartupReporter;
import app.config2.ToggleState;
import app.dns2.HostInfo;
import app.lorlario.LorlaRioConfig;
import app.lorlario.LorlaRioDispatcher;
import app.download.DownloadDelegator;
import app.download.DownloadFilterManager;
import app.download.DownloadSetup;
import app.download.DownloadTaskManager;
import app.soldedex.EmptyAdProvider;
import app.image.ImageConfig;
import app.image.LogDispatcher;
import app.model.CdnHolder;
import app.navigator.AppDetailNavigator;
import app.navigator.AppDetailNavigatorDelegate;
import app.net.request.ApiUrls;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.recommend2.BridgeCenter;
import app.report.SspReportHelper;
import app.task.ThreadPools;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.appicon.AppIconManager;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.config.ConfigRequestManager;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderStatusChangeHelper;
import com.vivo.appstore.download.auto.AutoDownloadHelper;
import com.vivo.appstore.download.auto.AutoDownloadStrategyImpl;
import com.vivo.appstore.download.auto.AutoDownloadTriggerManager;
import com.vivo.appstore.downloadinterface.LaunchInfoTriggerManager;
import com.vivo.appstore.gameorder.ordercenter.GameOrderFindManager;
import com.vivo.appstore.launch.model.LaunchPreloadManager;
import com.vivo.appstore.manager.AdvertisingIdManager;
import com.vivo.appstore.manager.FrequencyStrategy;
import com.vivo.appstore.manager.InstallInfoManager;
import com.vivo.appstore.manager.MobileSignalManager;
import com.vivo.appstore.manager.CleanSdkManager;
import com.vivo.appstore.manager.StoreDbCache;
import com.vivo.appstore.manager.TriggerHandler;
import com.vivo.appstore.manager.DetailIconLoadTriggerManager;
import com.vivo.appstore.manager.DetailInfoManager;
import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.manager.FrontBackgroundStatusManager;
import com.vivo.appstore.manager.RedDotReportTrigger;
import com.vivo.appstore.manager.cachepreload.CachePreloadManager;
import com.vivo.appstore.model.data.HttpMonitorData;
import com.vivo.appstore.notify.manager.NotifyChannelManager;
import com.vivo.appstore.receiver.ApplicationNetChangeBroadcastReveiver;
import com.vivo.appstore.receiver.BBKLogChangeReceiver;
import com.vivo.appstore.receiver.BaseFilterBroadcastReceiver;
import com.vivo.appstore.receiver.CommonBroadcastReceiver;
import com.vivo.appstore.receiver.PackageChangeReceiver;
import com.vivo.appstore.receiver.PullAutoUpdateReceiver;
import com.vivo.appstore.referrer.InstallReferrerManager;
import com.vivo.appstore.reserveupdate.ReserveUpdateManager;
import com.vivo.appstore.selfupgrade.AppUpgradeManager;
import com.vivo.appstore.trigger.AppInNetReportTriggerManager;
import com.vivo.appstore.trigger.BaseTriggerType;
import com.vivo.appstore.trigger.IconDownloadTriggerManager;
import com.vivo.appstore.trigger.NotCommonlyUsedAppTriggerManager;
import com.vivo.appstore.trigger.UniformTriggerManager;
import app.config.AppContext;
import com.vivo.appstore.utils.AppForegroundListener;
import com.vivo.appstore.utils.CountryCodeUtil;
import com.vivo.appstore.utils.ContextExtKt;
import com.vivo.appstore.utils.FlavorUtil;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.LawUtil;
import com.vivo.appstore.utils.PrivacyVersionUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.UploadBundleInfoManager;
import com.vivo.appstore.utils.UploadInstalledAppsHelper;
import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.utils.IUserConfig;
import com.vivo.ic.crashcollector.utils.Identifer;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.identifier.IdentifierManager;
import com.vivo.security.SecurityInit;
import com.vivo.upgrade.library.VivoUpgradeClient;
import com.vivo.upgradelibrary.common.bean.Identifier;
import notify.trigger.CleanTriggerManager;
import notify.trigger.AppDownloadRecTrigger;
import notify.trigger.AppUpdateTriggerManager;
import notify.trigger.DownloadPauseTriggerManager;

import net.syrovel.HttpEventListener;

public class MainThreadInitializer implements Runnable {

    /**
     * Set at the top of run and read later by the helpers and by anonymous callbacks, which may
     * fire long after run returns.
     */
    private Context context;
    private Application application;

    @Override
    public void run() {
        context = AppStoreApplication.getAppContext();
        // The application object is needed by the startup tracker, the crash collector, the
        // foreground tracker and the upgrade library.
        application = (Application) context.getApplicationContext();

        // Registered before any other step, with the application's recorded start time as its
        // reference point.
        ActivityStartupTracker.INSTANCE.register(
                application,
                new ToggleState(false, true),
                AppStoreApplication.startTime,
                new StartupReporter()
        );

        // Passes the current CDN URL to the CDN cache processor so it can correct its cache file
        // name.
        CdnHolder.INSTANCE.getCacheProcessor().fixCacheFileName(ApiUrls.getCdnUrl());

        // ========== Preference 数据迁移 ==========
        migrateSettings();

        // BridgeCenter is initialized here, and near the end of run getInstance is used on it to
        // set the install referrer listener, so this call must come first.
        BridgeCenter.init(
                new AppStoreHostBridge(),
                new AppOperationBridge(),
                new SpaceScanBridge(),
                new AppBridgeImpl()
        );

        ActivityNameRegistry.registerActivityNames();

        PrivacyVersionUtils.migrateVersionKeys();

        StoreDbCache.getInstance().initCacheAsync();

        AutoOpenController.INSTANCE.init();

        AppDetailNavigator.getInstance().setDelegate(new AppDetailNavigatorDelegate());

        // AppContext must hold the context before code that fetches resources through it runs,
        // such as FolderIconRenderer drawing its background.
        AppContext.getInstance().init(context);

        PackageCacheManager.getInstance().initCache();

        // Download setup and PackageStatusManager are initialized before PackageStatusManager
        // becomes the DownloadTaskManager backend and before the delegate and the space-checking
        // filter are attached.
        DownloadSetup.init(context);
        // Called only to create the singleton early; the returned instance is discarded.
        DetailInfoManager.getInstance();
        PackageStatusManager.getInstance().init(context);

        DownloadTaskManager.getInstance().setBackend(PackageStatusManager.getInstance());
        DownloadDelegator.getInstance().setDelegate(new AppCallbackBridge());
        DownloadFilterManager.getInstance().setFilter(new DownloadSpaceChecker());

        AutoDownloadHelper.setController(new AutoDownloadStrategyImpl());
        MobileSignalManager.getInstance().init();

        CountryCodeUtil countryCodeUtil = CountryCodeUtil.INSTANCE;
        // This country check decides both this step and the crash collector step below, so in
        // flagged countries neither the upgrade library nor crash reporting starts.
        if (!countryCodeUtil.isInSpecialCountries()) {
            initUpgradeSdk();
        }

        registerReceivers();

        FrequencyStrategy.getInstance().init(context);

        // Each network request record from the HTTP listener is forwarded unchanged to the
        // analytics reporter.
        HttpEventListener.setReportCallback(new HttpEventListener.ReportCallback() {
            @Override
            public void onReport(HttpMonitorData data) {
                DataAnalyticsReporter.reportNetworkRequest(data);
            }
        });

        ExposureManager.getInstance().setCallback(EmptyAdProvider.getInstance(context));

        DownloadManager.getInstance().setStartInstall(false);
        AutoDownloadTriggerManager.registerGameModeObserver();
        NotifyChannelManager.getInstance().createAllChannels();

        // The trigger managers are registered here, before the first trigger below is issued.
        addTriggers();

        // A self-upgrade start is reported when isLowerVersion is true, otherwise a plain process
        // start. The enum's value() is wrapped in a BaseTriggerType.
        AutoDownloadHelper.TriggerType type = AppStoreApplication.isLowerVersion()
                ? AutoDownloadHelper.TriggerType.TYPE_SELF_UPGRADE
                : AutoDownloadHelper.TriggerType.TYPE_PROCESS_START;
        UniformTriggerManager.getInstance().trigger(new BaseTriggerType(type.value()));

        // ========== 安全 SDK ==========
        initSecuritySdk();

        CleanSdkManager.INSTANCE.initCleanSdk();

        // ========== 崩溃上报 ==========
        if (!countryCodeUtil.isInSpecialCountries()) {
            // The crash collector reads the advertising id, its limit flag and the IMEI lazily
            // through these callbacks, and network access is always reported as allowed. Overseas
            // reporting and log sending are switched on after init.
            CrashCollector.getInstance().init(application, false, false, new Identifer() {
                @Override
                public String getGaid() {
                    return AdvertisingIdManager.getAdvertisingId();
                }

                @Override
                public boolean getIdLimited() {
                    return AdvertisingIdManager.isAdvertisingLimited();
                }

                @Override
                public String getImei() {
                    return FlavorUtil.getImei();
                }
            }, new IUserConfig() {
                @Override
                public boolean isUserAllowAccessNet() {
                    return true;
                }
            });
            CrashCollector.getInstance().setEnableReportOversea(true);
            CrashCollector.getInstance().setSendLog(true);
        }

        // Initialized before its listener is added here and before initCallbacks sets its
        // first-activity listener.
        FrontBackgroundStatusManager.getInstance().init(application);
        FrontBackgroundStatusManager.getInstance().addListener(
                AppForegroundListener.INSTANCE);

        initCallbacks();

        initUserSwitches();

        // The helper is initialized before its report threads are started.
        SspReportHelper.getInstance().init(context);
        SspReportHelper.getInstance().startReportThreads();

        LorlaRioDispatcher.getInstance().setListener(new LorlaRioDispatcher.ReportListener() {
            @Override
            public void reportEvent(String event, HostInfo hostInfo) {
                // Sends the DNS field names together with the host info's own field array; as in
                // the coded variant below, names and values are matched by position.
                DataAnalyticsReporter.reportKeyValues(event, false,
                        LorlaRioConfig.dnsFields, hostInfo.toFieldArray());
            }

            @Override
            public void reportEventWithCode(String event, HostInfo hostInfo, int code) {
                // Values are positional: host, cost time, result code, cached flag as "1" or "0",
                // then DNS company. They must stay in the order of LorlaRioConfig.cacheFields.
                DataAnalyticsReporter.reportKeyValues(event, false,
                        LorlaRioConfig.cacheFields,
                        new String[]{
                                hostInfo.getHost(),
                                String.valueOf(hostInfo.getCostTime()),
                                String.valueOf(code),
                                hostInfo.isCached() ? "1" : "0",
                                String.valueOf(hostInfo.getDnsCompany())
                        });
            }
        });

        // InstallReferrerManager serves both as the bridge listener here and as one of the trigger
        // managers registered in addTriggers.
        BridgeCenter.getInstance().setListener(
                InstallReferrerManager.getInstance());
        InstallInfoManager.instanceHolder.getInstance().register();
        DesktopFolderStatusChangeHelper.INSTANCE.registerDownloadCallback();
    }

    /**
     * Wires the analytics and log error listeners and the work for the first activity. That work
     * runs in a default-pool task, which requests all remote config, issues trigger 25, calls
     * reportMaterialYou and starts launch preloading.
     */
    private void initCallbacks() {
        AnalyticsReporter.getInstance()
                .setListener(new DataAnalyticsReporter.ReportDelegate());

        LogDispatcher.INSTANCE
                .setListener(new DataAnalyticsReporter.ErrorReportListener());

        FrontBackgroundStatusManager.getInstance()
                .setFirstActivityCreatedListener(
                        new FrontBackgroundStatusManager.OnFirstActivityCreatedListener() {
                            @Override
                            public void onFirstActivityCreated() {
                                ThreadPools.runOnDefaultPool(new Runnable() {
                                    @Override
                                    public void run() {
                                        ConfigRequestManager.requestAllConfig(ApiUrls.CONFIG_URL, null);
                                        UniformTriggerManager.getInstance()
                                                .trigger(new BaseTriggerType(25));
                                        DataReportHelper.reportMaterialYou();
                                        LaunchPreloadManager.getInstance().startPreload();
                                    }
                                });
                                // Runs outside the pool task, on the thread that delivers the
                                // first-activity callback.
                                UploadInstalledAppsHelper.uploadInstalledAppsIfEnabled(context);
                            }
                        });
    }

    /**
     * Image loading is set up from the data-saving setting as read at this moment during startup.
     */
    private void initUserSwitches() {
        boolean dataSavingEnabled = CommonUtils.isDataSavingEnabled(context);
        ImageConfig.init(context, dataSavingEnabled);
    }

    /**
     * initResult stays false when initialize throws, so both a false return and an exception are
     * logged as failed. Catching Throwable keeps a security library error from stopping the rest
     * of run.
     */
    private void initSecuritySdk() {
        boolean initResult = false;
        try {
            initResult = SecurityInit.initialize(context);
        } catch (Throwable e) {
            AppLog.logErrorThrowable("MainThreadInitialize", "initSecuritySdk", e);
        }
        String SECURITY_INIT_MSG = "SecurityInit init";
        AppLog.logInfo("MainThreadInitialize",
                initResult ? SECURITY_INIT_MSG + " success" : SECURITY_INIT_MSG + " failed");
    }

    /**
     * Starts the upgrade library with an Identifier whose values are computed on each callback.
     * Returns early when no context has been set.
     */
    private void initUpgradeSdk() {
        if (context == null) {
            return;
        }
        Identifier identifier = new Identifier() {
            @Override
            public String getGaid() {
                String gaid = "";
                if (LawUtil.isLawRestricted() || AppConfigManager.getInstance().isAddIdentifierOfUpgradeSDK()) {
                    try {
                        AdvertisingIdClient.AdInfo info = AdvertisingIdClient.getAdvertisingInfo(MainThreadInitializer.this.context);
                        if (info != null) {
                            gaid = info.getId();
                        }
                    } catch (Exception e) {
                        AppLog.logErrorException("MainThreadInitialize",
                                "initUpgradeSdkWithIdentifier() query advertising id failed.", e);
                    }
                }
                return gaid;
            }

            @Override
            public boolean getGaidLimited() {
                try {
                    AdvertisingIdClient.AdInfo info = AdvertisingIdClient.getAdvertisingInfo(MainThreadInitializer.this.context);
                    if (info != null) {
                        return info.isLimitTracking();
                    }
                } catch (Exception e) {
                    AppLog.logErrorException("MainThreadInitialize",
                            "initUpgradeSdkWithIdentifier() query advertising limited failed.", e);
                }
                return true;
            }

            @Override
            public String getGuid() {
                String guid = null;
                // Returns null unless the same law-or-config check used for the advertising id
                // passes.
                if (LawUtil.isLawRestricted() || AppConfigManager.getInstance().isAddIdentifierOfUpgradeSDK()) {
                    guid = IdentifierManager.getGUID(MainThreadInitializer.this.context);
                }
                return guid;
            }

            @Override
            public String getImei() {
                return FlavorUtil.getImei();
            }
        };
        VivoUpgradeClient.init(application, identifier);
    }

    /**
     * Registers five receivers at runtime, plus the app icon manager's own receiver or observer.
     * Package added and removed broadcasts carry a package: URI, so the package filter needs the
     * "package" data scheme or it would match none of them.
     */
    private void registerReceivers() {
        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        ContextExtKt.registerReceiverCompat(context, new ApplicationNetChangeBroadcastReveiver(), netFilter, true);

        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
        packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        packageFilter.addDataScheme("package");
        BaseFilterBroadcastReceiver packageReceiver = new PackageChangeReceiver();
        packageReceiver.disableStaticFilter();
        ContextExtKt.registerReceiverCompat(context, packageReceiver, packageFilter, true);

        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction("android.net.wifi.STATE_CHANGE");
        BaseFilterBroadcastReceiver pullReceiver = new PullAutoUpdateReceiver();
        pullReceiver.disableStaticFilter();
        ContextExtKt.registerReceiverCompat(context, pullReceiver, wifiFilter, true);

        IntentFilter bbkFilter = new IntentFilter();
        bbkFilter.addAction("android.vivo.bbklog.action.CHANGED");
        ContextExtKt.registerReceiverCompat(context, new BBKLogChangeReceiver(), bbkFilter, true);

        IntentFilter commonFilter = new IntentFilter();
        commonFilter.addAction("android.intent.action.USER_PRESENT");
        commonFilter.addAction("android.os.action.POWER_SAVE_WHITELIST_CHANGED");
        ContextExtKt.registerReceiverCompat(context, new CommonBroadcastReceiver(), commonFilter, true);

        AppIconManager.Companion.getInstance().registerAppIconBroadcastOrObserver(context);
    }

    /**
     * Registers 15 trigger managers in a fixed order, plus two more when the brand name is not
     * overridden.
     */
    private void addTriggers() {
        UniformTriggerManager.getInstance().register(AppInNetReportTriggerManager.INSTANCE);
        UniformTriggerManager.getInstance().register(LaunchInfoTriggerManager.getInstance());
        UniformTriggerManager.getInstance().register(AppDownloadRecTrigger.INSTANCE);
        UniformTriggerManager.getInstance().register(AppUpgradeManager.getInstance());
        UniformTriggerManager.getInstance().register(AppUpdateTriggerManager.getInstance());
        UniformTriggerManager.getInstance().register(ReserveUpdateManager.getInstance());
        UniformTriggerManager.getInstance().register(CleanTriggerManager.INSTANCE);
        UniformTriggerManager.getInstance().register(NotCommonlyUsedAppTriggerManager.getInstance());
        if (!AppNameHelper.isBrandOverridden()) {
            UniformTriggerManager.getInstance().register(GameOrderFindManager.getInstance());
            UniformTriggerManager.getInstance().register(IconDownloadTriggerManager.getInstance());
        }
        UniformTriggerManager.getInstance().register(InstallReferrerManager.getInstance());
        UniformTriggerManager.getInstance().register(UploadBundleInfoManager.getInstance());
        UniformTriggerManager.getInstance().register(DownloadPauseTriggerManager.INSTANCE);
        UniformTriggerManager.getInstance().register(RedDotReportTrigger.instance);
        UniformTriggerManager.getInstance().register(CachePreloadManager.getInstance());
        UniformTriggerManager.getInstance().register(TriggerHandler.INSTANCE);
        UniformTriggerManager.getInstance().register(DetailIconLoadTriggerManager.INSTANCE);
        AppLog.logDebugWithTag("MainThreadInitialize", "add all TriggerManager");
    }

    /**
     * Moves two old preference keys and deletes each old key once it has been handled, so a later
     * start finds nothing left to migrate.
     */
    private void migrateSettings() {
        AppPrefs defaultPrefs = PrefsRegistry.getDefaultPrefs();

        // 旧版本法律保护通知开关迁移
        if (defaultPrefs.contains("com.vivo.appstore.KEY_SHOW_LAW")) {
            // Only a stored false is carried over. For example, an old value of false writes
            // KEY_SHOW_LAW_NEW false, while an old true leaves the new key unset.
            if (!defaultPrefs.getBoolean("com.vivo.appstore.KEY_SHOW_LAW", false)) {
                defaultPrefs.putBoolean("com.vivo.appstore.KEY_SHOW_LAW_NEW", false);
            }
            defaultPrefs.remove("com.vivo.appstore.KEY_SHOW_LAW");
        }

        // 垃圾清理通知设置项迁移
        if (defaultPrefs.contains("com.vivo.appstore.KEY_NEW_MSG_SPACE_CLEAN_REMIND")) {
            // The value moves into the separate clean-data prefs file under a new key. Since
            // contains was checked first, the default of true only applies if the read itself
            // finds no value.
            AppPrefs cleanDataPrefs = PrefsRegistry.getPrefs("com.vivo.appstore_clean_data");
            cleanDataPrefs.putBoolean("KEY_RUBBISH_CLEAN_NOTIFY_USER_SWITCH",
                    defaultPrefs.getBoolean("com.vivo.appstore.KEY_NEW_MSG_SPACE_CLEAN_REMIND", true));
            defaultPrefs.remove("com.vivo.appstore.KEY_NEW_MSG_SPACE_CLEAN_REMIND");
        }
    }
}
