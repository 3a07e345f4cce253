/*
 * Opens a WebActivity for a feedback page. createIntent validates the URL, appends the brand
 * parameter and writes the standard web extras. onCreate reads packageName, channelLimit and
 * appName from the intent. When channelLimit is true, it shows a tip that opens the app's Google
 * Play page and reports analytics events. createIntent does not write those three extras, so the
 * tip appears only when they are present on the intent.
 */
package com.vivo.appstore.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import app.analytics4.DataAnalyticsReporter
import app.net.request.ApiUrls
import app.net.request.NetParamsUtils
import com.vivo.appstore.R
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.ExternalJumpHelper

class NewAppFeedbackActivity : WebActivity() {
    private var packageName: String? = null
    private var channelLimited = false
    /**
     * Assigned only in showTips, so it is initialised only when channelLimited is true.
     */
    private lateinit var tipView: TextView
    private var appName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        packageName = intent.getStringExtra("packageName")
        // A missing extra counts as false, which leaves the tip hidden.
        channelLimited = intent.getBooleanExtra("channelLimit", false)
        appName = intent.getStringExtra("appName")
        if (channelLimited) {
            showTips()
        }
    }

    private fun showTips() {
        tipView = findViewById<TextView>(R.id.tv_tips)
        // appName is formatted into the string resource, and the result is parsed as HTML.
        tipView.text = Html.fromHtml(getString(R.string.feedback_remind, appName))
        tipView.setOnClickListener{
            ExternalJumpHelper.goGooglePlayAppPackage(this, packageName)
            DataAnalyticsReporter.reportEventJump("118|001|01|010", false, DataAnalyticsMap.newInstance())
        }
        tipView.visibility = View.VISIBLE
        // The exposure event is reported once per call, that is, once per onCreate that has the
        // flag set. The click event is reported from the listener above.
        DataAnalyticsReporter.reportEventJump("118|001|02|010", false, DataAnalyticsMap.newInstance())
    }

    companion object {
        fun createIntent(
            context: Context?, url: String?, id: Long, isHideTitle: Boolean, traceId: String?,
            trace: Boolean, isFullWebSearch: Boolean, extraHeaders: Map<String?, String?>? ): Intent? {
            // Returns null for a null context or an invalid URL, so callers must handle a null
            // intent.
            if (context == null || !ApiUrls.isValidUrl(url)) {
                AppLog.logDebugObjects("NewAppFeedbackActivity", "startWebActivity url is null or is:", url)
                return null
            }
            AppLog.logDebugObjects("NewAppFeedbackActivity", "startWebActivity url: ", url)
            return Intent(context, NewAppFeedbackActivity::class.java).apply {
                // The brand parameter is appended before putExtras writes the URL and the other
                // options into this intent.
                val req =  NetParamsUtils.appendBrandParam(url)
                WebActivity.putExtras(req, id, isHideTitle, traceId, trace, isFullWebSearch, extraHeaders, this)
            }
        }
    }
}
