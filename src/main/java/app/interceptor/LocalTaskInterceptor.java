/*
 * Stops a first download when too many download tasks already sit in the download table, and
 * offers to clear stale paused or failed tasks. check counts the matching rows against a limit
 * read from the priority config. On a hit it fills clearableTasks, which handle passes to a clear
 * dialog over the current activity or replaces with a toast. The list lives in the instance, so
 * handle relies on check having run first on the same object.
 */
package app.interceptor;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;

import app.download.DownloadPackageHelper;
import app.download.DownloadUris;
import app.prefs.PrefsRegistry;

import com.vivo.appstore.R;
import com.vivo.appstore.download.taskclear.ui.DownloadTaskClearFloatLayer;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.manager.PriorityDownloadHelper;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.jsondata.PriorityDownloadConfigEntity;
import com.vivo.appstore.utils.ActivityWhitelist;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.DataBaseUtils;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class LocalTaskInterceptor extends BaseInterceptor {

    private static final String TAG = "AppStore.LocalInterceptor";

    /**
     * Set once when the class loads, by the static block below; a missing config or a non-positive
     * configured limit both give 100.
     */
    private static int downloadLimit = 100;
    /**
     * Eight package_status values, bound in order to the eight placeholders of the selection in
     * hasReachedMaxDownloads; the two must keep the same count.
     */
    private static final String[] statusArgs = {
            Integer.toString(1),
            Integer.toString(6),
            Integer.toString(7),
            Integer.toString(10),
            Integer.toString(501),
            Integer.toString(502),
            Integer.toString(13),
            Integer.toString(14)};
    private static final String[] queryColumns = {"package_name",
            "task_type"};
    /**
     * Null until check finds the limit reached; each such check replaces it with a new list of at
     * most five tasks.
     */
    private List<BaseAppInfo> clearableTasks = null;

    static {
        PriorityDownloadConfigEntity entity = PriorityDownloadHelper.getPriorityConfig();
        if (entity != null) {
            // Upper limit of the download list, 100 when not configured
            downloadLimit = entity.getDownloadListUpperLimit() > 0 ? entity.getDownloadListUpperLimit() : 100;
        } else {
            downloadLimit = 100;
        }
    }

    /**
     * Removes null entries and tasks that are not yet expired from candidates in place, then keeps
     * the first five survivors. The window is KEY_TASK_OVERDUE_TIME in days, default 3, so 3 *
     * 86400000 gives 259200000 ms. The L suffix makes the product long, so a large day count
     * cannot overflow int.
     */
    private void filterClearableTasks(List<BaseAppInfo> candidates) {
        clearableTasks = new ArrayList();
        long expireMillis = PrefsRegistry.getDefaultPrefs().getInt("KEY_TASK_OVERDUE_TIME", 3) * 86400000L;
        Iterator<BaseAppInfo> iterator = candidates.iterator();
        while (iterator.hasNext()) {
            BaseAppInfo info = iterator.next();
            if (info == null) {
                iterator.remove();
                continue;
            }
            if (!CommonUtils.isExpired(info.getCreateTime(), expireMillis)) {
                iterator.remove();
            }
        }
        // Only take the first 5 items
        if (candidates.size() > 5) {
            // subList views the first five entries and addAll copies them; for example, seven
            // expired tasks keep indices 0 to 4.
            clearableTasks.addAll(candidates.subList(0, 5));
        } else {
            clearableTasks.addAll(candidates);
        }
    }

    private void loadRecClearTasks() {
        List<BaseAppInfo> candidates = new ArrayList<>();
        // Copied into a new ArrayList because filterClearableTasks removes items through the
        // iterator, which needs a mutable list; the helper's own list is left as it was.
        candidates.addAll(DownloadPackageHelper.getManualPauseOrFailInfos(context));
        AppLog.logDebugObjects(TAG, "getRecClearDownloadTask", candidates.size());
        filterClearableTasks(candidates);
        AppLog.logDebugObjects(TAG, "getRecClearDownloadTask", clearableTasks.size());
    }


    /**
     * Counts rows whose status is one of statusArgs, skipping rows for packages known to
     * PackageCacheManager whose task_type has bit 4 set. The count is then compared with
     * downloadLimit. Example: with a limit of 100, 102 matching rows of which 3 are skipped give
     * 99, so the limit is not reached. Any exception is logged and treated as not reached.
     */
    private boolean hasReachedMaxDownloads() {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(DownloadUris.DOWNLOADED_URI, queryColumns,
                    "package_status = ? OR package_status = ? OR package_status = ? OR package_status = ? OR package_status = ? OR package_status = ? OR package_status = ? OR package_status = ? ",
                    statusArgs, null);
            int effectiveCount = 0;
            while (cursor != null && cursor.moveToNext()) {
                String pkgName = DataBaseUtils.getStringByColumn(cursor, "package_name");
                if (PackageCacheManager.getInstance().getPackageInfo(pkgName) != null
                        && (DataBaseUtils.getLongByColumn(cursor, "task_type").longValue() & 4L) == 4L) {
                    AppLog.logDebugObjects(TAG, "reachMaxDownTask invalid:", pkgName);
                    continue;
                }
                effectiveCount++;
            }
            AppLog.logDebugObjects(TAG, "reachMaxDownTask effectiveTaskNum:", effectiveCount);
            // getCount includes the skipped rows, so this log can differ from effectiveCount.
            if (cursor != null) {
                AppLog.logDebugObjects(TAG, "reachMaxDownTask getCount:", cursor.getCount());
            }

            if (effectiveCount >= downloadLimit) {
                return true;
            }
        } catch (Exception exception) {
            AppLog.logErrorException(TAG, "reachMaxDownTask Exception:", exception);
        } finally {
            // Closing in finally releases the cursor on the early return and after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    private void showClearDialog(BaseAppInfo info, Activity activity) {
        if (activity != null) {
            DialogUtil.showCenterDialog(new DownloadTaskClearFloatLayer(activity, info, clearableTasks));
        }
    }

    @Override
    void handle(BaseAppInfo info, boolean isAutoDownload) {
        Activity activity = LocalActivityManager.getInstance().getCurrentActivity();
        // The second argument is the chain's isRemote flag. The clear dialog needs a local
        // trigger, a current activity outside the whitelist, a non-empty clearable list and
        // DialogUtil's approval. Failing any of these, the limit toast is shown instead.
        if (!isAutoDownload && activity != null && !ActivityWhitelist.isWhitelistedActivity(activity)
                && !CommonUtils.isEmpty(clearableTasks)
                && DialogUtil.canShowDialog(activity)) {
            showClearDialog(info, activity);
        } else {
            ToastUtils.showToast(context, context.getString(R.string.task_list_upper_limit), 0);
        }
    }

    @Override
    int check(BaseAppInfo info, boolean isRemote) {
        AppLog.logDebugWithTag(TAG, "verify, mAppInfo:" + info);
        // Clearable tasks are loaded only when the limit is reached, so handle sees the list built
        // for this check.
        if (hasReachedMaxDownloads()) {
            loadRecClearTasks();
            return resultLocalLimit;
        }
        return 0;
    }
}
