/*
 * Lazily created, process-wide holder for a BandwidthEstimator, using double-checked locking on
 * the volatile instance field. It forwards samples to the estimator and reads back its estimate.
 */
package bandwidth;

/**
 * 带宽测量管理类
 */
public class BandwidthManager {

    private static volatile BandwidthManager instance;

    /**
     * Public and mutable, so callers may replace or clear it. Both methods check for null, and
     * then report 0 or drop the sample.
     */
    public BandwidthEstimator estimator;

    private BandwidthManager() {
        estimator = new DefaultBandwidthMeter();
    }

    public static BandwidthManager getInstance() {
        if (instance == null) {
            synchronized (BandwidthManager.class) {
                if (instance == null) {
                    instance = new BandwidthManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取最新的测量带宽
     *
     * @return 协议包的比特率
     */
    public long getBitrateEstimate() {
        long bitRate = 0;
        if (estimator != null) {
            bitRate = estimator.getBitrateEstimate();
        }
        return bitRate;
    }

    /**
     * 添加每次数据的接收情况
     * @param stats Sample
     */
    public void addSample(BandwidthEstimator.Sample stats) {
        if (estimator != null) {
            estimator.onSampleReceived(stats);
        }
    }
}
