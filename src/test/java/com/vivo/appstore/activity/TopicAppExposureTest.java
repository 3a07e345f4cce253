package com.vivo.appstore.activity;

import static com.vivo.appstore.activity.ScreenTexts.waitForText;
import static org.junit.Assert.assertEquals;

import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.viewbinder.CategoryAppListBinder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The exposure of an app on the topic page carries its cpdbus as a JSON object in the app entry.
 * A class of its own beside TopicAppListActivityTest: both load the apps' icons, and the image
 * library's view tag takes its id once per JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicAppExposureTest {

    @Test
    public void topicAppExposureCarriesCpdbusAsJson() throws Exception {
        InterceptPierceData data = new InterceptPierceData();
        data.setmTitle("Fresh picks");
        data.setmContentId(1);
        TopicAppListActivity activity = Robolectric.buildActivity(TopicAppListActivity.class,
                TopicAppListActivity.newIntent(RuntimeEnvironment.getApplication(), data)).setup().get();
        waitForText(activity.getWindow().getDecorView(), "Flash Notes");
        CategoryAppListBinder row = null;
        for (int i = 0; row == null; i++) {
            Object holder = activity.recyclerView.getChildViewHolder(activity.recyclerView.getChildAt(i));
            row = holder instanceof CategoryAppListBinder ? (CategoryAppListBinder) holder : null;
        }
        JSONObject app = new JSONObject(row.getExposureEvent().getParams().get("applist"));
        assertEquals("05", app.getJSONObject("cpdbus").getString("cpd_event_type"));
    }
}
