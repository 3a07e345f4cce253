/*
 * Serves as the base for home tab fragments. It tracks whether the tab is visible and whether a
 * network load has succeeded, and starts the subclass's presenter only when canRequestData allows.
 * setUserVisibleHint and initLoadView both lead to onFragmentShown or onFragmentHidden. These
 * attach or detach the shared scroll listener, resume or pause the load view and recommendation
 * lists, and register for network changes while nothing has loaded. When the network comes back,
 * onResult retries; markLoaded, called by subclasses on success, hides the load view and stops
 * listening.
 */
package com.vivo.appstore.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.net.request.NetworkChangeHelper;
import app.net.request.ResultCallback;
import app.install.guide.LifecyclePresenter;
import app.install.guide.PagingPresenter;

import com.vivo.appstore.R;
import com.vivo.appstore.fragment.BaseFragment;
import com.vivo.appstore.rec.RecommendView;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ViewExtensionsKt;
import com.vivo.appstore.view.LoadDefaultView;
import com.vivo.appstore.view.Refreshable;
import com.vivo.appstore.view.Resettable;

public abstract class HomeChildFragment extends BaseFragment implements Refreshable, Resettable, ResultCallback {
    protected LoadDefaultView loadView;

    protected boolean isVisibleToUser;
    protected View rootView;
    protected LifecyclePresenter presenter;
    /**
     * Becomes true only through markLoaded and is never cleared here.
     */
    public boolean isNetLoadSuccess;
    protected RecyclerView.OnScrollListener scrollListener;
    protected boolean hasTopPadding;
    protected String logTag;

    public HomeChildFragment() {
    }

    public HomeChildFragment(RecyclerView.OnScrollListener l, String tag, boolean hasTopPadding) {
        this.scrollListener = l;
        // The hash code is appended so that each instance writes under its own log tag.
        this.logTag = tag + hashCode();
        this.hasTopPadding = hasTopPadding;
    }

    /**
     * Base rule: visible, not yet loaded, and both a presenter and a load view present.
     */
    protected boolean canRequestData() {
        return isVisibleToUser && !isNetLoadSuccess && presenter != null && loadView != null;
    }

    protected int getTopPaddingRes() {
        return ResourceUtil.getThemeAttrValue(hostContext, R.attr.common_page_top_padding);
    }


    /**
     * A disconnect is ignored. On reconnect, an unloaded tab requests data, showing the loading
     * page only when the load view's content is already visible; an already-loaded tab just
     * unregisters.
     */
    @Override
    public void onResult(boolean connected) {
        AppLog.logDebugObjects(logTag,
                "onNetConnectChange> connected:", connected, ",mIsNetLoadSuccess:", isNetLoadSuccess);
        if (!connected) {
            return;
        }
        boolean loadViewVisible = loadView != null && loadView.isContentVisible();
        if (!isNetLoadSuccess) {
            requestDataIfNeeded(loadViewVisible);
        } else {
            NetworkChangeHelper.getInstance().unregisterListener(this);
        }
    }

    /**
     * A subclass may return null, and every caller checks for that.
     */
    protected abstract RecyclerView getRecyclerView();

    protected void addScrollListener() {
        if (getRecyclerView() != null && scrollListener != null) {
            AppLog.logDebugWithTag(logTag, "addScrollListener");
            getRecyclerView().addOnScrollListener(scrollListener);
        }
    }

    protected void removeScrollListener() {
        if (getRecyclerView() != null && scrollListener != null) {
            AppLog.logDebugWithTag(logTag, "removeScrollListener");
            getRecyclerView().removeOnScrollListener(scrollListener);
        }
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }


    /**
     * Used as the top inset for the load view and for subclass header dividers.
     */
    protected int getStatusBarHeight() {
        return ViewExtensionsKt.getIconSizeSmall();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.logDebugWithTag(logTag, "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLoadView(view);
    }

    /**
     * The load view is optional. If the tab is already visible, the show logic runs here, because
     * setUserVisibleHint acts only once the fragment is resumed.
     */
    protected void initLoadView(View view) {
        loadView = (LoadDefaultView) view.findViewById(R.id.load_view);
        if (loadView != null) {
            if (hasTopPadding) {
                loadView.setPadding(0, getStatusBarHeight(), 0, 0);
            }
            loadView.setRetryLoadListener(this);
        }
        if (isVisibleToUser) {
            onFragmentShown();
        }
    }


    /**
     * Assumes the load view exists: it hides it and stops the network listening that
     * onFragmentShown started.
     */
    protected void markLoaded() {
        isNetLoadSuccess = true;
        loadView.setVisible(View.GONE);
        NetworkChangeHelper.getInstance().unregisterListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Before resume only the flag is stored; initLoadView or a later hint applies it.
        if (isResumed()) {
            if (isVisibleToUser) {
                onFragmentShown();
            } else {
                onFragmentHidden();
            }
        }
    }

    @Override
    public void reset() {
        // Goes through the same canRequestData check, so a reset on a loaded tab may do nothing.
        requestData();
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        AppLog.logDebugWithTag(logTag, "onFragmentShow");
        addScrollListener();
        if (isVisibleToUser && loadView != null && loadView.isContentVisible()) {
            loadView.onResume();
        }
        // Network changes are watched only until a load succeeds, so onResult can retry.
        if (!isNetLoadSuccess) {
            NetworkChangeHelper.getInstance().registerListener(this);
        }
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView instanceof RecommendView) {
            RecommendView recommendView = (RecommendView) recyclerView;
            recommendView.onResume();
            recommendView.resumeAutoPlay();
        }
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        AppLog.logDebugWithTag(logTag, "onFragmentHide");
        if (loadView != null && loadView.isContentVisible()) {
            loadView.onPause();
        }
        removeScrollListener();
        NetworkChangeHelper.getInstance().unregisterListener(this);
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView instanceof RecommendView) {
            RecommendView recommendView = (RecommendView) recyclerView;
            recommendView.onPause();
            recommendView.pausePlayback();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.logDebugWithTag(logTag, "onDestroyView");
        // Clearing visibility stops network callbacks that arrive before the next view from
        // requesting data.
        isVisibleToUser = false;
        NetworkChangeHelper.getInstance().unregisterListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.logDebugWithTag(logTag, "onDestroy");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void requestData() {
        requestDataIfNeeded(true);
    }

    /**
     * Example: with showloadingPage true and the check passing, the load view is made visible with
     * load type 1 before presenter.start(). With false, the presenter starts and the current
     * screen is left as it is.
     */
    protected void requestDataIfNeeded(boolean showloadingPage) {
        if (canRequestData()) {
            AppLog.logDebugWithTag(logTag, "requestData really");
            if (showloadingPage) {
                loadView.setVisible(View.VISIBLE);
                loadView.setLoadType(1);
            }
            presenter.start();
        }
    }

    /**
     * Only a PagingPresenter gets a next-page load; any other presenter ignores the call.
     */
    @Override
    public void refresh2() {
        if (presenter instanceof PagingPresenter) {
            ((PagingPresenter) presenter).loadNextPage();
        }
    }
}
