/*
 * Drives the bottom download bar of an app detail screen, switching between a normal container and
 * a two-button container that appears when a mobile connection and the auto-download checks allow
 * it. attachActivity looks up the views, calls canAutoDownload(true) to pick the container, and
 * wires a tip view that opens a dialog. Clicks on the two buttons pass through DownloadDelegator,
 * then set isPrimaryActive or isSecondaryActive. Those flags later route progress and package
 * events to one button and choose the status code reported by onDownloadClick. animateButtons sets
 * isButtonsLocked, and onResume restores the two-button layout and clears all three flags.
 */
package app.detail;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torviria.core.utils.DensityUtils;
import com.torviria.widget.components.progress.VProgressBar;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.download.auto.AutoDownloadHelper;
import com.vivo.appstore.download.auto.AutoDownloadStrategy2;
import com.vivo.appstore.manager.NoNetworkTipsManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.ToastUtils;
import com.vivo.appstore.utils.ViewExtensionsKt;
import com.vivo.appstore.view.CommonDialogBuilder;
import com.vivo.appstore.view.ConfigurationListener;
import com.vivo.appstore.view.DownloadButton;

import app.analytics4.DataAnalyticsReporter;
import app.download.DownloadDelegator;
import app.download.center.DownloadCenterBase;
import app.install.ButtonSwapAnimator;
import app.task.ThreadPools;

/**
 * 详情页 底部 下载按钮
 */
public class DetailDownloadBar extends AppDetailDownloadBaseBlock implements ConfigurationListener {
    /**
     * Created on the first more-icon click and reused afterwards, rebound to the current mAppInfo
     * before each show.
     */
    private MobileDownloadDialog moreMenu;
    private TextView tipView;
    private CommonDialogBuilder dialog;
    private LinearLayout normalButtons;
    private LinearLayout wifiButtons;
    private LinearLayout loadingContainer;
    protected DownloadButton primaryButton;
    protected DownloadButton secondaryButton;
    /**
     * Set from the background callback in requestWifiPermission when the result is 1;
     * onTaskProgress reads it to end the loading state.
     */
    private boolean wifiPermissionGranted = false;
    /**
     * True after showWifiButtons and false after hideWifiButtons; setupWifiButtons,
     * bindButtonClicks and showNormalButtons do nothing while it is false.
     */
    private boolean useWifiMode;
    /**
     * Set by animateButtons after the first swap; while true, onPrimaryClick skips the animation
     * and network branching, and resetButtonLayout only acts while it is true.
     */
    private boolean isButtonsLocked = false;
    /**
     * The click handlers set this and isSecondaryActive so that at most one is true;
     * resetButtonLayout clears both.
     */
    private boolean isPrimaryActive;
    private boolean isSecondaryActive;

    public DetailDownloadBar(AppDetailJumpData jumpData) {
        super(jumpData);
    }

    /**
     * Puts the same container margin between the two buttons, as an end margin on the primary and
     * a start margin on the secondary. The casts require both buttons to sit in a LinearLayout.
     */
    private void adjustButtonMargins() {
        int margin = (int) ResourceUtil.getAppResources().getDimension(R.dimen.app_detail_container_margin);
        ViewGroup.MarginLayoutParams primaryParams = (LinearLayout.LayoutParams) primaryButton.getLayoutParams();
        primaryParams.setMarginEnd(margin); // 设置末端间距
        primaryButton.setLayoutParams(primaryParams); // 应用参数

        ViewGroup.MarginLayoutParams secondaryParams = (LinearLayout.LayoutParams) secondaryButton.getLayoutParams();
        secondaryParams.setMarginStart(margin); // 设置起始间距
        secondaryButton.setLayoutParams(secondaryParams); // 应用参数
    }

    /**
     * Dismisses the tip dialog before reporting; "1" comes from the positive button path
     * (requestWifiPermission) and "2" from the negative button.
     */
    private void reportButtonClick(String buttonType) {
        // 关闭弹窗
        DialogUtil.dismissDialog(dialog);

        // 上报埋点事件，记录用户点击的按钮类型
        DataAnalyticsReporter.reportUserExperienceIntercept(
                "014|045|01|010",
                false,
                DataAnalyticsMap.newInstance().putKeyValue("button_type", buttonType)
        );
    }

    /**
     * Only a DownloadButton forwards the click to its own onClick; any other view is ignored.
     */
    private void handleDownloadView(View v) {
        if (v instanceof DownloadButton) {
            ((DownloadButton) v).onClick(v);
        }
    }

    /**
     * Returns a new 250 ms set on each call, fading from 0.3 to full opacity while scaling from
     * 70% to 100% around the view centre. The true flag shares the accelerate-decelerate
     * interpolator with both child animations.
     */
    @NonNull
    private static AnimationSet createButtonAnimation() {
        Animation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
        alphaAnimation.setDuration(250);
        Animation scaleAnimation = new ScaleAnimation(0.7f, 1f, 0.7f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(250);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(250);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());

        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        return animationSet;
    }

    /**
     * Primary wins over secondary: primary active gives 8, secondary active gives 9. With neither
     * active, the code is 3 when opened from the app icon dialog and 0 otherwise.
     */
    private int getDownloadStatusCode() {
        if (isPrimaryActive) return 8;
        else if (isSecondaryActive) return 9;
        else return mFromAppIconDialog ? 3 : 0;
    }

    /**
     * If DownloadDelegator rejects the click, nothing changes. When the block is inactive, it
     * falls back to the normal buttons and resets the state as available. Otherwise it marks the
     * secondary button active, runs the swap and forwards the click.
     */
    private void onSecondaryClick(View v) {
        if (!DownloadDelegator.getInstance().handleClick(mContext, v)) {
            return;
        }

        if (!mIsActive) {
            showNormalButtons();
            resetDownloadState(false);
            return;
        }
        // 表示次要按钮被激活
        isSecondaryActive = true;
        isPrimaryActive = false;
        animateButtons(false);
        handleDownloadView(v);  // 执行处理下载视图逻辑
    }

    /**
     * Uses the same gating as onSecondaryClick. The view's tag must hold a BaseAppInfo, or the
     * cast fails.
     */
    private void onPrimaryClick(View v) {
        if (!DownloadDelegator.getInstance().handleClick(mContext, v)) {
            return;
        }

        if (!mIsActive) {
            showNormalButtons();
            resetDownloadState(false);
            return;
        }
        BaseAppInfo appInfo = (BaseAppInfo) v.getTag();
        // 表示主要按钮被激活
        isPrimaryActive = true;
        isSecondaryActive = false;

        // After the first swap, later primary clicks only forward to the button and skip the
        // animation and network branches.
        if (isButtonsLocked) {
            handleDownloadView(v);
            return;
        }
        animateButtons(true); // 播放按钮动画

        // The Wi-Fi-enabled check uses a cached value. Wi-Fi off starts the download and shows the
        // no-network tips. Wi-Fi on but not connected starts it with a toast. Wi-Fi connected
        // leaves the click to the button.
        if (!NetUtils.isWifiEnabledCached(mContext)) {
            startDownloadAndPrompt(appInfo);
        } else {
            if (!NetUtils.isWifiConnected(mContext)) { // 未连接 wifi，直接下载并提示
                startDownloadWithToast(appInfo); // 直接下载并显示Toast
            } else {
                handleDownloadView(v);
            }
        }
    }

    // 启动下载并显示Toast
    private void startDownloadWithToast(BaseAppInfo appInfo) {
        AutoDownloadStrategy2.getInstance().continueDownloadAsWifi(appInfo);
        DownloadCenterBase.getInstance().postQuickEvent(appInfo);
        ToastUtils.show(R.string.apps_gc_trigger_auto_download_tips);
        onDownloadClick(primaryButton, getDownloadStatusCode());
    }

    // 启动下载并提示无网络
    private void startDownloadAndPrompt(BaseAppInfo appInfo) {
        AutoDownloadStrategy2.getInstance().continueDownloadAsWifi(appInfo);
        DownloadCenterBase.getInstance().postQuickEvent(appInfo);
        NoNetworkTipsManager.getInstance().showNoNetworkTips();
        onDownloadClick(primaryButton, getDownloadStatusCode());
    }

    // 初始化按钮
    private void initButtons(View view) {
        normalButtons = view.findViewById(R.id.detail_bottom_download_container);
        wifiButtons = view.findViewById(R.id.detail_bottom_wifi_download_container);
        primaryButton = view.findViewById(R.id.detail_bottom_wifi_download_get_now_btn);
        secondaryButton = view.findViewById(R.id.detail_bottom_wifi_download_use_wifi_btn);
    }

    // 调整按钮边距和透明度
    private void resetButtonLayout() {
        // Does nothing unless a swap animation has locked the buttons. The next check uses
        // mAppInfo (isDetail false), not mDetailAppInfo.
        if (!isButtonsLocked) return;

        // 检查是否满足布局条件
        if (!canAutoDownload(false)) return;

        // 获取边距
        Resources res = ResourceUtil.getAppResources();
        int margin = (int) res.getDimension(R.dimen.app_detail_container_margin);

        // 更新主要按钮的参数
        LinearLayout.LayoutParams primaryParams = (LinearLayout.LayoutParams) primaryButton.getLayoutParams();
        // Weight 1 with width 0 makes the two buttons split the row equally after the swap changed
        // their sizes.
        primaryParams.weight = 1f;
        primaryParams.width = 0;
        primaryParams.setMarginEnd(margin);
        primaryButton.setLayoutParams(primaryParams);

        // 更新次要按钮的参数
        LinearLayout.LayoutParams secondaryParams = (LinearLayout.LayoutParams) secondaryButton.getLayoutParams();
        secondaryParams.weight = 1; // 按比例分配剩余空间
        secondaryParams.width = 0; // 使用 weight 来确定宽度
        secondaryParams.setMarginStart(margin); // 设置起始间距
        secondaryButton.setLayoutParams(secondaryParams);

        // 更新布局可见性
        normalButtons.setVisibility(View.GONE);
        wifiButtons.setVisibility(View.VISIBLE);

        // 重置按钮可见性和透明度
        primaryButton.setVisibility(View.VISIBLE);
        // The text alpha is restored on both buttons because the swap animation may have left it
        // changed.
        primaryButton.mDownloadTextView.setAlpha(1f);

        secondaryButton.setVisibility(View.VISIBLE);
        secondaryButton.mDownloadTextView.setAlpha(1f);

        // 更新按钮文本
        primaryButton.setUseWifiWithText(R.string.detail_download_with_network);
        secondaryButton.setGetNowWithText(R.string.get_now);

        // 更新状态标志
        isButtonsLocked = false;
        isPrimaryActive = false;
        isSecondaryActive = false;
    }

    // 设置Wi-Fi按钮
    private void setupWifiButtons(BaseAppInfo appInfo) {
        // Outside wifi mode the app info is not tagged on the buttons and no listeners are
        // attached.
        if (!useWifiMode) {
            return;
        }
        appInfo.getStateCtrl().setIsUseWifiButtonType(true);
        primaryButton.setTagObject(appInfo);
        secondaryButton.setTagObject(appInfo);
        // The label and listener updates are posted, so they run later on the UI thread after the
        // tag objects are set.
        primaryButton.post(() -> {
            primaryButton.setUseWifiWithText(R.string.detail_download_with_network);
            primaryButton.setOnClickListener(this::onPrimaryClick);
        });
        secondaryButton.post(() -> {
            secondaryButton.setGetNowWithText(R.string.get_now);
            secondaryButton.setOnClickListener(this::onSecondaryClick);
        });
    }

    /**
     * Exposure event for the two-button mode; the scene id is sent as the string "20001".
     */
    private void reportDownloadExposure(BaseAppInfo app) {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.put("package", app.getAppPkgName());
        map.put("rec_scene_id", String.valueOf(20001));
        map.putDataNt(app.getDataNt());
        DataAnalyticsReporter.reportEventWithHashMap("014|047|02|010", false, false, map);
    }

    /**
     * The title bar may have no more icon, so a null icon is skipped.
     */
    private void setMoreIconVisibility(int visibility) {
        View more = mTitleBar.getRightMoreIcon();
        if (more != null) {
            more.setVisibility(visibility);
        }
    }

    private void updateMoreIcon() {
        // The icon appears only for an order game whose package status is 32; in every other case,
        // including a null mAppInfo, it is hidden.
        if (mAppInfo != null
                && mAppInfo.getOrderInfo().isOrderGameApp()
                && mAppInfo.getPackageStatus() == 32) {
            setMoreIconVisibility(View.VISIBLE);
            mTitleBar.setMoreIconListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Repeated clicks that ScreenUtils.isClickAllowed rejects are dropped.
                    if (!ScreenUtils.isClickAllowed(view)) {
                        return;
                    }

                    if (moreMenu == null) {
                        moreMenu = new MobileDownloadDialog(mContext);
                    }
                    moreMenu.bind(mAppInfo);
                    moreMenu.show();
                }
            });
        } else {
            setMoreIconVisibility(View.GONE);
        }
    }

    // 绑定按钮点击事件
    private void bindButtonClicks() {
        // Attaches the same listeners that setupWifiButtons posts, but right away; outside wifi
        // mode it does nothing.
        if (!useWifiMode) {
            return;
        }
        primaryButton.setOnClickListener(this::onPrimaryClick);
        secondaryButton.setOnClickListener(this::onSecondaryClick);
    }

    private void showWifiButtons() {
        // useWifiMode is set first so that later calls to bindButtonClicks and setupWifiButtons
        // pass their gate.
        useWifiMode = true;
        adjustButtonMargins();
        normalButtons.setVisibility(View.GONE);
        wifiButtons.setVisibility(View.VISIBLE);
        primaryButton.setUseWifiWithText(R.string.detail_download_with_network);
        secondaryButton.setGetNowWithText(R.string.get_now);
        // Registering this block as the start listener makes onDownloadStart report clicks that
        // start from either button.
        primaryButton.setDownloadStartListener(this);
        secondaryButton.setDownloadStartListener(this);
        // Reports with mDetailAppInfo, which canAutoDownload(true) has just checked for null.
        reportDownloadExposure(mDetailAppInfo);
    }

    private void hideWifiButtons() {
        useWifiMode = false;
        normalButtons.setVisibility(View.VISIBLE);
        wifiButtons.setVisibility(View.GONE);
    }

    /**
     * Example: a flag of 3 has both bits set and returns false; a flag of 1 goes on to the other
     * checks. Then a mobile connection is required, and package status 0 on the chosen info. When
     * the traffic threshold config is on, the size of mDetailAppInfo must stay within the mobile
     * limit, whichever info isDetail selected.
     */
    private boolean canAutoDownload(boolean isDetail) {
        long downloadTag = 0;
        if (mContext instanceof AppDetailActivity) {
            Intent intent = ((AppDetailActivity) mContext).getIntent();
            if (intent != null) {
                downloadTag = intent.getLongExtra("FLAG_FROM_THIRD_UPDATE", 0);
            }
        }
        // 两个标志位同时存在时不自动下载
        if (1L == (downloadTag & 1L)
                && 2L == (downloadTag & 2L)) {
            return false;
        }

        // ① 检查是否为移动网络连接
        if (!NetUtils.isMobileConnected(mContext)) {
            return false;
        }

        // ② 检查包状态
        if (isDetail) { // 使用详情页应用信息检查
            if (mDetailAppInfo == null) {
                return false;
            }
            if (mDetailAppInfo.getPackageStatus() != 0) {
                return false;
            }
        } else { // 使用跳转应用信息检查
            if (mAppInfo == null) {
                return false;
            }
            if (mAppInfo.getPackageStatus() != 0) {
                return false;
            }
        }

        // ③ 开启流量阈值判断时，按安装包大小决定是否自动下载
        if (AppConfigManager.getInstance().isTrafficThresholdJS()) {
            long totalSize = mDetailAppInfo.getTotalSizeByApk();
            return !AutoDownloadHelper.exceedsMobileLimit(totalSize);
        }
        return true;
    }

    private void refreshPage() {
        mDownloadButton.refreshOrderState();
    }

    /**
     * Only swaps container visibility and keeps useWifiMode true, so resetButtonLayout can bring
     * the pair back later.
     */
    private void showNormalButtons() {
        if (!useWifiMode) {
            return;
        }
        normalButtons.setVisibility(View.VISIBLE);
        wifiButtons.setVisibility(View.GONE);
    }

    /**
     * isPrimary picks the swap direction. Locking here changes how later primary clicks and
     * onResume behave.
     */
    private void animateButtons(boolean isPrimary) {
        ButtonSwapAnimator.INSTANCE.animateButtonSwap(isPrimary, primaryButton, secondaryButton);
        isButtonsLocked = true;
    }

    /**
     * Reports the positive choice and shows the loading view in place of the normal buttons. It
     * then calls PackageUtils.uninstallSilentWithCallback for the jump package on the default
     * thread pool.
     */
    private void requestWifiPermission() {
        reportButtonClick("1");
        loadingContainer.setVisibility(View.VISIBLE);
        normalButtons.setVisibility(View.GONE);

        ThreadPools.runOnDefaultPool(() -> {
            PackageUtils.uninstallSilentWithCallback(AppStoreApplication.getAppContext(),
                    jumpData.getPackageName(), result -> {
                        // On result 1 the loading view stays visible until onTaskProgress sees
                        // status 0. Any other result restores the views through post, because the
                        // callback may run off the UI thread.
                        if (result == 1) {
                            wifiPermissionGranted = true;
                        } else {
                            loadingContainer.post(() -> {
                                loadingContainer.setVisibility(View.GONE);
                                normalButtons.setVisibility(View.VISIBLE);
                            });
                        }
                    });
        });
    }

    /**
     * Acts only while the tip is visible. Statuses 1, 2 and 11 disable the tip and dim it to 0.3;
     * any other status re-enables it.
     */
    private void updateTipState(int status) {
        if (tipView == null || tipView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (1 == status || 2 == status || 11 == status) {
            tipView.setEnabled(false);
            tipView.setAlpha(0.3f);
        } else {
            tipView.setEnabled(true);
            tipView.setAlpha(1.0f);
        }
    }

    /**
     * Only hides the error message view.
     */
    @Override
    protected void refreshDownloadView() {
        mErrorMsgView.setVisibility(View.GONE);
    }

    @Override
    protected void bindDownloadButton(BaseAppInfo appInfo) {
        if (null == appInfo) {
            return;
        }
        mDownloadButton.setVisibility(View.VISIBLE);
        // A failed sell, security or compatibility check shows the normal buttons. The app is
        // marked unavailable only when the compatibility check fails.
        if (!appInfo.checkSellState() || !appInfo.checkSecurityState() || !appInfo.checkCompatibleState()) {
            showNormalButtons();
            resetDownloadState(!appInfo.checkCompatibleState());
            return;
        }
        // Order game status 2 only refreshes the order state on the main button and skips the
        // two-button setup.
        if (2 == appInfo.getOrderInfo().getOrderGameStatus()) {
            showNormalButtons();
            refreshPage();
            return;
        }
        prepareDownloadInfo(appInfo);
        setupWifiButtons(appInfo);
        updateTipState(appInfo.getPackageStatus());
    }

    @Override
    public void onDownloadStart() {
        // Reports against mDownloadButton, with the code from getDownloadStatusCode for whichever
        // button is active.
        onDownloadClick(mDownloadButton, getDownloadStatusCode());
    }

    @Override
    public void setData(Object data) {
        // The more icon is refreshed after the base class has taken the new data.
        super.setData(data);
        updateMoreIcon();
    }

    @Override
    public void onPackageEvent(String pkgName) {
        super.onPackageEvent(pkgName);
        // Package events go to the active button only; with neither flag set, only the base class
        // handles them.
        if (isPrimaryActive) {
            primaryButton.updateProgressByPkg(pkgName);
        } else if (isSecondaryActive) {
            secondaryButton.updateProgressByPkg(pkgName);
        }
    }

    @Override
    protected void resetDownloadState(boolean isAppUnavailable) {
        // Passes true only when bindDownloadButton found the app incompatible; the click handlers
        // pass false.
        mDownloadButton.setAppUnavailable(isAppUnavailable);
    }

    @Override
    public void onDownloadTriggered() {
        showNormalButtons();
    }

    @Override
    public void attachActivity(View view) {
        super.attachActivity(view);
        // The view lookups must happen before canAutoDownload(true) chooses which container to
        // show.
        initButtons(view);

        if (canAutoDownload(true)) {
            showWifiButtons();
            bindButtonClicks();
        } else {
            hideWifiButtons();
        }

        // The loading spinner gets a 20 dp indicator and a 2.33 dp track.
        loadingContainer = view.findViewById(R.id.loading_layout);
        VProgressBar loadingBar = view.findViewById(R.id.progress_circular);
        loadingBar.setIndicatorSize(DensityUtils.dpToPx(20.0f));
        loadingBar.setTrackThickness(DensityUtils.dpToPx(2.33f));
        normalButtons = view.findViewById(R.id.detail_bottom_download_container);
        tipView = view.findViewById(R.id.tip);
        // The tip appears only when the jump package is installed and is not a system app;
        // otherwise tipView stays as laid out and updateTipState ignores it.
        if (jumpData != null && ApkUtils.isInstalled(jumpData.getPackageName())
                && !PackageUtils.isSystemApp(mContext, jumpData.getPackageName())) {
            tipView.setVisibility(View.VISIBLE);
            ViewExtensionsKt.setDefaultClickScale(tipView);
            tipView.setOnClickListener(v -> {
                if (!ScreenUtils.isClickAllowed(v)) {
                    return;
                }
                // A new dialog is built on each click and stored in dialog, so reportButtonClick
                // can dismiss it from either button.
                dialog = new CommonDialogBuilder(mContext)
                        .setMessageById(R.string.wlan_assistant_tips)
                        .setPositiveButton(R.string.wifi_download_plus_install, v1 -> requestWifiPermission())
                        .setNegativeButton(R.string.wlan_assistant_cancel, v1 -> reportButtonClick("2"))
                        .createDialog();
                DialogUtil.showCenterDialog(dialog);
                DataAnalyticsReporter.reportUserExperienceIntercept(
                        "014|044|01|010", false,
                        DataAnalyticsMap.newInstance().putPackage(jumpData.getPackageName())
                                .putFromPkg(jumpData.getExternalPackageName()));
            });
        }
        // Both containers are adapted because either one may be shown later.
        ScreenUtils.adaptLayout(mContext, normalButtons);
        ScreenUtils.adaptLayout(mContext, wifiButtons);
    }

    @Override
    public void onTaskProgress(String pkgName, int status, int totalSize) {
        super.onTaskProgress(pkgName, status, totalSize);
        // Events for other packages are ignored after the base class handles them.
        if (!isCurrentPackage(pkgName)) {
            return;
        }
        // When the block is inactive, it falls back to the normal buttons and skips all of the
        // updates below.
        if (!mIsActive) {
            showNormalButtons();
            return;
        }
        if (isPrimaryActive) {
            primaryButton.onItemStatusChanged(pkgName, status);
        } else if (isSecondaryActive) {
            secondaryButton.onItemStatusChanged(pkgName, status);
        }
        updateMoreIcon();
        updateTipState(status);
        // Ends the loading flow started by requestWifiPermission. It runs only after result 1,
        // while the loading view is still visible, and when status is 0.
        if (wifiPermissionGranted && loadingContainer != null && loadingContainer.getVisibility() == View.VISIBLE) {
            if (status == 0) {
                loadingContainer.setVisibility(View.GONE);
                normalButtons.setVisibility(View.VISIBLE);
                tipView.setVisibility(View.GONE);
                mDownloadButton.setVisibility(View.VISIBLE);
                // Any running animation is cleared first, so the entrance animation starts from
                // its own first frame.
                mDownloadButton.clearAnimation();
                AnimationSet animationSet = createButtonAnimation();
                mDownloadButton.startAnimation(animationSet);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        // Re-adapts both containers to the new configuration, as attachActivity did.
        ScreenUtils.adaptLayout(mContext, normalButtons);
        ScreenUtils.adaptLayout(mContext, wifiButtons);
    }

    @Override
    public void onResume() {
        // Restores the two-button layout after a swap, but only if auto-download is still allowed.
        resetButtonLayout();
    }
}
