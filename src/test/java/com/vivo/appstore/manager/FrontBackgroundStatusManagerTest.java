package com.vivo.appstore.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config.AppContext;

/**
 * The foreground/background status that the start-up registers: one switch to the foreground
 * when the first activity starts, one to the background when the last one stops, and the
 * first-activity hook once per live set of activities.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrontBackgroundStatusManagerTest {

    @Test
    public void reportsOneSwitchEachWayAcrossTwoActivities() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().setContext(app);
        FrontBackgroundStatusManager manager = FrontBackgroundStatusManager.getInstance();
        manager.init(app);
        final List<Integer> types = new ArrayList<>();
        final int[] firstCreated = {0};
        manager.addListener(new FrontBackgroundStatusManager.OnStatusChangedListener() {
            @Override
            public void onStatusChanged(int type) {
                types.add(type);
            }
        });
        manager.setFirstActivityCreatedListener(
                new FrontBackgroundStatusManager.OnFirstActivityCreatedListener() {
                    @Override
                    public void onFirstActivityCreated() {
                        firstCreated[0]++;
                    }
                });
        assertTrue(manager.isInBackground());

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertFalse(manager.isInBackground());
        assertEquals(1, firstCreated[0]);

        first.pause().stop();
        assertFalse(manager.isInBackground());
        second.pause().stop();
        assertTrue(manager.isInBackground());
        assertEquals(Arrays.asList(0, 1), types);
    }
}
