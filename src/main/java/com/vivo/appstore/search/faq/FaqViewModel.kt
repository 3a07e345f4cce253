/*
 * Holds the FAQ search state for one keyword: its tag, extra, position, loaded flag and issue
 * list, kept across configuration changes by the ViewModel. updateKeyword clears the per-keyword
 * fields when shouldReset allows, while setData overwrites all of them at once.
 */
package com.vivo.appstore.search.faq

import androidx.lifecycle.ViewModel
import com.vivo.appstore.model.jsondata.IssueEntity

class FaqViewModel: ViewModel() {
    private var keyword: String? = null
    var tag: String? = null
        private set
    var extra: String? = null
        private set
    var position = -1
        private set
    private var loaded = false
    var issues: List<IssueEntity>? = null
        private set

    // Reset when no keyword is kept yet, the keyword changed, or data was already loaded
    private fun shouldReset(key: String?): Boolean {
        return keyword.isNullOrBlank() || keyword != key || loaded
    }

    /**
     * A reset leaves issues as they are. After setData("a", ..., loaded = true),
     * updateKeyword("a", t) resets; an identical second call keeps the state, since loaded is now
     * false.
     */
    fun updateKeyword(key: String?, tag: String?) {
        if (shouldReset(key)) {
            keyword = key
            this.tag = tag
            extra = null
            position = -1
            loaded = false
        }
    }

    fun setData(key: String?, tag: String?, extra: String?, position: Int, loaded: Boolean, data: List<IssueEntity>?) {
        this.keyword = key
        this.tag = tag
        this.extra = extra
        this.position = position
        this.loaded = loaded
        issues = data
    }

}
