/*
 * Builds the parameter map for a recommendation request. The setters route through
 * putOrRemoveParam, which stores a non-empty value and removes the key when the value is empty, so
 * an old value does not linger. getParamsMap first reloads the download-manager package set for
 * filterPageId. It then merges that set with the upload set into the "downloadingPkgs" entry, and
 * returns the live map itself rather than a copy.
 */
package com.vivo.appstore.rec.model;

import android.text.TextUtils;

import com.vivo.appstore.manager.PageLoadHelper;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.download.DownloadTaskManager;

public class RequestRecommendBase {
    private static final String TAG = "RequestRecommendBase";
    /**
     * A ConcurrentHashMap refuses null keys and values, which is why empty values are removed
     * instead of stored.
     */
    protected final Map<String, String> map = new ConcurrentHashMap<>();
    /**
     * Passed to DownloadTaskManager.getPackagesByStatus each time getParamsMap runs.
     */
    public int filterPageId = 2;
    protected Set<String> mUploadPkgSet = new HashSet<>();
    protected Set<String> mDownloadMgrPkgSet = new HashSet<>();
    protected boolean mNeedNtSpeed = false;
    protected PageLoadHelper mPageLoadHelper;

    public PageLoadHelper getPageLoadHelper() {
        return mPageLoadHelper;
    }

    public void setPageLoadHelper(PageLoadHelper pageLoadHelper) {
        this.mPageLoadHelper = pageLoadHelper;
    }

    /**
     * A null or empty key does nothing. A null or empty value removes the key: for example,
     * setVlow("") clears a previously set "vlow".
     */
    protected void putOrRemoveParam(String key, String param) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (TextUtils.isEmpty(param)) {
            map.remove(key);
        } else {
            map.put(key, param);
        }
    }

    /**
     * Has side effects: it replaces mDownloadMgrPkgSet and rewrites "downloadingPkgs" before
     * returning the map.
     */
    public Map<String, String> getParamsMap() {
        mDownloadMgrPkgSet = DownloadTaskManager.getInstance().getPackagesByStatus(filterPageId);
        updateDownloadingPkgs();
        return map;
    }

    public void setVlow(String vlow) {
        putOrRemoveParam("vlow", vlow);
    }

    public void setOrganicExposePkgs(String param) {
        putOrRemoveParam("organicExposePkgs", param);
    }

    public void setPackages(String param) {
        putOrRemoveParam("packages", param);
    }

    protected void removeParam(String key) {
        putOrRemoveParam(key, null);
    }

    /**
     * Stores the caller's set as is; its contents are read at the next getParamsMap call.
     */
    public void setUploadPkgSet(Set<String> pkgSet) {
        this.mUploadPkgSet = pkgSet;
    }

    /**
     * Unions the upload and download-manager packages into a new set, so a package present in both
     * appears once. The entry is put even when both sets are empty.
     */
    private void updateDownloadingPkgs() {
        Set<String> allUploadPkgSet = new HashSet<>();
        if (!CommonUtils.isEmptyCollection(mUploadPkgSet)) {
            allUploadPkgSet.addAll(mUploadPkgSet);
            AppLog.logDebugObjects(TAG, "setAllUploadPkgParam mUploadPkgSet.size:", mUploadPkgSet.size());
        }
        if (!CommonUtils.isEmptyCollection(mDownloadMgrPkgSet)) {
            allUploadPkgSet.addAll(mDownloadMgrPkgSet);
            AppLog.logDebugObjects(TAG, "setAllUploadPkgParam mUploadPkgSet.size:", mDownloadMgrPkgSet.size());
        }
        map.put("downloadingPkgs", CommonUtils.joinWithComma(allUploadPkgSet));
        AppLog.logDebugObjects(TAG, "setAllUploadPkgParam after allUploadPkgSet.size:", allUploadPkgSet.size());
    }
}
