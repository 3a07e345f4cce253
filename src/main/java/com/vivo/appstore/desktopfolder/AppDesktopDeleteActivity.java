/*
 * Sets DesktopFolderNewAppActivity as the desktop component, then shows the delete dialog, so the
 * dialog sees that name.
 */
package com.vivo.appstore.desktopfolder;

import android.os.Bundle;

public final class AppDesktopDeleteActivity extends DesktopDeleteActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDesktopComponentName("com.vivo.appstore.desktopfolder.DesktopFolderNewAppActivity");
        showAppDeleteDialog();
    }
}
