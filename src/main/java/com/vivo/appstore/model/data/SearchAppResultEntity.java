/*
 * Holds one search response: returned apps keyed by string in a public map, prompt, sort parameter
 * and style list, keyword, original word, correction words, cache and recommend flags, a data
 * version and a raw trace string. getResultFirstPkg and isQueryGenreFuzzy are the only methods
 * that compute anything. getResultFirstPkg reads the package name of the first record held by the
 * base class. isQueryGenreFuzzy splits the trace string on '|' and compares its third field to a
 * fixed marker.
 */
package com.vivo.appstore.model.data;

import android.text.TextUtils;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchAppResultEntity extends AppSearchBaseEntity {
    private static final String TAG = "SearchAppResultEntity";
    /**
     * isQueryGenreFuzzy compares the trace string's third field to this exact value, brackets
     * included.
     */
    private static String QUERY_GENRE_FUZZY = "[3]"; //模糊搜索
    /**
     * Minimum number of '|'-separated fields needed before index 2 can be read.
     */
    private static int POS_MIN_LENGTH = 3; // 返回字段searchTraceData的过滤条件

    /**
     * Public and mutable, so code outside the class fills and reads it directly.
     */
    public Map<String, BaseAppInfo> mReturnAppInfoMap = new HashMap<>();
    private String mPrompt;
    private String mCurOrderParam;
    private String mKeyWord;
    private boolean mIsCache;//用于从缓存中读取数据
    private boolean mRecommend;//搜索无结果推荐
    private List<String> mOrderStyles;// 排序样式集合
    private List<String> mCorrectWords;//纠错词
    private String mOriginSearchWord;//原始搜索词
    private String mSearchTraceData;//searchTraceData关键字
    private int mDataVersion;

    /**
     * Reports whether any correction words are present, using GeneralUtils.isListEmpty to decide.
     */
    public boolean checkCorrectWords() {
        return !GeneralUtils.isListEmpty(mCorrectWords);
    }

    public List<String> getCorrectWords() {
        return mCorrectWords;
    }

    public String getCurOrderParam() {
        return mCurOrderParam;
    }

    public int getDataVersion() {
        return mDataVersion;
    }

    public String getKeyWord() {
        return mKeyWord;
    }

    public List<String> getOrderStyles() {
        return mOrderStyles;
    }

    public String getOriginSearchWord() {
        return mOriginSearchWord;
    }

    public String getPrompt() {
        return mPrompt;
    }

    /**
     * Returns null when there is no first record or that record has no app info. Otherwise it
     * returns the app's package name, which may itself be null.
     */
    public String getResultFirstPkg() {
        SearchAppResultInfo searchAppResultInfo = this.getFirstRecord();
        if (searchAppResultInfo != null) {
            BaseAppInfo appInfo = searchAppResultInfo.getAppInfo();
            if (appInfo != null) {
                return appInfo.getAppPkgName();
            }
        }
        return null;
    }

    public boolean isCache() {
        return mIsCache;
    }

    public boolean isQueryGenreFuzzy() {
        if (TextUtils.isEmpty(mSearchTraceData)) {
            return false;
        }
        // split takes a regex, so the pipe must be escaped. String.split drops trailing empty
        // fields: "a|b|" gives two parts and the method returns false. "a|b|x|c" gives four parts,
        // and the field compared is "x".
        String[] listTraceData = mSearchTraceData.split("\\|");
        // length >= 3的时候返回queryGenre
        if (listTraceData.length >= POS_MIN_LENGTH) {
            String queryGenre = listTraceData[2];
            AppLog.logDebugObjects(TAG, "queryGenre = ", queryGenre);
            // Exact, case-sensitive match, so a field with extra spaces or different bracketing
            // does not count.
            return QUERY_GENRE_FUZZY.equals(queryGenre);
        }
        return false;
    }

    public boolean isRecommend() {
        return mRecommend;
    }

    public void setCorrectWords(List<String> correctWords) {
        mCorrectWords = correctWords;
    }

    public void setCurOrderParam(String curOrderParam) {
        this.mCurOrderParam = curOrderParam;
    }

    public void setDataVersion(int dataVersion) {
        mDataVersion = dataVersion;
    }

    public void setIsCache(boolean isCache) {
        mIsCache = isCache;
    }

    public void setKeyWord(String keyWord) {
        this.mKeyWord = keyWord;
    }

    public void setOrderStyles(List<String> orderStyles) {
        this.mOrderStyles = orderStyles;
    }

    public void setOriginSearchWord(String originSearchWord) {
        mOriginSearchWord = originSearchWord;
    }

    public void setPrompt(String prompt) {
        this.mPrompt = prompt;
    }

    public void setRecommend(boolean recommend) {
        mRecommend = recommend;
    }

    public void setSearchTraceData(String traceData) {
        mSearchTraceData = traceData;
    }
}
