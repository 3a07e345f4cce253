package com.vivo.appstore.config.mode.jsondata;

import androidx.annotation.Keep;

/**
 * One app icon from the server config: its type (1 exquisite, 2 minimal), the icon URL, the time
 * window in which it applies, whether it is preloaded, and the local file path once downloaded.
 */
@Keep
public class AppIconConfig {
    public int iconType;
    public String icon;
    public String startTime;
    public String endTime;
    public boolean preload;
    public String path;
}
