package com.vivo.ic.dm;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInstaller;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.vivo.appstore.download.VdexInfo;
import com.vivo.appstore.model.data.ObbInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * One row of the download table ({@link Downloads.Column}) in memory: what a download task
 * reads, changes while it runs, and writes back.
 */
public class DownloadInfo {
    private static final String TAG = "DL_DownloadInfo";

    /** Whether the task may use the current network. */
    public enum NetworkState {
        OK,
        NO_CONNECTION,
        MOBILE,
        BLOCKED
    }

    public long mId;
    public String mUri;
    public String mHint;
    public String mFileName;
    public String mMimeType;
    public String mTitle;
    public int mVisibility;
    public int mControl;
    public int mStatus;
    public int mFailedNum;
    public long mLastMod;
    public String mETag;
    public long mTotalBytes;
    public long mCurrentBytes;
    public long mPreBytes;
    public long mSpeed;
    public String mPackageName;
    public String mDownloadId;
    public String mFileHashId;
    public String mFileMd5;
    public int mDownloadMode = 1001;
    public int mFlag;
    public ObbInfo mObbInfo;
    public VdexInfo mVdexInfo;
    public String mSecondcdn;
    /** 1: one thread (chunked response), 3: three threads over byte ranges. */
    public int mDownloadType = 3;
    public int mDownloadTaskType;
    public int mNetworkChanged;
    public int mOperateStatus;
    public String mErrorMsg;
    public String mReportFailMsg;
    public HashMap<String, String> mReportFailMap;
    public int mCurrentDownloadFileType;
    public int mInstallSessionId;
    public PackageInstaller.Session mSession;
    public String mWriteFiles;
    public String mRequiredSplitTypes;
    public boolean mResume = true;
    public long mHundredTime;

    private final Context mContext;
    private final List<Pair<String, String>> mRequestHeaders = new ArrayList<>();

    public DownloadInfo(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
        mRequestHeaders.add(Pair.create("User-Agent", Constants.DEFAULT_USER_AGENT));
    }

    /** The row of a package, or null when the package has none. */
    public static DownloadInfo queryDownloadInfo(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Downloads.Column.CONTENT_URI, null,
                    "package_name = ?", new String[]{packageName}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return fromCursor(context, cursor);
            }
        } catch (Exception e) {
            Log.e(TAG, "queryDownloadInfo " + packageName, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** The row of an id, or null. */
    public static DownloadInfo queryDownloadInfo(Context context, long id) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    ContentUris.withAppendedId(Downloads.Column.CONTENT_URI, id), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return fromCursor(context, cursor);
            }
        } catch (Exception e) {
            Log.e(TAG, "queryDownloadInfo " + id, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** Builds the info from the cursor's current row. */
    public static DownloadInfo fromCursor(Context context, Cursor c) {
        DownloadInfo info = new DownloadInfo(context);
        info.updateFromCursor(c);
        return info;
    }

    /** Reloads the fields from the cursor's current row. */
    public void updateFromCursor(Cursor c) {
        mId = getLong(c, "_id");
        mUri = getString(c, "uri");
        mHint = getString(c, "hint");
        mFileName = getString(c, "_data");
        mMimeType = getString(c, "mimetype");
        mTitle = getString(c, "title");
        mVisibility = (int) getLong(c, "visibility");
        mControl = (int) getLong(c, "control");
        mStatus = (int) getLong(c, "status");
        mFailedNum = (int) getLong(c, "numfailed");
        mLastMod = getLong(c, "lastmod");
        mETag = getString(c, "etag");
        mTotalBytes = getLong(c, "total_bytes");
        mCurrentBytes = getLong(c, "current_bytes");
        mPreBytes = mCurrentBytes;
        mPackageName = getString(c, "package_name");
        mDownloadId = getString(c, "package_download_id");
        mFileHashId = getString(c, "package_file_md5");
        mFileMd5 = getString(c, "file_md5");
        String mode = getString(c, "extra_one");
        if (!TextUtils.isEmpty(mode)) {
            try {
                mDownloadMode = Integer.parseInt(mode);
            } catch (NumberFormatException e) {
                mDownloadMode = 1001;
            }
        }
        mFlag = (int) getLong(c, "flag");
        mSecondcdn = getString(c, "second_cdn");
        int downloadType = (int) getLong(c, "download_type");
        mDownloadType = downloadType == 1 ? 1 : 3;
        mDownloadTaskType = (int) getLong(c, "download_task_type");
        mNetworkChanged = (int) getLong(c, "network_changed");
        mOperateStatus = (int) getLong(c, "operare_status");
        mErrorMsg = getString(c, "errorMsg");
        mInstallSessionId = (int) getLong(c, "session_id");
        mWriteFiles = getString(c, "write_files");
        mRequiredSplitTypes = getString(c, "required_split");
        mHundredTime = getLong(c, "hundred_time");
        ObbInfo obb = new ObbInfo();
        obb.setMainObbUrl(getString(c, "main_obb_url"));
        obb.setMainObbSize(getLong(c, "main_obb_size"));
        obb.setMainObbHashId(getString(c, "main_obb_md5"));
        obb.setMainObbFileName(getString(c, "main_obb_filename"));
        obb.setPatchObbUrl(getString(c, "patch_obb_url"));
        obb.setPatchObbSize(getLong(c, "patch_obb_size"));
        obb.setPatchObbHashId(getString(c, "patch_obb_md5"));
        obb.setPatchObbFileName(getString(c, "patch_obb_filename"));
        mObbInfo = obb;
        mVdexInfo = parseVdex(getString(c, "vdexInfo"));
    }

    private static VdexInfo parseVdex(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            return new VdexInfo(o.optString("vdexUrl"), o.optInt("vdexVersion"), o.optLong("vdexSize"));
        } catch (Exception e) {
            return null;
        }
    }

    private static String getString(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? null : c.getString(index);
    }

    private static long getLong(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? 0 : c.getLong(index);
    }

    public Uri getDownloadsUri() {
        return ContentUris.withAppendedId(Downloads.Column.CONTENT_URI, mId);
    }

    public Collection<Pair<String, String>> getHeaders() {
        return mRequestHeaders;
    }

    /** 1 thread for a chunked (single range) download, else 3. */
    public int getDownloadCoreSize() {
        return mDownloadType == 1 ? 1 : 3;
    }

    /** All bytes of the task: the package plus its obb files. */
    public long getTotalSize() {
        long total = mTotalBytes;
        if (mObbInfo != null) {
            total += mObbInfo.getMainObbSize() + mObbInfo.getPatchObbSize();
        }
        return total;
    }

    public boolean isCdnNoCache() {
        return (mFlag & 0x4000) != 0 || (mFlag & 0x8000) != 0;
    }

    public boolean isCdnRedirect() {
        return (mFlag & 0x10000) != 0;
    }

    /** 2: no cache at the second CDN level, 1: none at the first, 0: cached. */
    public int getCdnCacheType() {
        if ((mFlag & 0x8000) != 0) {
            return 2;
        }
        if ((mFlag & 0x4000) != 0) {
            return 1;
        }
        return 0;
    }

    /**
     * OK when connected and the network may be used; MOBILE when only mobile data is up and the
     * config does not allow it; NO_CONNECTION when offline.
     */
    public NetworkState checkCanUseNetwork() {
        Context context = mContext;
        if (context == null) {
            return NetworkState.OK;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkState.NO_CONNECTION;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            Config config = DownloadManager.getInstance().getConfig();
            if (config != null && !config.allowUsingMobileNet()) {
                return NetworkState.MOBILE;
            }
        }
        return NetworkState.OK;
    }

    /** The status now stored in the row (the task's own mStatus when the row is gone). */
    public int queryDownloadStatus() {
        if (mContext == null) {
            return mStatus;
        }
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(getDownloadsUri(), new String[]{"status"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "queryDownloadStatus", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mStatus;
    }

    private int update(ContentValues values) {
        if (mContext == null) {
            return -1;
        }
        try {
            return mContext.getContentResolver().update(getDownloadsUri(), values, null, null);
        } catch (Exception e) {
            Log.e(TAG, "update " + mPackageName, e);
            return -1;
        }
    }

    private ContentValues progressValues() {
        ContentValues values = new ContentValues();
        values.put("current_bytes", mCurrentBytes);
        values.put("total_bytes", mTotalBytes);
        values.put("status", mStatus);
        values.put("lastmod", System.currentTimeMillis());
        values.put("flag", mFlag);
        values.put("download_type", mDownloadType);
        if (mObbInfo != null) {
            values.put("main_obb_size", mObbInfo.getMainObbSize());
            values.put("patch_obb_size", mObbInfo.getPatchObbSize());
        }
        return values;
    }

    /** Writes progress and status; returns the number of rows written. */
    public int writeToDatabase(String from) {
        Log.d(TAG, "writeToDatabase from " + from + " " + mPackageName + " " + mCurrentBytes + "/" + mTotalBytes);
        return update(progressValues());
    }

    /** Writes progress with the bytes of each child (thread) in extra_three to extra_five. */
    public int writeToDatabase(String from, long... childBytes) {
        ContentValues values = progressValues();
        String[] columns = {"extra_three", "extra_four", "extra_five"};
        for (int i = 0; i < childBytes.length && i < columns.length; i++) {
            values.put(columns[i], String.valueOf(childBytes[i]));
        }
        Log.d(TAG, "writeToDatabase from " + from + " " + mPackageName + " children " + childBytes.length);
        return update(values);
    }

    /** The last write of a task: progress, status, error and failure count. */
    public int writeToDataBaseFinally(String from) {
        ContentValues values = progressValues();
        values.put("errorMsg", mErrorMsg);
        values.put("numfailed", mFailedNum);
        values.put("_data", mFileName);
        values.put("uri", mUri);
        values.put("extra_one", String.valueOf(mDownloadMode));
        Log.d(TAG, "writeToDataBaseFinally from " + from + " " + mPackageName + " status " + mStatus);
        return update(values);
    }

    /** Clears the stored progress (after one file of the task is done). */
    public int resetDataBaseProgress(String from) {
        ContentValues values = new ContentValues();
        values.put("extra_three", "0");
        values.put("extra_four", "0");
        values.put("extra_five", "0");
        values.put("flag", mFlag);
        Log.d(TAG, "resetDataBaseProgress from " + from + " " + mPackageName);
        return update(values);
    }

    public void writeUrlToDatabase(String url) {
        mUri = url;
        ContentValues values = new ContentValues();
        values.put("uri", url);
        update(values);
    }

    public void writeHundredTime(long time) {
        mHundredTime = time;
        ContentValues values = new ContentValues();
        values.put("hundred_time", time);
        update(values);
    }

    public void writeSessionIdToDatabase(int sessionId) {
        mInstallSessionId = sessionId;
        ContentValues values = new ContentValues();
        values.put("session_id", sessionId);
        update(values);
    }

    /** The names of the files already written to the install session, comma separated. */
    public void updateWrittenFileName(String fileNames) {
        mWriteFiles = fileNames;
        ContentValues values = new ContentValues();
        values.put("write_files", fileNames);
        update(values);
    }

    public void setSession(PackageInstaller.Session session) {
        mSession = session;
    }

    /** Drops (closes) the install session held by the task. */
    public void clearSession() {
        if (mSession != null) {
            try {
                mSession.close();
            } catch (Exception e) {
                Log.e(TAG, "clearSession", e);
            }
        }
        mSession = null;
        mInstallSessionId = 0;
    }

    @Override
    public String toString() {
        return "DownloadInfo{id=" + mId + ", pkg=" + mPackageName + ", status=" + mStatus
                + ", control=" + mControl + ", " + mCurrentBytes + "/" + mTotalBytes
                + ", mode=" + mDownloadMode + ", uri=" + mUri + "}";
    }
}
