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

        // Only compatibility decides between the button and the error message.
        if (appInfo.checkCompatibleState()) {
            downloadButton.setVisibility(View.VISIBLE);
            errorMsgView.setVisibility(View.GONE);
        } else {
            downloadButton.setVisibility(View.GONE);
            errorMsgView.setVisibility(View.VISIBLE);
            errorMsgView.setErrorMessage(context.getText(R.string.compatible_device));
        }
    }

    @Override
    protected void refreshDownloadView() {
        updateErrorState(appInfo);
    }

    @Override
    protected void bindDownloadButton(BaseAppInfo app) {
        if (app == null) {
            return;
        }
        downloadButton.setVisibility(View.VISIBLE);
        // The button is shown before the checks. An app that fails sale or security but is
        // compatible keeps the button visible with no error shown.
        if (app.checkSellState() && app.checkSecurityState() && app.checkCompatibleState()) {
            prepareDownloadInfo(app);
        } else {
            updateErrorState(app);
        }
    }

    @Override
    public void onDownloadStart() {
        // This passes 3 when the click came from the app icon dialog, otherwise 1.
        onDownloadClick(downloadButton, fromAppIconDialog ? 3 : 1);
    }

    @Override
    protected void resetDownloadState(boolean isPerfer) {
        // A false flag leaves the button's visibility unchanged.
        if (isPerfer) {
            downloadButton.setVisibility(View.GONE);
        }
    }
}
