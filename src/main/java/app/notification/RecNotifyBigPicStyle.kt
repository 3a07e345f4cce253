/*
 * Holds the big-picture settings for a notification: a style code and the bitmap. Both checks
 * return true only for style 2.
 */
package app.notification

import android.graphics.Bitmap

/**
 * Title:     RecNotifyBigPicStyle
 * Package:  app.notification
 */
data class RecNotifyBigPicStyle(
    /**
     * big pic style 2：显示大图
     */
    val bigPicStyle:Int,
    val bigPic: Bitmap
) {

    fun isBigPicStyle(): Boolean {
        // Both checks compare with the same constant, so they always agree.
        return BIG_PIC_TYPE_SHOW_BIG_PIC == bigPicStyle.toInt()
    }

    fun isBigPicLayout(): Boolean {
        return BIG_PIC_TYPE_SHOW_BIG_PIC == bigPicStyle.toInt()
    }

    companion object {
        /**
         * 大图正常显示
         */
        const val BIG_PIC_TYPE_SHOW_BIG_PIC: Int = 2
    }
}
