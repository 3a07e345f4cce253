package com.vivo.appstore.dialog;

import static com.vivo.appstore.activity.ScreenTexts.texts;
import static com.vivo.appstore.activity.ScreenTexts.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.SettingsActivity;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Turning off the Hot apps folder in Settings asks first (the switch waits,
 * SettingsFragment.handleWaitSwitch): the dialog shows its title, text and buttons, and its first
 * button removes the folder.
 */
@RunWith(RobolectricTestRunner.class)
public class TitleContentDialogTest {

    @Test
    @Config(qualifiers = "w360dp-h780dp-xhdpi")
    public void turningTheHotAppsFolderOffAsksAndRemovesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a launcher that takes the store's desktop folders, both on its home screen
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = "com.evmerel.launcher2";
        launcher.applicationInfo = new ApplicationInfo();
        launcher.applicationInfo.packageName = launcher.packageName;
        launcher.applicationInfo.metaData = new Bundle();
        launcher.applicationInfo.metaData.putBoolean("vivo.launcher.suport.smarticon.appstore", true);
        shadowOf(app.getPackageManager()).installPackage(launcher);
        ComponentName appFolder = new ComponentName(app, DesktopFolderHelper.getNewAppActivityClass());
        for (Class<?> folder : new Class<?>[] {DesktopFolderHelper.getNewAppActivityClass(), DesktopFolderHelper.getNewGameActivityClass()}) {
            app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, folder),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
        // the store's check of the launcher and its folders, as a page's start runs it
        DesktopFolderHelper.refreshDesktopIconIfNeeded();
        for (int i = 0; i < 600 && DesktopFolderHelper.getDesktopFolderShowType() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View screen = settings.getWindow().getDecorView();
        waitForText(screen, "Hot apps folder");
        tap(screen, "Hot apps folder");
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof TitleContentDialog && dialog.isShowing());
        View window = dialog.getWindow().getDecorView();
        String texts = texts(window);
        assertTrue(texts, texts.contains("Remove the Hot apps folder") && texts.contains("popular apps")
                && texts.contains("Remove") && texts.contains("Cancel"));
        window.findViewById(R.id.close).performClick();
        for (int i = 0; i < 600 && app.getPackageManager().getComponentEnabledSetting(appFolder)
                != PackageManager.COMPONENT_ENABLED_STATE_DISABLED; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(appFolder));
    }

    /** A tap on the shown row with this text (the view that takes the click around the text). */
    private static boolean tap(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            View row = view;
            while (!row.isClickable()) {
                row = (View) row.getParent();
            }
            return row.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
