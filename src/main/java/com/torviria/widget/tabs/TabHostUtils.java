package com.torviria.widget.tabs;

public final class TabHostUtils {
    public static void addCallback(TabHost2 host, TabHost2.TabHostCallback callback) {
    }

    /**
     * Always returns 0, whatever state the host is in.
     */
    public static int getSelectedIndex(TabHost2 host) {
        return 0;
    }
}
