package com.vivo.httpdns;

import android.content.Context;

/**
 * Receives the resolver's events: init once with the service, then one JSON text per lookup
 * ({"eventTime","totalCost","dataInfo":[{"dns_phase","dns_status","dns_host","dns_cost","order"}]}).
 */
public abstract class BaseCollector {
    public abstract void init(Context context);

    public abstract void onEvent(String data);
}
