/*
 * Builds sets of package names from the store's cached app status list, filtered by status codes
 * read from default prefs. getDownloadingPkgs filters per page using comma-delimited pref strings.
 * getUploadPkgs matches a configurable code list and merges in names queued by addPendingPkg that
 * the cache does not yet hold. The pending and upload sets are static and shared by every caller
 * of the singleton.
 */
package com.vivo.appstore.utils;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.manager.StoreDbCache;
import com.vivo.appstore.model.data.AppStatusInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.prefs.PrefsRegistry;

public class UploadStatusPkgHelper {
    /**
     * Used when the pref is absent, as the string "[1, 7, 10, 11, 13, 14]", which parses as a JSON
     * array.
     */
    private static final int[] uploadStatusCodes = new int[]{1, 7, 10, 11, 13, 14};
    private static final Set<String> pendingPkgs = new HashSet<>();
    private static final Set<String> uploadPkgs = new HashSet<>();
    private static final SingletonHolder<UploadStatusPkgHelper> holder = new SingletonHolder<UploadStatusPkgHelper>() {
        @Override
        protected UploadStatusPkgHelper newInstance() {
            return new UploadStatusPkgHelper();
        }
    };

    public static UploadStatusPkgHelper getInstance() {
        return holder.getInstance();
    }

    public void addPendingPkg(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        pendingPkgs.add(pkgName);
    }

    public void clearPendingPkgs() {
        if (pendingPkgs != null) {
            pendingPkgs.clear();
        }
    }

    public Set<String> getDownloadingPkgs(int pageId) {
        Set<String> filterList = new HashSet<>();
        ArrayList<AppStatusInfo> list = StoreDbCache.getInstance().getAllInfos();
        String downloadStatusList = PrefsRegistry.getDefaultPrefs().getString("KEY_FILTER_DOWNLOAD_STATUS", "");
        String filterPageIds = PrefsRegistry.getDefaultPrefs().getString("KEY_FILTER_PAGE_ID", "");
        // Both prefs hold comma-wrapped lists such as ",3,5,". Wrapping the id in commas stops 3
        // from matching 13. If the page is not listed, the result is empty.
        boolean filterPageCheck = !TextUtils.isEmpty(filterPageIds) && filterPageIds.contains("," + pageId + ",");
        if (!GeneralUtils.isEmptyList(list)) {
            for (AppStatusInfo info : list) {
                if (info == null) {
                    continue;
                }
                // getPageSize() is read as the status code here. For example, with a status list
                // of ",1,2," and a value of 2, that entry's getVersionName() is added.
                if (filterPageCheck && downloadStatusList.contains("," + info.getPageSize() + ",")) {
                    filterList.add(info.getVersionName());
                }
            }
        }
        return filterList;
    }

    public String getDownloadingPkgsText(int pageId) {
        Set<String> downloadingPkgs = getDownloadingPkgs(pageId);
        String text = GeneralUtils.joinWithComma(downloadingPkgs);
        AppLog.logDebugObjects("UploadStatusPkgHelper",
                "downloadingPkgs, pageId: ", pageId, ", filterCount: ", downloadingPkgs.size());
        return text;
    }

    public Set<String> getUploadPkgs() {
        Type type = new TypeToken<ArrayList<Integer>>() {
        }.getType();
        String uploadStatusList = PrefsRegistry.getDefaultPrefs().getString("KEY_UPLOAD_PKG_STATUS_LIST",
                Arrays.toString(uploadStatusCodes));
        ArrayList<Integer> uploadStatusCodeList = (ArrayList<Integer>) JsonUtil.fromJsonSafelyWithType(uploadStatusList, type);
        if (GeneralUtils.isEmptyList(uploadStatusCodeList)) {
            return new HashSet<>();
        }

        ArrayList<AppStatusInfo> list = StoreDbCache.getInstance().getAllInfos();
        // The shared set is cleared and refilled, so each call returns the same object and it
        // changes under earlier callers.
        uploadPkgs.clear();
        if (!GeneralUtils.isEmptyList(list)) {
            for (AppStatusInfo info : list) {
                if (info == null) {
                    continue;
                }
                // Any pending name now present in the cache leaves the pending set whether or not
                // it qualifies, so pending keeps only names not yet cached.
                pendingPkgs.remove(info.getVersionName());
                if (info.hasPermissionBit(8L) &&
                        uploadStatusCodeList.contains(info.getPageSize())) {
                    uploadPkgs.add(info.getVersionName());
                }
            }
        }
        // Leftover pending names are reported only when code 7 is among the upload codes.
        if (!GeneralUtils.isEmptyList(pendingPkgs) &&
                uploadStatusCodeList.contains(7)) {
            uploadPkgs.addAll(pendingPkgs);
        }
        return uploadPkgs;
    }
}
