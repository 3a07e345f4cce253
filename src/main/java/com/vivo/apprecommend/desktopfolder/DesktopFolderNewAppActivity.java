/*
 * Exposes the appstore new-app folder activity under this package, adding nothing to it.
 */
package com.vivo.apprecommend.desktopfolder;

public class DesktopFolderNewAppActivity extends com.vivo.appstore.desktopfolder.DesktopFolderNewAppActivity {
}
