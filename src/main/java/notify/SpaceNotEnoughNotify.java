/*
 * Title, content and icon resource ids for the space-shortage notification, which
 * NotifyResourcesFactory builds for id 26.
 */
package notify;

import com.vivo.appstore.notify.R;

/****
 * 空间不足
 */
public class SpaceNotEnoughNotify implements NotifyResources {


    @Override
    public int getTitleRes() {
        return R.string.space_no_enough_notify_title;
    }

    @Override
    public int getContentRes() {
        return R.string.space_no_enough_notify_content;
    }

    @Override
    public int getIconRes() {
        return R.drawable.space_notice_icon;
    }

}
