/*
 * Holds the three texts of a set-default popup: its title, its description and the label of its
 * tick option.
 */
package com.vivo.appstore.model.jsondata;

public final class StoreSetDefaultEntity {
    /**
     * Each text starts as an empty string, so the getters return "" rather than null unless a
     * setter was given null.
     */
    private String tickOptionText = "";
    private String popupTitleText = "";
    private String popupDescText = "";

    public final String getPopupDescText() {
        return this.popupDescText;
    }

    public final String getPopupTitleText() {
        return this.popupTitleText;
    }

    public final String getTickOptionText() {
        return this.tickOptionText;
    }

    public final void setPopupDescText(String popupDescText) {
        this.popupDescText = popupDescText;
    }

    public final void setPopupTitleText(String popupTitleText) {
        this.popupTitleText = popupTitleText;
    }

    public final void setTickOptionText(String tickOptionText) {
        this.tickOptionText = tickOptionText;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so an empty text shows as ''.
        return "StoreSetDefaultEntity{tickOptionText='" + tickOptionText + '\'' + ", " +
                "popupTitleText='" + popupTitleText + '\'' + ", " + "popupDescText='" +
                popupDescText + '\'' + '}';
    }
}
