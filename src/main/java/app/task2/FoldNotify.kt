/*
 * Builds the collapsed custom notification: title, content, a label row, and either a big picture,
 * an icon or no image. Unlike the expanded path, buildFoldedView always returns a view, whether or
 * not any label was added. It marks shown tags with the folded flag, which lets the base class
 * reorder entity.noticeTagList. computeTitleWidth subtracts exactly the image space that
 * buildFoldedView shows, so the two must change together.
 */
package app.task2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView
import app.notification.NotifySendParam
import app.notification.RecNotifyBigPicStyle
import com.torviria.core.utils.VPixelUtils
import com.vivo.appstore.model.data.NoticeTag
import com.vivo.appstore.notify.R
import com.vivo.appstore.notify.model.jsondata.NoticeEntityNew
import com.vivo.appstore.utils.AppLog
import notify.intent.NotifyIntentBuilderFactory

abstract class FoldNotify : BaseRecNotify() {
    /**
     * 折叠的视图
     */
    @SuppressLint("RestrictedApi", "SetTextI18n")
    open fun buildFoldedView(
        context: Context, sendParam: NotifySendParam,
        entity: NoticeEntityNew, pictureStyle: RecNotifyBigPicStyle?,
        bitmap: Bitmap?, isFullScreen: Boolean
    ): RemoteViews {
        AppLog.logDebugWithTag(tag, "RecNotifyFold create fold notify")
        val remoteViews = RemoteViews(context.packageName, R.layout.notify_rec_label_big_pic_fold)

        addLabelViews(context, sendParam, entity, pictureStyle, bitmap, remoteViews, true)
        remoteViews.setTextViewText(R.id.tv_title, sendParam.noticeTitle)
        remoteViews.setTextViewText(R.id.tv_content, sendParam.noticeContent)

        // A big-picture layout wins over the icon. Without one, the icon shows only when a bitmap
        // exists; otherwise both image views are hidden.
        if ((pictureStyle != null && pictureStyle.isBigPicLayout()) || bitmap == null) {
            if (pictureStyle != null && pictureStyle.isBigPicLayout()) {
                remoteViews.setViewVisibility(R.id.iv_big_pic, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.iv_icon, View.GONE)
                remoteViews.setImageViewBitmap(R.id.iv_big_pic, pictureStyle.bigPic)
            } else {
                remoteViews.setViewVisibility(R.id.iv_big_pic, View.GONE)
                remoteViews.setViewVisibility(R.id.iv_icon, View.GONE)
            }
        } else {
            remoteViews.setViewVisibility(R.id.iv_big_pic, View.GONE)
            remoteViews.setViewVisibility(R.id.iv_icon, View.VISIBLE)
            remoteViews.setImageViewBitmap(R.id.iv_icon, bitmap)
        }

        // Serialized after the label pass, so the folded marks are already on the tags.
        sendParam.setDecidingFactorList(NoticeTag.toJson(entity.label, true))
        val pendingIntent = NotifyIntentBuilderFactory.create(
            sendParam.noticeType, sendParam.isSilentMode
        ).getPendingIntent(0, sendParam)
        remoteViews.setOnClickPendingIntent(R.id.view_content_click, pendingIntent)
        return remoteViews
    }

    override fun computeTitleWidth(
        context: Context,
        sendParam: NotifySendParam,
        pictureStyle: RecNotifyBigPicStyle?,
        bitmap: Bitmap?
    ): Float {
        val titleView = LayoutInflater.from(context)
            .inflate(R.layout.notify_rec_label_big_pic_fold, null)
        val tvTitleMeasure = titleView.findViewById<TextView>(R.id.tv_title)
        tvTitleMeasure.text = sendParam.noticeTitle ?: ""
        tvTitleMeasure.paint.isFakeBoldText = true
        val contentWidth = getContentWidth(context)
        // Subtracts the bold title at size 14 and 25dp. It then takes off the 34dp gap for an icon
        // or 78dp for a big-picture layout, never both. At 3px per dp, 900 - 400 - 75 - 234 leaves
        // 191px.
        var containerWidth = contentWidth - measureTextWidth(tvTitleMeasure, 14f) - FOLD_SPACING

        if ((pictureStyle == null || !pictureStyle.isBigPicLayout()) && bitmap != null) {
            containerWidth -= getBigPicGap()
        } else if (pictureStyle != null && pictureStyle.isBigPicLayout()) {
            containerWidth -= FOLD_BIG_PIC_WIDTH
        }
        return containerWidth
    }

    companion object {
        // 折叠标题间距
        private val FOLD_SPACING: Int = VPixelUtils.dp2Px(25f)

        // 折叠大图模板大图宽度
        private val FOLD_BIG_PIC_WIDTH: Int = VPixelUtils.dp2Px(78f)
    }
}
