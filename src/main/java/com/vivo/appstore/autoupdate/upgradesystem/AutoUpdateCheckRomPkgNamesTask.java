/*
 * Fetches, on a worker thread, the server's list of package names and version codes that can be
 * checked for ROM-app updates, and hands the parsed result to one callback. start() posts the task
 * to WorkerThread. run() builds the common request parameters and asks ModelDataLoader for a
 * cached response parsed by RomAppPkgJsonParser. The subscriber then passes either the entity or
 * null to notifyResult, where null covers a request error, an empty body and a failed parse alike.
 * A cached response is reused for six hours.
 */
package com.vivo.appstore.autoupdate.upgradesystem;

import android.content.Context;
import android.text.TextUtils;

import app.imageloader.ExpiryPolicy;
import app.net.request.NetRequestOptions;
import app.task.WorkerThread;

import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.utils.AppLog;

import java.util.HashMap;
import java.util.Map;

public class AutoUpdateCheckRomPkgNamesTask implements Runnable {

    private Context context;

    /**
     * May be null, in which case notifyResult drops every result.
     */
    private RomPkgNamesCallback callback;

    public AutoUpdateCheckRomPkgNamesTask(Context context, RomPkgNamesCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Every outcome of run() reaches the callback through here, so the callback must handle a null
     * entity.
     */
    private void notifyResult(RomAppPkgEntity entity) {
        if (callback == null) {
            return;
        }
        callback.onResult(entity);
    }

    /**
     * 进行数据请求
     */
    public void start() {
        // Returns at once; run() executes on WorkerThread.
        WorkerThread.post(this);
    }

    /**
     * 数据请求方法
     */
    @Override
    public void run() {
        Map<String, String> params = new HashMap<>();
        // addCommonParams fills the given map and returns that same map, so the reassignment keeps
        // the same instance.
        params = RomAppRequestHelper.addCommonParams(context, params);
        AppLog.logDebugWithTag("AutoUpdateCheckRomPkgNamesTask", "params = " + params.toString());
        // The cache key keeps this response apart from the upgrade-info response that
        // AutoUpdateCheckUpdateRomTask caches under its own key.
        ModelDataLoader
                .fetchCached(
                        new NetRequestOptions.Builder<RomAppPkgEntity>(
                                RomAppRequestHelper.SUPPORT_APP_LIST_URL)
                                .setParams(params)
                                .setDataParserListener(
                                        new RomAppPkgJsonParser())
                                .build(),
                        "rom_app_pkgnames_cache_ex",
                        new ExpiryPolicy() {
                            @Override
                            public boolean isValid(long dataTimestamp) {
                                // 21600000 ms is six hours: data stored 5 hours ago is reused,
                                // while data stored 7 hours ago counts as expired and is fetched
                                // again.
                                return (System.currentTimeMillis() - dataTimestamp)
                                        < 21600000L;
                            }
                        }
                )
                .subscribe(new CommonAndroidSubscriber<ResponseData<RomAppPkgEntity>>() {
                    @Override
                    protected void error(Throwable th) {
                        // A failed request is reported the same way as an empty response, as null.
                        notifyResult(null);
                    }
                    @Override
                    protected void next(ResponseData<RomAppPkgEntity> response) {
                        String jsonResultStr = null;
                        RomAppPkgEntity entity = null;
                        if (response != null) {
                            jsonResultStr = response.getJsonData();
                            entity = response.getEntity();
                        }
                        AppLog.logDebugWithTag("AutoUpdateCheckRomPkgNamesTask", " jsonResultStr: "
                                + jsonResultStr + " entity: " + entity);

                        // Both the raw JSON and the parsed entity are required; an entity with an
                        // empty package list still passes, and AutoUpdateCheckUpdateRomTask
                        // rejects it through hasPkgs().
                        if (TextUtils.isEmpty(jsonResultStr) || entity == null) {
                            notifyResult(null);
                        } else {
                            notifyResult(entity);
                        }
                    }
                    @Override
                    protected void complete() {

                    }
                });
    }

    /**
     * Receives the parsed package list, or null when the request failed or returned nothing
     * usable.
     */
    public interface RomPkgNamesCallback {
        void onResult(RomAppPkgEntity entity);
    }
}
