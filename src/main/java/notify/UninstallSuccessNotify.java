/*
 * Resources for the uninstall-success notification (factory id 10): a title, 0 for content, and
 * the launcher icon unless RomVersion.isVosVersionAbove6() is true, which gives 0.
 */
package notify;

import com.vivo.appstore.notify.R;

import app.reflect.RomVersion;

/****
 * 卸载通知
 */

public class UninstallSuccessNotify implements NotifyResources {


    @Override
    public int getTitleRes() {
        return R.string.uninstall_success_title;
    }

    @Override
    public int getContentRes() {
        return 0;
    }

    @Override
    public int getIconRes() {
        if (RomVersion.isVosVersionAbove6()) {
            return 0;
        }
        return R.drawable.ic_launcher;
    }

}
