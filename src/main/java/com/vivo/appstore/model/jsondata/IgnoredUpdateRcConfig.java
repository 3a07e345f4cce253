/*
 * Final config bean with content and button texts that default to empty strings and two integers,
 * recallNum defaulting to 3 and recallSwitch to 1; every field has a plain getter and setter.
 */
package com.vivo.appstore.model.jsondata;

public final class IgnoredUpdateRcConfig {
    private String contentText = "";
    private String buttonText = "";
    private int recallNum = 3;
    private int recallSwitch = 1;

    public final String getContentText() {
        return contentText;
    }

    /**
     * Setters store any value, including null, without checks.
     */
    public final void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public final String getButtonText() {
        return buttonText;
    }

    public final void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public final int getRecallNum() {
        return recallNum;
    }

    public final void setRecallNum(int recallNum) {
        this.recallNum = recallNum;
    }

    public final int getRecallSwitch() {
        return recallSwitch;
    }

    public final void setRecallSwitch(int recallSwitch) {
        this.recallSwitch = recallSwitch;
    }
}
