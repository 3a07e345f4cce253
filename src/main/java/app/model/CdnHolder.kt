/*
 * Builds one CdnConfigWrapper on first access and shares it with the cache processor and the
 * experiment, so both see one captured main domain.
 */
package app.model

import com.vivo.appstore.config.AppConfigManager

object CdnHolder {
    val configWrapper: CdnConfigWrapper

    /**
     * 缓存处理类
     */
    val cacheProcessor: CacheFileProcessor

    /**
     * 云控实验平台类
     */
    val cdnExperiment: CdnExperiment

    init {
        val config = AppConfigManager.getInstance()
        configWrapper = CdnConfigWrapper(config)
        cacheProcessor = CacheFileProcessor(configWrapper)
        cdnExperiment = CdnExperiment(configWrapper)
    }
}
