/*
 * Builds the row of recommendation labels shared by the folded and expanded notification layouts,
 * and works out the pixel widths they may use. A subclass supplies computeTitleWidth, the room
 * left beside the title. addLabelViews passes that width to buildLabelViews, which walks the tags
 * in order, measures each one by inflating its layout off-screen through measureLabel, and keeps
 * those that fit. The kept labels become RemoteViews added to the target's label container, and
 * each kept tag's showType is marked for the folded or the expanded view.
 */
package app.task2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.RemoteViews
import android.widget.TextView
import app.notification.NotifySendParam
import app.notification.RecNotifyBigPicStyle
import com.torviria.core.utils.VPixelUtils
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.model.data.NoticeTag
import com.vivo.appstore.notify.R
import com.vivo.appstore.notify.model.jsondata.NoticeEntityNew
import com.vivo.appstore.utils.CommonUtils
import com.vivo.appstore.utils.DeviceUtils2
import com.vivo.appstore.utils.NumberFormatUtils

abstract class BaseRecNotify {
    protected val tag = "BaseRecNotify"

    /**
     * Smaller screen dimension minus a 72dp margin when CommonUtils.isAndroid15() is true or 56dp
     * otherwise, minus 12dp more on foldables. In dp terms, a 360dp screen that is not foldable
     * and takes the 56dp branch gives 304dp. Full-width subclasses override this with
     * getAvailableWidth.
     */
    open fun getContentWidth(context: Context): Float {
        return (DeviceUtils2.getMinScreenWidth(context) -
                (if (CommonUtils.isAndroid15()) WIDE_MARGIN else NARROW_MARGIN) -
                (if (DeviceUtils2.isFoldable()) SIDE_PADDING else 0)).toFloat()
    }

    /**
     * 计算标签区域可用宽度
     */
    abstract fun computeTitleWidth(
        context: Context,
        sendParam: NotifySendParam,
        pictureStyle: RecNotifyBigPicStyle?,
        bitmap: Bitmap?
    ): Float

    /**
     * Changes the TextView's size as a side effect, so callers pass a throwaway inflated view.
     */
    protected fun measureTextWidth(tv: TextView, fontSize: Float): Float {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, NumberFormatUtils.toPx(fontSize))
        return tv.paint.measureText(
            tv.text
                .toString()
        )
    }

    /**
     * Subtracts a fixed 102dp margin, plus 12dp on foldables, with no platform check: 360dp
     * non-foldable gives 258dp.
     */
    protected fun getAvailableWidth(context: Context): Float {
        return (DeviceUtils2.getMinScreenWidth(context) -
                EXPAND_MARGIN - if (DeviceUtils2.isFoldable()) SIDE_PADDING else 0).toFloat()
    }

    /**
     * 添加标签
     */
    protected fun addLabelViews(
        context: Context,
        sendParam: NotifySendParam,
        entity: NoticeEntityNew,
        pictureStyle: RecNotifyBigPicStyle?,
        bitmap: Bitmap?,
        targetView: RemoteViews,
        isFold: Boolean
    ): Boolean {
        // Returns false and leaves targetView untouched when labels are off for this entity, the
        // tag list is empty, the configured maximum is zero or below, or no label fits.
        // buildExpandedView relies on this result.
        if (!entity.isNeedLabel) {
            return false
        }
        val noticeTagList = entity.label
        if (noticeTagList.isEmpty() || AppConfigManager.getInstance().recNoTagShowMaxNum <= 0) {
            return false
        }
        // A non-positive width makes buildLabelViews return an empty list.
        val containerWidth = computeTitleWidth(context, sendParam, pictureStyle, bitmap)
        val labelViews = buildLabelViews(context, containerWidth, noticeTagList, entity, isFold)
        if (labelViews.isEmpty()) {
            return false
        }
        for (view in labelViews) {
            targetView.addView(R.id.view_label_content, view)
        }
        return true
    }

    /**
     * Greedy pass in list order. It stops once the configured count is reached or the used width
     * reaches containerWidth. It skips tags with an unknown type or a missing rank, and skips a
     * label that would overflow while still trying later, shorter ones. With 200px of room, labels
     * of 120, 90 and 60px give 120 kept, 210 rejected and 180 kept.
     */
    @SuppressLint("RestrictedApi", "SetTextI18n")
    private fun buildLabelViews(
        context: Context, containerWidth: Float,
        noticeTagList: List<NoticeTag>, entity: NoticeEntityNew, isFold: Boolean
    ): List<RemoteViews> {
        val labelViewList: MutableList<RemoteViews> = ArrayList()
        var totalWidth = 0f
        if (containerWidth <= 0 || noticeTagList.isEmpty()) {
            return labelViewList
        }
        val displayNoticeTagList: MutableList<NoticeTag> = ArrayList()
        for (noticeTag in noticeTagList) {
            if (labelViewList.size >= AppConfigManager.getInstance().recNoTagShowMaxNum ||
                totalWidth >= containerWidth
            ) {
                break
            }
            val tagName: String
            val tagLayoutId: Int
            var labelWidth: Int // 标签除文字外的默认宽度
            // Type 1 formats dataValue into the last_week_downloads string, type 2 uses rank data,
            // and types 3 and 4 show tagValue with different layouts and padding. Any other type
            // leaves tagLayoutId at 0.
            when (noticeTag.tagType) {
                1 -> {
                    tagLayoutId = R.layout.view_notify_rec_label_data
                    tagName = String.format(
                        context.getString(R.string.last_week_downloads),
                        NumberFormatUtils.formatCount(noticeTag.dataValue)
                    )
                    labelWidth = DATA_LABEL_WIDTH
                }

                2 -> {
                    val rankNum = noticeTag.rankNum
                    if (rankNum != null) {
                        val rankNumInt = rankNum.toInt()
                        val rankName = noticeTag.rankName ?: ""
                        labelWidth = RANK_LABEL_WIDTH
                        // Ranks 1 to 3 have their own layouts and show only rankName. Any other
                        // rank uses the main layout, the smaller main padding and a "#n " prefix,
                        // so rank 12 named "Games" shows "#12 Games".
                        when (rankNumInt) {
                            1 -> {
                                tagLayoutId = R.layout.view_notify_rec_label_rank_1
                                tagName = rankName
                            }

                            2 -> {
                                tagLayoutId = R.layout.view_notify_rec_label_rank_2
                                tagName = rankName
                            }

                            3 -> {
                                tagLayoutId = R.layout.view_notify_rec_label_rank_3
                                tagName = rankName
                            }

                            else -> {
                                tagLayoutId = R.layout.view_notify_rec_label_main
                                tagName = "#$rankNumInt " + (noticeTag.rankName ?: "")
                                labelWidth = MAIN_LABEL_WIDTH
                            }
                        }
                    } else {
                        tagLayoutId = 0
                        tagName = ""
                        labelWidth = 0
                    }
                }

                3 -> {
                    tagLayoutId = R.layout.view_notify_rec_label_score

                    tagName = noticeTag.tagValue ?: ""
                    labelWidth = SCORE_LABEL_WIDTH
                }

                4 -> {
                    tagLayoutId = R.layout.view_notify_rec_label_main
                    tagName = noticeTag.tagValue ?: ""
                    labelWidth = MAIN_LABEL_WIDTH
                }

                else -> {
                    labelWidth = 0
                    tagLayoutId = 0
                    tagName = ""
                }
            }

            // A zero layout marks a tag that cannot be shown; skipping it does not count toward
            // the maximum.
            if (tagLayoutId <= 0) {
                continue
            }
            var labelViewWidth = measureLabel(context, tagLayoutId, tagName, labelWidth)
            // Strict less-than, so a label ending exactly at containerWidth is rejected.
            if (totalWidth + labelViewWidth < containerWidth) {
                // 符合添加条件
                val view = RemoteViews(context.packageName, tagLayoutId)
                view.setTextViewText(R.id.tv_label_title, tagName)
                labelViewList.add(view)
                // 记录已添加标签
                if (isFold) {
                    // showType acts as a bit set: bit 1 marks the folded view and bit 2 the
                    // expanded one, and or-ing keeps a mark made by the other pass.
                    noticeTag.showType = noticeTag.showType or 1
                    displayNoticeTagList.add(noticeTag)
                } else {
                    noticeTag.showType = noticeTag.showType or 2
                }
                totalWidth = totalWidth + labelViewWidth
            }
        }

        // Only a folded pass that showed something rewrites entity.noticeTagList: shown tags
        // first, then the rest in original order, with membership by equals. For tags A, B and C
        // with B and C shown, the result is B, C, A.
        if (isFold && displayNoticeTagList.isNotEmpty()) {
            // 补全未展示的标签
            for (noticeTag in noticeTagList) {
                if (!displayNoticeTagList.contains(noticeTag)) {
                    displayNoticeTagList.add(noticeTag)
                }
            }
            entity.noticeTagList = displayNoticeTagList
        }
        return labelViewList
    }

    /**
     * Inflates the label without a parent, sets the text in fake bold at size 12, and returns the
     * text width plus the per-type padding in pixels.
     */
    @SuppressLint("SetTextI18n")
    private fun measureLabel(context: Context, layoutId: Int, text: String, horizontalPadding: Int): Float {
        val view = LayoutInflater.from(context).inflate(layoutId, null)
        val tvLabelMeasure = view.findViewById<TextView>(R.id.tv_label_title)
        tvLabelMeasure.text = text
        // 字体加粗
        tvLabelMeasure.paint.isFakeBoldText = true
        return measureTextWidth(tvLabelMeasure, 12f) + horizontalPadding
    }

    companion object {
        private val NARROW_MARGIN: Int = VPixelUtils.dp2Px(56f)
        private val WIDE_MARGIN: Int = VPixelUtils.dp2Px(72f)
        private val EXPAND_MARGIN: Int = VPixelUtils.dp2Px(102f)
        private val SIDE_PADDING: Int = VPixelUtils.dp2Px(12f)
        private val DATA_LABEL_WIDTH: Int = VPixelUtils.dp2Px(31f)
        private val SCORE_LABEL_WIDTH: Int = VPixelUtils.dp2Px(26f)
        private val RANK_LABEL_WIDTH: Int = VPixelUtils.dp2Px(33f)
        private val MAIN_LABEL_WIDTH: Int = VPixelUtils.dp2Px(17f)

        // 图标和文本区域间距
        private val BIG_PIC_GAP: Int = VPixelUtils.dp2Px(34f)

        /**
         * Lets subclasses subtract the private icon gap in computeTitleWidth.
         */
        fun getBigPicGap(): Int {
            return BIG_PIC_GAP
        }
    }
}
