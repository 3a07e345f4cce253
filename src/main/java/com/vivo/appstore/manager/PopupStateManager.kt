/*
 * Holds two process-wide popup flags and gates the set-default and activity popups on region and
 * config checks. Both try methods set popupShown only when their dialog reports it was shown, and
 * return that result.
 */
package com.vivo.appstore.manager

import android.app.Activity
import app.brand.AppNameHelper
import app.install.guide.PopupActPresenter
import app.model2.CodedEntry
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.utils.GPUserManager
import com.vivo.appstore.utils.PackagePreferredUtils
import com.vivo.appstore.utils.StoreSetDefaultUtils

object PopupStateManager {
    private var popupShown = false
    private var specialPopupEnabled = false

    /**
     * Outside the only-GP region this is always true; inside it, this is true only when the
     * all-popup intercept is off.
     */
    @JvmStatic
    val isAllowedByConfig: Boolean
        get() = !GPUserManager.isOnlyGpInRegion
                || !AppConfigManager.getInstance().isOnlyGPAllPopupInterceptEnabled()

    /**
     * Same as isAllowedByConfig, except that inside the only-GP region an enabled GP popup switch
     * also allows it, so it is true in every case where the other is.
     */
    @JvmStatic
    val isAllowedByStrictConfig: Boolean
        get() {
            if (!GPUserManager.isOnlyGpInRegion) {
                return true
            }
            return !AppConfigManager.getInstance().isOnlyGPAllPopupInterceptEnabled()
                    || AppConfigManager.getInstance().isOnlyGPPopupEnabled()
        }

    @JvmStatic
    fun isShownForCode(status: Int): Boolean {
        // Status 150 is always shown; every other status follows the flag set by
        // setSpecialPopupEnabled, which starts false.
        return when (status) {
            150 -> true
            else -> specialPopupEnabled
        }
    }

    @JvmStatic
    fun isPopupShown() = popupShown

    @JvmStatic
    fun setSpecialPopupEnabled(enabled: Boolean) {
        specialPopupEnabled = enabled
    }

    @JvmStatic
    fun setPopupShown(shown: Boolean) {
        popupShown = shown
    }

    @JvmStatic
    fun tryShowAuthPopup(isPkgOfBlackPrefList: Boolean, packageName: String, activity: Activity): Boolean {
        if (isPkgOfBlackPrefList) return false
        if (PackagePreferredUtils.shouldShowPreferredDialog("1")) {
            val blackListDetail = StoreSetDefaultUtils.getBlackListDetail()
            // A null or empty black list lets every package through.
            if (blackListDetail.isNullOrEmpty() || !blackListDetail.contains(packageName)) {
                val shown = PackagePreferredUtils.showSetDefaultDialog(activity, "1")
                if (shown) setPopupShown(true)
                return shown
            }
        }
        return false
    }

    @JvmStatic
    fun tryShowPopupDialog(
        popupAct: PopupActPresenter?,
        isGpUpdate: Boolean
    ): Boolean {
        if (popupAct == null) {
            return false
        }
        if (!isAllowedByStrictConfig) {
            return false
        }
        if (AppNameHelper.isBrandOverridden()) {
            return false
        }

        // Entry code 90 is used for a GP update and 80 otherwise, both with the same second field.
        val showResult = popupAct.showPopupActDialog(
            if (isGpUpdate) CodedEntry(90, "014") else CodedEntry(80, "014")
        )
        if (showResult) {
            setPopupShown(true)
        }
        return showResult
    }
}
