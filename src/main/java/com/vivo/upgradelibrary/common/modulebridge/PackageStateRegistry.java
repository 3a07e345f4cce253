package com.vivo.upgradelibrary.common.modulebridge;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/** The upgrade state of each package, by package name. */
public final class PackageStateRegistry {
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    public final ConcurrentHashMap<String, DownloadState> states = new ConcurrentHashMap<>();

    public DownloadState getOrCreate(String packageName) {
        DownloadState state = states.get(packageName);
        if (state == null) {
            state = new DownloadState();
            DownloadState old = states.putIfAbsent(packageName, state);
            if (old != null) {
                state = old;
            }
        }
        initialized.set(true);
        return state;
    }

    public void setState(String packageName, int status) {
        if (packageName == null) {
            return;
        }
        DownloadState state = getOrCreate(packageName);
        state.status.set(status);
        state.downloading.set(status == 50);
    }
}
