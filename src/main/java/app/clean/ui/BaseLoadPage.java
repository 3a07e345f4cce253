/*
 * Base for pages that load their content once and retry when it came back empty. The first time
 * the page is shown, loadData starts the subclass's loader. Later shows, a retry click through
 * reset, and a restored network all lead to retryLoad. Shows and network changes retry only when
 * the network is up and isListEmpty reports no items. Subclasses supply the loader, the default
 * load view and the emptiness check.
 */
package app.clean.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.analytics4.DataReportHelper;
import app.install.guide.LifecyclePresenter;
import app.pagevisit.PageVisit;
import app.pagevisit.PageVisitRecord;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.view.LoadDefaultView;
import com.vivo.appstore.view.LoadStateView;
import com.vivo.appstore.view.Resettable;
import com.vivo.appstore.viewbinder.LoadMoreFootBinder;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseLoadPage implements Resettable, PageVisit {
    /**
     * Built from the runtime class, so each subclass logs under its own name.
     */
    private final String logTag = "AppStore." + getClass().getSimpleName();
    protected Context context;
    protected LoadStateView loadView = null;
    protected LoadMoreFootBinder loadMoreFootBinder = null;
    protected boolean hasLoaded = false;
    protected String pageKey;
    protected int taskMode;
    protected Map<String, String> extraParams = new HashMap<>();
    protected int pageMode = 0;
    protected PageVisitRecord pageVisitRecord;
    protected View pageView;

    /**
     * Unlike the other constructors, this one does not validate its arguments and leaves taskMode
     * and pageMode at 0.
     */
    public BaseLoadPage(Context context, String pageKey) {
        this.context = context;
        this.pageKey = pageKey;
    }

    public BaseLoadPage(Context context, String pageKey, int taskMode) {
        this(context, pageKey, taskMode, 0);
    }

    public BaseLoadPage(Context context, String pageKey, int taskMode, int pageMode) {
        // Context must be non-null and pageKey non-empty; an empty string is rejected just like
        // null.
        if (context == null || TextUtils.isEmpty(pageKey)) {
            throw new IllegalArgumentException("all argument can not be null");
        }
        this.context = context;
        this.pageKey = pageKey;
        this.taskMode = taskMode;
        this.pageMode = pageMode;
    }

    public void onPause() {
        if (loadView != null) {
            loadView.onPause();
        }
        if (loadMoreFootBinder != null) {
            loadMoreFootBinder.onPause();
        }
    }

    public void onResume() {
        if (loadView != null) {
            loadView.onResume();
        }
        if (loadMoreFootBinder != null) {
            loadMoreFootBinder.onResume();
        }
    }

    public void onPageShow() {
        AppLog.logInfo(logTag, "onPageShow");
        // The first show loads. A later show reloads only an empty list while the network is
        // available; otherwise it puts loadView in type 4.
        if (!hasLoaded) {
            loadData();
        } else if (NetUtils.isNetworkConnected(context) && isListEmpty()) {
            retryLoad();
        } else {
            loadView.setLoadType(4);
        }
    }

    protected abstract boolean isListEmpty();

    protected void retryLoad() {
        AppLog.logInfo(logTag, "retryLoadData");
        // Load type 1 is set before the loader starts, and CategoryListPage checks for that type
        // to tell that a load is already running.
        LoadDefaultView loadDefaultView = getLoadDefaultView();
        if (loadDefaultView != null) {
            loadDefaultView.setLoadType(1);
        }
        LifecyclePresenter loader = getLoader();
        // Unlike loadData, this neither checks nor changes hasLoaded, so it can run any number of
        // times.
        loader.start();
    }

    protected abstract LoadDefaultView getLoadDefaultView();

    protected abstract LifecyclePresenter getLoader();

    @Override
    public String getPageVisitId() {
        return DataReportHelper.getFirstSegment(getPageVisitEventId());
    }

    @Override
    public PageVisitRecord getPageVisitRecord() {
        // Created lazily on first request, then the same record is returned every time after that.
        if (pageVisitRecord == null) {
            pageVisitRecord = new PageVisitRecord();
        }
        return pageVisitRecord;
    }

    /**
     * 添加附加参数
     * @param key 参数Key
     * @param value 参数值
     */
    public void putExtra(String key, String value) {
        // Empty keys or values are dropped rather than stored, so a later lookup sees the key as
        // absent.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            extraParams.put(key, value);
        }
    }

    protected void loadData() {
        if (hasLoaded) {
            AppLog.logDebugWithTag(logTag, "this page had load since it created.");
            return;
        }
        // Set before the loader starts, so a second call returns at the guard above instead of
        // starting another load.
        hasLoaded = true;
        if (loadView != null) {
            loadView.setLoadType(1);
        }
        LifecyclePresenter loader = getLoader();
        loader.start();
    }

    @Override
    public void reset() {
        AppLog.logInfo(logTag, "onRetryLoadOnClick");
        retryLoad();
    }

    public abstract void onDestroy();

    public void onNetworkConnected() {
        AppLog.logInfoObjects(logTag, "onNetConnectedRetryLoadData mHasLoad", hasLoaded);
        if (!NetUtils.isNetworkConnected(context)) {
            AppLog.logInfo(logTag, "network is not connected");
            return;
        }
        // A page that was never loaded is left for onPageShow to load, and a loaded page that has
        // items needs nothing.
        if (hasLoaded && isListEmpty()) {
            retryLoad();
        } else {
            AppLog.logInfo(logTag, "do not need retry load");
        }
    }

    public void onPageHide() {
        AppLog.logInfo(logTag, "onPageHide");
    }

    public abstract void scrollToTop();
}
