/*
 * Install-success landing page that gives the base page fixed codes, a BasePresenter for the
 * install-success task and its own title bar. After each list update, it reports every app in
 * appList on a pool thread, in batches of at most twenty.
 */
package com.vivo.appstore.notice.loadpage;

import app.install.guide.BasePresenter;
import app.task.VThreadManager;

import appstore.contract.SearchCallback;

import com.vivo.appstore.R;
import com.vivo.appstore.model.ManageModelFactory;
import com.vivo.appstore.model.data.AppReportParams;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.CommercialReportHelper;
import com.vivo.appstore.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class InstallSuccessLoadPageActivity extends BaseNoticeLoadPageActivity {

    @Override
    public int getRequestCode() {
        // Scene code sent with the recommendation request.
        return 20050;
    }

    @Override
    public SearchCallback createPresenter() {
        return new BasePresenter(this, ManageModelFactory.Task.INSTALL_SUCCESS_LOADPAGE);
    }

    @Override
    public void initBackground() {
        getTitleBar().setBackgroundResource(R.drawable.install_success_bg);
        getTitleBar().setTitleStyle(1, getString(R.string.install_finished));
    }

    @Override
    public void updateSearch(Object... params) {
        // The base class sets appList first, so the report covers this update's full filtered
        // list, not just the two apps shown.
        super.updateSearch(params);
        reportInstallApps();
    }

    private void reportInstallApps() {
        if (CommonUtils.isEmptyList(appList)) {
            return;
        }
        // Runs on a pool thread and reads appList when it runs, not when it is posted.
        VThreadManager.getInstance().runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                final List<AppReportParams> params = new ArrayList<>();
                // 每 20 个应用上报一次
                for (BaseAppInfo item : appList) {
                    count++;
                    AppReportParams reportParams = new AppReportParams(item);
                    params.add(reportParams);
                    // Batches of 20, e.g. 45 apps give reports of 20, 20 and 5. A copy is sent so
                    // that clearing params does not change a batch that was already handed over.
                    if (count >= 20) {
                        count = 0;
                        final ArrayList<AppReportParams> tmp = new ArrayList<>(params);
                        CommercialReportHelper.INSTANCE.dealComplementReport(tmp, 2);
                        params.clear();
                    }
                }
                if (!CommonUtils.isEmptyList(params)) {
                    CommercialReportHelper.INSTANCE.dealComplementReport(params, 2);
                }
            }
        });

    }

    @Override
    public String getPageVisitEventId() {
        return "084|001|28|010";
    }

    @Override
    public String getPageId() {
        return "084";
    }

    @Override
    public int getEmptyTextResId() {
        return R.string.install_success_no_app;
    }

    @Override
    public int getAdapterType() {
        // Passed to the adapter as its default item view type.
        return 88;
    }
}
