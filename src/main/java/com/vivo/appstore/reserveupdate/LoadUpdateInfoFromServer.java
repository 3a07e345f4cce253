/*
 * Asks the upgrade-info endpoint about a list of reserved-update packages and hands the resulting
 * app list to a LoadFinishCallback. loadUpdateInfo encodes each package and current version code
 * into the "content" parameter, next to common parameters and two flags. It sends the request with
 * RomAppListJsonParser and routes both the next and error paths through handleUpdateResponse. The
 * callback gets null for empty input, a failed request, or a response with no JSON or no entity;
 * otherwise it gets a new list built from the entity's records.
 */
package com.vivo.appstore.reserveupdate;

import android.text.TextUtils;

import app.net.request.NetRequestOptions;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.autoupdate.upgradesystem.RomAppListJsonParser;
import com.vivo.appstore.autoupdate.upgradesystem.RomAppRequestHelper;
import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.model.data.AppsEntity;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ListArrange;
import com.vivo.appstore.model.jsondata.ReserveUpdateEntity;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LoadUpdateInfoFromServer {
    /**
     * Data is null on the error path, which leads to the same null callback as an empty response
     * body.
     */
    private void handleUpdateResponse(ResponseData<AppsEntity> data, LoadFinishCallback callback) {
        String jsonResult = null;
        ListArrange entity = null;
        if (data != null) {
            jsonResult = data.getJsonData();
            entity = data.getEntity();
        }
        AppLog.logInfo("LoadUpdateInfoFromServer",
                " jsonResult = " + jsonResult + ", entity =" + entity);
        List<BaseAppInfo> result = new ArrayList<>();
        if (TextUtils.isEmpty(jsonResult) || entity == null) {
            callback.onLoadFinished(null);
        } else {
            // Copies the records into a new list, so the callback holds its own list rather than
            // the entity's.
            result.addAll(entity.getRecordList());
            callback.onLoadFinished(result);
        }
    }

    /**
     * The wlanUpgrade and reserveUpdate flags are put into whatever map addCommonParams returns.
     */
    private Map<String, String> buildRequestParams() {
        Map<String, String> requestParams = new HashMap<>();
        Map<String, String> map =
                RomAppRequestHelper.addCommonParams(
                        AppStoreApplication.getAppContext(), requestParams);
        map.put("wlanUpgrade", "1");
        map.put("reserveUpdate", "1");
        return map;
    }

    public void loadUpdateInfo(
            List<ReserveUpdateEntity> list, final LoadFinishCallback loadFinishCallBack) {
        // A null or empty list calls the callback with null right away, on the caller's thread,
        // and sends no request.
        if (GeneralUtils.isEmptyCollection(list)) {
            loadFinishCallBack.onLoadFinished(null);
            AppLog.logDebugWithTag("LoadUpdateInfoFromServer", "error info");
            return;
        }
        Map<String, String> params = buildRequestParams();
        // 格式：包名|版本号|,
        StringBuilder infoBuilder = new StringBuilder();
        for (ReserveUpdateEntity entity : list) {
            String pkg = entity.getUpdatePkgName();
            int versionCode = entity.getCurVerCode();
            // Entries with an empty package name or a version code of zero or less are skipped. If
            // every entry is skipped, the request still goes out with an empty content value.
            if (!TextUtils.isEmpty(pkg) && versionCode > 0) {
                infoBuilder.append(pkg);
                infoBuilder.append("|");
                infoBuilder.append(versionCode);
                infoBuilder.append("|");
                // Each entry ends with "|,". Packages a.b at version 12 and c.d at version 3 give
                // "a.b|12|,c.d|3|,", and trim() keeps that trailing comma because it removes only
                // whitespace.
                infoBuilder.append(",");
            }
        }
        params.put("content", infoBuilder.toString().trim());
        NetRequestOptions.Builder<AppsEntity> builder =
                new NetRequestOptions.Builder<>(RomAppRequestHelper.UPGRADE_INFO_URL);
        builder.setDataParserListener(new RomAppListJsonParser()).setParams(params);
        ModelDataLoader.fetchRequest(builder.build())
                .subscribe(new CommonAndroidSubscriber<ResponseData<AppsEntity>>() {
                    // Does nothing; the callback is driven from next or error.
                    @Override
                    protected void complete() {
                    }

                    @Override
                    protected void error(Throwable throwable) {
                        // The error is turned into null data, so the callback receives null.
                        handleUpdateResponse(null, loadFinishCallBack);
                    }

                    @Override
                    protected void next(ResponseData<AppsEntity> data) {
                        handleUpdateResponse(data, loadFinishCallBack);
                    }
                });
    }
}
