/*
 * Starts page 127 reporting: on construction it assigns a fresh trace id, page id and type, then
 * reports the page jump with the current time.
 */
package com.vivo.appstore.search

import com.vivo.appstore.pageload.PageTraceReportManager
import com.vivo.appstore.utils.ShaUtil
import appstore.contract.SearchRecordView

/**
 * 页面起始上报类，用于上报127页面
 */
class SearchPageReporter(presenter: SearchRecordView, callBack: SearchItemClickListener)
    : SearchDefaultBlock(presenter, callBack) {

    init {
        pageTraceId = ShaUtil.generateGuid()
        reportPageId = "127"
        reportPageType = 21029
        PageTraceReportManager.reportPageJump(reportPageId, reportPageType, pageTraceId,
            System.currentTimeMillis(), false)
    }
}
