/*
 * Holds the state of one page load: its origin, whether its data was preloaded, cached or
 * prefetched, visibility, priority and timing values. Instances come only from the nested Builder,
 * because the constructor is private. build() copies every builder value and also records a
 * PageBaseInfo snapshot of referrer, source, pageId and pageType. applySnapshot can later
 * overwrite those four fields from another snapshot and leaves every other field untouched.
 */
package com.vivo.appstore.pageload

class PageLoadInfo private constructor() {
    var referrer: String? = null

    /**
     * 数据来源
     */
    var source: String? = null
    /**
     * Non-null; a build without withPageId keeps the builder's default, and applySnapshot replaces
     * it with the snapshot's pageId.
     */
    var pageId: String = ""
    /**
     * Stays -1 unless withPageType or applySnapshot sets it.
     */
    var pageType: Int = -1

    /**
     * 是否为预加载
     */
    var preload: Boolean = false

    /**
     * 是否为缓存数据
     */
    var cached: Boolean = false

    /**
     * 是否为预取数据
     */
    var prefetched: Boolean = false

    var traceId: String? = null

    /**
     * 额外信息
     */
    var extra: String? = null

    /**
     * 状态优先级
     */
    var priority: Int = -1

    /**
     * 页面当前是否可见
     */
    var visible: Boolean = false

    var foreground: Boolean = false

    /**
     * These timing values are plain copies from the builder; nothing here checks their order or
     * derives duration from timestamp and loadTime.
     */
    var timestamp: Long = 0
    var needLoad: Boolean = false
    var loadTime: Long = 0
    var duration: Long = 0

    /**
     * Set by build() from the builder's identity values or by applySnapshot; the private setter
     * stops outside code from replacing it without also updating referrer, source, pageId and
     * pageType.
     */
    var snapshot: PageBaseInfo? = null
        private set

    /**
     * A null argument is ignored, so the current snapshot and fields stay as they were. Otherwise
     * the snapshot is stored and its four values overwrite the matching fields, e.g. a snapshot
     * pageType of 3 replaces -1.
     */
    fun applySnapshot(snapshot: PageBaseInfo?) {
        if (snapshot == null) return
        this.snapshot = snapshot
        this.referrer = snapshot.referrer
        this.source = snapshot.source
        this.pageId = snapshot.pageId
        this.pageType = snapshot.pageType
    }

    /**
     * Gathers values through chained with* calls that each return the same builder; unset fields
     * keep the same defaults as PageLoadInfo, and every build() call yields a new instance from
     * the current values.
     */
    class Builder {
        private var referrer: String? = null
        private var source: String? = null
        private var pageId: String = ""
        private var pageType: Int = -1
        private var preload: Boolean = false
        private var cached: Boolean = false
        private var prefetched: Boolean = false
        private var traceId: String? = null
        private var extra: String? = null
        private var priority: Int = -1
        private var visible: Boolean = false
        private var foreground: Boolean = false
        private var timestamp: Long = 0
        private var needLoad: Boolean = false
        private var loadTime: Long = 0
        private var duration: Long = 0

        fun build(): PageLoadInfo {
            // Inside apply the bare names refer to the new PageLoadInfo, so this@Builder is needed
            // to read the builder's fields of the same name.
            return PageLoadInfo().apply {
                referrer = this@Builder.referrer
                source = this@Builder.source
                pageId = this@Builder.pageId
                pageType = this@Builder.pageType
                preload = this@Builder.preload
                cached = this@Builder.cached
                prefetched = this@Builder.prefetched
                traceId = this@Builder.traceId
                priority = this@Builder.priority
                visible = this@Builder.visible
                foreground = this@Builder.foreground
                timestamp = this@Builder.timestamp
                needLoad = this@Builder.needLoad
                extra = this@Builder.extra
                loadTime = this@Builder.loadTime
                this.duration = this@Builder.duration
                // The snapshot is a new PageBaseInfo made from the same builder values copied
                // above, so right after build() it matches referrer, source, pageId and pageType.
                snapshot = PageBaseInfo(this@Builder.referrer, this@Builder.source, this@Builder.pageId, this@Builder.pageType)
            }
        }

        fun withLoadTime(loadTime: Long): Builder {
            this.loadTime = loadTime
            return this
        }

        fun withExtra(extra: String?): Builder {
            this.extra = extra
            return this
        }

        fun withTraceId(traceId: String?): Builder {
            this.traceId = traceId
            return this
        }

        fun withTimestamp(timestamp: Long): Builder {
            this.timestamp = timestamp
            return this
        }

        fun withNeedLoad(needLoad: Boolean): Builder {
            this.needLoad = needLoad
            return this
        }

        fun withVisible(visible: Boolean): Builder {
            this.visible = visible
            return this
        }

        fun withPreload(preload: Boolean): Builder {
            this.preload = preload
            return this
        }

        fun withPrefetched(prefetched: Boolean): Builder {
            this.prefetched = prefetched
            return this
        }

        fun withCached(cached: Boolean): Builder {
            this.cached = cached
            return this
        }

        fun withForeground(foreground: Boolean): Builder {
            this.foreground = foreground
            return this
        }

        fun withReferrer(referrer: String?): Builder {
            this.referrer = referrer
            return this
        }

        /**
         * Takes a non-null String, unlike withReferrer and withSource, which accept null.
         */
        fun withPageId(pageId: String): Builder {
            this.pageId = pageId
            return this
        }

        fun withPriority(priority: Int): Builder {
            this.priority = priority
            return this
        }

        fun withSource(source: String?): Builder {
            this.source = source
            return this
        }

        fun withDuration(duration: Long): Builder {
            this.duration = duration
            return this
        }

        fun withPageType(pageType: Int): Builder {
            this.pageType = pageType
            return this
        }
    }
}
