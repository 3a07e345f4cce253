package app.model2;

/**
 * Posted on the event bus when the home feed scrolled back to its top.
 */
public class ScrollToTopEvent {
}
