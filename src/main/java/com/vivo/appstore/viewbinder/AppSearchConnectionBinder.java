/*
 * Binds one association-word row of the search suggestions list to a SearchAppResultInfo whose
 * item info is a SearchConnectionWordInfo. bindData stores both objects, shows the word with every
 * case-insensitive match of the typed search text in a highlight colour, and picks the row icon
 * from the load state. getExposureEvent builds its analytics payload from those stored objects, so
 * it relies on bindData having stored a result and its association info first. The clear button
 * built in initViews passes the same stored result to AppSearchActivity.
 */
package com.vivo.appstore.viewbinder;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.R;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.SearchAppResultInfo;
import com.vivo.appstore.model.data.SearchConnectionWordInfo;
import com.vivo.appstore.search.AppSearchActivity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ColorUtils2;
import com.vivo.appstore.utils.MaterialYouUtil;
import com.vivo.appstore.utils.ToolbarIconHelper;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics4.DataAnalyticsReporter;
import app.prefs.AppSettingHelper;

/**
 * 搜索页关联词binder
 */
public class AppSearchConnectionBinder extends ItemViewBinder {
    private SearchAppResultInfo mSearchAppInfo;
    private SearchConnectionWordInfo mAssocInfo;
    private TextView mWordText;
    private ImageView mIcon;
    private ImageView mCorrectWordClear;

    public AppSearchConnectionBinder(ViewGroup parent, int itemTypeId) {
        super(parent, itemTypeId);
    }

    @Override
    public TraceEvent getExposureEvent() {
        String wordList = "";
        try {
            JSONObject json = new JSONObject();
            // The three values go into one JSON object whose string becomes the wordlist entry; if
            // building it throws, wordlist stays an empty string and the event is still created.
            json.put("assoc_word", mAssocInfo.getConnectionWord());
            // Position is reported one-based, so an item at position 0 is sent as 1.
            json.put("position", mAssocInfo.getPosition() + 1);
            json.put("data_nt", mSearchAppInfo.isCached() ? "1" : "0");
            wordList = json.toString();
        } catch (JSONException e) {
            AppLog.logError("AppStore.AppSearchConnectionBinder", e.getMessage());
        }
        DataAnalyticsMap analyticsMap = DataAnalyticsMap.newInstance()
                .putKeyValue("pos", mSearchAppInfo.getSubTitle())
                .putTotalSearchId(getTotalSearchId())
                .putKeyValue("wordlist", wordList)
                .putKeyValue("keyword", mSearchAppInfo.getSearchText())
                .putKeyValue("searchRequest_id", mSearchAppInfo.getTraceId());
        return DataAnalyticsReporter.createTraceEvent("", mSearchAppInfo.getAppInfo(), analyticsMap, false);
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        // A null or non-result object is logged and skipped, leaving the views showing whatever
        // the previous binding set.
        if (data == null || !(data instanceof SearchAppResultInfo)) {
            AppLog.logDebugWithTag("AppStore.AppSearchConnectionBinder", "obj is null or incorrect ! " + data);
            return;
        }
        mSearchAppInfo = (SearchAppResultInfo) data;
        mAssocInfo = mSearchAppInfo.getItemInfo();
        if (mAssocInfo == null || !mAssocInfo.hasConnectionWord()) {
            AppLog.logError("AppStore.AppSearchConnectionBinder", "obj info data check is false!");
            return;
        }
        // The plain word is set before any checks below, so every later early return still leaves
        // the unhighlighted word on screen.
        mWordText.setText(mAssocInfo.getConnectionWord());
        if (TextUtils.isEmpty(mAssocInfo.getConnectionWord())) {
            return;
        }
        String word = mAssocInfo.getConnectionWord();
        String keyWord = mSearchAppInfo.getSearchText();
        // An empty search text must stop here, because indexOf of an empty string matches at 0 and
        // would keep the highlight loop below from ever ending.
        if (TextUtils.isEmpty(word) || TextUtils.isEmpty(keyWord)) {
            return;
        }
        SpannableString spannableString = new SpannableString(word);
        String tempWord = word.toLowerCase();
        String tempKeyWord = keyWord.toLowerCase();
        int textColor = ColorUtils2.getThemeAttrValue(context, R.attr.second_text_color_v13);
        int highlightColor = (MaterialYouUtil.getThemeColor(context, R.attr.material_p40));
        mWordText.setTextColor(textColor);
        // index is relative to the shrinking tempWord, while lastIndex counts how many characters
        // of the original word have already been cut off.
        int index;
        int lastIndex = 0;
        // 高亮关联词中所有与搜索词匹配的片段
        while ((index = tempWord.indexOf(tempKeyWord)) > -1) {
            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(highlightColor);
            spannableString.setSpan(foregroundSpan, index + lastIndex, index + lastIndex + tempKeyWord.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tempWord = tempWord.substring(index + tempKeyWord.length());
            lastIndex += index + tempKeyWord.length();
        }
        // The fallback icon is either a tinted toolbar icon or a plain drawable, depending on the
        // FOS icon setting.
        Drawable correct = AppSettingHelper.isFosIconEnabled() ?
                ToolbarIconHelper.INSTANCE.getTintedIcon(context, 0xf21) :
                ColorUtils2.getDrawableById(2131231113);
        // When loading has finished, a different tinted icon replaces the fallback.
        mIcon.setImageDrawable(mSearchAppInfo.isLoadFinished() ?
                ToolbarIconHelper.INSTANCE.getTintedIcon(context, 0xf35) : correct);
        mWordText.setText(spannableString);
    }

    @Override
    protected void initViews(View itemView) {
        mWordText = (TextView) findViewById(R.id.search_connection_word);
        mIcon = (ImageView) findViewById(R.id.search_connection_icon);
        mCorrectWordClear = (ImageView) findViewById(R.id.connection_clear_button);
        mCorrectWordClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored when the row is not hosted by AppSearchActivity or when no
                // association info has been bound yet.
                if (!(context instanceof AppSearchActivity) || mAssocInfo == null) {
                    return;
                }
                ((AppSearchActivity) context).onCorrectWordClicked(mSearchAppInfo);
            }
        });
    }
}
