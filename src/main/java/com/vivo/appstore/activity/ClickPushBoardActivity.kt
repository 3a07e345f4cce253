/*
 * Trampoline activity opened from a push notification: buildIntent flattens a
 * UPSNotificationMessage into extras, and onCreate reads the same keys back into a PushMessage,
 * asks PushNotificationManager to parse and approve it, then opens the resulting deep link.
 * onCreate finishes the activity on every path and never sets a layout. With the special region
 * enabled it only initialises the bridge SDK and finishes without reading the message. The extra
 * keys and value types in buildIntent and onCreate must stay in step, or fields come back as their
 * read defaults.
 */
package com.vivo.appstore.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.recommend2.BridgeCenter
import com.vivo.appstore.manager.LocalActivityManager
import com.vivo.appstore.manager.PushNotificationManager
import com.vivo.appstore.receiver.PushMessageReceiverImpl
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.CountryCodeUtil
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.push.model.UPSNotificationMessage
import ixvira.IxviRaManager
import java.util.HashMap

class ClickPushBoardActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs on the intent before super.onCreate and before any extra below is read.
        GeneralUtils.ensureExtrasReadable(intent)
        super.onCreate(savedInstanceState)
        if (CountryCodeUtil.instance.isSpecialRegionEnabled) {
            BridgeCenter.getAppBridge().initSdk(this)
            finish()
            return
        }
        // rebuild the notification message from the extras written by buildIntent
        val message = PushMessage()
        message.targetType = getIntent().getIntExtra("target_type", 0)
        message.targetContent = getIntent().getStringExtra("target_content")
        message.title = getIntent().getStringExtra("title")
        message.content = getIntent().getStringExtra("content")
        message.notifyType = getIntent().getIntExtra("notify_type", 0)
        message.purePicUrl = getIntent().getStringExtra("pure_PicUrl")
        message.iconUrl = getIntent().getStringExtra("icon_url")
        message.coverUrl = getIntent().getStringExtra("cover_url")
        message.skipContent = getIntent().getStringExtra("skip_content")
        message.skipType = getIntent().getIntExtra("skip_type", 0)
        message.isShowTime = getIntent().getBooleanExtra("show_time", false)
        message.msgId = getIntent().getLongExtra("msg_id", 0L)
        // getSerializableExtra returns null when params is absent, and the safe cast also turns
        // any non-Map value into null.
        val params = getIntent().getSerializableExtra("params")
        message.params = params as? Map<String, String>
        message.isMacroReplace = getIntent().getIntExtra("macro_replace", 0)
        message.adClickCheckUrl = getIntent().getStringExtra("ad_click_check_url")
        message.compatibleType = getIntent().getIntExtra("compatible_type", 0)
        val ext = ":msgId " + message.msgId + " ;content:" + message.skipContent
        AppLog.logInfo(TAG, "onNotificationClicked$ext")
        val pushParamList = PushNotificationManager.getInstance().parseParams(message)
        // An empty parse result leaves nothing to open, so the activity finishes at once.
        if (GeneralUtils.isEmptySparseArray(pushParamList)) {
            finish()
            return
        }
        AppLog.logDebugObjects(TAG, "pushParamList:", pushParamList)
        if (PushNotificationManager.getInstance().canShowPush(pushParamList)) {
            // Slot 1 of the parsed params holds the push info (slot 0 the type).
            openPushUrl(this, message.msgId, message, pushParamList[1])
        }
        // Reached on every path past the parse, including when canShowPush refused the push.
        finish()
    }

    /**
     * Subclass that onCreate instantiates and fills from the extras.
     */
    class PushMessage : UPSNotificationMessage()

    /**
     * A null or empty url from getUrl ends here with nothing opened; otherwise the deep link
     * starts from LocalActivityManager's top activity when there is one, else from the given
     * context.
     */
    private fun openPushUrl(context: Context, msgId: Long, message: UPSNotificationMessage, pushParam: String?) {
        val url: String? = PushNotificationManager.getInstance().getUrl(pushParam)
        if (TextUtils.isEmpty(url)) {
            AppLog.logDebugWithTag(TAG, "url is null")
            return
        }
        /**
         * buildPushUrl gets msgId, the message and the raw param along with the resolved url, and
         * its string result is parsed into the Uri.
         */
        val uri: Uri = Uri.parse(PushMessageReceiverImpl.buildPushUrl(msgId, message, pushParam, url))

        val topActivity: Activity? = LocalActivityManager.getInstance().getTopActivity()
        if (topActivity != null) {
            IxviRaManager.startDeepLink(topActivity, uri)
        } else {
            IxviRaManager.startDeepLink(context, uri)
        }
    }

    companion object {
        private const val TAG = "ClickPushBoardActivity"

        @JvmStatic
        fun createPushIntent(context: Context, message: UPSNotificationMessage): Intent {
            return buildIntent(context, message)
        }

        fun buildIntent(context: Context, upsNotificationMessage: UPSNotificationMessage): Intent {
            val intent = Intent(context, ClickPushBoardActivity::class.java)
            // setPackage keeps the intent inside this app's own package.
            intent.setPackage(context.packageName)
            intent.putExtra("target_type", upsNotificationMessage.targetType)
            intent.putExtra("target_content", upsNotificationMessage.targetContent)
            intent.putExtra("title", upsNotificationMessage.title)
            intent.putExtra("content", upsNotificationMessage.content)
            intent.putExtra("notify_type", upsNotificationMessage.notifyType)
            intent.putExtra("pure_PicUrl", upsNotificationMessage.purePicUrl)
            intent.putExtra("icon_url", upsNotificationMessage.iconUrl)
            intent.putExtra("cover_url", upsNotificationMessage.coverUrl)
            intent.putExtra("skip_content", upsNotificationMessage.skipContent)
            intent.putExtra("skip_type", upsNotificationMessage.skipType)
            intent.putExtra("show_time", upsNotificationMessage.isShowTime)
            intent.putExtra("msg_id", upsNotificationMessage.msgId)
            // params must be a non-null HashMap: it is cast so putExtra stores it as a
            // Serializable, and any other value fails the cast.
            intent.putExtra("params", upsNotificationMessage.params as HashMap<*, *>)
            intent.putExtra("macro_replace", upsNotificationMessage.isMacroReplace)
            intent.putExtra("ad_click_check_url", upsNotificationMessage.adClickCheckUrl)
            intent.putExtra("compatible_type", upsNotificationMessage.compatibleType)
            return intent
        }
    }
}
