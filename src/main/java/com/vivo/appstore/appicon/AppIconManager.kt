/*
 * Decides once per process whether app icon replacement is supported, and which preloader and icon
 * setter to use, from the brand override, the SDK level, a system feature read by reflection and
 * launcher support. registerAppIconBroadcastOrObserver then listens for icon style changes, either
 * through a settings observer that calls onConfigChange or through a theme broadcast receiver.
 * onConfigChange runs on the thread pool, and the lock plus the running flag allow one refresh at
 * a time. A refresh either clears cached icons and resets the setter, or stores or restores the
 * icon config JSON and preloads icons, whose callbacks update or reset the icons and clear the
 * flag.
 */
package com.vivo.appstore.appicon

import android.content.Context
import android.content.IntentFilter
import android.database.ContentObserver
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import app.brand.AppNameHelper
import com.google.gson.reflect.TypeToken
import com.vivo.appstore.AppStoreApplication
import com.vivo.appstore.appicon.preload.HighIconPreloadAppIcon
import com.vivo.appstore.appicon.preload.IPreloadAppIcon
import com.vivo.appstore.appicon.preload.NormalIconPreloadAppIcon
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.config.mode.jsondata.AppIconConfig
import com.vivo.appstore.config.mode.jsondata.ConfigInfo
import com.vivo.appstore.desktopfolder.helper.DesktopFolderCondition
import com.vivo.appstore.receiver.ThemeChangedReceiver
import com.vivo.appstore.utils.AppConstants
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.FileHelper
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.JsonUtil
import com.vivo.appstore.utils.SettingsGlobalUtil
import com.vivo.appstore.utils.registerReceiverCompat
import app.config.AppContext
import icondownload.AppIconDownloader
import app.prefs.PrefsRegistry
import app.reflect.ReflectUtil
import app.task.VThreadManager
import app.themeicon.AppIconSetterImpl
import app.themeicon.AppIconThemeUpdater
import app.themeicon.IAppIconSetter
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class AppIconManager private constructor() {

    /**
     * Set under the lock, but cleared in preload callbacks on other pool threads without it, so
     * volatile makes those writes visible to the next onConfigChange check.
     */
    @Volatile
    private var running = false

    private val lock = ReentrantLock()
    /**
     * Assigned only in init and never changed later; both public entry points return early when it
     * is false.
     */
    private var supported = false
    /**
     * This field and appIconSetter stay null when unsupported, so callers use safe calls.
     */
    private var preloadAppIcon: IPreloadAppIcon? = null
    private var appIconSetter: IAppIconSetter? = null

    companion object {
        private const val TAG = "AppIconManager"
        /**
         * The first access constructs the holder's instance, which runs init and its feature
         * checks.
         */
        val instance: AppIconManager by lazy { SingletonHolder.manager }

        // Maps the system icon style setting to the app's icon type
        fun getIconType(): Int {
            return try {
                val iconStyle = Settings.System.getInt(
                    AppContext.getInstance().context.contentResolver,
                    "theme_icons_style_explore",
                    -1
                )
                AppLog.logDebugObjects(TAG, "cur theme icon style:", iconStyle)
                // The two non-default styles swap numbers, so style 1 gives 2 and style 2 gives 1;
                // a missing setting (default -1) or any other value gives -1.
                when (iconStyle) {
                    1 -> 2
                    2 -> 1
                    else -> -1
                }
            } catch (throwable: Throwable) {
                // Any failure reading the setting is reported as -1, the same as an unknown style.
                AppLog.logErrorThrowable(TAG, "getIconType error", throwable)
                -1
            }
        }

        /**
         * Reads the same key as getIconType but has no try block, so errors reach the caller; an
         * unknown or missing style returns an empty string.
         */
        fun getIconStyle(): String {
            val iconStyle = Settings.System.getInt(
                AppContext.getInstance().context.contentResolver,
                "theme_icons_style_explore",
                -1
            )
            AppLog.logDebugObjects(TAG, "cur theme icon style:", iconStyle)
            return when (iconStyle) {
                1 -> AppConstants.STYLE_APP_ICON_MINIMAL
                2 -> AppConstants.STYLE_APP_ICON_EXQUISITE
                else -> ""
            }
        }

        // Queries the system feature flag through reflection
        private fun isSupportIconReplace(): Boolean {
            var supportIconReplace = false
            try {
                // On Android 16 or later this returns true before any reflection is tried.
                if (GeneralUtils.isAndroid16OrLater()) {
                    AppLog.logDebugWithTag(TAG, "is above android16, is support")
                    return true
                }
                val featureClass = Class.forName("android.util.FtFeature")
                val stringClass = String::class.java
                val method = ReflectUtil.getDeclaredMethodByClass2(
                    featureClass,
                    "getFeatureAttribute",
                    stringClass,
                    stringClass,
                    stringClass
                )
                // A null receiver invokes a static method; the result must equal the string
                // "true", so a null method or any other value leaves the feature off.
                val result: Any? = method?.invoke(null, "vivo.software.iconredraw", "vmic_icons_replace", "false")
                AppLog.logDebugObjects(TAG, "isSupportIconReplace:", result, "true" == result)
                if ("true" == result) {
                    supportIconReplace = true
                }
            } catch (throwable: Throwable) {
                // A missing feature class or a failed invoke lands here and leaves the result
                // false.
                AppLog.logErrorThrowable(TAG, "isSupportIconReplace error", throwable)
            }
            return supportIconReplace
        }

        fun getAppIconState(): String {
            val appIconState = SettingsGlobalUtil.getGlobalSetting(
                AppContext.getInstance().context.contentResolver,
                "appstore_app_icon_state",
                ""
            )
            // Only presence matters: any non-empty stored value gives "1", and an absent or empty
            // one gives "0".
            return if (appIconState.isNullOrEmpty()) "0" else "1"
        }
    }

    private object SingletonHolder {
        val manager: AppIconManager = AppIconManager()
    }

    /**
     * Branch order matters: the brand override wins first; SDK above UPSIDE_DOWN_CAKE is always
     * supported; below R, or without launcher support, it is unsupported; otherwise R through
     * UPSIDE_DOWN_CAKE with launcher support uses the normal preloader.
     */
    init {
        if (AppNameHelper.isBrandOverridden()) {
            supported = false
        } else {
            val sdk = Build.VERSION.SDK_INT
            if (sdk > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                val supportIconReplace = isSupportIconReplace()
                AppLog.logDebugObjects(TAG, "HighPreloadAppIcon HighAppIconSetter isSupportIconReplace:", supportIconReplace)
                preloadAppIcon = HighIconPreloadAppIcon()
                // The reflected feature flag decides between the two setter types on newer SDKs.
                appIconSetter = if (supportIconReplace) AppIconSetterImpl()
                else AppIconThemeUpdater(true)
                supported = true
            } else if (sdk < Build.VERSION_CODES.R || !DesktopFolderCondition.isLauncherSupportCached()) {
                supported = false
                AppLog.logDebugWithTag(TAG, "not support")
            } else {
                AppLog.logDebugWithTag(TAG, "LowPreloadAppIcon LowAppIconSetter")
                preloadAppIcon = NormalIconPreloadAppIcon()
                appIconSetter = AppIconThemeUpdater(false)
                supported = true
            }
        }
    }

    fun registerAppIconBroadcastOrObserver(context: Context) {
        if (AppNameHelper.isBrandOverridden() || !supported) return

        val sdk = Build.VERSION.SDK_INT
        // Above UPSIDE_DOWN_CAKE an observer is added only when the feature is off; with the
        // feature on, neither branch matches and nothing is registered.
        if (sdk > Build.VERSION_CODES.UPSIDE_DOWN_CAKE && !isSupportIconReplace()) {
            AppLog.logDebugWithTag(TAG, "registerAppIconBroadcastOrObserver: registerContentObserver")
            val uriFor = Settings.System.getUriFor("theme_icons_style_explore")
            val staticContext = AppStoreApplication.getStaticContext()
            // Registered on the application context rather than the passed one, with descendant
            // URIs included.
            staticContext.contentResolver.registerContentObserver(
                uriFor,
                true,
                object : ContentObserver(Handler(Looper.getMainLooper())) {
                    override fun onChange(selfChange: Boolean, uri: Uri?) {
                        super.onChange(selfChange, uri)
                        // A null config makes onConfigChange fall back to the stored icon JSON.
                        if (uri?.toString()?.contains("theme_icons_style_explore") == true) {
                            AppLog.logDebugWithTag(TAG, "ContentObserver: icon type change")
                            onConfigChange(null)
                        }
                    }
                }
            )
        } else if (sdk in Build.VERSION_CODES.R..Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (DesktopFolderCondition.isLauncherSupportCached()) {
                AppLog.logDebugWithTag(TAG, "registerAppIconBroadcastOrObserver: registerReceive")
                val intentFilter = IntentFilter()
                intentFilter.addAction("intent.action.theme.changed")
                // Used only for SDK R through UPSIDE_DOWN_CAKE, and only while launcher support is
                // still reported.
                context.registerReceiverCompat(ThemeChangedReceiver(), intentFilter)
            } else {
                AppLog.logDebugWithTag(TAG, "registerAppIconBroadcastOrObserver: is not supported icon")
            }
        } else {
            AppLog.logDebugWithTag(TAG, "registerAppIconBroadcastOrObserver: is not android 11 - 14")
        }
    }

    fun onConfigChange(configInfo: ConfigInfo?) {
        if (!supported) {
            AppLog.logDebugWithTag(TAG, "onConfigChange: is not supported")
            return
        }
        // The whole refresh leaves the caller's thread, so observer callbacks on the main looper
        // do not block.
        VThreadManager.getInstance().runOnThreadPool {
            lock.withLock {
                // A call that arrives while an earlier refresh is still pending is dropped,
                // together with its configInfo.
                if (running) {
                    AppLog.logDebugWithTag(TAG, "onConfigChange: already run")
                    return@runOnThreadPool
                }
                running = true

                // When the switch is off no preload callback will run, so this branch clears the
                // running flag itself.
                if (!AppConfigManager.getInstance().isVAIconSw) {
                    AppLog.logDebugWithTag(TAG, "onConfigChange: isAppIconSwitchOn is false")
                    deleteAllCacheIcons()
                    appIconSetter?.reset()
                    running = false
                    return@runOnThreadPool
                }

                val appConfigString =
                    if (configInfo == null) AppConfigManager.getInstance().vaIconJson else configInfo.VAIcon
                // Must run before preloading so that restored configs are already pushed to
                // AppConfigManager.
                initIconData(appConfigString)

                // The callbacks run after the lock is released; running stays true until one of
                // them finishes, which keeps refreshes serialized beyond the lock.
                preloadAppIcon?.preloadIcons(
                    {
                        VThreadManager.getInstance().runOnThreadPool {
                            AppLog.logDebugWithTag(TAG, "onConfigChange: preloadAppLogo - preload - onCheckUpdateIcon")
                            appIconSetter?.updateIcons()
                            running = false
                        }
                    },
                    {
                        VThreadManager.getInstance().runOnThreadPool {
                            AppLog.logDebugWithTag(TAG, "onConfigChange: preloadAppLogo - preload - onResetDefaultIcon")
                            deleteAllCacheIcons()
                            appIconSetter?.reset()
                            running = false
                        }
                    }
                )
            }
        }
    }

    /**
     * With both the incoming and saved JSON empty it does nothing. With the incoming JSON empty
     * and saved data present, it parses the saved list and sets it on AppConfigManager. With
     * incoming JSON present, it saves it without parsing it here.
     */
    private fun initIconData(appIconJson: String?) {
        try {
            val keyAppIconData = PrefsRegistry.getDefaultPrefs().getString("KEY_APP_ICON_DATA", "")
            if (appIconJson.isNullOrEmpty() && keyAppIconData.isNullOrEmpty()) {
                AppLog.logDebugWithTag(TAG, "initVAIconData not AppIcon Data")
                return
            }
            val configs: List<AppIconConfig>?
            if (appIconJson.isNullOrEmpty() && keyAppIconData.isNotEmpty()) {
                // The TypeToken keeps the generic List element type for the parser.
                configs = JsonUtil.fromJsonSafelyWithType(keyAppIconData, object : TypeToken<List<AppIconConfig>>() {}.type)
                AppConfigManager.getInstance().setAppIconConfigs(configs)
                AppLog.logDebugWithTag(TAG, "initVAIconData use local App Icon Data")
            } else {
                PrefsRegistry.getDefaultPrefs().putString("KEY_APP_ICON_DATA", appIconJson)
                AppLog.logDebugWithTag(TAG, "initVAIconData use network App Icon Data and save to local sp")
            }
        } catch (throwable: Throwable) {
            // Parse and prefs errors are logged and swallowed, so preloading still goes ahead.
            AppLog.logErrorThrowable(TAG, "initVAIconData", throwable)
        }
    }

    private fun deleteAllCacheIcons() {
        AppLog.logDebugWithTag(TAG, "deleteAllCacheIcon")
        // Removes the downloader's whole cache directory; both callers run this before the
        // setter's reset.
        FileHelper.deleteDirectory(AppIconDownloader.getCacheDir())
    }
}
