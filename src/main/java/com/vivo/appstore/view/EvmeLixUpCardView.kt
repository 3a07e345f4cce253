/*
 * Shows a storage-cleanup card whose visibility depends on the cached trash size and the device's
 * storage figures. checkAndScan reads the cached trash size, reads total and free storage on a
 * pool thread, and posts the result to handleScanData on the main thread. handleScanData tells
 * ScanCallback whether to show the card and, if shown, fills the summary, the size labels and an
 * animated progress bar. View references are bound in onFinishInflate, and later uses go through
 * null checks.
 */
package com.vivo.appstore.view

import android.animation.ValueAnimator
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.analytics4.AppStoreStartReporter
import app.analytics4.DataAnalyticsReporter
import app.task.VThreadManager
import com.torviria.widget.button.VButton
import com.torviria.widget.components.progress.VProgressBar
import com.vivo.appstore.R
import com.vivo.appstore.clean.helper.TrashScanHelper
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.mvp.clean.view.CleanSpaceActivity
import com.vivo.appstore.utils.InfoFormatUtils
import com.vivo.appstore.utils.MainHandlerUtils
import com.vivo.appstore.utils.MaterialYouUtil
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.utils.ScreenUtils
import com.vivo.appstore.utils.StorageUtil
import com.vivo.appstore.utils.setBackgroundWithCorners
import format.SizeFormatter
import java.io.File

class EvmeLixUpCardView @JvmOverloads constructor(
    private val appContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(appContext, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Set only when checkAndScan finds a positive cached trash size; reportEvent sends it as
     * clean_size, so events carry 0 until then.
     */
    private var totalSize = 0L
    private var clickableView: View? = null
    private var progressBar: VProgressBar? = null
    private var sizeText: TextView? = null
    private var freeSizeText: TextView? = null
    private var arrowIcon: ImageView? = null
    private var actionButton: VButton? = null
    private var summaryText: TextView? = null

    /**
     * Read at click time, so a change takes effect on the next tap.
     */
    var fromInstallRecommend = false

    /**
     * Called synchronously from checkAndScan when there is no trash, otherwise later on the main
     * thread once storage sizes have been read.
     */
    interface ScanCallback {
        fun onScanFinished(showCard: Boolean)
    }

    init {
        inflateLayout()
    }

    fun checkAndScan(callback: ScanCallback) {
        val trashLength = TrashScanHelper.getInstance().cachedTrashSize
        if (trashLength <= 0) {
            callback.onScanFinished(false)
            return
        }
        totalSize = trashLength
        // Storage queries run off the main thread; the companion helper posts the result back so
        // that handleScanData can touch views.
        VThreadManager.getInstance().runOnThreadPool {
            scanStorageAsync(this, trashLength, callback)
        }
    }

    /**
     * Hides the card only when trash is at most 1 GB and free space is at least 6 GB. Example: 500
     * MB of trash with 4 GB free shows the card because free space is under 6 GB. The callback
     * fires before the views are filled.
     */
    private fun handleScanData(trashLength: Long, freeBytes: Long, totalBytes: Long, callback: ScanCallback) {
        if (trashLength <= BYTES_1GB && freeBytes >= BYTES_6GB) {
            callback.onScanFinished(false)
            return
        }
        callback.onScanFinished(true)
        clickableView?.visibility = VISIBLE
        setScanSizeInfo(trashLength)
        animateProgress(totalBytes, freeBytes)
        reportEvent("046|013|02|010")
    }

    /**
     * The sizes must be stored first because updateProgressUi and computeUsedPercent read them;
     * the bar then animates from 0 to the used percentage over 320 ms.
     */
    private fun animateProgress(totalBytes: Long, freeBytes: Long) {
        usedSize = totalBytes
        freeSize = freeBytes
        updateProgressUi()
        val animator = ValueAnimator.ofInt(0, computeUsedPercent())
        animator.duration = 320
        animator.addUpdateListener { updateProgressFromAnimator(this, it) }
        animator.start()
    }

    /**
     * With under 1 GB free, the bar and freeSizeText switch to the danger color and the arrow
     * shows; otherwise theme colors apply and the arrow is hidden. sizeText shows the total
     * (usedSize) and freeSizeText shows total minus free, e.g. 128 GB total with 32 GB free shows
     * 128 GB and 96 GB.
     */
    private fun updateProgressUi() {
        val totalUsed = usedSize
        val used = totalUsed - freeSize
        if (freeSize < BYTES_1GB) {
            val danger = ResourceUtil.getColorById(R.color.color_fe5f55)
            progressBar?.setTrackAndIndicatorColors(MaterialYouUtil.getThemeColor(context, R.attr.materialYouRadiusFullColor4), danger, danger)
            freeSizeText?.setTextColor(danger)
            arrowIcon?.visibility = VISIBLE
        } else {
            val primary = MaterialYouUtil.getThemeColor(context, R.attr.materialYouRadiusFullColor1)
            progressBar?.setTrackAndIndicatorColors(MaterialYouUtil.getThemeColor(context, R.attr.materialYouRadiusFullColor4), primary, primary)
            freeSizeText?.setTextColor(MaterialYouUtil.getThemeColor(context, R.attr.vigour_brand_color))
            arrowIcon?.visibility = GONE
        }
        val usedText = InfoFormatUtils.formatFileSize(context, totalUsed)
        val freeText = InfoFormatUtils.formatFileSizeFixed(context, used)
        sizeText?.text = usedText
        freeSizeText?.text = freeText
    }

    /**
     * Integer division truncates: 128 GB total with 32 GB free gives 96 * 100 / 128 = 75. A total
     * of 0 returns 0 instead of dividing by zero.
     */
    private fun computeUsedPercent(): Int {
        val total = usedSize
        val used = total - freeSize
        return if (total != 0L) (used * 100 / total).toInt() else 0
    }

    override fun onClick(v: View) {
        if (ScreenUtils.isFastClick()) return
        if (v.id == R.id.space_card_root || v.id == R.id.card_btn) {
            CleanSpaceActivity.startWithRecommend(context, 9, fromInstallRecommend)
            reportEvent("046|014|01|010")
            AppStoreStartReporter.reportAppStart("046", "026")
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        bindViews()
    }

    private fun bindViews() {
        clickableView = findViewById(R.id.space_card_root)
        actionButton = findViewById(R.id.card_btn)
        summaryText = findViewById(R.id.tv_summary)
        progressBar = findViewById<VProgressBar?>(R.id.card_progress_bar)?.apply {
            setTrackCornerRadius(ScreenUtils.dpToPx(context, 4f))
        }
        sizeText = findViewById(R.id.card_tv_size)
        freeSizeText = findViewById(R.id.card_tv_free)
        arrowIcon = findViewById(R.id.arrow_icon)
        findViewById<TextView?>(R.id.card_tv_slash)?.text = File.separator
        clickableView?.setOnClickListener(this)
        actionButton?.setOnClickListener(this)
        updateMaxWidthWhenMeasured()
        applyBackground()
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.space_cleanup_card, this, true)
    }

    /**
     * Builds "<number> <unit> <label>" from SizeFormatter's parts; the number and unit take the
     * theme's colorPrimary, and the free-up label takes globalHeader.
     */
    private fun setScanSizeInfo(size: Long) {
        val sp = SizeFormatter.formatParts(context, size, false)
        val ssb = SpannableStringBuilder()
        val spannable1 = SpannableString(sp.text)
        spannable1.setSpan(
            ForegroundColorSpan(ResourceUtil.getThemeAttrValue(context, R.attr.colorPrimary)),
            0, spannable1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ssb.append(spannable1).append(" ")
        val spannable2 = SpannableString(sp.unit)
        spannable2.setSpan(
            ForegroundColorSpan(ResourceUtil.getThemeAttrValue(context, R.attr.colorPrimary)),
            0, spannable2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ssb.append(spannable2).append(" ")
        val spannable3 = SpannableString(ResourceUtil.getStringById(R.string.can_free_up))
        spannable3.setSpan(
            ForegroundColorSpan(ResourceUtil.getThemeAttrValue(context, R.attr.globalHeader)),
            0, spannable3.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ssb.append(spannable3)
        summaryText?.text = ssb
    }

    private fun reportEvent(eventId: String) {
        val map = DataAnalyticsMap.newInstance()
        map.putKeyValue("clean_size", SizeFormatter.formatMegabytes(totalSize))
        DataAnalyticsReporter.reportUserExperienceIntercept(eventId, false, map)
    }

    private fun updateMaxWidthWhenMeasured() {
        clickableView ?: return
        // A width of 0 or less means the card has not been laid out yet, so the calculation is
        // posted to run later instead of using a zero width.
        if (clickableView!!.width <= 0) {
            clickableView!!.post { updateButtonMaxWidth() }
        } else {
            updateButtonMaxWidth()
        }
    }

    private fun updateButtonMaxWidth() {
        val anchor = clickableView ?: return
        val paddingStart = ResourceUtil.getDimenPixelOffset(R.dimen.clean_card_padding)
        val marginEnd = ResourceUtil.getDimenPixelOffset(R.dimen.clean_card_action_margin_end)
        val gap = ResourceUtil.getDimenPixelOffset(R.dimen.clean_card_action_gap)
        // Example: a width of 1000 px with padding 48, margin 24 and gap 12 gives 1000 - 96 - 24 -
        // 24 = 856, so the button is capped at 428 px.
        val availableWidth = anchor.width - paddingStart * 2 - marginEnd - gap * 2
        val maxWidth = availableWidth.toFloat() / 2
        actionButton?.setMaxWidth(maxWidth.toInt())
    }

    /**
     * Filled by animateProgress: usedSize holds the total storage bytes and freeSize the free
     * bytes; both stay 0 until a scan shows the card.
     */
    private var usedSize = 0L
    private var freeSize = 0L

    private fun applyBackground() {
        clickableView ?: return
        clickableView!!.setBackgroundWithCorners(
            ScreenUtils.dpToPx(context, 18f),
            ResourceUtil.getThemeAttrValue(context, R.attr.globalBg),
            ResourceUtil.getThemeAttrValue(context, R.attr.materialYouRadiusFullColor2),
            ResourceUtil.getDimenPixelOffset(R.dimen.btn_stroke_width)
        )
    }

    companion object {
        /**
         * Binary units, so 1 GB is 1,073,741,824 bytes; the Long literals keep the 6 GB product
         * from overflowing Int.
         */
        private const val BYTES_1GB = 1024L * 1024 * 1024
        private const val BYTES_6GB = 6L * 1024 * 1024 * 1024

        // Reads storage sizes off the main thread, then applies them on the main thread
        private fun scanStorageAsync(
            view: EvmeLixUpCardView,
            trashLength: Long,
            callback: ScanCallback
        ) {
            val totalBytes = StorageUtil.getStorageTotalSize()
            val freeBytes = StorageUtil.getStorageFreeSize()
            MainHandlerUtils.post { applyScanResult(view, trashLength, freeBytes, totalBytes, callback) }
        }

        private fun applyScanResult(
            view: EvmeLixUpCardView,
            trashLength: Long,
            freeBytes: Long,
            totalBytes: Long,
            callback: ScanCallback
        ) {
            view.handleScanData(trashLength, freeBytes, totalBytes, callback)
        }

        private fun updateProgressFromAnimator(view: EvmeLixUpCardView, animation: ValueAnimator) {
            // The animator was built with ofInt, so the value is an Int; a null bar makes the
            // update a no-op.
            val value = animation.animatedValue as Int
            val bar = view.progressBar ?: return
            bar.setProgress(value)
        }
    }
}
