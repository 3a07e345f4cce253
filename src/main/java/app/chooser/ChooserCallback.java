/*
 * Receives the chooser's result: a chosen app with its URI, or a clear.
 */
package app.chooser;

import android.net.Uri;

public interface ChooserCallback {
    void setDefaultApp(String pkg, Uri uri);

    void clearDefaultApp(String pkg);
}
