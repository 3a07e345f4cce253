/*
 * Maps a task kind to a new handler bound to the given presenter, creating a fresh object on each
 * call.
 */
package com.vivo.appstore.model;

import app.install.guide.BasePresenter;

import appstore.contract.ManageTaskHandler;

public class ManageModelFactory {

    public enum Task {
        UNINSTALL,
        UPDATE,
        DOWNLOAD,
        UPDATE_SUCCESS_LOADPAGE,
        INSTALL_SUCCESS_LOADPAGE,
        PAUSE_APP_LOADPAGE
    }

    /**
     * Returns null for any task without a case, which includes DOWNLOAD, so callers must check the
     * result.
     */
    public static ManageTaskHandler createManageTask(
            BasePresenter basePresenter, Task task) {
        switch (task) {
            case UNINSTALL:
                return new UninstallAppModel(basePresenter);
            case UPDATE:
                return new AppListModelHelper(basePresenter);
            case INSTALL_SUCCESS_LOADPAGE:
                return new FilteredAppListModel(basePresenter);
            case UPDATE_SUCCESS_LOADPAGE:
                return new AppInstallSuccessModel(basePresenter);
            case PAUSE_APP_LOADPAGE:
                return new PauseAppNoticeLoadModel(basePresenter);
        }
        return null;
    }

}
