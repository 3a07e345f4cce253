/*
 * Receives the result of the first-page request made by start. Both outcomes clear requesting
 * first, and an error passes null so handleResponseData takes its empty path.
 */
package com.vivo.appstore.desktopfolder;

import app.callback4.LoadCallback;

import com.vivo.appstore.model.data.DesktopFolderEntity;
import com.vivo.appstore.net.ResponseData;

class FirstPageCallback implements LoadCallback<ResponseData<DesktopFolderEntity>> {
    final DesktopFolderModel model;

    FirstPageCallback(DesktopFolderModel model) {
        this.model = model;
    }

    @Override
    public void onError(int code, Throwable th) {
        this.model.requesting = false;
        this.model.handleResponseData(null);
    }

    @Override
    public void onSuccess(ResponseData<DesktopFolderEntity> data) {
        this.model.requesting = false;
        this.model.handleResponseData(data);
    }
}
