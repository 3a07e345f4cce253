/*
 * Bridges a CommonWebView page and the app store. registerJsHandlers binds named page calls to
 * private methods that read the page's JSON, start activities, query package state or start
 * downloads, and answer through callJs with the page's callback name. Slow work runs on the
 * default thread pool, either inline or through DownloadAppTask and QueryPackageStatusTask, and
 * replies are posted back through the host handler. appInfoMap, filled by those two tasks, is
 * shared across threads and lets onTaskProgress push status changes to the page through requestJs.
 * The constructor already subscribes to PackageStatusManager, and release undoes that.
 */
package app.webjs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import app.analytics4.DataAnalyticsReporter;
import app.download.ProgressInfo;
import app.prefs.PrefsRegistry;
import app.reflect.DeviceInfo;
import app.task.ThreadPools;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.activity.AllTopicListActivity;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.activity.MainTabActivity;
import com.vivo.appstore.fragment.home.WebViewFragment;
import com.vivo.appstore.manager.AdvertisingIdManager;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.selfupgrade.AppUpgradeManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CountryCodeUtil;
import com.vivo.appstore.utils.FlavorUtil;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.LanguageUtils;
import com.vivo.ic.webview.CallBack;
import com.vivo.ic.webview.CommonWebView;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsJavaHandler implements PackageStatusManager.PackageStatusListener {
    private Context context;
    private CommonWebView webView;
    /**
     * Host handler: posting to it moves work back to the WebView's thread, and its isActivityGone
     * check gates replies sent by callJs and requestJs.
     */
    WebViewFragment.ActivityHandler host;
    /**
     * Maps a package name to the app info last received from the page. The query and download
     * tasks write it on pool threads and onTaskProgress reads it, so it must be a concurrent map.
     * A later entry for the same package replaces the earlier one.
     */
    ConcurrentHashMap<String, BaseAppInfo> appInfoMap;
    /**
     * Optional; when set, sendAppMobileInfo answers only pages whose current URL it whitelists.
     */
    private CommonWebViewClient listener = null;

    public JsJavaHandler(Context context, CommonWebView webView, WebViewFragment.ActivityHandler handler,
                         CommonWebViewClient listenerWebview) {
        this.context = context;
        this.webView = webView;
        this.host = handler;
        appInfoMap = new ConcurrentHashMap<>();
        // Subscribing in the constructor means status events can arrive before registerJsHandlers
        // is called and keep arriving until release.
        PackageStatusManager.getInstance().addListener(this);
        this.listener = listenerWebview;
    }

    @Override
    public void onPackageEvent(String pkgName) {
        AppLog.logDebugWithTag("JavaHandleHelper", "onPackageDownloading pkgName");
    }

    @Override
    public void onTaskProgress(final String pkgName, final int status, int progress) {
        AppLog.logDebugWithTag("JavaHandleHelper", "onPackageStatusChanged pkgName:" + pkgName + " status:" + status);

        // An empty name can neither key the map nor identify a package for the page, so the event
        // is dropped.
        if (TextUtils.isEmpty(pkgName)) {
            AppLog.logInfo("JavaHandleHelper", "onPackageStatusChanged pkgName is null");
            return;
        }

        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseAppInfo appInfo = appInfoMap.get(pkgName);
                    int converrtedStatus = resolvePackageStatus(appInfo, status);

                    // A result of -1 from the conversion marks a status the page is not told
                    // about.
                    if (converrtedStatus == -1) {
                        AppLog.logInfo("JavaHandleHelper", "onPackageStatusChanged invaild status pkgName:" + pkgName + " status:" + status);
                        return;
                    }

                    final JSONObject jsonObject = new JSONObject();
                    jsonObject.put("packageName", pkgName);
                    jsonObject.put("packageStatus", converrtedStatus);

                    // The JSON is built on the pool first, so the posted runnable only hands a
                    // finished string to the WebView on the host thread.
                    host.post(new Runnable() {
                        @Override
                        public void run() {
                            AppLog.logDebugWithTag("JavaHandleHelper", "notifyPackageStatus jsonObject:" + jsonObject.toString());
                            // requestJs is used because this is a push with no page callback name;
                            // notifyPackageStatus is the page function called.
                            requestJs("notifyPackageStatus", null, jsonObject.toString());
                        }
                    });
                } catch (Exception e) {
                    AppLog.logErrorException("JavaHandleHelper", "e:", e);
                }
            }
        });
    }

    /**
     * Undoes the constructor's subscription and empties appInfoMap; call it when the page is torn
     * down.
     */
    public void release() {
        PackageStatusManager.getInstance().removeListener(this);
        if (appInfoMap != null) {
            appInfoMap.clear();
        }
    }

    /**
     * Binds each page-visible name to its private method. Every handler receives the page's JSON
     * as data and the name of the page function to call back.
     */
    public void registerJsHandlers() {
        webView.addJavaHandler("queryPackageStatus", new CallBack() {
            @Override
            public void onCallBack(String data, String callback) {
                queryPackageStatus(data, callback);
            }
        });
        webView.addJavaHandler("updateDownloadProgress", new CallBack() {
            @Override
            public void onCallBack(String data, String callback) {
                updateDownloadProgress(data, callback);
            }
        });
        webView.addJavaHandler("goPackageDetail", new CallBack() {
            @Override
            public void onCallBack(String data, String callback) {
                goPackageDetail(data, callback);
            }
        });
        webView.addJavaHandler("downloadApp", new CallBack() {
            @Override
            public void onCallBack(String data, String callback) {
                downloadApp(data, callback);
            }
        });
        webView.addJavaHandler("goAllTopicPage", new CallBack() {
            @Override
            public void onCallBack(String data, String callback) {
                goAllTopicPage(data, callback);
            }
        });
        webView.addJavaHandler("startMainActivity", new CallBack() {
            @Override
            public void onCallBack(String data, String callback) {
                startMainActivity(data, callback);
            }
        });
        webView.addJavaHandler("appUpgrade", new CallBack() {
            @Override
            public void onCallBack(String data, String callback) {
                appUpgrade(data, callback);
            }
        });

        webView.addJavaHandler("appMobile", new CallBack() {
            @Override
            public void onCallBack(String data, String callback) {
                sendAppMobileInfo(data, callback);
            }
        });
    }

    /**
     * Opens the topic list and then acknowledges with no payload; data is only logged. If starting
     * the activity throws, the callback is never called.
     */
    private void goAllTopicPage(String data, String callback) {
        AppLog.logDebugWithTag("JavaHandleHelper", "goAllTopicPage data:" + data + " callback:" + callback);
        try {
            AllTopicListActivity.start(context);
            callJs(callback, null, null);
        } catch (Exception e) {
            AppLog.logErrorException("JavaHandleHelper", "goAllTopicPage e:", e);
        }
    }

    /**
     * Runs the self-upgrade check with argument 4 and acknowledges at once, without waiting for
     * the check's result.
     */
    private void appUpgrade(String data, String callback) {
        AppLog.logDebugWithTag("JavaHandleHelper", "appUpgrade data:" + data + " callback:" + callback);
        AppUpgradeManager.getInstance().checkUpgradeNow(context, 4);
        callJs(callback, null, null);
    }

    /**
     * Reads statistics.h5_id from the page data, stores it in the default prefs under
     * H5_ID_UPDATE, and also puts it on a clear-top intent for the main tab. Malformed JSON throws
     * before anything is stored, so the callback isn't called.
     */
    private void startMainActivity(String data, String callback) {
        AppLog.logDebugWithTag("JavaHandleHelper", "startMainActivity data:" + data + " callback:" + callback);
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject statisticsJsonObject =
                    JsonParserUtil.getJSONObjectField("statistics", jsonObject);
            String h5Id = JsonParserUtil.getString("h5_id", statisticsJsonObject);
            PrefsRegistry.getDefaultPrefs().putString(
                    "H5_ID_UPDATE", h5Id);
            Intent intent = MainTabActivity.createClearTopIntent(context);
            MainTabActivity.addPageTraceId(intent);
            intent.putExtra("h5_id", h5Id);
            context.startActivity(intent);
            callJs(callback, null, null);
        } catch (Exception e) {
            AppLog.logErrorException("JavaHandleHelper", "startMainActivity e:", e);
        }
    }

    /**
     * Expects a JSON array of objects carrying packageName and answers with an array of
     * {packageName, packageProgress} in the same order. Entries without a name are skipped.
     */
    private void updateDownloadProgress(final String data, final String callback) {
        AppLog.logDebugWithTag("JavaHandleHelper", "updateDownloadProgress data:" + data + " callback:" + callback);
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray jsonArray = new JSONArray();
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject appJsonObject = JsonParserUtil.getJSONObjectAt(array, i);
                        String id = JsonParserUtil.getString("packageName", appJsonObject);
                        if (!TextUtils.isEmpty(id)) {
                            JSONObject jsonObject = new JSONObject();
                            ProgressInfo progressInfo = PackageStatusManager.getInstance().getTask(id);
                            jsonObject.put("packageName", id);
                            // Statuses 4 and 2 report 100 whatever the stored percent, and a
                            // package with no task reports 0. E.g. [{packageName:a},{}] with a at
                            // status 1 and 40 percent yields [{packageName:a,packageProgress:40}].
                            if (progressInfo != null && (progressInfo.getStatus() == 4 || progressInfo.getStatus() == 2)) {
                                jsonObject.put("packageProgress", 100);
                            } else {
                                jsonObject.put("packageProgress", progressInfo != null ? progressInfo.getPercent() : 0);
                            }
                            jsonArray.put(jsonObject);
                        }
                    }
                    // The reply is posted so the WebView is used on the host's thread.
                    final String reply = jsonArray.toString();
                    host.post(new Runnable() {
                        @Override
                        public void run() {
                            callJs(callback, null, reply);
                        }
                    });
                } catch (Exception e) {
                    AppLog.logErrorException("JavaHandleHelper", "e:", e);
                }
            }
        });
    }

    /**
     * Parsing, the map update and reporting all happen in DownloadAppTask. The page's callback is
     * answered from PostDownloadTask, and not at all if the info is rejected.
     */
    private void downloadApp(final String data, final String callback) {
        AppLog.logDebugWithTag("JavaHandleHelper", "downloadApp data:" + data + " callback:" + callback);
        ThreadPools.runOnDefaultPool(new DownloadAppTask(this, data, callback));
    }

    /**
     * QueryPackageStatusTask fills appInfoMap and answers through CallJsStatusTask; an empty or
     * unparsable list gets no answer.
     */
    private void queryPackageStatus(final String data, final String callback) {
        AppLog.logDebugWithTag("JavaHandleHelper", "queryPackageStatus data:" + data + " callback:" + callback);
        ThreadPools.runOnDefaultPool(new QueryPackageStatusTask(this, data, callback));
    }

    /**
     * Answers with device and locale details: SDK level, OS release, both model names, language
     * and country codes, the advertising ID, plus whatever FlavorUtil adds. With no listener the
     * URL check is skipped; with one, a page that isn't whitelisted gets no callback at all.
     */
    private void sendAppMobileInfo(String data, String callback) {
        if (listener != null) {
            String currentUrl = listener.getCurrentUrl();
            if (!listener.isWhitelistedUrl(currentUrl)) {
                return;
            }
        }
        AppLog.logDebugObjects("JavaHandleHelper", "appMobile data:", data, " callback:", callback);
        try {
            String countryCode = CountryCodeUtil.INSTANCE.getCountryCode();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("av", String.valueOf(Build.VERSION.SDK_INT));
            jsonObject.put("an", String.valueOf(Build.VERSION.RELEASE));
            FlavorUtil.putImeiToJson(jsonObject);
            jsonObject.put("gaid", AdvertisingIdManager.getAdvertisingId());
            jsonObject.put("modelBbk", DeviceInfo.getModel());
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("languageCode", LanguageUtils.getLanguageCode());
            jsonObject.put("countryCode", countryCode);
            callJs(callback, null, jsonObject.toString());
        } catch (Exception e) {
            AppLog.logDebugException("JavaHandleHelper", "appMobile Exception:", e);
        }
    }

    /**
     * Reads app.packageName, app.id, app.from_pkg and app.data_report, opens the detail page with
     * them, and then acknowledges. A JSON error stops before the callback.
     */
    private void goPackageDetail(final String data, final String callback) {
        AppLog.logDebugWithTag("JavaHandleHelper", "goPackageDetail data:" + data + " callback:" + callback);
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject appInfoJsonObject = JsonParserUtil.getJSONObjectField("app", jsonObject);
            String packageName = JsonParserUtil.getString("packageName", appInfoJsonObject);
            final long id = JsonParserUtil.getLong("id", appInfoJsonObject);
            String fromPkg = JsonParserUtil.getString("from_pkg", appInfoJsonObject);
            String dataReport = JsonParserUtil.getString("data_report", appInfoJsonObject);

            AppDetailJumpData jumpData = new AppDetailJumpData(packageName, id);
            jumpData.setExternalPackageName(fromPkg);
            jumpData.setExternalDataReport(dataReport);

            AppDetailActivity.start(context, jumpData);
            callJs(callback, null, null);
        } catch (Exception e) {
            AppLog.logErrorException("JavaHandleHelper", "e:", e);
        }
    }

    /**
     * Converts a raw status for the page and records it on appInfo when there is one. Statuses 12
     * and 504 are replaced by a check of the installed package: not installed gives 0, an
     * installed versionCode below the app's gives 3, and anything else gives 4. For 12 the return
     * value is the conversion of that new status; for 504 only the stored status changes. E.g.
     * status 12 with installed versionCode 5 and app version 7 stores 3 and returns
     * convertStatus(3).
     */
    final int resolvePackageStatus(BaseAppInfo appInfo, int status) {
        int converrtedStatus = PackageStatusManager.convertStatus(status);
        if (appInfo != null) {
            // Set before the checks, because they read the status back from appInfo.
            appInfo.setPackageStatus(status);
            if (appInfo.getPackageStatus() == 12) {
                int packageStatus = 0;
                PackageInfo packageInfo = null;
                // getPackageInfo throws NameNotFoundException when the package isn't installed.
                // The empty catch leaves packageInfo null, which keeps status 0.
                try {
                    packageInfo = AppStoreApplication.getStaticContext().getPackageManager()
                            .getPackageInfo(appInfo.getAppPkgName(), 0);
                } catch (Exception e) {

                }

                if (packageInfo != null) {
                    if (packageInfo.versionCode < appInfo.getAppVersionCode()) {
                        packageStatus = 3;
                    } else {
                        packageStatus = 4;
                    }
                }

                appInfo.setPackageStatus(packageStatus);
                converrtedStatus = PackageStatusManager.convertStatus(packageStatus);
            } else if (appInfo.getPackageStatus() == 504) {
                int packageStatus = 0;
                PackageInfo packageInfo = null;
                try {
                    // Same installed-version lookup as the 12 branch.
                    packageInfo = AppStoreApplication.getStaticContext().getPackageManager()
                            .getPackageInfo(appInfo.getAppPkgName(), 0);
                } catch (Exception e) {

                }

                if (packageInfo != null) {
                    if (packageInfo.versionCode < appInfo.getAppVersionCode()) {
                        packageStatus = 3;
                    } else {
                        packageStatus = 4;
                    }
                }

                appInfo.setPackageStatus(packageStatus);
            }
        }
        return converrtedStatus;
    }

    /**
     * Pulls from_pkg and data_report from the raw page JSON, with absent keys giving empty strings
     * through optString. It reports the download with a status key built from the app's current
     * status; failures are only logged.
     */
    final void sendReportData(BaseAppInfo appInfo, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String fromPkg = jsonObject.optString("from_pkg");
            String dataReport = jsonObject.optString("data_report");
            String update = PackageStatusManager.getStatusKey(appInfo.getPackageStatus(), appInfo.getAppPkgName());
            reportDownload(appInfo, fromPkg, dataReport, update);
        } catch (Exception e) {
            AppLog.logErrorException("JavaHandleHelper", "sendReportData e:", e);
        }
    }

    /**
     * Key and value arrays line up by index; dl_id comes from the cache lookup for this package,
     * ID and status.
     */
    private void reportDownload(BaseAppInfo appInfo, String fromPkg, String dataReport, String update) {
        DataAnalyticsReporter.reportEventArrayLegacy("048|001|03|010", false,
                new String[]{"from_pkg", "id", "package", "pkg_size", "update",
                        "data_report", "dl_id"},
                new String[]{fromPkg, String.valueOf(appInfo.getAppId()), appInfo.getAppPkgName(),
                        String.valueOf(appInfo.getAppFileSize()), update, dataReport,
                        ParseDataHelper.queryCache(AppStoreApplication.getStaticContext(),
                                appInfo.getAppPkgName(), appInfo.getAppId(), appInfo.getPackageStatus())});
    }

    /**
     * Answers a page callback. It does nothing once the host activity is gone, when the WebView is
     * null, or when no callback name was given, so page calls without a callback get no reply.
     */
    final void callJs(String function, CallBack callBack, String json) {
        if (host.isActivityGone()) {
            AppLog.logInfo("JavaHandleHelper", "callJs function:" + function + " activity is finish");
            return;
        }

        AppLog.logDebugWithTag("JavaHandleHelper", "callJs function:" + function + " callBack:" + callBack);

        if (webView != null && !TextUtils.isEmpty(function)) {
            webView.callJs(function, callBack, json);
        }
    }

    /**
     * Same gating as callJs but goes through the WebView's requestJs, which is used for pushes
     * such as notifyPackageStatus.
     */
    private void requestJs(String function, CallBack callBack, String json) {
        if (host.isActivityGone()) {
            AppLog.logInfo("JavaHandleHelper", "requestJs function:" + function + " activity is finish");
            return;
        }

        AppLog.logDebugWithTag("JavaHandleHelper", "requestJs function:" + function + " callBack:" + callBack);
        if (webView != null && !TextUtils.isEmpty(function)) {
            webView.requestJs(function, callBack, json);
        }

    }
}
