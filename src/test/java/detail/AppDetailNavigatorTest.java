package detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.vivo.appstore.model.data.AppDetailJumpData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A notification's detail preload goes through AppDetailNavigator to the preloader the detail side
 * registered, so the download engine and notifications need no link to the app's detail classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDetailNavigatorTest {

    @After
    public void clearPreloader() {
        AppDetailNavigator.getInstance().setPreloader(null);
    }

    @Test
    public void navigateHandsTheJumpToTheRegisteredPreloader() {
        final List<AppDetailJumpData> preloaded = new ArrayList<>();
        AppDetailNavigator.getInstance().setPreloader(preloaded::add);
        AppDetailJumpData jump = new AppDetailJumpData("com.example.game");

        AppDetailNavigator.getInstance().navigate(jump);
        AppDetailNavigator.getInstance().navigate(null);

        assertEquals(1, preloaded.size());
        assertSame(jump, preloaded.get(0));
    }

    @Test
    public void navigateBeforeRegistrationIsIgnored() {
        AppDetailNavigator.getInstance().navigate(new AppDetailJumpData("com.example.game"));
        // updateTaskType without an app context does nothing either
        AppDetailNavigator.getInstance().updateTaskType("com.example.game", 3L);
    }
}
