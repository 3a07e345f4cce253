package com.vivo.popcorn.base.seg;

/**
 * A byte range of a cached file, both ends inclusive; an end of -1 is open (to the end of the
 * file).
 */
public class Segment implements Cloneable {
    public long start;
    public long end;

    public Segment(long start, long end) {
        this.start = start;
        this.end = end;
    }

    /** Bytes in the range, -1 when the end is open or before the start. */
    public long length() {
        return invalidSize() ? -1L : end - start + 1;
    }

    /** An open end (-1) or an end before the start gives no usable size. */
    public boolean invalidSize() {
        return end < 0 || end < start;
    }

    public boolean contains(long pos) {
        return pos >= start && (end < 0 || pos <= end);
    }

    @Override
    public Segment clone() {
        return new Segment(start, end);
    }

    @Override
    public String toString() {
        return "[" + start + "-" + end + "]";
    }
}
