package com.vivo.appstore.activity;

import static com.vivo.appstore.activity.ScreenTexts.waitForText;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ixvira.IxviRaManager;

/** A recommend-list link without an attachment opens the list with the server's apps. */
@RunWith(RobolectricTestRunner.class)
public class RecommendAppListActivityTest {

    @Test
    public void recommendLinkWithoutAttachmentListsApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(IxviRaManager.startDeepLink(app,
                Uri.parse("vivoMarket://mobile/recommendlistpage?recommendId=7&recommendTitle=Picks")));
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(RecommendAppListActivity.class, intent).setup().get();
        String texts = waitForText(activity.getWindow().getDecorView(), "Clean Box");
        assertTrue(texts, texts.startsWith("Picks|") && texts.contains("Clean Box|Tools|"));
    }
}
