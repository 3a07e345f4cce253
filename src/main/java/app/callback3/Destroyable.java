package app.callback3;

/**
 * A list holder that holds listeners or players: its owner calls onDestroy when the list goes
 * away, so the holder lets them go.
 */
public interface Destroyable {
    void onDestroy();
}
