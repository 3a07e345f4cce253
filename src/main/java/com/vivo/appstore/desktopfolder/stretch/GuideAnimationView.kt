/*
 * Shows the guide graphic: a background image, a cover image whose start margin shrinks from
 * guideCoverMaxLength to 0 as progress goes from 0 to 1, and a label chosen by set(). The RTL or
 * LTR drawables are picked once at inflation. The view stays GONE until reset() makes it visible.
 * GuideAnimationHelper calls reset, setProgress and setFingerAlpha from its animators.
 */
package com.vivo.appstore.desktopfolder.stretch

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.vivo.appstore.R
import com.vivo.appstore.utils.DeviceUtils
import kotlin.math.max
import kotlin.math.min

class GuideAnimationView : FrameLayout {
        private var guideFgIv: ImageView? = null
        /**
         * Replaced from a dimension resource in initViews; the value 2 only holds before
         * inflation.
         */
        private var guideCoverMaxLength: Int = 2
        private var mAnimationTv: TextView? = null
        /**
         * Read once at construction, so a later change of layout direction does not swap the
         * drawables.
         */
        private val isRtl: Boolean = DeviceUtils.isRtlLayout()

        constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
            initViews()
        }

        constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
        ) {
            initViews()
        }

        private fun initViews() {
            LayoutInflater.from(context).inflate(R.layout.desktop_panel_guide_animation, this, true)
            val guideBgIv = findViewById<ImageView>(R.id.guide_bg_iv)
            guideFgIv = findViewById(R.id.guide_fg_iv)
            mAnimationTv = findViewById(R.id.guide_tv_item_name)
            guideCoverMaxLength = resources.getDimensionPixelSize(R.dimen.margin_start_10dp)
            if (isRtl) {
                guideBgIv?.setImageResource(R.drawable.desktop_panel_guide_pic_bg_rtl)
                guideFgIv?.setImageResource(R.drawable.desktop_panel_guide_pic_cover_rtl)
            } else {
                guideBgIv?.setImageResource(R.drawable.desktop_panel_guide_pic_bg)
                guideFgIv?.setImageResource(R.drawable.desktop_panel_guide_pic_cover)
            }

            this.visibility = View.GONE
        }

        /**
         * 重置动画状态
         */
        fun reset() {
            guideFgIv?.run {
                // The labelled this sets the alpha of the whole guide view, not of the cover
                // image, whose alpha is left to setFingerAlpha.
                this@GuideAnimationView.alpha = 1f
                val lp = layoutParams
                if (lp is FrameLayout.LayoutParams) {
                    // A full start margin matches progress 0.
                    lp.marginStart = guideCoverMaxLength
                    setLayoutParams(lp)
                }
            }
            this.visibility = View.VISIBLE
            this.alpha = 1f
        }

        fun setProgress(progress: Float) {
            val guideCoverIv = this.guideFgIv
            if (guideCoverIv != null) {
                if (guideCoverIv.getLayoutParams() is LayoutParams) {
                    val lp: LayoutParams =
                        guideCoverIv.getLayoutParams() as LayoutParams
                    // Clamped to 0..guideCoverMaxLength: with a 30 px maximum, progress 0.25 gives
                    // 22.5, truncated to 22, and any progress above 1 stops at 0.
                    lp.marginStart = max(
                        0f,
                        min(
                            guideCoverMaxLength.toFloat(),
                            guideCoverMaxLength * 1f - guideCoverMaxLength * progress
                        )
                    ).toInt()
                    guideCoverIv.setLayoutParams(lp)
                }
            }
        }

        fun set(isDeleteAction: Boolean) {
            val tv = this.mAnimationTv ?: return
            if (isDeleteAction) {
                // A true value picks the reduce-page string and a false value picks the add-page
                // string.
                tv.text = context.getString(R.string.desktop_folder_reduce_page)
            } else {
                tv.text = context.getString(R.string.desktop_folder_add_page)
            }
        }

        /**
         * Fades only the cover image; the helper takes it from 1 to 0 during its slide-in phase.
         */
        fun setFingerAlpha(alpha: Float) {
            guideFgIv?.apply {
                this.setAlpha(alpha)
            }
        }

    }
