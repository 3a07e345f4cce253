/*
 * Contract for an install detail screen: switch between loading, error, empty and content states,
 * show header and footer, render an InstallDetailEntity with a load-more view type, and handle
 * clicks.
 */
package appstore.contract;

import com.vivo.appstore.model.data.InstallDetailEntity;

public interface InstallDetailView {

    /**
     * 显示加载界面
     */
    void showLoading();

    /**
     * 隐藏加载界面
     */
    void hideLoading();

    /**
     * 显示加载失败界面
     */
    void showError();

    void refreshDetail();

    void showHeader();

    void showFooter();

    void showInstallDetail(int loadMoreViewType, InstallDetailEntity detailEntity);

    void showEmpty();

    /**
     * 处理详情界面被点击事件
     */
    void onDetailClicked();
}
