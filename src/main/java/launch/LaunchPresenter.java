/*
 * Chooses and attaches the first page shown at launch, and starts preloading of popups and
 * recommendation data. The constructor stores the restart flag in static state and decides whether
 * the splash path applies. createPage then picks a confirm or default fragment based on region,
 * first start, brand and privacy state. initPage must run after construction: it builds the page
 * and either only reports page start or adds the page to the content view. The static fields are
 * shared, so the most recent constructor call decides them.
 */
package launch;

import android.app.FragmentTransaction;

import app.brand.AppNameHelper;
import app.common.PrivacyUtils;
import app.launch.ui.BaseImageFragment;
import app.launch.ui.LaunchConfirmFragment;
import app.launch.ui.LaunchDefaultFragment;
import upgrade.SelfUpgradeHelper;

import com.vivo.appstore.activity.BaseActivity;
import com.vivo.appstore.home.model.RecommendPreloadManager;
import com.vivo.appstore.launch.model.LaunchPreloadManager;
import com.vivo.appstore.launch.model.SplashImagePreLoader;
import com.vivo.appstore.manager.PopupPreloadManager;
import com.vivo.appstore.pageload.PageTraceReportManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CountryCodeUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.ShowTypeHelper;
import com.vivo.appstore.utils.StoreSetDefaultUtils;
import com.vivo.appstore.utils.WindowUtil;

import java.util.List;

public class LaunchPresenter {
    private final BaseActivity activity;

    private BaseImageFragment page;

    public static boolean splashPreloaded;
    private static boolean restarted;
    public static boolean showingDefault;
    public boolean showSplash;

    public LaunchPresenter(BaseActivity activity, boolean restarted) {
        this.activity = activity;
        LaunchPresenter.restarted = restarted;
        splashPreloaded = SplashImagePreLoader.hasValidSplashImage(restarted);
        // The splash applies on a first start with recommendation preloading enabled, or whenever
        // a valid splash image exists. For example, restarted=true with a valid image still gives
        // true.
        showSplash = ((LaunchPreloadManager.shouldPreloadRecPage) && !restarted) || splashPreloaded;
    }

    private BaseImageFragment createPage() {
        // The special-region check comes first and returns the confirm page regardless of restart
        // or privacy state.
        if (CountryCodeUtil.instance.isSpecialRegionEnabled()) {
            return new LaunchConfirmFragment();
        }
        // 首次启动
        if (!restarted && !AppNameHelper.isBrandOverridden()) {
            // Only a first start without an overridden brand can reach the switch page, and only
            // when the privacy dialog is needed but the privacy switch is off.
            if (PrivacyUtils.isPrivacyDialogNeeded()) {
                if (PrivacyUtils.isPrivacySwitchOn(false)) {
                    return new LaunchDefaultFragment();
                } else {
                    return createSwitchPage();
                }
            } else {
                return new LaunchDefaultFragment();
            }
        } else {
            return new LaunchDefaultFragment();
        }
    }

    public static boolean isFirstStart() {
        return !restarted;
    }

    private BaseImageFragment createSwitchPage() {
        boolean showPrivacyDialog = PrivacyUtils.isPrivacyDialogNeeded();
        int recommendState = SelfUpgradeHelper.getRecallMode();
        List<Integer> showTypeList = ShowTypeHelper.buildPrimaryTypes();
        AppLog.logDebugObjects("Launch$LaunchPresenter",
                "switchTypeList: size ", showTypeList.size(),
                " isTimeAndCountValid:  ", StoreSetDefaultUtils.shouldShowLastTime());
        // Falls back to the default page only when no privacy dialog is needed and the type list
        // is empty. Otherwise a confirm page is configured from the list.
        if (!showPrivacyDialog && showTypeList.isEmpty()) {
            return new LaunchDefaultFragment();
        } else {
            LaunchConfirmFragment fragment = new LaunchConfirmFragment();
            // The recommend option is set only when type 2 is present: it is enabled for recall
            // mode 1 and disabled for any other mode. Without type 2 the fragment keeps its own
            // default.
            if (showTypeList.contains(2)) {
                if (recommendState == 1) {
                    fragment.setRecommendEnabled(true);
                } else {
                    fragment.setRecommendEnabled(false);
                }
            }
            fragment.parseShowTypes(showTypeList);
            return fragment;
        }
    }

    public BaseImageFragment getPage(){
        return page;
    }

    public void initPage(int fromType, String fromWhere) {
        AppLog.logDebugObjects("Launch$LaunchPresenter", "initFillFragment: ", showSplash, restarted);
        page = createPage();
        page.setPageInfo(fromType, fromWhere, activity);
        if (page instanceof LaunchDefaultFragment) {
            showingDefault = true;
            // A default page with no splash, or any page on a restart, is never added to the
            // fragment manager. Only the page-start report is sent.
            if (!showSplash || restarted) {
                PageTraceReportManager.INSTANCE.reportPageStart("0",
                            String.valueOf(fromType), fromWhere,
                            activity != null && activity.isStarted());
                return;
            } else if (GeneralUtils.isBelowAndroid15()) {
                WindowUtil.setTransparentStatusBar(activity);
            }
        } else {
            showingDefault = false;
        }
        // The page copies the activity's visit record before it is added to android.R.id.content.
        page.getPageVisitRecord().copyFrom(activity.getPageVisitRecord());
        FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
        fragmentTransaction.add(android.R.id.content, page);
        fragmentTransaction.commit();
    }

    public void release() {
        if (page != null) {
            page.onPageRefresh();
        }
    }

    /**
     * 预加载弹窗和推荐页数据
     */
    public void preLoadRecommend() {
        AppLog.logDebugWithTag("Launch$LaunchPresenter", "LaunchPresenter start preLoadRec");
        PopupPreloadManager.getInstance().refresh();
        RecommendPreloadManager.getInstance().preload();
    }
}
