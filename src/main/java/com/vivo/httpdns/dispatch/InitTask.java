/*
 * Performs the setup that init hands to the executor. The config manager is initialized first,
 * then the data store and HTTP client are built from its config. After that come collector
 * initialization, a package monitor, the result cache, and finally starting the config manager.
 * The state is set to initialized only after all these fields are assigned, so request methods
 * gated on that state find a built client and cache.
 */
package com.vivo.httpdns.dispatch;

import android.content.Context;

import com.vivo.httpdns.cache.DnsCache;
import com.vivo.httpdns.http.HttpClient;
import com.vivo.httpdns.log.LogUtils;
import com.vivo.httpdns.monitor.PackageMonitor;
import com.vivo.httpdns.store.LocalDataStore;
import com.vivo.httpdns.util.PackageUtils;

class InitTask extends NamedTask {

    final Dispatcher dispatcher;
    /**
     * The context exactly as passed to init; dispatcher.context holds the application context that
     * most of the setup uses.
     */
    final Context context;

    InitTask(Dispatcher dispatcher, String name, Object[] args, Context context) {
        super(name, args);
        this.dispatcher = dispatcher;
        this.context = context;
    }

    @Override
    protected void doInit() {
        dispatcher.configManager.init(dispatcher.context, dispatcher.packageName);

        //初始化 sdk datastore
        dispatcher.dataStore = new LocalDataStore(dispatcher.context, dispatcher.packageName,
            dispatcher.configManager.getConfig());

        dispatcher.httpClient = new HttpClient(dispatcher.configManager.getConfig(), dispatcher.dataStore);

        if (dispatcher.collector != null) {
            dispatcher.collector.init(dispatcher.context, dispatcher.configManager.getConfig(), dispatcher.dataStore);
        }

        new PackageMonitor(dispatcher.context)
            .register(new InitCallback(this));

        dispatcher.resultCache = new DnsCache(dispatcher.context, dispatcher.packageName, dispatcher);

        dispatcher.configManager.start();
        dispatcher.state = Dispatcher.InitState.STATE_INITIALIZED;

        LogUtils.debug("Dispatcher", "init vhs sdk succeed! package=" + PackageUtils.getPackageName(context, dispatcher.packageName));
        if (LogUtils.DEBUG) {
            LogUtils.debug("Dispatcher", "vhs sdk version=2562");
        }
    }
}
