package app.model

import network.NetConfigProvider

class CdnConfigWrapper(config: NetConfigProvider) : NetConfigProvider {
    private val config: NetConfigProvider

    private var mainDomain: String?

    init {
        this.config = config
        // The main domain is captured once here. The gap time and the fail count stay live.
        this.mainDomain = config.mainDomain
    }

    override fun getCdnFailReportGapTimeMillis(): Int = config.cdnFailReportGapTimeMillis

    override fun getMainDomain(): String? {
        return mainDomain
    }

    override fun getMainDomainFailCount(): Int = config.mainDomainFailCount

    override fun getNetConsumerWaitTime(): Long = config.netConsumerWaitTime
}
