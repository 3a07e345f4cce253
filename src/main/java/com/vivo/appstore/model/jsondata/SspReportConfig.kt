package com.vivo.appstore.model.jsondata

class SspReportConfig {
    // 默认曝光上报数
    var exposureReportNum: Int = 10
    // 默认点击上报数
    var clickReportNum: Int = 1
    // 后台上报间隔时间
    var bgReportInterval: Long = 1000 * 3600
    // 默认上报返回后重新上报等待时间: 5s
    var reportRestTime: Long = 5 * 1000 // 单位 ms
    // 默认过期间隔时间
    var expiryInterval: Long = 1000 * 3600
    // 延时时间
    var delayTimeRange: String = "1000,1500"
}
