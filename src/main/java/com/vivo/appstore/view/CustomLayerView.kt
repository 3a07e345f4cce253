/*
 * A horizontal strip, hidden when built, that shows up to three app icons taken from a pending
 * queue next to a count text, and forwards taps to a listener. setAllNotIgnoredList fills the
 * queue. refreshIcons snapshots the queue into imageIgnoredList, clears the container and moves up
 * to three apps from the front of the queue into icon views. removeAppIcon then removes apps by
 * package name, either dropping a queued entry or removing a shown icon. When it removes a shown
 * icon from a full strip, the next queued app fades in. Icons are tagged with their package name
 * so they can be found again, and removed icons fade out through a layout transition.
 */
package com.vivo.appstore.view

import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.vivo.appstore.R
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.utils.ResourceUtil
import app.image.ImageLoader

class CustomLayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private lateinit var textView: TextView
    private lateinit var imageContainer: LinearLayout
    private var listener: OnCustomClickListener? = null
    /**
     * Copy of the queue as it stood at the last refreshIcons, including the apps that were then
     * moved into icons; it can be read from outside but is replaced only by this class.
     */
    var imageIgnoredList = mutableListOf<BaseAppInfo>()
        private set
    /**
     * Apps not yet turned into icons; refreshIcons and removeAppIcon take entries from the front.
     */
    private var allNotIgnoredList = mutableListOf<BaseAppInfo>()
    companion object {
        private const val ANIM_DURATION: Long = 400
        private const val DEFAULT_ALPHA = 1f
        // Maximum number of icons shown at once.
        private const val INT_3 = 3
    }
    private fun onLayerClicked(view : View) {
        listener?.onCustomClick()
    }
    /**
     * Linear scan that compares each child's tag with the package name set in createIconView; it
     * returns the first match, or null.
     */
    private fun findChildByTag(tag : String): View? {
        val childCount = imageContainer.childCount
        for (i in 0 until childCount) {
            val child: View = imageContainer.getChildAt(i)
            if (tag == child.tag) {
                return child
            }
        }
        return null
    }
    /**
     * The tag set to the package name is what findChildByTag matches, so removeAppIcon depends on
     * it.
     */
    private fun createIconView(app: BaseAppInfo): ImageView {
        val imageIcon = ImageView(context)
        val iconSize = ResourceUtil.getDimenPixelOffsetWithContext(context,R.dimen.dp_18_67)
        val layoutParams = LayoutParams(iconSize, iconSize).apply {
            leftMargin = ResourceUtil.getDimenPixelOffsetWithContext(context,R.dimen.custom_image_margin_left)
        }
        imageIcon.layoutParams = layoutParams
        imageIcon.tag = app.appPkgName
        loadIcon(imageIcon, app.appIconUrl)
        return imageIcon
    }
    interface OnCustomClickListener {
        fun onCustomClick()
    }
    init {
        visibility = GONE
        orientation = HORIZONTAL
        inflate(context, R.layout.view_select_layer, this)
        initViews()
        setOnClickListener(this::onLayerClicked)
        setupLayoutTransition()
    }
    private fun initViews() {
        textView = findViewById(R.id.textView)
        imageContainer =  findViewById(R.id.image_container)
    }
    private fun loadIcon(imageView: ImageView, iconUrl: String) {
        ImageLoader.getInstance().loadDefaultWhiteIcon(context,
            0,imageView,iconUrl)
    }
    /**
     * Iterates over a copy so that removing from the live list during the loop does not throw;
     * every entry with that package name is removed, duplicates included.
     */
    private fun removeFromAllNotIgnored(imageIgnored: String) {
        val frgmentSelectMonitorList = ArrayList(allNotIgnoredList)
        for (current in frgmentSelectMonitorList) {
            if (imageIgnored == current.appPkgName) {
                allNotIgnoredList.remove(current)
            }
        }
    }
    @SuppressLint("ObjectAnimatorBinding")
    private fun setupLayoutTransition() {
        // In init, initViews has already run, so the container is set by the time this is reached.
        if (!::imageContainer.isInitialized) return
        // The null target is filled in by LayoutTransition with each disappearing child, which
        // fades from 1 to 0 over 400 ms.
        val animator = ObjectAnimator.ofFloat(null, "alpha", DEFAULT_ALPHA, 0.0f)
        animator.setInterpolator(LinearInterpolator())
        animator.setDuration(ANIM_DURATION)
        val layoutTransition = LayoutTransition()
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, animator)
        layoutTransition.setDuration(ANIM_DURATION)
        layoutTransition.setDuration(LayoutTransition.DISAPPEARING, ANIM_DURATION)
        imageContainer.setLayoutTransition(layoutTransition)
    }
    private fun updateIconAlpha(img : ImageView, animation : ValueAnimator) {
        val animatedValue = animation.animatedValue as Float
        img.alpha = animatedValue
    }
    fun refreshIcons() {
        // A new list replaces the old one, so a list obtained earlier through the getter keeps its
        // old contents.
        imageIgnoredList = mutableListOf()
        imageIgnoredList.addAll(allNotIgnoredList)
        imageContainer.removeAllViews()
        if (allNotIgnoredList.isNotEmpty()) {
            // For example, 5 queued apps give 3 icons and leave 2 in the queue. Each app is
            // inserted at index 0, so the last app taken ends up as the first child.
            val size = allNotIgnoredList.size.coerceAtMost(INT_3)
            val ita = 0 until size
            for (it in ita) {
                val iconView = createIconView(allNotIgnoredList.removeAt(0))
                imageContainer.addView(iconView, 0)
            }
        }
    }
    /**
     * The first number is clamped to size, so (5, 3) formats as 3 and 3.
     */
    fun updateCountText(imageIgnored: Int,size: Int) {
        val format = String.format(context.getString(R.string.custom_footer_text),
            if ( imageIgnored > size ) size else imageIgnored, size)
        textView.text = format
    }
    fun removeAppIcon(imageIgnored: String) {
        // With no icons shown the call returns at once, even if the package is still in the queue.
        if (imageContainer.childCount == 0) return
        val findChildByTag = findChildByTag(imageIgnored)
        if ( findChildByTag == null) {
            removeFromAllNotIgnored(imageIgnored)
        } else {
            // A replacement is added only when the strip is full and the queue is not empty. The
            // new icon goes in at index 0 and the old one is removed afterwards.
            if (imageContainer.childCount == INT_3 && allNotIgnoredList.size > 0) {
                val createIconView = createIconView(allNotIgnoredList[0])
                allNotIgnoredList.removeAt(0)
                val animatorUpdate = ValueAnimator.ofFloat(0.0f, DEFAULT_ALPHA)
                animatorUpdate.duration = ANIM_DURATION
                animatorUpdate.addUpdateListener { updateIconAlpha(createIconView,it) }
                imageContainer.addView(createIconView, 0)
                imageContainer.removeView(findChildByTag)
                // Transparent before the animator starts, so the new icon never shows at full
                // opacity before the first update.
                createIconView.alpha = 0.0f
                animatorUpdate.start()
            } else {
                imageContainer.removeView(findChildByTag)
            }
        }
    }
    /**
     * Copies the input so later changes to the caller's list do not reach the queue; icons change
     * only when refreshIcons is called.
     */
    fun setAllNotIgnoredList(ignoredList: List<BaseAppInfo>) {
        allNotIgnoredList = mutableListOf()
        allNotIgnoredList.addAll(ignoredList)
    }
    fun setOnCustomClickListener(custom: OnCustomClickListener) {
        listener = custom
    }
}
