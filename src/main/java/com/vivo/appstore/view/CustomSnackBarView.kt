/*
 * A rounded card holding a message, a close icon and one action shown either inline or as a
 * standby button when the label is too wide. setContent works only while attached. It sets the
 * width and texts, then posts adjustLayouts, which uses the measured width to choose normal-size
 * text, small text, or the standby button. adjustLayouts then rewires the message constraints
 * through a ConstraintSet. Configuration changes repeat the width and layout steps. Both action
 * views report onAgreeClicked and the close icon reports onCloseClicked. The listener is told
 * about detach and then dropped. Showing and dismissing either switch visibility directly or run
 * the fade/scale animator.
 */
package com.vivo.appstore.view

import android.content.Context
import android.content.res.Configuration
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.torviria.core.utils.SmoothCornerDrawable
import com.vivo.appstore.resource.R
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.DeviceUtils
import com.vivo.appstore.utils.DeviceUtils2
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.utils.ShadowEffectUtils

class CustomSnackBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val TAG = "CustomSnackBarView"
    private lateinit var rootLayout: ConstraintLayout
    private lateinit var contentText: TextView
    private lateinit var agreeButton: TextView
    private lateinit var standbyButton: TextView
    private lateinit var closeIcon: ImageView
    private var listener: OnSnackBarClickListener? = null

    /**
     * Dimensions are read once at construction; the two text sizes are pixel values, used with
     * COMPLEX_UNIT_PX.
     */
    private val margin = ResourceUtil.getDimenPixelOffsetWithContext(context,R.dimen.dp_15)
    private val smallPadding = ResourceUtil.getDimenPixelOffsetWithContext(context,R.dimen.dp_7_5)
    private val textSizeNormal = ResourceUtil.getDimenPixelOffsetWithContext(context,R.dimen.sp_14).toFloat()
    private val textSizeSmall = ResourceUtil.getDimenPixelOffsetWithContext(context,R.dimen.sp_13).toFloat()

    /**
     * Bound to this view; its animation is cancelled on detach.
     */
    private val animator = ViewFadeScaleAnimator(this)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_custom_snackbar, this, true)
        rootLayout = findViewById(R.id.cl_constraint)
        contentText = findViewById(R.id.tv_snack_bar_content)
        agreeButton = findViewById(R.id.tv_snack_bar_agree_btn)
        standbyButton = findViewById(R.id.tv_snack_bar_agree_standby)
        closeIcon = findViewById(R.id.iv_snack_bar_close)
        rootLayout.setOnClickListener(this::onRootClick)
        closeIcon.setOnClickListener(this::onCloseClick)
        agreeButton.setOnClickListener(this::onAgreeClick)
        standbyButton.setOnClickListener(this::onStandbyClick)
        // Rounded background with fill and stroke colours and a thin stroke; the outline below
        // uses the same radius so the shadow follows the corners.
        setBackground(
            SmoothCornerDrawable(context.resources.getDimensionPixelSize(R.dimen.snack_bar_radius).toFloat(),
            context.getColor(R.color.color_snack_bar_bg),
            context.getColor(R.color.color_snack_bar_bg_stroke),
            context.resources.getDimensionPixelSize(R.dimen.dp_0_33)))
        ShadowEffectUtils.setRoundOutline(this,
            context.resources.getDimensionPixelSize(R.dimen.snack_bar_radius))
    }
    // Swallows clicks on the bar itself
    private fun onRootClick(view: View) {
    }

    private fun onCloseClick(view: View) {
        listener?.onCloseClicked()
    }

    private fun onAgreeClick(view: View) {
        listener?.onAgreeClicked()
    }

    /**
     * The standby button carries the same label as agreeButton and reports the same callback;
     * adjustLayouts shows only one of them.
     */
    private fun onStandbyClick(view: View) {
        listener?.onAgreeClicked()
    }

    /**
     * Returns until the view has been measured, since a zero width gives nothing to fit.
     */
    private fun adjustLayouts() {
        val totalWidth = measuredWidth
        if (totalWidth == 0) {
            return
        }
        // Example: a width of 1000 px with 45 px margins, 22 px padding and a 60 px icon leaves
        // 828 px, so the button may take up to 276 px.
        val availableWidth = totalWidth - margin - margin -smallPadding - closeIcon.measuredWidth
        val maxBtnWidth = availableWidth / 3.0f

        // Resets to normal size before measuring, because an earlier pass may have left the small
        // size set.
        agreeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal)
        var btnWidth = measureTextWidth(agreeButton,agreeButton.text.toString())
        AppLog.logDebugObjects(TAG,"adjustLayouts availableWidth:",availableWidth,
            "maxBtnWidth:",maxBtnWidth,"btnWidth:",btnWidth)
        if (btnWidth <= maxBtnWidth) {
            AppLog.logDebugWithTag(TAG,"show normal btn")
            agreeButton.setVisibility(VISIBLE)
            standbyButton.setVisibility(GONE)
            updateButtonLayout(false)
            return
        }
        // Second attempt at the small size; if the label is still too wide, agreeButton is hidden
        // and the standby button is shown at normal size.
        agreeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall)
        btnWidth = measureTextWidth(agreeButton,agreeButton.text.toString())
        if (btnWidth <= maxBtnWidth) {
            AppLog.logDebugWithTag(TAG,"show small btn")
            agreeButton.setVisibility(VISIBLE)
            standbyButton.setVisibility(GONE)
            updateButtonLayout(false)
        } else {
            AppLog.logDebugWithTag(TAG,"show stand btn")
            agreeButton.setVisibility(GONE)
            standbyButton.setVisibility(VISIBLE)
            standbyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal)
            updateButtonLayout(true)
        }
    }
    /**
     * Copies the paint so that changing its size does not touch the view's own paint; it measures
     * one line and truncates the result to an int.
     */
    private fun measureTextWidth(view: TextView, text: String): Int {
        val paint = TextPaint(view.paint)
        paint.textSize = view.textSize
        return paint.measureText(text).toInt()
    }
    private fun adjustLayoutsIfAttached() {
        if (isAttachedToWindow) {
            adjustLayouts()
        }
    }
    /**
     * Caps the width at dp_510 on screens wider than that, otherwise matches the parent; it relies
     * on layoutParams already being set by a parent.
     */
    private fun updateWidth() {
        val maxWidth = context.resources.getDimensionPixelSize(R.dimen.dp_510)
        val currentLp = layoutParams
        if (DeviceUtils2.getScreenWidth(context) > maxWidth) {
            currentLp.width = maxWidth
        } else {
            currentLp.width = ConstraintLayout.LayoutParams.MATCH_PARENT
        }
        layoutParams = currentLp
    }
    /**
     * true clears the message's bottom constraint and drops its bottom padding. false pins the
     * message to the parent's top and bottom with padding on all sides. In both cases the start
     * and end paddings are mirrored for RTL.
     */
    private fun updateButtonLayout(stand: Boolean) {
        val cs = ConstraintSet()
        cs.clone(rootLayout)
        when(stand) {
            true -> {
                // In RTL the small padding goes on the left, the side next to the button.
                if (DeviceUtils.isRtlLayout()) {
                    contentText.setPadding(smallPadding,margin, margin, 0)
                } else {
                    contentText.setPadding(margin, margin, smallPadding, 0)
                }
                cs.clear(R.id.tv_snack_bar_content, ConstraintSet.BOTTOM)
            }
            false -> {
                if (DeviceUtils.isRtlLayout()) {
                    contentText.setPadding(0, margin, margin, margin)
                } else {
                    contentText.setPadding(margin,margin, 0, margin)
                }
                cs.connect(R.id.tv_snack_bar_content, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                cs.connect(R.id.tv_snack_bar_content, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }
        }
        cs.applyTo(rootLayout)
    }
    /**
     * onDetachedFromWindow has an empty default, so implementers need not override it.
     */
    interface OnSnackBarClickListener {
        fun onCloseClicked()
        fun onAgreeClicked()
        fun onDetachedFromWindow() {}
    }
    fun dismissSnackBar(useAnimation: Boolean) {
        if (useAnimation) {
            animator.hide()
        } else {
            visibility = GONE
        }
    }
    /**
     * Posted so that the layout runs after the new width has been measured; attachment is checked
     * again when it runs.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateWidth()
        post {
            adjustLayoutsIfAttached()
        }
    }
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The listener is notified before it is cleared, and no callback reaches it after detach.
        listener?.onDetachedFromWindow()
        animator.cancelAnimation()
        listener = null
    }
    fun setContent(content: String, btnContent: String) {
        // When the view is not attached, neither text is set, so the call has no effect.
        if (!isAttachedToWindow) return
        updateWidth()
        contentText.text = content
        agreeButton.text = btnContent
        standbyButton.text = btnContent
        // Posted so that measuredWidth reflects the updated width; the view may have detached
        // before this runs.
        post {
            if(isAttachedToWindow) {
                adjustLayouts()
            }
        }
    }
    fun showSnackBar(useAnimation: Boolean) {
        if (useAnimation) {
            animator.show()
        } else {
            visibility = VISIBLE
        }
    }
    fun setOnSnackBarClickListener(listener: OnSnackBarClickListener?) {
        this.listener = listener
    }
}
