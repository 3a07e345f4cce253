package com.vivo.appstore.mvp.clean.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.clean.helper.ScanResultCache;
import com.vivo.appstore.clean.tree.Node;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

/**
 * The space clean page through the clean SDK's rules: the rule asset (clean_info.tar.xz) is loaded into the SDK's
 * database, its rules find the log and temporary files on the device's shared storage volume, the
 * page lists them with their size, and "Clean up" deletes them; other files stay.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanRuleJunkTest {

    private static File file(File dir, String name, int size) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    @Test
    public void rulesFindLogAndTempFilesAndCleanDeletesThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File sdcard = CleanSpaceActivityTest.storage(app);
        // the device's shared storage volume, which the SDK's rules are matched under
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "emulated", sdcard, "Internal storage", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        File log = file(sdcard, "crash.log", 30 * 1024);
        File tmp = file(sdcard, "Download/part.tmp", 20 * 1024);
        File keep = file(sdcard, "Download/notes.txt", 10 * 1024);
        CleanSpaceActivity activity = CleanSpaceActivityTest.open(app);
        CleanSpaceActivityTest.runUntil(() -> ScanResultCache.INSTANCE.getPayload() != null);
        List<String> found = new ArrayList<>();
        long size = 0;
        for (Node node : ScanResultCache.INSTANCE.getPayload().getDataList()) {
            if (node.paths != null && !node.paths.isEmpty()) {
                found.addAll(node.paths);
                size += node.sizeBytes;
            }
        }
        assertTrue(found.toString(), found.contains(log.getAbsolutePath()) && found.contains(tmp.getAbsolutePath()));
        assertFalse(found.contains(keep.getAbsolutePath()));
        assertEquals(50 * 1024, size);
        // the junk page lists it by kind (the rules' data ids stay clear of the page's kind ids)
        activity.findViewById(R.id.view_detail).performClick();
        EvmeLixDetailActivity detail = Robolectric.buildActivity(EvmeLixDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        View row = ((ViewGroup) detail.findViewById(R.id.rubbish_recycler)).getChildAt(0);
        assertEquals(app.getString(R.string.clean_title_apk) + " 50.0 KB", ((TextView) row.findViewById(R.id.title)).getText()
                + " " + ((TextView) row.findViewById(R.id.summary)).getText());

        activity.findViewById(R.id.clean_up).performClick();
        CleanSpaceActivityTest.tap(R.id.common_dialog_second_btn);
        CleanSpaceActivityTest.runUntil(() -> !log.exists() && !tmp.exists());
        assertFalse(log.exists() || tmp.exists());
        assertTrue(keep.exists());
    }
}
