package com.torviria.widget.tabs;

public final class TabHostUtils {
    public static void addCallback(TabHost2 host, TabHost2.TabHostCallback callback) {
    }

    /**
     * The host's laid-out height, or 0 when the host is no view or not laid out yet.
     */
    public static int getTabLayoutHeight(TabHost2 host) {
        return host instanceof android.view.View ? ((android.view.View) host).getHeight() : 0;
    }

    /**
     * Always returns 0, whatever state the host is in.
     */
    public static int getSelectedIndex(TabHost2 host) {
        return 0;
    }
}
