/*
 * Supplies the title and content string ids and the large icon drawable id for the
 * storage-shortage notification that NotifyResourcesFactory builds for id 29.
 */
package notify;

import com.vivo.appstore.notify.R;

/****
 * 存储空间不足
 */
public class NotEnoughStorageNotify implements NotifyResources {


    @Override
    public int getTitleRes() {
        return R.string.not_enough_storage;
    }

    @Override
    public int getContentRes() {
        return R.string.not_enough_storage_notice_content;
    }

    @Override
    public int getIconRes() {
        return R.drawable.third_space_clean_notify_large_icon;
    }

}
