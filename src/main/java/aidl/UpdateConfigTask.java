/*
 * Holds a config update until the manager is connected, then passes the held config string to the
 * remote service's setKey. Any RemoteException is logged.
 */
package aidl;

import android.os.RemoteException;

import com.vivo.appstore.utils.AppLog;

class UpdateConfigTask extends BaseAidlCenter.ConnectCallback {

    final ChannelInterceptorsManager manager;
    final String config;

    UpdateConfigTask(ChannelInterceptorsManager manager, String config) {
        this.manager = manager;
        this.config = config;
    }

    @Override
    public void onConnected() {
        try {
            manager.remoteService.setKey(config);
        } catch (RemoteException e) {
            AppLog.logErrorException("channelInterceptorsManager", "updateConfig: ", e);
        }
    }
}
