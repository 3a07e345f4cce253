/*
 * A download bar for one app that starts narrow, expands to nearly the full screen width, and then
 * reveals the title/rate group and the download button. bind fills the views, computes the start
 * and end widths, hides the inner content and applies the portrait layout. show fades the bar in
 * after 600 ms; when that fade ends, ExpandDelayListener waits 120 ms and calls triggerExpand,
 * while a tap expands at once. After an expansion ends, animationFinished blocks further ones
 * until the next bind. Orientation changes cancel pending steps and show the content fully; task
 * and package events go to the button, and download starts go to the bound listener.
 */
package com.vivo.appstore.block

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.media.R
import app.recommend2.BridgeCenter
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.utils.DeviceUtils2 as DisplayUtils
import com.vivo.appstore.utils.DeviceUtils
import com.vivo.appstore.utils.MainHandlerUtils as HandlerUtils
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.view.DownloadButton
import com.vivo.appstore.view.SaveModeIconView
import app.download.DownloadTaskManager
import app.progress.interp.CubicBezierInterpolator as BezierInterpolator

class MediaDownloadView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), DownloadTaskManager.TaskListener,
    DownloadButton.DownloadStartListener {
    /**
     * Set by bind; the view registers itself as the button's start listener and forwards each
     * start to this one.
     */
    private var downloadListener: DownloadButton.DownloadStartListener? = null
    private val appIcon: SaveModeIconView
    private val middleTextGroup: LinearLayout
    private val titleView: TextView
    private val rateView: TextView

    private val downloadButton: DownloadButton

    /**
     * Built on the first expansion and reused afterwards, except on foldable devices, where a new
     * one is built with the current widths on every expansion.
     */
    private var expandAnimator: ValueAnimator? = null
    /**
     * startWidth and endWidth are the pixel bounds of the width animation, filled by computeWidths
     * during bind.
     */
    private var startWidth = 0
    private var endWidth = 0
    /**
     * Becomes true when an expansion ends or the configuration changes; it blocks taps and further
     * expansions until bind resets it.
     */
    private var animationFinished = false
    /**
     * Makes sure the text group's fade-in starts only once per expansion.
     */
    private var textFadeStarted = false

    /**
     * Posted by show with a 600 ms delay and removed by cancelShowRunnable.
     */
    private val showRunnable = Runnable { this.fadeInView() }

    private val expandDelayListener = ExpandDelayListener(this)

    init {
        LayoutInflater.from(context).inflate(2131493411, this, true)

        appIcon = findViewById(2131296370)
        middleTextGroup = findViewById(2131297151)
        titleView = findViewById(R.id.title)
        rateView = findViewById(2131297416)
        downloadButton = findViewById(2131296733)

        // A tap on the collapsed bar skips the pending fade and expands straight away.
        setOnClickListener { view: View? -> this.onViewClick(view) }
    }

    /**
     * Removes both delayed steps so they don't run after the tap, and forces full alpha because
     * the fade-in may not have run.
     */
    private fun onViewClick(view: View?) {
        if (this.animationFinished) {
            return
        }
        cancelShowRunnable()
        alpha = 1f
        startExpandAnimation()
    }

    internal fun triggerExpand() {
        startExpandAnimation()
    }

    /**
     * Fades from the zero alpha set by show to fully opaque; the listener's end callback schedules
     * the delayed expansion.
     */
    private fun fadeInView() {
        animate()
            .alpha(1f)
            .setDuration(200)
            .setListener(expandDelayListener)
            .start()
    }

    private fun showView() {
        setVisibility(VISIBLE)
    }

    /**
     * Removes both pending main-thread steps: the delayed fade-in and the delayed expansion.
     */
    private fun cancelShowRunnable() {
        HandlerUtils.removeCallback(showRunnable)
        HandlerUtils.removeCallback(expandDelayListener.expandRunnable)
    }

    /**
     * Called when the expansion ends or is cancelled. It replaces the fixed widths of the bar and
     * the title with MATCH_PARENT so that later layouts follow the parent.
     */
    private fun setFullWidth() {
        val parentParams = this.layoutParams
        if (parentParams != null) {
            parentParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            this.layoutParams = parentParams
            requestLayout()
        }
        val titleParams = titleView.getLayoutParams()
        if (titleParams != null) {
            titleParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            titleView.setLayoutParams(titleParams)
        }
    }

    /**
     * Portrait styling shared by bind and the portrait branch of onConfigurationChanged:
     * background, minimum height, padding, icon size, title size, button size, and a visible rate
     * line.
     */
    private fun applyPortraitLayout() {
        setBackgroundResource(2131231240)
        setMinimumHeight(ResourceUtil.getDimenPixelOffsetWithContext(getContext(), 2131165721))

        val horizontalPadding = ResourceUtil.getDimenPixelOffsetWithContext(getContext(), 2131165516)
        setPaddingRelative(horizontalPadding, 0, horizontalPadding, 0)

        val iconParams = appIcon.getLayoutParams()
        if (iconParams != null) {
            iconParams.width = ResourceUtil.getDimenPixelOffsetWithContext(getContext(), 2131165681)
            iconParams.height = ResourceUtil.getDimenPixelOffsetWithContext(getContext(), 2131165681)
            appIcon.setLayoutParams(iconParams)
        }

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            ResourceUtil.getDimenPixelOffsetWithContext(getContext(), 2131167700).toFloat()
        )

        val downloadParams = downloadButton.getLayoutParams()
        if (downloadParams != null) {
            downloadButton.setDefaultSize(
                ResourceUtil.getDimenPixelOffsetWithContext(getContext(), 2131167699)
            )
            downloadParams.width =
                ResourceUtil.getDimenPixelOffsetWithContext(getContext(), 2131165721)
            downloadParams.height =
                ResourceUtil.getDimenPixelOffsetWithContext(getContext(), 2131165627)
            downloadButton.setLayoutParams(downloadParams)
        }

        rateView.setVisibility(VISIBLE)
    }

    /**
     * Does nothing while an expansion is running or after one has finished. The inner views become
     * visible but transparent so the update callback can fade them in. The title gets its final
     * width up front (screen width minus a fixed inset), so it is laid out at that width during
     * the whole expansion.
     */
    private fun startExpandAnimation() {
        if ((expandAnimator != null && expandAnimator!!.isRunning) || animationFinished) {
            return
        }
        middleTextGroup.setVisibility(VISIBLE)
        downloadButton.setVisibility(VISIBLE)
        middleTextGroup.alpha = 0f
        downloadButton.alpha = 0f
        textFadeStarted = false

        val screenWidth = DeviceUtils.getScreenWidth(getContext())
        val endTitleWidth =
            screenWidth - ResourceUtil.getDimenPixelOffsetWithContext(getContext(), 2131165570)
        val titleParams = titleView.getLayoutParams()
        if (titleParams != null) {
            titleParams.width = endTitleWidth
            titleView.setLayoutParams(titleParams)
        }

        if (expandAnimator == null || DisplayUtils.isFoldable()) {
            expandAnimator = ValueAnimator.ofInt(startWidth, endWidth)
            expandAnimator?.addUpdateListener { valueAnimator: ValueAnimator ->
                this.onExpandUpdate(
                    valueAnimator)
            }
            // Both cancel and end switch the bar to full width, but only a normal end sets
            // animationFinished.
            expandAnimator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    setFullWidth()
                }

                override fun onAnimationEnd(animation: Animator) {
                    setFullWidth()
                    animationFinished = true
                }
            })
            expandAnimator?.interpolator = BezierInterpolator(0.2f, 0.15f, 0f, 1f)
            expandAnimator?.setDuration(600)
        }
        expandAnimator?.start()
    }

    /**
     * Each frame sets the bar's width to the animated value and derives the child alphas from the
     * elapsed fraction.
     */
    private fun onExpandUpdate(animation: ValueAnimator) {
        val width = animation.getAnimatedValue() as Int
        val parentParams = this.layoutParams
        if (parentParams != null) {
            parentParams.width = width
            this.layoutParams = parentParams
            requestLayout()
        }

        val progress = animation.getAnimatedFraction()
        // The button fades in over the last 70% of the expansion
        val buttonAlpha = ((progress - 0.3f) / 0.7f).coerceIn(0f, 1f)
        // Example: a fraction of 0.65 gives (0.65 - 0.3) / 0.7 = 0.5; any fraction below 0.3
        // clamps to 0.
        downloadButton.alpha = buttonAlpha

        // At 85% of the expansion the text group starts its own 200 ms fade; the flag stops later
        // frames from starting it again.
        if (progress >= 0.85f && !textFadeStarted) {
            textFadeStarted = true
            middleTextGroup.animate()
                .alpha(1f)
                .setDuration(200)
                .start()
        }
    }

    /**
     * With margin params, the end width is the screen width minus the bar's current left and right
     * margins, so a 1080 px screen with 24 px on each side gives 1032. Without them it is the full
     * screen width. The start width is a fixed dimension.
     */
    private fun computeWidths() {
        val parentParams = this.layoutParams
        if (parentParams is MarginLayoutParams) {
            endWidth =
                DeviceUtils.getScreenWidth(getContext()) - parentParams.leftMargin - parentParams.rightMargin
        } else {
            endWidth = DeviceUtils.getScreenWidth(getContext())
        }
        startWidth =
            ResourceUtil.getDimenPixelOffsetWithContext(getContext(), 2131165734)
    }

    /**
     * Resets animationFinished so a reused view can expand again and stores the app info as the
     * button's tag. It also registers this view with the package bridge, and unbind is the call
     * that removes it.
     */
    fun bind(appInfo: BaseAppInfo, listener: DownloadButton.DownloadStartListener) {
        animationFinished = false
        downloadListener = listener
        downloadButton.setTag(appInfo)
        downloadButton.setDownloadStartListener(this)
        BridgeCenter.getPackageBridge().addListener(this)

        appIcon.loadImage(appInfo.appGifIconUrl, appInfo.appIconUrl)
        titleView.setText(appInfo.appTitle)
        rateView.setText(appInfo.appRate)
        // The rating icon is tinted with the rate text colour and given explicit bounds, which
        // setCompoundDrawablesRelative needs, and is then placed at the end of the text.
        val rateIcon = ContextCompat.getDrawable(getContext(), 2131231040)
        if (rateIcon != null) {
            rateIcon.setTint(rateView.getCurrentTextColor())
            rateIcon.setBounds(0, 0, rateIcon.minimumWidth, rateIcon.minimumHeight)
            rateView.setCompoundDrawablesRelative(null, null, rateIcon, null)
            rateView.setCompoundDrawablePadding(
                getContext().getResources()
                    .getDimensionPixelOffset(2131165555)
            )
        }
        // The widths are computed before the layout changes below, and the inner content stays
        // hidden until the expansion reveals it.
        computeWidths()
        middleTextGroup.visibility = GONE
        downloadButton.visibility = GONE
        applyPortraitLayout()
        // The bar starts as wrap-content with side and bottom margins and, inside a
        // RelativeLayout, is anchored to the parent's start edge.
        val parentParams = this.layoutParams
        if (parentParams != null) {
            if (parentParams is RelativeLayout.LayoutParams) {
                val margin = ResourceUtil.getDimenPixelOffsetWithContext(getContext(), 2131165573)
                parentParams.setMargins(margin, 0, margin, margin)
                parentParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
                parentParams.addRule(RelativeLayout.ALIGN_PARENT_START)
            }
            parentParams.width = LayoutParams.WRAP_CONTENT
            this.layoutParams = parentParams
        }
    }

    /**
     * The counterpart of bind: drops the pending steps and unregisters from the package bridge.
     */
    fun unbind() {
        cancelShowRunnable()
        BridgeCenter.getPackageBridge().removeListener(this)
    }

    /**
     * Drops any pending fade or expansion and shows the content fully, with animationFinished set
     * so taps no longer animate. Landscape applies a fixed-width, end-aligned layout with a
     * smaller icon and text, hides the rate, and hides the whole bar. Portrait restores the
     * portrait layout at full width and makes the bar visible again in a posted call.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        cancelShowRunnable()
        if (expandAnimator != null) {
            // Cancelling triggers the animator's cancel and end callbacks, which apply full width
            // before the orientation layout below replaces it.
            expandAnimator?.cancel()
        }
        middleTextGroup.visibility = VISIBLE
        downloadButton.visibility = VISIBLE
        middleTextGroup.alpha = 1f
        downloadButton.alpha = 1f
        animationFinished = true

        alpha = 1f
        if (newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setBackgroundResource(2131231241)
            setMinimumHeight(
                ResourceUtil.getDimenPixelOffsetWithContext(getContext(), 2131165702))

            val parentParams = this.layoutParams
            if (parentParams != null) {
                parentParams.width =
                    ResourceUtil.getDimenPixelOffsetWithContext(getContext(), 2131165587)
                parentParams.height = LayoutParams.WRAP_CONTENT
                val horizontalPadding =
                    ResourceUtil.getDimenPixelOffsetWithContext(getContext(), 2131165456)
                setPaddingRelative(horizontalPadding, 0, horizontalPadding, 0)
                if (parentParams is RelativeLayout.LayoutParams) {
                    val margin =
                        ResourceUtil.getDimenPixelOffsetWithContext(getContext(), 2131165728)
                    val marginSpace =
                        ResourceUtil.getDimenPixelOffsetWithContext(getContext(), 2131165595)
                    parentParams.setMargins(marginSpace, 0, marginSpace, margin)
                    parentParams.removeRule(RelativeLayout.ALIGN_PARENT_START)
                    parentParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                }
                this.layoutParams = parentParams
            }

            val iconParams = appIcon.getLayoutParams()
            if (iconParams != null) {
                iconParams.width =
                    ResourceUtil.getDimenPixelOffsetWithContext(getContext(), 2131165652)
                iconParams.height =
                    ResourceUtil.getDimenPixelOffsetWithContext(getContext(), 2131165652)
                appIcon.setLayoutParams(iconParams)
            }

            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResourceUtil.getDimenPixelOffsetWithContext(getContext(), 2131167699)
                    .toFloat())

            val downloadParams = downloadButton.getLayoutParams()
            if (downloadParams != null) {
                downloadButton.setDefaultSize(
                    ResourceUtil.getDimenPixelOffsetWithContext(getContext(), 2131167698)
                )
                downloadParams.width =
                    ResourceUtil.getDimenPixelOffsetWithContext(getContext(), 2131165702)
                downloadParams.height =
                    ResourceUtil.getDimenPixelOffsetWithContext(getContext(), 2131165603)
                downloadButton.setLayoutParams(downloadParams)
            }

            rateView.setVisibility(GONE)
            visibility = GONE
        } else if (newConfig != null && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyPortraitLayout()
            val parentParams = this.layoutParams
            if (parentParams != null) {
                parentParams.width = LayoutParams.MATCH_PARENT
                parentParams.height = LayoutParams.WRAP_CONTENT
                if (parentParams is RelativeLayout.LayoutParams) {
                    val margin = ResourceUtil.getDimenPixelOffsetWithContext(getContext(), 2131165573)
                    parentParams.setMargins(margin, 0, margin, margin)
                    parentParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
                    parentParams.addRule(RelativeLayout.ALIGN_PARENT_START)
                }
                this.layoutParams = parentParams
            }
            post { this.showView() }
        }
    }

    /**
     * Makes the bar visible but transparent, then restarts the 600 ms wait before fadeInView; a
     * repeated call resets the timer instead of queuing a second fade.
     */
    fun show() {
        visibility = VISIBLE
        alpha = 0f
        cancelShowRunnable()
        HandlerUtils.postDelayed(showRunnable, 600)
    }

    /**
     * Passes each task state change for a package on to the button.
     */
    override fun onTaskProgress(pkgName: String, state: Int, progress: Int) {
        downloadButton.onItemStatusChanged(pkgName, state)
    }

    /**
     * A package event makes the button refresh its progress for that package.
     */
    override fun onPackageEvent(pkgName: String) {
        downloadButton.updateProgressByPkg(pkgName)
    }

    /**
     * Forwards the button's start callback to the listener given in bind, if there is one.
     */
    override fun onDownloadStart() {
        downloadListener?.onDownloadStart()
    }
}
