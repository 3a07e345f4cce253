package app.model2;

/**
 * Posted on the event bus when an app of a bulk-install list was checked or unchecked; the page recounts its selection.
 */
public class SelectionChangedEvent {
}
