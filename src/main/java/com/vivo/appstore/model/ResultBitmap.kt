/*
 * Pairs a nullable bitmap with a success flag in one value object.
 */
package com.vivo.appstore.model

import android.graphics.Bitmap

import androidx.annotation.Keep

@Keep
data class ResultBitmap(val bmp: Bitmap?, val isSuccess: Boolean) {
}
