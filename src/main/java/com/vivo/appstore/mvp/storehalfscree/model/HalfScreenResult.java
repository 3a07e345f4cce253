/*
 * Plain holder for one half-screen request outcome: app info, a status code, a jump page and a
 * recommendation module, where success means a status of 1.
 */
package com.vivo.appstore.mvp.storehalfscree.model;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.brarerix.halfscreen.HalfScreenRecommendModuleEntity;

/**
 * 半屏页接口请求结果
 *
 */
public final class HalfScreenResult {

    // 详情页数据
    private BaseAppInfo appInfo;
    // 跳转状态
    private int status;
    // 跳转页面
    private int jumpPage = 1;

    // 同类推荐数据
    private HalfScreenRecommendModuleEntity recommendModule;

    public final BaseAppInfo getAppInfo() {
        return appInfo;
    }

    public final void setAppInfo(BaseAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final int getJumpPage() {
        return jumpPage;
    }

    /**
     * The value is 1 until set; the error-path parser overwrites it with the response's jumpPage
     * value.
     */
    public final void setJumpPage(int jumpPage) {
        this.jumpPage = jumpPage;
    }

    public final HalfScreenRecommendModuleEntity getRecommendModule() {
        return recommendModule;
    }

    /**
     * 是否请求成功
     */
    public final boolean isSuccess() {
        // Only status 1 counts as success. The parser sets 1 on its cache path and copies jumpCode
        // otherwise, so any other code reads as failure.
        if (status == 1) {
            return true;
        }
        return false;
    }
}
