/*
 * Declares what an app detail screen's lifecycle presenter exposes: show extended and basic app
 * info, update the action button's state from a label and three flags, jump to another detail page
 * via AppDetailJumpData, and hide the detail.
 */
package appstore.contract;

import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.BaseAppInfo;

import com.vivo.appstore.model.data.BaseAppExtInfo;

import app.install.guide.LifecyclePresenter;

public interface AppDetailView extends LifecyclePresenter {

    void showDetail(BaseAppExtInfo appExtInfo);

    void showAppInfo(BaseAppInfo baseAppInfo, boolean isGame, String detailPage);

    void updateButtonState(String label, boolean extranted, boolean isChild, boolean isPartialBook);

    void jumpToDetail(AppDetailJumpData jumpData);

    void hideDetail();
}
