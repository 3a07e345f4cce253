/*
 * Expanded notification whose content width comes from getAvailableWidth's fixed margin.
 */
package app.task2

import android.content.Context

 class ExpandFullWidthNotify : BigPicNotify() {
    override fun getContentWidth(context: Context): Float {
        return getAvailableWidth(context)
    }
}
