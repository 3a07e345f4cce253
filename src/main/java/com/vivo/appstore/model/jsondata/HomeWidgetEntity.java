/*
 * Response bean for a home widget: code, message and result flag wrap a ValueBean describing the
 * widget's content, validity window, pendant and tracking data. ValueBean adds non-standard
 * tracking data: an SSP info object created lazily on first read and a list of track URLs. Other
 * accessors store and return references as given.
 */
package com.vivo.appstore.model.jsondata;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.vivo.appstore.model.data.SSPInfo;
import com.vivo.appstore.model.data.TrackUrlDtoInfo;

import java.io.Serializable;
import java.util.List;

public class HomeWidgetEntity implements Serializable {

    /**
     * code is a string, not a number, so compare it with equals.
     */
    private String code;
    private boolean result;
    private String msg;
    private ValueBean value;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ValueBean getValue() {
        return value;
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

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setValue(ValueBean value) {
        this.value = value;
    }

    /**
     * Keep marks ValueBean for retention when the build shrinks or renames code, so name-based
     * mapping of its fields keeps working.
     */
    @Keep
    public static class ValueBean extends BaseDetailJumpInfo {
        private String algBuried;
        private String cleanupImg;
        private int effectiveStatus;
        public String icon;
        public String packageName;
        public String title;
        private int id;
        private String link;
        private String pendantImg;
        private String pendantUrl;
        private String trackParam;
        /**
         * Validity dates are kept as raw strings; this class never parses them.
         */
        private String validDateEnd;
        private String validDateStart;

        /**
         * May stay null until getNonStandardSSPInfo is first called.
         */
        private SSPInfo mNonStandardSSPInfo;
        private List<TrackUrlDtoInfo> nonStandardTrackUrls;

        public String getAlgBuried() {
            return algBuried;
        }

        public String getCleanupImg() {
            return cleanupImg;
        }

        public int getEffectiveStatus() {
            return effectiveStatus;
        }

        public int getId() {
            return id;
        }

        public String getLink() {
            return link;
        }

        /**
         * Lazy creation makes the result non-null as NonNull promises; the new empty SSPInfo is
         * stored, so later calls return the same instance and edits to it persist.
         */
        @NonNull
        public SSPInfo getNonStandardSSPInfo() {
            if (mNonStandardSSPInfo == null) {
                mNonStandardSSPInfo = new SSPInfo();
            }
            return mNonStandardSSPInfo;
        }

        /**
         * Unlike the SSP info, this list is returned as stored and may be null.
         */
        public List<TrackUrlDtoInfo> getNonStandardTrackUrls() {
            return nonStandardTrackUrls;
        }

        public String getPendantImg() {
            return pendantImg;
        }

        public String getPendantUrl() {
            return pendantUrl;
        }

        public String getTrackParam() {
            return trackParam;
        }

        public String getValidDateEnd() {
            return validDateEnd;
        }

        public String getValidDateStart() {
            return validDateStart;
        }

        public void setAlgBuried(String algBuried) {
            this.algBuried = algBuried;
        }

        public void setEffectiveStatus(int effectiveStatus) {
            this.effectiveStatus = effectiveStatus;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setNonStandardTrackUrls(List<TrackUrlDtoInfo> nonStandardTrackUrls) {
            this.nonStandardTrackUrls = nonStandardTrackUrls;
        }

        public void setPendantImg(String pendantImg) {
            this.pendantImg = pendantImg;
        }

        public void setPendantUrl(String pendantUrl) {
            this.pendantUrl = pendantUrl;
        }

        public void setTrackParam(String trackParam) {
            this.trackParam = trackParam;
        }

        public void setValidDateEnd(String validDateEnd) {
            this.validDateEnd = validDateEnd;
        }

        public void setValidDateStart(String validDateStart) {
            this.validDateStart = validDateStart;
        }
    }
}
