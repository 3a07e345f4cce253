/*
 * Download button whose state is set from outside through setState and whose clicks only run the
 * setResponseClick callback after ClickUtils.isValidClick accepts them. It keeps a placeholder
 * BaseAppInfo that carries nothing but a package status. changeStatus updates that status before
 * asking downloadStatusHelper to redraw the button.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.ClickUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 应用安装引导页内部的下载按钮
 * 不需要内部更新下载按钮状态，由外部设置下载按钮状态
 */
public final class AppInstallGuideDownloadButton extends DownloadButton {
    private Function0<Unit> responseClick;

    public AppInstallGuideDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAppInfo();
    }

    /**
     * 只保留AppInfo里的packageStatus参与逻辑
     */
    private void initAppInfo() {
        BaseAppInfo appInfo = new BaseAppInfo();
        // Starting status of the placeholder, used until setState supplies a real one.
        appInfo.setPackageStatus(11);
        this.mAttachedAppInfo = appInfo;
    }

    @Override
    protected void changeStatus(int packageStatus, boolean isStatusSyncable) {
        // Returns without touching currentStatus when the root view or the helper is missing.
        if (mRootView == null || downloadStatusHelper == null) return;
        // Status 2 is the only one that shows the install progress bar; every other status hides
        // it.
        if (packageStatus == 2) {
            mInstallProgressBar.setVisibility(View.VISIBLE);
        } else {
            mInstallProgressBar.setVisibility(View.GONE);
        }
        mAttachedAppInfo.setPackageStatus(packageStatus);
        downloadStatusHelper.updateButton(mAttachedAppInfo, isStatusSyncable);
        currentStatus = packageStatus;
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtils.isValidClick(v)) {
            return;
        }

        Function0<Unit> action = responseClick;
        if (action != null) action.invoke();
    }

    public final void setResponseClick(Function0<Unit> listener) {
        this.responseClick = listener;
    }

    public final void setState(int state) {
        mDownloadTextView.setTextColor(dlButtonConfig.textColor);
        mDownloadTextView.setBackgroundResource(styleConfig.getBgRes());
        setEnabled(true);
        // syncingStatus stays true only for the length of this change, and status sync is passed
        // as false.
        syncingStatus = true;
        changeStatus(state, false);
        syncingStatus = false;
    }
}
