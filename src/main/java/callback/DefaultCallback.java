package callback;

/**
 * A callback with nothing it must answer; holders keep one as their default when no caller gives
 * its own.
 */
public interface DefaultCallback {
}
