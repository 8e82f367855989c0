/*
 * Holds two arrays of long values, starts and ends, as public mutable fields.
 */
package com.daldevel.f4c.processor.dutil.data;

public class LongArrayPair {
    public long[] starts;
    public long[] ends;

    public LongArrayPair(long[] starts, long[] ends) {
        this.starts = starts;
        this.ends = ends;
    }
}
