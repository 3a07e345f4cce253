/*
 * Maps the current connection state to a one-character code string, served from a lazily created
 * singleton.
 */
package com.vivo.appstore.utils;

import app.reflect.ReflectUtil;

public class NetworkTypeHelper {

    private static SingletonHolder<NetworkTypeHelper> sInstance = new SingletonHolder<NetworkTypeHelper>() {
        @Override
        protected NetworkTypeHelper newInstance() {
            NetworkTypeHelper instance = new NetworkTypeHelper();
            return instance;
        }
    };

    public static NetworkTypeHelper getInstance() {
        return sInstance.getInstance();
    }

    private NetworkTypeHelper() {

    }


    /**
     * No network gives "0"; cached type 0 gives "2"; type 1 gives "3" when mobile data is on and
     * "1" otherwise; any other type gives "4".
     */
    public String getNetworkType() {
        if (!NetUtils.isNetworkAvailable()) {
            return "0";
        }

        if (NetUtils.getCachedConnectionType() == 0) {
            return "2";
        } else if (NetUtils.getCachedConnectionType() == 1) {
            if (ReflectUtil.isMobileDataEnabled()) {
                return "3";
            } else {
                return "1";
            }
        }
        return "4";
    }
}
