/*
 * Folded notification that measures content with getAvailableWidth and then gives the label row
 * 20dp more room than FoldNotify would.
 */
package app.task2

import android.content.Context
import android.graphics.Bitmap
import app.notification.NotifySendParam
import app.notification.RecNotifyBigPicStyle
import com.torviria.core.utils.VPixelUtils

 class FoldFullWidthNotify : FoldNotify() {
    override fun getContentWidth(context: Context): Float {
        return getAvailableWidth(context)
    }

    override fun computeTitleWidth(
        context: Context, sendParam: NotifySendParam,
        pictureStyle: RecNotifyBigPicStyle?, bitmap: Bitmap?
    ): Float {
        // At 3px per dp, a parent result of 300px becomes 360px.
        return super.computeTitleWidth(context, sendParam, pictureStyle, bitmap) + EXTRA_PADDING
    }

    companion object {
        // 额外补偿的宽度
        private val EXTRA_PADDING: Int = VPixelUtils.dp2Px(20f)
    }
}
