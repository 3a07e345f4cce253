/*
 * Process-wide singleton that gates update notifications and keeps records of shown ones in the
 * default preferences. canNotify combines a one-minute in-memory cooldown with a configured daily
 * time window. The multi-app and top notice records are stored as JSON strings, and each update
 * loads, modifies and writes back the whole record. noticeState is set from outside and read by
 * isTopNoticeAllowed.
 */
package updatenotice;

import android.text.TextUtils;

import com.vivo.appstore.notify.model.jsondata.MoreAppUpdateNoticeInfo;
import com.vivo.appstore.notify.model.jsondata.TopNoticeInfo;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.DateUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.utils.MainHandlerUtils;

import java.util.ArrayList;
import java.util.List;

import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

public class UpdateNoticeRecorder {
    private static final String TAG = "AppUpdateNoticeRecorder";
    private AppPrefs config;
    /**
     * Time of the last check that passed the cooldown, held only in memory, so a new process
     * starts at 0.
     */
    private long lastCheckTime;
    /**
     * Only the values 4 and 22 allow the top notice.
     */
    private int noticeState = 0;

    public static UpdateNoticeRecorder getInstance() {
        return instanceHolder.getInstance();
    }

    private static SingletonHolder<UpdateNoticeRecorder> instanceHolder = new SingletonHolder<UpdateNoticeRecorder>() {
        @Override
        protected UpdateNoticeRecorder newInstance() {
            return new UpdateNoticeRecorder();
        }
    };

    private UpdateNoticeRecorder() {
        lastCheckTime = 0;
        config = PrefsRegistry.getDefaultPrefs();
    }

    /**
     * Only a passing check updates lastCheckTime, so the one-minute interval is measured from the
     * last success, not the last attempt.
     */
    private boolean isCooldownPassed() {
        if (!CommonUtils.isIntervalPassed(lastCheckTime, 60000L)) {
            return false;
        }
        lastCheckTime = System.currentTimeMillis();
        return true;
    }

    private boolean isShowTimeAllowed() {
        // Reads the configured window on each call and keeps the built-in 20:00-00:00 when the
        // stored value fails validation.
        String configShowTime = PrefsRegistry.getDefaultPrefs().getString("KEY_UPDATE_APP_SEND_TIME_V2", "20:00-00:00");
        AppLog.logDebugObjects(TAG, "server configShowTime: ", configShowTime);
        String showTime = "20:00-00:00";
        if (CommonUtils.isValidTimeRange(configShowTime)) {
            showTime = configShowTime;
        } else {
            AppLog.logError(TAG, "time format must be hh:mm-hh:mm,but the value config is " + configShowTime);
        }

        AppLog.logDebugObjects(TAG, "final used configShowTime: ", showTime);
        return DateUtils.isInAnyTimeRange(showTime);
    }


    /**
     * Because && short-circuits, the time window is only checked after the cooldown passes, and a
     * call outside the window still restarts the cooldown.
     */
    public synchronized boolean canNotify() {
        return isCooldownPassed() && isShowTimeAllowed();
    }


    /**
     * Null input is logged and ignored, and an empty serialisation leaves the stored record
     * unchanged.
     */
    private void saveMoreAppInfo(MoreAppUpdateNoticeInfo moreAppInfo) {
        if (moreAppInfo == null) {
            AppLog.logError(TAG, "saveMoreAppUpdateNoticeInfo moreAppUpdateNoticeInfoSaved is null");
            return;
        }
        String moreAppUpdateNoticeInfoJson = JsonUtil.toJsonSafely(moreAppInfo);
        if (!TextUtils.isEmpty(moreAppUpdateNoticeInfoJson)) {
            config.putString3("KEY_MORE_APP_UPDATE_NOTIFY_SEND_INFO", moreAppUpdateNoticeInfoJson);
        }
        AppLog.logDebugObjects(TAG, "saveMoreAppUpdateNoticeInfo ,moreAppUpdateNoticeInfoJson:", moreAppUpdateNoticeInfoJson);
    }

    /**
     * Never returns null: a missing or unparsable record yields a fresh MoreAppUpdateNoticeInfo.
     */
    public MoreAppUpdateNoticeInfo loadMoreAppInfo() {
        String json = config.getString("KEY_MORE_APP_UPDATE_NOTIFY_SEND_INFO", "");
        if (TextUtils.isEmpty(json)) {
            return new MoreAppUpdateNoticeInfo();
        }
        MoreAppUpdateNoticeInfo moreAppUpdateNoticeInfo = JsonUtil.fromJsonSafely(json, MoreAppUpdateNoticeInfo.class);
        if (moreAppUpdateNoticeInfo == null) {
            moreAppUpdateNoticeInfo = new MoreAppUpdateNoticeInfo();
        }
        return moreAppUpdateNoticeInfo;
    }

    /**
     * Unlike loadMoreAppInfo, returns null when no record is stored.
     */
    public TopNoticeInfo loadTopNoticeInfo() {
        String json = config.getString("KEY_TOP_APP_UPDATE_NOTIFY_SEND_INFO", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtil.fromJsonSafely(json, TopNoticeInfo.class);
    }

    public boolean isTopNoticeAllowed() {
        // Always false on the main thread; elsewhere the answer depends on noticeState set through
        // setNoticeState.
        if (MainHandlerUtils.isMainThread()) {
            return false;
        }
        return noticeState == 4 || noticeState == 22;
    }

    /**
     * Load-modify-save of the stored multi-app record.
     */
    public void ignoreMultiAppNotify() {
        MoreAppUpdateNoticeInfo info = loadMoreAppInfo();
        if (info == null) {
            return;
        }
        info.onIgnoreMultiAppNotify();
        saveMoreAppInfo(info);
    }

    /**
     * An empty package list returns early without touching the stored record.
     */
    public void onMultiAppNotified(List<String> packageList) {
        if (CommonUtils.isEmpty(packageList)) {
            return;
        }
        MoreAppUpdateNoticeInfo info = loadMoreAppInfo();
        if (info == null) {
            return;
        }
        info.onMultiAppUpdateNotifyShowed(packageList);
        saveMoreAppInfo(info);
    }

    /**
     * Appends to the stored package list without removing duplicates and stamps the current send
     * time before writing the record back.
     */
    public void saveTopNoticeInfo(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        TopNoticeInfo topNoticeInfoLoad = loadTopNoticeInfo();

        TopNoticeInfo topNoticeInfoSave;
        if (null != topNoticeInfoLoad) {
            topNoticeInfoSave = topNoticeInfoLoad;
        } else {
            topNoticeInfoSave = new TopNoticeInfo();
        }

        // A stored or newly created record may have no list yet, so the list is created before the
        // append.
        if (topNoticeInfoSave.mPackageNames == null) {
            topNoticeInfoSave.mPackageNames = new ArrayList<>();
        }
        topNoticeInfoSave.mPackageNames.add(packageName);
        topNoticeInfoSave.mSendLastDateAndTime = System.currentTimeMillis();
        String topNoticeInfoJson = JsonUtil.toJsonSafely(topNoticeInfoSave);
        if (!TextUtils.isEmpty(topNoticeInfoJson)) {
            config.putString3("KEY_TOP_APP_UPDATE_NOTIFY_SEND_INFO", topNoticeInfoJson);
        }
        AppLog.logDebugObjects(TAG, "saveTopNoticeInfo ,topNoticeInfoJson:", topNoticeInfoJson);
    }

    public void setNoticeState(int state) {
        this.noticeState = state;
    }
}
