/*
 * Builds the download-manager list off the main thread and hands it back to a presenter. register
 * queues this Runnable on the default pool. run queries the downloaded-apps provider, turns rows
 * into BaseAppInfo records, filters them, sorts them into one group and posts the entity to
 * handler. handler then calls the presenter's notifyView on the thread that created the loader.
 * The presenter is held weakly, so a result that arrives after it has been collected is dropped.
 */
package com.vivo.appstore.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import app.download.DownloadPackageHelper;
import app.download.DownloadUris;
import app.install.guide.AppPresenter;
import app.task.ThreadPools;

import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.DownloadAppSortHelper;
import com.vivo.appstore.model.data.DownloadManagerAppsEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DataBaseUtils;
import com.vivo.appstore.utils.FeatureUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AppDownloadLoader implements Runnable {

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so this loader must
     * be created on a thread that has one, and results are delivered there. Only message code 0 is
     * acted on.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 && AppDownloadLoader.this.listenerRef != null) {
                AppPresenter listener = AppDownloadLoader.this.listenerRef.get();
                // The reference is null once the presenter has been garbage collected, and the
                // loaded entity is then discarded.
                if (listener != null) {
                    listener.notifyView((DownloadManagerAppsEntity) msg.obj);
                }
            }
        }
    };

    private DownloadManagerAppsEntity downloadManagerApps = new DownloadManagerAppsEntity();
    private DownloadAppSortHelper statusChecker = DownloadAppSortHelper.getInstance();
    private Context context;
    /**
     * Weak, so a pending load does not keep the presenter alive, while context below is kept
     * strongly.
     */
    private WeakReference<AppPresenter> listenerRef;
    private DownloadManagerAppsEntity.DownloadManagerAppGroup downloadGroup;

    public AppDownloadLoader(AppPresenter listener) {
        this.listenerRef = new WeakReference<AppPresenter>(listener);
        // The context is read once from the presenter, so a null listener fails here at
        // construction.
        this.context = listener.getContext();
        initDefaultGroup();
    }

    /**
     * Empties the entity's record list and the group's records, each only when it already has
     * entries.
     */
    private void clearRecords() {
        if (downloadManagerApps.hasGroup()) {
            downloadManagerApps.getRecordList().clear();
        }
        if (downloadGroup.hasRecord()) {
            downloadGroup.getRecordList().clear();
        }
    }

    /**
     * Header type 11 and item type 13 are the view types that AppStoreItemFactory maps to the
     * download header and downloading-item binders.
     */
    private void initDefaultGroup() {
        downloadGroup = new DownloadManagerAppsEntity.DownloadManagerAppGroup();
        downloadGroup.setGroupHeaderViewType(11);
        downloadGroup.setItemType(13);
    }

    public void register() {
        // Each call queues another full reload; runs are serialized and each builds a new entity
        // and group.
        ThreadPools.runOnDefaultPool(this);
    }

    @Override
    public synchronized void run() {
        // Each run builds a new entity and group, so an entity already delivered to the view is
        // never modified again.
        downloadManagerApps = new DownloadManagerAppsEntity();
        initDefaultGroup();
        clearRecords();

        Cursor cursor=null;
        try {
            // Selects every row whose ignore column is not 1, so rows with ignore equal to 1 never
            // reach the list.
            cursor = context.getContentResolver()
                    .query(DownloadUris.DOWNLOADED_URI, null, "ignore != ?",
                            new String[]{String.valueOf(1)}, null);
            List<BaseAppInfo> checkAgeGateList = new ArrayList<>();
            if (cursor != null && cursor.getCount() > 0) {
                List<BaseAppInfo> filterList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    BaseAppInfo record = DownloadPackageHelper.buildBaseAppInfo(cursor);
                    record.setPackageChecked(false);
                    AppLog.logDebugObjects("AppDownloadModel", "pkgName:",
                            record.getAppPkgName(), "appName:", record.getAppTitle(),
                            "status:", record.getPackageStatus(), "StateCtrl",
                            record.getStateCtrl());
                    if (record.getPackageStatus() == 0 || record
                            .getPackageStatus() == 12) {
                        continue;
                    }
                    record.setDownloadMode(
                        DownloadPackageHelper.queryDownloadMode(context,
                            record.getAppPkgName()));
                    record.getAppModel().setDownloadTask(true);
                    // Records whose status is outside the first group are read but never added, so
                    // they are absent from the result.
                    if (statusChecker.isInFirstGroup(record.getPackageStatus())) {
                        Integer appFeature = DataBaseUtils.getIntByColumn(cursor, "app_feature");
                        // Unsupported app types are collected, deleted after the loop and not
                        // shown.
                        if (!FeatureUtil.isAppTypeSupported(appFeature.intValue())) {
                            filterList.add(record);
                        } else if(PackageCacheManager.getInstance().getPackageInfo(record.getAppPkgName()) != null &&
                                record.getStateCtrl().checkTaskType(4L)){
                            // Reached only when the package is in the local package cache and its
                            // state flags include task type 4. These records are kept out of the
                            // sort.
                            checkAgeGateList.add(record);
                        } else {
                            downloadGroup.addRecord(record);
                        }
                        AppLog.logDebugObjects("AppDownloadModel",
                                "mDownloadingApps addRecord pkgName:",
                                record.getAppPkgName(), " status:",record.getPackageStatus(),
                                " ,appFeature : ", appFeature);
                    }
                }
                // Runs only when the cursor had rows, so a null or empty cursor skips deletion.
                DownloadPackageHelper.deleteNoSupportApps(context, filterList);
            }
            if (downloadGroup.hasRecord()) {
                DownloadAppSortHelper.sortByStatus(downloadGroup.getRecordList());
            }
            // These are appended after sorting, so they follow all sorted records in cursor order.
            // For example, sorted [A, B] plus held [C] gives [A, B, C].
            downloadGroup.getRecordList().addAll(checkAgeGateList);
            // Rebuilt only after the record list is final, so the package-name list matches its
            // order.
            downloadGroup.reCreatePackageNameList();
            downloadManagerApps.addRecord(downloadGroup);
        } catch (Exception e) {
            // Errors are only logged, and the message below is still sent with whatever was built.
            // That may be an entity without the group if the failure came before addRecord.
            AppLog.logThrowable("AppDownloadModel", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        // Posting through the handler makes notifyView run on the handler's thread, not on the
        // pool thread.
        handler.obtainMessage(0, downloadManagerApps).sendToTarget();
    }
}
