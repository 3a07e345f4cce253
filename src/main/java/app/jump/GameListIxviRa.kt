/*
 * Builds intents for game list deep links and adds tracking query parameters to game list URLs.
 * The "/gamelistpage" or "game_id" substring test marks a game list URL in both appendParams and
 * isGameListUrl.
 */
package app.jump

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.vivo.appstore.gameorder.view.GameOrderActivity
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.DeepLinkUtils

object GameListIxviRa : IxviRa() {

    private const val TAG = "IxviRa\$GameListIxviRa"


    /**
     * Returns null when context or uri is null; otherwise GameOrderActivity builds the intent.
     */
    override fun buildIntent(context: Context?, uri: Uri?): Intent? {
        AppLog.logDebugObjects(TAG, "uri = ", uri)

        if (context == null || uri == null) {
            AppLog.logError(TAG, "context = null || uri = null")
            return null
        }

        return GameOrderActivity.newIntent(context, uri)
    }

    /**
     * content_id is always appended. appointment_source is added only when the result passes the
     * game list test, so ".../gamelistpage" gets both while other URLs get only content_id. An
     * empty or null url is returned unchanged.
     */
    fun appendParams(url: String?, contentId: String?, appointmentSource: String?): String? {
        if (TextUtils.isEmpty(url)) {
            return url
        }

        val result = DeepLinkUtils.appendQueryParam(url, "content_id", contentId)

        return if (!result.contains("/gamelistpage") && !result.contains("game_id")) {
            result
        } else {
            DeepLinkUtils.appendQueryParam(result, "appointment_source", appointmentSource)
        }
    }

    fun isGameListUrl(url: String): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }

        return url.contains("/gamelistpage") || url.contains("game_id")
    }
}
