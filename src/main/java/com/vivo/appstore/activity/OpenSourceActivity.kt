/*
 * Web page activity for the open-source notices, reusing WebActivity and only marking itself as
 * started from another task and setting the title text. Launching goes through the companion:
 * createIntent checks the context and url, appends the brand parameter and packs the url and
 * hide-search flag into extras, and startOpenSource starts the intent when one was built.
 */
package com.vivo.appstore.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.vivo.appstore.R
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.web.WebActivity
import app.net.request.ApiUrls
import app.net.request.NetParamsUtils

/**
 *市场开源声明
 */
class OpenSourceActivity : WebActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFromOtherTask(true)
        // titleBar may be null here, so the title is set only when WebActivity has created it.
        if (titleBar != null) {
            titleBar.setTitleStyle(10, getString(R.string.open_source_title))
        }
    }

    companion object {
        private const val TAG = "OpenSourceActivity"

        /**
         * 传入url，进行页面的跳转
         * @param context context
         * @param url url
         */
        @JvmStatic
        fun launchOpenSource(context: Context, url: String) {
            startOpenSource(context, url)
        }

        /**
         * create Intent
         */
        fun createIntent(context: Context?, url: String, isHideSearchView: Boolean): Intent? {
            // A null context or a url rejected by ApiUrls.isValidUrl yields null, which
            // startOpenSource treats as nothing to launch.
            return if (context == null || !ApiUrls.isValidUrl(url)) {
                AppLog.logDebugWithTag(TAG, "startWebActivity url is null or is:$url")
                null
            } else {
                val newUrl = NetParamsUtils.appendBrandParam(url)
                AppLog.logDebugObjects(TAG, "startOpenSourceActivity url: ", newUrl)
                val intent = Intent(context, OpenSourceActivity::class.java)
                intent.putExtra("h5_url", newUrl)
                intent.putExtra("h5_hide_search", isHideSearchView)
                intent
            }
        }

        /**
         * start web page visit
         */
        fun startOpenSource(context: Context, url: String) {
            // Pages opened through this path always hide the search view.
            val intent = createIntent(context, url, true)
            intent?.let {
                context.startActivity(it)
            }
        }
    }
}
