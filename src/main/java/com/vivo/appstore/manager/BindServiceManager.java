/*
 * Routes work to the app's bound services by an integer service type, binding a service on first
 * use and later handing each caller's intent to the service's callback. The public start and bind
 * methods build an intent and post bindService through TransitThread.post. bindService reuses a
 * known connection or creates a BoundServiceConnection, and delivers straight to a live recorded
 * binder when one exists. On connect, ConnectedRunnable records the binder so later calls skip
 * binding. postUnbind and DisconnectedRunnable clear the per-type entries, so the next call binds
 * again. Every shown read or write of the three maps runs inside a posted runnable, and the maps
 * have no locking of their own.
 */
package com.vivo.appstore.manager;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.text.TextUtils;

import app.task.TransitThread;
import com.vivo.appstore.service.AppProcessObserverService;
import com.vivo.appstore.service.AutoUpdateService;
import com.vivo.appstore.service.BackgroundService;
import com.vivo.appstore.service.CompleteBootService;
import com.vivo.appstore.service.IntentBinder;
import com.vivo.appstore.service.PackageChangeService;
import com.vivo.appstore.service.UpdateService;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.ContextExtKt;
import com.vivo.appstore.utils.SingletonHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BindServiceManager {
    private static final String TAG = "AppStore.BindServiceManager";

    /**
     * Keys are the type numbers passed by the public methods below (1, 2, 3, 5, 6, 7). bindService
     * builds its bind intent from this map, so a type without an entry would give a null class.
     */
    private Map<Integer, Class<?>> mServiceClsMap = new HashMap<>();

    /**
     * Holds connections for every type except 3, written by bindService when it creates one. The
     * references are weak, so an entry can read null after collection, and getServiceConnection
     * then returns null and a new connection is made.
     */
    Map<Integer, WeakReference<ServiceConnection>> mConnections = new HashMap<>();
    /**
     * Holds type 3 connections only. They are added by ConnectedRunnable through
     * addServiceConnection, so a type 3 connection appears here only after it has connected.
     */
    Map<Integer, ArrayList<ServiceConnection>> mServiceConnections = new HashMap<>();
    /**
     * Set on connect. While the referenced binder is alive, bindService hands intents to it
     * directly instead of binding again.
     */
    Map<Integer, WeakReference<IntentBinder>> mServiceBinders = new HashMap<>();

    // 服务类型 -> 对应的服务类
    private BindServiceManager() {
        mServiceClsMap.put(1, UpdateService.class);
        mServiceClsMap.put(2, AutoUpdateService.class);
        mServiceClsMap.put(3, PackageChangeService.class);
        mServiceClsMap.put(5, BackgroundService.class);
        mServiceClsMap.put(6, CompleteBootService.class);
        mServiceClsMap.put(7, AppProcessObserverService.class);
    }

    // 包变化服务(类型 3)的连接以列表保存,其余类型以弱引用保存
    final void addServiceConnection(int serviceType, ServiceConnection serviceConnection) {
        // Only type 3 is stored here; for other types the call does nothing, because bindService
        // already put them in mConnections. A connection that connects twice is appended twice.
        if (serviceType == 3) {
            ArrayList<ServiceConnection> connections = mServiceConnections.get(serviceType);
            if (connections == null) {
                connections = new ArrayList<>();
            }
            connections.add(serviceConnection);
            // The put is needed when the list was created just above; for an existing list it
            // re-stores the same object.
            mServiceConnections.put(serviceType, connections);
        }
    }

    private void bindService(Context context, int serviceType, Intent intent) {
        // A null context drops the request silently, including its intent.
        if (context == null) {
            return;
        }

        // A reused connection keeps the intent it was created with. When it triggers a new bind,
        // onServiceConnected delivers that older intent, not the one passed to this call.
        ServiceConnection connection = getServiceConnection(serviceType);
        if (connection == null) {
            connection = new BoundServiceConnection(this, serviceType, intent);
            // Type 3 is not stored here; it joins mServiceConnections only when it connects.
            if (serviceType != 3) {
                mConnections.put(serviceType, new WeakReference<>(connection));
            }
        }

        // Already connected: the intent goes straight to the service callback on this thread, and
        // no bind is made.
        if (mServiceBinders.get(serviceType) != null && mServiceBinders.get(serviceType).get() != null) {
            if (mServiceBinders.get(serviceType).get().getCallback() != null) {
                try {
                    AppLog.logDebugObjects(TAG, " already connect, doRun:", serviceType);
                    mServiceBinders.get(serviceType).get().getCallback().handleIntent(intent);
                } catch (Exception e) {
                    AppLog.logError(TAG, "getIntentInterface().run " + e.toString());
                }
            }
            // Returns even when the callback is null, so in that case the intent is neither
            // delivered nor bound.
            return;
        }
        // The bind target always comes from mServiceClsMap. The caller's intent is only the
        // payload later passed to handleIntent.
        Intent switchIntent = new Intent(context, mServiceClsMap.get(serviceType));
        try {
            AppLog.logDebugObjects(TAG, " bind:", serviceType);
            // Binds on the application context; postUnbind also unbinds on the application
            // context, which must be the context that holds the binding.
            ContextExtKt.bindServiceCompat(context.getApplicationContext(),
                    switchIntent,
                    connection,
                    Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "bind service failed.", e);
        }
    }

    public static BindServiceManager getInstance() {
        return instanceHolder.getInstance();
    }

    private static SingletonHolder<BindServiceManager> instanceHolder = new SingletonHolder<BindServiceManager>() {
        @Override
        protected BindServiceManager newInstance() {
            return new BindServiceManager();
        }
    };

    /**
     * Type 3 returns the first connection in its list, and other types return the weakly held one.
     * Both give null when nothing is recorded or the reference was collected.
     */
    private ServiceConnection getServiceConnection(int serviceType) {
        if (serviceType == 3) {
            ArrayList<ServiceConnection> serviceConnections = mServiceConnections.get(serviceType);
            if (!CommonUtils.isEmpty(serviceConnections)) {
                AppLog.logDebugObjects(TAG, "getServiceConnection", "serviceType:", serviceType, " serviceConnections:", serviceConnections.size());
                return serviceConnections.get(0);
            }
        } else {
            WeakReference<ServiceConnection> reference = mConnections.get(serviceType);
            if (reference != null) {
                return reference.get();
            }
        }
        return null;
    }

    private void postBind(final Context context,
            final int serviceType, final Intent intent) {
        // Binding is deferred to TransitThread, so callers return at once and the map changes
        // happen in posted runnables like the connect and disconnect work.
        TransitThread.post(new Runnable() {
            @Override
            public void run() {
                bindService(context, serviceType, intent);
            }
        });
    }

    private void postUnbind(final Context context, final int serviceType) {
        TransitThread.post(new Runnable() {
            @Override
            public void run() {
                if (serviceType == 3) {
                    ArrayList<ServiceConnection> serviceConnections = mServiceConnections.get(serviceType);
                    // The entries are removed before unbinding, so they are gone even if every
                    // unbindService call throws.
                    mServiceConnections.remove(serviceType);
                    mServiceBinders.remove(serviceType);
                    if (!CommonUtils.isEmpty(serviceConnections)) {
                        for (ServiceConnection serviceConnection : serviceConnections) {
                            try {
                                AppLog.logDebugObjects(TAG, "unbind service: ", serviceType);
                                context.getApplicationContext().unbindService(serviceConnection);
                            } catch (Exception e) {
                                AppLog.logErrorException(TAG, "unbind service failed.", e);
                            }
                        }
                    }
                } else {
                    // If the reference is missing or collected, nothing is unbound and the binder
                    // entry is left in place.
                    WeakReference<ServiceConnection> sReference = mConnections.get(serviceType);
                    if (sReference != null && sReference.get() != null) {
                        try {
                            AppLog.logDebugWithTag(TAG, "unbind service: "
                                    + mServiceClsMap.get(serviceType));
                            context.getApplicationContext().unbindService(sReference.get());
                        } catch (Exception e) {
                            AppLog.logErrorException(TAG, "unbind service failed.", e);
                        }
                        // Runs after the try block, so the entries are cleared even when
                        // unbindService throws.
                        mConnections.remove(serviceType);
                        mServiceBinders.remove(serviceType);
                    }
                }
            }
        });
    }

    public void startAppProcessObserverService(Context context) {
        // Context is dereferenced here before posting, unlike the other start methods that pass it
        // straight to postBind.
        Intent intent = new Intent(context, AppProcessObserverService.class);
        intent.setPackage(context.getPackageName());
        postBind(context, 7, intent);
    }

    public void checkAutoUpdate(Context context, String action) {
        AppLog.logDebugWithTag(TAG, "checkAutoUpdate action: " + action);
        // The intent carries only the action. It reaches AutoUpdateService through handleIntent,
        // while the bind itself targets the class mapped to type 2.
        postBind(context, 2, new Intent(action));
    }

    public void startBackgroundService(Context context, Intent intent) {
        postBind(context, 5, intent);
    }

    public void startCompleteBootService(Context context, Intent intent) {
        postBind(context, 6, intent);
    }

    public void bindPackageChangedService(Context context, String pkgName, int pushNotificationType, String srcPkgName, boolean isReplace) {
        AppLog.logDebugWithTag(TAG, "startPackageChangedService pkgName: " + pkgName
                + ", code: " + pushNotificationType);
        // The service reads these four extras from the intent it receives through handleIntent;
        // the intent has no component of its own.
        Intent intent = new Intent();
        intent.putExtra("package_name", pkgName);
        intent.putExtra("package_change_code", pushNotificationType);
        intent.putExtra("install_resource", srcPkgName);
        intent.putExtra(Intent.EXTRA_REPLACING, isReplace);
        postBind(context, 3, intent);
    }

    public void startUpdateService(Context context, String action, int type_source) {
        // A null context or empty action returns before anything is posted.
        if (context == null || TextUtils.isEmpty(action)) {
            return;
        }
        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction(action);
        // -1 means no source, so the extra is left out entirely rather than stored as -1.
        if (type_source != -1) {
            intent.putExtra("type_source", type_source);
        }
        postBind(context, 1, intent);
    }

    public void unbindAutoUpdateService(Context context) {
        postUnbind(context, 2);
    }

    public void unbindBackgroundService(Context context) {
        postUnbind(context, 5);
    }

    public void unbindCompleteBootService(Context context) {
        postUnbind(context, 6);
    }

    public void unbindPackageChangeService(Context context) {
        postUnbind(context, 3);
    }

    public void unbindUpdateService(Context context) {
        postUnbind(context, 1);
    }
}
