/*
 * Helpers for image views. They pick Android 16 style or default blank-state icons, and apply a
 * night color filter to bitmaps or drawables before showing them. They also attach a
 * FlingSnapHelper to a RecyclerView. Outside night mode, images are set unchanged.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.torviria.core.utils.VRomStyleUtils
import com.torviria.core.utils.VNightFilterUtils
import com.torviria.core.utils.VNightModeUtils
import com.torviria.widget.blank.VBlankView
import com.vivo.appstore.image.R
import com.vivo.springkit.snap.FlingSnapHelper

object ImageViewHelper {
    @JvmStatic
    fun setNoContentIcon(view: VBlankView) {
        view.getIconView()
            .setBackgroundResource(
                if (VRomStyleUtils.isRom16Style(view.context)) R.drawable.common_load_default_no_content_icon_android_16 else R.drawable.common_load_default_no_content_icon
            )
    }

    @JvmStatic
    fun setNoNetworkIcon(view: VBlankView) {
        view.getIconView()
            .setBackgroundResource(
                if (VRomStyleUtils.isRom16Style(view.context)) R.drawable.common_load_default_no_network_icon_android_16 else R.drawable.common_load_default_no_network_icon
            )
    }

    @JvmStatic
    fun applyNightFilterToBitmap(view: ImageView, bitmap: Bitmap) {
        if (!VNightModeUtils.isNightMode(view.context)) {
            view.setImageBitmap(bitmap)
            return
        }
        // A null config falls back to ARGB_8888. The copy is mutable so a Canvas can draw the
        // filtered source over it. The copy is shown, and the caller's bitmap is not drawn into.
        val mutableBitmap = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(mutableBitmap)
        val paint = Paint().apply {
            colorFilter = VNightFilterUtils.getColorFilter(true)
        }
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        view.setImageBitmap(mutableBitmap)
    }

    @JvmStatic
    fun applyNightFilterToDrawable(view: ImageView?, drawable: Drawable?) {
        // A null view or drawable makes this a no-op.
        if (view == null || drawable == null) return
        if (!VNightModeUtils.isNightMode(view.context)) {
            view.setImageDrawable(drawable)
            return
        }
        val width = drawable.getIntrinsicWidth()
        val height = drawable.getIntrinsicHeight()
        // Drawables without an intrinsic size, such as a plain color reporting -1, get the filter
        // and are set on the view directly, without drawing.
        if (width <= 0 || height <= 0) {
            drawable.setColorFilter(VNightFilterUtils.getColorFilter(true))
            view.setImageDrawable(drawable)
            return
        }

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint().apply {
            colorFilter = VNightFilterUtils.getColorFilter(true)
        }
        // The filter stays set on the drawable after this call, so it applies wherever that
        // drawable is drawn.
        drawable.setColorFilter(paint.colorFilter)
        // The drawable is drawn at its intrinsic size, for example 48x48 into 0,0,48,48. Its
        // earlier bounds are then restored so its existing layout is kept.
        val oldBounds = drawable.copyBounds()
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        drawable.setBounds(oldBounds)
        view.setImageDrawable(drawable)
    }

    @JvmStatic
    fun attachFlingSnap(recyclerView: RecyclerView?): FlingSnapHelper {
        // The helper is returned even for a null recyclerView, in which case it is neither
        // attached nor configured.
        return FlingSnapHelper().also { it ->
            recyclerView?.let { view ->
                it.attachToRecyclerView(view)
                it.A(0)
                it.y(true)
            }
        }
    }
}
