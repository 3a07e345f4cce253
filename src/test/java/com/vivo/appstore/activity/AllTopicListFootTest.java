package com.vivo.appstore.activity;

import static com.vivo.appstore.activity.ScreenTexts.waitForText;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The topics list that fits on one page ends with "No more content", not a load that never ends.
 * A class of its own beside AllTopicListActivityTest: both load the topics' pictures, and the
 * image library's view tag takes its id once per JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class AllTopicListFootTest {

    @Test
    public void onePageOfTopicsSaysNoMore() throws Exception {
        Activity activity = Robolectric.buildActivity(AllTopicListActivity.class).setup().get();
        waitForText(activity.getWindow().getDecorView(), "Weekend games");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String texts = ScreenTexts.texts(list);
        assertTrue(texts, texts.endsWith("Weekend games|Light games for a break|No more content|"));
    }
}
