package app.reward;

/**
 * Stand-in for the reward that the mobile ads SDK hands a rewarded-video listener when an ad has
 * loaded (that SDK is not served here, so no reward is ever given); the listener only names it.
 */
public final class CancelableRunnableHelper {
}
