package speedconfig

import download.DownloadConfigProvider

/**
 * Limits of the download speed records (SpeedManager): how many global records and how many
 * records of one call are kept. Defaults until a config provider (the server config) gives its
 * values.
 */
object SpeedConfigManager {
    class SpeedConfig(val maxGlobalRecords: Int, val maxOneCallRecords: Int)

    private const val DEFAULT_MAX_GLOBAL_RECORDS = 20
    private const val DEFAULT_MAX_ONE_CALL_RECORDS = 20

    @JvmStatic
    var config = SpeedConfig(DEFAULT_MAX_GLOBAL_RECORDS, DEFAULT_MAX_ONE_CALL_RECORDS)
        private set

    /** Takes the per-call limit from the provider; a value of 0 or less keeps the default. */
    @JvmStatic
    fun update(provider: DownloadConfigProvider?) {
        val oneCall = provider?.maxOneCallRecord ?: 0
        config = SpeedConfig(DEFAULT_MAX_GLOBAL_RECORDS,
                if (oneCall > 0) oneCall else DEFAULT_MAX_ONE_CALL_RECORDS)
    }
}
