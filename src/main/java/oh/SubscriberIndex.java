package oh;

import app.eventbus.SubscriberMethod;

import java.util.List;

/**
 * A prepared table of subscriber methods, consulted before reflection.
 */
public interface SubscriberIndex {
    /** The subscriber methods of {@code subscriberClass}, or null when the index doesn't know it. */
    List<SubscriberMethod> getSubscriberMethods(Class<?> subscriberClass);
}
