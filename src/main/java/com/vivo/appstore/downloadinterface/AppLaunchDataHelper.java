/*
 * Reads, accumulates and reports launch counts per component, kept in the app_launch_data table.
 * storeAppLaunchInfo merges a batch of launch records into the table by adding each record's
 * launch type value to the stored count for its component. reportAppLaunchInfoList reads every row
 * and sends the rows as JSON arrays through reportLaunchInfo. clearAppLaunchData deletes all rows;
 * reporting leaves the rows in place, so clearing is a separate call.
 */
package com.vivo.appstore.downloadinterface;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.StreamUtils;

import app.analytics4.DataAnalyticsReporter;
import app.database.AppStoreDatabaseHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 该类负责上报和存储应用启动数据
 */
public class AppLaunchDataHelper {

    /**
     * 上报应用启动数量，每50条分批上报
     */
    public static void reportAppLaunchInfoList() {
        AppLog.logDebugWithTag("AppLaunchDataHelper", "reportAppLaunchInfoList  start");
        Cursor query = null;
        try {
            SQLiteDatabase readableDatabase = AppStoreDatabaseHelper.getInstance().getReadableDatabase();
            JSONArray jsonArray = new JSONArray();
            query = readableDatabase.query("app_launch_data", null, null, null, null, null, null);
            int count = 0;
            while (query.moveToNext()) {
                // A batch is sent before the row that would exceed 50 is added, so 120 rows go out
                // as 50, 50 and 20; the counter then restarts with a fresh array.
                if (count >= 50) {
                    AppLog.logDebugWithTag("AppLaunchDataHelper", "reportAppLaunchInfoList  data more than 50");
                    reportLaunchInfo(jsonArray.toString());
                    jsonArray = new JSONArray();
                    count = 0;
                }
                JSONObject jsonObject = new JSONObject();
                String pkg = query.getString(query.getColumnIndex("package_name"));
                String aClass = query.getString(query.getColumnIndex("componentName"));
                // The _count column is read as a string and sent unchanged as click_cnt.
                String launchType = query.getString(query.getColumnIndex("_count"));
                jsonObject.put("pkg", pkg);
                jsonObject.put("componentName", aClass);
                jsonObject.put("click_cnt", launchType);
                jsonArray.put(jsonObject);
                count++;
            }
            // Sends the last partial batch; an empty table sends nothing. If an exception is
            // thrown mid-loop, batches already sent stay sent and the remaining rows are only
            // logged.
            if (count != 0) {
                reportLaunchInfo(jsonArray.toString());
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppLaunchDataHelper", "DownloadLauncherInstance reportAppLaunchInfoList :", e);
        } finally {
            StreamUtils.closeQuietly(query);
        }
    }

    public static void reportLaunchInfo(String launchInfo) {
        // Null or empty input is ignored, so no event is sent with an empty click_list.
        if (!TextUtils.isEmpty(launchInfo)) {
            DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance();
            dataAnalyticsMap.putKeyValue("click_list", launchInfo);
            DataAnalyticsReporter.reportEventInternal("00321|010", false, dataAnalyticsMap);
            AppLog.logDebugWithTag("AppLaunchDataHelper", "reportLaunchInfo success");
        }
    }

    public static void storeAppLaunchInfo(List<AppLaunchInfo> appLaunchInfoList) {
        AppLog.logDebugWithTag("AppLaunchDataHelper", "storeAppLaunchInfo start");
        SQLiteDatabase db = AppStoreDatabaseHelper.getInstance().getWritableDb();
        // Every insert and update runs in one transaction. Any exception skips
        // setTransactionSuccessful, so endTransaction rolls back the whole list; this includes a
        // null list, whose iteration throws inside the try.
        db.beginTransaction();
        Cursor query = null;
        try {
            for (AppLaunchInfo appLaunchInfo : appLaunchInfoList) {
                ContentValues appCV = new ContentValues();
                appCV.put("package_name", appLaunchInfo.getPackageName());
                appCV.put("componentName", appLaunchInfo.getClassName());
                String[] whereValue = {appLaunchInfo.getClassName()};
                // 关闭上一次循环的查询结果，避免游标泄漏
                StreamUtils.closeQuietly(query);
                // Rows are matched by componentName alone. Records with the same class name but
                // different package names share one row, and the update overwrites package_name
                // with the latest one.
                query = db.query("app_launch_data", null, "componentName=?", whereValue, null, null, null);
                if (query.getCount() == 0) {
                    AppLog.logDebugWithTag("AppLaunchDataHelper", "storeAppLaunchInfo insert data");
                    appCV.put("_count", String.valueOf(appLaunchInfo.getLaunchType()));
                    db.insert("app_launch_data", null, appCV);
                } else {
                    AppLog.logDebugObjects("AppLaunchDataHelper", "storeAppLaunchInfo: ", appLaunchInfo.getClassName(), appLaunchInfo.getLaunchType());
                    // Moves to the first matching row, because the cursor starts before it and
                    // getInt would fail without this step.
                    query.moveToNext();
                    int count = query.getInt(query.getColumnIndex("_count"));
                    // Example: a stored count of 3 plus a launch type of 2 writes "5"; counts are
                    // stored as strings.
                    appCV.put("_count", String.valueOf(appLaunchInfo.getLaunchType() + count));
                    db.update("app_launch_data", appCV, "componentName=?", new String[]{appLaunchInfo.getClassName()});
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            AppLog.logErrorException("AppLaunchDataHelper", "storeAppLaunchInfo Exception: ", e);
        } finally {
            db.endTransaction();
            StreamUtils.closeQuietly(query);
        }
    }

    public static void clearAppLaunchData() {
        AppLog.logDebugWithTag("AppLaunchDataHelper", "clearAppLaunchData");
        try {
            // A null selection deletes every row.
            AppStoreDatabaseHelper.getInstance().getWritableDb().delete("app_launch_data", null, null);
        } catch (Exception e) {
            AppLog.logErrorException("AppLaunchDataHelper", "clearAppLaunchData Exception ", e);
        }
    }
}
