/*
 * Builds and runs a bottom-sheet half screen for one app: icon, title, developer, security label,
 * a row of detail factors, media list, description, recommendations and a download button.
 * Construction inflates the views and dialog, then creates and attaches the presenter. App info is
 * either bound at once, when passed to the constructor, or delivered later by the presenter
 * through showLanleBexScreen. The sheet is shown only after both app info and a visibility signal
 * have arrived, and a privacy agreement page may be opened in its place. State shared with other
 * half screens goes through the HalfScreenManager singleton.
 */
package app.lanlebex;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.brand.AppNameHelper;
import app.common.PrivacyUtils;
import app.detail.DetailRefreshListener;
import app.download.UpdatePackageHelper;
import app.halfscreen.HalfScreenManager;
import app.halfscreen.ILanleBexScreenView;
import app.image.ImageLoader;
import app.net.request.NetParamsUtils;
import app.brarerix.halfscreen.JumpDataFactory;

import applist.AppListRouter;

import ixvira.LaunchIntentParseData;

import com.vivo.appstore.R;
import com.vivo.appstore.adapter.FactorAdapter;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.block.DescriptionView;
import com.vivo.appstore.block.MediaListView;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.image.framework.ImageOptions;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.mvp.storehalfscree.model.HalfScreenResult;
import com.vivo.appstore.privacy.PrivacyAgreementActivity;
import com.vivo.appstore.rec.RecommendView;
import com.vivo.appstore.rec.model.RecommendContextInfo;
import com.vivo.appstore.brarerix.InterceptIntentInfo;
import com.vivo.appstore.brarerix.BrareRixBasePage;
import com.vivo.appstore.brarerix.halfscreen.LanleBexScreenJumpData;
import com.vivo.appstore.utils.AppDetailUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonInfoUtil;
import com.vivo.appstore.utils.DetailFactors;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.NumberUtils;
import com.vivo.appstore.utils.InfoFormatUtils;
import com.vivo.appstore.utils.PatchUtil;
import com.vivo.appstore.utils.PrivacyManager;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.view.CommonRecyclerView;
import com.vivo.appstore.view.Dismissible;
import com.vivo.appstore.view.DownloadButton;
import com.vivo.appstore.view.DraggableScrollView;
import com.vivo.appstore.view.SafeLinearLayoutManager;
import com.vivo.appstore.view.SaveModeIconView;
import com.vivo.appstore.view.Updatable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LanleBexScreenView extends BrareRixBasePage implements
        PackageStatusManager.PackageStatusListener, DownloadButton.DownloadStartListener, View.OnClickListener, ILanleBexScreenView,
        app.halfscreen.LanleBexScreenView {
    private static final String TAG = "LanleBexScreenView";
    private RelativeLayout rootLayout;
    protected View contentView;
    private DownloadButton downloadButton;
    private SaveModeIconView saveModeIcon;
    private TextView titleView;
    private TextView developerView;
    private TextView securityLabel;
    private CommonRecyclerView factorRecyclerView;

    protected int sourceType;
    /**
     * Created lazily on the first bindAppInfo, so it stays null until app info has been bound;
     * updateSizeText checks for that.
     */
    protected FactorAdapter factorAdapter;
    private Activity activity;

    private MediaListView mediaListView;
    private LinearLayout descriptionContainer;
    private DescriptionView descriptionView;

    private app.halfscreen.presenter.LanleBexScreenPresenter presenter;
    private BaseAppInfo appInfo;
    private DraggableScrollView scrollView;
    private RecommendView recommendView;
    /**
     * Built once in initViews through initDialog; the show, dismiss and container paths still
     * check it for null.
     */
    private com.torviria.widget.sheet.VBottomSheetDialog bottomSheetDialog;
    /**
     * Set by onShown, or set directly in initPresenter when app info came with the constructor;
     * together with hasPendingInfo it decides when showSheet runs.
     */
    private boolean visibleReady;
    /**
     * Becomes true on the first non-null app info accepted by setAppInfo and is never reset.
     */
    private boolean hasPendingInfo;
    /**
     * Null when the app-info constructor is used; it is only passed on to the privacy agreement
     * page.
     */
    private LaunchIntentParseData callback;
    private View headerView;
    private View backButton;
    private boolean finished = false;
    /**
     * Only the first constructor sets this. When non-null, the presenter is built with it,
     * bindAppInfo skips writing to HalfScreenManager, and addBackButton may add its button.
     */
    private BaseAppInfo pendingAppInfo;

    /**
     * pendingAppInfo must be assigned before init, because init leads to initPresenter, which
     * reads it to decide whether to bind immediately.
     */
    public LanleBexScreenView(Activity activity, InterceptIntentInfo info, BaseAppInfo baseAppInfo) {
        pendingAppInfo = baseAppInfo;
        init(activity, info);
    }

    /**
     * Callback constructor: app info arrives later through showLanleBexScreen, and the callback
     * is handed on to the privacy agreement page.
     */
    public LanleBexScreenView(Activity activity, InterceptIntentInfo info, LaunchIntentParseData call) {
        this.callback = call;
        // pendingAppInfo stays null on this path, so the sheet waits for both onShown and
        // showLanleBexScreen before appearing.
        init(activity, info);
    }

    /**
     * Tags the button with the current appInfo before any automatic click, so a programmatic click
     * acts on the app just bound.
     */
    private void refreshDownloadButton() {
        downloadButton.setTag(appInfo);
        if (presenter.canAutoDownload()) {
            downloadButton.performClick();
        }
    }

    /**
     * Passes the caller's channel, package, report data, jump type and the isCallerBlocked flag as
     * extra parameters. Both casts require interceptInfo to be a LanleBexScreenJumpData; any other
     * type throws ClassCastException.
     */
    private void initRecommendView() {
        HashMap<String, Object> externalParams = new HashMap<>();
        externalParams.put("half_store_mode", isCallerBlocked());
        externalParams.put("channel", ((LanleBexScreenJumpData) interceptInfo).getChannel());
        externalParams.put("from_pkg", interceptInfo.getChannelPkg());
        externalParams.put("data_report", interceptInfo.getDataReport());
        externalParams.put("jump_type", ((LanleBexScreenJumpData) interceptInfo).getJumpType());

        recommendView.addExternalParams(externalParams);
        // Requests recommendations for the target detail package with cache reading and saving
        // enabled.
        recommendView.requestWithInfo(RecommendContextInfo.create()
                .setScene(20112)
                .setParentPkgName(interceptInfo.getTargetDetailPagePkg())
                .setNeedShowCache(true)
                .setNeedSaveCache(true)
                .setRefreshThresholdTime(2000)
                .setCategoryType(0)
        );
    }

    /**
     * If the privacy switch is off, an old user needs compliance and a privacy dialog is needed,
     * the agreement page opens instead of the sheet. Otherwise the sheet is shown only while the
     * activity is not finishing and the dialog exists and is not already visible, so repeat calls
     * do not re-show it.
     */
    private void showSheet() {
        if (!PrivacyUtils.isPrivacySwitchOn(true) && PrivacyManager.isOldUserNeedCompliance() && PrivacyUtils.isPrivacyDialogNeeded()) {
            AppLog.logDebugWithTag(TAG, "jump to PrivacyAgreementActivity");
            PrivacyAgreementActivity.startPrivacyAgreementWithPush(activity, activity.getIntent(), callback, true);
        } else if (!activity.isFinishing() && bottomSheetDialog != null && !bottomSheetDialog.isShowing()) {
            bottomSheetDialog.show();
            addBackButton();
        }
    }

    /**
     * Fills the header views, the factor row, the media list and the description from the given
     * info. A null argument leaves every view unchanged.
     */
    private void bindAppInfo(BaseAppInfo baseAppInfo) {
        if (baseAppInfo == null) {
            return;
        }
        saveModeIcon.loadImage(baseAppInfo.getAppIconUrl());
        titleView.setText(baseAppInfo.getAppTitle());
        // With an empty developer name the view is hidden, not cleared, so onClick can still read
        // older text from it.
        if (!TextUtils.isEmpty(baseAppInfo.getDeveloperName())) {
            developerView.setText(baseAppInfo.getDeveloperName());
        } else {
            developerView.setVisibility(View.GONE);
        }
        // Only screens built without pending info write to the shared manager. The icon URL goes
        // into its channel, which addBackButton later loads as an image.
        if (pendingAppInfo == null) {
            HalfScreenManager manager = HalfScreenManager.INSTANCE;
            manager.setChannel(baseAppInfo.getAppIconUrl());
            manager.setSource(baseAppInfo.getAppPkgName());
        }
        AppDetailUtils.setStatusText(activity, baseAppInfo, securityLabel);
        // setCompoundDrawablesWithIntrinsicBounds takes left, top, right, bottom. In RTL the icon
        // goes on the right, otherwise on the left, so it sits before the text either way.
        if (baseAppInfo.checkSecurityState()) {
            if (ScreenUtils.isRtlLayout()) {
                securityLabel.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(activity, R.drawable.vigour_security_icon), null);
            } else {
                securityLabel.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(activity, R.drawable.vigour_security_icon), null, null, null);
            }
            securityLabel.setCompoundDrawablePadding(ScreenUtils.dpToPx(activity, 3.0F));
        }
        // The adapter and its listener are created only once, so a later rebind just replaces
        // items. A selected factor is reported, then opens the full detail page through dismiss
        // unless isCallerBlocked is true.
        if (factorAdapter == null) {
            factorAdapter = new FactorAdapter(true);
            factorRecyclerView.setAdapter(factorAdapter);
            factorRecyclerView.setOnItemClickListener(factorAdapter);
            factorAdapter.setJumpEnabled(this.isCallerBlocked());
            factorAdapter.setSelectListener((name, position) -> {
                LanleBexScreenView.this.presenter.onReport(name, position);
                if (!isCallerBlocked()) {
                    LanleBexScreenView.this.dismiss();
                }
            });
        }

        ArrayList<DetailFactors> detailFactorsList = AppDetailUtils.getDetailItems(baseAppInfo, activity);
        // Items are replaced only when at least three factors exist. With two, for example, the
        // adapter keeps whatever items it already had.
        if (detailFactorsList.size() >= 3) {
            factorAdapter.setSourceId(baseAppInfo.getCategoryType());
            factorAdapter.setSourceType(NumberUtils.parseInt(baseAppInfo.getClassifedRank()));
            factorAdapter.setItems(detailFactorsList);
            factorAdapter.notifyDataSetChanged();
        }
        // The media list and description read the appInfo field, which setAppInfo assigns before
        // calling here.
        mediaListView.bindAppInfo(appInfo);
        // The description view is created once and reused for every bind.
        if (descriptionView == null) {
            descriptionView = new DescriptionView(activity);
            descriptionView.setHalfMode(true);
            descriptionView.setInterceptData(buildInterceptData());
        }

        descriptionView.bindAppInfo(appInfo);
        // The reused description view already has this container as its parent after the first
        // bind, and Android throws IllegalStateException when a view with a parent is added again.
        // Clearing first avoids that.
        descriptionContainer.removeAllViews();
        descriptionContainer.addView(descriptionView);
        // 容器高度跟随描述视图测量后的高度
        descriptionView.post(() ->
                descriptionContainer.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, descriptionView.getMeasuredHeight()))
        );
    }

    /**
     * Rewrites the bottom text of the package size factor with a size that takes the patch into
     * account. It stops early on an invalid patch, a missing adapter or an empty item list.
     */
    private void updateSizeText() {
        if (PatchUtil.isPatchInvalid(appInfo)) {
            AppLog.logDebugWithTag(TAG, "patch is empty");
            return;
        }
        if (this.factorAdapter == null) {
            AppLog.logDebugWithTag(TAG, "mFactorAdapter ==null");
            return;
        }
        List<DetailFactors> list = this.factorAdapter.getItems();
        if (GeneralUtils.isEmptyList(list)) {
            AppLog.logDebugWithTag(TAG, "data is empty");
            return;
        }
        String sizeText = CommonInfoUtil.getSizeText(contentView.getContext(), appInfo, appInfo.getTotalSizeByApkPatch());
        // Each matching item is refreshed on its own. With four items and package_size at index 2,
        // only item 2 is notified.
        for (int i = 0; i < list.size(); i++) {
            DetailFactors detailFactors = list.get(i);
            if ("package_size".equals(detailFactors.mFactorsName)) {
                detailFactors.mBottomText = sizeText;
                factorAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Applies a fixed width ratio on foldable devices only. It is called again from
     * onConfigurationChanged so the ratio is reapplied after the screen changes.
     */
    private void adjustLayoutScale() {
        if (rootLayout != null && DeviceUtils2.isFoldable()) {
            ScreenUtils.setViewWidthRatio(rootLayout.getContext(), rootLayout, 0.53F);
        }
    }

    /**
     * Builds a new object on each call, so the media list and description view each get their own
     * copy. It needs the same LanleBexScreenJumpData cast as initRecommendView.
     */
    private InterceptPierceData buildInterceptData() {
        InterceptPierceData interceptPierceData = new InterceptPierceData();
        interceptPierceData.addExternalParam("channel", ((LanleBexScreenJumpData) interceptInfo).getChannel());
        interceptPierceData.addExternalParam("from_pkg", interceptInfo.getChannelPkg());
        interceptPierceData.addExternalParam("package", interceptInfo.getTargetDetailPagePkg());
        interceptPierceData.addExternalParam("jump_type", ((LanleBexScreenJumpData) interceptInfo).getJumpType());
        return interceptPierceData;
    }

    /**
     * The fields must be set before initPresenter, because initViews reads activity and
     * interceptInfo.
     */
    private void init(Activity activity, InterceptIntentInfo info) {
        this.interceptInfo = info;
        this.sourceType = 2;
        this.activity = activity;
        initPresenter();
    }

    /**
     * Needs pending info, a dialog and a non-null channel in the shared manager; otherwise it only
     * logs. The button shows the image at the manager's channel URL, the icon URL that bindAppInfo
     * stores.
     */
    private void addBackButton() {
        if (pendingAppInfo == null || bottomSheetDialog == null || HalfScreenManager.INSTANCE.getChannel() == null) {
            AppLog.logDebugObjects(TAG, "mAttachedAppInfo", pendingAppInfo, "mBottomSheetDialog", bottomSheetDialog);
            return;
        }
        AppLog.logDebugWithTag(TAG, "initBackBtnView");
        HalfScreenManager manager = HalfScreenManager.INSTANCE;
        backButton = LayoutInflater.from(activity).inflate(R.layout.lanlebex_back_button, null);
        ImageView backImage = backButton.findViewById(R.id.app_icon_img);
        ImageOptions options = new ImageOptions.Builder()
                .placeholder(R.drawable.recommend_app_default_icon)
                .error(R.drawable.recommend_app_default_icon)
                .roundCorner(true)
                .loadingRes(R.drawable.recommend_app_default_bg)
                .emptyHolder(R.drawable.recommend_app_default_icon_round)
                .build();
        options.setUrl(manager.getChannel());
        ImageLoader.getInstance().displayImage(activity, 0, backImage, options);
        // Clicking closes every half screen through the manager and then lets the presenter report
        // exposure.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HalfScreenManager.INSTANCE.dismissAll();
                if (presenter != null) {
                    presenter.notifyExposure();
                }
            }
        });
        // The button is added with wrap-content width, a height and top margin from dimension
        // resources, on top of the dialog's content container.
        ViewGroup contentContainer = bottomSheetDialog.getContentContainer();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                ResourceUtil.getDimenPixelOffsetWithContext(activity, R.dimen.lanlebex_back_button_size));
        layoutParams.setMargins(0,
                ResourceUtil.getDimenPixelOffsetWithContext(activity, R.dimen.lanlebex_back_button_margin_top),
                0,
                0
        );
        backButton.setLayoutParams(layoutParams);
        contentContainer.addView(backButton);
    }

    /**
     * Requires both the dialog and the media list, so it must run after initDialog. The refresh
     * listener only logs, and downloads from the media list are turned off.
     */
    private void initMediaList() {
        if (bottomSheetDialog != null && mediaListView != null) {
            ViewGroup container = bottomSheetDialog.getContentContainer();
            mediaListView.bindEmpty(container, new DetailRefreshListener() {
                @Override
                public void onIndexChanged(int index) {
                    if (appInfo == null) {
                        return;
                    }
                    AppLog.logDebugObjects(TAG, "mMediaListView click", index);
                }

                @Override
                public void onRefresh() {
                    AppLog.logDebugWithTag(TAG, "onBigScreenClose");
                }
            });
            mediaListView.setDownloadEnabled(false);
            mediaListView.setHalfMode(true);
            mediaListView.setInterceptPierceData(buildInterceptData());
        }
    }

    /**
     * Lays the factors out in one horizontal row with dividers; fixed size tells the RecyclerView
     * that item changes do not resize it.
     */
    private void initRecyclerView() {
        if (factorRecyclerView == null) {
            return;
        }
        factorRecyclerView.setLayoutManager(new SafeLinearLayoutManager(activity, LinearLayout.HORIZONTAL, false));
        factorRecyclerView.addItemDecoration(AppDetailUtils.createDividerDecoration(activity));
        factorRecyclerView.setHasFixedSize(true);
    }

    /**
     * Runs only once because it checks for an existing dialog. Header and content views must
     * already be inflated, since they are handed to the dialog here.
     */
    private void initDialog() {
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new com.torviria.widget.sheet.VBottomSheetDialog(activity);
            bottomSheetDialog.setHandleBarVisible(false);
            // Touches outside the sheet do not cancel it; closing goes through the close button,
            // back key or other explicit calls.
            bottomSheetDialog.setCanceledOnTouchOutside(false);
            bottomSheetDialog.setTitleView(headerView);
            bottomSheetDialog.setContentView(contentView);
            bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    AppLog.logDebugWithTag(TAG, "setOnShowListener onShow");
                    // The navigation bar takes the theme's primary color while the sheet shows,
                    // and only on Android O or later.
                    if (GeneralUtils.isAndroidOreoOrLater()) {
                        int color = ResourceUtil.getThemeAttrValue(activity, R.attr.lanleBexScreenColorPrimary);
                        activity.getWindow().setNavigationBarColor(color);
                    }
                }
            });
            bottomSheetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    AppLog.logDebugObjects(TAG, "onKey", event.getAction(), keyCode);
                    // Only the key-up of Back is consumed, so handleBackPressed runs once per
                    // press; its return value is ignored here. Key-down and other keys return
                    // false and keep default handling.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        handleBackPressed();
                        return true;
                    }
                    return false;
                }
            });
            bottomSheetDialog.applyAppearance();
        }
    }

    /**
     * True only when intercept info exists and reports a valid channel package. When true, clicks
     * on the title, icon, security label and factors stay in the sheet instead of opening the
     * detail page.
     */
    private boolean isCallerBlocked() {
        return interceptInfo != null && interceptInfo.isChannelPkgValid();
    }

    /**
     * False when no app is bound or when either package name is empty, so empty strings never
     * count as a match.
     */
    private boolean isSamePackage(String pkgName) {
        return appInfo != null
                && !TextUtils.isEmpty(appInfo.getAppPkgName())
                && !TextUtils.isEmpty(pkgName)
                && pkgName.equals(appInfo.getAppPkgName());
    }

    /**
     * Does nothing while the activity is finishing, or before the dialog or activity exists.
     */
    public void dismissSheet() {
        if (activity == null || activity.isFinishing() || this.bottomSheetDialog == null) {
            return;
        }
        DialogUtil.dismissDialog(this.bottomSheetDialog);
    }

    @Override
    public void onDownloadStart() {
        presenter.startHalfScreenDownload();
    }

    /**
     * Setting hasPendingInfo before the visibility check completes the handshake with onShown: the
     * sheet appears on whichever call comes second. If info arrives first, visibleReady is false
     * and showing waits for onShown. The sheet may show before the fields below are bound.
     */
    public void setAppInfo(BaseAppInfo baseAppInfo) {
        if (baseAppInfo == null) {
            return;
        }
        hasPendingInfo = true;
        if (visibleReady) {
            showSheet();
        }
        this.appInfo = baseAppInfo;
        // Extension parameters and click track URLs from the jump data are copied onto the app's
        // SSP info before binding, so later downloads and jumps carry them.
        LanleBexScreenJumpData jumpData = (LanleBexScreenJumpData) interceptInfo;
        if (!TextUtils.isEmpty(jumpData.getExtensionParam())) {
            appInfo.getSSPInfo().setExtensionParam(jumpData.getExtensionParam());
        }
        appInfo.getSSPInfo().addAllTrackUrl(2, jumpData.getTrackUrls());
        AppLog.logDebugObjects(TAG, "extensionParam", jumpData.getExtensionParam(), "trackUrls", jumpData.getTrackUrls());
        bindAppInfo(appInfo);

        baseAppInfo.setPageId("107");
        // The caller package becomes the package source only when it is non-empty and this view is
        // the manager's current screen.
        if (!TextUtils.isEmpty(jumpData.getChannelPkg()) && HalfScreenManager.INSTANCE.isCurrentScreen(this)) {
            baseAppInfo.setPackageFromType(jumpData.getChannelPkg());
        }
        // The patch info is applied first because updateSizeText reads the patched total size.
        // Then the patch is saved and the download button is refreshed, which may start an
        // automatic download.
        PatchUtil.applyPatchInfo(appInfo);
        updateSizeText();
        UpdatePackageHelper.savePatchInfo(activity, baseAppInfo);
        refreshDownloadButton();

        presenter.onCancel();
    }

    public void scrollToTop() {
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * Progress is refreshed only for events about the bound app's package.
     */
    @Override
    public void onPackageEvent(String pkg) {
        if (isSamePackage(pkg)) {
            downloadButton.updateProgressByPkg(pkg);
        }
    }

    /**
     * Result handling: no result is ignored. With no app info, a failed result marks the button
     * unavailable, passing true only when the status is -2; a successful result with no app info
     * changes nothing.
     */
    @Override
    public void showLanleBexScreen(HalfScreenResult result) {
        if (result == null) {
            return;
        }
        BaseAppInfo baseAppInfo = result.getAppInfo();
        if (baseAppInfo == null) {
            if (!result.isSuccess()) {
                downloadButton.setAppUnavailable(result.getStatus() == -2);
            }
            return;
        }
        setAppInfo(baseAppInfo);
    }

    /**
     * Counterpart of setAppInfo: if info is already waiting, the sheet is shown now; otherwise
     * setAppInfo shows it when info arrives.
     */
    public void onShown() {
        visibleReady = true;
        if (hasPendingInfo) {
            showSheet();
        }
    }

    /**
     * Returns null before the dialog exists.
     */
    public ViewGroup getContentContainer() {
        return bottomSheetDialog == null ? null : bottomSheetDialog.getContentContainer();
    }

    /**
     * Opens the full detail activity instead of only closing the sheet. Jump data is built from
     * the bound app when present, else from the target package in the intercept info. Extension
     * parameter and activate source are added only with an app; track URLs are always added;
     * clear-top is requested.
     */
    @Override
    public void dismiss() {
        LanleBexScreenJumpData jumpData = (LanleBexScreenJumpData) interceptInfo;
        AppDetailJumpData data = null;
        if (appInfo != null) {
            data = JumpDataFactory.buildJumpDataForPackage(appInfo, jumpData.getChannelPkg(), jumpData.getChannel(), true);
        } else {
            data = JumpDataFactory.createJumpData(jumpData.getTargetDetailPagePkg(), jumpData.getChannelPkg(), jumpData.getChannel(), true);
        }
        if (appInfo != null) {
            data.setExtensionParam(appInfo.getSSPInfo().getExtensionParam());
        }
        data.setClickTrackUrlDtoInfos(jumpData.getTrackUrls());
        if (appInfo != null) {
            data.setActivateSource(NetParamsUtils.getQueryParameter2(appInfo.getDownloadUrl(), "activateSource"));
        }
        data.setNeedClearTop(true);
        AppDetailActivity.start(activity, data);
    }

    /**
     * Back is reported first, then offered to the media list. If the media list consumes it, the
     * method returns true and the sheet stays. Otherwise the screen finishes and false is
     * returned.
     */
    @Override
    public boolean handleBackPressed() {
        if (presenter != null) {
            presenter.reportProgress(0);
        }
        if (mediaListView.handleBackPress()) {
            return true;
        }
        onFinish();
        return false;
    }

    /**
     * The button receives every package's status change. The bound appInfo's status is updated
     * only for its own package.
     */
    @Override
    public void onTaskProgress(String packageName, int status, int progress) {
        downloadButton.onItemStatusChanged(packageName, status);
        if (isSamePackage(packageName)) {
            appInfo.setPackageStatus(status);
        }
    }

    /**
     * Inflates the header and content layouts and looks up the child views. Then it wires the
     * listeners and initializes the factor row, dialog and media list in that order.
     */
    protected void initViews() {
        contentView = View.inflate(activity, R.layout.layout_activity_twin_store_half_screen, null);
        headerView = View.inflate(activity, R.layout.bottom_sheet_header_view, null);
        headerView.findViewById(R.id.btn_close).setOnClickListener(this);
        // The brand title and portrait in the header are shown only when the remote config switch
        // is on.
        if (AppConfigManager.getInstance().isLanleBexLogoSw()) {
            TextView titleView = headerView.findViewById(R.id.title);
            titleView.setText(ResourceUtil.getFormattedString(R.string.twin_brand_title, AppNameHelper.getBrandName()));
            titleView.setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.headphone_portrait).setVisibility(View.VISIBLE);
        }

        rootLayout = contentView.findViewById(R.id.app_item);
        // rootLayout must be assigned before adjustLayoutScale, which does nothing while it is
        // null.
        adjustLayoutScale();
        saveModeIcon = contentView.findViewById(R.id.save_mode_view);
        titleView = contentView.findViewById(R.id.app_title);
        developerView = contentView.findViewById(R.id.developer_name);
        securityLabel = contentView.findViewById(R.id.app_security_label);
        factorRecyclerView = contentView.findViewById(R.id.factor_list_view);
        recommendView = contentView.findViewById(R.id.recommend_view);
        downloadButton = contentView.findViewById(R.id.btn_download);
        mediaListView = contentView.findViewById(R.id.media_list);
        descriptionContainer = contentView.findViewById(R.id.description_container);
        scrollView = contentView.findViewById(R.id.scroll_view);
        // When scrolling ends with the recommendation view at least partly on screen, its covers
        // are refreshed. The Rect is reused across calls.
        scrollView.setOnEndScrollListener(new Dismissible() {
            final Rect visibleRect = new Rect();

            @Override
            public void dismiss() {
                if (recommendView.getGlobalVisibleRect(visibleRect)) {
                    AppLog.logDebugWithTag(TAG, "send forceExposureEvent to RecommendRecyclerView vertical item");
                    recommendView.updateCoverVisibility();
                }
            }
        });
        scrollView.setScanScrollChangedListener(new Updatable() {
            @Override
            public void update() {
                recommendView.updateCoverVisibility();
            }
        });
        downloadButton.setDownloadStartListener(this);
        saveModeIcon.setOnClickListener(this);
        titleView.setOnClickListener(this);
        developerView.setOnClickListener(this);
        securityLabel.setOnClickListener(this);
        // The order matters: initDialog needs the inflated header and content, and initMediaList
        // needs the dialog's content container.
        initRecyclerView();
        initDialog();
        initMediaList();
        AppLog.logDebugObjects(TAG, "HalfDetailJumpBlockList:", AppConfigManager.getInstance().getHalfDetailJumpBlockList());
        if (interceptInfo != null) {
            AppLog.logDebugObjects(TAG,
                    interceptInfo.getChannelPkg(),
                    "caller pkg not in HalfDetailJumpBlockList:",
                    isCallerBlocked());
        }
    }

    /**
     * Lets callers check whether app info has already been accepted, independent of whether the
     * sheet is visible.
     */
    public boolean hasPendingInfo() {
        return hasPendingInfo;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        AppLog.logDebugWithTag(TAG, "onclick");
        // Close reports progress 1 and finishes every half screen through the manager, not just
        // this one.
        if (viewId == R.id.btn_close) {
            presenter.reportProgress(1);
            HalfScreenManager.INSTANCE.finishAll();
            return;
        }
        // The icon and title report a click; the security label reports close. Each then opens the
        // detail page through dismiss unless isCallerBlocked is true.
        if (viewId == R.id.save_mode_view || viewId == R.id.app_title) {
            presenter.onClick();
            if (isCallerBlocked()) {
                AppLog.logDebugWithTag(TAG, "is not jumpDetail");
                return;
            }
            dismiss();
            return;
        } else if (viewId == R.id.app_security_label) {
            presenter.reportClose();
            if (isCallerBlocked()) {
                AppLog.logDebugWithTag(TAG, "is not jumpDetail");
                return;
            }
            dismiss();
        } else if (viewId == R.id.developer_name) {
            // 跳转到开发者列表
            String developerName = developerView.getText().toString();
            // Nothing opens when the view has no text; otherwise the developer's app list opens
            // with the same caller flag.
            if (TextUtils.isEmpty(developerName)) {
                AppLog.logDebugWithTag(TAG, "mDeveloperName is empty");
                return;
            }
            AppListRouter.startDeveloperAppListPage(activity,
                    developerName,
                    true,
                    this.isCallerBlocked());
            presenter.reportStay();
        }
    }

    /**
     * Reapplies the foldable width ratio and passes the new configuration on to the recommendation
     * view.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustLayoutScale();
        if (recommendView != null) {
            recommendView.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Marks the screen finished and closes its dialog. The manager then decides whether the host
     * activity can finish.
     */
    @Override
    public void onFinish() {
        finished = true;
        if (bottomSheetDialog != null) {
            DialogUtil.dismissDialog(bottomSheetDialog);
        }
        HalfScreenManager.INSTANCE.finishActivityIfIdle();
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public Context getHostContext() {
        return activity;
    }

    @Override
    public Context getContext2() {
        return activity;
    }

    /**
     * Ignores the request when there is no activity or no intent.
     */
    @Override
    public void startIntent(android.content.Intent intent) {
        if (activity != null && intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Undoes what initPresenter set up: the presenter is detached and released, and the package
     * status listener added there is removed before the dialog closes.
     */
    @Override
    public void destroy() {
        if (presenter != null) {
            presenter.detachView();
            presenter.release();
        }
        PackageStatusManager.getInstance().removeListener(this);
        DialogUtil.dismissDialog(bottomSheetDialog);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only an OK result for request 1001 continues: the download button is refreshed, the sheet is
     * shown and the presenter's onCancel is called again.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            refreshDownloadButton();
            showSheet();
            presenter.onCancel();
        }
    }

    /**
     * Views are inflated before the presenter is attached, since setAppInfo and the presenter
     * callbacks use them. With pending info the screen counts as visible at once and is bound
     * before dispatchIntent. The package listener is registered last and removed in destroy.
     */
    protected void initPresenter() {
        initViews();
        presenter = new app.halfscreen.presenter.LanleBexScreenPresenter(this.pendingAppInfo, this.interceptInfo);
        presenter.attachView(this);
        if (pendingAppInfo != null) {
            visibleReady = true;
            setAppInfo(pendingAppInfo);
        }
        presenter.dispatchIntent(this.interceptInfo);
        initRecommendView();
        PackageStatusManager.getInstance().addListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
