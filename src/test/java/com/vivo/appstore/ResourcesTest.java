package com.vivo.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resources that aapt links from res/ reach the app through R. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void inflatesSplashLayoutAndReadsItsString() {
        Context context = RuntimeEnvironment.getApplication();
        View view = LayoutInflater.from(context).inflate(R.layout.firststart_content, null);
        TextView skip = view.findViewById(R.id.firststart_skip_button);
        assertNotNull(skip);
        assertEquals(context.getString(R.string.launch_skip), skip.getText().toString());
        assertEquals("Skip", context.getString(R.string.launch_skip));
    }
}
