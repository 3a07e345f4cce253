/*
 * Builds the request parameters for an in-app recommendation call. The static factories copy page
 * index, scene, attachment, alg, parent package and first-app topic position from a
 * RecommendInnerEntity. They take the category id, page-load helper and net-speed flag from the
 * optional InterceptPierceData, and holders may then set the public fields directly. getParamsMap
 * later turns the fields into the query map on top of the base map. It adds exposure and SSP data
 * through the page-load helper when one was set, and lets custom parameters override every earlier
 * key.
 */
package com.vivo.appstore.rec.model;

import android.graphics.Rect;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.data.ReportDataInfo;
import com.vivo.appstore.utils.CommonUtils;

import java.util.Map;

/**
 * 应用内部推荐信息请求数据实体类
 */
public class RequestRecommendInner extends RequestRecommendBase {
    /** 请求参数：场景ID */
    public int scene;
    /** 请求参数：公告类型，非0时才上传 */
    public int noticeType;
    /** 请求参数：外部包名 */
    public String externalPackageName;
    /** 请求参数：alg */
    public String alg;
    /** 请求参数：请求推荐的应用的包名 */
    public String packageNames;
    /** 请求参数：分类ID */
    public String categoryId;
    /** 请求参数：当前页码 */
    public int cPage = 0;
    /**
     * Defaults to the four-letter text "null", not a null reference; contentTabPos stays -1 until
     * a tab position is assigned.
     */
    public String contentTabId = "null";
    public int contentTabPos = -1;
    /** 请求参数：页面索引 */
    public int pageIndex;
    /** 请求参数：搜索来源 */
    public String searchFromPageId;
    /** 请求参数：搜索来源的包名 */
    public String searchFromPagePkgs;

    /** 处理后参数：首个应用的 topicPosition */
    public int modulePosition;
    /** 处理后参数：attachment信息 */
    public String attachment;
    public Rect coverRect;
    public ReportDataInfo outerReportDataInfo;
    public int style;
    // Set by the group holder for one content tab's page (RecommendInnerPage): whether the
    // page's first request carries the group's attachment, whether the page loads further pages
    // when scrolled to its end, the y the outer list scrolls to for it, and how many exposed
    // packages the group counts.
    public boolean needAttachmentInFirstPage;
    public boolean canLoadMoreVertical;
    public int shouldVerticalScrollPosition;
    public int exposureNums;

    /**
     * Extra parameters from fromEntityWithParams, merged last in getParamsMap; null or empty means
     * none are added.
     */
    private Map<String, String> mCustomRequestParams;

    @NonNull
    public static RequestRecommendInner fromEntity(int currentPage,
                                                                     @NonNull RecommendInnerEntity entity,
                                                                     @Nullable InterceptPierceData interceptPierceData) {
        final RequestRecommendInner requestEntity = new RequestRecommendInner();
        requestEntity.pageIndex = entity.currentPageIndex;
        requestEntity.scene = entity.sceneId;
        requestEntity.attachment = entity.attachment;
        requestEntity.alg = entity.alg;
        // Without report data the field becomes "", so getParamsMap leaves out packageNames
        // instead of sending a null.
        requestEntity.packageNames = entity.reportDataInfo != null
                ? entity.reportDataInfo.getParentPkgName() : "";
        requestEntity.cPage = currentPage;
        // The first app's topic position stands for the whole module; with no apps modulePosition
        // keeps its default 0.
        if (!CommonUtils.isEmptyList(entity.apps)) {
            requestEntity.modulePosition = entity.apps.get(0).getBaseAppInfo().getTopicPosition();
        }
        if (interceptPierceData != null
                && null != interceptPierceData.getExternalParam("category_id")) {
            // The value must be a String when present, since the cast would throw
            // ClassCastException otherwise.
            requestEntity.categoryId = (String) interceptPierceData.
                    getExternalParam("category_id");
        }

        if (interceptPierceData != null) {
            // need_net_speed defaults to false; with no InterceptPierceData the helper and the
            // flag keep their base values.
            requestEntity.setPageLoadHelper(interceptPierceData.getPageLoadHelper());
            requestEntity.setNeedNetSpeed(interceptPierceData.getExternalBooleanParam("need_net_speed", false));
        }
        return requestEntity;
    }

    @NonNull
    public static RequestRecommendInner  fromEntityWithParams(int currentPage,
                                                                                @NonNull RecommendInnerEntity entity,
                                                                                @Nullable InterceptPierceData interceptPierceData,
                                                                                Map<String, String> params) {
        RequestRecommendInner request = fromEntity(currentPage, entity, interceptPierceData);
        // The map is kept by reference, so later changes by the caller show up in every later
        // getParamsMap call.
        request.mCustomRequestParams = params;
        return request;
    }

    private void setNeedNetSpeed(Boolean needNtSpeed) {
        mNeedNtSpeed = needNtSpeed;
    }

    @Override
    public Map<String, String> getParamsMap() {
        final Map<String, String> params = super.getParamsMap();
        // 推荐页面数据
        params.put("pageIndex", String.valueOf(pageIndex));
        if (noticeType != 0) {
            params.put("noticeType", String.valueOf(noticeType));
        }
        if (!TextUtils.isEmpty(externalPackageName)) {
            params.put("externalPackageName", externalPackageName);
        }
        if (!TextUtils.isEmpty(alg)) {
            params.put("alg", alg);
        }
        params.put("scene", String.valueOf(scene));
        if (!TextUtils.isEmpty(packageNames)) {
            params.put("packageNames", String.valueOf(packageNames));
        }
        if (cPage > 0) {
            params.put("cPage", String.valueOf(cPage));
        }

        if (!TextUtils.isEmpty(categoryId)) {
            params.put("categoryId", categoryId);
        }
        if(!TextUtils.isEmpty(searchFromPageId)){
            params.put("search_from", searchFromPageId);
        }
        if(!TextUtils.isEmpty(searchFromPagePkgs)){
            params.put("search_from_pkg", searchFromPagePkgs);
        }
        // The helper supplies the exposed item keys and organic ids, then appends SSP parameters
        // for this page together with the attachment.
        if (mPageLoadHelper != null){
            setPackages(mPageLoadHelper.buildItemKey());
            setOrganicExposePkgs(mPageLoadHelper.getItemIdsText());
            mPageLoadHelper.appendSspParamsWithAttachment(params, pageIndex, false, attachment);
        }
        // Put last, so a custom key such as "scene" overrides the value written above.
        if (!CommonUtils.isEmptyMap(mCustomRequestParams)){
            params.putAll(mCustomRequestParams);
        }
        return params;
    }

    public Boolean getNeedNetSpeed() {
        return mNeedNtSpeed;
    }

    public void setAttachment(String attachment) {
        // Empty or null input is ignored, so an attachment already copied from the entity is not
        // wiped.
        if (TextUtils.isEmpty(attachment)) {
            return;
        }
        this.attachment = attachment;
    }

    @Override
    public String toString() {
        return "RequestRecommendInner{" + "pageIndex=" + pageIndex + ", alg='"
                + alg + '\'' + ", attachment='" + attachment + '\'' + ", scene="
                + scene + ", packageNames='" + packageNames + '\'' + '}';
    }
}
