package launch;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.config2.ActivityStartupTracker;
import app.config2.ToggleState;

/** Start-time tracking: each start that shows a page is told once, with its start type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LaunchMonitorTest {
    @Test
    public void coldThenHotStartsAreReportedOnce() {
        List<String> launches = new ArrayList<>();
        ActivityStartupTracker.INSTANCE.register(RuntimeEnvironment.getApplication(),
                new ToggleState(false, true), 0L,
                (intent, className) -> launches.add(LaunchMonitor.INSTANCE.getStartType() + " " + className));
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        page.pause().resume();
        assertEquals(1, launches.size());
        page.pause().stop().start().resume();
        assertEquals(List.of("1 android.app.Activity", "3 android.app.Activity"), launches);
    }
}
