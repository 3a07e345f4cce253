/*
 * Bridges the download library's auto-download hook to network handling: each autoExecute call has
 * a DownloadNetDealer, built once from the app context, process the current network.
 */
package com.vivo.appstore.download.auto;

import app.config.AppContext;
import com.vivo.ic.dm.AutoDownloadInterface;
import com.vivo.ic.dm.network.DownloadNetChangeInterface;

public class AutoDownloadExecutor implements AutoDownloadInterface {
    private DownloadNetChangeInterface netChangeDealer;
    public AutoDownloadExecutor() {
        netChangeDealer = new DownloadNetDealer(AppContext.getInstance().getContext());
    }

    @Override
    public int autoExecute() {
        netChangeDealer.handleNetChange();
        // Returns 0 whatever the dealer's handleNetChange returns.
        return 0;
    }
}
