/*
 * Binds the header that offers a corrected search word. The first correction from the result
 * entity is inserted into the header text, colored and made clickable. Each bind that shows a
 * correction also reports an event pairing the original keyword with it. Clicking the word passes
 * the root view and the stored correctWord to the item click listener set by the owner.
 */
package com.vivo.appstore.viewbinder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vivo.appstore.R;
import com.vivo.appstore.model.AppStoreItemFactory;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.SearchAppResultEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ColorUtils2;
import com.vivo.appstore.utils.CommonUtils;

import app.analytics4.DataAnalyticsReporter;

public class SearchResultHeaderBinder extends ItemViewBinder {
    private TextView textView;
    /**
     * The last correction shown, read by correctWordSpan at click time. It is not cleared when a
     * later bind has no correction.
     */
    private String correctWord;
    private AppStoreItemFactory.OnItemClickListener itemClickListener;

    public void setItemClickListener(AppStoreItemFactory.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface ClickCallback{
    }

    public SearchResultHeaderBinder(ViewGroup parent,String totalSearchId) {
        super(parent, R.layout.search_result_header_item);
        setTotalSearchId(totalSearchId);
    }

    @Override
    protected void initViews(View itemView) {
        textView = (TextView) findViewById(R.id.tv_header);
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        if (data == null || !(data instanceof SearchAppResultEntity)) {
            AppLog.logInfo("AppStore.SearchResultHeaderBinder", "obj is " + data);
            return;
        }
        SearchAppResultEntity entity = (SearchAppResultEntity) data;
        // A local shadows the field, so the field changes only when a non-empty correction exists.
        String correctWord = null;
        // 获取矫正词
        if (!CommonUtils.isListEmpty(entity.getCorrectWords())) {
            correctWord = entity.getCorrectWords().get(0);
        }
        // With no correction the method returns before setting any text or reporting anything.
        if (TextUtils.isEmpty(correctWord)) {
            return;
        }
        this.correctWord = correctWord;
        String originText = context.getResources().getString(R.string.search_result_header,
                correctWord);
        SpannableStringBuilder ssb = new SpannableStringBuilder(originText);
        // The span range starts at the first occurrence of the correction in the formatted text: a
        // 4-character word found at index 10 covers 10 to 14.
        int start = originText.indexOf(correctWord);
        AppLog.logDebugWithTag("AppStore.SearchResultHeaderBinder","start_index = " + start);
        int colorValue = ColorUtils2.getThemeAttrValue(context,
                R.attr.detail_btn_open_txt_color);
        // The color span and the click span share the same range. LinkMovementMethod is what lets
        // the ClickableSpan receive taps.
        ssb.setSpan(new ForegroundColorSpan(colorValue),
                start,
                start + correctWord.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // 设置文字可以点击
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // 设置文字可点击
        ssb.setSpan(correctWordSpan, start,
                start + correctWord.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(ssb);
        DataAnalyticsReporter.reportEventJump("", false,
                DataAnalyticsMap.newInstance()
                        .putSearchKeyword(entity.getOriginSearchWord())
                        .putKeyValue("rekeyword", correctWord)
                        .putTotalSearchId(getTotalSearchId()));
    }

    /**
     * Kept in a field, so one span object serves every bind. It reads correctWord when tapped and
     * forwards only when a listener has been set.
     */
    private ClickableSpan correctWordSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            AppLog.logDebugWithTag("AppStore.SearchResultHeaderBinder", "widget = " + widget
                    + " ,mOnItemClickListener " + null
                    + "mOnViewBinderItemClickListener" + itemClickListener);
            if (itemClickListener != null) {
                itemClickListener.onItemClick(rootView, correctWord);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // super applies the standard link paint first; only the underline is then switched
            // off.
            super.updateDrawState(ds);
            // 去掉下划线
            ds.setUnderlineText(false);
        }
    };
}
