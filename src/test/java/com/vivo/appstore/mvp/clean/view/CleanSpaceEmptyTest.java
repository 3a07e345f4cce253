package com.vivo.appstore.mvp.clean.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.vivo.appstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A scan of a storage without junk ends on the empty state: its text shows and the scanning header is gone. */
@RunWith(RobolectricTestRunner.class)
public class CleanSpaceEmptyTest {

    @Test
    public void nothingFoundShowsTheEmptyState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CleanSpaceActivityTest.storage(app);
        CleanSpaceActivity activity = CleanSpaceActivityTest.open(app);
        View empty = activity.findViewById(R.id.empty_view);
        CleanSpaceActivityTest.runUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.space_clean_no_junk),
                ((TextView) activity.findViewById(R.id.tv_cleaned_up)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_scan_path).getVisibility());
    }
}
