/*
 * Mutable parameter bag for a widget view with public fields and no methods: views, three icon
 * spec and style pairs, drawables, text and layout settings. Priority starts at 1 and order at -1,
 * dismissable is false, and the other ints start at 0.
 */
package widget;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import symbolstyle.IconSpec;
import symbolstyle.IconStyle;

public class ViewParams {
    public Drawable icon;
    public CharSequence title;
    public int titleRes;
    public CharSequence message;

    public View contentView;
    public View anchorView;

    public IconSpec primaryStyle;
    public IconStyle primaryAnimation;
    public IconSpec secondaryStyle;
    public IconStyle secondaryAnimation;
    public IconSpec tertiaryStyle;
    public IconStyle tertiaryAnimation;
    public Drawable background;
    public Drawable foreground;
    public int mode = 0;
    public int count = 0;
    public int index = 0;
    public int gravity;
    public boolean dismissable = false;
    public int priority = 1;
    public int order = -1;
    public int visibility = 0;
    public String tag;
    public ViewGroup.LayoutParams layoutParams;
    public View customView;
    public int textStyle;
    public int stage = 0;
    public int state = 0;
}
