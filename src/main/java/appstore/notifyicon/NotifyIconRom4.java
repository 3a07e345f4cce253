/*
 * Icon set that NotifyIconProxy uses for Android 11 or later and for isRomVersionAbove3 on Oreo or
 * later. It returns _rom4 drawables and is the one class here that itself overrides all five
 * *IconRes getters, replacing -1 with real resources. NotifyIconVos2 and NotifyIconVos6 extend it
 * and change only getAppIconRes, so edits here reach both VOS sets.
 */
package appstore.notifyicon;

import com.vivo.appstore.notify.R;

public class NotifyIconRom4 extends NotifyIconBase {

    @Override
    public int getDownloadCompleteIcon() {
        return R.drawable.notify_download_complete_rom4;
    }

    @Override
    public int getDownloadingIcon() {
        return R.drawable.downloading_anim_rom4;
    }

    @Override
    public int getInstallFailedIcon() {
        return R.drawable.install_failed_rom4;
    }

    @Override
    public int getDownloadWarningIcon() {
        return R.drawable.download_warning_rom4;
    }


    @Override
    public int getAppStoreIcon() {
        return R.drawable.appstore_notify_rom4;
    }


    /**
     * The *IconRes group is separate from the NotifyIcon getters above; a subclass can replace one
     * without the other, as NotifyIconVos6 does by returning -1 here.
     */
    @Override
    public int getAppIconRes() {
        return R.drawable.notification_appstore_icon_rom4;
    }

    @Override
    public int getCompleteIconRes() {
        return R.drawable.download_complete_rom4;
    }

    @Override
    public int getDownloadingIconRes() {
        return R.drawable.downloading_rom4;
    }

    @Override
    public int getInstallFailedIconRes() {
        return R.drawable.install_failed_icon_rom4;
    }

    @Override
    public int getWarningIconRes() {
        return R.drawable.download_warning_icon_rom4;
    }
}
