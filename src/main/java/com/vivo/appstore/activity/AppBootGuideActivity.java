/*
 * Runs a first-boot guide screen that shows recommended apps, lets the user tick apps, accept the
 * agreement and optionally make the store the default, then starts batch downloads and sends
 * exposure and click reports. onCreate rejects unsupported regions, old SDKs or missing local
 * data, picks a layout, wires the widgets in initViews, and schedules a 2 s fallback that shows
 * the model's local list or closes the screen. refreshLoadData accepts only the first data it is
 * handed (mShowData), and selection changes come back through SelectionChangedEvent or
 * toggleSelectAll to refresh the button, count and select-all box. The option click flows
 * downloadAll, startDownloadTask, an optional traffic dialog, then downloadPackages. The
 * exposedApps map is shared state: onOffsetChanged fills it with scrolled-into-view apps, and the
 * download reports use it to split "0" and "1" exposures.
 */
package com.vivo.appstore.activity;

import app.task.ThreadPools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.report.SspReportUtils;

import com.torviria.core.utils.VPadLayoutUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.selection.VCheckBox;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.adapter.RootRVAdapter;
import com.vivo.appstore.config.ConfigRequestManager;
import com.vivo.appstore.model.AppBootGuideModel;
import com.vivo.appstore.model.NecessaryDownloadOrderModel;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.BootRecommendEntity;
import com.vivo.appstore.model.data.ListArrange;
import com.vivo.appstore.model.data.SSPInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.PackagePreferredUtils;
import com.vivo.appstore.utils.AppIconUtils;
import com.vivo.appstore.utils.ImageUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.ViewExtensionsKt;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.utils.ClickableTextSpans;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.WindowUtil;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.MaterialYouUtil;
import com.vivo.appstore.utils.StoreSetDefaultUtils;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.CountryCodeUtil;
import com.vivo.appstore.view.LoadingRotationLayout;
import com.vivo.appstore.view.NormalRecyclerView;
import com.vivo.appstore.view.SafeGridLayoutManager;
import com.vivo.appstore.view.UrlClickSpan;
import com.vivo.appstore.view.NecessaryDownloadDialog;
import com.vivo.ic.dm.DownloadManager;

import app.detail.OffsetListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.reflect.VivoReflectUtils;
import app.reflect.RomVersion;

import app.net.request.ApiUrls;

import app.eventbus.EventBus;

import app.download.center.DownloadCenterBase;

import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import app.pagevisit.PageVisitRecord;
import app.pagevisit.PageVisitManager;
import app.analytics3.AnalyticsReporter;
import app.analytics4.DataAnalyticsReporter;
import app.analytics4.AppStoreStartReporter;
import app.notify2.NotifyReporter;
import app.notify2.NotifyReportParam;
import app.notify5.NotifyUtils;
import app.brand.AppNameHelper;
import app.download3.DownloadHelpers;
import app.download.MobileTrafficHelper;
import app.model2.SelectionChangedEvent;
import app.reflect.DeviceInfo;
import app.common.PrivacyUtils;
import app.ui.LinkSpanHelper;

public class AppBootGuideActivity extends BaseActivity
        implements View.OnClickListener, NecessaryDownloadDialog.OnDialogActionListener, OffsetListener {
    private static final String TAG = "Boot#AppBootGuideActivity";
    /**
     * Posts both the 2 s local-data fallback and the delayed finish after downloads start;
     * onDestroy removes every pending callback on it, so neither runs after the screen is
     * destroyed.
     */
    private static final Handler handler = new Handler();
    /**
     * Set once the first data is shown; after that refreshLoadData returns at once, so the first
     * delivery wins and the fallback only finishes the screen while this is still false.
     */
    private volatile boolean mShowData = false;
    /**
     * Holds the dataType of the latest refreshLoadData call, even one that is then rejected,
     * because it is stored before the validity check; -1 until the first call, and the local
     * fallback passes 1.
     */
    private int mDataType = -1;
    private AppBootGuideModel model;
    private BootRecommendEntity mBootRecommendEntity = null;
    /**
     * Keyed by package name, so the same app scrolled into view twice is kept once. Only
     * reportExposeInfo with type "0" adds to it, and filterNewApps and reportExposure read it.
     */
    private final Map<String, BaseAppInfo> exposedApps = new HashMap<>();
    /**
     * Stored by startDownloadTask so the traffic dialog's callbacks can start the same download
     * later through startDownloadApk.
     */
    private List<BaseAppInfo> mCheckedApps = null;
    private RootRVAdapter mRootRvAdapter = null;
    private NormalRecyclerView mRecyclerView = null;
    private ImageView mTopIcon = null;
    private TextView mOptionView = null;
    private TextView mSkipView;
    private RelativeLayout mLoadingLayout = null;
    private LoadingRotationLayout mLoadingPb = null;
    private TextView mCountView = null;
    private VCheckBox mCheckChoice = null;
    private VCheckBox mCheckDefaultStore = null;
    private VCheckBox mCheckAll = null;
    private VButton mOptionButton = null;
    /**
     * Chooses which widget set is live: pad uses mOptionButton, mSkipButton and mProgressBar, the
     * phone layouts use mOptionView, mSkipView and mLoadingPb; the other set stays null.
     */
    private boolean isPadLayout = false;
    /**
     * Agreement checkbox state, true at start; while false the option click does nothing and the
     * option button is shown disabled or greyed.
     */
    private boolean mIsCheckedChoice = true;
    private boolean isCheckedDefaultStore = true;
    private VButton mSkipButton;
    /**
     * Notice type read from the launch intent in handleIntent; 2 marks a start from a
     * notification.
     */
    private int mSourceType;
    private VProgressBar mProgressBar = null;

    /**
     * Last visible position reported by onOffsetChanged; once it equals the last list index,
     * scroll exposure reports stop.
     */
    private int lastPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.debug(TAG, "onCreate");
        // Unsupported regions finish with code 23 before a theme, model or content view exists;
        // the null checks in onDestroy cover the fields left unset.
        if (CountryCodeUtil.instance.isSpecialRegionEnabled()) {
            AppLog.error(TAG, "isNotSupportArea, skip");
            finishWithResult(23);
            return;
        }

        AppLog.debug(TAG, "reset theme");
        // The theme is chosen before setContentView so the chosen layout inflates with it.
        if (MaterialYouUtil.isMaterialYouActive()) {
            setTheme(2131756487);
        } else {
            setTheme(2131756486);
        }

        // The model is created before the SDK check because isLocalFileMissing needs it, so
        // onDestroy releases it even when the screen exits here.
        model = new AppBootGuideModel(this);
        int curVersion = Build.VERSION.SDK_INT;
        if (curVersion < Build.VERSION_CODES.P
                || model.isLocalFileMissing()) {
            //SDK版本低于9或者本地预置数据不存在时，不显示引导页面
            AppLog.error(TAG, "ANDROID_VERSION_CODE: " + curVersion + ",or LocalDataNotExist");
            finishWithResult(23);
            return;
        }

        // Layout precedence: AI style wins over pad, then EU style, then Material You or overseas,
        // then sVos3, else the default; only the AI and pad layouts get content padding, and only
        // the default layout writes the brand name into explain_tv.
        isPadLayout = VPadLayoutUtils.isPadLayout(this);
        if (RomVersion.isAiStyle()) {
            setContentView(2131492970);
            updateContentPadding();
        } else if (isPadLayout) {
            setContentView(2131492967);
            updateContentPadding();
        } else if (RomVersion.isEuStyle()) {
            setContentView(2131492969);
        } else if (MaterialYouUtil.isMaterialYouActive() || RomVersion.sOversea) {
            setContentView(2131492968);
        } else if (RomVersion.sVos3) {
            setContentView(2131492966);
        } else {
            setContentView(2131492963);
            TextView explainTv = findViewById(R.id.explain_tv);
            explainTv.setText(AppNameHelper.getBrandName());
        }
        // initViews must come first: the fallback, handleIntent and initWindowStyle all use the
        // views and flags it sets up.
        initViews();
        scheduleLocalDataFallback();

        // The boot-guide config request is sent only when a network is available; without one the
        // screen relies on the preload data and the local fallback.
        if (NetUtils.isNetworkAvailable()) {
            ConfigRequestManager.requestAllConfig(ApiUrls.BOOT_GUIDE_CONFIG, null);
        }

        // Page entry is recorded before data loading starts, so the onPageLoaded call in
        // refreshLoadData always follows enterPage.
        PageVisitManager.getInstance().enterPage(this);
        model.loadPreloadData();

        // Runs after initViews because a notification launch relabels the skip button or text that
        // initViews found.
        handleIntent(getIntent());
        initWindowStyle();
    }

    private void initViews() {
        TextView explainTv = findViewById(R.id.boot_guide_explain_tv);
        // The explanation text gets a brand string only when the app carries FLAG_SYSTEM; the
        // brand is picked from the DeviceInfo checks, with the last string as default.
        if (explainTv != null && (getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            String brand = DeviceInfo.isIqoo() ? "iQOO" : DeviceInfo.isJovi() ? "JOVI" : "vivo";
            explainTv.setText(getString(2131689665, brand));
        }
        mLoadingLayout = findViewById(R.id.loading_area);
        // The loading area stays visible until refreshLoadData or the local fallback hides it.
        setLoadingVisibility(View.VISIBLE);
        mRecyclerView = findViewById(R.id.recommend_list);
        // Pad branch: button-style skip and option controls with a circular progress indicator
        // sized in dp, and a rounded background drawn behind the list.
        if (isPadLayout) {
            mSkipButton = findViewById(R.id.cancel_bt);
            mOptionButton = findViewById(R.id.option_bt);
            mProgressBar = findViewById(R.id.circle_progressbar);
            mProgressBar.setIndicatorSize(VPixelUtils.dp2Px(33.0F));
            mProgressBar.setTrackThickness(VPixelUtils.dp2Px(3.0F));
            mOptionButton.setOnClickListener(this);
            mOptionButton.setFollowSystemColor(false);
            mSkipButton.setFollowSystemColor(false);
            mSkipButton.setOnClickListener(this);
            mOptionButton.setFollowSystemColor(false);
            mSkipButton.setFollowSystemColor(false);
            // 设置背景圆角
            ViewExtensionsKt.setBackgroundWithCorners(mRecyclerView, ScreenUtils.dpToPx(this, 12.0F),
                    ResourceUtil.getColorById(2131099865),
                    ResourceUtil.getColorById(2131099834),
                    ResourceUtil.getDimenPixelOffset(2131165460));
        } else {
            // Phone branch: text-style skip and option controls; the option background is
            // overridden by theme, and other devices keep the layout's own background.
            mOptionView = findViewById(R.id.option);
            mSkipView = findViewById(R.id.cancel);
            mLoadingPb = findViewById(R.id.loading_pb);
            mSkipView.setOnClickListener(this);
            mOptionView.setOnClickListener(this);
            if (MaterialYouUtil.isMaterialYouActive()) {
                mOptionView.setBackgroundResource(2131231923);
            } else if (RomVersion.sOversea) {
                mOptionView.setBackgroundResource(2131231905);
            } else if (DeviceInfo.isIqoo()) {
                mOptionView.setBackgroundResource(2131231887);
            }
        }
        mTopIcon = findViewById(R.id.top_icon);

        // AI style loads the icon without a circle, other phone layouts draw it as a circle with
        // stroke, and pad layouts outside AI style never load it.
        if (RomVersion.isAiStyle()) {
            loadIconAsync(false);
        } else if (!isPadLayout) {
            loadIconAsync(true);
        }

        TextView desc = findViewById(R.id.create_desc);
        updateHintVisibility(desc);

        View descExtra = findViewById(R.id.desc_extra_content);
        if (descExtra != null) {
            descExtra.setOnClickListener(this);
        }
        mCountView = findViewById(R.id.check_count);

        // List style shows one app per row; every other style uses a three-column grid.
        if (RomVersion.isListStyle()) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL,
                    false));
        } else {
            mRecyclerView.setLayoutManager(new SafeGridLayoutManager(this, 3));
        }

        // The adapter starts empty; updateRecommendApps fills it with the record list once data is
        // accepted.
        mRootRvAdapter = new RootRVAdapter(null);
        mRootRvAdapter.setDefaultItemViewType(33);

        mRecyclerView.setAdapter(mRootRvAdapter);
        // Exposure tracking is registered on the list and this activity is the report listener, so
        // scrolling calls onOffsetChanged with the visible range.
        mRecyclerView.registerExposure();
        mRecyclerView.setDataReportListerner(this);
        TextView textView = findViewById(R.id.e_password_info);
        initTipView(textView);

        mCheckChoice = findViewById(R.id.check_create);
        mCheckChoice.setChecked(true);
        // Unticking the agreement flips mIsCheckedChoice and refreshCheckState disables or greys
        // the option control; ticking it again restores the enabled styling.
        mCheckChoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCheckChoice.setChecked(isChecked);
                mIsCheckedChoice = isChecked;
                refreshCheckState();
            }
        });

        mCheckDefaultStore = findViewById(R.id.check_as_default_store);
        mCheckDefaultStore.setChecked(true);
        // Only the flag changes here; the setting is applied later, in onClick, when the option
        // control is pressed.
        mCheckDefaultStore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheckedDefaultStore = isChecked;
                mCheckDefaultStore.setChecked(isChecked);
            }
        });
        // The default-store checkbox and its tip are shown or hidden together, and onClick applies
        // the default-store setting only while the checkbox is visible.
        boolean defaultSwitchEnable =
                StoreSetDefaultUtils.shouldShowDefaultSwitch(0);
        mCheckDefaultStore.setVisibility(defaultSwitchEnable ? View.VISIBLE : View.GONE);
        TextView textViewSetDefault = findViewById(R.id.set_as_default_store_tip);
        textViewSetDefault.setVisibility(defaultSwitchEnable ? View.VISIBLE : View.GONE);
        textViewSetDefault.setText(
                getResources().getString(2131690453, AppNameHelper.getBrandName()));

        // Some layouts have no select-all box or row, so updateSelectAllBox and the click wiring
        // both tolerate null.
        mCheckAll = findViewById(R.id.check_all);
        View clInstallAllApp = findViewById(R.id.cl_install_all_app);
        if (clInstallAllApp != null) {
            clInstallAllApp.setOnClickListener(this);
        }
        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);
        // Applies the initial ticked state to the option control and labels before any data
        // arrives, when the checked count is still 0.
        refreshCheckState();
    }

    private boolean isNoticeSource() {
        // mSourceType is filled by handleIntent at the end of onCreate, before either data path
        // can reach refreshLoadData.
        return mSourceType == 2;
    }

    /**
     * Builds the agreement text from three click-span listeners, passed in this order to
     * LinkSpanHelper.setAgreementText.
     */
    private void initTipView(TextView tipView) {
        List<UrlClickSpan.UrlSpanListener> listeners = new ArrayList<>();

        ClickableTextSpans clickableTextSpans = new ClickableTextSpans(this);
        listeners.add(clickableTextSpans.createPlainSpan());
        listeners.add(clickableTextSpans.getLink());
        listeners.add(clickableTextSpans.createLinkSpan(false, false));
        LinkSpanHelper.setAgreementText(this,tipView,listeners,5);
    }

    /**
     * Returns a new list of the apps whose package is not yet in exposedApps, leaving the input
     * untouched; for [a, b, c] with b already scrolled into view the result is [a, c].
     */
    public List<BaseAppInfo> filterNewApps(List<BaseAppInfo> appList) {
        List<BaseAppInfo> filtered = new ArrayList<>();
        for (BaseAppInfo app : appList) {
            if (!exposedApps.containsKey(app.getAppPkgName())) {
                filtered.add(app);
            }
        }
        return filtered;
    }

    @Override
    public void onClick(View v) {
        // Taps that come too fast after the previous one are dropped before any branch runs.
        if (ScreenUtils.isFastClick()){
            // 防误触
            return;
        }
        switch (v.getId()) {
            // Leaves with code 21, the same result as the back key.
            case R.id.desc_extra_content:
                finishWithResult(21);
                break;
            case R.id.cl_install_all_app:
                toggleSelectAll();
                break;
            case R.id.cancel:
            case R.id.cancel_bt:
                // finish() does not stop this method, so the skip click is still reported after
                // the result is set.
                finishWithResult(23);
                DataAnalyticsReporter.reportClickEvent("051|004|01|010", false);
                break;
            case R.id.option:
            case R.id.option_bt:
                // The whole option path needs the agreement ticked; dealAgreeBefore runs first,
                // before the default-store and download steps.
                if (mIsCheckedChoice) {
                    PrivacyUtils.dealAgreeBefore();
                    // The preferred-handler change and the saved switch happen only when the
                    // checkbox is both visible and ticked.
                    if (mCheckDefaultStore.getVisibility() == View.VISIBLE && isCheckedDefaultStore) {
                        PackagePreferredUtils.setAllThreeDeepLinkPreferredAreVAppStore();
                        StoreSetDefaultUtils.setSelectedSwitch(true);
                    }
                    if (hasCheckedApp()) {
                        downloadAll();
                    } else {
                        DataAnalyticsReporter.reportEvent("051|003|03|010",
                                false, buildReportMap(null, 0));
                        reportDownloadClick(null);
                        finishWithResult(22);
                    }
                    // Reported whether or not any app was ticked.
                    DataAnalyticsReporter.reportDownloadSource("1");
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void initWindowStyle() {
        // Pad layouts get uniform bars in a fixed color; all other layouts get white bars.
        if (isPadLayout) {
            WindowUtil.applyUniformBars(this,
                    ResourceUtil.getColorById(2131099916));
        } else {
            WindowUtil.applyWhiteBars(this);
        }
    }

    /**
     * True as soon as one non-null record is ticked; no entity, no records or a null list give
     * false.
     */
    private boolean hasCheckedApp() {
        if (mBootRecommendEntity != null && mBootRecommendEntity.hasRecord()) {
            List<BaseAppInfo> recordList = mBootRecommendEntity.getRecordList();
            if (recordList == null) {
                return false;
            }
            for (BaseAppInfo item : recordList) {
                if (item != null && item.isPackageChecked()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Null entries are skipped, so [ticked, null, ticked] counts as all ticked; with no entity or
     * no records it returns false, which makes toggleSelectAll tick everything.
     */
    private boolean isAllChecked() {
        if (mBootRecommendEntity != null && mBootRecommendEntity.hasRecord()) {
            List<BaseAppInfo> recordList = mBootRecommendEntity.getRecordList();
            if (recordList == null) {
                return false;
            }
            for (BaseAppInfo item : recordList) {
                if (item != null && !item.isPackageChecked()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Background for the enabled phone option control, chosen by theme; refreshCheckState uses it
     * when the agreement is ticked.
     */
    private int getSelectedButtonBg() {
        int bg;
        if (MaterialYouUtil.isMaterialYouActive()) {
            bg = 2131231923;
        } else if (RomVersion.sOversea) {
            bg = 2131231905;
        } else {
            bg = 2131231921;
        }
        return bg;
    }

    /**
     * Background for the greyed phone option control when the agreement is unticked.
     */
    private int getUncheckedButtonBg() {
        int bg;
        if (RomVersion.sOversea) {
            bg = 2131231950;
        } else {
            bg = 2131231918;
        }
        return bg;
    }

    @Override
    public void onBackPressed() {
        // Back leaves with code 21 rather than the default result.
        finishWithResult(21);
    }

    /**
     * Runs on the main thread for EventBus posts and is also called directly with null from
     * toggleSelectAll; the event itself is never read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckStatusChangedEvent(SelectionChangedEvent event) {
        if (hasCheckedApp() || mIsCheckedChoice) {
            // Enabled styling is reapplied only while the agreement is ticked; if apps are ticked
            // but the agreement is not, the greyed styling from refreshCheckState stays.
            if (mIsCheckedChoice) {
                if (isPadLayout) {
                    mOptionButton.setTextColor(getResources().getColor(2131100078));
                } else {
                    if (MaterialYouUtil.isMaterialYouActive()) {
                        mOptionView.setBackgroundResource(2131231923);
                    } else if (RomVersion.sOversea) {
                        mOptionView.setBackgroundResource(2131231905);
                    } else {
                        mOptionView.setBackgroundResource(2131231921);
                    }
                    mOptionView.setTextColor(getResources().getColor(2131100078));
                }
            }
        } else {
            if (isPadLayout) {
                mOptionButton.setEnabled(false);
            } else {
                mOptionView.setBackgroundResource(2131231918);
                mOptionView.setTextColor(getResources().getColor(2131100079));
            }
        }
        updateButtonText();
        updateSelectAllBox();
        updateCountText();
    }

    /**
     * Public entry for showing data; the local fallback calls it with type 1 after 2 s. Only the
     * first valid BootRecommendEntity is shown, and every later call is ignored.
     */
    public void refreshLoadData(final Object data, int dataType) {

        AppLog.debugValues(TAG, "refreshLoadData dataType:", dataType, ",mShowData:", mShowData, data);
        if (mShowData) {
            AppLog.debug(TAG, "had show, return");
            return;
        }
        mDataType = dataType;
        // The fallback hands over a ListArrange, which is shown only if it is also a
        // BootRecommendEntity; rejected data leaves mShowData false, so the fallback can still
        // close the screen.
        if (isFinishing() || isDestroyed() || !(data instanceof BootRecommendEntity)) {
            AppLog.warn(TAG, "refreshLoadData: null");
            return;
        }
        mShowData = true;
        mBootRecommendEntity = (BootRecommendEntity) data;
        // A notification launch with two or fewer apps opens LaunchActivity instead and finishes
        // without setting a result; mShowData is already true, so the fallback will not act.
        if (isNoticeSource() && mBootRecommendEntity.getRecordList().size() <= 2) {
            Intent intent = new Intent(AppBootGuideActivity.this, LaunchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        updateRecommendApps();
        setLoadingVisibility(View.GONE);
        PageVisitRecord pageRecord = getPageVisitRecord();
        pageRecord.setHasPageLoadFinished(true);
        // Timing starts only if the activity is already started; otherwise onStart sets the start
        // time, because the load-finished flag is now true.
        if (this.isStarted()) {
            pageRecord.setStartTime(System.currentTimeMillis());
            pageRecord.setCurrentShowing(true);
            pageRecord.setStartElapsedTime(SystemClock.elapsedRealtime());
        }
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.put("data_type",String.valueOf(mDataType));
        getPageVisitRecord().addExtraParams(map);
        PageVisitManager.getInstance().onPageLoaded(this);
    }

    /**
     * After 2000 ms: local records present means they are shown with dataType 1, which does
     * nothing if other data was already shown; no records and nothing shown closes the screen with
     * code 23.
     */
    private void scheduleLocalDataFallback() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ListArrange entity = model.getRecommendEntity();
                if (!GeneralUtils.isEmptyList(entity.getRecordList())) {
                    AppLog.debug(TAG, "after 2 seconds，show local data");
                    setLoadingVisibility(View.GONE);
                    refreshLoadData(entity, 1);
                } else if (!mShowData) {
                    finishWithResult(23);
                }
            }
        }, 2000);
    }

    /**
     * Counts ticked non-null records; 0 without an entity or records.
     */
    private int getCheckedCount() {
        int checkCount = 0;
        if (mBootRecommendEntity != null && mBootRecommendEntity.hasRecord()) {
            List<BaseAppInfo> list = mBootRecommendEntity.getRecordList();
            for (BaseAppInfo baseBaseAppInfo : list) {
                if (baseBaseAppInfo != null && baseBaseAppInfo.isPackageChecked()) {
                    checkCount++;
                }
            }
        }
        return checkCount;
    }

    /**
     * Returns the list size, null entries included, so the total in updateCountText can exceed the
     * number of visible apps.
     */
    private int getRecordCount() {
        if (mBootRecommendEntity != null && mBootRecommendEntity.hasRecord()) {
            List<BaseAppInfo> list = mBootRecommendEntity.getRecordList();
            if (GeneralUtils.isEmptyList(list)) {
                return 0;
            }
            return list.size();
        }
        return 0;
    }

    /**
     * Common report fields: applist may be null, as in the no-app option click. dataType 2 is
     * reported as 0 in the nt field while data_type keeps the raw value, so type 2 gives nt "0"
     * and data_type "2", and type -1 gives "-1" in both.
     */
    private DataAnalyticsMap buildReportMap(String appListJson, int appNum) {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putKeyValue("applist", appListJson);
        if (mBootRecommendEntity != null) {
            map.putKeyValue("alg_message", mBootRecommendEntity.getAlgMessage());
            map.putKeyValue("ai_request_id", mBootRecommendEntity.getRequestId());
        }
        int reportDataType = mDataType == 2 ? 0 : mDataType;
        map.putDataNt(String.valueOf(reportDataType));
        // 加字段区分：数据来源
        map.put("data_type", String.valueOf(mDataType));
        map.putKeyValue("app_num", String.valueOf(appNum));
        return map;
    }

    /**
     * All ticked unticks every app; anything else ticks every app, so 3 of 5 ticked becomes 5 of 5
     * and 5 of 5 becomes 0. Afterwards it refreshes the controls and rebinds every row.
     */
    private void toggleSelectAll() {
        boolean expected = isAllChecked();
        AppLog.debugValues(TAG, "clickSelectAll isCheckAll", expected);
        List<BaseAppInfo> mList = mBootRecommendEntity == null ? null : mBootRecommendEntity.getRecordList();
        if (GeneralUtils.isEmptyList(mList)) {
            AppLog.debug(TAG, "clickSelectAll mBootRecommendEntity has no data");
            return;
        }
        for (BaseAppInfo item : mList) {
            if (item == null) {
                continue;
            }
            item.setPackageChecked(!expected);
        }
        onCheckStatusChangedEvent(null);
        mRootRvAdapter.notifyItemRangeChanged(0, mRootRvAdapter.getItemCount());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfirm() {
        finishWithResult(22);
    }

    @Override
    public void onCancel() {
        startDownloadApk();
    }

    /**
     * An empty or missing list closes with code 22; otherwise downloadPackages handles the
     * download and the delayed finish.
     */
    private void startDownloadApk() {
        if (mCheckedApps != null && mCheckedApps.size() > 0) {
            AppLog.debug(TAG, "startDownloadApk: downloadPackages");
            downloadPackages();
        } else {
            AppLog.debug(TAG, "startDownloadApk: mCheckedApps 0");
            finishWithResult(22);
        }
    }

    /**
     * Walks the records by index up to recordNum(), collects the ticked non-null apps and sums
     * their sizes; two ticked apps of 30 MB and 20 MB pass 50 MB on to the traffic check.
     */
    private void downloadAll() {
        if (mBootRecommendEntity == null || !mBootRecommendEntity.hasRecord()) {
            AppLog.warn(TAG, "downloadAll:download app list size 0");
            return;
        }
        int totalSize = mBootRecommendEntity.recordNum();
        List<BaseAppInfo> checkedList = new ArrayList<>();
        long totalSizeByte = 0;
        for (int pos = 0; pos < totalSize; pos++) {
            BaseAppInfo appInfo = mBootRecommendEntity.getRecordList()
                    .get(pos);
            if (appInfo == null || !appInfo.isPackageChecked()) {
                continue;
            }
            checkedList.add(appInfo);
            totalSizeByte += DownloadHelpers.getTotalSize(appInfo);
        }
        startDownloadTask(checkedList, totalSizeByte);
    }


    private void startDownloadTask(List<BaseAppInfo> appInfoList, long sizeByte) {
        AppLog.debug(TAG, "download info list:" + appInfoList.size());
        // The list is stored before any dialog is shown so onCancel and onConfirm can act on it.
        mCheckedApps = appInfoList;
        // Only mobile data can raise the traffic dialog; other connections start the download
        // directly.
        if (NetUtils.isMobileConnected(getApplicationContext())) {
            // 检测当前使用的是不是流量上网
            //经判断使用的是移动网络
            boolean isNeedTrafficWarning =
                    MobileTrafficHelper.checkTrafficInternal(this, null, sizeByte, null,
                            null);
            if (isNeedTrafficWarning) {
                //如果判断需要流量提醒,那么就弹窗外面流量提醒弹窗
                NecessaryDownloadDialog necessaryDownloadDialog = new NecessaryDownloadDialog(
                        this, mCheckedApps, sizeByte);
                necessaryDownloadDialog.setOnDialogActionListener(this);
                DialogUtil.showCenterDialog(necessaryDownloadDialog);
            } else {
                //如果不用流量提醒那么就直接展示弹窗外面的下载流程
                startDownloadApk();
            }
        } else {
            startDownloadApk();
        }
        // The download report is sent here right away, before the user answers any traffic dialog
        // and whatever they choose.
        if (!GeneralUtils.isEmptyList(mCheckedApps)) {
            reportDownloadAll(mCheckedApps);
        }
    }

    /**
     * Builds one applist: the given apps as type "1", then every app in exposedApps as type "0".
     * app_num is their sum, so 2 new apps and 3 scrolled apps give 5; a null list reports only the
     * scrolled apps.
     */
    private void reportExposure(List<BaseAppInfo> appInfoList) {
        JSONArray jsonArray = new JSONArray();

        if (!GeneralUtils.isEmptyList(appInfoList)) {
            for (BaseAppInfo info : appInfoList) {
                appendExposeInfo(jsonArray, info, "1");
            }
        }
        for (BaseAppInfo info : exposedApps.values()) {
            appendExposeInfo(jsonArray, info, "0");
        }
        String jsonStr = jsonArray.toString();
        int exposeSize = (GeneralUtils.isEmptyList(appInfoList) ? 0 : appInfoList.size()) + exposedApps.size();
        DataAnalyticsMap map = buildReportMap(jsonStr, exposeSize);
        DataAnalyticsReporter.reportEvent("051|002|02|010", false, map);
    }

    /**
     * Adds one app's JSON with a cpdbus object built for usage "05" and the expose type; on any
     * exception the app is logged and left out of the array.
     */
    private void appendExposeInfo(JSONArray jsonArray, BaseAppInfo info, String type) {
        try {
            JSONObject obj = buildAppJson(info);
            Map<String, String> eventMap = SspReportUtils.buildCpdEventMap("05");
            obj.put("cpdbus", new JSONObject(eventMap));

            obj.put("expose_type", type);
            jsonArray.put(obj);
        } catch (Exception ex) {
            AppLog.error(TAG, "appendExposeInfo :" + ex);
        }
    }

    /**
     * Each app's SSP info is added before the try, so an app whose JSON fails is still in the SSP
     * batch but missing from applist. The order is exposure and click reports, then the download
     * event, then the SSP batch with index 1.
     */
    private void reportDownloadAll(List<BaseAppInfo> appInfoList) {
        List<SSPInfo> sspInfoList = new ArrayList<>();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < appInfoList.size(); i++) {
            BaseAppInfo appInfo = appInfoList.get(i);
            sspInfoList.add(appInfo.getSSPInfo());
            try {
                String dlusage = "07";
                JSONObject obj = buildAppJson(appInfo);
                Map<String, String> eventMap = SspReportUtils.buildCpdEventMap(dlusage);
                obj.put("pkg_size", String.valueOf(appInfo.getTotalSizeByApk()));
                String idData = ParseDataHelper.readCache(AppStoreApplication.getInstance(),
                        appInfo.getAppPkgName(), appInfo.getAppId());
                obj.put("dl_id", idData);
                obj.put("cpdbus", eventMap);
                jsonArray.put(obj);
            } catch (Exception ex) {
                AppLog.error(TAG, "reportDownloadAllClickData :" + ex);
            }
        }
        String appListStr = jsonArray.toString();
        reportAndRecordDownload(appInfoList);
        DataAnalyticsMap map = buildReportMap(appListStr, appInfoList.size());
        DataAnalyticsReporter.reportEvent("051|003|03|010", false, map);
        // boot recommend
        SspReportUtils.reportExposeBatchWithIndex(this, sspInfoList, 1);
    }

    /**
     * Reports one batch of exposures; with type "0" the apps are also stored in exposedApps, while
     * type "1" leaves the map unchanged. Empty or null input sends nothing.
     */
    private void reportExposeInfo(List<BaseAppInfo> appInfoList, String exposeType) {
        if (GeneralUtils.isEmptyList(appInfoList)) {
            return;
        }
        List<SSPInfo> sspInfoList = new ArrayList<>();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < appInfoList.size(); i++) {
            BaseAppInfo appInfo = appInfoList.get(i);
            appendExposeInfo(jsonArray, appInfo, exposeType);
            if ("0".equals(exposeType)) {
                exposedApps.put(appInfo.getAppPkgName(), appInfo);
            }
            sspInfoList.add(appInfo.getSSPInfo());
        }
        String appListStr = jsonArray.toString();
        DataAnalyticsMap map = buildReportMap(appListStr, appInfoList.size());
        DataAnalyticsReporter.reportEvent("051|002|02|010", false, map);
        // boot recommend
        SspReportUtils.reportExposeBatch(this, sspInfoList);
    }

    /**
     * Builds the per-app report fields, with position as set by updatePositions (1-based). It also
     * stores the client track info on the app as a side effect; an exception is logged and the
     * partly filled object is returned.
     */
    private JSONObject buildAppJson(BaseAppInfo appInfo) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", String.valueOf(appInfo.getAppId()));
            obj.put("package", appInfo.getAppPkgName());
            obj.put("extensionParam", appInfo.getSSPInfo().getExtensionParam());
            obj.put("ai_mapContext", appInfo.getAlgBuried());
            obj.put("position", String.valueOf(appInfo.getPosition()));
            obj.put("trackParam", appInfo.getTrackParam());
            String trackInfo = AnalyticsReporter.getInstance().buildPageJson("1",
                    0, "051", null,
                    String.valueOf(appInfo.getPosition()), appInfo.getClientReqId());
            appInfo.setClientTrackInfo(trackInfo);
            obj.put("client_track_info", trackInfo);
        } catch (Exception e) {
            AppLog.logException(TAG, "Exception::", e);
        }
        return obj;
    }

    /**
     * Apps not yet scrolled into view are reported as type "1" exposures. For ticked [a, b, c]
     * where a was scrolled into view, [b, c] go out as "1", SSP exposure excludes every
     * exposedApps key, and the click report then lists b and c plus all scrolled apps.
     */
    private void reportAndRecordDownload(List<BaseAppInfo> appInfoList) {
        List<BaseAppInfo> appList = filterNewApps(appInfoList);
        reportExposeInfo(appList, "1");

        SspReportUtils.reportExposeExcludingApps(this, appInfoList, exposedApps.keySet());

        reportDownloadClick(appList);
    }

    /**
     * Sends the click event with data_type, then the combined exposure list through
     * reportExposure.
     */
    private void reportDownloadClick(List<BaseAppInfo> appList) {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        // 加字段区分：数据来源
        map.put("data_type", String.valueOf(mDataType));
        DataAnalyticsReporter.reportEvent("051|001|28|010", false, map);
        reportExposure(appList);
    }

    /**
     * A null list does nothing. Otherwise a data type other than 0 or 2 with more apps than the
     * maximum concurrent downloads goes through NecessaryDownloadOrderModel; for example type 1, a
     * maximum of 3 and 5 apps. All other cases call downloadBatch with the apps sorted by download
     * order.
     */
    private void downloadPackages() {
        if (mCheckedApps != null) {
            AppLog.debugValues(TAG, "downloadPackages mDataType", mDataType, "mCheckedApps", mCheckedApps.size());
            int maxDownloadCount = DownloadManager.getInstance().getMaxDownloadCount();
            if (mDataType != 0 && mDataType != 2
                    && mCheckedApps.size() > maxDownloadCount) {
                new NecessaryDownloadOrderModel(mCheckedApps, false).start();
            } else  {
                DownloadCenterBase.getInstance().downloadBatch(
                        DownloadHelpers.sortByDownloadOrder(mCheckedApps),
                        8, true);

            }
            MainHandlerUtils.showToast(
                    AppNameHelper.replaceBrandName(getString(2131689679)));
            // The screen closes with code 22 two seconds after the toast; onDestroy cancels this
            // if the activity is destroyed first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishWithResult(22);
                }
            }, 2000);
        }
    }

    /**
     * Loads the header icon on a pool thread: for AI style it tries the theme icon first, then the
     * app's own icon, then a bundled drawable. The result is turned into a bitmap, optionally made
     * circular, and set on the main thread.
     */
    private void loadIconAsync(boolean applyCircle) {
        if (mTopIcon == null) {
            return;
        }
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                Context ctx = AppStoreApplication.getAppContext();
                Drawable drawable = null;
                Bitmap bitmap = null;
                if (RomVersion.isAiStyle()) {
                    bitmap = VivoReflectUtils.getVivoThemeIcon(AppBootGuideActivity.this, false);
                    if(bitmap != null){
                        drawable = new BitmapDrawable(bitmap);
                    }
                }
                if(drawable == null) {
                    AppIconUtils appIconUtils = new AppIconUtils();
                    drawable = appIconUtils.getSelfIcon();
                }
                if (drawable == null) {
                    drawable = ctx.getDrawable(2131231337);
                }
                bitmap = ImageUtil.drawableToBitmap(drawable);
                if (applyCircle) {
                    bitmap = ImageUtil.createCircleIconWithStroke(ctx, bitmap);
                }
                Bitmap out = bitmap;
                MainHandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (out != null) {
                            mTopIcon.setImageBitmap(out);
                        } else {
                            // If no bitmap was produced, the bundled drawable is set directly.
                            mTopIcon.setImageResource(2131231337);
                        }
                    }
                });
            }
        });
    }

    private void finishWithResult(int resultCode) {
        // The result is set before finish() so the caller receives this code.
        setResult(resultCode);
        finish();
    }

    /**
     * Does nothing before mLoadingLayout is found; pad layouts toggle the circular bar, others the
     * rotation view.
     */
    private void setLoadingVisibility(int visibility) {
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(visibility);
            if (isPadLayout && mProgressBar != null) {
                mProgressBar.setVisibility(visibility);
            } else if (mLoadingPb != null) {
                mLoadingPb.setVisibility(visibility);
            }
        }
    }

    /**
     * Decided once at init: the hint shows on Wi-Fi; otherwise list style collapses it with GONE
     * and grid styles keep its space with INVISIBLE.
     */
    private void updateHintVisibility(TextView desc) {
        if (desc == null) {
            return;
        }
        if (NetUtils.isWifi(getApplicationContext())) {
            desc.setVisibility(View.VISIBLE);
            desc.setText(2131689520);
        } else {
            desc.setVisibility(RomVersion.isListStyle() ? View.GONE : View.INVISIBLE);
        }
    }

    private void updateRecommendApps() {
        if (mRootRvAdapter != null && mBootRecommendEntity != null) {
            AppLog.debugValues(TAG, "updateRecommendApps size:", mBootRecommendEntity.getRecordList().size());
            // The size-and-security label flag is handed to the adapter before setData so the rows
            // bind with it.
            mRootRvAdapter.getInterceptPierceData().addExternalParam("INTERCEPT_KEY_SHOW_SEC_SIZE_LABEL",
                    mBootRecommendEntity.getShowSizeAndSecurityLable());
            mRootRvAdapter.setData(mBootRecommendEntity.getRecordList());
        }
        updateButtonText();
        updateSelectAllBox();
        updateCountText();
        // Positions are assigned after the data is set, then every control is brought in line with
        // the new list.
        updatePositions();
        refreshCheckState();
    }

    /**
     * Only pad layouts are padded: a foldable split screen gets side padding from a dimension, any
     * other state gets zero. It is rerun on each configuration change.
     */
    private void updateContentPadding() {
        if(!isPadLayout){
            return;
        }
        View content = findViewById(R.id.boot_guide_pad_content);
        if (content == null) {
            return;
        }

        if (DeviceUtils2.isFoldableSplit(this)) {
            int padding = ResourceUtil.getDimenPixelOffsetWithContext(this, 2131165836);
            content.setPaddingRelative(padding, 0, padding, 0);
        } else {
            content.setPaddingRelative(0, 0, 0, 0);
        }
    }

    /**
     * Positions are index plus one, and null entries still use up an index: [a, null, b] gives a 1
     * and b 3.
     */
    private void updatePositions() {
        if (mBootRecommendEntity == null || !mBootRecommendEntity.hasRecord()) {
            return;
        }
        List<BaseAppInfo> list = mBootRecommendEntity.getRecordList();
        for (int t = 0; t < list.size(); t++) {
            BaseAppInfo info = list.get(t);
            if (info == null) {
                continue;
            }
            info.setPosition(t + 1);
        }
    }

    /**
     * Shows ticked and total counts, for example 2 and 6; layouts without the count view are
     * skipped.
     */
    private void updateCountText() {
        if (mCountView == null) {
            return;
        }
        int checkedCount = getCheckedCount();
        int totalCount = getRecordCount();
        mCountView.setText(getString(2131689662, checkedCount, totalCount));
    }

    private void updateButtonText() {
        int checkedCount = getCheckedCount();
        // Options-only means no app is ticked but the agreement or the default-store box is; it
        // selects the label used when nothing will be downloaded.
        boolean optionsOnly = (mIsCheckedChoice || isCheckedDefaultStore) && checkedCount == 0;
        // List style switches between two fixed labels and returns; grid style shows the ticked
        // count when there is one, for example "3".
        if (RomVersion.isListStyle()) {
            if (isPadLayout) {
                mOptionButton.setText(optionsOnly ? getString(2131689519) : getString(2131689664));
            } else {
                mOptionView.setText(optionsOnly ? 2131689519 : 2131689664);
            }
            return;
        }
        if (checkedCount != 0) {
            mOptionView.setText(getString(2131689661, String.valueOf(checkedCount)));
        } else {
            mOptionView.setText(optionsOnly ? 2131689519 : 2131689660);
        }
    }

    /**
     * The option control's enabled look follows only the agreement box. The checkboxes are then
     * re-synced with the flags and the label is refreshed.
     */
    private void refreshCheckState() {
        if (isPadLayout) {
            mOptionButton.setEnabled(mIsCheckedChoice);
        } else {
            int optionBg = mIsCheckedChoice ? (getSelectedButtonBg()) : getUncheckedButtonBg();
            mOptionView.setBackgroundResource(optionBg);
            int textColor = mIsCheckedChoice ? (getResources().getColor(2131100078))
                    : getResources().getColor(2131100079);
            mOptionView.setTextColor(textColor);
        }

        mCheckChoice.setChecked(mIsCheckedChoice);
        mCheckDefaultStore.setChecked(isCheckedDefaultStore);
        updateButtonText();
    }

    /**
     * Mirrors isAllChecked, so an empty or missing list shows the box unticked.
     */
    private void updateSelectAllBox() {
        if (mCheckAll == null) {
            return;
        }
        boolean allChecked = isAllChecked();
        mCheckAll.setChecked(allChecked);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Exposure tracking is reset and the EventBus subscription is removed before the pending
        // handler callbacks are dropped and the model is released.
        if (mRecyclerView != null) {
            mRecyclerView.resetExposure();
        }
        EventBus.getDefault().unregister(this);

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (model != null) {
            model.release();
        }
        setLoadingVisibility(View.GONE);
    }

    /**
     * Only notice type 2 goes on: the skip label changes, and the notify id is set for later
     * analytics before the notice start and notice exposure reports for page "051".
     */
    private void handleIntent(Intent intent) {
        int noticeType = NotifyUtils.getNoticeType(intent);
        mSourceType = noticeType;
        if (noticeType != 2) {
            return;
        }
        if (isPadLayout && mSkipButton != null) {
            mSkipButton.setText(getString(2131689709));
        } else if (mSkipView != null) {
            mSkipView.setText(2131689709);
        }
        int notifyId = NotifyUtils.getNotifyId(intent);
        AnalyticsReporter.setNotifyId(notifyId);
        AppStoreStartReporter.reportNotice("051", noticeType, notifyId);
        NotifyReporter.reportNoticeExposure(NotifyReportParam.obtain()
                .setNoticeType(noticeType)
                .setNotifyId(notifyId)
                .setNoticeStyle(NotifyUtils.getNoticeStyle(intent))
                .setToPage("051")
                .setNoticeTriggerScene(intent.getStringExtra("notice_trigger_scene"))
                .setNoticeClickArea(NotifyUtils.getNoticeClickArea(intent)));
    }

    @Override
    protected void onStart() {
        // A start time of 0 or less means it was never set; this covers data that loaded while the
        // activity was stopped, and it runs before super.onStart.
        if (getPageVisitRecord().isHasPageLoadFinished() && getPageVisitRecord().getStartTime() <= 0) {
            getPageVisitRecord().setStartTime(System.currentTimeMillis());
        }
        super.onStart();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pad padding depends on fold state, so it is recomputed on every configuration change.
        updateContentPadding();
    }

    /**
     * Reports the visible range as type "0" exposures while the list has not been seen to its end.
     * With 9 items, a range of 0..5 reports items 0 to 5 and sets lastPosition 5; a later range of
     * 3..8 reports 3 to 8 and sets it to 8, the last index, so nothing more is sent.
     */
    @Override
    public void onOffsetChanged(int firstVisiblePos, int lastVisibilePos) {
        if (mBootRecommendEntity == null) {
            return;
        }
        List<BaseAppInfo> items = mBootRecommendEntity.getRecordList();
        if (items == null) {
            return;
        }
        int itemSize = items.size();
        if (lastPosition != itemSize - 1 && itemSize > firstVisiblePos && itemSize > lastVisibilePos) {
            lastPosition = lastVisibilePos;
            // subList excludes its end index, hence the +1 to include the last visible item;
            // overlapping ranges report some apps again, but exposedApps keeps one entry per
            // package.
            List<BaseAppInfo> exposeList = items.subList(firstVisiblePos, lastVisibilePos + 1);
            reportExposeInfo(exposeList, "0");
        }
    }

    @Override
    public int getThemeFlags() {
        return 1;
    }
}
