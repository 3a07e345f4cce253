/*
 * Handles badges on preferences and pushes one theme color into the icon and widget theming.
 * Badges take one of two paths depending on VRomStyleUtils.isRom16Style: the preference's own
 * badge view, or an AnchoredBadgeDrawable attached to the title view. applyThemeColor resolves a
 * color, hands it to IconThemeHelper for a set of widget color keys and caches it in the object's
 * fields. Because of that cache, a repeated call with an unchanged color does nothing, and
 * getThemeColor returns -1 until the first apply.
 */
package com.vivo.appstore.view

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.preference.Preference
import com.torviria.core.utils.VThemeIconUtils
import com.torviria.core.utils.VRomStyleUtils
import com.torviria.widget.vbadgedrawable.AnchoredBadgeDrawable
import com.vivo.appstore.R
import com.vivo.appstore.utils.MaterialYouUtil
import com.vivo.appstore.utils.ResourceUtil
import util.accessibility.IconThemeHelper

object PreferenceBadgeHelper {
    /**
     * Needed because themeColor's starting value -1 is also a valid color int (opaque white), so
     * it cannot mark "not applied yet" on its own.
     */
    private var colorInitialized = false
    /**
     * Holds whether Material You was active at the last applied color change.
     */
    private var useDarkTheme = false
    private var themeColor = -1

    @JvmStatic
    fun getIconColor(context: Context): Int {
        // Only the path where VThemeIconUtils.isSystemColorEnabled is false and Material You is active uses
        // VThemeIconUtils.getThemeColor; every other path returns mainColor.
        return if (VThemeIconUtils.isSystemColorEnabled(context)) {
            ResourceUtil.getThemeAttrValue(context, R.attr.mainColor)
        } else {
            if (MaterialYouUtil.isMaterialYouActive()) {
                VThemeIconUtils.getThemeColor(context,
                    VThemeIconUtils.NEUTRAL_TEXT, VThemeIconUtils.TONE_BADGE_ICON)
            } else {
                ResourceUtil.getThemeAttrValue(context, R.attr.mainColor)
            }
        }
    }

    fun hasBadge(context: Context?, preference: Preference): Boolean {
        if (context == null) {
            return false
        }

        // Each branch looks where setBadgeVisible puts the badge for the same VRomStyleUtils.isRom16Style result, so
        // the two methods must stay paired.
        return if (VRomStyleUtils.isRom16Style(context)) {
            val badgeView = preference.listContent?.badgeView
            badgeView != null && badgeView.visibility == View.VISIBLE
        } else {
            val titleView = preference.listContent?.titleView ?: return false
            AnchoredBadgeDrawable.findBadge(8388629, titleView) != null
        }
    }

    fun setBadgeVisible(context: Context?, preference: Preference, visible: Boolean) {
        if (context == null) {
            return
        }

        if (VRomStyleUtils.isRom16Style(context)) {
            // hasBadge reads this path back through the visibility of listContent.badgeView.
            preference.setBadgeVisibility(visible)
        } else {
            val titleView = preference.listContent?.titleView
            if (titleView == null) {
                // The title view is not created yet, attach the badge once it is
                preference.setViewListener { _ ->
                    val deferredTitleView = preference.listContent?.titleView
                    if (deferredTitleView != null) {
                        // Clearing the listener on the first callback that has a title view
                        // attaches the badge once; callbacks without one leave the listener in
                        // place.
                        preference.setViewListener(null)
                        updateBadge(context, deferredTitleView, visible)
                    }
                }
            } else {
                updateBadge(context, titleView, visible)
            }
        }
    }

    fun applyThemeColor(context: Context) {
        val nextColor = MaterialYouUtil.getThemeColor(context,
            R.attr.appstore_hi_base_color_light
        )

        // Only a change of color re-reads the Material You state, so a Material You change with an
        // unchanged color is not applied.
        if (colorInitialized && themeColor == nextColor) {
            return
        }

        useDarkTheme = MaterialYouUtil.isMaterialYouActive()
        val iconHelper = IconThemeHelper.getInstance()
        iconHelper.setIconStyle(nextColor, false)
        iconHelper.setIconEnabled(useDarkTheme)

        // The switch background end color takes the primary color; every other key takes the
        // resolved base color.
        val map = HashMap<String, Int?>()
        map["torviria.moveboolbutton.bg_endColor"] =
            MaterialYouUtil.getThemeColor(context, R.attr.Appstore_colorPrimary)
        map["torviria.moveboolbutton.ring_endColor"] = nextColor
        map["torviria.button.text_color"] = nextColor
        map["torviria.progressbar.horizontal_color"] = nextColor
        map["torviria.progressbar.horizontal_second_color"] = nextColor
        map["torviria.progressbar.loading_point_color"] = nextColor
        map["torviria.vlistpopupwindow.item_text_color"] = nextColor
        map["torviria.button.main_color"] = nextColor
        map["torviria.checkbox.background_color"] = nextColor
        map["torviria.snackbar.actionview_textcolor"] = nextColor
        iconHelper.setIconMapping(map, false)

        colorInitialized = true
        themeColor = nextColor
    }

    fun getThemeColor(): Int = themeColor

    private fun updateBadge(context: Context, titleView: TextView, visible: Boolean) {
        // 8388629 = Gravity.END | Gravity.CENTER_VERTICAL
        if (visible) {
            // Checking first keeps repeated visible calls from stacking several badges on one
            // title view.
            if (AnchoredBadgeDrawable.findBadge(8388629, titleView) == null) {
                val badgeDrawable = AnchoredBadgeDrawable.create(context, 1)
                badgeDrawable.setBadgeGravity(8388629)
                badgeDrawable.setInsideAnchor(true)
                badgeDrawable.setVerticalOffsetDp(0.0f)
                // The horizontal offset is the negative of the default padding.
                badgeDrawable.setHorizontalOffset(-ResourceUtil.getDimenPixelOffset(
                    R.dimen.vigour_padding_default))
                AnchoredBadgeDrawable.attachBadge(badgeDrawable, titleView)
            }
        } else {
            val badgeDrawable = AnchoredBadgeDrawable.findBadge(8388629, titleView)
            if (badgeDrawable != null) {
                AnchoredBadgeDrawable.detachBadge(badgeDrawable, titleView)
            }
        }
    }
}
