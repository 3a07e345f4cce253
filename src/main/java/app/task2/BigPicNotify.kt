/*
 * Builds the expanded custom notification: title, content, optional icon, optional big picture and
 * a label row that fits beside the title. buildExpandedView adds labels first with the expanded
 * flag. It returns null when no label was added, there is no big-picture style and the
 * notification is not full screen. computeTitleWidth inflates the same layout, so the measured
 * width matches the one shown.
 */
package app.task2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.TypedValue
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
import com.vivo.appstore.utils.CommonUtils
import notify.intent.NotifyIntentBuilderFactory

abstract class BigPicNotify : BaseRecNotify() {
    /**
     * 展开的视图
     */
    open fun buildExpandedView(
        context: Context,
        sendParam: NotifySendParam,
        entity: NoticeEntityNew,
        pictureStyle: RecNotifyBigPicStyle?,
        bitmap: Bitmap?,
        isFullScreen: Boolean
    ): RemoteViews? {
        AppLog.logDebugWithTag(tag, "RecNotifyExpand create")
        val remoteViews = RemoteViews(context.packageName, expandLayoutId)

        val addLabelViews = addLabelViews(context, sendParam, entity, pictureStyle, bitmap, remoteViews, false)
        // Null tells the caller to skip the custom expanded layout.
        if (!addLabelViews && (pictureStyle == null || !pictureStyle.isBigPicStyle()) && !isFullScreen) {
            AppLog.logDebugWithTag(tag, "RecNotifyExpand create not use custom expand notify")
            return null
        }

        remoteViews.setTextViewText(R.id.tv_title, sendParam.noticeTitle)
        remoteViews.setTextViewText(R.id.tv_content, sendParam.noticeContent)
        if (bitmap != null) {
            remoteViews.setViewVisibility(R.id.iv_icon, View.VISIBLE)
            remoteViews.setImageViewBitmap(R.id.iv_icon, bitmap)
        } else {
            remoteViews.setViewVisibility(R.id.iv_icon, View.GONE)
        }
        if (pictureStyle != null) {
            remoteViews.setViewVisibility(R.id.iv_big_pic, View.VISIBLE)
            remoteViews.setImageViewBitmap(R.id.iv_big_pic, pictureStyle.bigPic)
            // Sets the picture's height so it keeps its aspect ratio at the content width: a
            // 1000x500 picture at 900px gets 450px. Zero dimensions skip this division.
            if (CommonUtils.isAndroid12OrLater() &&
                pictureStyle.bigPic.height > 0 && pictureStyle.bigPic.width > 0
            ) {
                val preferWidth = getContentWidth(context)
                val preferHeight =
                    (pictureStyle.bigPic.height.toFloat() / pictureStyle.bigPic.width * preferWidth)
                remoteViews.setViewLayoutHeight(R.id.iv_big_pic, preferHeight, TypedValue.COMPLEX_UNIT_PX)
            }
        } else {
            remoteViews.setViewVisibility(R.id.iv_big_pic, View.GONE)
        }

        // These are the same tag objects whose showType the label pass just marked; the folded
        // view passes true here instead of false.
        sendParam.setDecidingFactorList(NoticeTag.toJson(entity.label, false))
        val pendingIntent = NotifyIntentBuilderFactory.create(
            sendParam.noticeType, sendParam.isSilentMode
        ).getPendingIntent(0, sendParam)
        remoteViews.setOnClickPendingIntent(R.id.view_content_click, pendingIntent)
        AppLog.logDebugWithTag(tag, "RecNotifyExpand create use custom expand notify")
        return remoteViews
    }

    /**
     * Evaluated on every read.
     */
    private val expandLayoutId: Int
        get() = if (CommonUtils.isAndroid11OrBelow()) {
            R.layout.notify_rec_label_big_pic_expand_below_11
        } else {
            R.layout.notify_rec_label_big_pic_expand
        }

    @SuppressLint("RestrictedApi", "SetTextI18n")
    override fun computeTitleWidth(
        context: Context,
        sendParam: NotifySendParam,
        pictureStyle: RecNotifyBigPicStyle?,
        bitmap: Bitmap?
    ): Float {
        // Room for labels is the content width minus the bold title at size 14, minus 5dp, minus
        // the icon gap when a bitmap exists. At 3px per dp, 900 - 400 - 15 - 102 leaves 383px.
        val titleView = LayoutInflater.from(context).inflate(expandLayoutId, null)
        val tvTitleMeasure = titleView.findViewById<TextView>(R.id.tv_title)
        tvTitleMeasure.text = sendParam.noticeTitle ?: ""
        tvTitleMeasure.paint.isFakeBoldText = true
        val contentWidth = getContentWidth(context)
        var containerWidth = contentWidth - measureTextWidth(tvTitleMeasure, 14f) - BIG_PIC_SPACING
        if (bitmap != null) {
            containerWidth -= getBigPicGap()
        }
        return containerWidth
    }

    companion object {
        // 标题间距
        private val BIG_PIC_SPACING: Int = VPixelUtils.dp2Px(5f)
    }
}
