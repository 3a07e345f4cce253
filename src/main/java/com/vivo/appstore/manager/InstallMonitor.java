package com.vivo.appstore.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import download.DownloadStatusManager;

/**
 * Hands the packages' status changes from PackageStatusManager to install status listeners:
 * status 2 (installing) is an install start; every change is passed with its status and type.
 */
public final class InstallMonitor {
    private static final int STATUS_INSTALLING = 2;

    private static class Holder {
        private static final InstallMonitor INSTANCE = new InstallMonitor();
    }

    /** PackageStatusManager holds its listeners weakly, so the bridges are kept here. */
    private final List<PackageStatusManager.PackageStatusListener> bridges = new CopyOnWriteArrayList<>();

    private InstallMonitor() {
    }

    public static InstallMonitor getInstance() {
        return Holder.INSTANCE;
    }

    public void addInstallStatusListener(final DownloadStatusManager.InstallStatusListener listener) {
        if (listener == null) {
            return;
        }
        PackageStatusManager.PackageStatusListener bridge = new PackageStatusManager.PackageStatusListener() {
            @Override
            public void onPackageEvent(String packageName) {
            }

            @Override
            public void onTaskProgress(String packageName, int status, int type) {
                if (status == STATUS_INSTALLING) {
                    listener.onInstallStarted(packageName);
                }
                listener.onInstallStatusChanged(packageName, status, type);
            }
        };
        bridges.add(bridge);
        PackageStatusManager.getInstance().addListener(bridge);
    }
}
