/*
 * Feeds a desktop folder load outcome to the model exactly as ModelCallback does, resetting the
 * requesting flag before the model handles the response or a null on failure.
 */
package com.vivo.appstore.desktopfolder;

import app.callback4.LoadCallback;

import com.vivo.appstore.model.data.DesktopFolderEntity;
import com.vivo.appstore.net.ResponseData;

class PresenterCallback implements LoadCallback<ResponseData<DesktopFolderEntity>> {

    final DesktopFolderModel model;

    PresenterCallback(DesktopFolderModel model) {
        this.model = model;
    }

    @Override
    public void onSuccess(ResponseData<DesktopFolderEntity> entity) {
        // The flag is reset first, so the model is not marked as requesting while
        // handleResponseData runs.
        model.requesting = false;
        model.handleResponseData(entity);
    }

    @Override
    public void onError(int errorCode, Throwable throwable) {
        model.requesting = false;
        // Null is the only failure signal the model receives; the error details go unused.
        model.handleResponseData(null);
    }
}
