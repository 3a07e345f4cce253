/*
 * Handles a launch from another app by parsing the launch intent into LaunchIntentParseData when
 * the view attaches and picking a launch mode from its target page. Page "107" selects the
 * half-screen mode, which checks the "jump_data" extra and either passes it to the view or
 * finishes. handleIntent then adds caller extras to the intent and starts it, or goes to the
 * privacy agreement first when that dialog is still needed, finishing the view either way.
 */
package thirdparty.launch;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.common.PrivacyUtils;
import app.placeholder.EmptyPresenter;
import app.brarerix.mvp.BrareRixPresenter;
import app.brarerix.mvp.BrareRixView;

import ixvira.IxviRaManager;
import ixvira.LaunchIntentParseData;

import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.model.data.AppStartReportEntity;
import com.vivo.appstore.privacy.PrivacyAgreementActivity;
import com.vivo.appstore.brarerix.InterceptIntentInfo;
import com.vivo.appstore.utils.AppLog;

import app.analytics4.AppStoreStartReporter;

public class ThirdLaunchPresenter extends BrareRixPresenter {
    private static final String TAG = "ThirdLaunchPresenter";

    private Activity activity;
    private LaunchIntentParseData launchData;
    // 0: 详情页, 1: 官方引导, 2: 半屏
    private int launchType = 0;

    private void initFragment() {
        AppLog.logDebug(TAG, "initFragment");
    }

    /**
     * Called only from initData after launchData is known to be non-null. Both the channel package
     * and the target detail page package must be non-empty, or the view is finished.
     */
    private void initDialog() {
        InterceptIntentInfo info = launchData.intent.getParcelableExtra("jump_data");
        AppLog.logDebugObjects(TAG, "initDialog", info);
        if (info != null && !TextUtils.isEmpty(info.getChannelPkg()) &&
                !TextUtils.isEmpty(info.getTargetDetailPagePkg())) {
            getView().onInterceptIntent(info);
        } else {
            AppLog.logError(TAG, "Exception: The application package name or channel name is null");
            getView().onFinish();
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        AppLog.logDebug(TAG, "detachView");
    }

    @Override
    public LaunchIntentParseData getJumpHandler() {
        return launchData;
    }

    @Override
    public boolean isDeepLinkEnabled() {
        return launchType == 0;
    }

    @Override
    public boolean isOfficialGuideEnabled() {
        return launchType == 1;
    }

    @Override
    public boolean isHalfScreenEnabled() {
        return launchType == 2;
    }

    /**
     * Does nothing when initData found no launch data. from_type is also added when the caller
     * package is null, since equals then returns false. Both branches finish the view after
     * handing off the intent.
     */
    @Override
    public void handleIntent() {
        AppLog.logDebug(TAG, "jumpOtherActivity");
        LaunchIntentParseData data = launchData;
        if (data == null) {
            AppLog.logDebugObjects(TAG, "jumpOtherActivity", "mLaunchIntentParseData is null");
            return;
        }
        Intent intent = data.intent;
        String externalCallPkg = data.externalCallPkgName;
        if (!TextUtils.isEmpty(externalCallPkg)) {
            intent.putExtra("ext_pkg", externalCallPkg);
        }
        if (!"com.vivo.appstore".equals(externalCallPkg)) {
            intent.putExtra("from_type", launchData.jumpType);
        }
        if (PrivacyUtils.isPrivacyDialogNeeded()) {
            AppLog.logDebug(TAG, "jump to PrivacyAgreementActivity");
            PrivacyAgreementActivity.startPrivacyAgreementWithPush((Activity) getView().getContext2(), intent, launchData, false);
            getView().onFinish();
        } else {
            getView().startIntent(intent);
            getView().onFinish();
        }
    }

    /**
     * super.attachView must run first, because initData reads the activity from getView() and may
     * call getView().onFinish().
     */
    @Override
    protected void attachView(@NonNull BrareRixView view) {
        super.attachView(view);
        AppLog.logDebug(TAG, "attachView");
        this.activity = (Activity) getView().getContext2();
        initData();
    }

    /**
     * toPage "107" sets half-screen mode (2); "014" and any other value set mode 0. A null toPage
     * would throw NullPointerException from the string switch. With no parsed data the view is
     * finished and no mode is set.
     */
    public void initData() {
        launchData = IxviRaManager.ixviRa(activity, false);
        AppLog.logDebugObjects(TAG, "initData", launchData);

        if (launchData != null) {
            switch (launchData.toPage) {
                case "107":
                    launchType = 2;
                    break;
                case "014":
                default:
                    launchType = 0;
                    break;
            }
        } else {
            getView().onFinish();
            return;
        }

        if (isHalfScreenEnabled()) {
            initDialog();
        } else if (isOfficialGuideEnabled()) {
            initFragment();
        }
    }

    @Override
    protected EmptyPresenter createModel() {
        return new EmptyPresenter();
    }

    /**
     * Reports only when the config switch is on; it sends from type "17" and to page "107", and
     * uses empty strings for caller package and source page when no launch data was parsed.
     */
    public void reportClick() {
        if (AppConfigManager.getInstance().isLanleBexScreenActiveSw()) {
            AppStartReportEntity reportBean = new AppStartReportEntity.AppStartReportBuilder()
                    .setFromType("17")
                    .setFromPkg(launchData != null ? launchData.externalCallPkgName : "")
                    .setToPage("107")
                    .setFromPage(launchData != null ? launchData.reportContent : "").build();
            AppStoreStartReporter.reportStart(reportBean);
        }
    }
}
