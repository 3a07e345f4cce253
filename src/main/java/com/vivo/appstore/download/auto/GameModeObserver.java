/*
 * Watches a system setting for game mode: on each change it reads is_game_mode (0 when absent),
 * hands the on/off state to SystemRely on the thread pool, and when the value is 0 fires the
 * game-mode auto-download trigger and uniform trigger 6.
 */
package com.vivo.appstore.download.auto;

import android.database.ContentObserver;
import android.os.Handler;

import app.screen.SystemRely;
import app.task.VThreadManager;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.trigger.BaseTriggerType;
import com.vivo.appstore.trigger.UniformTriggerManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DeviceUtils;

public class GameModeObserver extends ContentObserver {
    public GameModeObserver() {
        // new Handler() binds to the constructing thread's Looper, so callbacks arrive on that
        // thread, and construction fails on a thread without a Looper.
        super(new Handler());
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        int state = DeviceUtils.getSystemSettingInt(AppStoreApplication.getAppContext(), "is_game_mode", 0);
        AppLog.logInfoObjects("DL_GameModeObserver", "game mode value:", state);
        VThreadManager.getInstance().runOnThreadPool(() -> SystemRely.INSTANCE.onVisibilityChanged(state != 0));
        // Leaving game mode lets pending auto downloads and triggers run again
        if (state == 0) {
            AutoDownloadTriggerManager.onTrigger(AutoDownloadHelper.TriggerType.TYPE_GAME_MODE);
            UniformTriggerManager.getInstance().trigger(new BaseTriggerType(6));
        }
    }
}
