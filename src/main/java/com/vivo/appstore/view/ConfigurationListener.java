package com.vivo.appstore.view;

import android.content.res.Configuration;

/** A part of a page (block, dialog) that follows screen configuration changes. */
public interface ConfigurationListener {
    void onConfigurationChanged(Configuration configuration);
}
