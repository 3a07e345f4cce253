package com.vivo.appstore.activity;

import static com.vivo.appstore.activity.ScreenTexts.texts;
import static com.vivo.appstore.activity.ScreenTexts.waitForText;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.vivo.appstore.model.data.InterceptPierceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The topic page lists the server's apps of the topic under its header (picture, title, description). */
@RunWith(RobolectricTestRunner.class)
public class TopicAppListActivityTest {

    @Test
    public void topicListsAppsUnderHeader() throws Exception {
        InterceptPierceData data = new InterceptPierceData();
        data.setmTitle("Fresh picks");
        data.setmContentId(1);
        TopicAppListActivity activity = Robolectric.buildActivity(TopicAppListActivity.class,
                TopicAppListActivity.newIntent(RuntimeEnvironment.getApplication(), data)).setup().get();
        String texts = waitForText(activity.getWindow().getDecorView(), "Flash Notes");
        assertTrue(texts, texts.contains("Flash Notes|Tools|"));
        // the header comes with the first page, above the apps
        activity.recyclerView.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        texts = texts(activity.recyclerView);
        assertTrue(texts, texts.startsWith("Fresh picks|New apps worth a look|"));
    }
}
