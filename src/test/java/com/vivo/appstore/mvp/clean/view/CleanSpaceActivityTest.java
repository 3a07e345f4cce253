package com.vivo.appstore.mvp.clean.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torviria.widget.button.VButton;
import com.vivo.appstore.R;
import com.vivo.appstore.clean.helper.ScanResultCache;
import com.vivo.appstore.clean.ui.CleanSpaceService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The space clean page, opened as CleanSpaceActivity.launch opens it, binds the clean
 * service, which scans the shared storage; a leftover APK file shows up as junk (also on the junk
 * details page) and "Clean up" deletes it; the page's storage line shows the data partition.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanSpaceActivityTest {

    /** The system's media index: answers the APK query with the files it was given. */
    public static class MediaFiles extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Files.FileColumns.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Shared storage mounted, with the storage permissions that the page asks for. */
    static File storage(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File sdcard = ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return sdcard;
    }

    /** The page opened from the manage tab, its scan service bound as the system binds it; the first-use note confirmed. */
    static CleanSpaceActivity open(Application app) {
        Intent bind = new Intent(app, CleanSpaceService.class);
        CleanSpaceService service = Robolectric.setupService(CleanSpaceService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, CleanSpaceService.class), service.onBind(bind));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CleanSpaceActivity.launch(caller, 1);
        CleanSpaceActivity activity = Robolectric.buildActivity(CleanSpaceActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        tap(R.id.common_dialog_positive_btn);
        return activity;
    }

    static void runUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void tap(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanFindsLeftoverApkAndCleanDeletesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File sdcard = storage(app);
        // the data partition: 32 GB, 4 GB of them free
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 23, 1 << 20, 1 << 20);
        File junk = new File(sdcard, "Backup/old-game.apk");
        junk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[64 * 1024]);
        }
        MediaFiles.path = junk.getAbsolutePath();
        Robolectric.setupContentProvider(MediaFiles.class, MediaStore.AUTHORITY);
        CleanSpaceActivity activity = open(app);
        runUntil(() -> ScanResultCache.INSTANCE.getPayload() != null);
        assertTrue(ScanResultCache.INSTANCE.getPayload().getDataList().size() > 0);
        activity.findViewById(R.id.view_detail).performClick();
        EvmeLixDetailActivity detail = Robolectric.buildActivity(EvmeLixDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(((ViewGroup) detail.findViewById(R.id.rubbish_recycler)).getChildCount() > 0);

        activity.findViewById(R.id.clean_up).performClick();
        tap(R.id.common_dialog_second_btn);
        runUntil(() -> !junk.exists());
        assertFalse(junk.exists());
        // the cleaned size in the brand colour (not the light default on the white page); the foot
        // button, which opens the store's tabs, says so
        TextView cleaned = activity.findViewById(R.id.tv_cleaned_up);
        runUntil(() -> cleaned.length() > 0);
        ForegroundColorSpan[] size = ((Spanned) cleaned.getText()).getSpans(0, cleaned.length(), ForegroundColorSpan.class);
        assertEquals(0xFF456FFF, size[0].getForegroundColor());
        assertEquals("Explore the App Store", ((VButton) activity.findViewById(R.id.more_app)).getText().toString());
        // the storage line shows the data partition, before and after the scan
        assertEquals("28.0 GB/32.00 GB", ((TextView) activity.findViewById(R.id.phone_storage_size_used)).getText()
                + "/" + ((TextView) activity.findViewById(R.id.phone_storage_size_total)).getText());
    }
}
