/*
 * A singleton AbstractNotifyHelper that supplies the third-party app recommendation notification's
 * log tag, channel, last-send key and switch checks. Both switches and the last-send time are read
 * from the default prefs. The server switch is "KEY_THIRD_APP_REC" and the user switch is the
 * general push key; each falls back to true when no value is stored.
 */
package thirdapp.notify;

import app.notify.AbstractNotifyHelper;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.SingletonHolder;

/**
 * Singleton helper for the third-party app recommendation notification. It shares its channel with
 * ThirdEvmeLixNotifyHelper but keeps its own last-send key.
 */
public class ThirdAppRecNotifyHelper extends AbstractNotifyHelper {

    private static SingletonHolder<ThirdAppRecNotifyHelper> helperHolder = new SingletonHolder<ThirdAppRecNotifyHelper>() {
        @Override
        protected ThirdAppRecNotifyHelper newInstance() {
            return new ThirdAppRecNotifyHelper();
        }
    };

    public static ThirdAppRecNotifyHelper getInstance() {
        return helperHolder.getInstance();
    }

    private ThirdAppRecNotifyHelper() { /*cannot be instantiated */ }

    @Override
    protected String getLogTag() {
        return "NotifyLog.ThirdAppRecNotifyHelper";
    }

    @Override
    protected String getChannelId() {
        return "channel_id_7_suspension";
    }

    @Override
    protected String getLastTimeKey() {
        return "KEY_THIRD_APP_REC_NOTIFY_LAST_SEND_TIME";
    }

    @Override
    public boolean isNotifyNeeded() {
        AppPrefs appPrefs = PrefsRegistry.getDefaultPrefs();
        // Returns the result of CommonUtils.isSameDayAsStored for this helper's last-send key as
        // it is, with no further check.
        return CommonUtils.isSameDayAsStored(appPrefs, getLastTimeKey());
    }

    @Override
    protected boolean isServerSwitchOn() {
        // When no value is stored, getDefaultThirdAppRecEnabled supplies the answer, which is true
        // here.
        return PrefsRegistry.getDefaultPrefs().getBoolean3("KEY_THIRD_APP_REC",
                getDefaultThirdAppRecEnabled());
    }

    @Override
    protected boolean isUserSwitchOn() {
        // The user switch is the general push key "com.vivo.appstore.KEY_OPEN_PUSH", not a key for
        // this notification only.
        return PrefsRegistry.getDefaultPrefs().getBoolean3("com.vivo.appstore.KEY_OPEN_PUSH",
                getDefaultPushEnabled());
    }

    protected boolean getDefaultThirdAppRecEnabled() {
        return true;
    }

    protected boolean getDefaultPushEnabled() {
        return true;
    }
}
