/*
 * Shows a recommendation list configured from a deep-link URI or URL string. The constructors
 * parse the link into pageType, a RecommendContextInfo, pageId and atypicalSource;
 * requestDataIfNeeded later hands the context to RecommendView and adds the extra parameters. As
 * the view's data listener, onRecommendResult switches between the list and the load view and sets
 * the title bar. The URI-and-TitleBar constructor marks the fragment visible at once, while the
 * URL constructor leaves visibility to the base class.
 */
package com.vivo.appstore.fragment.home;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.callback3.RecommendResultListener;
import app.pagevisit.PageVisitManager;

import com.vivo.appstore.R;
import com.vivo.appstore.rec.RecommendView;
import com.vivo.appstore.rec.model.RecommendContextInfo;
import com.vivo.appstore.rec.model.RecommendOuterEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.NumberUtils;
import com.vivo.appstore.view.TitleBar;

public class RecommendContentFragment extends HomeChildFragment implements RecommendResultListener {

    private RecommendView recommendView;
    private String pageId;
    private String atypicalSource;
    private String pageType;
    private TitleBar titleBar;

    private RecommendContextInfo contextInfo;

    public RecommendContentFragment() {
        super(null, "RecommendContentFragment", true);
    }

    private void parseUri(Uri uri) {
        // With no URI, contextInfo stays null and the load view, once it exists, shows type 2.
        if (uri == null) {
            if (loadView != null) {
                loadView.setLoadType(2);
            }
            return;
        }
        // A missing or empty pageType falls back to "078", the same default getPageVisitEventId
        // applies.
        pageType = uri.getQueryParameter("pageType");
        if (TextUtils.isEmpty(pageType)) {
            pageType = "078";
        }
        // 按 pageType 确定默认场景
        int defaultScene;
        // Each pageType maps to a default scene, for example "156" to 21046 and anything unlisted
        // to 20028; that value is always the page scene and is also the fallback handed to the
        // scene parse.
        switch (pageType) {
            case "100":
                defaultScene = 20017;
                break;
            case "101":
                defaultScene = 20020;
                break;
            case "155":
                defaultScene = 21045;
                break;
            case "156":
                defaultScene = 21046;
                break;
            case "157":
                defaultScene = 21047;
                break;
            default:
                defaultScene = 20028;
                break;
        }
        contextInfo = RecommendContextInfo.create()
                .setScene(NumberUtils.parseInt(uri.getQueryParameter(
                        "scene"), defaultScene))
                .setPageScene(defaultScene)
                .setTagId(uri.getQueryParameter("tagId"))
                .setTagGroupId(uri.getQueryParameter("labelGroupId"))
                .setCategoryId(uri.getQueryParameter("categoryId"))
                .setCategoryGroupId(uri.getQueryParameter("categoryGroupId"))
                .setViewTitle(uri.getQueryParameter("viewTitle"));

        // Kept apart from contextInfo and applied by applyExtraParams after each request.
        pageId = uri.getQueryParameter("pageId");
        atypicalSource = uri.getQueryParameter("atypicalSource");
    }

    /**
     * A null URL is handled like a null URI: nothing is parsed, and contextInfo stays null.
     */
    private void parseUrl(String url) {
        if (url == null) {
            if (loadView != null) {
                loadView.setLoadType(2);
            }
            return;
        }
        Uri uri = Uri.parse(url);
        parseUri(uri);
    }

    private void initRecommendView(View rootView) {
        recommendView = rootView.findViewById(R.id.rec_for_game_list_view);
        recommendView.addDataListener(this);
        if (hasTopPadding) {
            recommendView.createHeaderSpace(getStatusBarHeight());
        }
    }

    /**
     * Only non-empty values are passed, and they are applied after requestWithInfo has been
     * called.
     */
    private void applyExtraParams() {
        if (!TextUtils.isEmpty(pageId)) {
            recommendView.updateInterceptPierceParam("pageId", pageId);
        }
        if (!TextUtils.isEmpty(atypicalSource)) {
            recommendView.updateInterceptPierceParam("atypicalSource", atypicalSource);
        }
    }

    /**
     * Requests are allowed only while the fragment is visible, has no network success yet and has
     * a load view.
     */
    @Override
    protected boolean canRequestData() {
        return isVisibleToUser && !isNetLoadSuccess && loadView != null;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return recommendView;
    }

    @Override
    public void onRecommendResult(boolean isSuccess, int errorCode, int pageIndex, RecommendOuterEntity entity) {
        if (isSuccess) {
            recommendView.setVisibility(View.VISIBLE);
            markLoaded();
        } else {
            if (!recommendView.isEmpty()) {
                // 页面有数据的情况下,无论错误都继续显示
                return;
            }
            // 页面没数据的情况下,显示加载失败
            recommendView.setVisibility(View.GONE);
            loadView.setVisible(View.VISIBLE);
            loadView.setLoadType(errorCode == 404
                    ? 2 : 4);
        }
        if (titleBar != null) {
            titleBar.setTitleStyle(7,
                    entity != null ? entity.getTitle() : "");
        }
        PageVisitManager.getInstance().onPageLoaded(this);
    }

    @Override
    protected void requestData() {
        requestDataIfNeeded(true);
    }

    @Override
    protected void requestDataIfNeeded(boolean force) {
        AppLog.logDebugObjects(logTag, "requestData> mIsNetLoadSuccess:", isNetLoadSuccess);

        if (isVisibleToUser && !isNetLoadSuccess) {
            loadView.setVisible(View.VISIBLE);
            // With no URI, contextInfo is null and there is nothing to request.
            if (contextInfo == null) {
                loadView.setLoadType(2);
                return;
            }
            loadView.setLoadType(1);

            recommendView.requestWithInfo(contextInfo);
            applyExtraParams();
        }
    }

    @Override
    public String getPageVisitEventId() {
        if (TextUtils.isEmpty(pageType)) {
            pageType = "078";
        }
        switch (pageType) {
            case "100":
                return "100|001|28|010";
            case "101":
                return "101|001|28|010";
            case "155":
                return "155|001|28|010";
            case "156":
                return "156|001|28|010";
            case "157":
                return "157|001|28|010";
            default:
                return "078|001|28|010";
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recommendView != null) {
            recommendView.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is also kept as rootView for the base class.
        View rootView = inflater.inflate(R.layout.recommend_view, container, false);
        this.rootView = (ViewGroup) rootView;
        initRecommendView(rootView);

        return rootView;
    }

    @Override
    public void reset() {
        requestData();
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        requestData();
    }

    public RecommendContentFragment(String url, RecyclerView.OnScrollListener onScrollListener) {
        super(onScrollListener, "Home$RecommendContentFragment", true);
        parseUrl(url);
    }

    public RecommendContentFragment(Uri _uri, TitleBar titleBar) {
        super(null, "RecommendContentFragment", false);
        // Set before parsing so the first requestData can load without waiting for a show
        // callback.
        isVisibleToUser = true;
        this.titleBar = titleBar;
        parseUri(_uri);
    }
}
