/*
 * Feeds a pinned-header RecyclerView from a DownloadManagerAppsEntity whose groups hold download
 * and install records, and keeps those groups in step with download progress. After
 * registerListener, PackageStatusManager calls onTaskProgress. Statuses 10, 13 and 14 append the
 * package at once, while other listed statuses move records through updateGroup on the main
 * thread. Each change ends in invalidateData, which recomputes the header, the download-all
 * button, the tip and the item count before notifying. onDownloadControl resumes or pauses the
 * downloading group as a batch and reports that action on a thread pool.
 */
package com.vivo.appstore.adapter;

import app.download.DownloadTaskManager;
import app.task.VThreadManager;
import app.task.WorkerThread;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.dialog.BaseDownloadDialog;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.DownloadManagerAppsEntity;
import com.vivo.appstore.model.data.ListArrange;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.model.data.StateFlags;
import com.vivo.appstore.model.AppStoreItemFactory;
import com.vivo.appstore.notice.guide.NGTriggerFlagManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.view.PinnedHeaderRecyclerView;
import com.vivo.appstore.viewbinder.BaseViewBinder;
import com.vivo.ic.dm.util.DownloadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.analytics4.DataAnalyticsReporter;
import app.analytics4.DataReportHelper;
import app.download.DownloadInterceptor;
import app.download.DownloadPackageHelper;
import app.download.MobileTrafficHelper;
import app.download.center.DownloadCenterBase;
import app.download3.DownloadHelpers;
import app.prefs.PrefsRegistry;

public class AppDownloadPHAdapter extends PinnedHeaderBaseRVAdapter implements
        PackageStatusManager.PackageStatusListener {
    private static final String TAG = "AppStore.AppDownloadPHAdapter";
    private Context mContext;
    private OnItemActionListener mItemListener;
    private OnHeaderChangeListener mHeaderListener;
    private DownloadManagerAppsEntity mEntity;
    private PinnedHeaderRecyclerView mRecyclerView;
    /**
     * Set only by showAllDownloads; it is passed to getRecordSizeForInstall for the child count
     * and turns off checkShowDownloadTip.
     */
    private boolean mLocked = false;
    /**
     * These header state objects are reused and mutated on every getGroupItem call, so every
     * header of one type shares one instance; setDownloadAllControl and updateHeaderState also
     * write mDownloadAllState.
     */
    private StateFlags mDownloadAllState = new StateFlags();
    private StateFlags mMoreState = new StateFlags();
    /**
     * Held while the entity's group list is cleared and refilled in clearRecords and updateEntity.
     */
    private final Object mLock = new Object();
    /**
     * Packages whose last reported status was 10, 13 or 14, with no duplicates; any other status
     * removes the package, and setDownloadAllControl reads this list.
     */
    private List<String> mPendingPackages = new ArrayList<>();

    public interface OnHeaderChangeListener {
        void onShowTipChanged(boolean show);

        void onCountChanged(int count);
    }

    public interface OnItemActionListener {
        void onItemStatusChanged(String packageName, int status);

        void onItemEvent(String packageName);
    }

    /**
     * A null entity is replaced with an empty one. This constructor leaves mRecyclerView null, and
     * updateHeaderState dereferences it, so invalidateData works only for adapters built with the
     * view constructor.
     */
    public AppDownloadPHAdapter(Context context, DownloadManagerAppsEntity entity) {
        this.mContext = context;
        this.mEntity = null == entity ? new DownloadManagerAppsEntity() : entity;
    }

    /**
     * Starts with an empty entity; records arrive later through updateEntity.
     */
    public AppDownloadPHAdapter(PinnedHeaderRecyclerView view) {
        this(view.getContext(), null);
        mRecyclerView = view;
    }

    @Override
    public int getGroupCount() {
        if (mEntity != null) {
            return mEntity.recordNum();
        }
        return 0;
    }

    @Override
    public Object getGroupItem(int groupPosition) {
        // Type 11 yields the download-all header with the unfinished-install count of this group,
        // and type 12 yields the "more" header with the record count and its button hidden. Any
        // other type reuses mMoreState, resetting only expanded, so its text and button keep what
        // the last type-12 call set.
        int groupItemType = mEntity.getGroupViewTypes(groupPosition);
        int count = mEntity.getRecordSize(groupPosition);
        switch (groupItemType) {
            case 11:
                mDownloadAllState.text = mContext.getString(2131689548,
                        mEntity.getUnfinishedInstallNum(groupPosition));
                mDownloadAllState.expanded = false;
                return mDownloadAllState;
            case 12:
                mMoreState.text = mContext.getString(2131689555, count);
                mMoreState.showButton = false;
                mMoreState.expanded = false;
                return mMoreState;
            default:
                mMoreState.expanded = false;
                return mMoreState;
        }
    }

    @Override
    public int getGroupViewType(int groupPosition) {
        return mEntity.getGroupViewTypes(groupPosition);
    }

    @Override
    public Object getChildItem(int groupPosition, int childPosition) {
        return mEntity.getItem(groupPosition, childPosition);
    }

    @Override
    public int getChildCount(int groupPosition) {
        // With mLocked true the entity may report a different child count for the group; the view
        // has to be notified, as showAllDownloads does, for that change to show.
        return mEntity.getRecordSizeForInstall(groupPosition, mLocked);
    }

    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        return mEntity.getItemTypes(groupPosition, childPosition);
    }

    @Override
    public void onPackageEvent(String packageName) {
        if (mItemListener == null) {
            return;
        }
        mItemListener.onItemEvent(packageName);
    }

    /**
     * Statuses 1, 7, 6, 5, 11, 4, 504 and 0 leave the pending list and go through updateGroup
     * asynchronously. Statuses 10, 13 and 14 are handled right here on the calling thread, and any
     * other status only leaves the pending list. In every case, the task is then removed from
     * DownloadTaskManager when the entity holds the package, and the item listener gets the raw
     * status.
     */
    @Override
    public void onTaskProgress(final String pkgName, final int status, final int errorCode) {
        switch (status) {
            case 1:
            case 7:
            case 6:
            case 5:
            case 11:
            case 4:
            case 504:
            case 0:
                mPendingPackages.remove(pkgName);
                updateGroup(pkgName, status, errorCode);
                break;
            case 10:
            case 13:
            case 14:
                if (!mPendingPackages.contains(pkgName)) {
                    mPendingPackages.add(pkgName);
                }
                // Example: status 13 for a package missing from the type-13 group adds it to
                // pending, appends its info to index 0 and refreshes with notify. A later status
                // 14 for the same package adds no duplicate and refreshes without notify.
                boolean hasChanged = true;
                if (!mEntity.containsPackageName(13, pkgName)) {
                    BaseAppInfo info = findAppInfo(pkgName);
                    mEntity.addToStatusLast(0, info, status);
                } else {
                    hasChanged = false;
                }
                invalidateData(hasChanged);
                break;
            default:
                mPendingPackages.remove(pkgName);
        }
        BaseAppInfo info = mEntity.getAppInfo(pkgName);
        if (info != null) {
            DownloadTaskManager.getInstance().removeTask(info);
        }
        if (mItemListener == null) {
            return;
        }
        mItemListener.onItemStatusChanged(pkgName, status);
    }

    /*
     * Moves the package's record between the groups according to its new status on the main
     * thread, then refreshes the list on the main thread.
     */
    private void updateGroup(final String pkgName, final int status, final int errorCode) {
        // Upgrade-download error codes skip the regrouping and the refresh; the package has
        // already left the pending list by this point.
        if (DownloadMode.isDownloadUpgradeApp(errorCode)) {
            return;
        }
        // Cleared before the posted task runs and read afterwards on the main thread, so only changes
        // made in between decide whether that refresh notifies.
        mEntity.setNeedNotifyDataSetChanged(false);
        MainHandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                AppLog.logInfoObjects(TAG, "updateGroup pkgName:", pkgName, " status:", status);
                if (null == mEntity) {
                    return;
                }
                // Membership is captured before any change, so the switch below decides from where
                // the package was when the runnable started.
                final boolean containsPkg = mEntity.containsPackageName(pkgName);
                final boolean downloadingContainsPkg =
                        mEntity.containsPackageName(13, pkgName);
                final boolean installedContainsPkg =
                        mEntity.containsPackageName(14, pkgName);
                AppLog.logDebugObjects(TAG, "updateGroup pkgName:", pkgName, " containsPkg:",
                        containsPkg, " downloadingContainsPkg:", downloadingContainsPkg,
                        " installedContainsPkg:", installedContainsPkg);
                if (containsPkg) {
                    if (AppLog.logEnabled) {
                        AppLog.logDebugWithTag(
                                "DUMP.AppDownload",
                                "===========DUMP BEFORE==============");
                        mEntity.dump();
                    }
                }
                BaseAppInfo info = findAppInfo(pkgName);
                // Statuses 0 and 504 may continue with null info because their branches only
                // remove records; every other status needs info to add it.
                if (status != 0 && status != 504 && null == info) {
                    AppLog.logDebugWithTag(TAG, "updateGroup pkgName:" + pkgName
                            + " appInfo is null");
                    return;
                }
                // For 5 or 6, a record in the type-13 group moves to the front of index 0. For 1
                // or 7, a package found in no group, or one found in the type-14 group after being
                // unchecked, is appended to index 0. Status 0 removes the record from index 1 when
                // the type-14 group holds it, and 504 removes it from index 0 when the type-13
                // group holds it.
                switch (status) {
                    case 5:
                    case 6:
                        if (downloadingContainsPkg) {
                            mEntity.removeRecord(0, pkgName);
                            mEntity.addToStatusFirst(0, info, status);
                        }
                        break;
                    case 1:
                    case 7:
                        if (!containsPkg) {
                            mEntity.addToStatusLast(0, info, status);
                        } else if (installedContainsPkg) {
                            info.setPackageChecked(false);
                            mEntity.addToStatusLast(0, info, status);
                        }
                        break;
                    case 0:
                        if (installedContainsPkg) {
                            mEntity.removeRecord(1, pkgName);
                        }
                        break;
                    case 504:
                        if (downloadingContainsPkg) {
                            mEntity.removeRecord(0, pkgName);
                        }
                        break;
                    default:
                        break;
                }
                // Runs after every status, so any type-14 record whose status has become active is
                // also appended to index 0.
                refreshInstalledRecords();
                if (AppLog.logEnabled) {
                    AppLog.logDebugWithTag(
                            "DUMP.AppDownload",
                            "===========DUMP AFTER==============");
                    mEntity.dump();
                }
                AppLog.logDebugObjects("DUMP.AppDownload",
                        "updateGroup pkgName:", pkgName);
                // The second post queues the refresh behind work already on the main handler; it
                // reads the notify flag left by the entity operations above and then resets it.
                MainHandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        invalidateData(mEntity.needNotifyDataSetChanged());
                        mEntity.setNeedNotifyDataSetChanged(false);
                    }
                });
            }
        });

    }

    /**
     * Appends to index 0 each record in a type-14 group whose package status is active; other
     * groups are only scanned.
     */
    private void refreshInstalledRecords() {
        if (mEntity == null) {
            AppLog.logDebugWithTag(TAG, "handleEntityRecord mDownloadManagerAppsEntity is null");
            return;
        }
        List<DownloadManagerAppsEntity.DownloadManagerAppGroup> records = mEntity.getRecordList();
        for (DownloadManagerAppsEntity.DownloadManagerAppGroup group : records) {
            if (group == null) {
                continue;
            }
            // Iterates a copy because addToStatusLast can change the group lists while the loop
            // runs.
            ArrayList<BaseAppInfo> arrayList = new ArrayList<>(group.getRecordList());
            int itemType = group.getItemType();
            for (BaseAppInfo info : arrayList) {
                if (info == null) {
                    continue;
                }
                if (itemType == 14) {
                    if (PackageStatusManager.isActiveStatus(info.getPackageStatus())) {
                        AppLog.logDebugObjects("DUMP.AppDownload",
                                "handleEntityRecord", info.getPackageStatus(),
                                info.getAppPkgName());
                        mEntity.addToStatusLast(0, info, info.getPackageStatus());
                    }
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public BaseViewBinder createGroupViewHolder(ViewGroup parent, int viewType) {
        return AppStoreItemFactory.createBinder(parent, viewType);
    }

    @Override
    public void invalidateData(boolean notify) {
        updateHeaderState();
        setDownloadAllControl();
        notifyItemChanged(0, 0);
        checkShowDownloadTip();
        super.invalidateData(notify);
        if (mHeaderListener != null) {
            mHeaderListener.onCountChanged(getItemCount());
        }
    }

    /*
     * Decides whether the download-all button is shown and whether it reads as "continue".
     */
    private void setDownloadAllControl() {
        AppLog.logDebugWithTag(TAG, "setDownloadAllControl");
        if (mEntity == null) {
            AppLog.logInfo(TAG, "mDownloadManagerAppsEntity is null");
            return;
        }
        // When this preference is set, the button is hidden and buttonTextContinue keeps its
        // previous value.
        boolean hideDownloadAllShuttle = PrefsRegistry.getDefaultPrefs()
                .getBoolean("KEY_HIDE_DOWNLOAD_EASY_SHUTTLE_BUTTON", false);
        if (hideDownloadAllShuttle) {
            mDownloadAllState.showButton = false;
            AppLog.logDebugWithTag(TAG, "server hide download easy shuttle is open");
            return;
        }
        mDownloadAllState.buttonTextContinue = false;
        mDownloadAllState.showButton = false;
        DownloadManagerAppsEntity.DownloadManagerAppGroup group = mEntity
                .getIndexRecord(0);
        if (null == group || GeneralUtils.isEmptyList(group.getRecordList())) {
            AppLog.logInfo(TAG, "group is null or group.getRecordList() is empty");
            return;
        }
        ArrayList<BaseAppInfo> infoList = new ArrayList<>(group.getRecordList());
        // The first item that is waiting for network or pending shows the button with "continue"
        // text and ends the scan. Otherwise, any item whose status is not 6 shows the plain
        // button. Example: when every item has status 6 and none is pending, the button stays
        // hidden.
        for (BaseAppInfo info : infoList) {
            if (info == null) {
                AppLog.logInfo(TAG, "check info is null ");
                continue;
            }
            AppLog.logDebugObjects(TAG, "setDownloadAllControl：PackageStatus=",
                    info.getPackageStatus());
            if (PackageStatusManager.isWaitingForNetwork(info.getPackageStatus())
                    || mPendingPackages.contains(info.getAppPkgName())) {
                mDownloadAllState.buttonTextContinue = true;
                mDownloadAllState.showButton = true;
                AppLog.logDebugWithTag(TAG, "setDownloadAllControl：isButtonTextContinue");
                return;
            } else {
                if (6 != info.getPackageStatus()) {
                    mDownloadAllState.showButton = true;
                }
            }
        }
    }

    private void updateHeaderState() {
        // A count of zero or less marks everything finished and hides the pinned header;
        // mRecyclerView must be non-null here.
        mDownloadAllState.allFinished = mEntity.getUnfinishedInstallNum(0) <= 0;
        mRecyclerView.setHeaderVisible(!mDownloadAllState.allFinished);
    }

    /**
     * 全部下载
     */
    private void downloadAllApps(List<BaseAppInfo> infoList) {
        // An empty list, or one blocked by the traffic check, marks the trigger canceled. A
        // blocked batch can still start later through the traffic dialog's confirm callback.
        if (GeneralUtils.isEmptyList(infoList)) {
            AppLog.logWarn(TAG, "onDownloadAllSpaceAndNet with none apps");
            NGTriggerFlagManager.INSTANCE.markCanceled();
            return;
        }
        Context context = AppStoreApplication.getAppContext();
        // The sizes are summed as a long so that the total of many large packages fits; the
        // traffic check compares this total.
        long totalSize = 0L;
        for (BaseAppInfo appinfo : infoList) {
            totalSize += DownloadHelpers.getTotalSize(appinfo);
        }
        if (!shouldBlockDownload(infoList, context, totalSize)) {
            AppLog.logDebugWithTag(TAG,
                    "allDownloadControl not show MobileDownloadWarningDialog");
            startDownload(context, infoList);
            return;
        }

        NGTriggerFlagManager.INSTANCE.markCanceled();
    }

    private void startDownload(Context context, final List<BaseAppInfo> infoList) {
        // Only the first app goes through the interceptor, with code 6, and the whole batch is
        // queued once it is dismissed. infoList must be non-empty, which both callers ensure.
        new DownloadInterceptor().checkAndIntercept(context, infoList.get(0),
                new DownloadInterceptor.Callback2() {
                    @Override
                    public void onDismiss() {
                        DownloadCenterBase.getInstance().downloadBatch(infoList, 0, false);
                    }
                }, 6);
    }

    private boolean shouldBlockDownload(final List<BaseAppInfo> apps, final Context context, long totalSize) {
        // Off mobile data, nothing is checked and the download is not blocked. On mobile data, the
        // traffic helper's answer decides, and confirming restarts the download with the original
        // apps list, not the list passed to the callback.
        if (!NetUtils.isMobileConnected(context)) {
            return false;
        }
        // 流量下载提醒
        return MobileTrafficHelper.checkTrafficForCurrentPage(apps, totalSize, new BaseDownloadDialog.DownloadDialogListener() {
            @Override
            public void onConfirm(List<BaseAppInfo> infos) {
                AppLog.logDebugWithTag(TAG, "allDownloadControl MobileTrafficHelper continueDownload");
                startDownload(context, apps);
            }

            @Override
            public void onCancel(List<BaseAppInfo> infos, boolean isWlanTrafficEnable) {
                AppLog.logDebugWithTag(TAG, "allDownloadControl MobileTrafficHelper cancelDownload");
            }
        });
    }

    private void pauseDownloads(ArrayList<BaseAppInfo> infoList) {

        // Hands the selected downloading items to DownloadCenterBase.batchDownload; the adapter is
        // not refreshed here.
        DownloadCenterBase.getInstance().batchDownload(infoList);
    }

    public static void reportDownloadAll(final int inNum, final int flag,
            final ArrayList<BaseAppInfo> infoList, final int openFrom) {
        // Runs on a thread pool and sends nothing when the network type is 2, which the log names
        // NULL_TYPE. Each non-null app adds a package and dl_id pair to the JSON list.
        VThreadManager.getInstance().runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                if (DataReportHelper.getNetworkType() == 2) {
                    AppLog.logDebugWithTag(TAG, "NetWorkType is NULL_TYPE");
                    return;
                }
                List<Map<String, String>> applist = new ArrayList<>();
                for (BaseAppInfo info : infoList) {
                    if (info == null) {
                        continue;
                    }
                    String dlId = ParseDataHelper.queryCache(
                            AppStoreApplication.getStaticContext(),
                            info.getAppPkgName(), info.getAppId(),
                            info.getPackageStatus());
                    Map<String, String> appInfoMap = new HashMap<>();
                    appInfoMap.put("package", info.getAppPkgName());
                    appInfoMap.put("dl_id", dlId);
                    applist.add(appInfoMap);
                }
                String applistJson = JsonUtil.toJsonSafely(applist);
                // Only the resume path can pass 5, because the pause path always passes -1. In the
                // array event, app_num is the whole group size and task_num the selected count.
                // Example: a group of 5 with 2 selected reports 5 and 2.
                if (openFrom == 5) {
                    DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance();
                    dataAnalyticsMap.put("app_num", String.valueOf(inNum));
                    dataAnalyticsMap.put("applist", applistJson);
                    DataAnalyticsReporter.reportUserExperienceIntercept("059|014|03|010",
                            false, dataAnalyticsMap);
                } else {
                    String[] keys = new String[]{"app_num",
                            "netType",
                            "update",
                            "task_num",
                            "applist"
                    };
                    String netType = String.valueOf(DataReportHelper.getNetworkType());
                    String[] values = new String[]{Integer.toString(inNum), netType,
                            Integer.toString(flag), Integer.toString(infoList.size()), applistJson};
                    DataAnalyticsReporter.reportEventArrayIntercept("038|009|03|010",
                            true, keys,
                            values, false);
                }
            }
        });
    }

    /*
     * Finds the app info of a package, falling back to DownloadPackageHelper when the entity
     * doesn't hold it.
     */
    private BaseAppInfo findAppInfo(String pkgName) {
        if (TextUtils.isEmpty(pkgName) || mEntity == null) {
            return null;
        }
        BaseAppInfo info = mEntity.getAppInfo(pkgName);
        if (null == info) {
            info = DownloadPackageHelper.getAppInfoByPkgName(mContext, pkgName);
            if (info != null) {
                int downloadMode = DownloadPackageHelper.queryDownloadMode(mContext, pkgName);
                info.setDownloadMode(downloadMode);
                info.setPackageChecked(false);
            }
        }
        // Every info found, whether from the entity or the fallback, is flagged as a download
        // task.
        if (info != null) {
            info.getAppModel().setDownloadTask(true);
        }
        return info;
    }

    /**
     * Works on the type-13 group. Turning on selects items waiting for network, and turning off
     * selects downloading items. Example: with downloading A and waiting B, on downloads [B] and
     * reports 2 with flag 4, while off pauses [A] and reports 2 with flag 3.
     */
    public void onDownloadControl(boolean on, int openFrom) {
        if (mEntity == null) {
            AppLog.logError(TAG, "onDownloadControl mDownloadManagerAppsEntity is empty!!!");
            return;
        }

        ListArrange group = mEntity.getViewTypeGroup(13);
        if (group == null) {
            AppLog.logError(TAG, "onDownloadControl mDownloadManagerAppsEntity group is empty!!!");
            return;
        }
        ArrayList<BaseAppInfo> infoList = new ArrayList<>(group.getRecordList());
        ArrayList<BaseAppInfo> offLineInfoList = new ArrayList<>();
        for (BaseAppInfo info : infoList) {
            if (info == null) {
                AppLog.logInfo(TAG, "onDownloadControl check info is null ");
                continue;
            }
            if (!on && PackageStatusManager.isDownloading(info.getPackageStatus())) {
                offLineInfoList.add(info);
            } else {
                if (on && PackageStatusManager.isWaitingForNetwork(info.getPackageStatus())) {
                    offLineInfoList.add(info);
                }
            }
        }

        if (on) {
            // Marked flagged before downloadAllApps, which marks the trigger canceled when the
            // list is empty or the traffic check blocks it.
            NGTriggerFlagManager.INSTANCE.markFlagged();
            downloadAllApps(offLineInfoList);
            reportDownloadAll(infoList.size(), 4, offLineInfoList, openFrom);
        } else {
            pauseDownloads(offLineInfoList);
            reportDownloadAll(infoList.size(), 3, offLineInfoList, -1);
        }
    }

    /**
     * Shows the tip only when the type-13 group holds strictly more records than the configured
     * limit. Example: with a limit of 5, 6 records show it and 5 hide it. Nothing is reported when
     * locked, when the entity has no records or when the group is absent.
     */
    private void checkShowDownloadTip() {
        if (mLocked) {
            return;
        }

        if (mEntity == null || !mEntity.hasRecord()) {
            return;
        }

        ListArrange group = mEntity.getViewTypeGroup(13);
        if (null != group) {
            if (group.recordNum() > AppConfigManager.getInstance().getDownloadTipLimit()) {
                if (null != mHeaderListener) {
                    mHeaderListener.onShowTipChanged(true);
                }
            } else {
                if (null != mHeaderListener) {
                    mHeaderListener.onShowTipChanged(false);
                }
            }
        }
    }

    /**
     * Empties the entity's group list in place and does not refresh; callers invalidate
     * afterwards.
     */
    public void clearRecords() {
        synchronized (mLock) {
            if (mEntity.hasGroup()) {
                mEntity.getRecordList().clear();
            }
        }
    }

    /**
     * Updates only the stored flag and does not refresh the list.
     */
    public void setPackageChecked(String packageName, boolean checked) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        BaseAppInfo info = mEntity.getAppInfo(packageName);
        if (null != info) {
            info.setPackageChecked(checked);
        }
    }

    public void onItemRemoved(String packageName) {
        AppLog.logError(TAG, "onItemRemoved = " + packageName);
        // remove data from app download manager
        if (mEntity != null && mEntity.containsPackageName(packageName)) {
            mEntity.removeRecord(packageName);
            invalidateData(true);
        }
    }

    public void registerListener() {
        // Until this is called, onTaskProgress and onPackageEvent receive nothing; pair it with
        // unregisterListener.
        PackageStatusManager.getInstance().addListener(this);
    }

    /**
     * Adds each group of appsEntity to the adapter's own entity instead of replacing it. A null or
     * group-less argument leaves the list empty, and the refresh always notifies.
     */
    public void updateEntity(DownloadManagerAppsEntity appsEntity) {
        clearRecords();
        synchronized (mLock) {
            if (appsEntity != null && appsEntity.hasGroup()) {
                for (DownloadManagerAppsEntity.DownloadManagerAppGroup group : appsEntity.getRecordList()) {
                    mEntity.addRecord(group);
                }
            }
        }
        invalidateData(true);
    }

    public void setHeaderChangeListener(OnHeaderChangeListener listener) {
        this.mHeaderListener = listener;
    }

    public void setItemListener(OnItemActionListener listener) {
        // A null listener is ignored, so only unregisterListener clears it.
        if (listener == null) {
            return;
        }
        this.mItemListener = listener;
    }

    public void showAllDownloads() {
        // Locks the adapter into show-all mode and notifies, so the child counts are read again.
        mLocked = true;
        invalidateData(true);
    }

    public void unregisterListener() {
        // Both listener references are also dropped so the adapter no longer calls back into its
        // owners.
        PackageStatusManager.getInstance().removeListener(this);
        mHeaderListener = null;
        mItemListener = null;
    }
}
