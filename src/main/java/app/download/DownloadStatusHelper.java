/*
 * Chooses the text, the icons and the button-or-text form for an app's download button from its
 * numeric package status, and hands them to a ButtonUpdater that does the drawing. Whether icons
 * are used is decided once, at construction, by matching the current language against a list in
 * the child JSON config. One helper therefore keeps that choice for its whole lifetime. Statuses
 * 12 and 504 are resolved against the installed package: the helper compares version codes, shows
 * get, open or update, and writes the derived status back into the BaseAppInfo.
 */
package app.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import app.config.AppContext;
import com.vivo.appstore.manager.ChildJsonConfigManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.jsondata.ChildJsonConfigEntity;
import com.vivo.appstore.resource.R;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.LanguageUtils;
import com.vivo.ic.dm.Downloads;

/**
 * 此类用于根据不同的状态，设置不同的按钮样式和文字
 */
public class DownloadStatusHelper {
    /**
     * Receives every render call; updateButton does nothing while it is null.
     */
    private ButtonUpdater listener;
    /**
     * Fixed at construction, so a later language change is only seen by a newly built helper.
     */
    private boolean picStyleEnabled = false;

    public DownloadStatusHelper(ButtonUpdater listener) {
        this.listener = listener;
        this.picStyleEnabled = isBtnPicStyleLanguage();
    }

    /**
     * Returns false when the config or its language list is missing, so the plain text style is
     * the default.
     */
    public static boolean isBtnPicStyleLanguage() {
        ChildJsonConfigEntity configEntity = ChildJsonConfigManager.getChildJsonConfig();
        if (configEntity != null && configEntity.btnPicStyleLangList != null) {
            AppLog.logDebugValue("DownloadStatusHelper", configEntity.btnPicStyleLangList);
            return configEntity.btnPicStyleLangList.contains(LanguageUtils.getLanguage());
        }
        return false;
    }

    /**
     * Status stays 0 when the package is not installed. It becomes 4 when the installed
     * versionCode is at least the app's, and 3 otherwise; for example, installed 120 against
     * offered 121 gives 3 and the update text. Any lookup exception counts as not installed. The
     * listener always receives 12 as newStat, even though the status stored afterwards is 0, 3 or
     * 4.
     */
    private void refreshStatusByPackage(BaseAppInfo appInfo, boolean isCenterWindows) {
        int status = 0;
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = AppContext.getInstance().getContext().getPackageManager()
                    .getPackageInfo(appInfo.getAppPkgName(), 0);
        } catch (Exception e) {
            // ignore
        }
        // 按钮统一以状态12刷新，包状态按安装情况设置
        if (picStyleEnabled) {
            if (pkgInfo == null) {
                listener.setButtonWithIcons(12, R.string.get_app,
                        R.drawable.download_white, R.drawable.download_blue, isCenterWindows);
            } else {
                if (pkgInfo.versionCode >= appInfo.getAppVersionCode()) {
                    status = 4;
                    listener.setButtonWithIcons(12, R.string.button_download_open,
                            R.drawable.open_blue, R.drawable.open_white, isCenterWindows);
                } else {
                    status = 3;
                    listener.setButtonWithIcons(12, R.string.button_download_update,
                            R.drawable.update_white, R.drawable.update_blue, isCenterWindows);
                }
            }
        } else {
            if (pkgInfo == null) {
                listener.setButton(12, R.string.get_app, isCenterWindows);
            } else {
                if (pkgInfo.versionCode >= appInfo.getAppVersionCode()) {
                    status = 4;
                    listener.setButton(12, R.string.button_download_open, isCenterWindows);
                } else {
                    status = 3;
                    listener.setButton(12, R.string.button_download_update, isCenterWindows);
                }
            }
        }
        // Written after the listener call. The next updateButton on this info then takes the
        // matching direct case for 0, 3 or 4 instead of repeating the package lookup.
        appInfo.setPackageStatus(status);
    }

    /**
     * 根据包状态更新按钮
     *
     * @param appInfo 包信息
     */
    public void updateButton(final BaseAppInfo appInfo, boolean isCenterWindows) {
        // A null listener or a null info leaves the button untouched.
        if (listener == null || appInfo == null) {
            return;
        }
        // Both switches below map the same statuses to the same strings. Statuses 1, 7, 21, 10,
        // 501, 13 and 14 use the text-only calls and the rest use button calls. Statuses 31 and 32
        // use plain buttons even in the icon style. Any status not listed leaves the current
        // button as it is.
        int packageState = appInfo.getPackageStatus();
        if (picStyleEnabled) {
            switch (packageState) {
                case 0:
                    listener.setButtonWithIcons(packageState, R.string.get_app,
                            R.drawable.download_white, R.drawable.download_blue, isCenterWindows);
                    break;
                case 1:
                    listener.setTextWithIcons(packageState, R.string.button_download_pause,
                            R.drawable.downloading_white, R.drawable.downloading_blue);
                    break;
                case 7:
                case 21:
                    listener.setTextWithIcons(packageState, R.string.download_button_pending,
                            R.drawable.wait_white, R.drawable.wait_blue);
                    break;
                case 10:
                case 501:
                    int res = R.string.button_download_continue;
                    // The state control is synced first so the error code read next is current.
                    // When isSpaceDisable accepts that code, the text switches from continue to
                    // resume.
                    com.vivo.appstore.manager.PackageStatusManager.getInstance().syncPackageCtrl(appInfo);
                    if (Downloads.DownloadStatus.isSpaceDisable(appInfo.getStateCtrl().getDownloadInstallErrorCode())) {
                        res = R.string.button_download_resume;
                    }
                    listener.setTextWithIcons(packageState, res, R.drawable.pause_white,
                            R.drawable.pause_blue);
                    break;
                case 13:
                case 14:
                    listener.setTextWithIcons(packageState, R.string.button_download_resume,
                            R.drawable.pause_white, R.drawable.pause_blue);
                    break;
                case 2:
                case 20:
                    listener.setButtonWithIcons(packageState, R.string.button_download_installing,
                            R.drawable.installing_white, R.drawable.installing_blue, isCenterWindows);
                    break;
                case 3:
                    listener.setButtonWithIcons(packageState, R.string.button_download_update,
                            R.drawable.update_white, R.drawable.update_blue, isCenterWindows);
                    break;
                case 5:
                case 6:
                    listener.setButtonWithIcons(packageState, R.string.button_download_try_again,
                            R.drawable.retry_white, R.drawable.retry_blue, isCenterWindows);
                    break;
                case 11:
                    listener.setButtonWithIcons(packageState, R.string.button_download_install,
                            R.drawable.downloading_white, R.drawable.downloading_blue, isCenterWindows);
                    break;
                case 4:
                    listener.setButtonWithIcons(packageState, R.string.button_download_open,
                            R.drawable.open_blue, R.drawable.open_white, isCenterWindows);
                    break;
                case 31:
                    listener.setButton(packageState, R.string.game_reserve, isCenterWindows);
                    break;
                case 32:
                    listener.setButton(packageState, R.string.game_has_reserved, isCenterWindows);
                    break;
                case 12:
                case 504:
                    // Resolves the label by installed version and rewrites the stored status.
                    refreshStatusByPackage(appInfo, isCenterWindows);
                    break;
                default:
                    break;
            }
        } else {
            switch (packageState) {
                case 0:
                    listener.setButton(packageState, R.string.get_app, isCenterWindows);
                    break;
                case 1:
                    listener.setTextOnly(packageState, R.string.button_download_pause);
                    break;
                case 7:
                case 21:
                    listener.setTextOnly(packageState, R.string.download_button_pending);
                    break;
                case 10:
                case 501:
                    int res = R.string.button_download_continue;
                    com.vivo.appstore.manager.PackageStatusManager.getInstance().syncPackageCtrl(appInfo);
                    if (Downloads.DownloadStatus.isSpaceDisable(appInfo.getStateCtrl().getDownloadInstallErrorCode())) {
                        res = R.string.button_download_resume;
                    }
                    listener.setTextOnly(packageState, res);
                    break;
                case 13:
                case 14:
                    listener.setTextOnly(packageState, R.string.button_download_resume);
                    break;
                case 2:
                case 20:
                    listener.setButton(packageState, R.string.button_download_installing, isCenterWindows);
                    break;
                case 3:
                    listener.setButton(packageState, R.string.button_download_update, isCenterWindows);
                    break;
                case 5:
                case 6:
                    listener.setButton(packageState, R.string.button_download_try_again, isCenterWindows);
                    break;
                case 11:
                    listener.setButton(packageState, R.string.button_download_install, isCenterWindows);
                    break;
                case 4:
                    listener.setButton(packageState, R.string.button_download_open, isCenterWindows);
                    break;
                case 31:
                    listener.setButton(packageState, R.string.game_reserve, isCenterWindows);
                    break;
                case 32:
                    listener.setButton(packageState, R.string.game_has_reserved, isCenterWindows);
                    break;
                case 12:
                case 504:
                    refreshStatusByPackage(appInfo, isCenterWindows);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The span covers the whole string, so ImageSpan draws the one icon in place of all its
     * characters and the text itself is not shown.
     */
    public void setIconText(TextView view, String text, int iconId, Context context) {
        ImageSpan imageSpan = new ImageSpan(context, iconId);
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(imageSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        view.setText(spannableString);
    }

    /**
     * Rendering callbacks. The setButton pair takes the centre-window flag and the setText pair
     * does not. The icon variants each take a normal and a pressed icon id.
     */
    public interface ButtonUpdater {
        void setButton(int newStat, int textId, boolean isCenterWindows);

        void setButtonWithIcons(int newStat, int textId, int iconId, int pressedIconId, boolean isCenterWindows);

        void setTextOnly(int newStat, int textId);

        void setTextWithIcons(int newStat, int textId, int iconId, int pressedIconId);
    }
}
