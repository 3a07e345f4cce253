package com.vivo.appstore.brarerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.vivo.appstore.R;

import app.brarerix.BrareRixHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * With the official-store guide switched on (as the server config sets it), an intercepted
 * store link shows the guide: its "do not show again" text is drawn and its button says that it
 * opens the official store. (A class of its own: the app's image setup runs once per process.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfficialGuideTest {

    @Test
    public void officialGuideShowsSwitchTextAndStoreButton() {
        BrareRixHelper.setOfficialGuideConfig("{\"enable\":true}");
        Intent original = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.cleanbox"));
        Intent intent = new Intent().setClassName("com.vivo.appstore", BrareRixLandingActivity.class.getName())
                .putExtra("vivo.intent.extra.ORIGINAL_INTENT", original)
                .putExtra("vivo.intent.extra.CALLING_NAME", "com.example.browser");
        BrareRixLandingActivity activity = Robolectric.buildActivity(BrareRixLandingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the theme's assisted text colour (0, transparent, while the landing page's theme lacked it)
        assertNotEquals(0, ((TextView) activity.findViewById(R.id.tv_switch_state)).getCurrentTextColor());
        assertEquals("Open in official store", ((TextView) activity.findViewById(R.id.confirm)).getText().toString());
    }
}
