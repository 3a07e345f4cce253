package com.vivo.upgradelibrary.common.upgrademode.download;

/** Holds the running downloads. */
public final class DownloadRegistryHolder {
    public static final DownloadTaskRegistry registry = new DownloadTaskRegistry();

    private DownloadRegistryHolder() {
    }
}
