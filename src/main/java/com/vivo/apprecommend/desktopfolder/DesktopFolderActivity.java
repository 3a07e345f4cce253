/*
 * Exposes the appstore desktop folder activity under this package, adding nothing to it.
 */
package com.vivo.apprecommend.desktopfolder;

public class DesktopFolderActivity extends com.vivo.appstore.desktopfolder.DesktopFolderActivity {
}
