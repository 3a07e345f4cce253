package com.vivo.appstore.dialog;

import static com.vivo.appstore.activity.ScreenTexts.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.SettingsActivity;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderStatusChangeHelper;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.view.BaseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J18/J13: turning off the Hot apps folder in Settings asks first (SettingsFragment.handleWaitSwitch):
 * the dialog shows its title, text and buttons, and its first button removes the folder.
 */
@RunWith(RobolectricTestRunner.class)
public class TitleContentDialogTest {

    @Test
    public void folderRecallShowsItsTextsAndRemoves() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        boolean[] removed = {false};
        BaseDialog dialog = DesktopFolderStatusChangeHelper.INSTANCE.showRecallDialog(true, settings, () -> removed[0] = true);
        assertTrue(String.valueOf(dialog), dialog instanceof TitleContentDialog);
        DialogUtil.showCenterDialog(dialog);
        shadowOf(Looper.getMainLooper()).idle();

        View window = dialog.getWindow().getDecorView();
        String texts = texts(window);
        assertTrue(texts, texts.contains("Hot apps") && texts.contains("popular apps")
                && texts.contains("Remove") && texts.contains("Cancel"));
        window.findViewById(R.id.close).performClick();
        assertTrue(removed[0]);
    }
}
