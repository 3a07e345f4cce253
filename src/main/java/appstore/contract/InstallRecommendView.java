/*
 * Lifecycle presenter for install recommendations; showRecommend may receive a null config, so
 * implementations must handle that case.
 */
package appstore.contract;

import androidx.annotation.Nullable;

import com.vivo.appstore.model.jsondata.InstallRecommendConfigEntity;

import app.install.guide.LifecyclePresenter;

public interface InstallRecommendView extends LifecyclePresenter {

    /**
     * 显示安装推荐
     */
    void showRecommend(@Nullable InstallRecommendConfigEntity recommendConfig);
}
