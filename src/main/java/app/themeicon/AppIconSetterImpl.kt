/*
 * Decides which theme icon configs are active and mirrors them into two fixed PNG files in the
 * system icon folder, or clears those files. updateIcons keeps configs of type 1 or 2 that have an
 * icon and a current time window. It then builds a state string from the default style and the
 * icon paths and compares it with the stored one, so an unchanged state does nothing. On a change
 * it writes or deletes each file, notifies the launcher, reports the scene and stores the new
 * state last. When no usable icon remains, it falls back to reset.
 */
package app.themeicon

import com.vivo.appstore.appicon.AppIconManager
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.config.mode.jsondata.AppIconConfig
import com.vivo.appstore.utils.AppConstants
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.FileHelper
import icondownload.AppIconDownloader
import java.io.File

/**
 * 应用图标设置类
 *
 */
class AppIconSetterImpl : IAppIconSetter {

    /**
     * Holds whether a state was already stored before the current change and picks the reported
     * scene; it lives only in this instance, not in the global setting.
     */
    private var changedIcon = false

    fun isChangedIcon(): Boolean {
        return changedIcon
    }

    fun setChangedIcon(changed: Boolean) {
        changedIcon = changed
    }

    private fun deleteSysMinimalIcon() {
        AppLog.logDebugWithTag(getTag(), "deleteSysIconMinimal")
        FileHelper.deleteFileOrDirectory(SYS_ICON_FILE_MINIMAL_PATH)
    }

    private fun deleteSysExquisiteIcon() {
        AppLog.logDebugWithTag(getTag(), "deleteSysIconExquisite")
        FileHelper.deleteFileOrDirectory(SYS_ICON_FILE_EXQUISITE_PATH)
    }

    override fun updateIcons() {
        var icons: MutableList<AppIconConfig>? = null
        // A null config list leaves icons null, which the check below treats like an empty list.
        AppConfigManager.getInstance().appIconConfigs?.let { configs ->
            icons = ArrayList<AppIconConfig>().apply {
                configs.forEach {
                    if (it.iconType == 2 || it.iconType == 1) {
                        if (!it.icon.isNullOrEmpty() && isEffectiveTime(it)) {
                            add(it)
                        }
                    }
                }
            }
        }
        AppLog.logDebugObjects(getTag(), "update", "icon size:", icons?.size)

        // 以上校验不通过等同于没有主题图标
        if (icons.isNullOrEmpty()) {
            reset()
            return
        }

        // When several configs share a type, the first one in config order fills that slot.
        val iconExquisite = icons?.find { it.iconType == 1 }
        val iconMinimal = icons?.find { it.iconType == 2 }
        AppLog.logDebugObjects(
            getTag(),
            "update",
            "iconMinimal:",
            iconMinimal != null,
            "iconExquisite:",
            iconExquisite != null
        )

        if (iconMinimal == null && iconExquisite == null) {
            reset()
            return
        }

        // Minimal comes before exquisite, so the state reads, for example, "1,/min.png,/exq.png",
        // and any change in a path or in the default style gives a different state.
        val iconPaths = mutableListOf<String>()
        iconMinimal?.let {
            iconPaths.add(AppIconDownloader.getIconPath(it))
        }
        iconExquisite?.let {
            iconPaths.add(AppIconDownloader.getIconPath(it))
        }

        // 计算icon state
        val iconState = joinIconPaths(AppIconManager.getDefaultState(), iconPaths)
        val iconNowState = getState()
        // icon state没有变化
        if (iconNowState == iconState) {
            AppLog.logDebugWithTag(getTag(), "No repeat set icon")
            return
        }
        // icon state不为空置为有效
        setChangedIcon(iconNowState.isNotEmpty())

        // Each slot is written when its config exists and its file is deleted otherwise, so a
        // theme with one type leaves no file from an earlier theme; save results are only logged.
        iconMinimal?.let {
            val isSuccess = saveIconToSys(it, SYS_ICON_FILE_MINIMAL_NAME)
            AppLog.logDebugObjects(getTag(), "iconMinimal save to sys:", isSuccess)
        } ?: run {
            deleteSysMinimalIcon()
        }
        iconExquisite?.let {
            val isSuccess = saveIconToSys(it, SYS_ICON_FILE_EXQUISITE_NAME)
            AppLog.logDebugObjects(getTag(), "iconExquisite save to sys:", isSuccess)
        } ?: run {
            deleteSysExquisiteIcon()
        }
        // 通知桌面更新图标
        broadcastUpdateIcon()
        reportUpdateIcon(
            if (isChangedIcon()) {
                AppConstants.SCENE_APP_ICON_EFFECTIVE
            } else {
                AppConstants.SCENE_APP_ICON_NORMAL
            }, AppIconManager.getDefaultState()
        )
        setState(iconState)
    }

    override fun reset() {
        AppLog.logDebugWithTag(getTag(), "reset")
        // Work is skipped only when no state is stored and neither file exists; a leftover file
        // alone still triggers the cleanup.
        if (getState().isEmpty() && !File(SYS_ICON_FILE_MINIMAL_PATH).exists() && !File(
                SYS_ICON_FILE_EXQUISITE_PATH
            ).exists()
        ) {
            AppLog.logDebugWithTag(getTag(), "No repeat reset")
            return
        }
        deleteSysMinimalIcon()
        deleteSysExquisiteIcon()
        broadcastUpdateIcon()
        // The style is read before the state is cleared below, so the report names the style that
        // was active; a malformed or empty state falls back to the default style.
        reportUpdateIcon(
            AppConstants.SCENE_APP_ICON_INVALIDATION,
            getStateType().ifEmpty { AppIconManager.getDefaultState() }
        )
        setState("")
    }

    companion object {
        private const val SYS_ICON_FILE_MINIMAL_NAME = "1.png"
        private const val SYS_ICON_FILE_EXQUISITE_NAME = "2.png"
        private const val SYS_ICON_FILE_MINIMAL_PATH = "/data/bbkcore/appstore/icons/1.png"
        private const val SYS_ICON_FILE_EXQUISITE_PATH = "/data/bbkcore/appstore/icons/2.png"
    }
}
