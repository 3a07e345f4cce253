package app.chooser;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import app.config.AppContext;

import com.vivo.appstore.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Each chooser target is reported with the type code its label or package gives. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResolverTargetInfoTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContext.getInstance().setContext(context);
    }

    private int codeOf(int labelRes) {
        return new ResolverTargetInfo(null, context.getString(labelRes), null, null).getTypeCode();
    }

    @Test
    public void specialTargetsAreKnownByTheirLabels() {
        assertEquals(1, codeOf(R.string.third_app_store_private));
        assertEquals(2, codeOf(R.string.third_app_link_private));
        assertEquals(3, codeOf(R.string.third_app_by_partner_private));
        assertEquals(4, codeOf(R.string.third_app_link_app_store));
        assertEquals(6, codeOf(R.string.third_browser));
        assertEquals(0, new ResolverTargetInfo(null, "Some other app", null, null).getTypeCode());
    }

    @Test
    public void playStoreIsKnownByItsPackage() {
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = "com.android.vending";
        resolve.activityInfo.applicationInfo = new ApplicationInfo();
        resolve.activityInfo.applicationInfo.packageName = "com.android.vending";
        resolve.activityInfo.applicationInfo.nonLocalizedLabel = "Play Store";

        ResolverTargetInfo target = new ResolverTargetInfo(resolve);

        assertEquals("com.android.vending", target.getPackageName());
        assertEquals(5, target.getTypeCode());
    }
}
