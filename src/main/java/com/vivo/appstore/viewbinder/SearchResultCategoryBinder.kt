/*
 * Binds a search category row from a CategoryItem. It hides the icon and loads the title text from
 * a string resource. When the text contains the object replacement character U+FFFC, that
 * character is drawn as the local_game_icon image. Finally the base binder's applySelection paints
 * the selected state.
 */
package com.vivo.appstore.viewbinder

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.vivo.appstore.R
import com.vivo.appstore.search.CategoryItem
import com.vivo.appstore.utils.StringUtil

class SearchResultCategoryBinder(parent: ViewGroup) : CategoryBaseBinder(parent) {
    override fun bindData(data: Any?) {
        super.bindData(data)
        if (data !is CategoryItem) {
            return
        }
        icon?.visibility = View.GONE

        val categoryString = StringUtil.getStringResource(data.textResId)
        // U+FFFC marks where the image goes in the text. Only its first occurrence is replaced.
        if (categoryString.contains("\uFFFC")) {
            val spannable = SpannableString(categoryString)
            val index = categoryString.indexOf("\uFFFC")
            if (index == -1) {
                return
            }
            val drawable = ContextCompat.getDrawable(context, R.drawable.local_game_icon)
            if (drawable != null) {
                // Bounds are set to the intrinsic size because an ImageSpan draws its drawable
                // within the drawable's bounds.
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                spannable.setSpan(
                    ImageSpan(drawable, ImageSpan.ALIGN_BASELINE),
                    index,
                    index + 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // If the drawable cannot be loaded, the title is left unchanged. Selection is
                // still applied below.
                title?.text = spannable
            }
        } else {
            title?.text = categoryString
        }
        applySelection(data.selected)
    }
}
