package refresh;

/**
 * Told by a header when its finish animation has ended, so the layout can settle.
 */
public interface RefreshFinishCallback {
    void onFinished();
}
