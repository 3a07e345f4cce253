/*
 * Builds styled and clickable text for TextViews. boldLastOccurrence and linkifyUrls each work
 * alone. setAgreementText writes anchor tags with placeholder hrefs into a localized string picked
 * by authForm, renders it with Html.fromHtml and then calls applyUrlClickListeners. That method
 * swaps the URLSpans Html produced for UrlClickSpans, pairing them with listeners by position. The
 * listener list must therefore hold one entry per link, in the order the links come back from
 * getSpans.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppBootGuideActivity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.MaterialYouUtil;
import com.vivo.appstore.view.SpanClickMethod;
import com.vivo.appstore.view.UrlClickSpan;

import app.brand.AppNameHelper;

import java.util.List;
import java.util.regex.Matcher;

public class LinkSpanHelper {

    /**
     * Bolds the last occurrence of the keyword.
     * @param sourceString source
     * @param keyWords key words
     * @return charsequence
     */
    @NonNull
    public static CharSequence boldLastOccurrence(@NonNull String sourceString, @Nullable String keyWords) {
        // An empty source or keyword returns the source unchanged, as a plain String rather than a
        // Spannable.
        if (TextUtils.isEmpty(sourceString) || TextUtils.isEmpty(keyWords)) {
            return sourceString;
        }
        // For "a b a" with keyword "a", lastIndexOf gives 4 and to is 5, so only the final "a" is
        // bolded. A missing keyword gives -1 and falls through.
        int from = sourceString.lastIndexOf(keyWords);
        int to = from + keyWords.length();
        if (from >= 0 && from < to) {
            final SpannableStringBuilder text = new SpannableStringBuilder(sourceString);
            // EXCLUSIVE_INCLUSIVE makes text later inserted right after the keyword bold as well.
            text.setSpan(new StyleSpan(Typeface.BOLD), from, to, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            return text;
        }
        return sourceString;
    }

    public static void linkifyUrls(TextView view, String text, ClickableSpan clickSpan) {
        // Any null or empty argument leaves the view untouched.
        if (view == null || TextUtils.isEmpty(text) || clickSpan == null) {
            return ;
        }
        SpannableString spannableString = new SpannableString(text);
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // A new wrapper span is made for every match because one span object can sit at only
            // one range in a Spannable. Each wrapper forwards clicks and drawing to the shared
            // clickSpan.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    clickSpan.onClick(widget);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    clickSpan.updateDrawState(ds);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Without a LinkMovementMethod, touches on the view never reach the ClickableSpans.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(spannableString);
    }

    /**
     * Requires the view's text to already be a Spannable holding exactly as many URLSpans as there
     * are listeners. Otherwise it logs and returns with the text unchanged.
     */
    public static void applyUrlClickListeners(TextView textView, boolean bootGuide, List<UrlClickSpan.UrlSpanListener> listners) {
        if (textView == null) {
            AppLog.logError("SpanHelper", "textView == null");
            return ;
        }
        if (GeneralUtils.isListEmpty(listners)) {
            AppLog.logError("SpanHelper", "listners is empty");
            return ;
        }
        textView.setMovementMethod(SpanClickMethod.getInstance());
        CharSequence string = textView.getText();
        final int length = string.length();
        Spannable spannable = (Spannable)textView.getText();
        // Listener i is paired with element i of this array.
        URLSpan[] urlSpans = spannable.getSpans(0, length, URLSpan.class);
        if (urlSpans.length != listners.size()) {
            AppLog.logError("SpanHelper", "urlSpans.length != listners.size()");
            return ;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(string);
        // The copy carries every span of the original, including the URLSpans. Clearing them
        // leaves only the click and color spans added below.
        builder.clearSpans();

        for (int i = 0, urlLength = urlSpans.length; i < urlLength; i++) {
            final URLSpan span = urlSpans[i];
            AppLog.logDebugWithTag("SpanHelper", "add urlClickSpan. " + span.getURL()+", index:"+i);
            // Offsets are read from the original spannable. The builder holds the same characters,
            // so they line up.
            builder.setSpan(new UrlClickSpan(span.getURL(),listners.get(i)),spannable.getSpanStart(span),spannable.getSpanEnd(span),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(MaterialYouUtil.getThemeColor(textView.getContext(), R.attr.colorLinkLight)),spannable.getSpanStart(span),spannable.getSpanEnd(span),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
        // setMovementMethod can switch on focus and click handling for the view. These calls come
        // after it so those settings end up off and taps are left to SpanClickMethod.
        textView.setFocusable(false);
        textView.setClickable(false);
        textView.setLongClickable(false);
    }

    public static void setAgreementText(Context context, TextView textView, List<UrlClickSpan.UrlSpanListener> listeners, int authForm) {
        if (context == null || textView == null) {
            AppLog.logError("SpanHelper", "context == null || textView == null");
            return ;
        }
        // Each href is a placeholder name, not a real address. It becomes the URL of a URLSpan and
        // so the URL handed to the matching UrlClickSpan.
        String privacyPoliceUrl = ("<font>" + "<a href='privacyPoliceUrl' >" + context.getString(R.string.user_privacy) + "</a>" + "</font>");
        String termUseUrl = "<font>" + "<a href='termUseUrl' >" + context.getString(R.string.user_terms) + "</a>" + "</font>";
        String autoUpdateUrl = "<font>" + "<a href='autoUpdateUrl' >" + context.getString(R.string.user_oversea_update) + "</a>" + "</font>";
        String name = context.getString(R.string.app_name);
        // Cases 1, 2, 3 and default differ only in the string resource and pass six arguments:
        // name, name, terms link, update link, name, privacy link. Case 5 swaps in other link
        // texts and a resource with four arguments. The format string decides where each link
        // falls, and so which listener it gets.
        switch (authForm) {
            case 1:
                textView.setText(Html.fromHtml(AppNameHelper.replaceBrandName(context.getString(2131690367, name, name, termUseUrl, autoUpdateUrl, name, privacyPoliceUrl))));
                break;
            case 2:
                textView.setText(Html.fromHtml(AppNameHelper.replaceBrandName(context.getString(2131690365, name, name, termUseUrl, autoUpdateUrl, name, privacyPoliceUrl))));
                break;
            case 3:
                textView.setText(Html.fromHtml(AppNameHelper.replaceBrandName(context.getString(2131690366, name, name, termUseUrl, autoUpdateUrl, name, privacyPoliceUrl))));
                break;
            case 5:
                privacyPoliceUrl = ("<font>" + "<a href='privacyPoliceUrl' >" + context.getString(R.string.app_oversea_user_privacies_2) + "</a>" + "</font>");
                termUseUrl = "<font>" + "<a href='termUseUrl' >" + context.getString(R.string.app_oversea_user_terms_2) + "</a>" + "</font>";
                autoUpdateUrl = "<font>" + "<a href='autoUpdateUrl' >" + context.getString(R.string.app_oversea_user_oversea_update_2) + "</a>" + "</font>";
                textView.setText(Html.fromHtml(AppNameHelper.replaceBrandName(context.getString(R.string.app_oversea_user_protocol_2, name, termUseUrl, autoUpdateUrl, privacyPoliceUrl))));
                break;
            default:
                textView.setText(Html.fromHtml(AppNameHelper.replaceBrandName(context.getString(2131690364, name, name, termUseUrl, autoUpdateUrl, name, privacyPoliceUrl))));
        }
        // Passes whether the context is an AppBootGuideActivity as the bootGuide flag.
        applyUrlClickListeners(textView, context instanceof AppBootGuideActivity, listeners);
        AppLog.logDebugWithTag("SpanHelper", "textView.getText():" + textView.getText());
    }
}
