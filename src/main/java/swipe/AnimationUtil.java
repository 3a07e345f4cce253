/*
 * Static helper that switches animation on or off for a refresh header.
 */
package swipe;

public final class AnimationUtil {

    public static void setAnimationEnabled(RefreshHeader swipeRefreshLayout, boolean enabled) {
    }
}
