/*
 * Holds PackageManager's class name for reflective static-field lookups.
 */
package app.reflect;

import android.content.pm.PackageManager;

public class PackageConstants {
    public static final String packageManagerClassName = PackageManager.class.getName();
}
