/*
 * Lets a drag along a vertical band of the list, the checkbox column, report each item it crosses,
 * so many items can be toggled in one stroke. dispatchTouchEvent first stops the parent from
 * intercepting touches inside the band, then hands the event to handleSlipTouch. If that returns
 * true the event is consumed; otherwise normal RecyclerView handling runs. handleSlipTouch acts
 * only in edit mode and keeps the last item and the drag direction between events. The band comes
 * from setRange or setCommonRange.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.utils.ScreenUtils;

import java.util.Locale;

/**
 * Detect which item the mouse or finger touched.
 * and notify the result to the listener you set.
 */
public class CheckBoxSlipRecyclerView extends BaseRecyclerView {
    private static final String TAG = "CheckBoxSlipRecyclerView";
    private SlipListener slipListener;
    /**
     * -1 means no direction, 0 up and 1 down; it is reset on up or cancel.
     */
    private int slipDirection = -1;
    /**
     * Layout position of the item the drag last reported.
     */
    private int lastPosition = -1;
    private int rangeLeft;
    private int rangeRight;
    /**
     * touches on items before this position are ignored.
     */
    private int firstItemPosition = 0;
    private boolean editMode;
    /**
     * did the down event land inside the checkBox range?
     */
    private boolean inRange;

    public CheckBoxSlipRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBoxSlipRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void notifySlip(int position, int switchSatus) {
        if (slipListener == null) {
            return;
        }
        slipListener.onSlip(position, switchSatus);
    }

    /**
     * Returning true consumes the event, so a slip that started in the band does not also scroll
     * the list; up and cancel return false so the list still receives them.
     */
    public boolean handleSlipTouch(View v, MotionEvent ev) {
        if (!editMode) {
            return false;
        }
        setScrollContainer(false);
        View activeView = findChildViewUnder((int) ev.getX(), (int) ev.getY());
        int activePosition = getChildLayoutPosition(activeView);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down outside the band, or on an item before firstItemPosition, sets inRange
                // false, and the moves of that whole gesture then go to the list.
                if (ev.getX() >= rangeLeft && ev.getX() <= rangeRight
                        && activePosition >= firstItemPosition) {
                    inRange = true;
                    lastPosition = activePosition;
                    notifySlip(activePosition, ev.getAction());
                } else {
                    inRange = false;
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!inRange) {
                    return false;
                }
                if (ev.getX() >= rangeLeft && ev.getX() <= rangeRight
                        && activePosition >= firstItemPosition) {
                    // On a reversal the item just left is reported again before the new one. For
                    // example, down at 3, then moves to 4 and 5 (direction 1), then back to 4:
                    // onSlip receives 5 and then 4.
                    if (activePosition == lastPosition) {
                        // nothing
                    } else if (lastPosition > activePosition) {
                        // direction is up
                        if (slipDirection == 1) {
                            notifySlip(activePosition + 1, ev.getAction());
                        }
                        slipDirection = 0;
                        lastPosition = activePosition;
                        notifySlip(activePosition, ev.getAction());
                    } else {
                        // direction is down.
                        if (slipDirection == 0) {
                            notifySlip(activePosition - 1, ev.getAction());
                        }
                        slipDirection = 1;
                        lastPosition = activePosition;
                        notifySlip(activePosition, ev.getAction());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                slipDirection = -1;
                return false;
            default:
                break;
        }
        return true;
    }

    public void setRange(int left, int right) {
        this.rangeLeft = left;
        this.rangeRight = right;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // keep the parent from intercepting touches inside the checkBox's scope.
        if (rangeLeft > 0 && rangeLeft < rangeRight && e.getX() >= rangeLeft && e.getX() <= rangeRight) {
            requestDisallowInterceptTouchEvent(true);
        }
        if (isEnabled()) {
            if (handleSlipTouch(this, e)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(e);
    }

    public void setCommonRange(Context context) {
        // The band is 46dp wide and 13dp in from the end edge: at the right in LTR, at the left in
        // RTL. If 13dp is 39px and 46dp is 138px on a 1080px-wide screen, LTR gives 903 to 1041
        // and RTL gives 39 to 177. The direction comes from the default locale, not from the view.
        int screentWidth = DeviceUtils2.getScreenWidth(context);
        int rangeLeft;
        int rangeRight;
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            rangeLeft = ScreenUtils.dpToPx(context, 13f);
            rangeRight = rangeLeft + ScreenUtils.dpToPx(context, 46f);
        } else {
            rangeRight = screentWidth - ScreenUtils.dpToPx(context, 13f);
            rangeLeft = rangeRight - ScreenUtils.dpToPx(context, 46f);
        }
        AppLog.debugConcat(TAG, "screenWidth: ", screentWidth, " checkBoxLeft: ", rangeLeft, " checkBoxRight: ", rangeRight);
        setRange(rangeLeft, rangeRight);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setFirstItemPosition(int firstItemPosition) {
        this.firstItemPosition = firstItemPosition;
    }

    public void setSlipRecyclerViewListener(SlipListener listener) {
        this.slipListener = listener;
    }

    public interface SlipListener {
        /**
         * @param position which item the mouse or finger touched
         * @param switchSatus what action the mouse or finger trigger.
         */
        void onSlip(int position, int switchSatus);
    }
}
