package swipe;

/**
 * A refresh component that sits at the head of the layout (pull down). Paired with
 * {@link VibrateToggleable}, a wrapper mirrors and translates states between the two sides.
 */
public interface VibrateSwitchable extends RefreshHeader {
}
