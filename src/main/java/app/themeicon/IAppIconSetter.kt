/*
 * Holds the default behaviour shared by icon setters: the stored icon state, writing icon files
 * into the system icon folder, the launcher broadcast and event reporting. The state lives in a
 * global setting, so it outlives any single setter object. getState, setState, joinIconPaths and
 * getStateType all use one comma-separated format whose first item is the style. saveIconToSys
 * copies PNG files as they are and re-encodes other images through a bitmap. The later wrapper
 * methods each pass their arguments unchanged to one of these methods and add no checks of their
 * own.
 */
package app.themeicon

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.vivo.appstore.AppStoreApplication
import com.vivo.appstore.appicon.AppIconManager
import com.vivo.appstore.config.mode.jsondata.AppIconConfig
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.BitmapFileUtils
import com.vivo.appstore.utils.DateUtils
import com.vivo.appstore.utils.FileHelper
import com.vivo.appstore.utils.SettingsGlobalUtil
import app.analytics4.DataAnalyticsReporter
import app.config.AppContext
import app.reflect.ReflectUtil
import app.reflect.RomVersion
import icondownload.AppIconDownloader
import java.io.File

/**
 * 应用图标设置器接口
 *
 */
interface IAppIconSetter {

    fun reset()

    fun updateIcons()

    fun getTag(): String {
        return "IAppIconSetter"
    }

    /**
     * An empty style is left out of the event instead of being sent as an empty value.
     */
    fun reportUpdateIcon(scene: String, style: String) {
        val reporter = DataAnalyticsMap.newInstance()
        reporter.put("scene", scene)
        if (style.isNotEmpty()) {
            reporter.put("style", style)
        }
        DataAnalyticsReporter.reportUserExperienceEvent("00749|010", false, reporter)
        AppLog.logDebugObjects(getTag(), "reportUpdateIcon scene:", scene, "style:", style)
    }

    fun saveIconToSys(icon: AppIconConfig, fileName: String): Boolean {
        // This overwrites icon.path on the passed config as a side effect, so callers see the
        // downloader's path afterwards.
        icon.path = AppIconDownloader.getIconPath(icon)
        // 图标类型获取拼接地址(png,jpg)
        var resFilePath = if (icon.path != null && icon.path!!.endsWith(".png", true)) {
            "/data/bbkcore/appstore/icons/$fileName"
        } else {
            // 不同类型图标收口为icon
            AppLog.logDebugWithTag(getTag(), "saveIconFile2Sys cover to png")
            val bitmap = BitmapFactory.decodeFile(File(icon.path ?: "").absolutePath)
            if (bitmap != null) {
                return updateFolderIconBitmap(bitmap, fileName)
            }
            AppLog.logDebugWithTag(getTag(), "saveIconFile2Sys imageFile = null or save file fail")
            return false
        }
        AppLog.logDebugObjects(getTag(), "saveIconFile2Sys is png", resFilePath)
        // 拷贝文件结果
        return FileHelper.copyFile(File(icon.path ?: ""), File(resFilePath))
    }

    fun setState(state: String) {
        SettingsGlobalUtil.putGlobalSetting(
            AppContext.getInstance().context.contentResolver,
            "appstore_app_icon_state",
            state
        )
    }

    /**
     * A missing setting and a null result both become the empty string, which callers read as "no
     * theme icon stored".
     */
    fun getState(): String {
        return SettingsGlobalUtil.getGlobalSetting(
            AppContext.getInstance().context.contentResolver,
            "appstore_app_icon_state",
            ""
        ) ?: ""
    }

    /**
     * Example: type "1" with paths ["/a.png", "/b.jpg"] gives "1,/a.png,/b.jpg". An empty path
     * list gives "" whatever the type, which matches the cleared state.
     */
    fun joinIconPaths(type: String, path: MutableList<String>): String {
        if (path.isEmpty()) {
            return ""
        }
        val typePaths = mutableListOf<String>()
        typePaths.add(type)
        typePaths.addAll(path)
        return typePaths.joinToString(",")
    }

    fun getStateType(): String {
        val state = getState()
        if (state.isEmpty()) {
            return ""
        }

        try {
            val split = state.split(",")
            // The first item counts as a style only if it has at most two characters. So
            // "1,/a.png" gives "1", while a state whose first item is longer, such as a path,
            // gives "".
            if (split.isNotEmpty() && split.first().length <= 2) {
                return split.first()
            }
        } catch (t: Throwable) {
            AppLog.logThrowable(getTag(), t)
        }
        return ""
    }

    fun broadcastUpdateIcon() {
        val updateIntent = Intent()
        // The broadcast is explicit to one launcher package, chosen by the ROM check, so other
        // apps do not receive it.
        if (RomVersion.isVos) {
            updateIntent.setPackage("com.android.launcher3")
        } else {
            updateIntent.setPackage("com.evmerel.launcher2")
        }
        updateIntent.action = "com.android.launcher3.action.ACTION_UPDATE_APP_ICON"
        updateIntent.putExtra("packageName", "com.vivo.appstore")
        // The flag value is read by reflection and falls back to 0 when it is unavailable, in
        // which case no flag is added.
        updateIntent.addFlags(
            ReflectUtil.getStaticIntOrDefault(
                "android.content.Intent",
                "FLAG_RECEIVER_INCLUDE_BACKGROUND", 0
            )
        )
        updateIntent.putExtra("activityName", "com.vivo.appstore.activity.LaunchActivity")
        AppStoreApplication.getAppContext().sendBroadcast(updateIntent)
        AppLog.logDebugWithTag(getTag(), "send Update AppIcon Broadcast")
    }

    /**
     * A missing start or end disables the config. Both bounds are inclusive: a current time equal
     * to the start or the end still counts as effective.
     */
    fun isEffectiveTime(icon: AppIconConfig): Boolean {
        if (TextUtils.isEmpty(icon.startTime) || TextUtils.isEmpty(icon.endTime)) {
            return false
        }
        val cur = System.currentTimeMillis()
        if (cur < DateUtils.parseDateTimeMillis(icon.startTime)) {
            AppLog.logDebugObjects(getTag(), "isEffectiveTime: cur < start", "startTime:", icon.startTime)
            return false
        }
        if (cur > DateUtils.parseDateTimeMillis(icon.endTime)) {
            AppLog.logDebugObjects(getTag(), "isEffectiveTime: cur > end", "endTime:", icon.endTime)
            return false
        }

        AppLog.logDebugObjects(
            getTag(),
            "isEffectiveTime: cur in [start, end]",
            "startTime:",
            icon.startTime,
            "endTime:",
            icon.endTime
        )
        return true
    }

    private fun updateFolderIconBitmap(bitmap: Bitmap, fileName: String): Boolean {
        // apply logs the Boolean returned by saveBitmap and hands that same value back to the
        // caller.
        return BitmapFileUtils.saveBitmap(
            bitmap,
            fileName,
            "/data/bbkcore/appstore/",
            "/data/bbkcore/appstore/icons/"
        ).apply {
            AppLog.logDebugObjects(getTag(), "updateFolderIconBitmap:", this)
        }
    }

    /**
     * A config is valid while its time window holds.
     */
    fun isValidConfig(icon: AppIconConfig): Boolean {
        return isEffectiveTime(icon)
    }

    /**
     * The state for a theme key and icon paths, built like joinIconPaths ("key,path,...").
     */
    fun pickIcon(themeKey: String, paths: MutableList<String>): String {
        return joinIconPaths(themeKey, paths)
    }

    /**
     * Kept as a plain alias; it performs the same copy or re-encode, including the change to
     * icon.path.
     */
    fun saveIconFile(icon: AppIconConfig, fileName: String): Boolean {
        return saveIconToSys(icon, fileName)
    }

    /**
     * Tells the launcher that the icon file changed, before the new state is stored.
     */
    fun prepareIconState() {
        // Only sends the launcher broadcast; it reads and stores no state itself.
        broadcastUpdateIcon()
    }

    fun sendScene(scene: String, theme: String) {
        reportUpdateIcon(scene, theme)
    }

    fun saveIconPath(state: String) {
        setState(state)
    }
}

/**
 * The state type of the current system icon style: the icon type getIconType gives, as a string
 * of at most two characters ("1", "2" or "-1"), so getStateType can read it back.
 */
fun AppIconManager.Companion.getDefaultState(): String {
    return getIconType().toString()
}

/**
 * The theme key of the current system icon style, read like getDefaultState.
 */
fun AppIconManager.Companion.getIconTheme(): String {
    return getDefaultState()
}
