/*
 * Base for one page of a desktop folder grid: it cuts the full app list down to the slice for its
 * page index, binds that slice to a four-column recycler view, and tracks install status and
 * exposure for those items. A subclass calls initRecyclerView before any data arrives, then feeds
 * lists through updatePageData, which rebuilds pageData and packageStatusMap together so status
 * events touch only apps on this page. onPageShow and onPageHide register and remove the package
 * status listener and save or restore the exposed items, so exposure is not reported twice when a
 * page is shown again. Subclasses supply the page size, the view states and the refresh after a
 * status change.
 */
package com.vivo.appstore.desktopfolder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.analytics3.AnalyticsReporter;
import app.brand.AppNameHelper;
import app.folder.BasePage;
import app.imageloader.CacheDirs;
import app.imageloader.CacheStore;
import app.prefs.PrefsRegistry;
import app.task.ThreadPools;

import com.vivo.appstore.R;
import com.vivo.appstore.adapter.NormalRVAdapter;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ValueInteger;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.view.LoadStateView;
import com.vivo.appstore.view.NormalRecyclerView;
import com.vivo.appstore.view.SafeGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class DesktopBasePage extends BasePage implements PackageStatusManager.PackageStatusListener {
    /**
     * Shared by every page and set when a tracked package reaches status 1, 6 or 7; nothing in
     * this class clears it.
     */
    public static boolean packageChanged = false;
    /**
     * Snapshot of exposed entries, taken on hide and given back to the recycler view on show; it
     * only ever holds or hands out copies, so the view and the snapshot do not share entries.
     */
    private final List<ValueInteger> exposureList = new ArrayList<>();
    protected Context context;
    protected int pageIndex;
    protected int folderType;
    protected LoadStateView loadingView = null;
    protected DesktopDefaultView defaultView = null;
    /**
     * Items of the current page only; replaced as a whole in updatePageData.
     */
    protected List<BaseAppInfo> pageData = new ArrayList<>();
    protected View contentView;
    protected NormalRecyclerView recyclerView;
    /**
     * Package name to last known status for the items on this page; a package absent here is
     * ignored by onTaskProgress.
     */
    protected Map<String,Integer> packageStatusMap ;
    private NormalRVAdapter adapter;
    /**
     * Key of the cache file that is deleted when a package on this page goes off sale.
     */
    private final String cacheKey;
    /**
     * True when the bound data came from cache, so fresh data can drop exposure records made
     * against cached items.
     */
    private boolean showingCache;

    public DesktopBasePage(Context context, int folderType,int pageIndex, String cacheKey) {
        super(context);
        this.context = context;
        this.folderType = folderType;
        this.pageIndex = pageIndex;
        this.cacheKey = cacheKey;
        packageStatusMap = new HashMap<>();
    }

    public List<BaseAppInfo> getPageData() {
        return pageData != null ? pageData : new ArrayList<>();
    }

    public int getDataCount() {
        return pageData.size();
    }

    public LoadStateView getLoadingView() {
        return loadingView;
    }

    /**
     * One-based page number used in analytics and in the page_no parameter.
     */
    protected int getPageNo() {
        return pageIndex + 1;
    }

    protected String getPageTag() {
        return "DesktopBasePage" + pageIndex;
    }

    /**
     * Must run before updatePageData, which uses recyclerView, loadingView and adapter without
     * null checks; the loading view in the layout has to be a DesktopLoadingView or the cast
     * fails.
     */
    protected void initRecyclerView(int layout) {
        contentView = LayoutInflater.from(context).inflate(layout, null, false);
        recyclerView = contentView.findViewById(R.id.desktop_recycler_view);
        loadingView = (DesktopLoadingView) contentView.findViewById(R.id.desktop_loading_view);

        SafeGridLayoutManager layoutManager = new SafeGridLayoutManager(context, 4,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The gap below each row comes from the grid-start dimension; the horizontal gap is zero.
        recyclerView.addItemDecoration(new DesktopItemSpaceDecoration(context.getResources().getDimensionPixelSize(R.dimen.desktop_folder_grid_view_start),0));
        recyclerView.setmExposureJson(true);
        recyclerView.setExposureOnce(true);

        // The adapter starts empty and uses the folder type as the view type of every item.
        adapter = new NormalRVAdapter(null);
        adapter.setDefaultItemViewType(folderType);
        recyclerView.setAdapter(adapter);
    }

    /**
     * An empty page gives false; null entries are skipped, and any non-null entry with a status
     * other than 0 gives false.
     */
    public boolean isAllPackageNormal() {
        if (pageData.isEmpty()) {
            return false;
        }
        for (BaseAppInfo info : pageData) {
            if (info != null && info.getPackageStatus() != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onPackageEvent(String eventType) {
    }

    /**
     * Statuses for packages not bound to this page, or that arrive before any data, are dropped.
     * For a tracked package the new status is stored, the shared packageChanged flag is raised for
     * statuses 1, 6 and 7, and the subclass refreshes the page.
     */
    @Override
    public void onTaskProgress(final String pkgName, int status, int progress) {
        if (GeneralUtils.isEmptyMap(packageStatusMap)
                || TextUtils.isEmpty(pkgName)) {
            AppLog.logDebugWithTag(getPageTag(), "onPackageStatusChanged pkgName or mPackageStatusList is null");
            return;
        }
        Integer pkgStatus = packageStatusMap.get(pkgName);
        if (pkgStatus == null){
            return;
        }
        AppLog.logDebugObjects(getPageTag(), "onPackageStatusChanged pkgName:", pkgName, " status:",
                status);
        packageStatusMap.put(pkgName, status);
        if (status == 1
                || status == 7
                || status == 6) {
            packageChanged = true;
        }
        refreshPageData();
        // 504: the package is no longer on sale
        if (status == 504) {
            AppLog.logDebugObjects(getPageTag(), "onPackageStatusChanged unsell package:", pkgName);
            // Deleting the cached list and the saved start index runs on the default pool, off the
            // caller's thread.
            ThreadPools.runOnDefaultPool(new Runnable() {
                @Override
                public void run() {
                    CacheStore.clearCache(CacheDirs.getCacheFileName(cacheKey));
                    clearPageIndex();
                }
            });
        }
    }

    /**
     * Removing the stored index makes the folder activities fall back to their default start index
     * of 1 on the next read; folder types other than 51 and 52 keep theirs.
     */
    private void clearPageIndex() {
        AppLog.logDebugWithTag(getPageTag(), "clearPageIndex pageIndex when sell down");
        switch (folderType) {
            case 52:
                PrefsRegistry.getDefaultPrefs().remove("DESKTOP_FOLDER_GAME_LIST_INDEX");
                break;
            case 51:
                PrefsRegistry.getDefaultPrefs().remove("DESKTOP_FOLDER_APP_LIST_INDEX");
                break;
            default:
        }
    }

    /**
     * Unlike onPageHide, no exposure snapshot is kept here.
     */
    public void onPageDestroy() {
        if(adapter != null){
            adapter.unregisterStatusListener();
        }
        if (recyclerView != null) {
            recyclerView.resetExposure();
        }
        PackageStatusManager.getInstance().removeListener(this);
    }

    /**
     * Saves the exposed items before resetting the view's exposure, so they can be restored on the
     * next show.
     */
    public void onPageHide() {
        if(adapter != null){
            adapter.unregisterStatusListener();
        }
        if (recyclerView != null) {
            syncExposureList();
            recyclerView.resetExposure();
        }
        PackageStatusManager.getInstance().removeListener(this);
    }

    public void onPageShow() {
        AppLog.logDebugWithTag(getPageTag(), "onPageShow");
        PackageStatusManager.getInstance().addListener(this);
        // When the snapshot already holds as many entries as the page size, nothing is restored;
        // otherwise, after a 200 ms delay, the snapshot goes back to the view and exposure
        // tracking is registered again.
        if (recyclerView != null && exposureList.size() != getPageSize()) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    restoreExposureList();
                    recyclerView.registerExposure();
                }
            }, 200);
        }
        if(adapter != null){
            adapter.registerStatusListener();
        }
        // The empty-state view reports its own exposure each time the page is shown while that
        // view is visible.
        if (defaultView != null && defaultView.getVisibility() == View.VISIBLE) {
            defaultView.reportExposure();
        }
    }

    public void updatePageData(List<BaseAppInfo> data, boolean isCache) {
        AppLog.logDebugObjects("DesktopBasePage", "current showing is cache?", showingCache,
                " new data is cache?", isCache);
        // Switching from cached to fresh data drops items already marked as exposed, so the fresh
        // items are reported again.
        if (showingCache && !isCache) {
            recyclerView.removeExposedItems();
        }

        // An empty list shows state 2 here, then falls into the out-of-range branch below, which
        // sets the state again.
        if (GeneralUtils.isEmptyList(data)) {
            showViewState(2);
        }

        // The start offset assumes twelve items per page, while the end uses getPageSize. Example:
        // pageIndex 2 and 30 items with a page size of 12 gives from 24 and to 30, so six items.
        int from = pageIndex * 12;
        int to = Math.min(from + getPageSize(), data.size());
        pageData.clear();
        // The status map is rebuilt along with the slice, so it holds only packages from the
        // newest data.
        packageStatusMap.clear();
        if (data.size() > from) {
            // 总数据大于分页的起始序列
            pageData.addAll(data.subList(from, to));
            recyclerView.setVisibility(View.VISIBLE);
            loadingView.setVisible(View.GONE);
            if (defaultView != null) {
                defaultView.setVisibility(View.GONE);
            }

            // Positions are one-based within the page and restart at 1 on each page.
            int posInPage = 1;
            // Folder type 51 uses the same 067 prefix as the hot apps visit event; any other type
            // uses 068.
            String exposureId = (folderType == 51) ? "067" : "068";
            for (BaseAppInfo item : pageData) {
                item.setPosition(posInPage);
                String traceId = AnalyticsReporter.getInstance().buildPageJson(
                        "1", 0, exposureId, String.valueOf(getPageNo()),
                        String.valueOf(posInPage), item.getClientReqId());
                item.setClientTrackInfo(traceId);
                packageStatusMap.put(item.getAppPkgName(),item.getPackageStatus());
                posInPage++;
            }

            adapter.getInterceptPierceData().addExternalParam("page_no", String.valueOf(getPageNo()));
            adapter.setData(pageData);
            // Only updated when the page received items; an empty slice leaves the previous value.
            showingCache = isCache;
            onDataUpdated();
        } else {
            // 分页已经超出总数据量
            if (!NetUtils.isNetworkConnected(context)) {
                showViewState(4);
            } else {
                if (5 == pageIndex && !AppNameHelper.isBrandOverridden()) {
                    showViewState(8);
                    return;
                }
                showViewState(2);
            }
        }
    }

    /**
     * Called after a non-empty slice has been bound to the adapter.
     */
    abstract void onDataUpdated();

    /**
     * Receives the state codes chosen by updatePageData: 2, 4 or 8.
     */
    abstract void showViewState(int state);

    /**
     * Copies the view's exposed entries into the snapshot unless it already holds a full page's
     * worth, so a complete snapshot survives later hides.
     */
    private void syncExposureList() {
        if (exposureList.size() != getPageSize()){
            List<ValueInteger> exposedItems = recyclerView.getExposureList();
            Iterator<ValueInteger> iterator = exposedItems.iterator();
            exposureList.clear();
            while (iterator.hasNext()) {
                ValueInteger item = iterator.next();
                exposureList.add(new ValueInteger(item.getInteger()));
            }
        }
    }

    /**
     * Gives the view fresh copies, so changes it makes do not alter the snapshot kept for the next
     * show.
     */
    private void restoreExposureList() {
        List<ValueInteger> items = new ArrayList<>();
        for (ValueInteger item : exposureList) {
            items.add(new ValueInteger(item.getInteger()));
        }
        recyclerView.setExposureList(items);
    }

    /**
     * Clears all exposure records so every item on this page can be reported again.
     */
    public void resetPage() {
        exposureList.clear();
        if (recyclerView != null) {
            recyclerView.clearExposureData();
        }
        if (defaultView != null) {
            defaultView.resetExposure();
        }
    }

    /**
     * Slice length for updatePageData, and the count at which the exposure snapshot counts as
     * complete.
     */
    abstract int getPageSize();

    /**
     * Called after each stored status change in onTaskProgress.
     */
    abstract void refreshPageData();
}
