package com.solravex.common.stats;

/**
 * Running average of the values added since the last reset.
 */
public class Accumulator {
    private long sum;
    private int count;

    public void reset() {
        sum = 0;
        count = 0;
    }

    public void add(long value) {
        sum += value;
        count++;
    }

    public int getCount() {
        return count;
    }

    /** The mean of the values added, 0 when none was. */
    public long getAverage() {
        return count == 0 ? 0 : sum / count;
    }
}
