package com.vivo.appstore.applist;

import static com.vivo.appstore.activity.ScreenTexts.waitForText;
import static com.vivo.appstore.activity.ScreenTexts.texts;
import static org.junit.Assert.assertEquals;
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

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.R;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.viewbinder.BaseViewBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import applist.AppListRouter;
import ixvira.IxviRaManager;

/**
 * A category link opens the common list page with the server's apps of that category; a developer's
 * list shows a compatible app's size and rate, also in a row that showed an incompatible app before.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonAppListActivityTest {

    @Test
    public void categoryAndDeveloperListsShowServerApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // CategoryAppListIxviRa builds the list intent through AppListRouter
        assertTrue(IxviRaManager.startDeepLink(app,
                Uri.parse("vivoMarket://mobile/categorylistpage?categoryId=1&categoryTitle=Tools")));
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(CommonAppListActivity.class, intent).setup().get();
        String texts = waitForText(activity.getWindow().getDecorView(), "Flash Notes");
        // the title, then the first app of the category with its category name
        assertTrue(texts, texts.startsWith("Tools|") && texts.contains("Flash Notes|Tools|"));

        // a developer's list (rows of type 102)
        AppListRouter.startDeveloperAppListPage(app, "Orchard Soft", true, false);
        activity = Robolectric.buildActivity(CommonAppListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitForText(activity.getWindow().getDecorView(), "Flash Notes");
        View bottom = activity.findViewById(R.id.app_bottom_layout);
        View list = bottom;
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        // the row is recycled for an app that this device cannot run, then for a compatible one
        BaseViewBinder row = (BaseViewBinder) ((RecyclerView) list).findContainingViewHolder(bottom);
        BaseAppInfo shown = (BaseAppInfo) row.getData();
        shown.setAppCompatibleState(1);
        row.bind(shown);
        assertEquals(View.GONE, bottom.getVisibility());
        shown.setAppCompatibleState(0);
        row.bind(shown);
        assertEquals(View.VISIBLE, bottom.getVisibility());
    }
}
