/*
 * Keeps a table of installed apps (package name, size, last used time) in step with a fresh scan,
 * and sorts app lists. queryInstalledAppsCursor and parseAppInfos read the table into a map keyed
 * by package name. needsUpdate checks one scanned app against that map. syncAppInfoDb works out
 * the difference between the scanned list and the map on a pool thread, then deletes, inserts and
 * updates rows. Three comparators order apps by label, by last use and by size. showInstallDialog
 * shows a hint dialog and reports its show and close events.
 */
package com.vivo.appstore.install;

import app.task.ThreadPools;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.TextUtils;

import app.analytics4.DataAnalyticsReporter;
import app.download.DownloadUris;

import com.vivo.appstore.model.data.InstalledAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DataBaseUtils;
import com.vivo.appstore.utils.DialogUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InstalledAppHelper {

    /**
     * 查询已安装应用的数据库
     *
     */
    public static Cursor queryInstalledAppsCursor(Context context) {
        // Returns null for a null context or when the query throws; the caller owns any cursor
        // returned and must close it.
        if (context == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor;
        try {
            cursor = contentResolver.query(DownloadUris.INSTALLED_URI, null,
                    null, null, null);
        } catch (Exception e) {
            AppLog.logThrowable("AppStore.InstalledAppHelper", e);
            cursor = null;
        }
        return cursor;
    }

    /**
     * 解析本地已安装的应用信息
     *
     */
    public static HashMap<String, InstalledAppInfo> parseAppInfos(Cursor cursor) {
        // Returns an empty map, never null, for a null or empty cursor; a later row with the same
        // package name replaces an earlier one.
        HashMap<String, InstalledAppInfo> infos = new HashMap<>();
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                InstalledAppInfo info = new InstalledAppInfo();
        /** 应用包名 */
                info.packageName = DataBaseUtils.getStringByColumn(cursor,
                        "package_name");
        /** 应用大小 */
                info.appSize = DataBaseUtils.getLongByColumn(
                        cursor, "app_size");
        /** 应用最后使用时间 */
                info.lastUsedTime = DataBaseUtils.getLongByColumn(
                        cursor, "last_used_time");
                infos.put(info.packageName, info);
            }
        }
        return infos;
    }

    /**
     * 判断应用是否需要更新
     *
     */
    public static boolean needsUpdate(InstalledAppInfo info, HashMap<String,
            InstalledAppInfo> infoMap) {
        // A null info needs no write. A null or empty map means every app needs one.
        if (info == null) {
            return false;
        }
        if (infoMap != null && infoMap.size() != 0) {
            InstalledAppInfo tmpInfo = infoMap.get(info.packageName);
            // An app that is unknown, or whose last-used time changed, needs a write. If the times
            // match, the stored size is copied into info. For example, stored time 500 with size
            // 2048 and scanned time 500 gives appSize 2048 and false.
            if (tmpInfo == null || tmpInfo.lastUsedTime != info.lastUsedTime) {
                return true;
            } else {
                info.appSize = tmpInfo.appSize;
                return false;
            }
        }
        return true;
    }

    /**
     * 显示安装提示弹窗
     *
     */
    public static void showInstallDialog(Context view) {
        final InstallTipDialog dialog = new InstallTipDialog(view);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Each showing reports one event.
                DataAnalyticsReporter.reportEventNoParams();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A cancel, such as back or a touch outside, and the close button both report
                // button type 3.
                DataAnalyticsReporter.reportButtonType(3);
            }
        });
        dialog.setOnCloseClickListener(new com.torviria.widget.sheet.VBottomSheetDialog.OnCloseClickListener() {
            @Override
            public void onCloseClick(com.torviria.widget.sheet.VBottomSheetDialog sheet) {
                DataAnalyticsReporter.reportButtonType(3);
                DialogUtil.dismissDialog(dialog);
            }
        });
        DialogUtil.showCenterDialog(dialog);
    }

    /**
     * 同步本地应用信息到数据库
     *
     */
    public static void syncAppInfoDb(Context context, final HashMap<String, InstalledAppInfo> dbMap,
                                     final List<InstalledAppInfo> appInfos) {
        if (context == null) {
            return;
        }
        if (appInfos == null || appInfos.size() == 0) {
            return;
        }
        // The diff and the writes run on the default pool, so the caller must not change dbMap or
        // appInfos until the task finishes.
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                List<InstalledAppInfo> dataDeletes = new ArrayList<>();
                List<InstalledAppInfo> dataAdds = new ArrayList<>();
                List<InstalledAppInfo> dataUpdates = new ArrayList<>();
                InstalledAppInfo dbApp;
                InstalledAppInfo matchApp;
                // With no stored rows, every scanned entry is inserted.
                if (dbMap == null || dbMap.size() == 0) {
                    dataAdds.addAll(appInfos);
                } else {
                    for (int i = 0; i < appInfos.size(); i++) {
                        InstalledAppInfo app = appInfos.get(i);
                        if (app != null) {
                            dbApp = dbMap.get(app.packageName);
                            // A new package is inserted. A stored package is updated only when the
                            // scanned app is a system app, and is left as it is otherwise.
                            if (dbApp == null) {
                                dataAdds.add(app);
                            } else if (!app.isSystemApp) {
                                continue;
                            } else {
                                dataUpdates.add(app);
                            }
                        }
                    }
                    // A stored package missing from the scan is deleted; the nested search costs
                    // stored rows times scanned apps. For example, stored {a, b} and scanned [a,
                    // c] delete b and insert c, and a is updated only if it is a system app.
                    for (Map.Entry<String, InstalledAppInfo> dbEntry : dbMap.entrySet()) {
                        matchApp = null;
                        for (int i = 0; i < appInfos.size(); i++) {
                            InstalledAppInfo app = appInfos.get(i);
                            if (app != null && app.packageName.equals(dbEntry.getKey())) {
                                matchApp = app;
                                break;
                            }
                        }
                        if (matchApp == null) {
                            dataDeletes.add(dbEntry.getValue());
                        }
                    }
                }
                // All deletes run before the inserts, and the inserts before the updates.
                ContentResolver contentResolver = context.getContentResolver();
                for (InstalledAppInfo installedAppInfo : dataDeletes) {
                    contentResolver.delete(DownloadUris.INSTALLED_URI,
                            "package_name=?",
                            new String[]{installedAppInfo.packageName});
                }
                for (InstalledAppInfo app : dataAdds) {
                    ContentValues values = new ContentValues();
                    values.put("package_name", app.packageName);
                    values.put("app_size", app.appSize);
                    values.put("last_used_time", app.lastUsedTime);
                    contentResolver.insert(DownloadUris.INSTALLED_URI, values);
                }
                for (InstalledAppInfo installedAppInfo : dataUpdates) {
                    ContentValues values = new ContentValues();
                    values.put("app_size", installedAppInfo.appSize);
                    values.put("last_used_time",
                            installedAppInfo.lastUsedTime);
                    contentResolver.update(DownloadUris.INSTALLED_URI, values,
                            "package_name = ?",
                            new String[]{installedAppInfo.packageName});
                }
            }
        });
    }

    /**
     * 按名称排序
     *
     */
    public static class NameComparator implements Comparator<InstalledAppInfo> {
        /**
         * Uses the default locale's collator, so labels sort by language rules rather than by raw
         * character codes.
         */
        private final Collator collator = Collator.getInstance(Locale.getDefault());

        @Override
        public int compare(InstalledAppInfo appinfo1, InstalledAppInfo appinfo2) {
            // Null sorts before any app, and two nulls are equal; an empty or null label compares
            // as "".
            if (appinfo1 == null && appinfo2 == null) {
                return 0;
            }
            if (appinfo1 == null) {
                return -1;
            }
            if (appinfo2 == null) {
                return 1;
            }
            return collator.compare(TextUtils.isEmpty(appinfo1.appLabel)
                    ? "" : appinfo1.appLabel, TextUtils.isEmpty(appinfo2.appLabel)
                    ? "" : appinfo2.appLabel);
        }

    }

    /**
     * 按最后使用时间排序
     *
     */
    public static class LastUsedComparator implements Comparator<InstalledAppInfo> {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(InstalledAppInfo info1, InstalledAppInfo info2) {
            // Nulls are ordered as in NameComparator: first, and equal to each other.
            if (info1 == null || info2 == null) {
                AppLog.logDebugWithTag("AppStore.InstalledAppHelper",
                        "info1 or info2 is null");
                return info1 == info2 ? 0 : (info1 == null ? -1 : 1);
            }
            long t1;
            long t2;
            // Older last use comes first. On a tie the larger app comes first: sizes 5 and 9 give
            // Long.compare(9, 5) = 1, which puts the 9 first.
            if (info1.lastUsedTime < info2.lastUsedTime) {
                return -1;
            } else if (info1.lastUsedTime > info2.lastUsedTime) {
                return 1;
            } else {
                t1 = info1.appSize;
                t2 = info2.appSize;
                return Long.compare(t2, t1);
            }
        }

    }

    /**
     * 按应用大小排序
     *
     */
    public static class SizeComparator implements Comparator<InstalledAppInfo> {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(InstalledAppInfo appinfo1, InstalledAppInfo appinfo2) {
            long l1;
            long l2;
            l1 = appinfo1.appSize;
            l2 = appinfo2.appSize;
            // Larger apps come first: 300 against 200 returns -1. Equal sizes fall back to label
            // order, with empty labels as "".
            if (l1 < l2) {
                return 1;
            } else if (l1 > l2) {
                return -1;
            } else {
                return collator.compare(TextUtils.isEmpty(appinfo1.appLabel)
                        ? "" : appinfo1.appLabel, TextUtils.isEmpty(appinfo2.appLabel)
                        ? "" : appinfo2.appLabel);
            }
        }
    }
}
