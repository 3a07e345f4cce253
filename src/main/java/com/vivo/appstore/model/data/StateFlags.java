package com.vivo.appstore.model.data;

/**
 * Plain mutable holder. All flags start false and text starts null.
 */
public class StateFlags {
    public boolean enabled;
    public boolean checked;
    public boolean selected;
    public boolean visible;
    public String text;
}
