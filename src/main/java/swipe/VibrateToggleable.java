package swipe;

/**
 * A refresh component that sits at the foot of the layout (pull up, load more). Paired with
 * {@link VibrateSwitchable}, a wrapper mirrors and translates states between the two sides.
 */
public interface VibrateToggleable extends RefreshHeader {
}
