package com.vivo.appstore.mvp.clean.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.clean.ui.CleanSpaceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** J10: a scan of a storage without junk ends on the empty state: its text shows and the scanning header is gone. */
@RunWith(RobolectricTestRunner.class)
public class CleanSpaceEmptyTest {

    @Test
    public void nothingFoundShowsTheEmptyState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent bind = new Intent(app, CleanSpaceService.class);
        CleanSpaceService service = Robolectric.setupService(CleanSpaceService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, CleanSpaceService.class), service.onBind(bind));

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CleanSpaceActivity.launch(caller, 1);
        CleanSpaceActivity activity = Robolectric.buildActivity(CleanSpaceActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive_btn).performClick();
        View empty = activity.findViewById(R.id.empty_view);
        for (int i = 0; i < 1000 && empty.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.space_clean_no_junk),
                ((TextView) activity.findViewById(R.id.tv_cleaned_up)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_scan_path).getVisibility());
    }
}
