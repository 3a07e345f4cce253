package event;

import java.lang.reflect.Method;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;

/**
 * The pages' door to the app's event bus. A page registers itself whatever it holds: its
 * {@link Subscribe} methods join the bus; a page with none has nothing to receive and is left
 * off (the bus itself refuses such a subscriber).
 */
public final class EventManager {
    private static final EventManager INSTANCE = new EventManager();

    private EventManager() {
    }

    public static EventManager getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        if (subscriber == null || !hasSubscriberMethods(subscriber.getClass())) {
            return;
        }
        EventBus bus = EventBus.getDefault();
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    private static boolean hasSubscriberMethods(Class<?> type) {
        for (Class<?> c = type; c != null && !c.getName().startsWith("android"); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }
}
