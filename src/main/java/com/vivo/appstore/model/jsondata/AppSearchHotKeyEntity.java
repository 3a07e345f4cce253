/*
 * Wraps a search hot-word response: a code, a message, a result flag, the raw response text and a
 * nested SearchRecommendWords value. Both the value getter and the hot-word list getter substitute
 * empty objects for null, so callers can chain reads such as getValue().getHotWords().size()
 * without null checks.
 */
package com.vivo.appstore.model.jsondata;

import java.util.ArrayList;
import java.util.List;

public class AppSearchHotKeyEntity {
    private String code;
    private String msg;
    private boolean result;
    private SearchRecommendWords value;
    private String rawData;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getRawData() {
        return rawData;
    }

    public SearchRecommendWords getValue() {
        // When value is null, a new empty instance is built on each call and is not stored, so
        // anything written into that instance is lost on the next call.
        return value == null ? new SearchRecommendWords() : value;
    }

    public boolean isResult() {
        return result;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setValue(SearchRecommendWords value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "AppSearchHotKeyEntity{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", result=" + result +
                ", value=" + value +
                ", rawData='" + rawData + '\'' +
                '}';
    }

    /**
     * This is a non-static inner class, so each instance is bound to an enclosing
     * AppSearchHotKeyEntity; getValue can create one only because it runs inside the outer
     * instance.
     */
    public class SearchRecommendWords {
        /**
         * The carousel has a getter but no setter here, so it stays null unless it is filled by
         * other means.
         */
        private SearchCarouselInfo carousel;
        private List<HotKeyInfo> hotWords;

        private String hotTitle;


        public SearchCarouselInfo getCarousel() {
            return carousel;
        }

        public String getHotTitle() {
            return hotTitle;
        }

        public List<HotKeyInfo> getHotWords() {
            // A null list yields a fresh empty ArrayList that is not kept, so adding to the
            // returned list does not change this object.
            return hotWords == null ? new ArrayList<>() : hotWords;
        }

        public void setHotTitle(String hotTitle) {
            this.hotTitle = hotTitle;
        }

        public void setHotWords(List<HotKeyInfo> hotWords) {
            this.hotWords = hotWords;
        }

        @Override
        public String toString() {
            return "HotWords{" + "hotWords=" + hotWords + "hotTitle=" + hotTitle + "}";
        }
    }
}
