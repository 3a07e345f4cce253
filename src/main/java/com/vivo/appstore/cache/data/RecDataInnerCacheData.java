/*
 * Mutable holder for a cached inner recommendation list, together with its scene number, topic id
 * and parent package.
 */
package com.vivo.appstore.cache.data;

import com.vivo.appstore.rec.model.RecommendInnerEntity;

import java.util.List;

public final class RecDataInnerCacheData {
    private int scene;
    private String topicId;

    private String parentPkg;
    private List<? extends RecommendInnerEntity> recAppList;

    public final int getScene() {
        return scene;
    }

    public final void setScene(int scene) {
        this.scene = scene;
    }

    public final String getTopicId() {
        return topicId;
    }

    public final void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public final String getParentPkg() {
        return parentPkg;
    }

    public final void setParentPkg(String parentPkg) {
        this.parentPkg = parentPkg;
    }

    /**
     * Returns the stored list object itself under an unchecked cast from the wildcard type. It is
     * null if nothing was set, and callers see it as List<RecommendInnerEntity> whatever subtype
     * list was passed in.
     */
    public final List<RecommendInnerEntity> getRecAppList() {
        return (List<RecommendInnerEntity>) recAppList;
    }

    public final void setRecAppList(List<? extends RecommendInnerEntity> recAppList) {
        this.recAppList = recAppList;
    }
}
