package com.vivo.appstore.net

import androidx.annotation.Keep
import java.util.concurrent.ConcurrentHashMap

/**
 * 容灾配置
 */
@Keep
data class DisasterRecoveryConfig(
    // 容灾开关
    var switch: Int = 0,
    // 触发容灾错误码
    var errorCode: MutableList<String>?,
    // 容灾默认切换到主接口后下次请求时间间隔最小值
    var minTime: Long = 0,
    // 容灾默认切换到主接口后下次请求时间间隔最大值
    var maxTime: Long = 0,
    // 主接口错误重试次数
    var count: Int = 0,
    // 容灾配置
    var disasterRecoveryMap: ConcurrentHashMap<String, MutableList<String>?>?
)
