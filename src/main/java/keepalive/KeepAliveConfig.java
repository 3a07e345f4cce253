package keepalive;

/**
 * How long a download may be kept alive: at most maxCheckCount checks, and while the app is
 * active at most activeDuration ms.
 */
public class KeepAliveConfig {
    private final int maxCheckCount;
    private final long activeDuration;

    public KeepAliveConfig(int maxCheckCount, long activeDuration) {
        this.maxCheckCount = maxCheckCount;
        this.activeDuration = activeDuration;
    }

    public int getMaxCheckCount() {
        return maxCheckCount;
    }

    public long getActiveDuration() {
        return activeDuration;
    }
}
