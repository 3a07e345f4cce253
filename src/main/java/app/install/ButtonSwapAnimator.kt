/*
 * Animates a swap between two side-by-side download buttons in a LinearLayout, ending with only
 * one visible. animateButtonSwap disables the button being revealed and builds a 0-to-1
 * ValueAnimator. Each of its frames goes to updateButtonsFrame, which shifts the two weights and
 * shrinks the gap margins. The animator plays together with short alpha fades of the buttons'
 * text. ButtonSwapAnimatorListener sets both widths at start and fixes the final visibility at
 * end.
 */
package app.install

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import com.vivo.appstore.R
import com.vivo.appstore.utils.InterpolatorHelper
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.view.DownloadButton

object ButtonSwapAnimator {

    /**
     * Each layout helper changes a field only when the params are LinearLayout.LayoutParams, and
     * otherwise does nothing. Writing the params back through view.layoutParams makes the view
     * request a new layout; mutating the object alone would not show on screen.
     */
    private fun setMarginStart(view: View, margin: Int) {
        val layoutParams = view.layoutParams as? LinearLayout.LayoutParams
        if (layoutParams != null) {
            layoutParams.marginStart = margin
            view.layoutParams = layoutParams
        }
    }

    private fun setMarginEnd(view: View, margin: Int) {
        val layoutParams = view.layoutParams as? LinearLayout.LayoutParams
        if (layoutParams != null) {
            layoutParams.marginEnd = margin
            view.layoutParams = layoutParams
        }
    }

    private fun setWidth(view: View, width: Int) {
        val params = view.layoutParams as? LinearLayout.LayoutParams
        if (params != null) {
            params.width = width
            view.layoutParams = params
        }
    }

    private fun setWeight(view: View, weight: Float) {
        val params = view.layoutParams as? LinearLayout.LayoutParams
        if (params != null) {
            params.weight = weight
            view.layoutParams = params
        }
    }

    private fun updateButtonsFrame(
        showLeft: Boolean,
        downloadButtonUseWifi: DownloadButton,
        downloadButtonGetNow: DownloadButton,
        totalSpace: Int,
        animation: ValueAnimator
    ) {
        val fraction = animation.animatedValue as Float

        // The weights always sum to 2 and move apart by twice the eased fraction. For example,
        // with showLeft at fraction 0.25 the left weight is 0.5 and the right 1.5. With both
        // widths MATCH_PARENT, LinearLayout splits the overflow by weight, so the button whose
        // weight falls gets wider.
        val (leftWeight, rightWeight) = if (showLeft) {
            (1f - 2f * fraction) to (1f + 2f * fraction)
        } else {
            (1f + 2f * fraction) to (1f - 2f * fraction)
        }

        setWeight(downloadButtonUseWifi, leftWeight)
        setWeight(downloadButtonGetNow, rightWeight)

        // Each inner margin shrinks from totalSpace to zero. With totalSpace 4 px and fraction 0.3
        // it is 1.2, truncated to 1 px.
        val margin = (totalSpace * (1 - fraction)).toInt()

        setMarginEnd(downloadButtonUseWifi, margin)
        setMarginStart(downloadButtonGetNow, margin)
    }

    /**
     * This listener is attached only to the movement animator, so its callbacks follow the delayed
     * 400 ms run and not the text fades.
     */
    class ButtonSwapAnimatorListener(
        private val btnLeft: DownloadButton,
        private val btnRight: DownloadButton,
        private val showLeft: Boolean
    ) : Animator.AnimatorListener {

        override fun onAnimationStart(animation: Animator) {
            // Both widths become MATCH_PARENT so that the weights written by updateButtonsFrame
            // decide how the row is split.
            setWidth(btnLeft, ViewGroup.LayoutParams.MATCH_PARENT)
            setWidth(btnRight, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        /**
         * Clears the revealed button's margin, removes the other button with GONE and re-enables
         * the button that animateButtonSwap disabled. Android also calls this after a cancel, so a
         * cancelled swap ends in the same state.
         */
        override fun onAnimationEnd(animation: Animator) {
            if (showLeft) {
                setMarginEnd(btnLeft, 0)
                btnRight.visibility = View.GONE
                btnLeft.isEnabled = true
            } else {
                setMarginStart(btnRight, 0)
                btnLeft.visibility = View.GONE
                btnRight.isEnabled = true
            }
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationRepeat(animation: Animator) {}
    }

    fun animateButtonSwap(
        showLeft: Boolean,
        downloadButtonUseWifi: DownloadButton,
        downloadButtonGetNow: DownloadButton
    ) {
        // The revealed button stays disabled until onAnimationEnd, so it cannot be tapped
        // mid-swap.
        if (showLeft) {
            downloadButtonUseWifi.isEnabled = false
        } else {
            downloadButtonGetNow.isEnabled = false
        }
        // In pixels, passed as totalSpace: the starting margin on each inner side.
        val dp2 = ResourceUtil.getAppResources().getDimension(R.dimen.dp2).toInt()

        val moveAnim = ValueAnimator.ofFloat(0f, 1f).apply {
            startDelay = 80L
            duration = 400L
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { updateButtonsFrame(showLeft, downloadButtonUseWifi, downloadButtonGetNow, dp2, it) }
            addListener(ButtonSwapAnimatorListener(downloadButtonUseWifi, downloadButtonGetNow, showLeft))
        }

        // The left text is switched to use_now, fades out over 0–80 ms and back in over 80–160 ms.
        // The right text fades out over 80–160 ms.
        if (showLeft) {
            val leftHideAnim = ObjectAnimator.ofFloat(downloadButtonUseWifi.mDownloadTextView, "alpha", 1f, 0f)
                .apply {
                    interpolator = InterpolatorHelper.easeInInterpolator()
                    duration = 80L
                }

            val leftShowAnim = ObjectAnimator.ofFloat(downloadButtonUseWifi.mDownloadTextView, "alpha", 0f, 1f)
                .apply {
                    interpolator = InterpolatorHelper.easeInInterpolator()
                    duration = 80L
                    startDelay = 80L
                }

            val rightHideAnim = ObjectAnimator.ofFloat(downloadButtonGetNow.mDownloadTextView, "alpha", 1f, 0f)
                .apply {
                    duration = 80L
                    startDelay = 80L
                }
            downloadButtonUseWifi.mDownloadTextView.setText(R.string.use_now)

            AnimatorSet().apply {
                playTogether(moveAnim, leftHideAnim, leftShowAnim, rightHideAnim)
            }.start()
        } else {
            // Revealing the right button only fades out the left text, over the first 80 ms.
            ObjectAnimator.ofFloat(downloadButtonUseWifi.mDownloadTextView, "alpha", 1f, 0f).apply {
                interpolator = InterpolatorHelper.easeInInterpolator()
                duration = 80L
            }.also {
                AnimatorSet().apply {
                    playTogether(moveAnim, it)
                }.start()
            }
        }
    }
}
