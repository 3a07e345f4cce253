package com.vivo.appstore.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The settings switch: user toggles within 250 ms reach the listener once, with the last state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonBbkMoveBoolButtonTest {

    @Test
    public void quickTogglesAreDebouncedToTheLastState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonBbkMoveBoolButton button = new CommonBbkMoveBoolButton(activity, null);
        List<Boolean> seen = new ArrayList<>();
        button.setOnBBKCheckedChangeListener((view, checked, type) -> seen.add(checked));
        Switch inner = (Switch) button.getChildAt(0);

        inner.setPressed(true);
        inner.setChecked(true);
        inner.setChecked(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, seen.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, seen.size());
        assertEquals(false, seen.get(0));

        // Programmatic changes (not pressed) are not reported.
        inner.setPressed(false);
        button.setChecked(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, seen.size());
    }
}
