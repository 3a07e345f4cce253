/*
 * Preload variant of DetailPresenter. Instead of binding a view, it writes results into the
 * RequestTask that AppDetailJumpManager keeps under the jump data's link id, then notifies the
 * manager. jumpToDetail must have set jumpData first, since every entry point reads its link id. A
 * missing task is taken as the page being gone, and the result is dropped.
 */
package app.install.guide;

import app.model2.StatusInfo;
import appstore.contract.AppDetailSubView;
import com.vivo.appstore.manager.AppDetailJumpManager;
import com.vivo.appstore.model.data.BaseAppExtInfo;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.RequestTask;
import com.vivo.appstore.utils.AppLog;

public class PreDetailPresenter extends DetailPresenter {
    private static final String TAG = "PreDetailActivityPresenter";

    public PreDetailPresenter(AppDetailSubView view) {
        super(view);
    }

    @Override
    public void showAppInfo(BaseAppInfo appInfo, boolean isCache, String referPage) {
        AppDetailJumpManager m = AppDetailJumpManager.getInstance();
        RequestTask data = m.getJumpData(jumpData.getLinkId());
        if (data == null) {
            AppLog.logDebugWithTag(TAG, "detailPreLoadData is null,activity destroy");
            return;
        }
        removeFinishedProgress(appInfo);
        data.setTag(referPage);

        BaseAppInfo old = data.getAppInfo();
        applyThirdBackSwitch(data);
        // A task without app info takes the new one. One holding cached info has it replaced, or
        // is marked empty if the new info is null. A task holding non-cached info keeps it, and no
        // callback fires.
        if (old == null) {
            data.setAppInfo(appInfo);
            data.setAppInfoUpdated(true);
            m.notifyJumpCallback(data);
        } else if (old.isCache()) {
            if (appInfo == null) {
                data.setResultEmpty(true);
                m.notifyJumpCallback(data);
            } else {
                data.setAppInfo(appInfo);
                data.setAppInfoUpdated(true);
                m.notifyJumpCallback(data);
            }
        }
        reportUnsafeSell(appInfo);
    }

    private void applyThirdBackSwitch(RequestTask task) {
        if (jumpData == null) {
            return;
        }
        task.setBackSwitch(jumpData.getThirdBackSwitch());
    }

    public void applyPreloadData(StatusInfo status) {
        AppDetailJumpManager m = AppDetailJumpManager.getInstance();
        RequestTask data = m.getJumpData(jumpData.getLinkId());
        if (data == null) {
            return;
        }
        applyThirdBackSwitch(data);
        // Marks the status as received with the given listener and clears the app info, still
        // flagging it as updated before notifying.
        data.setStatusReceived(true);
        data.setListener(status);
        data.setAppInfo(null);
        data.setAppInfoUpdated(true);
        m.notifyJumpCallback(data);
    }

    @Override
    public void showDetail(BaseAppExtInfo appExtInfo) {
        AppDetailJumpManager m = AppDetailJumpManager.getInstance();
        RequestTask data = m.getJumpData(jumpData.getLinkId());
        if (data == null) {
            AppLog.logDebugWithTag(TAG, "detailPreLoadData is null,activity destroy");
            return;
        }
        // While the detail is not visible, screenshots, description and new-feature text are
        // copied into the stored app info; the extended info is stored and updateDetail is called
        // either way.
        if (!m.isDetailVisible(data)) {
            BaseAppInfo app = data.getAppInfo();
            if (app != null && appExtInfo != null) {
                app.setBigAppScreenShots(appExtInfo.getAppBigScreenShots());
                app.setAppDescription(appExtInfo.getAppDescription());
                app.setNewFeature(appExtInfo.getNewFeature());
            }
        }
        data.setDetail(appExtInfo);
        m.updateDetail(data);
    }
}
