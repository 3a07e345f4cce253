/* Stand-in for the player SDK's set of player listeners (listener.PlayerListeners), which the tree does not hold: player/okhttp only passes it on, so it has no members. */
package listener;

public final class PlayerListeners {
}
