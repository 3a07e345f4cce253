package com.vivo.ic.crashcollector.reflectupgrade;

import com.vivo.ic.crashcollector.model.UpgradeCallbackHandler;

/**
 * The crash SDK's way into the app's upgrade library, whose API differs between library
 * versions; each subclass drives one version through reflection.
 */
public abstract class UpgradeBridge {
    /** Asks the library for a newer version; the answer goes to handler. */
    public abstract void startQuery(UpgradeCallbackHandler handler);

    /** Starts the download of the version that a query returned. */
    public abstract void notifyDownloadProgress(Object updateInfo);

    public abstract void stopQuery();

    /** The query answer's stat field, 0 when it cannot be read. */
    public abstract int getUpgradeStat(Object updateInfo);
}
