package com.vivo.appstore.space;

import static com.vivo.appstore.activity.ScreenTexts.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.SettingsActivity;
import com.vivo.appstore.clean.helper.TrashScanHelper;
import com.vivo.appstore.clean.tree.Node;
import com.vivo.appstore.model.data.InstalledAppInfo;
import com.vivo.appstore.space.ui.EvmeLixDialog;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.InfoFormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.download.DownloadUris;
import app.rubbish.BaseFileInfo;
import app.rubbish.RubbishFileInfo;
import space.clean.EvmeLixDialogDataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "not enough space" clean dialog lists the junk and the apps to clean, each row with
 * its title and size (AppStoreItemFactory's rows 104 and 105); a tap on a row or on its check box
 * selects it for the clean button.
 */
@RunWith(RobolectricTestRunner.class)
public class EvmeLixDialogTest {

    @Test
    public void listsJunkAndAppsWithTheirSizes() {
        Activity host = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        RubbishFileInfo junk = new RubbishFileInfo();
        junk.size = 300L * 1024 * 1024;
        InstalledAppInfo app = new InstalledAppInfo();
        app.packageName = "com.example.oldgame";
        app.appLabel = "Old Game";
        app.appSize = 900L * 1024 * 1024;
        List<BaseFileInfo> items = new ArrayList<>();
        items.add(junk);
        items.add(app);
        EvmeLixDialog dialog = new EvmeLixDialog(host, "4", items);
        DialogUtil.showCenterDialog(dialog);
        shadowOf(Looper.getMainLooper()).idle();

        View window = dialog.getWindow().getDecorView();
        String texts = texts(window);
        assertTrue(texts, texts.contains("Junk files") && texts.contains(InfoFormatUtils.formatFileSize(host, junk.size)));
        assertTrue(texts, texts.contains("Old Game") && texts.contains(InfoFormatUtils.formatFileSize(host, app.appSize)));

        window.findViewById(R.id.item_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(junk.selected);
        assertTrue(window.findViewById(R.id.clean_button).isEnabled());

        // a tap on the app row's own check box takes the selected app out, and the box stays clear
        CompoundButton appBox = ((ViewGroup) window.findViewById(R.id.space_clean_list)).getChildAt(1)
                .findViewById(R.id.check_box);
        assertTrue(app.selected && appBox.isChecked());
        appBox.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!app.selected && !appBox.isChecked());
    }

    @Test
    public void loadsTheCachedJunkAndTheAppsUnusedForAWeek() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo oldGame = new PackageInfo();
        oldGame.packageName = "com.example.oldgame";
        oldGame.applicationInfo = new ApplicationInfo();
        oldGame.applicationInfo.packageName = oldGame.packageName;
        shadowOf(context.getPackageManager()).installPackage(oldGame);
        // the uninstall list's scan wrote the app's row; the trash scan left its result
        ContentValues row = new ContentValues();
        row.put("package_name", oldGame.packageName);
        row.put("app_size", 900L * 1024 * 1024);
        row.put("last_used_time", System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
        context.getContentResolver().insert(DownloadUris.INSTALLED_URI, row);
        Node node = new Node();
        node.type = 3;
        node.name = "Log files";
        TrashScanHelper.getInstance().showNodes(Collections.singletonList(node), 300L * 1024 * 1024);

        final List<BaseFileInfo> loaded = new ArrayList<>();
        new EvmeLixDialogDataHelper(new EvmeLixDialogDataHelper.DataCallback() {
            @Override
            public void onNoData() {
            }

            @Override
            public void onDataLoaded(List<BaseFileInfo> itemList) {
                loaded.addAll(itemList);
            }
        });
        for (int i = 0; i < 1200 && loaded.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(String.valueOf(loaded), loaded.size() == 2 && loaded.get(0) instanceof RubbishFileInfo
                && ((RubbishFileInfo) loaded.get(0)).size == 300L * 1024 * 1024 && ((RubbishFileInfo) loaded.get(0)).nodes.size() == 1);
        InstalledAppInfo app = (InstalledAppInfo) loaded.get(1);
        assertTrue(app.packageName.equals("com.example.oldgame") && app.appSize == 900L * 1024 * 1024);
    }
}
