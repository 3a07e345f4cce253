package exposure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vivo.expose.root.ExposeNestedScrollView;
import com.vivo.expose.view.ExposableLinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.analytics.ExposeAppData;
import app.analytics.ExposeAppDataProvider;
import app.analytics.ReportManager2;

/** Exposure rules: at least half visible inside the container, once per data until it leaves. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExposureHelperTest {
    private ExposeNestedScrollView root;
    private final ExposeAppData shown = new ExposeAppData();
    private final ExposeAppData hidden = new ExposeAppData();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new ExposeNestedScrollView(activity);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        ReportManager2 type = new ReportManager2("list").setEvent("003|015|02|010", "applist");
        column.addView(item(activity, type, shown), new LinearLayout.LayoutParams(100, 100));
        column.addView(item(activity, type, hidden), new LinearLayout.LayoutParams(100, 100));
        root.addView(column);
        activity.setContentView(root, new ViewGroup.LayoutParams(100, 120));
        root.measure(100, 120);
        root.layout(0, 0, 100, 120);
    }

    private static ExposableLinearLayout item(Activity activity, ReportManager2 type, final ExposeAppData data) {
        ExposableLinearLayout view = new ExposableLinearLayout(activity);
        view.setExposeData(type, new ExposeAppDataProvider() {
            @Override
            public ExposeAppData getExposeAppData() {
                return data;
            }
        });
        return view;
    }

    @Test
    public void exposesVisibleItemsOnceUntilCleared() {
        ExposureHelper.trackExposure(root);
        assertTrue(shown.isExposed());
        assertFalse(hidden.isExposed());
        ExposureHelper.trackExposure(root);
        assertEquals(1, shown.getDataContainer().getReportCount());

        ExposureHelper.clearExposure(root);
        assertFalse(shown.isExposed());
        ExposureHelper.trackExposure(root);
        assertEquals(2, shown.getDataContainer().getReportCount());
    }

    @Test
    public void disabledContainerExposesNothing() {
        root.setExposeEnabled(false);
        ExposureHelper.trackExposure(root);
        assertFalse(shown.isExposed());
    }
}
