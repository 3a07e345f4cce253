package core;

/**
 * The common type of the app's sources (Source2 and the kinds beside it); it asks for nothing.
 */
public interface BaseSource {
}
