/*
 * Forms the shared base for mobile-network download confirmation dialogs. Subclasses fill the app
 * list, count, name, preferences and callback, then call initContent to build either a list view
 * of pending apps or a one-line tip with the app name highlighted. Showing the dialog routes to
 * the subclass hook onDialogShown, and button clicks are dispatched by code to the install,
 * download-all and auto-download choices. The auto Wi-Fi download preference decides whether
 * notifyCancel tells the callback, and calcTotalSize gives the remaining bytes for the listed
 * apps.
 */
package com.vivo.appstore.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.analytics4.DataAnalyticsReporter;
import app.download.ProgressInfo;
import app.prefs.AppPrefs;

import com.vivo.appstore.R;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.MaterialYouUtil;
import com.vivo.appstore.utils.PatchUtil;
import com.vivo.appstore.utils.ToastUtils;
import com.vivo.appstore.view.NetworkChangeDialog;
import com.vivo.appstore.view.NotDownloadAppView;

import java.util.List;

public abstract class BaseDownloadDialog extends NetworkChangeDialog implements DialogInterface.OnShowListener, DownloadWarnCallback {
    protected Context context;
    /**
     * Read by initContent and written by enableAutoWifiDownload without a null check, so a
     * subclass must assign it before either runs.
     */
    protected AppPrefs settings;
    protected int appCount = 0;
    /**
     * True only when appCount is positive, apps is non-empty and the remote config enables the new
     * mobile dialog; set in initContent.
     */
    protected boolean showWifiOption = false;
    protected boolean autoWifiDownload;
    protected String appName;
    protected List<BaseAppInfo> apps;
    protected DownloadDialogListener callback;

    public BaseDownloadDialog(Context context) {
        super(context);
        this.context = context;
    }

    public abstract void onDialogShown();

    private String buildTipText() {
        return context.getString(R.string.apply_to_download_tips, appName);
    }

    /**
     * Colours the first occurrence of appName inside text; the span covers exactly
     * appName.length() characters from that index.
     */
    private SpannableString highlightAppName(String text) {
        int startIndex = text.indexOf(appName);
        int endIndex = startIndex + appName.length();
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(MaterialYouUtil.getThemeColor(getContext(), R.attr.download_dialog_app_name_color)),
                startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * Forwards a cancel only when the auto Wi-Fi download preference was on when initContent ran,
     * passing the apps with autoDownload false; otherwise nothing is reported.
     */
    public void notifyCancel() {

        if (autoWifiDownload) {
            if (callback != null) {
                callback.onCancel(apps, false);
            }
        }
    }

    /**
     * Writes both preference keys as true around a single analytics report with wifi_status 1.
     */
    protected void enableAutoWifiDownload() {
        settings.putBoolean("KEY_IS_AUTO_WIFI_DOWNLOAD", true);
        DataAnalyticsReporter.reportKeyValueEvent("019|006|01|010", false,
                "wifi_status", "1");
        settings.putBoolean("KEY_CHECK_AUTO_WIFI_DOWNLOAD", true);
    }


    /**
     * 计算剩余大小的逻辑
     */
    public long calcTotalSize(List<BaseAppInfo> apps) {
        // Sums the bytes still to fetch. An app with a running task adds the task's total (the apk
        // size while that total is unknown) minus bytes done: 50 MB with 20 MB done adds 30 MB.
        // Other apps add the full apk size if the patch is invalid, else the patch size. A null or
        // empty list gives 0.
        long totalSize = 0;
        if (apps != null && apps.size() != 0) {
            for (BaseAppInfo info : apps) {
                ProgressInfo progressInfo = PackageStatusManager.getInstance().getTask(info.getAppPkgName());
                if (progressInfo != null) {
                    totalSize += ((progressInfo.getTotalSize() > 0 ? progressInfo.getTotalSize()
                            : info.getTotalSizeByApk()) - progressInfo.getCurrentSize());
                } else {
                    totalSize += PatchUtil.isPatchInvalid(info) ? info.getTotalSizeByApk() : info.getTotalSizeByApkPatch();
                }
            }
        }
        return totalSize;
    }

    /**
     * Call after apps, appCount, appName and settings are set, because the branch below and the
     * highlighted tip read them. Example: appCount 2 with two apps and the config on builds the
     * list view; appCount 0 falls back to the text tip.
     */
    protected void initContent() {
        showWifiOption = (appCount > 0 &&
                !GeneralUtils.isEmpty(apps) && AppConfigManager.getInstance().isUseNewMobileDialog());
        autoWifiDownload = settings.getBoolean("KEY_IS_AUTO_WIFI_DOWNLOAD", false);

        setTitleRes(R.string.under_mobile_network);
        if (showWifiOption) {
            NotDownloadAppView notDownloadAppView = new NotDownloadAppView(context);
            setCustomView(notDownloadAppView);
            notDownloadAppView.showNotDownloadApps(apps, appCount);
        } else {
            setMessage(highlightAppName(buildTipText()));
        }

        setPositiveRes(R.string.install_now);
        setNegativeRes(R.string.download_on_wifi);
        showCloseButton();
        // Registering this as the show listener is what makes onDialogShown run.
        setOnShowListener(this);
    }

    public void setCallback(DownloadDialogListener callback) {
        this.callback = callback;
    }

    protected void showToast() {
        ToastUtils.showToast(context, context.getString(R.string.open_auto_wifi_download_tips), Toast.LENGTH_SHORT);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        onDialogShown();
    }

    /**
     * The superclass handler runs first for every code; then 1 installs now, 2 picks download-all,
     * 4 picks auto-download, and any other code does nothing more here.
     */
    @Override
    public void onButtonClicked(int button) {
        super.onButtonClicked(button);
        switch (button) {
            case 1:
                installNow();
                break;
            case 2:
                onDownloadAllChoice();
                break;
            case 4:
                onAutoDownloadChoice();
                break;
            default:
                break;
        }
    }

    public interface DownloadDialogListener {
        void onConfirm(List<BaseAppInfo> apps);

        void onCancel(List<BaseAppInfo> downloadApps, boolean autoDownload);
    }
}
