/*
 * Fallback icon set that NotifyIconProxy picks when none of its ROM or Android checks match: it
 * returns the unsuffixed drawables and keeps -1 from NotifyIconBase for every *IconRes getter.
 */
package appstore.notifyicon;

import com.vivo.appstore.notify.R;

public class NotifyIconDefault extends NotifyIconBase {

    @Override
    public int getDownloadCompleteIcon() {
        return R.drawable.notify_download_complete;
    }

    @Override
    public int getDownloadingIcon() {
        return R.drawable.downloading_anim;
    }

    @Override
    public int getInstallFailedIcon() {
        return R.drawable.install_failed;
    }

    @Override
    public int getDownloadWarningIcon() {
        return R.drawable.download_warning;
    }

    @Override
    public int getAppStoreIcon() {
        return R.drawable.appstore_notify;
    }

}
