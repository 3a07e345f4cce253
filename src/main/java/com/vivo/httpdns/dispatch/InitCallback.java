/*
 * On each package-change notification, reapplies the dispatcher's sensitive flag using the context
 * held by the InitTask, then refreshes SensitiveUtils when it reports that a refresh is needed.
 */
package com.vivo.httpdns.dispatch;

import com.vivo.httpdns.monitor.PackageChangeListener;
import com.vivo.httpdns.util.SensitiveUtils;

class InitCallback implements PackageChangeListener {

    final InitTask initTask;

    InitCallback(InitTask task) {
        this.initTask = task;
    }

    @Override
    public void onPackageChanged() {
        SensitiveUtils.setSensitiveFlag(initTask.context, initTask.dispatcher.configOptions.getSensitiveFlag());

        if(SensitiveUtils.shouldRefresh()){
            SensitiveUtils.refresh(initTask.context);
        }
    }
}
