/*
 * Contract for an estimator that takes byte-count and duration samples and reports a bitrate
 * estimate.
 */
package bandwidth;

public interface BandwidthEstimator {
    class Sample {
        public long bytes;
        public long durationMs;

        public Sample(long bytes, long durationMs) {
            this.bytes = bytes;
            this.durationMs = durationMs;
        }
    }

    long getBitrateEstimate();

    void onSampleReceived(Sample stats);
}
