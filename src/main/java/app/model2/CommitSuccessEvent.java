package app.model2;

/**
 * Posted on the event bus when a search feedback was sent; the feedback item then shows it as done.
 */
public class CommitSuccessEvent {
}
