/*
 * Builds the management tab: an account title bar, an update-entry row with a badge, count text
 * and up to three app icons, a tool list, and a recommendation feed inside a scroll view.
 * onCreateView binds the views and account state. onViewCreated fills the tool list and starts a
 * presenter, whose results come back through updateSearch. Badge callbacks, a preference event for
 * the ignored-update count and a local package-removed broadcast all restart that presenter so the
 * row stays current. Tool clicks are routed by comparing the clicked position with static indices
 * that setupList and getItemTitle fill, and onDestroy undoes the registrations made during view
 * creation.
 */
package com.vivo.appstore.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.account.VivoAccountHelper;
import account.sdk.AccountSdk;
import account.sdk.VerifyCallback;
import analytics.AnalyticsTracker;
import callback.Refreshable;
import appstore.contract.SearchCallback;
import appstore.contract.SearchView;
import app.model2.CodedEntry;
import icon.IconSpec;
import app.image.ImageLoader;
import app.pagevisit.PageVisitManager;
import app.prefs.PrefsRegistry;
import app.prefs.SpChangeEvent;
import app.install.guide.BasePresenter;
import app.common.PrivacyChangeListener;
import app.common.PrivacyUtils;
import app.analytics4.DataAnalyticsReporter;
import upgrade.SelfUpgradeHelper;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDownloadActivity;
import com.vivo.appstore.activity.AppUninstallActivity;
import com.vivo.appstore.activity.AppUpdateActivity;
import com.vivo.appstore.activity.SettingsActivity;
import com.vivo.appstore.adapter.NormalRVAdapter;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderHelper;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderCondition;
import com.vivo.appstore.gameorder.view.GameOrderActivity;
import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.manager.UpdateIconsLoadManager;
import com.vivo.appstore.manager.UpdateRecManager;
import com.vivo.appstore.manager.IconDownloadManager;
import com.vivo.appstore.model.ManageModelFactory;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.jsondata.ToolManageNavigationItemVO;
import com.vivo.appstore.model.AppListModelHelper;
import com.vivo.appstore.mvp.clean.view.CleanSpaceActivity;
import com.vivo.appstore.rec.RecommendView;
import com.vivo.appstore.rec.model.RecommendContextInfo;
import com.vivo.appstore.utils.FaqUtils;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.MaskUtils;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.ViewExtensionsKt;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.utils.WindowUtil;
import com.vivo.appstore.utils.BottomTabManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.LawUtil;
import com.vivo.appstore.view.AccountTitleBar;
import com.vivo.appstore.view.BadgeNumView;
import com.vivo.appstore.view.NormalRecyclerView;
import com.vivo.appstore.view.SaveModeIconView;
import com.vivo.appstore.view.SmartNestedScrollView;
import com.vivo.appstore.view.Updatable;
import com.vivo.appstore.view.Dismissible;
import com.vivo.appstore.viewbinder.BaseViewBinder;

import java.util.ArrayList;
import java.util.List;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's view (SearchView), the click listener for the update entry and tool
 * rows, a login-state listener, and a Refreshable whose refresh scrolls back to the top.
 */
public class ManagementFragment extends BaseFragment
        implements SearchView, View.OnClickListener, BaseViewBinder.OnItemViewClickListener,
        VivoAccountHelper.LoginStateListener, Refreshable {
    private static final String TAG = "AppStore.ManagementFragment";
    private SmartNestedScrollView mScrollView;
    private AccountTitleBar mTitleBar;
    private SearchCallback mPresenter;
    private NormalRecyclerView mAppListView;
    private RecommendView mRecommendView;
    private BadgeNumView mBadgeView;
    private TextView mCountText;
    private LinearLayout mIconContainer;
    /**
     * Number of icons currently placed in mIconContainer, from 0 to 3; updateIconLayoutWidth
     * multiplies the per-icon width by it, so it must be set before that method runs.
     */
    private int mIconCount;
    private ViewGroup mUpdateEntry;
    private NormalRVAdapter mAdapter;
    /**
     * True only when checkLoginAndRegister found login supported, an AccountSdk instance and the
     * account package installed; onDestroy also reads it to decide whether a login listener has to
     * be removed.
     */
    private boolean mLoginReady;
    /**
     * Set when a logged-in user taps the account area, and consumed once by the next onResume,
     * which then re-fetches the account photo.
     */
    private boolean mNeedReloadAccountInfo;
    /**
     * Set by showUpdateCount when any app is mid-update and cleared otherwise; while it is true,
     * updateSearch hides the icon row.
     */
    private boolean mHasUpdatingApps;
    /**
     * Photo URL from the last successful fetch in loadAccountInfo; onResume compares a new result
     * against it to skip reloading an unchanged logo.
     */
    private String mLastPhotoUrl;
    /**
     * These indices are static, so positions recorded by getItemTitle from a server list are
     * shared by every instance and outlive this fragment. setupList resets them before each list
     * is built, and a type the server list omits keeps -1. The defaults 0 to 4 are the positions
     * onItemClick uses when nothing has overwritten them.
     */
    private static int sDownloadIndex = 0;
    private static int sGameOrderIndex = 1;
    private static int sEvmeLixIndex = 2;
    private static int sUninstallIndex = 3;
    private static int sHelpIndex = 4;
    private PrivacyChangeListener mListenPrivacyChange;
    private View mHeaderView;
    /**
     * Size of the latest update list; it is only written to the log.
     */
    private int mDataSize;
    /**
     * Package names of the icons now shown, in display order; rebuilt on each updateSearch and
     * handed to AppUpdateActivity when the update entry is tapped.
     */
    private final ArrayList<String> mSourcePkgList = new ArrayList<>();
    private AccountSdk mAccountHelper;
    /**
     * Registered for the local PACKAGE_REMOVED action in onViewCreated and unregistered in
     * onDestroy; the null check covers broadcasts that arrive before setPresenter has run.
     */
    private BroadcastReceiver mPackageRemovedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mPresenter != null) {
                // 应用卸载后刷新更新列表
                mPresenter.start();
            }
        }
    };

    /**
     * Builds the tool list, initialises the update badge and count text, and wires listeners. It
     * runs from onViewCreated after the views are bound, and before the presenter starts, so badge
     * state and mHasUpdatingApps are already set when the first updateSearch arrives.
     */
    private void setupList() {
        boolean nightMode = WindowUtil.isNightMode(getContext());
        List<ToolManageNavigationItemVO> serverItems =
                IconDownloadManager.getInstance().getManageTools(nightMode);
        List<ManageItem> localItems = new ArrayList<>();
        // With no server tools, the local title and icon arrays are used, matched by index, and
        // the indices go back to 0 to 4; the order of those arrays must therefore match the
        // defaults onItemClick relies on.
        if (GeneralUtils.isEmpty(serverItems)) {
            sDownloadIndex = 0;
            sGameOrderIndex = 1;
            sEvmeLixIndex = 2;
            sUninstallIndex = 3;
            sHelpIndex = 4;
            String[] titles = getResources().getStringArray(R.array.manager_item_title);
            TypedArray icons = getResources().obtainTypedArray(R.array.manager_item_icon);
            int count = titles.length;
            for (int i = 0; i < count; i++) {
                ManageItem item = new ManageItem();
                item.title = titles[i];
                // A missing icon entry yields resource id 0 instead of throwing.
                item.iconResId = icons.getResourceId(i, 0);
                localItems.add(item);
            }
            // The TypedArray must be recycled once its ids have been copied into the items.
            icons.recycle();
        } else {
            // Every index starts at -1 so that a tool type missing from the server list can never
            // match a clicked position.
            sDownloadIndex = sGameOrderIndex = sEvmeLixIndex = sUninstallIndex = sHelpIndex = -1;
            for (int i = 0; i < serverItems.size(); i++) {
                ManageItem item = new ManageItem();
                ToolManageNavigationItemVO navData = serverItems.get(i);
                // getItemTitle records i as the position for a known type; an unknown type gets an
                // empty title and records no index, so its row does nothing when clicked.
                item.title = getItemTitle(navData.type, i);
                item.iconPath = navData.iconPath;
                localItems.add(item);
            }
        }

        mBadgeView
                .setTextSize(0,
                        hostContext.getResources()
                                .getDimensionPixelSize(2131166159));
        // Both counts default to 0 when the preference is absent, which leads to showNoUpdate.
        int updateAppNum = PrefsRegistry.getDefaultPrefs()
                .getInt("com.vivo.appstore.KEY_UPDATE_APPS_NUM", 0);
        int updatingAppNum = PrefsRegistry.getDefaultPrefs()
                .getInt("com.vivo.appstore.KEY_UPDATING_APPS_NUM", 0);
        mBadgeView.setPage("managePage");
        mBadgeView.setType(2);
        if (updateAppNum != 0) {
            showUpdateCount(updateAppNum, updatingAppNum);
        } else {
            showNoUpdate();
        }
        // Whenever the badge reports new counts, the text is refreshed first and the presenter
        // restarted after, so the icon row is rebuilt under the new mHasUpdatingApps value.
        mBadgeView.setIBadgeNumChangedListener(new BadgeNumView.BadgeNumChangedListener() {
            @Override
            public void onNumChanged(int updateAppNum, int updatingAppNum) {
                AppLog.logDebugObjects(TAG, "updateAppNum", updateAppNum,
                        "updatingAppNum", updatingAppNum);
                if (updateAppNum != 0) {
                    showUpdateCount(updateAppNum, updatingAppNum);
                } else {
                    showNoUpdate();
                }
                if (mPresenter != null) {
                    mPresenter.start();
                }
            }
        });

        mAdapter = new NormalRVAdapter(null);
        mAdapter.setDefaultItemViewType(37);
        // Each ManageItem carries either iconResId (local list) or iconPath (server list),
        // depending on the branch above.
        mAdapter.setData(localItems);
        mAdapter.registerStatusListener();

        mAppListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAppListView.setAdapter(mAdapter);

        mAdapter.setViewListener(this);
        // onClick acts only on the update entry's id, so this is the only view wired to it.
        mUpdateEntry.setOnClickListener(this);

        refreshTitleBar();
        checkDesktopFolderRedPoint();
    }


    /**
     * Linear search that returns the first non-null entry whose package name equals pkg, or null;
     * callers run it inside loops, so sorting costs list length times lookup length.
     */
    private BaseAppInfo findAppInfo(List<BaseAppInfo> list, String pkg) {
        for (BaseAppInfo info : list) {
            if (info != null && info.getAppPkgName()
                    .equals(pkg)) {
                return info;
            }
        }
        return null;
    }

    private String resolveLoginAccount() {
        // 账号优先级，昵称 > 手机 > 邮箱
        String nickName = VivoAccountHelper.getInstance()
                .getNickName();
        String phone = VivoAccountHelper.getInstance()
                .getAuthToken();
        String email = VivoAccountHelper.getInstance()
                .getUserId();

        // A nickname equal to the phone or email value is masked rather than shown raw. With no
        // nickname, the masked phone is used, and the masked email only when the phone is empty.
        if (!TextUtils.isEmpty(nickName)) {
            if (TextUtils.equals(nickName, phone)) {
                nickName = MaskUtils.maskPhone(phone);
            } else if (TextUtils.equals(nickName, email)) {
                nickName = MaskUtils.maskEmail(email);
            }
        } else {
            if (!TextUtils.isEmpty(phone)) {
                nickName = MaskUtils.maskPhone(phone);
            } else {
                nickName = MaskUtils.maskEmail(email);
            }
        }
        return nickName;
    }


    /**
     * Maps a server tool type to its display title and stores index into the matching static
     * field. If a type appears twice, the later position overwrites the earlier one.
     */
    private String getItemTitle(String type, int index) {
        String returnTitle = "";
        switch (type) {
            case "download":
                returnTitle = getResources().getText(2131690058)
                        .toString();
                sDownloadIndex = index;
                break;
            case "gameOrder":
                returnTitle = getResources().getText(2131689913)
                        .toString();
                sGameOrderIndex = index;
                break;
            case "evmeLix":
                returnTitle = getResources().getText(2131689907)
                        .toString();
                sEvmeLixIndex = index;
                break;
            case "uninstall":
                returnTitle = getResources().getText(2131690579)
                        .toString();
                sUninstallIndex = index;
                break;
            case "help":
                returnTitle = getResources().getText(2131690067)
                        .toString();
                sHelpIndex = index;
                break;
            default:
                break;
        }
        return returnTitle;
    }

    /**
     * Runs the asynchronous status check only while the launcher version supports desktop folders
     * and the red-point preference is still false; otherwise nothing is checked.
     */
    private void checkDesktopFolderRedPoint() {
        if (DesktopFolderCondition.isLaunchVersionSupported() && !PrefsRegistry
                .getDefaultPrefs().getBoolean("DESKTOP_FOLDER_RED_POINT_SHOW", false)) {
            DesktopFolderHelper.checkDesktopFolderStatus(new DesktopFolderHelper.DesktopFolderStatusCallback() {
                @Override
                public void onStatusChecked(int status) {
                    AppLog.logDebugObjects(TAG,
                            "handleRedPointShow onCheckDesktopFolderResult status:", status);
                    DesktopFolderHelper.updateRedPointStatus(status);
                    // Only status -2 redraws the tool list; every status is still passed to
                    // updateRedPointStatus first.
                    if (status == -2) {
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    /**
     * Re-evaluates the recommendation cover and exposure each time the fragment is shown; it is
     * skipped when the view was never bound.
     */
    private void exposeRecommendView() {
        if (mRecommendView != null) {
            AppLog.logDebugWithTag(TAG, "mRecommendRecyclerView is onFragmentShow and registerExposure");
            mRecommendView.updateCoverVisibility();
        }
    }

    private void refreshTitleBar() {
        mTitleBar.refreshRedPoint();
    }

    /**
     * Caps the count text width so it fits beside the icons and badge. Example: screen 1080,
     * padding 48, icon 72 plus margin 12 gives 84 per icon; with 3 icons and 48dp equal to 144px
     * the icon block is 396, and a badge of 60 leaves 1080 - 96 - 396 - 60 = 528.
     */
    private void updateIconLayoutWidth() {
        if (isAdded() && getContext() != null) {
            int maxEditTextWidth;
            int screenWidth = DeviceUtils2.getScreenWidth(getContext());
            int iconWidth = getResources().getDimensionPixelSize(2131166163);
            int iconEdto = getResources()
                    .getDimensionPixelSize(2131166162);
            int iconMarginWidth = iconWidth + iconEdto;
            int iconLayoutWidth = iconMarginWidth * mIconCount + ScreenUtils.dpToPx(getContext(), 48f);
            int horizontalPadding = getResources()
                    .getDimensionPixelSize(2131167807);
            int widthBadge;
            // 角标尚未布局时使用默认宽度
            if (mBadgeView.getWidth() == 0) {
                widthBadge = getResources().getDimensionPixelSize(2131165597);
            } else {
                widthBadge = mBadgeView.getWidth();
            }

            AppLog.logDebugObjects(TAG,
                    "screenWidth", screenWidth,
                    "updateIconLayoutWidth", iconLayoutWidth,
                    "bdgNumWidth", widthBadge);
            maxEditTextWidth = screenWidth - 2 * horizontalPadding - iconLayoutWidth - widthBadge;
            mCountText.setMaxWidth(maxEditTextWidth);
        }
    }

    /**
     * An operator-supplied package list takes priority: it returns only the apps it names, in that
     * list's order, and drops the rest. Example: apps [A, B, C] with custom list [B] gives [B]. If
     * the custom list is empty or matches nothing, algorithm ordering is used instead.
     */
    private List<BaseAppInfo> sortByPreferredOrder(List<BaseAppInfo> listApps) {
        if (listApps.isEmpty()) {
            return listApps;
        }
        List<String> customPkgs = UpdateRecManager.INSTANCE.getUpdateRecPkgList();
        if (customPkgs.isEmpty()) {
            return sortByAlgorithm(listApps);
        }
        List<BaseAppInfo> matched = new ArrayList<>();
        for (String pkg : customPkgs) {
            BaseAppInfo info = findAppInfo(listApps, pkg);
            if (info != null) {
                matched.add(info);
            }
        }
        if (matched.isEmpty()) {
            return sortByAlgorithm(listApps);
        }

        return matched;
    }

    /**
     * Puts apps named by the algorithm list first, in that list's order, then appends the
     * remaining apps in their original order. Example: apps [A, B, C] with algorithm list [C, X,
     * A] gives [C, A, B]. The input is returned unchanged when either list is empty or nothing
     * matches.
     */
    private List<BaseAppInfo> sortByAlgorithm(List<BaseAppInfo> listApps) {
        if (listApps.isEmpty()) {
            return listApps;
        }
        List<String> pkgList = UpdateIconsLoadManager.getInstance()
                .getAlgAppPkgList();
        AppLog.logDebugObjects(TAG, "algPkgList size:", pkgList.size());
        if (pkgList.isEmpty()) {
            return listApps;
        }
        List<BaseAppInfo> matched = new ArrayList<>();
        for (String pkg : pkgList) {
            BaseAppInfo info = findAppInfo(listApps, pkg);
            if (info != null) {
                matched.add(info);
            }
        }
        if (matched.isEmpty()) {
            return listApps;
        }
        for (BaseAppInfo info : listApps) {
            BaseAppInfo find = findAppInfo(matched, info.getAppPkgName());
            if (find == null) {
                matched.add(info);
            }
        }
        return matched;
    }

    /**
     * Two display modes. When any app is updating, the badge is hidden and a progress text is
     * shown. Otherwise the badge shows updateAppNum beside a fixed text limited to two lines. In
     * both modes the width is recomputed after the badge changes, because updateIconLayoutWidth
     * reads the badge width.
     */
    private void showUpdateCount(int updateAppNum, int updatingAppNum) {
        if (updatingAppNum > 0) {
            mHasUpdatingApps = true;
            mBadgeView.hide();
            updateIconLayoutWidth();
            // A count above 1 uses the formatted plural string with the number filled in; exactly
            // 1 uses the singular text.
            mCountText.setText(updatingAppNum > 1
                    ? getString(2131690637, updatingAppNum)
                    : getResources().getText(2131690638)
                            .toString());
        } else {
            mHasUpdatingApps = false;
            mBadgeView.setNum(updateAppNum);
            updateIconLayoutWidth();
            mCountText.setText(getResources().getText(2131690614));
            mCountText.setMaxLines(2);
            mCountText.setEllipsize(TextUtils.TruncateAt.END);
        }

    }

    /**
     * Clears mHasUpdatingApps, so the next updateSearch may show icons again if the list is
     * non-empty.
     */
    private void showNoUpdate() {
        mHasUpdatingApps = false;
        mBadgeView.hide();
        updateIconLayoutWidth();
        mCountText.setText(getResources().getText(2131690615));
    }

    /**
     * Called from onFragmentShown, so one event is posted each time the tab is shown.
     */
    private void postLoadEvent() {
        EventBus.getDefault()
                .post(new CodedEntry(60, "059"));
    }

    /**
     * Sets the logged-in title style, requests the account photo asynchronously and sets the
     * account name synchronously, so the name can appear before the logo.
     */
    private void loadAccountInfo() {
        mTitleBar.setTitleStyle(12, "");
        mAccountHelper.getAccountPhotoPresenter(new VerifyCallback() {
            @Override
            public void onVerifyResult(int status, String content) {
                if (200 != status) {
                    return;
                }
                // Only a 200 result is stored; other statuses leave both the logo and
                // mLastPhotoUrl untouched.
                mLastPhotoUrl = content;
                mTitleBar.loadLogo(content);
            }

            @Override
            public void onVerifyError(int code, String msg) {
                AppLog.logError(TAG, msg);
                // On error the logo is loaded with null.
                mTitleBar.loadLogo(null);
            }
        });
        mTitleBar.setIsLoginAccountValue(resolveLoginAccount());
    }

    private void showLoginPrompt() {
        mTitleBar.setTitleStyle(11, "");
    }

    /**
     * Reads the login state from the account helper and ignores the isLogin argument.
     */
    @Override
    public void onLoginStateChanged(boolean isLogin) {
        if (VivoAccountHelper.getInstance()
                .isLoggedIn()) {
            loadAccountInfo();
        } else {
            // A pending photo reload is dropped on logout, so onResume does not fetch a photo for
            // a logged-out account.
            mNeedReloadAccountInfo = false;
            showLoginPrompt();
        }
    }

    /**
     * Routes a tool-row click by position. Fast repeat clicks and binders whose data is not a
     * ManageItem are ignored. The first index that equals the position wins; an index of -1 never
     * matches.
     */
    @Override
    public void onItemViewClick(BaseViewBinder binder, View view) {
        if (ScreenUtils.isFastClick()) {
            return;
        }
        if (!(binder.getData() instanceof ManageItem)) {
            return;
        }
        int position = binder.getPosition2();
        Intent intent = null;
        if (position == sDownloadIndex) {
            intent = AppDownloadActivity.Companion.createIntent(hostContext, 2);
        } else if (position == sGameOrderIndex) {
            intent = new Intent(getActivity(), GameOrderActivity.class);
            intent.putExtra("appointment_source", "1");
            DataAnalyticsReporter.reportEventFlagPierce("059|013|01|010", true);
        } else if (position == sEvmeLixIndex) {
            // The clean-space and help branches start their screens directly and leave intent
            // null, so the startActivity below is skipped for them.
            CleanSpaceActivity.launch(hostContext, 3);
        } else if (position == sUninstallIndex) {
            intent = new Intent(getActivity(), AppUninstallActivity.class);
            DataAnalyticsReporter.reportEventFlagTrue("012|003|01", true);
        } else if (position == sHelpIndex) {
            FaqUtils.getInstance()
                    .startFeedback(getActivity());
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 执行条件1：已同意国家地区法律权限
     * 执行条件2：添加账号监听
     */
    public boolean checkLoginAndRegister() {
        // When isLawRestricted returns false, only the plain tab title is shown. Returning false
        // makes onCreateView register a privacy listener that calls this method again later.
        if (!LawUtil.isLawRestricted()) {
            mTitleBar.setTitleStyle(2, BottomTabManager.getManagementTabName());
            return false;
        }
        // A non-null package-cache entry is treated as the account package being installed.
        boolean isAccountAppInstalled = PackageCacheManager.getInstance()
                .getPackageInfo("com.evmerel.account") != null;
        if (VivoAccountHelper.getInstance()
                .isLoginSupported() &&
                AccountSdk.getInstanceWithContext(hostContext) != null &&
                isAccountAppInstalled) {
            mLoginReady = true;
        } else {
            mLoginReady = false;
        }
        if (mLoginReady) {
            // mAccountHelper is assigned only on this path, and the account click and onResume
            // callbacks use it.
            mAccountHelper = VivoAccountHelper.getInstance()
                    .getClient();
            VivoAccountHelper.getInstance()
                    .addListener(this);
            if (VivoAccountHelper.getInstance()
                    .isLoggedIn()) {
                loadAccountInfo();
            } else {
                showLoginPrompt();
            }
        } else {
            mTitleBar.setTitleStyle(2, BottomTabManager.getManagementTabName());
        }
        if (mLoginReady) {
            DataAnalyticsReporter.reportEventSimpleFlag("059|011|02|010", false);
        }
        // Every path past the first check returns true, including the one where login is
        // unavailable, so the privacy listener is only added in the first case.
        return true;
    }

    @Override
    public void refreshSearch() {

    }


    /**
     * Receives presenter results. data[0] must be an AppListModelHelper; anything else is only
     * logged. A null app list becomes an empty one.
     */
    @Override
    public void updateSearch(Object... data) {
        if (data == null) {
            return;
        }
        mSourcePkgList.clear();
        if (data[0] instanceof AppListModelHelper) {
            AppListModelHelper loader = (AppListModelHelper) data[0];
            List<BaseAppInfo> apps = loader.getAppList() == null
                    ? new ArrayList<>()
                    : loader.getAppList();
            // The icon row is hidden while any app is updating, as well as when there is nothing
            // to show, and mIconCount drops to 0 so the width calculation leaves no space for
            // icons.
            if (apps == null || apps.isEmpty() || mHasUpdatingApps) {
                mIconCount = 0;
                mIconContainer.setVisibility(View.GONE);
            } else {
                mIconContainer.setVisibility(View.VISIBLE);
                List<BaseAppInfo> iconUpdates = apps;
                mDataSize = iconUpdates.size();
                mIconCount = 0;

                AppLog.logDebugWithTag(TAG, "data" + mDataSize);
                // Resources can be read only while the fragment is attached; when it is detached
                // the row becomes visible but stays empty.
                if (isAdded()) {
                    int horizontalPadding = getResources()
                            .getDimensionPixelSize(2131166162);
                    int widthIcon = getResources()
                            .getDimensionPixelSize(2131166163);
                    int heightIcon = getResources()
                            .getDimensionPixelSize(2131166161);
                    mIconContainer.removeAllViews();
                    // The container is cleared first, so repeated results replace the icons
                    // instead of adding to them.
                    List<BaseAppInfo> rawIcons = sortByPreferredOrder(iconUpdates);
                    // At most 3 icons are shown. Each one adds to mIconCount and mSourcePkgList in
                    // the same step, so both stay aligned with the views.
                    for (int i = 0; i < rawIcons.size() && i < 3; i++) {
                        SaveModeIconView saveModeIconView = new SaveModeIconView(getActivity());
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthIcon, heightIcon);
                        layoutParams.setMarginEnd(horizontalPadding);
                        saveModeIconView.setLayoutParams(layoutParams);
                        mIconContainer.addView(saveModeIconView);
                        mIconCount++;
                        mSourcePkgList.add(rawIcons.get(i).getAppPkgName());
                        ImageLoader.getInstance()
                                .loadDefaultWhiteIcon(getActivity(), 0,
                                        saveModeIconView, rawIcons.get(i).getAppIconUrl());
                    }
                }
                AppLog.logDebugWithTag(TAG, "onLoadFinish" + mDataSize);
            }
            // Runs on both branches, so the text width follows the new mIconCount.
            updateIconLayoutWidth();
        } else {
            AppLog.logError(TAG, "Data is not a AppUpdateModel");
        }
    }

    /**
     * Part of Refreshable; only scrolls back to the top and does not reload data.
     */
    @Override
    public void onRefresh() {
        if (mScrollView != null) {
            mScrollView.scrollTo(0, 0);
        }
    }

    @Override
    public void setPresenter(SearchCallback presenter) {
        AppLog.logDebugWithTag(TAG, "setPresenter" + presenter);
        // The presenter must not be null.
        mPresenter = GeneralUtils.requireNonNull(presenter);
    }

    /**
     * Opens the update list for the update entry. When icons are shown, their package names are
     * passed along as source_pkg_list; the extra is omitted when none are shown.
     */
    @Override
    public void onClick(View v) {
        if (ScreenUtils.isFastClick()) {
            return;
        }
        Intent intent = null;
        if (v.getId() == R.id.update_entry) {
            intent = new Intent(getActivity(), AppUpdateActivity.class);
            if (!mSourcePkgList.isEmpty()) {
                intent.putStringArrayListExtra("source_pkg_list",
                        mSourcePkgList);
            }
            DataAnalyticsReporter.reportKeyValueEventLegacy("012|002|01", true,
                    "icon", "1");
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Screen width can change with the configuration, so the count text cap is recomputed.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateIconLayoutWidth();
        if (mRecommendView != null) {
            mRecommendView.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Binds the views, styles the update entry and title bar, sets the login or privacy listener,
     * and wires the scroll behaviour to the recommendation feed before requesting it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        AppLog.logInfo(TAG, "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        // Registered here and unregistered in onDestroy; onSpEvent receives preference changes
        // through this registration.
        EventBus.getDefault()
                .register(this);
        View managementView = inflater.inflate(2131493094, container, false);
        View topBarContainer = managementView.findViewById(R.id.global_title_bar_container);
        mAppListView = managementView.findViewById(R.id.app_list);
        mRecommendView = managementView.findViewById(R.id.recommendRecyclerView);
        mCountText = managementView.findViewById(androidx.media.R.id.title);
        mBadgeView = managementView.findViewById(R.id.global_title_bar_update_number);
        mUpdateEntry = managementView.findViewById(R.id.update_entry);
        ImageView updateArrow = managementView.findViewById(R.id.arrow_icon);
        ViewExtensionsKt.setImageDrawableOrDefault(updateArrow, 1074472,
                IconSpec.VLISTITEM_ARROW, 14.0F, R.attr.symbol_icon_color, 500, 2131231417);
        mIconContainer = managementView.findViewById(R.id.update_icon_container);
        ViewExtensionsKt.setBackgroundCompat(mUpdateEntry, ResourceUtil.getAttrDrawable(hostContext, R.attr.card_bg_color_v1));
        ViewExtensionsKt.setBackgroundCompat(topBarContainer, ResourceUtil.getAttrDrawable(hostContext, R.attr.card_bg_color_v1));
        mTitleBar = managementView.findViewById(R.id.global_title_bar);
        mTitleBar.setSettingOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
                DataAnalyticsReporter.reportEventFlagTrue("012|004|01", true);
            }
        });
        // mTitleBar must already be bound, because checkLoginAndRegister sets its style.
        if (!checkLoginAndRegister()) {
            mListenPrivacyChange = new PrivacyChangeListener() {
                @Override
                public void onPrivacyChanged() {
                    checkLoginAndRegister();
                }
            };
            PrivacyUtils.addPrivacyListener(mListenPrivacyChange);
        }

        mTitleBar.setSearchOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataAnalyticsReporter.reportEventFlagTrue(
                        "012|006|01|010", true);
            }
        });
        /**
         * 主页账号区域点击指向逻辑
         */
        mTitleBar.setAccountOnClickListener(new AccountTitleBar.AccountClickListener() {
            @Override
            public void onAccountClick(boolean isLogin) {
                if (isLogin) {
                    // With a logged-in account, the flag makes the next onResume re-fetch the
                    // photo in case it changed on the account screen.
                    mAccountHelper.isActivitySupported(getActivity());
                    mNeedReloadAccountInfo = true;
                } else {
                    mAccountHelper
                            .launchPage(hostContext.getPackageName(), "login", "1",
                                    getActivity());
                }
            }
        });
        mHeaderView = managementView.findViewById(R.id.header_layout);
        // Header layout params are applied here and again in onFragmentShown.
        setHeaderLayoutParams(mHeaderView);
        mScrollView = managementView.findViewById(R.id.scroll_view);
        // When scrolling ends, the recommendation cover is re-evaluated; on reaching the bottom,
        // refresh2 loads more recommendations.
        mScrollView.setOnEndScrollListener(new Dismissible() {
            @Override
            public void dismiss() {
                mRecommendView.updateCoverVisibility();
            }
        });
        mScrollView.setScanScrollChangedListener(new Updatable() {
            @Override
            public void update() {
                AppLog.logDebugWithTag(TAG, "onScrolledToBottom mRecommendRecyclerView onLoadMore");
                mRecommendView.refresh2();
            }
        });

        //主页分割线显示
        mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX,
                    int oldScrollY) {
                // The divider shows only once the content has scrolled away from the top.
                mTitleBar.setDividerLineVisibility(scrollY > 0);
            }
        });

        // The recommendation feed is requested with scene 20005 and category type 0.
        RecommendContextInfo recommendContextInfo = RecommendContextInfo.create()
                .setScene(20005)
                .setCategoryType(0);
        mRecommendView.requestWithInfo(recommendContextInfo);

        PageVisitManager.getInstance().onPageLoaded(this);
        SelfUpgradeHelper.updateMobileRedPoint();
        DataAnalyticsReporter.reportEventSimpleFlag("059|013|02|010", false);
        return managementView;
    }

    /**
     * Undoes the EventBus registration, the package receiver, the login listener (when one was
     * added) and the privacy listener, and flushes the analytics tracker.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault()
                .unregister(this);
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(mPackageRemovedReceiver);
        AnalyticsTracker.getInstance().flush();
        if (mLoginReady) {
            VivoAccountHelper.getInstance()
                    .removeListener(this);
        }
        if (mListenPrivacyChange != null) {
            PrivacyUtils.removePrivacyListener(mListenPrivacyChange);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fetch runs at most once per account tap, since the flag is cleared right after the
        // request, before the callback returns.
        if (mNeedReloadAccountInfo) {
            mAccountHelper.getAccountPhotoPresenter(new VerifyCallback() {
                @Override
                public void onVerifyResult(int status, String content) {
                    if (200 != status) {
                        return;
                    }

                    // An unchanged URL skips the reload; when no URL has been stored yet, any
                    // successful result is loaded.
                    if (!TextUtils.isEmpty(mLastPhotoUrl) && mLastPhotoUrl.equals(content)) {
                        return;
                    }

                    mTitleBar.loadLogo(content);
                }

                @Override
                public void onVerifyError(int code, String msg) {
                    AppLog.logError(TAG, msg);
                }
            });
            mNeedReloadAccountInfo = false;
        }
        refreshTitleBar();
    }

    /**
     * Delivered on the main thread, so it may touch the adapter and views directly. Red-point keys
     * only redraw the tool list, while the ignored-update count restarts the presenter so the icon
     * row is rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpEvent(SpChangeEvent event) {
        String key = event.key;
        if ("com.vivo.appstore.KEY_SHOW_NEED_SELF_UPDATE".equals(key) || "MOBILE_UPGRADE_RED_POINT_SHOW".equals(key)
                || "DESKTOP_FOLDER_RED_POINT_SHOW".equals(key)
                || "com.vivo.appstore.KEY_KEY_DOWNLOADING_PACKAGE_NUM".equals(key)
                || "KEY_NEED_GAME_ORDER_RED_POINT".equals(key)
                || "KEY_NEED_TERM_USE_RED_POINT".equals(key)) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else if ("com.vivo.appstore.KEY_UPDATE_APPS_IGNORE_NUM".equals(key)) {
            if (mPresenter != null) {
                mPresenter.start();
            }
        }
    }

    /**
     * Runs after onCreateView: registers the package-removed receiver, builds the list, then
     * creates and starts the presenter. Without an activity, none of this happens.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() == null) {
            return;
        }
        AppLog.logInfo(TAG, "onViewCreated");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.vivo.appstore.action.PACKAGE_REMOVED");
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(mPackageRemovedReceiver, intentFilter);

        setupList();

        // mPresenter.start() below needs mPresenter set by this point; setPresenter is the only
        // setter, so the presenter built here is expected to call it from its constructor.
        new BasePresenter(this, ManageModelFactory.Task.UPDATE);
        mPresenter.start();
    }

    /**
     * Runs each time the tab becomes visible: reapplies header params, reports the page view,
     * refreshes recommendation exposure and posts the load event.
     */
    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        setHeaderLayoutParams(mHeaderView);
        DataAnalyticsReporter.reportKeyValues("00119|010", true, null, null);
        exposeRecommendView();
        postLoadEvent();
    }

    /**
     * Row model for the tool list: the title always, plus iconResId for local items or iconPath
     * for server items.
     */
    public static class ManageItem {
        public String title;
        public int iconResId;
        public String iconPath;
    }
}
