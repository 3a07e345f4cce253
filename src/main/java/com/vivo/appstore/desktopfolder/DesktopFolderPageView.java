/*
 * Contract between a folder page and its presenter: binding page data, readiness, refresh, loading
 * and title bar setup.
 */
package com.vivo.appstore.desktopfolder;

import com.vivo.appstore.model.data.DesktopFolderEntity;
import com.vivo.appstore.view.PresenterView;

interface DesktopFolderPageView extends PresenterView {
    void bindFolderEntity(int pageType, DesktopFolderEntity folderEntity, int pageCount, boolean hasNext);

    boolean isReady();

    void refreshData();

    void showLoading();

    void initTitleBar();
}
