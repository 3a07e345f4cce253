/*
 * Shows a home-screen folder of recommended apps or games as a six-page swipeable grid of 12 apps
 * per page (72 at most), with a two-icon update preview, a search bar with rotating hint words
 * and, when privacy consent is still pending, a consent panel with option switches that must be
 * confirmed before loading. onCreate builds the views and pages, then onStartupCheck either shows
 * the consent panel or goes straight to startLoading. startLoading creates a
 * DesktopFolderPresenter, which calls back bindFolderEntity with cached or network pages. Those
 * pages are merged into the shared mAppList, where mStartCacheIndex marks where cached entries
 * begin, and the merged list is handed to every page. Pulling past the last page restarts loading
 * from page one through the StretchPager callbacks. Update information from the update listener
 * and EventBus events drives refreshUpdateIcons, and subclasses supply refreshDesktopIcons and
 * refreshTypeBinding.
 */
package com.vivo.appstore.desktopfolder;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import app.analytics3.AnalyticsReporter;
import ixvira.IxviRaManager;
import app.brand.AppNameHelper;
import app.install.guide.SearchCarouselPresenter;
import app.net.request.ResultCallback;
import app.model2.RedPointUpdate;
import app.model2.TaggedValue;
import app.folder.FolderComponentManager;
import app.folder.WallpaperBlurManager;
import app.image.ImageLoader;
import app.image.ImageViewHelper;
import app.image.api.LoadCallback;
import app.net.request.NetworkChangeHelper;
import app.eventbus.Subscribe;
import app.pagevisit.PageVisitManager;
import app.prefs.AppSettingHelper;
import app.prefs.PrefsRegistry;
import app.prefs.SpChangeEvent;
import app.common.PrivacyChangeListener;
import appstore.contract.SearchCarouselCallback;
import app.common.PrivacyDialogManager;
import app.common.PrivacyUtils;
import app.reflect.LaunchTrace;
import app.analytics4.DataAnalyticsReporter;
import app.task.ThreadPools;
import app.ui.LinkSpanHelper;
import upgrade.SelfUpgradeHelper;

import com.torviria.widget.pageindicator.VPageIndicatorNumber;
import com.torviria.widget.selection.VCheckBox;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDownloadActivity;
import com.vivo.appstore.activity.AppUpdateActivity;
import com.vivo.appstore.activity.CountryBlockDialogActivity;
import com.vivo.appstore.activity.DownloadAllActivity;
import com.vivo.appstore.activity.MainTabActivity;
import com.vivo.appstore.adapter.BasePagerAdapter;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderAppHelper;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderHelper;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderPreloadHelper;
import com.vivo.appstore.desktopfolder.stretch.GuideAnimationHelper;
import com.vivo.appstore.desktopfolder.stretch.GuideAnimationView;
import com.vivo.appstore.desktopfolder.stretch.OverSliderView;
import com.vivo.appstore.desktopfolder.stretch.StretchPager;
import com.vivo.appstore.download.auto.AutoDownloadHelper;
import com.vivo.appstore.download.auto.AutoDownloadTriggerManager;
import com.vivo.appstore.image.framework.ImageOptions;
import com.vivo.appstore.manager.AgreementManager;
import com.vivo.appstore.manager.BindServiceManager;
import com.vivo.appstore.manager.CountryBlockHelper;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.manager.PersonalRecallManager;
import com.vivo.appstore.manager.SessionIdManager;
import com.vivo.appstore.manager.UpdateIconsLoadManager;
import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.DesktopFolderEntity;
import com.vivo.appstore.model.data.SearchCarouselWordEntity;
import com.vivo.appstore.model.jsondata.HotKeyInfo;
import com.vivo.appstore.notify.model.jsondata.RedPointUpdateAppListEntity;
import com.vivo.appstore.notify.model.jsondata.UpdateAppInfo;
import com.vivo.appstore.pageload.PageLoadInfo;
import com.vivo.appstore.pageload.PageLoadReportInfo;
import com.vivo.appstore.pageload.PageLoadReportManager;
import com.vivo.appstore.pageload.PageTraceReportManager;
import com.vivo.appstore.search.AppSearchActivity;
import com.vivo.appstore.search.SearchPreloadManager;
import com.vivo.appstore.selfupgrade.AppUpgradeManager;
import com.vivo.appstore.trigger.BaseTriggerType;
import com.vivo.appstore.trigger.UniformTriggerManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.AutoUpdateSwitchHelper;
import com.vivo.appstore.utils.ClickableTextSpans;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.CountryCodeUtil;
import com.vivo.appstore.utils.DeviceUtils;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.utils.IconAnimHelper;
import com.vivo.appstore.utils.IntentUtil;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.PackagePreferredUtils;
import com.vivo.appstore.utils.PersonalRecommendUtils;
import com.vivo.appstore.utils.RedDotManager;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.SearchUtils;
import com.vivo.appstore.utils.ShaUtil;
import com.vivo.appstore.utils.StoreSetDefaultUtils;
import com.vivo.appstore.utils.ToastUtils;
import com.vivo.appstore.utils.ToolbarIconHelper;
import com.vivo.appstore.utils.ViewExtensionsKt;
import com.vivo.appstore.view.CustomSnackBarView;
import com.vivo.appstore.view.Resettable;
import com.vivo.appstore.view.TextCarouselView;
import com.vivo.appstore.view.UrlClickSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DesktopFolderBaseActivity extends DownloadAllActivity implements DesktopFolderPageView,
        View.OnClickListener, Resettable, ResultCallback, PrivacyChangeListener,
        StretchPager.StretchListener, SearchCarouselCallback {
    /**
     * These constants serve two roles: they are indexes into the two-entry update preview list,
     * and they are the type values 1 and 2 passed to the red-dot and badge lookups. TWO_COLUMN
     * also caps the update preview at two icons.
     */
    private static final int IMAGEVIEW_INDEX_ZERO = 0;
    private static final int IMAGEVIEW_INDEX_ONE = 1;
    private static final int TWO_COLUMN = 2;
    private static final String TAG = "DesktopFolderBaseActivity";
    /**
     * Page index the presenter starts from. bindFolderEntity compares each incoming pageIndex with
     * it to tell the first page of a load from later ones. initViews sets it from the preload
     * helper, and a pull refresh sets it again from the presenter.
     */
    protected int mRequestStartIndex;
    /**
     * 1 selects app-folder behaviour and 2 selects game-folder behaviour, such as pref keys, badge
     * type and toasts. 0 makes getDocType return 3. For a non-subclass it is read from the intent
     * extra "type" in getPageTypeFromIntent.
     */
    protected int mShortcutType;
    /**
     * Latest update list received through onUpdateInfoLoaded. refreshUpdateIcons draws on it to
     * top the preview up to two apps when the local list is short.
     */
    protected RedPointUpdateAppListEntity mRedPointEntity;
    /**
     * Set to true when refreshUpdateIcons showed real app icons rather than the blurred default. A
     * click on the update entry reports it as icon_type 2 or 1.
     */
    private boolean mHasShownIcons;
    /**
     * Red-dot update total for this folder type, from refreshUpdateBadge. A value above zero, with
     * no privacy consent pending, sends the update entry click to the update list instead of a
     * main tab.
     */
    private int mFinalUpdateNum;
    /**
     * All apps shown across the six pages, in order, capped at 72 after each bind. startLoading
     * replaces it with a new empty list on every start.
     */
    private CopyOnWriteArrayList<BaseAppInfo> mAppList;
    /**
     * Index in mAppList where entries still taken from cache begin, or -1 when nothing cached
     * remains. For example, after 24 cached apps the index is 0; after the first 12 network apps
     * replace them it becomes 12; once it reaches 72 or the list end it goes back to -1.
     */
    private int mStartCacheIndex;
    /**
     * True when the last non-empty bind came from cache. onResult then still reloads on reconnect,
     * and filterShownApps dedupes the first network page against it.
     */
    private boolean mIsShowingCache;
    private DesktopFolderPresenter mDataLoader;
    /**
     * Load-report record shared across binds. startLoading stamps it with 2 and each
     * bindFolderEntity stamps it with 4 before it is reported.
     */
    private final PageLoadReportInfo mPageLoadInfo;
    /**
     * Package names of the apps in the update preview, passed to AppUpdateActivity when the update
     * entry opens it.
     */
    private final List<String> mTopUpdatePkgNames;
    protected TextCarouselView mCarouselView;
    protected String mPageTag;
    protected int mPageType;
    protected String mSourceId;
    protected String mSourceTag;
    private final GuideAnimationHelper mGuideHelper;
    /**
     * Guards reportPageVisit so it runs once per activity, on the first bind whether or not that
     * bind carries data.
     */
    private boolean mHasReportedStart;
    /**
     * Set by a pull refresh. Only a bind with code 502 consumes it, showing either a success toast
     * or an error toast once.
     */
    private boolean mIsRetrying;
    /**
     * True from a start or restart until the first bind is handled. While it is true, page
     * selection does not trigger preloading, and createPageTraceInfo treats the bind as the start
     * of a timed request.
     */
    private boolean mIsNewRequest;
    protected TextView mTitleView;
    protected View mSearchBar;
    private TextView mUpdateBadge;
    private RelativeLayout mLoadingContainer;
    private ScrollView mScrollContainer;
    private StretchPager mStretchPager;
    private final List<DesktopBasePage> mPageList;
    private RelativeLayout mContentContainer;
    private boolean mInitialized;
    private OverSliderView mOverSlider;
    /**
     * Size of the end margin that keeps the refresh entry parked off screen; a margin end of minus
     * this value hides it.
     */
    private int mRefreshMarginOffset;
    private LinearLayout mRefreshEntry;
    private ImageView mRefreshIcon;
    private TextView mRefreshText;
    private ImageView mVoiceButton;
    private TextView mNoticeText;
    private LinearLayout mPersonalRecallLayout;
    private LinearLayout mAutoUpdateLayout;
    private LinearLayout mDefaultDesktopLayout;
    private VCheckBox mPersonalRecallBox;
    private VCheckBox mAutoUpdateBox;
    private VCheckBox mDefaultDesktopBox;
    private TextView mAutoUpdateText;
    private TextView mDefaultDesktopText;
    /**
     * True while the consent panel is showing. Back press, the skip text and the activity result
     * for request 1001 all act on the panel while it is true.
     */
    private boolean mIsSettingDialogShown;
    /**
     * True when the self-upgrade recall mode is 1. It picks the auto-update row text and is passed
     * to updateAutoUpdateSwitch together with the checkbox state.
     */
    private boolean mAutoUpdateSwitchOn;
    private SearchCarouselPresenter mRecallHelper;
    private TextView mConfirmButton;
    private TextView mSkipText;
    /**
     * One-shot allowance for one extra next-page load once the last page is already full. A pull
     * refresh re-arms it.
     */
    private boolean mIsPreloadPending;
    private VPageIndicatorNumber mPageIndicator;
    private ImageView mBlurBackgroundView;

    private SearchCarouselWordEntity mSearchCarouselEntity;

    private CustomSnackBarView mRecallSnackBar;
    private GuideAnimationView mGuideView;
    /**
     * Time the cached first page was shown for a new request, or -1. The next network bind turns
     * it into a duration in createPageTraceInfo and then clears it.
     */
    private long mPageStartTime;

    /**
     * Reposts each result to the main thread because onUpdateInfoLoaded changes views. The first
     * argument is passed on as the update type, not as a count.
     */
    protected UpdateIconsLoadManager.UpdateAppListCallback mUpdateListener =
        new UpdateIconsLoadManager.UpdateAppListCallback() {
        @Override
        public void onResult(int newNum, RedPointUpdateAppListEntity entity) {
            MainHandlerUtils.post(new Runnable() {
                @Override
                public void run() {
                    onUpdateInfoLoaded(newNum, entity);
                }
            });
        }
    };
    /**
     * Last carousel item and whether it was shown with the prefixed template. openSearch forwards
     * both so the search page can start from the hint the user saw.
     */
    private SearchCarouselWordEntity.SearchCarouselItem searchCarouselItemData;
    private boolean mIsCarouselWithPrefix;

    /**
     * Sets field defaults before any view exists. It also starts the wallpaper preload early, so
     * the blurred background is ready for applyWindowBackground in onCreate.
     */
    public DesktopFolderBaseActivity() {
        mRequestStartIndex = 1;
        mStartCacheIndex = -1;
        mIsShowingCache = false;
        mPageLoadInfo = new PageLoadReportInfo();
        mHasShownIcons = false;
        mTopUpdatePkgNames = new ArrayList<>();
        mInitialized = false;
        mPageList = new ArrayList<>();
        mIsNewRequest = true;
        mIsRetrying = false;
        mIsSettingDialogShown = false;
        mGuideHelper = new GuideAnimationHelper();
        mIsPreloadPending = true;
        mHasReportedStart = false;
        mPageStartTime = -1;

        WallpaperBlurManager.getInstance().preloadWallpaper();
    }

    /**
     * Acts only on foldable devices. In split mode the content gets a fixed width with a quarter
     * of the screen width as margin on each side; for example, a 2000 px screen gives 500 px left
     * and 500 px right. The refresh entry gets start-side padding that follows the RTL direction.
     * Otherwise the content fills the width with no margins and the start padding is cleared.
     */
    private void adjustLayoutForScreen() {
        if (DeviceUtils2.isFoldable()) {
            ViewGroup.MarginLayoutParams contentParams =
                (ViewGroup.MarginLayoutParams) mContentContainer.getLayoutParams();
            ViewGroup.MarginLayoutParams refreshParams =
                (ViewGroup.MarginLayoutParams) mRefreshEntry.getLayoutParams();
            if (DeviceUtils2.isFoldableSplit(this)) {
                contentParams.width = ResourceUtil.getDimenPixelOffsetWithContext(this, 2131165722);
                contentParams.leftMargin = DeviceUtils2.getScreenWidth(this) / 4;
                contentParams.rightMargin = DeviceUtils2.getScreenWidth(this) / 4;
                refreshParams.width = ResourceUtil.getDimenPixelOffsetWithContext(this, 2131165488);
                if (DeviceUtils.isRtlLayout()) {
                    mRefreshEntry.setPadding(mRefreshEntry.getPaddingStart(),
                        mRefreshEntry.getPaddingTop(),
                        ResourceUtil.getDimenPixelOffsetWithContext(this, 2131165668),
                        mRefreshEntry.getPaddingBottom());
                } else {
                    mRefreshEntry.setPadding(
                        ResourceUtil.getDimenPixelOffsetWithContext(this, 2131165668),
                        mRefreshEntry.getPaddingTop(),
                        mRefreshEntry.getPaddingRight(), mRefreshEntry.getPaddingBottom());
                }
            } else {
                contentParams.width = ViewGroup.MarginLayoutParams.MATCH_PARENT;
                contentParams.leftMargin = 0;
                contentParams.rightMargin = 0;
                refreshParams.width = ResourceUtil.getDimenPixelOffsetWithContext(this, 2131165843);
                if (DeviceUtils.isRtlLayout()) {
                    mRefreshEntry.setPadding(mRefreshEntry.getPaddingStart(),
                        mRefreshEntry.getPaddingTop(), 0, mRefreshEntry.getPaddingBottom());
                } else {
                    mRefreshEntry.setPadding(0, mRefreshEntry.getPaddingTop(),
                        mRefreshEntry.getPaddingRight(), mRefreshEntry.getPaddingBottom());
                }
            }
            mContentContainer.setLayoutParams(contentParams);
            mRefreshEntry.setLayoutParams(refreshParams);
            // Half of the pager's page-margin dimension, the same dimension that initViews passes
            // to setPageMargin.
            int dragWidth = (int) getResources().getDimension(2131165422) / 2;
            // The first call comes from initViews before the pager is found and before any page
            // exists, so it stops after applying the layout params.
            if (mStretchPager == null || mPageList.isEmpty()) {
                return;
            }
            // Only when the pager sits mid-stretch is it nudged again by half a page margin. The
            // sign flips with both the RTL direction and split mode, so the stretch follows the
            // new width.
            if (mStretchPager.getScrollX() != 0) {
                if (DeviceUtils.isRtlLayout()) {
                    mStretchPager.stretch(DeviceUtils2.isFoldableSplit(this) ? -dragWidth : dragWidth);
                } else {
                    mStretchPager.stretch(DeviceUtils2.isFoldableSplit(this) ? dragWidth : -dragWidth);
                }
            }
        }
    }

    /**
     * Inflates the guide stub on first use only and tells the guide view whether this is the game
     * folder. autoDelay is true when the guide starts by itself on reaching the last page and
     * false when the refresh entry is tapped.
     */
    private void showGuideAnimation(boolean autoDelay) {
        if (mGuideView == null) {
            ViewStub guideStub = findViewById(R.id.desktop_folder_guide_vs);
            if (guideStub != null) {
                View inflatedView = guideStub.inflate();
                mGuideView = inflatedView.findViewById(R.id.guide_anim_view);
                if (mGuideView != null) {
                    mGuideView.set(2 == mShortcutType);
                }
            }
        }
        GuideAnimationView guideView = mGuideView;
        if (guideView != null) {
            mGuideHelper.show(mStretchPager, mRefreshEntry, mRefreshText, guideView, autoDelay);
        }
    }


    /**
     * Resets the refresh label and fades it out, then either animates the entry back to its hidden
     * margin or jumps there. The cast needs the entry's parent to give FrameLayout params.
     */
    private void hideRefreshEntry(boolean shouldShowAnim) {
        mRefreshText.setText(2131690393);
        mRefreshText.setAlpha(0f);
        if (shouldShowAnim) {
            mGuideHelper.animateRefreshMargin(mRefreshEntry, -mRefreshMarginOffset);
        } else {
            ViewGroup.MarginLayoutParams layoutParams =
                (FrameLayout.LayoutParams) mRefreshEntry.getLayoutParams();
            layoutParams.setMarginEnd(-mRefreshMarginOffset);
            mRefreshEntry.setLayoutParams(layoutParams);
        }
    }

    /**
     * Uses the blurred wallpaper drawable as the window background, then asks the manager to
     * refresh it for later use.
     */
    private void applyWindowBackground() {
        Drawable background = WallpaperBlurManager.getInstance().getDesktopFolderBg();
        getWindow().setBackgroundDrawable(background);
        WallpaperBlurManager.getInstance().refreshFolderBg();
    }

    /**
     * The confirm button always shows; the skip text shows only when the disagree option is
     * enabled.
     */
    private void updateTipView(boolean isDisagree) {
        mConfirmButton.setVisibility(View.VISIBLE);
        mSkipText.setVisibility(isDisagree ? View.VISIBLE : View.GONE);
        mSkipText.setText(AgreementManager.getInstance().getDisagreeText(this));
    }

    /**
     * Linear scan that skips null entries and returns false for a null package name.
     */
    private boolean containsAppPkg(List<BaseAppInfo> appList, String pkgName) {
        for (BaseAppInfo app : appList) {
            if (app != null && pkgName != null && pkgName.equals(app.getAppPkgName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * pkg must be non-null; its only caller, excludeInstalledUpdates, passes only non-empty names.
     */
    private boolean containsUpdatePkg(List<UpdateAppInfo> list, String pkg) {
        for (UpdateAppInfo info : list) {
            if (pkg.equals(info.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Leaves the pages already filled by mAppList alone and applies the state to the rest; for
     * example, 13 apps fill ceil(13/12) = 2 pages, so pages 2 to 5 get the state. For state 4, the
     * last page hides its state view instead when the network is connected and the brand is not
     * overridden. It assumes initPages has created all six pages.
     */
    private void showLoadState(int state) {
        AppLog.logDebugObjects(TAG, "showLoadView:", state);
        int loaderPageNums = (int) Math.ceil(mAppList.size() * 1.0f / 12);
        for (int i = loaderPageNums; i < 6; i++) {
            if (5 == i && !AppNameHelper.isBrandOverridden()
                && NetUtils.isNetworkConnected(this)
                && state == 4) {
                mPageList.get(i).showViewState(View.GONE);
            } else {
                mPageList.get(i).showViewState(state);
            }
        }
    }

    /**
     * Shows a badge with the fixed text "1".
     */
    private void showSingleUpdateBadge() {
        mUpdateBadge.setVisibility(View.VISIBLE);
        mUpdateBadge.setText(String.valueOf(IMAGEVIEW_INDEX_ONE));
    }

    /**
     * Asks the update service to check when the red-dot total for this folder type is positive, or
     * in every case when the brand is overridden. Type 1 is used for the app folder and 2 for any
     * other type.
     */
    private void checkAppUpdateAndPush() {
        int num = RedDotManager.getTotalNum(mShortcutType == 1 ? IMAGEVIEW_INDEX_ONE : TWO_COLUMN);
        AppLog.logDebugObjects(TAG, "pushUpdateNum", num);
        if (num <= 0 && !AppNameHelper.isBrandOverridden()) {
            return;
        }
        BindServiceManager.getInstance().startUpdateService(this,
            "com.vivo.appstore.action.CHECK_APP_UPDATE_BY_ENTER_APP_STORE", 4);
    }

    /**
     * Builds the consent panel: three link spans feed the agreement text, using text type 3 for
     * the game folder and 2 otherwise. The loading view is swapped for the scrollable panel, then
     * the switch rows are refreshed. The panel flag is set last, so back press and skip act on the
     * panel from then on.
     */
    private void showContentView() {
        mContentContainer.setBackgroundResource(getBackgroundResId());
        ClickableTextSpans clickableTextSpans = new ClickableTextSpans(this);
        List<UrlClickSpan.UrlSpanListener> clickabelSpan = new ArrayList<>();
        clickabelSpan.add(clickableTextSpans.createPlainSpan());
        clickabelSpan.add(clickableTextSpans.getLink());
        clickabelSpan.add(clickableTextSpans.createLinkSpan(true, false));
        int textType = mShortcutType == 2 ? 3 : 2;
        LinkSpanHelper.setAgreementText(this, mNoticeText, clickabelSpan, textType);
        mLoadingContainer.setVisibility(View.GONE);
        mScrollContainer.setVisibility(View.VISIBLE);
        boolean isDisagreeEnable = AgreementManager.getInstance().isDisagreeSwitchOn();
        updateTipView(isDisagreeEnable);
        refreshSwitchUI();
        mIsSettingDialogShown = true;
    }

    /**
     * 出现异常时显示Toast.
     *
     * @param code 错误码
     */
    private void showLoadErrorToast(int code) {
        // Only a retry after a pull refresh that ends with code 502 shows a toast, and clearing
        // the flag limits it to one. Network availability chooses which of the two messages is
        // shown.
        if (!mIsRetrying || code != 502) {
            return;
        }
        mIsRetrying = false;
        ToastUtils.showToast(getString(NetUtils.isNetworkAvailable()
            ? 2131690606 : 2131690181));
    }

    /**
     * Moves the refresh entry in from its hidden margin as the overscroll grows and fades the
     * label in with the stretch fraction. For example, with a hidden offset of 120 and a drag of
     * 50, the margin end becomes -70. Math.max keeps it from going past -120 when the drag offset
     * is negative.
     */
    private void updateRefreshOffset(int offset, float xFraction) {
        mRefreshEntry.setVisibility(View.VISIBLE);
        mRefreshText.setAlpha(xFraction);
        ViewGroup.MarginLayoutParams layoutParams =
            (FrameLayout.LayoutParams) mRefreshEntry.getLayoutParams();
        layoutParams.setMarginEnd(Math.max(-mRefreshMarginOffset, -mRefreshMarginOffset + offset));
        mRefreshEntry.setLayoutParams(layoutParams);
    }

    // Merges fresh network data into the list, replacing the cached part that starts at mStartCacheIndex.
    private void mergeAppList(List<BaseAppInfo> list, boolean isCache, boolean isRestartCache) {
        try {
            // A cached page, or data from a restart that reused cache, replaces the whole list.
            // Plain cache marks everything from index 0 as cached; a restart marks nothing as
            // cached.
            if ((isCache || isRestartCache) && !list.isEmpty()) {
                mAppList.clear();
                mAppList.addAll(list);
                if (isRestartCache) {
                    mStartCacheIndex = -1;
                    AppLog.d(TAG, "is From Cache and isRestartCache, set mStartCacheIndex null");
                } else {
                    mStartCacheIndex = 0;
                    AppLog.d(TAG, "is From Cache, set mStartCacheIndex 0");
                }
                return;
            }

            int listSize = list.size();
            // First network data with nothing shown yet is taken as is, with nothing marked as
            // cached.
            if (mAppList.isEmpty()) {
                mAppList.addAll(list);
                mStartCacheIndex = -1;
                return;
            }
            // With no cached tail, network pages are appended after the existing ones.
            if (mStartCacheIndex == -1) {
                mAppList.addAll(list);
                return;
            }
            AppLog.logDebugObjects(TAG, "changed cache data mStartCacheIndex:", mStartCacheIndex, "cache size:",
                mAppList.size(), "net size:", listSize);

            // Removes the cached window the new page replaces, which is as many entries as the new
            // page holds, starting at the cache index. For example, with 24 cached apps, index 0
            // and 12 new apps, entries 0 to 11 are removed, the new 12 are inserted at 0 and the
            // index moves to 12. removeAll drops every element equal to one in the window,
            // wherever it sits in the list.
            List<BaseAppInfo> subList =
                mAppList.subList(mStartCacheIndex, Math.min(
                    listSize + mStartCacheIndex, mAppList.size()));
            mAppList.removeAll(subList);
            // If the cached window ran to the end of the list, the new page is appended and
            // nothing cached remains.
            if (mStartCacheIndex >= mAppList.size()) {
                mAppList.addAll(list);
                mStartCacheIndex = -1;
                return;
            }
            mAppList.addAll(mStartCacheIndex, list);
            mStartCacheIndex = mStartCacheIndex + listSize;
            // Past 72, the cap on shown apps, or past the list end, no cached entries remain to
            // replace.
            if (mStartCacheIndex >= 72
                || mStartCacheIndex >= mAppList.size()) {
                mStartCacheIndex = -1;
            }
        } catch (Throwable e) {
            AppLog.logThrowable(TAG, e);
        }
    }

    /**
     * Clears the panel flag first, then offers the scene privacy dialog: agreeing applies the
     * switch choices and cancelling finishes. If the dialog is not shown, the activity finishes at
     * once.
     */
    private void finishWithGuard() {
        mIsSettingDialogShown = false;
        boolean shown = PrivacyDialogManager.showSceneDialogWithCallbacks(false,
            "2",
            this::applySwitchSettings,
            this::finish);
        if (!shown) {
            finish();
        }
    }

    /**
     * Each switch reads as 1 for checked, 0 for unchecked or -1 for a hidden row. The
     * default-desktop choice makes the store the preferred handler and reports it when the row is
     * checked, clears the selection when it is unchecked, and is left alone when the row is
     * hidden. Loading and the update check start only after the choices are applied.
     */
    private void applySwitchSettings() {
        PrivacyUtils.agreeWithSwitch(true, getCheckState(mPersonalRecallLayout, mPersonalRecallBox));
        AutoUpdateSwitchHelper.INSTANCE.updateAutoUpdateSwitch(mAutoUpdateSwitchOn, getCheckState(mAutoUpdateLayout, mAutoUpdateBox) == 1);
        int defaultDesktopState = getCheckState(mDefaultDesktopLayout, mDefaultDesktopBox);
        if (defaultDesktopState == 1) {
            DataAnalyticsMap map = DataAnalyticsMap.newInstance();
            map.put("page_name", "2");
            DataAnalyticsReporter.reportEventInternal("00380|010", false, map);
            PackagePreferredUtils.setAllThreeDeepLinkPreferredAreVAppStore();
            StoreSetDefaultUtils.setSelectedSwitch(true);
        } else if (defaultDesktopState == 0) {
            StoreSetDefaultUtils.setSelectedSwitch(false);
        }
        mIsSettingDialogShown = false;
        handleStartupDialogs();
        checkAppUpdateAndPush();
    }

    /**
     * Reports the chosen exit result, then leaves through the privacy-dialog guard.
     */
    private void exitWithReport(String result) {
        reportBackClick(result);
        finishWithGuard();
    }

    /**
     * The new-app and new-game subclasses always map to 1 and 2. Otherwise shortcut type 1 gives
     * 1, any other non-zero type gives 2 and type 0 gives 3.
     */
    private int getDocType() {
        if (this instanceof DesktopFolderNewAppActivity) {
            return 1;
        }
        if (this instanceof DesktopFolderNewGameActivity) {
            return 2;
        }
        if (mShortcutType != 0) {
            return mShortcutType == 1 ? 1 : 2;
        } else {
            return 3;
        }
    }

    /**
     * The personal-recommendation row shows while that switch is unset, and marks itself as shown.
     * The auto-update row shows when the helper allows it, with one of two texts depending on
     * whether recall mode is 1. When both rows show and the store is not yet the preferred
     * handler, a remote key decides the default-desktop row; otherwise that row shows exactly when
     * the store is not yet preferred.
     */
    private void refreshSwitchUI() {
        int recallMode = SelfUpgradeHelper.getRecallMode();
        boolean showAutoUpdate = AutoUpdateSwitchHelper.INSTANCE.shouldShowAutoUpdateSwitch(recallMode);
        boolean showPersonalRecommend = PersonalRecommendUtils.isSwitchUnset();
        boolean showDefaultDesktopOption = PackagePreferredUtils.isAllThreeDeepLinkPreferredAreVAppStore();
        AppLog.logDebugObjects(TAG, "showSwitchUI  showAutoUpdateSwitch:", showAutoUpdate, " showPersonalRecommend:",
            showPersonalRecommend, " showDefaultTickOption", !showDefaultDesktopOption);
        if (showPersonalRecommend) {
            PrivacyUtils.getPersonalRecallManager().markCheckBoxShown();
            mPersonalRecallLayout.setVisibility(View.VISIBLE);
        } else {
            mPersonalRecallLayout.setVisibility(View.GONE);
        }
        if (showAutoUpdate) {
            mAutoUpdateLayout.setVisibility(View.VISIBLE);
            mAutoUpdateSwitchOn = recallMode == 1;
            if (mAutoUpdateSwitchOn) {
                mAutoUpdateText.setText(AppNameHelper.replaceBrandName(
                    getResources().getString(2131689513)));
            } else {
                mAutoUpdateText.setText(AppNameHelper.replaceBrandName(
                    getResources().getString(2131690558)));
            }
        } else {
            mAutoUpdateLayout.setVisibility(View.GONE);
        }
        if (showPersonalRecommend && showAutoUpdate && !showDefaultDesktopOption) {
            boolean shouldShowSetDefault = StoreSetDefaultUtils
                .shouldShowByKey("KEY_SET_DEFAULT_SHOW_AT_THIRD_SWITCH_DESKTOP");
            mDefaultDesktopLayout.setVisibility(shouldShowSetDefault ? View.VISIBLE : View.GONE);
        } else {
            mDefaultDesktopLayout.setVisibility(showDefaultDesktopOption ? View.GONE : View.VISIBLE);
        }
        if (mDefaultDesktopText.getVisibility() == View.VISIBLE) {
            mDefaultDesktopText.setText(AppNameHelper.replaceBrandName(
                getResources().getString(2131690458)));
        }
    }

    private int getSwitchResult() {
        return getCheckState(mPersonalRecallLayout, mPersonalRecallBox);
    }

    /**
     * Returns -1 for a missing box or a hidden row, so a hidden option is never read as declined;
     * otherwise 1 for checked and 0 for unchecked. When the box is present, layout must not be
     * null.
     */
    public int getCheckState(LinearLayout layout, VCheckBox checkBox) {
        if (null != checkBox) {
            if (layout.getVisibility() != View.VISIBLE) {
                return -1;
            }
            return checkBox.isChecked() ? 1 : 0;
        }
        return -1;
    }

    /**
     * Adds the displayed red-dot count to the visit record only when user-experience reporting is
     * on. Shortcut type 0 uses an empty hint key and type -1. The inactive-folder dot is hidden
     * only once privacy consent is no longer pending.
     */
    private void reportPageVisit() {
        String hintKey;
        int type;
        if (mShortcutType == 1) {
            hintKey = "KEY_HAS_CLICKED_HOT_APP_ICON";
            type = IMAGEVIEW_INDEX_ONE;
        } else if (mShortcutType == 2) {
            hintKey = "KEY_HAS_CLICKED_HOT_GAME_ICON";
            type = TWO_COLUMN;
        } else {
            hintKey = "";
            type = -1;
        }
        if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
            int redDotNum = RedDotManager.getInstance().getDisplayNum(type);
            this.getPageVisitRecord().putExtraParam("red_dot_num", String.valueOf(redDotNum));
        }
        if (!PrivacyUtils.isNeedShowDesktopPrivacy()) {
            RedDotManager.hideNotActiveFolder(hintKey, false);
        }
        getPageVisitRecord().putOsInfo();
        PageVisitManager.getInstance().onPageLoaded(this);
    }

    /**
     * Reports the exit result with the personal-recommendation switch state, which is -1 when that
     * row is hidden.
     */
    private void reportBackClick(String result) {
        DataAnalyticsReporter.reportChooseEvent(result, "2", getSwitchResult());
    }

    /**
     * While privacy consent is pending, the badge can only be switched to "1" for the
     * inactive-folder marker and is otherwise left as it was. After consent, a positive total is
     * shown as a number; 0 with the marker shown gives "1"; anything else hides the badge.
     */
    private void refreshUpdateBadge() {
        if (mShortcutType == 2) {
            mFinalUpdateNum = RedDotManager.getTotalNum(TWO_COLUMN);
        } else {
            mFinalUpdateNum = RedDotManager.getTotalNum(IMAGEVIEW_INDEX_ONE);
        }
        AppLog.logDebugObjects(TAG, "mShortCutType", mShortcutType, "mFinalUpdateNum", mFinalUpdateNum);
        if (PrivacyUtils.isNeedShowDesktopPrivacy()) {
            if (RedDotManager.isNotActiveShown()) {
                showSingleUpdateBadge();
            }
            return;
        }
        if (mFinalUpdateNum > 0) {
            mUpdateBadge.setVisibility(View.VISIBLE);
            mUpdateBadge.setText(String.valueOf(mFinalUpdateNum));
        } else if (mFinalUpdateNum == 0 && RedDotManager.isNotActiveShown()) {
            showSingleUpdateBadge();
        } else {
            mUpdateBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Reports the size of the local update list and how many of its entries are top apps, tagged
     * with the doc type.
     */
    private void reportUpdateNum(int updateNum, int topNum) {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.put("doc_type", String.valueOf(getDocType()));
        map.put("update_num", String.valueOf(updateNum));
        map.put("top_update_num", String.valueOf(topNum));
        DataAnalyticsReporter.reportUserExperienceEvent("00676|010", false, map);
    }

    /**
     * Hides the consent panel and every switch row, then shows the loader. A new app list and a
     * new presenter are created on each call, so an earlier list is dropped. The search carousel
     * presenter is started and bound here as well.
     */
    private void startLoading() {
        mContentContainer.setBackground(null);
        mLoadingContainer.setVisibility(View.VISIBLE);
        mScrollContainer.setVisibility(View.GONE);
        mConfirmButton.setVisibility(View.GONE);
        mSkipText.setVisibility(View.GONE);
        mPersonalRecallLayout.setVisibility(View.GONE);
        mAutoUpdateLayout.setVisibility(View.GONE);
        mDefaultDesktopLayout.setVisibility(View.GONE);
        mAppList = new CopyOnWriteArrayList<>();
        mDataLoader = new DesktopFolderPresenter(this, mSourceTag, mRequestStartIndex, pageLoadRecord);
        mPageLoadInfo.setTimestamp(2);
        mDataLoader.start();
        mRecallHelper = SearchCarouselPresenter.getInstance();
        mRecallHelper.start();
        mRecallHelper.attachView(this, false);
    }

    /**
     * The consent panel appears only when desktop privacy is pending and the folder privacy flag
     * is not set; otherwise loading starts straight away, with an upgrade check when the brand is
     * overridden. The update-service check runs in both branches.
     */
    private void onStartupCheck() {
        if (PrivacyUtils.isNeedShowDesktopPrivacy() && !CommonUtils.isPrefFlagSet("KEY_FOLDER_PRIVACY_SWITCH", 1)) {
            showContentView();
        } else {
            handleStartupDialogs();
            if (AppNameHelper.isBrandOverridden()) {
                FolderComponentManager.refreshUpdateAppsNum();
                AppUpgradeManager.getInstance().checkUpgradeNow(this, 9);
            }
        }
        checkAppUpdateAndPush();
    }

    /**
     * When privacy is still pending but the folder flag is set, the activity subscribes to privacy
     * changes so it can refresh after consent. The country-block dialog is launched after loading
     * has started.
     */
    private void handleStartupDialogs() {
        if (PrivacyUtils.isNeedShowDesktopPrivacy() && CommonUtils.isPrefFlagSet("KEY_FOLDER_PRIVACY_SWITCH", 1)) {
            PrivacyUtils.addPrivacyListener(this);
        }
        startLoading();
        if (CountryBlockHelper.getInstance().isCountryBlocked()) {
            CountryBlockDialogActivity.launchFrom(this);
        }
    }

    /**
     * Returns a new list with only the given category; null entries are skipped.
     */
    private List<UpdateAppInfo> filterByCategory(List<UpdateAppInfo> list, int category) {
        List<UpdateAppInfo> result = new ArrayList<>();
        for (UpdateAppInfo item : list) {
            if (item == null) {
                continue;
            }
            if (item.getCategoryType() == category) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * getCurrentPosition still holds the outgoing page here, because the page listener calls this
     * before setCurrentPosition. The stretch delay is on only while the last page, index 5, is
     * showing.
     */
    private void onPageSwitched(int pageIndex) {
        int lastPageIndex = getCurrentPosition();
        mPageList.get(lastPageIndex).onPageHide();
        mPageList.get(pageIndex).onPageShow();
        if (5 == lastPageIndex) {
            mStretchPager.disableStretchDelay();
        } else if (5 == pageIndex) {
            mStretchPager.enableStretchDelay();
        }
    }

    /**
     * Saves the index per folder type; shortcut type 0 saves nothing.
     */
    private void saveLastPageIndex(int pageIndex) {
        AppLog.logDebugObjects(TAG, "recordPageIndex pageIndex:", pageIndex);
        if (mShortcutType == 2) {
            PrefsRegistry.getDefaultPrefs().putInt("DESKTOP_FOLDER_GAME_LIST_INDEX", pageIndex);
        } else if (mShortcutType == 1) {
            PrefsRegistry.getDefaultPrefs().putInt("DESKTOP_FOLDER_APP_LIST_INDEX", pageIndex);
        }
    }

    /**
     * Every page receives the full list and is told it is cached when the whole bind is from cache
     * or when its own slice still overlaps cached entries. If the current page, short of the last,
     * ends up empty, the pager jumps to page 0 without animation.
     */
    private void distributeAppList(List<BaseAppInfo> list, boolean isCache) {
        for (int i = 0; i < mPageList.size(); i++) {
            mPageList.get(i).updatePageData(list, isCache || isPageCached(i));
        }
        if ((getCurrentPosition() < 5)
            && mPageList.get(getCurrentPosition()).getDataCount() == 0) {
            mStretchPager.setCurrentItem(0, false);
        }
    }

    /**
     * Intervention apps go first, but only when the intervention show interval has expired, up to
     * maxTarget. Those entries are then removed from the top list so the same app is not picked
     * twice, the remainder is filled at random from top apps and then from normal apps. For
     * example, with maxTarget 2, one intervention app and three top apps, the result is the
     * intervention app plus one random top app.
     */
    private List<UpdateAppInfo> mergeUpdateLists(List<UpdateAppInfo> interventionList,
        List<UpdateAppInfo> topList, List<UpdateAppInfo> normalList, int maxTarget) {
        List<UpdateAppInfo> out = new ArrayList<>();
        if (!interventionList.isEmpty()
            && DesktopFolderHelper.isShowTimeExpired(getDocType(), false)) {
            for (UpdateAppInfo item : interventionList) {
                out.add(item);
                if (out.size() == maxTarget) {
                    break;
                }
            }
            if (out.size() == maxTarget) {
                return out;
            }
            if (!topList.isEmpty()) {
                topList.removeAll(interventionList);
            }
        }
        if (!topList.isEmpty()) {
            out.addAll(CommonUtils.pickRandom(topList, maxTarget - out.size()));
        }
        if (out.size() < maxTarget && !normalList.isEmpty()) {
            out.addAll(CommonUtils.pickRandom(normalList, maxTarget - out.size()));
        }
        return out;
    }

    /**
     * Collects the data of every non-empty page in page order, so it mirrors what the grid shows.
     */
    private List<BaseAppInfo> collectShownApps() {
        if (CommonUtils.isEmptyList(mPageList)) {
            return new ArrayList<>();
        }
        List<BaseAppInfo> allAppsInfo = new ArrayList<>();
        for (int i = 0; i < mPageList.size(); i++) {
            if (mPageList.get(i).getDataCount() > 0) {
                allAppsInfo.addAll(mPageList.get(i).getPageData());
            }
        }
        return allAppsInfo;
    }

    /**
     * Runs in onCreate right after mInitialized is set and before the pages exist; it redraws the
     * preview from an update list already held, with isApp true unless this is the game folder.
     */
    private void refreshTopUpdateState() {
        if (mRedPointEntity != null && !CommonUtils.isEmptyList(mRedPointEntity.getUpdateAppList())) {
            refreshUpdateIcons(mShortcutType != 2);
        }
    }

    /**
     * Only the first network page of a new request that follows a shown cache is filtered; it
     * drops apps already on screen. If that would leave nothing, the unfiltered list is kept so
     * the bind still has data.
     */
    private List<BaseAppInfo> filterShownApps(List<BaseAppInfo> netList) {
        if (!CommonUtils.isEmptyList(netList)) {
            List<BaseAppInfo> allAppsInfo = collectShownApps();
            if (mIsNewRequest && mIsShowingCache && !allAppsInfo.isEmpty()) {
                List<BaseAppInfo> lastPageNetList = new ArrayList<>();
                for (BaseAppInfo app : netList) {
                    if (app != null && !TextUtils.isEmpty(app.getAppPkgName())
                        && !containsAppPkg(allAppsInfo, app.getAppPkgName())) {
                        lastPageNetList.add(app);
                    }
                }
                if (!lastPageNetList.isEmpty()) {
                    AppLog.logDebugObjects(TAG, "filter last all show app, now list size:", lastPageNetList.size());
                    return lastPageNetList;
                } else {
                    return netList;
                }
            }
        }
        return netList;
    }

    /**
     * Sends the preview packages as a JSON array of packageName objects. A JSON error is logged
     * and the array built so far is still reported.
     */
    private void reportUpdateAppList(List<UpdateAppInfo> appList) {
        DataAnalyticsMap idMap = DataAnalyticsMap.newInstance();
        JSONArray array = new JSONArray();
        try {
            for (UpdateAppInfo appInfo : appList) {
                JSONObject item = new JSONObject();
                item.put("packageName", appInfo.getPackageName());
                array.put(item);
            }
        } catch (JSONException e) {
            AppLog.logErrorException(TAG, "exception", e);
        }
        idMap.put("applist", array.toString());
        idMap.put("doc_type", String.valueOf(getDocType()));
        DataAnalyticsReporter.reportEventInternal("043|007|02|010", false, idMap);
    }

    /**
     * Page i covers entries i*12 to (i+1)*12 and the last page ends at 72; a page counts as cached
     * when the cached tail starts before its end. For example, with the index at 12, page 0 (end
     * 12) is not cached and page 1 (end 24) is.
     */
    private boolean isPageCached(int pageIndex) {
        if (mStartCacheIndex == -1) {
            return false;
        }
        return mStartCacheIndex < (pageIndex >= 5 ? 72 : (pageIndex + 1) * 12);
    }

    /**
     * Loads the next page when the following page is cached or short of 12. On the last page it
     * keeps loading while that page is cached or short. Once the last page is full it allows one
     * more load per refresh through mIsPreloadPending. Other positions with a full, fresh next
     * page load nothing.
     */
    private void tryPreloadNextPage() {
        int currentPosition = getCurrentPosition();
        AppLog.logDebugObjects(TAG, "tryPreloadNextPage, now page is:", currentPosition);
        if (mDataLoader == null) {
            return;
        }
        if (currentPosition + 1 < 6 && (isPageCached(currentPosition + 1)
            || mPageList.get(currentPosition + 1).getDataCount() < 12)) {
            AppLog.logDebugObjects(TAG, "preload next page, isCache:", isPageCached(currentPosition + 1),
                "size:", mPageList.get(currentPosition + 1).getDataCount());
            mDataLoader.loadNextPage(false);
            return;
        }
        if (currentPosition != 5) {
            AppLog.d(TAG, "not preload next page");
            return;
        }
        if (isPageCached(currentPosition) || mPageList.get(currentPosition).getDataCount() < 12) {
            AppLog.d(TAG, "preload next page, last page < 12");
            mDataLoader.loadNextPage(false);
            return;
        }
        if (mIsPreloadPending) {
            mIsPreloadPending = false;
            AppLog.d(TAG, "preload next page, last page >= 12");
            mDataLoader.loadNextPage(false);
        }
    }

    /**
     * Picks the panel background by folder type and by whether the brand is overridden.
     */
    private int getBackgroundResId() {
        if (mShortcutType == 2) {
            return AppNameHelper.isBrandOverridden() ? 2131231822 : 2131231239;
        } else {
            return AppNameHelper.isBrandOverridden() ? 2131231821 : 2131231219;
        }
    }

    /**
     * Drops updates whose package is already in the second list, and any update with an empty
     * package name.
     */
    private List<UpdateAppInfo> excludeInstalledUpdates(List<UpdateAppInfo> updateList,
        List<UpdateAppInfo> installedList) {
        List<UpdateAppInfo> list = new ArrayList<>();
        for (UpdateAppInfo update : updateList) {
            String updatePkg = update.getPackageName();
            if (!TextUtils.isEmpty(updatePkg) && !containsUpdatePkg(installedList, updatePkg)) {
                list.add(update);
            }
        }
        return list;
    }

    /**
     * Filters by category when asked, removes apps already in the preview, then sorts the rest
     * into intervention, top and normal lists. An app that is both intervention and top goes into
     * both lists, and mergeUpdateLists removes the duplicate. The target is two minus the apps
     * already chosen.
     */
    protected List<UpdateAppInfo> selectUpdateApps(int shortcutType,
        List<UpdateAppInfo> updateList,
        boolean needFilter, List<UpdateAppInfo> installedList) {
        List<UpdateAppInfo> normalList = new ArrayList<>();
        List<UpdateAppInfo> topList = new ArrayList<>();
        List<UpdateAppInfo> interventionList = new ArrayList<>();
        if (needFilter) {
            updateList = filterByCategory(updateList, shortcutType);
        }
        if (!installedList.isEmpty() && !updateList.isEmpty()) {
            updateList = excludeInstalledUpdates(updateList, installedList);
        }
        for (UpdateAppInfo update : updateList) {
            if (update.isInterventionApp() && update.isTopApp()) {
                interventionList.add(update);
                topList.add(update);
            } else if (update.isInterventionApp()) {
                interventionList.add(update);
            } else if (update.isTopApp()) {
                topList.add(update);
            } else {
                normalList.add(update);
            }
        }
        return mergeUpdateLists(interventionList, topList, normalList, TWO_COLUMN - installedList.size());
    }

    protected abstract void refreshDesktopIcons();

    protected abstract void refreshTypeBinding();

    /**
     * Reports the page load with the launch trace id from the intent, a new guid and the page type
     * derived from the activity type.
     */
    protected void reportPageLaunch() {
        String launchTraceId = IntentUtil.getStringExtraSafe(getIntent(), "launch_trace_id");
        super.reportPageLoad(launchTraceId, ShaUtil.generateGuid(), getPageTypeFromIntent(), -1,
            System.currentTimeMillis());
    }

    /**
     * On a new request the timer starts only for a cached result. The following network result
     * turns it into a duration; for example, cache shown at 1000 ms and network at 1350 ms gives
     * 350. Every other case clears the timer, and mIsNewRequest is cleared for all later binds.
     */
    private PageLoadInfo createPageTraceInfo(boolean isCache, boolean retry,
        boolean isNewReq, String loadTraceId,
        String pageTraceId) {
        long noStartTime = -1;
        long dur = 0;
        if (isNewReq) {
            mPageStartTime = isCache ? System.currentTimeMillis() : noStartTime;
        } else if (mPageStartTime > 0 && !isCache) {
            dur = System.currentTimeMillis() - mPageStartTime;
            mPageStartTime = -1;
        } else {
            mPageStartTime = -1;
        }
        mIsNewRequest = false;
        return buildPageLoadInfo(isCache, retry, isNewReq, loadTraceId, pageTraceId, dur);
    }

    /**
     * Marks the load as foreground only when the activity is started and the pager shows the first
     * page, then copies the page-load record into it.
     */
    private PageLoadInfo buildPageLoadInfo(boolean isCache, boolean retry, boolean isNewReq, String loadTraceId,
        String pageTraceId, long processDelayMs) {
        PageLoadInfo pageLoadInfo =
            new PageLoadInfo.Builder().withNeedLoad(isCache).withCached(retry)
                .withVisible(isNewReq)
                .withTraceId(loadTraceId).withPriority(1).withLoadTime(processDelayMs)
                .withForeground(isStarted() && mStretchPager.getCurrentItem() == 0)
                .withExtra(pageTraceId).build();
        pageLoadInfo.applySnapshot(pageLoadRecord);
        return pageLoadInfo;
    }

    /**
     * Builds the trace info only when the runnable runs, after the page view has posted it, so the
     * finish time is taken after the UI refresh.
     */
    private Runnable createTraceRunnable(boolean isCache, boolean retry, boolean isNewReq,
        String loadTraceId,
        String pageTraceId) {
        return new Runnable() {
            @Override
            public void run() {
                PageTraceReportManager.instance
                    .reportUIRefreshFinish(createPageTraceInfo(isCache, retry, isNewReq, loadTraceId,
                        pageTraceId), System.currentTimeMillis());
            }
        };
    }

    /**
     * Intent extras are checked before super.onCreate reads them. Special regions leave before any
     * view or listener is set up. The window background is set before the content view, and
     * mInitialized is set before refreshTopUpdateState so refreshUpdateIcons can run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        CommonUtils.ensureExtrasReadable(getIntent());
        super.onCreate(savedInstanceState);
        if (CountryCodeUtil.instance.isSpecialRegionEnabled()) {
            CountryBlockHelper.jumpToLaunchActivity(this);
            finish();
            return;
        }
        mRefreshMarginOffset = (int) getResources().getDimension(2131165798);
        reportPageLaunch();
        applyWindowBackground();
        app.eventbus.EventBus.getDefault().register(this);
        getWindow().setNavigationBarColor(0);
        setContentView(2131492910);
        mInitialized = true;
        refreshTopUpdateState();
        initViews();
        AnalyticsReporter.setSourceOverride(getPageSource());
        SessionIdManager.getInstance().ensureSessionId();
        onStartupCheck();
        AutoDownloadTriggerManager.onTrigger(AutoDownloadHelper.TriggerType.TYPE_DESKTOP_FOLDER);
        UniformTriggerManager.getInstance().trigger(new BaseTriggerType(8));

    }

    /**
     * Reapplies the foldable layout when the screen configuration changes, for example when the
     * device folds or unfolds.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        adjustLayoutForScreen();
    }

    /**
     * Passes the current carousel words and the last clicked item to the search page, then reports
     * the click for the app or game folder.
     */
    private void openSearch(boolean isVoiceClick) {
        AppSearchActivity.startPageFromDesktop(this, mSearchCarouselEntity, searchCarouselItemData, mIsCarouselWithPrefix, isVoiceClick);
        DataAnalyticsReporter.reportEventFlag("apps".equals(mPageTag) ? "067|007|01|010" : "068|007|01|010", true);
        AnalyticsReporter.reportPushClick("com.vivo.appstore", getPageSource(), getPageCode(), null, null);
    }

    /**
     * Subclasses have fixed page types. Otherwise mShortcutType is read from the intent here as a
     * side effect; since this runs in reportPageLaunch, the value is set before initViews uses it.
     * An unreadable intent is logged and the field keeps its value.
     */
    private String getPageTypeFromIntent() {
        String pageType;
        if (this instanceof DesktopFolderNewAppActivity) {
            pageType = "067";
        } else if (this instanceof DesktopFolderNewGameActivity) {
            pageType = "068";
        } else {
            try {
                Intent intent = getIntent();
                mShortcutType = intent.getIntExtra("type", 0);
            } catch (Exception e) {
                AppLog.logThrowable(TAG, e);
            }
            pageType = (mShortcutType == 1) ? "067" : "068";
        }
        return pageType;
    }

    /**
     * Page type 51 maps to the app codes; any other type maps to the game codes.
     */
    private String getPageCode() {
        if (mPageType == 51) {
            return "067";
        }
        return "068";
    }

    private String getPageSource() {
        if (mPageType == 51) {
            return "15";
        }
        return "16";
    }

    /**
     * Finds the content container and the refresh entry before adjustLayoutForScreen, which needs
     * both; the pager is still missing at that point, so the stretch step is skipped.
     * refreshTypeBinding runs before the badge and the start index are read, because both depend
     * on mShortcutType. Pages are built last.
     */
    private void initViews() {
        mContentContainer = findViewById(R.id.content_container);
        mRefreshEntry = findViewById(R.id.refresh_entry);
        adjustLayoutForScreen();
        mLoadingContainer = findViewById(R.id.loading_container);
        mTitleView = findViewById(R.id.title_id);
        mSearchBar = findViewById(R.id.search_bar);
        mSearchBar.setOnClickListener(this);
        mVoiceButton = findViewById(com.vivo.vzstd.R.id.search_voice_btn);
        View downloadBtn = findViewById(R.id.download_desktop_folder);
        downloadBtn.setOnClickListener(this);
        boolean voiceShown = SearchUtils.isVoiceSearchShown(TWO_COLUMN);
        if (voiceShown) {
            mVoiceButton.setVisibility(View.VISIBLE);
            mVoiceButton.setOnClickListener(this);
        } else {
            mVoiceButton.setVisibility(View.GONE);
        }
        mCarouselView = findViewById(R.id.desktop_search_carousel);
        View uploadBtn = findViewById(R.id.update_entry);
        uploadBtn.setOnClickListener(this);
        mUpdateBadge = findViewById(R.id.update_num_text_view);
        mOverSlider = findViewById(R.id.desktop_slider_indicator);
        mRefreshIcon = findViewById(R.id.refresh_icon);
        mRefreshText = findViewById(R.id.refresh_text_view);
        mStretchPager = findViewById(R.id.desktop_view_pager);
        mPageIndicator = findViewById(R.id.desktop_page_indicator);
        mPageIndicator.setFollowSystemColor(false);
        mNoticeText = findViewById(2131296705);
        mScrollContainer = findViewById(R.id.scroll_container);
        mConfirmButton = findViewById(2131296702);
        mSkipText = findViewById(2131296703);
        ViewExtensionsKt.setDefaultClickScale(mConfirmButton);
        mPersonalRecallLayout = findViewById(R.id.switch_layout);
        mAutoUpdateLayout = findViewById(R.id.use_update_layout);
        mDefaultDesktopLayout = findViewById(R.id.ck_set_default_desk_layout);
        mPersonalRecallBox = findViewById(R.id.switch_box);
        mAutoUpdateBox = findViewById(R.id.use_update_box);
        mDefaultDesktopBox = findViewById(R.id.ck_set_default_desk_box);
        mAutoUpdateText = findViewById(R.id.use_update_text);
        mDefaultDesktopText = findViewById(R.id.ck_set_default_desk_text);
        if (mBlurBackgroundView == null) {
            mBlurBackgroundView = findViewById(R.id.blur_background_view);
        }
        ImageView searchFind = findViewById(R.id.search_find_iv);
        if (AppSettingHelper.isFosIconEnabled()) {
            searchFind.setImageDrawable(ToolbarIconHelper.INSTANCE.getWhiteTintedIcon(this, 3873));
            searchFind.setAlpha(0.6f);
        } else {
            searchFind.setImageDrawable(ResourceUtil.getDrawableById(2131231243));
            searchFind.setAlpha(1f);
        }
        mConfirmButton.setOnClickListener(this);
        mSkipText.setOnClickListener(this);
        mStretchPager.setPageMargin((int) getResources().getDimension(2131165422));
        mStretchPager.setOnStretchListener(this);
        refreshTypeBinding();
        refreshUpdateBadge();
        mRequestStartIndex = DesktopFolderPreloadHelper.
            getRequestStartIndex(mShortcutType == 1 ? true : false);
        initTitleView();
        initPages();
    }

    /**
     * The refresh entry stays tappable only until one pull refresh has succeeded. The label width
     * is measured on a background thread; if it overflows the slot by more than 15 px it drops to
     * 9 sp, otherwise to 10 sp. For example, an overflow of 20 px gives 9 sp.
     */
    private void initTitleView() {
        if (DeviceUtils.isRtlLayout()) {
            mRefreshIcon.setImageResource(2131231235);
        }
        boolean isRefreshed = PrefsRegistry.getDefaultPrefs().getBoolean("KEY_DESKTOP_FOLDER_REFRESH_SUCCESS", false);
        if (!isRefreshed) {
            mRefreshEntry.setOnClickListener(this);
        }
        mRefreshText.setAlpha(0f);
        Paint paint = mRefreshText.getPaint();
        String refreshText = mRefreshText.getText().toString();
        ThreadPools.runOnDefaultPool(() -> {
            // The activity may already be gone when the pooled task runs, so the work is skipped
            // then.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            int textWidth = (int) getResources().getDimension(2131165721);
            float textWidthF = paint.measureText(refreshText);
            if (textWidthF > textWidth) {
                final float textSize = textWidthF - textWidth > 15 ? 9 : 10;
                MainHandlerUtils.post(() -> {
                    mRefreshText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                });
            }
        });
    }

    /**
     * Creates six page views, each of which retries through this activity's reset. The pager
     * listener drives page visibility and preloading after the first bind, shows the recall
     * snackbar on page 2, and shows the refresh entry on the last page. The refresh guide plays at
     * most once, and only when the page is idle and no guide is running.
     */
    private void initPages() {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            DesktopFolderDownloadView pageView = new DesktopFolderDownloadView(this, mPageType, i, mSourceTag);
            View view = pageView.inflateView();
            pageView.getLoadingView().setRetryLoadListener(this);
            views.add(view);
            mPageList.add(pageView);
        }
        BasePagerAdapter adapter = new BasePagerAdapter(views);
        mStretchPager.setAdapter(adapter);
        onPageSwitched(0);
        mStretchPager.addOnPageChangeListener(
            new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    onPageSwitched(position);
                    setCurrentPosition(position);
                    if (!mIsNewRequest) {
                        tryPreloadNextPage();
                    }
                    if (position == 2) {
                        showRecallSnackBar();
                    }
                    if (5 == position) {
                        mRefreshEntry.setVisibility(View.VISIBLE);
                        if (!isCurrentPageLoading() && !mGuideHelper.isActive()
                            && PrefsRegistry.getDefaultPrefs().getBoolean("KEY_DESKTOP_FOLDER_REFRESH_GUIDE_SHOW", true)
                        ) {
                            PrefsRegistry.getDefaultPrefs().putBoolean("KEY_DESKTOP_FOLDER_REFRESH_GUIDE_SHOW", false);
                            showGuideAnimation(true);
                        }
                    } else {
                        mRefreshEntry.setVisibility(View.GONE);
                    }
                }
            });
        mPageIndicator.setSelection(0);
    }

    /**
     * Returns false for an out-of-range position or another page type; otherwise it returns
     * whether the page view reports its view as showing.
     */
    private boolean isCurrentPageLoading() {
        int currentPosition = getCurrentPosition();
        if (currentPosition < 0 || currentPosition >= mPageList.size()
            || !(mPageList.get(currentPosition) instanceof DesktopFolderDownloadView)) {
            return false;
        }
        DesktopFolderDownloadView pageView =
            (DesktopFolderDownloadView) mPageList.get(currentPosition);
        return pageView.isViewShowing();
    }

    /**
     * Type 3 or this folder's own doc type is accepted. A non-empty list is stored, and the
     * preview is redrawn unless both values are 3. An empty result still redraws from local data.
     * Any type other than 2 is treated as the app folder.
     */
    private void onUpdateInfoLoaded(int type, RedPointUpdateAppListEntity entity) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        int docType = getDocType();
        if (type == 3 || type == docType) {
            AppLog.d(TAG, "onUpdateAppUpdateInfoLoadComplete refresh update icon");
            if (entity != null && !CommonUtils.isEmptyList(entity.getUpdateAppList())) {
                mRedPointEntity = entity;
                if (type != 3 || docType != 3) {
                    refreshUpdateIcons(type != 2);
                }
            } else {
                refreshUpdateIcons(type != 2);
            }
        }
    }

    /**
     * Builds up to two preview apps: local updates first, then a top-up from mRedPointEntity. The
     * choice is saved as JSON, or null when empty, under a per-type key. With privacy pending or
     * nothing to show, a blurred default icon is drawn off the main thread. Otherwise the icons
     * load, the entrance animation plays once per show interval, and the intervention show time is
     * recorded.
     */
    protected void refreshUpdateIcons(Boolean isApp) {
        if (!mInitialized) {
            return;
        }
        View iconAnimParent = findViewById(R.id.icon_anim_parent);
        if (mBlurBackgroundView == null) {
            mBlurBackgroundView = findViewById(R.id.blur_background_view);
        }
        List<UpdateAppInfo> updateAppInfoList = DesktopFolderAppHelper.getUpdateAppInfos(isApp);
        int updateNum = updateAppInfoList.size();
        List<UpdateAppInfo> helperList = new ArrayList<UpdateAppInfo>();
        int topAppNum = 0;
        if (!updateAppInfoList.isEmpty()) {
            for (UpdateAppInfo updateAppInfo : updateAppInfoList) {
                helperList.add(updateAppInfo);
                if (updateAppInfo.isTopApp()) {
                    topAppNum++;
                }
            }
        }
        if (helperList.size() < TWO_COLUMN && mRedPointEntity != null
            && !CommonUtils.isEmptyList(mRedPointEntity.getUpdateAppList())) {
            List<UpdateAppInfo> globalUpdateList =
                selectUpdateApps(mShortcutType == 1 ? 1 : 2,
                    mRedPointEntity.getUpdateAppList(),
                    getDocType() == 3,
                    helperList);
            if (!globalUpdateList.isEmpty()) {
                for (UpdateAppInfo item : globalUpdateList) {
                    // Skips apps already chosen, so the same package does not fill both slots.
                    if (item.contains(helperList)) {
                        continue;
                    }
                    helperList.add(item);
                    if (helperList.size() >= TWO_COLUMN) {
                        break;
                    }
                }
            }
        }
        // 存储列表包名
        mTopUpdatePkgNames.clear();
        for (UpdateAppInfo info : helperList) {
            mTopUpdatePkgNames.add(info.getPackageName());
        }
        String key = isApp ? "KEY_APP_DESKTOP_SHOW_TOP_APP_INFO"
            : "KEY_GAME_DESKTOP_SHOW_TOP_APP_INFO";
        PrefsRegistry.getDefaultPrefs().putString(key,
            CommonUtils.isEmptyList(helperList) ? null
                : JsonUtil.toJsonSafely(new RedPointUpdateAppListEntity(helperList)));
        AppLog.logDebugObjects(TAG, "update list size=", updateAppInfoList.size(),
            "updateNum=", updateNum, "topUpdateNum=", topAppNum);
        if (PrivacyUtils.isNeedShowDesktopPrivacy() || CommonUtils.isEmptyList(helperList)) {
            iconAnimParent.setVisibility(View.GONE);
            mBlurBackgroundView.setVisibility(View.VISIBLE);
            ThreadPools.runOnDefaultPool(() -> {
                Bitmap defaultBitmap = ViewExtensionsKt.getDefaultIconBitmap(this);
                MainHandlerUtils.post(
                    () -> ImageViewHelper.applyNightFilterToBitmap(mBlurBackgroundView, defaultBitmap));
            });
            mHasShownIcons = false;
            return;
        }

        mBlurBackgroundView.setVisibility(View.GONE);
        ImageView ivLeft =
            findViewById(R.id.imageview_id_left);
        ImageView ivRight =
            findViewById(R.id.imageview_id_right);

        ImageView ivBack =
            findViewById(R.id.imageview_id_back);
        ImageViewHelper.applyNightFilterToBitmap(ivBack,
            BitmapFactory.decodeResource(getResources(), 2131232077));
        final ImageOptions imageOption =
            new ImageOptions.Builder().placeholder(2131231052).
                error(2131231052).
                roundCorner(true)
                .background(2131231051)
                .sideline(2131231053)
                .build();
        ivLeft.setVisibility(View.VISIBLE);
        imageOption.setUrl(helperList.get(IMAGEVIEW_INDEX_ZERO).getIcon());
        imageOption.setCallback(new IconLoadCallback(ivLeft));
        ImageLoader.getInstance()
            .displayImage(this, 0, ivLeft, imageOption);
        if (helperList.size() == TWO_COLUMN) {
            // The same options object is reused for the right icon, so the URL and callback are
            // replaced after the left request was issued.
            imageOption.setUrl(helperList.get(IMAGEVIEW_INDEX_ONE).getIcon());
            imageOption.setCallback(new IconLoadCallback(ivRight));
            ImageLoader.getInstance().displayImage(this, 0,
                ivRight, imageOption);
            ivRight.setVisibility(View.VISIBLE);
        } else {
            ivRight.setVisibility(View.GONE);
        }

        iconAnimParent.setVisibility(View.VISIBLE);
        if (helperList.size() > 0 && DesktopFolderHelper.isShowTimeExpired(getDocType(), true)) {
            IconAnimHelper.INSTANCE.playIconEntrance(ivLeft, ivRight, ivBack, mUpdateBadge);
            PrefsRegistry.getDefaultPrefs().putLong(getDocType() == 1 ?
                    "KEY_DESKTOP_APP_ANIM_LAST_SHOW_TIME" :
                    "KEY_DESKTOP_GAME_ANIM_LAST_SHOW_TIME",
                System.currentTimeMillis());
        }
        // 记录展示干预包
        for (UpdateAppInfo updateAppInfo : helperList) {
            if (updateAppInfo.isInterventionApp()) {
                PrefsRegistry.getDefaultPrefs()
                    .putLong(getDocType() == 1 ?
                            "KEY_DESKTOP_APP_INTERVENTION_LAST_SHOW_TIME" :
                            "KEY_DESKTOP_GAME_INTERVENTION_LAST_SHOW_TIME",
                        System.currentTimeMillis());
                break;
            }
        }
        mHasShownIcons = true;
        reportUpdateAppList(helperList);
        reportUpdateNum(updateNum, topAppNum);
    }

    /**
     * Network-change callback: once connected it reloads if nothing loaded or only cache is on
     * screen. bindFolderEntity registers and unregisters this listener.
     */
    @Override
    public void onResult(boolean connected) {
        if (mDataLoader != null && connected && (!mDataLoaded || mIsShowingCache)) {
            mDataLoader.loadNextPage(true);
        }
    }

    @Override
    public void showLoading() {
        showLoadState(1);
    }

    /**
     * A null entity means the load failed: the error state is shown and a reconnect triggers a
     * reload. An empty record list shows the empty state. Otherwise the apps are merged, capped at
     * 72 (six pages of 12) and spread over the pages. The first page also drives the trace reports
     * and, when it comes from the network, a preload.
     */
    @Override
    public void bindFolderEntity(final int pageIndex,
        final DesktopFolderEntity desktopFolderEntity, final int code, boolean isRestartCache) {
        mPageLoadInfo.setTimestamp(4);
        AppLog.logDebugObjects(TAG, "refreshApp pageIndex:",
            pageIndex, "mRequestStartIndex", mRequestStartIndex, "dataSource:", code, "desktopFolderEntity:",
            desktopFolderEntity);

        if (!mHasReportedStart) {
            mHasReportedStart = true;
            reportPageVisit();
        }
        if (desktopFolderEntity == null) {
            mDataLoaded = false;
            mIsNewRequest = false;
            mPageStartTime = -1;
            NetworkChangeHelper.getInstance().registerListener(this);
            showLoadState(4);
            PageLoadReportManager.getInstance().reportPageLoadForPage(mPageLoadInfo, false, false,
                pageIndex == mRequestStartIndex ? 1 : -1, getPageCode(), null);
            showLoadErrorToast(code);
            return;
        }
        // Only the first page of a load starts the UI-refresh trace, with -1 as its placeholder
        // duration.
        if (pageIndex == mRequestStartIndex) {
            PageLoadInfo pageLoadInfo =
                buildPageLoadInfo(desktopFolderEntity.isFromCache(), desktopFolderEntity.isRetry(), mIsNewRequest,
                    desktopFolderEntity.getLoadDataClientReqId(), desktopFolderEntity.getClientReqId(), -1);
            pageLoadInfo.setDuration(desktopFolderEntity.getParserDur());
            PageTraceReportManager.instance.reportStartRefreshUI(pageLoadInfo, System.currentTimeMillis());
        }
        if (!desktopFolderEntity.isFromCache()) {
            if (LocalActivityManager.getInstance().isNonSearchActivityShowing()) {
                SearchPreloadManager.INSTANCE.tryStartPreload();
            }
        }
        mPageLoadInfo.setStartParserTime(desktopFolderEntity.getStartParserTime());
        // The index of every successful bind is saved, so the saved value is the last page
        // fetched.
        saveLastPageIndex(pageIndex);
        mDataLoaded = true;
        NetworkChangeHelper.getInstance().unregisterListener(this);
        if (desktopFolderEntity.recordNum() <= 0) {
            AppLog.d(TAG, "show empty content");
            mPageStartTime = -1;
            mIsNewRequest = false;
            showLoadState(2);
            PageLoadReportManager.getInstance().reportPageLoadForPage(mPageLoadInfo, false, false,
                pageIndex == mRequestStartIndex ? 1 : -1, getPageCode(), null);
            showLoadErrorToast(code);
            return;
        }

        mIsShowingCache = desktopFolderEntity.isFromCache();
        List<BaseAppInfo> apps = desktopFolderEntity.getRecordList();
        AppLog.logDebugObjects(TAG, "Is Showing Cache:", mIsShowingCache, "size:", apps.size());
        mergeAppList(filterShownApps(apps), mIsShowingCache, isRestartCache);
        AppLog.logDebugObjects(TAG, "after remove cache data, size:", mAppList.size());
        if (mAppList.size() > 72) {
            mAppList = new CopyOnWriteArrayList<>(
                mAppList.subList(0, 72));
        }
        distributeAppList(mAppList, desktopFolderEntity.isFromCache());
        if (pageIndex == mRequestStartIndex) {
            DesktopBasePage basePage = mPageList.get(0);
            if (basePage instanceof DesktopFolderDownloadView) {
                ((DesktopFolderDownloadView) basePage).postToUi(createTraceRunnable(desktopFolderEntity.isFromCache(),
                    desktopFolderEntity.isRetry(), mIsNewRequest,
                    desktopFolderEntity.getLoadDataClientReqId(),
                    desktopFolderEntity.getClientReqId()));
            } else {
                PageTraceReportManager.instance.reportUIRefreshFinish(createPageTraceInfo(desktopFolderEntity.isFromCache(),
                        desktopFolderEntity.isRetry(), mIsNewRequest,
                        desktopFolderEntity.getLoadDataClientReqId(),
                        desktopFolderEntity.getClientReqId()),
                    System.currentTimeMillis());
            }
        }

        mIsNewRequest = false;
        // A pull refresh answered with data and code 502 shows a folder-specific toast instead of
        // the error toast.
        if (mIsRetrying && code == 502) {
            mIsRetrying = false;
            ToastUtils.showToast(getString(2 == mShortcutType
                ? 2131689918
                : 2131689597));
        }
        if (pageIndex == mRequestStartIndex && !mIsShowingCache) {
            tryPreloadNextPage();
        }
        PageLoadReportManager.getInstance().reportPageLoadForPage(mPageLoadInfo, true,
            mIsShowingCache, pageIndex == mRequestStartIndex ? 1 : -1, getPageCode(),
            desktopFolderEntity.getClientReqId());
    }

    /**
     * Called while the user drags past the last page; it shows the slider and pulls the refresh
     * entry in with the drag.
     */
    @Override
    public void onStretch(int position, float positionOffset) {
        if (mOverSlider != null) {
            if (mOverSlider.getVisibility() != View.VISIBLE) {
                mOverSlider.setVisibility(View.VISIBLE);
            }
            mOverSlider.onScroll(position);
            updateRefreshOffset(mOverSlider.getApproximatelyOffsetX(), positionOffset);
        }
    }

    /**
     * The drag ended without a release that triggers refresh, so a failed attempt is reported and
     * the entry slides back.
     */
    @Override
    public void onStretchEnd() {
        if (mOverSlider != null) {
            reportRefreshResult(false);
            mOverSlider.setVisibility(View.GONE);
            mOverSlider.reset();
            hideRefreshEntry(true);
        }
    }

    /**
     * A completed pull refresh is remembered, which disables the tap-to-guide entry. All pages are
     * reset and the flags are re-armed so the next bind counts as a new request. The presenter
     * restarts and the start index is taken from it before the pager returns to page one.
     */
    @Override
    public void onStretchRelease() {
        if (mOverSlider != null) {
            PrefsRegistry.getDefaultPrefs().putBoolean("KEY_DESKTOP_FOLDER_REFRESH_SUCCESS", true);
            reportRefreshResult(true);
            if (null != mDataLoader) {
                if (!mPageList.isEmpty()) {
                    for (DesktopBasePage page : mPageList) {
                        page.resetPage();
                    }
                }
                mIsRetrying = true;
                mIsPreloadPending = true;
                mIsNewRequest = true;
                mDataLoader.restart();
                mRequestStartIndex = mDataLoader.getCurrentPageIndex();
            }
            mStretchPager.setCurrentItem(0);
            mOverSlider.setVisibility(View.GONE);
            mOverSlider.reset();
            hideRefreshEntry(false);
        }
    }

    /**
     * Reports whether a pull on the last page led to a refresh, tagged with the doc type.
     */
    private void reportRefreshResult(boolean isSuccess) {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.put("doc_type", String.valueOf(getDocType()));
        map.put("is_success", isSuccess ? "1" : "0");
        DataAnalyticsReporter.reportUserExperienceEvent("00874|010", false, map);
    }

    @Override
    public boolean isReady() {
        // Ready only when no package-change flag is set on the pages and the first page is
        // showing.
        return !DesktopBasePage.packageChanged && getCurrentPosition() == 0;
    }

    @Override
    public void initTitleBar() {

    }

    /**
     * Refreshes the type binding and the badge only when the current analytics source matches this
     * folder type, 15 with the app folder or 16 with the game folder.
     */
    @Override
    public void onPrivacyChanged() {
        if ("15".equals(AnalyticsReporter.getSourceType()) && mShortcutType == 1
            || "16".equals(AnalyticsReporter.getSourceType()) && mShortcutType == 2) {
            refreshTypeBinding();
            refreshUpdateBadge();
            hasClickedHotIcon();
        }
    }

    @Override
    public void reset() {
        // Retry from a page's loading view asks the presenter for the next page, as network
        // recovery and onRestart do.
        mDataLoader.loadNextPage(true);
    }

    // Whether both of the first two pages hold only apps that are not installed.
    private boolean isFirstTwoPagesUninstalled() {
        // Fewer than two pages yields false.
        if (mPageList.isEmpty() || mPageList.size() < 2) {
            return false;
        }
        boolean isAllUnstall = false;
        if (mPageList.get(IMAGEVIEW_INDEX_ZERO).isAllPackageNormal()
            && mPageList.get(IMAGEVIEW_INDEX_ONE).isAllPackageNormal()) {
            isAllUnstall = true;
        }
        AppLog.logDebugObjects(TAG, "before 2 page is All Unstall app:", isAllUnstall);
        return isAllUnstall;
    }

    /**
     * 弹出insertSnackbar
     *
     */
    private void showRecallSnackBar() {
        if (mRecallSnackBar != null && mRecallSnackBar.getVisibility() == View.VISIBLE) {
            return;
        }
        if (!isFirstTwoPagesUninstalled()) {
            return;
        }
        if (!PrivacyUtils.getPersonalRecallManager().shouldShowSnackBar(
            PersonalRecallManager.PageType.DESKTOP_FOLDER)) {
            return;
        }
        if (mRecallSnackBar == null) {
            ViewStub barStub = findViewById(R.id.desktop_folder_recall_snackbar_vs);
            mRecallSnackBar = barStub.inflate().findViewById(R.id.desktop_folder_recall_snackbar);
        }
        if (mRecallSnackBar != null) {
            PrivacyUtils.getPersonalRecallManager().show(this, mRecallSnackBar, mRecallSnackBar,
                PersonalRecallManager.PageType.DESKTOP_FOLDER, mShortcutType == 1);
        }
    }

    @Override
    protected void initPageVisitInfo(Intent intent) {
        // Extras are added before super reads the intent, so the visit record includes the
        // launching package and the from_type marker.
        if (intent != null) {
            intent.putExtra("ext_pkg", LaunchTrace.getLaunchedFromPackage(this));
            if (IxviRaManager.shouldStartDefault(this, null)) {
                intent.putExtra("from_type", "1");
            }
        }
        super.initPageVisitInfo(intent);
    }

    /**
     * Reads the per-type clicked flag; shortcut type 0 always gives false.
     */
    private boolean hasClickedHotIcon() {
        if (mShortcutType == 1) {
            return PrefsRegistry.getDefaultPrefs().getBoolean("KEY_HAS_CLICKED_HOT_APP_ICON", false);
        } else if (mShortcutType == 2) {
            return PrefsRegistry.getDefaultPrefs().getBoolean("KEY_HAS_CLICKED_HOT_GAME_ICON", false);
        } else {
            return false;
        }
    }

    /**
     * With the panel showing, back counts as exit result "3". Once consent is done, a set-default
     * dialog may take the press, limited to fewer than three shows and only when both the remote
     * switch and the preferred-handler check allow it. Otherwise the activity finishes with exit
     * reason 2.
     */
    @Override
    public void onBackPressed() {
        if (mIsSettingDialogShown) {
            exitWithReport("3");
            return;
        }
        if (!PrivacyUtils.isNeedShowDesktopPrivacy()) {
            String eventType = getDocType() == 1 ? "4" : "5";
            int showTime = PrefsRegistry.getDefaultPrefs()
                .getInt("KEY_SET_DEFAULT_DESKTOP_BACK_DIALOG_SHOW_COUNT", 0);
            boolean showSwitch = StoreSetDefaultUtils.shouldShowByKey(
                "KEY_SET_DEFAULT_DESKTOP_BACK_DIALOG_SHOW_SWITCH");
            if (showSwitch && showTime < 3
                && PackagePreferredUtils.shouldShowPreferredDialog(eventType)) {
                boolean showSetDefaultDialog =
                    PackagePreferredUtils.showSetDefaultDialog(this, eventType);
                if (showSetDefaultDialog) {
                    return;
                }
            }
        }
        setExitReason(2);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return for request 1001 while the panel shows acts as a tap on the confirm
        // button.
        if (requestCode == 1001
            && mIsSettingDialogShown && resultCode == RESULT_OK) {
            mConfirmButton.performClick();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Search, voice, download and, when the brand is overridden, the update entry first give
        // the anchored agreement prompt a chance to take the click.
        if ((id == R.id.search_bar || id == com.vivo.vzstd.R.id.search_voice_btn || id == R.id.download_desktop_folder
            || (AppNameHelper.isBrandOverridden() && id == R.id.update_entry))
            && PrivacyDialogManager.INSTANCE.showAgreementAnchored(view)) {
            return;
        }
        if (id == R.id.search_bar) {
            openSearch(false);
        } else if (id == com.vivo.vzstd.R.id.search_voice_btn) {
            openSearch(true);
        } else if (id == R.id.download_desktop_folder) {
            Intent intent = new Intent(this, AppDownloadActivity.class);
            intent.putExtra("BACK_HOME_PAGE_FROM_DESKTOP", true);
            // Clears the task so the download page starts fresh instead of stacking on this
            // folder.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            DataAnalyticsReporter.reportUserExperienceIntercept("apps".equals(mPageTag) ?
                "067|008|01|010" : "068|008|01|010", true, null);
        } else if (id == R.id.refresh_entry) {
            // A refresh entry tap starts the guide only when clicks are not throttled, the page is
            // idle, no guide is running and no pull refresh has succeeded yet.
            if (!ScreenUtils.isClickAllowed(view) || isCurrentPageLoading() || mGuideHelper.isActive()
                || PrefsRegistry.getDefaultPrefs().getBoolean("KEY_DESKTOP_FOLDER_REFRESH_SUCCESS", false)) {
                return;
            }
            showGuideAnimation(false);
        } else if (id == R.id.update_entry) {
            AnalyticsReporter.reportPushClick("com.vivo.appstore", getPageSource(), getPageCode(), null, null);
            String toPage = "";
            // Opens the update list when the brand is overridden or when updates exist with
            // consent done; otherwise the app or game tab opens. Type 0 opens nothing and reports
            // an empty to_page.
            if (AppNameHelper.isBrandOverridden() || (mFinalUpdateNum > 0
                && !PrivacyUtils.isNeedShowDesktopPrivacy())) {
                AppUpdateActivity.launchFromDesktop(this, getPageSource(), mTopUpdatePkgNames);
                toPage = "018";
            } else {
                if (mShortcutType == 1) {
                    MainTabActivity.startMainTab(this, 2, 0);
                    toPage = "006";
                } else if (mShortcutType == 2) {
                    MainTabActivity.startMainTab(this, 3, 0);
                    toPage = "009";
                }
            }
            DataAnalyticsMap map = DataAnalyticsMap.newInstance();
            map.put("to_page", toPage);
            map.put("icon_type", mHasShownIcons ? "2" : "1");
            DataAnalyticsReporter.reportEventWithMap("apps".equals(mPageTag) ?
                    "067|004|01|010" : "068|004|01|010",
                true, map);
        } else if (id == 2131296702) {
            // Confirm reports result "1" before the choices are applied and loading starts.
            reportBackClick("1");
            applySwitchSettings();
        } else if (id == 2131296703) {
            exitWithReport("2");
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels guide animations, removes the bus and network listeners, releases the upgrade
        // manager and lets each page clean up.
        super.onDestroy();
        mGuideHelper.cancelAnimations();
        app.eventbus.EventBus.getDefault().unregister(this);
        NetworkChangeHelper.getInstance().unregisterListener(this);
        AppUpgradeManager.getInstance().release();
        for (DesktopBasePage page : mPageList) {
            page.onPageDestroy();
        }
        PrivacyUtils.removePrivacyListener(this);
    }

    @Override
    public void onCarouselWords(SearchCarouselWordEntity carouselWordEntity) {
        // Keeps the latest carousel words for openSearch.
        this.mSearchCarouselEntity = carouselWordEntity;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadComplete(RedPointUpdate redPointUpdate) {
        if (redPointUpdate.getUpdateCount() == 2) {
            onUpdateInfoLoaded(redPointUpdate.getNewCount(), redPointUpdate.getEntity());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpEvent(SpChangeEvent event) {
        if ("UPDATE_APPS_NUM".equals(event.key)
            || "UPDATE_GAMES_NUM".equals(event.key)
            || "UPDATE_APPS_PKG_NAME_LIST".equals(event.key)
            || "UPDATE_GAMES_PKG_NAME_LIST".equals(event.key)) {
            refreshUpdateBadge();
        }
    }

    @Override
    protected void onRestart() {
        // Returning to a page whose load never succeeded tries again.
        super.onRestart();
        if (mDataLoader != null && !mDataLoaded) {
            mDataLoader.loadNextPage(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDesktopFolderIconsRefreshComplete(TaggedValue value) {
        if (3 == value.getTag()) {
            refreshDesktopIcons();
        }
    }

    @Override
    protected void onPause() {
        // Pauses the carousel and clears the analytics source override while hidden.
        super.onPause();
        if (mRecallHelper != null) {
            mRecallHelper.pause();
        }
        AnalyticsReporter.setSourceOverride(null);
    }

    @Override
    protected void onResume() {
        // The carousel presenter is reattached and resumed. The source override is restored, and a
        // visible recall snackbar is reported as exposed again.
        super.onResume();
        if (mRecallHelper != null) {
            mRecallHelper.attachView(this, false);
            mRecallHelper.resume();
        }
        AnalyticsReporter.setSourceOverride(getPageSource());
        if (mRecallSnackBar != null && mRecallSnackBar.getVisibility() == View.VISIBLE) {
            PrivacyUtils.getPersonalRecallManager().reportExpose(PersonalRecallManager.PageType.DESKTOP_FOLDER);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public int getThemeResId() {
        return 2131756479;
    }

    /**
     * Keeps the item for search; the request word is used as the code word when it is not empty.
     * The carousel text is replaced only when the shown text differs from the, possibly prefixed,
     * word, so no extra animation runs.
     */
    @Override
    public void onCarouselItemClick(SearchCarouselWordEntity.SearchCarouselItem item, boolean isTy) {
        if (item != null) {
            this.searchCarouselItemData = item;
            this.mIsCarouselWithPrefix = isTy;
            String word = item.getWord();
            String requestWord = item.getRequestWord();
            String codeWord = TextUtils.isEmpty(requestWord) ? word : requestWord;
            String prefixedWord = isTy ? this.getString(2131690434, new Object[]{word}) : word;

            TextView currentView = (TextView) this.mCarouselView.getCurrentView();
            if (currentView == null || currentView.getText() == null) {
                return;
            }
            if (!prefixedWord.equals(currentView.getText().toString())) {
                String wordType = HotKeyInfo.getWordType(item.getTraceData());
                this.mCarouselView.setCarouselText(prefixedWord, codeWord,
                    getPageCode(), wordType, item.getIconType(), item.getRecommendType());
            }
        }
    }

    /**
     * Applies the night filter to the loaded icon, whether it arrives as a bitmap or as a
     * drawable. A failure does nothing here and leaves the view as the image options left it.
     */
    private static class IconLoadCallback implements LoadCallback {
        private final ImageView mIcon;

        public IconLoadCallback(ImageView icon) {
            this.mIcon = icon;
        }

        @Override
        public void onSuccess(Object result, Object object) {
            if (result instanceof Bitmap) {
                ImageViewHelper.applyNightFilterToBitmap(this.mIcon, (Bitmap) result);
                return;
            }
            if (result instanceof Drawable) {
                ImageViewHelper.applyNightFilterToDrawable(this.mIcon, (Drawable) result);
            }
        }

        @Override
        public void onFailure(Exception exception) {
        }
    }

    /**
     * True after a bind with a non-null entity and false after a failed one. onResult and
     * onRestart reload only while it is false.
     */
    private boolean mDataLoaded;

    /**
     * Called by the presenter each time a page load starts: the loading state is shown.
     */
    @Override
    public void refreshData() {
        showLoading();
    }

    /**
     * The page's data loader, when one is handed over from outside; startLoading makes its own.
     */
    @Override
    public void setPresenter(Object presenter) {
        // Any other type is ignored, leaving the current loader in place.
        if (presenter instanceof DesktopFolderPresenter) {
            mDataLoader = (DesktopFolderPresenter) presenter;
        }
    }
}
