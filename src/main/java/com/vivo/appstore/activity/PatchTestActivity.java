/*
 * Test screen for PatchApplier.checkPatch. Each public handler taking a View fills in a fixed
 * case: source APK path, expected source MD5, patch path, output path and expected output MD5. It
 * passes these to checkPatchAsync, which runs the check on a new thread and only logs the returned
 * code. Most cases change one input from the baseline in onApplyPatch: a different patch file,
 * wrong-length MD5 values, or a directory as the patch path. One case passes null parameters.
 */
package com.vivo.appstore.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.vivo.appstore.R;
import com.vivo.appstore.utils.ActivityHelper;
import com.vivo.appstore.utils.AppLog;

import patch.apk.merge.PatchApplier;

public class PatchTestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.initActivity(this);
        setContentView(R.layout.patch_activity);
    }

    public void onApplyPatch(View view) {
        String sourcePath = "/storage/sdcard0/patch/com.uc.iflow_1.5.3.949.apk";
        String sourceMd5 = "f1166ec5eb0d6f0184c9d43906f821e4";
        String patchPath = "/storage/sdcard0/patch/com.uc.iflow.patch";
        String newPath = "/storage/sdcard0/patch/new_uc.apk";
        String newMd5 = "a4c6fa97e11be30271f1f93541da06ab";
        checkPatchAsync(sourcePath, sourceMd5, patchPath, newPath, newMd5);
    }

    /**
     * Same as onApplyPatch except for the patch file, so any difference in the logged code comes
     * from the patch.
     */
    public void onCheckWitchErrorPatch(View view) {

        String sourcePath = "/storage/sdcard0/patch/com.uc.iflow_1.5.3.949.apk";
        String sourceMd5 = "f1166ec5eb0d6f0184c9d43906f821e4";
        String patchPath = "/storage/sdcard0/patch/patch_error.patch";
        String newPath = "/storage/sdcard0/patch/new_uc.apk";
        String newMd5 = "a4c6fa97e11be30271f1f93541da06ab";
        checkPatchAsync(sourcePath, sourceMd5, patchPath, newPath, newMd5);
    }

    public void onCheckParams(View view) {
        // Passes a directory as the source and null for every other argument, which exercises
        // checkPatch's parameter handling.
        String sourcePath = "/storage/sdcard0/patch/";
        String sourceMd5 = null;
        String patchPath = null;
        String newPath = null;
        String newMd5 = null;
        checkPatchAsync(sourcePath, sourceMd5, patchPath, newPath, newMd5);
    }

    public void onCheckSourceMd5(View view) {

        String sourcePath = "/storage/sdcard0/patch/com.uc.iflow_1.5.3.949.apk";
        // Has 33 hex digits, one more than any MD5 string, so this source checksum cannot match.
        String sourceMd5 = "f1166ec5eb0d6f0184c9d43906f821e40";
        String patchPath = "/storage/sdcard0/patch/com.uc.iflow.patch";
        String newPath = "/storage/sdcard0/patch/new_uc.apk";
        String newMd5 = "a4c6fa97e11be30271f1f93541da06ab";
        checkPatchAsync(sourcePath, sourceMd5, patchPath, newPath, newMd5);
    }

    public void onCheckNewFileMd5(View view) {

        String sourcePath = "/storage/sdcard0/patch/com.uc.iflow_1.5.3.949.apk";
        String sourceMd5 = "f1166ec5eb0d6f0184c9d43906f821e4";
        String patchPath = "/storage/sdcard0/patch/com.uc.iflow.patch";
        String newPath = "/storage/sdcard0/patch/new_uc.apk";
        // Likewise one digit too long, so the expected output MD5 cannot match a real digest.
        String newMd5 = "a4c6fa97e11be30271f1f93541da06ab0";
        checkPatchAsync(sourcePath, sourceMd5, patchPath, newPath, newMd5);
    }

    public void onCheckSource(View view) {
        String sourcePath = "/storage/sdcard0/patch/com.uc.iflow_1.5.3.949.apk";
        String sourceMd5 = "f1166ec5eb0d6f0184c9d43906f821e4";
        // A directory in place of a patch file.
        String patchPath = "/storage/sdcard0/patch/";
        String newPath = "/storage/sdcard0/patch/new_uc.apk";
        String newMd5 = "a4c6fa97e11be30271f1f93541da06ab";
        checkPatchAsync(sourcePath, sourceMd5, patchPath, newPath, newMd5);
    }

    /**
     * Each call starts its own thread, so repeated taps can run several checks at once against the
     * same output path. The code is logged under the tag PatchTestActivity.
     */
    private void checkPatchAsync(final String sourcePath, final String sourceMd5, final String patchPath, final String newPath, final String newMd5) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppLog.info("PatchTestActivity", "code : " + PatchApplier.checkPatch(sourcePath, sourceMd5, patchPath, newPath, newMd5));
            }
        }).start();
    }
}
