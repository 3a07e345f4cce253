/*
 * Binds one row of a bottom choice list from a BottomChoseEntity. bindData stores the entity, sets
 * the row's bottom margin by its position, hides the icon, shows the title, and then paints the
 * selected or unselected look. The view fields are filled by initViews, and until then the view
 * updates in bindData are skipped by the safe calls.
 */
package com.vivo.appstore.viewbinder

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.vivo.appstore.R
import com.vivo.appstore.model.jsondata.BottomChoseEntity
import com.vivo.appstore.utils.MaterialYouUtil
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.utils.ViewUtils

class BottomChoseInnerBinder(parent: ViewGroup?, resId: Int) :
    ItemViewBinder(parent, resId) {

    private var icon: ImageView? = null
    private var title: TextView? = null
    private var selectedMark: ImageView? = null
    private var entity: BottomChoseEntity? = null

    override fun bindData(item: Any) {
        super.bindData(item)
        if (item is BottomChoseEntity) {
            entity = item
            setupPadding()

            entity?.let { data ->
                icon?.visibility = View.GONE
                title?.text = data.title
                applySelection(data.selected)
            }
        }
    }

    override fun initViews(rootView: View) {
        icon = findViewById(androidx.media.R.id.icon) as ImageView
        title = findViewById(R.id.title) as TextView
        selectedMark = findViewById(R.id.selected_mark) as ImageView
    }

    private fun setupPadding() {
        // The row counts as last when position equals viewType minus one. For example, with
        // viewType 5 only position 4 gets the tall bottom margin.
        val isLastItem = position == viewType - 1
        if (isLastItem) {
            ViewUtils.setMargins(itemView, 0, 0, 0, ResourceUtil.getDimenPixelOffset(R.dimen.app_detail_content_tall_padding))
        } else {
            // Setting zero explicitly keeps a margin from an earlier bind on this same view from
            // staying.
            ViewUtils.setMargins(itemView, 0, 0, 0, 0)
        }
    }

    @SuppressLint("ResourceType")
    private fun applySelection(selected: Boolean) {
        // Setting isSelected lets state-based drawables in the row follow the choice, in addition
        // to the explicit image and color below.
        itemView.isSelected = selected
        if (selected) {
            selectedMark?.setImageResource(R.drawable.vigour_list_checkbox_select_pressed_light)
            // Any existing background drawable is dropped before the theme color is applied.
            itemView.background = null;
            itemView.setBackgroundColor(MaterialYouUtil.getThemeColor(context, R.attr.material_text_secondary_normal))
        } else {
            selectedMark?.setImageDrawable(null)
            itemView.setBackgroundColor(ResourceUtil.getThemeAttrValue(context, R.attr.material_window_background))
        }
    }
}
