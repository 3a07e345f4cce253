/*
 * Measures and adjusts TextView text: estimates a line count from the text's pixel width, shrinks
 * a paint's text size until a string fits a width, and sets a view's margins.
 */
package com.vivo.appstore.utils;

import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.appstore.manager.DetailInfoManager;

public class TextViewUtils {
    public static int getLineCount(TextView textView) {
        int lineCount = 0;
        // getMaxWidth is -1 when no pixel max width was set, so such views return 0 lines.
        if (textView == null || TextUtils.isEmpty(textView.getText()) || textView.getMaxWidth() <= 0) {
            return lineCount;
        }
        final int extraPadding = textView.getPaddingStart() + textView.getPaddingEnd();
        String text = textView.getText().toString();
        Rect bounds = new Rect();
        textView.getPaint().getTextBounds(text,0,text.length(),bounds);
        int contentWidth = textView.getMaxWidth() - extraPadding;
        // Integer division rounds down before one is added: 450 px of text in a 220 px max width
        // with 20 px padding gives 450 / 200 + 1 = 3.
        lineCount = bounds.width() / contentWidth + 1;
        return lineCount;
    }

    public static float fitTextSize(String text, int maxWidth, float defaultSize, float minSize, TextPaint paint) {
        float fitSize = defaultSize;
        if (TextUtils.isEmpty(text) || maxWidth <= 0 || minSize >= defaultSize) {
            return fitSize;
        }
        if (paint == null) {
            return fitSize;
        }

        // Start with default size
        paint.setTextSize(defaultSize);
        float minSpSize = DetailInfoManager.getInstance().getScreenDensity();

        // Each step lowers the size by the screen density and remeasures; with size 18, minimum 12
        // and density 3, the sizes tried are 18, 15 and 12. The paint is left at the returned
        // size.
        while (paint.measureText(text) >= maxWidth && defaultSize > minSize) {
            defaultSize -= minSpSize;
            paint.setTextSize(defaultSize);
        }
        fitSize = defaultSize;
        return fitSize;
    }

    public static void setMargins2(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
}
