/*
 * Hands notice work to ThreadPools.runOnSerialPoolA for every notice type. The type only appears
 * in the debug log, so all notices share that one pool.
 */
package app.notify5;

import app.task.ThreadPools;
import com.vivo.appstore.utils.AppLog;

public final class NotifyThreadStrategy {
    public static final NotifyThreadStrategy instance = new NotifyThreadStrategy();

    private NotifyThreadStrategy() {
    }

    public final void runOnNoticeThread(int noticeType, Runnable run) {
        AppLog.logDebugObjects("NotifyRunThreadStrategy", "notify run on notice thread, noticeType：", noticeType);
        ThreadPools.runOnSerialPoolA(run);
    }
}
