/*
 * Supplies one notification's resource ids: title string, content string and large icon drawable.
 */
package notify;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * 通知的标题、信息内容和大图标资源。
 */
public interface NotifyResources {


    @StringRes
    int getTitleRes();


    @StringRes
    int getContentRes();

    /**
     * @return drawable id
     */
    @DrawableRes
    int getIconRes();


}
