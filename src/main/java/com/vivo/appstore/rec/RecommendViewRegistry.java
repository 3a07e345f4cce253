/*
 * Tracks RecommendViews through weak references and forwards activity resume, pause and destroy
 * events to the views whose context is that activity. The callbacks are registered once, in the
 * singleton constructor, on the application context. If AppContext has no context at that point,
 * nothing is registered and registered views get no events. The weak references do not keep views
 * alive; cleared ones are pruned only during destroy.
 */
package com.vivo.appstore.rec;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.config.AppContext;
import com.vivo.appstore.utils.SingletonHolder;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Registry for RecommendView
 */
final class RecommendViewRegistry {
    private List<WeakReference<RecommendView>> viewRefs;
    private static SingletonHolder<RecommendViewRegistry> instanceHolder =
            new SingletonHolder<RecommendViewRegistry>() {
                @Override
                protected RecommendViewRegistry newInstance() {
                    return new RecommendViewRegistry();
                }
            };

    /**
     * Contexts are compared by identity, so a view built with a wrapper context around the
     * activity does not match.
     */
    private void destroyViews(Activity activity) {
        if (viewRefs == null || activity == null) {
            return;
        }
        Iterator<WeakReference<RecommendView>> it = viewRefs.iterator();
        while (it.hasNext()) {
            WeakReference<RecommendView> ref = it.next();
            RecommendView view = ref.get();
            if (view == null) {
                it.remove();
                continue;
            }
            if (view.getContext() == activity) {
                view.onDestroy();
                // Removed after onDestroy, so the view gets no later pause or resume.
                it.remove();
            }
        }
    }

    private void pauseViews(Activity activity) {
        if (viewRefs == null || activity == null) {
            return;
        }
        // Unlike destroyViews, this loop leaves cleared references in the list.
        for (WeakReference<RecommendView> ref : viewRefs) {
            RecommendView view = ref.get();
            if (view != null && view.getContext() == activity) {
                view.onPause();
            }
        }
    }

    private void resumeViews(Activity activity) {
        if (viewRefs == null || activity == null) {
            return;
        }
        for (WeakReference<RecommendView> ref : viewRefs) {
            RecommendView view = ref.get();
            if (view != null && view.getContext() == activity) {
                view.onResume();
            }
        }
    }

    /**
     * Only the resumed, paused and destroyed events do anything.
     */
    private class ActivityCallbacks implements Application.ActivityLifecycleCallbacks{
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumeViews(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            pauseViews(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            destroyViews(activity);
        }
    }

    private RecommendViewRegistry() {
        Context context = AppContext.getInstance().getContext();
        if (context != null) {
            Application application = (Application) context.getApplicationContext();
            application.registerActivityLifecycleCallbacks(new ActivityCallbacks());
        }
    }

    public static RecommendViewRegistry getInstance() {
        return instanceHolder.getInstance();
    }

    /**
     * This function to register recommend view
     * @param view the view should be registered
     */
    public void registerView(RecommendView view) {
        // The list is created lazily. The same view registered twice gets two entries and receives
        // each event twice.
        if (viewRefs == null) {
            viewRefs = new LinkedList<>();
        }
        viewRefs.add(new WeakReference<RecommendView>(view));
    }
}
