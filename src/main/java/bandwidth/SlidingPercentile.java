/*
 * Keeps a bounded window of weighted float values and answers weighted percentile queries over it.
 * addSample appends in arrival order and trims the oldest weight whenever the total exceeds
 * maxWeight, while getPercentile sorts the same list by value. The list is re-sorted lazily, only
 * when the next operation needs the other order. Up to five discarded sample objects are kept for
 * reuse.
 */
package bandwidth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SlidingPercentile {

    private static final Comparator<WeightedSample> indexComparator = new Comparator<WeightedSample>() {
        @Override
        public int compare(WeightedSample a, WeightedSample b) {
            return a.index - b.index;
        }
    };
    private static final Comparator<WeightedSample> valueComparator = new Comparator<WeightedSample>() {
        @Override
        public int compare(WeightedSample a, WeightedSample b) {
            return a.value < b.value ? -1 : b.value < a.value ? 1 : 0;
        }
    };
    private final int maxWeight;
    private final WeightedSample[] pool;
    private final ArrayList<WeightedSample> samples;
    private int totalWeight;
    /**
     * Records which order samples is in: -1 for none yet, 1 for arrival index, 0 for value.
     */
    private int minWeightSampleCount;
    private int poolSize;

    private int nextIndex;

    public SlidingPercentile(int maxWeight) {
        this.maxWeight = maxWeight;
        this.pool = new WeightedSample[5];
        this.samples = new ArrayList<>();
        this.minWeightSampleCount = -1;
    }

    private void ensureSortedByIndex() {
        if (this.minWeightSampleCount != 1) {
            Collections.sort(this.samples, indexComparator);
            this.minWeightSampleCount = 1;
        }
    }

    private void ensureSortedByValue() {
        if (this.minWeightSampleCount != 0) {
            Collections.sort(this.samples, valueComparator);
            this.minWeightSampleCount = 0;
        }
    }

    public float getPercentile(float percentile) {
        this.ensureSortedByValue();
        // Walks the values in ascending order until the running weight reaches percentile times
        // total weight. Example: weights 10, 20 and 10 for values 1, 5 and 9 at percentile 0.5
        // give a target of 20; the running sums are 10 and then 30, so 5 is returned. An empty
        // window gives NaN.
        float desiredWeight = percentile * this.totalWeight;
        int accumulatedWeight = 0;
        for (int i = 0; i < this.samples.size(); ++i) {
            WeightedSample currentSample = this.samples.get(i);
            accumulatedWeight += currentSample.weight;
            if (accumulatedWeight >= desiredWeight) {
                return currentSample.value;
            }
        }
        return this.samples.isEmpty() ? Float.NaN : this.samples.get(this.samples.size() - 1).value;
    }

    public void addSample(int weight, float value) {
        this.ensureSortedByIndex();
        WeightedSample newSample;
        if (this.poolSize > 0) {
            newSample = this.pool[--this.poolSize];
        } else {
            newSample = new WeightedSample();
        }
        newSample.index = this.nextIndex++;
        newSample.weight = weight;
        newSample.value = value;
        this.samples.add(newSample);
        this.totalWeight += weight;
        // Trims from the oldest end. Whole samples are dropped while their weight fits inside the
        // excess; otherwise the oldest is shortened by just the excess. Example: maxWeight 2000
        // and total 2010 with an oldest weight of 30 leaves that sample at weight 20 and the total
        // at 2000.
        while (this.totalWeight > this.maxWeight) {
            int excessWeight = this.totalWeight - this.maxWeight;
            WeightedSample oldestSample = this.samples.get(0);
            if (oldestSample.weight <= excessWeight) {
                this.totalWeight -= oldestSample.weight;
                this.samples.remove(0);
                if (this.poolSize < 5) {
                    this.pool[this.poolSize++] = oldestSample;
                }
            } else {
                oldestSample.weight -= excessWeight;
                this.totalWeight -= excessWeight;
            }
        }
    }

    private static class WeightedSample {
        public int index;
        public int weight;
        public float value;
    }
}
