package app.image;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.image.api.ImageLoadListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Data-saving mode: views are told to load their images again only when it ends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoaderTest {

    @Test
    public void leavingSaveModeNotifiesListenersOnce() {
        ImageLoader loader = ImageLoader.getInstance();
        loader.initListeners(true);
        final int[] calls = {0};
        ImageLoadListener listener = () -> calls[0]++;
        loader.addListener(listener);
        loader.addListener(listener);
        loader.setSaveMode(true);
        assertEquals(0, calls[0]);
        loader.setSaveMode(false);
        assertEquals(1, calls[0]);
        loader.setSaveMode(false);
        assertEquals(1, calls[0]);
        loader.clearListeners();
    }
}
