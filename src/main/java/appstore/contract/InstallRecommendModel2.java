/*
 * Page controller contract for install recommendations: it takes a package name, loads
 * recommendations, and exposes the resulting config (which may be null), an enabled flag and an
 * ApplicationInfo.
 */
package appstore.contract;

import android.content.pm.ApplicationInfo;

import androidx.annotation.Nullable;

import com.vivo.appstore.model.jsondata.InstallRecommendConfigEntity;

import pagecontrol.PageController;

public interface InstallRecommendModel2 extends PageController {
    /**
     * @param packageName app包名
     */
    void setPackageName(String packageName);

    /**
     * 加载应用安装推荐
     */
    void loadRecommend();

    /**
     * 获得应用安装推荐
     */
    @Nullable
    InstallRecommendConfigEntity getRecommendConfig();

    /**
     * 应用安装推荐是否可用
     */
    boolean isRecommendEnabled();

    ApplicationInfo getApplicationInfo();
}
