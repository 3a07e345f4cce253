/*
 * Shows a star rating card for one app, lets the user rate it, and opens a feedback page from a
 * tinted link. bindAppInfo must run first: it stores the app and asks ScoreStore for the saved
 * score, which comes back through onScore to fill the bar and label. When no privacy dialog blocks
 * a touch on the bar, lifting or cancelling it posts submitTask after 100 ms, and submitTask saves
 * a new non-zero score, shows a toast and reports it. cancelSubmit drops a pending submit, and
 * lastScore, kept across touches, stops the same score being saved twice in a row.
 */
package com.vivo.appstore.block

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.analytics4.DataAnalyticsReporter
import com.vivo.appstore.R
import com.vivo.appstore.manager.PackageStatusManager
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.utils.FaqUtils
import com.vivo.appstore.utils.MainHandlerUtils
import com.vivo.appstore.utils.MaterialYouUtil
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.utils.ToastUtils
import com.vivo.appstore.utils.ViewUtils
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import app.common.PrivacyDialogManager
import app.common.PrivacyUtils
import app.prefs.ScoreStore

class RatingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ScoreStore.ScoreCallback {
  companion object {
  }

  private var container: RelativeLayout? = null
  private var scoreText: TextView? = null
  private var feedbackText: TextView? = null
  private var ratingBar: RatingBar? = null
  private var appInfo: BaseAppInfo? = null
  /**
   * -1 means nothing has been submitted yet, so the first non-zero score always differs from it;
   * only submitTask updates it, and onScore leaves it alone.
   */
  private var lastScore = -1

  /**
   * Runs on the main handler about 100 ms after the gesture ends, when the bar's progress holds
   * the chosen value. A zero score, a score equal to lastScore or no bound app skips the save, the
   * toast and the report.
   */
  private val submitTask =
      Runnable {
        val score = ratingBar?.progress ?: 0
        if (lastScore != score && score != 0 && appInfo != null) {
          ScoreStore.getInstance().saveScore(appInfo?.appPkgName, score)
          ToastUtils.show(R.string.rate_success)
          lastScore = score
          scoreText?.setText(R.string.rate_you)
          DataAnalyticsReporter.reportKeyValues(
              "00198|010",
              true,
              arrayOf(
                  "id", "package",
                  "score_result"),
              arrayOf(
                  appInfo!!.appId.toString(), appInfo!!.appPkgName,
                  score.toString()),
          )
        }
      }

  init {
    LayoutInflater.from(context).inflate(R.layout.appstore_app_rating_view, this, true)
    layoutParams = RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    container = findViewById(R.id.rate_container)
    container?.let { ViewUtils.setRoundBackground(it, ResourceUtil.getThemeAttrValue(context, R.attr.mCardBackground)) }
    scoreText = findViewById(R.id.rate_score_text)
    feedbackText = findViewById(R.id.rate_feedback_text)
    ratingBar = findViewById(R.id.rating_bar)
    setupTouchListener()
    // Both builders start with the same feedback text, so the colour span runs from the end of
    // that base text to the end of the joined string and tints only the space and the added text.
    // For a 10-char base and a 5-char suffix, the span covers indices 10 to 16.
    val bigDesc = StringBuilder(context.getString(R.string.rate_feedback_text))
    val feedbackTxt = StringBuilder(context.getString(R.string.rate_feedback_text))
    feedbackTxt.append(" ").append(context.getString(R.string.rate_feedback_more_text))
    val spanTxt = SpannableString(feedbackTxt)
    spanTxt.setSpan(
        ForegroundColorSpan(MaterialYouUtil.getThemeColor(context, R.attr.colorPrimary)),
        bigDesc.length, feedbackTxt.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    feedbackText?.text = spanTxt
    feedbackText?.setOnClickListener {
      // Opens feedback and reports the click only when showAgreementAnchored returns false and an
      // app is bound.
      if (!PrivacyDialogManager.showAgreementAnchored(it) && appInfo != null) {
        FaqUtils.getInstance().openAppDetailFeedback(context, appInfo)
        val map = DataAnalyticsMap.newInstance()
        map.put("id", appInfo?.appId.toString())
        map.put("package", appInfo?.appPkgName)
        map.put("version_name", appInfo?.appVersionName)
        map.putUpdate(PackageStatusManager.getAppStatusCheckedKey(appInfo))
        DataAnalyticsReporter.reportEventWithInfoFlags(
            "014|009|01|010", appInfo, map, false, true, true, true
        )
      }
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  private fun setupTouchListener() {
    // The down position is kept in Ref holders so later events of the same gesture can measure how
    // far the finger moved.
    val x = Ref.FloatRef()
    val y = Ref.FloatRef()
    ratingBar?.setOnTouchListener { view, event ->
      when (event.action) {
        MotionEvent.ACTION_DOWN -> {
          x.element = event.x
          y.element = event.y
        }
        MotionEvent.ACTION_MOVE -> {
          // A mostly horizontal drag counts as rating. If the privacy agreement call returns true,
          // the event is turned into a cancel and passed through the layout's inherited dispatch,
          // so the bar stops tracking the drag.
          if (abs(event.x - x.element) > abs(event.y - y.element)) {
            if (PrivacyDialogManager.showAgreementAnchored(null)) {
              event.action = MotionEvent.ACTION_CANCEL
              super.dispatchTouchEvent(event)
            }
          }
        }
        MotionEvent.ACTION_UP -> {
          if (PrivacyDialogManager.showAgreementAnchored(null)) {
            event.action = MotionEvent.ACTION_CANCEL
            super.dispatchTouchEvent(event)
          } else if (MotionEvent.ACTION_UP == event.action && null != appInfo) {
            // The delay lets the RatingBar apply its final progress before submitTask reads it.
            MainHandlerUtils.postDelayed(submitTask, 100)
          }
        }
        MotionEvent.ACTION_CANCEL -> {
          // A cancelled gesture still submits when no privacy dialog is needed, so a rating
          // finished this way is saved.
          if (!PrivacyUtils.isNeedShowDialog() && appInfo != null) {
            MainHandlerUtils.postDelayed(submitTask, 100)
          }
        }
      }
      // Consumes the event only when x is zero or negative; otherwise the RatingBar also handles
      // it and updates its progress.
      return@setOnTouchListener event.x <= 0
    }
  }

  override fun onScore(score: Int) {
    // View updates are posted to the main handler. A score of 0 shows the invite text, and any
    // other score shows the rated text.
    MainHandlerUtils.post {
      scoreText?.setText(if (score == 0) R.string.rate_us else R.string.rate_you)
      ratingBar?.progress = score
    }
  }

  fun cancelSubmit() {
    // Removes a pending submitTask so a delayed save does not run, for example after the view is
    // no longer in use.
    MainHandlerUtils.removeCallback(submitTask)
  }

  fun bindAppInfo(appInfo: BaseAppInfo?) {
    // A null app is ignored, and any earlier bound app stays in place.
    if (appInfo == null) {
      return
    }
    this.appInfo = appInfo
    ScoreStore.getInstance().queryScore(appInfo.appPkgName, this)
    DataAnalyticsReporter.reportEventInternal(
        "00197|010", true,
        DataAnalyticsMap.newInstance().putKeyValue("id", appInfo.appId.toString())
            .putKeyValue("package", appInfo.appPkgName),
    )
  }
}
