package symbolstyle;

/**
 * The monitor that one symbol request is guarded by: the request's colour maps are filled from the
 * calling widget and read by the symbol engine's drawing, and both hold this while they do.
 */
public final class LifecycleCallbackHelper {
}
