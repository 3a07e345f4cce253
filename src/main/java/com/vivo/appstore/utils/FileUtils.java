package com.vivo.appstore.utils;

/**
 * The name under which most of the app calls {@link FileHelper}: every file helper lives there.
 */
public final class FileUtils extends FileHelper {
    private FileUtils() {
    }
}
