/*
 * A seekbar that draws its ticks with reached, unreached or tinted drawables and turns touches
 * into progress with optional tick snapping, a click animation and haptic feedback. It shows the
 * value in a floating toast view, hosted in an anchor group, the activity's content frame or a
 * PopupWindow. initViews builds the thumb, progress and tick drawables, then calls
 * initDimensionsAndAnimators, setTickMark, onAnchorChanged and onInitCompleted in that order.
 * Snapping, animation and the toast are active only when isOverseasOrIncompatible holds. Many of
 * the tick and gear setters delegate to GearSeekbarHelper.
 */
package com.torviria.widget.vgearseekbar;

import com.torviria.core.R;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.torviria.core.utils.CanvasUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.TextWeightUtils;
import com.torviria.core.utils.ViewUtils;

import java.util.List;

/**
 * Vigour样式擎变进度条
 * 支持点击动画、刻度吸附和振动反馈，并通过Toast显示进度
 */
public abstract class VigourSeekbar extends BaseVigourSeekbar {
	/**
	 * Built by setTickMarkColors and drawn only in system color mode; null means drawTick falls
	 * back to tickMarkDrawable.
	 */
	private Drawable tickDrawable = null;
	private Drawable reachedTickDrawable = null;

	/**
	 * Set by setTickMarkTint. An index of -1 means every tick uses the tint; any other index picks
	 * a single tick.
	 */
	private int tickColor = Color.WHITE; // 刻度线颜色
	private int tickColorIndex = -1; // 刻度线颜色变化索引
	private Drawable tickTintDrawable = null;

	/**
	 * 构造函数，使用默认样式
	 *
	 * @param context A Context object used to access application assets.
	 * @param attrs   An AttributeSet passed to our parent
	 */
	public VigourSeekbar(Context context, AttributeSet attrs) {
		// Chains to the four-argument constructor with defStyleAttr 0 and the
		// Widget_TorviRia_SeekBar style.
		this(context, attrs, 0);
	}

	public VigourSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, R.style.Widget_TorviRia_SeekBar);
	}

	public VigourSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	// 判断当前进度是否已到达指定的刻度进度
	private boolean isProgressReached(int progress) {
		// The comparison is inclusive. With progress 50, a tick at 50 counts as reached and a tick
		// at 51 does not.
		return getProgress() >= progress;
	}

	/**
	 * 绘制刻度线方法
	 * 根据是否已到达刻度以及自定义的刻度颜色选择要绘制的drawable
	 *
	 * @param index 刻度点索引，表示当前绘制的是第几个刻度点
	 * @param canvas 画布对象，用于实际绘制刻度线
	 */
	@Override
	protected void drawTick(int index, Canvas canvas) {
		// In system color mode the choice depends on reached or unreached state; otherwise it
		// depends on the tint index. A substitute drawable copies tickMarkDrawable's current
		// bounds so it lands where the default tick would be.
		if (VThemeIconUtils.isSystemColorModeEnabled(resourceContext)) {
			// A reached tick with no reachedTickDrawable falls through to the unreached drawable,
			// and then to the default.
			if (isProgressReached(tickPositions[index])) { // 已到达的刻度使用已到达样式
				if (reachedTickDrawable != null) {
					reachedTickDrawable.setBounds(tickMarkDrawable.getBounds());
					reachedTickDrawable.draw(canvas);
					return;
				}
			}
			if (tickDrawable != null) {
				tickDrawable.setBounds(tickMarkDrawable.getBounds());
				tickDrawable.draw(canvas);
				return;
			}
			tickMarkDrawable.draw(canvas);
		} else {
			// Only the tick at tickColorIndex is swapped here. With index -1, setTickMarkTint has
			// already replaced tickMarkDrawable itself, so the default draw below is tinted.
			if (tickColorIndex != -1 && index == tickColorIndex) {
				if (tickTintDrawable != null) {
					tickTintDrawable.setBounds(tickMarkDrawable.getBounds());
					tickTintDrawable.draw(canvas);
					return;
				}
			}
			tickMarkDrawable.draw(canvas);
		}
	}

	/**
	 * 读取样式属性方法
	 * 从资源文件中读取isCompatible属性
	 *
	 * @param context 上下文对象，用于访问资源
	 * @param attrs 属性集合，包含XML中定义的样式属性
	 * @param defStyleAttr 默认样式属性资源ID，用于指定默认样式
	 * @param defStyleRes 默认样式资源ID，用于指定默认样式资源
	 */
	@Override
	protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super.initAttrs(context, attrs, defStyleAttr, defStyleRes);
		// Read after the super call. isCompatible defaults to true when neither the XML nor the
		// styles set it.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SeekBar, defStyleAttr, defStyleRes);
		compatible = typedArray.getBoolean(R.styleable.SeekBar_isCompatible, true);
		typedArray.recycle();
	}

	/**
	 * 拖动开始通知方法，直接调用父类实现
	 */
	@Override
	void notifyStartTracking() {
		super.notifyStartTracking();
	}

	/**
	 * 初始化Toast视图
	 * 仅在isOverseasOrIncompatible()为true时执行，依次选择外部容器、Activity内容区或PopupWindow承载Toast
	 */
	@Override
	protected void onAnchorChanged() {
		// Outside that mode no toast view is built at all.
		if (isOverseasOrIncompatible()) {
			LogUtils2.debug("vseekbar_ex_6.0.1.3_Vigour", " initToastView");
			// 加载Toast布局
			if (toastContainerView == null) {
				// Inflated once and reused; later calls only detach it from its old parent and
				// rehost it.
				toastContainerView = LayoutInflater.from(resourceContext).inflate(R.layout.torviria_layout_seekbar_toast_rom14_0, null);
			}
			// 从父容器中移除当前toastView
			if (toastContainerView != null && toastContainerView.getParent() != null) {
				((ViewGroup) toastContainerView.getParent()).removeView(toastContainerView);
			}

			// Cleared so that only the fallback branch leaves a popup; the other two branches
			// place the view in the view hierarchy.
			toastPopup = null;
			// The view was detached above, so it is added here once per call, not stacked.
			if (anchorGroup != null) { // 首选 外部提供的父容器进行渲染Toast
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				anchorGroup.addView(toastContainerView, layoutParams);
				toastContainerView.setVisibility(INVISIBLE);
			} else if (getContext() instanceof Activity && ((Activity) getContext()).findViewById(android.R.id.content) instanceof FrameLayout) { // 次选 当前Activity
				// The content frame is captured, and the view added to it, only while toastFrame
				// is still null.
				if (toastFrame == null) {
					toastFrame = ((FrameLayout) ((Activity) getContext()).findViewById(android.R.id.content));
					ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					toastFrame.addView(toastContainerView, layoutParams);
					toastContainerView.setVisibility(INVISIBLE);
				}
			} else { // 保底 创建显示的PopupWindow
				// Used when there is neither an anchor group nor an activity whose content view is
				// a FrameLayout.
				toastPopup = new PopupWindow(toastContainerView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				toastPopup.setAnimationStyle(R.style.Widget_TorviRia_SeekBar_PopupAnimation);
			}
			// 初始化Toast文本视图
			if (toastView == null) {
				// The text view is looked up only once, so width, radius and text weight are set
				// up only the first time.
				toastView = toastContainerView.findViewById(R.id.torviria_toast_textview);
				CanvasUtils.setViewMode(toastView, 0);
				// The heavier text weight applies only when the merged ROM version is 14.0 or
				// above.
				if (VRomVersionUtils.getMergedRomVersion(resourceContext) >= 14.0f) {
					TextWeightUtils.setTextWeight60(toastView);
				}
				updateToastWidth();
				updateToastRadius();
			}
		}
	}

	/**
	 * 拖动结束通知方法，直接调用父类实现
	 */
	@Override
	void notifyStopTracking() {
		super.notifyStopTracking();
	}

	/**
	 * 初始化Seekbar组件的各个视图和属性：
	 * 1. 设置滑块，缩放状态由@code compatible决定
	 * 2. 设置滑块的偏移量
	 * 3. 初始化touchSlop和exclusionHeight
	 * 4. 设置进度条背景，圆角由@code useNeedRadius决定
	 * 5. 初始化刻度线
	 * 6. 初始化尺寸与动画
	 * 7. 初始化Toast视图
	 */
	@Override
	protected void initViews() {
		LogUtils2.debug("vseekbar_ex_6.0.1.3_Vigour", "init");
		//初始化滑块
		int stretchThumbColor = getResources().getColor(R.color.torviria_seekbar_progress_color_vos6_0); //默认设置成VOS6主题色
		// The thumb uses the resource theme color with a white second color; compatible comes from
		// initAttrs.
		stretchThumbDrawable = SeekbarUtils.createStretchThumbDrawable(resourceContext,
				stretchThumbColor, Color.WHITE, compatible);
		setThumbInternal(stretchThumbDrawable);
		// This flag turns on the mirrored RTL mapping in updateProgressFromTouch.
		isIncreaseTouchTarget = true;

		//设置偏移
		setThumbOffset(isOverseasOrIncompatible() ? resourceContext.getResources().getDimensionPixelSize(R.dimen.vigour_seekbar_thumbOffset) : thumbDrawable.getIntrinsicWidth() / 2);

		touchSlop = ViewConfiguration.get(resourceContext).getScaledTouchSlop();
		exclusionHeight = getResources().getDimensionPixelSize(R.dimen.seekbar_thumb_exclusion_max_size);

		//进度条背景
		if(isOverseasOrIncompatible()){
			// The first color is the track background; the two progress colors are the same
			// resource, so the filled part is one solid color.
			progressDrawable = SeekbarUtils.createProgressDrawable(resourceContext, resourceContext.getResources().getColor(R.color.torviria_seekbar_progress_background_color_vos6_0),
					resourceContext.getResources().getColor(R.color.torviria_seekbar_progress_color_vos6_0),
					resourceContext.getResources().getColor(R.color.torviria_seekbar_progress_color_vos6_0),
					minHeight,useNeedRadius);
		}else{
			progressDrawable = SeekbarUtils.createProgressDrawable(resourceContext, resourceContext.getResources().getColor(R.color.torviria_seekbar_background_color_vos_5),
					resourceContext.getResources().getColor(R.color.torviria_seekbar_thumb_and_progress_color_vos5_0),
					resourceContext.getResources().getColor(R.color.torviria_seekbar_thumb_and_progress_color_vos5_0),
					minHeight,useNeedRadius);
		}

		setProgressDrawableInternal(progressDrawable);

		//刻度线
		GradientDrawable tickDrawable;
		// The tick is square, with width and height both set to the mode's gear width.
		if (isOverseasOrIncompatible()) {
			tickDrawable = SeekbarUtils.createTickMarkDrawable(
					getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width),
					getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width),
					getResources().getColor(R.color.torviria_seekbar_color_seekbar_tick_mark_vos6_0), false, 0);
		} else {
			tickDrawable =  SeekbarUtils.createTickMarkDrawable(
					getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width_vos5),
					getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width_vos5),
					getResources().getColor(R.color.torviria_seekbar_color_seekbar_tick_mark_vos5_0), false, 0);

		}

		// This fills in default heights and builds the animators before the tick mark is set;
		// onAnchorChanged then builds the toast view, and onInitCompleted runs last.
		initDimensionsAndAnimators();
		setTickMark(tickDrawable);
		onAnchorChanged();
		onInitCompleted();
	}

	/**
	 * 更新进度根据触摸事件
	 * 处理滑动条的触摸逻辑，吸附与动画触发
	 *
	 * @param event 触摸事件对象，包含触摸位置和动作类型
	 * @param isClick 是否为点击动作
	 *
	 * 核心处理流程：
	 * 1. 记录触摸位置：获取触摸X坐标和Y坐标
	 * 2. 计算进度比例：根据触摸位置计算对应的进度比例
	 * 3. 计算最终进度值：比例 × (最大值 - 最小值) + 最小值 + 拖动偏移量
	 * 4. 使用Math.max确保不低于最小滑动值
	 * 5. 更新滑动条热点
	 * 6. 区分点击和拖动处理：
	 *    - 点击：有刻度时先吸附，再通过动画或直接应用进度
	 *    - 拖动：有刻度时吸附，吸附后进度变化时给出振动反馈，再应用进度
	 */
	@Override
	protected void updateProgressFromTouch(MotionEvent event, boolean isClick) {
		LogUtils2.debugWithCaller("vseekbar_ex_6.0.1.3_Vigour trackTouchEvent isOverSeas6():" + isOverseasOrIncompatible() + " isClick:" + isClick + " clickAnimEnable:" + animationsEnabled + " event:" + event.toString());
		// 记录触摸位置
		float x = event.getX();
		float y = event.getY();

		// 计算触摸位置对应的进度比例，落在轨道内时记录拖动偏移量
		float progress = 0;
		float offset = 0;
		// available is the track width between the paddings. It is the divisor for the progress
		// fraction, so it must be positive.
		final int width = getWidth();
		final int available = width - getPaddingLeft() - getPaddingRight();
		boolean isLayoutRtl = isLayoutRtl();

		// Mirrored mapping applies only when RTL and isIncreaseTouchTarget are both set; otherwise
		// RTL falls into the left-to-right branch.
		if (isLayoutRtl && isIncreaseTouchTarget) {
			if (x > width - getPaddingRight()) {
				progress = 0;
			} else if (x < getPaddingLeft()) {
				progress = 1;
			} else {
				// The distance is measured from the right edge. With width 400, paddings of 20 and
				// x = 110, available is 360 and progress = (360 - 110 + 20) / 360 = 0.75.
				progress = (available - x + getPaddingLeft()) / (float) available;
				// pendingProgressX and dragOffset are added only when the touch is inside the
				// track; touches past an edge pin the fraction at 0 or 1.
				progress += pendingProgressX;
				offset = dragOffset;
			}
		} else {
			if (x < getPaddingLeft()) {
				progress = 0;
			} else if (x > width - getPaddingRight()) {
				progress = 1;
			} else {
				// With width 400, paddings of 20 and x = 110, progress = (110 - 20) / 360 = 0.25.
				progress = (x - getPaddingLeft()) / (float) available;
				progress += pendingProgressX;
				offset = dragOffset;
			}
		}
		// The fraction is scaled into min..max and dragOffset is added in progress units. A
		// fraction of 0.25 with min 0 and max 100 gives 25 + offset.
		progress = offset + (progress * (getMax() - getMinCompat()) + getMinCompat());

		final float MIN_SLIDING_VALUE = minSlidingValue;
		// Only a lower bound is applied, at minSlidingValue; the upper side is not clamped here.
		progress = Math.max(MIN_SLIDING_VALUE, progress);

		updateHotspot(x, y);
		// 需要处理点击动画和吸附功能
		if (isOverseasOrIncompatible()) {
			// 区分点击和拖动的处理
			if (isClick) {
				// 检查点击动画是否启用
				if (animationsEnabled) {
					// 有刻度时先进行刻度吸附
					if (tickPositions != null && tickPositions.length > 0) {
						// A click snaps with true and a drag with false; both paths snap only when
						// tick positions exist.
						float snapPoint = snapToTick(progress, true);
						progress = snapPoint;
					}

					// 获取当前进度（动画起点）
					float startProgress = getProgressInternal();

					// 创建点击动画：从当前进度到目标进度
					thumbAnimator = ValueAnimator.ofFloat(startProgress, progress);
					thumbAnimator.setInterpolator(animInterpolator2);
					// trackWidthCache holds the torviria_seekbar_translate_time integer loaded in
					// initDimensionsAndAnimators.
					thumbAnimator.setDuration(trackWidthCache);
					// 使用局部变量捕获吸附后的目标进度，供匿名内部类访问
					final float targetProgress = progress;
					thumbAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							float value = (Float) animation.getAnimatedValue();
							// Each frame rounds the animated value into progress and refreshes the
							// toast between the target and the current value.
							setProgressWithRefresh(Math.round(value), false);
							triggerToast(Math.round(targetProgress), Math.round(value));
						}
					});
					thumbAnimator.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							// Android's Animator also calls onAnimationEnd after a cancel, so a
							// cancelled animation runs this block as well as the one in
							// onAnimationCancel.
							applyProgress(Math.round(targetProgress), true, false, true);
							notifyStopTracking();
						}

						@Override
						public void onAnimationCancel(Animator animation) {
							applyProgress(Math.round(targetProgress), true, false, true);
							notifyStopTracking();
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}
					});
					// The toast is shown before the animation starts, for the move from the start
					// value to the target.
					triggerToast(Math.round(progress), Math.round(startProgress));
					if (thumbAnimator != null) {
						thumbAnimator.start();
					}
				} else {
					// 点击跳转无动画（animEnable == false）
					if (tickPositions != null && tickPositions.length > 0) {
						float snappedProgress = snapToTick(progress, true);
						progress = snappedProgress;
					}
					// Without animation, a click applies the snapped value and ends tracking at
					// once.
					applyProgress(Math.round(progress), true, false, false);
					notifyStopTracking();
				}
			} else {
				// 拖动：实时更新，跟随手指位置
				// 有刻度时进行刻度吸附
				if (tickPositions != null && tickPositions.length > 0) {
					float snappedProgress = snapToTick(progress, false);
					progress = snappedProgress;
				}
				// 吸附到刻度且进度发生变化时，给出振动反馈
				if (snappedToTick && progress != getProgress()) {
					if (vibrationEnabled && vibrator != null) {
						vibrateHaptic(); // 给用户触感反馈。
					}
				}
				// 拖动时直接应用，无动画
				applyProgress(Math.round(progress), true, false, false);
			}
		}
		// 其他情况：直接应用进度，无动画和吸附
		else {
			// Outside that mode, clicks and drags both apply the raw rounded value with no
			// snapping, animation or vibration.
			applyProgress(Math.round(progress), true, false, false);
		}
	}

	/**
	 * 设置刻度线着色
	 *
	 * @param tint 着色颜色，-1时不处理
	 * @param index 使用着色的刻度索引，-1时所有刻度使用着色
	 */
	public void setTickMarkTint(int tint, int index) {
		// A tint of -1 leaves every tick setting unchanged.
		if (tint != -1) {
			tickColor = tint;
			tickColorIndex = index;
			if (tickMarkDrawable != null) {
				// The tick is copied through its constant state and mutated, so tinting does not
				// change the current tickMarkDrawable or other drawables that share its state.
				tickTintDrawable = ViewUtils.tintDrawable(tickMarkDrawable.getConstantState().newDrawable().mutate(), ColorStateList.valueOf(tickColor), PorterDuff.Mode.SRC_IN);
			}

			// 未指定索引时，所有刻度使用着色后的drawable
			if (tickColorIndex == -1 && tickColor != -1) {
				// With index -1, the tinted copy becomes tickMarkDrawable itself, so a later call
				// copies from the already tinted tick.
				tickMarkDrawable = tickTintDrawable;
			}
		}
	}

	/**
	 * 初始化各种尺寸参数和动画对象：
	 * 1. 获取配置信息，同步获取orientation
	 * 2. 设置最大高度:如果@code maxHeight小于等于0，则设置为R.dimen.vigour_seekbar_maxHeight
	 * 3. 设置最小高度:如果@code minHeight小于等于0，则设置为R.dimen.vigour_seekbar_minHeight 或 R.dimen.seekbar_gear_width_vos5
	 * 4. 设置动画：初始化ValueAnimator和Interpolator
	 */
	public void initDimensionsAndAnimators() {
		// 同步获取orientation
		thumbTop = getResources().getConfiguration().orientation;
		// A positive maxHeight is kept; only zero or a negative value is replaced by the
		// dimension.
		maxHeight = maxHeight <= 0 ? resourceContext.getResources().getDimensionPixelSize(R.dimen.vigour_seekbar_maxHeight) : maxHeight;
		int minHeightDimensionRes = isOverseasOrIncompatible() ? R.dimen.vigour_seekbar_minHeight : R.dimen.seekbar_gear_width_vos5;
		// The fallback dimension depends on the mode; trackHeight then mirrors whichever minHeight
		// results.
		minHeight = minHeight <= 0 ? resourceContext.getResources().getDimensionPixelSize(minHeightDimensionRes) : minHeight;
		trackHeight = minHeight;

		// Interpolators, durations and animators are created only in this mode; outside it they
		// are left as they were.
		if (isOverseasOrIncompatible()) {
			//同步轨道最小高度
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				// setMinHeight on a ProgressBar exists only from API 29 (Q), hence the version
				// check.
				setMinHeight(minHeight);
			}

			updateLayerType();
			animInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(),
					R.anim.torviria_seekbar_strengthen_interpolator_rom13_5);
			updateInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(),
					R.anim.torviria_seekbar_shrink_interpolator_rom13_5);
			animInterpolator2 = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(),
					R.anim.torviria_seekbar_translate_interpolar_rom14_0);
			// animDistance receives the stretch time and animDuration the shrink time, and
			// trackWidthCache holds the translate time used by the click animation.
			animDistance = resourceContext.getResources().getInteger(R.integer.vigour_seekbar_shrengthen_time);
			animDuration = resourceContext.getResources().getInteger(R.integer.vigour_seekbar_shrink_time);
			trackWidthCache = resourceContext.getResources().getInteger(R.integer.torviria_seekbar_translate_time);
			stretchValueAnimator = ValueAnimator.ofFloat(0, 1);
			updateAnimator = ValueAnimator.ofFloat(0, 1);

			// 记录滑块高度
			thumbSize = thumbDrawable.getIntrinsicHeight();

			stretchValueAnimator.setInterpolator(animInterpolator);
			stretchValueAnimator.setDuration(animDistance);

			updateAnimator.setInterpolator(updateInterpolator);
			updateAnimator.setDuration(animDuration);

			// Start values of 0 and 100 only; an animated click replaces this animator before
			// starting one.
			thumbAnimator = ValueAnimator.ofFloat(0, 100);
			thumbAnimator.setInterpolator(animInterpolator2);
			thumbAnimator.setDuration(trackWidthCache);
		}
	}

	/**
	 * 获取无障碍操作的类名
	 *
	 * @return 无障碍操作的类名，返回SeekBar的完整类名
	 */
	@Override
	public CharSequence getAccessibilityClassName() {
		// Reports the platform SeekBar class name to accessibility services.
		return SeekBar.class.getName();
	}

	/**
	 * 获取当前刻度等级
	 *
	 * @return 当前刻度等级
	 */
	@Override
	public int getCurrentTickLevel() {
		return GearSeekbarHelper.getCurrentTickLevel(this);
	}

	/**
	 * 获取键盘操作的进度增量
	 *
	 * @return 键盘操作的进度增量
	 */
	@Override
	public int getKeyProgressIncrement() {
		return keyStep;
	}

	/**
	 * 获取滑动条的刻度数量
	 *
	 * @return 滑动条的刻度数量
	 */
	@Override
	public int getTickCount() {
		return GearSeekbarHelper.getTickCount(this);
	}

	/**
	 * 连接到窗口时的回调方法
	 * Toast视图尚未初始化时重新初始化
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		LogUtils2.debug("vseekbar_ex_6.0.1.3_Vigour", " onAttachedToWindow");
		// The setup is redone when either toast view is missing, for example when it did not run
		// because the mode check failed earlier.
		if (toastContainerView == null || toastView == null) {
			//重新初始化Toast视图
			onAnchorChanged();
		}
	}

	/**
	 * 从窗口分离时的回调方法
	 * 移除延迟任务并隐藏Toast
	 */
	@Override
	protected void onDetachedFromWindow() {
		// 移除延迟消失任务
		dismissHandler.removeCallbacks(dismissRunnable);
		// 按Toast的承载方式分别隐藏
		if (anchorGroup != null) {
			// With an anchor group, the view is hidden at once and the dismissing flag is reset.
			toastDismissing = false;
			toastContainerView.setTranslationX(toastContainerView.getTranslationX());
			toastContainerView.setTranslationY(toastContainerView.getTranslationY());
			toastContainerView.setVisibility(INVISIBLE);
		} else if (hasAnchorView()) {
			// Otherwise the dismissal is animated when an anchor view exists, or a showing popup
			// is closed.
			animateDismissPopup();
		} else if (toastPopup != null && toastPopup.isShowing()) {
			toastPopup.dismiss();
		}
		// super runs last, after the toast has been handled.
		super.onDetachedFromWindow();
	}

	/**
	 * 设置刻度颜色方法
	 * 设置滑动条的刻度线和已到达刻度线的颜色
	 *
	 * @param unreachedColor 未到达刻度线颜色
	 * @param reachedColor 已到达刻度线颜色
	 */
	@Override
	public void setTickMarkColors(int unreachedColor, int reachedColor) {
		// Both drawables use the seekbar_gear_width size in every mode; they are built only when a
		// tick mark exists and drawn only in system color mode.
		if (tickMarkDrawable != null) {
			int tickSize = getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width);
			tickDrawable = SeekbarUtils.createTickMarkDrawable(tickSize,tickSize, unreachedColor, false, 0);
			reachedTickDrawable = SeekbarUtils.createTickMarkDrawable(tickSize, tickSize, reachedColor, false, 0);
		}
	}

	/**
	 * 设置连接到窗口时是否允许刷新颜色
	 *
	 * @param allowRefreshColorWhenAttach 是否允许刷新颜色
	 */
	@Override
	public void setAllowRefreshColorWhenAttach(boolean allowRefreshColorWhenAttach) {
		GearSeekbarHelper.setAllowRefreshColorWhenAttach(this, allowRefreshColorWhenAttach);
	}

	/**
	 * 设置动画距离
	 *
	 * @param distance 动画距离
	 */
	@Override
	public void setAnimDistance(int distance) {
		GearSeekbarHelper.setAnimDistance(this, distance);
	}

	/**
	 * 设置当前刻度级别
	 *
	 * @param newGear 新刻度级别
	 */
	@Override
	public void setCurrentTickLevel(int newGear) {
		GearSeekbarHelper.setCurrentTickLevel(this, newGear);
	}

	/**
	 * 设置自定义逻辑监听器
	 *
	 * @param listener 自定义逻辑监听器
	 */
	@Override
	public void setCustomLogicListener(CustomLogicListener listener) {
		GearSeekbarHelper.setCustomLogicListener(this, listener);
	}

	/**
	 * 设置是否启用进度高亮显示
	 *
	 * @param enableHighlightProgress 是否启用高亮显示
	 */
	@Override
	public void setEnableHighlightProgress(boolean enableHighlightProgress) {
		GearSeekbarHelper.setEnableHighlightProgress(this, enableHighlightProgress);
	}

	/**
	 * 设置是否启用粘性
	 *
	 * @param enableStick 是否启用粘性
	 */
	@Override
	public void setEnableStick(boolean enableStick) {
		GearSeekbarHelper.setEnableStick(this, enableStick);
	}

	/**
	 * 设置键盘操作的进度增量
	 *
	 * @param step 步数，负数会自动转换为正数
	 */
	@Override
	public void setKeyProgressIncrement(int step) {
		if (step < 0) {
			step = -step;
		}
		// A step of 0 is stored as is; setMax then replaces it.
		keyStep = step;
	}

	/**
	 * 设置最大值
	 * 设置滑动条的最大值，并在需要时更新@code keyStep
	 *
	 * @param max 最大值
	 */
	@Override
	public synchronized void setMax(int max) {
		super.setMax(max);

		// With min 0, max 200 and keyStep 1, the check 200 / 1 > 20 passes and the step becomes
		// round(200 / 20) = 10. With max 10 and keyStep 0, the step becomes max(1, round(0.5)) =
		// 1.
		int difference = getMax() - getMinCompat();
		// 更新keyStep
		if (keyStep == 0 || difference / keyStep > 20) {
			setKeyProgressIncrement(Math.max(1, Math.round(difference / 20f)));
		}
	}

	/**
	 * 设置是否使用圆角
	 *
	 * @param needRadius 是否使用圆角
	 */
	@Override
	public void setNeedRadius(boolean needRadius) {
		LogUtils2.debugWithCaller("vseekbar_ex_6.0.1.3_Vigour setNeedRadius needRadius:" + needRadius);
		// Only the flag is stored; it is read when initViews builds the progress drawable.
		this.useNeedRadius = needRadius;
	}

	/**
	 * 设置进度改变立即生效
	 *
	 * @param change 是否立即生效
	 */
	@Override
	public void setProgressChangeImmediately(boolean change) {
		GearSeekbarHelper.setProgressChangeImmediately(this, change);
	}

	/**
	 * 设置是否显示刻度
	 *
	 * @param show 是否显示刻度
	 */
	@Override
	public void setShowTickMark(boolean show) {
		GearSeekbarHelper.setShowTickMark(this, show);
	}

	/**
	 * 设置刻度的无障碍描述列表
	 *
	 * @param mTickContentDes 描述列表
	 */
	@Override
	public void setTickContentDes(List mTickContentDes) {
		GearSeekbarHelper.setTickContentDes(this, mTickContentDes);
	}

	/**
	 * 设置刻度数量
	 *
	 * @param tickCount 刻度数量
	 */
	@Override
	public void setTickCount(int tickCount) {
		GearSeekbarHelper.setTickCount(this, tickCount);
	}

	/**
	 * 设置刻度线颜色，所有刻度使用该颜色
	 *
	 * @param color 刻度线颜色
	 */
	@Override
	public void setTickMarkColor(int color) {
		// Index -1 tints every tick, and a color of -1 is ignored by setTickMarkTint.
		setTickMarkTint(color, -1);
	}

	@Deprecated
	public interface LegacyCallback {}
}
