/*
 * Shows a preference row with a seek bar running from 0 to 2000, whose position is read from
 * AppSettingHelper.getMobileDownMaxSize() on each bind. End labels show 0 and 2000 followed by the
 * mb string. The listener given to setOnSeekBarListener is stored, applied at once to the seek bar
 * from the latest bind if there is one, and attached again on every later bind. Each bind also
 * sets the row background, side margins, divider visibility and seek bar colors from the current
 * style and theme checks.
 */
package com.vivo.appstore.activity

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.torviria.core.utils.VThemeIconUtils
import com.torviria.core.utils.VRomStyleUtils
import com.torviria.core.utils.VResUtils
import com.torviria.widget.vgearseekbar.VProgressSeekbarCompat
import com.vivo.ic.crashsdk.R
import com.vivo.appstore.utils.MaterialYouUtil
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.utils.StringUtil
import com.vivo.appstore.view.PreferenceBadgeHelper
import app.prefs.AppSettingHelper
import java.util.Locale

public class SeekbarPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.originUIpreferenceSeekBarStyle, defStyleRes: Int = 0) :
    Preference(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Stored so that a listener set before the row is bound, or kept across rebinds, is attached
     * again in every onBindViewHolder.
     */
    private var seekBarListener: VProgressSeekbarCompat.LegacySeekbarChangeListener? = null

    /**
     * Seek bar found in the most recent bind; it stays null until the first bind.
     */
    private var seekbar: VProgressSeekbarCompat? = null

    init {
        setLayoutResource(R.layout.view_preference_seekbar)
    }

    fun setOnSeekBarListener(listener: VProgressSeekbarCompat.LegacySeekbarChangeListener) {
        this.seekBarListener = listener
        // Before the first bind this call does nothing, and the stored listener is attached at the
        // next bind.
        seekbar?.setOnSeekBarChangeListener(listener)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        //更新UI
        if (VRomStyleUtils.isRom16Style(context) && !VThemeIconUtils.isSystemColorEnabled(context) && MaterialYouUtil.isMaterialYouActive()) {
            holder.itemView.setBackgroundColor(
                VThemeIconUtils.getThemeColor(context, VThemeIconUtils.NEUTRAL_TEXT, VThemeIconUtils.TONE_SEEKBAR_BACKGROUND)
            )
        } else if (!VRomStyleUtils.isRom16Style(context) && VThemeIconUtils.isSystemColorEnabled(context)) {
            holder.itemView.setBackgroundColor(Color.BLACK)
        } else {
            holder.itemView.setBackgroundColor(Color.WHITE)
        }
        val lyAboveVOS8 = holder.findViewById(R.id.ll_above_vos8)

        val seekbar = holder.findViewById(R.id.choose_dwon) as VProgressSeekbarCompat

        this.seekbar = seekbar
        val tvLow = holder.findViewById(R.id.seek_low) as TextView
        val tvHigh = holder.findViewById(R.id.seek_high) as TextView

        val mLine = holder.findViewById(R.id.line)

        // Rom16 style uses preference_seekbar_margin and other styles use
        // preference_seekbar_margin_below. The value becomes the start and end padding of
        // ll_above_vos8 and is reused below to pad the seek bar.
        val margin: Int
        if (VRomStyleUtils.isRom16Style(context)) {
            margin = ResourceUtil.getDimenPixelOffsetWithContext(
                context,
                R.dimen.preference_seekbar_margin
            )
        } else {
            margin =
                ResourceUtil.getDimenPixelOffsetWithContext(
                    context,
                    R.dimen.preference_seekbar_margin_below
                )
        }
        lyAboveVOS8.setPaddingRelative(margin, 0, margin, 0)

        if (VRomStyleUtils.isRom16Style(context)) {
            mLine.visibility = View.VISIBLE
        } else {
            mLine.visibility = View.GONE
        }

        seekbar.setVigourStyle(true)
        var thumbImage = seekbar.thumb
        // 以 thumb 半宽补偿内边距，使进度条两端与外层边距对齐
        val woff = thumbImage.intrinsicWidth / 2
        seekbar.setPaddingRelative(margin - woff, 0, margin - woff, 0)
        seekbar.progressBar.setPadding(woff, 0, woff, 0)
        // The 2000 maximum matches the high label set below, and the stored setting is used as the
        // progress value unchanged.
        seekbar.progressBar.max = 2000

        val progress = AppSettingHelper.getMobileDownMaxSize()
        seekbar.progressBar.progress = progress
        // Runs on every bind because the view may be new; it passes null if no listener has been
        // set yet.
        seekbar.setOnSeekBarChangeListener(seekBarListener)

        //当前主题跟随系统，我们需要将seekbar也设置为跟随系统
        val isThemeSystem = MaterialYouUtil.isMaterialYouActive()
        if (isThemeSystem) {
            seekbar.setFollowSystemColor(true)
        }

        // The badge helper's theme color fills the second and third color slots, and the first
        // comes from the originUIVButtonPrimaryBgColor attribute.
        val progressColor2 = PreferenceBadgeHelper.getThemeColor()

        seekbar.setSeekbarColors(
            ResourceUtil.getAttrColor(context, R.attr.originUIVButtonPrimaryBgColor),
            progressColor2,
            progressColor2
        )
        // Labels are formatted in the default locale and joined to the mb string with a space, for
        // example "0 " plus that string.
        tvLow.text =
            StringUtil.formatSafely(Locale.getDefault(), "%d", 0) + " " + context.getString(R.string.mb)
        tvHigh.text = StringUtil.formatSafely(Locale.getDefault(), "%d", 2000) + " " + context.getString(
            R.string.mb
        )

    }
}
