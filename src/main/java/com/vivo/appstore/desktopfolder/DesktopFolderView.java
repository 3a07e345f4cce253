/*
 * Lifecycle-aware contract for binding a folder entity with its page count and next-page flag,
 * plus a readiness check.
 */
package com.vivo.appstore.desktopfolder;

import app.install.guide.LifecyclePresenter;

import com.vivo.appstore.model.data.DesktopFolderEntity;

interface DesktopFolderView extends LifecyclePresenter {
    void bindFolderEntity(int folderType, DesktopFolderEntity folderEntity, int pageCount, boolean hasNext);

    boolean isReady();
}
