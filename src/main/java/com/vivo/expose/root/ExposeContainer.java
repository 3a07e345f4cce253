package com.vivo.expose.root;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.analytics.ReportManager2;
import app.expose.ExposeOption;
import app.expose.ExposeTracker;

/**
 * What the tracking containers share: an ExposeTracker on the container, its margins and a
 * pending check so that several layout passes ask for one exposure walk.
 */
final class ExposeContainer {
    private final View view;
    private final ExposeTracker tracker;
    private ExposeOption rootViewOption;
    private boolean enabled = true;
    private boolean checkPosted;
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkPosted = false;
            exposeNow();
        }
    };

    ExposeContainer(View view, app.expose.ExposeTarget target) {
        this.view = view;
        this.tracker = new ExposeTracker(target);
    }

    void exposeNow() {
        if (enabled) {
            tracker.expose(rootViewOption, true);
        }
    }

    void postCheck() {
        if (!checkPosted && enabled) {
            checkPosted = true;
            view.post(check);
        }
    }

    void onDetached() {
        view.removeCallbacks(check);
        checkPosted = false;
        tracker.reset();
    }

    boolean isEnabled() {
        return enabled;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @NonNull
    List<ReportManager2> getReportTypes() {
        return tracker.getReportTypes();
    }

    @Nullable
    ExposeOption getRootViewOption() {
        return rootViewOption;
    }

    void setRootViewOption(@Nullable ExposeOption option) {
        this.rootViewOption = option;
    }

    void reset() {
        tracker.reset();
    }
}
