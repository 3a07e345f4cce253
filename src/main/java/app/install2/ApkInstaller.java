/*
 * Installs from an InstallInfo source and reports the outcome as an InstallResult.
 */
package app.install2;

import android.content.Context;

public interface ApkInstaller {
    InstallResult install(Context context, InstallInfo source);
}
