package app.model2;

/**
 * Posted on the event bus to close the detail pages and go back to the home tabs.
 */
public class BackToHomeEvent {
}
