/*
 * Keeps a VListPopupWindow together with its Context and an integer popup type, all taken from the
 * constructor; only the type can be replaced afterward, through setPopupType.
 */
package app.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.RestrictTo;

import com.torviria.widget.popup.VListPopupWindow;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class PopupHolder {
    private Context context;
    private VListPopupWindow popupWindow;
    private int popupType;

    /**
     * The durations start at 600, 350 and 350, the two drawables start null and both anchor
     * offsets start at 0.
     */
    private long longDuration = 600;
    private long shortDuration = 350;
    private long fadeDuration = 350;
    private Drawable backgroundDrawable = null;
    private int anchorX = 0;
    private int anchorY = 0;
    private ColorDrawable colorBackground = null;

    public PopupHolder(VListPopupWindow mPopupWindow, Context context, int type) {
        this.popupWindow = mPopupWindow;
        this.context = context;
        popupType = type;
    }

    public void setPopupType(int popupType) {
        this.popupType = popupType;
    }
}
