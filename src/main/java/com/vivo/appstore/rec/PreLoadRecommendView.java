/*
 * A RecommendView that can be bound to a request and presenter before it is shown, so a preload
 * request can deliver into it. preLoad records preload timing on every call but binds the context,
 * request and presenter only on the first call. setPreLoadStatus marks later reports as preload
 * when the entity did not come from cache.
 */
package com.vivo.appstore.rec;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.vivo.appstore.rec.model.RecommendContextInfo;
import com.vivo.appstore.rec.model.RecommendOuterEntity;
import com.vivo.appstore.rec.model.RequestRecommendOuter;
import com.vivo.appstore.rec.mvp.RecommendOuterPresenter;

public class PreLoadRecommendView extends RecommendView {
    protected boolean preLoaded = false;

    public PreLoadRecommendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreLoadStatus(RecommendOuterEntity entity) {
        // Results that came from cache are not tagged as preloaded.
        if (entity == null || entity.isCache()) {
            return;
        }
        interceptPierceData.addExternalParam("is_preLoad", true);
    }

    public PreLoadRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void preLoad(RecommendContextInfo contextInfo,
            RequestRecommendOuter request,
            RecommendOuterPresenter presenter, long netTime) {
        pageLoadReportInfo.setPreLoad(true);
        pageLoadReportInfo.setStartNetTime(netTime);
        // Timing is recorded before this guard, so repeated calls still update the start time even
        // though the binding is skipped.
        if (preLoaded) {
            return;
        }
        this.contextInfo = contextInfo;
        this.outerRequest = request;
        this.presenter = presenter;
        // The presenter is pointed at this view, so results from the preload request arrive here.
        presenter.setView(this);
        outerRequest.setHasBindView(true);
        canLoadMoreVertical = true;
        pageLoadHelper = this.outerRequest.getPageLoadHelper();
        preLoaded = true;
        setExternalParams(contextInfo.getPageSceneOrScene(), contextInfo.getParentId(),
                contextInfo.getParentPkgName(), contextInfo.getParentPos(), false,
                contextInfo.getExternalPackageName(), contextInfo.getNoticeType(), contextInfo.getCategoryId());
    }
}
