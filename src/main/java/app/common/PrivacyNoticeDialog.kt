/*
 * Builds the privacy notice dialog on CommonDialogBuilder, choosing title and message resources by
 * isFirstVersion. It adds a rich message made of a "read and agree" line and formatted HTML whose
 * link spans become UrlClickSpans. The agree and disagree buttons, agreeAndDismiss and cancelling
 * all route to the listener. Dismissing clears the listener, so each handler copies it before
 * calling dismiss and then invokes the copy. PrivacyDialogManager creates this dialog, and
 * PrivacyAgreementDialog2 reaches it through showSceneDialog.
 */
package app.common

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.View
import app.brand.AppNameHelper
import com.vivo.appstore.R
import com.vivo.appstore.utils.ClickableTextSpans
import com.vivo.appstore.utils.MaterialYouUtil
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.utils.ScreenUtils
import com.vivo.appstore.view.CommonDialogBuilder
import com.vivo.appstore.view.UrlClickSpan

class PrivacyNoticeDialog(
    context: Context,
    private val isFirstVersion: Boolean,
    private var callback: PrivacyDialogListener?
) : CommonDialogBuilder(context) {
    private val appContext: Context

    /**
     * onAgree follows agreement; onExit receives "2" from the disagree button and "3" from a
     * cancel.
     */
    interface PrivacyDialogListener {
        fun onAgree(view: View?)

        fun onExit(view: View?, btn: String?)
    }

    init {
        this.appContext = context
        this.setCancelable(true)
        this.setCanceledOnTouchOutside(false)
        // After dismissal the listener is gone, so later button or cancel events reach no one.
        setOnDismissListener { dialog -> callback = null }
        setOnCancelListener { dialog -> callback?.onExit(null, "3") }
        setupDialog()
    }

    private fun applyTextStyle(ssb: SpannableStringBuilder) {
        // Colours and sizes the whole range 0..length; this runs before any link colour is added.
        val length = ssb.length
        ssb.setSpan(
            ForegroundColorSpan(
                ResourceUtil.getThemeAttrValue(
                    appContext!!, R.attr.vigourTextForegroundColor
                )
            ),
            0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ssb.setSpan(
            AbsoluteSizeSpan(
                ResourceUtil.getDimenPixelOffsetWithContext(
                    getContext(), R.dimen.vigour_body_size
                )
            ),
            0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    private fun buildSpannedLinks(
        spanned: Spanned,
        spanListener: MutableList<UrlClickSpan.UrlSpanListener?>
    ): SpannableStringBuilder {
        // Records each link span's start, end and URL before copying, then styles the copy. The
        // first min(spans, listeners) spans are replaced by a UrlClickSpan plus the primary
        // colour, and the i-th span pairs with the i-th listener. With 4 link spans and 3
        // listeners, the fourth keeps its URLSpan.
        val spannable = spanned as Spannable
        val spans = spannable.getSpans(0, spanned.length, URLSpan::class.java)

        val spanStarts = IntArray(spans.size)
        val spanEnds = IntArray(spans.size)
        val urls = arrayOfNulls<String>(spans.size)

        val spanSizeInt = spans.size
        val listenerCountInt = spanListener.size
        // All three arrays are sized from spans.size, so this always equals the span count.
        val arrSize = minOf(spanSizeInt, spanStarts.size, spanEnds.size, urls.size)

        for (i in 0..<arrSize) {
            spanStarts[i] = spannable.getSpanStart(spans[i])
            spanEnds[i] = spannable.getSpanEnd(spans[i])
            urls[i] = spans[i].getURL()
        }

        // The copy keeps the same span objects at the same offsets, so the recorded positions stay
        // valid and removeSpan below finds each span.
        val styledText = SpannableStringBuilder(spannable)
        this.applyTextStyle(styledText)

        val spanCount = spans.size
        val count = minOf(spanCount, listenerCountInt)

        for (i in 0..<count) {
            styledText.removeSpan(spans[i])
            val themeColor = MaterialYouUtil.getThemeColor(
                this.appContext, R.attr.vigourTextForegroundColorPrimary
            )
            styledText.setSpan(
                UrlClickSpan(urls[i], spanListener[i]),
                spanStarts[i],
                spanEnds[i],
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            styledText.setSpan(
                ForegroundColorSpan(themeColor), spanStarts[i], spanEnds[i],
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return styledText
    }

    private fun buildLinkHtmlParts(): Array<String?> {
        val termUseLabel = appContext.getString(R.string.product_term)
        val autoUpdateLabel = appContext.getString(R.string.flash_title)
        val privacyLabel = appContext.getString(R.string.privacy_policy)

        // Each href is a fixed key, not a web address; it becomes the URL passed to UrlClickSpan
        // for that link.
        val termUseLink = "<font><a href='termUseUrl'>$termUseLabel</a></font>"
        val autoUpdateLink = "<font><a href='autoUpdateUrl'>$autoUpdateLabel</a></font>"
        val privacyLink = "<font><a href='privacyPoliceUrl'>$privacyLabel</a></font>"

        return arrayOf<String?>(termUseLink, autoUpdateLink, privacyLink)
    }

    @SuppressLint("StringFormatMatches")
    private fun buildContentText(): SpannableStringBuilder {
        // The listeners (plain, link, link span) go by index to the link spans found in the
        // formatted text.
        val helper = ClickableTextSpans(appContext!!)

        val plain = helper.createPlainSpan()
        val linkAutoUpdate = helper.link
        val linkPrivacy = helper.createLinkSpan(true, false)
        val spanList: MutableList<UrlClickSpan.UrlSpanListener?> =
            ArrayList<UrlClickSpan.UrlSpanListener?>(listOf<UrlClickSpan.UrlSpanListener>(plain, linkAutoUpdate, linkPrivacy))

        val htmlArgs = this.buildLinkHtmlParts()
        // The three HTML links fill the template's format arguments, the brand name is replaced,
        // and the result is parsed into spans.
        val htmlTemplate = appContext.getString(R.string.trial_notice_link_two, *htmlArgs)
        val mergedHtml = AppNameHelper.replaceBrandName(htmlTemplate)
        val decoratedText: Spanned = Html.fromHtml(mergedHtml)

        // The "read and agree" line gets the base style, then a newline, then the linked text.
        val baseText =
            SpannableStringBuilder(appContext.getString(R.string.read_and_agree))
        this.applyTextStyle(baseText)

        val content = SpannableStringBuilder()
        content.append(baseText)
        content.append("\n")

        content.append(this.buildSpannedLinks(decoratedText, spanList))
        return content
    }

    private fun getAgreeTextRes(): Int {
        // The title resource is picked by isFirstVersion.
        return if (isFirstVersion)
            R.string.trial_active_dialog_text_title_agree
        else
            R.string.agree_to_continue
    }

    private fun getContentTextRes(): Int {
        // The message resource is picked by isFirstVersion; the rich message is set right after
        // it.
        return if (isFirstVersion)
            R.string.agree_content_trial_active
        else
            R.string.agree_to_new_privacy
    }

    private fun setupDialog() {
        this.setTitleById(this.getAgreeTextRes())
        this.setMessageById(this.getContentTextRes())
        this.setRichMessage(this.buildContentText())

        this.setPositiveButton(
            R.string.action_agree,
            View.OnClickListener { v -> this.onAgreeClick(v) })
        // createDialog is called only after both buttons are set.
        this.setNegativeButton(
            R.string.action_disagree,
            View.OnClickListener { v -> this.onDisagreeClick(v) })
            .createDialog()

        // Runs after createDialog so the message view exists; LinkMovementMethod is what lets the
        // link spans receive taps.
        this.getMessageView().setMovementMethod(LinkMovementMethod.getInstance())
    }

    private fun onAgreeClick(v: View?) {
        if (ScreenUtils.isFastClick()) return

        // The listener is copied before dismiss, which clears it, and is called after the window
        // closes.
        val cb = this.callback
        this.dismiss()
        if (cb != null) {
            cb.onAgree(v)
        }
    }

    private fun onDisagreeClick(v: View?) {
        if (ScreenUtils.isFastClick()) return

        val cb = this.callback
        this.dismiss()
        if (cb != null) {
            // "2" marks the disagree button, unlike the "3" sent on cancel.
            cb.onExit(v, "2")
        }
    }

    fun agreeAndDismiss() {
        // Called by PrivacyDialogManager after an activity result; it does nothing if the dialog
        // is hidden or the tap came too fast, and otherwise agrees with a null view.
        if (!this.isShowing() || ScreenUtils.isFastClick()) return

        val cb = this.callback
        this.dismiss()
        if (cb != null) {
            cb.onAgree(null)
        }
    }
}
