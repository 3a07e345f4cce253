package app.eventbus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import oh.SubscriberIndex;

/**
 * Finds the {@link Subscribe} methods of a class and its superclasses (platform classes skipped),
 * from the indexes first, else by reflection; results are cached per class.
 */
class SubscriberMethodFinder {
    private static final int MODIFIERS_IGNORE = Modifier.ABSTRACT | Modifier.STATIC | 0x40 /* bridge */ | 0x1000 /* synthetic */;
    private static final Map<Class<?>, List<SubscriberMethod>> METHOD_CACHE = new ConcurrentHashMap<>();

    private final List<SubscriberIndex> subscriberIndexes;
    private final boolean strictMethodVerification;
    private final boolean ignoreGeneratedIndex;

    SubscriberMethodFinder(List<SubscriberIndex> subscriberIndexes, boolean strictMethodVerification,
                           boolean ignoreGeneratedIndex) {
        this.subscriberIndexes = subscriberIndexes;
        this.strictMethodVerification = strictMethodVerification;
        this.ignoreGeneratedIndex = ignoreGeneratedIndex;
    }

    List<SubscriberMethod> findSubscriberMethods(Class<?> subscriberClass) {
        List<SubscriberMethod> subscriberMethods = METHOD_CACHE.get(subscriberClass);
        if (subscriberMethods != null) {
            return subscriberMethods;
        }
        subscriberMethods = ignoreGeneratedIndex ? null : findUsingIndex(subscriberClass);
        if (subscriberMethods == null) {
            subscriberMethods = findUsingReflection(subscriberClass);
        }
        if (subscriberMethods.isEmpty()) {
            throw new EventBusException("Subscriber " + subscriberClass
                    + " and its super classes have no public methods with the @Subscribe annotation");
        }
        METHOD_CACHE.put(subscriberClass, subscriberMethods);
        return subscriberMethods;
    }

    private List<SubscriberMethod> findUsingIndex(Class<?> subscriberClass) {
        if (subscriberIndexes != null) {
            for (SubscriberIndex index : subscriberIndexes) {
                List<SubscriberMethod> methods = index.getSubscriberMethods(subscriberClass);
                if (methods != null) {
                    return methods;
                }
            }
        }
        return null;
    }

    private List<SubscriberMethod> findUsingReflection(Class<?> subscriberClass) {
        List<SubscriberMethod> result = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        Class<?> clazz = subscriberClass;
        while (clazz != null && !isPlatformClass(clazz.getName())) {
            Method[] methods;
            try {
                methods = clazz.getDeclaredMethods();
            } catch (Throwable th) {
                methods = clazz.getMethods();
            }
            for (Method method : methods) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe == null) {
                    continue;
                }
                int modifiers = method.getModifiers();
                Class<?>[] parameterTypes = method.getParameterTypes();
                if ((modifiers & Modifier.PUBLIC) != 0 && (modifiers & MODIFIERS_IGNORE) == 0
                        && parameterTypes.length == 1) {
                    // A subclass's override wins over the superclass method of the same signature.
                    if (seen.add(method.getName() + '>' + parameterTypes[0].getName())) {
                        result.add(new SubscriberMethod(method, parameterTypes[0], subscribe.threadMode(),
                                subscribe.priority(), subscribe.sticky()));
                    }
                } else if (strictMethodVerification) {
                    throw new EventBusException("@Subscribe method " + clazz.getName() + "." + method.getName()
                            + " must be public, non-static, non-abstract and have exactly one parameter");
                }
            }
            clazz = clazz.getSuperclass();
        }
        return result;
    }

    private static boolean isPlatformClass(String name) {
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                || name.startsWith("androidx.") || name.startsWith("kotlin.");
    }

    static void clearCaches() {
        METHOD_CACHE.clear();
    }
}
