package com.vivo.analytics.reportconfig;

import android.content.Context;

import com.vivo.analytics.config.Config;

/**
 * Something whose params follow the SDK's global Config: told each time that config changes.
 */
public interface ParamsSource {
    void onConfigUpdate(Context context, Config config);
}
