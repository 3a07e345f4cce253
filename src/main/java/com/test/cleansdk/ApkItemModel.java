/*
 * Package-private fields describing one APK file: icon, label, path, broken and installed flags.
 */
package com.test.cleansdk;

import android.graphics.drawable.Drawable;

public class ApkItemModel {
    Drawable icon;
    boolean isBroken;
    boolean isInstalled;
    CharSequence label;
    String path;
}
