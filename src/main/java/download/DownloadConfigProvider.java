package download;

/**
 * Download settings from the server config (AppConfigManager): the speed sampling window, the gap
 * between two CDN failure reports and how many call records the speed record keeps.
 */
public interface DownloadConfigProvider {
    int getMaxSpeedSecond();

    int getCdnFailReportGapTimeMillis();

    int getMaxOneCallRecord();
}
