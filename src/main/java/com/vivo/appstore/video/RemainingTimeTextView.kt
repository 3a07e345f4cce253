/*
 * Shows how much playback time a UnitedPlayer has left and keeps the text current by re-posting
 * its own update task. updateRemainingTime formats duration minus position and then schedules its
 * next run, unless the player is idle or has completed. It does nothing while the view is not
 * visible or not attached. Attaching, showAndRefresh and refresh start the loop, while detaching,
 * hideAndStop and stopUpdates end it. setUnitedPlayer only stores the player, so a refresh is
 * needed before its time appears.
 */
package com.vivo.appstore.video

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.vivo.playersdk.common.Constants
import com.vivo.playersdk.player.UnitedPlayer

import java.util.Formatter
import java.util.Locale

class RemainingTimeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var unitedPlayer: UnitedPlayer? = null
    private val timeBuilder = StringBuilder()
    /**
     * The formatter writes into timeBuilder, which formatRemaining clears before every use so that
     * only the latest value is returned.
     */
    private val timeFormatter = Formatter(timeBuilder, Locale.getDefault())
    private var attachedToWindow = false
    private var updateTask: Runnable = Runnable { updateRemainingTime() }

    private fun formatRemaining(durationMs: Long): String {
        val duration = if (durationMs <= 0) 0L else durationMs
        // Rounds to the nearest second: 59,500 ms gives 60 s, shown as "01:00"; 3,725,000 ms gives
        // "1:02:05"; a negative remainder shows "00:00".
        val totalSeconds = (duration + 500) / 1000
        val seconds = totalSeconds % 60L
        val minutes = (totalSeconds / 60L) % 60L
        val hours = totalSeconds / 3600L

        timeBuilder.setLength(0)
        return if (hours > 0) {
            timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        } else {
            timeFormatter.format("%02d:%02d", minutes, seconds).toString()
        }
    }

    private fun updateRemainingTime() {
        if (!isVisible() || !attachedToWindow) {
            return
        }

        val player = unitedPlayer ?: return
        val duration = player.getDuration()
        val position = player.getCurrentPosition()
        text = formatRemaining(duration - position)

        // Removing the task before posting it again keeps at most one update pending, even when
        // refresh and the loop overlap.
        removeCallbacks(updateTask)
        val currentState = player.getCurrentPlayState() ?: Constants.PlayerState.IDLE
        if (currentState == Constants.PlayerState.IDLE ||
            currentState == Constants.PlayerState.PLAYBACK_COMPLETED) {
            return
        }

        // While playing, refresh right after the next whole second, skipping one that is less than 200 ms away.
        val delayMinute = if (currentState == Constants.PlayerState.STARTED) {
            // Position 12,850 ms leaves 150 ms to the next second, under 200, so the delay is
            // 1,150 ms; position 12,300 ms gives 700 ms. States other than STARTED poll every
            // 1,000 ms.
            val remainder = position % 1000
            val toNextSecond = 1000 - remainder
            if (toNextSecond < 200) {
                1000 * 2 - remainder
            } else {
                toNextSecond
            }
        } else {
            1000L
        }

        postDelayed(updateTask, delayMinute)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachedToWindow = true
        updateRemainingTime()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attachedToWindow = false
        removeCallbacks(updateTask)
    }

    fun refresh() {
        updateRemainingTime()
    }

    fun setUnitedPlayer(unitedPlayer: UnitedPlayer?) {
        this.unitedPlayer = unitedPlayer
    }

    fun showAndRefresh() {
        visibility = VISIBLE
        updateRemainingTime()
    }

    fun hideAndStop() {
        visibility = GONE
        removeCallbacks(updateTask)
    }

    fun stopUpdates() {
        removeCallbacks(updateTask)
    }

    /**
     * Checks only this view's own visibility, not that of its parents.
     */
    fun isVisible(): Boolean {
        return visibility == VISIBLE
    }
}
