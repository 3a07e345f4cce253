/*
 * Picks the notification icon set that matches the device's ROM and Android version and holds it
 * for callers, behind a SingletonHolder. The constructor runs selectIcon, so every constructed
 * proxy holds a set; selectIcon can be called again to re-check and replace it. The checks run in
 * a fixed order and the first match wins, so moving a branch changes which devices get which set.
 */
package appstore.notifyicon;

import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.utils.AppLog;

import app.reflect.RomVersion;

public class NotifyIconProxy {

    /**
     * Holder whose newInstance builds the proxy; getInstance delegates here, and the private
     * constructor keeps creation inside this class.
     */
    private static SingletonHolder<NotifyIconProxy> sInstance = new SingletonHolder<NotifyIconProxy>() {
        @Override
        protected NotifyIconProxy newInstance() {
            return new NotifyIconProxy();
        }
    };

    public static NotifyIconProxy getInstance() {
        return sInstance.getInstance();
    }

    /**
     * Current icon set; only selectIcon writes it, and the constructor calls selectIcon, so it is
     * set on every instance.
     */
    private NotifyIconBase notifyIcon;
    public NotifyIconBase getCurrentIcon() {
        return notifyIcon;
    }

    private NotifyIconProxy() {
        selectIcon();
    }

    /**
     * isVosVersionAbove6 is tested before isVos, and the Android 11 check comes before
     * isRomVersionAbove3. Example: an Android 11 device that is not VOS gets NotifyIconRom4 here,
     * whatever its ROM type. Returns the same object it stores.
     */
    public NotifyIconBase selectIcon() {
        if (RomVersion.isVosVersionAbove6()) {
            AppLog.logDebugWithTag("NotifyIconPoxy", "getNotifyIcon NotifyIconVos6");
            notifyIcon = new NotifyIconVos6();
        } else if (RomVersion.isVos) {
            AppLog.logDebugWithTag("NotifyIconPoxy", "getNotifyIcon RomVersionUtil.isVos");
            notifyIcon = new NotifyIconVos2();
        } else if (CommonUtils.isAndroid11OrLater()) {
            AppLog.logDebugWithTag("NotifyIconPoxy", "getNotifyIcon isAboveAndroidEleven");
            // Android 11 or later gets NotifyIconRom4 regardless of ROM type, unless a VOS check
            // matched first.
            notifyIcon = new NotifyIconRom4();
        } else if (RomVersion.isRomVersionAbove3()) {
            // Within isRomVersionAbove3 the Android level decides: Oreo or later gets
            // NotifyIconRom4, earlier gets NotifyIconRom3.
            if (CommonUtils.isAndroidOreoOrLater()) {
                AppLog.logDebugWithTag("NotifyIconPoxy", "getNotifyIcon isOverRomType3--isAboveAndroidEight");
                notifyIcon = new NotifyIconRom4();
            } else {
                AppLog.logDebugWithTag("NotifyIconPoxy", "getNotifyIcon isOverRomType3--isBelowAndroidEight");
                notifyIcon = new NotifyIconRom3();
            }
        } else if (RomVersion.isRom3) {
            AppLog.logDebugWithTag("NotifyIconPoxy", "getNotifyIcon RomVersionUtil.IS_ROM_3");
            notifyIcon = new NotifyIconRom3();
        } else {
            AppLog.logDebugWithTag("NotifyIconPoxy", "getNotifyIcon other");
            notifyIcon = new NotifyIconDefault();
        }
        return notifyIcon;
    }
}
