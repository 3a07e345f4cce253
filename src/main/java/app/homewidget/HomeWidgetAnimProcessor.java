/*
 * Drives the animations of a home widget that shows a size as a number plus a unit and tints its
 * background. updateScanningSize formats two byte counts through SizeFormatter. It hands them to
 * increaseSize for a single count-up, or to increaseSizeWithTemp for a two-stage count when the
 * unit changes. Both write frames straight into the two TextViews and check each frame against the
 * text already shown. updateState separately fades the container's GradientDrawable between three
 * preloaded colors, and resetColor and cancelColorAnimator undo that tint. Every animator is
 * started before it is returned, so callers hold it only to cancel or chain it.
 */
package app.homewidget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vivo.appstore.R;
import com.vivo.appstore.utils.AnimatorUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.NumberUtils;
import app.config.AppContext;
import format.SizeFormatter;

import java.text.DecimalFormat;

public class HomeWidgetAnimProcessor {
    private Activity activity;
    /**
     * Holds the most recent color fade so cancelColorAnimator can stop it; each
     * createColorAnimator call replaces it.
     */
    private ValueAnimator colorAnimator;
    private View container;
    private GradientDrawable gradientBackground;
    private Drawable originalBackground;
    private TextView sizeText;
    private TextView unitText;
    private ValueAnimator sizeAnimator = null;
    private ValueAnimator scaleAnimator = null;
    private ValueAnimator tempAnimator = null;
    /**
     * Last state passed to updateState; because it starts at 0, a first call with 0 is treated as
     * no change.
     */
    private int currentState = 0;
    public int colorLow;
    public int colorMid;
    public int colorHigh;
    /**
     * Field initializers run before the constructor body, so this context is ready when the
     * constructor reads the three colors.
     */
    private Context context = AppContext.getInstance().getContext();

    /**
     * The view must contain the assist_size, assist_unit and root_container ids; activity is kept
     * for resource strings and SizeFormatter calls.
     */
    public HomeWidgetAnimProcessor(Activity activity, View view) {
        this.activity = activity;
        this.sizeText = (TextView) view.findViewById(R.id.assist_size);
        this.unitText = (TextView) view.findViewById(R.id.assist_unit);
        this.container = view.findViewById(R.id.root_container);
        this.colorLow = ContextCompat.getColor(this.context, R.color.color_low_1);
        this.colorMid = ContextCompat.getColor(this.context, R.color.color_mid_1);
        this.colorHigh = ContextCompat.getColor(this.context, R.color.color_high_1);
        // Must run after colorLow is read, because it paints the background with that color.
        initBackground();
    }

    /**
     * Fades from fromColor to toColor over 500 ms, pushing each interpolated ARGB value into the
     * shared gradient background; the animator is started here, not by the caller.
     */
    private Animator createColorAnimator(int fromColor, int toColor) {
        ValueAnimator ofObject = ValueAnimator.ofObject(new ArgbEvaluator(), Integer.valueOf(fromColor), Integer.valueOf(toColor));
        this.colorAnimator = ofObject;
        ofObject.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                GradientDrawable gradientDrawable = HomeWidgetAnimProcessor.this.gradientBackground;
                // Null when the container background was not a GradientDrawable at construction,
                // in which case frames change nothing.
                if (gradientDrawable != null) {
                    gradientDrawable.setColor(((Integer) valueAnimator.getAnimatedValue()).intValue());
                }
            }
        });
        this.colorAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
            }
        });
        this.colorAnimator.setDuration(500L);
        this.colorAnimator.start();
        return this.colorAnimator;
    }

    private boolean isIncreasing(SizeFormatter.SizeParts sizeParts, SizeFormatter.SizeParts sizeParts2) {
        // Compares only the numeric text and ignores units, so 900 in a smaller unit counts as
        // larger than 1.2 in a bigger one.
        return parseSize(sizeParts.text) < parseSize(sizeParts2.text);
    }

    private float parseSize(String text) {
        // Delegates to NumberUtils with 0.0f supplied as the fallback value.
        return NumberUtils.parseFloat(text, 0.0f);
    }

    private void initBackground() {
        Drawable background = this.container.getBackground();
        this.originalBackground = background;
        // A background of any other type leaves gradientBackground null, which turns off the color
        // fades and resetColor.
        if (!(background instanceof GradientDrawable)) {
            return;
        }
        GradientDrawable gradientDrawable = (GradientDrawable) background;
        this.gradientBackground = gradientDrawable;
        gradientDrawable.setColor(this.colorLow);
    }

    // Units whose values of 10 or more are shown without a decimal place
    private boolean isSpecialUnit(String unit) {
        // Compares against the localized assist_unit_k, assist_unit_m and assist_unit_t strings,
        // so the unit must match the resource text exactly.
        return this.activity.getResources().getString(R.string.assist_unit_k).equals(unit) || this.activity.getResources().getString(R.string.assist_unit_m).equals(unit) || this.activity.getResources().getString(R.string.assist_unit_t).equals(unit);
    }

    /**
     * Shows one decimal unless the unit is special and the value is at least 10. For example,
     * 12.34 with the K unit gives 12, 9.87 with it gives 9.9, and 123.4 with any other unit stays
     * 123.4.
     */
    public String formatSize(SizeFormatter.SizeParts sizeParts) {
        return (!isSpecialUnit(sizeParts.unit) || parseSize(sizeParts.text) < 10.0f) ? new DecimalFormat("0.0").format(parseSize(sizeParts.text)) : new DecimalFormat(String.valueOf(0)).format(parseSize(sizeParts.text));
    }

    /**
     * With checkIncreasing set, a target that is not larger is written directly and null is returned. Without it,
     * the animator runs but the listener only writes while the count rises.
     */
    public Animator increaseSize(final SizeFormatter.SizeParts fromParts, final SizeFormatter.SizeParts toParts, boolean checkIncreasing) {
        AppLog.logDebugObjects("HomeWidgetAnimProcessor", "increaseSize preSize=", fromParts.text, fromParts.unit, ",allSize=", toParts.text, toParts.unit);
        if (checkIncreasing && !isIncreasing(fromParts, toParts)) {
            this.sizeText.setText(toParts.text);
            this.unitText.setText(toParts.unit);
            return null;
        }
        // Interpolates the numeric text of both parts over 1500 ms; units are not converted, so
        // both are read as plain numbers.
        ValueAnimator ofFloat = ValueAnimator.ofFloat(parseSize(fromParts.text), parseSize(toParts.text));
        this.sizeAnimator = ofFloat;
        ofFloat.setDuration(1500L);
        this.sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // A frame is written only while the shown text is still 0.0 or already carries the
                // target unit; otherwise it is skipped.
                if (!HomeWidgetAnimProcessor.this.sizeText.getText().toString().equals("0.0") && !HomeWidgetAnimProcessor.this.unitText.getText().toString().equals(toParts.unit)) {
                    return;
                }
                // Only a frame larger than the number on screen is written, which keeps the
                // display from stepping back during the count.
                if (HomeWidgetAnimProcessor.this.parseSize(HomeWidgetAnimProcessor.this.sizeText.getText().toString()) < HomeWidgetAnimProcessor.this.parseSize(valueAnimator.getAnimatedValue().toString())) {
                    // The format is chosen from the target value, not the frame. A special-unit
                    // target of 12 shows whole numbers for every frame, so frame 3.5 shows 4.
                    if (HomeWidgetAnimProcessor.this.isSpecialUnit(toParts.unit)) {
                        if (HomeWidgetAnimProcessor.this.parseSize(toParts.text) < 10.0f) {
                            HomeWidgetAnimProcessor.this.sizeText.setText(new DecimalFormat("0.0").format(HomeWidgetAnimProcessor.this.parseSize(valueAnimator.getAnimatedValue().toString())));
                        } else {
                            HomeWidgetAnimProcessor.this.sizeText.setText(new DecimalFormat(String.valueOf(0)).format(HomeWidgetAnimProcessor.this.parseSize(valueAnimator.getAnimatedValue().toString())));
                        }
                    } else {
                        HomeWidgetAnimProcessor.this.sizeText.setText(new DecimalFormat("0.0").format(HomeWidgetAnimProcessor.this.parseSize(valueAnimator.getAnimatedValue().toString())));
                    }
                    HomeWidgetAnimProcessor.this.unitText.setText(toParts.unit);
                }
            }
        });
        this.sizeAnimator.start();
        return this.sizeAnimator;
    }

    // Counts up to 899 in the old unit, then continues from 0.9 in the new unit
    public Animator increaseSizeWithTemp(final SizeFormatter.SizeParts fromParts, final SizeFormatter.SizeParts toParts, boolean checkIncreasing) {
        if (checkIncreasing && !isIncreasing(fromParts, toParts)) {
            this.sizeText.setText(toParts.text);
            this.unitText.setText(toParts.unit);
            return null;
        }
        // Stage one runs from the start value up to 899 in 300 ms, and stage two runs from 0.9 up
        // to the target in 400 ms with deceleration.
        this.scaleAnimator = ValueAnimator.ofFloat(parseSize(fromParts.text), parseSize("899"));
        this.tempAnimator = ValueAnimator.ofFloat(parseSize("0.9"), parseSize(toParts.text));
        AppLog.logDebugObjects("HomeWidgetAnimProcessor", "increaseSizeWithTemp preSize=", fromParts.text, fromParts.unit, ",allSize=", toParts.text, toParts.unit, Integer.valueOf(this.scaleAnimator.hashCode()), Integer.valueOf(this.tempAnimator.hashCode()));
        this.scaleAnimator.setDuration(300L);
        this.scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float parseSize = HomeWidgetAnimProcessor.this.parseSize(HomeWidgetAnimProcessor.this.sizeText.getText().toString());
                float frameSize = HomeWidgetAnimProcessor.this.parseSize(valueAnimator.getAnimatedValue().toString());
                // Writes the frame only when it exceeds the shown number, with one decimal below
                // 10 and whole numbers from 10 up, and keeps the old unit.
                if (parseSize < frameSize) {
                    if (frameSize < 10.0f) {
                        HomeWidgetAnimProcessor.this.sizeText.setText(new DecimalFormat("0.0").format(frameSize));
                    } else {
                        HomeWidgetAnimProcessor.this.sizeText.setText(new DecimalFormat("0").format(frameSize));
                    }
                    HomeWidgetAnimProcessor.this.unitText.setText(fromParts.unit);
                }
            }
        });
        this.tempAnimator.setDuration(400L);
        this.tempAnimator.setInterpolator(new DecelerateInterpolator());
        this.tempAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float parseSize = HomeWidgetAnimProcessor.this.parseSize(HomeWidgetAnimProcessor.this.sizeText.getText().toString());
                float frameSize = HomeWidgetAnimProcessor.this.parseSize(valueAnimator.getAnimatedValue().toString());
                // The 899 check lets the first frame of stage two drop the display from 899 to
                // 0.9. After that, a frame not above the shown number makes the text jump to the
                // target with one decimal. For example, shown 0.9 and frame 1.3 writes 1.3, while
                // a frame equal to the shown value writes the target.
                if (!"899".equals(HomeWidgetAnimProcessor.this.sizeText.getText().toString()) && !(parseSize < frameSize)) {
                    HomeWidgetAnimProcessor.this.sizeText.setText(new DecimalFormat("0.0").format(HomeWidgetAnimProcessor.this.parseSize(toParts.text)));
                } else if (frameSize < 10.0f) {
                    HomeWidgetAnimProcessor.this.sizeText.setText(new DecimalFormat("0.0").format(frameSize));
                } else {
                    HomeWidgetAnimProcessor.this.sizeText.setText(new DecimalFormat("0").format(frameSize));
                }
                // The new unit is set on every stage-two frame, whichever branch ran.
                HomeWidgetAnimProcessor.this.unitText.setText(toParts.unit);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        // Chains the stages so the second starts only after the first ends; the returned set is
        // already running.
        animatorSet.play(this.scaleAnimator).before(this.tempAnimator);
        animatorSet.start();
        return animatorSet;
    }

    public Animator updateState(int state) {
        // A repeated state returns null without restarting a fade; any other new value is stored
        // even when it starts nothing.
        if (state == this.currentState) {
            return null;
        }
        this.currentState = state;
        // State 4 fades low to mid, 5 fades low to high and 6 fades mid to high, each starting
        // from the fixed color rather than the one currently shown.
        if (4 == state) {
            return createColorAnimator(this.colorLow, this.colorMid);
        }
        if (5 == state) {
            return createColorAnimator(this.colorLow, this.colorHigh);
        }
        if (6 == state) {
            return createColorAnimator(this.colorMid, this.colorHigh);
        }
        return null;
    }

    public void cancelColorAnimator() {
        AnimatorUtils.cancel(this.colorAnimator);
        // Drops the reference after cancelling; the next fade from updateState sets it again.
        this.colorAnimator = null;
    }

    public void showCachedSize(long size) {
        // Applies the same decimal rule as formatSize, with no animation.
        SizeFormatter.SizeParts formatParts = SizeFormatter.formatParts(this.activity, size, false);
        // The number is made visible even when formatting yields no usable parts, in which case
        // both texts keep their old content.
        this.sizeText.setVisibility(View.VISIBLE);
        if (formatParts != null && formatParts.text != null && formatParts.unit != null) {
            if (!isSpecialUnit(formatParts.unit) || parseSize(formatParts.text) < 10.0f) {
                this.sizeText.setText(new DecimalFormat("0.0").format(parseSize(formatParts.text)));
            } else {
                this.sizeText.setText(new DecimalFormat(String.valueOf(0)).format(parseSize(formatParts.text)));
            }
            this.unitText.setText(formatParts.unit);
        }
    }

    /**
     * Returns the tint to colorLow without touching currentState, so a later updateState with the
     * previous state still returns null.
     */
    public void resetColor() {
        GradientDrawable gradientDrawable = this.gradientBackground;
        if (gradientDrawable != null) {
            gradientDrawable.setColor(this.colorLow);
        }
    }

    /**
     * Returns null when the new size cannot be split
     * into text and unit.
     */
    public Animator updateScanningSize(long previousSize, final long newSize, boolean checkIncreasing) {
        AppLog.logDebugObjects("HomeWidgetAnimProcessor", "setScanningSizeText preSize=", Long.valueOf(previousSize), ",allSize=", Long.valueOf(newSize));
        final SizeFormatter.SizeParts newParts = SizeFormatter.formatParts(this.activity, newSize, false);
        final SizeFormatter.SizeParts previousParts = SizeFormatter.formatParts(this.activity, previousSize, false);
        // When previousSize is 0, the single-stage count is always used.
        if (newParts != null && newParts.text != null && newParts.unit != null) {
            // The displayed unit changes between the previous and the new size
            if (previousSize != 0 && ((previousSize < 900000000 && newParts.unit.equals(this.activity.getResources().getString(R.string.assist_unit_g))) || ((previousSize < 900000000000L && newParts.unit.equals(this.activity.getResources().getString(R.string.assist_unit_t))) || (previousSize < 900000 && newParts.unit.equals(this.activity.getResources().getString(R.string.assist_unit_m)))))) {
                return increaseSizeWithTemp(previousParts, newParts, checkIncreasing);
            }
            return increaseSize(previousParts, newParts, checkIncreasing);
        }
        return null;
    }
}
