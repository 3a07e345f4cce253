package com.vivo.appstore.utils;

import android.text.TextUtils;

import com.vivo.appstore.manager.UserUpdatePkgRecordManager;
import com.vivo.appstore.model.data.BaseAppInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * What the user did since the home recommendations were last requested: the last search (word
 * and first result), the packages updated, download clicks, and the request type of the next home
 * request. Going back to the home page ("003") after such an action asks for a home refresh that
 * carries these values; the helper then resets the record.
 */
public final class UserActionRecord implements UserUpdatePkgRecordManager.Listener {
    public static final String HOME_PAGE_ID = "003";
    private static final String DEFAULT_REQ_TYPE = "1";
    private static final int MAX_PACKAGES = 20;
    private static final UserActionRecord INSTANCE = new UserActionRecord();

    private String reqParam;
    private String reqExtra;
    private String reqType = DEFAULT_REQ_TYPE;
    private final LinkedList<String> updatedPackages = new LinkedList<>();
    private boolean clicked;
    private String currentPage;
    private boolean needRefreshHomeRec;

    private UserActionRecord() {
    }

    public static UserActionRecord getInstance() {
        return INSTANCE;
    }

    public synchronized void setReqParams(String keyWord, String firstResultPkg) {
        reqParam = keyWord;
        reqExtra = firstResultPkg;
    }

    public synchronized String getReqParam() {
        return reqParam;
    }

    public synchronized String getReqExtra() {
        return reqExtra;
    }

    public synchronized void setReqType(String type) {
        reqType = type;
    }

    public synchronized String getReqType() {
        return reqType;
    }

    /** The updated packages, newest first, comma separated; null when none. */
    public synchronized String getUpdatedPackagesStr() {
        return updatedPackages.isEmpty() ? null : TextUtils.join(",", updatedPackages);
    }

    public synchronized void recordClick() {
        clicked = true;
    }

    private boolean hasAction() {
        return clicked || !TextUtils.isEmpty(reqParam) || !updatedPackages.isEmpty();
    }

    /** Entering the home page from another page after a user action marks a home refresh as due. */
    public synchronized void onPageChanged(String pageId) {
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        if (HOME_PAGE_ID.equals(pageId) && !HOME_PAGE_ID.equals(currentPage) && currentPage != null && hasAction()) {
            needRefreshHomeRec = true;
        }
        currentPage = pageId;
    }

    /** True once per due refresh. */
    public synchronized boolean isNeedRefreshHomeRec() {
        boolean need = needRefreshHomeRec;
        needRefreshHomeRec = false;
        return need;
    }

    public synchronized void reset() {
        reqParam = null;
        reqExtra = null;
        reqType = DEFAULT_REQ_TYPE;
        updatedPackages.clear();
        clicked = false;
        needRefreshHomeRec = false;
    }

    private void addPackage(BaseAppInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAppPkgName())) {
            return;
        }
        updatedPackages.remove(info.getAppPkgName());
        updatedPackages.addFirst(info.getAppPkgName());
        while (updatedPackages.size() > MAX_PACKAGES) {
            updatedPackages.removeLast();
        }
    }

    @Override
    public synchronized void onAllPkgUpdated(List<? extends BaseAppInfo> appInfos) {
        if (appInfos == null) {
            return;
        }
        for (BaseAppInfo info : new ArrayList<BaseAppInfo>(appInfos)) {
            addPackage(info);
        }
    }

    @Override
    public synchronized void onPkgUpdated(BaseAppInfo updateApp) {
        addPackage(updateApp);
    }
}
