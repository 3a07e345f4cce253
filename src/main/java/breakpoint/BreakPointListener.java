package breakpoint;

/** Told each time a grid rule applies one of its breakpoints. */
public interface BreakPointListener {
    void onBreakPointChange(BreakPointInfo breakPointInfo);
}
