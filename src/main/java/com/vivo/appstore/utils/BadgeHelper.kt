package com.vivo.appstore.utils

import android.view.View
import com.torviria.widget.vbadgedrawable.BadgeUtils

object BadgeHelper {
    @JvmStatic
    fun updateBadge(anchorView: View, show: Boolean) {
        // Each show call replaces any existing badge with a new one. Hide looks the badge up by the
        // same gravity value used at creation, so the two values must match.
        if (show) {
            BadgeUtils.findBadge(8388629, anchorView)?.let {
                BadgeUtils.detachBadge(it, anchorView)
            }
            BadgeUtils.createBadge(anchorView.context, 1).apply {
                // 8388629 = Gravity.END | Gravity.CENTER_VERTICAL
                setBadgeGravity(8388629)
                setBadgeVisible(true)
                setVerticalOffset(0f)
                setHorizontalOffset(-ResourceUtil.getDimenPixelOffset(2131165830))
            }.let {
                BadgeUtils.attachBadge(it, anchorView)
            }
        } else {
            BadgeUtils.findBadge(8388629, anchorView)?.let {
                BadgeUtils.detachBadge(it, anchorView)
            }
        }
    }
}
