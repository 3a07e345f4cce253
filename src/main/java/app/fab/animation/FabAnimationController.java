/*
 * Drives a press and a release animation on a floating action button. Each of two lazily built
 * ValueAnimators interpolates scale together with several named shadow and color values, and its
 * update listener applies them all to the button in one pass. Each frame scales the button around
 * its center, recolors one shared color stop from a black/white blend, writes a shared blur
 * strength, then updates the shadow geometry and invalidates. Starting one animation reads the
 * other's current scale if it is running and cancels it, so an interrupted press or release
 * continues from the scale on screen instead of jumping.
 */
package app.fab.animation;

import android.animation.ArgbEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.LogUtils2;
import com.torviria.widget.button.fab.VFabButton;

import java.util.Arrays;
import java.util.List;

import app.shader.ColorStop;
import app.shader.GlobalConfig2;

public class FabAnimationController {

    /**
     * Built on the first press and reused afterwards; its value holders are replaced before each
     * start.
     */
    private ValueAnimator pressAnimator;
    private ValueAnimator releaseAnimator;
    /**
     * Target scale at the end of a press, and the start scale for a release when no press is
     * running.
     */
    private float pressScaleX = 0.9F;
    private float pressScaleY = 0.9F;
    /**
     * Both animators use the same cubic curve, which rises quickly and eases into its end value.
     */
    private final Interpolator pressInterpolator = new PathInterpolator(0.25F, 0.45F, 0.3F, 1.0F);
    private final Interpolator releaseInterpolator = new PathInterpolator(0.25F, 0.45F, 0.3F, 1.0F);
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();


    /**
     * Called each frame by both update listeners; it reads the frame's "alphaAnimator",
     * "blurAnimator" and "mArgbEvaluatorOffset" values, so the animator must carry holders with
     * those names.
     */
    private void applyColorAnimation(VFabButton vFabButton,ValueAnimator animator, boolean isPress) {
        Integer colorBlack = 0xff000000;
        Integer colorWhite = 0xffffffff;
        // Without a helper, the color and blur state is left untouched for this frame.
        if (vFabButton.getAbsFabButtonHelper() != null) {
            // Shared global list, so each frame writes into the same object that every press and
            // release animation uses.
            List<ColorStop> colorStops = GlobalConfig2.getInstance().filterList;
            float alphaAnimator = (float) animator.getAnimatedValue("alphaAnimator");
            float blurAnimator = (float) animator.getAnimatedValue("blurAnimator");
            float mArgbEvaluatorOffset = (float) animator.getAnimatedValue("mArgbEvaluatorOffset");

            int colorAnimator;
            // A press blends from white toward black and a release from black toward white; with
            // the offset running 0 to 1, offset 0 gives pure white on press and pure black on
            // release.
            if (isPress){
              colorAnimator = (int) argbEvaluator.evaluate(mArgbEvaluatorOffset, colorWhite, colorBlack);
            }else {
                 colorAnimator = (int) argbEvaluator.evaluate(mArgbEvaluatorOffset, colorBlack, colorWhite);
            }

            if (LogUtils2.debugEnabled) {
                LogUtils2.info("VFabAnimUtils", "colorAnimator:" + Integer.toHexString(colorAnimator));
                LogUtils2.info("VFabAnimUtils", "int[]:" + Arrays.toString(toRgbArray(colorAnimator)) + "---blurAnimator" + blurAnimator + "----mArgbEvaluatorOffset" + mArgbEvaluatorOffset + "----alphaAnimator" + alphaAnimator);
            }
            // Stores only the red, green and blue channels of the blended color in the stop at
            // index 4, because toRgbArray drops the alpha byte.
            colorStops.get(4).setColors(toRgbArray(colorAnimator));
            // Blur strength is a global value that is picked up when reapplyMaterial redraws the
            // material.
            GlobalConfig2.getInstance().strength = blurAnimator;
            vFabButton.reapplyMaterial();
        }
    }

    /**
     * Reads four shadow values from the frame and passes them, with the current horizontal scale,
     * to the button's shadow update.
     */
    private void applyBlurAnimation(VFabButton vFabButton, ValueAnimator animator,float scaleX) {
        float mLimitX = (float) animator.getAnimatedValue("mLimitX");
        float mLimitY = (float) animator.getAnimatedValue("mLimitY");
        float mRadiusBlur = (float) animator.getAnimatedValue("mRadiusBlur");
        float mRadiusProportional = (float) animator.getAnimatedValue("mRadiusProportional");
        if (LogUtils2.debugEnabled) {
            LogUtils2.info("VFabAnimUtils", "mLimitX:" + mLimitX + "---mLimitY:" + mLimitY + "---mRadiusBlur:" + mRadiusBlur + "---mRadiusProportional:" + mRadiusProportional+"-----scaleX:"+scaleX);
        }
        vFabButton.updateShadowPosition(mRadiusProportional, mRadiusBlur, mLimitX, mLimitY,scaleX);
    }

    public void startPressAnimation(VFabButton vFabButton) {
        if(vFabButton==null){
            return;
        }
        FabAnimationController controller = this;
        // The animator and its listener are created only once, and the listener keeps the button
        // passed in on that first call.
        if (pressAnimator == null) {
            pressAnimator = new ValueAnimator();
            pressAnimator.setDuration(200);
            pressAnimator.setInterpolator(pressInterpolator);

            pressAnimator.addUpdateListener(animation -> {
                // The pivot is half the width and height, e.g. a 56-pixel-wide button gets pivot
                // 28, so scaling shrinks toward the center.
                vFabButton.setPivotX(vFabButton.getWidth() >> 1);
                vFabButton.setPivotY(vFabButton.getHeight() >> 1);
                float animatedScaleX = (float) animation.getAnimatedValue("scaleX");
                float animatedScaleY = (float) animation.getAnimatedValue("scaleY");
                vFabButton.setScaleX(animatedScaleX);
                vFabButton.setScaleY(animatedScaleY);
                // Color and blur run after the scale is set, so the shadow update receives this
                // frame's horizontal scale.
                controller.applyColorAnimation(vFabButton,animation, true);
                controller.applyBlurAnimation(vFabButton,animation,animatedScaleX);
                vFabButton.invalidate();
            });
        }

        float currentScaleX;
        float currentScaleY;

        // If a release is still running, the press starts from its current scale, e.g. 0.95, and
        // cancels it so the two listeners don't both write to the button.
        if (releaseAnimator != null && releaseAnimator.isRunning()) {
            currentScaleX = (float) releaseAnimator.getAnimatedValue("scaleX");
            currentScaleY = (float) releaseAnimator.getAnimatedValue("scaleY");
            releaseAnimator.cancel();
        } else {
            // Otherwise the button is taken to be at rest at full size.
            currentScaleX = 1f;
            currentScaleY = 1f;
        }


        PropertyValuesHolder holderScaleX = PropertyValuesHolder.ofFloat("scaleX", currentScaleX, pressScaleX);
        PropertyValuesHolder holderScaleY = PropertyValuesHolder.ofFloat("scaleY", currentScaleY, pressScaleY);

        // Press values run from the resting shadow (limit Y 8, blur radius 15, proportional 0.7)
        // to the pressed one (5, 12, 0.82); the release uses the same pairs reversed.
        PropertyValuesHolder holderAlpha = PropertyValuesHolder.ofFloat("alphaAnimator", 0.1f, 0.15f);
        PropertyValuesHolder holderBlur = PropertyValuesHolder.ofFloat("blurAnimator", 0.04f, 0.03f);
        PropertyValuesHolder holderLimitX = PropertyValuesHolder.ofFloat("mLimitX", 1, 1.f);
        PropertyValuesHolder holderLimitY = PropertyValuesHolder.ofFloat("mLimitY", 8, 5.f);
        PropertyValuesHolder holderRadiusBlur = PropertyValuesHolder.ofFloat("mRadiusBlur", 15, 12.f);
        PropertyValuesHolder holderRadiusProportional = PropertyValuesHolder.ofFloat("mRadiusProportional", 0.7f, 0.82f);
        // Unlike the scale, the blend offset restarts at 0 on every start, even when this
        // animation interrupts the other one.
        PropertyValuesHolder holderArgbEvaluatorOffset = PropertyValuesHolder.ofFloat("mArgbEvaluatorOffset", 0, 1f);
        // setValues replaces every holder from the previous run, so the start scale is refreshed
        // on each press.
        pressAnimator.setValues(holderScaleX, holderScaleY, holderAlpha, holderBlur, holderLimitX, holderLimitY, holderRadiusBlur, holderRadiusProportional, holderArgbEvaluatorOffset

        );

        pressAnimator.start();
    }

    public void startReleaseAnimation (VFabButton vFabButton) {
        FabAnimationController controller = this;
        if (releaseAnimator == null) {
            releaseAnimator = new ValueAnimator();
            releaseAnimator.setDuration(250);
            releaseAnimator.setInterpolator(releaseInterpolator);
            releaseAnimator.addUpdateListener(animation -> {
                vFabButton.setPivotX(vFabButton.getWidth() >> 1);
                vFabButton.setPivotY(vFabButton.getHeight() >> 1);
                float animatedScaleX = (float) animation.getAnimatedValue("scaleX");
                float animatedScaleY = (float) animation.getAnimatedValue("scaleY");

                vFabButton.setScaleX(animatedScaleX);
                vFabButton.setScaleY(animatedScaleY);
                controller.applyColorAnimation(vFabButton,animation, false);
                controller.applyBlurAnimation(vFabButton,animation,animatedScaleX);
                vFabButton.invalidate();
            });
        }

        // When no press is running, the release starts from the full press scale of 0.9.
        float startScaleX = this.pressScaleX;
        float startScaleY = pressScaleY;


        // An interrupted press hands over its current scale, e.g. 0.93, and is cancelled before
        // the release starts.
        if (pressAnimator != null && pressAnimator.isRunning()) {
            startScaleX = (float) pressAnimator.getAnimatedValue("scaleX");
            startScaleY = (float) pressAnimator.getAnimatedValue("scaleY");
            pressAnimator.cancel();
        }

        PropertyValuesHolder holderScaleX = PropertyValuesHolder.ofFloat("scaleX", startScaleX, 1.f);
        PropertyValuesHolder holderScaleY = PropertyValuesHolder.ofFloat("scaleY", startScaleY, 1.f);

        PropertyValuesHolder holderAlpha = PropertyValuesHolder.ofFloat("alphaAnimator", 0.15f, 0.1F);
        PropertyValuesHolder holderBlur = PropertyValuesHolder.ofFloat("blurAnimator", 0.03f, 0.04f);
        PropertyValuesHolder holderLimitX = PropertyValuesHolder.ofFloat("mLimitX", 1.f, 1.f);
        PropertyValuesHolder holderLimitY = PropertyValuesHolder.ofFloat("mLimitY", 5.f, 8.f);
        PropertyValuesHolder holderRadiusBlur = PropertyValuesHolder.ofFloat("mRadiusBlur", 12.f, 15.f);
        PropertyValuesHolder holderRadiusProportional = PropertyValuesHolder.ofFloat("mRadiusProportional", 0.82f, 0.7f);
        PropertyValuesHolder holderArgbEvaluatorOffset = PropertyValuesHolder.ofFloat("mArgbEvaluatorOffset", 0, 1f);
        releaseAnimator.setValues(holderScaleX, holderScaleY, holderAlpha, holderBlur, holderLimitX, holderLimitY, holderRadiusBlur, holderRadiusProportional, holderArgbEvaluatorOffset

        );
        releaseAnimator.start();
    }

    /**
     * Extracts red, green and blue from an ARGB int and ignores alpha, e.g. 0xFF336699 gives [51,
     * 102, 153].
     */
    public int[] toRgbArray(int colorAnimator) {
        return new int[]{(colorAnimator >> 16) & 0xFF, (colorAnimator >> 8) & 0xFF, colorAnimator & 0xFF};
    }
}
