/*
 * Starts system speech recognition for search, gated by a one-time consent dialog.
 * showProtocolAndStart checks a stored flag; if it is not set, it shows a dialog whose text has
 * clickable links, and agreeing saves the flag and starts recognition. Recognition is launched
 * with startActivityForResult on the given activity, so results arrive in that activity. Links in
 * the consent text open in WebActivity.
 */
package com.vivo.appstore.search

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.speech.RecognizerIntent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vivo.appstore.R
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.DialogUtil
import com.vivo.appstore.utils.MaterialYouUtil
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.view.CommonDialogBuilder
import com.vivo.appstore.web.WebActivity
import app.prefs.PrefsRegistry
import app.ui.LinkSpanHelper
import java.util.Locale

class VoiceInputHelper constructor(val activity: Activity) {

    companion object {
        /**
         * Request code the activity will see in onActivityResult for the recognition result.
         */
        private const val VOICE_REQUEST_CODE = 1000
        /**
         * Preference key set to true once the user agrees; this class never clears it.
         */
        private const val KEY_SHOW_VOICE_PROTOCOL = "KEY_SHOW_VOICE_PROTOCOL"
    }

    // 语音识别
    private fun startVoiceRecognition() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        intent.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
        )
        // Asks for the device's current locale as a BCP 47 tag so recognition matches the UI
        // language.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag())
        // If no app can handle the recognition intent, nothing is started and no message is shown.
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivityForResult(intent, VOICE_REQUEST_CODE)
        }
    }

    // 语音弹框协议
    fun showProtocolAndStart() {
        // Once the protocol dialog has been accepted, later calls go straight to recognition.
        if (PrefsRegistry.getDefaultPrefs().getBoolean(KEY_SHOW_VOICE_PROTOCOL, false)) {
            startVoiceRecognition()
            return
        }
        // Cancelling or dismissing the dialog stores nothing, so the dialog appears again on the
        // next call.
        val recognizerDialog = CommonDialogBuilder(activity)
        recognizerDialog.setTitleById(R.string.voice_search_protocol_title)
            .setCustomView(createProtocolText())
            .setNegativeButton(null as CharSequence?, null)
            .setPositiveButton(R.string.agree_and_continue) { v -> onProtocolAgreed(recognizerDialog, this, v) }
            .setCancelable(true)
        recognizerDialog.createDialog()
        DialogUtil.showCenterDialog(recognizerDialog)
    }

    private fun onProtocolAgreed(recognizerDialog: CommonDialogBuilder, voiceInputHelper: VoiceInputHelper, v: View) {
        DialogUtil.dismissDialog(recognizerDialog)
        // The flag is saved before recognition starts, so consent is kept even if no recognizer is
        // found.
        PrefsRegistry.getDefaultPrefs().putBoolean(KEY_SHOW_VOICE_PROTOCOL, true)
        voiceInputHelper.startVoiceRecognition()
    }

    private fun createProtocolText(): TextView {
        val protocolText = ResourceUtil.getAppResources().getString(R.string.voice_search_protocol)
        val protocolContent = TextView(activity)

        val padding = ResourceUtil.getDimenPixelOffset(R.dimen.page_start_end_margin)
        val paddingTop = ResourceUtil.getDimenPixelOffset(R.dimen.margin_16)
        protocolContent.setPadding(padding, paddingTop, padding, paddingTop)

        // getDimension returns pixels, so the size is set in px units.
        protocolContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getAppResources().getDimension(R.dimen.dialog_message))
        protocolContent.setTextColor(ResourceUtil.getThemeAttrValue(activity, R.attr.searchStyleRvTabsBtTextColor))
        protocolContent.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // The span instance is bound to this TextView so its click handler can read the text's
        // selection.
        LinkSpanHelper.linkifyUrls(protocolContent, protocolText, ProtocolClickSpan(protocolContent))
        return protocolContent
    }


    internal inner class ProtocolClickSpan(private val text: TextView) : ClickableSpan() {

        override fun onClick(v: View) {
            // The URL is taken from the TextView's current selection, not the span's bounds; -1 at
            // either end means no selection, so nothing opens.
            if (text.selectionStart == -1 || text.selectionEnd == -1) {
                AppLog.logDebugWithTag("VoiceInputHelper", "pattern selection failed!")
                return
            }
            val url = text.text.subSequence(text.selectionStart, text.selectionEnd).toString()
            WebActivity.launchWebActivityWithOptions(activity, url, -1L, null, true, true)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Underline is added to the existing paint flags.
            ds.flags = ds.flags or Paint.UNDERLINE_TEXT_FLAG
            // Link colour comes from the theme's material_p40 attribute, replacing the colour set
            // by super.
            ds.color = MaterialYouUtil.getThemeColor(activity, R.attr.material_p40)
        }
    }
}
