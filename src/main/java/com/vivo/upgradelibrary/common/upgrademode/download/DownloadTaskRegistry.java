package com.vivo.upgradelibrary.common.upgrademode.download;

import java.util.HashMap;
import java.util.Map;

/** The download of each package, by package name; callers lock on the registry. */
public final class DownloadTaskRegistry {
    public final Map<String, DownloadTaskBase> tasks = new HashMap<>();
}
