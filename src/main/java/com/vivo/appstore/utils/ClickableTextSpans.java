/*
 * Supplies UrlSpanListener callbacks for clickable text. Each one opens a page through
 * WebActivityUtil when tapped and draws its text in a theme colour with no underline. One shared
 * listener is built per instance and returned by getLink, while createLinkSpan and createPlainSpan
 * return a fresh listener on each call. The context given to the constructor is read only when a
 * listener is clicked or drawn.
 */
package com.vivo.appstore.utils;

import android.content.Context;
import android.text.TextPaint;
import android.view.View;

import com.vivo.appstore.core.R;
import com.vivo.appstore.view.UrlClickSpan.UrlSpanListener;

public class ClickableTextSpans {
    private Context context = null;

    public ClickableTextSpans(Context context) {
        this.context = context;
    }

    /**
     * The field initializer runs before the constructor body assigns context, so it must not use
     * context itself; the callbacks read the field later, at click or draw time.
     */
    UrlSpanListener link =
            new UrlSpanListener() {
                @Override
                public void onClick(View v) {
                    WebActivityUtil.openAutoUpdateIntroduction(context);
                }

                @Override
                public void applyDrawState(TextPaint ds) {
                    ds.setColor(MaterialYouUtil.getThemeColor(context, R.attr.torviria_acknowledge_titlecontent_textcolor_rom13_5));
                    ds.setUnderlineText(false);
                }
            };

    public UrlSpanListener getLink() {
        return link;
    }

    /**
     * granted and shown are captured and passed unchanged to openPrivacyPolicy on every click.
     */
    public UrlSpanListener createLinkSpan(boolean granted, boolean shown) {
        return new UrlSpanListener() {
            @Override
            public void onClick(View v) {
                if (context == null) {
                    return;
                }
                WebActivityUtil.openPrivacyPolicy(context, granted, shown);
            }

            @Override
            public void applyDrawState(TextPaint ds) {
                if (context == null || ds == null) {
                    return;
                }

                ds.setColor(MaterialYouUtil.getThemeColor(context, R.attr.torviria_acknowledge_titlecontent_textcolor_rom13_5));
                ds.setUnderlineText(false);
            }
        };
    }

    public UrlSpanListener createPlainSpan() {
        return new UrlSpanListener() {
            @Override
            public void onClick(View v) {
                if (context == null) {
                    return;
                }
                WebActivityUtil.openTermOfUse(context);
            }

            @Override
            public void applyDrawState(TextPaint ds) {
                if (context == null || ds == null) {
                    return;
                }
                ds.setColor(MaterialYouUtil.getThemeColor(context, R.attr.torviria_acknowledge_titlecontent_textcolor_rom13_5));
                ds.setUnderlineText(false);
            }
        };
    }
}
