/*
 * Recounts pending updates whenever the update table changes and publishes the totals to the
 * default prefs and RedDotManager. onChange calls checkUpdatePackageNum without forcing a refresh.
 * The count runs on the default thread pool and makes one pass over rows whose package_status is
 * not 4. It splits those rows into games and apps by flag_type and leaves ignored rows out of the
 * red dot totals.
 */
package app.database;

import app.download.DownloadUris;
import app.prefs.PrefsRegistry;
import app.task.ThreadPools;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.RedDotManager;
import com.vivo.appstore.utils.StreamUtils;

public class UpdateTableObserver extends ContentObserver {

    private static final String TAG = "AppStore.UpdateTableObserver";
    private static final String KEY_UPDATING_APPS_NUM = "com.vivo.appstore.KEY_UPDATING_APPS_NUM";
    private static final String KEY_UPDATE_APPS_IGNORE_NUM = "com.vivo.appstore.KEY_UPDATE_APPS_IGNORE_NUM";

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final String []UPDATE_STATUS_ARGS = { String.valueOf(4) };
    /**
     * Only these three columns are read. flag_type is looked up with getColumnIndex rather than
     * the throwing variant, so a result without that column is still counted.
     */
    private static final String []UPDATE_PROJECTION = {
            "package_status",
            "is_ignored",
            "flag_type"
    };

    public UpdateTableObserver() {
        super(MAIN_HANDLER);
    }

    public static void checkUpdatePackageNum(final boolean isForceRefresh) {
        AppLog.debug(TAG, "checkUpdatePackageNum", "isForceRefresh", isForceRefresh);
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                try {
                    cursor = AppStoreApplication.getAppContext().getContentResolver()
                            .query(DownloadUris.UPDATE_URI, UPDATE_PROJECTION,
                                    "package_status != ?", UPDATE_STATUS_ARGS, null);
                    // Counts every returned row, including rows that are never sorted into apps or
                    // games.
                    int updateNum = (cursor != null && cursor.getCount() > 0) ? cursor.getCount() : 0;

                    int appNum = 0;
                    int ignoredAppNum = 0;
                    int gameNum = 0 ;
                    int ignoredGameNum = 0 ;
                    int updatingNum = 0 ;
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            int packageStatus = cursor.getInt(cursor
                                    .getColumnIndexOrThrow("package_status"));
                            int isIgnored = cursor.getInt(cursor
                                    .getColumnIndexOrThrow("is_ignored"));
                            final int flagTypeIndex = cursor.getColumnIndex("flag_type");
                            // rows are only counted as app or game when the flag_type column exists
                            if (flagTypeIndex != -1) {
                                long flagType = cursor.getLong(flagTypeIndex);
                                // Rows for which CommonUtils.hasAllFlags(flagType, 1L) holds count
                                // as games, all others as apps. is_ignored values 1 and 2 both add
                                // to the matching ignored tally.
                                if (CommonUtils.hasAllFlags(flagType, 1L)) {
                                    gameNum++;
                                    if (isIgnored == 1 || isIgnored == 2) {
                                        ignoredGameNum++;
                                    }
                                } else {
                                    appNum++;
                                    if (isIgnored == 1 || isIgnored == 2) {
                                        ignoredAppNum++;
                                    }
                                }
                            }
                            // Updating status is tested separately from ignore state, so an
                            // ignored row in one of these four statuses still adds to updatingNum.
                            if (packageStatus == 1
                                    || packageStatus == 2
                                    || packageStatus == 7
                                    || packageStatus == 11) {
                                updatingNum++;
                            }
                        }
                    }
                    // Worked example: 5 rows, made up of 2 games with 1 ignored and 3 apps with 1
                    // ignored, give ignoreNum 2, finalUpdateNum 3, finalAppNum 2 and finalGameNum
                    // 1. Without a flag_type column both ignored tallies stay 0, so finalUpdateNum
                    // equals updateNum while the app and game totals are 0.
                    int ignoreNum = ignoredGameNum + ignoredAppNum;
                    int finalUpdateNum = updateNum - ignoreNum;
                    int finalAppNum = appNum - ignoredAppNum;
                    int finalGameNum = gameNum - ignoredGameNum;

                    AppLog.debug(TAG, "checkUpdatePackageNum updateNum", updateNum,
                            "appNum", appNum,
                            "gameNum", gameNum,
                            "updatingNum", updatingNum,
                            "ignoredAppNum", ignoredAppNum,
                            "ignoredGameNum", ignoredGameNum,
                            "finalUpdateNum", finalUpdateNum,
                            "finalAppNum", finalAppNum,
                            "finalGameNum", finalGameNum);
                    // 当前正在下载的升级应用数量
                    PrefsRegistry.getDefaultPrefs().putInt(KEY_UPDATING_APPS_NUM, updatingNum);
                    // 当前被忽略的升级应用数量
                    PrefsRegistry.getDefaultPrefs().putInt(KEY_UPDATE_APPS_IGNORE_NUM, ignoreNum);

                    // Unlike the download observer, this writes the prefs and calls RedDotManager
                    // on every run, even when nothing changed; isForceRefresh is passed through
                    // unchanged.
                    RedDotManager.updateAllNums(finalUpdateNum, finalAppNum, finalGameNum, isForceRefresh);
                } finally {
                    // Closes the cursor whether or not counting threw.
                    StreamUtils.closeQuietly(cursor);
                }
            }
        });
    }

    @Override
    public void onChange(boolean selfChange) {
        AppLog.info(TAG, "onChange", selfChange);
        // Change notices pass false, so they never force a refresh.
        checkUpdatePackageNum(false);
    }
}
