/*
 * Holds cache settings with built-in defaults: size 30, strategy 2 and time 360 for both detail
 * and search, and a net refresh time of 2. Each value stays at its default until the matching
 * setter replaces it. The class and all its accessors are final, so neither the type nor its
 * methods can be overridden.
 */
package com.vivo.appstore.model.jsondata;

public final class CacheStrategyConfigEntity {
    /**
     * An instance created with the implicit constructor starts with these defaults, so a caller
     * that sets nothing still reads usable values rather than zeros.
     */
    private int cacheSize = 30;
    /**
     * The detail and search settings are paired and share the same defaults, strategy 2 and time
     * 360, but each pair is set independently.
     */
    private int detailCacheStrategy = 2;
    private int detailCacheTime = 360;
    private int searchCacheStrategy = 2;
    private int searchCacheTime = 360;
    private int refreshNetTime = 2;

    public final int getCacheSize() {
        return this.cacheSize;
    }

    public final int getDetailCacheStrategy() {
        return this.detailCacheStrategy;
    }

    public final int getDetailCacheTime() {
        return this.detailCacheTime;
    }

    public final int getRefreshNetTime() {
        return this.refreshNetTime;
    }

    public final int getSearchCacheStrategy() {
        return this.searchCacheStrategy;
    }

    public final int getSearchCacheTime() {
        return this.searchCacheTime;
    }

    public final void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    public final void setDetailCacheStrategy(int detailCacheStrategy) {
        this.detailCacheStrategy = detailCacheStrategy;
    }

    public final void setDetailCacheTime(int detailCacheTime) {
        this.detailCacheTime = detailCacheTime;
    }

    public final void setRefreshNetTime(int refreshNetTime) {
        this.refreshNetTime = refreshNetTime;
    }

    public final void setSearchCacheStrategy(int searchCacheStrategy) {
        this.searchCacheStrategy = searchCacheStrategy;
    }

    public final void setSearchCacheTime(int searchCacheTime) {
        this.searchCacheTime = searchCacheTime;
    }

    @Override
    public String toString() {
        // The fields print in a different order than they are declared: size, the two times,
        // refresh, then the two strategies.
        StringBuilder sb = new StringBuilder();
        sb.append("CacheStrategyConfigEntity(cacheSize=");
        sb.append(this.cacheSize);
        sb.append(", searchCacheTime=");
        sb.append(this.searchCacheTime);
        sb.append(", detailCacheTime=");
        sb.append(this.detailCacheTime);
        sb.append(", refreshNetTime=");
        sb.append(this.refreshNetTime);
        sb.append(", detailCacheStrategy=");
        sb.append(this.detailCacheStrategy);
        sb.append(", searchCacheStrategy=");
        sb.append(this.searchCacheStrategy);
        sb.append(')');
        return sb.toString();
    }
}
