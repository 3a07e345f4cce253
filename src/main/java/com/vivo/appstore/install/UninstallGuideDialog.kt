/*
 * Shows a non-draggable bottom sheet that guides the user on uninstalling apps, built entirely
 * during construction. Two method texts get a styled highlight. A feedback text gets a tappable
 * span that calls this dialog's onClick. onClick either opens the uninstall screen or starts
 * feedback, reports which button was used, and closes the dialog.
 */
package com.vivo.appstore.install

import app.analytics4.DataAnalyticsReporter
import android.content.Context
import android.content.Intent
import android.text.Annotation
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.View
import android.widget.TextView
import com.vivo.appstore.R
import com.vivo.appstore.activity.AppUninstallActivity
import com.vivo.appstore.utils.FaqUtils
import com.vivo.appstore.utils.MaterialYouUtil
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.view.OverlayBottomSheetDialog

open class UninstallGuideDialog(private val context: Context) :
    OverlayBottomSheetDialog(context), View.OnClickListener {
    private lateinit var mUninstallNow: TextView

    private lateinit var mMethodTwoText: TextView
    private lateinit var mMethodOneText: TextView
    private lateinit var mFeedback: TextView

    /**
     * Views are found and bound here in the constructor, so the lateinit fields are set before any
     * other member can use them.
     */
    init {
        initViews()
    }

    private fun initViews() {
        setTitle(R.string.uninstall_guide_title)
        setContentView(R.layout.dialog_uninstall_guide)
        setupWindow()
        val background = ResourceUtil.getThemeAttrValue(context, R.attr.dialogBackground)
        applyBackgroundColor(background)
        setDraggable(false)
        setupContentView()

        mMethodOneText = findViewById(R.id.method_one_msg)
        mMethodTwoText = findViewById(R.id.method_two_msg)
        mUninstallNow = findViewById(R.id.uninstall_now)
        mUninstallNow.setOnClickListener(this)
        mFeedback = findViewById(R.id.feedback_msg)

        // The color arguments are theme attribute ids, resolved to colors only when the span is
        // styled or drawn.
        setPlainText(mMethodOneText, R.string.uninstall_guide_msg_1, R.attr.wComPrimary)
        setPlainText(mMethodTwoText, R.string.uninstall_guide_msg_2, R.attr.wComPrimary)
        applyHighlightText(mFeedback, R.string.uninstall_guide_feedback,
            R.attr.wLinkPrimary, true,this)

        // The sheet ignores taps outside it but can still be dismissed in the ways
        // setSheetCancelable(true) allows.
        setCanceledOnTouchOutside(false)
        setSheetCancelable(true)
    }

    private fun setPlainText(tv: TextView?, strId: Int, color: Int) {
        applyHighlightText(tv, strId, color, false, null)
    }

    /**
     * Styles only the first "color" annotation in the string resource; text without one is shown
     * plain.
     */
    private fun applyHighlightText(
        tv: TextView?,
        strId: Int,
        color: Int,
        clickable: Boolean,
        listener: View.OnClickListener?
    ) {
        if (tv == null) {
            return
        }
        val textMsg = SpannedString(context.getText(strId))
        val spanString = SpannableString(textMsg)
        val annotations = textMsg.getSpans(0, textMsg.length, Annotation::class.java)
        for (annotation in annotations) {
            if ("color" == annotation.key) {
                val start = textMsg.getSpanStart(annotation)
                val end: Int = textMsg.getSpanEnd(annotation)
                if (!clickable) {
                    // Non-clickable text gets a medium typeface plus the theme color on the
                    // annotated range.
                    spanString.setSpan(TypefaceSpan("sans-serif-medium"), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spanString.setSpan(
                        ForegroundColorSpan(MaterialYouUtil.getThemeColor(context, color)),
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    break
                }

                // The span forwards the tapped TextView itself; for mFeedback its id is
                // feedback_msg, so onClick takes the feedback branch.
                spanString.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        listener?.onClick(widget)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.setColor(MaterialYouUtil.getThemeColor(context, color))
                        ds.setUnderlineText(false)
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // LinkMovementMethod is needed, or taps on the TextView never reach the
                // ClickableSpan.
                tv.movementMethod = LinkMovementMethod.getInstance()
                break
            }
        }

        tv.text = spanString
    }

    override fun onClick(v: View?) {
        v?.let {
            val viewId = it.id

            if (viewId == R.id.uninstall_now) {
                context.startActivity(Intent(context, AppUninstallActivity::class.java))
                // Reports 1 for uninstall-now and 2 for feedback, so the reported number tells
                // which action was taken.
                DataAnalyticsReporter.reportButtonType(1)
                dismiss()
            } else if (viewId == R.id.feedback_msg) {
                FaqUtils.getInstance().startFeedback(context)
                DataAnalyticsReporter.reportButtonType(2)
                dismiss()
            }
        }
    }
}
