/*
 * Relays the outcome of a desktop folder load to the owning model: the model's requesting flag is
 * cleared, then the model handles the response, or null when the load failed.
 */
package com.vivo.appstore.desktopfolder;

import app.callback4.LoadCallback;

import com.vivo.appstore.model.data.DesktopFolderEntity;
import com.vivo.appstore.net.ResponseData;

class ModelCallback implements LoadCallback<ResponseData<DesktopFolderEntity>> {

    final DesktopFolderModel model;

    ModelCallback(DesktopFolderModel model) {
        this.model = model;
    }

    @Override
    public void onSuccess(ResponseData<DesktopFolderEntity> entity) {
        // Cleared before handleResponseData runs, so the model is no longer marked as requesting
        // while it handles the result.
        model.requesting = false;
        model.handleResponseData(entity);
    }

    @Override
    public void onError(int errorCode, Throwable throwable) {
        model.requesting = false;
        // The error code and throwable are dropped; the model sees failure only as a null
        // response.
        model.handleResponseData(null);
    }
}
