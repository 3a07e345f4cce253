package com.vivo.appstore.applist;

import static com.vivo.appstore.activity.ScreenTexts.waitForText;
import static com.vivo.appstore.activity.ScreenTexts.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import ixvira.IxviRaManager;

/** A category link opens the common list page with the server's apps of that category. */
@RunWith(RobolectricTestRunner.class)
public class CommonAppListActivityTest {

    @Test
    public void categoryLinkListsServerApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // CategoryAppListIxviRa builds the list intent through AppListRouter
        assertTrue(IxviRaManager.startDeepLink(app,
                Uri.parse("vivoMarket://mobile/categorylistpage?categoryId=1&categoryTitle=Tools")));
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(CommonAppListActivity.class, intent).setup().get();
        String texts = waitForText(activity.getWindow().getDecorView(), "Flash Notes");
        // the title, then the first app of the category with its category name
        assertTrue(texts, texts.startsWith("Tools|") && texts.contains("Flash Notes|Tools|"));
    }
}
