package com.vivo.mediabase.trace;

import android.text.TextUtils;

import com.vivo.mediabase.LogEx;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records, per playback key, the path a playback took through the media stack (a chain of short
 * step marks such as "s_rv" and "s_fi"), for the play report. Keeps the most recent keys only.
 */
public final class TraceManager {
    private static final String TAG = "TraceManager";
    private static final int MAX_KEYS = 32;
    private static final int MAX_PATH_LENGTH = 512;
    private static final TraceManager INSTANCE = new TraceManager();

    private final Map<String, StringBuilder> paths = new LinkedHashMap<String, StringBuilder>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, StringBuilder> eldest) {
            return size() > MAX_KEYS;
        }
    };

    private TraceManager() {
    }

    public static TraceManager getInstance() {
        return INSTANCE;
    }

    /** Appends step to the path of key; an empty key or step is ignored. */
    public synchronized void addPlaybackPathTrace(String key, String step) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(step)) {
            return;
        }
        StringBuilder path = paths.get(key);
        if (path == null) {
            path = new StringBuilder();
            paths.put(key, path);
        }
        if (path.length() + step.length() + 1 > MAX_PATH_LENGTH) {
            return;
        }
        if (path.length() > 0) {
            path.append('>');
        }
        path.append(step);
        LogEx.d(TAG, key + " " + path);
    }
}
