/*
 * Drives a custom "open with" chooser page for an intercepted URI. The constructor picks a
 * horizontal or grid UI by AppConfigManager's minimum-Android check and pairs it with a matching
 * analytics reporter. showCustomUi runs a chain of eligibility checks that record failCode, then
 * asks the UI to show the resolved activities. When loading ends, onCustomUiLoaded binds the
 * Always and Once buttons and reports the shown targets, or reports failCode. A choice goes to
 * ChooserCallback, may add a preferred activity and finishes the page. destroy reports how the
 * page was dismissed unless a choice was made.
 */
package app.chooser;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.listeners.ChooserAnalyticsReporter;
import app.listeners.ChooserPopupAnalyticsReporter;
import app.listeners.ReportListener;
import app.solvato.ExposeListener;
import app.solvato.GridChooserUi;
import app.solvato.HorizontalChooserUi;
import app.solvato.ThirdChooserBase;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.brarerix.InterceptIntentInfo;
import com.vivo.appstore.brarerix.BrareRixBasePage;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CountryCodeUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.MaterialYouUtil;
import com.vivo.appstore.utils.PackagePreferredUtils;

import java.util.List;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public class ThirdChooserPresenter extends BrareRixBasePage implements ExposeListener {
    private final String fromType;
    private final String sourcePackage;

    /**
     * Receives the final choice: a chosen app goes to setDefaultApp, and the store entry goes to
     * clearDefaultApp with fromType.
     */
    private final ChooserCallback chooserCallback;
    private ThirdChooserBase chooserUi;
    private ReportListener chooserController;
    /**
     * The selected entry. bindButtons sets it to the first target, and the exposure callbacks
     * replace it.
     */
    private ResolverTargetInfo targetInfo;
    /**
     * Filled by canShowCustomUi and reused by setDefaultLaunchActivity. It stays null if the
     * checks stop before resolution.
     */
    private List<ResolveInfo> resolveInfos;
    /**
     * Set once a button acted on a target, which stops destroy from sending the dismiss report.
     */
    private boolean userChoseItem = false;

    /**
     * How the page was left, reported in destroy: 3 by default, 1 after back, 2 when the user
     * leaves.
     */
    private int dismissType = 3;
    /**
     * Why the custom UI was not shown, reported by onCustomUiLoaded(false). It stays -1 when no
     * check failed.
     */
    private int failCode = -1;

    public ThirdChooserPresenter(
            Context context,
            InterceptIntentInfo interceptInfo,
            Intent intent,
            ChooserCallback chooserCallback,
            String fromType,
            String sourcePackage) {
        this.context = context;
        this.interceptInfo = interceptInfo;
        this.intent = intent;
        this.chooserCallback = chooserCallback;
        this.fromType = normalizeFromType(fromType);
        this.sourcePackage = sourcePackage;
        // The UI calls this after loading to pass its result to onCustomUiLoaded. Unit.INSTANCE is
        // returned because Function1 needs a return value.
        Function1<Boolean, Unit> loadCallback = success -> {
            onCustomUiLoaded(success);
            return Unit.INSTANCE;
        };
        // Without intercept info the target package is an empty string rather than null.
        String targetPackageName = interceptInfo != null ? interceptInfo.getTargetDetailPagePkg() : "";
        if (AppConfigManager.getInstance().isMinAndroidVersionMet()) {
            String channelPkg = interceptInfo != null ? interceptInfo.getChannelPkg() : "";
            // The cast needs context to be an Activity. The horizontal reporter is also registered
            // as the UI's selection listener.
            chooserUi = new HorizontalChooserUi(channelPkg, (Activity) context, targetPackageName, this, loadCallback);
            chooserController = new ChooserPopupAnalyticsReporter((HorizontalChooserUi) chooserUi, targetPackageName, this.fromType, sourcePackage);
            ((HorizontalChooserUi) chooserUi).setSelectionListener((ChooserPopupAnalyticsReporter) chooserController);
            AppLog.logDebugWithTag("ThirdChooserAppCustomUIPage", "ThirdChooserAppCustomUIPage support horizon style");
        } else {
            chooserUi = new GridChooserUi((Activity) context, targetPackageName, this, loadCallback);
            chooserController = new ChooserAnalyticsReporter(targetPackageName, this.fromType, sourcePackage);
        }
        AppLog.logDebugObjects("ThirdChooserAppCustomUIPage", "ThirdChooserAppCustomUIPage mFromType:", this.fromType, ", targetPackageName:", targetPackageName);
    }

    /**
     * The checks run in order and stop at the first failure with its code: 1 special region, 6
     * missing info or URI, 2 empty, http or https scheme, 3 server switch off, 4 no store activity
     * among the resolvers, 5 another default app set. For example, an https URI gives 2, so only a
     * non-empty, non-web scheme can pass.
     */
    private boolean canShowCustomUi() {
        if (CountryCodeUtil.instance.isSpecialRegionEnabled()) {
            failCode = 1;
            return false;
        } else if (interceptInfo == null || interceptInfo.getUri() == null) {
            AppLog.logDebugWithTag("ThirdChooserAppCustomUIPage", "showCustomUI error, params is error");
            failCode = 6;
            return false;
        } else {
            String scheme = interceptInfo.getUri().getScheme();
            if (!TextUtils.isEmpty(scheme) && !scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) {
                if (!AppConfigManager.getInstance().isSupportCustomChooserUI()) {
                    AppLog.logDebugWithTag("ThirdChooserAppCustomUIPage", "showCustomUI error, server config switch is closed");
                    failCode = 3;
                    return false;
                }
                // Resolution happens only after the switch check passes, so resolveInfos stays
                // unset for web links and failed switches.
                resolveInfos = PackagePreferredUtils.queryViewActivities(context.getPackageManager(), interceptInfo.getUri());
                if (!PackagePreferredUtils.hasVAppStoreActivity(resolveInfos)) {
                    AppLog.logDebugWithTag("ThirdChooserAppCustomUIPage", "showCustomUI error, resolve info not contain v-appstore");
                    failCode = 4;
                    return false;
                } else if (hasOtherDefaultApp()) {
                    AppLog.logDebugWithTag("ThirdChooserAppCustomUIPage", "showCustomUI error, has set default other app");
                    failCode = 5;
                    return false;
                } else {
                    return true;
                }
            } else {
                AppLog.logDebugWithTag("ThirdChooserAppCustomUIPage", "showCustomUI error, scheme is http or https");
                failCode = 2;
                return false;
            }
        }
    }

    private String normalizeFromType(String fromType) {
        // An empty value or "4" becomes "6", and other values pass through unchanged; for example,
        // "2" stays "2".
        if (TextUtils.isEmpty(fromType) || "4".equals(fromType)) {
            return "6";
        }
        return fromType;
    }

    /**
     * An activity whose name does not contain ResolverActivity counts as another default. A
     * missing package manager is also treated as a default being set, which blocks the custom UI.
     */
    private boolean hasOtherDefaultApp() {
        PackageManager pm = AppStoreApplication.getAppContext().getPackageManager();
        if (pm == null) {
            return true;
        }
        ActivityInfo info = PackagePreferredUtils.getDefaultPreferredByProtocol(pm, interceptInfo.getUri());
        return info != null && !TextUtils.isEmpty(info.name) && !info.name.contains("ResolverActivity");
    }

    private void bindButtons() {
        // Selection starts at the first target so the buttons work before the user taps an entry.
        targetInfo = chooserUi.getFirstTarget();
        Button mAllways = chooserUi.getPanel().findViewById(R.id.always_user);
        Button mOnce = chooserUi.getPanel().findViewById(R.id.once_user);
        // Without both buttons no listeners are bound, though targetInfo is already set.
        if (mAllways == null || mOnce == null) {
            return;
        }
        mAllways.setEnabled(true);
        mOnce.setEnabled(true);
        if (MaterialYouUtil.isMaterialYouEnabledForSwitch(context)) {
            mAllways.setTextColor(context.getResources().getColor(android.R.color.system_accent1_600));
            mOnce.setTextColor(context.getResources().getColor(android.R.color.system_accent1_600));
        }
        mAllways.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAlwaysButtonClicked();
                    }
                });
        mOnce.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onOnceButtonClicked();
                    }
                });
    }

    /**
     * Once opens the URI in the chosen app, or in the store, for this time only. userChoseItem
     * suppresses the dismiss report.
     */
    private void onOnceButtonClicked() {
        AppLog.logDebugWithTag("ThirdChooserAppCustomUIPage", "onOnceButtonClicked");
        // With no selection the page only finishes, and since userChoseItem stays false the
        // dismiss report still runs.
        if (targetInfo != null) {
            if (targetInfo.isAppStore()) {
                chooserCallback.clearDefaultApp(fromType);
            } else {
                chooserCallback.setDefaultApp(targetInfo.getPackageName(), interceptInfo.getUri());
            }
            userChoseItem = true;
            chooserController.onEventSent(targetInfo);
        }
        finishPage();
    }

    /**
     * Always opens the URI like Once and also adds a preferred activity for it, so the choice
     * stays.
     */
    private void onAlwaysButtonClicked() {
        AppLog.logDebugWithTag("ThirdChooserAppCustomUIPage", "onOnceButtonClicked");

        if (targetInfo != null) {
            if (targetInfo.isAppStore()) {
                chooserCallback.clearDefaultApp(fromType);
            } else {
                chooserCallback.setDefaultApp(targetInfo.getPackageName(), interceptInfo.getUri());
            }
            // This runs after the callback and only when a target is set. setDefaultLaunchActivity
            // logs and returns early if resolveInfos or the URI is missing.
            setDefaultLaunchActivity();
            userChoseItem = true;
            chooserController.onEventAdded(targetInfo);
        }
        finishPage();
    }

    private void reportDismissEvent() {
        // A choice silences the report. Otherwise the report is sent only if the custom UI was
        // actually shown.
        if (userChoseItem) {
            AppLog.logDebugWithTag("ThirdChooserAppCustomUIPage", "reportDismissEvent fail, because user has click the item");
        } else if (chooserUi != null && chooserUi.isCustomShown()) {
            AppLog.logDebugObjects("ThirdChooserAppCustomUIPage", "reportDismissEvent mDismissType:", dismissType);
            if (chooserController != null) {
                chooserController.onCodeChanged(dismissType);
            }
        } else {
            AppLog.logDebugWithTag("ThirdChooserAppCustomUIPage", "reportDismissEvent fail, because not use custom ui");
        }
    }

    private void setDefaultLaunchActivity() {
        // Any missing piece stops here without adding a preferred activity, though the callback
        // has already run by then.
        if (GeneralUtils.isEmptyList(resolveInfos)
                || targetInfo.getResolveInfo() == null
                || targetInfo.getResolveInfo().activityInfo == null
                || interceptInfo == null
                || interceptInfo.getUri() == null) {
            AppLog.logError("ThirdChooserAppCustomUIPage", "setDefaultLaunchActivity fail, params error");
            return;
        }
        // The preferred activity is registered for ACTION_VIEW on this exact URI, pointing at the
        // chosen package's activity, with resolveInfos passed along.
        Intent myIntent = new Intent(Intent.ACTION_VIEW, interceptInfo.getUri());
        ComponentName cn = new ComponentName(
                targetInfo.getPackageName(), targetInfo.getResolveInfo().activityInfo.name);
        PackagePreferredUtils.addPreferredActivity(context, targetInfo.getResolveInfo(), myIntent, resolveInfos, cn);
        PackagePreferredUtils.recordDefaultConfig(1);
    }

    private void onCustomUiLoaded(boolean success) {
        if (success) {
            bindButtons();
            // The entrance animation depends on the disabled flag, but the targets are reported
            // either way.
            if (!chooserUi.isCustomUiDisabled()) {
                chooserUi.animateIn();
            }
            chooserController.onEventsAdded(chooserUi.getTargets());
        } else {
            chooserController.onProgress(failCode);
        }
    }

    @Override
    public void onUserLeave() {
        // Records 2 so the dismiss report in destroy shows the user left the page.
        dismissType = 2;
        finishPage();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
        if (chooserUi != null) {
            chooserUi.cancelAnimation();
        }
        // A configuration change such as rotation, or an activity that is already finishing, does
        // not call finishPage again.
        if (!((Activity) context).isChangingConfigurations()
                && !((Activity) context).isFinishing()) {
            finishPage();
        }
    }

    @Override
    public void destroy() {
        // The report runs before reset and the nulling below, because reportDismissEvent reads
        // chooserUi and chooserController.
        reportDismissEvent();
        if (chooserUi != null) {
            chooserUi.reset();
        }
        chooserUi = null;
        chooserController = null;
    }

    @Override
    public boolean handleBackPressed() {
        // Only records back (1) as the dismiss reason; the page does not finish here.
        dismissType = 1;
        return false;
    }

    @Override
    protected boolean showCustomUi() {
        // Failed checks and a missing UI both fall to onCustomUiLoaded(false), which reports
        // failCode. A false result from the UI itself is returned without a report here.
        if (canShowCustomUi()) {
            if (chooserUi != null) {
                return chooserUi.showCustomUi(resolveInfos);
            }
        }
        onCustomUiLoaded(false);
        return false;
    }

    @Override
    public void onViewBound(View v, ResolverTargetInfo info) {
        if (info != null) {
            ResolveInfo ri = info.getResolveInfo();
            if (ri != null) {
                // Opens the system app-details settings screen for the entry's package as a new
                // document.
                Intent in =
                        new Intent()
                                .setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(
                                        Uri.fromParts(
                                                "package", ri.activityInfo.packageName, null))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                context.startActivity(in);
            }
        }
    }

    @Override
    public void onViewExposed(View v, ResolverTargetInfo info) {
        // Exposing a different entry only selects it. The same entry again, with its view
        // activated, acts like Once.
        if (targetInfo != info) {
            targetInfo = info;
        } else {
            if (v.isActivated()) {
                onOnceButtonClicked();
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
    }

    @Override
    public void onItemExposed(@Nullable ResolverTargetInfo info) {
        // Selects the entry and acts like Once right away. With a null entry the page just
        // finishes.
        targetInfo = info;
        onOnceButtonClicked();
    }

    @Override
    public void onItemHidden(@Nullable ResolverTargetInfo info) {
        // Selects the entry and acts like Always right away, adding the preferred activity when
        // the data allows.
        targetInfo = info;
        onAlwaysButtonClicked();
    }
}
