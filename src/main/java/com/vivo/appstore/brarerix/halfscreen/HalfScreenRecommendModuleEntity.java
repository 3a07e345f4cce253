/*
 * A list of BaseAppInfo items, inherited from ListArrange, plus the module's title, market URL,
 * request and scene IDs and a style code used to pick its layout.
 */
package com.vivo.appstore.brarerix.halfscreen;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ListArrange;

public class HalfScreenRecommendModuleEntity extends ListArrange<BaseAppInfo> {
    private String mTitle; //模块标题
    private String mMarketUrl;
    private String mRequestId; //请求ID
    private int mSceneId; // 场景ID
    private int mModuleStyle; //模块样式

    public String getMarketUrl() {
        return mMarketUrl;
    }

    public int getModuleStyle() {
        return mModuleStyle;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public int getSceneId() {
        return mSceneId;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Only style code 12 counts as vertical; any other value, including 0 when the style was never
     * set, returns false.
     */
    public boolean isVerticalStyle() {
        return mModuleStyle == 12;
    }

    public void setMarketUrl(String marketUrl) {
        this.mMarketUrl = marketUrl;
    }

    public void setModuleStyle(int moduleStyle) {
        this.mModuleStyle = moduleStyle;
    }

    public void setRequestId(String requestId) {
        this.mRequestId = requestId;
    }

    public void setSceneId(int sceneId) {
        this.mSceneId = sceneId;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

}
