package com.vivo.appstore.net

import androidx.annotation.Keep

/**
 *容灾记录
 */
@Keep
data class DisasterRecoveryRecord(
    // 主接口重试次数
    var count: Int,
    // 当前从哪个标签库获取的接口
    var highPriorityHost: String?,
    // 触发容灾时间
    var disasterRecoveryMeetConditionsTime: Long,
    // 主接口下次请求时间间隔
    var mainHostNextRequestTimeInterval: Long
)
