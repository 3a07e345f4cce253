/*
 * Runs the data update cycle for installed apps. checkPackageNewVersion compares the local data
 * version with the server's and sends a map of package versions to UpdateTask. UpdateTask calls
 * back into recordPackageSuccess, recordPackageError, notifyCheck* and finishUpdate. startDownload
 * resets the per-run counters before a download, and finishUpdate stores the new version only if
 * no package failed, then reports the run's figures to the listener in a Bundle.
 */
package com.vivo.cleansdk.update;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.cleansdk.CleanLog;
import com.vivo.cleansdk.IUpdateListener;
import com.vivo.cleansdk.IUpdateManager;
import com.vivo.cleansdk.UpdateInfo;
import com.vivo.cleansdk.cache.CleanManager;
import com.vivo.cleansdk.utils.CommonUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DefaultUpdateManager implements IUpdateManager {
    private final Context context;
    private int failCount;
    private final IUpdateListener listener;
    private long newVersion;
    private long oldVersion;
    private int oldAppCount;
    // Integer.MIN_VALUE means no package error was reported
    private int pkgErrorCode;
    private int succeedCount;
    private final UpdateTask updateTask;
    private long updateSize;

    public DefaultUpdateManager(Context context, @NonNull IUpdateListener listener2, String server) {
        this.failCount = 0;
        this.succeedCount = 0;
        this.pkgErrorCode = Integer.MIN_VALUE;
        this.context = context;
        this.listener = listener2;
        this.updateTask = new UpdateTask(server);
        this.updateTask.setManager(this);
    }

    @Override
    public void checkPackageNewVersion() {
        CleanManager cleanManager = CleanManager.getInstance(this.context);
        // Data still needs initial setup, so no update check is made and the listener is told
        // there is no update.
        if (cleanManager.isNeedInit()) {
            this.listener.onCheckNewVersionSuccess(false, null);
            return;
        }
        this.oldVersion = cleanManager.getDataVersion();
        String verStr = this.updateTask.queryServerVersion(this.context);
        if (TextUtils.isEmpty(verStr)) {
            this.listener.onCheckNewVersionFailed(2, this.updateTask.getErrorCode());
            return;
        }
        try {
            // If parsing fails, newVersion keeps its previous value (0 on a fresh manager) and the
            // check goes on with it.
            this.newVersion = Long.parseLong(verStr);
        } catch (Exception e) {
            CleanLog.info("check2Upgrade parse ver error = " + verStr);
        }
        CleanLog.info("" + this.oldVersion + ", mNewVersion=" + this.newVersion);
        String[] installedPkgs = cleanManager.getInstalledPkgNames();
        if (installedPkgs != null) {
            Set<String> currentSet = new HashSet<>();
            Collections.addAll(currentSet, installedPkgs);
            List<String> recordList = cleanManager.getPkgNames(true);
            Set<String> recordSet = recordList != null ? new HashSet<>(recordList) : new HashSet<>();
            HashMap<String, String> verMap = null;
            // When the versions differ, every recorded package plus every installed one is sent
            // for update. When they match, only installed packages with no record are marked
            // failed; this happens first, so they are stored before getInvalidVersions is read.
            if (this.oldVersion != this.newVersion) {
                recordSet.addAll(currentSet);
                verMap = cleanManager.getAppVersions(recordSet.toArray(new String[0]));
            } else {
                currentSet.removeAll(recordSet);
                for (String s : currentSet) {
                    CommonUtils.recordPackageFailed(this.context, s);
                }
                verMap = cleanManager.getInvalidVersions();
            }
            if (verMap == null || verMap.isEmpty()) {
                this.listener.onCheckNewVersionSuccess(false, null);
                return;
            }
            // oldAppCount first takes the request size; it is replaced by the stored package count
            // when that list is available after the request is made.
            this.oldAppCount = verMap.size();
            this.updateTask.requestUpdate(this.context, verMap);
            List<String> oldList = cleanManager.getPkgNames(false);
            if (oldList != null) {
                this.oldAppCount = oldList.size();
            }
        }
    }

    /**
     * Only the last error code is kept; failCount counts every error, and any failure stops
     * finishUpdate from saving the new version.
     */
    public void recordPackageError(String pkgName, int errorCode) {
        this.failCount++;
        this.pkgErrorCode = errorCode;
    }

    public void recordPackageSuccess(String pkgName, String appName, long version, String rule) {
        CleanLog.info(pkgName + " success -> " + version);
        CleanManager cleanManager = CleanManager.getInstance(this.context);
        // A null app name with version -1 marks a package the server reports as removed. If it is
        // still installed it is stored with version -2, otherwise its record is deleted. Both
        // cases count as successes.
        if (appName == null && version == -1) {
            CommonUtils.recordPackageRemoved(this.context, pkgName);
        } else {
            cleanManager.insertRecord(pkgName, appName, version, rule, true);
        }
        this.succeedCount++;
    }

    public void notifyCheckSuccess(boolean hasUpdate, @Nullable UpdateInfo info) {
        this.listener.onCheckNewVersionSuccess(hasUpdate, info);
    }

    public void notifyCheckFailed(int errorCode) {
        this.listener.onCheckNewVersionFailed(errorCode, this.updateTask.getErrorCode());
    }

    public void finishUpdate() {
        CleanManager cleanManager = CleanManager.getInstance(this.context);
        Bundle bundle = new Bundle();
        // Starts from the stored value that getLastUpdateTime also returns, so a run that does not
        // save a version reports the previous time.
        long lastTime = cleanManager.getRecordCount();
        // Example: oldVersion 5, newVersion 6, failCount 0 stores version 6 with the current time.
        // Any failure, a newVersion of -1, or an unchanged version leaves the stored version as it
        // was.
        if (this.failCount <= 0 && this.newVersion != -1 && this.newVersion != this.oldVersion) {
            lastTime = System.currentTimeMillis();
            cleanManager.setDataVersion(this.newVersion, lastTime);
        }
        bundle.putLong("update_time", lastTime);
        bundle.putLong("new_version", this.newVersion);
        bundle.putLong("old_version", this.oldVersion);
        List<String> newList = cleanManager.getPkgNames(false);
        bundle.putInt("new_app_count", newList != null ? newList.size() : 0);
        bundle.putInt("old_app_count", this.oldAppCount);
        bundle.putInt("succeed_count", this.succeedCount);
        bundle.putLong("update_size", this.updateSize);
        bundle.putInt("error_code", this.updateTask.getErrorCode());
        // pkg_error_code is added only if recordPackageError ran during this run.
        if (this.pkgErrorCode != Integer.MIN_VALUE) {
            bundle.putInt("pkg_error_code", this.pkgErrorCode);
        }
        bundle.putInt("fail_count", this.failCount);
        this.listener.onAllAppUpdateFinished(bundle);
    }

    @Override
    public boolean checkDataVersionUpdate() {
        CleanManager cleanManager = CleanManager.getInstance(this.context);
        if (cleanManager.isNeedInit()) {
            return false;
        }
        long localVer = cleanManager.getDataVersion();
        try {
            // A null or non-numeric server reply makes Long.parseLong throw, which is treated as
            // no update.
            if (Long.parseLong(this.updateTask.queryServerVersion(this.context)) != localVer) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public long getLastUpdateTime() {
        return CleanManager.getInstance(this.context).getRecordCount();
    }

    @Override
    public void startDownload(UpdateInfo info) {
        // Resets the counters here, not in finishUpdate, so each download starts from zero
        // failures and successes.
        this.failCount = 0;
        this.pkgErrorCode = Integer.MIN_VALUE;
        this.succeedCount = 0;
        this.updateTask.download(info);
        if (info != null) {
            // updateSize is set after download is called; a null info leaves the size from the
            // previous run.
            this.updateSize = info.getDownloadSize();
        }
    }

    @Override
    public void cancelUpdate() {
        this.updateTask.cancel();
    }

    @Override
    public void release() {
        if (this.updateTask != null) {
            this.updateTask.release();
        }
    }
}
