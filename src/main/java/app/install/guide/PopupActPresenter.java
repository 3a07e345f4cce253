/*
 * Decides which popup activity, if any, a MainTabActivity or another PopupView shows when a
 * CodedEntry event arrives on the main thread. start registers with EventBus, and destroy
 * unregisters and drops the view. For each event the preloaded activity list is scanned from the
 * end. Entries are skipped if they belong to another placement, if their ids are already stored in
 * preferences, or if they fail the app-status or list-size checks. The first entry that qualifies
 * is shown and the scan stops; when none qualifies, any open popup is closed.
 */
package app.install.guide;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.appstore.activity.MainTabActivity;
import com.vivo.appstore.manager.PopupPreloadManager;
import com.vivo.appstore.manager.PopupStateManager;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.jsondata.PopupActInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.brand.AppNameHelper;
import app.download.DownloadPackageHelper;
import app.model2.CodedEntry;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import appstore.contract.PopupView;

public class PopupActPresenter implements LifecyclePresenter {
    private static final String TAG = "AppStore.PopupActPresenter";
    private PopupView view;
    /**
     * Set by filterAppList just before it reads them, so they hold the limits of the last list
     * filtered.
     */
    private int maxItemCount;
    private int minItemCount;
    private AppPrefs preferences = PrefsRegistry.getDefaultPrefs();

    public PopupActPresenter(PopupView mainTabActivity) {
        this.view = mainTabActivity;
    }

    @Override
    public void start() {
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public boolean showPopupActDialog(CodedEntry event) {
        // 隐藏APP推荐时不展示弹窗活动
        if (AppNameHelper.isBrandOverridden()) {
            AppLog.logDebugWithTag(TAG, "showPopupActDialog AppRecommend not show");
            return false;
        }

        if (view == null) {
            AppLog.logDebugWithTag(TAG, "showPopupActDialog mView is null");
            return false;
        }
        if (event == null) {
            AppLog.logDebugWithTag(TAG, "showPopupActDialog event is null");
            return false;
        }

        // Entries that fail later checks are removed from this list by index.
        List<PopupActInfo> popupActInfos = PopupPreloadManager.getInstance().getPopupActInfos();
        if (GeneralUtils.isEmptyList(popupActInfos)) {
            AppLog.logDebugWithTag(TAG, "showPopupActDialog mPopupActInfo is null");
            // 如果没有弹窗活动信息，关闭已经显示的弹窗
            if (event.isEnabled()) {
                dismissPopup();
            } else {
                if (view instanceof MainTabActivity) {
                    MainTabActivity mainTabActivity = (MainTabActivity) view;
                    if (mainTabActivity.isPopupMatchCurrentTab(60)) {
                        view.dismissPopup();
                    }
                }
            }
            return false;
        }

        // The stored value is split on underscores into ids; an entry whose id equals any part is
        // skipped.
        String popupId = preferences.getString("KEY_POPUP_ACT_ID_NEW", "");
        String[] str = popupId.split("_");
        // 倒序遍历，通过遍历移除数据源中没有达到展示条件的弹窗数据
        for (int i = popupActInfos.size() - 1; i >= 0; i--) {
            final PopupActInfo popupActInfo = popupActInfos.get(i);
            // 根据各个弹窗活动点位判断是否满足展示条件
            if (view instanceof MainTabActivity) {
                // On a MainTabActivity the placement must match both the event code and the
                // current tab.
                MainTabActivity mainTabActivity = (MainTabActivity) view;
                // 如果当前页面不允许弹窗活动展示，跳过本次循环
                if (event.getCode() != popupActInfo.getPlacement() ||
                        !mainTabActivity.isPopupMatchCurrentTab(popupActInfo.getPlacement())) {
                    continue;
                }
            } else if (event.getCode() != popupActInfo.getPlacement()) {
                AppLog.logDebugWithTag(TAG, "showPopupActDialog PopupActMark is different");
                continue;
            }
            // 跳过已记录的活动
            boolean isNewPopupAct = true;
            for (String s : str) {
                if (s.equals(String.valueOf(popupActInfo.getPopupId()))) {
                    AppLog.logDebugWithTag(TAG, "showPopupActDialog Same KEY_POPUP_ACT_ID_NEW");
                    isNewPopupAct = false;
                    break;
                }
            }
            if (!isNewPopupAct) {
                continue;
            }
            // 判断当前点位是否需要展示
            if (view instanceof MainTabActivity) {
                // MainTabActivity views also need PopupStateManager to allow the event code; other
                // views skip this check.
                if (!PopupStateManager.isShownForCode(event.getCode())) {
                    AppLog.logDebugWithTag(TAG, "showPopupActDialog no need to show");
                    continue;
                }
            }
            AppLog.logDebugObjects(TAG, "popupActInfoList:", popupActInfos);
            // 判断内容组件类型，展示对应弹窗
            if (popupActInfo.getContentType() == 1) {
                if (TextUtils.isEmpty(popupActInfo.getImg())) {
                    continue;
                }
                if ("app".equals(popupActInfo.getLink())) {
                    if (checkLinkedAppStatus(popupActInfo)) {
                        AppLog.logDebugWithTag(TAG, "showPicPopupActDialog");
                        view.showPopup(popupActInfo, event.getName());
                        return true;
                    }
                    popupActInfos.remove(i);
                    continue;
                }
                AppLog.logDebugWithTag(TAG, "showPicPopupActDialog");
                view.showPopup(popupActInfo, event.getName());
                return true;
            } else if (popupActInfo.getContentType() == 2) {
                List<BaseAppInfo> appDetails = filterAppList(popupActInfo);
                if (!GeneralUtils.isEmptyList(appDetails)) {
                    AppLog.logDebugWithTag(TAG, "showAppPopupActDialog");
                    popupActInfo.setList(appDetails);
                    // Type 2 lists are handed to onPopupClose, and type 4 lists to onPopupShow.
                    view.onPopupClose(popupActInfo);
                    return true;
                }
                popupActInfos.remove(i);
                continue;
            } else if (popupActInfo.getContentType() == 3) {
                if ("app".equals(popupActInfo.getLink())) {
                    if (checkLinkedAppStatus(popupActInfo)) {
                        AppLog.logDebugWithTag(TAG, "showLayerPopupActDialog");
                        view.showOverlayPopup(popupActInfo);
                        return true;
                    }
                    popupActInfos.remove(i);
                    continue;
                }
                AppLog.logDebugWithTag(TAG, "showLayerPopupActDialog");
                view.showOverlayPopup(popupActInfo);
                return true;
            } else if (popupActInfo.getContentType() == 4) {
                List<BaseAppInfo> appDetails = filterAppList(popupActInfo);
                if (!GeneralUtils.isEmptyList(appDetails)) {
                    AppLog.logDebugWithTag(TAG, "showRecommendPopupActDialog");
                    popupActInfo.setList(appDetails);
                    view.onPopupShow(popupActInfo);
                    return true;
                } else {
                    popupActInfos.remove(i);
                }
            }
        }
        // 到此弹窗活动不满足展示条件，关闭已经显示的弹窗活动
        if (view instanceof MainTabActivity) {
            MainTabActivity mainTabActivity = (MainTabActivity) view;
            if (mainTabActivity.isPopupMatchCurrentTab(10) && event.isEnabled()) {
                dismissPopup();
            } else if (mainTabActivity.isPopupMatchCurrentTab(60)) {
                view.dismissPopup();
            }
        }
        return false;
    }

    /**
     * Keeps apps whose local package status maps to TYPE_NORMAL, stops at maxItemCount and returns
     * null below minItemCount. Type 2 uses limits of 12 and 9 with list style 2, and 9 and 7
     * otherwise; type 4 uses max(listNumber, 4) and 4. For example, type 2 with style 2 gives 10
     * apps when 10 of 15 are normal and null when only 8 are; type 4 with listNumber 2 caps at 4.
     */
    private List<BaseAppInfo> filterAppList(PopupActInfo popupActInfo) {
        final List<BaseAppInfo> appDetails = popupActInfo.getList();
        if (GeneralUtils.isEmptyList(appDetails)) {
            return null;
        }
        if (popupActInfo.getContentType() == 2) {
            if (popupActInfo.getListStyle() == 2) {
                setItemLimits(12, 9);
            } else {
                setItemLimits(9, 7);
            }
        } else if (popupActInfo.getContentType() == 4) {
            setItemLimits(Math.max(popupActInfo.getListNumber(), 4), 4);
        }
        List<BaseAppInfo> tempList = new ArrayList<>();
        for (int j = 0; j < appDetails.size(); j++) {
            BaseAppInfo baseAppInfo = appDetails.get(j);
            int packageStatus = DownloadPackageHelper.getPackageStatusByLocal(baseAppInfo.getAppPkgName());
            if (PackageStatusManager.TYPE_NORMAL == PackageStatusManager.getTaskType(packageStatus)) {
                tempList.add(baseAppInfo);
            }
            // The cap is checked after each add, so the list never grows past maxItemCount.
            if (tempList.size() >= maxItemCount) {
                break;
            }
        }
        return tempList.size() >= minItemCount ? tempList : null;
    }

    /**
     * Hides the popup through setPopupVisible(false); does nothing after destroy.
     */
    public void dismissPopup() {
        if (view != null) {
            view.setPopupVisible(false);
        }
    }

    @Override
    public void destroy() {
        view = null;
        EventBus.getDefault().unregister(this);
    }

    private void setItemLimits(int maxItemCount, int minItemCount) {
        this.maxItemCount = maxItemCount;
        this.minItemCount = minItemCount;
    }

    /**
     * The linked app's package comes from the package_name query parameter of the popup URL; if it
     * is missing, the check fails.
     */
    private boolean checkLinkedAppStatus(PopupActInfo popupActInfo) {
        Uri packageUri = Uri.parse(popupActInfo.getPopupUrl());
        String appPackageName = packageUri.getQueryParameter("package_name");
        if (TextUtils.isEmpty(appPackageName)) {
            return false;
        }
        int packageStatus = DownloadPackageHelper.getPackageStatusByLocal(appPackageName);
        return PackageStatusManager.TYPE_NORMAL == PackageStatusManager.getTaskType(packageStatus);
    }
}
