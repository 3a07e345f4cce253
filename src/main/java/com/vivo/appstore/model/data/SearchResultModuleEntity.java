/*
 * Extends the recommended-apps entity with search-module extras. The constructor fixes a show-more
 * flag, an FAQ entity and a list of recommend-word entities; a banner can be attached later.
 */
package com.vivo.appstore.model.data;

import java.util.ArrayList;

public final class SearchResultModuleEntity extends RecommendAppsEntity {

    /**
     * The reference is final, but the getter returns the list itself, so callers can still change
     * its contents.
     */
    private final ArrayList<RecWordEntity> moduleRecWordEntityList;

    private final boolean moreShowEnable;

    /**
     * The only mutable field; it stays null until setSearchBannerEntity is called.
     */
    private SearchBannerEntity searchBannerEntity = null;

    private final SearchFaqEntity searchFaqEntity;

    public SearchResultModuleEntity(boolean moreShowEnable, SearchFaqEntity searchFaqEntity, ArrayList<RecWordEntity> moduleRecWordEntityList) {
        this.moreShowEnable = moreShowEnable;
        this.searchFaqEntity = searchFaqEntity;
        this.moduleRecWordEntityList = moduleRecWordEntityList;
    }

    public final ArrayList<RecWordEntity> getModuleRecWordEntityList() {
        return moduleRecWordEntityList;
    }

    public final boolean getMoreShowEnable() {
        return moreShowEnable;
    }

    public final SearchBannerEntity getSearchBannerEntity() {
        return searchBannerEntity;
    }

    public final SearchFaqEntity getSearchFaqEntity() {
        return searchFaqEntity;
    }

    public final void setSearchBannerEntity(SearchBannerEntity searchBannerEntity) {
        this.searchBannerEntity = searchBannerEntity;
    }
}
