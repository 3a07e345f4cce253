/*
 * Keeps a process-wide list of callbacks and forwards network availability changes to them.
 * getInstance returns one shared object through SingletonHolder. A callback must be registered
 * before a change to receive it, and unregistering stops further calls.
 */
package app.net.request;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.SingletonHolder;

import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkChangeHelper {

    private static SingletonHolder<NetworkChangeHelper> instance = new SingletonHolder<NetworkChangeHelper>() {
        @Override
        protected NetworkChangeHelper newInstance() {
            return new NetworkChangeHelper();
        }
    };
    /**
     * Created on the first registration. The copy-on-write list lets notifyNetworkChanged iterate
     * a snapshot, so a callback that registers or unregisters during notification does not disturb
     * the loop.
     */
    private CopyOnWriteArrayList<ResultCallback> listeners;

    public static NetworkChangeHelper getInstance() {
        return instance.getInstance();
    }

    public void notifyNetworkChanged(boolean available) {
        if(GeneralUtils.isEmptyList(listeners)) {
            AppLog.logDebugWithTag("NetworkChangeHelper", "there has no register");
            return;
        }
        for(ResultCallback callback : listeners) {
            if(callback != null) {
                callback.onResult(available);
            }
        }
    }

    public void registerListener(ResultCallback callback) {
        if(listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        // A callback already in the list is not added twice, so it is called once per change.
        if(!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public void unregisterListener(ResultCallback callback) {
        if(listeners != null && listeners.contains(callback)) {
            listeners.remove(callback);
        }
    }
}
