/*
 * Fetches an app's download details before its file is downloaded: retryRequest makes up to three
 * GET requests to the item's URI through doDownloadGetSyn, and on the third a non-200 reply may be
 * retried once against a downgrade URL. PreDownloadParser turns the JSON body into a
 * PreDownloadInfo, which must pass check() and is then reconciled with the stored hash id of the
 * DownloadInfo, possibly deleting its old file. Finally the app is marked as pre-downloaded, its
 * download time and size are recorded, and DownloadManager.onPreDownload receives the result on a
 * thread pool.
 */
package com.vivo.ic.dm.predownload;

import app.net.request.DownGradeUtil;
import app.net.request.NetParamsUtils;
import app.reflect.DeviceInfo;
import app.task.VThreadManager;

import android.text.TextUtils;

import com.vivo.appstore.manager.RecentDlTimeManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ChildDownloadLogger;
import com.vivo.appstore.utils.ShaUtil;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.StopRequestException;
import com.vivo.ic.dm.download.task.DownLoadDbUtil;
import com.vivo.ic.dm.exception.AppstorePreDownloadException;
import com.vivo.ic.dm.util.Helpers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import detail.AppDetailNavigator;


import net.syrovel.NetClientManager;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AppstorePreDownload implements PreDownloadInterface {
    private static final String TAG = "AppstorePreDownload";

    @Override
    public PreDownloadInfo onRequestDownload(final DownloadInfo downloadInfo) throws StopRequestException {
        return retryRequest(downloadInfo);
    }

    /**
     * Returns info that passed check() or throws StopRequestException. Exceptions from the first
     * two attempts are dropped and the loop tries again; on the third, the caught exception is
     * rethrown, or code 496 is thrown if that attempt just returned null.
     */
    private PreDownloadInfo retryRequest(DownloadInfo downloadInfo) throws StopRequestException {
        PreDownloadInfo preDownloadInfo = null;
        ChildDownloadLogger.logDebug(downloadInfo.mPackageName, "AppstorePreDownload start url: ", downloadInfo.mUri);

        // at most three attempts; the last one may fall back to the downgrade url
        for (int i = 0; i < 3; i++) {
            StopRequestException exception = null;
            try {
                preDownloadInfo = preDownloadRequest(downloadInfo, i + 1);
                DownloadManager.getInstance().getConfig().requestReferrer(downloadInfo.mPackageName);
                if (preDownloadInfo != null) {
                    break;
                }
            } catch (StopRequestException e) {
                exception = e;
            }

            // Example: attempt 1 throws and attempt 3 returns null; exception is null here, so a
            // new 496 error is thrown and the first attempt's exception is not reported.
            if (i + 1 >= 3) {
                if (exception != null) {
                    throw exception;
                }
                throw new StopRequestException(496, "too many preParseDownload url:" + downloadInfo.mUri,
                        downloadInfo.mUri);
            }
        }

        if (preDownloadInfo == null) {
            throw new StopRequestException(487,
                    "preParseDownload exception mPreDownloadInfo null:" + downloadInfo.mUri, downloadInfo.mUri);
        }
        // A parsed reply can still be refused: without the success code, a file URL and zero sell
        // and security states the download stops with code 999, the message listing those fields.
        if (!preDownloadInfo.check()) {
            String message = "preDownloadInfo check exception, serverReturnCode:" + preDownloadInfo.getDownloadCode() + " stateSell:" + preDownloadInfo.getStateSell() + " APP_STATE："
                    + preDownloadInfo.getStateSecurity() + "file:" + preDownloadInfo.getFileUrl();
            throw new StopRequestException(999, message, downloadInfo.mUri);
        }

        compatibleBeforeAppbundle(preDownloadInfo, downloadInfo);
        AppDetailNavigator.getInstance().markPreDownloaded(downloadInfo.mPackageName);
        RecentDlTimeManager.INSTANCE.updateRecentDlTime(downloadInfo.mPackageName, System.currentTimeMillis());
        AppDetailNavigator.getInstance().recordDownloadSize(downloadInfo.mPackageName, downloadInfo.getTotalSize());
        // Final copy for the anonymous Runnable; onPreDownload runs asynchronously and may still
        // be pending when this method returns.
        final PreDownloadInfo finalPreDownloadInfo = preDownloadInfo;
        VThreadManager.getInstance().runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                DownloadManager.getInstance().onPreDownload(downloadInfo, finalPreDownloadInfo);
            }
        });

        return preDownloadInfo;
    }

    /**
     * Reconciles the server hash id with the stored one. An empty server hash changes nothing; a
     * stored hash of SHA-256 length that differs deletes the old file and keeps the stored hash;
     * any other non-empty stored hash is replaced by the server's; an empty stored hash deletes
     * the old file and adopts the server's.
     */
    private void compatibleBeforeAppbundle(PreDownloadInfo downloadInfo, DownloadInfo curDbinfo) {
        String preDlHashId = downloadInfo.getFileHashId();
        if (TextUtils.isEmpty(preDlHashId)) {
            return;
        }

        String dbHashId = curDbinfo.mFileHashId;
        if (!TextUtils.isEmpty(dbHashId)) {
            if (ShaUtil.isSha256Length(dbHashId) && !dbHashId.equals(preDlHashId)) {
                DownLoadDbUtil.delOldDownloadFile(curDbinfo.mFileName, curDbinfo.getDownloadCoreSize());
                return;
            }
            curDbinfo.mFileHashId = preDlHashId;
            return;
        }

        DownLoadDbUtil.delOldDownloadFile(curDbinfo.mFileName, curDbinfo.getDownloadCoreSize());
        curDbinfo.mFileHashId = preDlHashId;
    }

    /**
     * One attempt: returns parsed info, or null when the status is not 200 and no downgrade result
     * is produced. Any exception in the try block, including the 1093 error thrown below, goes to
     * AppstorePreDownloadException.handleExecuteException, and the response is closed either way.
     */
    private PreDownloadInfo preDownloadRequest(DownloadInfo downloadInfo, int count) throws StopRequestException {
        PreDownloadInfo preDownloadInfo = null;

        Map<String, String> extraHeads = new HashMap<String, String>();
        // Despite the map's name, doDownloadGetSyn appends these entries as URL query parameters,
        // giving dlVersion followed by the version code.
        extraHeads.put("dlVersion", String.valueOf(DeviceInfo.getVersionCode()));


        Response preDownloadRes = null;
        try {
            long startNetTime = System.currentTimeMillis();
            preDownloadRes = doDownloadGetSyn(downloadInfo.mUri, extraHeads);
            if (preDownloadRes == null) {
                ChildDownloadLogger.logDebug(downloadInfo.mPackageName, " AppstorePreDownload preParseDownload parseResponse == null>>>");
                String message = "preParseDownload parseResponse == null :" + downloadInfo.mUri;
                throw new StopRequestException(1093, message, downloadInfo.mUri);
            }
            int statusCode = preDownloadRes.code();
            ChildDownloadLogger.logDebug(downloadInfo.mPackageName, "preRequest cost: ", System.currentTimeMillis() - startNetTime, " statusCode: ", statusCode);
            switch (statusCode) {
                case SERVER_RESPONSE_SUCCESS:
                    preDownloadInfo = getPreDownloadInfo(preDownloadRes, downloadInfo);
                    break;
                default:
                    // Only the last attempt falls back to the downgrade URL; earlier non-200
                    // replies return null so retryRequest tries again.
                    if (count == 3) {
                        ChildDownloadLogger.logDebug(downloadInfo.mPackageName, "catch MAX_PRE_PARSE, downGrade request");
                        preDownloadInfo = getPreDownloadInfoByDownGrade(preDownloadRes, downloadInfo);
                    }
            }
        } catch (Exception e) {
            new AppstorePreDownloadException(downloadInfo.mUri).handleExecuteException(e);
        } finally {
            Helpers.closeSafety(preDownloadRes);
        }

        return preDownloadInfo;
    }

    /**
     * An empty downgrade URL from DownGradeUtil means no fallback, so null is returned. Otherwise
     * the downgrade is reported, the URL is fetched with no extra parameters and only a 200 reply
     * is parsed; this response is closed here, the original one by the caller.
     */
    private PreDownloadInfo getPreDownloadInfoByDownGrade(Response preDownloadRes, DownloadInfo downloadInfo)
            throws StopRequestException, IOException {
        String downgradeUrl = DownGradeUtil.getDowngradeUrl(preDownloadRes, null, 2, downloadInfo.mPackageName);
        if (TextUtils.isEmpty(downgradeUrl)) {
            return null;
        }

        DownGradeUtil.reportDowngrade(downloadInfo.mPackageName, null, 2);
        Response res = doDownloadGetSyn(downgradeUrl, null);
        if (res == null) {
            ChildDownloadLogger.logDebug(downloadInfo.mPackageName, " AppstorePreDownload preParseDownload parseResponse == null>>>");
            String message = "preParseDownload parseResponse == null :" + downloadInfo.mUri;
            throw new StopRequestException(1093, message, downloadInfo.mUri);
        }
        PreDownloadInfo preDownloadInfo = null;
        try {
            if (res.code() == SERVER_RESPONSE_SUCCESS) {
                preDownloadInfo = getPreDownloadInfo(res, downloadInfo);
            }
        } finally {
            Helpers.closeSafety(res);
        }

        return preDownloadInfo;
    }


    /**
     * Builds a GET whose user agent is replaced by the web-view agent, adds X-Gray-Sign when
     * NetClientManager.configValue is positive and appends extraHeads as query parameters, then
     * hands it to requestSyncWithRetry. A failure while adding the gray header is only logged and
     * the request goes out without it.
     */
    private Response doDownloadGetSyn(String url, Map<String, String> extraHeads) throws IOException {
        Request request = new Request.Builder().url(url).removeHeader("User-Agent").addHeader("User-Agent", NetParamsUtils.getWebViewUserAgent()).build();
        try {
            int configValueTemp = NetClientManager.configValue;
            if (configValueTemp > 0) {
                request = request.newBuilder().addHeader("X-Gray-Sign", String.valueOf(configValueTemp)).build();
            }
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "add header error ", e);
        }

        if (extraHeads != null && extraHeads.size() > 0) {
            okhttp3.HttpUrl.Builder httpUrl = request.url().newBuilder();

            for (Map.Entry<String, String> entryHeader : extraHeads.entrySet()) {
                httpUrl.addQueryParameter(entryHeader.getKey(), entryHeader.getValue());
            }

            request = request.newBuilder().url(httpUrl.build()).build();
        }
        return NetClientManager.getInstance().getDownloadManager().requestSyncWithRetry(request);
    }

    /**
     * Reads the whole body as a string and parses it, so the result is null for malformed JSON; a
     * missing body closes the response and throws 1094.
     */
    private PreDownloadInfo getPreDownloadInfo(Response response, DownloadInfo downloadInfo)
            throws StopRequestException, IOException {
        ResponseBody rb = response.body();
        if (rb == null) {
            ChildDownloadLogger.logDebug(downloadInfo.mPackageName, " AppstorePreDownload parseResponse responseBody == null >>>");
            Helpers.closeSafety(response);
            throw new StopRequestException(1094,
                    "parseResponse responseBody == null :" + downloadInfo.mUri, downloadInfo.mUri);
        }

        String jsonData = null;
        jsonData = rb.string();
        PreDownloadInfo preDownloadInfo = new PreDownloadParser().parseData(downloadInfo.mPackageName, jsonData);
        return preDownloadInfo;
    }
}
