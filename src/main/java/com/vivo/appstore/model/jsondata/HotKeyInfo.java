/*
 * Holds one search hot word: display and request text, package, trace data, icon and recommend
 * types, a list position and a hot level. isAppWord reads the s_ht query parameter from the trace
 * data and treats the value "2" as an app word; isHotKey checks that hotLevel equals 1.
 */
package com.vivo.appstore.model.jsondata;

import com.vivo.appstore.utils.RequestLogger;
import com.vivo.appstore.utils.StringUtil;

public class HotKeyInfo {
    private static final String WORD_TYPE_APP = "2";
    private static final String HOT_WORD_TYPE = "s_ht";
    private static final int HOT_KEY_VALUE = 1; // 热词

    private String word;
    private String requestWord;
    /**
     * hotLevel has no setter and both constructors leave it 0, so isHotKey is false unless parsing
     * fills the field.
     */
    private int hotLevel;
    private String packageName;
    private String sTraceData;
    private int iconType;
    private int recommendType;
    /**
     * Left out of both constructors; stays 0 until setPosition is called.
     */
    private int mPosition;

    /**
     * Leaves every field null or 0 for the setters to fill.
     */
    public HotKeyInfo() {
    }

    /**
     * Sets six fields; hotLevel and mPosition stay 0.
     */
    public HotKeyInfo(String word, String requestWord, String packageName, String sTraceData, int iconType, int recommendType) {
        this.word = word;
        this.requestWord = requestWord;
        this.packageName = packageName;
        this.sTraceData = sTraceData;
        this.iconType = iconType;
        this.recommendType = recommendType;
    }

    /**
     * Delegates to StringUtil.getQueryParamValue with the s_ht key; isAppWord guards against a
     * null result.
     */
    public static String getWordType(String traceData){
        return StringUtil.getQueryParamValue(traceData, HOT_WORD_TYPE);
    }

    public int getIconType() {
        return iconType;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPosition() {
        return mPosition;
    }

    public int getRecommendType() {
        return recommendType;
    }

    public String getRequestWord() {
        return requestWord;
    }

    public String getTraceData() {
        return sTraceData;
    }

    public String getWord() {
        return word;
    }

    public boolean isAppWord() {
        // Logs the trace data and key on every call, before parsing.
        RequestLogger.INSTANCE.log("isAppWord sTraceData:", sTraceData, ", key:" + HOT_WORD_TYPE);
        String wordType = getWordType(sTraceData);
        // An extracted value of "2" gives true; "02", an empty string or null give false.
        return wordType != null && wordType.equals(WORD_TYPE_APP);
    }

    public boolean isHotKey() {
        return hotLevel == HOT_KEY_VALUE;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public void setRecommendType(int recommendType) {
        this.recommendType = recommendType;
    }

    public void setRequestWord(String requestWord) {
        this.requestWord = requestWord;
    }

    public void setTraceData(String traceData) {
        this.sTraceData = traceData;
    }

    public void setWord(String word) {
        this.word = word;
    }

    @Override
    public String toString() {
        return "HotKeyInfo{" +
                "word='" + word + '\'' +
                ", requestWord='" + requestWord + '\'' +
                ", hotLevel=" + hotLevel +
                ", packageName='" + packageName + '\'' +
                ", sTraceData='" + sTraceData + '\'' +
                ", iconType=" + iconType +
                ", recommendType=" + recommendType +
                ", mPosition=" + mPosition +
                '}';
    }
}
