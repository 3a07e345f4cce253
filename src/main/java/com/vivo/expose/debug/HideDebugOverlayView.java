/*
 * Full-screen drawing surface for the exposure debug overlay. It keeps two maps: scroll containers
 * with their red frames, and currently exposing items keyed by their ExposeAppData, drawn as blue
 * frames with wrapped text. HideDebugOverlayUtils fills both maps and then calls
 * assignGroupIndexes and invalidate. invalidate arms a five-second timer whenever both maps are
 * empty; when it fires, the listener set by HideDebugOverlayManager removes the view from its
 * window. A status line at the top shows the total and last duration and the count in each map.
 */
package com.vivo.expose.debug;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.analytics.ExposeAppData;

import app.expose.ExposeTarget;


import util.MainHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HideDebugOverlayView extends View {
    private Paint mRedPaint;
    private Paint mBluePaint;
    TextPaint mRedTextPaint;
    /**
     * Height of the sample string at the red text size; the status and hint lines sit at 3 and 4
     * times it.
     */
    int mRedTextHeight;
    TextPaint mBlueTextPaint;
    /**
     * The same height at the blue size; it steps each item's text down by its group index.
     */
    int mBlueTextHeight;
    private long mTotalDuration;
    private long mLastDuration;
    private String mHintExtra;
    /**
     * A key mapped to null is registered but not drawn until updateViewRect gives it a rectangle.
     */
    HashMap<ExposeTarget, Rect> mElementRects = new HashMap<>();
    /**
     * One entry per ExposeAppData, so a later item with equal data replaces the earlier one.
     */
    HashMap<ExposeAppData, ExposeItem> mExposeElements = new HashMap<>();
    private OnRemoveSelfListener mRemoveSelfListener;

    public HideDebugOverlayView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        mRedPaint = new Paint();
        mRedPaint.setStyle(Paint.Style.STROKE);
        mRedPaint.setColor(Color.RED);
        mRedPaint.setStrokeWidth(6f);

        mBluePaint = new Paint();
        mBluePaint.setStyle(Paint.Style.STROKE);
        mBluePaint.setStrokeWidth(3f);
        mBluePaint.setColor(Color.BLUE);

        mRedTextPaint = new TextPaint();
        mRedTextPaint.setColor(Color.RED);
        mRedTextPaint.setTextSize(sp2px(getContext(), 14));

        mBlueTextPaint = new TextPaint();
        mBlueTextPaint.setColor(Color.BLUE);
        mBlueTextPaint.setTextSize(sp2px(getContext(), 10));

        Rect bound = new Rect();
        // Measures six characters of a mixed Latin and CJK sample so the height covers both
        // scripts.
        mBlueTextPaint.getTextBounds("test测试", 0, 6, bound);
        mBlueTextHeight = bound.bottom - bound.top;
        mRedTextPaint.getTextBounds("test测试", 0, 6, bound);
        mRedTextHeight = bound.bottom - bound.top;
    }

    private static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Rounds to nearest. Example: 14 sp at scaled density 3.0 gives 42.5, which is cast to 42.
        return (int) (spValue * fontScale + 0.5f);
    }

    interface OnRemoveSelfListener {
        void onRemoveSelf();
    }

    public void addDuration(long duration) {
        // The total accumulates across all updates, while the last value keeps only the latest;
        // both appear in the status line.
        mTotalDuration += duration;
        mLastDuration = duration;
    }

    public void removeViewRect(ExposeTarget view) {
        mElementRects.remove(view);
        invalidate();
    }

    public void addViewRect(ExposeTarget view) {
        mElementRects.put(view, null);
        invalidate();
    }

    /**
     * Only fills in containers already added by addViewRect, so an update after removeViewRect
     * does not bring a frame back.
     */
    public void updateViewRect(ExposeTarget view, Rect rect) {
        if (mElementRects.containsKey(view)) {
            mElementRects.put(view, rect);
        }
    }

    public void updateExposeElement(ExposeItem exposeItem) {
        if (exposeItem.isExposing()) {
            mExposeElements.put(exposeItem.getExposeAppData(), exposeItem);
        } else {
            mExposeElements.remove(exposeItem.getExposeAppData());
        }
    }

    /**
     * Items with identical bounds would draw their text on top of each other. They are therefore
     * grouped by a left,top,right,bottom key and numbered from 1 in ascending depth, and onDraw
     * moves each item's text down by that many text lines. Example: two items both at 0,0,100,50
     * with depths 2 and 1 get indexes 2 and 1.
     */
    public void assignGroupIndexes() {
        Set<Map.Entry<ExposeAppData, ExposeItem>> entries = mExposeElements.entrySet();
        HashMap<String, List<ExposeItem>> groups = new HashMap<>();
        for (Map.Entry<ExposeAppData, ExposeItem> entry : entries) {
            ExposeAppData exposeAppData = entry.getKey();
            ExposeItem exposeItem = entry.getValue();
            if (exposeAppData == null || exposeItem == null) {
                continue;
            }
            String groupKey = exposeItem.getLeft() + ","
                    + exposeItem.getTop() + ","
                    + exposeItem.getRight() + ","
                    + exposeItem.getBottom();
            List<ExposeItem> group = groups.get(groupKey);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(groupKey, group);
            }
            group.add(exposeItem);
        }

        for (Map.Entry<String, List<ExposeItem>> entry : groups.entrySet()) {
            String key = entry.getKey();
            List<ExposeItem> group = entry.getValue();
            if (group.size() > 1) {
                Collections.sort(group, new Comparator<ExposeItem>() {
                    @Override
                    public int compare(ExposeItem o1, ExposeItem o2) {
                        return o1.getDepth() - o2.getDepth();
                    }
                });
            }
            for (int i = 0; i < group.size(); i++) {
                group.get(i).setGroupIndex(i + 1);
            }
        }
    }

    /**
     * Runs on the main handler after the delay set in invalidate, and acts only if a listener was
     * set.
     */
    private Runnable mRemoveSelfRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRemoveSelfListener != null) {
                mRemoveSelfListener.onRemoveSelf();
            }
        }
    };

    /**
     * Every redraw request also decides the view's lifetime: empty maps restart the five-second
     * removal, and any entry cancels it, so a pending removal is dropped once new data arrives.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        if (mElementRects.isEmpty() && mExposeElements.isEmpty()) {
            MainHandler.getHandler().removeCallbacks(mRemoveSelfRunnable);
            MainHandler.postDelayed(mRemoveSelfRunnable, 5 * 1000);
        } else {
            MainHandler.getHandler().removeCallbacks(mRemoveSelfRunnable);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Set<Map.Entry<ExposeTarget, Rect>> rectEntries = mElementRects.entrySet();
        for (Map.Entry<ExposeTarget, Rect> entry : rectEntries) {
            ExposeTarget view = entry.getKey();
            Rect rect = entry.getValue();
            if (view == null || rect == null) {
                continue;
            }
            // Pulling each edge in by 3, half the 6-pixel stroke, keeps the whole red line inside
            // the rectangle.
            canvas.drawRect(rect.left + 3, rect.top + 3, rect.right - 3, rect.bottom - 3, mRedPaint);
        }

        Set<Map.Entry<ExposeAppData, ExposeItem>> elementEntries = mExposeElements.entrySet();
        for (Map.Entry<ExposeAppData, ExposeItem> entry : elementEntries) {
            ExposeAppData analyticsData = entry.getKey();
            ExposeItem exposeItem = entry.getValue();
            if (analyticsData == null || exposeItem == null) {
                continue;
            }
            // deeper elements are drawn further inside so nested frames stay apart
            int inset = exposeItem.getDepth() + 2;
            canvas.drawRect(exposeItem.getLeft() + inset
                    , exposeItem.getTop() + inset
                    , exposeItem.getRight() - inset
                    , exposeItem.getBottom() - inset
                    , mBluePaint);
            canvas.save();
            // The clip keeps wrapped text from spilling outside the item's frame; restore below
            // undoes it before the next item.
            canvas.clipRect(exposeItem.getLeft() + inset
                    , exposeItem.getTop() + inset
                    , exposeItem.getRight() - inset
                    , exposeItem.getBottom() - inset);
            String msg = analyticsData.getExposeString();
            int breakLen;
            int index = 0;
            int width = exposeItem.getRight() - exposeItem.getLeft() - 2 * inset;
            int startX = exposeItem.getLeft() + inset;
            // The baseline starts groupIndex text heights below the frame top, so index 1 puts the
            // first line just inside the top.
            int startY = exposeItem.getTop() + mBlueTextHeight * exposeItem.getGroupIndex() + inset;
            float fontSpacing = mBlueTextPaint.getFontSpacing();
            while (msg.length() > 0) {
                // breakText returns how many characters fit in the width. The loop stops when none
                // fit, after 11 lines (index 0 to 10), or once the whole string has been drawn.
                if (index > 10 || (breakLen = mBlueTextPaint.breakText(msg, true, width, null)) <= 0) {
                    break;
                }
                canvas.drawText(msg, 0, breakLen, startX, startY, mBlueTextPaint);
                if (msg.length() <= breakLen) {
                    break;
                }
                msg = msg.substring(breakLen);
                index++;
                startY += fontSpacing;
            }
            canvas.restore();
        }

        String info = "";
        // The status line appears only while either map has entries; the two labels give the
        // container count and the exposing-item count.
        if (mElementRects.size() != 0 || mExposeElements.size() != 0) {
            info = mTotalDuration + "/" + mLastDuration;
        }
        if (mElementRects.size() != 0) {
            info += " 滚动容器可见:" + mElementRects.size() + "个";
        }
        if (mExposeElements.size() != 0) {
            info += " 正在曝光的元素:" + mExposeElements.size() + "个";
        }
        if (!TextUtils.isEmpty(info)) {
            canvas.drawText(info, 20, 3 * mRedTextHeight, mRedTextPaint);
        }
        // The hint from updateDebugOverlay goes one line below the status line; null or empty
        // draws nothing.
        if (!TextUtils.isEmpty(mHintExtra)) {
            canvas.drawText(mHintExtra, 20, 4 * mRedTextHeight, mRedTextPaint);
        }

    }

    public void setHintExtra(String hintExtra) {
        mHintExtra = hintExtra;
    }

    public void setOnRemoveSelfListener(OnRemoveSelfListener removeSelfListener) {
        mRemoveSelfListener = removeSelfListener;
    }

    public HideDebugOverlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public HideDebugOverlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

}
