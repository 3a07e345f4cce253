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
    /** Download list header: hide the row, show the progress switch, progress currently hidden. */
    public boolean hidden;
    public boolean showSwitch;
    public boolean processHidden;
    /** Download list group rows: the group is unfolded, its button shows, the button reads
     * "continue" (else "pause"), and every task of the list is finished. */
    public boolean expanded;
    public boolean showButton;
    public boolean buttonTextContinue;
    public boolean allFinished;
}
