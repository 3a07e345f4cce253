package androidx.appcompat.widget.view;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torviria.core.utils.FontSizeLimitUtils;

/**
 * Text view of the toolbar kit whose text size stops growing at a font-size level of the system
 * scale (setFontLimitedLevel), and whose text can be drawn through a wrapper layout that a
 * subclass supplies (createWrapperLayout, e.g. to scale it while the toolbar collapses).
 */
public class VFontLimitedTextView extends TextView {
    private int mFontLimitedLevel = -1;
    private Layout mWrapperSource;
    private Layout mWrapperLayout;

    public VFontLimitedTextView(Context context) {
        this(context, null);
    }

    public VFontLimitedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VFontLimitedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VFontLimitedTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** Caps the text size at this font-size level (a negative level lifts no cap). */
    public void setFontLimitedLevel(int level) {
        mFontLimitedLevel = level;
        if (level >= 0) {
            FontSizeLimitUtils.limitFontSize(getContext(), this, level);
        }
    }

    public int getFontLimitedLevel() {
        return mFontLimitedLevel;
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (mFontLimitedLevel >= 0 && unit != android.util.TypedValue.COMPLEX_UNIT_DIP) {
            FontSizeLimitUtils.limitFontSize(getContext(), this, mFontLimitedLevel);
        }
    }

    /** The layout the text is drawn with; the plain layout unless a subclass wraps it. */
    protected Layout createWrapperLayout(Layout layout) {
        return layout;
    }

    /** The wrapper of the current layout, made again when the text view makes a new layout. */
    public Layout getWrapperLayout() {
        Layout layout = getLayout();
        if (layout == null) {
            return null;
        }
        if (layout != mWrapperSource) {
            mWrapperSource = layout;
            mWrapperLayout = createWrapperLayout(layout);
        }
        return mWrapperLayout;
    }

    /** Runs (true) or stops (false) the marquee of a single-line text that does not fit. */
    public void switchMarqueeStartStop(boolean start) {
        if (start) {
            setSingleLine(true);
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
            setSelected(true);
        } else {
            setSelected(false);
            setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
