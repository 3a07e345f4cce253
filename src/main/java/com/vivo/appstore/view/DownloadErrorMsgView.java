/*
 * Shows a single-line message for a bound app's download or install error code. buildErrorMessage
 * picks the text by testing the code against the DlErrorMsgManager lists and a fixed code. It
 * colors the text's first "color" annotation and records in errorAction what a tap should do.
 * onClick then opens the space cleanup dialog, starts signature-conflict handling, or shows the
 * install dialog, and the first two also report an analytics event.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.text.Annotation;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.analytics4.DataAnalyticsReporter;
import icon.IconSpec;
import space.clean.SpaceCleanupDialogManage;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.install.InstalledAppHelper;
import com.vivo.appstore.install.SigConflictManager;
import com.vivo.appstore.manager.DlErrorMsgManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.FileHelper;
import com.vivo.appstore.utils.MaterialYouUtil;
import com.vivo.appstore.utils.ViewExtensionsKt;
import com.vivo.ic.dm.Downloads;

public class DownloadErrorMsgView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private TextView errorText;
    private ImageView arrowIcon;
    private BaseAppInfo appInfo;
    private String pageId;
    // 0: none, 1: clean space, 2: uninstall conflicting app, 3: installed over threshold
    private int errorAction = 0;

    /**
     * bind calls this without a null check whenever the code is in the incompatible list, so
     * callers must pass a callback then.
     */
    public interface IncompatibleCallback {
        void onIncompatible();
    }

    public DownloadErrorMsgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view =  LayoutInflater.from(context).inflate(R.layout.download_error_view,
                this);
        errorText = view.findViewById(R.id.error_feedback);
        arrowIcon = view.findViewById(R.id.error_arrow);
        ViewExtensionsKt.setImageDrawableOrDefault(arrowIcon, 1048756,
                IconSpec.VLISTITEM_ARROW, 24F, 2130970083, 400, R.drawable.ic_arrow_default);
    }

    /**
     * Returns null for code 0, which makes bind hide the view. Checks run in order and the first
     * match wins: space list or space-disable status, old-version conflict, incompatible model,
     * -1000010, and otherwise the generic message.
     */
    private SpannableString buildErrorMessage(int errMsgResId) {
        if (errMsgResId == 0) {
            AppLog.logError("DownloadErrorMsgView", "not error, return default text");
            return null;
        }
        Spanned spanned = null;
        // Reset on every build so an action from an earlier bind does not survive. For example,
        // rebinding from a space error to a text without a "color" annotation leaves taps doing
        // nothing.
        errorAction = 0;
        if (DlErrorMsgManager.getInstance().getNotEnoughSpaceList().contains(errMsgResId) || Downloads.DownloadStatus.isSpaceDisable(errMsgResId)) {
            AppLog.logDebug("DownloadErrorMsgView", "not enough space msg");
            spanned = new SpannedString(context.getText(R.string.not_enough_space_for_download));
        } else if (DlErrorMsgManager.getInstance().getOldVersionConflictList().contains(errMsgResId)) {
            AppLog.logDebug("DownloadErrorMsgView", "old version conflict msg");
            spanned = new SpannedString(context.getText(R.string.old_version_conflict));
        } else if (DlErrorMsgManager.getInstance().getModelInCompatibleList().contains(errMsgResId)) {
            AppLog.logDebug("DownloadErrorMsgView", "incompatible msg");
            spanned = new SpannedString(context.getText(R.string.download_error_compatible));
        } else if (errMsgResId == -1000010) {
            AppLog.logDebug("DownloadErrorMsgView", "installed over threshold msg");
            spanned = new SpannedString(context.getText(R.string.download_error_installed_over_threshold));
        } else {
            AppLog.logDebug("DownloadErrorMsgView", "show download error view msg");
            spanned = new SpannedString(context.getText(R.string.showDownloadErrorView));
        }
        SpannableString ss = new SpannableString(spanned);
        // Annotations come from annotation tags in the string resource. getSpans returns an array,
        // empty when there are none, so the click listener is attached for each built message.
        Annotation[] annotations = spanned.getSpans(0, spanned.length(), Annotation.class);
        if (annotations != null) {
            setOnClickListener(this);
            for (Annotation annotation : annotations) {
                // Only the first "color" annotation is used: it gets the theme color, and its
                // value picks the action, "clean" giving 1 and "uninstall" giving 2. Code -1000010
                // gives 3 whatever the value.
                if ("color".equals(annotation.getKey())) {
                    // Offsets are read from the source Spanned but applied to ss, which holds the
                    // same characters, so the colored range lines up.
                    ss.setSpan(new ForegroundColorSpan(MaterialYouUtil.getThemeColor(context, R.attr.material_p40)),
                            spanned.getSpanStart(annotation),
                            spanned.getSpanEnd(annotation),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (errMsgResId == -1000010) {
                        errorAction = 3;
                    } else if ("clean".equals(annotation.getValue())) {
                        errorAction = 1;
                    } else if ("uninstall".equals(annotation.getValue())) {
                        errorAction = 2;
                    }
                    break;
                }
            }
        }
        return ss;
    }

    /**
     * Reports page id, package, error code and download id; each app field is an empty string when
     * no app is bound.
     */
    private void reportErrorClick() {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putKeyValue("page_id", pageId);
        map.putKeyValue("package", appInfo != null ? appInfo.getAppPkgName() : "");
        map.putKeyValue("errcode", appInfo != null ?
                String.valueOf(appInfo.getStateCtrl().getDownloadInstallErrorCode()) : "");
        map.putKeyValue("dl_id", appInfo != null ? ParseDataHelper.queryCache(
                AppStoreApplication.getStaticContext(), appInfo.getAppPkgName(), appInfo.getAppId(),
                appInfo.getPackageStatus()) : "");
        DataAnalyticsReporter.reportEventIntercept("000|006|01|010", false, map);
    }

    /**
     * With null info the view hides but keeps the previous appInfo and pageId. If errorText is
     * missing nothing changes beyond storing the new values.
     */
    public void bind(BaseAppInfo info, String pageId, IncompatibleCallback incompatibleCallback) {
        if (info == null) {
            setVisibility(GONE);
            return;
        }
        appInfo = info;
        this.pageId = pageId;
        if (errorText != null) {
            int error = info.getStateCtrl().getDownloadInstallErrorCode();
            SpannableString errorMsg = buildErrorMessage(error);
            if (errorMsg != null) {
                setVisibility(VISIBLE);
                errorText.setText(errorMsg);
                // Tested on the list directly, not on the branch buildErrorMessage took. A code in
                // both the space list and the incompatible list shows the space text but still
                // fires the callback.
                if (DlErrorMsgManager.getInstance().getModelInCompatibleList().contains(error)) {
                    AppLog.logDebug("DownloadErrorMsgView", "incompatible callback");
                    incompatibleCallback.onIncompatible();
                }
            } else {
                AppLog.logError("DownloadErrorMsgView", "not show view code");
                setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Action 3 needs no bound app and reports no click event.
        switch (errorAction) {
            case 1:
                if (appInfo != null) {
                    SpaceCleanupDialogManage.getInstance().tryShowEvmeLixDialog(appInfo,
                            7,
                            appInfo.getStateCtrl().getDownloadInstallErrorCode());
                    reportErrorClick();
                }
                break;
            case 2:
                if (appInfo != null) {
                    String packageName = appInfo.getAppPkgName();
                    // A new conflict manager is created for every tap.
                    SigConflictManager conflictManager = new SigConflictManager();
                    conflictManager.setAppInfo(appInfo);
                    conflictManager.start(appInfo.getAppPkgName(),
                            FileHelper.getFilePath(packageName), appInfo.getDownloadMode());
                    reportErrorClick();
                }
                break;
            case 3:
                InstalledAppHelper.showInstallDialog(context);
                break;
            default:
                break;
        }
    }

    /**
     * Null or empty text is ignored and the current text kept; visibility and errorAction are not
     * touched.
     */
    public void setErrorMessage(CharSequence t) {
        if (errorText != null && !TextUtils.isEmpty(t)) {
            errorText.setText(t);
        }
    }

}
