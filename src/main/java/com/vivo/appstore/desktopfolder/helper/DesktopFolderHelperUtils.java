/*
 * Declares an empty final class with no members.
 */
package com.vivo.appstore.desktopfolder.helper;

public final class DesktopFolderHelperUtils {
}
