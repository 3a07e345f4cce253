package com.vivo.appstore.applist;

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

/** J3: a category link opens the common list page with the server's apps of that category. */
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

    private static String waitForText(View view, String text) throws InterruptedException {
        String texts = "";
        for (int i = 0; i < 80 && !texts.contains(text); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            texts = texts(view);
        }
        return texts;
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
