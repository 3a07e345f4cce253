/*
 * Declares the package operations reached through BridgeCenter.getPackageBridge(): looking up a
 * BaseAppInfo by package name, listing apps up to a limit, binding an app to a View, registering
 * DownloadTaskManager.TaskListener instances, removing a package, tracking an event and checking a
 * VdexInfo against a validity value.
 */
package app.recommend2;

import android.content.Context;
import android.view.View;

import app.download.DownloadTaskManager;

import com.vivo.appstore.download.VdexInfo;
import com.vivo.appstore.model.data.BaseAppInfo;

import java.util.List;

public interface PackageBridge {
    void refresh();
    BaseAppInfo getInstalledApp(String packageName);
    BaseAppInfo findApp(Context context, String packageName);
    List<BaseAppInfo> listApps(Context context, int limit);
    BaseAppInfo getAppByName(String packageName);
    void bindView(View view, BaseAppInfo appInfo);
    void addListener(DownloadTaskManager.TaskListener listener);
    void removeListener(DownloadTaskManager.TaskListener listener);
    void clear();
    void removePackage(String pkgName);
    void trackEvent(String category, String action, String label);
    boolean checkVdex(VdexInfo vdex, int validity);
}
