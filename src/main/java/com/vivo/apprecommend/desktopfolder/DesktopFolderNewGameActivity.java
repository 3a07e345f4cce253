/*
 * Exposes the appstore new-game folder activity under this package, adding nothing to it.
 */
package com.vivo.apprecommend.desktopfolder;

public class DesktopFolderNewGameActivity extends com.vivo.appstore.desktopfolder.DesktopFolderNewGameActivity {
}
