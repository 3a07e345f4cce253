/*
 * Title, content and icon resource ids for the rubbish-clean notification, which
 * NotifyResourcesFactory builds for id 13.
 */
package notify;

import com.vivo.appstore.notify.R;

/**
 * 垃圾清除。
 */

public class RubbishCleanNotify implements NotifyResources {


    @Override
    public int getTitleRes() {
        return R.string.rubbish_clean_notify_title;
    }

    @Override
    public int getContentRes() {
        return R.string.rubbish_clean_notify_content;
    }

    @Override
    public int getIconRes() {
        return R.drawable.rubbish_notice_icon;
    }


}
