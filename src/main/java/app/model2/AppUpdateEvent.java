package app.model2;

/**
 * Posted on the event bus when the list of app updates changed; the update page reloads it.
 */
public class AppUpdateEvent {
}
