/*
 * Draws a download card over a media page with the app icon, title, rating and a download button.
 * bind fills the content, registers for package events and collapses the card to a wrap-content
 * strip that shows only the icon. show makes the card transparent and fades it in after 600 ms.
 * When that 200 ms fade ends, the card waits 120 ms and then expandWidth grows it from minWidth to
 * maxWidth over 600 ms, fading in the button and the texts, and finally sets it to MATCH_PARENT. A
 * tap skips the waiting and expands at once. userReplaySuppressed blocks any further expansion
 * once one has finished or the configuration has changed, and only bind clears it. release cancels
 * the pending steps and the animator and unregisters the listener.
 */
package com.vivo.appstore.video

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.download.DownloadTaskManager
import app.progress.interp.CubicBezierInterpolator
import app.recommend2.BridgeCenter

import com.vivo.appstore.core.R
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.utils.DeviceUtils
import com.vivo.appstore.utils.DeviceUtils2
import com.vivo.appstore.utils.MainHandlerUtils
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.view.DownloadButton
import com.vivo.appstore.view.SaveModeIconView

class MediaDownloadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), DownloadTaskManager.TaskListener, DownloadButton.DownloadStartListener {

    /**
     * Attached to the fade-in animation, it posts the expansion 120 ms after the fade ends. The
     * runnable is kept as a field so cancelPendingFadeIn can remove it.
     */
    class ExpandAfterFadeListener(private val view: MediaDownloadView) : AnimatorListenerAdapter() {
        val expandRunnable = Runnable { expandAfterFade(view) }

        override fun onAnimationEnd(animation: Animator) {
            MainHandlerUtils.postDelayed(expandRunnable, 120)
        }

        private fun expandAfterFade(mediaView: MediaDownloadView) {
            mediaView.expandWidth()
        }
    }

    private val appIcon: SaveModeIconView
    private val middleTextGroup: LinearLayout
    private val titleView: TextView
    private val rateView: TextView
    private val downloadButton: DownloadButton
    /**
     * minWidth and maxWidth are set by computeWidthLimits during bind and read when the width
     * animator is built.
     */
    private var minWidth: Int = 0
    private var maxWidth: Int = 0
    private var widthAnimator: ValueAnimator? = null
    /**
     * Ensures the text fade starts only once per expansion; expandWidth resets it.
     */
    private var textShown = false
    /**
     * Set when an expansion ends or the configuration changes; blocks taps and expandWidth until
     * the next bind.
     */
    private var userReplaySuppressed = false

    private var downloadListener: DownloadButton.DownloadStartListener? = null

    private val expandAfterFadeListener = ExpandAfterFadeListener(this)

    /**
     * Fades this whole view to alpha 1 in 200 ms; the shared listener then chains the delayed
     * expansion.
     */
    private val fadeInRunnable = Runnable {
        animate()
            .alpha(1f)
            .setDuration(200)
            .setListener(expandAfterFadeListener)
            .start()
    }

    init {
        // Inflating with attachToRoot true places the children inside this view, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_media_download, this, true)
        appIcon = findViewById(R.id.app_icon)
        middleTextGroup = findViewById(R.id.middle_txt_group)
        titleView = findViewById(R.id.title)
        rateView = findViewById(R.id.rate)
        downloadButton = findViewById(R.id.download_button_in_pic)

        // A tap cancels the delayed fade and expansion, shows the card fully and expands it now;
        // taps do nothing after an expansion has finished.
        setOnClickListener {
            if (userReplaySuppressed) {
                return@setOnClickListener
            }
            cancelPendingFadeIn()
            alpha = 1f
            expandWidth()
        }
    }

    private fun cancelPendingFadeIn() {
        MainHandlerUtils.removeCallback(fadeInRunnable)
        MainHandlerUtils.removeCallback(expandAfterFadeListener.expandRunnable)
    }

    private fun expandWidth() {
        // Prevents restarting the animation midway, which would make the width jump back to
        // minWidth.
        if (widthAnimator?.isRunning == true) {
            return
        }

        if (userReplaySuppressed) {
            return
        }

        // The children become visible at alpha 0 so the update listener can fade them in.
        middleTextGroup.visibility = VISIBLE
        downloadButton.visibility = VISIBLE
        middleTextGroup.alpha = 0f
        downloadButton.alpha = 0f
        textShown = false

        // The title gets a fixed width that does not follow the growing container. If the screen
        // is 1080 px and dp_216 resolves to 648 px, the title gets 432 px until matchParentWidth
        // resets it.
        val titleExpandedWidth =
            DeviceUtils2.getScreenWidth(context) - ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.dp_216)
        titleView.layoutParams?.let {
            it.width = titleExpandedWidth
            titleView.layoutParams = it
        }

        // The animator is built once and reused, keeping the minWidth and maxWidth it captured. On
        // foldable devices it is rebuilt on every expansion, so limits recomputed by a later bind
        // take effect.
        if (widthAnimator == null || DeviceUtils2.isFoldable()) {
            widthAnimator = ValueAnimator.ofInt(minWidth, maxWidth)
            widthAnimator?.addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                layoutParams?.let {
                    it.width = value
                    layoutParams = it
                    requestLayout()
                }

                // The button fades in over the last 70% of the expansion, the texts near its end.
                val fraction = animation.animatedFraction
                // At fraction 0.3 the button alpha is 0, at 0.65 it is 0.5, and at 1.0 it is 1.
                val buttonFraction = ((fraction - 0.3f) / 0.7f).coerceIn(0f, 1f)
                downloadButton.alpha = buttonFraction

                // The texts fade in over 200 ms once the fraction reaches 0.85.
                if (fraction >= 0.85f && !textShown) {
                    textShown = true
                    middleTextGroup.animate().alpha(1f).setDuration(200).start()
                }
            }

            widthAnimator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // After a finished expansion the card fills its parent, and further taps and
                    // expansions are blocked.
                    matchParentWidth()
                    userReplaySuppressed = true
                }

                override fun onAnimationCancel(animation: Animator) {
                    // A cancel, as in release or a configuration change, still leaves the card at
                    // full width but does not set the block itself.
                    matchParentWidth()
                }
            })

            widthAnimator?.interpolator = CubicBezierInterpolator(0.2f, 0.15f, 0f, 1f)
            widthAnimator?.duration = 600L
        }

        widthAnimator?.start()
    }

    /**
     * Hands the width back to the parent layout and undoes the fixed title width set in
     * expandWidth.
     */
    private fun matchParentWidth() {
        layoutParams?.let {
            it.width = LayoutParams.MATCH_PARENT
            layoutParams = it
            requestLayout()
        }
        titleView.layoutParams?.let {
            it.width = LayoutParams.MATCH_PARENT
            titleView.layoutParams = it
        }
    }

    /**
     * maxWidth is the screen width minus the current horizontal margins, for example 1080 − 66 −
     * 66 = 948 px. bind calls this before it applies its own dp_22 margins, so the margins read
     * are the ones already on the view.
     */
    private fun computeWidthLimits() {
        val screenWidth = if (layoutParams is MarginLayoutParams) {
            val params = layoutParams as MarginLayoutParams
            DeviceUtils.getScreenWidth(context) - params.leftMargin - params.rightMargin
        } else {
            DeviceUtils.getScreenWidth(context)
        }
        maxWidth = screenWidth
        minWidth = ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.dp_81)
    }

    /**
     * Passes the button's download start on to the listener given in bind, which may be null.
     */
    override fun onDownloadStart() {
        downloadListener?.onDownloadStart()
    }

    override fun onPackageEvent(packageName: String) {
        downloadButton.updateProgressByPkg(packageName)
    }

    /**
     * Clears the expansion block so that a newly bound app can expand again.
     */
    fun bind(baseAppInfo: BaseAppInfo, downloadStartListener: DownloadButton.DownloadStartListener?) {
        userReplaySuppressed = false
        downloadListener = downloadStartListener
        downloadButton.tag = baseAppInfo
        downloadButton.setDownloadStartListener(this)
        BridgeCenter.getPackageBridge().addListener(this)
        appIcon.loadImage(baseAppInfo.appGifIconUrl, baseAppInfo.appIconUrl)
        titleView.text = baseAppInfo.appTitle
        rateView.text = baseAppInfo.appRate

        // The star is tinted with the rate text colour. Its bounds must be set because
        // setCompoundDrawablesRelative draws with the bounds each drawable already has.
        val starDrawable = ContextCompat.getDrawable(context, R.drawable.app_rate_star_white)
        if (starDrawable != null) {
            starDrawable.setTint(rateView.currentTextColor)
            starDrawable.setBounds(0, 0, starDrawable.minimumWidth, starDrawable.minimumHeight)
            rateView.setCompoundDrawablesRelative(null, null, starDrawable, null)
            rateView.compoundDrawablePadding = context.resources.getDimensionPixelOffset(R.dimen.dp_1)
        }

        computeWidthLimits()
        // Collapsed state: only the icon shows until expandWidth makes the texts and the button
        // visible.
        middleTextGroup.visibility = GONE
        downloadButton.visibility = GONE
        applyPortraitLayout()

        // Anchors the card to the parent's start with dp_22 side and bottom margins when the
        // parent is a RelativeLayout. In every case the width becomes WRAP_CONTENT so the
        // collapsed card hugs the icon.
        layoutParams?.let {
            if (it is RelativeLayout.LayoutParams) {
                val margin22 = ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.dp_22)
                val params = it
                params.setMargins(margin22, 0, margin22, margin22)
                params.removeRule(RelativeLayout.ALIGN_PARENT_END)
                params.addRule(RelativeLayout.ALIGN_PARENT_START)
            }
            it.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams = it
        }
    }

    /**
     * Portrait sizing, shared by bind and by the portrait branch of onConfigurationChanged:
     * background, dp_71 minimum height, dp_51 icon, sp_15 title, dp_71×dp_33 button and a visible
     * rating.
     */
    private fun applyPortraitLayout() {
        setBackgroundResource(R.drawable.detail_big_pic_download_bg)
        minimumHeight = ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.dp_71)
        val padding = ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.dp_15)
        setPaddingRelative(padding, 0, padding, 0)

        val iconLayoutParams = appIcon.layoutParams
        if (iconLayoutParams != null) {
            val iconSize = ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.dp_51)
            iconLayoutParams.width = iconSize
            iconLayoutParams.height = iconSize
            appIcon.layoutParams = iconLayoutParams
        }

        titleView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.sp_15).toFloat()
        )

        val buttonLayoutParams = downloadButton.layoutParams
        if (buttonLayoutParams != null) {
            downloadButton.setDefaultSize(ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.sp_14))
            buttonLayoutParams.width = ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.dp_71)
            buttonLayoutParams.height = ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.dp_33)
            downloadButton.layoutParams = buttonLayoutParams
        }

        rateView.visibility = VISIBLE
    }

    /**
     * The view starts transparent, and any earlier pending steps are removed, so a repeated show
     * restarts the 600 ms delay instead of stacking fades.
     */
    fun show() {
        visibility = VISIBLE
        alpha = 0f
        cancelPendingFadeIn()
        MainHandlerUtils.postDelayed(fadeInRunnable, 600)
    }

    /**
     * Must be called when the card goes away; otherwise the package bridge keeps this view as a
     * listener.
     */
    fun release() {
        cancelPendingFadeIn()
        widthAnimator?.cancel()
        BridgeCenter.getPackageBridge().removeListener(this)
    }

    /**
     * Only the package name and progress reach the button; status is not used.
     */
    override fun onTaskProgress(packageName: String, progress: Int, status: Int) {
        downloadButton.onItemStatusChanged(packageName, progress)
    }

    /**
     * Any change in configuration stops the pending fade and expansion and shows every child
     * fully. It also blocks later expansions until the next bind.
     */
    public override fun onConfigurationChanged(newConfig: Configuration?) {
        cancelPendingFadeIn()
        widthAnimator?.cancel()

        middleTextGroup.visibility = VISIBLE
        middleTextGroup.alpha = 1f
        downloadButton.visibility = VISIBLE
        downloadButton.alpha = 1f
        userReplaySuppressed = true
        alpha = 1f

        // Landscape: a fixed dp_248 card aligned to the parent's end with smaller icon, title and
        // button, no rating, and the whole view set to GONE.
        if (newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setBackgroundResource(R.drawable.detail_big_pic_download_hor_bg)
            minimumHeight = ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.dp_60)
            layoutParams?.let {
                it.width = ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.dp_248)
                it.height = LayoutParams.WRAP_CONTENT

                val padding = ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.dp_10)
                setPaddingRelative(padding, 0, padding, 0)

                if (it is RelativeLayout.LayoutParams) {
                    val margin77 = ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.dp_77)
                    val margin26 = ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.dp_26)
                    it.setMargins(margin26, 0, margin26, margin77)
                    it.removeRule(RelativeLayout.ALIGN_PARENT_START)
                    it.addRule(RelativeLayout.ALIGN_PARENT_END)
                }

                layoutParams = it
            }

            val iconLayoutParams = appIcon.layoutParams
            if (iconLayoutParams != null) {
                val iconSize = ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.dp_40)
                iconLayoutParams.width = iconSize
                iconLayoutParams.height = iconSize
                appIcon.layoutParams = iconLayoutParams
            }

            titleView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.sp_14).toFloat()
            )

            val buttonLayoutParams = downloadButton.layoutParams
            if (buttonLayoutParams != null) {
                downloadButton.setDefaultSize(ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.sp_13))
                buttonLayoutParams.width = ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.dp_60)
                buttonLayoutParams.height = ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.dp_28)
                downloadButton.layoutParams = buttonLayoutParams
            }

            rateView.visibility = GONE
            visibility = GONE
        } else if (newConfig != null && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyPortraitLayout()
            layoutParams?.let {
                it.width = LayoutParams.MATCH_PARENT
                it.height = LayoutParams.WRAP_CONTENT
                if (it is RelativeLayout.LayoutParams) {
                    val margin22 = ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.dp_22)
                    it.setMargins(margin22, 0, margin22, margin22)
                    it.removeRule(RelativeLayout.ALIGN_PARENT_END)
                    it.addRule(RelativeLayout.ALIGN_PARENT_START)
                }
                layoutParams = it
            }
            post { visibility = VISIBLE }
        }
    }
}
