/*
 * Post-install screen for one package: it reads the package and its installer from the launching
 * intent, fills a list header with the app's label and icon, creates an InstallRecommendPresenter,
 * requests a recommendation list and starts a virus-scan flow. The RecommendView2 callbacks
 * (clearRecommend, showRecommendItem, hideRecommend, addRecommendItem, removeRecommendItem) decide
 * which bottom buttons appear. They show them either in contentLayout or, when the header's save
 * mode is on, as a card inside the header. Scan results for the same package also arrive through
 * EventBus and are forwarded to the presenter. List scrolling fades a status-bar mask and slides
 * the bottom bar, using a weakly held Handler to debounce. After returning from another screen, a
 * one-time scroll adjustment runs once both the result and the enter animation are ready.
 */
package com.vivo.appstore.activity;

import app.task.ThreadPools;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.install.guide.InstallRecommendPresenter;

import app.report.SspReportUtils;

import com.torviria.widget.button.VButton;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderHelper;
import com.vivo.appstore.manager.PackageManagerHolder;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.SSPInfo;
import com.vivo.appstore.model.jsondata.InstallRecommendConfigEntity;
import com.vivo.appstore.mvp.clean.view.CleanSpaceActivity;
import com.vivo.appstore.rec.RecommendView;
import com.vivo.appstore.rec.model.RecommendContextInfo;
import com.vivo.appstore.utils.AppInstallUtils;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.InstallRecommendUtil;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.NavigationBarUtil;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.ScrollAnimUtils;
import com.vivo.appstore.utils.ShaUtil;
import com.vivo.appstore.utils.StatusBarUtils;
import com.vivo.appstore.utils.TextViewUtils;
import com.vivo.appstore.viewbinder.AppInstallRecommendHeaderBinder;

import app.brand.AppNameHelper;

import app.config.AppContext;

import app.reflect.RomVersion;

import app.model2.VirusScanResult;

import app.analytics3.AnalyticsReporter;

import app.analytics4.DataAnalyticsReporter;

import app.prefs.PrefsRegistry;

import app.pagevisit.PageVisitManager;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;

import navigator.AppDetailNavigator;

import appstore.contract.RecommendView2;
import appstore.contract.InstallRecommendView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener for all five bottom buttons, which are dispatched by view id in
 * onClick.
 */
public class AppInstallRecommendActivity extends BaseActivity implements RecommendView2, View.OnClickListener {
    private static final String TAG = "AppStore.AppInstallRecommendActivity";
    /**
     * The scroll listener and scheduleScrollCheck both post this code with a 250 ms delay, which
     * makes a repeating reset loop while a drag is being measured.
     */
    private static final int UPDATE_SCROLL_STATE = 1001;
    private RecommendView recommendView;
    private AppInstallRecommendHeaderBinder headerBinder;
    private VButton detailButton;
    private VButton cancelButton;
    private VButton closeButton;
    private View bottomPanel;
    private VButton actionButton;
    private View repositoryContainer;

    private RelativeLayout bottomLayout;
    private LinearLayout contentLayout;
    private View maskView;

    private VButton openAppButton;
    private InstallRecommendPresenter scanPresenter;

    private int statusBarHeight;
    private String packageName;
    private String installSourceName;
    /**
     * Records whether the mask is currently faded in, so each fade runs only when
     * totalScrollOffset crosses headerScrollThreshold, not on every scroll event.
     */
    private boolean isTitleShown;
    /**
     * Sum of every dy since creation, so it approximates how far the list sits below its top.
     */
    private long totalScrollOffset = 0;
    /**
     * Both thresholds read the same dimension through the application context at field
     * initialisation, before onCreate runs.
     */
    private int headerScrollThreshold = AppContext.getInstance().getContext().getResources().getDimensionPixelSize(
            R.dimen.margin_size_108);
    private int scrollThreshold = AppContext.getInstance().getContext().getResources().getDimensionPixelSize(
            R.dimen.margin_size_108);
    /**
     * Set when a drag starts and cleared after the bottom bar has toggled, so each gesture toggles
     * it at most once.
     */
    private boolean needShowAnim;
    /**
     * Distance scrolled in the current direction; it is reset on a direction change and every 250
     * ms by the handler loop until the threshold is met.
     */
    private int scrollDistance = 0;
    private ObjectAnimator alphaAnimator;
    private int bottomBarState = 1; // 0:hiding 1:shown
    /**
     * Chosen by handleRepositoryView, 300 ms for the virus and repository-detail layouts and 200
     * ms otherwise, and read when animateBottomBar builds its set.
     */
    private int animDuration = 200;
    private AppInstallRecommendActivity.RecommendHandler mHandler;
    private ScrollAnimUtils recommendLayoutHelper;

    /**
     * Becomes true once markResultReady has run; tryShowResult checks it so the layout adjustment
     * is not requested twice.
     */
    private boolean isResultReady = false;
    /**
     * Set by the startActivity override and read in onResume to tell a return from another screen
     * apart from a plain resume.
     */
    private boolean isLeavingForOther = false;
    private boolean isOpeningCleanSpace = false;
    /**
     * needsLayoutUpdate and enterAnimationComplete must both be true before tryLayoutUpdate
     * adjusts the list; onStop clears both.
     */
    private boolean needsLayoutUpdate = false;
    private boolean isFirstResume = true;
    private boolean enterAnimationComplete;

    private long scanStartTime;
    private PackageManager packageManager;
    private ApplicationInfo appInfo;
    private String appLabel;
    private AnimatorSet animatorSet;


    /**
     * Holds the activity weakly, so a delayed message still in the queue does not keep a destroyed
     * activity reachable; messages that arrive after collection are dropped.
     */
    private static class RecommendHandler extends Handler {
        WeakReference<AppInstallRecommendActivity> activityRef;

        public RecommendHandler(AppInstallRecommendActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AppInstallRecommendActivity activity = this.activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case UPDATE_SCROLL_STATE:
                        // scheduleScrollCheck zeroes scrollDistance and reposts the same message,
                        // so the threshold must be reached within one 250 ms window. The loop
                        // stops when onScrolled or the idle branch removes the message, or in
                        // onDestroy.
                        activity.scheduleScrollCheck();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page load is reported and the EventBus subscription is made before the views exist,
        // so scan events can already reach onReceiveVirusScanEvent, which needs the scanPresenter
        // that init creates.
        super.onCreate(savedInstanceState);
        reportPageLaunch();
        EventBus.getDefault().register(this);
        setContentView(R.layout.fragment_app_install_recommend);
        // init must run before the page is marked as loaded, because initData starts the scan and
        // the recommendation request.
        init();
        getPageVisitRecord().setLoadFinished(true);
        PageVisitManager.getInstance().onPageLoaded(this);
        mHandler = new RecommendHandler(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing both flags cancels any pending offset adjustment until the activity is visible
        // again and a new enter animation completes.
        needsLayoutUpdate = false;
        enterAnimationComplete = false;
        if (recommendLayoutHelper != null) {
            // An in-progress smooth scroll is cancelled and then finished, so the helper is not
            // left mid-animation while the activity is stopped.
            if (recommendLayoutHelper.isScrolling()) {
                recommendLayoutHelper.cancelAnimation();
                recommendLayoutHelper.finishScroll();
            }
        }
    }

    private void init() {
        initViews();
        initData();
    }

    private void startPulseAnimation() {
        if (null != headerBinder) {
            headerBinder.startPulse();
        }
    }

    /**
     * Only an explicit intent whose component is CleanSpaceActivity sets the flag; implicit
     * intents without a component return early.
     */
    private void clearTaskStackIfNeeded(Intent intent) {
        if (intent == null || intent.getComponent() == null) {
            return;
        }
        String targetClassName = intent.getComponent().getClassName();
        if (CleanSpaceActivity.class.getName().equals(targetClassName)) {
            isOpeningCleanSpace = true;
        }
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        isLeavingForOther = true;
        clearTaskStackIfNeeded(intent);
        super.startActivity(intent, options);

    }

    /**
     * Maps a result to a report code: null or neither flag gives 1, timeout gives 5 in the
     * repository and 4 otherwise, and virus gives 2 in the repository and 3 otherwise. Timeout is
     * checked first, so a timed-out result outside the repository gives 4 even when hasVirus is
     * also true.
     */
    private int resolveResultType(VirusScanResult result, boolean isInRepository) {
        if (result == null) {
            return 1;
        }
        if (result.isScanTimeout()) {
            return isInRepository ? 5 : 4;
        }
        if (result.hasVirus()) {
            return isInRepository ? 2 : 3;
        }
        return 1;
    }

    /**
     * When returning from the clean-space screen, the header card is shown first and the result is
     * marked ready only in its completion callback. shouldMark is captured before the callback so
     * a later change of isResultReady does not affect it.
     */
    private void tryShowResult() {
        if (isOpeningCleanSpace && headerBinder != null) {
            boolean shouldMark = !isResultReady;
            headerBinder.showCard(() -> {
                if (!isFinishing() && shouldMark) {
                    markResultReady();
                }
            });
            return;
        }
        // Any other return marks the result ready at most once.
        if (!isResultReady) {
            markResultReady();
        }
    }

    private void scheduleScrollCheck() {
        scrollDistance = 0;
        mHandler.sendEmptyMessageDelayed(UPDATE_SCROLL_STATE, 250L);
    }

    /**
     * When recommendation is disabled, the presenter gets a result built with true, the header's
     * expand view is hidden, and the scanner label, badge and pulse animation are skipped.
     */
    private void startScan() {
        if (!scanPresenter.isRecommendEnabled()) {
            scanPresenter.handleVirusScanResult(new VirusScanResult(true));
            if (headerBinder != null) {
                headerBinder.hideExpandView();
            }
            return;
        }
        // The header subtitle and badge use the scanner app's info from the presenter, and each is
        // set only when its name or icon could be read.
        ApplicationInfo applicationInfo2 = scanPresenter.getApplicationInfo();
        if (applicationInfo2 != null) {
            String scannerName = PackageUtils.getAppName(this, applicationInfo2);
            AppLog.logInfo(TAG, "scannerName:" + scannerName);
            if (!TextUtils.isEmpty(scannerName) && headerBinder != null) {
                headerBinder.setSubtitle(getString(R.string.recommend_scan_message, scannerName));
            }
            Drawable bitmap = PackageUtils.getAppIcon(this, applicationInfo2);
            if (bitmap != null && headerBinder != null) {
                headerBinder.setBadgeDrawable(bitmap);
            }
        }
        DataAnalyticsReporter.reportEventSimpleFlag("049|001|28|010", false);
        // clearRecommend starts the scanning pulse before the stored result is handed over. The
        // result may be absent at this point; later ones arrive via onReceiveVirusScanEvent.
        clearRecommend();
        scanPresenter.handleVirusScanResult(InstallRecommendUtil.takeVirusScanResult(this.packageName));
    }

    /**
     * Slides contentLayout down by its own measured height while fading it out; the state guard
     * makes repeated calls no-ops until showBottomBar runs.
     */
    private void hideBottomBar() {
        if (bottomBarState == 0) {
            return;
        }
        bottomBarState = 0;
        animateBottomBar(0, contentLayout.getMeasuredHeight(), 1f, 0f);
    }

    /**
     * Needs headerBinder and recommendView to exist, which initViews ensures by running first
     * through init.
     */
    private void initData() {
        AnalyticsReporter.setSourceOverride("13");
        this.installSourceName = getIntent().getStringExtra("install_resource");
        AppLog.logDebugWithTag(TAG, "mInstallSourceName:" + this.installSourceName);
        this.packageName = getIntent().getStringExtra("packagename");
        packageManager = PackageManagerHolder.getInstance().getPackageManager2();
        // A missing package skips the rest of the header filling, but presenter setup, the list
        // request and the scan still run below.
        try {
            appInfo = packageManager.getApplicationInfo(this.packageName, 0);
            this.appLabel = appInfo.loadLabel(packageManager).toString();
            this.headerBinder.setTitle(this.appLabel);
            this.headerBinder.setIconBitmap(packageManager.getApplicationIcon(appInfo));
            if (!TextUtils.isEmpty(this.installSourceName)) {
                // The appInfo field is overwritten with the installer's info whenever an installer
                // name was passed, so afterwards it no longer describes the installed package.
                appInfo = packageManager.getApplicationInfo(this.installSourceName, 0);
                String installSourceName = appInfo.loadLabel(packageManager).toString();
                this.headerBinder.setDetailText(String.format(this.getString(R.string.recommend_install_start_user), "\"" + installSourceName + "\""));
            }
        } catch (PackageManager.NameNotFoundException nameNotFoundException2) {
            AppLog.logErrorException(TAG, "PackageManager.NameNotFoundException:", nameNotFoundException2);
        }
        // A new presenter is created here even if setPresenter was called earlier, and it is wired
        // into the header before the scan starts.
        scanPresenter = new InstallRecommendPresenter(this);
        scanPresenter.setPackageName(this.packageName);
        headerBinder.setPresenter(scanPresenter);
        RecommendContextInfo contextInfo = RecommendContextInfo.create()
                .setScene(20024)
                .setParentPkgName(packageName)
                .setCategoryType(0);
        // The list request is made before startScan, and refreshRecommend runs only after the
        // stored scan result has been handed to the presenter.
        recommendView.requestWithInfo(contextInfo);
        startScan();
        scanPresenter.refreshRecommend();
        updateShowCount();
    }

    /**
     * Created once and added as the list's header view; initRecyclerView must have run so that
     * recommendView is set.
     */
    private void initHeader() {
        if (headerBinder == null) {
            headerBinder = new AppInstallRecommendHeaderBinder(recommendView, R.layout.warn_head_layout);
            headerBinder.bind(null);
            recommendView.addHeaderView(headerBinder.getItemView());
        }
    }

    private void initRecyclerView() {
        recommendView = findViewById(R.id.recommend_view);
        recommendLayoutHelper = new ScrollAnimUtils(recommendView);
        recommendView.setPageLoadParams(pageLoadRecord);
        recommendView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // A drag arms the toggle and starts the 250 ms reset loop, so only a fast
                    // enough movement counts toward the threshold.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        needShowAnim = true;
                        mHandler.sendEmptyMessageDelayed(UPDATE_SCROLL_STATE,
                                250L);
                        break;
                    // Idle or settling: if the measured distance reached the threshold, a positive
                    // distance hides the bar and a negative one shows it. For example, with a 324
                    // px threshold, 400 hides, -400 shows, and 200 does nothing, so the arm stays
                    // set.
                    default: {
                        AppLog.logDebugObjects(TAG, "handleMessage mScrollDistance=", scrollDistance
                                , ",mNeedShowAnim=", needShowAnim);
                        if (Math.abs(scrollDistance) >= scrollThreshold && needShowAnim) {
                            if (scrollDistance > 0) {
                                hideBottomBar();
                            } else {
                                showBottomBar();
                            }
                            needShowAnim = false;
                            mHandler.removeMessages(UPDATE_SCROLL_STATE);
                        }
                    }
                    break;
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalScrollOffset += dy;
                // Mask state follows the total offset: at or under the threshold it fades out, and
                // above it the mask takes the top bar colour and fades in.
                if (totalScrollOffset <= headerScrollThreshold) {
                    if (isTitleShown) {
                        fadeOutMask();
                        isTitleShown = false;
                    }
                } else {
                    if (!isTitleShown) {
                        maskView.setBackgroundColor(ResourceUtil.getThemeAttrValue(
                                AppInstallRecommendActivity.this, R.attr.vigour_kit_top_bar_color));
                        fadeInMask();
                        isTitleShown = true;
                    }
                }
                // 如果前后滑动方向不同，清空滑动距离
                if (!isSameSign(scrollDistance, dy)) {
                    scrollDistance = 0;
                }
                scrollDistance += dy;
                // Reaching the threshold stops the reset loop, so the distance survives until the
                // scroll goes idle and the state branch acts on it.
                if (Math.abs(scrollDistance) >= scrollThreshold) {
                    mHandler.removeMessages(UPDATE_SCROLL_STATE);
                }
            }
        });
    }

    private void initBottomLayout() {
        bottomLayout = findViewById(R.id.bottom_layout);
        int padding = NavigationBarUtil.getNavigationBarHeight(this);
        // The bottom layout is lifted by the navigation bar height unless RomVersion.isVos() is
        // true; the cast assumes its parent is a FrameLayout.
        if (padding != 0 && !RomVersion.isVos()) {
            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, padding);
            bottomLayout.setLayoutParams(layoutParams);
        }

    }

    private void initViews() {
        detailButton = findViewById(R.id.detail_button);
        cancelButton = findViewById(R.id.cancel_button);
        closeButton = findViewById(R.id.close_button);
        bottomPanel = findViewById(R.id.bottom_panel);
        actionButton = findViewById(R.id.guide_btn);
        openAppButton = findViewById(R.id.open_btn);
        repositoryContainer = findViewById(R.id.repository_container);

        // Button widths are adapted before the buttons are hidden, and onConfigurationChanged
        // repeats this later.
        setupButtonSizes();

        // All actions start hidden; only the view callbacks reveal the ones that match the scan
        // result.
        detailButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
        openAppButton.setVisibility(View.GONE);
        repositoryContainer.setVisibility(View.GONE);

        detailButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        openAppButton.setOnClickListener(this);

        // The order matters: initHeader needs the recommendView that initRecyclerView looks up.
        contentLayout = findViewById(R.id.content_layout);
        initMaskView();
        initBottomLayout();
        initRecyclerView();
        initHeader();
    }

    /**
     * XOR is positive only when the sign bits match and the values differ; for example, 30 ^ 12 =
     * 18 is true, 30 with -12 gives a negative value and is false, and a zero XOR, as with two
     * equal values, is false.
     */
    public static boolean isSameSign(int a, int b) {
        return (a ^ b) > 0;
    }

    private void reportPageLaunch() {
        Intent intent = getIntent();
        String launchTraceId = intent.getStringExtra("launch_trace_id");
        // A fresh GUID is generated per launch as the origin id, alongside the trace id passed in
        // the intent, which may be null.
        String originId = ShaUtil.generateGuid();
        super.reportPageLoad(launchTraceId, originId, "046", 20024, System.currentTimeMillis());
    }


    @Override
    public void showRecommendItem(VirusScanResult result, boolean isInRepository) {
        AppLog.logDebugWithTag(TAG, "updateAppConfigView");
        // A clean result shows either the header card with contentLayout hidden or the content
        // layout with the action button, and only this branch reports the result type.
        if (result.isClean()) {
            if (headerBinder != null && headerBinder.isSaveModeOn()) {
                headerBinder.showCardButton();
                contentLayout.setVisibility(View.GONE);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                setupActionButton(actionButton);
            }
            reportResultType();
        }
        // A timed-out result for a repository app gets the same layout choice but no result-type
        // report from this method.
        if (isInRepository && result.isScanTimeout()) {
            if (headerBinder != null && headerBinder.isSaveModeOn()) {
                headerBinder.showCardButton();
                contentLayout.setVisibility(View.GONE);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                setupActionButton(actionButton);
            }
        }
    }

    @Override
    public void hideRecommend() {
        AppLog.logInfo(TAG, "showNoVirusView");
        // In save mode the card is refreshed and the bottom content hidden; otherwise detail and
        // cancel are hidden and the open button depends on the package having a launcher activity.
        if (headerBinder != null && headerBinder.isSaveModeOn()) {
            headerBinder.showCardButton();
            headerBinder.refreshCard();
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            detailButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            if (PackageUtils.hasLauncherActivity(packageManager, this.packageName)) {
                openAppButton.setVisibility(View.VISIBLE);
                // The open button's exposure is reported only when it is actually shown.
                reportExposure();
            } else {
                openAppButton.setVisibility(View.GONE);
                // 无打开按钮时，引导按钮居中
                int left = ResourceUtil.getDimenPixelOffsetWithContext(this, R.dimen.margin_size_80);
                TextViewUtils.setMargins2(actionButton, left, 0, left, 0);
            }
            repositoryContainer.setVisibility(View.VISIBLE);
            bottomPanel.setVisibility(View.VISIBLE);
            setupActionButton(actionButton);
        }

        if (headerBinder != null) {
            // The warn style is applied in both layouts, after the buttons are set.
            headerBinder.showWarnStyle();
        }
        reportResultType();
    }

    private void reportResultType() {
        VirusScanResult scanResult = scanPresenter.getScanResult();
        InstallRecommendConfigEntity repoAppConfig = scanPresenter.getRepoAppConfig();
        // A null config counts as not in the repository.
        boolean isInRepository = repoAppConfig != null
                && repoAppConfig.isRepoAppExist;
        int resultType = resolveResultType(scanResult, isInRepository);
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("result_type", resultType);
        // The code from resolveResultType is attached to the recommend view as an external
        // parameter under result_type.
        recommendView.addExternalParams(extras);
    }

    private void fadeOutMask() {
        // Each fade replaces the alphaAnimator field, so onDestroy can cancel only the most recent
        // one.
        alphaAnimator = ObjectAnimator.ofFloat(maskView, "alpha", 1f, 0f);
        alphaAnimator.setDuration(100);
        alphaAnimator.start();
    }

    private void fadeInMask() {
        alphaAnimator = ObjectAnimator.ofFloat(maskView, "alpha", 0f, 1f);
        alphaAnimator.setDuration(100);
        alphaAnimator.start();
    }

    /**
     * The reverse of hideBottomBar: the content slides from its measured height back to 0 and
     * fades from 0 to 1.
     */
    private void showBottomBar() {
        if (bottomBarState == 1) {
            return;
        }
        bottomBarState = 1;
        animateBottomBar(contentLayout.getMeasuredHeight(), 0, 0, 1f);
    }

    @Override
    public void clearRecommend() {
        AppLog.logInfo(TAG, "showScanningView");
        startPulseAnimation();
    }

    /**
     * The style is reset and the result type reported before the layout branch, so both the card
     * and content paths report it.
     */
    @Override
    public void addRecommendItem(VirusScanResult result, boolean isInRepository) {
        AppLog.logInfo(TAG, "showScanTimeoutView scanResult:" + result + ",isRepositoryAppExist:" + isInRepository);
        if (headerBinder != null) {
            headerBinder.resetStyle();
        }
        reportResultType();
        if (headerBinder != null && headerBinder.isSaveModeOn()) {
            headerBinder.showRecommendCard(result, isInRepository);
            headerBinder.refreshCard();
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            handleRepositoryView(result, isInRepository);
        }
    }

    private void handleRepositoryView(VirusScanResult result, boolean isInRepository) {
        AppLog.logDebugWithTag(TAG, "handleRepositoryView scanResult:" + result + ",isRepositoryAppExist:" + isInRepository);
        // Null or clean results hide detail and cancel, report exposure and return early, without
        // touching the repository container or the bottom panel.
        if (result == null || result.isClean()) {
            animDuration = 200;
            detailButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            reportExposure();
            return;
        } else {
            repositoryContainer.setVisibility(View.VISIBLE);
        }
        // Repository app: a timeout shows the action and open buttons, while any other non-clean
        // result shows detail and close, both with a 300 ms bar animation.
        if (isInRepository) {
            if (result.isScanTimeout()) {
                detailButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                bottomPanel.setVisibility(View.VISIBLE);
                setupActionButton(actionButton);
                openAppButton.setVisibility(View.VISIBLE);
                reportExposure();
            } else {
                detailButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
            }
            animDuration = 300;
        } else {
            // Not in the repository: a virus shows cancel and close with 300 ms; otherwise the
            // action and open buttons show with 200 ms.
            detailButton.setVisibility(View.GONE);
            if (result.hasVirus()) {
                cancelButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                animDuration = 300;
            } else {
                cancelButton.setVisibility(View.GONE);
                bottomPanel.setVisibility(View.VISIBLE);
                setupActionButton(actionButton);
                openAppButton.setVisibility(View.VISIBLE);
                reportExposure();
                animDuration = 200;
            }
        }
    }

    @Override
    public void removeRecommendItem(VirusScanResult result, boolean isInRepository) {
        AppLog.logInfo(TAG, "showHadVirusView scanResult：" + result);
        if (headerBinder != null) {
            headerBinder.showSafeStyle();
            // The name stays empty when the presenter has no app info, and the cleanup text
            // appears only when the result has a non-empty detail.
            String name = "";
            ApplicationInfo applicationInfo = scanPresenter.getApplicationInfo();
            if (applicationInfo != null) {
                name = PackageUtils.getAppName(this, applicationInfo);
            }
            if (!TextUtils.isEmpty(result.getVirusDetail())) {
                headerBinder.showSpaceCleanup(getString(R.string.install_recommend_wechat_rubbish, name, result.getVirusDetail()));
            }
        }

        if (headerBinder != null && headerBinder.isSaveModeOn()) {
            headerBinder.showRecommendCard(result, isInRepository);
            headerBinder.refreshCard();
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            // Close is made visible before handleRepositoryView, whose clean branch leaves it
            // untouched.
            closeButton.setVisibility(View.VISIBLE);
            handleRepositoryView(result, isInRepository);
        }
    }

    @Override
    public void initWindowStyle() {
        StatusBarUtils.applyBarStyle(this, 0, ResourceUtil.getThemeAttrValue(this, R.attr.app_store_top_bar_collapse_normal));
    }

    @Override
    public int getThemeResId() {
        return 2131756461;
    }

    @Override
    public void onBackPressed() {
        // Back finishes directly instead of using the default back handling.
        finish();
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped by the shared fast-click check.
        if (ScreenUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.detail_button:
                reportClick("050|002|01|010");
                // uninstallApp only queues work on a background pool, so navigation and finish
                // happen without waiting for the uninstall result.
                uninstallApp();
                // 跳转到应用详情页面
                jumpToAppDetail(scanPresenter.getRepoAppConfig());
                finish();
                break;
            case R.id.cancel_button:
                reportClick("050|003|01|010");
                uninstallApp();
                finish();
                break;
            case R.id.close_button:
                reportClick("050|004|01|010");
                finish();
                break;
            case R.id.guide_btn:
                InstallRecommendConfigEntity repoAppConfig = scanPresenter.getRepoAppConfig();
                // With the brand override, the switch on and a config present, the game or app
                // folder screen opens based on appType, and any configured link is ignored.
                if (AppNameHelper.isBrandOverridden() && repoAppConfig != null &&
                        1 == repoAppConfig.btnSwitch) {
                    if (1 == repoAppConfig.appType) {//游戏
                        startActivity(new Intent(this, DesktopFolderHelper.getNewGameActivityClass()));
                    } else {
                        startActivity(new Intent(this, DesktopFolderHelper.getNewAppActivityClass()));
                    }
                    reportClick("046|004|01|010");
                    finish();
                    break;
                }

                if (repoAppConfig != null
                        && 1 == repoAppConfig.btnSwitch
                        && !TextUtils.isEmpty(repoAppConfig.link)) {
                    final AppDetailNavigator app = AppDetailNavigator.getInstance();
                    // This path breaks before finish, so this screen stays in the back stack under
                    // the opened link.
                    app.navigate(AppInstallRecommendActivity.this, Uri.parse(repoAppConfig.link));
                    reportClickWithDetail("046|004|01|010",
                            repoAppConfig.btnContent, repoAppConfig.link);
                    break;
                } else {
                    reportClick("046|004|01|010");
                }
                finish();
                break;
            case R.id.open_btn:
                reportClick("046|003|01|010");
                openAppOrLink();
                break;
            default:
                break;
        }

    }

    /**
     * Like reportClick, but adds a detail field holding JSON built from the button content and
     * link, either of which may be null.
     */
    private void reportClickWithDetail(String id, String contentDesc, String largeDesc) {
        DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance();
        dataAnalyticsMap.putKeyValue("button_position_046", "1");
        HashMap<String, String> detailMap = new HashMap<>();
        detailMap.put("content", contentDesc);
        detailMap.put("link", largeDesc);
        dataAnalyticsMap.putKeyValue("detail", JsonParserUtil.toJsonString(detailMap));
        DataAnalyticsReporter.reportUserExperienceIntercept(id, false, dataAnalyticsMap);
    }

    public void openAppOrLink() {
        boolean isOpen = false;
        String deeplinkPackage = null;
        // SSP track events are reported whenever the config has SSP info, before knowing whether
        // anything opens.
        InstallRecommendConfigEntity repoAppConfig = scanPresenter.getRepoAppConfig();
        if (repoAppConfig != null && repoAppConfig.sspInfo != null) {
            SspReportUtils.reportTrackEvents(this, repoAppConfig.sspInfo, 0, 0);
        }

        if (repoAppConfig != null
                && !TextUtils.isEmpty(repoAppConfig.ldpDeeplink)
                && !TextUtils.isEmpty(this.packageName)) {
            Uri deeplinkUri = Uri.parse(repoAppConfig.ldpDeeplink);
            Intent deeplinkIntent = new Intent(Intent.ACTION_VIEW, deeplinkUri);
            PackageManager packageManager = AppStoreApplication.getStaticContext().getPackageManager();
            // Every activity able to handle the deeplink is listed. The installed package is
            // preferred, then one browser package, then a second browser package, and each browser
            // is tried only when browser redirect is enabled.
            List<ResolveInfo> deeplinkActivities = packageManager.queryIntentActivities(deeplinkIntent, PackageManager.MATCH_ALL);
            if (!deeplinkActivities.isEmpty()) {
                List<String> targetPackages = new ArrayList<>();
                for (ResolveInfo resolveInfo : deeplinkActivities) {
                    if (!TextUtils.isEmpty(resolveInfo.activityInfo.packageName)) {
                        targetPackages.add(resolveInfo.activityInfo.packageName);
                    }
                }
                if (targetPackages.contains(this.packageName)) {
                    deeplinkPackage = this.packageName;
                    isOpen = openDeeplink(deeplinkIntent, false);
                    AppLog.logDebugObjects(TAG, "use DeepLink open app:", isOpen);
                } else if (repoAppConfig.isBrowerRedirectEnable() && targetPackages.contains("com.vivo.browser")) {
                    deeplinkPackage = "com.vivo.browser";
                    isOpen = openDeeplink(deeplinkIntent, true);
                    AppLog.logDebugObjects(TAG, "use DeepLink open browser - v:", isOpen);
                } else if (repoAppConfig.isBrowerRedirectEnable() && targetPackages.contains("com.android.chrome")) {
                    deeplinkPackage = "com.android.chrome";
                    isOpen = openDeeplink(deeplinkIntent, false);
                    AppLog.logDebugObjects(TAG, "use DeepLink open browser - chrome:", isOpen);
                }
                // The app-state track uses 1 or 2 for installed or not, and 1 when the deeplink
                // went to the installed package or 3 when it went to a browser.
                if (isOpen && repoAppConfig.sspInfo != null) {
                    SspReportUtils.reportAppStateTracks(this, repoAppConfig.sspInfo,
                            ApkUtils.isInstalled(this.packageName) ? "1" : "2",
                            TextUtils.equals(deeplinkPackage, this.packageName) ? "1" : "3");
                }
            }
        }
        // If no deeplink opened, the app is launched by package name, and the screen finishes in
        // every case.
        if (!isOpen) {
            AppLog.logDebugObjects(TAG, "use PackageName open app:",
                    AppInstallUtils.launchApp(this, this.packageName, "4"));
        }
        finish();
    }

    private boolean openDeeplink(Intent deeplinkIntent, boolean isBrowser) {
        try {
            // The flag is added to the caller's intent itself, and the intent is pinned to the
            // browser package only for the browser path when that package is installed.
            deeplinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (isBrowser && ApkUtils.isInstalled("com.vivo.browser")) {
                deeplinkIntent.setPackage("com.vivo.browser");
            }
            startActivity(deeplinkIntent);
            return true;
        } catch (Throwable e) {
            AppLog.logErrorThrowable(TAG, "openDeeplink error:", e);
        }
        return false;
    }

    /**
     * 更新展示次数
     */
    private void updateShowCount() {
        // Counting happens only when the stored frequency contains a slash. For example, a count
        // of 0 stores the current time and becomes 1, while a count of 3 becomes 4 and keeps the
        // stored time.
        String frequency = PrefsRegistry.getDefaultPrefs().getString("KEY_RECOMMEND_INTERCEPT_FREQUENCY", "");
        if (!TextUtils.isEmpty(frequency) && frequency.contains("/")) {
            int times = PrefsRegistry.getDefaultPrefs().getInt("KEY_RECOMMEND_SHOW_NUM", 0);
            if (times == 0) {
                PrefsRegistry.getDefaultPrefs().putLong2("KEY_RECOMMEND_LAST_SHOW_TIME", System.currentTimeMillis());
            }
            PrefsRegistry.getDefaultPrefs().putInt3("KEY_RECOMMEND_SHOW_NUM", times + 1);
        }
    }

    /**
     * Every click report carries the same button position value.
     */
    private void reportClick(String id) {
        DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance();
        dataAnalyticsMap.putKeyValue("button_position_046", "1");
        DataAnalyticsReporter.reportUserExperienceIntercept(id, false, dataAnalyticsMap);
    }

    public void jumpToAppDetail(InstallRecommendConfigEntity appConfig) {
        AppLog.logDebugWithTag(TAG, "jump2AppDetailPage appConfig:" + appConfig);
        // A null config only logs, but onClick still finishes the screen afterwards.
        if (appConfig == null) {
            AppLog.logError(TAG, "jump2AppDetailPage appConfig is null");
            return;
        }
        // The detail page is for the config's package, not the package that was just installed,
        // and it is opened with the download flag set.
        AppDetailJumpData jumpData = new AppDetailJumpData(appConfig.packageName);
        jumpData.setIsDownload(true);
        jumpData.setEnterSource(2);
        AnalyticsReporter.reportPushClick("com.vivo.appstore", "13", "046", null, null);
        AppDetailActivity.start(this, jumpData);
    }

    private void reportExposure() {
        // Exposure reuses the click reporter with a different event id.
        reportClick("046|003|02|010");
    }

    private void markResultReady() {
        // Sets the pending flag and then tries immediately; if the enter animation has not
        // completed, onEnterAnimationComplete retries later.
        needsLayoutUpdate = true;
        isResultReady = true;
        tryLayoutUpdate();
    }

    private void adjustRecommendOffset() {
        // Posted so the header has been laid out before its screen position is measured, and
        // skipped if the activity is finishing.
        recommendView.post(() -> {
            if (isFinishing() || recommendLayoutHelper == null || headerBinder == null) {
                return;
            }
            View headerView = headerBinder.getItemView();
            if (headerView == null) {
                return;
            }
            float headerTop = ScreenUtils.getViewScreenY(headerView) + headerView.getHeight();
            // Distance from the header's bottom edge to just below the status bar; for example, a
            // header at y = 300 with height 500 and an 80 px status bar gives a 720 px scroll, and
            // values of 0 or less do not scroll.
            int viewTop = (int) (headerTop - ScreenUtils.getStatusBarHeight(this));
            if (viewTop > 0) {
                recommendLayoutHelper.smoothScrollBy(viewTop);
            }
        });
    }

    private void setupActionButton(VButton button) {
        // The button is always shown, but its text and exposure report change only when the
        // config's switch is 1; otherwise the layout's text stays.
        button.setVisibility(View.VISIBLE);
        InstallRecommendConfigEntity config = scanPresenter.getRepoAppConfig();
        if (config != null && config.btnSwitch == 1) {
            if (config.btnContent != null) {
                button.setText(config.btnContent);
            } else {
                button.setText(ResourceUtil.getStringById(
                        config.appType == 1 ? R.string.check_game : R.string.view_detail));
            }
            reportClickWithDetail("046|004|02|010",
                    config.btnContent, config.link);
        }
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        enterAnimationComplete = true;
        tryLayoutUpdate();
    }

    /**
     * Whichever of markResultReady or onEnterAnimationComplete comes second performs the
     * adjustment, and clearing the flag limits it to once per mark.
     */
    private void tryLayoutUpdate() {
        if (!needsLayoutUpdate) {
            return;
        }
        if (!enterAnimationComplete) {
            return;
        }
        needsLayoutUpdate = false;
        adjustRecommendOffset();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != recommendView) {
            recommendView.onConfigurationChanged(newConfig);
        }
        // Button widths depend on screen size, so they are recomputed after a configuration
        // change.
        setupButtonSizes();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The source override is set only while the screen is in the foreground: it is cleared
        // here and restored in onResume.
        AnalyticsReporter.setSourceOverride(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsReporter.setSourceOverride("13");
        // The first resume starts the presenter; later resumes retry showing the result only after
        // a startActivity from this screen.
        if (isFirstResume) {
            isFirstResume = false;
            startScanTimer();
        } else if (isLeavingForOther) {
            tryShowResult();
        }
        // Both flags are reset on every resume, so they only describe the most recent trip away
        // from this screen.
        isLeavingForOther = false;
        isOpeningCleanSpace = false;
    }

    private void startScanTimer() {
        scanPresenter.start();
        // Records the start time for the latency logged when a scan event arrives.
        scanStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeMessages(UPDATE_SCROLL_STATE);
        }
        // Only the latest animator set and alpha animator are cancelled, since each call replaces
        // the field.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
        if (headerBinder != null) {
            headerBinder.onDestroy();
        }
        if (recommendLayoutHelper != null) {
            recommendLayoutHelper.cancelAnimation();
        }
        // Unregistering stops scan events from reaching the now-destroyed activity.
        EventBus.getDefault().unregister(this);
        refreshRecommend();
    }

    /**
     * Only stops the header animation, and it also runs at the end of onDestroy.
     */
    @Override
    public void refreshRecommend() {
        if (headerBinder != null) {
            headerBinder.stopAnimation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveVirusScanEvent(VirusScanResult result) {
        AppLog.logDebugWithTag(TAG, "onReceiveVirusScanEvent scanTime:"
                + (SystemClock.elapsedRealtime() - scanStartTime));
        AppLog.logDebugWithTag(TAG, "virusEvent:" + result + ",mPackageName:" + this.packageName);
        // Events are ignored when recommendation is disabled, when this screen has no package, or
        // when the event is for another package; equals returns false for a null event package.
        if (scanPresenter.isRecommendEnabled()
                && !TextUtils.isEmpty(this.packageName)
                && this.packageName.equals(result.getPackageName())) {
            scanPresenter.handleVirusScanResult(result);
        }
    }

    public void uninstallApp() {
        // The uninstall is started on a background pool and its callback may run after the
        // activity has finished, because onClick finishes right after queuing it.
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                AppLog.logDebugWithTag(TAG, "uninstallApp:" + AppInstallRecommendActivity.this.packageName);
                PackageUtils.PackageDeleteObserver.DeleteCallback deleteCallback = new PackageUtils.PackageDeleteObserver.DeleteCallback() {
                    @Override
                    public void onDeleteResult(int returnCode) {
                        AppLog.logDebugWithTag(TAG, "onDeleted returnCode:" + returnCode);
                        // A success toast is shown only for return code 1 and uses appLabel, which
                        // stays null if the label lookup in initData failed.
                        if (returnCode == 1) {
                            AppInstallRecommendActivity activity = AppInstallRecommendActivity.this;
                            MainHandlerUtils.showToast(activity.getString(R.string.install_recommend_uninstall_success_toast,
                                    activity.appLabel));
                        }
                    }
                };
                PackageUtils.uninstallSilentWithCallback(AppStoreApplication.getAppContext(), AppInstallRecommendActivity.this.packageName,
                        deleteCallback);
            }
        });
    }

    private void setupButtonSizes() {
        ScreenUtils.adaptButtonWidth(this, detailButton);
        ScreenUtils.adaptButtonWidth(this, cancelButton);
        ScreenUtils.adaptButtonWidth(this, closeButton);
        // The bottom panel is sized to 0.8 of the width ratio that ScreenUtils computes.
        ScreenUtils.setViewWidthRatio(this, bottomPanel, 0.8F);
    }

    private void animateBottomBar(float from1, float to1, float from2, float to2) {
        // 移动动画
        ObjectAnimator transAnim = ObjectAnimator.ofFloat(contentLayout, "translationY", from1, to1);

        // alpha动画
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(contentLayout, "alpha", from2, to2);

        // A running set is cancelled before the new one starts, so a quick hide then show does not
        // leave two sets animating the same properties.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(fadeAnim, transAnim);
        // The duration is the animDuration value at call time, so it follows the most recent
        // handleRepositoryView choice.
        animatorSet.setDuration(animDuration);
        animatorSet.start();
    }

    private void initMaskView() {
        statusBarHeight = (int) ScreenUtils.getStatusBarHeight(this);
        maskView = findViewById(R.id.app_detail_abstract_mask);
        // The mask spans the full width (-1 is MATCH_PARENT) and exactly the status bar height.
        RelativeLayout.LayoutParams maskLayoutParams = new RelativeLayout.LayoutParams(-1, statusBarHeight);
        maskView.setLayoutParams(maskLayoutParams);
    }

    @Override
    public void setPresenter(InstallRecommendView presenter) {
        // The cast throws ClassCastException for any other InstallRecommendView implementation,
        // and initData later replaces this presenter with its own.
        this.scanPresenter = (InstallRecommendPresenter) presenter;
    }
}
