package com.vivo.appstore.activity;

import static com.vivo.appstore.activity.ScreenTexts.waitForText;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The category page (AppListBaseActivity) lists the server's apps of that category only. */
@RunWith(RobolectricTestRunner.class)
public class CategoryAppListActivityTest {

    @Test
    public void listsTheCategorysApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = CategoryAppListActivity.createStartIntent(app, "Social", 2, 21);
        Activity page = Robolectric.buildActivity(CategoryAppListActivity.class, intent).setup().get();
        String texts = waitForText(page.getWindow().getDecorView(), "Chat Wave");
        assertTrue(texts, texts.startsWith("Social|") && !texts.contains("Flash Notes"));
    }
}
