package grid;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The activity a responsive view answers to: set explicitly, else found in its context chain.
 */
public final class ResponsiveContextHelper {
    private static final Map<Object, WeakReference<Activity>> ACTIVITIES = new WeakHashMap<>();

    private ResponsiveContextHelper() {
    }

    public static void setActivity(Object view, Activity activity) {
        synchronized (ACTIVITIES) {
            if (activity == null) {
                ACTIVITIES.remove(view);
            } else {
                ACTIVITIES.put(view, new WeakReference<>(activity));
            }
        }
    }

    /** The activity set for the view, else the view's own context. */
    public static Context getResponsiveContext(Object view) {
        synchronized (ACTIVITIES) {
            WeakReference<Activity> ref = ACTIVITIES.get(view);
            if (ref != null && ref.get() != null) {
                return ref.get();
            }
        }
        if (view instanceof View) {
            return ((View) view).getContext();
        }
        return view instanceof ResponsiveView ? ((ResponsiveView) view).getResponsiveSubject() : null;
    }

    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
