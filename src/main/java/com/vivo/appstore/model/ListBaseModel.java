/*
 * Base for paged list models that keep request parameters, fetch through the subclass's
 * requestData, and report each response to a weakly held list view. start() resets to page 1, and
 * loadData() requests the page held in pageIndex. Subclasses pass each response to onDataLoaded.
 * It drops a page whose number differs from the requested one and advances pageIndex only when
 * there is non-empty JSON with an entity. It then shows the items under the page number that was
 * requested. A subclass whose hasPaging returns false makes loadData throw, and pageIndex is never
 * sent.
 */
package com.vivo.appstore.model;

import android.text.TextUtils;

import appstore.contract.ListContract;
import appstore.contract.ListView2;

import com.vivo.appstore.model.data.PageInfoProvider;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.utils.AppLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

abstract class ListBaseModel<T> implements ListContract {

    protected Map<String, String> params = new HashMap<>();
    protected Map<String, Object> extraParams = new HashMap<>();
    protected String tag;
    public WeakReference<ListView2<T>> viewRef;
    protected int pageIndex = 1;

    ListBaseModel(ListView2<T> view, String tag) {
        viewRef = new WeakReference<>(view);
        this.tag = tag;
    }

    @Override
    public void setStringParams(Map<String, String> params) {
        // A null map is swapped for an empty one so that the later put calls for pageIndex cannot
        // fail.
        this.params = params;
        if (params == null) {
            this.params = new HashMap<>();
        }
    }

    @Override
    public void destroy() {
        // With viewRef gone, any response that arrives later returns early in onDataLoaded.
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    @Override
    public void start() {
        if (hasPaging()) {
            // Paging always restarts from the first page. Without paging, the params go out
            // exactly as set.
            pageIndex = 1;
            params.put("pageIndex", Integer.toString(pageIndex));
        }
        requestData();
    }

    protected abstract void requestData();

    @Override
    public void loadData() {
        if (!hasPaging()) {
            throw new IllegalArgumentException("get next page data need more than one page data!");
        }
        params.put("pageIndex", Integer.toString(pageIndex));
        requestData();
    }

    protected boolean hasPaging() {
        return true;
    }

    @Override
    public void setObjectParams(Map<String, Object> params) {
        // Stored as given; unlike the string params, a null map is kept as null.
        extraParams = params;
    }

    protected void onDataLoaded(ResponseData<T> responseData) {
        AppLog.logVerbose("ListBaseModel", "ListBaseModel onDataLoaded");
        String responseString = null;
        T responseObj = null;
        if (responseData != null) {
            responseString = responseData.getJsonData();
            responseObj = responseData.getEntity();
        }
        if (viewRef == null) {
            AppLog.logDebugWithTag("ListBaseModel", "ListPresenter is null");
            return;
        }
        ListView2<T> listView = viewRef.get();
        if (listView == null) {
            AppLog.logDebugWithTag("ListBaseModel", "ListPresenter is null");
            return;
        }
        if (hasPaging()) {
            if (responseObj instanceof PageInfoProvider) {
                int respPageNo = ((PageInfoProvider) responseObj).getPageNumber();
                // After page 1 loads, pageIndex is 2, so a late or repeated response that reports
                // page 1 is ignored here.
                if (respPageNo != pageIndex) {
                    AppLog.logInfo("ListBaseModel",
                            "server return pageNo != mCurrentPageIndex, do not deal this data: " + pageIndex);
                    return;
                }
            }
        }
        // The page number is captured before the increment, so with pageIndex 3 the view gets
        // showItems(3, entity) while pageIndex moves on to 4.
        int currentPage = pageIndex;
        if (!TextUtils.isEmpty(responseString) && responseObj != null && hasPaging()) {
            pageIndex++;
            onEntityLoaded(responseObj);
        }
        // Reached even for a null or empty response, so the view also gets null entities and must
        // handle them.
        listView.showItems(currentPage, responseObj);
    }

    protected void onEntityLoaded(T entity) {

    }

    /**
     * Maps a list type to a three-digit task code. Types 0 and 1 share "099", and any unlisted
     * type is logged and returns null.
     */
    public String getTaskCode(int type) {
        String taskCode = null;
        switch (type) {
            case 0:
            case 1:
                taskCode = "099";
                break;
            case 6:
                taskCode = "015";
                break;
            case 7:
                taskCode = "058";
                break;
            case 9:
                taskCode = "016";
                break;
            case 10:
                taskCode = "076";
                break;
            case 11:
                taskCode = "093";
                break;
            case 12:
                taskCode = "096";
                break;
            default:
                AppLog.logDebugObjects("ListContract.fetchFrom", "task: ", type);
                break;
        }
        return taskCode;
    }
}
