package com.vivo.appstore.installnotice;

import android.content.Context;

import com.vivo.appstore.model.data.BaseAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the apps the store updated until the update-install notice is dismissed
 * (NotificationReceiver then calls clear).
 */
public final class UpdateInstallRecorder {
    private static final List<BaseAppInfo> APPS = new ArrayList<>();

    private UpdateInstallRecorder() {
    }

    public static UpdateInstallRecord record(Context context, BaseAppInfo info) {
        synchronized (APPS) {
            DownloadInstallRecord.add(APPS, info);
            return new UpdateInstallRecord(APPS);
        }
    }

    public static void clear() {
        synchronized (APPS) {
            APPS.clear();
        }
    }
}
