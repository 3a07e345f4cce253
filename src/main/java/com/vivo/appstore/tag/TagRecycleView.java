/*
 * Shows an app's tags as a horizontal list on a detail page: fetchTags loads the tag list through
 * a per-package cache, and showTags puts an optional ranking tag first, then any server tags, and
 * sizes the view to fit. setBlock supplies the detail block, pre-sizes the row when the app has a
 * main tag, and gives fetchTags the external package name for the request header, so it should be
 * called before fetchTags. The adapter is shared state: fetchTags stores the pierce data that
 * every item reads, showTags adds the cache flag to it, and a non-empty adapter stops later
 * fetches.
 */
package com.vivo.appstore.tag;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.detail.AppDetailBlock2;
import app.net.request.ApiUrls;
import app.net.request.NetParamsUtils;
import app.net.request.NetRequestOptions;
import app.parser.TagJsonParser;
import cache.CacheLoader;
import cache.CacheSpec;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.adapter.NormalRVAdapter;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.jsondata.AppTagEntity;
import com.vivo.appstore.model.jsondata.AppTagEntity.AppTagInfo;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.LruCacheConfigManager;
import com.vivo.appstore.utils.NumberUtils;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.view.NormalRecyclerView;
import com.vivo.reactivestream.CommonSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagRecycleView extends NormalRecyclerView {
    private NormalRVAdapter adapter2;
    private AppDetailBlock2 block;

    public TagRecycleView(Context context) {
        this(context, null);
    }

    public TagRecycleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Sets up a horizontal, non-reversed list whose adapter starts with no data and gives every
     * item a single view type.
     */
    private void initView() {
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        registerExposure();
        setmExposureJson(true);
        setExposureOnce(true);
        LinearLayoutManager lm = new LinearLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, false);
        setLayoutManager(lm);
        adapter2 = new NormalRVAdapter(null);
        adapter2.setDefaultItemViewType(72);
        setAdapter(adapter2);
    }

    public void requestTags(BaseAppInfo baseInfo) {
        fetchTags(baseInfo);
    }

    public void onDestroy() {

    }

    /**
     * Rebinds every item so it picks up resources for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public void setBlock(AppDetailBlock2 block2) {
        this.block = block2;
        showMainTag();
    }

    /**
     * Maps a rank-list name to a pair of tag text and title. The tag text is a per-list format
     * string filled with the rank; GAME_NEW with rank 5, for example, formats that list's string
     * with 5. Unknown names give two empty strings. A null name would throw in the switch, which
     * showTags avoids by checking for empty first.
     */
    private Pair<String, String> getTagTexts(int rank, String rankName) {
        String tagName;
        String title;
        switch (rankName) {
            case "APP_HOT":
                tagName = String.format(AppStoreApplication.getAppContext().getString(2131690544), rank);
                title = AppStoreApplication.getAppContext().getString(2131689730);
                break;
            case "APP_TRENDING":
                tagName = String.format(AppStoreApplication.getAppContext().getString(2131690546), rank);
                title = AppStoreApplication.getAppContext().getString(2131689732);
                break;
            case "APP_REQUIRED":
                tagName = String.format(AppStoreApplication.getAppContext().getString(2131690545), rank);
                title = AppStoreApplication.getAppContext().getString(2131689731);
                break;
            case "GAME_HOT":
                tagName = String.format(AppStoreApplication.getAppContext().getString(2131690547), rank);
                title = AppStoreApplication.getAppContext().getString(2131689733);
                break;
            case "GAME_TRENDING":
                tagName = String.format(AppStoreApplication.getAppContext().getString(2131690550), rank);
                title = AppStoreApplication.getAppContext().getString(2131689736);
                break;
            case "GAME_NEW":
                tagName = String.format(AppStoreApplication.getAppContext().getString(2131690548), rank);
                title = AppStoreApplication.getAppContext().getString(2131689734);
                break;
            case "GAME_SMALL_SIZE":
                tagName = String.format(AppStoreApplication.getAppContext().getString(2131690549), rank);
                title = AppStoreApplication.getAppContext().getString(2131689735);
                break;
            default:
                tagName = "";
                title = "";
                break;
        }
        return new Pair<>(tagName, title);
    }

    private void showTags(final BaseAppInfo baseInfo, @Nullable AppTagEntity entity) {
        List<AppTagInfo> showInfos = new ArrayList<>();

        // A ranking tag is added only for category-type apps with a positive rank and a rank name;
        // it uses the classified id, parsed by NumberUtils, as its tag id.
        if (baseInfo.isCategoryTypeTag()
                && baseInfo.getTopRankListClassifedRank() > 0
                && !TextUtils.isEmpty(baseInfo.getCategoryRankName())) {
            AppTagInfo rankInfo = new AppTagInfo();
            Pair<String, String> pair = getTagTexts(
                    baseInfo.getTopRankListClassifedRank(), baseInfo.getCategoryRankName());
            rankInfo.setTagRanking(true);
            rankInfo.setCategoryType(baseInfo.getCategoryType());
            rankInfo.setTypeId(baseInfo.getCategoryRankName());
            rankInfo.setTagId(NumberUtils.parseInt(baseInfo.getClassifedId()));
            rankInfo.setCategoryIndex(baseInfo.getTopRankListClassifedRank());
            rankInfo.setTagName(pair.first);
            rankInfo.setTitle(pair.second);
            showInfos.add(rankInfo);
        }

        // The data_nt flag is 1 for a cached response and 0 for a fresh one, and it is set only
        // when the server returned at least one tag.
        if (entity != null && entity.getAppTagList() != null && !entity.getAppTagList().isEmpty()) {
            adapter2.getInterceptPierceData().putExternalParam("data_nt", entity.isCache() ? "1" : "0");
            showInfos.addAll(entity.getAppTagList());
        }

        // When there is any tag to show, the view gets fixed padding and a height of top padding
        // plus one item height plus bottom padding, for example 12 + 40 + 12 = 64 px. With none,
        // it collapses to zero height and its visibility is left unchanged.
        if (!showInfos.isEmpty()) {
            adapter2.setData(showInfos);
            Resources resources = getContext().getResources();
            int start = resources.getDimensionPixelOffset(2131165339);
            int topPadding = resources.getDimensionPixelOffset(2131165431);
            int end = resources.getDimensionPixelOffset(2131165618);
            int bottomPadding = resources.getDimensionPixelOffset(2131165431);
            setPaddingRelative(start, topPadding, end, bottomPadding);

            setVisibility(VISIBLE);
            ViewGroup.LayoutParams params = getLayoutParams();
            int itemHeight = ResourceUtil.getDimenPixelOffsetWithContext(getContext(), 2131165267);
            params.height = getPaddingTop() + itemHeight + getPaddingBottom();
            setLayoutParams(params);
        } else {
            setHeight(0);
        }
    }

    /**
     * Runs from setBlock before any tags arrive: if the app has a main tag, it applies the same
     * padding and height as showTags so the row's space is reserved. It changes neither visibility
     * nor data.
     */
    private void showMainTag() {
        if (block.getDetailData() != null && block.getDetailData().getBaseAppInfo() != null
                && !TextUtils.isEmpty(block.getDetailData().getBaseAppInfo().getMainTag())){
            Resources resources = getContext().getResources();
            int start = resources.getDimensionPixelOffset(2131165339);
            int topPadding = resources.getDimensionPixelOffset(2131165431);
            int end = resources.getDimensionPixelOffset(2131165618);
            int bottomPadding = resources.getDimensionPixelOffset(2131165431);
            setPaddingRelative(start, topPadding, end, bottomPadding);
            int itemHeight = ResourceUtil.getDimenPixelOffsetWithContext(getContext(), 2131165267);
            setHeight(getPaddingTop() + itemHeight + getPaddingBottom());
        }
    }

    /**
     * Skips when the view has no layout params; initView sets them in the constructor.
     */
    private void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    /**
     * The cache name is per package, so package a.b is cached as TagRecycleView_a.b and each app's
     * tags are cached separately. Strategy and validity are read from LruCacheConfigManager each
     * time the loader asks for them.
     */
    private CacheSpec createRequestConfig(final String packageName) {
        return new CacheSpec() {
            @Override
            public String getCacheName() {
                return "TagRecycleView_" + packageName;
            }

            @Override
            public int getStrategy() {
                return LruCacheConfigManager.detailCacheStrategy;
            }

            @Override
            public long getCacheValidTime() {
                return LruCacheConfigManager.detailCacheTime;
            }

            @Override
            public String getCacheTag() {
                return "";
            }
        };
    }

    public void fetchTags(final BaseAppInfo baseInfo) {
        if (baseInfo == null) {
            return;
        }

        // While the adapter holds items, no new request is made, so tags already shown are not
        // fetched again by this view.
        if (adapter2.getItemCount() > 0) {
            AppLog.logDebugWithTag("TagRecycleView", "has also show data, not need request");
            return;
        }
        // The pierce data is set before the request, so every tag item and exposure reads this
        // app's id, package and update key.
        InterceptPierceData pierceData = new InterceptPierceData();
        pierceData.addExternalParam("id", baseInfo.getAppId());
        pierceData.addExternalParam("package", baseInfo.getAppPkgName());
        pierceData.addExternalParam("update",
                PackageStatusManager.getAppStatusCheckedKey(baseInfo));
        adapter2.setInterceptPierceData(pierceData);

        Map<String, String> params = new HashMap<>();
        params.put("packageName", baseInfo.getAppPkgName());
        // Without a block, or with its detail data not yet set, the request goes out without the
        // external-package header.
        if (this.block != null && block.getDetailData() != null) {
            NetParamsUtils.addRequestFromHeader(this.block.getDetailData().getExternalPackageName(), params);
        }
        NetRequestOptions<AppTagEntity> options = new NetRequestOptions.Builder<AppTagEntity>
                (ApiUrls.APP_TAG_LIST).setParams(params).setDataParserListener(
                        new TagJsonParser()).build();
        CacheLoader.requestWithStrategy(options, createRequestConfig(baseInfo.getAppPkgName()))
                .subscribe(new CommonSubscriber<ResponseData<AppTagEntity>>() {
                    @Override
                    protected void complete() {
                    }

                    @Override
                    protected void error(Throwable throwable) {
                        // A failed request still shows the ranking tag when the app has one,
                        // because showTags is called with no entity.
                        AppLog.logError("TagRecycleView", "startNextPage#error throwable" + throwable.toString());
                        showTags(baseInfo, null);
                    }

                    @Override
                    protected void next(ResponseData<AppTagEntity> data) {
                        AppLog.logDebugWithTag("TagRecycleView", ",responseData:" + data);
                        if (data == null || data.getEntity() == null) {
                            showTags(baseInfo, null);
                        } else {
                            AppTagEntity entity = data.getEntity();
                            // The cache flag is copied onto the entity so that showTags can report
                            // data_nt.
                            entity.setCache(data.isCacheData());
                            showTags(baseInfo, entity);
                        }
                    }
                });
    }
}
