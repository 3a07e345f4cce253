/*
 * Behavior-collection limits whose setters pass each incoming value through validate, so an
 * out-of-range value falls back to that field's default instead of being clamped to the maximum.
 * The initial values are the defaults themselves and bypass the setters.
 */
package com.vivo.appstore.model.jsondata

class BehaviorsConfig {
    companion object {
        const val MAX_DETAIL_TIME = 3000
        const val MAX_BEHAVIOR_RETENTION_TIME = 48
        const val MAX_UPLOAD_COUNT = 20
        const val MAX_REFRESH_LIMIT = 10
        const val DEFAULT_REFRESH_LIMIT = 3
        const val DEFAULT_UPLOAD_COUNT = 5
        const val DEFAULT_RETENTION_TIME = 24
        const val DEFAULT_DETAIL_TIME_THRESHOLD = 1000
    }

    //用户详情查看时长阈值 单位ms
    var userDetailBehaviorTimeThreshold = DEFAULT_DETAIL_TIME_THRESHOLD
        set(value) {
            // A threshold of 3500 ms exceeds MAX_DETAIL_TIME (3000), so it resets to 1000 rather
            // than capping at 3000.
            field = validate(value, MAX_DETAIL_TIME, DEFAULT_DETAIL_TIME_THRESHOLD)
        }

    //用户行为保存时间  单位：小时h，最大值设置为48小时
    var userBehaviorRetentionTime = DEFAULT_RETENTION_TIME
        set(value) {
            // Zero is accepted here, since only negative values and values above 48 are rejected.
            field = validate(value, MAX_BEHAVIOR_RETENTION_TIME, DEFAULT_RETENTION_TIME)
        }


    /**
     * 搜索后需要收集的用户上报阈值管控指标
     * 防止搜索后，用户行为采集阀值过大的情况，存在兜底逻辑，超过请求管控，阀值恢复原值
     */
    var behaviorUploadCountWithSearch = DEFAULT_UPLOAD_COUNT
        set(value) {
            field = validate(value, MAX_UPLOAD_COUNT, DEFAULT_UPLOAD_COUNT)
        }
    /**
     *普通场景需要收集的用户上报阈值
     *防止用户行为采集阀值过大的情况，存在兜底逻辑，超过请求管控，阀值恢复原值
     */
    var behaviorUploadCountWithoutSearch = DEFAULT_UPLOAD_COUNT
        set(value) {
            field = validate(value, MAX_UPLOAD_COUNT, DEFAULT_UPLOAD_COUNT)
        }

    //自动刷新 轮播搜索限制
    var carouselAutoRefreshLimit = DEFAULT_REFRESH_LIMIT
        set(value) {
                   field = validate(value, MAX_REFRESH_LIMIT, DEFAULT_REFRESH_LIMIT)
         }

    //自动刷新热词搜索限制
    var hotwordAutoRefreshLimit = DEFAULT_REFRESH_LIMIT
        set(value) {
            field = validate(value, MAX_REFRESH_LIMIT, DEFAULT_REFRESH_LIMIT)
        }

    /**
     * Accepts values in 0..maxValue inclusive and otherwise returns defValue; with a maximum of 20
     * and a default of 5, 20 stays 20, while 21 or -1 becomes 5.
     */
    private fun validate(value: Int, maxValue: Int, defValue: Int): Int {
        return if (value < 0 || value > maxValue) defValue else value
    }
}
