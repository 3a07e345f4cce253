/*
 * A singleton AbstractNotifyHelper that supplies the third-party clean-up notification's log tag,
 * channel, last-send key and switch checks. Its server switch "KEY_THIRD_CLEAN_UP" and its
 * last-send time are read from the default prefs. Its user switch comes from the separate
 * "com.vivo.appstore_clean_data" prefs, and both switches fall back to true.
 */
package thirdapp.notify;

import app.notify.AbstractNotifyHelper;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.SingletonHolder;

public class ThirdEvmeLixNotifyHelper extends AbstractNotifyHelper {

    private static SingletonHolder<ThirdEvmeLixNotifyHelper> helperHolder = new SingletonHolder<ThirdEvmeLixNotifyHelper>() {
        @Override
        protected ThirdEvmeLixNotifyHelper newInstance() {
            return new ThirdEvmeLixNotifyHelper();
        }
    };

    public static ThirdEvmeLixNotifyHelper getInstance() {
        return helperHolder.getInstance();
    }

    private ThirdEvmeLixNotifyHelper() { /*cannot be instantiated */ }

    @Override
    protected String getLogTag() {
        return "NotifyLog.ThirdEvmeLixNotifyHelper";
    }

    @Override
    protected String getChannelId() {
        return "channel_id_7_suspension";
    }

    @Override
    protected String getLastTimeKey() {
        // This key is separate from the recommendation helper's key, so each helper's last-send
        // time is checked on its own even though both use the same channel.
        return "KEY_THIRD_CLEAN_UP_NOTIFY_LAST_SEND_TIME";
    }

    @Override
    public boolean isNotifyNeeded() {
        AppPrefs appPrefs = PrefsRegistry.getDefaultPrefs();
        // Returns CommonUtils.isSameDayAsStored for the clean-up last-send key as it is.
        return CommonUtils.isSameDayAsStored(appPrefs, getLastTimeKey());
    }

    @Override
    protected boolean isServerSwitchOn() {
        return PrefsRegistry.getDefaultPrefs().getBoolean3("KEY_THIRD_CLEAN_UP",
                getDefaultThirdEvmeLixEnabled());
    }

    @Override
    protected boolean isUserSwitchOn() {
        // The user switch is the space-not-enough notify switch, stored in the clean-data prefs
        // file rather than the default prefs.
        AppPrefs prefs = PrefsRegistry.getPrefs("com.vivo.appstore_clean_data");
        return prefs.getBoolean3(
                "KEY_SPACE_NOT_ENOUGH_NOTIFY_USER_SWITCH", getDefaultSpaceNotEnoughEnabled());
    }

    protected boolean getDefaultThirdEvmeLixEnabled() {
        return true;
    }

    protected boolean getDefaultSpaceNotEnoughEnabled() {
        return true;
    }
}
