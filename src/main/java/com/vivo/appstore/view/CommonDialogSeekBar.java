/*
 * Inflates a seek bar for the mobile-data download limit, labeled 0 MB to 2000 MB, with a bubble
 * showing the current value above the thumb. Every progress change goes through setProgress, which
 * updates the bubble text at once and positions the bubble after the next layout pass. Only when
 * the user releases the thumb is the value written to the default prefs together with a "has set
 * up" flag, and copied into the progress field. Configuration changes re-run the positioning,
 * since widths change.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import com.torviria.core.utils.VRomStyleUtils;
import com.vivo.appstore.R;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.utils.FontScaleUtil;
import com.vivo.appstore.utils.LanguageUtils;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.StringUtil;
import com.vivo.appstore.utils.TextViewUtils;

import java.util.Locale;

public class CommonDialogSeekBar extends RelativeLayout {
    /**
     * Stays -1 until the user finishes a drag; setProgress from code does not change what
     * getProgress returns.
     */
    private int progress = -1;
    private View rootView;
    private TextView bubbleText;
    private TextView minLabel;
    private TextView maxLabel;
    private SeekBar seekBar;
    /**
     * Used both as the container's side margin and as the offset added to the bubble's x, because
     * the bubble is placed relative to the parent, which includes that margin.
     */
    private int sideMargin;
    private AppPrefs settingsEditor;

    public CommonDialogSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonDialogSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rootView = LayoutInflater.from(context).inflate(R.layout.common_dialog_seekbar_layout, this,
                true);
        settingsEditor = PrefsRegistry.getDefaultPrefs();
        RelativeLayout seekBarContainer = rootView.findViewById(R.id.seek_bar_container);
        // The ROM 16 style uses an 18 dp side margin; other styles use common_seekbar_margin.
        if (VRomStyleUtils.isRom16Style(getContext())) {
            sideMargin = ResourceUtil.getDimenPixelOffsetWithContext(this.getContext(),
                    R.dimen.eighteen_dp);
        } else {
            sideMargin = ResourceUtil.getDimenPixelOffsetWithContext(this.getContext(),
                    R.dimen.common_seekbar_margin);
        }
        int seekBarMargin = ResourceUtil.getDimenPixelOffsetWithContext(this.getContext(),
                R.dimen.twentyfive_dp);
        TextViewUtils.setMargins2(seekBarContainer, sideMargin, seekBarMargin, sideMargin, 0);

        bubbleText = rootView.findViewById(R.id.seek_bubble_text);
        minLabel = rootView.findViewById(R.id.minTextView);
        maxLabel = rootView.findViewById(R.id.maxTextView);

        // The label text is fixed here and is not derived from seekBar.getMax().
        minLabel.setText(
                StringUtil.formatSafely(Locale.getDefault(), "%d", 0) + context.getString(
                        R.string.data_unit_MB));
        maxLabel.setText(
                StringUtil.formatSafely(Locale.getDefault(), "%d", 2000) + context.getString(
                        R.string.data_unit_MB));

        seekBar = rootView.findViewById(R.id.seek_bar);
        // Clearing horizontal padding makes the track span the full width, so the width × fraction
        // mapping in setProgress lines up with the thumb.
        seekBar.setPadding(0, seekBar.getPaddingTop(), 0, seekBar.getPaddingBottom());

        // On non-foldable devices the bubble text is shrunk when the font scale exceeds the
        // supported maximum.
        if (!DeviceUtils2.isFoldable()) {
            if (FontScaleUtil.fontScale > FontScaleUtil.maxFontScale) {
                bubbleText.setTextSize(FontScaleUtil.scaleFontSize(10.0F));
            }
        }

        if (LanguageUtils.isRtlLanguage() && VRomStyleUtils.isRom16Style(getContext())) {
            final int text_padding = ResourceUtil.getDimenPixelOffsetWithContext(this.getContext(),
                    R.dimen.thirty_eight_dp);
            bubbleText.setPaddingRelative(text_padding, 0, text_padding, 0);
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // When this comes from a drag, the deferred seekBar.setProgress(value) passes an
                // unchanged value, and the framework does not call this listener again for it.
                CommonDialogSeekBar.this.setProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Runs only on release, so intermediate drag values are never persisted.
                settingsEditor.putBoolean2("com.vivo.appstore.KEY_HAS_SETUP_MOBILE_THRESHOLD_VALUE",
                        true);
                settingsEditor.putInt3("com.vivo.appstore.KEY_MOBILE_DOWN_MAX_SIZE",
                        seekBar.getProgress());
                progress = seekBar.getProgress();

            }
        });
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-runs positioning with the current value, because widths may change with the new
        // configuration.
        ProgressBar seekBar = this.seekBar;
        if (seekBar != null) {
            setProgress(seekBar.getProgress());
        }
    }

    @Override
    protected void onMeasure(int widthSpecs, int heightSpecs) {
        super.onMeasure(widthSpecs, heightSpecs);
    }

    /**
     * Positioning is deferred to a global layout callback because widths are zero before layout,
     * and the callback removes itself so it runs once per call. For example, with a seek bar 1000
     * px wide and max 2000, value 500 gives thumbLength 250 (750 in RTL); with a 60 px bubble and
     * a 40 px margin, x = 250 + 40 − 30 = 260.
     */
    public void setProgress(final int value) {
        bubbleText.setText(
                StringUtil.formatSafely(Locale.getDefault(), "%d", value));
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                CommonDialogSeekBar.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                seekBar.setProgress(value);
                // Center the bubble text over the thumb position once the layout is measured
                int bubbleWidth = bubbleText.getWidth();
                int seekBarWidth = seekBar.getWidth();
                int thumbLength = (int) (seekBarWidth * (value * 1.0F / seekBar.getMax()));
                if (ScreenUtils.isRtlLayout()) {
                    thumbLength = seekBarWidth - thumbLength;
                }
                bubbleText.setX(thumbLength + sideMargin - (bubbleWidth / 2.0F));
            }
        });
    }
}
