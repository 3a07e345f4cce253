/*
 * Content URIs for three tables under one download provider authority: downloaded, installed and
 * update packages, each parsed once when the class loads.
 */
package app.download;

import android.net.Uri;

public class DownloadUris {
    public static final Uri DOWNLOADED_URI = Uri.parse("content://com.vivo.appstore.download/downloaded_package");
    public static final Uri INSTALLED_URI = Uri.parse("content://com.vivo.appstore.download/installed_package");
    public static final Uri UPDATE_URI = Uri.parse("content://com.vivo.appstore.download/update_package");
}
