/*
 * Holds a package name, app title and optional bitmap for notifications.
 */
package app.notification

import android.graphics.Bitmap

class RecNotifyData(val pkgName:String, val apkTitle:String, val bitmap: Bitmap?)
