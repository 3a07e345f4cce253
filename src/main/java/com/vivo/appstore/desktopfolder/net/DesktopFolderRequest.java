/*
 * Declares the loading contract for desktop folder data: fetchFolderInfo hands a result of type T
 * to a LoadCallback, while the two request methods return a CommonAndroidSubscriber and hand their
 * callback the same ResponseData<DesktopFolderEntity> type.
 */
package com.vivo.appstore.desktopfolder.net;

import app.callback4.LoadCallback;

import com.vivo.appstore.model.data.DesktopFolderEntity;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.pageload.PageBaseInfo;

import java.util.Map;

public interface DesktopFolderRequest<T> {
    void fetchFolderInfo(String interpret, LoadCallback<T> callback);

    /**
     * Takes a refresh flag, page id, data type, origin code, a report map and page info for the
     * request.
     */
    CommonAndroidSubscriber<ResponseData<DesktopFolderEntity>> requestFolderData(boolean isRefresh, String page, int dataType,
                                                                                 int from, Map<String, String> dataReport,
                                                                                 PageBaseInfo pageInfo,
                                                                                 LoadCallback<ResponseData<DesktopFolderEntity>> callback);

    /**
     * Page-indexed variant that takes a preload flag and a query parameter map instead of a
     * refresh flag and report map.
     */
    CommonAndroidSubscriber<ResponseData<DesktopFolderEntity>> requestFolderDataByPage(String page,
                                                                                       boolean preLoadData, int dataType,
                                                                                       int pageIndex,
                                                                                       Map<String, String> getParams,
                                                                                       PageBaseInfo basePageInfo,
                                                                                       LoadCallback<ResponseData<DesktopFolderEntity>> callback);
}
