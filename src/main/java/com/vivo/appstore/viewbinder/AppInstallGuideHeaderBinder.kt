/*
 * Shows a guide header for one app, with its icon, name, a status line and an action button, and
 * slides an inner layout open or closed. The caller sets a listener and calls setGuideMode first.
 * bindData then makes the item visible and draws the status and button from the stored statusType
 * and buttonState. setStatus and setButtonState redraw later. While forced is true, both draw
 * paths replace the stored state with the finished/open values. Show and hide animate height and
 * alpha together, and the running animators are kept in fields so a new animation or an unbind can
 * cancel them.
 */
package com.vivo.appstore.viewbinder

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.analytics4.DataAnalyticsReporter
import app.brand.AppNameHelper
import com.torviria.core.utils.VPixelUtils
import com.torviria.widget.components.progress.VProgressBar
import com.vivo.appstore.R
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.data.ApkBaseInfo
import com.vivo.appstore.utils.ImageUtil
import com.vivo.appstore.view.AppInstallGuideDownloadButton
import com.vivo.appstore.view.SaveModeIconView

class AppInstallGuideHeaderBinder(parent: ViewGroup, layoutRes: Int) :
    ItemViewBinder(parent, layoutRes), View.OnClickListener {

    private var saveModeIcon: SaveModeIconView? = null
    private var titleView: TextView? = null
    private var progressBar: VProgressBar? = null
    private var statusIcon: ImageView? = null
    private var statusText: TextView? = null
    private var downloadButton: AppInstallGuideDownloadButton? = null
    private var headerLayout: RelativeLayout? = null
    private var closeIcon: ImageView? = null
    private var subtitleView: TextView? = null
    private var closeView: TextView? = null

    /**
     * Which status row to draw, one of the STATUS_ constants; a value outside them leaves the
     * row's views as they were.
     */
    private var statusType: Int = STATUS_DOWNLOADING
    /**
     * While true, every redraw rewrites statusType to STATUS_FINISHED and buttonState to
     * OFFICIAL_STATE_OPEN, so values passed to setStatus or setButtonState are overridden.
     */
    private var forced: Boolean = false
    private var showSubtitle: Boolean = false
    private var listener: GuideActionListener? = null

    /**
     * The current animators are kept so showLayout, hideLayout and unbindChildren can cancel one
     * still running before starting another.
     */
    private var heightAnimator: ValueAnimator? = null
    private var alphaAnimator: ValueAnimator? = null
    private var animatorSet: AnimatorSet? = null
    /**
     * Never set back to true here, so reportExposure sends at most one event per binder instance.
     */
    private var firstExposure: Boolean = true
    /**
     * The starting value hides the button until a real state arrives.
     */
    private var buttonState: Int = OFFICIAL_STATE_FINISHED

    init {
        // The row stays hidden until bindData receives an ApkBaseInfo.
        itemView?.visibility = View.GONE
    }

    interface GuideActionListener {
        fun onAppInfoClick()

        /**
         * Supplies the package put in every analytics map; null becomes an empty string.
         */
        fun getPkgName(): String?

        fun onAppInstallGuideHeaderSetDefault()

        fun onCancelClicked()
    }

    /**
     * True in forced mode as well, because updateButtonState forces OFFICIAL_STATE_OPEN.
     */
    fun isInstallFinished(): Boolean = buttonState == OFFICIAL_STATE_OPEN

    fun isForced(): Boolean = forced

    fun isLayoutVisible(): Boolean = headerLayout?.visibility == View.VISIBLE

    fun setListener(listener: GuideActionListener) {
        this.listener = listener
    }

    fun setButtonState(state: Int) {
        buttonState = state
        updateButtonState()
    }

    /**
     * Only stores the flags and, when forced, the finished/open values; nothing is redrawn until
     * bindData, setStatus or setButtonState runs. Passing false later does not bring back earlier
     * states.
     */
    fun setGuideMode(forced: Boolean, showSubtitle: Boolean) {
        this.forced = forced
        this.showSubtitle = showSubtitle
        if (forced) {
            buttonState = OFFICIAL_STATE_OPEN
            statusType = STATUS_FINISHED
        }
    }

    /**
     * The status row is drawn before the button, and the button step may send the one-time
     * exposure event.
     */
    fun setStatus(statusType: Int, buttonState: Int) {
        this.statusType = statusType
        updateStatusView()
        setButtonState(buttonState)
    }

    fun showSubtitle(withAnim: Boolean) {
        subtitleView?.let {
            // The subtitle is the default template filled with the brand name. It is set before
            // any animation, so the text is in place when the layout is measured.
            val template = context.getString(R.string.app_guide_install_default)
            val subtitle = String.format(template, AppNameHelper.getBrandName())
            it.text = subtitle
        }
        if (withAnim) {
            // showLayout returns at once if the layout is already visible, so a repeated call does
            // not restart the animation.
            showLayout()
        } else {
            headerLayout?.visibility = View.VISIBLE
        }
    }

    override fun bindData(item: Any?) {
        // Any other item type is ignored and the row stays hidden.
        if (item is ApkBaseInfo) {
            itemView?.visibility = View.VISIBLE
            // With no icon, the previous bitmap stays. Otherwise the icon is converted to a bitmap
            // and composited over a translucent white background with a bell drawable.
            item.icon?.let {
                val bitmap = ImageUtil.drawableToBitmap(it)
                val composite = ImageUtil.compositeWithDrawables(
                    context,
                    bitmap,
                    R.drawable.shape_bnf_alpha_40_white_background,
                    R.drawable.ic_bell
                )
                saveModeIcon?.setImageBitmap(composite)
            }
            titleView?.text = item.label
            updateStatusView()
            updateButtonState()
            // Shown without animation here, so a rebind does not replay the slide-in.
            if (showSubtitle) {
                showSubtitle(false)
            }
        }
    }

    override fun unbindChildren() {
        // Cancelled before the parent unbinds, so no update listener keeps resizing or fading the
        // layout afterwards.
        animatorSet?.cancel()
        heightAnimator?.cancel()
        alphaAnimator?.cancel()
        super.unbindChildren()
    }

    override fun initViews(view: View?) {
        if (view == null) return
        saveModeIcon = view.findViewById(R.id.save_mode_icon)
        titleView = view.findViewById(R.id.app_ellipsize_text)
        progressBar = view.findViewById(R.id.download_progress)
        statusIcon = view.findViewById(R.id.common_status_view)
        statusText = view.findViewById(R.id.common_category_view)
        downloadButton = view.findViewById(R.id.download_button)
        headerLayout = view.findViewById(R.id.app_install_guide_layout)
        closeIcon = view.findViewById(R.id.app_install_guide_close_icon)
        subtitleView = view.findViewById(R.id.app_install_guide_subtitle)
        closeView = view.findViewById(R.id.app_install_guide_close)

        // The sizes are given in dp and converted to pixels: a 26dp indicator with a 3dp track.
        progressBar?.setIndicatorSize(VPixelUtils.dp2Px(26f))
        progressBar?.setTrackThickness(VPixelUtils.dp2Px(3f))

        closeIcon?.setOnClickListener(this)
        closeView?.setOnClickListener(this)
        // What a click does depends on buttonState. Download and update states ask the listener to
        // reset to default. The open state reports a click event and then opens the app info.
        // Downloading and finished states do nothing.
        downloadButton?.setResponseClick {
            when (buttonState) {
                STATE_DOWNLOAD,
                STATE_UPDATE,
                OFFICIAL_STATE_UPDATE -> listener?.onAppInstallGuideHeaderSetDefault()
                OFFICIAL_STATE_OPEN -> {
                    val map = DataAnalyticsMap.newInstance()
                    map.put("package", listener?.getPkgName() ?: "")
                    DataAnalyticsReporter.reportUserExperienceIntercept(
                        DA_SOURCE_OPEN_CLICK,
                        false,
                        map,
                    )
                    listener?.onAppInfoClick()
                }
                else -> Unit
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The icon only collapses the header. The text link also reports a close event and
            // notifies the listener before collapsing.
            R.id.app_install_guide_close_icon -> {
                hideLayout()
            }

            R.id.app_install_guide_close -> {
                val map = DataAnalyticsMap.newInstance()
                map.put("package", listener?.getPkgName() ?: "")
                DataAnalyticsReporter.reportUserExperienceIntercept(
                    DA_SOURCE_CLOSE_CLICK,
                    false,
                    map,
                )
                listener?.onCancelClicked()
                hideLayout()
            }
        }
    }

    private fun reportExposure() {
        // The flag is cleared before reporting, so repeated redraws in the open state send only
        // one exposure event.
        if (!firstExposure) return
        firstExposure = false
        val map = DataAnalyticsMap.newInstance()
        map.put("package", listener?.getPkgName() ?: "")
        DataAnalyticsReporter.reportUserExperienceIntercept(DA_SOURCE_EXPOSE, false, map)
    }

    private fun hideLayout() {
        val layout = headerLayout ?: return
        // Hiding only starts from a visible layout, so a second close click during or after the
        // collapse is ignored.
        if (layout.visibility != View.VISIBLE) return
        animatorSet?.cancel()
        heightAnimator?.cancel()
        alphaAnimator?.cancel()
        // Posted so layout.height is the measured height. For example, 180px animates down to 0
        // while alpha falls from 1 to 0 over 240 ms, accelerating.
        layout.post {
            heightAnimator = ValueAnimator.ofInt(layout.height, 0)
            alphaAnimator = ValueAnimator.ofFloat(1.0f, 0.0f)
            animatorSet = AnimatorSet()
            animatorSet?.playTogether(heightAnimator, alphaAnimator)
            animatorSet?.setDuration(240)
            animatorSet?.setInterpolator(AccelerateInterpolator())
            animatorSet?.start()
            heightAnimator?.addUpdateListener { animation ->
                val params = layout.layoutParams
                params.height = animation.animatedValue as Int
                layout.requestLayout()
            }
            // Only the height animator sets GONE at its end, once the height has reached 0.
            heightAnimator?.addListener(HideAnimationListener(layout))
            alphaAnimator?.addUpdateListener { animation ->
                layout.alpha = animation.animatedValue as Float
            }
        }
    }

    private fun showLayout() {
        val layout = headerLayout ?: return
        if (layout.visibility == View.VISIBLE) return
        // Made visible before posting so the next layout pass measures the full height, which the
        // posted block reads as the target.
        layout.visibility = View.VISIBLE
        animatorSet?.cancel()
        heightAnimator?.cancel()
        alphaAnimator?.cancel()
        layout.post {
            // The height is captured before params.height is set to 0. For a 180px layout, the
            // height then grows from 0 to 180 and alpha from 0 to 1 over 320 ms.
            val targetHeight = layout.height
            layout.alpha = 0.0f
            val params = layout.layoutParams
            params.height = 0
            layout.requestLayout()
            heightAnimator = ValueAnimator.ofInt(0, targetHeight)
            alphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
            animatorSet = AnimatorSet()
            animatorSet?.playTogether(heightAnimator, alphaAnimator)
            animatorSet?.setDuration(320)
            animatorSet?.setInterpolator(AccelerateInterpolator())
            animatorSet?.start()
            heightAnimator?.addUpdateListener { animation ->
                val layoutParams = layout.layoutParams
                layoutParams.height = animation.animatedValue as Int
                layout.requestLayout()
            }
            alphaAnimator?.addUpdateListener { animation ->
                layout.alpha = animation.animatedValue as Float
            }
        }
    }

    // The values passed to setState are the download button's own display states.
    private fun updateButtonState() {
        // Checked on every redraw, so forced mode wins over any state passed in.
        if (forced) buttonState = OFFICIAL_STATE_OPEN
        when (buttonState) {
            OFFICIAL_STATE_FINISHED -> {
                // INVISIBLE rather than GONE, so the button's space stays in the layout.
                downloadButton?.visibility = View.INVISIBLE
            }
            // Download and update share the same button display state.
            STATE_DOWNLOAD -> {
                downloadButton?.visibility = View.VISIBLE
                downloadButton?.setState(5)
            }
            STATE_DOWNLOADING -> {
                downloadButton?.visibility = View.VISIBLE
                downloadButton?.setState(2)
            }
            STATE_UPDATE -> {
                downloadButton?.visibility = View.VISIBLE
                downloadButton?.setState(5)
            }
            OFFICIAL_STATE_UPDATE -> {
                downloadButton?.visibility = View.VISIBLE
                downloadButton?.setState(11)
            }
            // Only the open state triggers the one-time exposure report.
            OFFICIAL_STATE_OPEN -> {
                downloadButton?.visibility = View.VISIBLE
                downloadButton?.setState(4)
                reportExposure()
            }
            else -> Unit
        }
    }

    private fun updateStatusView() {
        // Forced mode always shows the finished row, whatever setStatus passed.
        if (forced) statusType = STATUS_FINISHED
        when (statusType) {
            // Only the downloading state shows the progress bar. Every other listed state hides it
            // and shows the status icon instead.
            STATUS_DOWNLOADING -> {
                progressBar?.visibility = View.VISIBLE
                statusIcon?.visibility = View.GONE
                statusText?.text = context.getString(R.string.app_install_guide_status_downloading)
            }
            STATUS_INSTALLING -> {
                progressBar?.visibility = View.GONE
                statusIcon?.visibility = View.VISIBLE
                statusIcon?.setImageResource(R.drawable.appstore_detail_launchget_state)
                statusText?.text = context.getString(R.string.app_install_guide_status_pendinginstall)
            }
            STATUS_DOWNLOAD_PAUSED -> {
                progressBar?.visibility = View.GONE
                statusIcon?.visibility = View.VISIBLE
                statusIcon?.setImageResource(R.drawable.appstore_detail_yuyue)
                statusText?.text = context.getString(R.string.detail_appointment_start)
            }
            STATUS_INSTALL_PAUSED -> {
                progressBar?.visibility = View.GONE
                statusIcon?.visibility = View.VISIBLE
                statusIcon?.setImageResource(R.drawable.appstore_detail_yuyue)
                statusText?.text = context.getString(R.string.detail_yuyueing)
            }
            STATUS_INSTALLED -> {
                progressBar?.visibility = View.GONE
                statusIcon?.visibility = View.VISIBLE
                statusIcon?.setImageResource(R.drawable.appstore_detail_yuyue)
                statusText?.text = context.getString(R.string.detail_reserved)
            }
            STATUS_PENDING -> {
                progressBar?.visibility = View.GONE
                statusIcon?.visibility = View.VISIBLE
                statusIcon?.setImageResource(R.drawable.appstore_detail_yuyue)
                statusText?.text = context.getString(R.string.detail_waiting_to_download)
            }
            STATUS_FINISHED -> {
                progressBar?.visibility = View.GONE
                statusIcon?.visibility = View.VISIBLE
                statusIcon?.setImageResource(R.drawable.appstore_detail_launchget_state)
                statusText?.text = context.getString(R.string.detail_finished)
            }
            else -> Unit
        }
    }

    /**
     * STATUS_ values drive the status row and STATE_ values drive the button. The two ranges
     * overlap (5, 7 and 8 appear in both), so each value must go only to its own parameter of
     * setStatus.
     */
    companion object {
        private const val DA_SOURCE_EXPOSE = "134|002|02|010"
        private const val DA_SOURCE_OPEN_CLICK = "134|002|01|010"
        private const val DA_SOURCE_CLOSE_CLICK = "134|003|01|010"

        private const val STATUS_DOWNLOADING = 1
        private const val STATUS_INSTALLING = 2
        private const val STATUS_DOWNLOAD_PAUSED = 3
        private const val STATUS_INSTALL_PAUSED = 4
        private const val STATUS_INSTALLED = 5
        private const val STATUS_PENDING = 7
        private const val STATUS_FINISHED = 8

        private const val STATE_DOWNLOAD = 5
        private const val STATE_DOWNLOADING = 6
        private const val STATE_UPDATE = 7
        private const val OFFICIAL_STATE_OPEN = 8
        private const val OFFICIAL_STATE_UPDATE = 9
        private const val OFFICIAL_STATE_FINISHED = 10
    }
}
