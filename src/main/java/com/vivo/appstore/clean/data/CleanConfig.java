package com.vivo.appstore.clean.data;

/**
 * The local texts, icon and channel of a notice scene, used where the server sends no texts of
 * its own. These notices use the plain style (0), no large icon, no button text and jump type 0
 * (the notice's own page).
 */
public class CleanConfig {
    private final int titleRes;
    private final int contentRes;
    private final int iconRes;
    private final String channel;

    public CleanConfig(int titleRes, int contentRes, int iconRes, String channel) {
        this.titleRes = titleRes;
        this.contentRes = contentRes;
        this.iconRes = iconRes;
        this.channel = channel;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getContentRes() {
        return contentRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getChannel() {
        return channel;
    }

    public int getStyle() {
        return 0;
    }

    public int getLargeIconRes() {
        return 0;
    }

    public String getButtonText() {
        return null;
    }

    public int getJumpType() {
        return 0;
    }
}
