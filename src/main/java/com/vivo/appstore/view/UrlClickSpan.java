package com.vivo.appstore.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A link span that hands both its look and its tap to a listener instead of opening the URL;
 * the URL is kept as the link's key.
 */
public class UrlClickSpan extends ClickableSpan {

    /** Styles the link text and handles its tap. */
    public interface UrlSpanListener {
        void applyDrawState(TextPaint textPaint);

        void onClick(View view);
    }

    private final String url;
    private final UrlSpanListener listener;

    public UrlClickSpan(String url, UrlSpanListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        if (listener != null) {
            listener.applyDrawState(ds);
        } else {
            super.updateDrawState(ds);
        }
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (listener != null) {
            listener.onClick(widget);
        }
    }
}
