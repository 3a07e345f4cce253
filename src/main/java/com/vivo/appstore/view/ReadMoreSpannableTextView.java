/*
 * Makes collapsible text for a TextView: long text shows a cut prefix followed by "..." and a
 * tappable read-more label, and tapping it shows the full text followed by a read-less label,
 * which collapses it again. Both SpannableStrings are built once, and each ClickableSpan sets the
 * other one as the view's text. LinkMovementMethod lets the spans receive taps. The view's own
 * click listener is removed on each toggle and put back 20 ms later, so it is not attached during
 * the tap that toggled the text.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.os.Handler;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.vivo.appstore.R;

public class ReadMoreSpannableTextView extends AppCompatTextView {
    /**
     * Number of characters dropped before the cut to leave room for the suffix; cuts at or below
     * this value are not shortened.
     */
    private static int fakeLessLength = 12;
    private static String lineBreak = "\n";

    public ReadMoreSpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lays the text out at the given width with no extra spacing. If it needs more than maxLine
     * lines, it returns the index just before the first character of zero-based line maxLine,
     * which is the last character shown; otherwise it returns -1. For example, with lines starting
     * at 0, 40 and 85 and maxLine 2, the result is 84.
     */
    public static int findTruncateOffset(TextView textView, String fullText, int textViewWidth, int maxLine) {
        Layout layout = new StaticLayout(fullText, textView.getPaint(), textViewWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        if (layout.getLineCount() > maxLine) {
            return layout.getLineStart(maxLine) - 1;
        }
        return -1;
    }

    public static void setReadMoreText(final Context context, final String fullSpannableText, int marginLinesShow, final TextView textView, final OnClickListener clickListener) {
        if (textView != null) {
            int width = textView.getWidth();
            // A view that has not been measured yet (width 0) is laid out as if it were 1000 px
            // wide.
            if (width == 0) {
                width = 1000;
            }
            // The line limit is fixed at 10; marginLinesShow is used below as a character count in
            // substring offsets.
            int truncateOffset = findTruncateOffset(textView, fullSpannableText, width, 10);
            // Text that fits in 10 lines and has no more than marginLinesShow characters is shown
            // plain, with no spans.
            if (truncateOffset < 0 && fullSpannableText.length() <= marginLinesShow) {
                textView.setText(fullSpannableText);
                return;
            }
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // The cut is capped at marginLinesShow characters, and -1 (text too long only by
            // length) falls back to the same value; an offset of 300 with marginLinesShow 200
            // becomes 200.
            if (truncateOffset > marginLinesShow || truncateOffset < 0) {
                truncateOffset = marginLinesShow;
            }
            String truncateSpannableText = fullSpannableText.substring(0, truncateOffset);
            // A newline at the cut, or a cut at 12 or less, is cut exactly. Otherwise 12 more
            // characters are dropped to leave room for the dots and label, so a cut at 100 keeps 88.
            if (lineBreak.equals(String.valueOf(fullSpannableText.charAt(truncateOffset)))) {
                truncateSpannableText = fullSpannableText.substring(0, truncateOffset);
            } else if (truncateOffset > fakeLessLength) {
                truncateSpannableText = fullSpannableText.substring(0, truncateOffset - fakeLessLength);
            }
            // The read-more span starts at the dots, so "..." can be tapped as well as the label.
            int spanStart = truncateSpannableText.length();
            // The label is wrapped in U+200F right-to-left marks on both sides.
            String readMoreText = "\u200f" + context.getResources().getString(R.string.old_detail_read_more) + "\u200f";
            String finalString = truncateSpannableText + "..." + readMoreText;
            final SpannableString truncatedSpannable = new SpannableString(finalString);
            String readLessText = "\u200f" + context.getResources().getString(R.string.old_detail_read_less) + "\u200f";
            // In the expanded text, a single space separates the full text from the read-less
            // label; no dots are added.
            String fullString = fullSpannableText + " " + readLessText;
            final SpannableString fullSpannable = new SpannableString(fullString);
            // The span covers only the space and the read-less label; 33 is
            // SPAN_EXCLUSIVE_EXCLUSIVE.
            fullSpannable.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(textView.getResources().getColor(R.color.readmore_tv_color));
                    ds.setAntiAlias(true);
                    // The label uses readmore_tv_color with no underline, which replaces the
                    // default link styling.
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    textView.setText(truncatedSpannable);
                    textView.setOnClickListener(null);
                    // new Handler() binds to the looper of the calling thread, which is the thread
                    // that delivers the click.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (clickListener != null) {
                                textView.setOnClickListener(clickListener);
                            }
                        }
                    }, 20);
                }
            }, fullSpannableText.length(), fullString.length(), 33);
            truncatedSpannable.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(textView.getResources().getColor(R.color.readmore_tv_color));
                    ds.setAntiAlias(true);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    textView.setText(fullSpannable);
                    textView.setOnClickListener(null);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (clickListener != null) {
                                textView.setOnClickListener(clickListener);
                            }
                        }
                    }, 20);
                }
            }, spanStart, finalString.length(), 33);
            // The text starts out collapsed.
            textView.setText(truncatedSpannable);
        }
    }
}
