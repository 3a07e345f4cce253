/*
 * Supplies the Drawables used on toolbars. Most getters pass getDrawableOrDefault a fixed set of
 * arguments: a numeric value, IconSpec.VTOOLBAR_ICON, a size, a color attribute, a value of 400 or
 * 500, and one of the app's own drawables. getTintedIcon and getWhiteTintedIcon instead resolve a
 * resource from iconSaveAttr through ToolbarIconAttrResolver, using the merged ROM version from
 * VRomStyleUtils, and recolor it themselves.
 */
package com.vivo.appstore.utils

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.torviria.core.utils.VRomStyleUtils
import com.torviria.widget.toolbar.ToolbarIconAttrResolver
import com.vivo.appstore.R
import icon.IconSpec

object ToolbarIconHelper {

    /**
     * Reads the merged ROM version on every call, so the result follows the given context. A
     * result of 0 means nothing resolved, and the tinted getters then return null.
     */
    private fun getToolbarIconRes(context: Context, iconSaveAttr: Int): Int {
        val mergedRomVersion = VRomStyleUtils.getMergedRomVersion(context)
        return ToolbarIconAttrResolver.resolveIconRes(iconSaveAttr, context, mergedRomVersion)
    }

    /**
     * Uses the same numeric value, size and 500 as getShareIcon. Only the color attribute and the
     * bundled drawable differ.
     */
    fun getBackIcon(context: Context): Drawable? {
        return getDrawableOrDefault(
            context,
            1073247,
            IconSpec.VTOOLBAR_ICON,
            20f,
            R.attr.vigour_primary_color,
            500,
            R.drawable.vigour_back_arrow
        )
    }

    fun getShareIcon(context: Context): Drawable? {
        return getDrawableOrDefault(
            context,
            1073247,
            IconSpec.VTOOLBAR_ICON,
            20f,
            R.attr.vigour_secondary_color,
            500,
            R.drawable.vigour_more_option
        )
    }

    /**
     * Shares its numeric value with getCloseIcon, which differs in size (18 against 16) and in
     * bundled drawable.
     */
    fun getSearchIcon(context: Context): Drawable? {
        return getDrawableOrDefault(
            context,
            1060956,
            IconSpec.VTOOLBAR_ICON,
            16f,
            R.attr.vigour_primary_color,
            400,
            R.drawable.vigour_navigation_bar_close
        )
    }

    /**
     * getMoreIcon is the only getter that uses vigour_more_color.
     */
    fun getMoreIcon(context: Context): Drawable? {
        return getDrawableOrDefault(
            context,
            1048690,
            IconSpec.VTOOLBAR_ICON,
            14f,
            R.attr.vigour_more_color,
            500,
            R.drawable.vigour_more
        )
    }

    /**
     * getDeleteIcon uses the same numeric value, but with size 16, 400 and a different drawable.
     */
    fun getDownloadIcon(context: Context): Drawable? {
        return getDrawableOrDefault(
            context,
            1061137,
            IconSpec.VTOOLBAR_ICON,
            20f,
            R.attr.vigour_primary_color,
            500,
            R.drawable.vigour_square_arrow_bottom
        )
    }

    fun getDeleteIcon(context: Context): Drawable? {
        return getDrawableOrDefault(
            context,
            1061137,
            IconSpec.VTOOLBAR_ICON,
            16f,
            R.attr.vigour_primary_color,
            400,
            R.drawable.vigour_diagram_oval
        )
    }

    /**
     * getHomeIcon repeats this call except for the color attribute and the drawable.
     * getSettingsIcon differs from both in its numeric value.
     */
    fun getRefreshIcon(context: Context): Drawable? {
        return getDrawableOrDefault(
            context,
            1062186,
            IconSpec.VTOOLBAR_ICON,
            14f,
            R.attr.vigour_more_secondary_color,
            500,
            R.drawable.vigour_refresh
        )
    }

    fun getHomeIcon(context: Context): Drawable? {
        return getDrawableOrDefault(
            context,
            1062186,
            IconSpec.VTOOLBAR_ICON,
            14f,
            R.attr.vigourTintPrimaryColor,
            500,
            R.drawable.vigour_home
        )
    }

    fun getSettingsIcon(context: Context): Drawable? {
        return getDrawableOrDefault(
            context,
            1062185,
            IconSpec.VTOOLBAR_ICON,
            14f,
            R.attr.vigour_more_secondary_color,
            500,
            R.drawable.vigour_setting
        )
    }

    /**
     * getDownloadIcon, getCollectIcon and getCheckIcon differ from getBackIcon's arguments only in
     * numeric value and drawable.
     */
    fun getCollectIcon(context: Context): Drawable? {
        return getDrawableOrDefault(
            context,
            1060972,
            IconSpec.VTOOLBAR_ICON,
            20f,
            R.attr.vigour_primary_color,
            500,
            R.drawable.vigour_collect_white
        )
    }

    /**
     * Besides getCloseIcon, getEditIcon is the only call with size 18 and 400.
     */
    fun getEditIcon(context: Context): Drawable? {
        return getDrawableOrDefault(
            context,
            1061149,
            IconSpec.VTOOLBAR_ICON,
            18f,
            R.attr.vigour_primary_color,
            400,
            R.drawable.vigour_edit
        )
    }

    fun getCloseIcon(context: Context): Drawable? {
        return getDrawableOrDefault(
            context,
            1060956,
            IconSpec.VTOOLBAR_ICON,
            18f,
            R.attr.vigour_primary_color,
            400,
            R.drawable.vigour_close
        )
    }

    /**
     * getAddIcon is the only getter that uses vigour_third_primary_color.
     */
    fun getAddIcon(context: Context): Drawable? {
        return getDrawableOrDefault(
            context,
            1060873,
            IconSpec.VTOOLBAR_ICON,
            20f,
            R.attr.vigour_third_primary_color,
            500,
            R.drawable.vigour_add
        )
    }

    /**
     * Identical to getAddIcon apart from the color attribute, so both show the same bundled
     * drawable.
     */
    fun getFilterIcon(context: Context): Drawable? {
        return getDrawableOrDefault(
            context,
            1060873,
            IconSpec.VTOOLBAR_ICON,
            20f,
            R.attr.vigour_primary_color,
            500,
            R.drawable.vigour_add
        )
    }

    fun getCheckIcon(context: Context): Drawable? {
        return getDrawableOrDefault(
            context,
            1060927,
            IconSpec.VTOOLBAR_ICON,
            20f,
            R.attr.vigour_primary_color,
            500,
            R.drawable.vigour_select
        )
    }

    /**
     * Tints for the current mode: white in night mode, black otherwise. SRC_IN keeps the
     * drawable's alpha and replaces the color of every visible pixel with the tint, so multicolor
     * artwork becomes a single-color shape.
     */
    fun getTintedIcon(context: Context, iconSaveAttr: Int): Drawable? {
        val iconRes = getToolbarIconRes(context, iconSaveAttr)
        if (iconRes != 0) {
            val drawable = ContextCompat.getDrawable(context, iconRes)
            val tintColor = if (WindowUtil.isNightMode(context)) Color.WHITE else Color.BLACK
            // If ContextCompat.getDrawable returns null, null is returned with no filter applied.
            drawable?.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
            return drawable
        }
        return null
    }

    /**
     * getInfoIcon shares this numeric value and size but uses the primary color attribute and
     * another drawable.
     */
    fun getHelpIcon(context: Context): Drawable? {
        return getDrawableOrDefault(
            context,
            1061107,
            IconSpec.VTOOLBAR_ICON,
            20f,
            R.attr.vigour_minor_color,
            500,
            R.drawable.vigour_unsatisfactory
        )
    }

    fun getInfoIcon(context: Context): Drawable? {
        return getDrawableOrDefault(
            context,
            1061107,
            IconSpec.VTOOLBAR_ICON,
            20f,
            R.attr.vigour_primary_color,
            500,
            R.drawable.vigour_minus_circle_bottom
        )
    }

    /**
     * Like getTintedIcon, but always white, whatever the night-mode setting.
     */
    fun getWhiteTintedIcon(context: Context, iconSaveAttr: Int): Drawable? {
        val iconRes = getToolbarIconRes(context, iconSaveAttr)
        if (iconRes != 0) {
            val drawable = ContextCompat.getDrawable(context, iconRes)
            drawable?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
            return drawable
        }
        return null
    }

    /** The voice input icon of the search bar; the bundled microphone when no theme icon resolves. */
    fun getMicIcon(context: Context): Drawable? {
        // The only getter that passes 0 as its numeric value.
        return getDrawableOrDefault(
            context,
            0,
            IconSpec.VTOOLBAR_ICON,
            20f,
            R.attr.vigour_primary_color,
            500,
            R.drawable.vigour_ic_vigour_button_micphone_padding_custom
        )
    }
}
