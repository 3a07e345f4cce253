/*
 * Holds a removal request until the manager's connection comes up, then asks the remote service to
 * drop the interceptor under the held key string. A RemoteException is logged rather than
 * propagated.
 */
package aidl;

import android.os.RemoteException;

import com.vivo.appstore.utils.AppLog;

class DeleteOnlyChannelTask extends BaseAidlCenter.ConnectCallback {

    final ChannelInterceptorsManager manager;
    final String key;

    DeleteOnlyChannelTask(ChannelInterceptorsManager manager, String key) {
        this.manager = manager;
        this.key = key;
    }

    @Override
    public void onConnected() {
        try {
            manager.remoteService.removeInterceptor(key);
        } catch (RemoteException e) {
            AppLog.logErrorException("channelInterceptorsManager", "deleteOnlyChannelInfo: ", e);
        }
    }
}
