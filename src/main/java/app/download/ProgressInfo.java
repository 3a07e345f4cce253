/*
 * Holds a mutable snapshot of one package download's progress (identifiers, sizes, speed, status
 * and install error code) and lends instances from a shared pool through obtain, taking them back
 * through recycle, which resets every field first. Status starts at the marker 100000, which
 * isStatusSet tests against. Setting status to 1 copies the current size into recordedStartSize,
 * so isDownloadProgressChanged can later report whether the size has moved since then. Progress
 * and percent are derived from currentSize over totalSize, and both are zero while the total is
 * not positive.
 */
package app.download;

import android.text.TextUtils;

import app.task.SynchronizedObjectPool;
import com.vivo.appstore.utils.AppLog;

// 下载进度信息类
public class ProgressInfo {

    private static final String TAG = "ProgressInfo";

    /**
     * Shared by every caller of obtain, so once an instance is recycled its former holder must
     * stop using it, because the next obtain may hand it out again.
     */
    private static final SynchronizedObjectPool<ProgressInfo> sPool =
            new SynchronizedObjectPool<>(10);  //对象池大小为10


    private int tableId = -1;

    private String pkgName;

    private String pkgFileName;

    private String pkgTitle;

    /**
     * 100000 marks "no status set yet"; isStatusSet compares against it and reset restores it.
     */
    private int status = 100000;

    private String downloadSpeed;

    private int operateStatus;

    private long currentSize;
    private long totalSize;
    /**
     * Baseline captured by recordStartSize and compared with currentSize in
     * isDownloadProgressChanged.
     */
    private long recordedStartSize = 0;

    // 是否激活
    private boolean active = true;
    private long lastNotifyTime;

    private int downloadTaskType = 0;
    private boolean finalSize = false;
    private int installErrorCode = 0;

    /**
     * A null from the pool means it is empty, so a fresh instance is built; a pooled one already
     * holds default values because recycle resets it before pushing.
     */
    public static ProgressInfo obtain() {
        ProgressInfo progressInfo = sPool.pop();
        if (progressInfo != null) {
            return progressInfo;
        } else {
            return new ProgressInfo();
        }
    }

    /**
     * Must restore the same defaults as the field initializers so a reused instance behaves like a
     * new one; a field left out here would carry one download's data into the next.
     */
    private void reset() {
        pkgName = null;
        tableId = -1;
        pkgTitle = null;
        pkgFileName = null;
        downloadSpeed = null;
        currentSize = 0;
        totalSize = 0;
        lastNotifyTime = 0;
        status = 100000;
        downloadTaskType = 0;
        operateStatus = 0;
        finalSize = false;
        active = true;
        installErrorCode = 0;
        recordedStartSize = 0;
    }

    public void setDownloadTaskType(int downloadTaskType) {
        this.downloadTaskType = downloadTaskType;
    }

    public void setFinalSize(boolean finalSize) {
        this.finalSize = finalSize;
    }

    public void setLastNotifyTime(long notifyTime) {
        lastNotifyTime = notifyTime;
    }

    public void setOperateStatus(int operareStatus) {
        this.operateStatus = operareStatus;
    }

    public void setPkgFileName(String pkgFileName) {
        this.pkgFileName = pkgFileName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    /**
     * Order matters: recordStartSize reads currentSize, so call setCurrentSize first if the
     * baseline should include the latest size.
     */
    public void setStatus(int status) {
        this.status = status;
        recordStartSize();
    }

    public void setPkgTitle(String pkgTitle) {
        this.pkgTitle = pkgTitle;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public int getInstallErrorCode() {
        return installErrorCode;
    }

    public String getDownloadSpeed() {
        return downloadSpeed;
    }


    public int getDownloadTaskType() {
        return downloadTaskType;
    }

    public long getLastNotifyTime() {
        return lastNotifyTime;
    }

    public int getOperateStatus() {
        return operateStatus;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getStatus() {
        return status;
    }

    public String getPkgTitle() {
        return pkgTitle;
    }

    /**
     * For example 250 of 1000 gives 0.25; a zero or negative total returns 0 instead of dividing
     * by it.
     */
    public float getProgress() {
        float progress = 0;
        if (getTotalSize() > 0) {
            progress = (float) getCurrentSize() / (float) getTotalSize();
        }
        return progress;
    }

    /**
     * 获取下载百分比
     */
    public int getPercent() {
        // Multiplies before dividing in long arithmetic and truncates, so 999 of 1000 gives 99,
        // not 100.
        long percent = 0;
        if (getTotalSize() > 0) {
            percent = getCurrentSize() * 100 / getTotalSize();
        }
        return (int) percent;
    }

    public int getTableId() {
        return tableId;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * A freshly reset instance has both sizes at 0 and reports false.
     */
    public boolean isDownloadProgressChanged() {
        boolean downloadProgressIsChanged = currentSize != recordedStartSize;
        AppLog.logDebugObjects(TAG, "isDownloadProgressChanged:", downloadProgressIsChanged);
        return downloadProgressIsChanged;
    }

    public boolean isFinalSize() {
        return finalSize;
    }

    /**
     * The reset default total of 0 makes an instance invalid until setTotalSize gives a positive
     * value.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(pkgName)
                && currentSize >= 0
                && totalSize > 0;
    }

    public boolean isStatusSet() {
        return status != 100000;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public String toString() {
        // 50 is only the starting capacity; the builder grows as the fields are appended.
        StringBuilder sb = new StringBuilder(50);
        sb.append("ProgressInfo:");

        // package name
        sb.append(" mPkgName:");
        sb.append(pkgName);

        // package file name
        sb.append(" mPkgFileName:");
        sb.append(pkgFileName);

        // tableId
        sb.append(" mTableId:");
        sb.append(tableId);

        // download speed
        sb.append(" mDownloadSpeed:");
        sb.append(downloadSpeed);

        // progress
        sb.append(" mCurrentSize:");
        sb.append(currentSize);
        sb.append(" mTotalSize:");
        sb.append(totalSize);

        sb.append(" mLastNotifyTime:");
        sb.append(lastNotifyTime);

        sb.append(" mActive:");
        sb.append(active);
        sb.append(" mStatus:");
        sb.append(status);

        sb.append(" mDownloadTaskType:");
        sb.append(downloadTaskType);

        sb.append(" mOperareStatus:");
        sb.append(operateStatus);

        sb.append(" mDownloadInstallErrorCode:");
        sb.append(installErrorCode);

        sb.append(" mIsFinalSize:");
        sb.append(finalSize);

        sb.append(" mPkgTitle:");
        sb.append(pkgTitle);
        return sb.toString();
    }

    public void recordStartSize() {
        // Only status 1 moves the baseline; any other status leaves the previous baseline
        // unchanged.
        if (status == 1) {
            recordedStartSize = currentSize;
            AppLog.logDebugObjects(TAG, "recordDownloadStartSize:", recordedStartSize);
        }
    }

    /**
     * Resetting before pushing is what lets obtain return pooled instances without clearing them.
     */
    public void recycle() {
        reset();
        sPool.push(this);
    }

    /**
     * Does not refresh the baseline; only setStatus with status 1, or a direct recordStartSize
     * call, does that.
     */
    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }


    public void setInstallErrorCode(int installErrorCode) {
        this.installErrorCode = installErrorCode;
    }


    public void setDownloadSpeed(String downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

}
