/*
 * Int view ids; vsnackbar_text and vsnackbar_action locate the message TextView and action Button
 * in build().
 */
package com.torviria.widget.snackbar;

public final class R$id {
    public static final int fade = 2131296807;
    public static final int slide = 2131297716;
    public static final int vsnackbar_action = 2131298146;
    public static final int vsnackbar_text = 2131298147;

    private R$id() {
    }
}
