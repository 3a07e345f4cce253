/*
 * Shows a dialog asking the user to allow notifications for one guide type, read from the
 * "pageType" argument, and sends analytics for show, allow, skip and result. Texts and image are
 * looked up off the main thread and bound on it; the view stays invisible until an image is set.
 * On Allow with notifications unavailable, the user goes to a system settings screen, the push
 * switches are written, and the before/after status report waits for the next onStart. With
 * notifications available, the covered switches are turned on, a toast names them and the dialog
 * closes.
 */
package com.vivo.appstore.notice.guide

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.vivo.appstore.AppStoreApplication
import com.vivo.appstore.R
import com.vivo.appstore.activity.BaseActivity
import com.vivo.appstore.manager.UserExperienceSwitchManager
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.notice.guide.config.NGConfigManager
import com.vivo.appstore.notify.manager.NotifyChannelManager
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.MainHandlerUtils
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.utils.ToastUtils
import com.vivo.appstore.utils.WindowUtil
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.setDefaultClickScale
import com.vivo.appstore.view.CommonDialogFragment
import app.image.ImageLoader
import app.image.api.LoadCallback
import app.prefs.PrefsRegistry
import app.analytics4.DataAnalyticsReporter
import app.analytics4.DataReportHelper
import app.notify5.NotifyUtils
import app.recommend2.BridgeCenter
import app.task.ThreadPools

class NGDlgFragment : CommonDialogFragment() {
    private lateinit var mView: View
    private lateinit var mTxtAllow: TextView
    private lateinit var mTxtSkip: TextView
    /**
     * Guide type from the arguments. It is null only when the fragment has no arguments, and 0
     * when arguments exist without the key, in which case no type-specific branch below matches.
     */
    private var mPageType: Int? = null
    /**
     * Set after the user is sent to notification settings; the next onStart consumes it to report
     * the status change and close the dialog.
     */
    private var mPendingReport = false
    /**
     * Scene key captured just before leaving for settings, compared in the report with the key
     * read on return.
     */
    private var mBeforeNoticeStatus: String? = null
    private lateinit var mImageNotification: ImageView
    private lateinit var mTxtTitle: TextView
    private lateinit var mTxtContent: TextView

    /**
     * Writes the app's own push preferences for the guide type. Type 1 turns on whichever of
     * update reminders and message push is off and marks its red point. Type 3 keeps message push
     * only. Type 4 acts only if push was off, turning push on and update reminders off. Type 2
     * keeps update reminders only. Types 2 and 3 also switch off the cleaning notices.
     */
    private fun applyPushSwitches() {
        val pageType = mPageType
        if (pageType != null && pageType == 1) {
            // Both keys read as true when absent, so a never-set switch counts as on and is left
            // alone.
            val appUpdateRemind = PrefsRegistry.getDefaultPrefs().getBoolean("com.vivo.appstore.KEY_APP_UPDATE_REMIND", true)
            val openPush = PrefsRegistry.getDefaultPrefs().getBoolean("com.vivo.appstore.KEY_OPEN_PUSH", true)
            if (!appUpdateRemind) {
                PrefsRegistry.getDefaultPrefs().putBoolean("KEY_APP_UPDATE_RED_POINT", true)
                PrefsRegistry.getDefaultPrefs().putBoolean("com.vivo.appstore.KEY_APP_UPDATE_REMIND", true)
            }
            if (!openPush) {
                PrefsRegistry.getDefaultPrefs().putBoolean("KEY_MESSAGE_RED_POINT", true)
                PrefsRegistry.getDefaultPrefs().putBoolean("com.vivo.appstore.KEY_OPEN_PUSH", true)
            }
        } else if (pageType != null && pageType == 3) {
            PrefsRegistry.getDefaultPrefs().putBoolean("KEY_MESSAGE_RED_POINT", true)
            PrefsRegistry.getDefaultPrefs().putBoolean("com.vivo.appstore.KEY_OPEN_PUSH", true)
            PrefsRegistry.getDefaultPrefs().putBoolean("com.vivo.appstore.KEY_APP_UPDATE_REMIND", false)
            clearCleanSwitches()
        } else if (pageType != null && pageType == 4) {
            val openPushActive = PrefsRegistry.getDefaultPrefs().getBoolean("com.vivo.appstore.KEY_OPEN_PUSH", true)
            if (!openPushActive) {
                PrefsRegistry.getDefaultPrefs().putBoolean("com.vivo.appstore.KEY_OPEN_PUSH", true)
                PrefsRegistry.getDefaultPrefs().putBoolean("com.vivo.appstore.KEY_APP_UPDATE_REMIND", false)
                PrefsRegistry.getDefaultPrefs().putBoolean("KEY_MESSAGE_RED_POINT", true)
            }
        } else if (pageType != null && pageType == 2) {
            PrefsRegistry.getDefaultPrefs().putBoolean("KEY_APP_UPDATE_RED_POINT", true)
            PrefsRegistry.getDefaultPrefs().putBoolean("com.vivo.appstore.KEY_APP_UPDATE_REMIND", true)
            PrefsRegistry.getDefaultPrefs().putBoolean("com.vivo.appstore.KEY_OPEN_PUSH", false)
            clearCleanSwitches()
        }
    }

    /**
     * Chooses between sending the user to system settings and handling a notification state that
     * is already usable. When notifications are unavailable, the scene key is saved first so it
     * describes the state before any settings change.
     */
    private fun handleAllowClick() {
        if (NotifyUtils.isNotificationUnavailable()) {
            saveNoticeStatus()
            // With the permission switch config not equal to 1, the settings screen always opens.
            // With it equal to 1, settings open only when notifications are still disabled;
            // otherwise the switches are applied and the dialog closes without a pending report.
            if (NGDisplayController.triggerConfig.enableNotiPermSwitch != 1) {
                openNotificationSettings()
            } else {
                if (NotifyUtils.checkNotificationEnabled()) {
                    applyPushSwitches()
                    dismiss()
                    return
                } else {
                    openNotificationSettings()
                }
            }
            // Switches are written before the user returns, and the flag makes onStart report the
            // before and after status and dismiss. It is set even when openNotificationSettings
            // found no screen to start.
            applyPushSwitches()
            mPendingReport = true
        } else {
            showResultToast()
            dismiss()
        }
    }

    /**
     * Turns off the rubbish-clean and low-space notices in the clean-data prefs and the
     * lesser-used-app uninstall reminder; called for types 2 and 3.
     */
    private fun clearCleanSwitches() {
        PrefsRegistry.getPrefs("com.vivo.appstore_clean_data").putBoolean("KEY_RUBBISH_CLEAN_NOTIFY_USER_SWITCH", false)
        PrefsRegistry.getPrefs("com.vivo.appstore_clean_data").putBoolean("KEY_SPACE_NOT_ENOUGH_NOTIFY_USER_SWITCH", false)
        PrefsRegistry.getDefaultPrefs().putBoolean("com.vivo.appstore.KEY_NEW_MSG_LESSER_USED_APP_UNINSTALL_REMIND", false)
    }

    /**
     * A null path goes straight to the local icon, and a load failure or null bitmap falls back to
     * it too. Either way the image gets the same top-corner rounding, and the root view becomes
     * visible only after a bitmap is set.
     */
    private fun loadNotificationImage(path: String?) {
        if (path != null) {
            ImageLoader.getInstance().loadBitmap(context, 0, path, object : LoadCallback<Bitmap> {
                override fun onFailure(e: Exception?) {
                    displayLocalImage()
                }

                override fun onSuccess(bitmap: Bitmap?, model: Any) {
                    if (bitmap != null) {
                        val roundedBitmap = roundCorners(bitmap, ResourceUtil.getDimenPixelOffset(R.dimen.dimen_24dp))
                        mImageNotification.setImageBitmap(roundedBitmap)
                        mView.visibility = View.VISIBLE
                    } else {
                        displayLocalImage()
                    }
                }
            })
        } else {
            displayLocalImage()
        }
    }

    private fun displayLocalImage() {
        AppLog.logDebugObjects("NGDlgFragment", "displayLocalImage", mPageType)
        // Without a page type or a configured icon resource nothing is drawn and the dialog view
        // stays invisible.
        val pageType = mPageType ?: return
        val iconRes = NGConfigManager.getIconRes(pageType) ?: return
        // The resources getter needs an attached fragment, so a late callback after detach leaves
        // the view untouched.
        if (context != null) {
            val bitmap = BitmapFactory.decodeResource(resources, iconRes)
            val roundedBitmap = roundCorners(bitmap, resources.getDimensionPixelOffset(R.dimen.dimen_24dp))
            mImageNotification.setImageBitmap(roundedBitmap)
            mView.visibility = View.VISIBLE
        }
    }

    private fun bindTexts(info: NGConfigManager.NGInfo?) {
        // A null info leaves the layout's default texts in place.
        if (info == null) {
            return
        }
        mTxtTitle.text = info.mainTitle
        mTxtContent.text = info.content
    }

    // Rounds only the top two corners of the bitmap.
    private fun roundCorners(bitmap: Bitmap, pixels: Int): Bitmap {
        // ARGB_8888 keeps an alpha channel so the cut-off corner pixels can be transparent.
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)
        val path = Path()
        val radius = pixels.toFloat()
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the first two corners curve. With pixels = 48, each top corner curves over 48 px
        // horizontally and vertically.
        val radii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        path.addRoundRect(rectF, radii, Path.Direction.CW)
        // This rectangle covers everything below the corner radius; both shapes wind clockwise, so
        // the filled path is their union.
        path.addRect(0f, pixels.toFloat(), bitmap.width.toFloat(), bitmap.height.toFloat(), Path.Direction.CW)
        // Clears the new bitmap to fully transparent before the mask is drawn.
        canvas.drawARGB(0, 0, 0, 0)
        // -1 is opaque white; only its alpha matters for the mask.
        paint.color = -1
        canvas.drawPath(path, paint)
        // SRC_IN keeps source pixels only where the mask is opaque, so the bitmap shows inside the
        // path and the corners stay transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return output
    }

    private fun openNotificationSettings() {
        // Returns without opening anything when the fragment has no activity.
        val activity: Activity = activity ?: return
        val intent = Intent()
        // On Android 9 and later the system UI notification screen is targeted with package and
        // uid extras; earlier versions target the app details page through a package: URI.
        if (GeneralUtils.isAndroid9OrLater()) {
            intent.action = "com.android.systemui.settings.NotificationSettingsActivity"
            intent.putExtra("pkg", activity.packageName)
            intent.putExtra("uid", activity.applicationInfo.uid)
        } else {
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("package:" + activity.packageName)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        val pm = AppStoreApplication.getStaticContext().packageManager
        // The intent is started only if it resolves to an exported activity, because a missing or
        // non-exported target would throw on startActivity.
        val res = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
        if (res != null && res.activityInfo != null && res.activityInfo.exported) {
            activity.startActivity(intent)
            return
        }
        // The fallback reuses the same intent, so the extras, category, data and flags set above
        // stay on it. On Android 7 and later it aims at the app notification settings screen, and
        // a failed start is only logged.
        if (GeneralUtils.isAndroid7OrLater()) {
            AppLog.logDebugWithTag(TAG, "res is null go to sub settings activity")
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
            intent.putExtra("app_uid", activity.applicationInfo.uid)
            try {
                activity.startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                AppLog.logThrowable(TAG, ex)
            }
        } else {
            AppLog.logDebugWithTag(TAG, "canNotStartActivity")
        }
    }

    private fun prepareContent() {
        // Hidden rather than gone, so the dialog keeps its layout size while content loads; the
        // image paths set it visible.
        mView.visibility = View.INVISIBLE
        // The config lookup runs on the default pool; binding returns to the main thread through
        // applyLoadedInfo.
        ThreadPools.runOnDefaultPool { loadInfoInBackground() }
    }

    private fun loadInfoInBackground() {
        // With no page type nothing is posted and the view stays invisible.
        val pageType = mPageType ?: return
        val isNightMode = WindowUtil.isNightMode(context)
        val serverInfo = NGConfigManager.getInfoByType(pageType, isNightMode)
        MainHandlerUtils.post { applyLoadedInfo(serverInfo, pageType) }
    }

    private fun applyLoadedInfo(serverInfo: NGConfigManager.NGInfo?, pageType: Int) {
        // With no server info, the built-in guide texts and the local icon are used instead. If
        // those are null as well, nothing is bound and the view stays invisible.
        if (serverInfo == null) {
            val info = NGConfigManager.getGuideInfo(pageType)
            info?.let {
                bindTexts(it)
                loadNotificationImage(null)
            }
            return
        }
        bindTexts(serverInfo)
        // The server image path may still be null, which then falls back to the local icon.
        loadNotificationImage(serverInfo.imgFilePath)
    }

    private fun onAllowClicked(view: View) {
        trackEvent("106|002|01|010")
        handleAllowClick()
    }

    private fun onSkipClicked(view: View) {
        trackEvent("106|003|01|010")
        dismiss()
    }

    /**
     * Turns on the switches the guide type covers and builds a toast naming them. The result event
     * is reported even when no toast is shown. Type 1 with both update reminders and push off gets
     * the combined message; with one off, it gets that one's message. Types 2 and 3 set their
     * switch without checking it, and type 4 acts only if push was off. Red points and cleaning
     * switches are not touched here, unlike in applyPushSwitches.
     */
    private fun showResultToast() {
        var toastString: String? = null
        val pageType = mPageType
        // The nested checks amount to a switch on type: the innermost branch is 4, then the else
        // branches handle 3, 2 and finally 1.
        if (pageType == null || pageType != 1) {
            if (pageType == null || pageType != 2) {
                if (pageType == null || pageType != 3) {
                    if (pageType == 4) {
                        val openPush = PrefsRegistry.getDefaultPrefs().getBoolean("com.vivo.appstore.KEY_OPEN_PUSH", true)
                        if (!openPush) {
                            PrefsRegistry.getDefaultPrefs().putBoolean("com.vivo.appstore.KEY_OPEN_PUSH", true)
                            toastString = getString(R.string.update_remind_open_toast, getString(R.string.message_push))
                        }
                    }
                } else {
                    PrefsRegistry.getDefaultPrefs().putBoolean("com.vivo.appstore.KEY_OPEN_PUSH", true)
                    toastString = getString(R.string.update_remind_open_toast, getString(R.string.message_push))
                }
            } else {
                PrefsRegistry.getDefaultPrefs().putBoolean("com.vivo.appstore.KEY_APP_UPDATE_REMIND", true)
                toastString = getString(R.string.update_remind_open_toast, getString(R.string.update_remind_item))
            }
        } else {
            val appUpdateRemind = PrefsRegistry.getDefaultPrefs().getBoolean("com.vivo.appstore.KEY_APP_UPDATE_REMIND", true)
            val openPush = PrefsRegistry.getDefaultPrefs().getBoolean("com.vivo.appstore.KEY_OPEN_PUSH", true)
            if (!appUpdateRemind && !openPush) {
                toastString = getString(R.string.update_remind_all_open_toast, getString(R.string.update_remind_item), getString(R.string.message_push))
                PrefsRegistry.getDefaultPrefs().putBoolean("com.vivo.appstore.KEY_APP_UPDATE_REMIND", true)
                PrefsRegistry.getDefaultPrefs().putBoolean("com.vivo.appstore.KEY_OPEN_PUSH", true)
            } else if (!appUpdateRemind) {
                toastString = getString(R.string.update_remind_open_toast, getString(R.string.update_remind_item))
                PrefsRegistry.getDefaultPrefs().putBoolean("com.vivo.appstore.KEY_APP_UPDATE_REMIND", true)
            } else if (!openPush) {
                toastString = getString(R.string.update_remind_open_toast, getString(R.string.message_push))
                PrefsRegistry.getDefaultPrefs().putBoolean("com.vivo.appstore.KEY_OPEN_PUSH", true)
            }
        }
        if (toastString != null) {
            ToastUtils.showToast(toastString)
        }
        trackEvent("106|004|02|010")
    }

    private fun trackEvent(eventId: String) {
        // Applies to the show, allow, skip and toast events; reportResult bypasses this check and
        // reports directly.
        if (!UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
            AppLog.logDebugWithTag(TAG, "user experience switch is closed")
            return
        }
        val map = DataAnalyticsMap.newInstance()
        // popup_type is null when the fragment has no page type; page_id is added only when the
        // top activity is a BaseActivity.
        map.putKeyValue("popup_type", mPageType?.toString())
        val activity = BridgeCenter.getAppBridge().getTopActivity()
        if (activity is BaseActivity) {
            map.putKeyValue("page_id", activity.pageVisitId)
        }
        DataAnalyticsReporter.reportEventWithMap(eventId, map)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.logDebugWithTag(TAG, "onCreate")
        setStyle(STYLE_NO_TITLE, R.style.no_title_dialog)
        // Read before trackEvent so the show event carries the popup type.
        mPageType = arguments?.getInt("pageType")
        trackEvent("106|001|02|010")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AppLog.logDebugWithTag(TAG, "onCreateView")
        val view = LayoutInflater.from(context).inflate(R.layout.layout_noti_guide, container)
        mView = view
        mImageNotification = view.findViewById(R.id.img_notification)
        mTxtTitle = mView.findViewById(R.id.txt_title)
        mTxtContent = mView.findViewById(R.id.txt_content)
        mTxtAllow = view.findViewById(R.id.allow_notification)
        mTxtAllow.setDefaultClickScale()
        mTxtSkip = mView.findViewById(R.id.txt_skip)
        mTxtAllow.setOnClickListener { view -> onAllowClicked(view) }
        mTxtSkip.setOnClickListener { view -> onSkipClicked(view) }
        prepareContent()
        return mView
    }

    override fun onStart() {
        super.onStart()
        AppLog.logDebugWithTag(TAG, "onStart")
        // Reapplied on every start so that taps outside never close the dialog.
        dialog?.setCanceledOnTouchOutside(false)
        // Reached when the user comes back after handleAllowClick sent them to settings. The saved
        // key is reported against the current one, then the dialog closes.
        if (mPendingReport) {
            mPendingReport = false
            val currentStatus = getSceneKey()
            reportResult("0", mBeforeNoticeStatus, currentStatus)
            mBeforeNoticeStatus = null
            dismiss()
        }
    }

    /**
     * Keeps the key both in memory for onStart and in default prefs; reportResult removes the
     * prefs copy after reporting.
     */
    private fun saveNoticeStatus() {
        mBeforeNoticeStatus = getSceneKey()
        PrefsRegistry.getDefaultPrefs().putString("KEY_BEFORE_NOTICE_STATUES", mBeforeNoticeStatus)
    }

    companion object {
        @JvmStatic
        fun getSceneKey(): String {
            var keyResult = ""
            if (GeneralUtils.isAndroid7OrLater()) {
                keyResult = NotifyChannelManager.getInstance().getChannelsStatus()
            }
            keyResult += DataReportHelper.getNotifyStatus()
            return keyResult
        }

        /**
         * Sets the pageType argument that onCreate reads.
         */
        fun createInstance(type: Int): NGDlgFragment {
            val ngDlgFragment = NGDlgFragment()
            val args = Bundle()
            args.putInt("pageType", type)
            ngDlgFragment.arguments = args
            return ngDlgFragment
        }

        @JvmStatic
        fun reportResult(scene: String?, beforeNoticeStatus: String?, newNoticeStatus: String?) {
            // If either status is empty or null, the report is skipped and the saved prefs entry
            // is left in place.
            if (TextUtils.isEmpty(beforeNoticeStatus) || TextUtils.isEmpty(newNoticeStatus)) {
                return
            }
            val dataAnalyticsMap = DataAnalyticsMap.newInstance()
            dataAnalyticsMap.putKeyValue("state1", beforeNoticeStatus)
            dataAnalyticsMap.putKeyValue("state2", newNoticeStatus)
            dataAnalyticsMap.putKeyValue("scene", scene)
            AppLog.logDebugObjects("NGDlgFragment", "state1:", beforeNoticeStatus, ", state2:", newNoticeStatus, ", scene:", scene)
            DataAnalyticsReporter.reportEventWithMap("106|005|01|010", dataAnalyticsMap)
            PrefsRegistry.getDefaultPrefs().remove("KEY_BEFORE_NOTICE_STATUES")
        }

        private const val TAG = "NGDlgFragment"
    }
}
