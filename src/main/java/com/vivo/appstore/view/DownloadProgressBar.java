/*
 * Shows one bound app's download state in two text views: a speed or status line, and a
 * current/total size line. The app is bound through setTag with a BaseAppInfo and drawn by refresh
 * on attach and on each bind. Outside callers push onStatusChanged and updateDownloadSpeed by
 * package name, and calls for other packages are ignored. Progress comes from DownloadTaskManager,
 * the status text is chosen per package status code, and the live speed is refreshed at most once
 * per second.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.download.DownloadFilterManager;
import app.download.DownloadTaskManager;
import app.download.ProgressInfo;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.resource.R;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.InfoFormatUtils;

public class DownloadProgressBar extends RelativeLayout {

    private Context context;
    private BaseAppInfo appInfo;
    private TextView speedText;
    private TextView fileSizeText;
    /**
     * Time of the last speed-text update; 0 means none yet, which lets the first update through at
     * once.
     */
    private long lastUpdateTime = 0;

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.common_download_progress_bar,
                this, true);
        speedText = findViewById(R.id.download_speed);
        fileSizeText = findViewById(R.id.download_file_size);
    }

    /**
     * Statuses 2, 4, 5, 6, 11, 20 and 21 show the APK total size in the speed line and hide the
     * size range. Status 1 alone shows live speed, and unlisted statuses leave both views
     * untouched.
     */
    private void updateByStatus(String pkgName, int pkgStatus, int errorCode) {
        switch (pkgStatus) {
            case 1: {
                // The speed resets to zero before updateDownloadSpeed fills it in. If a speed was
                // written less than 1000 ms ago, the throttle skips it and zero stays until a
                // later call.
                speedText.setText(InfoFormatUtils.formatSpeed(context, 0));
                fileSizeText.setVisibility(VISIBLE);
                setSpeedVisible(true);
                updateDownloadSpeed(pkgName);
                break;
            }
            case 2:
            case 4:
            case 5:
            case 6: {
                speedText.setText(InfoFormatUtils.formatFileSize(context, appInfo.getTotalSizeByApk()));
                fileSizeText.setVisibility(GONE);
                setSpeedVisible(true);
                break;
            }
            case 11:
            case 20:
            case 21: {
                speedText.setText(InfoFormatUtils.formatFileSize(context, appInfo.getTotalSizeByApk()));
                fileSizeText.setVisibility(GONE);
                setSpeedVisible(true);
                break;
            }
            case 10:
            case 501: {
                updateProgressText(pkgName);
                DownloadFilterManager.DownloadFilter mFilter = DownloadFilterManager.getInstance().getFilter();
                // A filter match on the error code hides the status line; otherwise it reads as
                // waiting/paused. onStatusChanged passes a real code only for statuses 5, 6 and
                // 10, and 0 for the others.
                if (mFilter != null && mFilter.accept(errorCode)) {
                    setSpeedVisible(false);
                } else {
                    speedText.setText(context.getString(R.string.app_download_waiting_pause));
                    setSpeedVisible(true);
                }
                fileSizeText.setVisibility(VISIBLE);
                break;
            }
            case 7:
            case 13:
            case 14: {
                updateProgressText(pkgName);
                fileSizeText.setVisibility(VISIBLE);
                if (pkgStatus == 13) {
                    speedText.setText(context.getString(R.string.waiting_wifi));
                    setSpeedVisible(true);
                } else if (pkgStatus == 14) {
                    speedText.setText(context.getString(R.string.waiting_for_network));
                    setSpeedVisible(true);
                } else {
                    setSpeedVisible(false);
                }
                break;
            }
            default:
                break;
        }
    }

    private boolean isCurrentApp(String pkgName) {
        return appInfo != null && appInfo.getAppPkgName().equals(pkgName);
    }

    private void setSpeedVisible(boolean visible) {
        if (speedText != null) {
            if (visible && speedText.getVisibility() != VISIBLE) {
                speedText.setVisibility(VISIBLE);
            } else if (!visible && speedText.getVisibility() != GONE) {
                speedText.setVisibility(GONE);
            }
        }
    }

    private void refresh() {
        if (appInfo == null) {
            AppLog.logDebug("DownloadProgressBar", "mAttachedAppInfo is null");
            return;
        }
        updateByStatus(appInfo.getAppPkgName(), appInfo.getPackageStatus(),
                appInfo.getStateCtrl().getDownloadInstallErrorCode());
        // For status 1 this runs a second time right after updateByStatus, and the 1000 ms
        // throttle usually skips the speed part of that second call.
        updateDownloadSpeed(appInfo.getAppPkgName());
    }

    /**
     * With no task, current is 0 and total falls back to the APK size. A task reporting a total of
     * 0 or less also falls back, so a new task against a 50 MB APK shows 0 of 50 MB.
     */
    private void updateProgressText(String pkgName) {
        ProgressInfo info = DownloadTaskManager.getInstance().getTask(pkgName);
        long currentSize = 0;
        if (info != null) {
            currentSize = info.getCurrentSize();
        }
        long totalSize = 0;
        if (info == null || info.getTotalSize() == 0 || info.getTotalSize() <= 0) {
            totalSize = appInfo.getTotalSizeByApk();
        } else {
            totalSize = info.getTotalSize();
        }
        fileSizeText.setText(InfoFormatUtils.formatSizeRange(context, currentSize, totalSize));
    }

    /**
     * Status 10 is skipped so the range written by updateProgressText stays. The current size is
     * capped at the total, so 52 MB downloaded of a 50 MB total shows as 50 of 50 MB.
     */
    public void updateDownloadSpeed(String pkgName) {
        if (isCurrentApp(pkgName)
                && appInfo.getPackageStatus() != 10) {
            ProgressInfo info = DownloadTaskManager.getInstance().getTask(pkgName);
            if (info != null) {
                long totalSize = 0;
                if (info.getTotalSize() > 0) {
                    totalSize = info.getTotalSize();
                } else {
                    totalSize = appInfo.getTotalSizeByApk();
                }
                long currentProgress = Math.min(info.getCurrentSize(), totalSize);
                fileSizeText.setText(InfoFormatUtils.formatSizeRange(context, currentProgress, totalSize));
                if (appInfo.getPackageStatus() == 1) {
                    long currentTime = System.currentTimeMillis();
                    if (lastUpdateTime == 0 || ((currentTime - lastUpdateTime) >= 1000L)) {
                        lastUpdateTime = currentTime;
                        String downloadSpeed = info.getDownloadSpeed();
                        // An empty speed string from the task is shown as a formatted zero speed.
                        String text = !TextUtils.isEmpty(downloadSpeed) ?
                                downloadSpeed : InfoFormatUtils.formatSpeed(context, 0);
                        speedText.setText(text);
                    }
                }
            }
        }
    }

    public void onStatusChanged(String pkgName, int pkgStatus) {
        if (!isCurrentApp(pkgName)) {
            return;
        }
        AppLog.logDebugObjects("DownloadProgressBar", "mAttachedAppInfo: ", appInfo);
        int errorCode = 0;
        // For statuses 5, 6 and 10 the task is removed from DownloadTaskManager and the stored
        // error code is read for the filter check.
        if (pkgStatus == 5
                || pkgStatus == 6
                || pkgStatus == 10) {
            DownloadTaskManager.getInstance().removeTask(appInfo);
            errorCode = appInfo.getStateCtrl().getDownloadInstallErrorCode();
        }
        updateByStatus(pkgName, pkgStatus, errorCode);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Redraws from the bound app's stored status each time the view is attached.
        refresh();
    }

    @Override
    public void setTag(Object tag) {
        // super.setTag is never called, so getTag() does not return the bound app, and any tag
        // that is not a BaseAppInfo is dropped.
        if (!(tag instanceof BaseAppInfo)) {
            return;
        }
        appInfo = (BaseAppInfo) tag;
        AppLog.logDebugObjects("DownloadProgressBar", "mAttachedAppInfo: ", appInfo);
        refresh();
    }
}
