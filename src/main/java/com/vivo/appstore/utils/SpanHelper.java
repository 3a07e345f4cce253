/*
 * Rebuilds a TextView's text so that its first URL span becomes a UrlClickSpan that reports taps
 * to the given listener. It installs LinkMovementMethod so that touches on the text are routed to
 * the spans. Every other span is dropped, and the view's own focus and click handling is switched
 * off.
 */
package com.vivo.appstore.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.vivo.appstore.view.UrlClickSpan;

public class SpanHelper {

    public static void setUrlSpanClickListener(TextView textView, UrlClickSpan.UrlSpanListener listener) {
        if (textView == null) {
            AppLog.logError("SpanHelper", "textView == null");
            return;
        }
        if (listener == null) {
            AppLog.logError("SpanHelper", "listner == null");
            return;
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        CharSequence text = textView.getText();
        int textLength = text.length();
        // Assumes the displayed text is Spannable, so plain String text would throw
        // ClassCastException here.
        Spannable spannable = (Spannable) textView.getText();
        URLSpan[] urlSpans = spannable.getSpans(0, textLength, URLSpan.class);

        SpannableStringBuilder spannableStringBuilder =
                new SpannableStringBuilder(text);
        // Strips every copied span, including styling, so the click span added below is the only
        // one that remains.
        spannableStringBuilder.clearSpans();
        if (GeneralUtils.isEmptyArray(urlSpans)) {
            AppLog.logError("SpanHelper", "urlSpans is empty");
        } else {
            // Only the first URL span is kept, at its original start and end offsets; any further
            // links lose their spans.
            spannableStringBuilder.setSpan(
                    new UrlClickSpan(urlSpans[0].getURL(), listener),
                    spannable.getSpanStart(urlSpans[0]), spannable.getSpanEnd(urlSpans[0]),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // When no URL span was found, the text is still replaced, now without any spans at all.
        textView.setText(spannableStringBuilder);
        textView.setFocusable(false);
        textView.setClickable(false);
        textView.setLongClickable(false);
    }
}
