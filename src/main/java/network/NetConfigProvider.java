package network;

/**
 * Network settings from the server config (AppConfigManager): how long a request waits for a
 * consumer, the main domain, how many failures on it are tolerated before switching, and the
 * least time between two CDN failure reports.
 */
public interface NetConfigProvider {
    long getNetConsumerWaitTime();

    String getMainDomain();

    int getMainDomainFailCount();

    int getCdnFailReportGapTimeMillis();
}
