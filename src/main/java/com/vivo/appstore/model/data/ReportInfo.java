package com.vivo.appstore.model.data;

/**
 * Fields are package-private, so classes in this package can read and write them directly,
 * bypassing the setters.
 */
public class ReportInfo {
    String key;
    long timeValue;
    String title;
    String content;
    long lengthValue;
    String remark;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getLengthValue() {
        return lengthValue;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Setters store values as given, with no checks. Unset strings stay null and unset numbers
     * stay 0.
     */
    public void setKey(String value) {
        key = value;
    }

    public void setTimeValue(long value) {
        timeValue = value;
    }

    public void setTitle(String value) {
        title = value;
    }

    public void setContent(String value) {
        content = value;
    }

    public void setLengthValue(long value) {
        lengthValue = value;
    }

    public void setRemark(String value) {
        remark = value;
    }
}
