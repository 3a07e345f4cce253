package network;

/**
 * Network settings from the server config (AppConfigManager): how long a request waits for a
 * consumer, the main domain and how many failures on it are tolerated before switching.
 */
public interface NetConfigProvider {
    long getNetConsumerWaitTime();

    String getMainDomain();

    int getMainDomainFailCount();
}
