/*
 * Receives the apps a load produced, or null when none could be loaded.
 */
package com.vivo.appstore.reserveupdate;

import com.vivo.appstore.model.data.BaseAppInfo;

import java.util.List;

interface LoadFinishCallback {
    void onLoadFinished(List<BaseAppInfo> page);
}
