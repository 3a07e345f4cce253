/*
 * Fans out update notifications for one package or for a batch to a static list of listeners. init
 * adds the user-action recorder and the search-source helper. Nothing prevents duplicates, so
 * calling init twice notifies each of them twice unless clearListeners runs between the calls.
 */
package com.vivo.appstore.manager;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.SearchSourceHelper;
import com.vivo.appstore.utils.UserActionRecord;

import java.util.ArrayList;
import java.util.List;

public final class UserUpdatePkgRecordManager {
    public final static UserUpdatePkgRecordManager INSTANCE = new UserUpdatePkgRecordManager();
    /**
     * Static, so it is shared through INSTANCE and filled only by init.
     */
    private final static List<Listener> listeners = new ArrayList<>();

    private UserUpdatePkgRecordManager() {
    }

    public final void clearListeners() {
        listeners.clear();
    }

    public final void init() {
        listeners.add(UserActionRecord.getInstance());
        listeners.add(SearchSourceHelper.INSTANCE);
        AppLog.logDebugWithTag("UserUpdatePkgRecordManager", "UserUpdatePkgRecordManager init");
    }

    public final void notifyAllPkgUpdated(List<? extends BaseAppInfo> appInfos) {
        if (!GeneralUtils.isEmpty(listeners)) {
            for (Listener listener : listeners) {
                // Null entries are skipped; with no listeners only the debug log is written.
                if (null != listener) {
                    listener.onAllPkgUpdated(appInfos);
                }
            }
        }

        AppLog.logDebugWithTag("UserUpdatePkgRecordManager", "UserUpdatePkgRecordManager onUpdateAllPkg");
    }

    public final void notifyPkgUpdated(BaseAppInfo updateApp) {
        if (!GeneralUtils.isEmpty(listeners)) {
            for (Listener listener : listeners) {
                if (null != listener) {
                    listener.onPkgUpdated(updateApp);
                }
            }
        }

        AppLog.logDebugWithTag("UserUpdatePkgRecordManager", "UserUpdatePkgRecordManager onUpdatePkg");
    }

    public interface Listener {
        void onAllPkgUpdated(List<? extends BaseAppInfo> appInfos);
        void onPkgUpdated(BaseAppInfo updateApp);
    }
}
