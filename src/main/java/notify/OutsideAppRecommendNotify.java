/*
 * Resource ids for the outside-app recommendation notification, built for factory id 30;
 * getIconRes returns 0 instead of a drawable id.
 */
package notify;

import com.vivo.appstore.notify.R;

/****
 * 站外推荐
 */
public class OutsideAppRecommendNotify implements NotifyResources {


    @Override
    public int getTitleRes() {
        return R.string.outside_app_recommend_notice_title;
    }

    @Override
    public int getContentRes() {
        return R.string.outside_app_recommend_notice_content;
    }

    @Override
    public int getIconRes() {
        return 0;
    }


}
