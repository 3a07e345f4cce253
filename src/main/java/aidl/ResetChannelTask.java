/*
 * Holds a bulk replace until the manager is connected, then passes the whole held bean list to
 * setInterceptors on the manager's remote proxy. A RemoteException is only logged.
 */
package aidl;

import android.os.RemoteException;

import com.vivo.appstore.utils.AppLog;

import java.util.List;

class ResetChannelTask extends BaseAidlCenter.ConnectCallback {

    final ChannelInterceptorsManager manager;
    final List beans;

    ResetChannelTask(ChannelInterceptorsManager manager, List beans) {
        this.manager = manager;
        this.beans = beans;
    }

    @Override
    public void onConnected() {
        try {
            manager.remoteService.setInterceptors(beans);
        } catch (RemoteException e) {
            AppLog.logErrorException("channelInterceptorsManager", "resetChannelInfo: ", e);
        }
    }
}
