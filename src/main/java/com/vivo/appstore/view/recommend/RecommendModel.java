/*
 * Page-loading model contract: a PageController that also accepts a page index and starts fetching
 * the next recommendation page for a request.
 */
package com.vivo.appstore.view.recommend;

import com.vivo.appstore.model.data.ReportDataInfo;
import com.vivo.appstore.request.RecommendRequest;

import pagecontrol.PageController;

public interface RecommendModel extends PageController {
    void setPageIndex(int pageIndex);

    void startNextPage(RecommendRequest recommendRequest, ReportDataInfo reportDataInfo);
}
