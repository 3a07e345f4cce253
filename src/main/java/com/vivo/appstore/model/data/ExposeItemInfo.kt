/*
 * Base for exposure items; each instance owns one ExposeAppData, which addParam fills and
 * getExposeAppData returns.
 */
package com.vivo.appstore.model.data

import android.text.TextUtils
import androidx.annotation.Keep
import app.analytics.ExposeAppData
import app.analytics.ExposeAppDataProvider

@Keep
open class ExposeItemInfo : ExposeAppDataProvider {
    protected var mExposeAppData = ExposeAppData()

    fun addParam(key: String?, value: String?): ExposeAppData {
        // Null or empty keys are skipped without error, but the same object is still returned so
        // calls can chain.
        if (!TextUtils.isEmpty(key)) {
            mExposeAppData.addParam(key, value)
        }
        return mExposeAppData
    }

    override fun getExposeAppData(): ExposeAppData {
        return mExposeAppData
    }
}
