/*
 * Provides the toolbar's back button as an image button that sets its accessibility description
 * from a string resource. Each shorter constructor delegates down to the four-argument one,
 * passing null attributes and zero styles, so the description is set on every construction path.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.torviria.core.utils.ColorCompatUtils;
import com.torviria.widget.toolbar.R;

/**
 * VToolbar导航栏控件中的“回退按钮”对应的ImageButton
 *
 */
public class VToolbarNavigationBackView extends ImageButton{

	public VToolbarNavigationBackView(Context context) {
		this(context, null);
	}

	public VToolbarNavigationBackView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public VToolbarNavigationBackView(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	public VToolbarNavigationBackView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		setContentDescription(ColorCompatUtils.getString(mContext, R.string.torviria_vtoolbar_accessibility_back_rom14_0));
    }
}
