/*
 * ViewPager that takes over a gesture only when its summed horizontal movement beats the vertical
 * by more than 4 pixels, otherwise leaving the decision to the base class. Exceptions from reading
 * coordinates and from the base touch methods are logged, and the event is then treated as not
 * handled.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.vivo.appstore.utils.AppLog;

public class TouchViewPager extends ViewPager {
    /**
     * Sums of step sizes on each axis since the last ACTION_DOWN, so back-and-forth motion adds up
     * instead of cancelling out.
     */
    float totalDx = 0;
    float totalDy = 0;
    float lastX = 0;
    float lastY = 0;

    public TouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDy = 0;
                totalDx = 0;
                try {
                    lastX = ev.getX();
                    lastY = ev.getY();
                } catch (ArrayIndexOutOfBoundsException e) {
                    AppLog.logException("TouchViewPager", e);
                } catch (IllegalArgumentException e) {
                    AppLog.logException("TouchViewPager", e);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                try {
                    float currentX = ev.getX();
                    float currentY = ev.getY();
                    // Example: steps of (3,1) then (4,1) give totalDx 7 and totalDy 2; 7 - 2 = 5
                    // is over 4, so the second move is intercepted.
                    totalDx += Math.abs(currentX - lastX);
                    totalDy += Math.abs(currentY - lastY);
                    lastX = currentX;
                    lastY = currentY;
                    // 横向累计位移明显大于纵向时拦截事件
                    if (totalDx > totalDy && totalDx - totalDy > 4) {
                        return true;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    // On a failed read the totals keep their old values and the event goes on to
                    // the base class.
                    AppLog.logException("TouchViewPager", e);
                } catch (IllegalArgumentException e) {
                    AppLog.logException("TouchViewPager", e);
                }
                break;
            default:
                break;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            AppLog.logException("TouchViewPager", e);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            AppLog.logException("TouchViewPager", e);
        }
        return false;
    }
}
