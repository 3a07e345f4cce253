/*
 * View bound to an InstallRecommendView presenter that manages recommendation entries carrying a
 * VirusScanResult: show, add or remove one, each with a refresh flag, or clear, hide or refresh
 * the whole insert.
 */
package appstore.contract;

import com.vivo.appstore.view.PresenterView;

import app.model2.VirusScanResult;

public interface RecommendView2 extends PresenterView<InstallRecommendView> {

    /**
     * 清除推荐插入
     */
    void clearRecommend();

    /**
     * 显示推荐
     */
    void showRecommendItem(VirusScanResult monitorInfo, boolean refresh);

    /**
     * 移除推荐插入
     */
    void hideRecommend();

    /**
     * 刷新推荐插入
     */
    void refreshRecommend();

    void addRecommendItem(VirusScanResult virusScanResult, boolean refresh);

    void removeRecommendItem(VirusScanResult virusScanResult, boolean refresh);
}
