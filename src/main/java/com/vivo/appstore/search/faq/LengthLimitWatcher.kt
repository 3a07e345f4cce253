/*
 * Caps the length of an EditText's text. beforeTextChanged keeps a copy of the text, and
 * afterTextChanged puts that copy back, cut to the limit, whenever the edited text is too long,
 * then shows a toast.
 */
package com.vivo.appstore.search.faq

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.Toast
import com.vivo.appstore.R
import com.vivo.appstore.utils.ToastUtils

open class LengthLimitWatcher(private val mEditText: EditText?, private val mMaxLength: Int): TextWatcher {

    private var mCache: String? = null
    /**
     * The last toast shown; it is cancelled before a new one so that repeated overflows replace it
     * instead of queuing.
     */
    private var mToast: Toast? = null

    private fun toastMaxLength() {
        ToastUtils.cancelToast(mToast)
        mToast = ToastUtils.makeText(mEditText?.context, mEditText?.context?.getString(R.string.text_length_limit_toast, mMaxLength.toString()), Toast.LENGTH_SHORT).apply { show() }
    }

    override fun afterTextChanged(editable: Editable?) {
        if ((editable?.length ?: 0) > mMaxLength && mEditText != null) {
            // Restore the text from before the change, cut to the limit
            var safeStr = mCache ?: ""
            val safeLen = mCache?.length ?: 0
            if (safeLen > mMaxLength) {
                safeStr = safeStr.substring(0, mMaxLength)
            }
            // If this watcher is registered on the same EditText, setText calls it again with text
            // within the limit, so this branch is not taken a second time.
            mEditText.setText(safeStr)
            mEditText.setSelection(safeStr.length)
            toastMaxLength()
        }
    }

    override fun beforeTextChanged(query: CharSequence?, start: Int, count: Int, after: Int) {
        mCache = query?.toString()
    }

    override fun onTextChanged(query: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
