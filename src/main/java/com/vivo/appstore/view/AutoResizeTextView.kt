/*
 * Shrinks the text size in fixed steps until the text fits the available width and line limit, at
 * most two steps below the original size. Measuring drives it: onMeasure records the original size
 * and measures, then resizeTextToWidth restores that size and the line limits, and doesOverflow
 * lays out the text with a copy of the paint. While it overflows, shrinkTextStep lowers the size,
 * and the view is measured again. The resizing flag is shared state: while it is set, setText,
 * setLines, setMaxLines and setTextSize do not update the stored originals, so the view's own size
 * changes are not taken as the caller's settings.
 */
package com.vivo.appstore.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.vivo.appstore.utils.ScreenUtils

/**
 * An auto-resizing TextView.
 * Shrinks the text size step by step so the text fits its width and line limit.
 */
class AutoResizeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * Set once, by whichever comes first of a positive textSize attribute, setTextSize or
     * saveOriginalTextSize, and never cleared here.
     */
    private var hasOriginalTextSize = false
    private var originalTextSize = 0f
    /**
     * Caller's text, cached by setText; the resize reads this copy rather than the TextView's
     * buffer.
     */
    private var text: CharSequence? = null
    private var resizing = false

    /**
     * Each shrink removes 1dp, and no shrink goes below 13dp.
     */
    private var stepTextSize = ScreenUtils.dpToPx(context, 1f).toFloat()
    private var minTextSize = ScreenUtils.dpToPx(context, 13f).toFloat()

    /**
     * Int.MAX_VALUE means no max-lines limit, and -1 in lines means unset; limitByLines makes
     * lines win over maxLines.
     */
    private var maxLines = Int.MAX_VALUE
    private var lines = -1
    private var limitByLines = false
    private var shrinkCount = 0
    // Paint reused for measuring text layouts.
    private val testPaint: TextPaint by lazy { TextPaint(paint) }

    init {
        readStyleAttributes(attrs)
        setEllipsize(TextUtils.TruncateAt.END)
    }

    private fun resizeTextToWidth(width: Int) {
        // Blocks nested calls while the text size is being changed.
        if (resizing) return
        resizing = true
        try {
            // Each pass starts again from the original size, so shrinking does not build up across
            // measures. Example: original 48px, step 3px, minimum 39px gives 48, 45, then at most
            // 42.
            resetTextSize()
            val content = text?.toString().orEmpty()
            // Returning here still runs the finally block that clears resizing.
            if (content.isEmpty()) return

            // At most 2 shrink steps.
            while (shrinkCount < 2 && doesOverflow(content, width)) {
                shrinkTextStep()
            }
        } finally {
            resizing = false
        }
    }

    private fun buildStaticLayout(content: String, width: Int, paint: TextPaint): StaticLayout {
        // Uses the view's spacing, padding, break strategy and hyphenation, so the test layout
        // breaks lines as the view itself would.
        val builder = StaticLayout.Builder.obtain(content, 0, content.length, paint, width)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
            .setIncludePad(includeFontPadding)
        builder.setBreakStrategy(breakStrategy)
        builder.setHyphenationFrequency(hyphenationFrequency)
        return builder.build()
    }

    private fun saveOriginalTextSize() {
        if (!hasOriginalTextSize) {
            originalTextSize = textSize
            hasOriginalTextSize = true
        }
    }

    @SuppressLint("ResourceType")
    private fun readStyleAttributes(attrs: AttributeSet?) {
        attrs?.let {
            val a = context.obtainStyledAttributes(
                it, intArrayOf(
                    android.R.attr.maxLines,
                    android.R.attr.lines,
                    android.R.attr.textSize
                ), 0, 0
            )
            try {
                if (a.hasValue(0)) {
                    // An attribute equal to Int.MAX_VALUE is swapped for the value TextView
                    // reports.
                    maxLines = a.getInt(0, Int.MAX_VALUE)
                    if (maxLines == Int.MAX_VALUE) {
                        maxLines = super@AutoResizeTextView.getMaxLines()
                    }
                }
                if (a.hasValue(1)) {
                    lines = a.getInt(1, -1)
                    // Zero or negative lines leaves limitByLines false, so maxLines or the
                    // single-line default applies.
                    limitByLines = lines > 0
                }
                if (a.hasValue(2)) {
                    val textSizeAttr = a.getDimensionPixelSize(2, 0)
                    if (textSizeAttr > 0) {
                        originalTextSize = textSizeAttr.toFloat()
                        hasOriginalTextSize = true
                    } else {
                        // A zero size stores minTextSize but leaves hasOriginalTextSize false, so
                        // the first setTextSize or measure overwrites it.
                        originalTextSize = minTextSize
                    }
                }
            } finally {
                a.recycle()
            }
        }
    }

    private fun doesOverflow(content: String, width: Int): Boolean {
        // Copies the current paint, so the test uses the size set by the last shrink step.
        testPaint.set(paint)

        val layout = buildStaticLayout(content, width, testPaint)
        val targetLines = targetLines
        // Example: with a target of 1 line, a 2-line layout overflows.
        if (layout.lineCount > targetLines) return true
        if (layout.lineCount == targetLines && targetLines > 0) {
            // With exactly the target line count, the text overflows if the last line ends before the content does.
            val endLineIndex = targetLines - 1
            if (endLineIndex < layout.lineCount && layout.getLineEnd(endLineIndex) < content.length) {
                return true
            }
        }
        return false
    }

    private fun shrinkTextStep() {
        var nextSize = textSize - stepTextSize
        // Example: 41px minus 3px is 38px, raised to a 39px minimum.
        nextSize = nextSize.coerceAtLeast(minTextSize)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, nextSize)
        shrinkCount += 1
    }

    private fun resetTextSize() {
        if (hasOriginalTextSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize)
        }
        shrinkCount = 0
        // Calls super so the overrides below leave the stored line settings unchanged.
        if (limitByLines && lines > 0) {
            super.setLines(lines)
        } else if (maxLines > 0 && maxLines != Int.MAX_VALUE) {
            super.setMaxLines(maxLines)
        }
    }

    private val targetLines: Int
        get() {
            if (limitByLines && lines > 0) {
                return lines
            }
            if (maxLines != Int.MAX_VALUE && maxLines > 0) {
                return maxLines
            }
            // With no line limit configured, the text must fit on one line.
            return 1
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        saveOriginalTextSize()
        // If textSize was not captured via attrs, fall back to current size when measurement starts.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Measuring goes ahead even when nothing is resized.
        if (text.isNullOrEmpty() || resizing) return

        // Width left after horizontal padding; zero or less, as with a spec size of 0, skips
        // resizing.
        val availableWidth = View.MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        if (availableWidth > 0) {
            resizeTextToWidth(availableWidth)
            // Measures again because the text size may have changed.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun setLines(lines: Int) {
        // Only calls made outside a resize change the stored limit.
        if (!resizing) {
            this.lines = lines
            limitByLines = lines > 0
        }
        super.setLines(lines)
    }

    override fun setMaxLines(maxLines: Int) {
        if (!resizing) {
            this.maxLines = maxLines
        }
        super.setMaxLines(maxLines)
    }

    fun setMinTextSize(minTextSize: Float) {
        this.minTextSize = minTextSize
    }

    fun setOriginalTextSize(originalTextSize: Float) {
        // Does not set hasOriginalTextSize, so if that flag is still false, resetTextSize skips
        // this value and the next capture replaces it.
        this.originalTextSize = originalTextSize
    }

    fun setStepTxtSize(stepTextSize: Float) {
        this.stepTextSize = stepTextSize
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        if (!resizing) {
            this.text = text
            // Each new text starts from the original size with the shrink count reset to zero.
            saveOriginalTextSize()
            resetTextSize()
        }
        super.setText(text, type)
    }

    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        // Sizes set during a resize are never recorded as the original.
        if (!resizing && !hasOriginalTextSize) {
            originalTextSize = getTextSize()
            hasOriginalTextSize = true
        }
    }
}
