package com.vivo.appstore.core;

import app.config.AppContext;

/**
 * The application context holder under the name the download threads and list holders use; it is
 * app.config.AppContext, set when the application starts.
 */
public final class AppCore {
    private AppCore() {
    }

    public static AppContext getInstance() {
        return AppContext.getInstance();
    }
}
