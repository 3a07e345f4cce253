package com.vivo.appstore.model.jsondata;

import java.util.List;

/**
 * The popup-activity response: the envelope's result flag and the popups of its value.
 */
public class PopupActInfoEntity {
    private boolean result;
    private List<PopupActInfo> value;

    public boolean isResult() {
        return result;
    }

    public List<PopupActInfo> getValue() {
        return value;
    }
}
