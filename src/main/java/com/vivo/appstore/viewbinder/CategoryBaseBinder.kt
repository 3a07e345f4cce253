/*
 * Base binder for category rows. It finds the icon, title and check-mark views and builds the
 * check-mark drawable once in initViews. Subclasses call applySelection to switch a row between
 * its selected and unselected looks. icon and title are public JvmField fields so subclasses can
 * set them directly. applySelection needs initViews to have run first, because reading the
 * lateinit mSymbolDrawable earlier throws UninitializedPropertyAccessException.
 */
package com.vivo.appstore.viewbinder

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.vivo.appstore.R
import com.vivo.appstore.utils.MaterialYouUtil
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.utils.getDrawableOrDefault
import icon.IconSpec

open class CategoryBaseBinder(parent: ViewGroup?, itemLayout: Int = R.layout.search_category_item) :
    ItemViewBinder(parent, itemLayout) {
    @JvmField
    var icon: ImageView? = null

    @JvmField
    var title: TextView? = null
    private var selectedMark: ImageView? = null
    private lateinit var mSymbolDrawable: Drawable

    override fun initViews(rootView: View) {
        icon = findViewById(androidx.media.R.id.icon) as ImageView
        title = findViewById(R.id.title) as TextView
        selectedMark = findViewById(R.id.selected_mark) as ImageView
        val weight = 400
        // The drawable is built once per binder and reused on every selection instead of being
        // rebuilt on each bind.
        mSymbolDrawable = getDrawableOrDefault(
            context = context,
            codePoint = 1060960,
            svgCodePoint = IconSpec.VLISTITEM_ARROW,
            fontSizeSp = 19f,
            weightAttrResId = R.attr.vigourFontWeight,
            defaultWeight = weight,
            defaultDrawableRes = R.drawable.vigour_list_checkbox_select_pressed_light
        )
    }

    protected fun applySelection(isSelected: Boolean) {
        itemView.isSelected = isSelected
        if (isSelected) {
            selectedMark?.setImageDrawable(mSymbolDrawable)
            itemView.background = null;
            itemView.setBackgroundColor(MaterialYouUtil.getThemeColor(context, R.attr.material_text_secondary_normal))
        } else {
            selectedMark?.setImageDrawable(null)
            itemView.setBackgroundColor(ResourceUtil.getThemeAttrValue(context, R.attr.material_window_background))
        }
    }
}
