/*
 * Holds an add request until the manager's service connection comes up, then sends the single held
 * bean to the remote interceptor service. A RemoteException is logged rather than thrown.
 */
package aidl;

import android.os.RemoteException;

import com.vivo.appstore.utils.AppLog;
import com.vivo.daemonService.appstoreEx.ChannelInterceptorsBean;

class AddOnlyChannelTask extends BaseAidlCenter.ConnectCallback {

    final ChannelInterceptorsManager manager;
    final ChannelInterceptorsBean bean;

    AddOnlyChannelTask(ChannelInterceptorsManager manager, ChannelInterceptorsBean bean) {
        this.manager = manager;
        this.bean = bean;
    }

    @Override
    public void onConnected() {
        try {
            manager.remoteService.addInterceptor(bean);
        } catch (RemoteException e) {
            AppLog.logErrorException("channelInterceptorsManager", "addOnlyChannelInfo: ", e);
        }
    }
}
