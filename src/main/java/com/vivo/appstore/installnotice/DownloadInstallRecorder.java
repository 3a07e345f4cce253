package com.vivo.appstore.installnotice;

import com.vivo.appstore.model.data.BaseAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the apps the store downloaded and installed until the download-install notice is
 * dismissed (NotificationReceiver then calls clear), so one notice counts them all.
 */
public final class DownloadInstallRecorder {
    private static final List<BaseAppInfo> APPS = new ArrayList<>();

    private DownloadInstallRecorder() {
    }

    public static DownloadInstallRecord record(BaseAppInfo info) {
        synchronized (APPS) {
            DownloadInstallRecord.add(APPS, info);
            return new DownloadInstallRecord(APPS);
        }
    }

    public static void clear() {
        synchronized (APPS) {
            APPS.clear();
        }
    }
}
