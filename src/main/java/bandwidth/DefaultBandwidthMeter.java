/*
 * Estimates throughput as the weighted median of per-sample bitrates held in a SlidingPercentile,
 * weighting each sample by the square root of its duration. The estimate keeps its initial value,
 * -1 with the no-argument constructor, until at least 512 KiB or 2000 ms have accumulated in
 * total. Both methods lock on the instance.
 */
package bandwidth;

import com.vivo.mediabase.LogEx;

public final class DefaultBandwidthMeter implements BandwidthEstimator {

    private static final int SAMPLE_WINDOW_SIZE = 2000;

    private static final int MIN_BYTES_SAMPLE = 512 * 1024;
    private static final int MIN_TIME_SAMPLE = 2000;

    private final SlidingPercentile slidingPercentile;

    private long bitrateEstimate;
    // Bytes accumulator.
    private long totalBytes;
    // Duration accumulator.
    private long totalDurationMs;

    public DefaultBandwidthMeter() {
        this(SAMPLE_WINDOW_SIZE, -1);
    }

    public DefaultBandwidthMeter(int maxWeight, long initBitrateEstimate) {
        this.slidingPercentile = new SlidingPercentile(maxWeight);
        this.bitrateEstimate = initBitrateEstimate;
    }

    @Override
    public long getBitrateEstimate() {
        synchronized (this) {
            return bitrateEstimate;
        }
    }

    @Override
    public void onSampleReceived(Sample stats) {
        synchronized (this) {
            if (stats == null) {
                return;
            }
            this.totalBytes += stats.bytes;
            this.totalDurationMs += stats.durationMs;

            // Zero-byte and zero-duration samples still add to the totals but never reach the
            // percentile, which also avoids dividing by zero.
            if (stats.bytes > 0 && stats.durationMs > 0) {
                // Example: 250,000 bytes over 500 ms gives 250000*8000/500 = 4,000,000 bit/s, with
                // weight (int)sqrt(500) = 22.
                float bitsPerSecond = stats.bytes * 8000f / stats.durationMs;
                int weight = (int) Math.sqrt(stats.durationMs);
                slidingPercentile.addSample(weight, bitsPerSecond);

                // The totals only grow, so once either threshold is crossed, every later valid
                // sample refreshes the estimate.
                if (totalBytes >= MIN_BYTES_SAMPLE || totalDurationMs >= MIN_TIME_SAMPLE) {
                    float bitrateEstimateFloat = slidingPercentile.getPercentile(0.5f);
                    bitrateEstimate = (long) bitrateEstimateFloat;
                }
            }
            LogEx.i("DefaultBandwidthMeter", " bitrateEstimate = " + bitrateEstimate + "bit/s  speed = "
                    + (bitrateEstimate / 8 / 1024) + "kB/s");
        }
    }
}
