/*
 * Receives a loaded list of update candidates plus an integer code for where the list came from.
 */
package com.vivo.appstore.autoupdate;

import com.vivo.appstore.model.data.BaseAppInfo;

import java.util.List;

public interface AutoUpdateListener {
    void onLoadFinish(List<BaseAppInfo> baseAppInfoList, int source);
}
