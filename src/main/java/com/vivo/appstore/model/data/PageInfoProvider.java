/*
 * Lets paged data report its current page number and accept a page number and a maximum page
 * count.
 */
package com.vivo.appstore.model.data;

/**
 * 为分页数据提供统一接口
 */
public interface PageInfoProvider {
    int getPageNumber();

    void setPageNumber(int number);

    void setMaxPage(int max);
}
