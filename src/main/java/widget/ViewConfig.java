/*
 * Plain mutable holder of views, an icon, text, icon specs and styles, and int settings for a
 * widget, with public fields and no behaviour. Every int field starts at 0, the two gravities by
 * Java default.
 */
package widget;

import android.graphics.drawable.Drawable;
import android.view.View;

import symbolstyle.IconSpec;
import symbolstyle.IconStyle;

public class ViewConfig {
    public View centerView;
    public View leftView;
    public View rightView;
    public View topView;
    public View bottomView;
    public Drawable icon;
    public CharSequence title;
    public CharSequence subtitle;
    public IconSpec leftStyle;
    public IconSpec rightStyle;
    public IconSpec centerStyle;
    public IconStyle leftAnimation;
    public IconStyle rightAnimation;
    public IconStyle centerAnimation;
    public int mode = 0;
    public int count = 0;
    public int index = 0;
    public int flags = 0;
    public int leftGravity;
    public int rightGravity;
    public int priority = 0;
    public int stage = 0;
}
