/*
 * Supplies the non-null ExposeAppData for an item; ExposeManager.expose takes one as a required
 * argument.
 */
package app.analytics;

import androidx.annotation.NonNull;

public interface ExposeAppDataProvider {
    @NonNull
    ExposeAppData getExposeAppData();
}
