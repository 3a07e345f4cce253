package com.vivo.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.listitem.VListHeading;
import com.torviria.widget.popup.VListPopupItem;
import com.vivo.appstore.R;
import com.vivo.appstore.adapter.AppUninstallAdapter;
import com.vivo.appstore.adapter.HeaderFooterAdapter;
import com.vivo.appstore.model.data.InstalledAppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowUsageStatsManager;

import app.common.PrivacyUtils;

/**
 * The uninstall page, opened as the unused-apps notice opens it (the apps to remove in
 * "package_name_list"), lists the user's installed apps with those checked, and "Uninstall" with
 * its confirmation removes them through the package manager's delete call.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUninstallActivityTest {
    private static final String PKG = "com.example.oldnotes";

    private static void runUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void uninstallsTheCheckedApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        install(app, PKG, "Old Notes", 0);
        // the store deletes packages as a system app: it holds DELETE_PACKAGES
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
                new String[]{Manifest.permission.DELETE_PACKAGES};
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 23, 1 << 17, 1 << 17);
        AppUninstallActivity activity = openWithChecked(PKG);
        RecyclerView list = activity.findViewById(R.id.check_slip_recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        // the row shows under the space header (its icon cache is sized from the heap)
        String texts = ScreenTexts.waitForText(list, "Old Notes");
        assertTrue(texts, texts.contains("Old Notes"));
        // the header's used size is drawn in the theme's colour (0 while read by a number)
        TextView used = list.findViewById(R.id.system_space_size_used);
        runUntil(() -> used.length() > 0);
        assertNotEquals(0, used.getCurrentTextColor());
        // the 32 GB data partition with 512 MB free, both sizes in steps of 1024
        assertEquals("31.5 GB/32.0 GB", used.getText() + "/"
                + ((TextView) list.findViewById(R.id.system_space_size_total)).getText());
        // with under 1 GB free it is the warning red
        int warning = used.getCurrentTextColor();
        assertTrue(Integer.toHexString(warning), Color.alpha(warning) == 255 && Color.red(warning) > 200
                && Color.green(warning) < 100 && Color.blue(warning) < 100);

        activity.findViewById(R.id.uninstall_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.common_dialog_positive_btn).performClick();
        runUntil(() -> { shadowOf(pm).doPendingUninstallCallbacks(); return !isInstalled(pm); });
        assertFalse(isInstalled(pm));
    }

    /** Each item of the sort menu orders the list as its label says, and the heading names it. */
    @Test
    public void sortMenuItemsOrderAsTheirLabelsSay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "org.sample.alpha", "Alpha Notes", 0);
        install(app, "org.sample.zulu", "Zulu Maps", 30);
        PrivacyUtils.agreeAndReport("0", false, -1, -1);
        runUntil(() -> !PrivacyUtils.isPrivacyDialogNeeded());
        AppUninstallActivity activity = Robolectric.buildActivity(AppUninstallActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.check_slip_recyclerview);
        runUntil(() -> list.getAdapter().getItemCount() > 2);
        String[][] sorts = {{"Sort by name", "Alpha Notes", "Zulu Maps"}, {"Sort by last use", "Zulu Maps", "Alpha Notes"}};
        for (String[] sort : sorts) {
            ((VListHeading) list.findViewById(R.id.uninstall_list_heading)).getCustomWidget().performClick();
            ListView menu = shadowOf(app).getLatestListPopupWindow().getListView();
            for (int i = 0; i < menu.getCount(); i++) {
                if (sort[0].equals(((VListPopupItem) menu.getItemAtPosition(i)).getTitle())) {
                    menu.performItemClick(null, i, i);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(sort[0], ((TextView) list.findViewById(R.id.checked_count)).getText().toString());
            List<?> rows = ((AppUninstallAdapter) ((HeaderFooterAdapter) list.getAdapter()).getWrappedAdapter()).getItems();
            assertEquals(sort[1], ((InstalledAppInfo) rows.get(0)).appLabel);
            assertEquals(sort[2], ((InstalledAppInfo) rows.get(1)).appLabel);
        }
    }

    /** A checked app that is uninstalled elsewhere leaves the list and the selection, so Uninstall is disabled again. */
    @Test
    public void appRemovedElsewhereLeavesTheSelection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, PKG, "Old Notes", 0);
        AppUninstallActivity activity = openWithChecked(PKG);
        RecyclerView list = activity.findViewById(R.id.check_slip_recyclerview);
        View button = activity.findViewById(R.id.uninstall_button);
        assertTrue(button.isEnabled());

        shadowOf(app.getPackageManager()).removePackage(PKG);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PKG)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(button.isEnabled());
    }

    /** Agrees to the privacy terms, then opens the page with the package pre-checked and waits for its row. */
    private static AppUninstallActivity openWithChecked(String pkg) throws Exception {
        PrivacyUtils.agreeAndReport("0", false, -1, -1);
        runUntil(() -> !PrivacyUtils.isPrivacyDialogNeeded());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(caller, AppUninstallActivity.class)
                .putStringArrayListExtra("package_name_list", new ArrayList<>(Collections.singletonList(pkg)));
        AppUninstallActivity activity = Robolectric.buildActivity(AppUninstallActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.check_slip_recyclerview);
        runUntil(() -> list.getAdapter().getItemCount() > 1);
        return activity;
    }

    private static void install(Application app, String pkg, String label, int daysUnused) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
        shadowOf(app.getPackageManager()).installPackage(info);
        long used = System.currentTimeMillis() - daysUnused * 24L * 3600 * 1000;
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                        .setFirstTimeStamp(used).setLastTimeStamp(used).setLastTimeUsed(used).build());
    }

    private static boolean isInstalled(PackageManager pm) {
        try {
            pm.getPackageInfo(PKG, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
