/*
 * Drives the header of an app detail screen: it shows the app's icon and name and shrinks the icon
 * and fades the title as the page scrolls. It also loads patch size information off the UI thread
 * and decides whether a logo appears in the title bar. When the app is not found, it replaces the
 * detail with an empty page or jumps to Google Play. The constructor captures the jump data, and
 * `attachActivity` must run before `bindInitialInfo` or `setData`, because it finds the views and
 * creates the handler. `attachActivity` also registers with the event bus, and `onDestroy`
 * unregisters it, drops pending posts and clears the references `setData` depends on. Subclasses
 * supply the view setup, data binding, size display and per-frame layout through the abstract
 * hooks.
 */
package app.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.config.ConfigStoreHelper;
import com.vivo.appstore.config.mode.jsondata.DisplayLogoConfig;
import com.vivo.appstore.dialog.PopupAppIconDialog;
import com.vivo.appstore.dialog.PopupAppIconDialogCallback;
import com.vivo.appstore.fragment.DetailEmptyFragment;
import com.vivo.appstore.manager.NoPackageScenarioManager;
import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppConstants;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.ExternalJumpHelper;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.PatchUtil;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.ToastUtils;
import com.vivo.appstore.view.DownloadButton;
import com.vivo.appstore.view.DraggableScrollView;
import com.vivo.appstore.view.SaveModeIconView;
import com.vivo.appstore.view.TitleBar;

import app.analytics4.DataAnalyticsReporter;
import app.download.UpdatePackageHelper;
import app.image.api.LoadCallback;
import app.model2.BackToHomeEvent;
import app.model2.StatusInfo;
import app.notify5.NotifyUtils;
import app.pagevisit.PageVisit;
import app.prefs.PrefsRegistry;
import app.recommend2.BridgeCenter;
import app.task.ThreadPools;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Abstract base for the detail header; subclasses implement initViews, bindAppInfo, onSizeLoaded,
 * applyHeadLayout and applyIconAnimation, and may override onLoadComplete.
 */
public abstract class AppDetailHeadBlock extends AppDetailBaseBlock
        implements View.OnClickListener{

    /**
     * Server-side info from the latest setData; null until then and again after onDestroy.
     */
    protected BaseAppInfo appInfo;
    protected View rootView;
    protected Context context;
    protected DraggableScrollView scrollView;
    protected TitleBar titleBar;
    protected String title;
    /**
     * Created on the attaching thread's looper; AppInfoLoadTask posts the size result through it,
     * and once onDestroy nulls it, results are dropped.
     */
    protected Handler handler;

    /**
     * Set once the empty fragment has replaced the detail; nothing here resets it.
     */
    protected boolean showingEmpty;

    /**
     * Status key from PackageStatusManager, sent with click analytics and passed to the logo
     * config decision.
     */
    protected String category;
    protected String packageName;
    /**
     * Measured title height in pixels; 0 means not yet measured, so setTitleText keeps scheduling
     * a measurement.
     */
    protected int titleHeight;
    private PopupAppIconDialogCallback listener;
    protected boolean fromResolver = false;
    /**
     * Defaults to true, which blocks the direct Google Play jump when no jump data is given.
     */
    protected boolean isVivoProtocol = true;
    protected String externalPackageName;
    protected BaseAppInfo initialAppInfo;
    protected SaveModeIconView iconView;
    protected DownloadButton downloadButton;
    protected TextView titleText;
    /**
     * Flipped by a successful icon load so later setData calls do not load the icon again; a
     * failed load leaves it false and allows a retry.
     */
    protected boolean iconLoaded = false;
    /**
     * Logo decision for the home page, computed alongside the detail-page decision in
     * applyDisplayLogo.
     */
    boolean displayLogoOnHome;

    public AppDetailHeadBlock(AppDetailJumpData jumpData,
                              PopupAppIconDialogCallback listener) {
        super(jumpData);
        if (jumpData != null) {
            this.initialAppInfo = jumpData.getBaseAppInfo();
            this.packageName = jumpData.getPackageName();
            fromResolver = jumpData.getFromResolver();
            isVivoProtocol = jumpData.getIsVivoProtocol();
            // Reads through this.jumpData, the copy stored by the super constructor.
            externalPackageName = this.jumpData.getExternalPackageName();
        }
        this.listener = listener;
    }

    /**
     * Returns true only when the notice type from the intent is one of the five listed values; a
     * type of 0 returns false at once.
     */
    private boolean isSpecialSource(Intent intent) {
        int type = NotifyUtils.getNoticeType(intent);
        if (type == 0) {
            return false;
        }
        return type == 4 ||
                type == 10 ||
                type == 17 ||
                type == 21 ||
                type == 28;
    }

    /**
     * Shows the info carried by the jump data before server data arrives; does nothing if none was
     * given, and needs attachActivity first because setTitleText dereferences titleText.
     */
    public void bindInitialInfo() {
        if (initialAppInfo != null) {
            category = PackageStatusManager.getAppStatusCheckedKey(initialAppInfo);
            loadIcon(initialAppInfo);
            setTitleText(titleText, initialAppInfo.getAppTitle());
            bindAppInfo(initialAppInfo);
        }
    }

    @Override
    public void setData(Object object) {
        // Ignores data before attachActivity and after onDestroy, since rootView is null then;
        // objects that are not BaseAppInfo are also ignored.
        if (rootView == null) {
            return;
        }
        // AppInfo
        if (object instanceof BaseAppInfo) {
            this.appInfo = (BaseAppInfo) object;
            category = PackageStatusManager.getAppStatusCheckedKey(appInfo);
            packageName = appInfo.getAppPkgName();
            if (!iconLoaded) {
                loadIcon(appInfo);
            }
            setTitleText(titleText, appInfo.getAppTitle());
            bindAppInfo(appInfo);
            // loadExtraInfo, updateTitleVisibility, applyDisplayLogo and checkNoPackageScenario
            // read the appInfo, category and packageName set above, so these assignments must come
            // first.
            loadExtraInfo(appInfo);
            updateTitleVisibility();
            applyDisplayLogo();
            checkNoPackageScenario();
        }
    }

    /**
     * Patch selection runs on the default thread pool so it stays off the UI thread.
     */
    private void loadExtraInfo(final BaseAppInfo appInfo) {
        final Runnable r = new AppInfoLoadTask(appInfo);
        ThreadPools.runOnDefaultPool(r);
    }

    /**
     * On a pool thread, picks the patch for the app; a valid patch leads to a size update posted
     * through the block's handler and a saved patch record, and otherwise onLoadComplete is posted
     * to the main thread.
     */
    class AppInfoLoadTask implements Runnable {
        private final BaseAppInfo mAppInfo;

        AppInfoLoadTask(BaseAppInfo appInfo) {
            mAppInfo = appInfo;
        }

        @Override
        public void run() {
            PatchUtil.selectMatchingPatch(mAppInfo);
            if (!PatchUtil.isPatchInvalid(mAppInfo)) {
                // Reads the field into a local once, because onDestroy may null it meanwhile; when
                // it is null, neither the size update nor the patch save happens.
                final Handler h = handler;
                if (h == null) {
                    return;
                }
                h.post(new SizeUpdateTask());
                // save patch version info
                UpdatePackageHelper.savePatchInfo(context, mAppInfo);
                return;
            }

            MainHandlerUtils.post(() -> onLoadComplete());
        }

        /**
         * Delivers the patch-based total and the full-APK total to the subclass on the handler's
         * thread.
         */
        class SizeUpdateTask implements Runnable {
            @Override
            public void run() {
                onSizeLoaded(mAppInfo.getTotalSizeByApkPatch(), mAppInfo.getTotalSizeByApk(), mAppInfo);
            }
        }
    }

    /**
     * Empty hook; the load task calls it only when no valid patch was selected.
     */
    protected void onLoadComplete() {
    }

    protected abstract void onSizeLoaded(long patchSize, long fullSize, BaseAppInfo appInfo);

    /**
     * Fades the title as the header collapses: alpha = 1 - 1.8 × percent, so percent 0.25 gives
     * 0.55 and the text reaches 0 at about percent 0.56; an empty title is left untouched.
     */
    @SuppressLint("RestrictedApi")
    protected void updateTitleAlpha(float percent) {
        if (titleBar != null &&
                titleBar.getTitleTextView() != null) {
            // 标题文字随滑动变化透明度,设置除值，使文字提早消失。
            if (!TextUtils.isEmpty(title)) {
                float alpha = 1.0F - percent * 1.8F;
                titleBar.getTitleTextView().setAlpha(alpha);
            }
        }
    }

    @SuppressLint("RestrictedApi")
    protected void resetTitleAlpha() {
        if (titleBar != null &&
                titleBar.getTitleTextView() != null) {
            titleBar.getTitleTextView().setAlpha(1.0F);
        }
    }

    /**
     * Only stores the text; applyDisplayLogo and updateIconSize push it to the title bar.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The posted runnable runs after layout, when the height is known; if that height is still 0,
     * the next call schedules another measurement.
     */
    protected void setTitleText(TextView titleTextView, String title) {
        titleTextView.setText(title);
        if (titleHeight == 0) {
            titleTextView.post(new Runnable() {
                @Override
                public void run() {
                    titleHeight = titleTextView.getHeight();
                }
            });
        }
    }

    /**
     * The root's context must be an AppDetailActivity, because it is cast to one to get the title
     * bar.
     */
    @Override
    public void attachActivity(View root) {
        super.attachActivity(root);
        context = root.getContext();
        rootView = root;
        handler = new Handler(Looper.myLooper());
        EventBus.getDefault().register(this);
        scrollView = rootView.findViewById(R.id.scrollview);
        titleBar = ((AppDetailActivity) context).getTitleBar();
        // Starts the page scrolled to the top, so the first margin callbacks see an expanded
        // header.
        scrollView.scrollTo(0, 0);
        iconView = rootView.findViewById(R.id.app_icon);
        iconView.setOnClickListener(this);
        titleText = rootView.findViewById(R.id.title_name);
        titleText.setOnClickListener(this);
        downloadButton = rootView.findViewById(R.id.main_download);
        // Runs after the shared views are found so subclasses can use them.
        initViews();
        // Places the icon below the status bar plus a padding, e.g. a 24 px status bar and 16 px
        // padding give a 40 px top margin.
        applyTopMargin((int) ScreenUtils.getStatusBarHeight(context));
        // Runs before setData, while category may still be null; setData repeats it once the
        // category is known.
        applyDisplayLogo();
    }

    protected abstract void initViews();

    /**
     * Skips loading until attachActivity has found the icon view.
     */
    private void loadIcon(final BaseAppInfo appInfo) {
        if (iconView == null) {
            return;
        }
        // After layout, makes a hidden drawable visible again with restart set, but only when the
        // app has a GIF icon URL.
        iconView.post(new Runnable() {
            @Override
            public void run() {
                if (iconView.getDrawable() != null
                        && !iconView.getDrawable().isVisible()) {
                    if (appInfo != null && !TextUtils.isEmpty(appInfo.getAppGifIconUrl())) {
                        iconView.getDrawable().setVisible(true, true);
                    }
                }
            }
        });
        // Passes the GIF URL and then the static icon URL; only success marks the icon as loaded.
        iconView.loadWithListener(new LoadCallback<Object>() {
            @Override
            public void onSuccess(Object data, Object target) {
                iconLoaded = true;
            }

            @Override
            public void onFailure(@Nullable Exception e) {
            }
        }, appInfo.getAppGifIconUrl(), appInfo.getAppIconUrl());
    }

    protected abstract void bindAppInfo(BaseAppInfo appInfo);

    private void updateTitleVisibility() {
        // Chooses back style 0 when bit 1 of the page element switch is set, otherwise style 8.
        if (GeneralUtils.hasAllFlags(appInfo.getPageElemSw(), 1L)) {
            titleBar.setBackStyle(0);
        } else {
            titleBar.setBackStyle(8);

        }
    }
    /**
     * Hides the scroll content, clears the title bar and puts a DetailEmptyFragment in the detail
     * container; commitAllowingStateLoss lets the commit go through even after the activity has
     * saved its state.
     */
    private void showEmptyPage(boolean isAppStoreOffline,StatusInfo statusInfo){
        showingEmpty = true;
        scrollView.setVisibility(View.GONE);
        titleBar.setTitleStyle(14, "");
        DetailEmptyFragment emptyFragment = new DetailEmptyFragment();
        emptyFragment.setJumpData(jumpData);
        emptyFragment.setEmptyInfo(statusInfo);
        FragmentTransaction transaction = ((AppDetailActivity) rootView.getContext())
                .getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.detail_fragment_container, emptyFragment);
        transaction.commitAllowingStateLoss();
        // The not-found result is reported only for external jumps, with the offline flag as the
        // result.
        if (!TextUtils.isEmpty(externalPackageName)) {
            DataAnalyticsReporter.reportEvent("00153|010", false, new String[]{"package", "result"}, new String[]{packageName, AppConstants.boolToString(isAppStoreOffline)});
        }
    }

    private void applyTopMargin(int verticalOffset) {
        int maxMarginTop = context.getResources().getDimensionPixelOffset(R.dimen.vigour_normal_padding);
        verticalOffset += maxMarginTop;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        layoutParams.topMargin = verticalOffset;
        iconView.setLayoutParams(layoutParams);
    }

    /**
     * Delivered on the main thread; it is acted on only when the page was opened for an external
     * package, and it always passes false for the offline flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppNotFoundEvent(StatusInfo statusInfo) {
        if (!TextUtils.isEmpty(externalPackageName)) {
            handleAppNotFound(false,statusInfo);
        }
    }

    /**
     * A successful Google Play jump reports the event, sends everyone back to home and skips the
     * empty page; a refused or failed jump falls through to the empty page.
     */
    private void handleAppNotFound(boolean isAppStoreOffline,StatusInfo statusInfo) {
        if (canDirectJumpToGp()) {
            if (ExternalJumpHelper.goGooglePlayAppPackage(context, packageName)) {
                //记录直接跳转到gp应用市场的场景
                DataAnalyticsReporter.reportEvent("00190|010", false, null, null);
                EventBus.getDefault().post(new BackToHomeEvent());
                return;
            }
        }
        showEmptyPage(isAppStoreOffline,statusInfo);
    }

    /**
     * Returns the fragment in the detail container only if it implements PageVisit, otherwise
     * null.
     */
    public PageVisit getDetailFragment() {
        Fragment fragment = ((AppDetailActivity) rootView.getContext())
                .getSupportFragmentManager()
                .findFragmentById(R.id.detail_fragment_container);
        if (fragment instanceof PageVisit) {
            return (PageVisit) fragment;
        }
        return null;
    }


    /**
     * Maps the icon, the name and the title logo to click positions "1", "2" and "3".
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_icon: {
                reportClick("1");
            }
            break;
            case R.id.title_name: {
                reportClick("2");
            }
            break;
            case R.id.title_logo: {
                reportClick("3");
            }
            break;
        }
    }

    /**
     * Nothing is reported or opened until server info has arrived; an icon click also opens the
     * enlarged icon dialog, or shows a toast when there is no enlarged icon URL.
     */
    private void reportClick(String clickPos) {
        if (appInfo != null) {
            // 上报详情页图标/名字/方块logo的点击事件
            DataAnalyticsReporter.reportMapEvent("014|014|01|010", false,
                    DataAnalyticsMap.newInstance()
                            .putUpdate(category)
                            .putAppId(appInfo.getAppId())
                            .putPackage(appInfo.getAppPkgName())
                            .putKeyValue("click_pos", clickPos));
            if ("1".equals(clickPos)) {
                if (TextUtils.isEmpty(appInfo.getAppEnlargeIconUrl())) {
                    ToastUtils.showToast(R.string.detail_icon_not_exist);
                } else {
                    DialogUtil.showCenterDialog(new PopupAppIconDialog(context, appInfo, listener));
                }
            }
        }
    }

    protected String getTitleOrEmpty() {
        if (TextUtils.isEmpty(title)) {
            return "";
        } else {
            return title;
        }
    }

    /**
     * Clearing pending posts stops a queued SizeUpdateTask from running, nulling the handler makes
     * a running load task return early, and nulling rootView turns later setData calls into
     * no-ops.
     */
    @Override
    public void onDestroy() {
        listener = null;
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        rootView = null;
        if (appInfo != null) {
            appInfo = null;
        }

        if (initialAppInfo != null) {
            initialAppInfo = null;
        }

        if (scrollView != null) {
            scrollView.cancelScrollAnimation();
            scrollView.removeScrollEndCheck();
        }
        // Cancels any scenario that checkNoPackageScenario may have started.
        NoPackageScenarioManager.Companion.getInstance().cancelScenario();
    }

    /**
     * Runs only once the context is the detail activity; both decisions use the same jump, desktop
     * and source inputs and differ only in the final flag that selects detail page or home page.
     */
    private void applyDisplayLogo() {
        if (context instanceof AppDetailActivity) {
            DisplayLogoConfig config = AppConfigManager.getInstance().getDisplayLogoConfig();
            boolean isFromExternalJump = isExternalJump(jumpData);
            boolean isBackHomeFromDesktop = isBackHomeFromDesktop(((AppDetailActivity) context).getIntent());
            boolean isSpecialSource = isSpecialSource(((AppDetailActivity) context).getIntent());
            boolean isDetailDisplayLogo = config.isDisplayLogo(isBackHomeFromDesktop, isSpecialSource, isFromExternalJump, category, false);
            displayLogoOnHome = config.isDisplayLogo(isBackHomeFromDesktop, isSpecialSource, isFromExternalJump, category, true);
            AppLog.log("AppDetailHeadBaseBlock", "isDetailDisplayLogo : ", isDetailDisplayLogo, " isHomeDisplayLogo : ", displayLogoOnHome);
            if (isDetailDisplayLogo && titleBar != null) {
                titleBar.setIsDisplayLogo(true);
                titleBar.setTitle(config.getTitle(isFromExternalJump));
                // Stores the configured title as well, so updateIconSize and updateTitleAlpha use
                // it instead of the previous title.
                setTitle(config.getTitle(isFromExternalJump));
            }
        }
    }

    /**
     * False until applyDisplayLogo has run with an AppDetailActivity context.
     */
    public boolean isHomeDisplayLogo() {
        return displayLogoOnHome;
    }

    @Override
    public void onMarginsChanged(int marginLeft, int marginTop, int marginRight, int marginBottom) {
        super.onMarginsChanged(marginLeft, marginTop, marginRight, marginBottom);
        // The collapse distance is 44 dp converted to pixels, e.g. 132 px at 3x density.
        float iconMargin = ScreenUtils.dpToPx(context, 44.0f);
        applyHeadAnimation(marginTop, marginBottom, iconMargin);
    }

    protected abstract void applyHeadLayout(int marginTop, int verticalOffset, float percent);

    protected abstract void applyIconAnimation(float percent);

    /**
     * updateIconSize always runs so the title bar style follows the scroll; the subclass hooks run
     * only while marginTop is within the threshold, with percent = marginTop / threshold, e.g. 66
     * / 132 = 0.5.
     */
    private void applyHeadAnimation(int marginTop, int verticalOffset, float iconTopMargin) {
        AppLog.log("applyHeadAnimation", "applyHeadAnimation y=", marginTop, "iconTopDistance=", iconTopMargin);
        updateIconSize(marginTop, iconTopMargin);
        if (marginTop > iconTopMargin) {
            return;
        }
        float percent = marginTop / iconTopMargin;
        applyHeadLayout(marginTop, verticalOffset, percent);
        applyIconAnimation(percent);
    }

    private boolean isBackHomeFromDesktop(Intent intent) {
        // A missing extra counts as false.
        return intent.getBooleanExtra("BACK_HOME_PAGE_FROM_DESKTOP", false);
    }

    private boolean isExternalJump(AppDetailJumpData jumpData) {
        return jumpData != null && jumpData.isFromExternalJump();
    }


    /**
     * Starts the scenario check only when the detail is for the external package, the installed
     * copy is known and not older than the server version, and the info did not come from cache.
     */
    private void checkNoPackageScenario() {
        if (isExternalPackage() && isUpdatable() && !appInfo.isCache()) {
            final boolean thirdInterceptsFrom = jumpData != null && jumpData.isThirdInterceptsFrom();
            NoPackageScenarioManager.Companion.getInstance().checkScenario(context, packageName, thirdInterceptsFrom);
        }
    }

    /**
     * A local version code of 0 gives false; otherwise a local 120 with server 118 or 120 gives
     * true, and server 121 gives false.
     */
    private boolean isUpdatable() {
        final int localVersionCode = PackageCacheManager.getInstance().getVersionCode(externalPackageName);
        final int serverVersionCode = appInfo.getAppVersionCode();
        return appInfo != null && localVersionCode != 0 && serverVersionCode <= localVersionCode;
    }

    /**
     * True only when a caller package was given and it matches the package shown.
     */
    private boolean isExternalPackage() {
        return !TextUtils.isEmpty(externalPackageName) && externalPackageName.equals(packageName);
    }

    /**
     * Every gate must pass: not the vivo protocol, not from the resolver, the config status on and
     * ready, and finally a stored switch that defaults to false.
     */
    private boolean canDirectJumpToGp() {
        //vivo协议的来源，不做直接跳转
        if (isVivoProtocol) {
            return false;
        }

        if (fromResolver) {
            return false;
        }

        if (!ConfigStoreHelper.isConfigStatusOn()) {
            return false;
        }
        if (!BridgeCenter.getConfigBridge().isReady(context)) {
            return false;
        }

        return PrefsRegistry.getDefaultPrefs().getBoolean("KEY_DIRECT_JUMP_2_GP_SWITCH", false);
    }

    public boolean isShowingEmpty() {
        return showingEmpty;
    }


    /**
     * When marginTop reaches the threshold, the bar shows the app logo and the displayed app name
     * at full opacity; below it, the bar shows the stored title, which fades.
     */
    private void updateIconSize(int marginTop, float iconTopMargin) {
        final Resources resources = ResourceUtil.getAppResources();
        if (iconTopMargin - marginTop <= 0) {
            setLogoIcon();
            titleBar.setTitleStyle(9, titleText.getText().toString());
            resetTitleAlpha();
        } else {
            titleBar.setTitleStyle(9, getTitleOrEmpty());
        }
        if (marginTop > iconTopMargin) {
            return;
        }
        float percent = marginTop / iconTopMargin;
        // Icon width shrinks linearly with percent and its start margin grows with it: percent 0
        // gives the full size and margin, percent 1 takes off the whole size difference and adds
        // the whole margin difference.
        int iconWidth = (int) (resources.getDimension(R.dimen.detail_head_icon_size) - resources.getDimension(R.dimen.detail_head_icon_size_diff) * percent);
        int iconMarginStart = (int) ((int) context.getResources().getDimension(R.dimen.detail_head_icon_margin_start)
                + resources.getDimension(R.dimen.detail_head_view_margin_left_diff) * percent);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        layoutParams.width = iconWidth;
        layoutParams.height = iconWidth;
        layoutParams.setMarginStart(iconMarginStart);
        iconView.setLayoutParams(layoutParams);
        updateTitleAlpha(percent);
    }

    /**
     * Prefers the server info's icons and falls back to the jump data's; with neither, the bar
     * logo is left unchanged.
     */
    protected void setLogoIcon() {
        if (titleBar != null) {
            if (appInfo != null) {
                titleBar.setLogo(appInfo.getAppGifIconUrl(), appInfo.getAppIconUrl());
            } else if (initialAppInfo != null) {
                titleBar.setLogo(initialAppInfo.getAppGifIconUrl(), initialAppInfo.getAppIconUrl());
            }
        }
    }
}
