/*
 * Draws a press-highlight overlay whose alpha is animated. startEnter fades opacity from 0 up to
 * the owner's maximum alpha, and startExit fades it back down. Each draw call fills either the
 * owner's bounds or a rounded-corner path, with the paint's alpha set to the current opacity.
 * Animation frames write opacity through a Property object, which stores the value and invalidates
 * so the next draw picks it up. Running animators share one list: starting an enter cancels
 * everything in it, an exit is added beside any enter still running, and draws prune entries that
 * are no longer started.
 */
package com.torviria.widget.vclickdrawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.RoundRectPathGenerator;

import java.util.ArrayList;

/**
 * Selector effect that fades an overlay in and out by animating its opacity.
 */
public class OpacitySelectorDrawable extends SelectorEffect {
	private static final PathInterpolator DEFAULT_ENTER_INTERPOLATOR = new PathInterpolator(0.33f, 0, 0.67f, 1f);
	private static final PathInterpolator DEFAULT_EXIT_INTERPOLATOR = new PathInterpolator(0.33f, 0, 0.67f, 1f);
	/**
	 * Each animation frame passes through setValue, which stores the new alpha and invalidates;
	 * get lets the animator read the current value.
	 */
	private static final IntValueProperty<OpacitySelectorDrawable> OPACITY_PROPERTY = new IntValueProperty<OpacitySelectorDrawable>("opacity") {
		@Override
		public Integer get(OpacitySelectorDrawable object) {
			return object.opacity;
		}

		@Override
		public void setValue(OpacitySelectorDrawable object, int value) {
			object.opacity = value;
			object.onOpacityChanged();
		}
	};
	private int opacity = 0;
	private int enterDuration = 0;
	private int exitDuration = 0;
	private int customType = 0;
	private PathInterpolator enterInterpolator;
	private PathInterpolator exitInterpolator;
	private RoundRectPathGenerator pathGenerator = new RoundRectPathGenerator();
	private ArrayList<Animator> animators = new ArrayList<>();
	/**
	 * Only createExitAnimator registers this listener. onAnimationEnd also fires after cancel, so
	 * a cancelled exit still sets exitFinished and is pruned.
	 */
	private final AnimatorListenerAdapter animatorEndListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			exitFinished = true;
			removeFinishedAnimators();
		}
	};

	public OpacitySelectorDrawable(SelectorDrawable sd, boolean needSupport) {
		super(sd);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// Stopped animators are pruned on each draw so the list holds only started ones.
		removeFinishedAnimators();
		drawRectangle(canvas, paint);
	}

	@Override
	public void drawRoundRect(Canvas canvas, Paint paint, int borderRadius, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
		removeFinishedAnimators();
		drawPathShape(canvas, paint, borderRadius, topLeft, topRight, bottomLeft, bottomRight);
	}

	@Override
	public void endAnimations() {
		for (int i = 0; i < this.animators.size(); ++i) {
			Animator animator = this.animators.get(i);
			// end() jumps each animator to its final value, which is written through
			// OPACITY_PROPERTY before the list is emptied.
			animator.end();
		}
		this.animators.clear();
	}

	@Override
	protected void refresh() {
		this.onStateChanged();
	}

	public void startEnter() {
		enterStartTime = AnimationUtils.currentAnimationTimeMillis();
		this.createEnterAnimator();
	}

	public void startExit() {
		this.createExitAnimator();
	}

	private void createEnterAnimator() {
		// Cancelling here means a press that starts during an exit fade drops that fade. The new
		// fade always restarts from 0, not from the current opacity.
		for (int i = 0; i < this.animators.size(); ++i) {
			Animator animator = this.animators.get(i);
			animator.cancel();
		}
		this.animators.clear();
		ObjectAnimator animator = ObjectAnimator.ofInt(this, OPACITY_PROPERTY, new int[]{0, selectorDrawable.getMaxAlpha()});

		applyAnimatorConfig(animator, customType, enterDuration, enterInterpolator, true);
		animator.start();
		this.animators.add(animator);
	}

	private void createExitAnimator() {
		ObjectAnimator animator = ObjectAnimator.ofInt(this, OPACITY_PROPERTY, new int[]{selectorDrawable.getMaxAlpha(), 0});
		applyAnimatorConfig(animator, customType, exitDuration, exitInterpolator, false);
		// The start delay lets a short tap still show the enter state. The enter animator is not
		// cancelled, so both can sit in the list.
		animator.addListener(this.animatorEndListener);
		animator.setStartDelay(this.getEnterDelay());
		animator.start();
		this.animators.add(animator);
	}

	private void onStateChanged() {
		this.invalidate();
	}

	// Keeps the enter state visible for at least 100 ms before the exit animation starts.
	private long getEnterDelay() {
		// Example: an exit requested 40 ms after startEnter gets a 60 ms delay; at 0 ms, or at 100
		// ms and beyond, the delay is 0.
		long enterDelay = AnimationUtils.currentAnimationTimeMillis() - enterStartTime;
		return enterDelay > 0L && enterDelay < 100L ? 100L - enterDelay : 0L;
	}

	private void drawRectangle(Canvas canvas, Paint paint) {
		// The caller's paint has its alpha overwritten on every draw.
		paint.setAlpha(this.opacity);
		canvas.drawRect(selectorDrawable.getBounds(), paint);
	}

	private void drawPathShape(Canvas canvas, Paint paint, int borderRadius, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
		paint.setAlpha(this.opacity);
		Path path = this.pathGenerator.createPath(borderRadius, selectorDrawable.getBounds().left, selectorDrawable.getBounds().top, selectorDrawable.getBounds().right, selectorDrawable.getBounds().bottom, topLeft, topRight, bottomLeft, bottomRight);
		canvas.drawPath(path, paint);
	}

	private void onOpacityChanged() {
		this.invalidate();
	}

	private void removeFinishedAnimators() {
		if (!this.animators.isEmpty()) {
			// Walking backwards keeps indices valid while removing. isStarted stays true during a
			// start delay, so a delayed exit is kept.
			for (int i = this.animators.size() - 1; i >= 0; --i) {
				if (!this.animators.get(i).isStarted()) {
					this.animators.remove(i);
				}
			}
		}

	}

	/**
	 * mode true is enter, which gets 60 ms; false is exit, which gets 300 ms.
	 */
	private void applyDefaultDuration(ObjectAnimator animator, boolean mode) {
		if (mode) {
			animator.setDuration(60L);
		} else {
			animator.setDuration(300L);
		}
	}

	private void applyAnimatorConfig(ObjectAnimator animator, int type, int duration, PathInterpolator interpolator, boolean mode) {
		LogUtils2.info("VivoSelectorOpacity", "customType = " + type + ";customDuration = " + duration + ";mode = " + mode);
		// A positive customType wins over any custom duration. Type 1 uses the mode defaults, type
		// 2 uses 150 ms for both directions, and other values only log, leaving the animator's own
		// duration. Example: type 0 with duration 200 gives 200 ms; type 0 with duration 0 on exit
		// gives 300 ms.
		if (type > 0) {
			switch (type) {
				case 1:
					applyDefaultDuration(animator, mode);
					break;
				case 2:
					animator.setDuration(150L);
					break;
				default:
					LogUtils2.info("VivoSelectorOpacity", "模块type传参错误");
			}
		} else if (duration > 0) {
			animator.setDuration(duration);
		} else {
			applyDefaultDuration(animator, mode);
		}

		// A custom interpolator set for the direction replaces the default one.
		if (interpolator != null) {
			LogUtils2.info("VivoSelectorOpacity", "customInterpolator");
			animator.setInterpolator(interpolator);
		} else if (mode) {
			animator.setInterpolator(DEFAULT_ENTER_INTERPOLATOR);
		} else {
			animator.setInterpolator(DEFAULT_EXIT_INTERPOLATOR);
		}
	}

	public void setCustomType(int customType1) {
		customType = customType1;
	}

	public void setEnterDuration(int duration) {
		enterDuration = duration;
	}

	public void setEnterInterpolator(PathInterpolator interpolator) {
		enterInterpolator = interpolator;
	}

	public void setExitDuration(int duration) {
		exitDuration = duration;
	}

	public void setExitInterpolator(PathInterpolator interpolator) {
		exitInterpolator = interpolator;
	}
}
