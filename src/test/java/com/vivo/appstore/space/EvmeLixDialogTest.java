package com.vivo.appstore.space;

import static com.vivo.appstore.activity.ScreenTexts.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.SettingsActivity;
import com.vivo.appstore.model.data.InstalledAppInfo;
import com.vivo.appstore.space.ui.EvmeLixDialog;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.InfoFormatUtils;

import java.util.ArrayList;
import java.util.List;

import app.rubbish.BaseFileInfo;
import app.rubbish.RubbishFileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J4/J10: the "not enough space" clean dialog lists the junk and the apps to clean, each row with
 * its title and size (AppStoreItemFactory's rows 104 and 105); a tap on a row selects it for the
 * clean button.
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
    }
}
