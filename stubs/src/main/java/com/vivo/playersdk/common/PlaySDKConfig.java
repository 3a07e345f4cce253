/* Stand-in for the vendor video player SDK (com.vivo.playersdk), which no registry serves. Only the members the app calls; playback hands on to android.media.MediaPlayer. */
package com.vivo.playersdk.common;

import android.content.Context;

public final class PlaySDKConfig {
    private static final PlaySDKConfig INSTANCE = new PlaySDKConfig();
    private Context context;

    private PlaySDKConfig() {
    }

    public static PlaySDKConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (context != null && this.context == null) {
            this.context = context.getApplicationContext();
        }
    }

    public Context getContext() {
        return context;
    }
}
