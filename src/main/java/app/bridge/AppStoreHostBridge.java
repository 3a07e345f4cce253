package app.bridge;

import android.app.Activity;
import android.content.Context;

import app.callback4.Cancelable;
import app.config.AppContext;
import app.database.UpdateTableObserver;
import app.download.DownloadPackageHelper;
import app.recommend2.AppBridge;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.activity.MainTabActivity;
import com.vivo.appstore.install.AppInstallRecordManager;
import com.vivo.appstore.manager.BehaviorsManager;
import com.vivo.appstore.manager.CountryBlockHelper;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.manager.NoNetworkTipsManager;
import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.BehaviorEntry;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.model.data.SSPInfo;
import com.vivo.appstore.selfupgrade.AppUpgradeManager;
import com.vivo.appstore.utils.AppInstallUtils;

import org.json.JSONObject;

/**
 * Each AppBridge method forwards to an app-store manager; go by the delegate call, not the method
 * name.
 */
public class AppStoreHostBridge implements AppBridge {

    @Override
    public void openPage(Context context, Cancelable callback4) {
        if (context instanceof MainTabActivity) {
            ((MainTabActivity) context).setPopupManager(callback4);
        }
    }

    @Override
    public void reportInfo(BehaviorEntry behaviorEntry) {
        BehaviorsManager.INSTANCE.addBehavior(behaviorEntry);
    }

    @Override
    public void setTag(String refreshTag) {
        // Shows the no-network tip using the given text as its message.
        NoNetworkTipsManager.getInstance().showTipsWithMessage(refreshTag);
    }

    @Override
    public String getTag() {
        // Returns an empty string, not null, when there is no current activity.
        String className = "";
        Activity activity = LocalActivityManager.getInstance().getCurrentActivity();
        if (activity != null) {
            className = activity.getClass().getName();
        }
        return className;
    }

    @Override
    public BaseAppInfo parseAppInfo(JSONObject itemData) {
        return ParseDataHelper.parseAndSaveAppInfo(itemData);
    }

    @Override
    public void openUrl(Context context, String url) {
        AppInstallUtils.launchApp(context, url, "1");
    }

    @Override
    public Activity getTopActivity() {
        return LocalActivityManager.getInstance().getTopVisibleActivity();
    }

    @Override
    public void setDebug(boolean isDebug) {
        // Passes the flag on to the update-package count check.
        UpdateTableObserver.checkUpdatePackageNum(isDebug);
    }

    @Override
    public void clearCache() {
        // Records an overnight click with the upgrade manager; nothing is cleared here.
        AppUpgradeManager.getInstance().recordOverNightClick();
    }

    @Override
    public void recordSsp(String url, SSPInfo sspInfo) {
        ParseDataHelper.parseTrackUrls(url, sspInfo);
    }

    @Override
    public long getTimestamp() {
        // A download time of 0 means none, so this falls back to the latest install record time.
        // It returns 0 only if both are 0.
        Context context = AppContext.getInstance().getContext();
        long timestamp = DownloadPackageHelper.getRecentDownloadTime(context);
        if (timestamp == 0) {
            timestamp = AppInstallRecordManager.INSTANCE.getRecentInstallRecordTime();
        }
        return timestamp;
    }

    @Override
    public void initSdk(Context context) {
        // Jumps to the launch activity through CountryBlockHelper.
        CountryBlockHelper.jumpToLaunchActivity(context);
    }

    @Override
    public void release() {
        // Starts an immediate upgrade check using the application context.
        AppUpgradeManager.getInstance().checkUpgradeNow(AppStoreApplication.getAppContext(), 8);
    }

    @Override
    public int queryState(String packageName) {
        // Returns the cached version code for the package.
        return PackageCacheManager.getInstance().getVersionCode(packageName);
    }
}
