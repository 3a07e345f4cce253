/*
 * Rom4 icon set used when isVos is true but isVosVersionAbove6 is false; only the app icon
 * resource differs.
 */
package appstore.notifyicon;

import com.vivo.appstore.notify.R;

public class NotifyIconVos2 extends NotifyIconRom4 {

    @Override
    public int getAppIconRes() {
        return R.drawable.notification_appstore_icon_vos2;
    }
}
