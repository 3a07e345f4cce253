package com.vivo.appstore.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.R;
import com.vivo.appstore.model.data.BaseAppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.download.DownloadPackageHelper;
import app.download.center.DownloadCenterBase;

/** A download the store started is listed on the download manager page, in a row of its own, above the recommendations. */
@RunWith(RobolectricTestRunner.class)
public class AppDownloadActivityTest {

    @Test
    public void startedDownloadIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseAppInfo info = new BaseAppInfo();
        info.setAppId(1002);
        info.setAppPkgName("com.example.quickscan");
        info.setAppTitle("Quick Scan");
        info.setAppVersionCode(54);
        info.setAppVersionName("6.4.9");
        info.setAppFileSize(18819265L);
        info.setDownloadUrl(System.getProperty("appstore.server") + "/download/com.example.quickscan-54.apk");
        // not installed, as the app's parsers mark a server app that the phone does not have
        info.setPackageStatus(0);
        // as the H5 page's download call does
        DownloadCenterBase.getInstance().download(info, 31);
        // the download centre records the task on its own thread; the page lists what is recorded
        for (int i = 0; i < 1500 && !DownloadPackageHelper.getAllDownloadPkgNames(app).contains("com.example.quickscan"); i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        }
        Intent intent = AppDownloadActivity.Companion.createIntent(app, 1);
        AppDownloadActivity activity = Robolectric.buildActivity(AppDownloadActivity.class, intent).setup().get();
        View list = activity.findViewById(R.id.headerRecyclerView);
        // the download group's heading counts it (AppDownloadPHAdapter names its string by number)
        String heading = activity.getString(R.string.download_list_heading_downloads, 1);
        boolean shown = false;
        for (int i = 0; i < 1500 && !shown; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            shown = AppUpdateActivityTest.hasText(list, heading);
        }
        assertTrue(ScreenTexts.texts(list), shown && AppUpdateActivityTest.hasText(list, "Quick Scan"));
        // its row holds icon, name and progress, and button side by side (not stacked, the row filling the screen)
        View title = textView(list, "Quick Scan");
        View row = title;
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int[] icon = new int[2];
        int[] name = new int[2];
        int[] button = new int[2];
        row.findViewById(R.id.app_image).getLocationInWindow(icon);
        title.getLocationInWindow(name);
        row.findViewById(R.id.iv_download).getLocationInWindow(button);
        assertTrue(icon[0] + " " + name[0] + " " + button[0], icon[0] < name[0] && name[0] < button[0]);
        // the recommendations below the list (scrolled to) show each app's size (and category, rating) in a colour that shows
        RecyclerView rv = (RecyclerView) list;
        TextView size = null;
        for (int i = 0; i < 1200 && size == null; i++) {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View recommend = activity.findViewById(R.id.app_download_foot_recommend_view);
            size = recommend == null ? null : textView(recommend, "23.76 MB");
        }
        assertTrue("Clean Box's size shows", size != null && Color.alpha(size.getCurrentTextColor()) == 255);
    }

    private static TextView textView(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
