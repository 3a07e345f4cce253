package jumptrack;

import android.content.Intent;
import android.os.SystemClock;

import com.vivo.appstore.utils.AppLog;

/**
 * Tracks the last jump from a notification click to its land page: the page, the notice type of
 * the click and when it happened, so a land page can tell it was reached from a notification.
 */
public class JumpTrackReporter {
    private static final String TAG = "NotifyLog.JumpTrackReporter";

    public static final JumpTrackReporter instance = new JumpTrackReporter();

    private String lastLandPage;
    private int lastNoticeType;
    private long lastJumpTime;

    private JumpTrackReporter() {
    }

    public synchronized void reportJump(Intent intent, String landPage) {
        lastLandPage = landPage;
        lastNoticeType = intent != null ? intent.getIntExtra("notice_type", 0) : 0;
        lastJumpTime = SystemClock.elapsedRealtime();
        AppLog.logDebugObjects(TAG, "reportJump landPage=", landPage, "noticeType=", lastNoticeType);
    }

    public synchronized String getLastLandPage() {
        return lastLandPage;
    }

    public synchronized int getLastNoticeType() {
        return lastNoticeType;
    }

    public synchronized long getLastJumpTime() {
        return lastJumpTime;
    }
}
