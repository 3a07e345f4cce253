package callback;

/**
 * Told by the ignored-update lists how many apps they now hold, so the host page can show the
 * counts. type 0 is the list of apps always ignored, type 1 the list of versions ignored once.
 */
public interface IgnoredCountListener {
    void onIgnoredCountChanged(int count, int type);
}
