/*
 * Mutable holder for a fixed limit, start and end indexes, and a StringBuilder handed out by
 * reference so callers append in place. start and end begin at 0, and the setters check them
 * against neither limit nor each other.
 */
package app.image;

public final class RangeBuffer {
    private final int limit;
    private int start;
    
    private StringBuilder builder;
    private int end;

    public RangeBuffer(int limit) {
        this.limit = limit;
        this.builder = new StringBuilder();
    }

    public final int getLimit() {
        return this.limit;
    }

    public final int getEnd() {
        return this.end;
    }

    public final int getStart() {
        return this.start;
    }

    public final StringBuilder getBuilder() {
        return this.builder;
    }

    public final void setEnd(int end) {
        this.end = end;
    }

    public final void setStart(int start) {
        this.start = start;
    }
}
