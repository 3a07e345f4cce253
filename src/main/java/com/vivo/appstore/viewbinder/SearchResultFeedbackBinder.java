/*
 * Binds the feedback (FAQ) row under search results. Its title uses one string before feedback is
 * committed and another after, with a trailing tip phrase colored in the title color. Tapping the
 * row opens a single FaqDialogFragment carrying the search ids, type and text. The binder is
 * subscribed to the EventBus only while its view is attached. During that time, a
 * CommitSuccessEvent marks the bound SearchFaqEntity committed and redraws the title.
 */
package com.vivo.appstore.viewbinder;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.R;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.SearchAppResultInfo;
import com.vivo.appstore.model.data.SearchFaqEntity;
import com.vivo.appstore.search.faq.FaqDialogFragment;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DeviceUtils;
import com.vivo.appstore.utils.MaterialYouUtil;
import com.vivo.appstore.utils.TextViewUtils;

import app.analytics4.DataAnalyticsReporter;
import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import app.model2.CommitSuccessEvent;

import org.greenrobot.eventbus.ThreadMode;

public class SearchResultFeedbackBinder extends ItemViewBinder implements View.OnClickListener {
    private TextView titleView;

    private SearchFaqEntity faqEntity;
    private SearchAppResultInfo searchItem;

    public SearchResultFeedbackBinder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    protected void initViews(View parent) {
        titleView = parent.findViewById(R.id.tv_faq_title);
        itemView.setOnClickListener(this);
        // Registration follows window attach and detach, so the binder receives CommitSuccessEvent
        // only while its view is attached.
        parent.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(@NonNull View v) {
                AppLog.logDebugWithTag("SearchResultFeedbackBinder", "register EventBus");
                EventBus.getDefault().register(SearchResultFeedbackBinder.this);
            }

            @Override
            public void onViewDetachedFromWindow(@NonNull View v) {
                AppLog.logDebugWithTag("SearchResultFeedbackBinder", "unregister EventBus");
                EventBus.getDefault().unregister(SearchResultFeedbackBinder.this);
            }
        });
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        if (data instanceof SearchAppResultInfo) {
            searchItem = (SearchAppResultInfo) data;
            // The committed flag lives on the entity, so a flag set in commitSuc is seen on later
            // binds of the same data. Without an entity the title is left as it was.
            faqEntity = searchItem.getModuleEntity().getSearchFaqEntity();
            if (faqEntity != null) {
                if (faqEntity.isCommitted()) {
                    showFeedbackText(titleView, R.string.faq_commit_title, R.string.faq_tips);
                } else {
                    showFeedbackText(titleView, R.string.faq_title, R.string.faq_tips);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        showFaqDialog();
    }

    /**
     * Exposure is reported here directly on each call instead of through a returned event, so the
     * method always returns null.
     */
    @Override
    public TraceEvent getExposureEvent() {
        reportFaqTrace();
        return null;
    }

    /**
     * Runs on the main thread, so it may update the TextView. It does nothing until an entity with
     * FAQ data is bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commitSuc(CommitSuccessEvent event) {
        if (faqEntity != null) {
            faqEntity.setCommitted(true);
            showFeedbackText(titleView, R.string.faq_commit_title, R.string.faq_tips);
        }
    }

    private void showFaqDialog() {
        // The dialog needs both the total search id and the request id (ext param); a tap without
        // them does nothing.
        if (TextUtils.isEmpty(getTotalSearchId()) || searchItem == null
                || TextUtils.isEmpty(searchItem.getExtParam())) {
            return;
        }
        // Only a FragmentActivity context can host the dialog; with any other context the tap is
        // ignored.
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            FragmentManager fm = activity.getSupportFragmentManager();
            FaqDialogFragment faqDialogFragment = (FaqDialogFragment) fm
                    .findFragmentByTag("FaqDialogFragment");
            // Looking the fragment up by tag and returning when it is already added stops repeated
            // taps from stacking dialogs. The shown event is reported only after show is called.
            if (faqDialogFragment == null) {
                faqDialogFragment = new FaqDialogFragment();
            }
            if (faqDialogFragment.isAdded()) {
                AppLog.logDebugWithTag("SearchResultFeedbackBinder","faqDialogFragment is added.");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("PARAM_SEARCH_ID", getTotalSearchId());
            bundle.putString("PARAM_SEARCH_REQUEST_ID",
                    searchItem.getExtParam());
            bundle.putInt("PARAM_SEARCH_TYPE", searchItem.getSourceType());
            bundle.putString("PARAM_SEARCH_TEXT", searchItem.getSearchText());
            faqDialogFragment.setArguments(bundle);
            faqDialogFragment.show(fm, "FaqDialogFragment");
            reportFaqShown();
        }
    }

    /**
     * rightStringId is a format string with one argument, the tip text rightStringId2, which must
     * end the formatted result because the color span covers its last rightS1.length() characters.
     * The text is first set plainly, with the screen width as maximum, to count lines. If it
     * wraps, it is rebuilt with a newline before the tip. Example: a 6-character tip in a
     * 30-character title is colored from 24 to 30. With the newline the text is 31 long and the
     * span covers 25 to 31, leaving the newline uncolored.
     */
    private void showFeedbackText(TextView textView, @StringRes int rightStringId, @StringRes int rightStringId2) {
        if (textView == null) {
            return;
        }
        String rightS1 = context.getString(rightStringId2);
        String text = context.getString(rightStringId, rightS1);
        textView.setText(text);
        int maxTextViewWidth = DeviceUtils.getScreenWidth(context);
        textView.setMaxWidth(maxTextViewWidth);
        int lineCount = TextViewUtils.getLineCount(textView);
        if (lineCount > 1) {
            // 多行时在高亮文字前换行
            String wrappedS1 = "\n" + context.getString(rightStringId2);
            text = context.getString(rightStringId, wrappedS1);
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        int colorValue = MaterialYouUtil.getThemeColor(context, R.attr.textTitleColor);
        ssb.setSpan(new ForegroundColorSpan(colorValue), text.length() - rightS1.length(),
                text.length(), 33);
        textView.setText(ssb);
    }

    private void reportFaqShown() {
        DataAnalyticsMap map = buildAnalyticsMap();
        DataAnalyticsReporter.reportEventIntercept("",false, map);
    }

    private void reportFaqTrace() {
        DataAnalyticsMap map = buildAnalyticsMap();
        DataAnalyticsReporter.reportEventIntercept("",false, map);
    }

    /**
     * Returns null when nothing is bound. Otherwise the map holds searchType, the request id, the
     * total search id and the keyword.
     */
    private DataAnalyticsMap buildAnalyticsMap() {
        if (searchItem == null) {
            return null;
        }
        return DataAnalyticsMap.newInstance()
                .putKeyValue("searchType", String.valueOf(searchItem.getSourceType()))
                .putKeyValue("searchRequest_id", searchItem.getExtParam())
                .putTotalSearchId(getTotalSearchId())
                .putKeyValue("keyword", searchItem.getSearchText());
    }
}
