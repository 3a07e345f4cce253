/*
 * isUpdateApp decides which of the two app references counts. The validity checks read only that
 * reference, while getPackageName reads whichever is set.
 */
package com.vivo.appstore.notify.model.jsondata

import com.vivo.appstore.model.data.BaseAppInfo

/**
 * An app picked for the desktop icon: either a [BaseAppInfo] with its position, or an [UpdateAppInfo].
 */
data class SelectedDesktopIconInfo(
        var baseAppInfo: BaseAppInfo?,
        var position: Int,
) {
    var isUpdateApp = false
    var updateAppInfo: UpdateAppInfo? = null

    /**
     * Builds the update form: baseAppInfo is null and position is 0.
     */
    constructor(isUpdateApp: Boolean, updateAppInfo: UpdateAppInfo?) : this(null, 0) {
        this.isUpdateApp = isUpdateApp
        this.updateAppInfo = updateAppInfo
    }

    fun isBaseAppInfoValid(): Boolean {
        return !isUpdateApp && baseAppInfo != null
    }

    fun isUpdateAppInfoValid(): Boolean {
        return isUpdateApp && updateAppInfo != null
    }

    /**
     * Gives the same result as isBaseAppInfoValid() || isUpdateAppInfoValid().
     */
    fun isValid(): Boolean {
        return if (isUpdateApp) {
            updateAppInfo != null
        } else {
            baseAppInfo != null
        }
    }

    /**
     * Ignores isUpdateApp: updateAppInfo wins whenever it is set, then baseAppInfo, and the result
     * is an empty string when both are null.
     */
    fun getPackageName(): String {
        updateAppInfo?.let {
            return it.packageName
        }
        baseAppInfo?.let {
            return it.appPkgName
        }
        return ""
    }
}
