/*
 * Holds the page id and the total search id for subclasses, which can read them but only set both
 * together through setPageInfo.
 */
package search.report

abstract class SearchReportBase : HotKeyStatListener {
    /**
     * 当前pageID
     */
    protected var pageId: String = ""
        private set

    /**
     * 整个搜索过程的总ID
     */
    protected var totalSearchId: String = ""
        private set

    fun setPageInfo(pageId: String, totalSearchId: String) {
        this.pageId = pageId
        this.totalSearchId = totalSearchId
    }
}
