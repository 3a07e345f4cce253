/*
 * Adapts a RecommendView for category pages. requestCategoryRecommend sets requestType to 1 and
 * records the load-more flag and a page id before the request. Results are filtered in place down
 * to entries with moduleStyle 11. When the presenter reports no next page, refresh2 and
 * renderEntity either remove the load-more footer or, with load-more enabled, keep it showing.
 * setExternalParams adds rec_style and, when it is non-empty, page_id to the request's extra
 * parameters.
 */
package com.vivo.appstore.category.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.vivo.appstore.rec.RecommendView;
import com.vivo.appstore.rec.holder.LoadMoreHolder;
import com.vivo.appstore.rec.model.RecommendContextInfo;
import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.rec.model.RecommendOuterEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;

import java.util.List;

public class CategoryRecommendView extends RecommendView {
    /**
     * When false, running out of pages removes the footer instead of keeping it in its end state.
     */
    private boolean loadMoreEnabled = false;
    private String pageId = "";

    public CategoryRecommendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public boolean hasMoreData() {
        return presenter != null && presenter.hasNextPage();
    }

    /**
     * The fields are set before requestWithInfo, so the overridden hooks below read the values for
     * this request.
     */
    public void requestCategoryRecommend(RecommendContextInfo recommendContextInfo, boolean loadMoreEnabled, String pageId) {
        this.requestType = 1;
        this.loadMoreEnabled = loadMoreEnabled;
        this.pageId = pageId;
        requestWithInfo(recommendContextInfo);
    }

    // Keeps only the category list modules.
    @Override
    protected List<RecommendInnerEntity> amendData(List<RecommendInnerEntity> recommendList) {
        // Iterating backwards keeps removals from shifting indexes not yet visited: for example
        // [11, 5, 11] becomes [11, 11]. The caller's list is modified in place.
        for (int i = recommendList.size() - 1; i >= 0; i--) {
            if (recommendList.get(i).moduleStyle != 11) {
                recommendList.remove(i);
            }
        }
        return super.amendData(recommendList);
    }

    @Override
    public void refresh2() {
        AppLog.logDebugObjects("CategoryRecommendView", "onLoadMore", loadMoreEnabled, presenter.hasNextPage());
        // The branch below runs only when no further page exists; otherwise the base class handles
        // load-more.
        if (!presenter.hasNextPage()) {
            if (!loadMoreEnabled) {
                if (loadMoreHolder != null) {
                    AppLog.logDebugWithTag("CategoryRecommendView", "onLoadMore--removeLoadMoreView");
                    // The adapter is notified only if the footer was actually removed.
                    if (removeFooterView(loadMoreHolder.itemView)) {
                        getAdapter().notifyDataSetChanged();
                    }
                }
                return;
            }
            // The footer is created lazily and re-attached the first time the end is reached with
            // load-more enabled.
            if (loadMoreHolder == null) {
                loadMoreHolder = new LoadMoreHolder(this, false);
                reattachFooterView(loadMoreHolder.itemView);
                getAdapter().notifyDataSetChanged();
            }
            loadMoreHolder.setHasMoreData(true);
            loadMoreHolder.setLoadState(4);
            return;
        }
        super.refresh2();
    }

    @Override
    public void onRecommendResult(int recommendType, RecommendOuterEntity recommendOuterEntity, int pageStyle) {
        // The list is filtered in place before the base class sees it, so the super call works on
        // moduleStyle 11 entries only.
        if (recommendOuterEntity != null && recommendOuterEntity.hasData()) {
            amendData(recommendOuterEntity.recList);
        }
        super.onRecommendResult(recommendType, recommendOuterEntity, pageStyle);
    }

    @Override
    protected void renderEntity(RecommendOuterEntity recommendOuterEntity, int pageStyle) {
        List<RecommendInnerEntity> dataEntities = recommendOuterEntity == null ? null : recommendOuterEntity.getRecList();
        // Rendering is skipped only when all three hold: no entries, no next page and load-more
        // disabled. If any one of them is false, the base class renders.
        if (GeneralUtils.isEmpty(dataEntities) && !presenter.hasNextPage() && !loadMoreEnabled) {
            if (loadMoreHolder != null) {
                AppLog.logDebugWithTag("CategoryRecommendView", "refresh--removeLoadMoreView");
                if (removeFooterView(loadMoreHolder.itemView)) {
                    getAdapter().notifyDataSetChanged();
                }
            }
            return;
        }
        super.renderEntity(recommendOuterEntity, pageStyle);
    }

    @Override
    protected void setExternalParams(int categoryId, String subCategoryId, String topList, String sysTypeList, boolean isTop, String logicListId, int requestCount, String listFixEntityId) {
        // Without interceptPierceData, no extra parameters are added and only the base call runs.
        if (interceptPierceData != null) {
            interceptPierceData.addExternalParam("rec_style", requestType);
            // pageId starts as "", so page_id is sent only after a request supplied a non-empty
            // id.
            if (!TextUtils.isEmpty(pageId)) {
                interceptPierceData.addExternalParam("page_id", pageId);
            }
        }
        super.setExternalParams(categoryId, subCategoryId, topList, sysTypeList, isTop, logicListId, requestCount, listFixEntityId);
    }

    public CategoryRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
