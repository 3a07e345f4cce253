/*
 * Forwards channel interceptor operations to a remote service in another package over a bound AIDL
 * connection, and does nothing unless SystemSettingUtils reports Ex channel mode. Each operation
 * first checks isReady(). If the binding is not usable, ensureConnected installs a fresh
 * ServiceConnection, binds, and hands the pending operation to a ConnectCallback that runs once
 * onServiceConnected has stored the remote proxy. The remoteService field and the inherited
 * connection and bound fields are the state all these paths share. Writes run on fixed pool B,
 * while the two query methods run their ready path on the caller's thread.
 */
package aidl;

import app.channel.ipc.ChannelInterceptorsService;
import app.task.ThreadPools;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.SystemSettingUtils;
import com.vivo.daemonService.appstoreEx.ChannelInterceptorsBean;

import java.util.List;

public class ChannelInterceptorsManager extends BaseAidlCenter implements ChannelStore {

    /**
     * Set in onServiceConnected before any callback runs, so the task classes can read it from
     * their onConnected.
     */
    ChannelInterceptorsService remoteService;

    public ChannelInterceptorsManager() {
        // Binds ahead of time with no pending callback, so the first real call may find the
        // connection already ready.
        if (SystemSettingUtils.isExChannel()) {
            // 预先绑定服务
            ThreadPools.runOnFixedPoolB(new Runnable() {
                @Override
                public void run() {
                    ensureConnected(null);
                }
            });
        }
    }

    /**
     * Despite the name, each call starts a binding attempt and returns whether bindService
     * accepted it, not whether a connection is live.
     */
    private boolean isBound() {
        return bindChannelService(AppStoreApplication.getStaticContext().getApplicationContext());
    }

    private boolean bindChannelService(final Context context) {
        // Returns false when no connection object exists; ensureConnected always assigns one just
        // before calling, so that path does reach bindService.
        if (connection == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setAction("vivo.intent.action.APPSTORE_CHANNEL");
        intent.setPackage("com.vivo.daemonService");
        try {
            // BIND_AUTO_CREATE starts the service if it is not running; any exception thrown by
            // the system is logged and reported as false.
            return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            AppLog.logError("channelInterceptorsManager", e.getMessage());
        }
        return false;
    }

    private void ensureConnected(final ConnectCallback callback) {
        // Each call replaces the shared connection field, so an older connection that completes
        // later no longer matches it.
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // asInterface yields null for a null binder, in which case the pending callback
                // gets onConnectError instead of onConnected.
                remoteService = ChannelInterceptorsService.Stub.asInterface(service);
                if (remoteService != null) {
                    bound = true;
                    if (callback != null) {
                        callback.onConnected();
                    }
                } else {
                    bound = false;
                    if (callback != null) {
                        callback.onConnectError();
                    }
                }
                // A connection superseded by a later ensureConnected call still delivers its
                // callback, then unbinds itself so only the newest binding stays held.
                if (connection != this) {
                    try {
                        AppStoreApplication.getStaticContext().getApplicationContext().unbindService(this);
                    } catch (Exception e) {
                        AppLog.logError("channelInterceptorsManager", e.getMessage());
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only clears the flag; isReady then fails and the next operation rebinds through
                // ensureConnected.
                bound = false;
            }
        };
        // A refused bind reports the error at once instead of waiting for onServiceConnected,
        // which will not come.
        if (!isBound() && callback != null) {
            callback.onConnectError();
        }
    }

    private boolean isReady() {
        // remoteService stays set after a disconnect, so the bound flag is what marks the proxy as
        // usable.
        return bound && connection != null && remoteService != null;
    }

    @Override
    public void replaceBeans(final List<ChannelInterceptorsBean> list) {
        if (!SystemSettingUtils.isExChannel()) {
            return;
        }
        // Both the readiness check and the binder call run on pool B, so the caller returns at
        // once.
        ThreadPools.runOnFixedPoolB(() -> {
            if (isReady()) {
                try {
                    remoteService.setInterceptors(list);
                } catch (RemoteException e) {
                    AppLog.logErrorException("channelInterceptorsManager", "resetChannelInfo: ", e);
                }
            } else {
                ensureConnected(new ResetChannelTask(this, list));
            }
        });
    }

    @Override
    public void addBean(final ChannelInterceptorsBean bean) {
        if (!SystemSettingUtils.isExChannel()) {
            return;
        }
        ThreadPools.runOnFixedPoolB(() -> {
            if (isReady()) {
                try {
                    remoteService.addInterceptor(bean);
                } catch (RemoteException e) {
                    AppLog.logErrorException("channelInterceptorsManager", "addOnlyChannelInfo: ", e);
                }
            } else {
                ensureConnected(new AddOnlyChannelTask(this, bean));
            }
        });
    }

    @Override
    public void applyConfig(final String config) {
        if (!SystemSettingUtils.isExChannel()) {
            return;
        }
        ThreadPools.runOnFixedPoolB(() -> {
            if (isReady()) {
                try {
                    remoteService.setKey(config);
                } catch (RemoteException e) {
                    AppLog.logErrorException("channelInterceptorsManager", "updateConfig: ", e);
                }
            } else {
                ensureConnected(new UpdateConfigTask(this, config));
            }
        });
    }

    @Override
    public void queryBeans(final ChannelCallback callback) {
        if (!SystemSettingUtils.isExChannel()) {
            return;
        }
        if (!isReady()) {
            ensureConnected(new ConnectCallback() {
                @Override
                public void onConnected() {
                    // A remote failure leaves list null and the callback still receives it, so a
                    // null result may mean failure.
                    List<ChannelInterceptorsBean> list = null;
                    try {
                        list = remoteService.getInterceptors();
                    } catch (RemoteException e) {
                        AppLog.logErrorException("channelInterceptorsManager", "getChannelInterceptorsBeanList", e);
                    }
                    if (callback != null) {
                        callback.onResult(list);
                    }
                }

                @Override
                public void onConnectError() {
                    super.onConnectError();
                    // A failed binding is reported as a null result so the caller still gets an
                    // answer.
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            });
        } else {
            List<ChannelInterceptorsBean> list = null;
            try {
                list = remoteService.getInterceptors();
            } catch (RemoteException e) {
                AppLog.logErrorException("channelInterceptorsManager", "getChannelInterceptorsBeanList", e);
            }
            if (callback != null) {
                callback.onResult(list);
            }
        }
    }

    @Override
    public void disableBean(final String channel) {
        if (!SystemSettingUtils.isExChannel()) {
            return;
        }
        ThreadPools.runOnFixedPoolB(() -> {
            if (isReady()) {
                try {
                    remoteService.removeInterceptor(channel);
                } catch (RemoteException e) {
                    AppLog.logErrorException("channelInterceptorsManager", "deleteOnlyChannelInfo: ", e);
                }
            } else {
                ensureConnected(new DeleteOnlyChannelTask(this, channel));
            }
        });
    }

    /**
     * Fetches the service's info string and hands it to the callback's onError. On a
     * RemoteException the failure is only logged and the callback is not called.
     */
    public void getInterceptorCountStr(final ChannelCallback callback) {
        if (!SystemSettingUtils.isExChannel()) {
            return;
        }
        if (!isReady()) {
            ensureConnected(new ConnectCallback() {
                @Override
                public void onConnected() {
                    try {
                        String info = remoteService.getInfo();
                        if (callback != null) {
                            callback.onError(info);
                        }
                    } catch (RemoteException e) {
                        AppLog.logErrorException("channelInterceptorsManager", "getInterceptorCountStr", e);
                    }
                }
            });
        } else {
            try {
                String info = remoteService.getInfo();
                if (callback != null) {
                    callback.onError(info);
                }
            } catch (RemoteException e) {
                AppLog.logErrorException("channelInterceptorsManager", "getInterceptorCountStr", e);
            }
        }
    }
}
