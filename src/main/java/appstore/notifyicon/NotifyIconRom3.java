/*
 * Icon set that NotifyIconProxy uses for isRom3 devices and for isRomVersionAbove3 below Oreo. It
 * returns the _rom3 variants of the five NotifyIcon drawables and keeps NotifyIconBase's -1 for
 * every *IconRes getter.
 */
package appstore.notifyicon;

import com.vivo.appstore.notify.R;

public class NotifyIconRom3 extends NotifyIconBase {

    @Override
    public int getDownloadCompleteIcon() {
        return R.drawable.notify_download_complete_rom3;
    }

    @Override
    public int getDownloadingIcon() {
        return R.drawable.downloading_anim_rom3;
    }

    @Override
    public int getInstallFailedIcon() {
        return R.drawable.install_failed_rom3;
    }

    @Override
    public int getDownloadWarningIcon() {
        return R.drawable.download_warning_rom3;
    }

    @Override
    public int getAppStoreIcon() {
        return R.drawable.appstore_notify_rom3;
    }

}
