/*
 * Chooses a configured app icon matching the current system theme, stores it under a fixed file
 * name and reports the change. updateIcons reads the theme type from AppIconManager or from the
 * title in a theme description file and keeps only configs of that type. It stops early when the
 * picked icon equals getState() and the icon file already exists. A missing, unmatched or unsaved
 * icon leads to reset, which deletes the stored file and reports an invalidation. The
 * AppIconManager flag decides both where the theme comes from and whether scenes go through
 * sendScene or reportUpdateIcon.
 */
package app.themeicon

import app.analytics4.DataAnalyticsReporter
import com.vivo.appstore.appicon.AppIconManager
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.utils.AppConstants
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.FileUtils
import icondownload.AppIconDownloader
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

class AppIconThemeUpdater(useAppIconManager: Boolean) : IAppIconSetter {
    private val useAppIconManager: Boolean
    private val tag = "AppIconThemeUpdater"
    private var hasValidIcon = false
    /**
     * Starts at -1, which themeIconKey maps to the fallback key, until updateIcons stores the
     * result of readThemeType.
     */
    private var themeType = -1

    // 主题类型对应的图标主题
    private val themeIconKey: String
        get() = when (themeType) {
            // Inverse of the name table in readThemeType. Types 3 to 7 get their own key, while 0
            // (unknown theme or read failure) and the initial -1 fall to the other key.
            3 -> AppConstants.THEME_APP_ICON_CURIOSITY
            4 -> AppConstants.THEME_APP_ICON_ATMOSPHERE
            5 -> AppConstants.THEME_APP_ICON_IRIDESCENCE
            7 -> AppConstants.THEME_APP_ICON_FREEDOM
            6 -> AppConstants.THEME_APP_ICON_EXPLORE
            else -> AppConstants.THEME_APP_ICON_OTHER
        }
    /**
     * filterRepeatIcon and reset both check this name under /data/bbkcore/appstore/icons, and
     * reset deletes it there.
     */
    private val iconFileName: String
        get() = "com.vivo.appstore.activity.LaunchActivity.png"

    // 读取系统主题类型
    private fun readThemeType(): Int {
        try {
            // With AppIconManager the type comes straight from it and the description file is
            // never read.
            if (useAppIconManager) return AppIconManager.getIconType()
            // 使用theme的方式，读取description.xml文件
            val file = File("data/bbkcore/theme/description.xml")
            if (!file.exists()) {
                AppLog.logDebugWithTag(
                    tag,
                    "getThemeType: theme file is not exists"
                )
                return 0
            }
            // Scans for lines starting with "<title ", and a title line with no CDATA marker is
            // skipped so the scan continues.
            BufferedReader(FileReader(file)).use { br ->
                var line: String? = null
                while (br.readLine().also { line = it } != null) {
                    val text = line?.trim()
                    if (text != null && text.startsWith("<title ")) {
                        var name = ""
                        var index = text.indexOf("<![CDATA[")
                        if (index >= 0) {
                            // Skips the 9 characters of "<![CDATA[" and cuts at "]]>". So <title
                            // ><![CDATA[Freedom]]></title> yields Freedom and type 7, while any
                            // unlisted name returns 0.
                            name = text.substring(index + 9)
                            index = name.indexOf("]]>")
                            if (index > 0) {
                                name = name.substring(0, index)
                            }
                        }
                        if (name.isNotEmpty()) {
                            val type = when (name) {
                                "Curiosity" -> 3
                                "Atmosphere" -> 4
                                "Iridescence" -> 5
                                "Freedom" -> 7
                                "Exploration", "Explore" -> 6
                                else -> 0
                            }
                            AppLog.logDebugObjects(
                                tag,
                                "getThemeName type:", type, "name:", name
                            )
                            return type
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            // Any Throwable while reading is logged and the method falls through to return 0, the
            // same as finding no usable title.
            AppLog.logThrowable(tag, t)
        }
        AppLog.logDebugWithTag(
            tag,
            "getThemeType: can not read title in the theme file"
        )
        return 0
    }

    /**
     * Returns the pickIcon result for the single candidate path, or "" when that result equals
     * getState() and the icon file already exists. Before returning a non-empty value it sets
     * hasValidIcon to whether getState() was non-empty. updateIcons later reads that flag to
     * choose the update or set scene.
     */
    private fun filterRepeatIcon(newState: String): String {
        val array = ArrayList<String>()
        array.add(newState)
        val oldState = getState()
        val theChosenOne =
            pickIcon(if (useAppIconManager) AppIconManager.getIconTheme() else themeIconKey, array)
        // 与上次结果相同且图标文件已存在时，不再重复设置
        if (theChosenOne != oldState || !File("/data/bbkcore/appstore/icons/$iconFileName").exists()) {
            setIconSet(oldState.isNotEmpty())
            return theChosenOne
        }
        return ""
    }

    /**
     * Sends a user-experience event with the scene and theme key. updateIcons and reset call it
     * only when AppIconManager is off, and the AppIconManager path uses sendScene instead.
     */
    override fun reportUpdateIcon(scene: String, theme: String) {
        // 上报
        val dataAnalyticsMap = DataAnalyticsMap.newInstance()
        dataAnalyticsMap.put("scene", scene)
        dataAnalyticsMap.put("theme", theme)
        DataAnalyticsReporter.reportUserExperienceEvent(
            "00749|010",
            false, dataAnalyticsMap
        )
        AppLog.logDebugObjects(
            tag,
            "reportUpdateIcon scene:", scene,
            "theme:", theme
        )
    }

    override fun updateIcons() {
        // 1. 读取系统主题类型
        themeType = readThemeType()
        // 2. 获得配置 并且过滤 类型 不符合的 和 无效 配置
        val configs = AppConfigManager.getInstance().appIconConfigs
        // Keeps configs for the current theme type that have a non-empty icon and pass
        // isValidConfig. Only the first survivor is used, and a null or empty result resets the
        // icon.
        val iconConfigs = configs?.filter {
            it.iconType == themeType && !it.icon.isNullOrEmpty() && isValidConfig(
                it
            )
        }
        AppLog.logDebugObjects(
            tag, "update themeType:", themeType,
            "icon size:", iconConfigs?.size
        )
        // 3. 无效的情况
        if (iconConfigs == null || iconConfigs.isEmpty()) {
            reset()
            return
        }
        val config = iconConfigs.first()
        // 4. 配置正确的情况
        config.path = AppIconDownloader.getIconPath(config)

        // 5. 避免重复获取
        val newState = filterRepeatIcon(config.path ?: "")
        // An empty result means the picked icon equals the current state and the file is present,
        // so nothing is saved or reported.
        if (newState.isEmpty()) {
            AppLog.logDebugWithTag(tag, "No repeat set icon")
            return
        }

        // 6. 没有下载成功的情况
        if (!File(config.path ?: "").exists()) {
            AppLog.logDebugObjects(
                tag, "icon file is not exists:",
                config.path
            )
            reset()
            return
        }
        if (saveIconFile(config, iconFileName)) {
            // 7. 准备完毕，设置状态
            prepareIconState()
            // hasValidIcon was set in filterRepeatIcon. An earlier non-empty state gives the
            // update scene, and a first-time apply gives the set scene.
            val scene =
                if (isIconSet()) AppConstants.SCENE_APP_ICON_UPDATE else AppConstants.SCENE_APP_ICON_SET
            if (useAppIconManager) {
                sendScene(scene, AppIconManager.getIconTheme())
            } else if (!useAppIconManager) {
                reportUpdateIcon(scene, themeIconKey)
            }
            // newState reaches saveIconPath only after saveIconFile succeeded, and a failed save
            // goes to reset instead.
            saveIconPath(newState)
        } else {
            AppLog.logDebugWithTag(
                tag,
                "update imageFile = null or save file fail"
            )
            reset()
        }
    }

    fun isIconSet(): Boolean {
        return hasValidIcon
    }

    fun setIconSet(iconSet: Boolean) {
        hasValidIcon = iconSet
    }

    /**
     * Returns early when getState() is empty and no icon file exists. Otherwise it deletes the
     * file and reports an invalidation keyed by getStateType(), or by the current theme when that
     * is empty, then passes an empty path to saveIconPath.
     */
    override fun reset() {
        AppLog.logDebugWithTag(tag, "reset")
        val file = "/data/bbkcore/appstore/icons/$iconFileName"
        if (getState().isEmpty() && !File(file).exists()) {
            AppLog.logDebugWithTag(tag, "No repeat reset")
            return
        }
        FileUtils.deleteFileOrDirectory(file)
        prepareIconState()
        if (useAppIconManager) {
            sendScene(AppConstants.SCENE_APP_ICON_INVALIDATION, getStateType().ifEmpty {
                    AppIconManager.getIconTheme()})
        } else if (!useAppIconManager) {
            val oldPath = getStateType().ifEmpty {
                themeIconKey
            }
            reportUpdateIcon(AppConstants.SCENE_APP_ICON_INVALIDATION, oldPath)
        }
        saveIconPath("")
    }

    init {
        this.useAppIconManager = useAppIconManager

    }

    override fun getTag(): String {
        return tag
    }

    companion object
}
