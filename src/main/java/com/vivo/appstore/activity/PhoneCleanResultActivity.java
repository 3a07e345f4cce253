/*
 * Shows the result screen after a phone clean by playing a Lottie animation and fading in a title
 * and a subtitle chosen by the "type" intent extra. onCreate starts two ValueAnimators together:
 * one drives the Lottie progress from 0 to 1 over 800 ms, the other fades both texts in after a
 * 350 ms delay. The fade lasts 450 ms, so both animators end at 800 ms. onDestroy cancels the
 * Lottie view and both animators and drops their references.
 */
package com.vivo.appstore.activity;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.vivo.appstore.R;
import com.vivo.appstore.utils.AnimatorUtils;

public class PhoneCleanResultActivity extends BaseActivity {

    private TextView titleView;
    private TextView subtitleView;
    private LottieAnimationView animationView;
    private ValueAnimator progressAnimator;
    private ValueAnimator fadeAnimator;
    /**
     * Read from the "type" extra and 0 when the extra is missing; 0 selects the first subtitle,
     * and every other value selects the second.
     */
    public int cleanType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493080);
        getTitleBar().setTitleRes(1, 2131689938);
        setupTitleBar();
        cleanType = getIntent().getIntExtra("type", 0);
        animationView = (LottieAnimationView) findViewById(R.id.animation_view);
        titleView = (TextView) findViewById(R.id.title_text);
        subtitleView = (TextView) findViewById(R.id.subtitle_text);
        titleView.setText(2131689927);
        if (cleanType == 0) {
            subtitleView.setText(2131689928);
        } else {
            subtitleView.setText(2131689931);
        }
        animationView.setAnimation("phone_clean_result_animation.json");
        // The Lottie progress is set by hand from this animator rather than played, so the whole
        // JSON animation runs once, mapped onto exactly 800 ms.
        progressAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(800);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animationView.setProgress((Float) animation.getAnimatedValue());
            }
        });
        progressAnimator.start();

        fadeAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(450);
        // 350 ms delay plus 450 ms duration ends at 800 ms, the same moment the progress animator
        // finishes.
        fadeAnimator.setStartDelay(350);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The same animated value sets both alphas, so the title and subtitle fade in
                // step.
                titleView.setAlpha((Float) animation.getAnimatedValue());
                subtitleView.setAlpha((Float) animation.getAnimatedValue());
            }
        });
        fadeAnimator.start();
    }

    /** The title bar's back arrow closes this screen; no divider under the title. */
    private void setupTitleBar() {
        getTitleBar().setActivity(this);
        getTitleBar().setDividerLineVisibility(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (animationView != null) {
            animationView.cancelAnimation();
        }
        // Cancelling the animators stops their update listeners from touching the views after the
        // activity is destroyed.
        AnimatorUtils.cancelAnimator(progressAnimator);
        AnimatorUtils.cancelAnimator(fadeAnimator);
        progressAnimator = null;
        fadeAnimator = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
