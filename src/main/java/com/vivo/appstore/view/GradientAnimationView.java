/*
 * Animates a bitmap band that slides from the left edge toward a progress line and starts over,
 * until progress reaches 100. A repeating 2 s ValueAnimator runs scrollOffset from 0 to the width
 * plus the bitmap width. Each onDraw turns that offset into a source crop and a shifted
 * destination, so the band's leading edge sits at scrollOffset, clipped at the progress line.
 * setProgress clamps the value and starts the animation. In RTL the view is rotated half a turn.
 */
package com.vivo.appstore.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.vivo.appstore.R;
import com.vivo.appstore.utils.AnimatorUtils;
import com.vivo.appstore.utils.AppLog;

public class GradientAnimationView extends View {
    private ValueAnimator progressAnimator;
    /**
     * Percentage of the width the band may reach; starts at 20 and is capped at 100 by
     * setProgress.
     */
    private int progress = 20;
    /**
     * Position of the band's leading edge in pixels, fed by the animator.
     */
    private int scrollOffset = 0;
    private Bitmap bitmap = null;
    private Rect srcRect = new Rect();/*标记原图需要绘制的区域*/
    private RectF dstRect = new RectF();/*标记展示View需要绘制的区域*/
    private Rect bitmapRect = new Rect();
    private Paint paint = new Paint();
    //渐变部分的宽度，用于越界判断和图片绘制区域的计算
    private int gradientWidth = 15;

    public GradientAnimationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        paint.setColor(Color.BLUE);
        paint.setAntiAlias(true);
        bitmap = BitmapFactory
                .decodeResource(this.getResources(), R.drawable.gift_package_feed_back_bg);
        bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // From here on the gradient width is the bitmap's width, replacing the initial 15.
        gradientWidth = bitmapRect.width();
        initAnimator();
    }

    //最后一次绘制时候的位移距离
    private int getFinalDistance() {
        // The band restarts once its leading edge is a full bitmap width past the progress line,
        // where it is fully clipped. E.g. width 600, progress 20 and bitmap 60 give 120 + 60 =
        // 180. When that sum would reach the view width, the width plus the bitmap width is used
        // instead.
        if (getProgressValue() + gradientWidth < getWidth()) {
            return getProgressValue() + gradientWidth;
        } else {
            return getWidth() + gradientWidth;
        }
    }

    private int getProgressValue() {
        // Progress line in pixels, truncated: 20 percent of a 600 px view is 120.
        return (int) ((progress / 100f) * getWidth());
    }

    private void initAnimator() {
        progressAnimator = new ValueAnimator();
        // Until onSizeChanged supplies the width, the range ends at 280 dp plus the gradient
        // width.
        progressAnimator.setIntValues(0,addGradientWidth(dpToPx(getContext(),280) ));
        progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
        progressAnimator.setDuration(2000);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //添加渐变宽度是为了到最大宽度时候，图片继续滑动直到走完缩小区域
                int animateValueOffset = (int) animation.getAnimatedValue();
                // Below 100 the sweep is cut short at the final distance and restarted from 0; at
                // 100 it runs its full range.
                if (animateValueOffset >= getFinalDistance() && progress < 100) {
                    animation.cancel();
                    animation.start();//重启动画
                } else {
                    scrollOffset = animateValueOffset;
                    GradientAnimationView.this.postInvalidate();
                }
            }
        });
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                // At 100 the current cycle is the last: repetition is turned off and the animator
                // cancelled.
                if (progress == 100) {
                    progressAnimator.setRepeatCount(0);//进度到达100，停止重复执行动画
                    progressAnimator.cancel();
                }
            }
        });
    }

    //将绘制区域按当前滑动偏移量向左平移
    private void updateDstRect() {
        dstRect.set(srcRect);
        // Shifting left by bitmap width minus scrollOffset puts the crop's right end at
        // scrollOffset on screen, or at the progress line once clipped.
        int bias = bitmapRect.width() - scrollOffset;
        dstRect.offset(-bias, 0);
    }

    //改变的是 进度条容器 这个矩形，容器的漏出的部分就是进度条
    private void updateSrcRect() {
        // Until the band has fully entered, with the offset below the bitmap width, only its
        // rightmost scrollOffset pixels are taken; after that the whole width is.
        int leftOffset = bitmapRect.width() - scrollOffset;
        if (leftOffset < 0) {
            leftOffset = 0;
        }
        // The vertical extent is the view height, used for both the crop and the destination.
        int rightOffset = getHeight();
        if(scrollOffset < getProgressValue()){
            srcRect.set(leftOffset , bitmapRect.top , bitmapRect.right , rightOffset);
        }else{
            int needOffset = bitmapRect.right - (scrollOffset -getProgressValue());
            srcRect.set(leftOffset , bitmapRect.top , needOffset , rightOffset);
        }
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animator is released and dropped, so setProgress starts nothing afterwards.
        AnimatorUtils.release(progressAnimator);
        progressAnimator = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updateSrcRect();
        updateDstRect();
        /*绘制渐进条*/
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        AppLog.logDebugWithTag("GradientAnimationView" , "onSizeChanged w : " + w);
        /* 由于view的宽度变化，最大滑动距离也变化，因此更新动画的取值范围 */
        if(progressAnimator!=null) {
            // A new width means a new sweep end: the width plus the gradient width.
            progressAnimator.setIntValues(0, addGradientWidth(w));
        }
        // RTL flips the view with a half-turn rotation, which mirrors it on both axes.
        if(getLayoutDirection()==LAYOUT_DIRECTION_RTL){
            setRotation(180);
        }
    }

    //progress默认=20
    public void setProgress(int progress) {
        this.progress = progress;
        // Values over 100 are capped and 0 resets the offset for the next draw. Only values above
        // 5 start the animator, and only if it has not started yet.
        if (progress > 100) {
            this.progress = 100;
        }
        if (progress == 0) {
            //重置滑动偏移量
            scrollOffset = 0;
        } else {
            if (progress > 5) {
                if (progressAnimator != null) {
                    if (!progressAnimator.isStarted()) progressAnimator.start();
                }
            }
        }
        postInvalidate();
        return;
    }

    //dp转换为px
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 280 dp at density 3 gives 840.
        return (int) (dp * scale + 0.5f);
    }

    //在宽度上加上渐变部分的宽度
    private int addGradientWidth(int parentWidth){
        return parentWidth+gradientWidth;
    }

}
