/*
 * Holds the search carousel entries as a list of items kept by the ListArrange base, together with
 * the raw text they came from. Each item is fixed once constructed. It carries a word, a separate
 * request word, trace data, a package name and two integer codes for icon type and recommend type.
 */
package com.vivo.appstore.model.data;

import java.io.Serializable;

public class SearchCarouselWordEntity extends ListArrange<SearchCarouselWordEntity.SearchCarouselItem> {
    /**
     * Raw text kept next to the parsed items; only its accessors touch it.
     */
    private String mRawData;

    public String getRawData() {
        return mRawData;
    }

    public void setRawData(String rawData) {
        this.mRawData = rawData;
    }

    @Override
    public String toString() {
        // Adds a prefix to the base class text, so the items appear only as far as
        // ListArrange.toString prints them.
        return "SearchCarouselWordEntity " + super.toString();
    }

    /**
     * Fields are set only in the constructor and there are no setters, so an item cannot change
     * after creation.
     */
    public static class SearchCarouselItem implements Serializable {
        private String mWord;
        private String mRequestWord;
        private String mTraceData;
        private String mPackageName;
        private int mIconType;
        private int mRecommendType;

        /**
         * Argument order matters: requestKeyWord fills mRequestWord, and the two ints come last,
         * icon type first and recommend type second.
         */
        public SearchCarouselItem(String word, String requestKeyWord, String traceData, String packageName,
                                  int iconType, int recommendType) {
            mWord = word;
            mRequestWord = requestKeyWord;
            mTraceData = traceData;
            mPackageName = packageName;
            mIconType = iconType;
            mRecommendType = recommendType;
        }

        public int getIconType() {
            return mIconType;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public int getRecommendType() {
            return mRecommendType;
        }

        public String getRequestWord() {
            return mRequestWord;
        }

        public String getTraceData() {
            return mTraceData;
        }

        public String getWord() {
            return mWord;
        }

        @Override
        public String toString() {
            return "SearchCarouselItem{" +
                    "mWord='" + mWord + '\'' +
                    ", mRequestWord='" + mRequestWord + '\'' +
                    ", mTraceData='" + mTraceData + '\'' +
                    ", mPackageName='" + mPackageName + '\'' +
                    ", mIconType=" + mIconType +
                    ", mRecommendType=" + mRecommendType +
                    '}';
        }
    }
}
