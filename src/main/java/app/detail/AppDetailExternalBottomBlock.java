package app.detail;

import android.view.View;

import com.vivo.appstore.R;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.BaseAppInfo;

public class AppDetailExternalBottomBlock extends AppDetailDownloadBaseBlock {
    public AppDetailExternalBottomBlock(AppDetailJumpData jumpData) {
        super(jumpData);
    }

    private void updateErrorState(BaseAppInfo appInfo) {
        if (appInfo == null) {
            return;
        }

        // Sale, security and compatibility together decide between the button and the error message.
        if (appInfo.checkSellState() && appInfo.checkSecurityState() && appInfo.checkCompatibleState()) {
            mDownloadButton.setVisibility(View.VISIBLE);
            mErrorMsgView.setVisibility(View.GONE);
        } else {
            mDownloadButton.setVisibility(View.GONE);
            mErrorMsgView.setVisibility(appInfo.checkCompatibleState() ? View.GONE : View.VISIBLE);
            mErrorMsgView.setErrorMessage(mContext.getText(R.string.compatible_device));
        }
    }

    @Override
    protected void refreshDownloadView() {
        updateErrorState(mAppInfo);
    }

    @Override
    protected void bindDownloadButton(BaseAppInfo app) {
        if (app == null) {
            return;
        }
        mDownloadButton.setVisibility(View.VISIBLE);
        // The button is shown before the checks. An app that fails any check has the button
        // hidden; the error view shows only the incompatible message.
        if (app.checkSellState() && app.checkSecurityState() && app.checkCompatibleState()) {
            prepareDownloadInfo(app);
        } else {
            updateErrorState(app);
        }
    }

    @Override
    public void onDownloadStart() {
        // This passes 3 when the click came from the app icon dialog, otherwise 1.
        onDownloadClick(mDownloadButton, mFromAppIconDialog ? 3 : 1);
    }

    @Override
    protected void resetDownloadState(boolean isPerfer) {
        // A false flag leaves the button's visibility unchanged.
        if (isPerfer) {
            mDownloadButton.setVisibility(View.GONE);
        }
    }
}
